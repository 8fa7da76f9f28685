/*
 * Writes a dockable bar layout to a binary DataOutputStream and reads it back from a
 * DataInputStream. Write and read methods come in pairs that handle the same fields in the same
 * order, so a change on one side must be made on the other. Components are written as an int type
 * tag followed by their fields, and containers nest their bars through the same tagged form.
 * Reading needs a DockableBarManager to create containers and to look up already registered bars
 * by key. Bars whose key is not registered come back as null and are dropped by the callers.
 */
package com.jidesoft.action;

import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.PortingUtils;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingConstants;

class SaveUtils implements SwingConstants {

    /**
     * Amount added back to a floating container's y when it is saved while parked far above the
     * screen; see writeFloatingContainer.
     */
    private static final int HIDE_OFFSCREEN_OFFSET = 10000;

    /**
     * The short, int and version helpers keep field widths fixed: 2 bytes for a short and 4 for an
     * int, big-endian as DataInput and DataOutput define them.
     */
    static short readShort(DataInputStream dis) throws IOException {
        return dis.readShort();
    }

    static void writeShort(DataOutputStream dos, short i) throws IOException {
        dos.writeShort(i);
    }

    static int readInt(DataInputStream dis) throws IOException {
        return dis.readInt();
    }

    static void writeInt(DataOutputStream dos, int i) throws IOException {
        dos.writeInt(i);
    }

