/*
 * Combo box whose value is an array of items: the item class is an array type, and its component
 * type is the element class given to the popup list. selectItem and getSelectedItem pass values
 * through toArrayValue, so a single item becomes a one-element array, while getSelectedObjects
 * returns the raw stored value as an Object array. The popup is a resizable MultiSelectListPopup,
 * and configureList applies the font and selectionMode to its list and attaches a
 * MultiSelectionListener.
 */
package com.jidesoft.combobox;

import java.awt.Font;
import java.lang.reflect.Array;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.plaf.UIResource;

import com.jidesoft.support.ItemFilter;

/**
 * MultiSelectListComboBox is a combo box that lists the items in a list in its popup panel. It allows multiple items to
 * be selected.
 * <br>In order to get all selected items, you need to use {@link #getSelectedObjects()} and cast the return type (an Object array) to the type
 * of your items.
 */
public class MultiSelectListComboBox extends AbstractEditorComboBox {

    /**
     * Only read and written by isMultiSelect and setMultiSelect here.
     */
    private boolean multiSelect = true;
    protected int visibleRowCount = 8;
    /**
     * Applied to the popup list in configureList and pushed to an existing list by
     * setSelectionMode2.
     */
    protected int selectionMode = DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION;

    /**
     * Constructs a <code>MultiSelectListComboBox</code> with an empty list.
     */
    public MultiSelectListComboBox() {
        this(new Object[0]);
    }

    /**
     * Constructs a <code>MultiSelectListComboBox</code> that contains the specified items as its
     * list items.
     *
     * @param listData An array of items included in the combo box
     */
    public MultiSelectListComboBox(Object[] listData) {
        // Object[].class is the default because the item class must be an array type: its
        // component type is used to build value arrays and the popup.
        this(listData, Object[].class);
    }

    /**
     * Constructs a <code>MultiSelectListComboBox</code> that contains the specified items as its
     * list items.
     *
     * @param listData An array of items included in the combo box
     */
    public MultiSelectListComboBox(Object[] listData, Class itemClass) {
        super(0);
        setItemClass(itemClass);
        DefaultComboBoxModel oldModel = new DefaultComboBoxModel(listData);
        // DefaultComboBoxModel selects the first element of a non-empty array, so the selection is
        // cleared to start empty.
        oldModel.setSelectedItem(null);
        setModel((ComboBoxModel) oldModel);
    }

    @Override
    public AbstractComboEditor createPopupUI() {
        if (usesSimplePopup())
            return new ChoiceEditorModel(this, getItemClass());
        else
            return new ListEditorModel(this, getItemClass());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ComboPopupPanel createPopupPanel() {
        ItemFilter itemFilter = ItemFilter.adapt(getItemFilter());
        // The element type, e.g. String for String[].class, not the array class, goes to the
        // popup.
        ListPopup list = createListPopup(model, getItemClass().getComponentType(), itemFilter);
        list.setFocusComponent(getPopupProperties());
        list.setResizable(true);
        list.setResizableCorner(16);
        list.setVisibleRowCount(getVisibleRowCount());
        return list;
    }

    protected ListPopup createListPopup(ComboBoxModel dataModel, Class itemClass, ItemFilter itemFilter) {
        ListPopup list = new MultiSelectListPopup(this, dataModel, itemClass, itemFilter, getPopupRenderer(), getPopupEditor());
        return list;
    }

    public int getVisibleRowCount() {
        return visibleRowCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectItem(Object newValue, boolean notifyModel) {
        // Normalized by toArrayValue first, so a single item is stored as an array when the item
        // class is set.
        super.selectItem(toArrayValue(newValue), notifyModel);
    }

    /**
     * Converts the value to an array.
     */
    public Object toArrayValue(Object item) {
        // With the shared invalidState flag set, the value is passed through unconverted.
        if (ComboPopupPanel.invalidState)
             return item;
        // With item class String[]: "a" becomes {"a"}; a String[] is returned as is; an Object[]
        // {"a", 1} is copied into a new String[2], where the failing store of 1 is swallowed and
        // leaves null. A null item, or a null item class, returns the item unchanged.
        if ((item != null) && (getItemClass() != null)) {
            if (item.getClass().isArray()) {
                Class dataClass = getItemClass().getComponentType();
                if (dataClass.isAssignableFrom(item.getClass().getComponentType())) {
                    return item;
                }
                else {
                    int len = Array.getLength(item);
                    Object data = Array.newInstance(dataClass, len);
                    for (int i = 0; i < len; i++) {
                        Object value = Array.get(item, i);
                        try {
                            Array.set(data, i, value);
                        }
                        catch (Exception e1) {
                        }
                    }
                    return data;
                }
            }
            else {
                Object data = Array.newInstance(getItemClass().getComponentType(), 1);
                Array.set(data, 0, item);
                return data;
            }
        }
        return item;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getSelectedItem() {
        return toArrayValue(super.getSelectedItem());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getSelectedObjects() {
        // Reads the unconverted stored value: null gives an empty array, an array is copied
        // element by element, and a non-array makes Array.getLength throw, which is caught to
        // return a one-element array.
        Object item = super.getSelectedItem();
        if (item == null) {
            return new Object[0];
        }
        else {
            try {
                int len = Array.getLength(item);
                Object[] data = new Object[len];
                for (int i = 0; i < len; i++) {
                    data[i] = Array.get(item, i);
                    // Setting invalidState stops the copy, leaving the remaining slots null.
                    if (ComboPopupPanel.invalidState)
                        break;
                }
                return data;
            }
            catch (IllegalArgumentException e) {
                return new Object[]{item};
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JComponent getEditorComponent() {
        if (getPopupPanel() == null || !(getPopupPanel() instanceof ListPopup))
            return null;
        return ((ListPopup) getPopupPanel()).getList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean acceptsValue(Object value) {
        // null and an empty array are accepted; an array passes only if every element passes the
        // inherited check.
        if (value == null) {
            return true;
        }
        else if (value.getClass().isArray()) {
            int len = Array.getLength(value);
            for (int i = 0; i < len; i++) {
                if (!super.acceptsValue(Array.get(value, i)))
                    return false;
                if (ComboPopupPanel.invalidState)
                    break;
            }
            return true;
        }
        else {
            return super.acceptsValue(value);
        }
    }

    /**
     * Configure the list.
     *
     * @param list the list
     */
    public void configureList(JList list) {
        // Returns without setting font, mode or listener when invalidState is set.
        if (ComboPopupPanel.invalidState)
             return;

        Font font = getFont();
        if (font != null && !(font instanceof UIResource)) {
            list.setFont(font);
        }

        list.getSelectionModel().setSelectionMode(getSelectionMode());
        // Each call adds one more MultiSelectionListener to the list's selection model.
        list.getSelectionModel().addListSelectionListener(new MultiSelectionListener(this, list));
    }

    public void setSelectionMode2(int selectionMode) {
        // An unchanged mode returns early, firing no property change.
        if (this.selectionMode == selectionMode)
            return;

        int oldSelectionMode = this.selectionMode;
        this.selectionMode = selectionMode;
        // Only a popup panel that is a ListPopup and already has a list is updated here;
        // configureList applies the stored mode to the lists it configures.
        if (popupPanel instanceof ListPopup) {
            if (((ListPopup) popupPanel).getList() != null) {
                ((ListPopup) popupPanel).getList().setSelectionMode(selectionMode);
            }
        }
        firePropertyChange("selectionMode", oldSelectionMode, this.selectionMode);
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * Stores the flag only, firing no property change and leaving the popup untouched.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

}
