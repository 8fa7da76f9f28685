/*
 * Cancel handler for WorksheetChooser: it clears the list selection before hiding the dialog, so
 * getSelectedTable then returns null.
 */
package com.daltevex.data.source;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChooserCancelListener implements ActionListener {

    final WorksheetChooser chooser;

    ChooserCancelListener(WorksheetChooser worksheetChooser) {
        this.chooser = worksheetChooser;
    }

    public void actionPerformed(ActionEvent e) {
        chooser.list.clearSelection();
        chooser.setVisible(false);
    }

}
