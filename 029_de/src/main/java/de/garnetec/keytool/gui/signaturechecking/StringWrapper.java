/*
 * Pairs a DateWrapper with a text and orders the pairs by date; for equal dates, the date string
 * and text of the other object are compared with those of this one.
 */
package de.garnetec.keytool.gui.signaturechecking;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;

class StringWrapper implements Comparable {
	
	DateWrapper date;
	
	String text2 = "";
	
	public StringWrapper(DateWrapper date, String text2) {
		this.date = date;
		this.text2 = text2;
	}

	@Override
	public int compareTo(Object o) {
		int retVal = 0;
		
		// For equal dates, the other object's string is compared with this one's, which puts them
		// in descending text order.
		retVal = date.compareTo(((StringWrapper)o).date);
		
		// date equal
		if (retVal == 0) {
			String str = ((StringWrapper)o).date.toString() + ((StringWrapper)o).text2;
			
			retVal = str.compareTo(date.toString() + text2);
		}
		
		return retVal;
	}
	
	
}
