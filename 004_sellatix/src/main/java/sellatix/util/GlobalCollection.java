package sellatix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects kept by name for the whole client: the model collections and caches that every class
 * loader tier (NET and the element loaders) must share live here, in a class loaded once by
 * the lowest tier.
 */
public final class GlobalCollection {

    private static final Map<String, Object> objects = new HashMap<String, Object>();

    private GlobalCollection() {
    }

    /** @return the object kept under the name, or null */
    public static synchronized Object get(String name) {
        return objects.get(name);
    }

    /** Keeps the object under the name, replacing the one kept before. */
    public static synchronized void put(String name, Object object) {
        objects.put(name, object);
    }
}
