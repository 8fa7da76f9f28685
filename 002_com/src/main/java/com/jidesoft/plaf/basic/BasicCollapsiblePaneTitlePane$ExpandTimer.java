/*
 * A one-shot Swing timer that expands the owner's pane by clearing its collapsed state 500 ms
 * after start is called.
 */
package com.jidesoft.plaf.basic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class BasicCollapsiblePaneTitlePane$ExpandTimer extends Timer implements ActionListener {
    private static final long serialVersionUID = 6530558910842429957L;
    final /* synthetic */ BasicCollapsiblePaneTitlePane owner;

    public BasicCollapsiblePaneTitlePane$ExpandTimer(BasicCollapsiblePaneTitlePane basicCollapsiblePaneTitlePane) {
        // Registering itself as its own listener and turning off repeats makes actionPerformed run
        // once for each start.
        super(500, null);
        this.owner = basicCollapsiblePaneTitlePane;
        this.addActionListener(this);
        this.setRepeats(false);
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent actionEvent) {
        this.owner._pane.setCollapsedState(false);
        this.stop();
    }
}
