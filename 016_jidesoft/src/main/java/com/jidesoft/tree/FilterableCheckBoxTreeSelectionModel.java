/*
 * Adapts the check-box selection model to a FilterableTreeModel, where a node is filtered when the
 * length of its wrapper's index array differs from the wrapped model's size. In dig-in mode,
 * adding through a and removing through removeSelectionPaths go to the superclass path by path for
 * unfiltered nodes. For filtered nodes they recurse into the visible children instead of acting on
 * the node itself. Child counts and children of filtered nodes come from the wrapper's actual
 * model, so hidden children are included.
 */
package com.jidesoft.tree;

import com.jidesoft.list.ListModelWrapper;
import com.jidesoft.swing.CheckBoxTreeSelectionModel;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A filterable CheckBoxTreeSelectionModel.
 */
public class FilterableCheckBoxTreeSelectionModel extends CheckBoxTreeSelectionModel {
	private static final long serialVersionUID = -6441733809661075802L;

	public FilterableCheckBoxTreeSelectionModel(TreeModel model) {
		super(model);
	}

	public FilterableCheckBoxTreeSelectionModel(TreeModel model, boolean digIn) {
		super(model, digIn);
	}

	@Override
	protected void a(TreePath[] paths, boolean b) {
		if (isDigIn()) {
			for (TreePath path : paths) {
				if (!isFilteredPath(path)) {
					super.a(new TreePath[]{path}, b);
					continue;
				}
				// Children with a negative wrapper index are skipped; for three children mapped to
				// 0, -1 and 1, only the first and third go back into a.
				ListModelWrapper listModelWrapper = ((FilterableTreeModel) getModel()).b(path.getLastPathComponent());
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				for (int i = 0, n = node.getChildCount(); i < n; i++) {
					int index = listModelWrapper.getIndexAt(i);
					if (index >= 0) {
						TreePath childPath = path.pathByAddingChild(node.getChildAt(i));
						a(new TreePath[]{childPath}, b);
					}
				}
			}
		}
		else {
			// Without dig-in, all paths are passed on unchanged in one call.
			super.a(paths, b);
		}
	}

	@Override
	public void removeSelectionPaths(TreePath[] paths) {
		if (isDigIn()) {
			for (TreePath path : paths) {
				if (!isFilteredPath(path)) {
					super.removeSelectionPaths(new TreePath[]{path});
					continue;
				}
				ListModelWrapper listModelWrapper = ((FilterableTreeModel) getModel()).b(path.getLastPathComponent());
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				for (int i = 0, n = node.getChildCount(); i < n; i++) {
					int index = listModelWrapper.getIndexAt(i);
					if (index >= 0) {
						TreePath childPath = path.pathByAddingChild(node.getChildAt(i));
						// The recursion goes through this override, so nested filtered nodes are
						// split the same way.
						removeSelectionPaths(new TreePath[]{childPath});
					}
				}
			}
		}
		else {
			super.removeSelectionPaths(paths);
		}
	}

	@Override
	public boolean isPartiallySelected(TreePath path) {
		boolean selected;
		if (isDigIn()) {
			selected = super.isPartiallySelected(path);
		}
		else {
			return super.isPartiallySelected(path);
		}

		// In dig-in mode, a path that the superclass reports as selected but not partial is still
		// reported as partial when its node is filtered.
		if (!selected) {
			if (super.isPathSelected(path)) {
				selected = isFilteredPath(path);
			}
		}
		return selected;
	}

	@Override
	protected boolean a(TreePath parentPath, TreePath path) {
		// This returns false only when both arguments are the same object and that node is
		// filtered.
		if (path == parentPath) {
			if (isFilteredPath(path)) { // parent path is filtered, we don't look for its children
				return false;
			}
		}

		return true;
	}

	@Override
	protected boolean a(TreePath parentPath) {
		// A root path has a null parent, which isFilteredPath treats as not filtered.
		if (isFilteredPath(parentPath.getParentPath())) {
			return false;
		}

		return super.a(parentPath);
	}

	@Override
	protected int a(Object node) {
		// For a filtered node, a missing wrapper gives a count of 0.
		if ((node instanceof DefaultMutableTreeNode) && isFilteredNode((DefaultMutableTreeNode) node)) {
			ListModelWrapper listModelWrapper = ((FilterableTreeModel) getModel()).b(node);
			return listModelWrapper == null ? 0 : listModelWrapper.getActualModel().getSize();
		}
		return super.a(node);
	}

	@Override
	protected Object a(Object parent, int index) {
		// For a filtered parent, a missing wrapper gives null.
		if ((parent instanceof DefaultMutableTreeNode) && isFilteredNode((DefaultMutableTreeNode) parent)) {
			ListModelWrapper listModelWrapper = ((FilterableTreeModel) getModel()).b(parent);
			return listModelWrapper == null ? null : listModelWrapper.getActualModel().getElementAt(index);
		}
		return super.a(parent, index);
	}

	private boolean isFilteredPath(TreePath path) {
		boolean filtered = false;
		Object component = path;
		// Null paths and last components that are not DefaultMutableTreeNode count as not
		// filtered.
		if (component != null) {
			component = path.getLastPathComponent();
			if (component instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				filtered = isFilteredNode(node);
			}
		}
		return filtered;
	}

	private boolean isFilteredNode(DefaultMutableTreeNode childNode) {
		boolean filtered = false;
		if (getModel() instanceof FilterableTreeModel) {
			// Leaves, nodes without a wrapper and nodes with a null index array are not filtered.
			// Indices of length 2 over an actual model of size 5 mark a node filtered, while a
			// length of 5 does not.
			if (childNode.getChildCount() > 0) {
				ListModelWrapper listModelWrapper = ((FilterableTreeModel) getModel()).b(childNode);
				if (listModelWrapper != null) {
					int[] indices = listModelWrapper.getIndexes();
					if (indices != null) {
						filtered = indices.length != listModelWrapper.getActualModel().getSize();
					}
				}
			}
		}
		return filtered;
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		// Structure changes are dropped only when the model is a FilterableTreeModel whose d
		// returns true.
		if (!(getModel() instanceof FilterableTreeModel && ((FilterableTreeModel) getModel()).d()))
			super.treeStructureChanged(e);
	}
}
