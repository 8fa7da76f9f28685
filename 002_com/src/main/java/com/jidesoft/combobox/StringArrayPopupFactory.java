package com.jidesoft.combobox;

import java.util.Locale;

/**
 * A popup factory for String[] values. Its popup is a StringArrayPopupPanel.
 */
public class StringArrayPopupFactory extends EditorComboBox {
	public StringArrayPopupFactory(){
		super(1);
		setValueType(String[].class);
	}

	@Override
	public ComboPopupPanel createPopupComponent(){
		// The title is read from the default-locale bundle each time a popup is created.
		return new StringArrayPopupPanel(ComboBoxResources.getBundle(Locale.getDefault()).getString("ComboBox.stringArrayTitle"));
	}
}
