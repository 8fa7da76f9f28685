package de.garnetec.keytool.modules.breach.common;

import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;

/**
 * Fills a breach pane with its content through the parent panel when the pane is expanding.
 */
class CollapsiblePaneKeyLevelListener implements CollapsiblePaneListener {

	/** The parent panel. */
	JPanelBreachContentGrouping parentPanel;

	/**
	 * Instantiates a new collapsible pane key level listener.
	 * 
	 * @param parent
	 *            the parent
	 */
	public CollapsiblePaneKeyLevelListener(JPanelBreachContentGrouping parent) {
		// Only the expanding event does work; the other three events are ignored.
		this.parentPanel = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jidesoft.pane.event.CollapsiblePaneListener#paneCollapsed(com.jidesoft.pane.event.CollapsiblePaneEvent)
	 */
	public void paneCollapsed(CollapsiblePaneEvent cpe) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jidesoft.pane.event.CollapsiblePaneListener#paneCollapsing(com.jidesoft.pane.event.CollapsiblePaneEvent)
	 */
	public void paneCollapsing(CollapsiblePaneEvent cpe) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jidesoft.pane.event.CollapsiblePaneListener#paneExpanded(com.jidesoft.pane.event.CollapsiblePaneEvent)
	 */
	public void paneExpanded(CollapsiblePaneEvent cpe) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jidesoft.pane.event.CollapsiblePaneListener#paneExpanding(com.jidesoft.pane.event.CollapsiblePaneEvent)
	 */
	public void paneExpanding(CollapsiblePaneEvent cpe) {
		// Assumes the listener is registered only on BreachCollapsiblePane instances; any other
		// source throws ClassCastException.
		BreachCollapsiblePane panel = (BreachCollapsiblePane)cpe.getSource();
		// Content is built on every expansion, before the pane opens, from the flag and preCmd the
		// pane was created with.
		parentPanel.fillCollapsiblePane(panel, panel.getDayLevel(), panel.getPreCmd());
	}
}
