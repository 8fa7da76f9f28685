package com.jidesoft.docking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Dock ID allocator that is used for quickly find an idle docking ID.  The scope of ID is limited to the scope of the DockingManager.  So if you have two DockingManager,
 * the ID for these two DockingManagers are independent and will not conflict with each other.
 */
class DockID {

    private final Set<Integer> _IDs = new HashSet<Integer>();

    /** The cache of all the dock id allocator instances. */
    private static Map<DockingManager, DockID> _instances = null;

    /** The scope for dock ID. **/
    private final static int SCOPE = 65535; // A little less than 2 ^ 16;

    /**
     * Main container ID. ID for the main container (of the DockableHolder) is fixed and will never be changed.
     */
    public final static int MAINCONTAINER_ID = 2;

    /** The ID for the workspace. */
    public final static int WORKSPACE_ID = 3;
    
    /** Obtain the instance of the DockID, or create one if it doesn't exist.
     * @param manager The reference to the DockingManager.
     * @return The instance of the DockID for a certain DockingManager.
     */
    public static synchronized DockID getInstance(DockingManager manager) {
        if(manager == null) {
            throw new IllegalArgumentException("The docking manager cannot be null.");
        }
    	if (_instances == null) {
            _instances = new HashMap<DockingManager, DockID>();
        }
        DockID allocator = _instances.get(manager);
        if (allocator != null) {
            return allocator;
        }
        allocator = new DockID();
        _instances.put(manager, allocator);
        return allocator;
    }
    
    /**
     * Removes the instance kept for the given DockingManager.
     * @param manager The reference to the DockingManager.
     */
    public static synchronized void removeInstance(DockingManager manager) {
    	if(_instances != null) {
    		_instances.remove(manager);
    	}
    }

    private DockID() {
    }

    /**
    * Returns a random ID that is not in use.
    * @return A random available ID.
    */
    private int getRandomNumber() {
        boolean isFound;
        int testID;
        do {
            testID = (int) (Math.random() * SCOPE);
            isFound = isNumberUsed(testID);
        }while(isFound);

        return testID;
    }

    /**
     * Check if a certain ID is being used. IDs 0 to 3 are always treated as used.
     * @param id The given ID.
     * @return true if this ID is being used, otherwise false.
     */
    private boolean isNumberUsed(int id) {
        return id == 0 ||
                id == 1 ||
                id == MAINCONTAINER_ID ||
                id == WORKSPACE_ID ||
                _IDs.contains(id);
    }

    /**
     * Get a random ID from the Dock ID allocator. The dock ID allocator will find an available ID randomly.
     *
     * @return a free dock ID.  Note: ID can be reused if it is released.
     */
    public int getID(){
        return getRandomNumber();
    }

    /**
     * Releases a ID allocated to a dockable container.  and gives a random available id.
     * @param id The ID that has been used by a dockablecontainer which is not need to be used anymore.
     * @return another available ID.
     */
    public int getID(int id){
        releaseID(id);
        return getRandomNumber();
    }

    /**
     * Releases the ID so that it can be reused in the future.
     *
     */
    public void releaseID(int id){
        _IDs.remove(id);
    }

    /**
     * Releases all the IDs so that they can be reused in the future.
     */
    public void releaseAll(){
        _IDs.clear();
    }

    /**
     * Reserves the given id.  If the id is already in use, nothing will happen.
     *
     */
    public void reserveID(int id) {
        if(!_IDs.contains(id)) {
            _IDs.add(id);
        }
    }
}
