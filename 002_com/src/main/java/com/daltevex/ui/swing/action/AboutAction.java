/*
 * Menu action that shows an about panel as a popup inside a window's layered pane. Its label
 * follows the settings store: a listener re-runs updateName on each store event.
 */
package com.daltevex.ui.swing.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;

import com.daltevex.application.Module;
import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;
import com.daltevex.about.AboutPanel;
import com.daltevex.ui.SwingUtil;

/**
 * Action that shows the about panel.
 */

public class AboutAction extends AbstractAction {
    private Settings resources;
    private String title;
    private Module appInfo;
    private final RootPaneContainer container;

    public AboutAction(Settings resources, String title, Module appInfo, RootPaneContainer owner) {
        super();

        this.container = owner;
        this.resources = resources;
        this.title = title;
        this.appInfo = appInfo;
        // resources must be non-null here; a null store just leaves the default label and
        // registers no listener.
        Store settings = resources.getStore();
        updateName(settings);
        if (settings != null) {
            settings.addListener(new AboutListener(this, settings));
        }

        // The icon is optional and set only when the image resource is found.
        java.net.URL imgURL = resources.getResource("About16.gif");
        if (imgURL != null) {
            putValue(SMALL_ICON, new ImageIcon(imgURL));
        }
        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
    }

    public void actionPerformed(ActionEvent e) {
        // Each invocation builds a new panel, places it in the popup layer at index 0, centers it
        // over the layered pane, and hooks its OK event to an AboutActionListener.
        final AboutPanel dialog = new AboutPanel(resources, title, appInfo);
        container.getLayeredPane().add(dialog, JLayeredPane.POPUP_LAYER, 0);
        SwingUtil.centerComponent(container.getLayeredPane(), dialog);
        dialog.addOkListener(new AboutActionListener(this, dialog));
    }

    final void updateName(Store settings) {
        // With module name "Viewer" and label "Info" in the store this gives "Info Viewer...";
        // without the label, "About Viewer...".
        String name = "About " + appInfo.getName() + "...";
        if (settings != null && settings.contains("action.about.label")) {
            name = (String) settings.get("action.about.label") + " " + appInfo.getName() + "...";
        }
        putValue(NAME, name);
    }
}
