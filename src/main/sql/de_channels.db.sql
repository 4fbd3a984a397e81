-- user_channels for COUNTRYCODE DE: free-to-air channels with their logo names and numbers. Shipped as de_channels.db.
PRAGMA user_version=1;
CREATE TABLE channels (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, genre TEXT, logo TEXT, type TEXT, paytv TEXT, visible TEXT,
  scaled TEXT, userorder TEXT, language TEXT, lcn TEXT);
INSERT INTO channels (_id,name,genre,logo,type,paytv,visible,scaled,userorder,language,lcn) VALUES
  (1,'Das Erste','ENTERTAINMENT','daserste','TV','0','1','0','1','de','1'),
  (2,'ZDF','ENTERTAINMENT','zdf','TV','0','1','0','2','de','2'),
  (3,'RTL','ENTERTAINMENT','rtl','TV','0','1','0','3','de','3'),
  (4,'SAT.1','ENTERTAINMENT','sat1','TV','0','1','0','4','de','4'),
  (5,'ProSieben','ENTERTAINMENT','prosieben','TV','0','1','0','5','de','5'),
  (6,'tagesschau24','NEWS','tagesschau24','TV','0','1','0','6','de','16'),
  (7,'KiKA','KIDS','kika','TV','0','1','0','7','de','11'),
  (8,'Deutschlandfunk','NEWS','deutschlandfunk','RADIO','0','1','0','8','de','101');
