/*
 * Loads an ImageIcon from the input string, taken as a file name, and exposes it through the Swing
 * Icon type.
 */
package com.daltevex.data.convert;

import javax.swing.Icon;
import javax.swing.ImageIcon;

@SuppressWarnings({"unchecked"})
class IconParser implements Parser {

    IconParser(String pattern) {

    }

    public Icon parseIcon(String value) {
        return new ImageIcon(value);
    }

    public Class getValueType() {
        return Icon.class;
    }

    public Object parse(String value) {
        return parseIcon(value);
    }
}
