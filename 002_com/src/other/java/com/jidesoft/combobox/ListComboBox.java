/*
 * Single-selection combo box over a list model: the item array is wrapped in a
 * DefaultComboBoxModel, and the popup is a resizable list panel built from that model. Keyboard
 * bindings on the text field map navigation keys to actions. getNextIndex and updateSelection
 * compute a target index from a key code and apply it either to the editor, when used as a table
 * cell editor, or to the combo box selection. findSelectedIndex locates the current selection by
 * equality and underlies every relative move.
 */
package com.jidesoft.combobox;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.MutableComboBoxModel;
import javax.swing.plaf.UIResource;

import com.jidesoft.support.ItemFilter;
import com.jidesoft.support.ListFormat;

/**
 * ListComboBox is a combo box that lists the items in a list in its popup panel.
 */
public class ListComboBox extends AbstractEditorComboBox {

    /**
     * Rows shown in the popup list, and the step size for Page Up and Page Down.
     */
    protected int visibleRowCount = 8;

    boolean autoCloseOnSelect = true;
    Dimension popupSize;
    public static Object[] booleanItems = {true, false};

    public ListComboBox() {
        this(new Object[0]);
    }

    public ListComboBox(Object[] listData) {
        this(listData, Object.class);
    }

    public ListComboBox(Object[] listData, Class itemClass) {
        super(0);
        setItemClass(itemClass);
        // A DefaultComboBoxModel is mutable, so addItem works on combo boxes built by this
        // constructor.
        setModel((ComboBoxModel) new DefaultComboBoxModel(listData));
        setMaxRows(3);
    }

    @Override
    protected void setModel(ComboBoxModel model) {
        super.setModel(model);
        // Each call registers another revalidate listener; earlier ones are not removed here.
        addPropertyChangeListener(new ComboBoxRevalidateListener(this));
    }

    @Override
    public AbstractComboEditor createPopupUI() {
        if (usesSimplePopup())
            return new ListComboBoxPopup(this, getItemClass());
        else
            return new ListComboBoxPopup2(this, getItemClass());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ComboPopupPanel createPopupPanel() {
        // The panel is made resizable and its list shows visibleRowCount rows; the cast assumes
        // getList returns a JList.
        PopupListBase list = createListPanel(model,getItemClass(), getListFormat(), getItemFilter());
        list.setResizable(true);
        list.setResizableCorner(16);
        ((JList) list.getList()).setVisibleRowCount(getVisibleRowCount());
        return list;
    }

    protected PopupListBase createListPanel(ComboBoxModel dataModel, Class itemClass, ListFormat listFormat, ItemFilter itemFilter) {
        PopupListBase list = new ComboPopupList2(this, dataModel, itemClass, listFormat, itemFilter, dataModel);
        list.setFocusComponent(getPopupProperties());
        return list;
    }

    @Override
    protected List getKeyStrokes() {
        List keyStrokes = super.getKeyStrokes();
        // Only unmodified Left and Right are removed, since KeyStroke equality includes modifiers;
        // modified arrow strokes stay in the list.
        keyStrokes.remove(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
        keyStrokes.remove(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
        return keyStrokes;
    }

    /**
     * Create the list.
     * <p/>
     */
    protected JList createList(ComboBoxModel dataModel) {
        return null;
    }

    /**
     * Configure the list.
     * <p/>
     *
     * @param list the list
     */
    protected void configureList(JList list) {
        Font font = getFont();
        if (font != null && !(font instanceof UIResource)) {
            list.setFont(font);
        }
    }

    protected void registerKeyBindings(AbstractComboEditor listener, JComponent textField) {
        // Home and End bindings need Ctrl; Up and keypad Up share one action instance, as do Down
        // and keypad Down.
        textField.registerKeyboardAction(new HomeKeyAction(this, listener), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
        textField.registerKeyboardAction(new EndKeyAction(this, listener), KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);

        UpKeyAction actionHandler = new UpKeyAction(this, listener);
        textField.registerKeyboardAction(actionHandler, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);
        textField.registerKeyboardAction(actionHandler, KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0), JComponent.WHEN_FOCUSED);

        textField.registerKeyboardAction(new PageUpKeyAction(this, listener), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), JComponent.WHEN_FOCUSED);

        DownKeyAction downKeyAction = new DownKeyAction(this, listener);
        textField.registerKeyboardAction(downKeyAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_FOCUSED);
        textField.registerKeyboardAction(downKeyAction, KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0), JComponent.WHEN_FOCUSED);

        textField.registerKeyboardAction(new PageDownKeyAction(this, listener), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), JComponent.WHEN_FOCUSED);
    }

