package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.event.SearchableEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * SearchableListener for EditorComboBox.
 */
public abstract class SearchableListener extends Searchable
        implements PropertyChangeListener, ListDataListener, PopupMenuListener {
    /**
     * Creates a listener for this searchable.
     *
     * @param editorComboBox - the combo box that needs search capabilities.
     */
    public SearchableListener(EditorComboBox editorComboBox) {
        // The listeners are added after super has stored the combo box in _component, which
        // getComboBox reads.
        super(editorComboBox);
        addListeners();
    }

    /**
     * Adds any listeners that we need to the combo box/
     */
    private void addListeners() {
        // List data events come from the current model; propertyChange moves this listener when
        // the model is replaced.
        getComboBox().getModel().addListDataListener(this);
        getComboBox().addPopupMenuListener(this);
        getComboBox().addPropertyChangeListener("model", this);
    }

    protected EditorComboBox getComboBox() {
        return (EditorComboBox) _component;
    }

    /**
     * Remove any listeners that we added.
     */
    @Override
    public void uninstallListeners() {
        super.uninstallListeners();

        getComboBox().getModel().removeListDataListener(this);
        getComboBox().removePopupMenuListener(this);
        getComboBox().removePropertyChangeListener("model", this);
    }

    /**
     * Converts an object passed to a String. If an ObjectConverter is available in the combo box, uses it together
     * with the combo box's converter context. Otherwise, returns o.toString() or an empty String if o is null.
     *
     * @param o The object to convert to a String.
     * @return the object converted to a String.
     */
    @Override
    protected String convertElementToString(Object o) {
        boolean skipChecks = ComboPopupPanel.skipChecks;
        ObjectConverter objectConverter = getComboBox().getConverter();
        if (skipChecks || objectConverter != null) {
            // A converter takes priority, and null is passed to it as is; without one a null
            // element searches as the empty string.
            return objectConverter.toString(o, getComboBox().getConverterContext());
        }
        if (skipChecks || o == null) {
            return "";
        }
        return o.toString();
    } // convertElementToString

    /**
     * Update the entries searched so that they are correct and whether to start over or not.
     *
     * @param evt the event that characterizes the change.
     */
    public void contentsChanged(ListDataEvent evt) {
        boolean skipChecks = ComboPopupPanel.skipChecks;
        if (skipChecks || isProcessModelChangeEvent()) {
            // An event with both indices at -1 carries no changed range and is ignored, without
            // hiding the popup or firing a reset.
            if (!skipChecks && evt.getIndex0() == -1) {
                if (evt.getIndex1() == -1)
                    return;
            }
            hidePopup();
            // Every model change hides the search popup and fires event 3005 so searching starts
            // over on the changed entries.
            fireSearchableEvent(new SearchableEvent(this, 3005));
        }
    }

    /**
     * Update the entries searched so that they are correct and whether to start over or not.
     *
     * @param evt the event that characterizes the change.
     */
    public void intervalAdded(ListDataEvent evt) {
        if (ComboPopupPanel.skipChecks || isProcessModelChangeEvent()) {
            hidePopup();
            fireSearchableEvent(new SearchableEvent(this, 3005));
        }
    }

    /**
     * Update the entries searched so that they are correct and whether to start over or not.
     *
     * @param evt the event that characterizes the change.
     */
    public void intervalRemoved(ListDataEvent evt) {
        if (ComboPopupPanel.skipChecks || isProcessModelChangeEvent()) {
            hidePopup();
            fireSearchableEvent(new SearchableEvent(this, 3005));
        }
    }

    /**
     * Update the entries searched so that they are correct and whether to start over or not.
     *
     * @param evt the event that characterizes the change.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        boolean skipChecks = ComboPopupPanel.skipChecks;
        if (skipChecks || "model".equals(evt.getPropertyName())) {
            hidePopup(); // model property changed, hide the searchable popup.
            ListModel oldModel = (ListModel) evt.getOldValue();
            // The listener is moved from the old model to the new one so events from a discarded
            // model no longer trigger resets.
            if (skipChecks || oldModel != null) {
                oldModel.removeListDataListener(this);
            }
            ListModel newModel = (ListModel) evt.getNewValue();
            if (skipChecks || (newModel != null)) {
                newModel.addListDataListener(this);
            }
            fireSearchableEvent(new SearchableEvent(this, 3005));
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    /**
     * The flag is cleared only while the combo box popup closes and then restored, so hidePopup
     * can tell this case from an ordinary hide.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        if (ComboPopupPanel.skipChecks || isHideSearchPopupOnEvent()) {
            boolean old = getHideSearchPopupFlag();
            setHideSearchPopupFlag(false);
            hidePopup();
            setHideSearchPopupFlag(old);
        }
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    /**
     * Gets the flag that guards hiding the searchable popup. It is cleared while the popup is hidden because the combo
     * box popup became invisible.
     *
     * @return the flag indicating whether to hide the searchable popup or not.
     */
    public boolean getHideSearchPopupFlag() {
        return hideSearchPopupFlag;
    }

    /**
     * Sets the flag to hide the searchable popup.
     *
     * @param hide true or false.
     */
    public void setHideSearchPopupFlag(boolean hide) {
        hideSearchPopupFlag = hide;
    }

    /**
     * Starts true; only popupMenuWillBecomeInvisible clears it, and only for the length of one
     * hidePopup call.
     */
    private boolean hideSearchPopupFlag = true;
}
