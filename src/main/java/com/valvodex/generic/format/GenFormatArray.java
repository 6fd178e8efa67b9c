package com.valvodex.generic.format;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The whole numbers of one element, separated by white space. SAX may split the text over
 * several characters calls, so it is read when the element ends.
 */
public class GenFormatArray extends DefaultHandler {

	private final ArrayList<Integer> cells = new ArrayList<Integer>();
	private final StringBuilder text = new StringBuilder();
	private boolean isParsing;

	public void startParse(Attributes attributes) {
		cells.clear();
		text.setLength(0);
		isParsing = true;
	}

	public void endParse() {
		cells.addAll(takeValues());
		isParsing = false;
	}

	public boolean getIsParsing() {
		return isParsing;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	/** The values of the text collected so far, "-" read as null; the text is emptied. */
	protected ArrayList<Integer> takeValues() {
		ArrayList<Integer> values = new ArrayList<Integer>();
		for (String value : text.toString().trim().split("\\s+")) {
			if (!value.isEmpty()) {
				values.add(value.equals("-") ? null : Integer.valueOf(value));
			}
		}
		text.setLength(0);
		return values;
	}

	public ArrayList<Integer> getCells() {
		return cells;
	}
}
