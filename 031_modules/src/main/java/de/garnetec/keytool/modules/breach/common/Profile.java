/*
 * One profile as a table row: column 0 shows the radio button, and every other column shows the
 * name.
 */
package de.garnetec.keytool.modules.breach.common;

import java.util.Properties;

import javax.swing.JRadioButton;

class Profile implements Comparable {
	JRadioButton radioButton;
	boolean active = false;
	String name = "default";
	Properties properties = new Properties ();
	Properties extraProperties = new Properties ();
	
	public Object getColumnValue (int idx) {
		Object retVal = null;
		
		switch (idx) {
		case 0: retVal = this.radioButton; break;
		default: 
			retVal = this.name; 
			break;
		}
		return retVal;
	}
	
	/**
	 * Column 0 cannot be changed through here. Any other column must receive a String, or the cast
	 * throws.
	 */
	public void setColumnValue (Object obj, int idx) {
		
		switch (idx) {
		case 0: 
			break;
		default: 
			this.name = (String)obj; break;
		}
	}
	
	@Override
	public int compareTo (Object o) {
		Profile profile = (Profile)o;
		if (this.radioButton.isSelected() != profile.radioButton.isSelected()) {
			return profile.radioButton.isSelected() ? 1 : -1;
		}
		else {
			return this.name.compareTo (profile.name);
		}
	}
	
	@Override
	public String toString () {
		return this.name;
	}
}
