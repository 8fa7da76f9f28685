/*
 * Menu action labelled "Industry Browser" that starts a background IndustryBrowserTask. The task
 * later shows the loaded data through the owning OpenFileAction and sets wait cursors on the
 * parent component.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class IndustryBrowserAction extends AbstractAction {

    final OpenFileAction owner;

    final Component parent;

    public IndustryBrowserAction(OpenFileAction owner, Component parent) {
        super("Industry Browser");

        this.owner = owner;

        this.parent = parent;
    }

    /**
     * Each click starts a fresh thread, so loading does not block the event thread. Two quick
     * clicks run two independent loads.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        (new Thread(new IndustryBrowserTask(this))).start();
    }
}
