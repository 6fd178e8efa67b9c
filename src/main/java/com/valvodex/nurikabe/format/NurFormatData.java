/*
 * Collects a puzzle's XML into three sub-parsers as a SAX handler: solution and source number
 * arrays and a placement grid. startDocument creates fresh sub-parsers, and this must happen
 * before any element event, since the routing calls getIsParsing on each of them. Elements named
 * solution, source or placement open and close their own sub-parser. Every other element and all
 * text go to the first sub-parser still parsing, checked in the order solution, source, placement.
 * After parsing, the getters hand back the collected cells and rows.
 */
package com.valvodex.nurikabe.format;

import com.valvodex.generic.format.GenFormatArray;
import com.valvodex.generic.format.GenFormatData;
import com.valvodex.generic.format.GenFormatGrid;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NurFormatData extends GenFormatData {

	private GenFormatGrid placement;
	private GenFormatArray solution;
	private GenFormatArray source;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Replaced for each document, so a second parse never mixes in values from the first.
		placement = new GenFormatGrid();
		solution = new GenFormatArray();
		source = new GenFormatArray();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Section names are matched ignoring case and are tested before any forwarding, so a
		// nested element with one of these names is taken as a section boundary rather than passed
		// on.
		if (qName.equalsIgnoreCase("solution")) {
			solution.startParse(attributes);
		} else if (qName.equalsIgnoreCase("source")) {
			source.startParse(attributes);
		} else if (qName.equalsIgnoreCase("placement")) {
			placement.startParse(attributes);
		} else if (solution.getIsParsing()) {
			solution.startElement(uri, localName, qName, attributes);
		} else if (source.getIsParsing()) {
			source.startElement(uri, localName, qName, attributes);
		} else if (placement.getIsParsing()) {
			placement.startElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equalsIgnoreCase("solution")) {
			solution.endParse();
		} else if (qName.equalsIgnoreCase("source")) {
			source.endParse();
		} else if (qName.equalsIgnoreCase("placement")) {
			placement.endParse();
		} else if (solution.getIsParsing()) {
			solution.endElement(uri, localName, qName);
		} else if (source.getIsParsing()) {
			source.endElement(uri, localName, qName);
		} else if (placement.getIsParsing()) {
			placement.endElement(uri, localName, qName);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (solution.getIsParsing()) {
			solution.characters(ch, start, length);
		} else if (source.getIsParsing()) {
			source.characters(ch, start, length);
		} else if (placement.getIsParsing()) {
			placement.characters(ch, start, length);
		}
	}

	public ArrayList<Integer> getSolution() {
		return solution.getCells();
	}

	public ArrayList<Integer> getSource() {
		return source.getCells();
	}

	public ArrayList<ArrayList<Integer>> getPlacement() {
		return placement.getRows();
	}
}
