package com.jidesoft.docking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Dock ID allocator class.
 * 
 */
class DockIdAllocator {

    private final Set<Integer> usedIds = new HashSet<Integer>();

    private static Map<DockingManager, DockIdAllocator> instances;

    public static final int MAINCONTAINER_ID = 2;
    public static final int WORKSPACE_ID = 3;

    private static final String NULL_MANAGER_MESSAGE = decode("");

    /**
     * Decodes an encoded string literal by XOR-ing each character with a position dependent key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 57;
                    break;
                case 4:
                    key = 78;
                    break;
                case 5:
                    key = 52;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (115 ^ key));
        }
        return new String(chars).intern();
    }

    /**
     * Gets a single DockIdAllocator instance.
     *
     * @param manager the DockingManager
     * @return the DockIdAllocator instance
     */
    public static synchronized DockIdAllocator getInstance(DockingManager manager) {
        if (manager != null) {
            if (instances == null) {
                instances = new HashMap<DockingManager, DockIdAllocator>();
            }
            DockIdAllocator allocator = instances.get(manager);
            if (allocator == null) {
                allocator = new DockIdAllocator();
                instances.put(manager, allocator);
            }
            return allocator;
        } else {
            throw new IllegalArgumentException(NULL_MANAGER_MESSAGE);
        }
    }

    /**
     * Removes the DockIdAllocator instance for a particular DockingManager.
     *
     * @param manager the DockingManager
     */
    public static synchronized void removeInstance(DockingManager manager) {
        if (instances != null) {
            instances.remove(manager);
        }
    }

    private DockIdAllocator() {
    }

    private int nextRandomID() {
        int id;
        do {
            id = (int) (Math.random() * 65535.0);
        } while (isIdUsed(id));
        return id;
    }

    /**
     * Checks if the id is reserved or already used.
     */
    private boolean isIdUsed(int id) {
        if (id == 0) {
            return true;
        }
        if (id == 1) {
            return true;
        }
        if (id == MAINCONTAINER_ID) {
            return true;
        }
        if (id == WORKSPACE_ID) {
            return true;
        }
        return usedIds.contains(id);
    }

    /**
     * Gets a new ID.
     */
    public int getID() {
        return nextRandomID();
    }

    /**
     * Gets a new ID and releases an old one.
     *
     * @param oldID the ID to release
     */
    public int getID(int oldID) {
        releaseID(oldID);
        return nextRandomID();
    }

    /**
     * Frees an ID so that getID() may return it again.
     */
    public void releaseID(int id) {
        usedIds.remove(id);
    }

    /**
     * Frees all IDs.
     */
    public void releaseAll() {
        usedIds.clear();
    }

    /**
     * Reserves an ID.
     */
    public void reserveID(int id) {
        if (usedIds.contains(id)) {
            return;
        }
        usedIds.add(id);
    }
}
