/*
 * Replaces the Synthetica add-ons status bar background painting with a method that draws nothing,
 * so status bars get no painted background from it.
 */
package com.cisco.plaf;

import de.javasoft.plaf.synthetica.SyntheticaState;
import de.javasoft.plaf.synthetica.painter.SyntheticaAddonsPainter;

import java.awt.Graphics;

import javax.swing.JComponent;

public class StatusBarPainter extends SyntheticaAddonsPainter
{
    @Override
    public void paintStatusBarBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }
}
