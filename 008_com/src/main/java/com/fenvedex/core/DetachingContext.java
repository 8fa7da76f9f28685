/*
 * Declares the services a result builder needs while producing detached results: the type model,
 * reference lookup and resolution, tracker access, row and value reads from a ValueList, and
 * flushing pending loads.
 */
package com.fenvedex.core;

import com.fenvedex.spi.Tracker;

import javax.jdo.FetchPlan;

/**
 * Context passed to result builders.
 */
public interface DetachingContext {

    public TypeManager getModel();
    
    public ChangeRecord getEntityRef(Object copy);

    public Tracker getTrackerForDetach(Object o);
    
    public Object resolveRef(ChangeRecord ref, boolean invalid, boolean loadIfDatastore, FetchTrace fetchTrace, FetchPlan fetchPlan, int group); 

    public Object readRow(int row, ValueList indexBase, boolean atEncode);
    
    public Object readValue(int row, ValueList indexBase);
    
    public void flushLoader();
}
