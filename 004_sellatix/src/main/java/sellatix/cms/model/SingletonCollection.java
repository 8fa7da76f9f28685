package sellatix.cms.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sellatix.util.SDebug;

/**
 * A named collection of singletons, one per context key (for example per node model). All
 * collections are registered, so the singletons of one context can be walked across them.
 */
public class SingletonCollection {

    protected static final SDebug db = new SDebug("SingletonCollection");

    /** The collections by name; subclasses keep it per class loader. */
    protected static Map singletonMap;

    private static final List collections = new ArrayList();

    private final String name;
    private final Map singletons = new HashMap();

    protected SingletonCollection(String name) {
        this.name = name;
        synchronized (collections) {
            collections.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public synchronized void add(Object key, Object element) {
        singletons.put(key, element);
    }

    public synchronized void remove(Object key) {
        singletons.remove(key);
    }

    public synchronized Object get(Object key) {
        return singletons.get(key);
    }

    /**
     * The singletons stored under the given context key in any collection.
     */
    public static Object[] walkSingletonsByContext(Object context) {
        List found = new ArrayList();
        synchronized (collections) {
            for (Iterator it = collections.iterator(); it.hasNext();) {
                SingletonCollection c = (SingletonCollection) it.next();
                Object element = c.get(context);
                if (element != null) {
                    found.add(element);
                }
            }
        }
        return found.toArray();
    }

    public String toString() {
        return "SingletonCollection " + name;
    }
}
