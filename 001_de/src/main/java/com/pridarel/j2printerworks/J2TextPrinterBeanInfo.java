/*
 * Describes a bean class to builder tools. It lists eleven properties, makes each one bound with a
 * capitalized display name, assigns editor classes to two of them, adds the superclass's BeanInfo
 * and selects icons by size. All class, property and resource names come from encodedStrings. The
 * loaded Class objects are kept in static fields after the first load, so every instance shares
 * them. J2Pageable.controlFlag is read once per getPropertyDescriptors call and governs editor
 * assignment.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2TextPrinterBeanInfo extends SimpleBeanInfo {
    static Class beanClass;
    static Class firstEditorClass;
    static Class secondEditorClass;

    public BeanInfo [] getAdditionalBeanInfo() {
	Class superClass;

	try {
	    if (beanClass == null) {
		beanClass = loadClass(encodedStrings[6]);
	    }
	    superClass = beanClass.getSuperclass();
	    // Handing back the superclass's BeanInfo makes introspection include inherited properties
	    // alongside the eleven here. IntrospectionException becomes an Error because this method
	    // declares no checked exception.
	    return new BeanInfo [] {
		Introspector.getBeanInfo(superClass)
	    };
	}
	catch(IntrospectionException ex) {
	    throw new Error(ex.toString());
	}
    }

    public PropertyDescriptor [] getPropertyDescriptors() {
	int flag = J2Pageable.controlFlag;
	try {
	    String names[] = {
			encodedStrings[9],
			encodedStrings[4],
			encodedStrings[7],
		encodedStrings[5],
			encodedStrings[10],
			encodedStrings[12],
			encodedStrings[13],
			encodedStrings[1],
			encodedStrings[2],
		encodedStrings[0],
			encodedStrings[8]
		};
	    PropertyDescriptor result[] =
		new PropertyDescriptor[names.length];

		for (int n = 0; n < names.length; n++) {
		    String name = names[n];
		    PropertyDescriptor pd =
			new PropertyDescriptor(name,
					       beanClass == null?(beanClass = loadClass(encodedStrings[6])):beanClass);
		    // The first letter is upper-cased and the rest kept, so a name such as font shows as
		    // Font.
		    pd.setDisplayName(name.substring(0,1).toUpperCase()
				      +name.substring(1));
		    pd.setBound(true);

		    // with the flag clear, only the first matching editor is set
		    editors: {
		    if (name.equals(encodedStrings[7])) {
			pd.setPropertyEditorClass(firstEditorClass==null?(firstEditorClass = loadClass(encodedStrings[11])):firstEditorClass);
			if (flag == 0) {
			    break editors;
			}
		    }

		    // This check runs after a first-editor match only when the flag is nonzero. A match
		    // here then overwrites the editor class assigned above.
		    if (name.equals(encodedStrings[5])) {
			pd.setPropertyEditorClass(secondEditorClass==null?(secondEditorClass = loadClass(encodedStrings[3])):secondEditorClass);
		    }
		    }

		    result[n] = pd;
		}
	    return result;
	}
	catch(Exception ex) {
	    // IntrospectionException or any other Exception while building descriptors results in null
	    // rather than a partial array. NoClassDefFoundError from loadClass is an Error and escapes
	    // this catch.
	    return null;
	}
    }

    public Image getIcon(int iconType) {
	if (iconType == BeanInfo.ICON_COLOR_16x16 ||
	    iconType == BeanInfo.ICON_MONO_16x16) {
	    // Color and mono 16x16 requests share one image and both 32x32 kinds share another. Every
	    // other icon type falls through to null.
	    return loadImage(encodedStrings[15]);
	} else {
	    if (iconType == BeanInfo.ICON_COLOR_32x32 ||
		iconType == BeanInfo.ICON_MONO_32x32) {
		return loadImage(encodedStrings[14]);
	    }
	}
	return null;
    }
    /**
     * Converts ClassNotFoundException into an unchecked NoClassDefFoundError so the lazy loads can
     * sit inside expressions.
     */
    static Class loadClass(String string) {
	try {
	    return Class.forName(string);
	}
	catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    private static char[] encrypt(String s) {
	char[] c = s.toCharArray();
	return c.length < 2 ? new char [] {
	    (char)(c[0] ^ 43),
	} : c;
    }
    /**
     * Alters the passed array in place, XORing each char with one of five values cycled by
     * position mod 5, and returns the interned string.
     */
    private static String decrypt(char[] c) {
	char[] b = c;
	for (int i=0, len=b.length; len>i; ++i) {
	    b[i] = (char)(b[i] ^
		(i%5 == 0 ? 1 :
		 i%5 == 1 ? 74 :
		 i%5 == 2 ? 69 :
		 i%5 == 3 ? 60 :
		 43));
	}
	return new String(b).intern();
    }
    private static String[] encodedStrings = {
	decrypt(encrypt("")), decrypt(encrypt("")), decrypt(encrypt("")),
		decrypt(encrypt("")),
	decrypt(encrypt("")), decrypt(encrypt("")),
	decrypt(encrypt("")), decrypt(encrypt("")),
	decrypt(encrypt("")), decrypt(encrypt("")), decrypt(encrypt("")),
		decrypt(encrypt("")),
	decrypt(encrypt("")), decrypt(encrypt("")), decrypt(encrypt("")),
	decrypt(encrypt(""))
    };
}
