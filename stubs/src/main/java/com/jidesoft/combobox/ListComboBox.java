// Stand-in for the commercial JIDE class com.jidesoft.combobox.ListComboBox: an AbstractComboBox
// over a ComboBoxModel whose popup is the project's ListChooserPanel. In its editor the arrow,
// Home/End and page keys run the project's key actions (DownKeyAction, UpKeyAction, ...), and a
// double click runs ListEditorDoubleClickAdapter; all of them step the selection through the model.
package com.jidesoft.combobox;

import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class ListComboBox extends AbstractComboBox {
    /** Set when the model, border or prototype value changed and the size must be worked out again. */
    boolean R;
    private ComboBoxModel model;
    private final Class type;
    private boolean buttonVisible = true;
    private boolean toggleValueOnDoubleClick = true;
    private int horizontalAlignment = SwingConstants.LEADING;
    private int verticalAlignment = SwingConstants.CENTER;
    private ListCellRenderer renderer;

    public ListComboBox(Object[] items) {
        this(new DefaultComboBoxModel(items), Object.class);
    }

    public ListComboBox(ComboBoxModel model) {
        this(model, Object.class);
    }

    public ListComboBox(ComboBoxModel model, Class type) {
        super(DROPDOWN);
        this.model = model;
        this.type = type == null ? Object.class : type;
        setEditable(false);
        initComponent();
        if (model.getSelectedItem() != null) {
            setSelectedItem(model.getSelectedItem(), false);
        }
        addPropertyChangeListener(new LayoutPropertyListener(this));
    }

    public ComboBoxModel getModel() { return model; }

    public void setModel(ComboBoxModel model) {
        ComboBoxModel old = this.model;
        this.model = model;
        resetPopup();
        // the box shows the new model's selection, as JComboBox does
        super.setSelectedItem(model == null ? null : model.getSelectedItem(), false);
        firePropertyChange("model", old, model);
    }

    @Override
    public void setSelectedItem(Object item, boolean notifyChanged) {
        if (model != null) {
            model.setSelectedItem(item);
        }
        super.setSelectedItem(item, notifyChanged);
    }

    public EditorComponent createEditorComponent() {
        ListEditorComponent editor = new ListEditorComponent(type);
        editor.getTextField().setEditable(isEditable());
        InputMap inputMap = editor.getTextField().getInputMap(JComponent.WHEN_FOCUSED);
        bind(editor, inputMap, KeyEvent.VK_DOWN, "listDown", new DownKeyAction(this, editor));
        bind(editor, inputMap, KeyEvent.VK_UP, "listUp", new UpKeyAction(this, editor));
        bind(editor, inputMap, KeyEvent.VK_HOME, "listHome", new HomeKeyAction(this, editor));
        bind(editor, inputMap, KeyEvent.VK_END, "listEnd", new EndKeyAction(this, editor));
        bind(editor, inputMap, KeyEvent.VK_PAGE_UP, "listPageUp", new PageUpKeyAction(this, editor));
        bind(editor, inputMap, KeyEvent.VK_PAGE_DOWN, "listPageDown", new PageDownKeyAction(this, editor));
        editor.getTextField().addMouseListener(new ListEditorDoubleClickAdapter(editor, this));
        return editor;
    }

    private static void bind(ListEditorComponent editor, InputMap inputMap, int key, String name, javax.swing.Action action) {
        inputMap.put(KeyStroke.getKeyStroke(key, 0), name);
        editor.getTextField().getActionMap().put(name, action);
    }

    public PopupPanel createPopupComponent() {
        ListChooserPanel panel = new ListChooserPanel(model, type);
        panel.setRenderer(renderer);
        return panel;
    }

    /** The renderer of the popup's list; null keeps the list's own. */
    public ListCellRenderer getRenderer() { return renderer; }

    public void setRenderer(ListCellRenderer renderer) {
        this.renderer = renderer;
        resetPopup();
    }

    /** The list the popup shows; null lets the chooser panel make its own. */
    protected JList createList(ComboBoxModel model) {
        return null;
    }

    protected void setupList(JList list) {
    }

    public boolean isButtonVisible() { return buttonVisible; }
    public void setButtonVisible(boolean b) { buttonVisible = b; }
    public boolean isToggleValueOnDoubleClick() { return toggleValueOnDoubleClick; }
    public void setToggleValueOnDoubleClick(boolean b) { toggleValueOnDoubleClick = b; }
    public int getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(int a) { horizontalAlignment = a; }
    public int getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(int a) { verticalAlignment = a; }

    /** Steps the selection for a key code: down/up one item, home/end, or a page of eight items. */
    static void access$100(ListComboBox comboBox, EditorComponent editor, int keyCode) {
        ComboBoxModel model = comboBox.getModel();
        int size = model.getSize();
        if (size == 0) {
            return;
        }
        int index = -1;
        Object selected = comboBox.getSelectedItem();
        for (int i = 0; i < size; i++) {
            Object o = model.getElementAt(i);
            if (o == null ? selected == null : o.equals(selected)) {
                index = i;
                break;
            }
        }
        switch (keyCode) {
            case KeyEvent.VK_DOWN: index++; break;
            case KeyEvent.VK_UP: index--; break;
            case KeyEvent.VK_HOME: index = 0; break;
            case KeyEvent.VK_END: index = size - 1; break;
            case KeyEvent.VK_PAGE_UP: index -= 8; break;
            case KeyEvent.VK_PAGE_DOWN: index += 8; break;
            default: return;
        }
        index = Math.max(0, Math.min(size - 1, index));
        comboBox.setSelectedItem(model.getElementAt(index));
    }

    /** The editor of a ListComboBox: a text field, read-only unless the combo box is editable. */
    public class ListEditorComponent extends DefaultTextFieldEditorComponent {
        public ListEditorComponent(Class<?> clazz) {
            super(clazz);
        }
    }
}
