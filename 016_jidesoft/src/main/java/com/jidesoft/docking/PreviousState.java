/*
 * Captures where a dockable frame sits in the layout as a serializable snapshot, and lets later
 * code find components again by dock ID. createPreviousState reads the frame's context mode. In
 * modes 2 and 3 it records the frame's auto-hide side, its group index and the dock IDs of the
 * frames sharing that group. Otherwise it walks up the Swing parent chain and records one TabEntry
 * per ContainerContainer or Workspace it passes. disposePreviousState empties a snapshot's lists,
 * and the two find methods search a container tree depth-first, returning the first match or null.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.SidePaneGroup;
import com.jidesoft.swing.SidePaneItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the state of a dockable frame. It contains the dock IDs of the frame and of its containers so
 * that the frame can be restored back to that place in the layout.
 */
class PreviousState implements Serializable {
    private static final long serialVersionUID = 1372217730835756351L;

    /**
     * Only mode 2 or 3 sets dockSide before the group index is worked out, so in any other mode
     * dockSide is still 0 here and groupIndex ends up 0.
     */
    public static PreviousState createPreviousState(DockableFrame frame) {
        PreviousState state = new PreviousState();

        state.mode = frame.getContext().getCurrentMode();
        state.dockId = frame.getDockID();
        if (state.mode == 2 || state.mode == 3) {
            state.dockSide = frame.getContext().getCurrentDockSide();
        }
        if ((state.dockSide == 4) || (state.dockSide == 8)
                || (state.dockSide == 1) || (state.dockSide == 2)) {
            // With no docking manager, or no auto-hide container on that side, the index falls
            // back to 0.
            if (frame.getDockingManager() == null || frame.getDockingManager().getAutoHideContainer(state.dockSide) == null) {
                state.groupIndex = 0;
            }
            else {
                state.groupIndex = frame.getDockingManager().getAutoHideContainer(state.dockSide).getGroupIndex(frame);
            }
        }
        else {
            state.groupIndex = 0;
        }

        if (state.mode == 2 || state.mode == 3) {
            // record the dock IDs of the frames in the same auto-hide group
            if (frame.getDockingManager() != null && frame.getDockingManager().getAutoHideContainer(state.dockSide) != null &&
                    frame.getDockingManager().getAutoHideContainer(state.dockSide).getGroups() != null) {
                // getGroupIndex's result is bounds-checked before get uses it; for example, with 2
                // groups only index 0 or 1 is ever read.
                if (frame.getDockingManager().getAutoHideContainer(state.dockSide).getGroups().size() > state.groupIndex && state.groupIndex >= 0) {
                    List groups = frame.getDockingManager().getAutoHideContainer(state.dockSide).getGroups();

                    // create a new tab entry
                    TabEntry entry = new TabEntry();
                    entry.dockIds = new ArrayList<Integer>();

                    // add all the dockable frame's dock IDs into the entry
                    for (Iterator<SidePaneItem> it = ((SidePaneGroup)groups.get(state.groupIndex)).iterator(); it.hasNext();) {
                        SidePaneItem item = it.next();
                        // The cast requires every item in the group to wrap a DockableFrame.
                        entry.dockIds.add(((DockableFrame)item.getComponent()).getDockID());
                    }

                    // add the entry
                    state.containerStates = new ArrayList<TabEntry>();
                    state.containerStates.add(entry);

                }
            }
        }
        else {
            // get the parent of the frame
            Container parent = frame.getParent();

            // record the frame container the frame is in
            if (parent instanceof FrameContainer) {

                // parentDockId and ancestorIds stay at 0 and null when the frame's direct parent
                // is not a FrameContainer.
                state.parentDockId = ((FrameContainer)parent).getDockID();
                state.ancestorIds = DockingUtils.getTabDockIds((FrameContainer)parent);

                // get the parent of the frame container
                parent = parent.getParent();
            }
            // lastId chains the entries together: each TabEntry's childDockId is the dock ID of
            // the container recorded just below it, starting from the frame container.
            int lastId = state.parentDockId;

            // create a list, we'll put all the tier containers in here
            state.containerStates = new ArrayList<TabEntry>();

            // add all the tier container holders and their tiers.
            while (true) {
                // Each pass climbs one ContainerContainer, and the walk stops at the first
                // ancestor that is neither a ContainerContainer nor a Workspace.
                if (parent instanceof ContainerContainer) {
                    ContainerContainer container = (ContainerContainer)parent;

                    // create a new tab entry
                    TabEntry entry = new TabEntry();
                    entry.dockId = container.getDockID();
                    entry.childDockId = lastId;
                    entry.orientation = container.getOrientation();

                    entry.dockIds = DockingUtils.getDockIds(container);
                    entry.proportions = container.getProportions();

                    // add the entry
                    state.containerStates.add(entry);

                    // If -1 appears among the child dock IDs, the walk ends after this level has
                    // been recorded.
                    if (entry.dockIds.contains(new Integer(-1))) {
                        break;
                    }

                    lastId = entry.dockId;

                    // get the parent of the container holder
                    parent = parent.getParent();

                    // Climbing stops once a floating or docked frame container is reached, so the
                    // entries describe only the containers inside it.
                    if ((parent instanceof FloatingContainer) || (parent instanceof DockedFrameContainer)) {
                        break;
                    }
                }
                else if (parent instanceof Workspace) {
                    // create a new tab entry
                    TabEntry entry = new TabEntry();
                    // The workspace is recorded under the fixed WORKSPACE_ID rather than an ID
                    // read from it, and findComponentByDockID matches it by that same constant.
                    entry.dockId = DockIdAllocator.WORKSPACE_ID;
                    entry.childDockId = lastId;

                    // add the entry
                    state.containerStates.add(entry);
                    break;
                }
                else {
                    break;
                }
            }
            // bounds, dockSide and containerType 2 are set only when the frame has a docked frame
            // container ancestor; otherwise the state is returned with bounds null and dockSide
            // still 0.
            parent = DockingUtils.getDockedFrameContainerAncestor(frame);

            if (parent == null) {
                return state;
            }
            state.bounds = parent.getBounds();
            state.dockSide = frame.getContext().getCurrentDockSide();
            state.containerType = 2;
        }
        return state;
    }

