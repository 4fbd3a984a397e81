package com.ixveren.myav.grid;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads the receiver's reply to the AppCommand.xml request GetNetAudioStatus:
 * &lt;rx&gt;&lt;cmd&gt;&lt;type&gt;browse&lt;/type&gt;&lt;text id="scridValue"&gt;..&lt;/text&gt;&lt;text id="scrid"&gt;..&lt;/text&gt;
 * &lt;text id="sourceicon"&gt;..&lt;/text&gt;&lt;text id="title"&gt;..&lt;/text&gt;&lt;text id="line0" flag="d"&gt;..&lt;/text&gt;...
 * &lt;playstatus&gt;..&lt;/playstatus&gt;&lt;playcontents&gt;..&lt;/playcontents&gt;&lt;listmax&gt;..&lt;/listmax&gt;
 * &lt;listposition&gt;..&lt;/listposition&gt;&lt;repeat&gt;..&lt;/repeat&gt;&lt;shuffle&gt;..&lt;/shuffle&gt;&lt;/cmd&gt;&lt;/rx&gt;
 */
public class NetAudioXml {

    /**
     * One parsed reply; every list keeps the receiver's order.
     */
    public static class NetAudioStatus {
        final ArrayList<String> lines = new ArrayList<String>();
        final ArrayList<String> lineTypes = new ArrayList<String>();
        final ArrayList<String> screenInfo = new ArrayList<String>();
        final ArrayList<String> listInfo = new ArrayList<String>();

        /**
         * The text of the list lines (line0, line1, ...).
         */
        public ArrayList<String> getLines() {
            return lines;
        }

        /**
         * The receiver's flag of each list line, e.g. one starting with d for a folder.
         */
        public ArrayList<String> getLineTypes() {
            return lineTypes;
        }

        /**
         * The other text entries: scridValue, scrid (the screen name), sourceicon and title.
         */
        public ArrayList<String> getScreenInfo() {
            return screenInfo;
        }

        /**
         * The plain elements: type, playstatus, playcontents, listmax, listposition (counted from
         * 1), repeat and shuffle.
         */
        public ArrayList<String> getListInfo() {
            return listInfo;
        }
    }

    public static class XmlStatusHandler extends DefaultHandler {

        /**
         * The last reply parsed to its end; a parse that fails leaves the earlier one here.
         */
        public static NetAudioStatus status;

        NetAudioStatus current;
        StringBuilder text = new StringBuilder();
        int depth = 0;
        boolean isLine;

        @Override
        public void startDocument() {
            current = new NetAudioStatus();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            depth++;
            text.setLength(0);
            String name = localName.length() > 0 ? localName : qName;
            isLine = false;
            // Only the children of rx/cmd are read.
            if (depth == 3 && name.equals("text")) {
                String id = attributes.getValue("id");
                if (id != null && id.startsWith("line")) {
                    isLine = true;
                    // The flag is kept as sent: the grid and the select poll read "d" as a folder, "p" as playable.
                    String flag = attributes.getValue("flag");
                    current.lineTypes.add(flag != null ? flag : "");
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            String name = localName.length() > 0 ? localName : qName;
            if (depth == 3) {
                String value = text.toString().trim();
                if (name.equals("text")) {
                    if (isLine)
                        current.lines.add(value);
                    else
                        current.screenInfo.add(value);
                } else {
                    current.listInfo.add(value);
                }
            }
            isLine = false;
            text.setLength(0);
            depth--;
        }

        @Override
        public void endDocument() {
            status = current;
        }
    }
}
