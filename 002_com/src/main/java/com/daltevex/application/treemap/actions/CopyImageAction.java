/*
 * Copies a snapshot of a chosen component to the system clipboard as an image, bound to the
 * platform's copy shortcut. The menu label comes from the settings store under
 * "action.copy.label", and a CopyImageListener re-reads it whenever the store fires an event. The
 * action stays disabled until setComponent supplies a non-null component.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

import com.daltevex.settings.store.Store;

public class CopyImageAction extends AbstractAction {

    private Component component;

    /**
     * A null store is allowed: the label falls back to the default and no listener is registered.
     */
    public CopyImageAction(Store settings) {

        updateName(settings);

        if (settings != null) {
            // Add listener to update name when settings change
            settings.addListener(new CopyImageListener(this, settings));
        }

        // The menu shortcut mask makes this Ctrl+C on most platforms and Command+C where that
        // modifier is the menu key.
        KeyStroke ctrlC = KeyStroke.getKeyStroke(KeyEvent.VK_C,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        putValue(ACCELERATOR_KEY, ctrlC);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (component != null) {
            Dimension d = component.getSize();
            // The image takes the component's current size, so a zero width or height makes the
            // BufferedImage constructor throw.
            BufferedImage b = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = b.createGraphics();
            component.paint(g2);

            ImageTransferable imageTransferable = new ImageTransferable(b);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imageTransferable, null);

            // The graphics context is released only after the image has been handed to the
            // clipboard.
            g2.dispose();
        }
    }

    public void setComponent(Component c) {
        component = c;

        // Passing null disables the action, which keeps actionPerformed from doing anything.
        setEnabled(component != null);
    }


    /**
     * The label stays "Copy" unless the store holds the key, and the stored value is cast to
     * String.
     */
    void updateName(Store settings) {
        String s = "Copy";

        if (settings != null) {
            if (settings.contains("action.copy.label")) {
                s = (String) settings.get("action.copy.label");
            }
        }

        putValue(Action.NAME, s);
    }

}
