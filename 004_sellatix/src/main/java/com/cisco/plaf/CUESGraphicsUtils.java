/*
 * Adds an optional soft shadow under text before the Synthetica text painter draws the text
 * itself. paintText first reads the global switch CUESLookAndFeel.dropShadow.enabled. It then
 * tests an ordered chain of cases keyed on the Synth region, the component or parent name, the
 * foreground colour and the selection or rollover state. The first case that matches checks its
 * own per-area switch and calls paintDarkShadow or paintBrightShadow. Both delegate to
 * paintShadow, which draws the text into an offscreen image and hands it to DropShadow. The real
 * text is painted at the end by the superclass, so any shadow lies beneath it.
 */
package com.cisco.plaf;

import com.jidesoft.pane.CollapsiblePane;

import de.javasoft.plaf.synthetica.GraphicsUtils;
import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.util.java2d.DropShadow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthConstants;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.table.JTableHeader;

/**
 * @see de.javasoft.plaf.synthetica.GraphicsUtils#paintText(javax.swing.plaf.synth.SynthContext,
 *      java.awt.Graphics, java.lang.String, int, int, int)
 */
public class CUESGraphicsUtils extends GraphicsUtils {

	/**
	 * @see de.javasoft.plaf.synthetica.GraphicsUtils#paintText(javax.swing.plaf.synth.SynthContext,
	 *      java.awt.Graphics, java.lang.String, int, int, int)
	 */
	@Override
	public void paintText(SynthContext context, Graphics graphics, String text,
			int x, int y, int mnemonicIndex) {
		JComponent component = context.getComponent();
		// A missing key counts as true. NmtgLookAndFeel sets this key to false through UIManager,
		// which turns off every case below.
		boolean isShadowEnabled = SyntheticaLookAndFeel.getBoolean(
				"CUESLookAndFeel.dropShadow.enabled", component, true);

		if (isShadowEnabled) {
			String name = component.getName();
			Region region = context.getRegion();
			// The component state is a bit set, so a non-zero AND means that the flag is present.
			boolean isSelected = (context.getComponentState()
					& SynthConstants.SELECTED) > 0;
			boolean isRollover = (context.getComponentState()
					& SynthConstants.MOUSE_OVER) > 0;

			// White text on labels, check boxes and radio buttons is shadowed only inside a root
			// pane named SystemDialog, or inside one whose CUES.shadow client property is TRUE.
			if ((region == Region.LABEL || region == Region.CHECK_BOX || region == Region.RADIO_BUTTON)
					&& Color.WHITE.equals(component.getForeground())) {
				Container c = SwingUtilities.getAncestorOfClass(
						JRootPane.class, component);

				if (c instanceof JRootPane
						&& ("SystemDialog".equals(c.getName()) || Boolean.TRUE
								.equals(((JRootPane) c)
										.getClientProperty("CUES.shadow")))) {
					boolean isShadowEnabledForSystemDialogs = SyntheticaLookAndFeel
							.getBoolean("CUESLookAndFeel.systemDialog.dropShadow.enabled",
									component, true);

					if (isShadowEnabledForSystemDialogs) {
						paintDarkShadow(component, graphics, x, y, text, 0, 1, mnemonicIndex);
					}
				}
			} else if (region == Region.MENU
					&& ((JMenu) component).isTopLevelMenu()) {
				boolean isShadowEnabledForMenuBars = SyntheticaLookAndFeel
						.getBoolean("CUESLookAndFeel.menuBar.dropShadow.enabled",
								component, true);

				if (isShadowEnabledForMenuBars) {
					Window w = SwingUtilities.getWindowAncestor(component);

					// Menu bar titles get a shadow only while their window is active, so titles in
					// inactive windows are drawn plain.
					if (w != null && w.isActive()) {
						// Same size, distance and opacity as paintDarkShadow, but in pure black
						// and measured with the Graphics font rather than the component font.
						paintShadow(component, graphics, x, y, text, false, 3,
								-5, .85f, Color.BLACK, 0, 1, true, mnemonicIndex);
					}
				}
			} else if (region == Region.MENU && isSelected) {
				boolean isShadowEnabledForMenuItems = SyntheticaLookAndFeel
						.getBoolean("CUESLookAndFeel.menuItem.dropShadow.enabled",
								component, true);

				if (isShadowEnabledForMenuItems) {
					paintDarkShadow(component, graphics, x, y, text, 0, 1, mnemonicIndex);
				}
			} else if (component instanceof JMenuItem && isRollover) {
				boolean isShadowEnabledForMenuItems = SyntheticaLookAndFeel
						.getBoolean("CUESLookAndFeel.menuItem.dropShadow.enabled",
								component, true);

				if (isShadowEnabledForMenuItems) {
					paintDarkShadow(component, graphics, x, y, text, 0, 1, mnemonicIndex);
				}
			} else if ("TaskPane".equals(name)) {
				boolean isShadowEnabledForTaskPanes = SyntheticaLookAndFeel
						.getBoolean("CUESLookAndFeel.taskPane.dropShadow.enabled",
								component, true);

				if (isShadowEnabledForTaskPanes) {
					// The foreground colour picks the shadow: dark under white text, white under
					// text of any other colour.
					if (Color.WHITE.equals(component.getForeground())) {
						paintDarkShadow(component, graphics, x, y, text, 0, 1, mnemonicIndex);
					} else {
						paintBrightShadow(component, graphics, x, y, text, 0, 1, mnemonicIndex);
					}
				}
			} else if (component.getParent() != null
					&& "StatusBar".equals(component.getParent().getName())) {
				boolean isShadowEnabledForStatusBars = SyntheticaLookAndFeel
						.getBoolean("CUESLookAndFeel.statusBar.dropShadow.enabled",
								component, true);

				if (isShadowEnabledForStatusBars) {
					paintDarkShadow(component, graphics, x, y, text, 0, 1, mnemonicIndex);

					// Sets the colour to white after the shadow is painted, before the superclass
					// draws the text.
					graphics.setColor(Color.WHITE);
				}
			} else if (region == Region.BUTTON
					|| region == Region.TOGGLE_BUTTON) {
				boolean isShadowEnabledForButtons = SyntheticaLookAndFeel
						.getBoolean("CUESLookAndFeel.button.dropShadow.enabled",
								component, true);

				if (isShadowEnabledForButtons) {
					paintBrightShadow(component, graphics, x, y, text, 0, 1, mnemonicIndex);
				}
			} else if (region == Region.TABBED_PANE_TAB) {
				
				// Moves tab text 2 pixels left. The changed x is also what the superclass call at
				// the end receives, so the text moves along with its shadow.
				x -= (2);
				boolean isShadowEnabledForTabs = SyntheticaLookAndFeel
						.getBoolean("CUESLookAndFeel.tabbedPane.dropShadow.enabled",
								component, true);

				// No shadow is painted when the Graphics colour is already 0x8E8E8E.
				if (isShadowEnabledForTabs && !new Color(0x8E8E8E).equals(graphics.getColor())) {
					paintBrightShadow(component, graphics, x, y, text, 0, 1, mnemonicIndex);
				}
			} else if (region == Region.LABEL
					&& "Table.cellRenderer".equals(name)
					&& component.getParent() instanceof JComponent
					&& ((JComponent) component.getParent().getParent()) instanceof JTableHeader) {
				boolean isShadowEnabledForTableHeaders = SyntheticaLookAndFeel
						.getBoolean("CUESLookAndFeel.tableHeader.dropShadow.enabled",
								component, true);

				if (isShadowEnabledForTableHeaders) {
					paintBrightShadow(component, graphics, x, y, text, 0, 1, mnemonicIndex);
				}
			} else if (region == Region.LABEL
					&& Color.WHITE.equals(component.getForeground())
					&& ("List.cellRenderer".equals(name)
							|| "ComboBox.listRenderer".equals(name)
							|| "Table.cellRenderer".equals(name) || "Tree.cellRenderer"
							.equals(name))) {
				Component parent = component.getParent();
				// respectFocus defaults to false. In that case rendereredOnFocusedComponent stays
				// false, and only the combo list renderer name leads to a shadow.
				boolean cellRenderereRespectFoucs = SyntheticaLookAndFeel
						.getBoolean("Synthetica.cellRenderer.respectFocus",
								component, false);
				boolean rendereredOnFocusedComponent = cellRenderereRespectFoucs
						&& parent.getParent().hasFocus();
				if ("Table.cellRenderer".equals(name)
						&& cellRenderereRespectFoucs) {
					JTable table = (JTable) parent.getParent();

					// While the table has an active cell editor, its cells count as focused even
					// if the table itself does not hold focus.
					if (table.getCellEditor() != null) {
						rendereredOnFocusedComponent = true;
					}
				}

				if (rendereredOnFocusedComponent || "ComboBox.listRenderer".equals(name)) {
					paintDarkShadow(component, graphics, x, y, text, 0, 1, mnemonicIndex);
				}
			} else if (region == Region.LABEL
					&& "CollapsiblePane.titleLabel".equals(name)) {
				boolean isShadowEnabledForTaskPanes = SyntheticaLookAndFeel
						.getBoolean("CUESLookAndFeel.taskPane.dropShadow.enabled",
								component, true);

				if (isShadowEnabledForTaskPanes) {
					Container container = SwingUtilities.getAncestorOfClass(
							CollapsiblePane.class, component);

					// The title label must sit inside a CollapsiblePane. Emphasized panes get a
					// dark shadow only while the pane has focus, and non-emphasized panes get the
					// bright one.
					if (container instanceof CollapsiblePane) {
						if (((CollapsiblePane) container).isEmphasized()) {
							if (container.hasFocus()) {
								paintDarkShadow(component, graphics, x, y,
										text, 0, 1, mnemonicIndex);
							}
						} else {
							paintBrightShadow(component, graphics, x, y, text, 0, 1, mnemonicIndex);
						}
					}
				}
			} else if (region == Region.LABEL
					&& "Drawers.titleLabel".equals(name)) {
				boolean isShadowEnabledForDrawers = SyntheticaLookAndFeel
						.getBoolean("CUESLookAndFeel.drawers.dropShadow.enabled",
								component, true);

				if (isShadowEnabledForDrawers) {
					paintBrightShadow(component, graphics, x, y, text, 0, 1, mnemonicIndex);
				}
			}
		}

		// Reached on every path, after any shadow has been painted, so the real text is drawn on
		// top.
		super.paintText(context, graphics, text, x, y, mnemonicIndex);
	}