    // Computes the index to select for the given navigation key.
    private int getNextIndex(ListComboBox owner, int keyCode) {
        // Page Up goes back visibleRowCount rows clamped to 0; with 20 items, 8 visible and index
        // 5 selected, Page Up gives 0 and Page Down 13, while from index 15 Page Down clamps to
        // 19. Up and Down wrap around the ends. With nothing selected (-1), Down gives 0 and Up
        // the last index; unlisted keys return the current index unchanged.
        switch (keyCode) {
            case KeyEvent.VK_PAGE_UP:                    // page key
                int visible = owner.getVisibleRowCount();
                int first;
                if ((first = owner.findSelectedIndex() - visible) < 0) {
                    first = 0;
                }
                return first;

            case KeyEvent.VK_PAGE_DOWN:
                visible = owner.getVisibleRowCount();
                int last;
                if ((last = owner.findSelectedIndex() + visible) < owner.model.getSize()) {
                    return last;
                } else {
                    return owner.model.getSize() - 1;
                }

            case KeyEvent.VK_HOME:               // home
                return 0;

            case KeyEvent.VK_END:             // end
                return owner.model.getSize() - 1;

            case KeyEvent.VK_DOWN:                    // down arrow
                int selectedIndex = owner.findSelectedIndex();
                if (selectedIndex + 1 < owner.model.getSize())
                    return selectedIndex + 1;
                else
                    return 0;

            case KeyEvent.VK_UP:            // up arrow
                selectedIndex = owner.findSelectedIndex();
                if (selectedIndex - 1 < 0)
                    return owner.model.getSize() - 1;
                else
                    return selectedIndex - 1;
        }
        return owner.findSelectedIndex();
    }

    private void updateSelection(AbstractComboEditor editor, int keyCode) {
        // Disabled combo boxes ignore navigation; the empty-model check after this also keeps End
        // and Up from producing index -1.
        if (!isEnabled())
            return;
        // Nothing to select in an empty model.
        if (model.getSize() == 0)
            return;
        // Presence of the client property, with any value, marks table cell editor use.
        boolean isCellEditor = getClientProperty("AbstractComboBox.isTableCellEditor") != null;
        int selectedIndex = getNextIndex(this, keyCode);

        // Inside a table cell editor the editor's item is changed rather than the combo box's
        // selected item.
        if (isCellEditor)
            editor.setItem(model.getElementAt(selectedIndex));
        else
            setSelectedItem(model.getElementAt(selectedIndex));
    }


    public int getVisibleRowCount() {
        return visibleRowCount;
    }

    /**
     * -1 clears the selection; any other index outside 0 to size-1 throws
     * IllegalArgumentException, e.g. index 3 with 3 items.
     */
    public void chooseIndex(int index) {
        int size = model.getSize();
        if (index == -1) setSelectedItem(null);
        else if (index < -1 || index >= size)
            throw new IllegalArgumentException("setSelectedIndex: " + index + " out of bounds");
        else setSelectedItem(model.getElementAt(index));
    }

    /**
     * Finds the index of the selected item in the model.
     *
     * @return the index of the selected item, or -1 if none
     */
    public int findSelectedIndex() {
        // Linear scan by equals on the model element: null elements never match, a null selection
        // yields -1, and duplicates resolve to the first index.
        Object selectedObject = model.getSelectedItem();
        for (int i = 0, n = model.getSize(); i < n; i++) {
            Object currentObject = model.getElementAt(i);
            if (currentObject != null && currentObject.equals(selectedObject)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JComponent getEditorComponent() {
        // Returns the popup's inner list, or null before the popup panel exists or when it is
        // another panel type.
        if (getPopupPanel() == null || !(getPopupPanel() instanceof PopupListBase))
            return null;
        return ((PopupListBase) getPopupPanel()).getList();
    }

    /**
     * Adds an item to the item list. This method works only if the <code>ListComboBox</code>'s
     * data model is an instance of <code>MutableComboBoxModel</code>.
     *
     * @param obj the item to be added
     */
    public void addItem(Object obj) {
        // Throws RuntimeException before touching a model that is not a MutableComboBoxModel.
        checkMutableModel();
        ((MutableComboBoxModel) model).addElement(obj);
    }

    void checkMutableModel() {
        if (!(model instanceof MutableComboBoxModel))
            throw new RuntimeException("Cannot use this method with a non-Mutable data model.");
    }
}
