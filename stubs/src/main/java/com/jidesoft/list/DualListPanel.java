// Stand-in for the dual list of 002's shrunk JIDE copy (com.jidesoft.list.DualListPanel): all items
// on the left, the chosen ones on the right, with buttons (and keys, double clicks) moving items
// across, and up or down within the chosen ones. The choice lives in a SelectableListModel2 as the
// indices of the chosen items (getIndices); the copy's TransferListController does the moving.
package com.jidesoft.list;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class DualListPanel extends JPanel {
    JList leftList;
    JList rightList;
    SelectableListModel2 selectableModel;
    private final TransferListController controller = new TransferListController(this);
    private final ChosenModel chosenModel = new ChosenModel();
    private final ListCellRenderer leftCellRenderer = new DefaultListCellRenderer();
    private final ListCellRenderer rightCellRenderer = new DefaultListCellRenderer();
    private final ListCellRenderer selectedCellRenderer = new DisabledCellRenderer(this);
    private final JButton[] buttons = new JButton[8];
    private JComponent topComponent;
    private JComponent bottomComponent;

    /** The items come from the model; a model that is no SelectableListModel2 is copied into one. */
    public DualListPanel(ListModel model) {
        super(new BorderLayout(6, 6));
        setModel(model);
        leftList = new JList(selectableModel);
        leftList.setCellRenderer(new SelectionCellRenderer(this));
        leftList.addKeyListener(new ListRightKeyAdapter(this));
        leftList.addMouseListener(controller);
        leftList.addListSelectionListener(controller);
        rightList = new NoTypeAheadList(this, chosenModel);
        rightList.setCellRenderer(new AltCellRenderer(this));
        rightList.addKeyListener(new ListNavigationKeyAdapter(this));
        rightList.addMouseListener(controller);
        rightList.addListSelectionListener(controller);
        String[] commands = {"moveRight", "moveAllRight", "moveLeft", "moveAllLeft", "moveUp", "moveDown", "moveToTop", "moveToBottom"};
        String[] texts = {">", ">>", "<", "<<", "\u2191", "\u2193", "\u21d1", "\u21d3"};
        JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 2, 2));
        for (int i = 0; i < commands.length; i++) {
            JButton b = new JButton(texts[i]);
            b.setActionCommand(commands[i]);
            b.addActionListener(controller);
            controller.addPropertyChangeListener(new ActionIconSyncListener(this, b, controller));
            buttons[i] = b;
            buttonPanel.add(b);
        }
        JPanel lists = new JPanel(new GridLayout(1, 2, 6, 6));
        lists.add(new JScrollPane(leftList));
        lists.add(new JScrollPane(rightList));
        add(lists, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.EAST);
        addPropertyChangeListener(controller);
        updateButtons();
    }

    public void setModel(ListModel model) {
        Object old = selectableModel;
        if (selectableModel != null) {
            selectableModel.removeListDataListener(controller);
            selectableModel.removeListSelectionListener(controller);
            selectableModel.removePropertyChangeListener(controller);
        }
        if (model instanceof SelectableListModel2) {
            selectableModel = (SelectableListModel2) model;
        }
        else {
            SelectableDefaultListModel copy = new SelectableDefaultListModel();
            for (int i = 0; i < model.getSize(); i++) {
                copy.addElement(model.getElementAt(i));
            }
            selectableModel = copy;
        }
        selectableModel.addListDataListener(controller);
        selectableModel.addListSelectionListener(controller);
        selectableModel.addPropertyChangeListener(controller);
        if (leftList != null) {
            leftList.setModel(selectableModel);
        }
        firePropertyChange("model", old, selectableModel);
    }

    public SelectableListModel2 getSelectableListModel() {
        return selectableModel;
    }

    /** The indices (in the model) of the chosen items. */
    public int[] getSelectedIndices() {
        return selectableModel.getIndices();
    }

    public ListCellRenderer getLeftCellRenderer() {
        return leftCellRenderer;
    }

    public ListCellRenderer getRightCellRenderer() {
        return rightCellRenderer;
    }

    public ListCellRenderer getSelectedCellRenderer() {
        return selectedCellRenderer;
    }

    public JComponent getTopComponent() {
        return topComponent;
    }

    public void setTopComponent(JComponent c) {
        if (topComponent != null) {
            remove(topComponent);
        }
        topComponent = c;
        if (c != null) {
            c.setBorder(new TopComponentBorder(this, 0, 0, 0, 0));
            add(c, BorderLayout.NORTH);
        }
        revalidate();
    }

    public JComponent getBottomComponent() {
        return bottomComponent;
    }

    public void setBottomComponent(JComponent c) {
        if (bottomComponent != null) {
            remove(bottomComponent);
        }
        bottomComponent = c;
        if (c != null) {
            c.setBorder(new BottomComponentBorder(this, 0, 0, 0, 0));
            add(c, BorderLayout.SOUTH);
        }
        revalidate();
    }

    /** Runs a move by its command name (moveLeft, moveRight, moveAllLeft, moveUp ...). */
    public void performAction(String command) {
        controller.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
    }

    public void moveRight() {
        int[] chosen = selectableModel.getIndices();
        for (int index : leftList.getSelectedIndices()) {
            if (!contains(chosen, index)) {
                selectableModel.selectInterval(index, index);
            }
        }
        leftList.clearSelection();
        updateRightList();
    }

    public void moveAllRight() {
        selectableModel.rebuildIndices();
        selectableModel.selectInterval(0, selectableModel.getSize() - 1);
        updateRightList();
    }

    /** The chosen items selected on the right go back. */
    public void moveLeft() {
        int[] positions = rightList.getSelectedIndices();
        for (int i = positions.length - 1; i >= 0; i--) {
            selectableModel.unselectInterval(positions[i], positions[i]);
        }
        rightList.clearSelection();
        updateRightList();
    }

    public void moveAllLeft() {
        selectableModel.rebuildIndices();
        updateRightList();
    }

    public void moveUp() {
        moveTo(rightList.getMinSelectionIndex() - 1);
    }

    public void moveDown() {
        moveTo(rightList.getMinSelectionIndex() + 1);
    }

    public void moveToTop() {
        moveTo(0);
    }

    public void moveToBottom() {
        int[] positions = rightList.getSelectedIndices();
        moveTo(chosenModel.getSize() - positions.length);
    }

    /** Moves the run selected on the right so that it starts at the given position. */
    private void moveTo(int start) {
        int[] positions = rightList.getSelectedIndices();
        if (positions.length == 0 || start < 0 || start + positions.length > chosenModel.getSize()) {
            return;
        }
        int[] chosen = selectableModel.getIndices();
        int[] moved = new int[chosen.length];
        boolean[] taken = new boolean[chosen.length];
        for (int p : positions) {
            taken[p] = true;
        }
        int next = 0;
        for (int i = 0; i < chosen.length; i++) {
            if (next == start) {
                next += positions.length;
            }
            if (!taken[i]) {
                moved[next++] = chosen[i];
            }
        }
        for (int i = 0; i < positions.length; i++) {
            moved[start + i] = chosen[positions[i]];
        }
        selectableModel.setAdjusting(true);
        selectableModel.rebuildIndices();
        for (int index : moved) {
            selectableModel.selectInterval(index, index);
        }
        selectableModel.setAdjusting(false);
        updateRightList();
        rightList.setSelectionInterval(start, start + positions.length - 1);
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    void updateLeftList() {
        leftList.repaint();
    }

    void updateRightList() {
        chosenModel.changed();
        rightList.repaint();
    }

    void refreshLists() {
        leftList.revalidate();
        rightList.revalidate();
        repaint();
    }

    void updateButtons() {
        boolean leftSelected = leftList != null && !leftList.isSelectionEmpty();
        boolean rightSelected = rightList != null && !rightList.isSelectionEmpty();
        boolean any = chosenModel.getSize() > 0;
        boolean[] enabled = {leftSelected, true, rightSelected, any, rightSelected, rightSelected, rightSelected, rightSelected};
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null) {
                buttons[i].setEnabled(enabled[i]);
            }
        }
    }

    void handleModelChanged() {
        updateRightList();
    }

    void handleOrientationChanged() {
        leftList.applyComponentOrientation(getComponentOrientation());
        rightList.applyComponentOrientation(getComponentOrientation());
    }

    /** The chosen items, read through the selectable model's indices. */
    private class ChosenModel extends AbstractListModel {
        private int size;

        public int getSize() {
            return selectableModel.getIndices().length;
        }

        public Object getElementAt(int index) {
            return selectableModel.getElementAt(selectableModel.getIndices()[index]);
        }

        /** Same size: the rows changed in place, and the selection on the right stays. */
        void changed() {
            int old = size;
            size = getSize();
            if (old == size) {
                if (size > 0) {
                    fireContentsChanged(this, 0, size - 1);
                }
                return;
            }
            if (old > 0) {
                fireIntervalRemoved(this, 0, old - 1);
            }
            if (size > 0) {
                fireIntervalAdded(this, 0, size - 1);
            }
        }
    }
}