	/**
	 * Paints a white "under" shadow.
	 */
	private void paintBrightShadow(JComponent component, Graphics graphics,
			int x, int y, String text, int dx, int dy, int mnemonicIndex) {
		// White glow with size 1, distance -2 and opacity 0.9, offset by (0, 1) from the text
		// position.
		paintShadow(component, graphics, x, y, text, false, 1, -2, .9f,
				Color.WHITE, 0, 1, mnemonicIndex);
	}

	/**
	 * Paints a drop shadow (dark "under" shadow).
	 */
	private void paintDarkShadow(JComponent component, Graphics graphics,
			int x, int y, String text, int dx, int dy, int mnemonicIndex) {
		// Dark shadow with size 3, distance -5 and opacity 0.85, in colour 0x1B2C36, offset by (0,
		// 1) from the text position.
		paintShadow(component, graphics, x, y, text, false, 3, -5, .85f,
				new Color(0x1B2C36), 0, 1, mnemonicIndex);
	}

	/**
	 * @param component
	 *            Component
	 * @param graphics
	 *            graphics
	 * @param x
	 *            x
	 * @param y
	 *            y
	 * @param text
	 *            text
	 * @param highQuality
	 *            high quality
	 * @param shadowSize
	 *            shadow size
	 * @param distance
	 *            distance
	 * @param opacity
	 *            opacity
	 * @param shadowColor
	 *            shadow color
	 */
	private void paintShadow(JComponent component, Graphics graphics, int x,
			int y, String text, boolean highQuality, int shadowSize,
			int distance, float opacity, Color shadowColor, int dx, int dy, int mnemonicIndex) {
		// Measures and draws with the component's font rather than the Graphics font.
		paintShadow(component, graphics, x, y, text, highQuality, shadowSize,
				distance, opacity, shadowColor, dx, dy, false, mnemonicIndex);
	}

