package de.garnetec.keytool.gui.dialog;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Wrapper for Properties
 */
public class PropertyWrapper {

	Properties prop = new Properties();
	Properties initialProp = new Properties();
	
	public PropertyWrapper(Properties prop){
		// Both maps start as separate copies of the same values; later edits touch only prop.
		mergeProperties(prop, this.prop);
		mergeProperties(prop, initialProp);
	}
	
    /**
     * Get the properties
     *
     * @return Properties
     */
	public Properties getProperties(){
		return prop;
	}
	
	
    /**
     * merge two properties
     *
     * @param src Properties
     * @param dst Properties
     */
	private void mergeProperties(Properties src, Properties dst){
		dst.putAll(src);
	}
	
	/**
	 * Set the new properties
	 * 
	 * @param newProps Properties
	 */
	public void setProperties(Properties newProps){
		// Merges rather than replaces, so keys missing from newProps keep their old values.
		mergeProperties(newProps, prop);
	}
	
	/**
	 *Test if any value has changed
	 *
	 *@return boolean
	 */
	public boolean hasChangedValues(){
		boolean retVal = false;
		
		// Comparing both ways also catches keys that exist in only one of the maps.
		if ( !compareProp(initialProp, prop))
			retVal = true;
				
		if ( !compareProp(prop, initialProp))
			retVal = true;
		
		return retVal;
	}
	
	/**
	 * Test if the value for the key equals its initial value
	 * 
	 * @param key String
	 * @return boolean
	 */
	public boolean hasValueChanged(String key){
		boolean retVal = false;
		
		Object o = initialProp.get(key);
		// A key with no initial value matches only when it has no current value either; true means
		// the values are equal.
		retVal = (o == null) ? prop.get(key) == null : o.equals(prop.get(key));
		
		return retVal;
	}
	
	/**
	 * Compare the property values
	 * 
	 *@param src Properties
	 *@param dst Properties
	 *@return boolean 
	 */
	public static final boolean compareProp(Properties src, Properties dst){
		boolean retVal = true;
		
		Enumeration keys = src.keys();
		
		while ( keys.hasMoreElements() && retVal){
			Object key = keys.nextElement();
		
			Object objSrc = src.get(key);
			Object objDst = dst.get(key);
			
			// A key with a null on either side counts as a difference, and the loop stops at the
			// first difference.
			if ( objSrc != null && objDst != null)
				retVal = objSrc.equals(objDst);	
			else
				retVal = false;
		}		
		return retVal;
	}

	/**
	 * Reset to start properties
	 * 
	 */
	public void resetProperties(){
		// Restores the initial values in place but doesn't remove keys added since, so
		// hasChangedValues can stay true.
		mergeProperties(initialProp, prop);
	}
}
