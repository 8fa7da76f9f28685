// Stand-in for Synthetica's RootPanePainter, not served: paints a decorated root pane's border image
// ("Synthetica.rootPane.border", ".selected" when its window is active).
package de.javasoft.plaf.synthetica.painter;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.synth.SynthContext;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;

public class RootPanePainter extends SyntheticaComponentPainter {

    protected RootPanePainter() {
    }

    public static RootPanePainter getInstance() {
        return getInstance((SynthContext) null);
    }

    public static RootPanePainter getInstance(SynthContext context) {
        return (RootPanePainter) getInstance(context, RootPanePainter.class, "Synthetica.RootPanePainter");
    }

    public void paintRootPaneBorder(JRootPane c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
        Window window = SwingUtilities.getWindowAncestor(c);
        String key = "Synthetica.rootPane.border";
        if (window != null && window.isActive()) {
            key += ".selected";
        }
        String path = SyntheticaLookAndFeel.getString(key, c);
        if (path == null) {
            path = SyntheticaLookAndFeel.getString("Synthetica.rootPane.border", c);
        }
        Insets insets = SyntheticaLookAndFeel.getInsets("Synthetica.rootPane.border.insets", c);
        if (insets == null) {
            insets = SyntheticaLookAndFeel.getInsets("Synthetica.rootPane.border.size", c);
        }
        new ImagePainter(g, x, y, w, h, path, insets, insets, 0, 0).drawBorder();
    }
}
