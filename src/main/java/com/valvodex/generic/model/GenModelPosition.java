/*
 * Fixed row and column pair that a board stores for each cell index.
 */
package com.valvodex.generic.model;

public class GenModelPosition {

	private final int row;
	private final int col;

	public GenModelPosition(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}
}
