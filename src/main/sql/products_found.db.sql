-- products_found: the devices found or added on this phone (empty at first). Shipped as the asset products_found.db.
PRAGMA user_version=1;
CREATE TABLE productsfound (_id INTEGER, uuid TEXT, ip TEXT, xmlurl TEXT, type TEXT, modelname TEXT, make TEXT, friendlyname TEXT,
  modelnumber TEXT, iconurl TEXT, mac TEXT, upnptransport TEXT, upnpserver TEXT, foundmake TEXT, foundmodel TEXT,
  profilenumber TEXT, updatetime TEXT, isfixed TEXT, irpoweron TEXT, wol TEXT, powerondevice TEXT, serials TEXT,
  controlurls TEXT, username TEXT, password TEXT);
