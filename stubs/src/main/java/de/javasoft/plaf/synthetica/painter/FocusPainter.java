// Stand-in for Synthetica's FocusPainter, not served: paints a dotted focus rectangle in the colour set under
// "Synthetica.<key>.color" (the component's foreground if none).
package de.javasoft.plaf.synthetica.painter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

public class FocusPainter {

    private FocusPainter() {
    }

    public static void paintFocus(String key, JComponent c, int state, String subKey, Graphics g, int x, int y, int w,
            int h) {
        String colorKey = "Synthetica." + key + (subKey == null ? "" : "." + subKey) + ".color";
        Color color = SyntheticaLookAndFeel.getColor(colorKey, c, c.getForeground());
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(color);
            g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 1f, 1f },
                    0f));
            g2.drawRect(x, y, w - 1, h - 1);
        } finally {
            g2.dispose();
        }
    }
}
