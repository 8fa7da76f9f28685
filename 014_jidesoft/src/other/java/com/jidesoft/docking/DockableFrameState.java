/*
 * Records where a DockableFrame sits in its docking layout as a serializable snapshot.
 * createPreviousState reads the frame's context and containers: in modes 2 and 3 it stores the
 * dock side, the frame's group index in the auto-hide container and that group's dock IDs; in
 * other modes it walks up the ContainerContainer chain, storing one ContainerState per level.
 * disposePreviousState empties a snapshot in place. The two finder methods search a container tree
 * depth-first for a component matching a dock ID, or an initial side and index.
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
 * Keeps the layout state of a DockableFrame.
 */
class DockableFrameState implements Serializable {
    private static final long serialVersionUID = 1372217730835756351L;

    /**
     * Current mode from the frame's context; modes 2 and 3 take the branch that reads the
     * auto-hide container instead of walking containers.
     */
    int mode;
    int dockID;
    /**
     * Set in the mode 2/3 branch, and in the other branch only when a docked container encloses
     * the frame.
     */
    int dockSide;
    /**
     * Set to 2 only when a docked container encloses the frame; otherwise it stays 0.
     */
    int stateType;
    Rectangle bounds;
    /**
     * Index of the frame's group in the auto-hide container at dockSide; 0 when the side is not 1,
     * 2, 4 or 8, or no manager or container exists.
     */
    int groupIndex;
    /**
     * Dock ID of the FrameContainer directly holding the frame; stays 0 when the parent is some
     * other container.
     */
    int parentDockID;
    ArrayList<Integer> parentDockIDs;
    /**
     * In modes 2/3, at most one entry listing the group's dock IDs; otherwise one entry per walked
     * container, innermost first, possibly followed by a Workspace entry.
     */
    ArrayList<ContainerState> containerStates;

    /**
     * One container level: its dock ID, orientation, child dock IDs and proportions, plus in
     * parentDockID the dock ID of the level visited just before it.
     */
    static class ContainerState implements Serializable {
        private static final long serialVersionUID = 8771757301606568363L;

        int dockID;
        ArrayList<Integer> dockIDs;
        int parentDockID;
        double[] proportions;
        int orientation;
    }

    public static DockableFrameState createPreviousState(DockableFrame dockableFrame) {
        boolean v = DockableFrame.flag;
        DockableFrameState state = new DockableFrameState();
        state.mode = dockableFrame.getContext().getCurrentMode();
        state.dockID = dockableFrame.getDockID();
        if (v || state.mode == 2 || state.mode == 3) {
            state.dockSide = dockableFrame.getContext().getCurrentDockSide();
            // Only sides 1, 2, 4 and 8 look up a group index from the docking manager's auto-hide
            // container.
            if (v || state.dockSide == 4 || state.dockSide == 8
                || state.dockSide == 1 || state.dockSide == 2) {
                if (dockableFrame.getDockingManager() == null || dockableFrame.getDockingManager().getAutoHideContainer(state.dockSide) == null) {
                    state.groupIndex = 0;
                } else {
                    state.groupIndex = dockableFrame.getDockingManager().getAutoHideContainer(state.dockSide).getGroupIndex(dockableFrame);
                }
            }
            else {
                state.groupIndex = 0;
            }

            // The group snapshot needs every link non-null and groupIndex within 0..size-1; e.g.
            // index 2 with two groups skips it, leaving containerStates null.
            if (dockableFrame.getDockingManager() != null && dockableFrame.getDockingManager().getAutoHideContainer(state.dockSide) != null && dockableFrame.getDockingManager().getAutoHideContainer(state.dockSide).getGroups() != null && dockableFrame.getDockingManager().getAutoHideContainer(state.dockSide).getGroups().size() > state.groupIndex && state.groupIndex >= 0) {
                List groups = dockableFrame.getDockingManager().getAutoHideContainer(state.dockSide).getGroups();
                ContainerState normalGroup = new ContainerState();
                normalGroup.dockIDs = new ArrayList<Integer>();
                // Each group item's component is cast to DockableFrame, so any other component
                // type throws ClassCastException here.
                Iterator iterator = ((SidePaneGroup) groups.get(state.groupIndex)).iterator();
                while (iterator.hasNext()) {
                    SidePaneItem sidePaneItem = (SidePaneItem) iterator.next();
                    int id = ((DockableFrame) sidePaneItem.getComponent()).getDockID();
                    normalGroup.dockIDs.add(id);
                }

                state.containerStates = new ArrayList<ContainerState>();
                state.containerStates.add(normalGroup);
            }
        }
        else {
            final Container parent = dockableFrame.getParent();
            final Container dockableFrameInFrameContainer;
            // A FrameContainer parent supplies parentDockID and its ancestor IDs, and the walk
            // starts at its parent; otherwise the walk starts at the frame's own parent.
            if (parent instanceof FrameContainer) {
                state.parentDockID = ((FrameContainer) parent).getDockID();
                state.parentDockIDs = FrameLayoutUtils.getParentDockIDs((FrameContainer) parent);
                dockableFrameInFrameContainer = parent.getParent();
            }
            else {
                dockableFrameInFrameContainer = parent;
            }
            state.containerStates = new ArrayList<ContainerState>();
            int currentContainerID = state.parentDockID;
            Container container = dockableFrameInFrameContainer;
            // Walks outward through nested ContainerContainers, chaining IDs: FrameContainer 10
            // inside container 20 inside container 30 yields entries (20, parent 10) then (30,
            // parent 20).
            while (container instanceof ContainerContainer) {
                ContainerContainer cc = (ContainerContainer) container;
                ContainerState cs = new ContainerState();
                cs.dockID = cc.getDockID();
                cs.parentDockID = currentContainerID;
                cs.orientation = cc.getOrientation();
                cs.dockIDs = FrameLayoutUtils.getDockIDs(cc);
                cs.proportions = cc.getProportions();
                state.containerStates.add(cs);
                if (cs.dockIDs.contains(new Integer(-1))) {
                    // a container holding an empty slot ends the walk
                    break;
                }
                currentContainerID = cs.dockID;
                container = container.getParent();
                // Floating and docked-frame containers end the walk, and container keeps pointing
                // at that node for the Workspace check below.
                if (container instanceof FloatingContainer || container instanceof DockedFrameContainer) {
                    break;
                }
            }
            // A Workspace reached after the walk adds a final entry with the fixed dock ID 3, the
            // ID findComponentByDockID treats as the Workspace.
            if (container instanceof Workspace) {
                ContainerState cs = new ContainerState();
                cs.dockID = 3;
                cs.parentDockID = currentContainerID;
                state.containerStates.add(cs);
            }

            // When a docked container encloses the frame, its bounds and the current dock side are
            // kept.
            final Container floatingContainer = FrameLayoutUtils.getDockedContainer((Component) dockableFrame);
            if (v || floatingContainer != null) {
                state.bounds = floatingContainer.getBounds();
                state.dockSide = dockableFrame.getContext().getCurrentDockSide();
                state.stateType = 2;
            }
        }
        return state;
    }

