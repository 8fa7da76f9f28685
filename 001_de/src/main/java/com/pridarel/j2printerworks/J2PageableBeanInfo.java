/*
 * Describes a bean class, named by strings[0], to bean builder tools. getAdditionalBeanInfo
 * returns the superclass's BeanInfo so inherited features are merged in. getPropertyDescriptors
 * lists eighteen bound properties with capitalised display names and gives three of them custom
 * editors. getIcon picks an image resource by size. Classes are loaded on first use into static
 * fields that later calls reuse, so the methods may be called in any order.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2PageableBeanInfo extends SimpleBeanInfo
{
    private static String[] strings = {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

/**
 * This bean information class merely adds a few hints
 * about the way our user-tunable parameters should be
 * handled by bean builder tools.
 */

public BeanInfo[] getAdditionalBeanInfo()
{
    try {
	// Returns a one-element array holding the superclass's BeanInfo; an IntrospectionException
	// becomes an unchecked Error, so no throws clause is needed.
	return new BeanInfo[] {Introspector.getBeanInfo((beanClass == null ?
							  beanClass =
							  loadClass(strings[0]) :
							  beanClass).getSuperclass())};
    } catch (IntrospectionException ex) {
	throw new Error(ex.toString());
    }
}

static Class beanClass;

public PropertyDescriptor[] getPropertyDescriptors()
{
    try {
	// The returned descriptor array keeps exactly this order.
	String properties[] = new String[] {
	    strings[3], strings[8], strings[9], strings[13],
	    strings[11], strings[6], strings[16], strings[5], 
	    strings[10], strings[18], strings[4], strings[20],
	    strings[22], strings[21], strings[14], strings[15],
	    strings[19], strings[12]
	};
	PropertyDescriptor descriptors[] = 
	    new PropertyDescriptor[properties.length];
	for(int i = 0; i < properties.length; i++){
	    // The PropertyDescriptor constructor looks up the getter and setter by name and throws
	    // IntrospectionException if they are missing, which the catch below turns into a null
	    // result.
	    PropertyDescriptor d =
		descriptors[i] = 
		new PropertyDescriptor(properties[i],
				       beanClass == null ?
				       beanClass =
				       loadClass(strings[0]) :
				       beanClass);
	    // Only the first char is upper-cased, so abc becomes Abc.
	    d.setDisplayName(properties[i]
			     .substring(0, 1).toUpperCase() +
			     properties[i].substring(1));
	    d.setBound(true);
	    // strings[19] gets the editor class named by strings[7]; strings[10] and strings[18] share
	    // the one named by strings[17]; the rest keep default editors.
	    if(properties[i].equals(strings[19])) {
		d.setPropertyEditorClass(headerStyleEditorClass == null ?
					 headerStyleEditorClass = 
					 loadClass(strings[7]) :
					 headerStyleEditorClass);
	    }
	    else if(properties[i].equals(strings[10])) {
		d.setPropertyEditorClass(orientationEditorClass == null ?
					 orientationEditorClass = 
					 loadClass(strings[17]) :
					 orientationEditorClass);
	    }
	    else if(properties[i].equals(strings[18])) {
		d.setPropertyEditorClass(orientationEditorClass == null ?
					 orientationEditorClass = 
					 loadClass(strings[17]) :
					 orientationEditorClass);
	    }
	}
	return descriptors;
    } catch (Exception ex) {}
    // Null tells the Introspector to fall back to reflection. A NoClassDefFoundError from
    // loadClass is an Error, not an Exception, so it passes the catch above and propagates.
    return null;
}


public Image getIcon(int ic)
{
    // Colour and mono icons of one size share a resource; other kinds get null.
    if (ic == BeanInfo.ICON_COLOR_16x16 || ic == BeanInfo.ICON_MONO_16x16)
        return loadImage(strings[1]);
    if (ic == BeanInfo.ICON_COLOR_32x32 || ic == BeanInfo.ICON_MONO_32x32)
        return loadImage(strings[2]);
    return null;
}

static Class headerStyleEditorClass;
static Class orientationEditorClass;

/** Load a class. */
static Class loadClass(String s)
{
    try {
        return Class.forName(s);
    } catch (ClassNotFoundException e) {
	// Rethrown as an unchecked error so callers need no throws clause.
	throw new NoClassDefFoundError(e.getMessage());
    }
}

/** Masks a string shorter than two chars with a fixed key. */
private static char[] xorChars(String source)
{
    char[] result = source.toCharArray();
    if (result.length < 2)
        result[0] = (char)(result[0] ^ 's');
    return result;
}


/** Decode the string */
private static String decodeString(char[] chars)
{
    char[] bytes = chars;
    for (int i=0, n=bytes.length; i<n; i++)
        bytes[i] = (char)(bytes[i] ^ "\u0015/\u001cDs"
                           .charAt(i % 5));
    return new String(bytes).intern();
}
}
