/*
 * Search handler whose condition matches any JTextComponent and whose action returns the match
 * unchanged, so a component search yields the text component itself.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

import javax.swing.text.JTextComponent;

class JideTable$14 implements JideSwingUtilities.GetHandler {
    final JideTable this$0;

    JideTable$14(JideTable table) {
        this$0 = table;
    }

    @Override
    public boolean condition(Component c) {
        return c instanceof JTextComponent;
    }

    @Override
    public Component action(Component c) {
        return c;
    }
}
