/*
 * UIDefaults.ActiveValue, recomputed at each lookup, that returns the theme's adjustColor of
 * JideButton.selectedAndFocusedBackground with factor 0.95.
 */
package com.jidesoft.plaf.office2003;

import com.jidesoft.plaf.UIDefaultsLookup;

import javax.swing.UIDefaults;

class DefaultOffice2003Theme$13 implements UIDefaults.ActiveValue {
	final DefaultOffice2003Theme theme;

	DefaultOffice2003Theme$13(DefaultOffice2003Theme theme) {
		this.theme = theme;
	}

	@Override
	public Object createValue(UIDefaults table) {
		return theme.adjustColor(UIDefaultsLookup.getColor("JideButton.selectedAndFocusedBackground"), 0.95);
	}
	
}
