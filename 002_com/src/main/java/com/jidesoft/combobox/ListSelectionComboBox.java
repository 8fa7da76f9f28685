package com.jidesoft.combobox;

import java.lang.reflect.Array;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.jidesoft.support.ItemFilter;
import com.jidesoft.swing.SelectionList;

/**
 * A list popup whose selected values are kept in a {@link SelectionList}.
 * <br>Use {@link #getSelectedValues()} to get the selected values as an Object array.
 */
public class ListSelectionComboBox extends ListPopup {

    /**
     * Constructs a <code>ListSelectionComboBox</code> with an empty list.
     */
    public ListSelectionComboBox() {
        super();
    }

    public ListSelectionComboBox(Action ok, Action cancel) {
        super(ok, cancel);
    }

    /**
     * Constructs a <code>ListSelectionComboBox</code> that contains the
     * specified items as its list items.
     *
     * @param listData  An array of items included in the combo box
     * @param itemClass the class of the items
     */
    public ListSelectionComboBox(Object[] listData, Class itemClass) {
        super(listData, itemClass);
    }

    public ListSelectionComboBox(Object[] listData, Class itemClass, Action ok, Action cancel) {
        super(listData, itemClass, ok, cancel);
    }

    public ListSelectionComboBox(ComboBoxModel model, Class itemClass) {
        super(model, itemClass);
    }

    public ListSelectionComboBox(ComboBoxModel model, Class itemClass, Action ok, Action cancel) {
        super(model, itemClass, ok, cancel);
    }

    public ListSelectionComboBox(ComboBoxModel model, Class itemClass, ItemFilter itemFilter) {
        super(model, itemClass, itemFilter);
    }

    public ListSelectionComboBox(ComboBoxModel model, Class itemClass, ItemFilter itemFilter, Action ok, Action cancel) {
        super(model, itemClass, itemFilter, ok, cancel);
    }

    /**
     * Configures the scroll pane in the popup.
     *
     * @param scrollPane the scroll pane to be configured
     */
    @Override
    protected void configureScrollPane(JScrollPane scrollPane) {
        // Neither the scroll pane nor its vertical bar takes focus, so focus stays with the list.
        scrollPane.setFocusable(false);
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Create the list.
     *
     * @param dataModel the model holding the items
     */
    @Override
    protected JList createList(ComboBoxModel dataModel) {
        // The list is built from the Vector returned by toVector rather than from the model
        // itself.
        Vector items = toVector(dataModel);
        ComboPopupList list = new ComboPopupList(this, items);
        return list;
    }

    /**
     * Configure the list.
     *
     * @param list the list
     */
    @Override
    protected void configureList(JList list) {
        super.configureList(list);

        // Only one row can be selected at a time; toggling is turned off only when the list is a
        // SelectionList.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (list instanceof SelectionList)
            ((SelectionList) list).setToggleSelection(false);
    }

    /**
     * Gets the currently selected values.
     *
     * @return The selected values
     */
    @Override
    protected Object[] getSelectedValues() {
        // The list must be a SelectionList, or this cast throws ClassCastException.
        SelectionList list = (SelectionList) this.list;
        return list.getSelectedValueArray();
    }

    /**
     * Sets the currently selected values.
     *
     * @param o a single value or an array of values
     */
    @Override
    protected void setSelectedValues(Object o) {
        SelectionList list = (SelectionList) this.list;
        // Adjusting stays on while the selection is cleared and rebuilt, so listeners can treat
        // the changes as one update.
        list.getValueSelectionModel().setValueIsAdjusting(true);
        list.clearValueSelection();
        // null only clears the selection; an array adds each element in turn; any other value is
        // added on its own.
        if (o != null) {
            if (o.getClass().isArray()) {
                int len = Array.getLength(o);
                for (int i = 0; i < len; i++) {
                    list.addSelectedValue(Array.get(o, i), false);
                    if (ComboPopupPanel.invalidState)
                        break;
                }
            }
            else {
                list.addSelectedValue(o, true);
            }
        }
        list.getValueSelectionModel().setValueIsAdjusting(false);
    }

    /**
     * Always returns true for this popup.
     *
     * @return true
     */
    @Override
    protected boolean isMultiSelect() {
        return true;
    }

}
