package com.ixveren.myav.data;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * SAX handlers for the app lists that TVs and players return, one per device family. Each handler
 * leaves its list in its static result once the whole document has been read; a parse that fails
 * leaves null there.
 */
public class AppListXml {

    /**
     * The apps of one list, in the device's order; the three lists are parallel.
     */
    public static class ResultHolder {
        final ArrayList<String> names = new ArrayList<String>();
        final ArrayList<String> ids = new ArrayList<String>();
        final ArrayList<String> iconUrls = new ArrayList<String>();

        public ArrayList<String> getNames() {
            return names;
        }

        public ArrayList<String> getIds() {
            return ids;
        }

        /**
         * The icon of each app; an entry without "http" is not loaded.
         */
        public ArrayList<String> getIconUrls() {
            return iconUrls;
        }
    }

    /**
     * Reads lists made of one element per app whose child elements hold the id, name and icon.
     */
    abstract static class EntryHandler extends DefaultHandler {
        final String entryTag;
        final String idTag;
        final String nameTag;
        final String iconTag;
        ResultHolder current;
        StringBuilder text = new StringBuilder();
        String id;
        String name;
        String icon;

        EntryHandler(String entryTag, String idTag, String nameTag, String iconTag) {
            this.entryTag = entryTag;
            this.idTag = idTag;
            this.nameTag = nameTag;
            this.iconTag = iconTag;
        }

        abstract void publish(ResultHolder holder);

        @Override
        public void startDocument() {
            current = new ResultHolder();
            publish(null);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            String tag = localName.length() > 0 ? localName : qName;
            if (tag.equals(entryTag)) {
                id = null;
                name = null;
                icon = null;
            }
            text.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            String tag = localName.length() > 0 ? localName : qName;
            String value = text.toString().trim();
            if (tag.equals(idTag)) {
                id = value;
            }
            if (tag.equals(nameTag)) {
                name = value;
            }
            if (tag.equals(iconTag)) {
                icon = value;
            }
            if (tag.equals(entryTag) && id != null && name != null) {
                current.ids.add(id);
                current.names.add(name);
                current.iconUrls.add(icon == null ? "" : icon);
            }
            text.setLength(0);
        }

        @Override
        public void endDocument() {
            publish(current);
        }
    }

    /**
     * LG Netcast UDAP list: &lt;data&gt;&lt;auid&gt;..&lt;/auid&gt;&lt;name&gt;..&lt;/name&gt;&lt;icon_name&gt;..&lt;/icon_name&gt;&lt;/data&gt;.
     * icon_name is a bare file name, so these apps get no icon.
     */
    public static class LgXmlHandler extends EntryHandler {
        public static ResultHolder result;

        public LgXmlHandler() {
            super("data", "auid", "name", "icon_name");
        }

        @Override
        void publish(ResultHolder holder) {
            result = holder;
        }
    }

    /**
     * Sony player DIAL list: &lt;app&gt;&lt;id&gt;..&lt;/id&gt;&lt;name&gt;..&lt;/name&gt;&lt;icon_url&gt;..&lt;/icon_url&gt;&lt;/app&gt;.
     */
    public static class SonyXmlHandler extends EntryHandler {
        public static ResultHolder result;

        public SonyXmlHandler() {
            super("app", "id", "name", "icon_url");
        }

        @Override
        void publish(ResultHolder holder) {
            result = holder;
        }
    }

    /**
     * Roku /query/apps list: &lt;app id="12" type="appl" version=".."&gt;Name&lt;/app&gt;. The icon is
     * served by the Roku at http://ip:8060/query/icon/id.
     */
    public static class RokuXmlHandler extends DefaultHandler {
        public static ResultHolder result;
        /**
         * The Roku's address, set before parsing.
         */
        public static String ip;

        ResultHolder current;
        StringBuilder text = new StringBuilder();
        String id;

        @Override
        public void startDocument() {
            current = new ResultHolder();
            result = null;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            String tag = localName.length() > 0 ? localName : qName;
            if (tag.equals("app")) {
                id = attributes.getValue("id");
            }
            text.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            String tag = localName.length() > 0 ? localName : qName;
            if (tag.equals("app") && id != null) {
                current.ids.add(id);
                current.names.add(text.toString().trim());
                current.iconUrls.add("http://" + ip + ":8060/query/icon/" + id);
            }
            text.setLength(0);
        }

        @Override
        public void endDocument() {
            result = current;
        }
    }
}
