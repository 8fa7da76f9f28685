/*
 * Replaces the contents of the open action's container with a new TreeMapPanel built for a loaded
 * model. It runs on the event thread, either directly or queued by showTreeMap.
 */
package com.daltevex.application.treemap.actions;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.application.treemap.TreeMapPanel;

class DisplayTreeMapTask implements Runnable {
    final OpenFileAction openAction;
    private final String title;
    private final TreeMapView treeMapModel;

    DisplayTreeMapTask(OpenFileAction openAction, String title, TreeMapView treeMapModel) {
        this.openAction = openAction;
        this.title = title;
        this.treeMapModel = treeMapModel;
    }

    public void run() {
        // The pending loading timer is started once and then dropped, so a later display does not
        // start it again.
        if (openAction.loadingTimer != null) {
            openAction.loadingTimer.start();
            openAction.loadingTimer = null;
        }

        // A null title, which both load tasks pass, leaves the frame's file name untouched.
        if (title != null && openAction.frame != null) {
            openAction.frame.setFileName(title);
        }

        TreeMapPanel treeMapPanel = new TreeMapPanel(openAction.container, openAction.config, treeMapModel, openAction.resourceFinder, openAction.resources);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(treeMapPanel, BorderLayout.CENTER);

        // Removing everything first leaves exactly one tree map panel; validate then lays out the
        // new child.
        openAction.container.removeAll();
        openAction.container.add(panel);
        openAction.container.validate();
    }
}
