/*
 * Toggle action that switches geometry and text antialiasing hints on a RenderHintsProvider. It is
 * bound to F7 and takes its name from a settings store. AntialiasRefresher updates the name when
 * the store changes.
 */
package com.daltevex.ui.rendering;

import com.daltevex.settings.store.Store;
import com.daltevex.ui.swing.action.ToggleAction;

import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class AntialiasAction extends ToggleAction {
    /**
     * These flags choose which of the two hints the toggle reads and writes; both start enabled.
     */
    private boolean antialiasing = true;
    private boolean textAntialiasing = true;
    private RenderHintsProvider model;

    public AntialiasAction(RenderHintsProvider model, Store store) {
        super();

        // The store may be null here, and then the name stays "Antialiasing" and no refresher is
        // registered.
        updateName(store);
        if (store != null) {
            store.addListener(new AntialiasRefresher(this, store));
        }

        // The model must be assigned before refreshState, which reads its hints.
        this.model = model;

        refreshState();

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
        putValue(MNEMONIC_KEY, new Integer('A'));
    }

    /**
     * The toggle shows as selected if any enabled hint is currently on. For example, with
     * antialiasing on and text antialiasing off, it is selected.
     */
    private void refreshState() {
        boolean selected = false;
        final RenderingHints renderingHints = model.getHints();
        if (antialiasing && renderingHints.containsKey(RenderingHints.KEY_ANTIALIASING)
                && renderingHints.get(RenderingHints.KEY_ANTIALIASING).equals(RenderingHints.VALUE_ANTIALIAS_ON)) {
            selected = true;
        }
        if (textAntialiasing && renderingHints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING)
                && renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING).equals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON)) {
            selected = true;
        }
        setSelected(selected);

    }

    /**
     * After the superclass handles the event, the selection state decides whether each enabled
     * hint is set to its ON or OFF value.
     */
    public void actionPerformed(ActionEvent evt) {
        super.actionPerformed(evt);
        if (isSelected()) {
            if (antialiasing) {
                model.setHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
            if (textAntialiasing) {
                model.setHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
        } else {
            if (antialiasing) {
                model.setHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            }
            if (textAntialiasing) {
                model.setHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
        }
    }

    /**
     * The selection is derived again because the flag changes which hints count toward it.
     */
    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
        refreshState();
    }

    void updateName(Store settings) {
        String string = "Antialiasing";
        if ((settings != null) && (settings.contains("action.antialiasing.label"))) {
            string = (String) settings.get("action.antialiasing.label");
        }
        putValue(NAME, string);
    }
}
