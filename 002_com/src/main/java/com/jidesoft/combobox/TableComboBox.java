package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.MutableComboBoxModel;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableModel;

/**
 * A combo box whose popup shows a JTable. The items are the values of one column of tableModel,
 * read live through TableComboBoxModel rather than copied.
 */
public class TableComboBox extends EditorComboBox {

    /**
     * @see #setMaximumRowCount(int)
     * @see #getMaximumRowCount()
     */
    protected int maximumRowCount = 8;

    /**
     * The model used to display the table.
     */
    TableModel tableModel;
    /**
     * Which column from the model to use for the value column
     */
    private int valueColumn = 0;
    private boolean cycleEnabled = true;

    public TableComboBox() {
        // The default constructor has no table model and String values.
        this(null, String.class);
    }


    public TableComboBox(TableModel tableModel, Class aClass) {
        this(tableModel, aClass, 0);
    }

    /**
     * Constructor of class TableComboBox.
     *
     * @param tableModel the model to use with the table
     * @param aClass     the class types for the value
     * @param type       the value passed on to the super class constructor
     */
    public TableComboBox(TableModel tableModel, Class aClass, int type) {
        super(type);
        setValueClass(aClass);
        this.tableModel = tableModel;
        // The combo model reads rows straight from tableModel, so tableModel has to be assigned
        // before this model is installed.
        ComboBoxModel dataModel = new TableComboBoxModel(this);
        setModel(dataModel);
    }

