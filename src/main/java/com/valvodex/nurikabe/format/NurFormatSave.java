/*
 * Extends the solved-flag handler by routing the events of a solution element, and everything
 * inside it, to a number-list reader, so getSolution yields that element's whitespace-separated
 * values.
 */
package com.valvodex.nurikabe.format;

import com.valvodex.generic.format.GenFormatArray;
import com.valvodex.generic.format.GenFormatSave;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for a Nurikabe save: the current cell values come from the solution element.
 */
public class NurFormatSave extends GenFormatSave {

	private GenFormatArray solution;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new reader per document drops values from a previous parse.
		solution = new GenFormatArray();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (qName.equalsIgnoreCase("solution")) {
			// Starting clears any earlier cells and turns on the forwarding below.
			solution.startParse(attributes);
		} else if (solution.getIsParsing()) {
			solution.startElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equalsIgnoreCase("solution")) {
			solution.endParse();
		} else if (solution.getIsParsing()) {
			solution.endElement(uri, localName, qName);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Only text inside the solution element reaches the reader; for example "1 1 - 1" gives
		// [1, 1, null, 1].
		if (solution.getIsParsing()) {
			solution.characters(ch, start, length);
		}
	}

	public ArrayList<Integer> getSolution() {
		return solution.getCells();
	}
}
