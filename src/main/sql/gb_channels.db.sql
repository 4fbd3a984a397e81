-- user_channels for COUNTRYCODE GB: Freeview channels with their logo names and numbers. Shipped as gb_channels.db.
PRAGMA user_version=1;
CREATE TABLE channels (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, genre TEXT, logo TEXT, type TEXT, paytv TEXT, visible TEXT,
  scaled TEXT, userorder TEXT, language TEXT, lcn TEXT);
INSERT INTO channels (_id,name,genre,logo,type,paytv,visible,scaled,userorder,language,lcn) VALUES
  (1,'BBC One','ENTERTAINMENT','bbcone','TV','0','1','0','1','en','1'),
  (2,'BBC Two','ENTERTAINMENT','bbctwo','TV','0','1','0','2','en','2'),
  (3,'ITV1','ENTERTAINMENT','itv1','TV','0','1','0','3','en','3'),
  (4,'Channel 4','ENTERTAINMENT','channel4','TV','0','1','0','4','en','4'),
  (5,'Channel 5','ENTERTAINMENT','channel5','TV','0','1','0','5','en','5'),
  (6,'BBC News','NEWS','bbcnews','TV','0','1','0','6','en','231'),
  (7,'Sky News','NEWS','skynews','TV','0','1','0','7','en','233'),
  (8,'CBBC','KIDS','cbbc','TV','0','1','0','8','en','201'),
  (9,'S4C','ENTERTAINMENT','s4c','TV','0','1','0','9','cy','104'),
  (10,'BBC Radio 2','MUSIC','bbcradio2','RADIO','0','1','0','10','en','702'),
  (11,'BBC Radio 4','NEWS','bbcradio4','RADIO','0','1','0','11','en','704');
