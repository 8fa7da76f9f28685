/*
 * Task that asks for keyboard focus to return to the table within its window.
 */
package com.jidesoft.grid;

class JideTable$22 implements Runnable {
    final JideTable this$0;

    JideTable$22(JideTable table) {
        this$0 = table;
    }

    @Override
    public void run() {
        this$0.requestFocusInWindow();
    }
}
