package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2Printer14BeanInfo extends SimpleBeanInfo
{
    private static String[] strings = {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

/**
 * This bean information class merely adds a few hints
 * about the way our user-tunable parameters should be
 * handled by bean builder tools.
 */

public BeanInfo[] getAdditionalBeanInfo()
{
    try {
	return new BeanInfo[] {Introspector.getBeanInfo((beanClass == null ?
							  beanClass =
							  loadClass(strings[1]) :
							  beanClass).getSuperclass())};
    } catch (IntrospectionException ex) {
	throw new Error(ex.toString());
    }
}

static Class beanClass;

public PropertyDescriptor[] getPropertyDescriptors()
{
    try {
	String properties[] = new String[] {strings[0], strings[2]};
	PropertyDescriptor descriptors[] = 
	    new PropertyDescriptor[properties.length];
	for(int i = 0; i < properties.length; i++){
	    PropertyDescriptor d =
		descriptors[i] = 
		new PropertyDescriptor(properties[i],
				       beanClass == null ?
				       beanClass =
				       loadClass(strings[1]) :
				       beanClass);
	    d.setDisplayName(properties[i]
			     .substring(0, 1).toUpperCase() +
			     properties[i].substring(1));
	    d.setBound(true);
	}
	return descriptors;
    } catch (Exception ex) {}
    return null;
}


public Image getIcon(int ic)
{
    if (ic == BeanInfo.ICON_COLOR_16x16 || ic == BeanInfo.ICON_MONO_16x16)
        return loadImage(strings[4]);
    if (ic == BeanInfo.ICON_COLOR_32x32 || ic == BeanInfo.ICON_MONO_32x32)
        return loadImage(strings[3]);
    return null;
}

/** Load a class. */
static Class loadClass(String s)
{
    try {
        return Class.forName(s);
    } catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
    }
}

/** Masks a string shorter than two chars with a fixed key. */
private static char[] xorChars(String source)
{
    char[] result = source.toCharArray();
    if (result.length < 2)
        result[0] = (char)(result[0] ^ '&');
    return result;
}


/** Decode the string */
private static String decodeString(char[] chars)
{
    char[] bytes = chars;
    for (int i=0, n=bytes.length; i<n; i++)
        bytes[i] = (char)(bytes[i] ^ "\u000bn\u007fW&"
                           .charAt(i % 5));
    return new String(bytes).intern();
}
}
