/*
 * Keeps one shared map from node keys to weak references of INodeModel instances, so a cached
 * model can still be garbage collected. The instance is created in the static block and registered
 * in GlobalCollection, and getInstance fetches it from there. Every read of a map value goes
 * through getINM, which throws the shared CacheCleanupException sentinel when a reference has been
 * cleared. add and remove swallow the sentinel and return null, while getINodeModel also deletes
 * the stale entry.
 */
package sellatix.cms.model;

import sellatix.util.ConcurrentReaderMap;
import sellatix.util.GlobalCollection;
import sellatix.util.KDebug;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Global cache mapping node keys to weakly referenced INodeModel instances.
 * Entries whose model has been garbage collected are dropped on lookup.
 */
public class NodeCache implements INodeCache {
    protected NodeCache(Comparator cp) {
    }
    private ConcurrentReaderMap map = new ConcurrentReaderMap();
    private static final String NodeCacheName = "NodeCache";
	public static INodeCache getInstance() {
        return (INodeCache) GlobalCollection.get(NodeCacheName);
    }

    static {
        // Runs before db and CacheCleanupException further down are initialized, so the
        // constructor must not use either of them.
        GlobalCollection.put(
            NodeCacheName, new NodeCache(NodeKeyComparator.getInstance()));
    }

    /**
     * Returns the model previously stored under key, or null if there was none or it had been
     * collected. With debug output off, a null nodeModel is logged with a stack trace and refused
     * with null; with it on, the put goes ahead.
     */
    public INodeModel add(Object key, INodeModel nodeModel) {
        if (db.on()) {
            db.println("about to add: '" + key + "'(" + key.getClass().getName() +
                       ")  for node: " + nodeModel);
        }
        else {
            if (nodeModel == null) {
                db.println("attempt to add null INodeModel for key: " + key);
                db.printStackTrace(new NullPointerException());
                return null;
            }
        }
        INodeModel old = null;
        // Only the sentinel instance is caught; any other NullPointerException is rethrown.
        try { old = getINM(map.put(key, new WeakReference(nodeModel))); }
        catch (NullPointerException npe) { if (npe != CacheCleanupException) {
            throw npe; } // else do nothing (this was an expected exception)
        }
        return old;
    }
    public INodeModel remove(Object key) {
        if (db.on()) {
            db.println("about to remove: " + key);
        }
        INodeModel rslt = null;
        try { rslt = getINM(map.remove(key)); }
        catch (NullPointerException npe) { if (npe != CacheCleanupException) {
            throw npe; } // else do nothing (this was an expected exception)
        }
        return rslt;
    }
    /**
     * A cleared reference yields null and removes its entry, so later lookups for that key find
     * nothing at all.
     */
    public INodeModel getINodeModel(Object key) {
        INodeModel rc = null;
        if (db.isFinerEnabled()) {
            db.finer("about to lookup node: " + key);
        }
        try {
            rc = getINM(map.get(key));
        } catch (NullPointerException npe) {
            if (npe != CacheCleanupException) {
                throw npe;
            }
            if (db.isFinerEnabled()) {
                db.finer("removed old INM entry: " + key);
            }
            map.remove(key);
        }
        return rc;
    }
    /**
     * Anything that is not a WeakReference, including null for a missing key, yields null. With
     * the flag true, a reference whose referent has been collected throws CacheCleanupException
     * instead, so callers can tell "absent" from "collected".
     */
    protected static INodeModel getINM(Object potentialINM,
                                       boolean shouldReturnNullForNullExcep) {
        INodeModel nodeModel = null;
        if (potentialINM instanceof WeakReference) {
            WeakReference ref = (WeakReference) potentialINM;
            nodeModel = (ref == null ? null : (INodeModel) ref.get());
            if (shouldReturnNullForNullExcep && ref != null && nodeModel == null) {
                throw CacheCleanupException;
            }
        }
        if (db.isFinestEnabled()) {
            db.finest("found INM: " + nodeModel);
        }
        return nodeModel;
    }
    protected static INodeModel getINM(Object potentialINM) {
        return getINM(potentialINM, true);
    }
    public static class Debug extends KDebug {
        public Debug(String name) { super(name); }
        public final void dump() {
            NodeCache cache = (NodeCache) NodeCache.getInstance();
            ConcurrentReaderMap map = cache.map;
            // Walks a copy of the keys, so entries added or removed during the dump don't change
            // what is iterated; the size printed first may not match the lines that follow.
            Iterator keysIt = new HashSet(map.keySet()).iterator();
            INodeModel inm;
            String name;
            Object key;
            int idx = 0;
            println("NodeCache size: " + map.size());
            while (keysIt.hasNext()) {
                key = keysIt.next();
                inm = NodeCache.getINM(map.get(key), false);
                name = (inm == null ? "null" :
                        (inm.getClass().getName() + '/' + inm.getIndex()));
                println("  " + idx++ + ": " + key + " - " + name);
            }
        }
    }
    protected static Debug db = new Debug(NodeCacheName);
    /**
     * Matched by identity in the catch blocks, so it must remain this one shared object; its stack
     * trace is recorded at class initialization.
     */
    protected static final NullPointerException CacheCleanupException = new NullPointerException();
}
