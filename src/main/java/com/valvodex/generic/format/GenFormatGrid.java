/*
 * Turns each row element into one list: the text collected since the last row ended is taken at
 * that row's end, so "<row>1 2</row><row>- 3</row>" yields [[1, 2], [null, 3]].
 */
package com.valvodex.generic.format;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * One list of values per row child.
 */
public class GenFormatGrid extends GenFormatArray {

	private final ArrayList<ArrayList<Integer>> rows = new ArrayList<ArrayList<Integer>>();

	@Override
	public void startParse(Attributes attributes) {
		super.startParse(attributes);
		rows.clear();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equalsIgnoreCase("row")) {
			rows.add(takeValues());
		}
	}

	public ArrayList<ArrayList<Integer>> getRows() {
		return rows;
	}
}
