/*
 * Aqua split button UI that reuses BasicJideSplitButtonUI unchanged, except that t() returns 2.
 */
package com.jidesoft.plaf.aqua;

import com.jidesoft.plaf.basic.BasicJideSplitButtonUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class AquaJideSplitButtonUI extends BasicJideSplitButtonUI {

    public static ComponentUI createUI(JComponent c) {
        return new AquaJideSplitButtonUI();
    }

    @Override
    protected int t() {
        return 2;
    }
}
