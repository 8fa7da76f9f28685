/*
 * Implements JDO FetchPlan over a list of active group names, a fetch size, a max depth and
 * detachment settings. Per entity type it resolves a PlanFetch built from the FetchGroup that each
 * active name maps to in the fetch group hierarchy. Resolved plans are cached by type id; changing
 * groups, fetch size or depth clears the cache, as does any stamp in the hierarchy newer than the
 * one last recorded. Mutators lock the session and route runtime errors through its
 * onObjectDBError handler.
 */
package com.fenvedex.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.jdo.FetchPlan;

/*
 * An implementation of JDO's FetchPlan. Plans resolved for entity types are cached per type and
 * dropped when the plan or the fetch group hierarchy changes.
 */
public final class ObjectFetchPlan implements FetchPlan {

    private final BaseSession store;
    private Object target;

    /**
     * Replaced with a new list on each change rather than edited in place, so a previous list
     * object is never altered.
     */
    private ObjectList groups; // Names of the active fetch groups

    private int fetchSize = 100;
    private int maxDepth = 1;

    private int detachMode = DETACH_LOAD_FIELDS;
    private Class[] rootClasses;
    private ObjectList detachRoots;

    /**
     * Maps an entity type id to its resolved PlanFetch; invalidate clears it.
     */
    private final IntObjectMap cache = new IntObjectMap(11, 0.5f);
    /*
     * Latest stamp seen in the fetch group hierarchy, used to recognize changes in it.
     */
    private long stamp;

    private final FetchGroupSet root; // Root of the fetch group hierarchy


    public ObjectFetchPlan(BaseSession store, FetchGroupSet root) {
        this.store = store;
        this.root = root;
        // Runs setGroups, which also calls invalidate and so records the hierarchy's current
        // stamps from the start.
        setGroup("default");
    }

    /**
     * Only the groups are copied; the new plan starts with fetch size 100, depth 1, default
     * detachment options and an empty cache.
     */
    public ObjectFetchPlan forTarget(Object target, BaseSession store, FetchGroupSet root) {
        // A new plan for the target with a copy of the current groups
        ObjectFetchPlan fp = new ObjectFetchPlan(store, root);
        fp.target = target;
        fp.groups = new ObjectList(groups);
        return fp;
    }

    public Object getTarget() {
        return target;
    }

    public FetchGroupSet getRoot() {
        return root;
    }

    public FetchPlan addGroup(String groupName) {
        try {
            synchronized (store) {
                invalidate();
                groups = new ObjectList(groups); // Copy-on-write
                groups.add(groupName);
                return this;
            }
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    public FetchPlan removeGroup(String groupName) {
        try {
            synchronized (store) {
                invalidate();
                groups = new ObjectList(groups); // Copy-on-write
                groups.remove(groupName);
                return this;
            }
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    public FetchPlan clearGroups() {
        try {
            synchronized (store) {
                invalidate();
                groups = new ObjectList(1);
                return this;
            }
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public Set getGroups() {
        try {
            synchronized (store) {
                // A fresh set on each call: duplicate names collapse and edits by the caller don't
                // reach the plan.
                return new HashSet(Arrays.asList(groupNames()));
            }
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    public FetchPlan setGroups(String... groupNames) {
        try {
            synchronized (store) {
                invalidate();
                groups = new ObjectList(groupNames);
                return this;
            }
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    public FetchPlan setGroups(Collection groupNames) {
        try {
            // toArray into a String array throws ArrayStoreException if an element is not a
            // String, which is then passed through onObjectDBError.
            return setGroups((String[]) groupNames.toArray(new String[groupNames.size()]));
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    public FetchPlan setGroup(String groupName) {
        try {
            setGroups(groupName);
            return this;
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    public FetchPlan setFetchSize(int fetchSize) {
        try {
            synchronized (store) {
                invalidate();
                this.fetchSize = fetchSize;
                return this;
            }
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    public int getFetchSize() {
        return fetchSize;
    }

    public FetchPlan setMaxFetchDepth(int maxFetchDepth) {
        try {
            synchronized (store) {
                invalidate();
                this.maxDepth = maxFetchDepth;
                return this;
            }
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    public int getMaxFetchDepth() {
        return maxDepth;
    }

    public FetchPlan setDetachmentOptions(int detachmentOptions) {
        try {
            // Unlike the group, size and depth setters, the detachment setters neither lock the
            // session nor clear the cache; resolve builds plans from the group names only.
            detachMode = detachmentOptions;
            return this;
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    public int getDetachmentOptions() {
        return detachMode;
    }

    public FetchPlan setDetachmentRootClasses(Class... detachedClasses) {
        try {
            rootClasses = detachedClasses;
            return this;
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    public Class[] getDetachmentRootClasses() {
        return rootClasses;
    }

    public FetchPlan setDetachmentRoots(Collection roots) {
        try {
            detachRoots = new ObjectList(roots.toArray());
            return this;
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public Collection getDetachmentRoots() {
        try {
            synchronized (store) {
                // Returns a new ArrayList copy, or the immutable shared empty list when no roots
                // were set.
                return detachRoots != null?
                        new ArrayList(Arrays.asList(detachRoots.toArray())) :
                        Collections.EMPTY_LIST;
            }
        } catch (RuntimeException e) {
            throw store.onObjectDBError(e);
        }
    }

    public PlanFetch resolve(EntityType query) {

        /* Return a cached resolved fetch plan if it is still valid. Otherwise, create a new one
         * and cache it by the type id.
         */
        PlanFetch resolved = findCached(query);
        if (resolved != null) {
            return resolved;
        } else {
            // Names are looked up against the type's system type in order, giving one FetchGroup
            // per active name, duplicates included.
            String[] names = groupNames();
            FetchGroup[] groups = new FetchGroup[names.length];
            for (int i = 0; i < names.length; i++) {
                groups[i] = root.getGroup(query.getSysType(), names[i]);
            }
            resolved = new PlanFetch(query, groups);
            // Stored under the type id, replacing any entry that findCached rejected as invalid.
            cache.put(query.getId(), resolved);
            return resolved;
        }
    }

    private PlanFetch findCached(EntityType query) {
        /* A change at any level of the hierarchy after the last stamp clears the cache.
         */
        for (FetchGroupSet set = root; set != null; set = set.parent) {
            // Example: with stamp 5 and a parent set at stamp 7, the cache is cleared, stamp
            // becomes 7 and the plan is rebuilt; later calls reuse it until some set's stamp
            // exceeds 7.
            if (stamp < set.getStamp()) {
                invalidate();
                return null;
            }
        }
        PlanFetch resolved = (PlanFetch) cache.get(query.getId());
        // Even with no hierarchy change, an entry that reports itself invalid is ignored, and
        // resolve rebuilds it.
        return resolved != null && resolved.isValid()? resolved : null;
    }

    private void invalidate() {
        cache.clear();
        for (FetchGroupSet set = root; set != null; set = set.parent) {
            // Taking the maximum over the whole chain means a cache rebuilt right after this is
            // not cleared again until some set's stamp rises past it.
            stamp = Math.max(stamp, set.getStamp());
        }
    }

    private String[] groupNames() {
        return groups.toStringArray();
    }

    @Override
    public String toString() {
        return "FetchPlan#" + groups;
    }

}
