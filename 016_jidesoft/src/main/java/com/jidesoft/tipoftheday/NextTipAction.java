/*
 * Action that moves the held dialog forward one tip by calling its nextTip method each time it
 * fires. The constructor's name becomes the action's label.
 */
package com.jidesoft.tipoftheday;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextTipAction extends AbstractAction {
    private static final long serialVersionUID = -6047399604792031795L;
    final TipOfTheDayDialog dialog;

	NextTipAction(TipOfTheDayDialog tipOfTheDayDialog, String name) {
        super(name);
        this.dialog = tipOfTheDayDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.nextTip();
    }
}
