/*
 * Opens a modal database dialog that is built on first use and reused afterwards, with a
 * LoadAction created from this action registered as its listener. Whether the action is enabled is
 * decided once, in the constructor, by a read check on the current directory.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.data.database.DatabaseDialog;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.settings.Settings;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.LocalizedAction;

import java.awt.Container;
import java.awt.event.ActionEvent;

/**
 * Imports a file from a database.
 *
 */
public class TreeMapFrame extends LocalizedAction {
    final OpenFileAction application;

    private final MainFrame parent;
    final Container container;

    private final ActionRegistry dataSource;
    private final RenderHintsProvider resources;
    private final Settings settings;

    DatabaseDialog dialog;

    public TreeMapFrame(final OpenFileAction application, MainFrame parent, final Container container, final ActionRegistry dataSource, final RenderHintsProvider resources, final Settings settings) {
        super("Open Database", "action.opendatabase.label", true, settings);

        this.application = application;
        this.parent = parent;

        this.container = container;
        this.dataSource = dataSource;
        this.resources = resources;
        this.settings = settings;

        checkReadAccess();
    }

    /**
     * The dialog and its listener are created only once; each later invocation packs the dialog
     * again and places it relative to container before showing it.
     */
    public void actionPerformed(ActionEvent event) {
        if (dialog == null) {
            dialog = new DatabaseDialog();
            LoadAction listener = new LoadAction(this);

            dialog.addListener(listener);
        }
        dialog.setModal(true);
        dialog.pack();
        dialog.setLocationRelativeTo(container);
        dialog.setVisible(true);
    }

    /**
     * With no security manager the action is enabled; with one, it is enabled only if reading "."
     * is allowed, and any exception disables it.
     */
    private void checkReadAccess() {
        try {
            SecurityManager securityManager = System.getSecurityManager();
            if (securityManager != null) {
                securityManager.checkRead(".");
            }
            setEnabled(true);
        } catch (Exception e) {
            setEnabled(false);
        }
    }

}
