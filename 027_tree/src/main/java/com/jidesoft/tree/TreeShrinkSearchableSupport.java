/*
 * Lets a tree searchable shrink a JTree to its matches by putting a QuickTreeFilterField's display
 * model in place of the tree's model and putting the wrapped model back on uninstall. While
 * installed, it listens for "model" changes on the tree. needReinstallFilterableModel tells the
 * base class when another model was set from outside. applyFilter pushes the search text into the
 * filter field.
 */
package com.jidesoft.tree;

import com.jidesoft.grid.ShrinkSearchableSupport;
import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.TreeSearchable;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import javax.swing.JTree;

/**
 * Support class for ShrinkSearchable.
 */
public class TreeShrinkSearchableSupport extends ShrinkSearchableSupport {

    private QuickTreeFilterField filterField;

    /**
     * The constructor of TreeShrinkSearchableSupport.
     *
     * @param searchable the searchable instance, which must be a TreeSearchable
     */
    public TreeShrinkSearchableSupport(Searchable searchable) {
        super(searchable);

        // The base constructor stores the argument in _searchable, so a null or non-tree
        // searchable is rejected here.
        if (_searchable == null || !(_searchable instanceof TreeSearchable)) {
            throw new IllegalArgumentException("The searchable instance should be TreeSearchable for TreeShrinkSearchableSupport");
        }
    }


    @Override
    protected boolean needReinstallFilterableModel(PropertyChangeEvent event) {
        // The install step's own setModel passes the new display model, so this returns false for
        // it and avoids reinstalling in a loop.
        return event.getSource() == _searchable.getComponent() && filterField != null && event.getNewValue() != filterField.getDisplayTreeModel();
    }

    @Override
    public void installFilterableModel() {
        if (!(_searchable.getComponent() instanceof JTree)) {
            return;
        }
        if (!_searchable.isSearchableListenerInstalled(this)) {
            _searchable.addSearchableListener(this);
        }
        filterField = new QuickTreeFilterField(((JTree) _searchable.getComponent()).getModel());
        // A zero delay filters at once, and only leaf nodes can match, with parents that have no
        // match hidden.
        filterField.setSearchingDelay(0);
        filterField.setHideEmptyParentNode(true);
        filterField.setMatchesLeafNodeOnly(true);
        filterField.setFromStart(_searchable.isFromStart());
        filterField.setFromEnd(false);
        ((JTree) _searchable.getComponent()).setModel(filterField.getDisplayTreeModel());
        filterField.setTree((JTree) _searchable.getComponent());
        // Removing before adding keeps one listener when the install runs again.
        _searchable.getComponent().removePropertyChangeListener("model", this);
        _searchable.getComponent().addPropertyChangeListener("model", this);
    }

    @Override
    public void uninstallFilterableModel() {
        _searchable.getComponent().removePropertyChangeListener("model", this);
        if (filterField != null) {
            _searchable.removeSearchableListener(this);
            ((JTree) _searchable.getComponent()).setModel(filterField.getDisplayTreeModel().getActualModel());
            filterField = null;
        }
    }

    @Override
    protected void applyFilter(String searchingText) {
        // we need expand all
        TreeUtils.expandAll(((JTree) _searchable.getComponent()));
        filterField.setSearchingText(searchingText);
    }

    @Override
    protected int getActualIndexAt(int visualIndex) {
        // Rows are used as they are, so visual and actual indexes are the same.
        return visualIndex;
    }

    @Override
    protected int getVisualIndexAt(int actualIndex) {
        return actualIndex;
    }
}
