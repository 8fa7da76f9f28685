/*
 * Checkbox-style action that switches treemap rendering between the DEFAULT (cushion) style and
 * the FLAT style, bound to F8. Its label comes from the store key "action.cushion.label" and is
 * refreshed through a CushionListener. Once setContext links it to a TreeDataModel, a
 * CushionContextListener keeps the checked state in line with the rendering model, so changes made
 * elsewhere show up here.
 */
package com.daltevex.application.treemap.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import com.daltevex.settings.store.Store;
import com.daltevex.render.TreeDataModel;
import com.daltevex.render.style.CellStyle;
import com.daltevex.render.style.StyleRegistry;
import com.daltevex.ui.swing.action.ToggleAction;

public class CushionAction extends ToggleAction {

    private TreeDataModel context;

    public CushionAction(Store registry) {

        if (registry != null) {
            // Add listener to update name when settings change
            registry.addListener(new CushionListener(this, registry));
        }

        updateName(registry);

        KeyStroke f8 = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);
        putValue(ACCELERATOR_KEY, f8);

        // Starts checked so that it matches the DEFAULT style until a context supplies the real
        // state.
        setSelected(true);
    }

    /**
     * The context must be non-null. Each call adds another listener to the rendering model, and
     * the initial check mirrors what the listener does later.
     */
    public void setContext(TreeDataModel context) {
        this.context = context;

        context.getSettings().getRenderingModel().addListener(new CushionContextListener(this, context));

        // Any style other than DEFAULT, FLAT included, shows as unchecked, and the cast assumes
        // the model holds CellStyle items.
        setSelected(((CellStyle) context.getSettings().getRenderingModel().getSelectedItem()).equals(StyleRegistry.DEFAULT));
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // isSelected is read only after the superclass handler has run, and the result maps to
        // checked → DEFAULT and unchecked → FLAT.
        super.actionPerformed(actionEvent);

        if (context != null) {
            if (isSelected()) {
                context.getSettings().setSelectedRendering(StyleRegistry.DEFAULT);
            } else {
                context.getSettings().setSelectedRendering(StyleRegistry.FLAT);
            }
        }
    }

    /**
     * Falls back to "Cushion" when the store is null or lacks the key, and the stored value is
     * cast to String.
     */
    void updateName(Store registry) {
        String s = "Cushion";

        if (registry != null) {
            if (registry.contains("action.cushion.label")) {
                s = (String) registry.get("action.cushion.label");
            }
        }

        putValue(Action.NAME, s);
    }
}
