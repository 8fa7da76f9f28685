// Stand-in for the combo box base of 002's shrunk JIDE copy (com.jidesoft.combobox.AbstractEditorComboBox,
// its AbstractComboBox under another name): a text field editor (read only when the box is not
// editable) beside an arrow button that opens the popup panel a subclass makes
// (createPopup) in a window under the box. A value picked in the panel becomes the selection; item and
// action events tell listeners. Items are typed (getType) and turned into text by the converter, or
// by ObjectConverterManager.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.MutableComboBoxModel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.JideSwingUtilities;

public abstract class AbstractEditorComboBox extends JPanel implements ItemSelectable, ActionListener, PropertyChangeListener {
    /** Popup type: a window dropping down under the box. */
    public static final int DROPDOWN = 0;

    protected ComboBoxModel dataModel;
    /** The selection last announced to item listeners. */
    protected Object selectedItemReminder;
    /** The window showing the popup panel while it is open. */
    PopupWindow popup;
    /** The panel made by createPopup for the open popup. */
    ComboPopupPanel popupPanel;
    /** True while the box itself changes the model, so its model listener leaves the editor alone. */
    boolean updating;
    /** True while a value is set from outside, so the popup panel's echo is not taken back. */
    boolean updatingValue;

    private final int popupType;
    private Class<?> type = Object.class;
    private ObjectConverter converter;
    private ConverterContext converterContext;
    private TextEditor editor;
    private boolean editable = true;
    private boolean commitOnSelection = true;
    private Object prototypeDisplayValue;
    private int maximumRowCount = 8;
    private ListCellRenderer renderer;
    private final BasicArrowButton button = new BasicArrowButton(BasicArrowButton.SOUTH);
    private final ComboListDataHandler dataHandler = new ComboListDataHandler(this);

    protected AbstractEditorComboBox(int popupType) {
        super(new BorderLayout());
        this.popupType = popupType;
        setModel(new DefaultComboBoxModel());
        button.addActionListener(this);
        button.setFocusable(false);
    }

