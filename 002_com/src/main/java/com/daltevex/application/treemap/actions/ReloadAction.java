/*
 * Reloads the current tree map's data through TreeMapView.loadData, passing the component given at
 * construction. The view arrives through setTreeMap, which sets the enabled state, and the label
 * follows the store through ReloadListener.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;

public class ReloadAction extends AbstractAction {
    /**
     * Passed to loadData on every reload.
     */
    private final Component component;
    private TreeMapView treeMap;

    public ReloadAction(Component component, final Store bundle, Settings resourceFinder) {
        this.component = component;
        
        // R with the platform's menu shortcut modifier.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        URL refreshIconUrl = resourceFinder.getResource("Refresh16.gif");
        if (refreshIconUrl != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(refreshIconUrl));
        }

        updateName(bundle);
        if (bundle != null) {
            bundle.addListener(new ReloadListener(this, bundle));
        }
    }

    /**
     * Invoked when an action occurs.
     *
     * @param actionEvent
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // Requires setTreeMap to have supplied a non-null view first.
        treeMap.loadData(component);
    }

    public void setTreeMap(TreeMapView treeMap) {
        this.treeMap = treeMap;
        updateEnabled();
    }

    private void updateEnabled() {
        this.setEnabled(treeMap != null);
    }

    /**
     * Unlike the print labels, no ellipsis is added; falls back to "Reload" when the store or key
     * is missing.
     */
    void updateName(Store bundle) {
        String tip = "Reload";

        if (bundle != null && bundle.contains("action.reload.label")) {
            tip = (String) bundle.get("action.reload.label");
        }
        putValue(Action.NAME, tip);
    }
}
