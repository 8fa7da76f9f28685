// Stand-in for the commercial JIDE Docking Framework interface com.jidesoft.docking.DockingManager:
// keeps DockableFrames by key, lays them out around a Workspace and shows, hides, floats and
// activates them. DefaultDockingManager is its implementation.
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameListener;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.LayoutPersistence;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.List;

import javax.swing.RootPaneContainer;

public interface DockingManager extends LayoutPersistence {
    int HW_OUTLINE_MODE = 0;
    int PARTIAL_OUTLINE_MODE = 1;
    int MIX_OUTLINE_MODE = 2;
    int FULL_OUTLINE_MODE = 3;
    int TRANSPARENT_OUTLINE_MODE = 4;

    int SPLIT_EAST_WEST_SOUTH_NORTH = 0;
    int SPLIT_SOUTH_NORTH_EAST_WEST = 1;

    /** Called for each tabbed pane that holds frames, to set it up. */
    interface TabbedPaneCustomizer {
        void customize(JideTabbedPane tabbedPane);
    }

    /** A frame's place in the docking order. */
    interface FrameHandle {
        String getKey();
    }

    RootPaneContainer getRootPaneContainer();
    Container getMainContainer();
    Workspace getWorkspace();

    void addFrame(DockableFrame frame);
    void removeFrame(String key);
    void removeFrame(String key, boolean keepPreviousState);
    void removeAllFrames();
    DockableFrame getFrame(String key);
    List<String> getAllFrameNames();
    Collection<String> getAllFrames();
    List<FrameHandle> getOrderedFrames();
    String getNextFrame(String key);
    String getPreviousFrame(String key);
    String getFirstFrameKey();

    void showFrame(String key);
    void showFrame(String key, boolean active);
    void hideFrame(String key);
    void activateFrame(String key);
    String getActiveFrameKey();
    void floatFrame(String key, Rectangle bounds, boolean active);
    void dockFrame(String key, int side, int index);
    void autohideFrame(String key, int side, int index);
    void toggleState(String key, boolean single);
    void moveFrame(String key, String targetKey);
    void moveFrame(String key, String targetKey, int side);
    void resetFrameToDefaultPosition();

    boolean isActive();
    void setActive(boolean active);

    void addDockableFrameListener(DockableFrameListener l);
    void removeDockableFrameListener(DockableFrameListener l);
    DockableFrameListener[] getDockableFrameListeners();

    int getOutlineMode();
    void setOutlineMode(int mode);
    int getInitSplitPriority();
    void setInitSplitPriority(int priority);
    boolean isShowWorkspace();
    void setShowWorkspace(boolean show);
    boolean isHideAllTabs();
    void setHideAllTabs(boolean hide);
    boolean isSideDockAllowed();
    void setSideDockAllowed(boolean allowed);
    boolean isFloatAllTabs();
    void setFloatAllTabs(boolean b);
    boolean isDragAllTabs();
    void setDragAllTabs(boolean b);
    TabbedPaneCustomizer getTabbedPaneCustomizer();
    void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer);

    void updateComponentTreeUI();
    void dispose();
}
