/*
 * Paints a docking title bar background from a theme image whose UIManager key depends on which
 * key family the theme defines and on the selected state. Instances come from the shared instances
 * cache by resolved class name, and are created through the inherited factory only when absent.
 */
package de.javasoft.plaf.synthetica.painter;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthContext;

/**
 * This class provides all methods used to paint a Flexdock title bar.
 */
public class FlexdockPainter extends SyntheticaAddonsPainter
{
	protected FlexdockPainter()
	{
		super();
	}

	public static FlexdockPainter getInstance()
	{
		return getInstance((SynthContext)null);
	}

	public static FlexdockPainter getInstance(SynthContext context)
	{
		FlexdockPainter painter = (FlexdockPainter)instances.get(getPainterClassName(context, FlexdockPainter.class, "Synthetica.FlexdockPainter"));
		if (painter == null)
		{
			painter = (FlexdockPainter)getInstance(context, FlexdockPainter.class, "Synthetica.FlexdockPainter");
		}
		return painter;
	}

	@Override
	public void paintFlexdockTitleBarBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h)
	{
		// The flexdock key family is used only when its background key is defined; otherwise both
		// the image and the insets come from the docking keys.
		boolean	isFlexdock = (UIManager.get("Synthetica.flexdock.titlebar.background") != null);
		String	key;

		key = isFlexdock?
				"Synthetica.flexdock.titlebar.background":
				"Synthetica.docking.titlebar.background";

		// For a selected flexdock title bar the key becomes
		// Synthetica.flexdock.titlebar.background.selected.
		if ( state.isSet(SyntheticaState.State.SELECTED) )
			key += ".selected";

		String	background = SyntheticaLookAndFeel.getString(key, c);

		Insets	insets = isFlexdock?
				 SyntheticaLookAndFeel.getInsets("Synthetica.flexdock.titlebar.insets", c):
				 SyntheticaLookAndFeel.getInsets("Synthetica.docking.titlebar.insets", c);

		new ImagePainter(g, x, y, w, h, background, insets, insets, 0, 0).draw();
	}
}
