/*
 * Task that focuses the first child of the captured component; the component must be a JComponent
 * with at least one child, or the call throws.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JComponent;

class JideTable$11 implements Runnable {
    final Component val$component;
    final JideTable this$0;

    JideTable$11(JideTable table, Component component) {
        this$0 = table;
        val$component = component;
    }

    @Override
    public void run() {
        ((JComponent) val$component).getComponent(0).requestFocus();
    }
}
