package de.javasoft.plaf.synthetica.painter;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;

/**
 * A painter for the task pane component
 */
public class TaskPanePainter extends SyntheticaAddonsPainter {

	protected TaskPanePainter() {
		super();
	}

	/**
	 * Returns a painter with the default style
	 * 
	 * @return a painter with the default style
	 */
	public static TaskPanePainter getInstance() {
		return getInstance((SynthContext) null);
	}

	/**
	 * Returns a painter for the given context
	 * 
	 * @param context
	 *            the context
	 * @return a painter
	 */
	public static TaskPanePainter getInstance(SynthContext context) {
		// The painter is cached per resolved class name; only on a cache miss is a new one created
		// through the shared factory.
		SyntheticaComponentPainter instance = instances.get(getPainterClassName(context,
				TaskPanePainter.class, "Synthetica.TaskPanePainter"));
		if (instance == null) {
			instance = getInstance(context, TaskPanePainter.class, "Synthetica.TaskPanePainter");
		}
		return (TaskPanePainter) instance;
	}

	/**
	 * Paints the background of the container of a task pane
	 * @param c				the component
	 * @param state         the state for the enabled/disabled property
	 * @param g				the graphics object
	 * @param x				the x coordinate
	 * @param y				the y coordinate
	 * @param w				the width
	 * @param h				the height
	 */
	@Override
	public void paintTaskPaneContainerBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
	    String img = SyntheticaLookAndFeel.getString("Synthetica.taskPane.container.background", c);
	    Insets bg = SyntheticaLookAndFeel.getInsets("Synthetica.taskPane.container.background.insets", c);
	    ImagePainter painter = new ImagePainter(g, x, y, w, h, img, bg, bg, 1, 1);
	    painter.draw();
	}
	
	/**
	 * Paints the title background of a task pane
	 * @param c				 the component
	 * @param state         the state for the enabled/disabled property
	 * @param special		 whether to paint a special background or not
	 * @param expanded		 whether to paint the expanded state or not
	 * @param g				 the graphics object
	 * @param x				 the x coordinate
	 * @param y				 the y coordinate
	 * @param w				 the width
	 * @param h				 the height
	 */
	@Override
	public void paintTaskPaneTitleBackground(JComponent c, SyntheticaState state, boolean special, boolean expanded , Graphics g, int x, int y, int w, int h) {
		String prefix = "Synthetica.taskPane.title.background";
	    if (special) {
	        prefix += ".special";
	    }
	    // The expanded image is used only when the theme defines one for this prefix (plain or
	    // special); otherwise the collapsed image is used.
	    boolean expandedStateDefined = SyntheticaLookAndFeel.get(prefix + ".expanded", c) != null;
	    if (expandedStateDefined && expanded) {
	        prefix += ".expanded";
	    }
	    String img = SyntheticaLookAndFeel.getString(prefix, c);
	    Insets bg = SyntheticaLookAndFeel.getInsets("Synthetica.taskPane.title.background.insets", c);
	    Insets bgAnimatedAreas = bg;
	    // Without a dedicated expanded image, the bottom inset is dropped when expanded, so the
	    // title image's bottom edge is not drawn and the title joins the content below.
	    if (expanded && !expandedStateDefined) {
	    	bgAnimatedAreas = new Insets(bg.top, bg.left, 0, bg.right);
	    }
	    ImagePainter painter = new ImagePainter(g, x, y, w, h, img, bg, bgAnimatedAreas, 0, 0);
	    painter.draw();
	}

	/**
	 * Paints the icon of a task pane showing whether the title is expanded or collapsed
	 * @param c				 the component
	 * @param state         the state for the enabled/disabled property
	 * @param special		 whether to paint a special background or not
	 * @param expanded		 whether to paint the expanded state or not
	 * @param g				 the graphics object
	 * @param x				 the x coordinate
	 * @param y				 the y coordinate
	 * @param w				 the width
	 * @param h				 the height
	 */
	@Override
	public void paintTaskPaneExpandedControl(JComponent c, SyntheticaState state, boolean special, boolean expanded, Graphics g, int x, int y, int w, int h) {
	    // Key suffixes are appended in a fixed order (expanded, special, hover), and the theme
	    // keys must follow the same order.
	    String prefix = "Synthetica.taskPane.icon";
	    if (expanded) {
	    	prefix += ".expanded";
	    }
	    if (special) {
	    	prefix += ".special";
	    }
	    if (state.isSet(SyntheticaState.State.HOVER)) {
	    	prefix += ".hover";
	    }
	    String img = SyntheticaLookAndFeel.getString(prefix, c);
	    Insets insets = SyntheticaLookAndFeel.getInsets("Synthetica.taskPane.icon.insets", c);
	    Insets animatedAreas = insets;
	    // The icon is drawn at a fixed 16x16 size, offset from the centre by 7 horizontally and 6
	    // vertically.
	    int iconX = x + w / 2 - 7;
	    int iconY = y + h / 2 - 7 + 1;
	    ImagePainter painter = new ImagePainter(g, iconX, iconY, 16, 16, img, insets, animatedAreas, 0, 0);
	    painter.draw();
	}  
	 
	/**
	 * Paints the focus of a component
	 * @param c        the component
	 * @param state    the state for the enabled/disabled property
	 * @param g        the graphics object
	 * @param x        the x coordinate
	 * @param y        the y coordinate
	 * @param w        the width
	 * @param h        the height
	 */
	@Override
	public void paintTaskPaneFocus(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
		// Focus is painted only while the component itself holds focus.
		if (c.hasFocus()) {
			FocusPainter.paintFocus("focus.taskPane", c, 0, null, g, x, y, w, h);
		}
	}
}
