/*
 * Records where a dockable frame currently sits and searches a component tree for the component a
 * recorded ID or initial placement points to. createPreviousState branches on the frame context's
 * current mode. In modes 2 and 3 it records a side, a group index and the dock IDs of that group's
 * items. In any other mode it walks up the parent chain, adding one ContainerState per enclosing
 * ContainerContainer and a final entry if a Workspace is reached. disposePreviousState empties a
 * captured state's lists, and the two find methods do depth-first searches that require the same
 * DockingManager instance.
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

class DockableFrameState implements Serializable {
    private static final long serialVersionUID = 1372217730835756351L;

    int mode;
    int dockID;
    int type;
    Rectangle bounds;
    /**
     * Entries run from the innermost container outward; in modes 2 and 3 this holds at most one
     * entry, and stays null when the group lookup fails.
     */
    ArrayList<ContainerState> containers;
    /**
     * Dock IDs of the frames sharing the frame's FrameContainer; left null when the parent is not
     * a FrameContainer.
     */
    ArrayList<Integer> dockIDs;
    int dockSide;
    int groupIndex;
    int parentDockID;

    public static DockableFrameState createPreviousState(DockableFrame frame) {
        DockableFrameState state = new DockableFrameState();
        state.mode = frame.getContext().getCurrentMode();
        state.dockID = frame.getDockID();
        // Mode 2 or 3 takes the side-pane branch; every other mode records the nested container
        // layout.
        if (state.mode == 2 || state.mode == 3) {
            // autohide: remember the side and the group the frame belongs to
            state.dockSide = frame.getContext().getCurrentDockSide();
            // Only these four side values look up a group index; any other side falls back to
            // group 0.
            if (state.dockSide == 4 || state.dockSide == 8 || state.dockSide == 1 || state.dockSide == 2) {
                DockingManager dockingManager = frame.getDockingManager();
                if (dockingManager != null && dockingManager.getAutoHideContainer(state.dockSide) != null) {
                    state.groupIndex = frame.getDockingManager().getAutoHideContainer(state.dockSide).getGroupIndex(frame);
                } else {
                    state.groupIndex = 0;
                }
            } else {
                state.groupIndex = 0;
            }

            DockingManager dockingManager = frame.getDockingManager();
            // The index must fall inside the groups list, otherwise containers stays null and no
            // group members are recorded.
            if (dockingManager != null
                    && dockingManager.getAutoHideContainer(state.dockSide) != null
                    && frame.getDockingManager().getAutoHideContainer(state.dockSide).getGroups() != null
                    && frame.getDockingManager().getAutoHideContainer(state.dockSide).getGroups().size() > state.groupIndex
                    && state.groupIndex >= 0) {
                List groups = frame.getDockingManager().getAutoHideContainer(state.dockSide).getGroups();
                ContainerState containerState = new ContainerState();
                containerState.dockIDs = new ArrayList<>();

                for (Iterator iterator = ((SidePaneGroup) groups.get(state.groupIndex)).iterator(); iterator.hasNext(); ) {
                    SidePaneItem item = (SidePaneItem) iterator.next();
                    // Each item's component is cast to DockableFrame, so a group holding any other
                    // component throws ClassCastException.
                    containerState.dockIDs.add(((DockableFrame) item.getComponent()).getDockID());
                }
                state.containers = new ArrayList<>();
                state.containers.add(containerState);
            }
        } else {
            // docked or floating frame
            Container container = frame.getParent();
            if (container instanceof FrameContainer) {
                state.parentDockID = ((FrameContainer) container).getDockID();
                state.dockIDs = DockingUtils.getFrameDockIds((FrameContainer) container);
                // Stepping past the FrameContainer makes the loop below start at the container
                // that encloses it.
                container = container.getParent();
            }
            state.containers = new ArrayList<>();
            // Each entry's parentDockID is the ID of the container just inside it: a frame
            // container with ID 10 inside container 20 gives an entry with dockID 20 and
            // parentDockID 10.
            int parentDockID = state.parentDockID;
            while (container instanceof ContainerContainer) {
                ContainerContainer containerContainer = (ContainerContainer) container;
                ContainerState containerState = new ContainerState();
                containerState.dockID = containerContainer.getDockID();
                containerState.parentDockID = parentDockID;
                containerState.orientation = containerContainer.getOrientation();
                containerState.dockIDs = DockingUtils.getDockIds(containerContainer);
                containerState.proportions = containerContainer.getProportions();
                state.containers.add(containerState);
                // A -1 among the child IDs stops the walk before the parent is read, so container
                // is still a ContainerContainer and no workspace entry is added.
                if (containerState.dockIDs.contains(new Integer(-1))) {
                    break;
                }
                parentDockID = containerState.dockID;
                container = container.getParent();
                // A floating or docked frame container ends the chain without being recorded.
                if (container instanceof FloatingContainer || container instanceof DockedFrameContainer) {
                    break;
                }
            }

            // Reached only when the walk ended on a Workspace; that entry carries IDs but no
            // orientation, children or proportions.
            if (container instanceof Workspace) {
                // 3 is the dock ID used for the workspace
                ContainerState containerState = new ContainerState();
                containerState.dockID = 3;
                containerState.parentDockID = parentDockID;
                state.containers.add(containerState);
            }

            // Bounds, side and type are set only when a docked or floating ancestor exists;
            // otherwise they keep their defaults of null and 0.
            container = DockingUtils.getDockedOrFloatingAncestor(frame);
            if (container != null) {
                state.bounds = container.getBounds();
                state.dockSide = frame.getContext().getCurrentDockSide();
                state.type = 2;
            }
        }
        return state;
    }

    /**
     * Lists are cleared in place, so anything still holding them sees them emptied; dockIDs is
     * cleared but not nulled, while containers is nulled; a null state is ignored.
     */
    public static void disposePreviousState(DockableFrameState state) {
        if (state == null) {
            return;
        }
        state.bounds = null;

        if (state.dockIDs != null) {
            state.dockIDs.clear();
        }

        if (state.containers != null) {
            for (ContainerState containerState : state.containers) {
                clearContainerIDs(containerState);
            }
            state.containers.clear();
        }
        state.containers = null;
    }

    private static void clearContainerIDs(ContainerState containerState) {
        if (containerState != null) {
            if (containerState.dockIDs != null) {
                containerState.dockIDs.clear();
            }
        }
    }

    /**
     * Depth-first in child order: each child is tested, then its subtree, before the next sibling;
     * the given container itself is never tested, and null comes back when nothing matches.
     */
    public static Component findComponentByDockID(DockingManager dockingManager, Container container, int dockID) {
        int i = 0;
        while (i < container.getComponentCount()) {
            Component c = container.getComponent(i);
            if (c instanceof Dockable) {
                if (((Dockable) c).getDockID() == dockID) {
                    if (((Dockable) c).getDockingManager() == dockingManager) {
                        return c;
                    }
                }
            }

            // A Workspace matches only the workspace dock ID, and only when it belongs to the same
            // DockingManager.
            if (c instanceof Workspace) {
                if (dockID == 3) {
                    if (((Workspace) c).getDockingManager() == dockingManager) {
                        return c;
                    }
                }
            }

            // A child whose ID matched but whose manager differed is still searched here, so a
            // deeper match can be returned.
            if (c instanceof Container) {
                Component result = findComponentByDockID(dockingManager, (Container) c, dockID);
                if (result != null) {
                    return result;
                }
            }
            i++;
        }
        return null;
    }

    /**
     * Same depth-first walk, matching a DockableFrame of this manager whose init index and init
     * side match the arguments and whose current dock side still equals its init side.
     */
    public static Component findDockedComponentByInitState(DockingManager dockingManager, Container container, int dockSide, int initIndex) {
        int i = 0;
        while (i < container.getComponentCount()) {
            Component c = container.getComponent(i);
            if (c instanceof DockableFrame) {
                if (dockingManager == ((DockableFrame) c).getDockingManager()) {
                    if (((DockableFrame) c).getContext().getInitIndex() == initIndex) {
                        if (((DockableFrame) c).getContext().getInitSide() == dockSide) {
                            if (((DockableFrame) c).getContext().getCurrentDockSide() == dockSide) {
                                return c;
                            }
                        }
                    }
                }
            }
            if (c instanceof Container) {
                Component result = findDockedComponentByInitState(dockingManager, (Container) c, dockSide, initIndex);
                if (result != null) {
                    return result;
                }
            }
            i++;
        }
        return null;
    }

    /**
     * One level of the recorded hierarchy: its own ID, the ID of the container it was reached
     * from, its orientation, its children's dock IDs and its split proportions.
     */
    static class ContainerState implements Serializable {
        private static final long serialVersionUID = 8771757301606568363L;

        int dockID;
        int parentDockID;
        int orientation;
        ArrayList<Integer> dockIDs;
        double[] proportions;
    }
}
