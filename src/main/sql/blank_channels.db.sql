-- user_channels when no <country>_channels.db is shipped: a short free-to-air list. Shipped as blank_channels.db.
-- "lcn" is the channel-number column the TV and set-top-box products name in products.inputs.
PRAGMA user_version=1;
CREATE TABLE channels (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, genre TEXT, logo TEXT, type TEXT, paytv TEXT, visible TEXT,
  scaled TEXT, userorder TEXT, language TEXT, stationid TEXT, stationnum TEXT, lcn TEXT);
INSERT INTO channels (_id,name,genre,logo,type,paytv,visible,scaled,userorder,language,stationid,stationnum,lcn) VALUES
  (1,'BBC One','ENTERTAINMENT','bbcone','TV','0','1','0','1','en',NULL,NULL,'1'),
  (2,'BBC Two','ENTERTAINMENT','bbctwo','TV','0','1','0','2','en',NULL,NULL,'2'),
  (3,'ITV','ENTERTAINMENT','itv','TV','0','1','0','3','en',NULL,NULL,'3'),
  (4,'Channel 4','ENTERTAINMENT','channel4','TV','0','1','0','4','en',NULL,NULL,'4'),
  (5,'Channel 5','ENTERTAINMENT','channel5','TV','0','1','0','5','en',NULL,NULL,'5'),
  (6,'BBC News','NEWS','bbcnews','TV','0','1','0','6','en',NULL,NULL,'231'),
  (7,'CBBC','KIDS','cbbc','TV','0','1','0','7','en',NULL,NULL,'201'),
  (8,'BBC Radio 2','MUSIC','bbcradio2','RADIO','0','1','0','8','en',NULL,NULL,'702'),
  (9,'BBC Radio 4','NEWS','bbcradio4','RADIO','0','1','0','9','en',NULL,NULL,'704');
