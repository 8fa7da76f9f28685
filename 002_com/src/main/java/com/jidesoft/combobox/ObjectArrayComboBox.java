/*
 * Combo box whose value is an array of items picked from a list model, typed by an array data type
 * such as Object[] or String[]. Values are normalized by toTypedArray, which wraps a single item
 * or copies an array into the data type's component type. The popup list is set up through
 * configureList, which attaches an ArraySelectionListener that writes list selections back through
 * setSelectedValue. getSelectedObjects and getSelectedIndex read the stored value element by
 * element.
 */
package com.jidesoft.combobox;

import java.awt.Font;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.UIResource;

public class ObjectArrayComboBox extends EditorComboBox {
    private boolean selectable = true;

    protected int maximumRowCount = 8;
    /**
     * Applied in configureList to each popup list's selection model, so any set of rows can be
     * picked.
     */
    protected int selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;

    public ObjectArrayComboBox() {
        this(new Object[0]);
    }

    public ObjectArrayComboBox(Object[] elements) {
        this(elements, Object[].class);
    }

    public ObjectArrayComboBox(Vector elements) {
        this(elements, Object[].class);
    }

    public ObjectArrayComboBox(ComboBoxModel dataModel) {
        this(dataModel, Object[].class);
    }

    public ObjectArrayComboBox(Object[] elements, Class dataType) {
        super(0);
        setType(dataType);

        // DefaultComboBoxModel selects its first element when it is given items, so the selection
        // is cleared to start with no value.
        DefaultComboBoxModel defaultDataModel = new DefaultComboBoxModel(elements);
        defaultDataModel.setSelectedItem(null);
        setModel(defaultDataModel);
        setupComponent(true);
    }

    public ObjectArrayComboBox(Vector elements, Class dataType) {
        super(0);
        setType(dataType);
        DefaultComboBoxModel defaultDataModel = new DefaultComboBoxModel(elements);
        defaultDataModel.setSelectedItem(null);
        setModel(defaultDataModel);
        setupComponent(true);
    }

    public ObjectArrayComboBox(ComboBoxModel dataModel, Class dataType) {
        super(0);
        setType(dataType);
        setModel(dataModel);
        setupComponent(true);
    }

    @Override
    public ComboPopupPanel createEditor() {
        // List items use the component type, e.g. String for a String[] data type.
        ListPopup listPopup = createListPopup(dataModel, getType().getComponentType(), com.jidesoft.b.j.b(getValueOption()));
        listPopup.setCellRenderer(getRenderer());
        listPopup.setResizable(true);
        listPopup.setResizeGripSize(16);
        listPopup.setRowCount(getMaximumRowCount());
        return listPopup;
    }

    protected ListPopup createListPopup(ComboBoxModel dataModel, Class componentType, com.jidesoft.b.j valueColumnOption) {
        ListPopup listPopup = new ObjectArrayListPopup(this, dataModel, componentType, valueColumnOption, getValueColumnGetter(), getDisplayColumnGetter());
        return listPopup;
    }

    @Override
    public void setMaximumRowCount(int maximumRowCount) {
        int old = this.maximumRowCount;
        this.maximumRowCount = maximumRowCount;
        firePropertyChange("maximumRowCount", old, this.maximumRowCount);
    }

    @Override
    public int getMaximumRowCount() {
        return maximumRowCount;
    }

    @Override
    public void setSelectedIndex(int index) {
        int sz = dataModel.getSize();
        // -1 clears the value; any other index outside 0 to size minus 1 throws.
        if (index == -1) {
            super.setSelectedItem(null);
            return;
        }
        else if (index < -1 || index >= sz) {
            throw new IllegalArgumentException("setSelectedIndex: " + index + " out of bounds");
        }
        // A valid index stores a one-element array, e.g. index 2 of a String[] combo gives
        // {element 2}.
        Object array = Array.newInstance(getType().getComponentType(), 1);
        Array.set(array, 0, dataModel.getElementAt(index));
        super.setSelectedItem(array);
    }

