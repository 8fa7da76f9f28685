/*
 * Task that requests focus for the captured text component; it holds only that component and the
 * owning table.
 */
package com.jidesoft.grid;

import javax.swing.text.JTextComponent;

class JideTable$9 implements Runnable {
    final JTextComponent val$textComponent;
    final JideTable this$0;

    JideTable$9(JideTable table, JTextComponent textComponent) {
        this$0 = table;
        val$textComponent = textComponent;
    }

    @Override
    public void run() {
        val$textComponent.requestFocus();
    }
}
