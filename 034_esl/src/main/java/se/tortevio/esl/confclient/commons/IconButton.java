/*
 * A button that shows one image at rest and another while pressed, both loaded relative to this
 * class, with no background of its own and sized exactly to the resting image.
 */
package se.tortevio.esl.confclient.commons;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.JideButton;

import java.awt.Dimension;

import javax.swing.ImageIcon;

public class IconButton extends JideButton {

	public IconButton(String upImage, String downImage) {

		ImageIcon upIcon = IconsFactory.getImageIcon(getClass(), upImage);
		ImageIcon downIcon = IconsFactory.getImageIcon(getClass(), downImage);

		this.setIcon(upIcon);
		this.setPressedIcon(downIcon);

		// With rollover off, hovering leaves the resting image in place.
		setRolloverEnabled(false);

		setOpaque(false);
		setContentAreaFilled(false);

		// Size the button to the up icon
		setPreferredSize(new Dimension(upIcon.getIconWidth(), upIcon
				.getIconHeight()));
		setMaximumSize(new Dimension(upIcon.getIconWidth(), upIcon
				.getIconHeight()));
		setMinimumSize(new Dimension(upIcon.getIconWidth(), upIcon
				.getIconHeight()));

	}
}
