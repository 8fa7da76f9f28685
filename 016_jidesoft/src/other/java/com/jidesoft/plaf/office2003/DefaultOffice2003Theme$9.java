/*
 * UIDefaults.ActiveValue that returns JideButton.selectedBackground unchanged at each lookup, so
 * the entry tracks that key's current colour.
 */
package com.jidesoft.plaf.office2003;

import com.jidesoft.plaf.UIDefaultsLookup;

import javax.swing.UIDefaults;

class DefaultOffice2003Theme$9 implements UIDefaults.ActiveValue {
	final DefaultOffice2003Theme theme;

	DefaultOffice2003Theme$9(DefaultOffice2003Theme theme) {
		this.theme = theme;
	}

	@Override
	public Object createValue(UIDefaults table) {
		return UIDefaultsLookup.getColor("JideButton.selectedBackground");
	}
	
}
