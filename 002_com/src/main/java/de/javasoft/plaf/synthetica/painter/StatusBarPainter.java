/*
 * Paints a status bar's background from look-and-feel image keys: a base image, then an optional
 * lightening overlay drawn over the same rectangle. When the component is the status bar
 * registered on its root pane and root pane status bar painting is enabled, the paint area is
 * first widened over the root pane border. getInstance reuses a cached painter or creates one.
 */
package de.javasoft.plaf.synthetica.painter;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.synth.SynthContext;

public class StatusBarPainter extends SyntheticaAddonsPainter {

	protected StatusBarPainter() {
	}

	public static StatusBarPainter getInstance() {
		return getInstance(null);
	}

	public static StatusBarPainter getInstance(SynthContext context) {
		// Looks up the cached painter under the class name resolved for this context and key, and
		// falls back to the inherited factory only when none is cached.
		SyntheticaComponentPainter sui = instances.get(getPainterClassName(context,StatusBarPainter.class,"Synthetica.StatusBarPainter"));
		return (StatusBarPainter)(sui != null ? sui : getInstance(context,StatusBarPainter.class,"Synthetica.StatusBarPainter"));
	}

	@Override
	public void paintStatusBarBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h){
		// The root pane keys below are read per window, while the status bar keys are read per
		// component.
		Window w1 = SwingUtilities.getWindowAncestor(c);
		// the root pane's status bar is widened over the root pane border
		if (!(c instanceof JRootPane) && c.getRootPane() != null && c.getRootPane().getClientProperty("Synthetica.statusBar") == c
				&& SyntheticaLookAndFeel.getBoolean("Synthetica.rootPane.paintStatusBar",w1)){
			// The border size insets win; the border insets are read only when no size is set.
			Insets rootBorderInsets = SyntheticaLookAndFeel.getInsets("Synthetica.rootPane.border.size",w1);
			if (rootBorderInsets == null)
				rootBorderInsets = SyntheticaLookAndFeel.getInsets("Synthetica.rootPane.border.insets",w1);
			// Example: insets left 4, right 4, bottom 5 turn x=0, w=200, h=20 into x=-4, w=208,
			// h=25; the top is left unchanged.
			x -= rootBorderInsets.left;
			w += rootBorderInsets.left+rootBorderInsets.right;
			h += rootBorderInsets.bottom;
		}
		
		String kBackground = SyntheticaLookAndFeel.getString("Synthetica.statusBar.background",c);
		Insets kBackgroundInsets = SyntheticaLookAndFeel.getInsets("Synthetica.statusBar.background.insets",c);
	    // Both names share one Insets object until a maximized frame gives the scaling insets a
	    // new copy with a right inset of 0.
	    Insets kBackgroundScalingInsets = kBackgroundInsets;
        if (c.getRootPane() != null && c.getRootPane().getParent() instanceof JFrame){
            JFrame frame = (JFrame)c.getRootPane().getParent();
            if (frame.getExtendedState() == JFrame.MAXIMIZED_BOTH){
                kBackgroundScalingInsets = new Insets(kBackgroundScalingInsets.top, kBackgroundScalingInsets.left, kBackgroundScalingInsets.bottom, 0);
            }
        }
		boolean kBackgroundHorizontalScaling = false;
		if (SyntheticaLookAndFeel.getBoolean("Synthetica.statusBar.background.horizontalTiled",c))
			kBackgroundHorizontalScaling = true;
		boolean kBackgroundVerticalScaling = false;
		if (SyntheticaLookAndFeel.getBoolean("Synthetica.statusBar.background.verticalTiled",c))
			kBackgroundVerticalScaling = true;
		// The two tiled flags are passed as 1 or 0.
		new ImagePainter(g,x,y,w,h,kBackground,kBackgroundInsets,kBackgroundScalingInsets,kBackgroundHorizontalScaling?1:0,kBackgroundVerticalScaling?1:0).draw();
		
		String kLighten = SyntheticaLookAndFeel.getString("Synthetica.statusBar.background.light",c);
		if (kLighten != null){
			// The overlay uses zero insets, never tiles horizontally, and follows the background's
			// vertical tiling flag.
			Insets kLightenInsets = new Insets(0,0,0,0);
			new ImagePainter(g,x,y,w,h,kLighten,kLightenInsets,kLightenInsets,0,kBackgroundVerticalScaling?1:0).draw();
		}
	}
}
