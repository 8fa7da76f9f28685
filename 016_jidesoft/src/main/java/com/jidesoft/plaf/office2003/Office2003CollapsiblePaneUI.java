/*
 * Swing UI delegate that keeps the basic collapsible pane behaviour and swaps in the Office 2003
 * title pane.
 */
package com.jidesoft.plaf.office2003;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.plaf.basic.BasicCollapsiblePaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class Office2003CollapsiblePaneUI extends BasicCollapsiblePaneUI {

    public Office2003CollapsiblePaneUI() {
    }

    public Office2003CollapsiblePaneUI(CollapsiblePane c) {
        super(c);
    }

    /**
     * Swing's UIManager calls this factory reflectively; a component that is not a CollapsiblePane
     * makes the cast throw.
     */
    public static ComponentUI createUI(JComponent c) {
        return new Office2003CollapsiblePaneUI((CollapsiblePane) c);
    }

    @Override
    protected JComponent createTitlePane(CollapsiblePane c) {
        return new Office2003CollapsiblePaneTitlePane(c);
    }

}
