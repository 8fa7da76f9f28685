/*
 * Supplies JavaBeans introspection data for a printer class that is loaded by name from a static
 * string table. It provides a fixed list of bound property descriptors, attaches custom editors to
 * some of them, returns icons at two sizes, and adds the superclass's BeanInfo as additional info.
 * Each class is found lazily through loadClass and cached in a static field, so Class.forName runs
 * only on the first call that needs it. Every name comes from the strings table, built at class
 * load by toCharArray and decrypt.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2PrinterBeanInfo extends SimpleBeanInfo
{
	/**
	 * Cached printer class, null until first needed. getAdditionalBeanInfo and
	 * getPropertyDescriptors share it.
	 */
	static Class printerClass;

	/**
	 * Editor classes are cached the first time a matching property name is seen. The orientation
	 * editor class serves two different property names.
	 */
	static Class headerStyleEditorClass;
	static Class orientationEditorClass;
	private static String[] strings = { J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")),
			J2PrinterBeanInfo.decrypt(J2PrinterBeanInfo.toCharArray("")) };

	public BeanInfo[] getAdditionalBeanInfo()
	{
		try
		{
			// Introspects the printer class's superclass, so inherited properties are described by
			// that class's own BeanInfo rather than here. An IntrospectionException becomes an
			// Error that carries only the exception's text.
			return new BeanInfo[] { Introspector.getBeanInfo((J2PrinterBeanInfo.printerClass == null ? (J2PrinterBeanInfo.printerClass = J2PrinterBeanInfo.loadClass(J2PrinterBeanInfo.strings[15])) : J2PrinterBeanInfo.printerClass).getSuperclass()) };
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
			// Forty property names. Descriptor j in the result corresponds to entry j here, so
			// this order is the order in which tools list the properties.
			final String[] stra = { J2PrinterBeanInfo.strings[8], J2PrinterBeanInfo.strings[42], J2PrinterBeanInfo.strings[17], J2PrinterBeanInfo.strings[29], J2PrinterBeanInfo.strings[13], J2PrinterBeanInfo.strings[22], J2PrinterBeanInfo.strings[16], J2PrinterBeanInfo.strings[34], J2PrinterBeanInfo.strings[9], J2PrinterBeanInfo.strings[2], J2PrinterBeanInfo.strings[23], J2PrinterBeanInfo.strings[10], J2PrinterBeanInfo.strings[31], J2PrinterBeanInfo.strings[33], J2PrinterBeanInfo.strings[43], J2PrinterBeanInfo.strings[21], J2PrinterBeanInfo.strings[26], J2PrinterBeanInfo.strings[38], J2PrinterBeanInfo.strings[28], J2PrinterBeanInfo.strings[3], J2PrinterBeanInfo.strings[11], J2PrinterBeanInfo.strings[19], J2PrinterBeanInfo.strings[41], J2PrinterBeanInfo.strings[32], J2PrinterBeanInfo.strings[18], J2PrinterBeanInfo.strings[7], J2PrinterBeanInfo.strings[20], J2PrinterBeanInfo.strings[6], J2PrinterBeanInfo.strings[5], J2PrinterBeanInfo.strings[30], J2PrinterBeanInfo.strings[14], J2PrinterBeanInfo.strings[35], J2PrinterBeanInfo.strings[40], J2PrinterBeanInfo.strings[25], J2PrinterBeanInfo.strings[27], J2PrinterBeanInfo.strings[4], J2PrinterBeanInfo.strings[39], J2PrinterBeanInfo.strings[24], J2PrinterBeanInfo.strings[12], J2PrinterBeanInfo.strings[36] };
			int j = 0;
			final PropertyDescriptor[] descr = new PropertyDescriptor[stra.length];
			PropertyDescriptor pd;
			String prop;
			// with the control flag set, the first entry is processed before any bounds check
			boolean checkBounds = i == 0;
			while (true)
			{
				if (checkBounds && j >= stra.length)
					return descr;
				prop = stra[j];
				// PropertyDescriptor(name, class) looks up the default accessor methods on the
				// bean class. If one is missing it throws IntrospectionException, which sends the
				// whole method to the catch block and returns null instead of a partial array.
				pd = new PropertyDescriptor(prop, J2PrinterBeanInfo.printerClass == null ? (J2PrinterBeanInfo.printerClass = J2PrinterBeanInfo.loadClass(J2PrinterBeanInfo.strings[15])) : J2PrinterBeanInfo.printerClass);
				// Only the first letter of the display name is upper-cased; for example, a
				// property named margin would be shown as Margin.
				pd.setDisplayName(new StringBuffer().append(prop.substring(0, 1).toUpperCase()).append(prop.substring(1)).toString());
				// Every descriptor is marked bound, which tells builder tools the bean fires a
				// PropertyChangeEvent when that property changes.
				pd.setBound(true);
				editor:
				{
					// When the flag is zero, the first matching name wins and control leaves the
					// labelled block. strings[12] gets the header-style editor, strings[30] and
					// strings[14] both get the orientation editor, and any other name keeps the
					// default editor lookup.
					if (prop.equals(J2PrinterBeanInfo.strings[12]))
					{
						pd.setPropertyEditorClass(J2PrinterBeanInfo.headerStyleEditorClass == null ? (J2PrinterBeanInfo.headerStyleEditorClass = J2PrinterBeanInfo.loadClass(J2PrinterBeanInfo.strings[44])) : J2PrinterBeanInfo.headerStyleEditorClass);
						if (i == 0)
							break editor;
					}
					if (prop.equals(J2PrinterBeanInfo.strings[30]))
					{
						pd.setPropertyEditorClass(J2PrinterBeanInfo.orientationEditorClass == null ? (J2PrinterBeanInfo.orientationEditorClass = J2PrinterBeanInfo.loadClass(J2PrinterBeanInfo.strings[37])) : J2PrinterBeanInfo.orientationEditorClass);
						if (i == 0)
							break editor;
					}
					if (prop.equals(J2PrinterBeanInfo.strings[14]))
						pd.setPropertyEditorClass(J2PrinterBeanInfo.orientationEditorClass == null ? (J2PrinterBeanInfo.orientationEditorClass = J2PrinterBeanInfo.loadClass(J2PrinterBeanInfo.strings[37])) : J2PrinterBeanInfo.orientationEditorClass);
				}
				descr[j] = pd;
				++j;
				checkBounds = true;
			}
		}
		catch (Exception ex)
		{
			// Any Exception yields null, which tells the Introspector to analyse the class by
			// reflection itself. A NoClassDefFoundError from loadClass is an Error, so it is not
			// caught here.
			return null;
		}
	}

	@Override
	public Image getIcon(int iconKind)
	{
		// The mono and color kinds of the same size share one image, loaded as a resource by
		// SimpleBeanInfo.loadImage. Any other kind returns null.
		switch (iconKind)
		{
		case java.beans.BeanInfo.ICON_MONO_16x16:
		case java.beans.BeanInfo.ICON_COLOR_16x16:
			return loadImage(J2PrinterBeanInfo.strings[1]);
		case java.beans.BeanInfo.ICON_MONO_32x32:
		case java.beans.BeanInfo.ICON_COLOR_32x32:
			return loadImage(J2PrinterBeanInfo.strings[0]);
		}
		return null;
	}

	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError so the cache-filling
	 * expressions need no try block of their own.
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
			cha[0] ^= 7;
		return cha;
	}

	// decodes an obfuscated string constant
	private static String decrypt(final char[] cha)
	{
		// The five key values repeat along the array: character i is XORed with the key for case i
		// % 5, so indexes 0, 5 and 10 share one key.
		for (int i = 0, l = cha.length; i < l; ++i)
		{
			final int bitmask;
			switch (i % 5)
			{
			case 0:
				bitmask = '=';
				break;
			case 1:
				bitmask = 'h';
				break;
			case 2:
				bitmask = 'r';
				break;
			case 3:
				bitmask = 'A';
				break;
			default:
				bitmask = 7;
				break;
			}
			cha[i] ^= bitmask;
		}
		return new String(cha).intern();
	}
}
