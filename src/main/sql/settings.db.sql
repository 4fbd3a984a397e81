-- settings: receiver input labels and light settings the user changes. Shipped as the asset settings.db.
PRAGMA user_version=1;
CREATE TABLE IF NOT EXISTS avrinputs ('avrmodel' TEXT,'command' TEXT,'defaultlabel' TEXT,'userlabel' TEXT,'assignedto' TEXT,'sendpoweron' TEXT,'macro' TEXT,'prodorder' INTEGER,'bgcolour' TEXT,'selectedcolour' TEXT, 'type' TEXT);
-- read with SELECT * by position (SettingsWriter): keep the column order
CREATE TABLE lightingsettings (_id INTEGER, uuid TEXT, system TEXT, tn TEXT, type TEXT, name TEXT, brightscale TEXT, bri TEXT,
  onoff TEXT, hue TEXT, sat TEXT, ct TEXT, xy TEXT, reachable TEXT, profilenumber TEXT, lightgroup TEXT, favbar TEXT, lightnum TEXT,
  lightoncode TEXT, lightoffcode TEXT, briupcode TEXT, bridowncode TEXT, commandelay TEXT, hsvcode TEXT, hsvrange TEXT,
  rgbcolourcode TEXT);
