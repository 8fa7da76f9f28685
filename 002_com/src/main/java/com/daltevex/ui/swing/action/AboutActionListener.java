/*
 * Reacts to the about panel's OK event by starting a new DelayedAnimationTimer on that panel with
 * arguments 0 and 1000; each OK starts its own timer.
 */
package com.daltevex.ui.swing.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.daltevex.animation.DelayedAnimationTimer;
import com.daltevex.about.AboutPanel;

class AboutActionListener implements ActionListener {
    final AboutAction owner;
    private final AboutPanel dialog;

    AboutActionListener(AboutAction owner, AboutPanel dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        new DelayedAnimationTimer(0, 1000, dialog).start();
    }
}
