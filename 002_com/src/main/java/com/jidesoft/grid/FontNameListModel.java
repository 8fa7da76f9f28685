/*
 * Combo box model over the local font family names, which are fetched on the first size or element
 * request and then kept.
 */
package com.jidesoft.grid;

import java.awt.GraphicsEnvironment;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class FontNameListModel extends AbstractListModel implements ComboBoxModel {
    private String[] fontFamilyNames = null;

    protected FontNameListModel() {
    }

    /**
     * If the lookup throws, the names stay null and the next call tries again.
     */
    private void loadFontFamilyNames() {
        try {
            if (fontFamilyNames != null) return;

            fontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        }
        catch (Exception e) {
        }
    }

    private Object selectedItem;

    public void setSelectedItem(Object anItem) {
        selectedItem = anItem;
        // The index range -1 to -1 marks a change of selection rather than of the list contents.
        fireContentsChanged(this, -1, -1);
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public int getSize() {
        loadFontFamilyNames();
        return fontFamilyNames.length;
    }

    public Object getElementAt(int index) {
        loadFontFamilyNames();
        return fontFamilyNames[index];
    }
}