    @Override
    public ComboPopupPanel createPopup() {
        // Every call builds a new popup from the current table model, value class, row limit and
        // value column, so changes to these show up in the next popup created.
        TableComboBoxPopupPanel tablePopup = createTablePopup(tableModel, getValueClass());
        tablePopup.setMouseRollover(true);
        tablePopup.setRowHeight(16);
        tablePopup.setMaximumRowCount(getMaximumRowCount());
        tablePopup.setValueColumnIndex(getValueColumn());
        return tablePopup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getPopupKeyStrokes() {
        List keyStrokes = super.getPopupKeyStrokes();
        // Left and right arrows are dropped from the list the superclass returns. The list is
        // changed in place, so it has to support remove.
        keyStrokes.remove(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
        keyStrokes.remove(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
        return keyStrokes;
    }

    /**
     * Implement this method to create a JTable instead of creating the default JTable. You can override a TableModel
     * and some other properties for the JTable.
     *
     * @param tableModel the table model
     * @return the JTable
     */
    protected JTable createTable(TableModel tableModel) {
        // Returning null makes TableComboPopup fall back to its default table. Override this to
        // supply a custom one.
        return null;
    }

    protected void applyFont(JTable table) {
        Font font = getFont();
        if (font == null)
            return;
        // A font installed by the look and feel is a UIResource and is not copied. Only a font set
        // explicitly on the combo reaches the table.
        if (font instanceof UIResource)
            return;
        table.setFont(font);
    }

    /**
     * Creates a TableComboBoxPopupPanel. The default one is an instance of TableComboPopup.
     *
     * @param tableModel the table model
     * @param aClass     the class type for the value
     * @return the popup panel
     */
    protected TableComboBoxPopupPanel createTablePopup(TableModel tableModel, Class aClass) {
        return new TableComboPopup(this, tableModel, aClass);
    }

    @Override
    public void setMaximumRowCount(int count) {
        int old = maximumRowCount;
        // Fires only on a real change. For example, going from 8 to 10 fires "maximumRowCount"
        // with old 8 and new 10.
        if (old != count) {
            maximumRowCount = count;
            firePropertyChange("maximumRowCount", old, maximumRowCount);
        }
    }

    @Override
    public int getMaximumRowCount() {
        return maximumRowCount;
    }

    /**
     * Sets the selected index. In TableComboBox, the selected index only depends on the value. This is very different
     * from ComboBox.
     *
     * @param index selected index
     */
    @Override
    public void setSelectedIndex(int index) {
        int size = dataModel.getSize();
        // -1 clears the selection. Any other index outside 0..size-1 throws.
        if (index == -1) {
            setSelectedItem(null);
        }
        else if (index < -1 || index >= size) {
            throw new IllegalArgumentException("setSelectedIndex: " + index + " out of bounds");
        }
        else {
            // Selection is stored by value, so with duplicate values getSelectedIndex may report
            // an earlier row than the one passed in.
            setSelectedItem(dataModel.getElementAt(index));
        }
    }

    /**
     * Gets the selected index. In TableComboBox, the selected index only depends on the value. This is very different
     * from ComboBox.
     *
     * @return selected index
     */
    @Override
    public int getSelectedIndex() {
        Object selectedValue = dataModel.getSelectedItem();
        int size = dataModel.getSize();
        Object object;

        // Linear scan where the first row whose value equals the selected item wins. Returns -1
        // when no row matches, including on an empty table.
        for (int i = 0; i < size; i++) {
            object = dataModel.getElementAt(i);
            if (com.jidesoft.swing.CellValues.isEqual(object, selectedValue)) {
                return i;
            }
        }

        return -1;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void addItem(Object anObject) {
        // Every item mutator throws a RuntimeException unless the data model is a
        // MutableComboBoxModel.
        checkMutableModel();
        ((MutableComboBoxModel) dataModel).addElement(anObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void insertItemAt(Object anObject, int index) {
        checkMutableModel();
        ((MutableComboBoxModel) dataModel).insertElementAt(anObject, index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeItem(Object anObject) {
        checkMutableModel();
        ((MutableComboBoxModel) dataModel).removeElement(anObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeItemAt(int anIndex) {
        checkMutableModel();
        ((MutableComboBoxModel) dataModel).removeElementAt(anIndex);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void removeAllItems() {
        checkMutableModel();
        MutableComboBoxModel model = (MutableComboBoxModel) dataModel;
        int size = model.getSize();

        // A DefaultComboBoxModel clears in one call. Other models remove the head element once per
        // original row.
        if (model instanceof DefaultComboBoxModel) {
            ((DefaultComboBoxModel) model).removeAllElements();
        }
        else {
            for (int i = 0; i < size; ++i) {
                Object element = model.getElementAt(0);
                model.removeElement(element);
            }
        }

        // The reminder and the editor are reset so no earlier value stays visible after the items
        // are gone.
        selectedItemReminder = null;
        getEditor().setItem(null);
    }

    void checkMutableModel() {
        if (!(dataModel instanceof MutableComboBoxModel)) {
            throw new RuntimeException("Cannot use this method with a non-Mutable data model.");
        }
    }

    public int getValueColumn() {
        return valueColumn;
    }


    /**
     * We have to override this method because TableComb used JTable and the JTable itself is a component.
     * So we have to return the JTable not the JScrollPane.
     *
     * @return The component used by combo box popup.
     */
    @Override
    protected JComponent createPopupComponent(ComboPopupPanel popupPanel) {
        // Other popup panels get the superclass behaviour.
        if (popupPanel instanceof TableComboBoxPopupPanel) {
            return ((TableComboBoxPopupPanel) popupPanel).getTable();
        }
        else {
            return super.createPopupComponent(popupPanel);
        }
    }

    public boolean isCycleEnabled() {
        return cycleEnabled;
    }

    /**
     * Steps the selection one row for VK_DOWN or VK_UP, wrapping at both ends. Any other direction
     * does nothing, and an empty model returns at once.
     */
    public void moveSelection(Component e, int direction) {
        if (ComboBoxModel.class.cast(dataModel).getSize() == 0)
            return;
        Object property = getClientProperty("AbstractComboBox.isTableCellEditor");
        // Only the presence of the client property matters here. When it is set, the value goes
        // through setSelectedValue(..., false) instead of setSelectedItem.
        boolean isTableCellEditor = property != null;
        Object currentItem = getSelectedItem();
        if (direction == KeyEvent.VK_DOWN) {
            if (currentItem == null) {
                if (isTableCellEditor) {
                    setSelectedValue(dataModel.getElementAt(0), false);
                }
                else {
                    setSelectedItem(dataModel.getElementAt(0)); // first run, set the value to the first element
                }
            }
            // The first row equal to the item read before any change decides the move. For
            // example, with 3 rows and row 2 current, DOWN selects row 0.
            for (int i = 0; i < dataModel.getSize(); i++) {
                Object item = dataModel.getElementAt(i);
                if (com.jidesoft.swing.CellValues.isEqual(item, currentItem)) {
                    if (i < dataModel.getSize() - 1) {
                        if (isTableCellEditor) {
                            setSelectedValue(dataModel.getElementAt(i + 1), false);
                        }
                        else {
                            setSelectedItem(dataModel.getElementAt(i + 1));
                        }
                    }
                    else {
                        if (isTableCellEditor) {
                            setSelectedValue(dataModel.getElementAt(0), false);
                        }
                        else {
                            setSelectedItem(dataModel.getElementAt(0)); // when reach upper bound, start from the first element
                        }
                    }
                    break;
                }
            }
        }
        else if (direction == KeyEvent.VK_UP) {
            if (currentItem == null) {
                if (isTableCellEditor) {
                    setSelectedValue(dataModel.getElementAt(dataModel.getSize() - 1), false);
                }
                else {
                    setSelectedItem(dataModel.getElementAt(dataModel.getSize() - 1));
                    // first run, set the value to the last element
                }
            }
            for (int i = 0; i < dataModel.getSize(); i++) {
                Object item = dataModel.getElementAt(i);
                if (com.jidesoft.swing.CellValues.isEqual(item, currentItem)) {
                    // UP from row 0 wraps to the last row. With 3 rows, that is row 2.
                    if (i > 0) {
                        if (isTableCellEditor) {
                            setSelectedValue(dataModel.getElementAt(i - 1), false);
                        }
                        else {
                            setSelectedItem(dataModel.getElementAt(i - 1));
                        }
                    }
                    else {
                        if (isTableCellEditor) {
                            setSelectedValue(dataModel.getElementAt(dataModel.getSize() - 1), false);
                        }
                        else {
                            setSelectedItem(dataModel.getElementAt(dataModel.getSize() - 1));
                            // when reach lower bound, start from the last element
                        }
                    }
                    break;
                }
            }
        }
    }
}
