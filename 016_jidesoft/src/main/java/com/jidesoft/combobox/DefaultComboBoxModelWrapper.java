/*
 * Wraps a ComboBoxModel and shows a subset or reordering of its elements: position i of the
 * wrapper maps to element indexes[i] of the actual model. rebuildIndexes fills an identity
 * mapping, setIndexes installs any other, and getActualIndexAt and getIndexAt translate between
 * the two numberings. The selected item lives in the wrapper, not the actual model. On removal or
 * change events with real indices, ensureValidSelection moves it to the first shown element if it
 * is no longer shown.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.JideSwingUtilities;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Default implementation of ComboBoxModelWrapper. Each wrapped element is looked up in the actual model
 * through an index array.
 */
public class DefaultComboBoxModelWrapper<E> extends AbstractListModel<E> implements ComboBoxModel<E>, ComboBoxModelWrapper<E>, ListDataListener {

    protected ComboBoxModel<E> actualModel;
    /**
     * Maps a view position to an actual index. While it is null, the index translations treat the
     * two numberings as identical, but getSize reports 0.
     */
    protected int[] indexes;
    private Object selectedItem;
    private static final long serialVersionUID = 8382850360356348056L;
    /**
     * Message of the IllegalArgumentException thrown when the constructor gets a null model.
     */
    private static final String nullModelMessage;

    static {
        // decodes the obfuscated string
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 86;
                    break;
                case 4:
                    key = 51;
                    break;
                case 5:
                    key = 26;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (86 ^ key));
        }
        nullModelMessage = (new String(chars)).intern();
    }

    public DefaultComboBoxModelWrapper() {
    }

    public DefaultComboBoxModelWrapper(ComboBoxModel<E> actualModel) {
        if (actualModel == null) {
            throw new IllegalArgumentException(nullModelMessage);
        }
        setActualModel(actualModel);
    }

    @Override
    public void setActualModel(ComboBoxModel<E> actualModel) {
        this.actualModel = actualModel;
    }

    @Override
    public ComboBoxModel<E> getActualModel() {
        return actualModel;
    }

    @Override
    public int getActualIndexAt(int index) {
        if (indexes == null)
            return index;
        // Example: with indexes {4, 7, 9}, position 1 gives 7, and -1 or 3 gives -1.
        if (index < 0)
            return -1;
        if (index >= indexes.length)
            return -1;
        return indexes[index];
    }

    @Override
    public int getIndexAt(int index) {
        if (indexes == null)
            return index;
        // Linear search returning the first position that holds the actual index, so with {4, 7,
        // 9} actual index 9 gives 2 and 5 gives -1.
        for (int i = 0; i < indexes.length; i++) {
            int value = indexes[i];
            if (value == index)
                return i;
        }
        return -1;
    }

    @Override
    public E getElementAt(int index) {
        if (index < 0)
            return null;
        if (index >= indexes.length)
            return null;
        return actualModel.getElementAt(indexes[index]);
    }

    @Override
    public int getSize() {
        if (indexes != null)
            return indexes.length;
        return 0;
    }

    protected void rebuildIndexes() {
        int size = actualModel.getSize();
        // Replaces any earlier mapping; an actual model of size 3 yields {0, 1, 2}.
        indexes = new int[size];
        for (int i = 0; i < size; i++) {
            indexes[i] = i;
        }
    }

    @Override
    public int[] getIndexes() {
        return indexes;
    }

    @Override
    public void setIndexes(int[] indexes) {
        this.indexes = indexes;
    }

    @Override
    public void setSelectedItem(Object anItem) {
        // Fires only on a real change, comparing with equals and handling null on either side; the
        // -1, -1 range follows the Swing convention for a selection change.
        if (selectedItem != null && !selectedItem.equals(anItem) || selectedItem == null && anItem != null) {
            selectedItem = anItem;
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }

    void ensureValidSelection() {
        Object selected = getSelectedItem();
        // selected item is valid.
        for (int i = getSize() - 1; i >= 0; i--) {
            if (JideSwingUtilities.equals(getElementAt(i), selected)) {
                return;
            }
        }

        // No shown element equals the selection, for example after it was removed, so the first
        // shown element is selected, or null when nothing is shown.
        Object objectToSelected = getSize() > 0 ? getElementAt(0) : null;

        setSelectedItem(objectToSelected);
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        // Events with negative indices, such as selection changes fired with -1, -1, carry no
        // element range and trigger no selection check.
        if (e.getIndex0() < 0 || e.getIndex1() < 0) return;

        ensureValidSelection();
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        if (e.getIndex0() < 0 || e.getIndex1() < 0) return;

        ensureValidSelection();
    }
}
