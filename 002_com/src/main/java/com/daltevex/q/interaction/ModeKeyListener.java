/*
 * Switches the shared interactor's mode while a key is held: S selects, Z or Shift zooms, P or
 * Space pans. Releasing any key restores the mode that was active before the first override.
 */
package com.daltevex.q.interaction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ModeKeyListener extends KeyAdapter {
    final PlotInteractor interactor;

    ModeKeyListener(final PlotInteractor interactor) {
        this.interactor = interactor;
    }

    // Mode to restore once the key is released
    InteractionMode savedMode;

    @Override
    public void keyPressed(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_S) {
            // Only the first held key records the mode, so pressing S, then Z, then releasing
            // returns to the original mode rather than to Selection.
            if (savedMode == null) {
                savedMode = interactor.mode;
            }
            interactor.mode = InteractionMode.Selection;
        }

        if ((e.getKeyCode() == KeyEvent.VK_Z) || (e.getKeyCode() == KeyEvent.VK_SHIFT)) {
            if (savedMode == null) {
                savedMode = interactor.mode;
            }
            interactor.mode = InteractionMode.Zooming;
        }

        if ((e.getKeyCode() == KeyEvent.VK_P) || (e.getKeyCode() == KeyEvent.VK_SPACE)) {
            if (savedMode == null) {
                savedMode = interactor.mode;
            }
            interactor.mode = InteractionMode.Panning;
        }
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        if (savedMode != null) {
            interactor.mode = savedMode;
            savedMode = null;
        }
    }
}
