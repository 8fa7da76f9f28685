package com.fenvedex.core;

import com.fenvedex.spi.OType;

/**
 * FetchTracker holds a fetch tree for an entity type, built from fetch
 * group members or from a list of paths.
 */
public final class FetchTracker extends FetchPathNode {

    /** The fetch tree built from the added paths. */
    private final FTP fetchTree;

    /**
     * The research stamp at the time the tracker was built.
     */
    private long researchStamp;

    /**
     * Builds the fetch tree from the specified paths.
     */
    public FetchTracker(EntityType et, String[] paths) {
        
        // Add a new path to the optimization tree
        for (String path : paths) {
            // Every path is added with depth 1.
            addPath(path, et, 1);
        }
        
        // Freeze the dynamic fetch tree to be used in persistence operations
        fetchTree = new FTP(et, children);
        children = null;
    }

    public FetchTracker(EntityType et, FetchGroupImpl[] fgs) {

        // Add a new path to the optimization tree
        if (!et.isInternal() || FetchResearchHelper.active) {
            // Internal entity types get no paths unless fetch research is active.
            for (FetchGroupImpl group : fgs) {
                ObjectMap members = group.memberMap();
                // The members are copied to an array before paths are added, and each value is
                // unboxed as the path depth.
                ObjectMap.Entry[] list = new ObjectMap.Entry[members.size()];
                members.copyTo(list);
                for (ObjectMap.Entry entry : list) {
                    addPath((String) entry.key, et, (Integer) entry.value);
                }
                // fetchAll becomes true if any group has post-load set, and then stays true.
                fetchAll |= group.getPostLoad();
            }
        }
        
        // Freeze the dynamic fetch tree to be used in persistence operations
        fetchTree = new FTP(et, children);
        children = null;
        // The constructor taking paths leaves researchStamp at 0.
        researchStamp = FetchResearchHelper.stamp;
    }

    // Implement inherited
    
    /** Visits the fetch tree for the specified object. */
    @Override
    public void visitFields(Object po, OType et, int ft, FieldVisitor fva) {
        if (fetchTree != null)
            fetchTree.visit(po, ft, fva);
    }
    
    public BIT getResearch(Object ambientRoot) {
        return fetchTree != null ? fetchTree.computeMask(ambientRoot) : null;
    }
    
    public boolean isUpToDate() {
        // The tracker is always up to date while research is inactive; otherwise it is current
        // only if it was built under the current stamp.
        return !FetchResearchHelper.active || researchStamp == FetchResearchHelper.stamp;
    }
    
}
