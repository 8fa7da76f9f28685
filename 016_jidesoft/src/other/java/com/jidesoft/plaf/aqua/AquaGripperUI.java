/*
 * Aqua gripper UI: paint fills the background, then asks the painter to draw the gripper across
 * the component's full bounds, in its orientation, with state 0.
 */
package com.jidesoft.plaf.aqua;

import com.jidesoft.plaf.basic.BasicGripperUI;
import com.jidesoft.swing.Gripper;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class AquaGripperUI extends BasicGripperUI {
    public static ComponentUI createUI(JComponent c) {
        return new AquaGripperUI();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // The cast assumes the component is a Gripper; any other component throws
        // ClassCastException.
        Gripper gripper = (Gripper) c;
        paintBackground(g, gripper);

        getPainter().paintGripper(c, g, new Rectangle(0, 0, c.getWidth(), c.getHeight()), gripper.getOrientation(), 0);
    }
}
