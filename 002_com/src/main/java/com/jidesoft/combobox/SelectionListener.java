/*
 * Item listener that the color chooser dialog attaches when it builds no buttons. On a SELECTED
 * event it hides comboBox.g if present, then passes chooser.k() to comboBox.a.
 */
package com.jidesoft.combobox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionListener implements ItemListener {
    final ColorChooserDialog dialog;

    SelectionListener(ColorChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        // DESELECTED events are ignored, so each change of selection is acted on only once.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (dialog.comboBox.g != null) {
                dialog.comboBox.g.setVisible(false);
            }
            dialog.comboBox.a((Object) dialog.chooser.k());
        }
    }
}