    @Override
    public int getSelectedIndex() {
        // Returns the first model index whose element equals any selected item, scanning the model
        // in order; e.g. model [a, b, c] with selection {c, a} gives 0. Null model elements never
        // match.
        Object[] os = getSelectedObjects();
        if (os == null) {
            return -1;
        }
        int length = os.length;
        if (length == 0) {
            return -1;
        }
        int i = 0;
        for (int n = dataModel.getSize(); i < n; i++) {
            Object obj = dataModel.getElementAt(i);
            for (int j = 0; j < length; j++) {
                Object oFromList = obj;
                if (oFromList != null && oFromList.equals(os[j])) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void setSelectedValue(Object anObject, boolean shouldScroll) {
        super.setSelectedValue(toTypedArray(anObject), shouldScroll);
    }

    /**
     * Null or an unset type passes through. An array whose component type fits the data type's is
     * returned as is, another array is copied element by element, and any other object becomes a
     * one-element array.
     */
    public Object toTypedArray(Object anObject) {
        if (anObject == null || getType() == null) {
            return anObject;
        }
        else if (anObject.getClass().isArray()) {
            Class typeComponentType = getType().getComponentType();
            if (typeComponentType.isAssignableFrom(anObject.getClass().getComponentType()))
                return anObject;
            int length = Array.getLength(anObject);
            Object newArray = Array.newInstance(typeComponentType, length);
            for (int i = 0; i < length; i++) {
                Object data = Array.get(anObject, i);
                // An element the new array cannot hold throws here and is skipped, leaving that
                // slot at its default, null for object arrays; e.g. Object[]{"a", 1} converted for
                // String[] gives {"a", null}.
                try {
                    Array.set(newArray, i, data);
                }
                catch (Exception e) {
                    // ignore
                }
            }
            return newArray;
        }
        else {
            Object newArray = Array.newInstance(getType().getComponentType(), 1);
            Array.set(newArray, 0, anObject);
            return newArray;
        }
    }

    @Override
    public Object getSelectedItem() {
        return toTypedArray(super.getSelectedItem());
    }

    @Override
    public Object[] getSelectedObjects() {
        // Reads the raw stored value, not the converted getSelectedItem; no value yields an empty
        // array, never null.
        Object selectedItem = super.getSelectedItem();
        if (selectedItem == null) {
            return new Object[0];
        }
        try {
            int length = Array.getLength(selectedItem);
            Object[] result = new Object[length];
            for (int i = 0; i < length; i++) {
                result[i] = Array.get(selectedItem, i);
            }
            return result;
        }
        catch (IllegalArgumentException e) {
            return new Object[]{selectedItem};
        }
    }

    @Override
    protected JComponent getRendererComponent(ComboPopupPanel popup) {
        if (popup instanceof ListPopup) {
            return ((ListPopup) popup).getListComponent();
        }
        else {
            return super.getRendererComponent(popup);
        }
    }

    @Override
    protected boolean isSelectableItem(Object item) {
        // Null counts as selectable. An array is selectable only if each element passes the
        // superclass check, so an empty array is selectable.
        if (item == null) {
            return true;
        }
        else if (item.getClass().isArray()) {
            for (int i = 0, size = Array.getLength(item); i < size; i++) {
                if (!super.isSelectableItem(Array.get(item, i))) {
                    return false;
                }
            }
            return true;
        }
        else {
            return super.isSelectableItem(item);
        }
    }

    protected void configureList(JList list) {
        Font font = getFont();
        // A UIResource font comes from the look and feel and is not copied; only a font set on the
        // combo itself replaces the list's font.
        if (font != null && !(font instanceof UIResource)) {
            list.setFont(font);
        }
        list.getSelectionModel().setSelectionMode(getSelectionMode());
        // Each call adds a new listener, so configuring the same list twice makes every change
        // handled twice.
        list.getSelectionModel().addListSelectionListener(new ArraySelectionListener(this, list));
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
