/*
 * Keeps one branch of the render tree: a fixed value, a lazily created list of child hulls, and a
 * softly referenced map from each child's getValue2 to the child, so lookups by value avoid
 * scanning the list. addChild appends to the list, sets the child's parent and records the child
 * in the map. findChild and getNodeFor read the map, and childMap rebuilds it from the list
 * whenever it was never built or the collector cleared it.
 */
package com.daltevex.render;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A branch node.
 * 
 */
public class BranchNode extends AbstractHull {
	private final Object value;
	/**
	 * Null until the first addChild; isLeaf and childCount read that null as having no children.
	 */
	private List children;

	// Lookup from child value to child, rebuilt when collected
	private SoftReference childMapCache;

	public BranchNode(Object value, TreeDataModel treeMapModel) {
		super(treeMapModel);
		this.value = value;
	}

	@Override
	public int getIndex() {
		return -1;
	}

	@Override
	public int childCount() {
		return children != null ? children.size() : 0;
	}

	public boolean isLeaf() {
		return children == null;
	}

	@Override
	public Iterable getChildren() {
		return children != null ? children : Collections.emptyList();
	}

	public void addChild(AbstractHull child) {
		if (children == null) {
			children = new ArrayList();
		}
		children.add(child);
		child.setParent(self());
		// With two children of equal value, the later one replaces the earlier in the map while
		// both stay in the list.
		childMap().put(child.getValue2(), child);
	}

	Map childMap() {
		if (childMapCache == null) {
			Map result = createChildMap();
			childMapCache = new SoftReference(result);
			return result;
		} else {
			Map result = (Map) childMapCache.get();
			if (result == null) {
				Map map = createChildMap();
				childMapCache = new SoftReference(map);
				return map;
			} else {
				return result;
			}
		}
	}

	/**
	 * Builds the map from the current children; it is empty when no child has been added yet.
	 */
	Map createChildMap() {
		final Map result = new HashMap();
		for (Iterator i = getChildren().iterator(); i.hasNext();) {
			AbstractHull child = (AbstractHull) i.next();
			result.put(child.getValue2(), child);
		}
		return result;
	}

	/**
	 * On a branch with no children this returns null.
	 */
	public AbstractHull findChild(Object value) {
		return (AbstractHull) childMap().get(value);
	}

	@Override
	public Object getValue2() {
		return value;
	}

	@Override
	public void visit(RenderNode x) {
		addChild((AbstractHull) x);
	}

	@Override
	public RenderNode getNodeFor(Object value) {
		return findChild(value);
	}
}