    /**
     * Clear the state in that all the references within the state is removed and the state becomes empty.
     *
     * @param state the state.
     */
    public static void disposePreviousState(DockableFrameState state) {
        boolean v = DockableFrame.flag;
        // A null state is ignored. Lists are cleared in place before the reference is dropped, so
        // any other holder of the same list objects sees them empty; parentDockIDs is cleared but
        // kept, containerStates is cleared and then set to null.
        if (v || state != null) {
            state.bounds = null;

            if (v || state.parentDockIDs != null) {
                state.parentDockIDs.clear();
            }
            if (v || state.containerStates != null) {
                for (ContainerState containerState : state.containerStates) {
                    clearDockIDs(containerState);
                }
                if (v || state.containerStates != null) {
                    state.containerStates.clear();
                }
            }
            state.containerStates = null;
        }
    }

    /**
     * Empties one level's dockIDs list; a null level or null list is skipped.
     */
    private static void clearDockIDs(ContainerState containerState) {
        boolean v = DockableFrame.flag;
        if (v || containerState != null) {
            if (v || containerState.dockIDs != null) {
                containerState.dockIDs.clear();
            }
        }
    }


    /**
     * Find the Component with a given dock ID.
     *
     * @param dockingManager the root DockingManager.
     * @param top            the top level parent container to search components within.
     * @param dockID         the dock ID.
     * @return the component with the specific dock ID, or null if none is found.
     */
    public static Component findComponentByDockID(DockingManager dockingManager, Container top, int dockID) {
        boolean v = DockableFrame.flag;
        // Depth-first in child order: each child is tested before its subtree and the first hit
        // wins. A Dockable must match both the dock ID and the docking manager; a Workspace
        // matches only when dockID is 3 and it has the same manager.
        for (int i = 0; i < top.getComponentCount(); i++) {
            Component component = top.getComponent(i);
            if (component instanceof Dockable && ((Dockable) component).getDockID() == dockID
                && ((Dockable) component).getDockingManager() == dockingManager) {
                return component;
            }
            if (component instanceof Workspace && dockID == 3
                && ((Workspace) component).getDockingManager() == dockingManager) {
                return component;
            }
            if (component instanceof Container) {
                Component c = findComponentByDockID(dockingManager, (Container) component, dockID);
                if (c != null) {
                    return c;
                }
            }
            if (v) return null;

        }
        return null;
    }


    /**
     * Find the DockableFrame with the given init side and init index that is currently docked at that side.
     *
     * @param dockingManager the root DockingManager.
     * @param top            the top level parent container to search components within.
     * @param dockSide       the dock side.
     * @param initIndex      the init index.
     * @return the matching component, or null if none is found.
     */
    public static Component findDockedComponentByInitState(DockingManager dockingManager, Container top, int dockSide, int initIndex) {
        boolean v = DockableFrame.flag;
        // Same depth-first order; a DockableFrame matches only if it has this docking manager, its
        // init index and init side equal the arguments, and it is currently docked at that same
        // side.
        for (int i = 0; i < top.getComponentCount(); i++) {
            Component component = top.getComponent(i);
            if (component instanceof DockableFrame) {
                if (dockingManager == ((DockableFrame) component).getDockingManager()) {
                    if (((DockableFrame) component).getContext().getInitIndex() == initIndex) {
                        if (((DockableFrame) component).getContext().getInitSide() == dockSide) {
                            if (((DockableFrame) component).getContext().getCurrentDockSide() == dockSide) {
                                return component;
                            }
                        }
                    }
                }
            }
            if (component instanceof Container) {
                Component c = findDockedComponentByInitState(dockingManager, (Container) component, dockSide, initIndex);
                if (c != null) {
                    return c;
                }
            }
            if (v) return null;
        }
        return null;
    }
}
