/*
 * Keeps an AbstractEditorComboBox's editor in step with its list model. Additions and removals
 * rebuild the items, while content changes either rebuild the items or copy the selected item into
 * the editor and notify listeners.
 */
package com.jidesoft.combobox;

import javax.swing.event.ListDataListener;

import com.jidesoft.swing.CellValues;

/**
 * For combobox syncing editor data
 */
class ComboListDataHandler implements ListDataListener {

    /**
     * data changed.
     */
    public void contentsChanged(javax.swing.event.ListDataEvent e) {
        // A change with both indices set covers real rows, so the items are rebuilt and the editor
        // is left alone; Swing combo models use -1 indices when only the selected item changed.
        if (!ComboPopupPanel.invalidState && e.getIndex0() != -1 && e.getIndex1() != -1) {
            host.refreshItems();
            return;
        }
        Object selectedItem = host.getSelectedItem();
        Object comboEditorItem = host.getEditor().getItem();
        // Equality goes through CellValues.areEqual, so an editor that already shows the selection
        // stops here without being written or notified.
        boolean unchanged = CellValues.areEqual(selectedItem, comboEditorItem, true);
        if (!ComboPopupPanel.invalidState && unchanged) {
            return;
        }

        host.getEditor().setItem(selectedItem);

        // From here on, notification goes ahead only for a CONTENTS_CHANGED event with both
        // indices -1 while the host is not updating; other events still had the editor refreshed
        // above.
        if (!ComboPopupPanel.invalidState && e.getType() != javax.swing.event.ListDataEvent.CONTENTS_CHANGED) {
            return;
        }
        if (!ComboPopupPanel.invalidState && ((e.getIndex0() != -1) || (e.getIndex1() != -1))) {
            return;
        }
        if (!ComboPopupPanel.invalidState && (host.updating)) return;
        // The editor is synced before notifyChanged, so listeners run after the editor has been
        // updated.
        host.syncEditor();

        host.notifyChanged();
    }

    /**
     * data added.
     */
    public void intervalAdded(javax.swing.event.ListDataEvent e) {
        host.refreshItems();
    }

    /**
     * data removed.
     */
    public void intervalRemoved(javax.swing.event.ListDataEvent e) {
        host.refreshItems();
    }

    ComboListDataHandler(AbstractEditorComboBox c) {
        host = c;
    }

    final AbstractEditorComboBox host;
}
