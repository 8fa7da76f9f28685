/*
 * Combo box that picks a single item from a list model, shown in a resizable popup list built by
 * createPopupList. Navigation keys compute a target index from the current selection and the
 * maximum row count, clamping for page keys and wrapping for the arrows, then select that model
 * element. A Searchable client property of type com.jidesoft.swing.bU turns off the inherited
 * key-char selection.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.plaf.UIResource;

public class SimpleListComboBox extends EditorComboBox {
    public static Object[] booleanItems = new Object[] { Boolean.TRUE, Boolean.FALSE };
    private boolean selectable = true;
    JList list;


    public SimpleListComboBox() {
        this(new Object[0]);
    }

    public SimpleListComboBox(Object[] items) {
        this(items, Object.class);
    }

    public SimpleListComboBox(Vector items) {
        this(items, Object.class);
    }

    public SimpleListComboBox(ComboBoxModel model) {
        this(model, Object.class);
    }

    public SimpleListComboBox(Object[] items, Class itemClass) {
        super(0);
        // Unlike ObjectArrayComboBox, the model's default selection of the first item is kept.
        setModel(new DefaultComboBoxModel(items));
        setType(itemClass);
        setupComponent(true);
    }

    public SimpleListComboBox(Vector items, Class itemClass) {
        super(0);
        setModel(new DefaultComboBoxModel(items));
        setType(itemClass);
        setupComponent(true);
    }

    public SimpleListComboBox(ComboBoxModel model, Class itemClass) {
        super(0);
        setModel(model);
        setType(itemClass);
        setupComponent(true);
    }

    @Override
    public ComboPopupPanel createEditor() {
        // Passes the whole item type rather than a component type, since each value is a single
        // item.
        PopupListBase listBase = createPopupList(dataModel, getType(), getDataTypeOption(), getValueOption());
        listBase.setResizable(true);
        listBase.setResizeGripSize(16);
        listBase.setVisibleRowCount(getMaximumRowCount());
        return listBase;
    }

    protected PopupListBase createPopupList(ComboBoxModel model, Class dataType, com.jidesoft.b.G dataTypeOption, com.jidesoft.b.j valueOption) {
        PopupListBase listCreator = new PopupListCreator(this, model, dataType, dataTypeOption, valueOption, model);
        listCreator.setCellRenderer(getRenderer());
        return listCreator;
    }

    // Returns null; the popup list is created by createPopupList.
    protected JList createList(ComboBoxModel model) {
        return null;
    }

    public JList getList() {
        // Null whenever the popup is hidden, even if the list field is set.
        return isPopupVisible() ? list : null;
    }

    @Override
    public boolean selectWithKeyChar(char keyChar) {
        // With such a provider, no item is chosen by key char here and false is returned.
        Object provider = getClientProperty("Searchable");
        if (provider instanceof com.jidesoft.swing.bU) {
            return false;
        }
        else {
            return super.selectWithKeyChar(keyChar);
        }
    }

    protected void configureList(JList list) {
        Font font = getFont();
        // Without a font the list is left unchanged; a UIResource font is also left to the look
        // and feel.
        if (font == null) {
            return;
        }
        if (!(font instanceof UIResource)) {
            list.setFont(font);
        }
    }

    @Override
    public List getIgnoredKeyStrokes() {
        // Left and right arrows are removed from the inherited list of ignored keystrokes, so this
        // combo does not ignore them.
        List ignoredKeyStrokes = super.getIgnoredKeyStrokes();
        ignoredKeyStrokes.remove(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
        ignoredKeyStrokes.remove(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
        return ignoredKeyStrokes;
    }

    @Override
    protected JComponent getRendererComponent(ComboPopupPanel popup) {
        if (popup instanceof PopupListBase) {
            return ((PopupListBase) popup).getListComponent();
        }
        else {
            return super.getRendererComponent(popup);
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Selects the item that the navigation key code leads to, instead of looking up an item by a key char.
     */
    public void processNavigationKey(Component src, int keyCode) {
        // Disabled combos and empty models ignore navigation keys; the empty check also keeps End
        // and the arrows from computing an index below zero.
        if (!isEnabled()) {
            return;
        }
        if (dataModel.getSize() == 0) {
            return;
        }
        // Inside a table cell editor, the value is set through setSelectedValue without scrolling;
        // otherwise setSelectedItem is used.
        boolean forTableCellCellEditor = getClientProperty("AbstractComboBox.isTableCellEditor") != null;

        int index = getIndexForKey(keyCode);
        if (!forTableCellCellEditor) {
            setSelectedItem(dataModel.getElementAt(index));
        }
        else {
            setSelectedValue(dataModel.getElementAt(index), false);
        }
    }

    private int getIndexForKey(int keyCode) {
        int index = -1;
        if (keyCode == KeyEvent.VK_PAGE_UP) {
            // Page up moves back by the maximum row count, clamped at 0; e.g. selected 5 with 8
            // rows gives 0.
            int visibleRowCount = getMaximumRowCount();
            int selectedIndex = getSelectedIndex();

            index = selectedIndex - visibleRowCount;
            if (index < 0) {
                index = 0;
            }
        }
        else if (keyCode == KeyEvent.VK_PAGE_DOWN) {
            // Page down moves forward by the same amount, clamped at the last index; e.g. selected
            // 5 of 10 items with 8 rows gives 9.
            int visibleRowCount = getMaximumRowCount();
            int selectedIndex = getSelectedIndex();

            index = selectedIndex + visibleRowCount;
            if (index >= dataModel.getSize()) {
                index = dataModel.getSize() - 1;
            }
        }
        else if (keyCode == KeyEvent.VK_HOME) {
            index = 0;
        }
        else if (keyCode == KeyEvent.VK_END) {
            index = dataModel.getSize() - 1;
        }
        else if (keyCode == KeyEvent.VK_DOWN) {
            // Down wraps from the last item to 0; e.g. 9 of 10 gives 0.
            index = getSelectedIndex() + 1;
            if (index >= dataModel.getSize()) {
                index = 0;
            }
        }
        else if (keyCode == KeyEvent.VK_UP) {
            // Up wraps from the first item to the last; e.g. 0 of 10 gives 9.
            index = getSelectedIndex() - 1;
            if (index < 0) {
                index = dataModel.getSize() - 1;
            }
        }
        else {
            // Any other key keeps the current index, so the current item is selected again.
            index = getSelectedIndex();
        }
        return index;
    }
}
