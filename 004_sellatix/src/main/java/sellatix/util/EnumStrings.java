package sellatix.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names of the int constants that classes and interfaces use as enumerations: getString gives
 * the name of a value, getStrings all names indexed from the lowest value, getRange the lowest
 * and highest value. Where two constants share a value the first declared one names it.
 */
public class EnumStrings {

    private static final Map<String, Table> tables = new ConcurrentHashMap<String, Table>();

    private EnumStrings() {
    }

    /** The name of the constant with the value, or the value itself when none has it. */
    public static String getString(Class enumClass, int value) {
        Table t = table(enumClass, false, int.class);
        String s = t.name(value);
        return s != null ? s : Integer.toString(value);
    }

    /** The constant names, index 0 holding the lowest value's (null where a value has none). */
    public static String[] getStrings(Class enumClass) {
        return table(enumClass, false, int.class).names.clone();
    }

    /**
     * As getStrings(Class), but over the constants of the given type (int, short, byte, long),
     * only those the class itself declares when declaredOnly is set.
     */
    public static String[] getStrings(Class enumClass, boolean declaredOnly, Class constantType) {
        return table(enumClass, declaredOnly, constantType).names.clone();
    }

    /** {lowest value, highest value} as Integers. */
    public static Comparable[] getRange(Class enumClass) {
        Table t = table(enumClass, false, int.class);
        return new Comparable[] { Integer.valueOf(t.lo), Integer.valueOf(t.hi) };
    }

    private static Table table(Class c, boolean declaredOnly, Class type) {
        String key = c.getName() + '/' + declaredOnly + '/' + type.getName();
        Table t = tables.get(key);
        if (t == null) {
            t = new Table(c, declaredOnly, type);
            tables.put(key, t);
        }
        return t;
    }

    private static final class Table {
        final int lo;
        final int hi;
        final String[] names;

        Table(Class c, boolean declaredOnly, Class type) {
            List<String> n = new ArrayList<String>();
            List<Long> v = new ArrayList<Long>();
            Field[] fields = declaredOnly ? c.getDeclaredFields() : c.getFields();
            for (Field f : fields) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && Modifier.isFinal(m) && Modifier.isPublic(m) && f.getType() == type) {
                    try {
                        v.add(Long.valueOf(((Number) f.get(null)).longValue()));
                        n.add(f.getName());
                    } catch (IllegalAccessException e) {
                        // not readable: not part of the enumeration
                    }
                }
            }
            long min = 0;
            long max = -1;
            for (int i = 0; i < v.size(); i++) {
                long x = v.get(i).longValue();
                if (i == 0 || x < min) {
                    min = x;
                }
                if (i == 0 || x > max) {
                    max = x;
                }
            }
            lo = (int) min;
            hi = (int) max;
            names = new String[v.isEmpty() ? 0 : (int) (max - min + 1)];
            for (int i = 0; i < v.size(); i++) {
                int idx = (int) (v.get(i).longValue() - min);
                if (names[idx] == null) {
                    names[idx] = n.get(i);
                }
            }
        }

        String name(int value) {
            int idx = value - lo;
            return idx >= 0 && idx < names.length ? names[idx] : null;
        }
    }
}
