package com.ralnoto.pa3.application.pa3datastore.interfaces;

import com.ralnoto.pa3.application.pa3datastore.AppDataAccessSession;

import java.util.List;

import javax.persistence.EntityManager;

/**
 * Interface for shared information between (or is used by) several objects contain by filter manager
 * 
 */
public interface AppFilterManagerInterface {
    /**
     * Return the EntityManager instance used for look up tables.
     * @return Reference to {@link EntityManager}.
     */
    public EntityManager getEntityMgr();
    /**
     * Returns the database session
     * @return Reference to {@link AppDataAccessSession}.
     */
    public AppDataAccessSession getSession();
    /**
     * Return a list of context IDs to be used in the filter.
     * @return List of context IDs.
     */
    public List<Long> getContextList();
    /**
     * Return true if filter on DataId is requested.
     * @return True if filter on DataId is requested.
     */
    public boolean isUseUserDataId();
    /**
     * Return the mode if filter on DataId is either exclude or inclusive..
     * @return False if INCLUSIVE, True if EXCLUDE.
     */
    public boolean isExcludeDataIdMode();
    /**
     * Return a list of DataId to be used in the filter.
     * @return List of DataId.
     */
    public List<Long> getUserDataIdList();
}
