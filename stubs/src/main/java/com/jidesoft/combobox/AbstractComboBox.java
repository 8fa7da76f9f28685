// Stand-in for the commercial JIDE class com.jidesoft.combobox.AbstractComboBox: a combo box made
// of an editor component (a text field when editable, a label when not) and a drop-down button
// that shows the PopupPanel from createPopupComponent() in a JidePopup. It keeps the selected
// item, fires ItemEvents and ActionEvents like a JComboBox, and formats values with the JIDE
// ObjectConverterManager.
package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class AbstractComboBox extends JPanel implements ItemSelectable, PopupMenuListener {
    public static final int DROPDOWN = 0;
    public static final int DIALOG = 1;
    /** The obfuscated build's opaque-predicate flag the JIDE fragments test against 0; never set. */
    public static int B;

    private final int popupType;
    private boolean editable = true;
    private boolean buttonOnly;
    private Object selectedItem;
    private Object prototypeDisplayValue;
    private ConverterContext converterContext;
    private EditorComponent editor;
    private PopupPanel popupPanel;
    private JidePopup popup;
    private int popupCancelBehavior;
    private final JButton popupButton = new JButton("\u25BE");

    protected AbstractComboBox() {
        this(DROPDOWN);
    }

    protected AbstractComboBox(int popupType) {
        super(new BorderLayout());
        this.popupType = popupType;
        setBorder(UIManager.getBorder("TextField.border"));
        popupButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
        popupButton.setFocusable(false);
        popupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isPopupVisible()) {
                    hidePopup();
                } else {
                    showPopup();
                }
            }
        });
    }

    /** Builds the editor; subclasses call it at the end of their constructor. */
    protected void initComponent() {
        removeAll();
        editor = createEditorComponent();
        editor.setItem(selectedItem);
        add(editor, BorderLayout.CENTER);
        add(popupButton, BorderLayout.EAST);
        // Alt+Down opens the popup, as in a JComboBox (the project's AbstractComboBoxClosure7)
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("alt DOWN"), "showPopup");
        getActionMap().put("showPopup", new AbstractComboBoxClosure7(editor));
        revalidate();
    }

    public abstract EditorComponent createEditorComponent();

    public abstract PopupPanel createPopupComponent();

    public int getPopupType() { return popupType; }

    public ComboBoxEditor getEditor() { return editor; }

    public boolean isEditable() { return editable; }

    public void setEditable(boolean b) {
        if (editable == b) {
            return;
        }
        boolean old = editable;
        editable = b;
        if (editor != null) {
            initComponent();
        }
        firePropertyChange("editable", old, b);
    }

    public boolean isButtonOnly() { return buttonOnly; }
    public void setButtonOnly(boolean b) { buttonOnly = b; }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        popupButton.setEnabled(enabled);
        if (editor != null) {
            editor.setEnabled(enabled);
        }
    }

    public Object getPrototypeDisplayValue() { return prototypeDisplayValue; }
    public void setPrototypeDisplayValue(Object v) { prototypeDisplayValue = v; }
    public ConverterContext getConverterContext() { return converterContext; }
    public void setConverterContext(ConverterContext c) { converterContext = c; }
    public int getPopupCancelBehavior() { return popupCancelBehavior; }
    public void setPopupCancelBehavior(int b) { popupCancelBehavior = b; }

    // ----- selection -----

    public Object getSelectedItem() { return selectedItem; }

    public void setSelectedItem(Object item) {
        setSelectedItem(item, true);
    }

    /** Selects the item, shows it in the editor and, if asked, fires item and action events. */
    public void setSelectedItem(Object item, boolean notifyChanged) {
        Object old = selectedItem;
        if (valuesEqual(old, item)) {
            if (editor != null) {
                editor.setItem(item);
            }
            return;
        }
        selectedItem = item;
        if (editor != null) {
            editor.setItem(item);
        }
        if (notifyChanged) {
            if (old != null) {
                fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
            }
            if (item != null) {
                fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
            }
            fireActionEvent();
        }
    }

    protected boolean valuesEqual(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    Object copySelectedItem() {
        return getSelectedItem();
    }

    public Object[] getSelectedObjects() {
        return selectedItem == null ? new Object[0] : new Object[]{selectedItem};
    }

    public void addItemListener(ItemListener l) { listenerList.add(ItemListener.class, l); }
    public void removeItemListener(ItemListener l) { listenerList.remove(ItemListener.class, l); }
    public void addActionListener(ActionListener l) { listenerList.add(ActionListener.class, l); }
    public void removeActionListener(ActionListener l) { listenerList.remove(ActionListener.class, l); }
    public void addPopupMenuListener(PopupMenuListener l) { listenerList.add(PopupMenuListener.class, l); }
    public void removePopupMenuListener(PopupMenuListener l) { listenerList.remove(PopupMenuListener.class, l); }

    protected void fireItemStateChanged(ItemEvent e) {
        for (ItemListener l : listenerList.getListeners(ItemListener.class)) {
            l.itemStateChanged(e);
        }
    }

    protected void fireActionEvent() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
        for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
            l.actionPerformed(e);
        }
    }

    // ----- popup -----

    public PopupPanel getPopupPanel() { return popupPanel; }

    /** A volatile popup is built anew each time it is shown. */
    public boolean isPopupVolatile() { return false; }

    public boolean isPopupVisible() { return popup != null && popup.isPopupVisible(); }

    protected void customizePopup(JidePopup popup) {
        popup.setOwner(this);
    }

    public void showPopup() {
        if (!isEnabled()) {
            return;
        }
        if (popupPanel == null || isPopupVolatile()) {
            popupPanel = createPopupComponent();
            // a chosen item closes the popup and becomes the selection (the project's AbstractComboBoxClosure6)
            popupPanel.addItemListener(new AbstractComboBoxClosure6(new i_(this)));
        }
        popupPanel.setPreviousSelectedObject(copySelectedItem());
        popupPanel.setSelectedObject(getSelectedItem());
        popup = new JidePopup();
        popup.getContentPane().setLayout(new BorderLayout());
        popup.getContentPane().add(popupPanel, BorderLayout.CENTER);
        customizePopup(popup);
        PopupMenuEvent e = new PopupMenuEvent(this);
        for (PopupMenuListener l : listenerList.getListeners(PopupMenuListener.class)) {
            l.popupMenuWillBecomeVisible(e);
        }
        popup.showPopup(this);
    }

    public void hidePopup() {
        if (popup != null) {
            popup.hidePopupImmediately();
            popup = null;
            PopupMenuEvent e = new PopupMenuEvent(this);
            for (PopupMenuListener l : listenerList.getListeners(PopupMenuListener.class)) {
                l.popupMenuWillBecomeInvisible(e);
            }
        }
    }

    /** Drops the popup panel so that the next showPopup builds it again. */
    public void resetPopup() {
        popupPanel = null;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    /** Puts back the selection the popup started with. */
    public void popupMenuCanceled(PopupMenuEvent e) {
        if (popupPanel != null) {
            setSelectedItem(popupPanel.getPreviousSelectedObject());
        }
        firePopupMenuCanceled();
    }

    protected void firePopupMenuCanceled() {
        PopupMenuEvent e = new PopupMenuEvent(this);
        for (PopupMenuListener l : listenerList.getListeners(PopupMenuListener.class)) {
            l.popupMenuCanceled(e);
        }
    }

    /** Keys that page through the popup. */
    protected List<KeyStroke> getPageKeyStrokes() {
        List<KeyStroke> keys = new ArrayList<KeyStroke>();
        keys.add(KeyStroke.getKeyStroke("PAGE_UP"));
        keys.add(KeyStroke.getKeyStroke("PAGE_DOWN"));
        return keys;
    }

    /** The popup of a combo box as the project's listeners (AbstractComboBoxClosure4–6) reach it. */
    static class i_ {
        private final AbstractComboBox comboBox;

        i_(AbstractComboBox comboBox) {
            this.comboBox = comboBox;
        }

        void hide() {
            comboBox.hidePopup();
        }

        /** Drops the popup panel so that the next showing builds it again. */
        void reset() {
            comboBox.resetPopup();
        }

        /** The panel the popup shows. */
        static PopupPanel a(i_ popup) {
            return popup.comboBox.getPopupPanel();
        }

        /** The combo box the popup belongs to. */
        static AbstractComboBox b(i_ popup) {
            return popup.comboBox;
        }
    }

    // ----- editor components -----

    /** The component that shows (and, when editable, edits) the selected value. */
    public abstract class EditorComponent extends JPanel implements ComboBoxEditor {
        protected Class<?> clazz;

        protected EditorComponent(Class<?> clazz) {
            super(new BorderLayout());
            this.clazz = clazz;
            setOpaque(false);
        }

        public Component getEditorComponent() { return this; }

        /** The combo box the editor belongs to. */
        static AbstractComboBox a(EditorComponent editor) { return editor.comboBox(); }

        private AbstractComboBox comboBox() { return AbstractComboBox.this; }

        protected String formatText(Object item) {
            return ObjectConverterManager.toString(item, clazz, getConverterContext());
        }

        public void addActionListener(ActionListener l) { listenerList.add(ActionListener.class, l); }
        public void removeActionListener(ActionListener l) { listenerList.remove(ActionListener.class, l); }
    }

    /** A text field editor; its text is converted to and from the value class. */
    public class DefaultTextFieldEditorComponent extends EditorComponent {
        protected final JTextField _textField = new JTextField();

        public DefaultTextFieldEditorComponent(Class<?> clazz) {
            super(clazz);
            _textField.setBorder(BorderFactory.createEmptyBorder());
            _textField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setSelectedItem(getItem());
                }
            });
            add(_textField, BorderLayout.CENTER);
        }

        public String getText() { return _textField.getText(); }
        public void setText(String text) { _textField.setText(text); }
        public JTextField getTextField() { return _textField; }

        public Object getItem() {
            return ObjectConverterManager.fromString(getText(), clazz, getConverterContext());
        }

        public void setItem(Object item) {
            setText(item == null ? "" : formatText(item));
        }

        public void selectAll() {
            _textField.selectAll();
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            _textField.setEnabled(enabled);
        }

        @Override
        public Dimension getPreferredSize() {
            return _textField.getPreferredSize();
        }
    }

    /** The spinner the SpinnerEditorComponent edits with; subclasses give one for their value type. */
    protected javax.swing.JSpinner createSpinner() {
        return new javax.swing.JSpinner();
    }

    /** An editor that is a spinner (from createSpinner); its value is the selected item. */
    public class SpinnerEditorComponent extends EditorComponent {
        protected javax.swing.JSpinner spinner;

        public SpinnerEditorComponent(Class<?> clazz) {
            super(clazz);
            spinner = createSpinner();
            spinner.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    setSelectedItem(getItem());
                }
            });
            add(spinner, BorderLayout.CENTER);
        }

        @Override
        public Component getEditorComponent() { return spinner; }

        public Object getItem() { return spinner.getValue(); }

        public void setItem(Object item) {
            if (item != null) {
                spinner.setValue(item);
            }
        }

        public void selectAll() {
        }

        @Override
        public Dimension getPreferredSize() {
            return spinner.getPreferredSize();
        }
    }

    /** A read-only label that shows the formatted value. */
    public class DefaultRendererComponent extends EditorComponent {
        private final JLabel label = new JLabel();
        private Object item;

        public DefaultRendererComponent(Class<?> clazz) {
            super(clazz);
            add(label, BorderLayout.CENTER);
        }

        public Object getItem() { return item; }

        public void setItem(Object item) {
            this.item = item;
            label.setText(item == null ? " " : formatText(item));
        }

        public String getText() { return label.getText(); }

        public void selectAll() {
        }
    }
}
