/*
 * Wraps a focus request for the captured component in a Runnable, so the caller decides when it
 * runs.
 */
package com.jidesoft.grid;

import java.awt.Component;

class JideTable$13 implements Runnable {
    final Component val$component;
    final JideTable this$0;

    JideTable$13(JideTable table, Component component) {
        this$0 = table;
        val$component = component;
    }

    @Override
    public void run() {
        val$component.requestFocus();
    }
}
