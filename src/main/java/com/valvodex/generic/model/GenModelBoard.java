/*
 * Sizes a board from the parsed data and clears its three cell lists and its index-to-position
 * map; the lists must be filled after init before the counts mean anything. The cell count comes
 * from the solution list, and lookups past either list return nullValue. calculateSolvedCellsCount
 * tallies solved and filled cells through the two abstract predicates.
 */
package com.valvodex.generic.model;

import com.valvodex.generic.format.GenFormatData;
import com.valvodex.generic.format.GenFormatSave;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Board of cells of type T in three states (solution, initial, current), each cell placed at a
 * row and column.
 */
public abstract class GenModelBoard<T> {

	protected ArrayList<T> cellsSolutionArray = new ArrayList<T>();
	protected ArrayList<T> cellsInitialArray = new ArrayList<T>();
	protected ArrayList<T> cellsCurrentArray = new ArrayList<T>();
	private final HashMap<Integer, GenModelPosition> cellsPosition = new HashMap<Integer, GenModelPosition>();

	private int rowsCount;
	private int colsCount;
	protected int solvedCellsCount;
	protected int filledCellsCount;

	public void init(GenFormatData data, GenFormatSave save) {
		// Height is the row count and width the column count.
		rowsCount = data.getHeight();
		colsCount = data.getWidth();
		cellsSolutionArray.clear();
		cellsInitialArray.clear();
		cellsCurrentArray.clear();
		cellsPosition.clear();
	}

	/**
	 * A later call for the same index replaces its position; getCellPosition gives null for an
	 * index never set.
	 */
	public void setCellIndex(int index, int row, int col) {
		cellsPosition.put(index, new GenModelPosition(row, col));
	}

	public GenModelPosition getCellPosition(int index) {
		return cellsPosition.get(index);
	}

	public int getRowsCount() {
		return rowsCount;
	}

	public int getColsCount() {
		return colsCount;
	}

	public int getCellsCount() {
		return cellsSolutionArray.size();
	}

	public T getCellCurrent(int index) {
		return index >= 0 && index < cellsCurrentArray.size() ? cellsCurrentArray.get(index) : nullValue();
	}

	public T getCellSolution(int index) {
		return index >= 0 && index < cellsSolutionArray.size() ? cellsSolutionArray.get(index) : nullValue();
	}

	public void calculateSolvedCellsCount() {
		// Both counts restart at 0, so the method can be rerun after any change to the cells.
		solvedCellsCount = 0;
		filledCellsCount = 0;
		for (int i = 0; i < getCellsCount(); i++) {
			if (getIsCellSolved(i)) {
				solvedCellsCount++;
			}
			if (getIsCellFilled(i)) {
				filledCellsCount++;
			}
		}
	}

	public abstract T nullValue();

	public abstract T emptyValue();

	public abstract boolean getIsCellSolved(int index);

	public abstract boolean getIsCellFilled(int index);
}
