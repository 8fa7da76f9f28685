/*
 * Image filter that ignores pixel position and ANDs each pixel's alpha with 0x60, so fully opaque
 * 0xFF becomes 0x60.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.awt.image.RGBImageFilter;

class SyntheticaFileChooserUIClosure10
extends RGBImageFilter {
	final SyntheticaFileChooserUI ui;

	SyntheticaFileChooserUIClosure10(SyntheticaFileChooserUI ui) {
		this.ui = ui;
	}

	public int filterRGB(int x, int y, int rgb) {
		return rgb & 0x60FFFFFF;
	}
}
