/*
 * Supplies a BasicEditableTableHeaderUIDelegate, built from this UI's header and renderer pane,
 * through the createBasicDelegate hook; everything else is inherited from
 * WindowsSortableTableHeaderUI.
 */
package com.jidesoft.plaf.windows;

import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.plaf.basic.BasicEditableTableHeaderUIDelegate;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Windows table header UI using BasicEditableTableHeaderUIDelegate.
 */
public class WindowsEditableTableHeaderUI extends WindowsSortableTableHeaderUI {

    /**
     * A new UI is made per call, so each header keeps its own delegate.
     */
    public static ComponentUI createUI(JComponent h) {
        return new WindowsEditableTableHeaderUI();
    }

    @Override
    protected TableHeaderUIDelegate createBasicDelegate() {
        return new BasicEditableTableHeaderUIDelegate(header, rendererPane);
    }
}
