/*
 * Describes J2ListPrinter to JavaBeans tools: eight bound properties, two of them with custom
 * editors, the bean info of its superclass, and 16- and 32-pixel icons. Class and property names
 * come from a static string table built when the class loads. The bean class and both editor
 * classes are loaded by name on first use and kept in static fields, so later calls reuse them. A
 * failure while building descriptors yields null for the whole array, while a class that cannot be
 * found escapes as NoClassDefFoundError.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The BeanInfo for the <code>J2ListPrinter</code> and just defines
 * the properties for JavaBeans editing.
 *
 * @see com.pridarel.j2printerworks.J2ListPrinter
 */
public class J2ListPrinterBeanInfo extends SimpleBeanInfo {
    /**
     * The class that this <code>J2ListPrinterBeanInfo</code> class
     * provides BeanInfo for.
     *
     */
    static Class beanClass;

    /**
     * A property editor class, loaded by name on first use.
     *
     */
    static Class firstEditorClass;

    /**
     * A property editor class, loaded by name on first use.
     *
     */
    static Class secondEditorClass;

    // Encoded string table
    private static String[] decodedStrings = {
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars(""))
    };

    /**
     * Introspects the bean class's superclass so that inherited properties and events are reported
     * too; an IntrospectionException is rethrown as an unchecked Error.
     */
    public BeanInfo [] getAdditionalBeanInfo() {
        try {
            BeanInfo[] array = new BeanInfo[1];
            // The first call stores the loaded class in beanClass; later calls, here or in
            // getPropertyDescriptors, skip the lookup.
            array[0] = Introspector.getBeanInfo(((beanClass == null)
                ? (beanClass = loadClass(decodedStrings[0]))
                : beanClass).getSuperclass());
            return array;
        } catch(IntrospectionException ex) {
            throw new Error(ex.toString());
        }
    }

    public PropertyDescriptor [] getPropertyDescriptors() {
        try {
            // The order of these names is the order of the returned descriptors.
            String[] propertyName = {
                    decodedStrings[5], decodedStrings[9], decodedStrings[2],
                    decodedStrings[1], decodedStrings[6], decodedStrings[3],
                    decodedStrings[8], decodedStrings[10]
                };
            PropertyDescriptor[] result = new PropertyDescriptor[propertyName.length];

            for(int index = 0; index < propertyName.length; index++) {
                String pname = propertyName[index];
                // This constructor needs getter and setter methods for the name on the bean class;
                // if either is missing it throws IntrospectionException, and the handler below
                // then returns null instead of a partial array.
                PropertyDescriptor pd = new PropertyDescriptor(pname,
                        (beanClass == null)
                        ? (beanClass = loadClass(decodedStrings[0]))
                        : beanClass);
                // Only the first letter is upper-cased, so a name "abcDef" is shown as "AbcDef".
                pd.setDisplayName(pname.substring(0, 1).toUpperCase() +
                    pname.substring(1));

                // set bindable
                pd.setBound(true);

                // Only these two properties get a custom editor; every other descriptor leaves the
                // builder to choose a default editor.
                if(pname.equals(decodedStrings[1])) {
                    pd.setPropertyEditorClass((firstEditorClass == null)
                        ? (firstEditorClass = loadClass(decodedStrings[7]))
                        : firstEditorClass);
                } else if(pname.equals(decodedStrings[6])) {
                    pd.setPropertyEditorClass((secondEditorClass == null)
                        ? (secondEditorClass = loadClass(decodedStrings[4]))
                        : secondEditorClass);
                }

                // With this idiom, exception handler is outside loop
                result[index] = pd;
            }

            return result;
        } catch(Exception e) {
            // For a BeanInfo, a null array tells the Introspector to find the properties by
            // reflection instead; a NoClassDefFoundError from loadClass is an Error, so it is not
            // caught here.
            return null;
        }
    }

    /**
     * Returns an image for this component BeanInfo.
     *
     * @param iconKind the kind of icon to be returned
     * @return the appropriate image, or <code>null</code> if none is available
     */
    public java.awt.Image getIcon(int iconKind) {
        // Colour and mono requests of one size share the same image, and any other kind gives
        // null.
        if((iconKind == BeanInfo.ICON_COLOR_16x16) ||
                (iconKind == BeanInfo.ICON_MONO_16x16)) {
            return loadImage(decodedStrings[11]);
        }

        if((iconKind == BeanInfo.ICON_COLOR_32x32) ||
                (iconKind == BeanInfo.ICON_MONO_32x32)) {
            return loadImage(decodedStrings[12]);
        }

        return null;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the lazy loads can sit
     * inside conditional expressions.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    private static char[] toXorChars(String value){
    	char[] chars = value.toCharArray();
    	// A one-character value gets an extra XOR with 56 before xorDecode applies its key for
    	// position 0.
    	if(chars.length < 2){
    		chars[0] = (char)(chars[0] ^ 56);
    	}
    	return chars;
    }
    
    // Reverses the XOR encoding of the string table
    private static String xorDecode(char [] chars){
    	// Works on the array in place, XORing each character with a key picked by its index modulo
    	// 5, and returns the interned result.
    	for(int index = 0, length = chars.length; index < length; index++){
    		char[] buffer = chars;
    		int position = index;
    		char c = buffer[position];
    		switch(index % 5)
    		{
    			case 4:c = (char)(c ^ 56);
    		    break;
    		    case 2:c = (char)(c ^ 16);
    		    break;
    		    case 0:c = (char)(c ^ 22);
    		    break;
    			case 3:c = (char)(c ^ 122);
    		    break;
    			default:c = (char)(c ^ 100);
    		}
    		buffer[position] = c;
    	}
    	return new String(chars).intern();
    }
		
}
