/*
 * Paints the focus indicator of a hyperlink by delegating to FocusPainter under the
 * focus.hyperlink key, passing the component's state bits.
 */
package de.javasoft.plaf.synthetica.painter;

import de.javasoft.plaf.synthetica.SyntheticaState;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;

public class HyperlinkPainter extends SyntheticaAddonsPainter
{
	protected HyperlinkPainter()
	{
		super();
	}

	public static HyperlinkPainter getInstance()
	{
		return getInstance((SynthContext)null);
	}

	public static HyperlinkPainter getInstance(SynthContext context)
	{
		// Reuses a cached painter for the class name resolved from the context; a null context, as
		// passed by the no-argument overload, goes through the same lookup.
		HyperlinkPainter painter = (HyperlinkPainter)instances.get(getPainterClassName(context, HyperlinkPainter.class, "Synthetica.HyperlinkPainter"));
		if (painter == null)
		{
			painter = (HyperlinkPainter)getInstance(context, HyperlinkPainter.class, "Synthetica.HyperlinkPainter");
		}
		return painter;
	}

	@Override
	public void paintHyperlinkFocus(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h)
	{
		FocusPainter.paintFocus("focus.hyperlink", c, state.getState(), null, g, x, y, w, h);
	}
}