	/**
	 * Draws the text, and its mnemonic underline, into a transparent image sized to the string,
	 * then has DropShadow paint a shadow of that image at (x + dx, y + dy).
	 */
	private void paintShadow(JComponent component, Graphics graphics, int x,
			int y, String text, boolean highQuality, int shadowSize,
			int distance, float opacity, Color shadowColor, int dx, int dy,
			boolean useGraphicsFont, int mnemonicIndex) {
		// Null or empty text has nothing to shadow. Returning here also avoids a zero-width image,
		// which the BufferedImage constructor rejects.
		if (text == null || text.length() == 0) {
			return;
		}

		Font f = useGraphicsFont ? graphics.getFont() : component.getFont();
		FontMetrics fm = graphics.getFontMetrics(f);
		int w = fm.stringWidth(text);
		// The two extra pixels of height leave room for the mnemonic underline, which is drawn at
		// row fm.getHeight() - 1.
		int h = fm.getHeight() + 2;

		BufferedImage textImg = new BufferedImage(w, h,
				BufferedImage.TYPE_INT_ARGB);

		Graphics ig = textImg.createGraphics();
		ig.setFont(f);
		// Drawing at the ascent puts the baseline so that the glyphs start at the top edge of the
		// image.
		ig.drawString(text, 0, fm.getAscent());

		// The underline is drawn only when mnemonics are shown and the index lies inside the text.
		// For example, index 2 in "Open" places a 1-pixel bar under 'e', starting at the width of
		// "Op" and as wide as 'e'.
		if (getPaintMnemonics() && mnemonicIndex >= 0 && mnemonicIndex < text.length()) {
			int underlineX = fm.stringWidth(text.substring(0, mnemonicIndex));
			ig.fillRect(underlineX, fm.getHeight() - 1, fm.charWidth(text.charAt(mnemonicIndex)), 1);
		}

		ig.dispose();

		DropShadow dropShadow = new DropShadow(textImg);
		dropShadow.setQuality(highQuality);
		dropShadow.setShadowSize(shadowSize);
		dropShadow.setDistance(distance);
		dropShadow.setShadowOpacity(opacity);
		dropShadow.setShadowColor(shadowColor);
		dropShadow.paintShadow(graphics, x + dx, y + dy);
	}
}
