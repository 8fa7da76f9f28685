/*
 * Expands the owning title pane's collapsible pane after a delay while something is dragged over
 * it, and cancels that expansion when the drag leaves or drops. dragEnter starts an ExpandTimer
 * only when the pane is enabled and not already expanded. startTimer reuses any existing timer.
 * dragExit and drop go through stopTimer, which stops the timer and clears the field so that a
 * later drag builds a new one.
 */
package com.jidesoft.plaf.basic;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Drop listener that starts a timer to expand the collapsible pane while something is dragged over its title pane.
 */
class BasicCollapsiblePaneTitlePane$DragExpandListener implements DropTargetListener {
    /**
     * Stays null until startTimer creates it, and is set back to null by stopTimer.
     */
    private BasicCollapsiblePaneTitlePane$ExpandTimer timer;

    final /* synthetic */ BasicCollapsiblePaneTitlePane owner;

    public BasicCollapsiblePaneTitlePane$DragExpandListener(BasicCollapsiblePaneTitlePane basicCollapsiblePaneTitlePane) {
        this.owner = basicCollapsiblePaneTitlePane;
    }

    /**
     * {@inheritDoc}
     */
    public void dragEnter(DropTargetDragEvent event) {
        // With guard at zero, a disabled pane returns at once and an expanded pane returns below,
        // so only an enabled, collapsed pane starts a timer.
        int guard = BasicCollapsiblePaneTitlePane.guard;
        boolean check = this.owner._pane.isEnabled();
        BasicCollapsiblePaneTitlePane$DragExpandListener dragExpandListener;
        if (guard == 0) {
            if (!check) {
                return;
            }
            dragExpandListener = this;
            if (guard != 0) {
                dragExpandListener.startTimer();
                return;
            }
            check = dragExpandListener.owner._pane.isExpandedState();
        }
        if (check) {
            return;
        }
        dragExpandListener = this;
        dragExpandListener.startTimer();
    }

    /**
     * {@inheritDoc}
     */
    public void dragOver(DropTargetDragEvent event) {
    }

    /**
     * Creates the timer only when none exists and returns early otherwise, so a second dragEnter
     * before a dragExit neither replaces the timer nor restarts it.
     */
    private void startTimer() {
        BasicCollapsiblePaneTitlePane$ExpandTimer current = this.timer;
        if (BasicCollapsiblePaneTitlePane.guard == 0) {
            if (current != null) {
                return;
            }
            this.timer = new BasicCollapsiblePaneTitlePane$ExpandTimer(this.owner);
            current = this.timer;
        }
        current.start();
    }

    /**
     * Does nothing when no timer exists, so a dragExit or drop after a dragEnter that started no
     * timer has no effect.
     */
    private void stopTimer() {
        BasicCollapsiblePaneTitlePane$ExpandTimer current = this.timer;
        if (BasicCollapsiblePaneTitlePane.guard == 0) {
            if (current == null) {
                return;
            }
            current = this.timer;
        }
        current.stop();
        // Clearing the field makes the next startTimer build a fresh timer instead of returning
        // early.
        this.timer = null;
    }

    /**
     * {@inheritDoc}
     */
    public void dropActionChanged(DropTargetDragEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    public void dragExit(DropTargetEvent event) {
        this.stopTimer();
    }

    /**
     * {@inheritDoc}
     */
    public void drop(DropTargetDropEvent event) {
        this.stopTimer();
    }
}
