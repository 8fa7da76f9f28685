/*
 * Controls a DualListPanel: one object serves as the Action behind the move commands and listens
 * to list data, selection, mouse and property changes. Data changes shift the model's stored
 * selected indices to follow inserted or removed rows, then refresh both lists. Action commands
 * dispatch to the panel's move methods by name, selection changes and mouse presses refresh lists
 * and button states, and property changes react to a new selection mode, model or orientation.
 */
package com.jidesoft.list;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TransferListController extends AbstractAction implements MouseListener, PropertyChangeListener, ListDataListener, ListSelectionListener {
    final DualListPanel panel;

    TransferListController(DualListPanel panel) {
        this.panel = panel;
    }

    /**
     * Shifts each stored index at or after the insertion point by the number of inserted rows,
     * then rebuilds and reselects them. Example: indices {2, 5} with rows 3..4 inserted gives
     * count 2 and {2, 7}; an index of 3 would become 5.
     */
    public void intervalAdded(ListDataEvent e) {
        int[] originalIndices = panel.getSelectableListModel().getIndices();
        int count = e.getIndex1() - e.getIndex0() + 1;
        for (int i = 0; i < originalIndices.length; i++) {
            if (originalIndices[i] >= e.getIndex0()) {
                originalIndices[i] += count;
            }
        }
        // Reselection runs between setAdjusting(true) and setAdjusting(false) so the rebuild and
        // every reselect form one batch.
        panel.getSelectableListModel().setAdjusting(true);
        panel.getSelectableListModel().rebuildIndices();
        for (int newIndice : originalIndices) {
            panel.getSelectableListModel().selectInterval(newIndice, newIndice);
        }
        panel.getSelectableListModel().setAdjusting(false);
        refreshAll();
    }

    public void intervalRemoved(ListDataEvent e) {
        // Runs only when the model also implements IndexArrayProvider; otherwise stored indices
        // are not remapped and only the refresh happens.
        if (panel.getSelectableListModel() instanceof IndexArrayProvider) {
            int[] oldIndices = ((IndexArrayProvider) panel.getSelectableListModel()).getIndices2();
            int count = e.getIndex1() - e.getIndex0() + 1;
            // Indices after the removed range move down by its length, and those inside it become
            // -1 and are skipped when reselecting. Example: removing 3..4 from {2, 3, 6} gives
            // count 2 and {2, -1, 4}.
            for (int i = 0; i < oldIndices.length; i++) {
                if (oldIndices[i] > e.getIndex1()) {
                    oldIndices[i] -= count;
                } else if (oldIndices[i] >= e.getIndex0()) {
                    oldIndices[i] = -1;
                }
            }
            panel.getSelectableListModel().setAdjusting(true);
            panel.getSelectableListModel().rebuildIndices();
            for (int oldIndice : oldIndices) {
                if (oldIndice >= 0) {
                    panel.getSelectableListModel().selectInterval(oldIndice, oldIndice);
                }
            }
            panel.getSelectableListModel().setAdjusting(false);
        }
        refreshAll();
    }

    public void contentsChanged(ListDataEvent e) {
        refreshAll();
    }

    /**
     * Calls updateLeftList, refreshLists and then updateRightList; mode and model changes use the
     * same first two steps in the same order.
     */
    private void refreshAll() {
        panel.updateLeftList();
        panel.refreshLists();
        panel.updateRightList();
    }

    /**
     * Moves items according to the action command: "moveLeft", "moveRight", "moveAllLeft", "moveAllRight", "moveUp",
     * "moveDown", "moveToTop" or "moveToBottom".
     *
     * @param e the ActionEvent
     */
    public synchronized void actionPerformed(ActionEvent e) {
        // Commands other than the eight listed do nothing; because the method is synchronized,
        // calls on this controller run one at a time.
        String action = e.getActionCommand();
        if ("moveLeft".equals(action)) {
            panel.moveLeft();
        } else if ("moveRight".equals(action)) {
            panel.moveRight();
        } else if ("moveAllLeft".equals(action)) {
            panel.moveAllLeft();
        } else if ("moveAllRight".equals(action)) {
            panel.moveAllRight();
        } else if ("moveUp".equals(action)) {
            panel.moveUp();
        } else if ("moveDown".equals(action)) {
            panel.moveDown();
        } else if ("moveToTop".equals(action)) {
            panel.moveToTop();
        } else if ("moveToBottom".equals(action)) {
            panel.moveToBottom();
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Skips events while a selection is still adjusting and acts only on the final one.
        if (e.getValueIsAdjusting()) {
            return;
        }
        Object source = e.getSource();
        // Only changes from the selectable model or the right list refresh the lists, and in
        // selection mode 2 the left list is left as is; buttons are updated for any source.
        if (source == panel.selectableModel || source == panel.rightList) {
            panel.updateRightList();
            if (panel.selectableModel.getSelectionMode() != 2) {
                panel.updateLeftList();
            }
        }
        panel.updateButtons();
    }

    public void mousePressed(MouseEvent e) {
        // Presses of other mouse buttons only refresh the button states.
        if (!SwingUtilities.isLeftMouseButton(e)) {
            panel.updateButtons();
            return;
        }
        // A double-click on a list that has a selection moves its items to the other side; with
        // nothing selected, only the buttons are updated.
        if (e.getClickCount() == 2) {
            Object source = e.getSource();
            if (source == panel.leftList && panel.leftList.getSelectedIndex() != -1) {
                panel.performAction("moveRight");
            }
            else if (source == panel.rightList && panel.rightList.getSelectedIndex() != -1) {
                panel.performAction("moveLeft");
            }
        }
        panel.updateButtons();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void propertyChange(PropertyChangeEvent evt) {
        Object source = evt.getSource();
        String propertyName = evt.getPropertyName();
        // Each flag needs both the property name and the expected source, so same-named events
        // from other objects are ignored.
        boolean modeChanged = "selectionMode".equals(propertyName) && source == panel.selectableModel;
        boolean modelChanged = "model".equals(propertyName) && source == panel;
        boolean orientationChanged = "componentOrientation".equals(propertyName) && source == panel;

        if (modeChanged || modelChanged) {
            panel.updateLeftList();
            panel.refreshLists();
        }
        if (modeChanged) {
            // Re-fires the mode change through AbstractAction's own property-change support, so
            // listeners registered on this controller see it.
            firePropertyChange(propertyName, evt.getOldValue(), evt.getNewValue());
        }
        if (modelChanged) {
            panel.updateButtons();
            panel.updateRightList();
            panel.handleModelChanged();
        }
        if (orientationChanged) {
            panel.handleOrientationChanged();
            panel.repaint();
        }
    }
}
