package com.ixveren.myav.loader;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads one page of the receiver's NET list reply, wrapped by PageLoader as
 * &lt;rx offset="0" totalitems="12"&gt;&lt;item title=".." icontype="F" iconid=".."/&gt;...&lt;/rx&gt;.
 * The offset and item count are decimal.
 */
class ItemHandler extends DefaultHandler {

	/**
	 * The last page parsed to its end; a parse that fails leaves the earlier page here.
	 */
	static ParsedItems parsed;

	ParsedItems current;
	int offset = 0;
	int total = -1;

	@Override
	public void startDocument() {
		current = new ParsedItems();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName.length() > 0 ? localName : qName;
		if (name.equals("rx")) {
			String o = attributes.getValue("offset");
			String t = attributes.getValue("totalitems");
			if (o != null)
				offset = Integer.parseInt(o.trim());
			if (t != null)
				total = Integer.parseInt(t.trim());
		}
		if (name.equals("item")) {
			String title = attributes.getValue("title");
			String type = attributes.getValue("icontype");
			current.names.add(title == null ? "" : title);
			current.extras.add(type == null ? "" : type);
		}
	}

	@Override
	public void endDocument() {
		int count = current.names.size();
		current.ids.add("" + offset);
		// A full page with more items after it reports its size, so the loader asks for the next
		// page; the last page reports 0.
		if (total >= 0 && offset + count >= total)
			current.ids.add("0");
		else
			current.ids.add("" + count);
		parsed = current;
	}
}
