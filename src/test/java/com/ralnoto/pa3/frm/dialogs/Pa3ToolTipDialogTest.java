package com.ralnoto.pa3.frm.dialogs;

import org.junit.jupiter.api.Test;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

class Pa3ToolTipDialogTest
{
    @Test
    void aBalloonClosedByAClickOutsideLeavesNoTimeoutForTheNextOne() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the balloon needs a display");
        JFrame frame = new JFrame();
        JButton source = new JButton("import");
        JLabel outside = new JLabel("log");
        SwingUtilities.invokeAndWait(() -> {
            frame.add(source, java.awt.BorderLayout.NORTH);
            frame.add(outside, java.awt.BorderLayout.SOUTH);
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        Pa3ToolTipDialog balloon = Pa3ToolTipDialog.getInstance();
        SwingUtilities.invokeAndWait(() -> {
            balloon.setSourceComponent(source);
            balloon.setText("Import started");
            balloon.setTimeout(300).showBalloon();
        });
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> outside.dispatchEvent(new MouseEvent(outside, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        Thread.sleep(100);
        assertFalse(balloon.isVisible(), "a click outside closes the balloon");
        SwingUtilities.invokeAndWait(() -> {
            balloon.setText("Import completed");
            balloon.showBalloon();
        });
        Thread.sleep(600);
        assertTrue(balloon.isVisible(), "the next balloon has no timeout");
        SwingUtilities.invokeAndWait(() -> {
            balloon.hide();
            frame.dispose();
        });
    }
}