    /** Makes the editor and lays out editor and arrow button; subclasses call it once their type is set. */
    protected void initComponent() {
        removeAll();
        editor = new TextEditor();
        editor.setItem(getSelectedItem());
        add(editor.field, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        revalidate();
    }

    @Override
    public void addNotify() {
        if (editor == null) {
            initComponent();
        }
        super.addNotify();
    }

    /** The panel shown in the popup. */
    public abstract ComboPopupPanel createPopup();

    /** The component the popup window holds around the panel. */
    protected JComponent createPopupComponent(ComboPopupPanel panel) {
        return panel;
    }

    public List getPopupKeyStrokes() {
        List<KeyStroke> strokes = new ArrayList<KeyStroke>();
        strokes.add(KeyStroke.getKeyStroke("ESCAPE"));
        strokes.add(KeyStroke.getKeyStroke("ENTER"));
        return strokes;
    }

    public int getPopupType() {
        return popupType;
    }

    public int getMaximumRowCount() {
        return maximumRowCount;
    }

    public void setMaximumRowCount(int count) {
        int old = maximumRowCount;
        maximumRowCount = count;
        firePropertyChange("maximumRowCount", old, count);
    }

    public int getSelectedIndex() {
        Object selected = getSelectedItem();
        for (int i = 0; i < dataModel.getSize(); i++) {
            if (isSameValue(dataModel.getElementAt(i), selected)) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedIndex(int index) {
        setSelectedItem(index < 0 ? null : dataModel.getElementAt(index));
    }

    public void addItem(Object item) {
        ((MutableComboBoxModel) dataModel).addElement(item);
    }

    public void insertItemAt(Object item, int index) {
        ((MutableComboBoxModel) dataModel).insertElementAt(item, index);
    }

    public void removeItem(Object item) {
        ((MutableComboBoxModel) dataModel).removeElement(item);
    }

    public void removeItemAt(int index) {
        ((MutableComboBoxModel) dataModel).removeElementAt(index);
    }

    public void removeAllItems() {
        MutableComboBoxModel model = (MutableComboBoxModel) dataModel;
        while (model.getSize() > 0) {
            model.removeElementAt(0);
        }
        selectedItemReminder = null;
    }

    public ComboBoxModel getModel() {
        return dataModel;
    }

    public void setModel(ComboBoxModel model) {
        ComboBoxModel old = dataModel;
        if (old != null) {
            old.removeListDataListener(dataHandler);
        }
        dataModel = model;
        model.addListDataListener(dataHandler);
        firePropertyChange("model", old, model);
    }

    public Object getSelectedItem() {
        return dataModel.getSelectedItem();
    }

    public void setSelectedItem(Object item) {
        setSelectedItem(item, true);
    }

    /** Sets the selection; with notify the item listeners hear of the change, then the action listeners. */
    public void setSelectedItem(Object item, boolean notify) {
        Object old = getSelectedItem();
        if (isSameValue(old, item)) {
            return;
        }
        updating = true;
        try {
            dataModel.setSelectedItem(item);
        }
        finally {
            updating = false;
        }
        syncEditor();
        selectedItemReminder = item;
        if (notify) {
            if (old != null) {
                fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
            }
            if (item != null) {
                fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
            }
            notifyChanged();
        }
    }

    public void setSelectedValue(Object value) {
        setSelectedValue(value, true);
    }

    public void setSelectedValue(Object value, boolean notify) {
        setSelectedItem(value, notify);
    }

    /** Takes a value picked in the popup panel. */
    void updateValue(Object value) {
        setSelectedItem(value, true);
    }

    protected boolean isSameValue(Object o1, Object o2) {
        return JideSwingUtilities.equals(o1, o2, true);
    }

    public Object[] getSelectedObjects() {
        Object item = getSelectedItem();
        return item == null ? new Object[0] : new Object[]{item};
    }

    public void addItemListener(ItemListener l) {
        listenerList.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    public void addPopupMenuListener(PopupMenuListener l) {
        listenerList.add(PopupMenuListener.class, l);
    }

    public void removePopupMenuListener(PopupMenuListener l) {
        listenerList.remove(PopupMenuListener.class, l);
    }

    protected void fireItemStateChanged(ItemEvent e) {
        for (ItemListener l : listenerList.getListeners(ItemListener.class)) {
            l.itemStateChanged(e);
        }
    }

    /** Tells the action listeners that the selection was committed. */
    void notifyChanged() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
        for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
            l.actionPerformed(e);
        }
    }

    /** The editor shows the selection again. */
    void syncEditor() {
        if (editor != null) {
            editor.setItem(getSelectedItem());
        }
    }

    void refreshItems() {
        syncEditor();
        repaint();
    }

    /** Takes what was typed in the editor as the selection and closes the popup. */
    public void commitValue() {
        if (editor != null && editor.field.isEditable()) {
            setSelectedItem(editor.getItem());
        }
        hidePopup();
    }

    /** Leaves editing: the editor shows the selection again. */
    public void endEditing() {
        hidePopup();
        syncEditor();
    }

    public boolean isCommitOnSelection() {
        return commitOnSelection;
    }

    public void setCommitOnSelection(boolean b) {
        commitOnSelection = b;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public void setItemClass(Class<?> type) {
        setType(type);
    }

    public Class<?> getItemClass() {
        return type;
    }

    public void setDataType(Class<?> type) {
        setType(type);
    }

    public Class<?> getDataType() {
        return type;
    }

    public Class<?> getValueClass() {
        return type;
    }

    public void setValueClass(Class<?> type) {
        setType(type);
    }

    public ObjectConverter getConverter() {
        return converter;
    }

    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext context) {
        converterContext = context;
    }

    /** An item's text: by the converter when one is set, otherwise by the converter of the class. */
    public String convertToString(Object item, Class cls) {
        if (converter != null) {
            return converter.toString(item, converterContext);
        }
        return ObjectConverterManager.toString(item, cls, converterContext);
    }

    public ComboBoxEditor getEditor() {
        return editor;
    }

    public ComboBoxEditor getEditorComponent() {
        return editor;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editor != null) {
            initComponent();
        }
    }

    public Color getDisabledBackground() {
        return UIManager.getColor("ComboBox.disabledBackground");
    }

    public Color getDisabledForeground() {
        return UIManager.getColor("ComboBox.disabledForeground");
    }

    public Object getPrototypeDisplayValue() {
        return prototypeDisplayValue;
    }

    public void setPrototypeDisplayValue(Object value) {
        prototypeDisplayValue = value;
    }

    /** The renderer of the selection when the box is not editable: a label configured by configureRenderer. */
    public ListCellRenderer getRenderer() {
        if (renderer == null) {
            renderer = new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    configureRenderer(c, value, index, isSelected, cellHasFocus);
                    return c;
                }
            };
        }
        return renderer;
    }

    public void setRenderer(ListCellRenderer renderer) {
        this.renderer = renderer;
    }

    /** Shows the value as text on a label renderer. */
    protected void configureRenderer(Component c, Object value, int index, boolean isSelected, boolean isLead) {
        if (c instanceof javax.swing.JLabel) {
            ((javax.swing.JLabel) c).setText(convertToString(value, getType()));
        }
    }

    public boolean isFocused() {
        return hasFocus() || (editor != null && editor.field.hasFocus());
    }

    public ComboPopupPanel getPopupPanel() {
        return popupPanel;
    }

    public ComboPopupPanel getPopupComponent() {
        return popupPanel;
    }

    public Component getSelectedComponent() {
        return popupPanel == null ? null : popupPanel.getFocusComponent();
    }

    public boolean isPopupVolatile() {
        return false;
    }

    public boolean isPopupVisible() {
        return popup != null && popup.isVisible();
    }

    public void setPopupVisible(boolean visible) {
        if (visible) {
            showPopup();
        }
        else {
            hidePopup();
        }
    }

    /** 0: the popup's left edge at the box's left edge; 1: their right edges line up. */
    public int getPopupAlignment() {
        return getComponentOrientation().isLeftToRight() ? 0 : 1;
    }

    public void showPopup() {
        if (isPopupVisible() || !isShowing()) {
            return;
        }
        if (popupPanel == null || isPopupVolatile()) {
            popupPanel = createPopup();
            popupPanel.addItemListener(new ComboSelectionListener(this));
        }
        updatingValue = true;
        try {
            popupPanel.setSelectedValue(getSelectedItem(), false);
        }
        finally {
            updatingValue = false;
        }
        popup = new PopupWindow(SwingUtilities.getWindowAncestor(this));
        popup.getContentPane().add(createPopupComponent(popupPanel));
        popup.pack();
        Point p = getLocationOnScreen();
        int x = getPopupAlignment() == 1 ? p.x + getWidth() - popup.getWidth() : p.x;
        popup.setLocation(x, p.y + getHeight());
        for (PopupMenuListener l : listenerList.getListeners(PopupMenuListener.class)) {
            l.popupMenuWillBecomeVisible(new PopupMenuEvent(this));
        }
        popup.setVisible(true);
        popupPanel.requestFocus();
    }

    public void hidePopup() {
        if (popup == null) {
            return;
        }
        PopupWindow window = popup;
        popup = null;
        window.setVisible(false);
        window.dispose();
        for (PopupMenuListener l : listenerList.getListeners(PopupMenuListener.class)) {
            l.popupMenuWillBecomeInvisible(new PopupMenuEvent(this));
        }
    }

    /** The arrow button opens and closes the popup. */
    public void actionPerformed(ActionEvent e) {
        setPopupVisible(!isPopupVisible());
    }

    /** A value the popup panel announces as a property becomes the selection. */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() == popupPanel && isCommitOnSelection()) {
            hidePopup();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (editor == null) {
            initComponent();
        }
        return super.getPreferredSize();
    }

    /** The editor: a text field showing the selection's text; typed text is read back by the converter. */
    class TextEditor implements ComboBoxEditor {
        final JTextField field = new JTextField();
        private Object item;

        TextEditor() {
            field.setEditable(editable);
            field.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    commitValue();
                }
            });
        }

        public Component getEditorComponent() {
            return field;
        }

        public void setItem(Object item) {
            this.item = item;
            field.setText(item == null ? "" : convertToString(item, getType()));
        }

        public Object getItem() {
            String text = field.getText();
            if (item != null && text.equals(convertToString(item, getType()))) {
                return item;
            }
            return converter != null ? converter.fromString(text, converterContext) : ObjectConverterManager.fromString(text, getType(), converterContext);
        }

        public void selectAll() {
            field.selectAll();
        }

        public void addActionListener(ActionListener l) {
            field.addActionListener(l);
        }

        public void removeActionListener(ActionListener l) {
            field.removeActionListener(l);
        }
    }

    /** The window of an open popup; its result tells whether the pick was taken (1) or dropped (0). */
    static class PopupWindow extends JWindow {
        private int dialogResult;

        PopupWindow(Window owner) {
            super(owner);
            setFocusableWindowState(true);
        }

        void setDialogResult(int result) {
            dialogResult = result;
        }

        int getDialogResult() {
            return dialogResult;
        }
    }
}
