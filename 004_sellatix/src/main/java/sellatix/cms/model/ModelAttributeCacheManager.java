package sellatix.cms.model;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.KDebug;
import sellatix.util.Preferences;
import sellatix.util.SDebug;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Registry of time-based model attribute caches, keyed by use case.
 */
public class ModelAttributeCacheManager {
    private static final Preferences prefs = Preferences.instance();

    // timeout for cached information, in milliseconds
    private static final int ATTR_TIMEOUT = 1000 * prefs.getInt("ctc",
        "modelattrcache.timeout",
        60);

    private static final Network net = Network.instance();

    /**
     * Singleton instance.
     */
    private static final ModelAttributeCacheManager instance = new ModelAttributeCacheManager();

    /**
     * Use case id of the entity net or circuit display cache.
     */
    public static final int ENTITY_NET_OR_CKT_DISPLAY_USE_CASE = 0;

    // debug name of the entity display cache
    public static final String ENTITY_NET_OR_CKT_DISPLAY_USE_CASE_DBG = "EntityDisplayCache";

    /**
     * Plain HashMap without locking; registration and lookup from several threads are not
     * synchronized.
     */
    private HashMap<Integer, ModelTimeBasedAttributeCache> caches = new HashMap<Integer, ModelTimeBasedAttributeCache>();

    private static Debug db = null;

    static {
        ModelTimeBasedAttributeCache attrCache = null;
        // The assignment inside the argument keeps a reference so the cache can be named and given
        // a debug instance after registration.
        instance.registerCache(
            ModelAttributeCacheManager.ENTITY_NET_OR_CKT_DISPLAY_USE_CASE,
            attrCache = new ModelTimeBasedAttributeCache(
                ModelAttributeCacheManager.ATTR_TIMEOUT));

        attrCache.setName(ENTITY_NET_OR_CKT_DISPLAY_USE_CASE_DBG);
        attrCache.setDebug(new SDebug(ENTITY_NET_OR_CKT_DISPLAY_USE_CASE_DBG));
        db = new Debug(ModelAttributeCacheManager.class.getSimpleName());
    }

    public static ModelAttributeCacheManager instance() {
        return instance;
    }

    /**
     * Iterate through out registered caches, and simply invalidate the node's cache.
     * 
     * @param node
     *            Node to invalidate.
     */
    public static void invalidateAll(INodeModel node) {
        // Invalidates only this node's entries in each cache; other nodes keep their cached
        // attributes.
        for (Iterator loop = instance.caches.values().iterator(); loop.hasNext();) {
            ModelTimeBasedAttributeCache cache = (ModelTimeBasedAttributeCache)loop.next();

            cache.invalidate(node);
        }

    }

    /**
     * Private constructor for singleton pattern.
     */
    private ModelAttributeCacheManager() {

    }

    public void registerCache(int useCase, ModelTimeBasedAttributeCache cache) {
        // Registering a use case that already exists replaces the previous cache.
        caches.put(new Integer(useCase), cache);
    }

    public ModelTimeBasedAttributeCache lookupCache(int useCase) {
        return (caches.get(new Integer(useCase)));
    }

    /**
     * Remove the cache mapping for the specified use case.
     * 
     * @param useCase
     * @return the removed cache instance, if one was found
     */
    public ModelTimeBasedAttributeCache unregisterCache(int useCase) {
        return (caches.remove(new Integer(useCase)));
    }

    public static class Debug extends SDebug {

        public Debug(String pName) {
            super(pName);
        }

        /**
         * Dump diagnostic information for all registered caches.
         */
        public final void dumpDiag() {
            for (Iterator loop = instance.caches.values().iterator(); loop.hasNext();) {
                ModelTimeBasedAttributeCache cache = (ModelTimeBasedAttributeCache)loop.next();
                cache.getDebug().println(cache.getName());
                cache.dump();
            }
        }

        /**
         * Print out the number of registered cache instances, and then list them by the
         * names of their debug instances.
         */
        public final void names() {
            println(Integer.toString(instance.caches.size()) + " names");

            for (Iterator loop = instance.caches.values().iterator(); loop.hasNext();) {
                ModelTimeBasedAttributeCache cache = (ModelTimeBasedAttributeCache)loop.next();
                KDebug ardb = cache.getDebug();
                // A leading "*" in the debug name is stripped for display; a missing debug
                // instance prints as an empty line.
                String ars = ardb == null ? "" : ardb.toString();
                if (ars.startsWith("*")) {
                    ars = ars.substring(1);
                }
                println("  " + ars);
            }
        }

        /**
         * Invalidate the node of the given network element ID in every cache whose debug
         * name ends with the given suffix.
         */
        public final void invalidateNode(String useCaseSuffix, int elemID) {
            for (Iterator loop = instance.caches.values().iterator(); loop.hasNext();) {
                ModelTimeBasedAttributeCache cache = (ModelTimeBasedAttributeCache)loop.next();
                KDebug ardb = cache.getDebug();
                String ars = ardb == null ? null : ardb.toString();
                // Caches without a debug instance are skipped; an unknown element ID invalidates
                // nothing.
                if (ars != null && ars.endsWith(useCaseSuffix)) {
                    INetElement elem = net.findNetElem(elemID);

                    if (elem != null) {
                        cache.invalidate(elem.getNodeModel());
                    }
                }
            }
        }

        /**
         * Clear all caches
         */
        public final void clearAll() {
            for (Iterator loop = instance.caches.values().iterator(); loop.hasNext();) {
                ModelTimeBasedAttributeCache cache = (ModelTimeBasedAttributeCache)loop.next();
                cache.clear();
            }
        }
    }

}
