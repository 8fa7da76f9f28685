package com.ralnoto.pa3.application.pa3guiapplication.components.searchPanel;

import com.jidesoft.grid.ComboBoxShrinkSearchableSupport;
import com.jidesoft.swing.SearchableUtils;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Represents the combo box to search for specific view in platform.
 *
 */
public class SearchComboBox extends JComboBox<String>
{
	/** Specifies the version No of the class type for serialization. */
	private static final long serialVersionUID = 7739322903791180532L;
	
	/**
	 * Specific views combo box entered by users.
	 */
	public SearchComboBox( ComboBoxModel<String> aModel)
	{
		// The model is set before configureLayout so the searchable support is installed over the
		// caller's items.
		setModel( aModel);
		configureLayout();
	}
	
	/**
	 * Protected method to configure the default layout of search combo box.
	 */
	protected void configureLayout()
	{
		// setting the default values for combo box
		setSize( new Dimension( 20, 10));
		// Editable mode is required, because getText, setText and selectAll cast the editor
		// component to JTextField.
		setEditable( true);
		// The searchable installed on this combo box is wrapped so that typing narrows the list;
		// the wrapper object is kept alive by the listeners it installs, not by a field.
		new ComboBoxShrinkSearchableSupport( SearchableUtils.installSearchable( this));
	}
	
	/**
	 * Method to return the current text in combo box.
	 *  
	 * @return {@link String} represents the current value of combo box.
	 */
	public String getText()
	{
		// Relies on the editor component being a JTextField; a custom editor with another
		// component type makes this cast fail.
		return ( ( JTextField )getEditor().getEditorComponent()).getText();
	}
	
	/**
	 * Method to set the text in combo box.
	 *  
	 * @param aText represents {@link String} representation of the text string to be set.
	 */
	public void setText( final String aText)
	{
		( ( JTextField )getEditor().getEditorComponent()).setText( aText);
	}
	
	/**
	 * Method to select the text in combo box.
	 */
	public void selectAll()
	{
		( ( JTextField )getEditor().getEditorComponent()).selectAll();
	}
}
