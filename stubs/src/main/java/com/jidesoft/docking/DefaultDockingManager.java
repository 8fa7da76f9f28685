// Stand-in for the commercial JIDE Docking Framework class
// com.jidesoft.docking.DefaultDockingManager, in plain Swing: frames are kept by key in the order
// they were added; docked frames sit in one FrameContainer (a tabbed pane) per side around the
// Workspace, centre frames in a FrameContainer inside the Workspace; floated frames get a
// DialogFloatingContainer; hidden frames are taken out of the layout. The layout (state, side and
// index of each frame) is saved as bytes, to a file or to the user preferences under the profile key.
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class DefaultDockingManager implements DockingManager {
    private static final int[] SIDES = {DockContext.DOCK_SIDE_NORTH, DockContext.DOCK_SIDE_SOUTH,
            DockContext.DOCK_SIDE_EAST, DockContext.DOCK_SIDE_WEST, DockContext.DOCK_SIDE_CENTER};

    private final RootPaneContainer rootPaneContainer;
    private final Container mainContainer;
    private final Workspace workspace = new Workspace();
    private final Map<String, DockableFrame> frames = new LinkedHashMap<String, DockableFrame>();
    private final Map<Integer, FrameContainer> containers = new HashMap<Integer, FrameContainer>();
    private final Map<String, DialogFloatingContainer> floating = new HashMap<String, DialogFloatingContainer>();
    private final EventListenerList listeners = new EventListenerList();
    /** The contexts whose states the layout keeps, by frame key; a transient frame's is not among them. */
    private final Map<String, DockContext> contexts = new HashMap<String, DockContext>();
    /** The project's DefaultDockingManager$3: follows the frames' "key" and "transient" properties. */
    private final PropertyChangeListener frameListener = new DefaultDockingManager$3(this);
    private String activeFrameKey;
    private String profileKey = "default";
    private boolean loading;
    private boolean active = true;
    private int outlineMode;
    private int initSplitPriority;
    private boolean showWorkspace = true;
    private boolean hideAllTabs;
    private boolean sideDockAllowed = true;
    private boolean floatAllTabs;
    private boolean dragAllTabs;
    private TabbedPaneCustomizer tabbedPaneCustomizer;
    private boolean showTitleBar = true;

    public DefaultDockingManager(RootPaneContainer rootPaneContainer, Container mainContainer) {
        this.rootPaneContainer = rootPaneContainer;
        this.mainContainer = mainContainer;
        mainContainer.setLayout(new BorderLayout());
        mainContainer.add(workspace, BorderLayout.CENTER);
    }

    public RootPaneContainer getRootPaneContainer() { return rootPaneContainer; }
    public Container getMainContainer() { return mainContainer; }
    public Workspace getWorkspace() { return workspace; }

    // ----- frames -----

    public void addFrame(DockableFrame frame) {
        if (frame == null || frame.getKey() == null) {
            return;
        }
        if (frames.containsKey(frame.getKey())) {
            removeFrame(frame.getKey());
        }
        frames.put(frame.getKey(), frame);
        contexts.put(frame.getKey(), frame.getContext());
        frame.addPropertyChangeListener(frameListener);
        frame.setDockingManager(this);
        frame.getContext().setCurrentMode(DockContext.STATE_HIDDEN);
        fire(frame, DockableFrameEvent.DOCKABLE_FRAME_ADDED);
        if (!loading) {
            applyInitState(frame);
        }
    }

    public void removeFrame(String key) {
        removeFrame(key, false);
    }

    public void removeFrame(String key, boolean keepPreviousState) {
        DockableFrame frame = frames.get(key);
        if (frame == null) {
            return;
        }
        detach(frame);
        frames.remove(key);
        removeContext(key);
        frame.removePropertyChangeListener(frameListener);
        if (key.equals(activeFrameKey)) {
            activeFrameKey = null;
        }
        fire(frame, DockableFrameEvent.DOCKABLE_FRAME_REMOVED);
        frame.setDockingManager(null);
    }

    public void removeAllFrames() {
        for (String key : new ArrayList<String>(frames.keySet())) {
            removeFrame(key);
        }
    }

    public DockableFrame getFrame(String key) {
        return key == null ? null : frames.get(key);
    }

    public List<String> getAllFrameNames() {
        return new ArrayList<String>(frames.keySet());
    }

    public Collection<String> getAllFrames() {
        return new ArrayList<String>(frames.keySet());
    }

    public List<FrameHandle> getOrderedFrames() {
        List<FrameHandle> handles = new ArrayList<FrameHandle>();
        for (final String key : frames.keySet()) {
            handles.add(new FrameHandle() {
                public String getKey() { return key; }
            });
        }
        return handles;
    }

    public String getFirstFrameKey() {
        return frames.isEmpty() ? null : frames.keySet().iterator().next();
    }

    /** The next shown frame after key in the order of adding, wrapping round; null if none. */
    public String getNextFrame(String key) {
        return neighbour(key, 1);
    }

    public String getPreviousFrame(String key) {
        return neighbour(key, -1);
    }

    private String neighbour(String key, int step) {
        List<String> keys = new ArrayList<String>(frames.keySet());
        int n = keys.size();
        int start = keys.indexOf(key);
        if (n == 0) {
            return null;
        }
        if (start < 0) {
            start = step > 0 ? -1 : n;
        }
        for (int i = 1; i <= n; i++) {
            String k = keys.get(((start + step * i) % n + n) % n);
            if (!frames.get(k).isHidden()) {
                return k;
            }
        }
        return null;
    }

    // ----- states -----

    public void showFrame(String key) {
        showFrame(key, true);
    }

    public void showFrame(String key, boolean activate) {
        DockableFrame frame = frames.get(key);
        if (frame == null) {
            return;
        }
        if (frame.isHidden()) {
            DockContext c = frame.getContext();
            int mode = c.getInitMode() == DockContext.STATE_HIDDEN ? DockContext.STATE_FRAMEDOCKED : c.getInitMode();
            place(frame, mode, c.getCurrentDockSide() != 0 ? c.getCurrentDockSide() : c.getInitSide(), c.getInitIndex(), null);
            fire(frame, DockableFrameEvent.DOCKABLE_FRAME_SHOWN);
        } else {
            selectTab(frame);
        }
        if (activate) {
            activateFrame(key);
        }
    }

    public void hideFrame(String key) {
        DockableFrame frame = frames.get(key);
        if (frame == null || frame.isHidden()) {
            return;
        }
        detach(frame);
        if (key.equals(activeFrameKey)) {
            frame.setActiveFlag(false);
            activeFrameKey = null;
            fire(frame, DockableFrameEvent.DOCKABLE_FRAME_DEACTIVATED);
        }
        fire(frame, DockableFrameEvent.DOCKABLE_FRAME_HIDDEN);
    }

    public void activateFrame(String key) {
        DockableFrame frame = frames.get(key);
        if (frame == null) {
            return;
        }
        if (frame.isHidden()) {
            showFrame(key, false);
        }
        if (key.equals(activeFrameKey)) {
            return;
        }
        DockableFrame old = getFrame(activeFrameKey);
        if (old != null) {
            old.setActiveFlag(false);
            fire(old, DockableFrameEvent.DOCKABLE_FRAME_DEACTIVATED);
        }
        activeFrameKey = key;
        frame.setActiveFlag(true);
        selectTab(frame);
        fire(frame, DockableFrameEvent.DOCKABLE_FRAME_ACTIVATED);
    }

    public String getActiveFrameKey() {
        return activeFrameKey;
    }

    public void floatFrame(String key, Rectangle bounds, boolean activate) {
        DockableFrame frame = frames.get(key);
        if (frame == null) {
            return;
        }
        place(frame, DockContext.STATE_FLOATING, frame.getContext().getCurrentDockSide(), 0, bounds);
        if (activate) {
            activateFrame(key);
        }
    }

    public void dockFrame(String key, int side, int index) {
        DockableFrame frame = frames.get(key);
        if (frame != null) {
            place(frame, DockContext.STATE_FRAMEDOCKED, side, index, null);
        }
    }

    public void autohideFrame(String key, int side, int index) {
        DockableFrame frame = frames.get(key);
        if (frame != null) {
            place(frame, DockContext.STATE_AUTOHIDE, side, index, null);
        }
    }

    /** Files a frame under its new key (its "key" property changed). */
    static void access$400(DefaultDockingManager manager, String oldKey, String newKey) {
        DockableFrame frame = manager.frames.get(oldKey);
        if (frame == null || newKey == null || oldKey.equals(newKey)) {
            return;
        }
        Map<String, DockableFrame> ordered = new LinkedHashMap<String, DockableFrame>(manager.frames);
        manager.frames.clear();
        for (Map.Entry<String, DockableFrame> e : ordered.entrySet()) {
            manager.frames.put(e.getKey().equals(oldKey) ? newKey : e.getKey(), e.getValue());
        }
        DockContext context = manager.contexts.remove(oldKey);
        if (context != null) {
            manager.contexts.put(newKey, context);
        }
        DialogFloatingContainer dialog = manager.floating.remove(oldKey);
        if (dialog != null) {
            manager.floating.put(newKey, dialog);
        }
        if (oldKey.equals(manager.activeFrameKey)) {
            manager.activeFrameKey = newKey;
        }
        if (oldKey.equals(manager.maximizedFrameKey)) {
            manager.maximizedFrameKey = newKey;
        }
    }

    /** Keeps the context's state in the layout again (the frame is no longer transient). */
    static void access$500(DefaultDockingManager manager, String key, DockContext context) {
        manager.contexts.put(key, context);
    }

    /** Leaves the frame's state out of the layout (the frame became transient or was removed). */
    void removeContext(String key) {
        contexts.remove(key);
    }

    /** Realized: the main container is displayable (packed or shown). */
    boolean isRealized() {
        return mainContainer.isDisplayable();
    }

    /** Switches a frame between docked and floating. */
    public void toggleState(String key, boolean single) {
        DockableFrame frame = frames.get(key);
        if (frame == null) {
            return;
        }
        if (frame.isFloated()) {
            place(frame, DockContext.STATE_FRAMEDOCKED, frame.getContext().getCurrentDockSide(), 0, null);
        } else {
            Rectangle bounds = null;
            if (frame.isShowing()) {
                bounds = new Rectangle(frame.getLocationOnScreen(), frame.getSize());
            }
            place(frame, DockContext.STATE_FLOATING, frame.getContext().getCurrentDockSide(), 0, bounds);
        }
    }

    /** Puts the frame where the target frame is: in its tabbed pane or its floating window. */
    public void moveFrame(String key, String targetKey) {
        DockableFrame target = frames.get(targetKey);
        moveFrame(key, targetKey, target == null ? DockContext.DOCK_SIDE_CENTER : target.getContext().getCurrentDockSide());
    }

    public void moveFrame(String key, String targetKey, int side) {
        DockableFrame frame = frames.get(key);
        DockableFrame target = frames.get(targetKey);
        if (frame == null || target == null || frame == target) {
            return;
        }
        if (target.isFloated()) {
            Rectangle bounds = target.isShowing() ? new Rectangle(target.getLocationOnScreen(), target.getSize()) : null;
            place(frame, DockContext.STATE_FLOATING, side, 0, bounds);
        } else {
            place(frame, DockContext.STATE_FRAMEDOCKED, target.getContext().getCurrentDockSide(), -1, null);
        }
        fire(frame, DockableFrameEvent.DOCKABLE_FRAME_MOVED);
    }

    public void resetFrameToDefaultPosition() {
        for (DockableFrame frame : new ArrayList<DockableFrame>(frames.values())) {
            detach(frame);
            applyInitState(frame);
        }
    }

    private void applyInitState(DockableFrame frame) {
        DockContext c = frame.getContext();
        if (c.getInitMode() == DockContext.STATE_HIDDEN) {
            detach(frame);
            return;
        }
        place(frame, c.getInitMode(), c.getInitSide(), c.getInitIndex(), null);
    }

    /** Keeps the floating window's bounds as the undocked bounds of the frames in it (called when it moves). */
    static void access$2100(DefaultDockingManager manager, Container contentPane) {
        Window window = SwingUtilities.getWindowAncestor(contentPane);
        if (window == null) {
            return;
        }
        for (Component c : contentPane.getComponents()) {
            if (c instanceof DockableFrame) {
                ((DockableFrame) c).setUndockedBounds(window.getBounds());
            }
        }
    }

    private void place(DockableFrame frame, int mode, int side, int index, Rectangle bounds) {
        boolean wasHidden = frame.isHidden();
        detach(frame);
        DockContext c = frame.getContext();
        if (side == 0 || (!sideDockAllowed && side != DockContext.DOCK_SIDE_CENTER && mode != DockContext.STATE_FLOATING)) {
            side = sideDockAllowed ? DockContext.DOCK_SIDE_WEST : DockContext.DOCK_SIDE_CENTER;
        }
        c.setCurrentDockSide(side);
        if (mode == DockContext.STATE_FLOATING) {
            DialogFloatingContainer dialog = new DialogFloatingContainer(this, ownerWindow());
            dialog.setFrame(frame);
            dialog.addComponentListener(new DefaultDockingManager$23(this));
            if (bounds != null) {
                dialog.setBounds(bounds);
            } else {
                dialog.pack();
            }
            floating.put(frame.getKey(), dialog);
            c.setCurrentMode(DockContext.STATE_FLOATING);
            dialog.setVisible(true);
            fire(frame, DockableFrameEvent.DOCKABLE_FRAME_FLOATING);
        } else if (mode == DockContext.STATE_AUTOHIDE || mode == DockContext.STATE_AUTOHIDE_SHOWING) {
            // An autohidden frame keeps its side but is out of the layout until shown again.
            c.setCurrentMode(DockContext.STATE_AUTOHIDE);
            fire(frame, DockableFrameEvent.DOCKABLE_FRAME_AUTOHIDDEN);
        } else {
            FrameContainer fc = containerFor(side);
            int count = fc.getTabCount();
            int at = index < 0 || index > count ? count : index;
            fc.insertTab(frame.getTabTitle(), frame.getFrameIcon(), frame, frame.getToolTipText(), at);
            fc.setSelectedComponent(frame);
            c.setCurrentMode(DockContext.STATE_FRAMEDOCKED);
            revalidate();
            fire(frame, DockableFrameEvent.DOCKABLE_FRAME_DOCKED);
        }
        if (wasHidden) {
            frame.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_SHOWN);
        }
    }

    /** Takes the frame out of wherever it is and marks it hidden. */
    private void detach(DockableFrame frame) {
        DialogFloatingContainer dialog = floating.remove(frame.getKey());
        if (dialog != null) {
            dialog.getContentPane().remove(frame);
            dialog.dispose();
        }
        Container parent = frame.getParent();
        if (parent instanceof FrameContainer) {
            FrameContainer fc = (FrameContainer) parent;
            if (fc.getPreviousSelectedFrame() == frame) {
                // the frame leaves: the selection change below must not hide it as the tab left
                fc.setPreviousSelectedFrame(null);
            }
            fc.remove(frame);
            if (fc.getTabCount() == 0) {
                fc.getParent().remove(fc);
                containers.values().remove(fc);
            }
            revalidate();
        } else if (parent != null) {
            parent.remove(frame);
        }
        frame.getContext().setCurrentMode(DockContext.STATE_HIDDEN);
    }

    private FrameContainer containerFor(int side) {
        FrameContainer fc = containers.get(side);
        if (fc == null) {
            fc = new FrameContainer(this, side);
            // the project's DefaultDockingManagerClosure47 tells frames their tab was shown or hidden
            fc.addChangeListener(new DefaultDockingManagerClosure47(this));
            if (tabbedPaneCustomizer != null) {
                tabbedPaneCustomizer.customize(fc);
            }
            containers.put(side, fc);
            if (side == DockContext.DOCK_SIDE_CENTER) {
                workspace.add(fc, BorderLayout.CENTER);
            } else {
                fc.setPreferredSize(new Dimension(200, 200));
                mainContainer.add(fc, borderConstraint(side));
            }
        }
        return fc;
    }

    private static String borderConstraint(int side) {
        switch (side) {
            case DockContext.DOCK_SIDE_NORTH: return BorderLayout.NORTH;
            case DockContext.DOCK_SIDE_SOUTH: return BorderLayout.SOUTH;
            case DockContext.DOCK_SIDE_EAST: return BorderLayout.EAST;
            default: return BorderLayout.WEST;
        }
    }

    private void selectTab(DockableFrame frame) {
        if (frame.getParent() instanceof FrameContainer) {
            ((FrameContainer) frame.getParent()).setSelectedComponent(frame);
        }
    }

    private Window ownerWindow() {
        return rootPaneContainer instanceof Window ? (Window) rootPaneContainer
                : SwingUtilities.getWindowAncestor(mainContainer);
    }

    public boolean isShowTitleBar() { return showTitleBar; }

    /** Shows or hides the title bars of all frames that were not set on their own. */
    public void setShowTitleBar(boolean b) {
        showTitleBar = b;
        DefaultDockingManagerClosure46 handler = new DefaultDockingManagerClosure46(this);
        for (DockableFrame frame : frames.values()) {
            handler.action(frame);
        }
    }

    public void internalShowFrame(DockableFrame frame) {
        showFrame(frame.getKey());
    }

    public void internalHideFrame(DockableFrame frame) {
        hideFrame(frame.getKey());
    }

    public void internalSetShowWorkspace(boolean show) {
        setShowWorkspace(show);
    }

    public void handleFrameSingle(DockableFrame frame, boolean single) {
        toggleState(frame.getKey(), single);
    }

    /** Lays the frames out again; the deferred update, refresh and layout tasks end here. */
    public void runDelayedUpdate() {
        revalidate();
    }

    public void runDelayedRefresh() {
        revalidate();
    }

    public void runDelayedLayout() {
        revalidate();
    }

    public void refreshFrames() {
        revalidate();
    }

    public void refreshContainers() {
        revalidate();
    }

    public void refreshDockingState() {
        revalidate();
    }

    private void revalidate() {
        if (mainContainer instanceof JComponent) {
            ((JComponent) mainContainer).revalidate();
        } else {
            mainContainer.validate();
        }
        mainContainer.repaint();
    }

    // ----- events -----

    public void addDockableFrameListener(DockableFrameListener l) {
        listeners.add(DockableFrameListener.class, l);
    }

    public void removeDockableFrameListener(DockableFrameListener l) {
        listeners.remove(DockableFrameListener.class, l);
    }

    public DockableFrameListener[] getDockableFrameListeners() {
        return listeners.getListeners(DockableFrameListener.class);
    }

    protected void fire(DockableFrame frame, int id) {
        DockableFrameEvent e = new DockableFrameEvent(frame, id);
        for (DockableFrameListener l : getDockableFrameListeners()) {
            e.dispatch(l);
        }
        if (id != DockableFrameEvent.DOCKABLE_FRAME_SHOWN) {
            for (DockableFrameListener l : frame.getDockableFrameListeners()) {
                e.dispatch(l);
            }
        }
    }

    // ----- layout persistence -----

    public String getProfileKey() { return profileKey; }
    public void setProfileKey(String key) { profileKey = key; }

    /** Frames added from now until loadLayoutData are placed only then. */
    public void beginLoadLayoutData() {
        loading = true;
    }

    /** Applies the layout saved under the profile key, or else every frame's initial state. */
    public void loadLayoutData() {
        byte[] data = Preferences.userNodeForPackage(DefaultDockingManager.class).getByteArray(profileKey, null);
        if (data != null) {
            setLayoutRawData(data);
        } else {
            resetToDefault();
        }
    }

    public boolean loadLayoutDataFromFile(String fileName) {
        File file = new File(fileName);
        if (fileName.length() > 0 && file.isFile()) {
            try {
                setLayoutRawData(Files.readAllBytes(file.toPath()));
                return true;
            } catch (IOException e) {
                // unreadable layout: fall back to the initial states
            }
        }
        resetToDefault();
        return false;
    }

    public void saveLayoutData() {
        Preferences.userNodeForPackage(DefaultDockingManager.class).putByteArray(profileKey, getLayoutRawData());
    }

    public void saveLayoutDataToFile(String fileName) {
        try {
            Files.write(new File(fileName).toPath(), getLayoutRawData());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write layout to " + fileName, e);
        }
    }

    /** Writes the layout (as getLayoutRawData gives it) to out. */
    static void access$4100(DefaultDockingManager manager, java.io.OutputStream out) throws IOException {
        out.write(manager.getLayoutRawData());
    }

    public byte[] getLayoutRawData() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            List<DockableFrame> kept = new ArrayList<DockableFrame>();
            for (DockableFrame frame : frames.values()) {
                if (contexts.containsKey(frame.getKey())) {
                    kept.add(frame);
                }
            }
            out.writeInt(kept.size());
            for (DockableFrame frame : kept) {
                DockContext c = frame.getContext();
                out.writeUTF(frame.getKey());
                out.writeInt(c.getCurrentMode());
                out.writeInt(c.getCurrentDockSide());
                int index = frame.getParent() instanceof FrameContainer
                        ? ((FrameContainer) frame.getParent()).indexOfComponent(frame) : 0;
                out.writeInt(index);
            }
            out.writeUTF(activeFrameKey == null ? "" : activeFrameKey);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public void setLayoutRawData(byte[] data) {
        loading = false;
        Map<String, int[]> states = new LinkedHashMap<String, int[]>();
        String active = "";
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                states.put(in.readUTF(), new int[]{in.readInt(), in.readInt(), in.readInt()});
            }
            active = in.readUTF();
        } catch (IOException e) {
            resetToDefault();
            return;
        }
        for (DockableFrame frame : new ArrayList<DockableFrame>(frames.values())) {
            int[] s = states.get(frame.getKey());
            if (s == null) {
                detach(frame);
                applyInitState(frame);
            } else if (s[0] == DockContext.STATE_HIDDEN) {
                detach(frame);
            } else {
                place(frame, s[0], s[1], s[2], null);
            }
        }
        if (frames.containsKey(active)) {
            activateFrame(active);
        }
    }

    public void resetToDefault() {
        loading = false;
        resetFrameToDefaultPosition();
    }

    // ----- maximizing, deferred layouts and the shared listeners the split-out fragments use -----

    /** The toolkit-wide listeners the fragments install and remove; none is set by this stand-in. */
    static java.awt.event.AWTEventListener eventListener;
    static java.awt.event.AWTEventListener globalEventListener;

    /** Whether the last layout loaded on the event thread was applied. */
    boolean layoutResult;

    /** A layout (as getLayoutRawData gives it) waiting to be applied on the event thread. */
    byte[] pendingLayout;

    private String maximizedFrameKey;

    /** The customizer setTabbedPaneCustomizer applies to every FrameContainer. */
    TabbedPaneCustomizer frameContainerCustomizer;

    /** The autohidden frame that is slid out at the moment; null if none. */
    public DockableFrame getAutohideShowingFrame() {
        for (DockableFrame frame : frames.values()) {
            if (frame.getContext().isAutohideShowing()) {
                return frame;
            }
        }
        return null;
    }

    /** Slides a showing autohidden frame back in at once. */
    public void stopShowingAutohideFrameImmediately() {
        DockableFrame frame = getAutohideShowingFrame();
        if (frame != null) {
            frame.getContext().setCurrentMode(DockContext.STATE_AUTOHIDE);
        }
    }

    /** Shows only the frame's tabbed pane (or the workspace) in the main container. */
    public void internalMaximizeFrame(DockableFrame frame, boolean activate) {
        if (frame == null || frame.isHidden() || frame.isFloated()) {
            return;
        }
        maximizedFrameKey = frame.getKey();
        for (FrameContainer fc : containers.values()) {
            fc.setVisible(fc == frame.getParent());
        }
        workspace.setVisible(frame.getParent() != null && SwingUtilities.isDescendingFrom(frame, workspace));
        revalidate();
        if (activate) {
            activateFrame(frame.getKey());
        }
    }

    /** Shows all tabbed panes and the workspace again after internalMaximizeFrame. */
    public void internalRestoreFrame(boolean activate) {
        String key = maximizedFrameKey;
        if (key == null) {
            return;
        }
        maximizedFrameKey = null;
        for (FrameContainer fc : containers.values()) {
            fc.setVisible(true);
        }
        workspace.setVisible(showWorkspace);
        revalidate();
        if (activate && frames.containsKey(key)) {
            activateFrame(key);
        }
    }

    public String getMaximizedFrameKey() {
        return maximizedFrameKey;
    }

    /** Reads a layout from the stream and applies it; false if the stream cannot be read. */
    static boolean access$4000(DefaultDockingManager manager, java.io.InputStream in) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            manager.setLayoutRawData(bytes.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Applies a pending layout; nothing when there is none. */
    static void access$4900(DefaultDockingManager manager, byte[] layout) {
        if (layout != null) {
            manager.setLayoutRawData(layout);
            manager.pendingLayout = null;
        }
    }

    // ----- options -----

    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public int getOutlineMode() { return outlineMode; }
    public void setOutlineMode(int mode) { outlineMode = mode; }
    public int getInitSplitPriority() { return initSplitPriority; }
    public void setInitSplitPriority(int priority) { initSplitPriority = priority; }
    public boolean isShowWorkspace() { return showWorkspace; }
    public void setShowWorkspace(boolean show) {
        showWorkspace = show;
        workspace.setVisible(show);
    }
    public boolean isHideAllTabs() { return hideAllTabs; }
    public void setHideAllTabs(boolean hide) { hideAllTabs = hide; }
    public boolean isSideDockAllowed() { return sideDockAllowed; }
    public void setSideDockAllowed(boolean allowed) { sideDockAllowed = allowed; }
    public boolean isFloatAllTabs() { return floatAllTabs; }
    public void setFloatAllTabs(boolean b) { floatAllTabs = b; }
    public boolean isDragAllTabs() { return dragAllTabs; }
    public void setDragAllTabs(boolean b) { dragAllTabs = b; }
    public TabbedPaneCustomizer getTabbedPaneCustomizer() { return tabbedPaneCustomizer; }
    public void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer) {
        tabbedPaneCustomizer = customizer;
        frameContainerCustomizer = customizer;
        if (customizer != null) {
            // the project's DefaultDockingManagerClosure44 customizes every FrameContainer in the layout
            com.jidesoft.swing.JideSwingUtilities.setRecursively(mainContainer, new DefaultDockingManagerClosure44(this));
        }
    }

    public void updateComponentTreeUI() {
        SwingUtilities.updateComponentTreeUI(mainContainer);
        for (DockableFrame frame : frames.values()) {
            if (frame.getParent() == null) {
                SwingUtilities.updateComponentTreeUI(frame);
            }
        }
    }

    public void dispose() {
        for (DialogFloatingContainer dialog : floating.values()) {
            dialog.dispose();
        }
        floating.clear();
        frames.clear();
        containers.clear();
        activeFrameKey = null;
    }
}