    /**
     * Reads the form writeString produces: an int char count followed by that many 2-byte chars.
     */
    static String readString(DataInputStream dis) throws IOException {
        int length = dis.readInt();
        // A count above 1048576 chars is treated as a damaged layout and rejected before any array
        // is allocated.
        if (length > 1048576)
            throw new IOException("The layout is corrupted. Please remove it and try again.");
        char[] chars = new char[length];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = dis.readChar();
        }
        return new String(chars);
    }

    /**
     * No terminator is written, only the length. For example, "ab" becomes the int 2 followed by
     * two chars, 8 bytes in all.
     */
    static void writeString(DataOutputStream dos, String s) throws IOException {
        dos.writeInt(s.length());
        for (int i = 0; i < s.length(); i++) {
            dos.writeChar(s.charAt(i));
        }
    }

    /**
     * Reads width, then height. A null written by writeSize comes back as a 0 by 0 Dimension, not
     * as null.
     */
    static Dimension readSize(DataInputStream dis) throws IOException {
        return new Dimension(dis.readInt(), dis.readInt());
    }

    static void writeSize(DataOutputStream dos, Dimension size) throws IOException {
        if (size == null) {
            dos.writeInt(0);
            dos.writeInt(0);
        }
        else {
            dos.writeInt(size.width);
            dos.writeInt(size.height);
        }
    }

    static Rectangle readRectangle(DataInputStream dis) throws IOException {
        return new Rectangle(dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
    }

    /**
     * The fields are stored as x, y, width, height. A null writes the default 60, 60, 200, 200,
     * which readRectangle returns as an ordinary rectangle, so null does not survive a round trip.
     */
    static void writeRectangle(DataOutputStream dos, Rectangle r) throws IOException {
        if (r == null) {
            dos.writeInt(60);
            dos.writeInt(60);
            dos.writeInt(200);
            dos.writeInt(200);
        }
        else {
            dos.writeInt(r.x);
            dos.writeInt(r.y);
            dos.writeInt(r.width);
            dos.writeInt(r.height);
        }
    }

    /**
     * The version is stored as a 2-byte short ahead of whatever data the caller writes after it.
     */
    static short readVersion(DataInputStream dis) throws IOException {
        return readShort(dis);
    }

    static void writeVersion(DataOutputStream dos, short version) throws IOException {
        writeShort(dos, version);
    }

    /**
     * Reads an int entry count, then for each entry a key string and the context fields in the
     * order writeContext emits them. Each key's new context replaces any entry already in the map.
     */
    static void readContext(DataInputStream dis, Map map) throws IOException {
        int number = dis.readInt();
        for (int i = 0; i < number; i++) {
            String key = readString(dis);
            DockableBarContext dbc = new DockableBarContext();
            dbc.setDockID(dis.readInt());
            dbc.setInitSide(dis.readInt());
            dbc.setInitIndex(dis.readInt());
            // The flag is stored as an int; any nonzero value reads as true.
            dbc.setInitPosition(dis.readInt() != 0);
            dbc.setInitMode(dis.readInt());

            dbc.setCurrentMode(dis.readInt());
            dbc.setCurrentDockSide(dis.readInt());
            dbc.setDockedWidth(dis.readInt());
            dbc.setDockedHeight(dis.readInt());

            Rectangle rectangle = readRectangle(dis);
            // isEmpty is true when width or height is zero or less, which is what writeContext
            // stores for a context without undocked bounds, so in that case no bounds are set.
            if (!rectangle.isEmpty()) {
                dbc.setUndockedBounds(rectangle);
            }

            // The four previous states come in hidden, close, dock, float order, matching
            // writeContext.
            dbc.setHiddenPreviousState(readPreviousState(dis));
            dbc.setClosePreviousState(readPreviousState(dis));
            dbc.setDockPreviousState(readPreviousState(dis));
            dbc.setFloatPreviousState(readPreviousState(dis));

            // When a context is already registered under this key, its init index, mode, side and
            // subindex override the values just read. The stream then restores only the current
            // state, while the init position flag still comes from the stream. The init subindex
            // is never stored in the stream.
            Object old = map.remove(key);
            if (old instanceof DockableBarContext) {
                dbc.setInitIndex(((DockableBarContext) old).getInitIndex());
                dbc.setInitMode(((DockableBarContext) old).getInitMode());
                dbc.setInitSide(((DockableBarContext) old).getInitSide());
                dbc.setInitSubindex(((DockableBarContext) old).getInitSubindex());
            }
            map.put(key, dbc);
        }
    }

    /**
     * Writes the entry count, then each key and its context. Keys must be Strings and values
     * DockableBarContexts, or the casts throw ClassCastException. Entries follow the map's key
     * iteration order.
     */
    static void writeContext(DataOutputStream dos, Map map) throws IOException {
        dos.writeInt(map.size());
        for (Object o : map.keySet()) {
            String key = (String) o;
            DockableBarContext dbc = (DockableBarContext) map.get(key);
            writeString(dos, key);
            dos.writeInt(dbc.getDockID());
            dos.writeInt(dbc.getInitSide());
            dos.writeInt(dbc.getInitIndex());
            dos.writeInt(dbc.isInitPosition() ? 1 : 0);
            dos.writeInt(dbc.getInitMode());

            dos.writeInt(dbc.getCurrentMode());
            dos.writeInt(dbc.getCurrentDockSide());
            dos.writeInt(dbc.getDockedWidth());
            dos.writeInt(dbc.getDockedHeight());

            if (dbc.getUndockedBounds() != null) {
                writeRectangle(dos, dbc.getUndockedBounds());
            }
            else {
                // write an empty rectangle
                writeRectangle(dos, new Rectangle(0, 0, 0, 0));
            }

            writePreviousState(dos, dbc.getHiddenPreviousState());
            writePreviousState(dos, dbc.getClosePreviousState());
            writePreviousState(dos, dbc.getDockPreviousState());
            writePreviousState(dos, dbc.getFloatPreviousState());
        }
    }

    /**
     * Type tags written first by each component writer; readComponent switches on them to choose
     * the reader, so saved layouts only load while these values stay unchanged.
     */
    private final static int DBC = 1130;
    private final static int DB = 1131;
    private final static int FLC = 1132;

    /**
     * Dispatches on the runtime type, checking the container type first. A component of any other
     * type only prints a message and writes nothing to the stream.
     */
    static void writeComponent(DataOutputStream dos, Component comp) throws IOException {
        if (comp instanceof DockableBarContainer)
            writeDockableBarContainer(dos, (DockableBarContainer) comp);
        else if (comp instanceof DockableBar) {
            writeDockableBar(dos, (DockableBar) comp);
        }
        else if (comp instanceof FloatingDockableBarContainer) {
            writeFloatingContainer(dos, (FloatingDockableBarContainer) comp);
        }
        else {
            System.out.println("Error: Unknown type " + comp);
        }
    }

    /**
     * Reads the tag, then delegates. An unknown tag throws IOException. The result can be null
     * when a bar key is not registered or when a floating container ends up empty.
     */
    static Component readComponent(DockableBarManager dockingManager, DataInputStream dis) throws IOException {
        int type = dis.readInt();
        switch (type) {
            case DBC:
                return readDockableBarContainer(dockingManager, dis);
            case DB:
                return readDockableBar(dockingManager, dis);
            case FLC:
                return readFloatingContainer(dockingManager, dis);
        default:
            throw new IOException("Unknown type: " + type);
        }
    }

    /**
     * Expects side, row count, then for each row an item count and, per item, a start offset and a
     * tagged bar. A row with zero items is skipped without creating a list, so empty rows are not
     * restored.
     */
    private static DockableBarContainer readDockableBarContainer(DockableBarManager dockingManager, DataInputStream dis) throws IOException {
        DockableBarContainer dien = dockingManager.createDockableBarContainer();
        dien.setSide(dis.readInt());
        int size = dis.readInt();

        DockableBarListList dbl = new DockableBarListList(dien);
        for (int i = 0; i < size; i++) {
            int size2 = dis.readInt();
            if (size2 == 0) {
                continue;
            }
            DockableBarList dl = new DockableBarList(dbl);
            dbl.add(dl);
            for (int j = 0; j < size2; j++) {
                int start = dis.readInt();
                // The nested bar is read through readComponent so its DB tag is consumed. A null
                // result, for an unregistered key, drops that item.
                DockableBar db = (DockableBar) readComponent(dockingManager, dis);
                if (db != null) {
                    try {
                        // The docked orientation follows the container's orientation. A veto is
                        // ignored, and the bar is still added to the row.
                        if (dien.getOrientation() == HORIZONTAL) {
							db.setHoriDocked();
						}
						else {
							db.setVertDocked();
						}
                    }
                    catch (PropertyVetoException e) {
                    }
                    dl.add(new DockableBarItem(db, start));
                }
            }
        }
        dien.setDockableBarList(dbl);
        return dien;
    }

    /**
     * Mirrors readDockableBarContainer. Each item goes through writeDockableBar, which emits the
     * DB tag that the reader's readComponent call consumes.
     */
    private static void writeDockableBarContainer(DataOutputStream dos, DockableBarContainer dien) throws IOException {
        dos.writeInt(DBC);

        dos.writeInt(dien.getSide());
        DockableBarListList dbl = dien.getDockableBarList();
        writeInt(dos, dbl.size());
        Iterator it = dbl.iterator();
        while (it.hasNext()) {
            DockableBarList dl = (DockableBarList) it.next();
            writeInt(dos, dl.size());
            Iterator it2 = dl.iterator();
            while (it2.hasNext()) {
                DockableBarItem dbItem = (DockableBarItem) it2.next();
                writeInt(dos, dbItem.getStart());
                DockableBar db = (DockableBar) dbItem.getComponent();
                writeDockableBar(dos, db);
            }
        }
    }

    /**
     * Bars are not created here. They are looked up by key in the manager, and their saved context
     * and visibility are applied.
     */
    private static DockableBar readDockableBar(DockableBarManager dockingManager, DataInputStream dis) throws IOException {
        String key = readString(dis);
        DockableBar db = dockingManager.getDockableBar(key);
        if (db != null) {
            DockableBarContext dbc = dockingManager.getDockableBarContextOf(key);
            if (dbc != null) {
                db.setContext(dbc);
                // Orientation comes from the context's vertical-docked flag rather than from the
                // stream.
                if (dbc.isVertDocked()) {
					db.setOrientation(SwingConstants.VERTICAL);
				}
				else {
					db.setOrientation(HORIZONTAL);
				}
            }
            else {
				System.err.println("DockableBarContext shouldn't be null");
			}
            // A bar that is not hidden is taken off the manager's hidden list, and its visibility
            // follows the same flag.
            if (!db.isHidden()) {
				dockingManager.removeFromHiddenDockableBars(key);
			}
            db.setVisible(!db.isHidden());
            if (db instanceof CommandBar) {
				((CommandBar) db).setPreferredRowCount(readInt(dis));
			}
        }
        else {
			// For an unknown key, one int is consumed: the slot where a CommandBar's preferred row
			// count is written.
			readInt(dis);
		}
        return db;
    }

    /**
     * Writes the key, then, only for a CommandBar, its preferred row count.
     */
    private static void writeDockableBar(DataOutputStream dos, DockableBar db) throws IOException {
        dos.writeInt(DB);
        writeString(dos, db.getKey());
        if (db instanceof CommandBar) {
			writeInt(dos, ((CommandBar) db).getPreferredRowCount());
		}
    }

    /**
     * The owner window depends on the root pane container. A Dialog is used directly, and an
     * Applet is replaced by its enclosing frame from JideSwingUtilities.getFrame. Anything else is
     * cast to Frame and throws ClassCastException if it is not one.
     */
    private static FloatingDockableBarContainer createFloatingContainer(DockableBarManager dockingManager) {
        FloatingDockableBarContainer container;
        if (dockingManager.getRootPaneContainer() instanceof Dialog) {
            container = dockingManager.createFloatingDockableBarContainer((Dialog) dockingManager.getRootPaneContainer());
        }
        else if (dockingManager.getRootPaneContainer() instanceof Applet) {
            container = dockingManager.createFloatingDockableBarContainer(JideSwingUtilities.getFrame((Applet) dockingManager.getRootPaneContainer()));
        }
        else {
            container = dockingManager.createFloatingDockableBarContainer((Frame) dockingManager.getRootPaneContainer());
        }
        return container;
    }

    /**
     * Expects the bounds rectangle, a child count, then that many tagged children.
     */
    private static FloatingDockableBarContainer readFloatingContainer(DockableBarManager dockingManager, DataInputStream dis) throws IOException {
        FloatingDockableBarContainer floatingContainer = createFloatingContainer(dockingManager);
        // The saved rectangle is passed through PortingUtils.overlapWithScreenBounds before it is
        // applied.
        floatingContainer.setBounds(PortingUtils.overlapWithScreenBounds(floatingContainer, readRectangle(dis)));
        int count = dis.readInt();
        for (int i = 0; i < count; i++) {
            Component component = readComponent(dockingManager, dis);
            if (component != null) {
                floatingContainer.getContentPane().add(component);
                // Bars inside a floating container are laid out horizontally. Hidden bars are
                // added but not switched to floating, and a veto is ignored.
                if (component instanceof DockableBar) {
                    ((DockableBar) component).setOrientation(HORIZONTAL);
                    if (!((DockableBar) component).isHidden()) {
                        try {
                            ((DockableBar) component).setFloating();
                        }
                        catch (PropertyVetoException e) {
                            //ignore
                        }
                    }
                }
            }
        }
        // If no child was restored, the window is disposed and null is returned. The callers that
        // read components skip null results.
        if (floatingContainer.getContentPane().getComponentCount() == 0) {
            floatingContainer.dispose();
            return null;
        }

        return floatingContainer;
    }

    private static void writeFloatingContainer(DataOutputStream dos, FloatingDockableBarContainer container) throws IOException {
        dos.writeInt(FLC);
        Rectangle bounds = container.getBounds();
        // For example, a container at y = -9800 is saved at y = 200, while one at -5000 or above
        // is saved as is. Only the written rectangle is adjusted; setBounds is not called.
        if (bounds.y < -5000) { // bring back a container that was hidden offscreen
            bounds.y += HIDE_OFFSCREEN_OFFSET;
        }
        writeRectangle(dos, bounds);
        dos.writeInt(container.getContentPane().getComponentCount());
        // Each child goes through writeComponent, so it carries its own type tag for
        // readComponent.
        for (int i = 0; i < container.getContentPane().getComponentCount(); i++) {
            writeComponent(dos, container.getContentPane().getComponent(i));
        }
    }

    /**
     * Reads a count, then that many tagged components. Null results, such as emptied floating
     * containers, are not added, so the collection can hold fewer items than the count.
     */
    static FloatingDockableBars readFloatingDockableBars(DockableBarManager dockingManager, DataInputStream dis) throws IOException {
        FloatingDockableBars floatingDockableBars = new FloatingDockableBars();
        int floatingCount = dis.readInt();
        for (int i = 0; i < floatingCount; i++) {
            Component component = readComponent(dockingManager, dis);
            if (component != null) {
                floatingDockableBars.add(component);
            }
        }
        return floatingDockableBars;
    }

    /**
     * A null collection is written as count 0. Each element must be a FloatingDockableBarContainer
     * or the cast fails.
     */
    static void writeFloatingDockableBars(DataOutputStream dos, FloatingDockableBars floatingDockableBars) throws IOException {
        int count = floatingDockableBars != null ? floatingDockableBars.size() : 0;
        dos.writeInt(count);
        for (int i = 0; i < count; i++) {
            writeComponent(dos, (FloatingDockableBarContainer) floatingDockableBars.get(i));
        }
    }

    /**
     * Reads a count, then that many key strings. The writer below requires a non-null list of
     * Strings.
     */
    static HiddenDockableBars readHiddenDockableBars(DataInputStream dis) throws IOException {
        HiddenDockableBars hiddenDockableBars = new HiddenDockableBars();

        int hiddenCount = dis.readInt();
        for (int i = 0; i < hiddenCount; i++) {
            hiddenDockableBars.add(readString(dis));
        }
        return hiddenDockableBars;
    }

    static void writeHiddenDockableBars(DataOutputStream dos, HiddenDockableBars hiddenDockableBars) throws IOException {
        dos.writeInt(hiddenDockableBars.size());
        for (int i = 0; i < hiddenDockableBars.size(); i++) {
            writeString(dos, (String) hiddenDockableBars.get(i));
        }
    }

    /**
     * A leading int of 1 means a state follows; any other value yields null. Fields follow
     * writePreviousState's order exactly.
     */
    private static PreviousState readPreviousState(DataInputStream dis) throws IOException {
        if (dis.readInt() == 1) {
            PreviousState previousState = new PreviousState();
            previousState.mode = dis.readInt();
            previousState.dockID = dis.readInt();
            previousState.side = dis.readInt();
            previousState.rcBounds = readRectangle(dis);
            previousState.start = dis.readInt();
            previousState.row = dis.readInt();
            previousState.newRow = dis.readBoolean();
            previousState.fcID = dis.readInt();
            // A list with zero entries is left null, so an empty list that was written reads back
            // as null.
            int size = dis.readInt();
            if (size != 0) {
                previousState.fcChildren = new ArrayList();
                for (int i = 0; i < size; i++) {
                    previousState.fcChildren.add(Integer.valueOf(dis.readInt()));
                }
            }
            // Each parent state holds ccID, myID and orientation, followed by its own counted list
            // of child ids.
            size = dis.readInt();
            if (size != 0) {
                previousState.parentStates = new ArrayList();
                for (int i = 0; i < size; i++) {
                    PreviousState.ParentState parentState = new PreviousState.ParentState();
                    parentState.ccID = dis.readInt();
                    parentState.myID = dis.readInt();
                    parentState.orientation = dis.readInt();
                    int size2 = dis.readInt();
                    if (size2 != 0) {
                        parentState.ccChildren = new ArrayList();
                        for (int j = 0; j < size2; j++) {
                            parentState.ccChildren.add(Integer.valueOf(dis.readInt()));
                        }
                    }
                    previousState.parentStates.add(parentState);
                }
            }
            return previousState;
        }
        return null;
    }

    /**
     * Writes the marker int 1 or 0, then the fields. A null list is written as size 0, and a null
     * rcBounds is written as the default rectangle from writeRectangle.
     */
    private static void writePreviousState(DataOutputStream dos, PreviousState previousState) throws IOException {
        if (previousState != null) {
            dos.writeInt(1); // tell need to write PreviousState or not
            dos.writeInt(previousState.mode);
            dos.writeInt(previousState.dockID);
            dos.writeInt(previousState.side);
            writeRectangle(dos, previousState.rcBounds);
            dos.writeInt(previousState.start);
            dos.writeInt(previousState.row);
            // newRow is written as a 1-byte boolean, unlike the int markers and flags elsewhere,
            // and readPreviousState reads it with readBoolean.
            dos.writeBoolean(previousState.newRow);
            dos.writeInt(previousState.fcID);

            if (previousState.fcChildren != null) {
                dos.writeInt(previousState.fcChildren.size());
                for (int j = 0; j < previousState.fcChildren.size(); j++) {
                    dos.writeInt(((Integer) previousState.fcChildren.get(j)).intValue());
                }
            }
            else {
                dos.writeInt(0);
            }

            if (previousState.parentStates != null) {
                dos.writeInt(previousState.parentStates.size());
                for (int j = 0; j < previousState.parentStates.size(); j++) {
                    PreviousState.ParentState parentState = (PreviousState.ParentState) previousState.parentStates.get(j);
                    dos.writeInt(parentState.ccID);
                    dos.writeInt(parentState.myID);
                    dos.writeInt(parentState.orientation);
                    if (parentState.ccChildren != null) {
                        dos.writeInt(parentState.ccChildren.size());
                        for (int k = 0; k < parentState.ccChildren.size(); k++) {
                            dos.writeInt(((Integer) parentState.ccChildren.get(k)).intValue());
                        }
                    }
                    else {
                        dos.writeInt(0);
                    }
                }
            }
            else {
                dos.writeInt(0);
            }
        }
        else {
            dos.writeInt(0); // tell need to write PreviousState or not
        }
    }
}
