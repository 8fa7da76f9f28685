/*
 * Lets bean builder tools edit an integer alignment property as one of three tags, storing it as
 * -1, 0 or 1. setAsText turns the index of the matching tag into a value and notifies listeners.
 * getAsText and getJavaInitializationString both give the value back as plain decimal text.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2TreePrinterBeanInfo$HorizontalAlignmentPropertyEditor extends PropertyEditorSupport
{

	protected int val;
	String[] tags;
	private final J2TreePrinterBeanInfo beanInfo;

	public J2TreePrinterBeanInfo$HorizontalAlignmentPropertyEditor(J2TreePrinterBeanInfo beanInfo)
	{
		this.beanInfo = beanInfo;
		val = 0;
		// The order matters because setAsText stores index minus one: strings[1] stands for -1,
		// strings[0] for 0 and strings[2] for 1.
		tags = new String[] { strings[1],
				strings[0],
				strings[2]
		};
	}

	public void setValue(Object value)
	{
		// Unlike setAsText, this fires no change event. A value that is not an Integer throws
		// ClassCastException.
		this.val = ((Integer) value).intValue();
	}

	public Object getValue()
	{
		return new Integer(val);
	}

	public String getAsText()
	{
		return new Integer(val).toString();
	}

	public void setAsText(String text)
	{
		// tag index 0, 1, 2 maps to value -1, 0, 1
		for (int i = 0; i < tags.length; i++)
		{
			// If the text matches no tag, val keeps its old value, but the event below still
			// fires. For example, the third tag gives i = 2 and so val = 1.
			if (text.equals(tags[i]))
				val = (i - 1);
		}
		firePropertyChange();
	}

	public String[] getTags()
	{
		return tags;
	}

	public String getJavaInitializationString()
	{
		return new StringBuffer().append("").append(getAsText()).append("").toString();
	}

	private static char[] toXorChars(final String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length < 2)
			chars[0] ^= '"';
		return chars;
	}

	/**
	 * XORs each char in place with a key picked by its index mod 5, then returns the interned
	 * string. The array passed in is changed.
	 */
	private static String decodeString(final char[] chars)
	{
		int n;
		for (int i = 0, n2 = n = chars.length; i < n2; i = n)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = ' ';
				break;
			case 1:
				key = ')';
				break;
			case 2:
				key = 'O';
				break;
			case 3:
				key = 'N';
				break;
			default:
				key = '"';
			}
			chars[i] ^= key;
			n2 = chars.length;
			n = ++i;
		}
		return new String(chars).intern();
	}

	private static String[] strings = {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};
}
