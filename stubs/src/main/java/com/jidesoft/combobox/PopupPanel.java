// Stand-in for the commercial JIDE class com.jidesoft.combobox.PopupPanel: the panel an
// AbstractComboBox shows in its popup; it holds the selected object and tells item listeners.
package com.jidesoft.combobox;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

public class PopupPanel extends JPanel implements ItemSelectable {
    /** Obfuscator counter the JIDE fragments touch; not used here. */
    public static int e;

    private Object selectedObject;
    private Object previousSelectedObject;
    private String title;
    private java.awt.Component defaultFocusComponent;

    public PopupPanel() {
    }

    public PopupPanel(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    /** Whether the popup shows OK/Cancel buttons under this panel. */
    public boolean needsButtons() {
        return true;
    }

    public Object getSelectedObject() { return selectedObject; }

    public void setSelectedObject(Object object) {
        setSelectedObject(object, true);
    }

    /** Sets the selected object; item listeners are told only if fireEvent is true. */
    public void setSelectedObject(Object object, boolean fireEvent) {
        Object old = selectedObject;
        if (old == null ? object == null : old.equals(object)) {
            return;
        }
        selectedObject = object;
        if (!fireEvent) {
            return;
        }
        if (old != null) {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
        }
        if (object != null) {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, object, ItemEvent.SELECTED));
        }
    }

    /** The component that gets the focus when the popup opens. */
    public java.awt.Component getDefaultFocusComponent() { return defaultFocusComponent; }
    public void setDefaultFocusComponent(java.awt.Component c) { defaultFocusComponent = c; }

    public Object getPreviousSelectedObject() { return previousSelectedObject; }
    public void setPreviousSelectedObject(Object o) { previousSelectedObject = o; }

    public Object[] getSelectedObjects() {
        return selectedObject == null ? new Object[0] : new Object[]{selectedObject};
    }

    public void addItemListener(ItemListener l) { listenerList.add(ItemListener.class, l); }
    public void removeItemListener(ItemListener l) { listenerList.remove(ItemListener.class, l); }

    protected void fireItemStateChanged(ItemEvent e) {
        for (ItemListener l : listenerList.getListeners(ItemListener.class)) {
            l.itemStateChanged(e);
        }
    }
}
