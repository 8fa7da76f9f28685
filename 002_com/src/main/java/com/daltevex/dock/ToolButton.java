package com.daltevex.dock;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * JButton variant specifically tailored to e.g. be used as
 * tool window decorations.
 */
final class ToolButton extends JButton {

	/**
	 * Reapplied on every look-and-feel change, so the flat, unfocusable style survives theme
	 * switches.
	 */
	public final void updateUI() {
		setUI(new ToolButtonUI());

		setOpaque(false);
		setRolloverEnabled(true);
		setContentAreaFilled(false);
		setMargin(new Insets(0, 0, 0, 0));
		setDefaultCapable(false);
		setFocusable(false);
	}

	/**
	 * Creates a button with an icon.
	 *
	 * @param icon the Icon image to display on the button
	 */
	public ToolButton(Icon icon) {
		super(icon);

		// The empty border is set after construction, and updateUI runs during super(icon).
		setBorder(BorderFactory.createEmptyBorder());
	}

	/**
	 * Creates a button with no set text or icon.
	 */
	public ToolButton() {
		setBorder(BorderFactory.createEmptyBorder());
	}

}
