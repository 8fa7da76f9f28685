/*
 * Draws task pane container and title backgrounds from images whose paths and insets come from
 * Synthetica UI defaults looked up per component, handing each to ImagePainter. The title picks
 * its image key from the special, focus and hover state, and drops the destination bottom inset
 * when expanded.
 */
package com.cisco.plaf;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;
import de.javasoft.plaf.synthetica.painter.ImagePainter;
import de.javasoft.plaf.synthetica.painter.SyntheticaAddonsPainter;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

public class TaskPanePainter extends SyntheticaAddonsPainter
{
    @Override
    public void paintTaskPaneContainerBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
        String imagePath = "Synthetica.taskPane.container.background";
        imagePath = SyntheticaLookAndFeel.getString(imagePath, c);
        Insets sInsets = SyntheticaLookAndFeel.getInsets("Synthetica.taskPane.container.background.insets", c);
        // Source and destination insets are the same object, so the image's edge slices are drawn
        // at their original size.
        Insets dInsets = sInsets;
        ImagePainter imagePainter = new ImagePainter(g, x, y, w, h, imagePath, sInsets, dInsets, 1, 1);
        imagePainter.draw();
    }

    @Override
    public void paintTaskPaneTitleBackground(JComponent c, SyntheticaState state, boolean special, boolean expanded, Graphics g, int x, int y, int w, int h) {
        String imagePath = "Synthetica.taskPane.title.background";
        
        if(special) {
            if(c.hasFocus()) {
                imagePath = imagePath + ".special";
            } else {
                imagePath = imagePath + ".plain";
            }
        } else if(state.getState() == SyntheticaState.State.HOVER.toInt()) {
            imagePath = imagePath + ".hover";
        }
        
        imagePath = SyntheticaLookAndFeel.getString(imagePath, c);
        Insets sInsets = SyntheticaLookAndFeel.getInsets("Synthetica.taskPane.title.background.insets", c);
        Insets dInsets = sInsets;
        if(expanded) {
            // Expanded titles get a zero bottom destination inset, so the image's bottom slice
            // takes no height, e.g. source insets 4,4,4,4 become 4,4,0,4.
            dInsets = new Insets(sInsets.top, sInsets.left, 0, sInsets.right);
        }
        ImagePainter imagePainter = new ImagePainter(g, x, y, w, h, imagePath, sInsets, dInsets, 0, 0);
        imagePainter.draw();
    }
}
