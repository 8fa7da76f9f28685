package sellatix.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Estimates the memory an object graph takes by walking its fields; subclasses decide which
 * referenced objects are followed and where the report goes. An object reached twice counts
 * once, until the state is cleaned up.
 */
public abstract class AbstractObjectSizer {

    private static final int HEADER = 8;
    private static final int REFERENCE = 4;

    private final int maxLevel;
    private final boolean includeAllMembers;
    private final boolean showArrayElements;
    private final Map<Object, Object> visited = new IdentityHashMap<Object, Object>();
    private final Map<Class, int[]> classCounts = new HashMap<Class, int[]>();
    private int level;

    /**
     * @param maxLevel how deep references are followed
     * @param includeAllMembers whether members that are not followed are reported too
     * @param showArrayElements whether each array element is reported
     */
    protected AbstractObjectSizer(int maxLevel, boolean includeAllMembers, boolean showArrayElements) {
        this.maxLevel = maxLevel;
        this.includeAllMembers = includeAllMembers;
        this.showArrayElements = showArrayElements;
    }

    /** Whether the referenced object is followed. */
    protected abstract boolean doFollow(Object field);

    /** Reports one line at the current level. */
    public abstract void log(String str);

    /** The depth of the object being walked (0 for the one handed to sizeOf). */
    public int getLevel() {
        return level;
    }

    /**
     * @return the estimated bytes of the object and what it references (within maxLevel)
     */
    public int sizeOf(Object object) {
        int size = walk(object, "");
        if (level == 0)
            cleanupState();
        return size;
    }

    private int walk(Object object, String label) {
        if (object == null || visited.containsKey(object))
            return 0;
        visited.put(object, object);
        Class cls = object.getClass();
        int[] count = classCounts.get(cls);
        if (count == null)
            classCounts.put(cls, count = new int[1]);
        count[0]++;

        int size = HEADER;
        if (cls.isArray()) {
            int len = Array.getLength(object);
            Class type = cls.getComponentType();
            size += 4 + len * (type.isPrimitive() ? primitiveSize(type) : REFERENCE);
            if (!type.isPrimitive() && level < maxLevel) {
                level++;
                for (int i = 0; i < len; i++) {
                    Object element = Array.get(object, i);
                    if (element != null && doFollow(element))
                        size += walk(element, showArrayElements ? "[" + i + "] " : "");
                }
                level--;
            }
        } else {
            for (Class c = cls; c != null; c = c.getSuperclass()) {
                Field[] fields = c.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    Field f = fields[i];
                    if (Modifier.isStatic(f.getModifiers()))
                        continue;
                    if (f.getType().isPrimitive()) {
                        size += primitiveSize(f.getType());
                        continue;
                    }
                    size += REFERENCE;
                    Object value = null;
                    try {
                        f.setAccessible(true);
                        value = f.get(object);
                    } catch (RuntimeException e) {
                        // a field of a closed module: counted as a reference only
                    } catch (IllegalAccessException e) {
                    }
                    if (value != null && level < maxLevel && doFollow(value)) {
                        level++;
                        size += walk(value, f.getName() + ": ");
                        level--;
                    } else if (includeAllMembers) {
                        level++;
                        log(f.getName() + ": " + (value == null ? "null" : value.getClass().getName()) + " (not followed)");
                        level--;
                    }
                }
            }
        }
        if (label.length() > 0 || level == 0 || showArrayElements)
            log(label + cls.getName() + " " + size);
        return size;
    }

    private static int primitiveSize(Class type) {
        if (type == long.class || type == double.class)
            return 8;
        if (type == int.class || type == float.class)
            return 4;
        if (type == short.class || type == char.class)
            return 2;
        return 1;
    }

    /** Forgets the objects seen and the class counts. */
    protected void rawCleanupState() {
        visited.clear();
        classCounts.clear();
    }

    public void cleanupState() {
        rawCleanupState();
    }

    /** Reports how many instances of each class were walked. */
    protected void reportClassCount() {
        for (Iterator<Map.Entry<Class, int[]>> it = classCounts.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Class, int[]> e = it.next();
            log(e.getKey().getName() + ": " + e.getValue()[0]);
        }
    }

    /** The per-class counts, or with shortReport only the totals. */
    public void reportClassCount(boolean shortReport) {
        if (shortReport)
            log("classes: " + classCounts.size() + ", objects: " + visited.size());
        else
            reportClassCount();
    }
}
