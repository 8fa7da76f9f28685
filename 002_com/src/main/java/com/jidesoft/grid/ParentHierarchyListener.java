/*
 * On each hierarchy change, removes and clears the listener stored in the owner's field t, calls
 * the owner's static helper, then stores and attaches a new instance of itself in that field.
 */
package com.jidesoft.grid;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * ParentHierarchyListener reinstalls a fresh listener on the owner whenever the hierarchy changes.
 */
class ParentHierarchyListener implements HierarchyListener {
    final dJ owner;

    ParentHierarchyListener(dJ component) {
        
    owner = component;
    }


        public void hierarchyChanged(HierarchyEvent e) {
            if (owner.t != null) {
                owner.removeHierarchyListener(owner.t);
                owner.t = null;
            }

            dJ.access$4400(owner);
            owner.t = new ParentHierarchyListener(owner);
            owner.addHierarchyListener(owner.t);
        }

}
