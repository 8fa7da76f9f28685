/*
 * Draws the Office 2003 look of a collapsible pane's title: a fixed-height title, a collapse
 * button kept still, and a dotted outline. paintTitleBorder reads the mode from
 * Office2003WindowsUtils and the pane's focus, style, emphasis and sliding direction. It then
 * shrinks the rectangle, picks a foreground colour from the painter, draws dashed lines, and
 * restores the caller's stroke before returning.
 */
package com.jidesoft.plaf.office2003;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.plaf.basic.BasicCollapsiblePaneTitlePane;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.SwingConstants;

public class Office2003CollapsiblePaneTitlePane extends BasicCollapsiblePaneTitlePane {

    /**
     * Zero-length dashes with square caps, repeating every two units, give a one-pixel dotted
     * line; the stroke is immutable, so every instance shares it.
     */
    private static final BasicStroke dashStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_ROUND, 1f, new float[]{0f, 2f, 0f, 2f}, 0f);

    public Office2003CollapsiblePaneTitlePane(CollapsiblePane pane) {
        super(pane);
    }

    @Override
    protected void updateCollapseButton(final BasicCollapseButton button) {
		// In standard mode a null button ends the method before any change, and the base update
		// runs before setStill so the still flag is applied last.
		boolean standard = Office2003WindowsUtils.isStandardMode();
		if (standard) {
			if (button == null)
				return;
			super.updateCollapseButton(button);
		}
        button.setStill(true);
    }

	/**
	 * Fixed at 20 pixels whatever the mode or pane state.
	 */
	@Override
	protected int getTitleHeight() {
		return 20;
	}

	/**
     * Paints the border for the title pane.
     *
     * @param g The Graphics context to paint with.
     * @param x The x-coordinate of the graphics.
     * @param y The y-coordinate of the graphics.
     * @param w The width of the graphics.
     * @param h The height of the graphics.
     */
    @Override
    protected void paintTitleBorder(Graphics g, int x, int y, int w, int h) {
		boolean standard = Office2003WindowsUtils.isStandardMode();
		boolean paintFocus = collapsiblePane.isFocusPainted();
		// In standard mode the method continues only when focus painting is enabled and the pane
		// has focus; paintFocus then ends up true only for style 2.
		if (standard) {
			if (!paintFocus)
				return;
			paintFocus = collapsiblePane.hasFocus();
		}
		if (standard) {
			if (!paintFocus)
				return;
			paintFocus = collapsiblePane.getStyle() == 2;
		}
		if (standard) {
			if (paintFocus) {
				// Style 2 insets two pixels on both sides across the sliding axis, e.g. y=0,h=24
				// becomes y=2,h=20; other styles trim 2 from the far edge only.
				if (collapsiblePane.getSlidingDirection() == SwingConstants.SOUTH
						|| collapsiblePane.getSlidingDirection() == SwingConstants.NORTH) {
					y += 2;
					h -= 4;
				}
				else {
					x += 2;
					w -= 4;
				}
			}
			else {
				if (collapsiblePane.getSlidingDirection() == SwingConstants.SOUTH
						|| collapsiblePane.getSlidingDirection() == SwingConstants.NORTH) {
					h -= 2;
				}
				else {
					w -= 2;
				}
			}
		}
		else {
			// Outside standard mode only the right edge is trimmed, whatever the sliding
			// direction; e.g. w=101 becomes 99, then 98 below.
			w -= 2;
		}
		// Only an emphasized pane that is not style 2, in standard mode, gets the emphasized
		// foreground; every other case uses the plain title foreground.
		if (standard) {
			if (collapsiblePane.getStyle() == 2) {
				g.setColor(getPainter().getCollapsiblePaneTitleForeground());
			}
			else if (collapsiblePane.isEmphasized()) {
				g.setColor(getPainter().getCollapsiblePaneTitleForegroundEmphasized());
			}
			else {
				g.setColor(getPainter().getCollapsiblePaneTitleForeground());
			}
		}
		else {
			g.setColor(getPainter().getCollapsiblePaneTitleForeground());
		}
		// The caller's stroke is saved here and put back on both exits below.
		Stroke oldStroke = ((Graphics2D) g).getStroke();
		((Graphics2D) g).setStroke(dashStroke);
		// Standard mode with NORTH or SOUTH sliding draws only these lines and returns; standard
		// mode with other directions skips straight to the outline after this block.
		if (standard) {
			if (collapsiblePane.getSlidingDirection() == SwingConstants.SOUTH
					|| collapsiblePane.getSlidingDirection() == SwingConstants.NORTH) {
				w -= w % 2;
				g.drawLine(x + 4, y + 1, x + w - 4, y + 1);
				g.drawLine(x + 4, y + h, x + w - 4, y + h);
				g.drawLine(x + 3, y + 3, x + 3, y + h - 2);
				g.drawLine(x + w - 3, y + 3, x + w - 3, y + h - 3);
				((Graphics2D) g).setStroke(oldStroke);
				return;
			}
		}
		else {
			// outside standard mode both outlines are drawn, the first one with the width rounded down to an even number
			w -= w % 2;
			g.drawLine(x + 4, y + 1, x + w - 4, y + 1);
			g.drawLine(x + 4, y + h, x + w - 4, y + h);
			g.drawLine(x + 3, y + 3, x + 3, y + h - 2);
			g.drawLine(x + w - 3, y + 3, x + w - 3, y + h - 3);
		}
		// Rounded down to an even height, e.g. h=21 becomes 20, so the vertical lines run from y+4
		// to y+16.
		h -= h % 2;
		g.drawLine(x + 1, y + 4, x + 1, y + h - 4);
		g.drawLine(x + w, y + 4, x + w, y + h - 4);
		g.drawLine(x + 3, y + 3, x + w - 2, y + 3);
		g.drawLine(x + 3, y + h - 3, x + w - 3, y + h - 3);
		((Graphics2D) g).setStroke(oldStroke);
    }

}
