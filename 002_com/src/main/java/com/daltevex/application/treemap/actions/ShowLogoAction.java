/*
 * Toggle action that shows or hides the logo of a tree map view, using the action's selected
 * state; its caption comes from the store and ShowLogoLabelListener refreshes it.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.settings.store.Store;
import com.daltevex.ui.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

public class ShowLogoAction extends ToggleAction {

    private TreeMapView treeMap;

    public ShowLogoAction(Store store) {
        super();

        if (store != null) {
          store.addListener(new ShowLogoLabelListener(this, store));
        }
        updateName(store);
    }

    public void setTreeMap(final TreeMapView treeMap) {
        this.treeMap = treeMap;

        // treeMap must be non-null here because its logo flag is read at once; only
        // actionPerformed checks for a null view.
        setSelected(treeMap.isLogoVisible());
    }

    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        if (treeMap != null) {
            treeMap.setLogoVisible(isSelected());
        }
    }

    /**
     * Falls back to "Show logo" when the store is null or lacks the key.
     */
    void updateName(final Store store) {
        String caption = "Show logo";
        if (store != null && store.contains("action.showlogo.label")) {
          caption = (String) store.get("action.showlogo.label");
        }
        putValue(NAME, caption);
    }
}
