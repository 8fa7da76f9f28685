/*
 * Opens a new 800×600 frame showing the current TreeDataModel's table model, wrapped in a panel
 * built from that model. The action is enabled only while a context is set. It registers an
 * EditVariablesListener on the store, but its label is fixed text.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;

import com.jidesoft.grid.ab;
import com.daltevex.settings.store.Store;
import com.daltevex.render.TreeDataModel;

public class EditVariablesAction extends AbstractAction {

    private TreeDataModel context;

    public EditVariablesAction(Store settings) {

        updateName(settings);
        // The context is still null at this point, so the action starts disabled.
        updateEnabled();

        if (settings != null) {
            // Add listener to update name when settings change
            settings.addListener(new EditVariablesListener(this, settings));
        }
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // This depends on setContext having supplied a non-null context, which is also the enabled
        // condition.
        final ab tablePanel = new ab(context.getTableModel());
        tablePanel.c();

        // Every invocation builds a separate frame. Earlier frames stay open.
        JFrame frame = new JFrame("Edit Variables");
        frame.setSize(new Dimension(800, 600));
        frame.add(tablePanel);
        frame.setVisible(true);
    }

    public void setContext(TreeDataModel context) {
        this.context = context;

        updateEnabled();
    }

    private void updateEnabled() {
        setEnabled(context != null);
    }

    /**
     * The store argument is not read, so store events simply apply the same fixed label again.
     */
    void updateName(Store settings) {
        String s = "Edit Variables...";

        putValue(Action.NAME, s);
    }
}
