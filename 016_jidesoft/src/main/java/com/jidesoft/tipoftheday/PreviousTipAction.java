/*
 * Action that moves the held dialog back one tip by calling its previousTip method each time it
 * fires. The constructor's name becomes the action's label.
 */
package com.jidesoft.tipoftheday;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PreviousTipAction extends AbstractAction {
    private static final long serialVersionUID = 6955203012311603010L;
    final TipOfTheDayDialog dialog;

	PreviousTipAction(TipOfTheDayDialog tipOfTheDayDialog, String name) {
        super(name);
        this.dialog = tipOfTheDayDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.previousTip();
    }
}
