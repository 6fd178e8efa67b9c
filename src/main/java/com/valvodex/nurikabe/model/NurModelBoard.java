/*
 * Builds a Nurikabe board from parsed puzzle data and a save, where each cell holds 0 for empty, 1
 * for shaded or 2 for unshaded. init runs the generic setup first and then initCells. initCells
 * reads the hints, copies the solution, derives the initial state, picks the current state and
 * maps grid positions to cell indexes, then counts solved cells.
 */
package com.valvodex.nurikabe.model;

import com.valvodex.generic.format.GenFormatData;
import com.valvodex.generic.format.GenFormatSave;
import com.valvodex.generic.model.GenModelBoard;
import com.valvodex.nurikabe.format.NurFormatData;
import com.valvodex.nurikabe.format.NurFormatSave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class NurModelBoard extends GenModelBoard<Integer> {
	// Cell state values
	public static Integer  
		NUR_CELL_EMPTY = 0, 
		NUR_CELL_UNSHADED = 2, 
		NUR_CELL_SHADED = 1;
	
	/**
	 * One hint per cell index; a value of 0 or below means the cell has no number.
	 */
	private ArrayList<Integer> cellsHints = new ArrayList<Integer>();
	private HashSet<Integer> cellsClosed = new HashSet<Integer>();
	private HashMap<Integer, Integer> errorGroups = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> cellsGroup = new HashMap<Integer, Integer>();
	
	private int hintsCount;
	private int unshadedCount;
	private int shadedCount;
	private int maxHint;

	@Override
	public void init(GenFormatData data, GenFormatSave save) {
		super.init(data, save);
		initCells(data, save);
	}
	
	private void initCells(GenFormatData data, GenFormatSave save) {				
		NurFormatData nurdata = (NurFormatData)data;
		NurFormatSave nursave = (NurFormatSave)save;
		if (nurdata != null && nursave != null) {
			hintsCount = 0;
			maxHint = 0;
			for (Integer hint : nurdata.getSource()) {
				// For hints 0, 3, 0, 5 this leaves maxHint at 5 and hintsCount at 2.
				if (hint > maxHint) { 
					maxHint = hint;
				}
				cellsHints.add(hint);
				if (hint > 0) { 
					hintsCount++;
				}
			}
			cellsSolutionArray.addAll(nurdata.getSolution());
			for (int i = 0; i < cellsSolutionArray.size(); i++) {
				if (getCellHint(i) > 0){
					cellsInitialArray.add(NUR_CELL_UNSHADED); 
				} else {
					cellsInitialArray.add(NUR_CELL_EMPTY); 
				}
			}
			// A solved save shows the solution; otherwise a non-empty saved state wins over the
			// initial one.
			if (nursave.isSolved()){
				cellsCurrentArray.addAll(cellsSolutionArray);
			} else if (nursave.getSolution().size() > 0) {
				cellsCurrentArray.addAll(nursave.getSolution());
			} else {
				cellsCurrentArray.addAll(cellsInitialArray);
			}
			for (int r = 0; r < nurdata.getHeight(); r++) {
				ArrayList<Integer> row = nurdata.getPlacement().get(r);
				for (int c = 0; c < nurdata.getWidth(); c++) {
					Integer index = row.get(c);
					if (index != null) {
						setCellIndex(index, r, c);
					}
				}
			}
			calculateSolvedCellsCount();
		}
	}
	
	public Integer getCellHint(Integer index) {
		if (index >= 0 && index < cellsHints.size()) {
			return cellsHints.get(index);
		} else {
			// Integer.MIN_VALUE is never above 0, so an index outside the hints counts as a cell
			// without a hint.
			return nullValue();
		}
	}
	
	@Override
	public Integer nullValue() {
		return Integer.MIN_VALUE;
	}

	@Override
	public Integer emptyValue() {
		return NUR_CELL_EMPTY;
	}

	@Override
	public boolean getIsCellSolved(int index) {
		// Only shading is compared: where the solution is not shaded, an empty or an unshaded
		// current cell both count as solved.
		if (NUR_CELL_SHADED.equals(getCellSolution(index))) {
			return NUR_CELL_SHADED.equals(getCellCurrent(index));
		} else {
			return !NUR_CELL_SHADED.equals(getCellCurrent(index));
		}
	}

	@Override
	public boolean getIsCellFilled(int index) {
		return !NUR_CELL_EMPTY.equals(getCellCurrent(index));
	}
	
}
