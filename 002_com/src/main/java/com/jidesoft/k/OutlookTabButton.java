/*
 * Tab button driven by an Action and marked as a UIResource, holding its owning tabbed pane.
 */
package com.jidesoft.k;

import com.jidesoft.swing.JideButton;

import javax.swing.Action;
import javax.swing.plaf.UIResource;

public class OutlookTabButton extends JideButton implements UIResource {
    final OutlookTabbedPane tabbedPane;

    public OutlookTabButton(OutlookTabbedPane oTabs, Action action) {
        super(action);
        tabbedPane = oTabs;
    }
}
