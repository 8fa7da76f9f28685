/*
 * ConvertListener that casts the first original value to Color and returns
 * DefaultOffice2003Theme.access$000 of the theme, that colour and 0.95.
 */
package com.jidesoft.plaf.office2003;

import com.jidesoft.plaf.vsnet.ConvertListener;

import java.awt.Color;

class DefaultOffice2003Theme$1 implements ConvertListener {
	final DefaultOffice2003Theme theme;

	DefaultOffice2003Theme$1(DefaultOffice2003Theme theme) {
		this.theme = theme;
	}

	@Override
	public Object convert(Object[] originalValues) {
		// An empty array or a non-Color first element throws.
		return DefaultOffice2003Theme.access$000(theme, (Color) originalValues[0], 0.95);
	}
	
}
