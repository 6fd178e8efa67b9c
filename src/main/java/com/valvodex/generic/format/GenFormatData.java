/*
 * Resets width and height to 0 at each document start and takes them from any puzzle element,
 * matched by name regardless of case; with no such element both stay 0.
 */
package com.valvodex.generic.format;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a puzzle file: the size comes from the puzzle element.
 */
public class GenFormatData extends DefaultHandler {

	private int width;
	private int height;

	@Override
	public void startDocument() throws SAXException {
		width = 0;
		height = 0;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equalsIgnoreCase("puzzle")) {
			// A missing attribute makes parseInt throw.
			width = Integer.parseInt(attributes.getValue("width"));
			height = Integer.parseInt(attributes.getValue("height"));
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
