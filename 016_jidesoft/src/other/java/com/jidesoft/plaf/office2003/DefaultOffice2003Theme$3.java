/*
 * ConvertListener that casts the first original value to Color and returns the theme's adjustColor
 * of it with factor 0.85.
 */
package com.jidesoft.plaf.office2003;

import com.jidesoft.plaf.vsnet.ConvertListener;

import java.awt.Color;

class DefaultOffice2003Theme$3 implements ConvertListener {
	final DefaultOffice2003Theme theme;

	DefaultOffice2003Theme$3(DefaultOffice2003Theme theme) {
		this.theme = theme;
	}

	@Override
	public Object convert(Object[] originalValues) {
		return theme.adjustColor((Color) originalValues[0], 0.85);
	}
	
}
