/*
 * UIDefaults.ActiveValue, recomputed at each lookup, returning DefaultOffice2003Theme.access$000
 * of the theme, JideButton.focusedBackground and 0.95.
 */
package com.jidesoft.plaf.office2003;

import com.jidesoft.plaf.UIDefaultsLookup;

import javax.swing.UIDefaults;

class DefaultOffice2003Theme$8 implements UIDefaults.ActiveValue {
	final DefaultOffice2003Theme theme;

	DefaultOffice2003Theme$8(DefaultOffice2003Theme theme) {
		this.theme = theme;
	}

	@Override
	public Object createValue(UIDefaults table) {
		return DefaultOffice2003Theme.access$000(theme, UIDefaultsLookup.getColor("JideButton.focusedBackground"), 0.95);
	}
	
}
