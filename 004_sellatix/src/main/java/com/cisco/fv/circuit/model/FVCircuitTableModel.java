/*
 * Swing table model that shows a CircuitTableRowModel in four columns: link name, power in, power
 * out and span loss. addModel disposes any previous row model and builds a SelectedPowerRowModel
 * for selected-circuit power models or a PowerTableRowModel otherwise. updateNodeModel rebuilds or
 * extends one node's rows and then fires a full table refresh. Node rows (type 0) fill PIn and
 * POut, and link rows (type 3) fill SpLoss, both from the same stored field.
 */
package com.cisco.fv.circuit.model;

import sellatix.cms.fv.IFVPowerModel;
import sellatix.cms.fv.IFVSelectedPowerModel;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import com.cisco.fv.FunctObserverArgument;

import javax.swing.table.AbstractTableModel;

public class FVCircuitTableModel extends AbstractTableModel implements IObserver {

	public static final int NAME = 0;
	public static final int PIN = 1;
	public static final int POUT = 2;
	public static final int SPAN = 3;

	/**
	 * NODE and NAME are both 0 but mean different things: NODE is a row type and NAME a column;
	 * SPAN serves both as column 3 and as the row type prepareLink writes.
	 */
	public static final int NODE = 0;

	static final SDebug sd = new SDebug("FVCircuitTableModel");

	private static String fvPowerColumnNames[] = { "Optical Link", "PIn", "POut", "SpLoss" };
	CircuitTableRowModel allObjectsList = null;

	public FVCircuitTableModel() {
	}

	public int getColumnCount() {
		return fvPowerColumnNames.length;
	}

	public int getRowCount() {
		// Until addModel has run, the table reports zero rows.
		if (allObjectsList == null)
			return 0;
		else
			return allObjectsList.size();
	}

	public Object getValueAt(int row, int column) {
		// A row index past the current size gets "N/A" instead of an index error.
		if (row >= allObjectsList.size())
			return "N/A";
		switch (column) {
		case NAME:
			return allObjectsList.getName(row);

		case PIN:
			if (allObjectsList.getType(row) == NODE)
				return allObjectsList.getPowerInSpann(row);
			else
				return "";

		case POUT:
			if (allObjectsList.getType(row) == NODE)
				return allObjectsList.getPowerOut(row);
			else
				return "";

		case SPAN:
			if (allObjectsList.getType(row) == SPAN)
				return allObjectsList.getPowerInSpann(row);
			else
				return "";
		}
		// Only a column outside 0 to 3 reaches here, and it yields null.
		if (sd.on()) {
			sd.println("try to print a cell in a wrong column number ");
		}
		return null;
	}

	public String getColumnName(int column) {
		return fvPowerColumnNames[column];
	}

	public void addModel(IFVPowerModel model) {
		if (allObjectsList != null)
			allObjectsList.dispose();
		CircuitTableRowModel newModel = null;
		if (model instanceof IFVSelectedPowerModel) {
			allObjectsList = new SelectedPowerRowModel((IFVSelectedPowerModel) model);
		} else {
			allObjectsList = new PowerTableRowModel(model);
		}
		// The row model was replaced wholesale, so views are told to reread every row.
		fireTableDataChanged();
	}

	public void updateNodeModel(FunctObserverArgument n) {
		IFvNetNode node = n.getNode();
		if (allObjectsList != null) {
			// Type 3 clears the node's rows before rebuilding them; any other type calls
			// prepareNodeData on top of the existing rows. Nothing happens, not even a refresh,
			// while no row model is set.
			if (n.getType() == 3)
				refreshNodeModel(node);
			else
				allObjectsList.prepareNodeData(node);
			fireTableDataChanged();
		}
	}

	/**
	 * Fires no table event itself; updateNodeModel does that after calling it.
	 */
	public void refreshNodeModel(IFvNetNode n) {
		if (allObjectsList != null) {
			allObjectsList.removeData(n);
			allObjectsList.prepareNodeData(n);
		}
	}

	public void update(IObservable o, Object arg) {

	}
}
