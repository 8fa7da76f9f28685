/*
 * Stand-in for the resource tables of J2PrinterWorks (package com.pridarel.j2printerworks): texts,
 * objects and fonts a licensed library looks up by number. The obfuscated callers use three sets of
 * names for the same lookups. Tables start empty.
 */
package com.pridarel.j2printerworks;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class PrintResources {
    private final Map<Integer, Object> objects = new HashMap<>();
    private final Map<Integer, Object> labels = new HashMap<>();
    private final Map<Integer, Object> values = new HashMap<>();
    private final Map<Integer, Font> fonts = new HashMap<>();

    public Object lookupObject(int n) {
        return objects.get(n);
    }

    public Object lookupString(int n) {
        return labels.get(n);
    }

    public Object lookupDefault(int n) {
        return values.get(n);
    }

    public Font lookupFont(int n) {
        return fonts.get(n);
    }

    public Object objectAt(int n) {
        return lookupObject(n);
    }

    public Object labelAt(int n) {
        return lookupString(n);
    }

    public Object valueAt(int n) {
        return lookupDefault(n);
    }

    public Font fontAt(int n) {
        return lookupFont(n);
    }

    public Object valueFor(int n) {
        return lookupObject(n);
    }

    public Object labelFor(int n) {
        return lookupString(n);
    }

    public Object markerFor(int n) {
        return lookupDefault(n);
    }

    public Font fontFor(int n) {
        return lookupFont(n);
    }
}
