/*
 * BeanInfo for the web start printer. It adds the BeanInfo of a loaded class's superclass,
 * declares an empty property list, and supplies icons at two sizes. Class names and icon resources
 * come from a small static table that toCharArray and decrypt build at class load. Classes are
 * loaded lazily and cached in static fields.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2PrinterWebStartBeanInfo extends SimpleBeanInfo
{
	/**
	 * The two cached classes are filled from different table entries: printerClass from strings[3]
	 * and beanClass from strings[2]. Each is loaded only on first use.
	 */
	static Class printerClass;
	static Class beanClass;
	private static String[] strings = { J2PrinterWebStartBeanInfo.decrypt(J2PrinterWebStartBeanInfo.toCharArray("")),
			J2PrinterWebStartBeanInfo.decrypt(J2PrinterWebStartBeanInfo.toCharArray("")),
			J2PrinterWebStartBeanInfo.decrypt(J2PrinterWebStartBeanInfo.toCharArray(""))
			, J2PrinterWebStartBeanInfo.decrypt(J2PrinterWebStartBeanInfo.toCharArray("")) };

	public BeanInfo[] getAdditionalBeanInfo()
	{
		try
		{
			// Inherited properties come from the superclass's own BeanInfo. An
			// IntrospectionException is rethrown as an Error that carries only the exception's
			// text.
			return new BeanInfo[] { Introspector.getBeanInfo((J2PrinterWebStartBeanInfo.printerClass == null ? (J2PrinterWebStartBeanInfo.printerClass = J2PrinterWebStartBeanInfo
					.loadClass(J2PrinterWebStartBeanInfo.strings[3])) : J2PrinterWebStartBeanInfo.printerClass).getSuperclass()) };
		}
		catch (IntrospectionException e)
		{
			throw new Error(e.toString());
		}
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		final int i = J2Pageable.controlFlag;
		try
		{
			// The name list is empty, so descr has length zero. With the flag at zero, the loop
			// returns it on the first check without building any descriptor.
			final String[] stra = new String[] {};
			int j = 0;
			final PropertyDescriptor[] descr = new PropertyDescriptor[stra.length];
			PropertyDescriptor pd;
			String prop;
			// with the control flag set, the first entry is processed before any bounds check
			boolean checkBounds = i == 0;
			while (true)
			{
				// A non-null empty array, unlike the null returned from the catch block, does not
				// ask the Introspector to fall back to reflection for this class.
				if (checkBounds && j >= stra.length)
					return descr;
				prop = stra[j];
				pd = new PropertyDescriptor(prop, J2PrinterWebStartBeanInfo.beanClass == null ? (J2PrinterWebStartBeanInfo.beanClass = J2PrinterWebStartBeanInfo
						.loadClass(J2PrinterWebStartBeanInfo.strings[2])) : J2PrinterWebStartBeanInfo.beanClass);
				pd.setDisplayName(new StringBuffer().append(prop.substring(0, 1).toUpperCase()).append(prop.substring(1)).toString());
				pd.setBound(true);
				descr[j] = pd;
				++j;
				checkBounds = true;
			}
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	@Override
	public Image getIcon(int iconKind)
	{
		// Mono and color kinds of one size share an image: 16x16 uses strings[0] and 32x32 uses
		// strings[1]. Any other kind returns null.
		switch (iconKind)
		{
		case java.beans.BeanInfo.ICON_MONO_16x16:
		case java.beans.BeanInfo.ICON_COLOR_16x16:
			return loadImage(J2PrinterWebStartBeanInfo.strings[0]);
		case java.beans.BeanInfo.ICON_MONO_32x32:
		case java.beans.BeanInfo.ICON_COLOR_32x32:
			return loadImage(J2PrinterWebStartBeanInfo.strings[1]);
		}
		return null;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError. That is an Error, so
	 * getPropertyDescriptors' Exception handler does not catch it.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static char[] toCharArray(final String constant)
	{
		final char[] cha = constant.toCharArray();
		if (cha.length < 2)
			cha[0] ^= 92;
		return cha;
	}

	// decodes an obfuscated string constant
	private static String decrypt(final char[] cha)
	{
		// Character i is XORed with the key chosen by i % 5, so the key pattern repeats every five
		// characters, for example at indexes 1 and 6.
		for (int i = 0, l = cha.length; i < l; ++i)
		{
			final int bitmask;
			switch (i % 5)
			{
			case 0:
				bitmask = 14;
				break;
			case 1:
				bitmask = 57;
				break;
			case 2:
				bitmask = 45;
				break;
			case 3:
				bitmask = 75;
				break;
			default:
				bitmask = 92;
				break;
			}
			cha[i] ^= bitmask;
		}
		return new String(cha).intern();
	}
}