    /**
     * Empties the lists held by the snapshot so it no longer keeps dock IDs; the int fields are
     * left unchanged, and a null argument is ignored.
     */
    public static void disposePreviousState(PreviousState previousState) {
        if (previousState == null) {
            return;
        }
        previousState.bounds = null;

        if (previousState.ancestorIds != null) {
            previousState.ancestorIds.clear();
        }

        if (previousState.containerStates != null) {
            Iterator it = previousState.containerStates.iterator();
            while (it.hasNext()) {
                // Each entry's dockIds list is cleared before the outer list is emptied.
                clearContainerState((TabEntry) it.next());
            }

            if (previousState.containerStates != null) {
                previousState.containerStates.clear();
            }
        }
        // Only containerStates is set to null; ancestorIds is cleared but the list itself is kept.
        previousState.containerStates = null;
    }

    private static void clearContainerState(TabEntry tabEntry) {
        if (tabEntry == null) return;
        if (tabEntry.dockIds == null) return;
        tabEntry.dockIds.clear();
    }

    /**
     * mode, dockSide and containerType hold integer codes read from the frame context or set in
     * createPreviousState; dockId is the frame's own ID.
     */
    int mode;
    int dockId;
    int containerType;
    Rectangle bounds;
    int dockSide;
    int groupIndex;
    int parentDockId;
    ArrayList<Integer> ancestorIds;
    ArrayList<TabEntry> containerStates;

    /**
     * One layout level: dockId is the container, childDockId is the container below it, and split
     * levels also carry orientation, child dock IDs and proportions; an auto-hide entry fills only
     * dockIds.
     */
    static class TabEntry implements Serializable {
        private static final long serialVersionUID = 8771757301606568363L;
        int dockId;
        int childDockId;
        int orientation;
        ArrayList<Integer> dockIds;
        double[] proportions;
    }

    /**
     * Searches depth-first in component order. A Dockable matches on dock ID and the same docking
     * manager, and a Workspace matches only when dockId is WORKSPACE_ID. A parent is tested before
     * its children, and null means nothing matched.
     */
    public static Component findComponentByDockID(DockingManager windowHolder, Container container, int dockId) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof Dockable) {
                if (((Dockable) component).getDockID() == dockId && ((Dockable) component).getDockingManager() == windowHolder) {
                    return component;
                }
            }
            if (component instanceof Workspace) {
                if (dockId == DockIdAllocator.WORKSPACE_ID && ((Workspace) component).getDockingManager() == windowHolder) {
                    return component;
                }
            }
            if (component instanceof Container) {
                Component result = findComponentByDockID(windowHolder, (Container) component, dockId);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Matches a DockableFrame of this manager whose init index and init side match and whose
     * current dock side still equals its init side, so a frame moved to another side is skipped;
     * it uses the same depth-first order as findComponentByDockID.
     */
    public static Component findDockedComponentByInitState(DockingManager dockingManager, Container container, int initSide, int initIndex) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof DockableFrame) {
                if (dockingManager == ((DockableFrame) component).getDockingManager() && ((DockableFrame) component).getContext().getInitIndex() == initIndex && ((DockableFrame) component).getContext().getInitSide() == initSide
                        && ((DockableFrame) component).getContext().getCurrentDockSide() == initSide) {
                    return component;
                }
            }
            if (component instanceof Container) {
                Component result = findDockedComponentByInitState(dockingManager, (Container) component, initSide, initIndex);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
