/*
 * Action behind the history popup's clear button: it empties the owning item's history, then hides
 * the popup at once so the old list is not left on screen.
 */
package com.jidesoft.status;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearHistoryAction extends AbstractAction {
    final ProgressStatusBarItemClosure2 mouseListener;

    ClearHistoryAction(ProgressStatusBarItemClosure2 historymouselistener, String name) {
        super(name);
        mouseListener = historymouselistener;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        mouseListener.owner.clearHistory();
        mouseListener.owner._popup.hidePopupImmediately();
    }
}
