package de.garnetec.keytool.gui.helper;

import javax.swing.Icon;

/**
 * A column header of text with an icon (the icon may be null), drawn by TextAndIconCellRenderer.
 */
public class IconAndText {

	private final String text;
	private final Icon icon;

	public IconAndText(String text, Icon icon) {
		this.text = text;
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public Icon getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return text;
	}
}
