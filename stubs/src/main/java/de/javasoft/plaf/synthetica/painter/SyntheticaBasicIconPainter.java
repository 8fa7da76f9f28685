// Stand-in for Synthetica's SyntheticaBasicIconPainter, not served: an icon of fixed size whose shape a subclass
// draws in paint2D, with the graphics moved to the icon's corner.
package de.javasoft.plaf.synthetica.painter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.synth.SynthContext;

public abstract class SyntheticaBasicIconPainter implements Icon, UIResource {

    private final SynthContext context;
    private final int width;
    private final int height;

    public SyntheticaBasicIconPainter(SynthContext context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public abstract void paint2D(SynthContext context, Graphics2D g, float x, float y, float width, float height);

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.translate(x, y);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            paint2D(context, g2, x, y, width, height);
        } finally {
            g2.dispose();
        }
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
