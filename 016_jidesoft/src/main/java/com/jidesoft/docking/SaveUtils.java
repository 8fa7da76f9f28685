/*
 * Serializes a docking layout to a binary stream and rebuilds it from one, using DataOutputStream
 * and DataInputStream in big-endian order. Each write method has a read partner that must consume
 * exactly the same fields in the same order, or every later record is misread. Components form a
 * tree: writeComponent and readComponent put a type tag before each record and dispatch on it, and
 * container records call back into them for their children. Per-frame DockContext data, hidden
 * frame keys, floating windows and autohide side groups are stored as separate sections. Readers
 * resolve frames through the DockingManager by key and drop any record that cannot be rebuilt.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.SidePaneGroup;
import com.jidesoft.swing.SidePaneItem;
import com.jidesoft.utils.PortingUtils;
import com.jidesoft.utils.SystemInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

class SaveUtils {
    /**
     * Type tags that prefix each component record so readComponent can dispatch on them; the sign
     * bit of a tag is reused as the active-frame flag, so these values must stay distinct and
     * below it.
     */
    private static final int COC = 0x463;                                           // ContainerContainer
    private static final int FRC = 0x464;                                           // FrameContainer
    private static final int DF = 0x465;                                            // DockableFrame
    private static final int WKS = 0x466;                                           // Workspace
    private static final int FLC = 0x467;                                           // FloatingContainer

    /**
     * Written in place of a tag for components of any other type; readComponent matches no case
     * for it, so it yields null, and no further data follows it.
     */
    protected static final int INVALID_COMPONENT = 0xffff;

    /**
     * Added to the y of a floating container parked far above the screen before its bounds are
     * saved, so it reloads in the visible range.
     */
    private static final int HIDE_OFFSCREEN_OFFSET = 10000;

    /**
     * The short and int helpers below are thin wrappers over the stream's fixed-width big-endian
     * primitives.
     */
    static short readShort(DataInputStream in) throws IOException {
        return in.readShort();
    }

    static void writeShort(DataOutputStream out, short s) throws IOException {
        out.writeShort(s);
    }

    static int readInt(DataInputStream in) throws IOException {
        return in.readInt();
    }

    static void writeInt(DataOutputStream out, int i) throws IOException {
        out.writeInt(i);
    }

    /**
     * Strings are an int length followed by that many two-byte chars, so "ab" takes four bytes of
     * length plus four bytes of text. The one-million cap stops a corrupted length from forcing a
     * huge allocation.
     */
    static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length > 1024 * 1024) {
            throw new IOException("The layout is corrupted. Please remove it and try again. The length of the string as " + length + " is too long.");
        }

        // A length of -1 is rejected with its own message before the array is sized.
        if (length == -1)
            throw new IOException("The layout is corrupted. Please remove it and try again. The string length as " + length + " is invalid.");

        char[] chars = new char[length];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = in.readChar();
        }
        return new String(chars);
    }

    /**
     * The string must be non-null, since string.length() is called on it; this is the exact
     * inverse of readString.
     */
    static void writeString(DataOutputStream out, String string) throws IOException {
        out.writeInt(string.length());
        for (int i = 0; i < string.length(); i++) {
            out.writeChar(string.charAt(i));
        }
    }

    /**
     * Returns null for the (-1, -1) pair that writeSize uses to mean no explicit size.
     */
    static Dimension readSize(DataInputStream in) throws IOException {
        int w = in.readInt();
        int h = in.readInt();
        return detectWrongSize(new Dimension(w, h));
    }

    /**
     * On JDK 1.5 and later, a preferred size the component only computes is written as (-1, -1),
     * so the reload does not pin it; only an explicitly set size is stored.
     */
    static void writeSize(DataOutputStream out, Component component) throws IOException {
        Dimension size = component.getPreferredSize();

        if (size == null || (SystemInfo.isJdk15Above() && !component.isPreferredSizeSet())) {
            out.writeInt(-1);
            out.writeInt(-1);
        }
        else {
            out.writeInt(size.width);
            out.writeInt(size.height);
        }
    }

    /**
     * Java evaluates the arguments left to right, so the ints are read as x, y, width and height,
     * matching writeRectangle.
     */
    static Rectangle readRectangle(DataInputStream in) throws IOException {
        return new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    /**
     * A null rectangle is stored as the default bounds 60, 60, 200, 200 rather than as a marker,
     * so the reader cannot tell it was null.
     */
    static void writeRectangle(DataOutputStream out, Rectangle r) throws IOException {
        if (r == null) {
            out.writeInt(60);
            out.writeInt(60);
            out.writeInt(200);
            out.writeInt(200);
        }
        else {
            out.writeInt(r.x);
            out.writeInt(r.y);
            out.writeInt(r.width);
            out.writeInt(r.height);
        }
    }

    /**
     * The version is stored as a short; callers pass it on to the component readers, which gate
     * fields on it.
     */
    static short readVersion(DataInputStream in) throws IOException {
        return readShort(in);
    }

    static void writeVersion(DataOutputStream out, short version) throws IOException {
        writeShort(out, version);
    }

    /**
     * Reads one DockContext per stored key and puts it into the caller's map, replacing any entry
     * with that key. Returns the keys that were in the map before loading but absent from the
     * stream, so frames registered in code and missing from the saved layout come back as hidden.
     */
    static HiddenFrames readContext(DockingManager dockingManager, DataInputStream in, Map<String, DockContext> contexts) throws IOException {
        // A copy, so that removing the keys found in the stream leaves the map passed in intact
        // while the leftovers are collected.
        Map<String, DockContext> hiddenContexts = new HashMap<String, DockContext>(contexts);
        DockContext dockingContext;

        int count = in.readInt();

        for (int i = 0; i < count; i++) {
            String key = readString(in);
            int dockId = in.readInt();
            dockingContext = new DockContext();
            dockingContext.setDockID(dockingManager, dockId);
            dockingContext.setInitSide(in.readInt());
            dockingContext.setInitIndex(in.readInt());
            // Any non-zero int counts as true, matching the 1 or 0 written by writeContext.
            dockingContext.setInitPosition(in.readInt() != 0);
            int canMode = in.readInt();
            dockingContext.setCanMode(canMode);
            dockingContext.setInitMode(in.readInt());
            int currentMode = in.readInt();
            dockingContext.setCurrentMode(currentMode);
            // A context whose autohide panel is showing is forced to mode 2, the same value
            // writeContext stores for it.
            if (dockingContext.isAutohideShowing()) {
                dockingContext.setCurrentMode(2);
            }

            int currentDockSide = in.readInt();
            // The sign bit of the dock side marks an unavailable frame. It is cleared before the
            // side is stored, so 0x80000001 reads as side 1 with available set to false.
            if ((currentDockSide & 0x80000000) != 0) { // hidden bit
                currentDockSide = currentDockSide & (~0x80000000);
                dockingContext.setAvailable(false);
            }
            dockingContext.setCurrentDockSide(currentDockSide);
            dockingContext.setDockedWidth(in.readInt());
            dockingContext.setDockedHeight(in.readInt());
            dockingContext.setAutohideWidth(in.readInt());
            dockingContext.setAutohideHeight(in.readInt());

            Rectangle r = readRectangle(in);
            // writeContext stores missing bounds as a zero rectangle, which is empty, so those
            // contexts keep whatever undocked bounds DockContext gives by default.
            if (!r.isEmpty()) {
                dockingContext.setUndockedBounds(r);
            }

            // The five previous states must be read in the same order writeContext writes them:
            // hidden, close, dock, float, autohide.
            dockingContext.setHiddenPreviousState(readPreviousState(in));
            dockingContext.setClosePreviousState(readPreviousState(in));
            dockingContext.setDockPreviousState(readPreviousState(in));
            dockingContext.setFloatPreviousState(readPreviousState(in));
            dockingContext.setAutohidePreviousState(readPreviousState(in));

            // For frames already known, the initial settings from the existing context override
            // the ones just read, so initial values set in code outlive a layout load.
            DockContext oldContext = hiddenContexts.remove(key);
            if (oldContext != null) {
                dockingContext.setInitAutohideHeight(oldContext.getInitAutohideHeight());
                dockingContext.setInitAutohideWidth(oldContext.getInitAutohideWidth());
                dockingContext.setInitIndex(oldContext.getInitIndex());
                dockingContext.setInitMode(oldContext.getInitMode());
                dockingContext.setInitSide(oldContext.getInitSide());
                dockingContext.setInitUndockedBounds(oldContext.getInitUndockedBounds());
            }

            contexts.put(key, dockingContext);
        }
        HiddenFrames hiddenFrames = new HiddenFrames();
        for (String key : hiddenContexts.keySet()) {
            hiddenFrames.add(key);
        }
        return hiddenFrames;
    }

    /**
     * Entries follow the map's key order; readContext does not depend on it because each entry
     * carries its own key.
     */
    static void writeContext(DataOutputStream out, Map<String, DockContext> contexts) throws IOException {
        out.writeInt(contexts.size());
        for (String key : contexts.keySet()) {
            DockContext context = contexts.get(key);
            writeString(out, key);
            out.writeInt(context.getDockID());
            out.writeInt(context.getInitSide());
            out.writeInt(context.getInitIndex());
            out.writeInt(context.isInitPosition() ? 1 : 0);
            out.writeInt(context.getCanMode());
            out.writeInt(context.getInitMode());
            // Mirrors readContext: a showing autohide context is saved as mode 2 instead of its
            // current mode.
            if (context.isAutohideShowing()) {
                out.writeInt(2);
            }
            else {
                out.writeInt(context.getCurrentMode());
            }

            int currentDockSide = context.getCurrentDockSide();
            // The dock side must fit in the low 31 bits, since the sign bit carries the
            // unavailable flag.
            if (!context.isAvailable()) { // hidden bit
                currentDockSide = currentDockSide | 0x80000000;
            }
            out.writeInt(currentDockSide);

            out.writeInt(context.getDockedWidth());
            out.writeInt(context.getDockedHeight());
            out.writeInt(context.getAutohideWidth());
            out.writeInt(context.getAutohideHeight());

            // Missing bounds are written as a zero rectangle rather than through writeRectangle's
            // null default, so readContext can see the rectangle is empty and skip it.
            if (context.getUndockedBounds() != null) {
                writeRectangle(out, context.getUndockedBounds());
            }
            else {
                writeRectangle(out, new Rectangle(0, 0, 0, 0));
            }

            writePreviousState(out, context.getHiddenPreviousState());
            writePreviousState(out, context.getClosePreviousState());
            writePreviousState(out, context.getDockPreviousState());
            writePreviousState(out, context.getFloatPreviousState());
            writePreviousState(out, context.getAutohidePreviousState());
        }
    }

    /**
     * Each specific writer puts its own tag first. A component of any other type writes only
     * INVALID_COMPONENT, which its reader turns into null.
     */
    static void writeComponent(DataOutputStream out, int version, Component component) throws IOException {
        if (component instanceof ContainerContainer) {
            writeContainerContainer(out, version, (ContainerContainer) component);
        }
        else if (component instanceof FrameContainer) {
            writeFrameContainer(out, version, (FrameContainer) component);
        }
        else if (component instanceof DockableFrame) {
            writeDockableFrame(out, version, (DockableFrame) component);
        }
        else if (component instanceof Workspace) {
            writeWorkspace(out, version, (Workspace) component);
        }
        else if (component instanceof FloatingContainer) {
            writeFloatingContainer(out, version, (FloatingContainer) component);
        }
        else {
            writeInt(out, INVALID_COMPONENT);
        }
    }

    /**
     * Reads a tag and delegates to the matching reader, which consumes the rest of the record.
     */
    static Component readComponent(DockingManager dockingManager, int version, DataInputStream in) throws IOException {
        int id;
        boolean activeFrame = false;
        id = in.readInt();
        // The sign bit is stripped from every tag, but the active flag is only kept when the
        // remaining tag is a DockableFrame.
        if ((id & 0x80000000) != 0) { // activeFrame bit
            id = id & (~0x80000000);  // clear activeFrame bit
            if (id == DF) {
                activeFrame = true;
            }
        }
        switch (id) {
            case COC:
                return readContainerContainer(dockingManager, version, in);
            case FRC:
                return readFrameContainer(dockingManager, version, in);
            case DF:
                return readDockableFrame(dockingManager, version, in, activeFrame);
            case WKS:
                return readWorkspace(dockingManager, version, in);
            case FLC:
                return readFloatingContainer(dockingManager, version, in);
        }
        // An unknown tag, including INVALID_COMPONENT, returns null without reading anything more;
        // every caller skips null results.
        return null;
    }

    /**
     * Builds a split container: orientation and dock id, then proportional-layout data from format
     * version 20 on, then each child read recursively, then the preferred size.
     */
    private static ContainerContainer readContainerContainer(DockingManager dockingManager, int version, DataInputStream in) throws IOException {
        ContainerContainer cc = dockingManager.createContainerContainer();
        cc.setOrientation(in.readInt());
        cc.setDockID(in.readInt());
        boolean hasProportions = false;

        // Proportional-layout fields exist only from version 20, so the reader and writer must be
        // given the same version.
        if (version >= 20) {
            cc.setProportionalLayout(in.readBoolean());
            if (cc.isProportionalLayout()) {
                cc.setInitiallyEven(in.readBoolean());
                int proportionSize = in.readInt();
                // The writer stores -1 when there are no proportions, so any count of zero or less
                // leaves the proportions unset.
                if (proportionSize > 0) {
                    double[] proportions = new double[proportionSize];
                    for (int i = 0; i < proportions.length; i++) {
                        proportions[i] = in.readDouble();
                    }
                    cc.setEventualProportions(proportions);
                    hasProportions = true;
                }
            }
        }
        else {
            cc.setInitiallyEven(false); // preserve the old behavior. set this flag off
        }

        // The count is what was written, but children that read back as null are left out, so the
        // container can end up with fewer panes.
        int componentCount = in.readInt();
        for (int i = 0; i < componentCount; i++) {
            Component component = readComponent(dockingManager, version, in);
            if (component != null)
                cc.add(component);
        }
        Dimension size = readSize(in);
        // A size of (0, 0) is ignored as well as null, leaving the layout to compute one.
        if (size != null && (size.height != 0 || size.width != 0))
            cc.setPreferredSize(size);

        // A container with no surviving children is dropped unless it carries stored proportions.
        if (cc.getComponentCount() != 0 || hasProportions)
            return cc;
        else
            return null;
    }

    /**
     * The field order here must match readContainerContainer exactly, including the version 20
     * gate.
     */
    private static void writeContainerContainer(DataOutputStream out, int version, ContainerContainer cc) throws IOException {
        out.writeInt(COC);
        out.writeInt(cc.getOrientation());
        out.writeInt(cc.getDockID());

        if (version >= 20) {
            out.writeBoolean(cc.isProportionalLayout());
            if (cc.isProportionalLayout()) {
                out.writeBoolean(cc.isInitiallyEven());
                double[] proportions = cc.getProportions();
                // -1 marks null proportions; readContainerContainer then reads no doubles.
                writeInt(out, proportions == null ? -1 : proportions.length);
                if (proportions != null) {
                    for (double proportion : proportions) {
                        out.writeDouble(proportion);
                    }
                }
            }
        }

        out.writeInt(cc.getPaneCount());
        for (int i = 0; i < cc.getPaneCount(); i++) {
            writeComponent(out, version, cc.getPaneAt(i));
        }
        writeSize(out, cc);
    }

    /**
     * Rebuilds a tabbed container of frames; frames that cannot be shown are skipped, and it
     * returns null if no tab survives.
     */
    private static FrameContainer readFrameContainer(DockingManager dockingManager, int version, DataInputStream in) throws IOException {
        FrameContainer fc = dockingManager.createFrameContainer();
        fc.setDockID(in.readInt());
        int frameCount = in.readInt();

        // Selection changes and state events are muted while tabs are added; the finally block
        // turns them back on even on the early return or an IOException.
        fc.setSuppressSetSelectedIndex(true);
        fc.setSuppressStateChangedEvents(true);
        int selectedIndex;
        try {
            for (int i = 0; i < frameCount; i++) {
                DockableFrame frame = (DockableFrame) readComponent(dockingManager, version, in);
                // Skips frames whose key is no longer registered, that have no context, are
                // unavailable or veto showing; their records are still consumed.
                if (frame != null && frame.getContext() != null && frame.isAvailable() && !frame.shouldVetoShowing()) {
                    fc.addTab(frame);
                }
            }
            Dimension size = readSize(in);
            if (size != null) {
                fc.setPreferredSize(size);
            }

            // The selected index is read before the empty check, so the whole record is always
            // consumed before returning null.
            selectedIndex = in.readInt();
            if (fc.getTabCount() == 0) {
                return null;
            }
        }
        finally {
            fc.setSuppressSetSelectedIndex(false);
            fc.setSuppressStateChangedEvents(false);
        }
        // An out-of-range stored index falls back to the first tab: stored 3 with two tabs rebuilt
        // selects index 0.
        if (selectedIndex >= 0 && selectedIndex < fc.getTabCount()) {
            fc.setSelectedIndex(selectedIndex);
        }
        else if (fc.getTabCount() > 0) {
            fc.setSelectedIndex(0);
        }
        fc.setPreviousSelectedFrame(fc.getSelectedFrame());
        return fc;
    }

    /**
     * The frame count has to come before the frame records, so a first pass counts non-transient
     * frames and a second pass writes them; transient frames are never saved.
     */
    private static void writeFrameContainer(DataOutputStream out, int version, FrameContainer fc) throws IOException {
        out.writeInt(FRC);
        out.writeInt(fc.getDockID());
        int count = 0;
        for (int i = 0; i < fc.getTabCount(); i++) {
            DockableFrame df = (DockableFrame) fc.getComponentAt(i);
            if (!df.isTransient()) {
                count++;
            }
        }
        out.writeInt(count);
        if (count != 0) {
            for (int i = 0; i < fc.getTabCount(); i++) {
                DockableFrame df = (DockableFrame) fc.getComponentAt(i);
                if (!df.isTransient()) {
                    writeDockableFrame(out, version, df);
                }
            }
        }

        writeSize(out, fc);
        // The selected index comes last, after the size, which is the order readFrameContainer
        // reads them in.
        out.writeInt(fc.getSelectedIndex());
    }

    /**
     * Looks the stored key up in the manager and returns null if no frame is registered under it;
     * otherwise it reattaches the loaded context and marks the frame available.
     */
    private static DockableFrame readDockableFrame(DockingManager dockingManager, int version, DataInputStream in, boolean activeFrame) throws IOException {
        String key = readString(in);
        DockableFrame df = dockingManager.getFrame(key);
        if (df != null) {
            DockContext context = null;
            // Transient frames never get the stored context attached.
            if (!df.isTransient()) {
                context = dockingManager.getContextOf(key);
            }
            if (context != null)
                df.setContext(context);

            // A frame that is not hidden must not stay in the manager's hidden list left by
            // readContext.
            if (!df.isHidden()) {
                dockingManager.removeFromHiddenFrames(key);
            }

            df.setAvailable(true);

            // Activation is not done here; only a DefaultDockingManager records the key so that
            // frame can be activated later.
            if (activeFrame) {
                if (dockingManager instanceof DefaultDockingManager) {
                    ((DefaultDockingManager) dockingManager).setFrameToActivate(key);
                }
            }

        }
        return df;
    }

    /**
     * Only the key is stored; everything else about the frame comes from its DockContext section.
     */
    private static void writeDockableFrame(DataOutputStream out, int version, DockableFrame df) throws IOException {
        int id = DF;
        // The active frame gets the sign bit on its tag, which readComponent turns back into the
        // activeFrame argument.
        if (df.getDockingManager() != null && df.getKey().equals(df.getDockingManager().getActiveFrameKey())) {
            id = id | 0x80000000;
        }

        out.writeInt(id);

        writeString(out, df.getKey());
    }

    /**
     * Reuses the manager's own workspace rather than making one; the stored size is read only to
     * move past it.
     */
    private static Workspace readWorkspace(DockingManager dockingManager, int version, DataInputStream in) throws IOException {
        readSize(in);

        Workspace workspace = dockingManager.getWorkspace();
        int b = readInt(in);

        // Children are cleared and reloaded only when the flag is 1; for any other value the
        // workspace keeps its current children.
        workspace.setAcceptDockableFrame(b == 1);

        if (b == 1) {
            workspace.removeAll();
            int count = readInt(in);
            for (int i = 0; i < count; i++) {
                Component l = readComponent(dockingManager, version, in);
                if (l != null && workspace.isAcceptDockableFrame())
                    workspace.add(l);
            }
        }

        return workspace;
    }

    /**
     * When the workspace does not accept frames, only the flag 0 is written and its children are
     * not saved.
     */
    private static void writeWorkspace(DataOutputStream out, int version, Workspace workspace) throws IOException {
        out.writeInt(WKS);
        writeSize(out, workspace);
        if (workspace.isAcceptDockableFrame()) {
            writeInt(out, 1);
            writeInt(out, workspace.getComponentCount());
            for (int i = 0; i < workspace.getComponentCount(); i++) {
                writeComponent(out, version, workspace.getComponent(i));
            }
        }
        else {
            writeInt(out, 0);
        }
    }

    /**
     * Recreates a floating window owned by the window that holds the manager's root pane, puts its
     * stored bounds on screen, and reads its children into the content pane. It returns null and
     * disposes the window if no DockableFrame ends up anywhere inside it.
     */
    private static Container readFloatingContainer(DockingManager dockingManager, int version, DataInputStream in) throws IOException {
        Rectangle initBounds = readRectangle(in);

        int componentCount = in.readInt();
        // With no children the record ends here, so this returns before the root pane check and no
        // window is created.
        if (componentCount == 0)
            return null;

        // Loading floating windows needs a top-level window, so this fails with an
        // IllegalStateException rather than an IOException.
        RootPaneContainer rp = dockingManager.getRootPaneContainer();
        if (rp == null) {
            throw new IllegalStateException("Failed to create floating frame because the top level window is not available. Please make sure you load the layout after the contentContainer is added to Swing component tree hierarchy or make sure you pass in a valid rootPaneContainer in the constructor of DefaultDockingManager.");
        }
        FloatingContainer ff = dockingManager.createFloatingContainer(SwingUtilities.getWindowAncestor(rp.getRootPane()));
        DockingManager.FloatingContainerCustomizer customizer = dockingManager.getFloatingContainerCustomizer();
        if (customizer != null) {
            customizer.customize(ff);
        }

        // The saved bounds are made to overlap the screen and, for a DefaultDockingManager,
        // adjusted for snapping before they are applied.
        Rectangle bounds = PortingUtils.overlapWithScreenBounds((Component) ff, initBounds);
        if (dockingManager instanceof DefaultDockingManager) {
            ((DefaultDockingManager) dockingManager).adjustBoundsForSnap(new Rectangle(), bounds);
        }

        ff.setBounds(bounds);

        for (int i = 0; i < componentCount; i++) {
            Component l = readComponent(dockingManager, version, in);
            if (l != null)
                ff.getContentPane().add(l);
        }
        // Every child may have read back as null, for example when its frame keys are no longer
        // registered.
        if (ff.getContentPane().getComponentCount() == 0) {
            ff.dispose();
            return null;
        }
        else {
            // Counts DockableFrames at any depth; a one-element array is used because the
            // anonymous handler cannot change a local int.
            final int[] totalFrames = new int[1];
            JideSwingUtilities.setRecursively(ff.getContentPane(), new JideSwingUtilities.Handler() {
                public boolean condition(Component component) {
                    return component instanceof DockableFrame;
                }

                public void action(Component component) {
                    totalFrames[0]++;
                }

                public void postAction(Component component) {
                }
            });
            if (totalFrames[0] <= 0) { // floating container is empty. get rid of it
                ff.dispose();
                return null;
            }
            else {
                // Decorations depend on the pages inside, so this runs only after all children are
                // added.
                ff.updateUndecorated(); // update decorations based on the pages inside it
                return (Container) ff;
            }
        }
    }

    private static void writeFloatingContainer(DataOutputStream out, int version, FloatingContainer ff) throws IOException {
        out.writeInt(FLC);
        Rectangle rc = ff.getBounds();
        // A y below -5000 is treated as parked off screen, so y = -9800 is saved as 200.
        boolean onScreen = rc.y >= -5000;
        if (!onScreen) {
            rc.y += HIDE_OFFSCREEN_OFFSET;
        }
        writeRectangle(out, rc);
        out.writeInt(ff.getContentPane().getComponentCount());
        for (int i = 0; i < ff.getContentPane().getComponentCount(); i++) {
            writeComponent(out, version, ff.getContentPane().getComponent(i));
        }
    }

    /**
     * Records that do not rebuild into a FloatingContainer are dropped, so the result can be
     * shorter than the stored count.
     */
    static FloatingFrames readFloatingFrames(DockingManager dockingManager, int version, DataInputStream in) throws IOException {
        FloatingFrames floatingFrames = new FloatingFrames();
        int floatingFrameCount = in.readInt();
        for (int i = 0; i < floatingFrameCount; i++) {
            Component l = readComponent(dockingManager, version, in);
            if (l != null && l instanceof FloatingContainer) {
                floatingFrames.add((FloatingContainer) l);
            }
        }
        return floatingFrames;
    }

    /**
     * A null list is written as a count of 0, which reads back as an empty FloatingFrames.
     */
    static void writeFloatingFrames(DataOutputStream out, int version, FloatingFrames floatingFrames) throws IOException {
        int size = floatingFrames != null ? floatingFrames.size() : 0;
        out.writeInt(size);
        if (floatingFrames != null) {
            for (int i = 0; i < size; i++) {
                writeComponent(out, version, (Container) floatingFrames.get(i));
            }
        }
    }

    /**
     * The hidden frames section is an int count followed by that many key strings.
     */
    static HiddenFrames readHiddenFrames(DataInputStream in) throws IOException {
        HiddenFrames hiddenFrames = new HiddenFrames();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            hiddenFrames.add(readString(in));
        }
        return hiddenFrames;
    }

    static void writeHiddenFrames(DataOutputStream out, HiddenFrames hiddenFrames) throws IOException {
        out.writeInt(hiddenFrames.size());
        for (String key : hiddenFrames) {
            writeString(out, key);
        }
    }

    /**
     * Reads one group of autohide tabs for the given side; the stored selection is applied only if
     * it is in range, and a group left with no items returns null.
     */
    private static SidePaneGroup readSideGroup(DockingManager dockingManager, AutoHideContainer.MouseInputCreator mouseInputCreator, int version, DataInputStream in, int side) throws IOException {
        SidePaneGroup sc = new SidePaneGroup();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            SidePaneItem sidePaneTab = readSideItem(dockingManager, mouseInputCreator, version, in, side);
            if (sidePaneTab != null) {
                sc.add(sidePaneTab);
            }
        }

        // The index is read even when every item was skipped, so the stream stays aligned for the
        // next group.
        int index = in.readInt();
        if (index >= 0 && index < sc.size()) {
            sc.setSelectedIndex(index);
        }
        if (sc.size() > 0) {
            return sc;
        }
        else {
            return null;
        }
    }

    /**
     * Items are written in group order, then the selected index, which is what readSideGroup
     * expects.
     */
    private static void writeSideGroup(DataOutputStream out, int version, SidePaneGroup sc) throws IOException {
        out.writeInt(sc.size());
        for (SidePaneItem item : sc) {
            writeSideItem(out, version, item);
        }
        out.writeInt(sc.getSelectedIndex());
    }

    /**
     * Only the frame is used from the stored item; the item is rebuilt with the frame's current
     * side title and icon and a new mouse listener for the side.
     */
    private static SidePaneItem readSideItem(DockingManager dockingManager, AutoHideContainer.MouseInputCreator mouseInputCreator, int version, DataInputStream in, int side) throws IOException {
        readString(in); // the stored title is skipped
        DockableFrame frame = (DockableFrame) readComponent(dockingManager, version, in);
        // Uses the same filter as readFrameContainer, so a frame that cannot be shown drops out of
        // the group.
        if (frame != null && frame.getContext() != null && frame.isAvailable() && !frame.shouldVetoShowing()) {
            SidePaneItem sidePaneTab = new SidePaneItem(frame.getSideTitle(), frame.getFrameIcon(), frame, mouseInputCreator.createAutoHideMouseInputListener(frame, side));
            sidePaneTab.setSelected(false);
            return sidePaneTab;
        }
        else {
            return null;
        }
    }

    /**
     * The title is written only to keep the format; readSideItem reads past it.
     */
    private static void writeSideItem(DataOutputStream out, int version, SidePaneItem sidePaneTab) throws IOException {
        writeString(out, sidePaneTab.getTitle());
        writeComponent(out, version, sidePaneTab.getComponent());
    }

    /**
     * The attached side comes first because it is needed to create the container, and it is
     * converted to a dock side for every item's mouse listener.
     */
    static AutoHideContainer readAutohideContainer(DockingManager dockingManager, AutoHideContainer.MouseInputCreator mouseInputCreator, int version, DataInputStream in) throws IOException {
        AutoHideContainer autoHideContainer = dockingManager.createAutoHideContainer(in.readInt());
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            SidePaneGroup sidePaneGroup = readSideGroup(dockingManager, mouseInputCreator, version, in, DockingUtils.convertToDockSide(autoHideContainer.getAttachedSide()));
            if (sidePaneGroup != null) {
                autoHideContainer.addGroup(sidePaneGroup);
            }
        }
        return autoHideContainer;
    }

    /**
     * Groups are written by index in the container's order, each through writeSideGroup.
     */
    static void writeAutohideContainer(DataOutputStream out, int version, AutoHideContainer autoHideContainer) throws IOException {
        out.writeInt(autoHideContainer.getAttachedSide());
        out.writeInt(autoHideContainer.getGroups().size());
        for (int i = 0; i < autoHideContainer.getGroups().size(); i++) {
            SidePaneGroup sidePaneGroup = (SidePaneGroup) autoHideContainer.getGroups().get(i);
            writeSideGroup(out, version, sidePaneGroup);
        }
    }

    /**
     * A leading 1 means a state follows and any other value means null. The child id lists are
     * length-prefixed, and each parent state carries its own child list.
     */
    private static PreviousState readPreviousState(DataInputStream in) throws IOException {
        PreviousState previousState;
        int hasPreviousState = in.readInt();
        if (hasPreviousState == 1) {
            previousState = new PreviousState();
            previousState.mode = in.readInt();
            previousState.dockID = in.readInt();
            previousState.rootID = in.readInt();
            previousState.rcBounds = readRectangle(in);
            previousState.side = in.readInt();
            previousState.index = in.readInt();
            previousState.fcID = in.readInt();
            int fcChildrenCount = in.readInt();
            // A count of zero leaves the list null rather than empty.
            if (fcChildrenCount != 0) {
                previousState.fcChildren = new ArrayList<Integer>();
                for (int i = 0; i < fcChildrenCount; i++) {
                    previousState.fcChildren.add(in.readInt());
                }
            }
            int parentStateCount = in.readInt();
            if (parentStateCount != 0) {
                previousState.parentStates = new ArrayList<PreviousState.ParentState>();
                for (int i = 0; i < parentStateCount; i++) {
                    PreviousState.ParentState parent = new PreviousState.ParentState();
                    parent.ccID = in.readInt();
                    parent.myID = in.readInt();
                    parent.orientation = in.readInt();
                    int ccChildrenCount = in.readInt();
                    if (ccChildrenCount != 0) {
                        parent.ccChildren = new ArrayList<Integer>();
                        for (int j = 0; j < ccChildrenCount; j++) {
                            parent.ccChildren.add(in.readInt());
                        }
                    }
                    previousState.parentStates.add(parent);
                }
            }
            return previousState;
        }
        return null;
    }

    /**
     * A null list is written as a count of 0, so null and empty lists both read back as null.
     */
    private static void writePreviousState(DataOutputStream out, PreviousState previousState) throws IOException {
        if (previousState != null) {
            out.writeInt(1);
            out.writeInt(previousState.mode);
            out.writeInt(previousState.dockID);
            out.writeInt(previousState.rootID);
            // A null rcBounds is written as writeRectangle's default 60, 60, 200, 200 and reads
            // back as that rectangle.
            writeRectangle(out, previousState.rcBounds);
            out.writeInt(previousState.side);
            out.writeInt(previousState.index);
            out.writeInt(previousState.fcID);
            if (previousState.fcChildren != null) {
                out.writeInt(previousState.fcChildren.size());
                for (int fcChild : previousState.fcChildren) {
                    out.writeInt(fcChild);
                }
            }
            else {
                out.writeInt(0);
            }
            if (previousState.parentStates != null) {
                out.writeInt(previousState.parentStates.size());
                for (PreviousState.ParentState parent : previousState.parentStates) {
                    out.writeInt(parent.ccID);
                    out.writeInt(parent.myID);
                    out.writeInt(parent.orientation);
                    if (parent.ccChildren != null) {
                        out.writeInt(parent.ccChildren.size());
                        for (int ccChild : parent.ccChildren) {
                            out.writeInt(ccChild);
                        }
                    }
                    else {
                        out.writeInt(0);
                    }
                }
            }
            else {
                out.writeInt(0);
            }
        }
        else {
            out.writeInt(0);
        }
    }

    /**
     * Only the exact pair (-1, -1) means "no size"; any other value, negative ones included, is
     * returned unchanged.
     */
    private static Dimension detectWrongSize(Dimension size) {
        return (size.width == -1 && size.height == -1) ? null : size;
    }
}
