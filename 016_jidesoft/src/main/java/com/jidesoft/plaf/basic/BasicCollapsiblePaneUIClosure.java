/*
 * Animation listener for collapsing a pane. At the start it passes 100 to
 * BasicCollapsiblePaneUI.access$000 and fires event 6101, and it lowers that value every frame. At
 * the end it passes the pane's collapsed percentage and marks the pane collapsed, ignoring a veto.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.swing.AnimatorListener;

import java.awt.Component;
import java.beans.PropertyVetoException;

import javax.swing.JScrollPane;

class BasicCollapsiblePaneUIClosure implements AnimatorListener {
    final BasicCollapsiblePaneUI ui;

    @Override
    public void animationStarts(Component component)
    {
        BasicCollapsiblePaneUI.access$000(ui, 100);
        ui._pane.fireCollapsiblePaneEvent(6101);
    }

    @Override
    public void animationFrame(Component component, int i, int j)
    {
        // The value is 100 times one minus the animation function's result; a result of 0.25 gives
        // 75.
        BasicCollapsiblePaneUI.access$000(ui,
            (int)(100.0 * (1.0 - ui._pane.getAnimationFunction().calculate(j, i))));
        ui._pane.invalidate();
        if(ui._pane.getParent() != null)
        {
            ui._pane.getParent().validate();
            // repaint(tm) asks for a repaint within stepDelay times steps milliseconds; a step
            // delay of 10 and 5 steps give 50.
            ui._pane.getParent().repaint(ui._pane.getStepDelay() * ui._pane.getSteps());
        }
        if(ui._pane.getActualComponent() instanceof JScrollPane)
            ((JScrollPane)ui._pane.getActualComponent()).getVerticalScrollBar().setValue(((JScrollPane)ui._pane.getActualComponent()).getVerticalScrollBar().getMaximum());
    }

    @Override
    public void animationEnds(Component component)
    {
        try
        {
            BasicCollapsiblePaneUI.access$000(ui, ui._pane.getCollapsedPercentage());
            ui._pane.setCollapsed(true);
        }
        catch(PropertyVetoException e) { }
    }

    BasicCollapsiblePaneUIClosure(BasicCollapsiblePaneUI ui) {
        this.ui = ui;
        }
}
