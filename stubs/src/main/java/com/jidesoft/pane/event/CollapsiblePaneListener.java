// Stand-in for the commercial JIDE listener com.jidesoft.pane.event.CollapsiblePaneListener.
package com.jidesoft.pane.event;

import java.util.EventListener;

public interface CollapsiblePaneListener extends EventListener {
    void paneExpanding(CollapsiblePaneEvent e);
    void paneExpanded(CollapsiblePaneEvent e);
    void paneCollapsing(CollapsiblePaneEvent e);
    void paneCollapsed(CollapsiblePaneEvent e);
}
