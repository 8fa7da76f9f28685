/*
 * UIDefaults.ActiveValue, recomputed at each lookup, that reads JideButton.selectedBackground and
 * returns DefaultOffice2003Theme.access$000 of the theme, that colour and 0.95.
 */
package com.jidesoft.plaf.office2003;

import com.jidesoft.plaf.UIDefaultsLookup;

import javax.swing.UIDefaults;

class DefaultOffice2003Theme$11 implements UIDefaults.ActiveValue {
	final DefaultOffice2003Theme theme;

	DefaultOffice2003Theme$11(DefaultOffice2003Theme theme) {
		this.theme = theme;
	}

	@Override
	public Object createValue(UIDefaults table) {
		return DefaultOffice2003Theme.access$000(theme, UIDefaultsLookup.getColor("JideButton.selectedBackground"), 0.95);
	}
	
}
