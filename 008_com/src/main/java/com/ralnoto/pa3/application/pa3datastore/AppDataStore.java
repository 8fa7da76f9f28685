package com.ralnoto.pa3.application.pa3datastore;

import com.ralnoto.pa3.application.pa3datastore.interfaces.AppDataStoreManagerInterface;

/**
 * <pre>
 * AppDataStore.java
 * 
 *  This is the AppDataStore class which is the access point to database  
 * </pre>
 */
public class AppDataStore {
    // Private instance of PA3 DataStore Manager
    private static AppDataStoreManagerInterface m_Instance = null;

    /**
     * <pre>
     * PA3 DataStore is implemented using a singleton, 
     *      Singleton pattern used to guarantee that there can be at most 
     *      one instance of a class at any one time.
     * 
     * To get the single instance of the AppDataStore, call PA3 DataStoreManager 
     *      getInstance static method.
     * Second and subsequent calls return the same instance as returned by the first. 
     * </pre>
     */
    public static synchronized AppDataStoreManagerInterface getInstance(){
        // Created lazily on first call; synchronized so concurrent first calls still share one
        // manager.
        if (null == m_Instance){
            m_Instance = new AppDataStoreManager();
        }
        return m_Instance;
    }
}
