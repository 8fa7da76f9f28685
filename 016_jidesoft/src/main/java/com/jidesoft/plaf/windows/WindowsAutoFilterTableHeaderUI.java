/*
 * Supplies a BasicAutoFilterTableHeaderUIDelegate, built from this UI's header and renderer pane,
 * through the createBasicDelegate hook; all other behaviour is inherited from
 * WindowsEditableTableHeaderUI.
 */
package com.jidesoft.plaf.windows;

import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.plaf.basic.BasicAutoFilterTableHeaderUIDelegate;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Windows table header UI using BasicAutoFilterTableHeaderUIDelegate.
 */
public class WindowsAutoFilterTableHeaderUI extends WindowsEditableTableHeaderUI {

    /**
     * Each call returns a new UI, so every header gets its own delegate.
     */
    public static ComponentUI createUI(JComponent h) {
        return new WindowsAutoFilterTableHeaderUI();
    }

    @Override
    protected TableHeaderUIDelegate createBasicDelegate() {
        return new BasicAutoFilterTableHeaderUIDelegate(header, rendererPane);
    }
}
