// Stand-in for the commercial JIDE class com.jidesoft.pane.event.CollapsiblePaneEvent.
package com.jidesoft.pane.event;

import com.jidesoft.pane.CollapsiblePane;

import java.awt.AWTEvent;

public class CollapsiblePaneEvent extends AWTEvent {
    public static final int COLLAPSIBLE_PANE_FIRST = 5099;
    public static final int COLLAPSIBLE_PANE_EXPANDING = COLLAPSIBLE_PANE_FIRST;
    public static final int COLLAPSIBLE_PANE_EXPANDED = COLLAPSIBLE_PANE_FIRST + 1;
    public static final int COLLAPSIBLE_PANE_COLLAPSING = COLLAPSIBLE_PANE_FIRST + 2;
    public static final int COLLAPSIBLE_PANE_COLLAPSED = COLLAPSIBLE_PANE_FIRST + 3;
    public static final int COLLAPSIBLE_PANE_LAST = COLLAPSIBLE_PANE_COLLAPSED;

    public CollapsiblePaneEvent(CollapsiblePane source, int id) {
        super(source, id);
    }

    public CollapsiblePane getCollapsiblePane() {
        return (CollapsiblePane) getSource();
    }
}
