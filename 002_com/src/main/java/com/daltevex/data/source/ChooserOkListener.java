/*
 * Ok handler for WorksheetChooser that only hides the dialog, leaving the list selection in place
 * for getSelectedTable to read.
 */
package com.daltevex.data.source;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChooserOkListener implements ActionListener {

    final WorksheetChooser chooser;

    ChooserOkListener(WorksheetChooser worksheetChooser) {
        this.chooser = worksheetChooser;
    }

    public void actionPerformed(ActionEvent e) {
        chooser.setVisible(false);
    }

}
