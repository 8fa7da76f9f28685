/*
 * Shows a blocking message box over the given component saying the key has expired. The text comes
 * from the owner's resource store, or an English default.
 */
package com.daltevex.license2;

import java.awt.Component;

import javax.swing.JOptionPane;

// Shows an expired message.
class ExpiredMessageTask implements Runnable {
    final RegisterAction owner;
    private final Component component;

    ExpiredMessageTask(RegisterAction owner, Component component) {
        this.owner = owner;
        this.component = component;
    }

    public void run() {
        JOptionPane.showMessageDialog(component, owner.resources.getOrDefault("action.register.expired", "The key has expired"));
    }
}
