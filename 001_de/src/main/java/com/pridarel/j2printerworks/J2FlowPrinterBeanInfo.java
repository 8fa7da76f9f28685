/*
 * Describes a bean class, named by entry [3] of the static string table, to bean builders. It
 * exposes one bound property, icons chosen by size, and the superclass's BeanInfo for inherited
 * properties. The bean class is loaded by name on first use and cached in the static beanClass
 * field. Both getAdditionalBeanInfo and getPropertyDescriptors read that field. The string table
 * is decoded once when the class is initialized.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2FlowPrinterBeanInfo extends SimpleBeanInfo {
	public J2FlowPrinterBeanInfo() {
	}

	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo retval[] = new BeanInfo[1];
			// Loads and caches the bean class if it is not yet set, then asks Introspector for its
			// superclass's BeanInfo. An IntrospectionException becomes an Error.
			Class superClass = (beanClass == null ? (beanClass = loadClass(this.encodedStrings[3])) : beanClass).getSuperclass();
			retval[0] = Introspector.getBeanInfo(superClass);
			return retval;
		}
		catch(IntrospectionException e) {
			throw new Error(e.toString());
		}
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Only one property is described, so the descriptor array has length one.
			String[] propertyNames = { this.encodedStrings[2] };
			PropertyDescriptor descriptors[] = new PropertyDescriptor[propertyNames.length];
			for (int i = 0; i < propertyNames.length; i++) {
				String curName = propertyNames[i];
				Class cls = beanClass == null ? (beanClass = loadClass(this.encodedStrings[3])) : beanClass;
				descriptors[i] = new PropertyDescriptor(curName, cls);
				// The display name is the property name with its first char upper-cased.
				descriptors[i].setDisplayName(new StringBuffer().append(curName.substring(0, 1).toUpperCase()).append(curName.substring(1)).toString());
				descriptors[i].setBound(true);
			}
			return descriptors;
		}
		catch(Exception exception) {
			// Returning null from getPropertyDescriptors makes the Introspector fall back to its
			// own reflection-based analysis of the class.
			return null;
		}
	}

	public Image getIcon(int iconType) {
		// Both 16x16 kinds use entry [0] and both 32x32 kinds use entry [1]. Other icon types get
		// null.
		if (iconType == BeanInfo.ICON_MONO_16x16 || iconType == BeanInfo.ICON_COLOR_16x16) {
			return this.loadImage(this.encodedStrings[0]);
		}
		if (iconType == BeanInfo.ICON_MONO_32x32 || iconType == BeanInfo.ICON_COLOR_32x32) {
			return this.loadImage(this.encodedStrings[1]);
		}
		return null;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException classNotFoundException) {
			// A missing class surfaces as NoClassDefFoundError, an Error, so the catch for
			// Exception in getPropertyDescriptors does not trap it.
			throw new NoClassDefFoundError(classNotFoundException.getMessage());
		}
	}

	static Class beanClass = null;
	private static String[] encodedStrings = {
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
	};

	private static char[] scrambleChars(String encodedString) {
		char[] encodedChars = encodedString.toCharArray();
		if (encodedChars.length < 2) {
			// The first char is XORed with 0x15 only when the array is shorter than two chars.
			encodedChars[0] ^= 0x15;
		}
		return encodedChars;
	}

	// Decodes a string constant.
	private static String unscramble(char[] encodedArray) {
		for (int i = 0; i < encodedArray.length; i++) {
			int key;
			// Index 9 gives 9 % 5 = 4, so the default key 21 is used.
			switch (i % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 21;
					break;
			}
			encodedArray[i] = (char)(encodedArray[i] ^ key);
		}
		String result = new String(encodedArray);
		return result.intern();
	}

}
