/*
 * Keeps the colour name of Office2003Painter.colorScheme in step with Windows desktop property
 * changes, acting only while Office2003Painter is native.
 */
package com.jidesoft.plaf.office2003;

import com.jidesoft.plaf.XPUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class Office2003Painter$1 implements PropertyChangeListener {
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (Office2003Painter.isNative()) {
			if ("win.xpstyle.colorName".equals(evt.getPropertyName())) {
				// A null new colour name is stored as the empty string.
				if(evt.getNewValue() != null) {
					Office2003Painter.colorScheme.setColorName((String) evt.getNewValue());
				} else {
					Office2003Painter.colorScheme.setColorName("");
				}
			}
			else if ("win.xpstyle.themeActive".equals(evt.getPropertyName())) {
				// Switching the theme off clears the name, and switching it on reloads the current
				// name from XPUtils.
				if ((evt.getNewValue()).equals(Boolean.FALSE)) {
					Office2003Painter.colorScheme.setColorName("");
				} else {
					Office2003Painter.colorScheme.setColorName(XPUtils.getColorName());
				}
			}
		}
	}
    
}
