/*
 * Holds the rows of a circuit power table as an ordered list of entries, each with a type code, a
 * name, a shared power-in or span-loss text, a power-out text and, for node rows, the node it came
 * from. Subclasses implement prepareNodeData and supply node power maps and span losses through
 * getNodePower and calculateSpanLoss. prepareNode turns each power map of an active, initialised
 * node into a type-0 row, and prepareLink adds one type-3 row naming a link between two
 * initialised nodes. Readers fetch cells by row position, removeData drops a node's rows and
 * dispose empties the list.
 */
package com.cisco.fv.circuit.model;

import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.model.InvalidNodeId;
import sellatix.cms.ui.DwdmSide;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class CircuitTableRowModel {

	/**
	 * One table row; powerInSpann carries power-in for node rows and the span-loss text for link
	 * rows, which FVCircuitTableModel tells apart by type.
	 */
	private class Data {

		public Data(IFvNetNode n, int t, String n1, String pin, String pout) {
			node = n;
			type = t;
			name = n1;
			powerInSpann = pin;
			powerOut = pout;
		}

		public int type;
		public String name;
		public String powerInSpann;
		public String powerOut;
		public IFvNetNode node;

	}

	private ArrayList<Data> data;
	protected SDebug sd = new SDebug("CircuitTableRowModel");

	protected CircuitTableRowModel() {
		
		data = new ArrayList<Data>();
	}

	protected abstract void prepareRow();

	/**
	 * Rows are appended in call order with no duplicate check, so preparing the same node twice
	 * without removeData lists its rows twice.
	 */
	protected void addData(IFvNetNode nd, int t, String n1, String powerInSpann, String powerOut) {
		data.add(new Data(nd, t, n1, powerInSpann, powerOut));
	}

	protected void removeData(IFvNetNode n) {
		Iterator<Data> it = data.iterator();
		Data d;
		while (it.hasNext()) {
			d = it.next();
			// Link rows are stored with a null node, so they never match and survive every
			// removeData call.
			if (d.node != null && d.node.getNodeId() == n.getNodeId())
				it.remove();
		}
	}

	public int size() {
		return data.size();
	}

	public int getType(int index) {
		return (data.get(index)).type;
	}

	public String getName(int index) {
		return (data.get(index)).name;
	}

	public String getPowerInSpann(int index) {
		return (data.get(index)).powerInSpann;
	}

	public String getPowerOut(int index) {
		return (data.get(index)).powerOut;
	}

	public void dispose() {
		data.clear();
	}

	abstract ArrayList<HashMap<String, String>> getNodePower(IFvNetNode ifvnetnode);

	protected void prepareNode(IFvNetNode node) {

		String title = node.getName();
		// An inactive node loses its existing rows and gains no new ones.
		if (!node.isFVActive()) {
			removeData(node);
			return;
		}
		// An uninitialised node is left untouched: its earlier rows stay and only a debug line is
		// printed.
		if (!node.isInited()) {
			if (sd.on()) {
				sd.println("The Node is not ready");
			}
		} else {
			ArrayList<HashMap<String, String>> list = getNodePower(node);
			if (list != null) {
				HashMap<String, String> hashmap;
				// The loop's update clause runs addData after the body fetches the next map, so
				// each map yields one type-0 row; a missing NAME, PIN or POUT key gives a null
				// cell.
				for (Iterator<HashMap<String, String>> iterator = list.iterator(); iterator.hasNext(); addData(node, 0, hashmap.get("NAME"), hashmap.get("PIN"),
						hashmap.get("POUT")))
					hashmap = iterator.next();
			}
		}
	}

	abstract String[] calculateSpanLoss(IFvNetNode ifvnetnode, IFvNetLink ifvnetlink);

	protected void prepareLink(IFvNetNode from, IFvNetNode to, IFvNetLink link) {

		String aside = "";
		String zside = "";

		// Span loss is taken from the destination node before the init check, even when no row
		// ends up being added.
		String[] sl = calculateSpanLoss(to, link);
		String result = "";

		if (from.isInited() && to.isInited()) {
			try {

				IFvEntityModel entityModel = to.getFvDelegate().getEntityModelByIndex(link.getSrcEntityIndex());
				// A null entity model drops the whole link row, while an InvalidNodeId only leaves
				// that side's suffix empty.
				if (entityModel == null)
					return;
				zside = "/" + DwdmSide.getSideFromOffset(entityModel.getSide());
			} catch (InvalidNodeId e) {
				if (sd.on()) {
					sd.println("No Destination Side");
				}
			}
			try {

				IFvEntityModel entityModel = from.getFvDelegate().getEntityModelByIndex(link.getDstEntityIndex());
				if (entityModel == null)
					return;
				aside = "/" + DwdmSide.getSideFromOffset(entityModel.getSide());
			} catch (InvalidNodeId e) {
				if (sd.on()) {
					sd.println("No Source Side");
				}
			}
			// For example, from node "A" with side S1 and to node "B" with side S2 give "A/S1 ->
			// B/S2".
			result = from.getName()+aside + " -> " + to.getName()+zside;
			if (sl != null) {
				// Only the third element of the span-loss array is shown, so a non-null array
				// needs at least three entries.
				addData(null, 3, result, sl[2], null);
			} else {
				addData(null, 3, result, "N/A", null);
			}
		}

	}

	public abstract void prepareNodeData(IFvNetNode ifvnetnode);

}
