/*
 * ConvertListener that lightens the first original value with
 * DefaultOffice2003Theme.getLighterColor and wraps it as a ColorUIResource, so a later
 * look-and-feel install may replace it.
 */
package com.jidesoft.plaf.office2003;

import com.jidesoft.plaf.vsnet.ConvertListener;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

class DefaultOffice2003Theme$5 implements ConvertListener {
	final DefaultOffice2003Theme theme;

	DefaultOffice2003Theme$5(DefaultOffice2003Theme theme) {
		this.theme = theme;
	}

	@Override
	public Object convert(Object[] originalValues) {
		return new ColorUIResource(DefaultOffice2003Theme.getLighterColor(((Color) originalValues[0])));
	}
	
}
