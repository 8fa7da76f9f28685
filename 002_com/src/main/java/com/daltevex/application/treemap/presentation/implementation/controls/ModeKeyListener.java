/*
 * Switches the controller's mode while a key is held: S gives Selection, Z or Shift gives Zooming,
 * and P or Space gives Panning. Releasing any key restores the mode saved at the first such press.
 */
package com.daltevex.application.treemap.presentation.implementation.controls;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ModeKeyListener extends KeyAdapter {

    InteractionMode previousMode;
    final InteractionController controller;

    ModeKeyListener(InteractionController controller) {
        this.controller = controller;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_S) {
            // Only the first press saves the old mode, so auto-repeat and chained keys keep it.
            // From Selection, holding Space then Z gives Panning, then Zooming; a release returns
            // to Selection.
            if (previousMode == null) {
                previousMode = controller.mode;
            }
            controller.mode = InteractionMode.Selection;
        }
        if (event.getKeyCode() == KeyEvent.VK_Z || event.getKeyCode() == KeyEvent.VK_SHIFT) {
            if (previousMode == null) {
                previousMode = controller.mode;
            }
            controller.mode = InteractionMode.Zooming;
        }
        if (event.getKeyCode() == KeyEvent.VK_P || event.getKeyCode() == KeyEvent.VK_SPACE) {
            if (previousMode == null) {
                previousMode = controller.mode;
            }
            controller.mode = InteractionMode.Panning;
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
        // A release while no mode is saved leaves the mode unchanged.
        if (previousMode != null) {
            controller.mode = previousMode;
            previousMode = null;
        }
    }
}
