package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2PanelPrinterBeanInfo$VerticalAlignmentPropertyEditor extends PropertyEditorSupport
{
    protected int val;
    String tags[];

    /** The outer instance. */
    private final J2PanelPrinterBeanInfo owner;

    private static String[] strings = {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

    public J2PanelPrinterBeanInfo$VerticalAlignmentPropertyEditor(
	J2PanelPrinterBeanInfo o)
    {
	owner = o;
	val = 0;
	tags =
	    new String[] {strings[1], strings[0], strings[2]};
    }

    public void setValue(Object obj)
    {
	val = ((Integer) obj).intValue();
    }

    public Object getValue()
    {
	return new Integer(val);
    }

    public String getAsText()
    {
	return new Integer(val).toString();
    }

    public void setAsText(String s)
    {
	for(int i = 0; i < tags.length; i++){
	    if(s.equals(tags[i])){
		val = i - 1;
	    }
	}
	firePropertyChange();
    }

    public String[] getTags()
    {
	return tags;
    }


    public String getJavaInitializationString()
    {
	return ("" + getAsText() + "");
    }

    /** Masks a string shorter than two chars with a fixed key. */
    private static char[] xorChars(String source)
    {
	char[] result = source.toCharArray();
	if (result.length < 2)
	    result[0] = (char)(result[0] ^ 0x0b);
	return result;
    }

    /** Decode the string */
    private static String decodeString(char[] chars)
    {
	char[] bytes = chars;
	for (int i=0, n=bytes.length; i<n; i++)
	    bytes[i] = (char)(bytes[i] ^ "\t>V?\u000b"
			       .charAt(i % 5));
	return new String(bytes).intern();
    }
}
