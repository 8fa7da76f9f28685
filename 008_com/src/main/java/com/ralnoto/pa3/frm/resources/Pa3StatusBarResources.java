package com.ralnoto.pa3.frm.resources;

import javax.swing.JPanel;
import java.awt.Dimension;

/**
 * Building blocks of the status bar.
 */
public class Pa3StatusBarResources
{
    /**
     * @return a transparent spacer of the given width and height
     */
    public static JPanel getEmptyPanel(int aWidth, int aHeight)
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        Dimension size = new Dimension(aWidth, aHeight);
        panel.setPreferredSize(size);
        panel.setMinimumSize(size);
        panel.setMaximumSize(size);
        return panel;
    }
}
