package sellatix.cms.ui;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Names a place in the views: the network (root) view, a domain of the map, or a node with,
 * going down, shelf, card slot, port and skin, plus the tab shown there (tab id and named sub
 * tabs). Location numbers are 0 when not given. equals compares the place; strictlyEquals also
 * the tabs.
 */
public class ViewName implements Serializable {

	private static final int NODE = 0, SHELF = 1, SLOT = 2, PORT = 3, SKIN = 4, TAB = 5, SIZE = 6;

	/** The network view. */
	public static final ViewName ROOT_VIEW = new ViewName(new int[0]);

	/** One named tab on the way to the tab a view shows. */
	public static class Location implements Serializable {
		private final String name;

		public Location(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public boolean equals(Object o) {
			return o instanceof Location && name.equals(((Location) o).name);
		}

		public int hashCode() {
			return name.hashCode();
		}

		public String toString() {
			return name;
		}
	}

	private final int[] loc = new int[SIZE];

	private final String domain;

	private final Location[] subTabs;

	private String label;

	/** The view of a node. */
	public ViewName(int nodeId) {
		this(new int[] { nodeId });
	}

	/** The view of a map domain. */
	public ViewName(String domainName) {
		domain = domainName;
		subTabs = new Location[0];
	}

	/** @param indexes node, shelf, slot, port, skin, tab (trailing ones may be left out) */
	public ViewName(int[] indexes) {
		this(indexes, null);
	}

	/**
	 * @param indexes node, shelf, slot, port, skin, tab (trailing ones may be left out)
	 * @param tabSpecs the names of the tabs to show, outermost first
	 */
	public ViewName(int[] indexes, String[] tabSpecs) {
		System.arraycopy(indexes, 0, loc, 0, Math.min(indexes.length, SIZE));
		domain = null;
		int n = tabSpecs == null ? 0 : tabSpecs.length;
		subTabs = new Location[n];
		for (int i = 0; i < n; i++)
			subTabs[i] = new Location(tabSpecs[i]);
	}

	/** A view of a node without shelf number. */
	public ViewName(int nodeId, int slotId, int portId, int skinId, int tabId) {
		this(new int[] { nodeId, 0, slotId, portId, skinId, tabId });
	}

	public int getNodeId() {
		return loc[NODE];
	}

	public int getShelfId() {
		return loc[SHELF];
	}

	public int getSlotId() {
		return loc[SLOT];
	}

	public int getPortId() {
		return loc[PORT];
	}

	public int getSkinId() {
		return loc[SKIN];
	}

	public int getTabId() {
		return loc[TAB];
	}

	public Location[] getSubTabs() {
		return subTabs;
	}

	public boolean isRootView() {
		return domain == null && loc[NODE] == 0;
	}

	public boolean isDomainView() {
		return domain != null;
	}

	public boolean isNodeView() {
		return domain == null && loc[NODE] != 0 && loc[SHELF] == 0 && loc[SLOT] == 0;
	}

	public boolean isShelfView() {
		return domain == null && loc[NODE] != 0 && loc[SHELF] != 0 && loc[SLOT] == 0;
	}

	public boolean isCardView() {
		return domain == null && loc[NODE] != 0 && loc[SLOT] != 0;
	}

	/**
	 * @return the view one level up (card to shelf or node, shelf to node, node and domain to
	 *         the network), null for the network view
	 */
	public ViewName getParentView() {
		if (isRootView())
			return null;
		if (isDomainView() || isNodeView())
			return ROOT_VIEW;
		if (isCardView() && loc[SHELF] != 0)
			return new ViewName(new int[] { loc[NODE], loc[SHELF] });
		return new ViewName(loc[NODE]);
	}

	/**
	 * @return true if view is this view or lies below it (the network view holds every view)
	 */
	public boolean contains(ViewName view) {
		if (view == null)
			return false;
		if (isRootView())
			return true;
		if (isDomainView())
			return domain.equals(view.domain);
		if (view.isDomainView() || view.loc[NODE] != loc[NODE])
			return false;
		if (loc[SHELF] != 0 && view.loc[SHELF] != loc[SHELF])
			return false;
		return loc[SLOT] == 0 || view.loc[SLOT] == loc[SLOT];
	}

	/** @return true for the same place with the same tabs */
	public boolean strictlyEquals(ViewName view) {
		return equals(view) && view.loc[TAB] == loc[TAB] && Arrays.equals(view.subTabs, subTabs);
	}

	public boolean equals(Object o) {
		if (!(o instanceof ViewName))
			return false;
		ViewName v = (ViewName) o;
		if (domain != null || v.domain != null)
			return domain != null && domain.equals(v.domain);
		for (int i = 0; i < TAB; i++) {
			if (loc[i] != v.loc[i])
				return false;
		}
		return true;
	}

	public int hashCode() {
		if (domain != null)
			return domain.hashCode();
		int h = 0;
		for (int i = 0; i < TAB; i++)
			h = h * 31 + loc[i];
		return h;
	}

	/** @return the kind of view: Network, Domain, Node, Shelf or Card */
	public String typeString() {
		if (isRootView())
			return "Network";
		if (isDomainView())
			return "Domain";
		if (isCardView())
			return "Card";
		if (isShelfView())
			return "Shelf";
		return "Node";
	}

	/** Sets the text toString gives (null for the generated one). */
	public void setLabel(String label) {
		this.label = label;
	}

	public String toString() {
		if (label != null)
			return label;
		if (isDomainView())
			return "Domain " + domain;
		StringBuffer sb = new StringBuffer(typeString());
		if (!isRootView()) {
			sb.append(' ');
			for (int i = 0; i < SIZE; i++)
				sb.append(i == 0 ? "" : "/").append(loc[i]);
		}
		for (int i = 0; i < subTabs.length; i++)
			sb.append(i == 0 ? " " : ">").append(subTabs[i]);
		return sb.toString();
	}
}
