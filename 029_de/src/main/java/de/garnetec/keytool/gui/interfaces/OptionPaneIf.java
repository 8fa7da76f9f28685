package de.garnetec.keytool.gui.interfaces;

import java.util.Properties;

import javax.swing.JPanel;

/**
 * A pane wrapped for display in an options dialog, gated by license module and submodule ids.
 */
public interface OptionPaneIf {
	/**
	 * Getter method for the name of a pane to display.
	 * 
	 * @return the name
	 */
	public String getName();
	
	/**
	 * Method to set the Properties of the bean wrapped in this class
	 * 
	 * @param props the Properties to set
	 */
	public void setProperties(Properties props);
	
	/**
	 * Method to return the properties of the bean wrapped in this class
	 * 
	 * @return the Properties of the bean
	 */
	public Properties getProperties();
	
	/**
	 * Method to return the wrapped JPanel.
	 * 
	 * @return the panel to display 
	 */
	public JPanel returnPanel();
	
	/**
	 * Returns the module id for feature check by license file.
	 * 
	 * @return the module id
	 */
	public int getModuleId();
	
	/**
	 * Returns the submodule id for feature check by license file.
	 * 
	 * @return the submodule id
	 */
	public int getSubModuleId();
}
