/*
 * Action that saves window and look-and-feel state, disposes the frame and ends the JVM. Its label
 * comes from the store passed in, refreshed by a listener, or is fixed to "Exit" when no store is
 * given.
 */
package com.daltevex.ui.swing.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;
import com.daltevex.lookandfeel.LookAndFeelAction;

/**
 * Closes frame and shuts down virtual machine.
 */
public class ExitAction extends AbstractAction {
    protected JFrame frame;
    private final Settings settings;
    private int closeMode;

    public ExitAction() {
        this(null);
    }

    public ExitAction(Store store) {
        this(null, null, store);
    }

    public ExitAction(final JFrame frame, Settings settings, Store store) {
        this.frame = frame;
        this.settings = settings;
        this.closeMode = JFrame.EXIT_ON_CLOSE;

        if (store != null) {
            updateName(store);
            store.addListener(new ExitActionListener(this, store));
        } else {
            putValue(NAME, "Exit");
        }
        putValue(MNEMONIC_KEY, new Integer(120));
    }

    public void actionPerformed(ActionEvent e) {
        // State is saved only when both settings and frame exist; the no-argument and store-only
        // constructors pass neither, so those instances skip saving.
        if (settings != null && frame != null) {
            Store store = settings.getStore();

            // remember stuff
            store.put("lookandfeel", LookAndFeelAction.currentKey());

            store.put("mainFrame.x", frame.getX());
            store.put("mainFrame.y", frame.getY());
            store.put("mainFrame.width", frame.getWidth());
            store.put("mainFrame.height", frame.getHeight());

            settings.save();
        }

        if (frame != null) {
            try {
                frame.dispose();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        // closeMode is set to EXIT_ON_CLOSE in the constructor and not changed here, so the JVM
        // exits with status 0.
        if (closeMode == JFrame.EXIT_ON_CLOSE) {
            System.exit(0);
        }
    }

    final void updateName(Store store) {
        String name = "Exit";
        if (store.contains("action.exit.label")) {
            name = (String) store.get("action.exit.label");
        }
        putValue(NAME, name);
    }
}
