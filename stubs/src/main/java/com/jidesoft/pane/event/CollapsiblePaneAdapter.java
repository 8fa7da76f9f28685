// Stand-in for the commercial JIDE class com.jidesoft.pane.event.CollapsiblePaneAdapter.
package com.jidesoft.pane.event;

public abstract class CollapsiblePaneAdapter implements CollapsiblePaneListener {
    public void paneExpanding(CollapsiblePaneEvent e) { }
    public void paneExpanded(CollapsiblePaneEvent e) { }
    public void paneCollapsing(CollapsiblePaneEvent e) { }
    public void paneCollapsed(CollapsiblePaneEvent e) { }
}
