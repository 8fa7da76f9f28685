package com.cisco.fv;

import sellatix.cms.fv.net.IFvNetNode;

/**
 * Argument passed to observers of FunctViewManagerDelegate, telling them which node changed and
 * how.
 */
public class FunctObserverArgument {
	/* Notification in case of power open node */
	public static final int NODE_POWER_OPEN = 0;
	/* Notification in case of close node (close the nodeAttributeDAlog) */
	public static final int NODE_POWER_CLOSE = 1;
	/* Notification in case of refresh nodeAttributeDAlog */
	public static final int NODE_POWER_REFRESH = 3;
	/* Notification in case of node attribute changes */
	public static final int NODE_ATTRIBUTE_CHANGES = 4;
	/* Notification in case of circuit paint finish */
	public static final int CIRCUIT_PAINT_FINISH = 5;
	/* There is no extra data associated with this observer argument */
	public static final int NO_EXTRA_DATA = 0;
	/* There is at least one node still open */
	public static final int NODE_STILL_OPEN = 1;
	/* Refresh power data */
	public static final int NODE_REFRESH_POWER = 2;
	private IFvNetNode node = null;
	private int type;
	private int moreData;
	private int remainOpenNode;

	public FunctObserverArgument(IFvNetNode node, int type) {
		this.node = node;
		this.type = type;
		// A new argument starts with no extra data; addNodeData or setRefreshPowerData set it
		// later.
		this.moreData = NO_EXTRA_DATA;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public IFvNetNode getNode() {
		return node;
	}

	public void setNode(IFvNetNode node) {
		this.node = node;
	}

	public int hasMoreData() {
		return moreData;
	}

	/**
	 * Marks the argument as carrying an open-node count, which is read with getRemainOpenNode.
	 */
	public void addNodeData(int remaingOpenNode) {
		moreData = NODE_STILL_OPEN;
		this.remainOpenNode = remaingOpenNode;
	}

	public int getRemainOpenNode() {
		return this.remainOpenNode;
	}

	public void setRefreshPowerData() {
		moreData = NODE_REFRESH_POWER;
	}

}
