/*
 * Describes a bean to builder tools: five bound properties, two of which get the alignment
 * editors, a pair of icon sizes, and the superclass's bean info as extra info. Classes are looked
 * up by name through loadClass and cached in static fields on first use, so later calls reuse the
 * same Class objects.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 *
 * Bean information for J2TreePrinter.
 */
public class J2TreePrinterBeanInfo extends SimpleBeanInfo
{

	public BeanInfo[] getAdditionalBeanInfo()
	{
		try
		{
			// Resolves and caches the bean class on the first call, then introspects its
			// superclass so that tools also show the inherited properties.
			Class superclass = (beanClass == null ? (beanClass = loadClass(strings[0])) : beanClass).getSuperclass();
			BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
			BeanInfo additional[] = { superBeanInfo };
			return additional;
		}
		catch (IntrospectionException exception)
		{
			// An introspection failure becomes an Error, so callers never get a partial array.
			throw new Error(exception.toString());
		}
	}

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			String props[] = { strings[4],
					strings[7],
					strings[1],
					strings[6],
					strings[2]
			};
			PropertyDescriptor rets[] = new PropertyDescriptor[props.length];
			for (int j = 0; j < props.length; j++)
			{
				String prop = props[j];
				rets[j] = new PropertyDescriptor(prop, beanClass == null ? (beanClass = loadClass(strings[0])) : beanClass);
				// The display name is the property name with its first letter upper-cased, so
				// "abc" becomes "Abc".
				rets[j].setDisplayName(new StringBuffer().append(prop.substring(0, 1).toUpperCase()).append(prop.substring(1)).toString());
				// Every listed property is marked bound, which tells tools to expect a change
				// event when it is set.
				rets[j].setBound(true);
				// Only two properties get custom editors. Their editor classes load lazily, just
				// as the bean class does.
				if (prop.equals(strings[7]))
					rets[j].setPropertyEditorClass(horizontalEditorClass == null ? (horizontalEditorClass = loadClass(strings[3])) : horizontalEditorClass);
				else if (prop.equals(strings[1]))
					rets[j].setPropertyEditorClass(verticalEditorClass == null ? (verticalEditorClass = loadClass(strings[5])) : verticalEditorClass);
			}
			return rets;
		}
		catch (Exception exception)
		{
			// Any exception returns null instead of a partial array, for example an
			// IntrospectionException for a missing accessor. An empty name's substring failure
			// also lands here.
			return null;
		}
	}

	public Image getIcon(int type)
	{
		// Colour and mono requests at 32 pixels share one image, and at 16 pixels another. Any
		// other type gets null.
		if ((type == BeanInfo.ICON_COLOR_32x32) || (type == BeanInfo.ICON_MONO_32x32))
		{
			return loadImage(strings[8]);
		}
		if ((type == BeanInfo.ICON_COLOR_16x16) || (type == BeanInfo.ICON_MONO_16x16))
		{
			return loadImage(strings[9]);
		}
		return null;
	}

	/**
	 * These three caches stay null until first needed and are filled by the check-then-assign
	 * expressions above.
	 */
	static Class beanClass;

	static Class horizontalEditorClass;

	static Class verticalEditorClass;

	static Class loadClass(String ClassName)
	{
		try
		{
			return Class.forName(ClassName);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an Error. Because Error is not an Exception, the
			// catch in getPropertyDescriptors does not catch it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static char[] toXorChars(final String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length < 2)
			chars[0] ^= '=';
		return chars;
	}

	/**
	 * XORs each char in place with a key picked by its index mod 5, then returns the interned
	 * string.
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
				key = '\7';
				break;
			case 1:
				key = 'n';
				break;
			case 2:
				key = '\25';
				break;
			case 3:
				key = 'p';
				break;
			default:
				key = '=';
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
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};
}
