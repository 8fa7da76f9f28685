package com.cisco.ctc.ui;

import sellatix.version.NetInterfaceVersion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class CTCVignette extends JComponent {
    private static final String CTC_VIGNETTE = "/images/CTC_vignette.gif";
    private static final String FONT_NAME    = "Sans Serif";

    private int        WIDTH;
    private int        HEIGHT;

    private ImageIcon  vignette = null;
    private final String COPYRIGHT;

    public CTCVignette() {
        NetInterfaceVersion impl = new NetInterfaceVersion();
        Calendar cal = Calendar.getInstance();
        cal.setTime(impl.getBuildInformation().getDate());
        COPYRIGHT = "Copyright \u00a9 2000-"+cal.get(Calendar.YEAR)+" Cisco Systems, Inc.";

        vignette = new ImageIcon(getClass().getResource(CTC_VIGNETTE));
        WIDTH    = vignette.getImage().getWidth(vignette.getImageObserver());
        HEIGHT   = vignette.getImage().getHeight(vignette.getImageObserver());
        // Minimum and preferred sizes both equal the image, so layout shows it unscaled.
        setMinimumSize(new Dimension(WIDTH, HEIGHT));
        setPreferredSize(new Dimension(WIDTH,HEIGHT));
        setBackground(Color.white);
    }

    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // draw the actual image
        g2.drawImage(vignette.getImage(), 0, 0, this);

        // ok, now slap on copyright year
        g2.setColor(java.awt.Color.black);
        java.awt.Font font = new java.awt.Font(FONT_NAME, java.awt.Font.PLAIN, 12);
        // Half the font's maximum character height, truncated; if that height is 15, fontY is 7,
        // so the baseline sits 7 px above the bottom and 5 px from the left.
        int fontY = (int)(font.getMaxCharBounds(g2.getFontRenderContext()).getHeight()/2.0d);
        g2.setFont(font);

        g2.drawString(COPYRIGHT, 5, HEIGHT - fontY);
    }
}
