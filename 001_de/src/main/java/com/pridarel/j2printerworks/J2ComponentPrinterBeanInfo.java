/*
 * Supplies bean-builder metadata for a bean class whose name is read from the static string table.
 * It provides descriptors for eleven bound properties, 16 and 32 pixel icons, and the superclass's
 * BeanInfo so that inherited properties are merged in. The bean class and two property editor
 * classes are resolved by name on first use and cached in static fields that every instance
 * shares. All names come from a table that is decoded once at class initialization with a
 * per-position XOR key.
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
* J2ComponentPrinterBeanInfo
* 
* JavaBeans BeanInfo for <code>J2ComponentPrinter</code>
*
*/
public class J2ComponentPrinterBeanInfo extends SimpleBeanInfo
	{

/*
 * Returns the BeanInfo of the bean's superclass.
 */
public BeanInfo[] getAdditionalBeanInfo() {
	Class superClass;
	BeanInfo retval[];
	try {
		retval = new BeanInfo[1];
		// Loads the bean class on first use and caches it. Introspector then describes the
		// superclass, and an IntrospectionException is rethrown as an Error.
		superClass = (beanClass == null ? (beanClass = loadClass(encodedStrings[4])) : beanClass).getSuperclass();
		retval[0] = Introspector.getBeanInfo(superClass);

		return retval;

		}
	catch (IntrospectionException ex) {
		throw new Error(ex.toString());
		}
	}

/* Describes the bound properties of the bean; returns null if they
 * cannot be described.
 */

public PropertyDescriptor[] getPropertyDescriptors() {
	try {
		// Eleven names. Their order here sets the order of the returned descriptor array.
		String propertyNames[] = {
			encodedStrings[10],
			encodedStrings[8],
			encodedStrings[3],
			encodedStrings[9],
			encodedStrings[14],
			encodedStrings[7],
			encodedStrings[12],
			encodedStrings[11],
			encodedStrings[6],
			encodedStrings[5],
			encodedStrings[13],
			};

		PropertyDescriptor descriptors[] = new PropertyDescriptor[propertyNames.length];

		for (int i = 0; i < propertyNames.length; i++) {
			String curName = propertyNames[i];
			Class cls = beanClass == null ? (beanClass = loadClass(encodedStrings[4])) : beanClass;
			descriptors[i] = new PropertyDescriptor(curName, cls);
			// The first letter is upper-cased for display, so a name "abc" is shown as "Abc".
			descriptors[i].setDisplayName(
										 new StringBuffer().append(curName.substring(0,1).toUpperCase()).append(curName.substring(1)).toString());
			// Marking each property bound tells tools to expect a property change event whenever
			// it is set.
			descriptors[i].setBound(true);

			// Custom editors are attached only to the properties named by entries [8] and [3].
			// Every other property keeps the default editor lookup.
			if(curName.equals(encodedStrings[8])) {
				descriptors[i].setPropertyEditorClass(
						horizontalEditorClass == null ? (horizontalEditorClass = loadClass(encodedStrings[2])) : horizontalEditorClass);
				}
			else if(curName.equals(encodedStrings[3])) {
				descriptors[i].setPropertyEditorClass(
						verticalEditorClass == null ? (verticalEditorClass = loadClass(encodedStrings[15])) : verticalEditorClass);
				}
			}

		return descriptors;
		}

	catch (Exception ex) {
		}

	// Any Exception raised while building descriptors ends here as null, for example an
	// IntrospectionException for a name without matching accessors. A NoClassDefFoundError from
	// loadClass is an Error, so it is not caught and propagates.
	return null;
	}


/*	
 * Returns the icon for the given icon type.
 */
public Image getIcon(int iconType) {
	// Both 16x16 kinds share one image and both 32x32 kinds share another. Any other icon type
	// yields null.
	if (iconType == BeanInfo.ICON_COLOR_16x16 || iconType == BeanInfo.ICON_MONO_16x16) {
		return loadImage(encodedStrings[1]);
			}
	if (iconType == BeanInfo.ICON_COLOR_32x32 || iconType == BeanInfo.ICON_MONO_32x32) {
		return loadImage(encodedStrings[0]);
		}
	return null;
	}

/*
 * The described bean class, loaded on first use.
 */

static Class beanClass = null;


/*
 * Property editor classes, loaded on first use.
 */
 
static Class horizontalEditorClass = null;
static Class verticalEditorClass = null;

private static String[] encodedStrings = {
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	unscramble(scrambleChars("")),
	};    

private static char[]
scrambleChars(String encodedString) {
	char [] encodedChars = encodedString.toCharArray();
	if (encodedChars.length < 2) {
		// Only arrays shorter than two chars are altered: the first char is XORed with 0xa.
		encodedChars[0] = (char)(encodedChars[0] ^ 0xa);
		}
	return encodedChars;
	}

// Decodes a string constant.
private static String
unscramble(char[] encodedArray) {
	for (int i = 0; i < encodedArray.length; i++) {
		int key;
		// Position picks the key: index 6 gives 6 % 5 = 1, so key 63.
		switch (i % 5) {
			case 0:
				key = 108;
				break;
			case 1:
				key = 63;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 92;
				break;
			default:
				key = 10;
				break;
			}
		encodedArray[i] = (char)(encodedArray[i] ^ key);
		}
	String result = new String(encodedArray);
	return result.intern();
	}

	static Class
	loadClass(String className) {
		try {
			return Class.forName(className);
			}
		catch (ClassNotFoundException e) {
			// A missing class is turned into a NoClassDefFoundError, which passes through the
			// catch blocks for Exception in this class.
			throw new NoClassDefFoundError(e.getMessage());
			}
		}
	}
