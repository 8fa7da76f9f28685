/*
 * Animation listener for expanding a pane, the reverse of BasicCollapsiblePaneUIClosure. It starts
 * from the collapsed percentage, fires event 6099 and adds to the value each frame. At the end it
 * passes 100 and marks the pane not collapsed, ignoring a veto.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.swing.AnimatorListener;

import java.awt.Component;
import java.beans.PropertyVetoException;

import javax.swing.JScrollPane;

class BasicCollapsiblePaneUIClosure2 implements AnimatorListener {
    final BasicCollapsiblePaneUI ui;

    @Override
    public void animationStarts(Component component)
    {
        BasicCollapsiblePaneUI.access$000(ui, ui._pane.getCollapsedPercentage());
        ui._pane.fireCollapsiblePaneEvent(6099);
    }

    @Override
    public void animationFrame(Component component, int i, int j)
    {
        // The value is the collapsed percentage plus 100 times the animation function's result; a
        // collapsed percentage of 20 and a result of 0.5 give 70.
        BasicCollapsiblePaneUI.access$000(ui, ui._pane.getCollapsedPercentage() + (int)((double)100 * ui._pane.getAnimationFunction().calculate(j, i)));
        ui._pane.invalidate();
        if(ui._pane.getParent() != null)
        {
            ui._pane.getParent().validate();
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
            BasicCollapsiblePaneUI.access$000(ui, 100);
            ui._pane.setCollapsed(false);
        }
        catch(PropertyVetoException e) { }
    }

    BasicCollapsiblePaneUIClosure2(BasicCollapsiblePaneUI ui) {
        this.ui = ui;
        }
}
