package com.jidesoft.rss;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Clear channel history action.
 */
class ClearChannelHistoryAction extends AbstractAction {
    /**
     * The RssFeeds application.
     */
    private FeedReader _rss = null;

    /**
     * Create a clear channel history action.
     *
     * @param rss RssFeeds application.
     */
    public ClearChannelHistoryAction(FeedReader rss) {
        super(rss.getResourceString("RssFeeds.Actions.clear"),
              rss.getImageIcon("icons/clear.png"));

        _rss = rss;
        putValue(Action.SHORT_DESCRIPTION, _rss.getResourceString("RssFeeds.Actions.clear.tooltip"));
    }

    /**
     * Invoked when the action occurs.
     *
     * @param event the event object.
     */
    public void actionPerformed(final ActionEvent event) {
        _rss.clearSelectedChannelHistory();
    }
}
