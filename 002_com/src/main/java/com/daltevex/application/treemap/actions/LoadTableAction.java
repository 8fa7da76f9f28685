/*
 * Menu action that loads one table from a single path on a background LoadTableTask, then shows it
 * under the given title through the owning OpenFileAction.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LoadTableAction extends AbstractAction {

    final OpenFileAction owner;

    final String title;

    final String[] paths;

    final Component parent;

    public LoadTableAction(OpenFileAction owner, String title, String path, Component parent) {
        super(title);

        this.owner = owner;

        this.title = title;

        // The single path is wrapped in a one-element array because the data source is built from
        // an array of paths.
        this.paths = new String[]{path};

        this.parent = parent;
    }

    /**
     * Each click starts a new thread for the load, so repeated clicks run concurrent loads.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        (new Thread(new LoadTableTask(this))).start();
    }
}
