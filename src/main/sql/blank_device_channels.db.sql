-- device_channels_<MAC>: channels imported from one device (e.g. a set-top box's own list). Shipped empty as blank_device_channels.db.
PRAGMA user_version=1;
CREATE TABLE channels (_id INTEGER PRIMARY KEY, name TEXT, genre TEXT, logo TEXT, type TEXT, paytv TEXT, visible TEXT DEFAULT '1',
  scaled TEXT, stationnum TEXT, genreid TEXT, stationid TEXT, stationformat TEXT, userorder TEXT);
