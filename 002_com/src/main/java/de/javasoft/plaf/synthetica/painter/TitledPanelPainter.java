/*
 * Paints titled panels from images whose keys and insets come from the look-and-feel defaults for
 * each component. The panel border and the title border each draw the image's border through
 * ImagePainter, passing the same insets twice. The title background draws the center of the title
 * image instead, with zero insets as the second set. The panel background paints nothing.
 */
package de.javasoft.plaf.synthetica.painter;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;

public class TitledPanelPainter extends SyntheticaAddonsPainter{

	protected TitledPanelPainter() {
		super();
	}

	/**
	 * Returns an instance of this painter
	 * @return an instance of this painter
	 */
	public static TitledPanelPainter getInstance(){
		return getInstance((SynthContext)null);
	}

	/**
	 * Returns an instance of this painter
	 * @return an instance of this painter
	 */
	public static TitledPanelPainter getInstance(SynthContext ctx){
		// Looks up a cached painter by the class name resolved for ctx, which is null when reached
		// through the no-argument overload. Only on a cache miss is one created by the
		// three-argument getInstance; the cast throws if the resolved painter is not a
		// TitledPanelPainter.
		SyntheticaComponentPainter componentPainter=instances.get(getPainterClassName(ctx, TitledPanelPainter.class, "Synthetica.TitledPanelPainter"));
		if(componentPainter==null)
			componentPainter=getInstance(ctx, TitledPanelPainter.class, "Synthetica.TitledPanelPainter");
		return (TitledPanelPainter)componentPainter;
	}

	@Override
	public void paintTitledPanelBorder(JComponent c, SyntheticaState state, 
			Graphics g, int x, int y, int w, int h) {
		String bg=SyntheticaLookAndFeel.getString("Synthetica.titledPanel.border", c);
		Insets borderInsets=SyntheticaLookAndFeel.getInsets("Synthetica.titledPanel.border.insets", c);
		ImagePainter ip=new ImagePainter(g, x, y, w, h, bg, borderInsets, borderInsets, 0, 0);
		ip.drawBorder();
	}
	/**
	 * Intentionally empty, so the panel area behind the content keeps whatever was painted before.
	 */
	@Override
	public void paintTitledPanelBackground(JComponent c, SyntheticaState state,
			Graphics g, int x, int y, int w, int h) {
	}	
	@Override
	public void paintTitledPanelTitleBorder(JComponent c,
			SyntheticaState state, Graphics g, int x, int y, int w, int h) {
		// Reuses the title background key rather than a separate border image, so border and
		// background of the title come from one image.
		String bg=SyntheticaLookAndFeel.getString("Synthetica.titledPanel.title.background", c);
		Insets bgInsets=SyntheticaLookAndFeel.getInsets("Synthetica.titledPanel.title.background.insets", c);
		ImagePainter ip=new ImagePainter(g, x, y, w, h, bg, bgInsets, bgInsets, 0, 0);
		ip.drawBorder();
	}
	@Override
	public void paintTitledPanelTitleBackground(JComponent c,
			SyntheticaState state, Graphics g, int x, int y, int w, int h) {
		String bg=SyntheticaLookAndFeel.getString("Synthetica.titledPanel.title.background", c);
		Insets bgInsets=SyntheticaLookAndFeel.getInsets("Synthetica.titledPanel.title.background.insets", c);
		// Unlike the title border, this passes zero insets as the second set and calls drawCenter
		// on that same image.
		ImagePainter ip=new ImagePainter(g, x, y, w, h, bg, bgInsets, new Insets(0, 0, 0, 0), 0, 0);
		ip.drawCenter();
	}

}
