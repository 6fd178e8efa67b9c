package com.valvodex.generic.format;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a saved state: whether the save element is marked solved.
 */
public class GenFormatSave extends DefaultHandler {

	private boolean solved;

	@Override
	public void startDocument() throws SAXException {
		solved = false;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equalsIgnoreCase("save")) {
			solved = Boolean.parseBoolean(attributes.getValue("solved"));
		}
	}

	public boolean isSolved() {
		return solved;
	}
}
