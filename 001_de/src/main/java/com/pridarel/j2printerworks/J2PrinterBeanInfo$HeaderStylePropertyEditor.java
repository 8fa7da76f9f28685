/*
 * A property editor for an int bean property with four fixed text tags taken from a static string
 * table. The value is stored as an int, exchanged as an Integer, and shown as its decimal text.
 * setAsText turns a chosen tag back into a number based on where the tag sits in the tags array.
 * The table is built once, when the class loads, by passing each constant through toCharArray and
 * then decrypt.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2PrinterBeanInfo$HeaderStylePropertyEditor extends PropertyEditorSupport
{
	protected int val;
	String[] tags;
	private final J2PrinterBeanInfo owner;

	private static String[] strings = { J2PrinterBeanInfo$HeaderStylePropertyEditor.decrypt(J2PrinterBeanInfo$HeaderStylePropertyEditor.toCharArray("")),
			J2PrinterBeanInfo$HeaderStylePropertyEditor.decrypt(J2PrinterBeanInfo$HeaderStylePropertyEditor.toCharArray("")),
			J2PrinterBeanInfo$HeaderStylePropertyEditor.decrypt(J2PrinterBeanInfo$HeaderStylePropertyEditor.toCharArray("")),
			J2PrinterBeanInfo$HeaderStylePropertyEditor.decrypt(J2PrinterBeanInfo$HeaderStylePropertyEditor.toCharArray("")) };

	public J2PrinterBeanInfo$HeaderStylePropertyEditor(final J2PrinterBeanInfo owner)
	{
		this.owner = owner;
		val = 0;
		// The tags take table entries in the order 3, 1, 0, 2. setAsText uses a tag's position in
		// this array, not its position in the table.
		tags = new String[] { J2PrinterBeanInfo$HeaderStylePropertyEditor.strings[3], J2PrinterBeanInfo$HeaderStylePropertyEditor.strings[1], J2PrinterBeanInfo$HeaderStylePropertyEditor.strings[0], J2PrinterBeanInfo$HeaderStylePropertyEditor.strings[2] };
	}

	@Override
	public void setValue(Object v)
	{
		// The unboxing has no type check: a non-Integer argument throws ClassCastException and
		// null throws NullPointerException.
		val = (Integer) v;
	}

	@Override
	public Object getValue()
	{
		return new Integer(val);
	}

	@Override
	public String getAsText()
	{
		return new Integer(val).toString();
	}

	@Override
	public void setAsText(String s)
	{
		// The shared flag from J2Pageable is read once. When it is zero, j walks from 0 to
		// tags.length - 1, and each tag equal to s sets val to j - 1; for example, a match at
		// index 2 gives 1. After the scan a property change is fired and the method returns.
		final int i = J2Pageable.controlFlag;
		int j = 0;
		// with the control flag set, the first tag is compared before any bounds check
		boolean checkBounds = i == 0;
		while (true)
		{
			if (checkBounds)
			{
				if (j < tags.length)
				{
					checkBounds = false;
					continue;
				}
				firePropertyChange();
				if (i == 0)
					return;
			}
			else if (s.equals(tags[j]))
				val = j - 1;
			++j;
			checkBounds = true;
		}
	}

	@Override
	public String[] getTags()
	{
		return tags;
	}

	@Override
	public String getJavaInitializationString()
	{
		return new StringBuffer().append("").append(getAsText()).append("").toString();
	}

	private static char[] toCharArray(final String constant)
	{
		final char[] cha = constant.toCharArray();
		if (cha.length < 2)
			cha[0] ^= 118;
		return cha;
	}

	// decodes an obfuscated string constant
	private static String decrypt(final char[] cha)
	{
		// Each char is XORed in place with one of five key values chosen by i % 5, so index 7 uses
		// the case 2 key. The result is interned so that equal strings share one instance.
		for (int i = 0, l = cha.length; i < l; ++i)
		{
			final int bitmask;
			switch (i % 5)
			{
			case 0:
				bitmask = 4;
				break;
			case 1:
				bitmask = 't';
				break;
			case 2:
				bitmask = 29;
				break;
			case 3:
				bitmask = 'I';
				break;
			default:
				bitmask = 'v';
				break;
			}
			cha[i] ^= bitmask;
		}
		return new String(cha).intern();
	}
}
