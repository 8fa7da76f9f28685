/*
 * Splits a semicolon-separated hierarchy string into its levels and displays only the deepest one;
 * for example "Europe;Germany;Berlin" shows as "Berlin". Input with no tokens prints as null.
 */
package com.daltevex.data.type;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

public class HierarchyElement {
    private final String[] parts;

    public HierarchyElement(String element) {
        super();
        parts = new StrTokenizer(element, StrMatcher.charMatcher(';')).getTokenArray();
    }

    public String toString() {
        if (parts.length > 0)
            return parts[parts.length - 1];
        else
            return null;
    }
}
