/*
 * Edits an integer property by offering three tag strings. setAsText maps the chosen tag to a
 * number, getAsText and getJavaInitializationString return that number as decimal text, and each
 * text change is announced through firePropertyChange. The constructor's ordering of tags is what
 * ties each tag to its number.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2TablePrinterBeanInfo$HorizontalAlignmentPropertyEditor extends PropertyEditorSupport {
    public J2TablePrinterBeanInfo$HorizontalAlignmentPropertyEditor(J2TablePrinterBeanInfo outer) {
		this.owner = outer;
	val = 0;
	tags = new String[] {
		encodedStrings[2],
		encodedStrings[0],
		encodedStrings[1],
	};
	}

	public void setValue(Object o) {val = (Integer)o;}
    public Object getValue() {return new Integer(val);}
    public String getAsText() {
	return new Integer(val).toString();
	}
	public void setAsText(String attributeValue) {
	int flag = J2Pageable.controlFlag;
	for (int ix = 0; ix < tags.length; ++ix) {
	    if (attributeValue.equals(tags[ix])) {
		// The number is the tag index minus one, so the three tags give -1, 0 and 1. Text that
		// equals no tag leaves val as it was, and with duplicate tags the last one found wins.
		val = ix - 1;
	    }
	}
	// keeps firing while the flag is set
	do {
	    firePropertyChange();
	} while (flag != 0);
	}
	public String[] getTags() {return tags;}
	public String getJavaInitializationString() {
	return ""+getAsText()+"";
	}

	protected int val;
	String[] tags = null;

	private final J2TablePrinterBeanInfo owner;

    private static char[] encrypt(String s) {
	char[] c = s.toCharArray();
	return c.length < 2 ? new char [] {
	    (char)(c[0] ^ 38),
	} : c;
    }
    private static String decrypt(char[] c) {
	char[] b = c;
	for (int i=0, len=b.length; len>i; ++i) {
	    b[i] = (char)(b[i] ^
		(i%5 == 0 ? 27 :
		 i%5 == 1 ? 98 :
		 i%5 == 2 ? 1 :
		 i%5 == 3 ? 68 :
		 38));
	}
	return new String(b).intern();
    }
    private static String[] encodedStrings = {
	decrypt(encrypt("")),
	decrypt(encrypt("")),
	    decrypt(encrypt(""))
    };
}
