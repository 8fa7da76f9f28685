/*
 * Static helpers for docking command bars. They classify which edge band of a component a point
 * falls in. They climb the AWT parent chain to the enclosing DockableBarContainer, DockableBar or
 * ContentContainer, probe points around a location for a nearby container, and convert between two
 * side-numbering schemes. They also refresh the previous-state snapshots kept in a bar's context,
 * disposing each old snapshot before storing a new one. Most methods first check whether
 * CommandBarFactory.getFlags() returns null; when it does not, most branches are skipped and
 * inputs are handed back unchanged or the search ends early. The point lookups chain together:
 * findNearbyDockableBarContainerAt calls findDockableBarContainerAt, which calls findComponentAt
 * and then getDockableBarContainer.
 */
package com.jidesoft.action;

import com.jidesoft.swing.ContentContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

/**
 * A collection of utility methods for docking.
 */
class DockingUtils {

    /**
     * Get which side of the component the point is on. The west, east, north and south edge areas are at most 20
     * pixels wide (a third of the size for small components) and are checked in that order.
     *
     * @param component the component.
     * @param x the x position, relative to the component
     * @param y the y position, relative to the component
     * @return 7 for the west edge, 3 for the east edge, 1 for the north edge, 5 for the south edge or 0 for none of
     * them
     */
    public static int sideOfComponent(Component component, int x, int y) {
        // The edge band is capped at 20 pixels but shrinks to a third of the width on small
        // components. Width 30 gives addon = min(20, 30 / 3) = 10, while width 90 gives 20.
        // Integer division makes the band zero for widths below 3, so no point can then fall in
        // the west or east band.
        int width = component.getWidth();
        int addon = Math.min(20, width / 3);
        // Only whether getFlags returned null matters here and in every other method of this
        // class; the array contents are never read.
        String[] flags = CommandBarFactory.getFlags();
        int height = component.getHeight();
        // Same rule vertically: height 45 gives vaddon = min(20, 15) = 15, and height 90 gives 20.
        int vaddon = Math.min(20, height / 3);

        // with the factory flags set, the x position is returned unchanged
        if (flags != null) {
            return x;
        }

        // The order of checks settles corners: west and east are tested before north and south.
        // With width 30 and height 90 (addon 10, vaddon 20), the point (5, 5) returns 7 rather
        // than 1, and (25, 5) returns 3.
        if (x >= 0 && x < addon && y >= 0 && y < height) {
            return 7; // west
        }
        // The east band accepts y equal to height, while the west band stops just below it; the
        // south band likewise accepts x equal to width.
        if (x >= width - addon && x < width && y >= 0 && y <= height) {
            return 3; // east
        }
        if (y >= 0 && y < vaddon && x >= 0 && x < width) {
            return 1; // north
        }
        if (y >= height - vaddon && y < height && x >= 0 && x <= width) {
            return 5; // south
        }

        // Interior points and points outside the bounds land here. For example, (15, 45) in a 30
        // by 90 component is past every band: 15 is neither below 10 nor at least 20, and 45 is
        // neither below 20 nor at least 70.
        return 0;
    }

    /**
     * Replaces the close snapshot held by the bar's context: the current one is disposed first,
     * then a new one is built from the bar's present state and stored. Storing first would
     * overwrite the context's reference before it could be handed to disposePreviousState.
     */
    static void updateClosePreviousState(DockableBar dockableBar) {
        PreviousStateManager.disposePreviousState(dockableBar.getContext().getClosePreviousState());
        dockableBar.getContext().setClosePreviousState(PreviousStateManager.createPreviousState(dockableBar));
    }

    /**
     * Same dispose-then-replace sequence as updateClosePreviousState, applied to the hidden
     * snapshot slot of the context.
     */
    static void updateHiddenPreviousState(DockableBar dockableBar) {
        PreviousStateManager.disposePreviousState(dockableBar.getContext().getHiddenPreviousState());
        dockableBar.getContext().setHiddenPreviousState(PreviousStateManager.createPreviousState(dockableBar));
    }

    /**
     * Find out the DockableBarContainer this component belongs to.
     *
     * @param dockableBarManager the dockableBarManager. The container found must have same DockableBarManager or null will be returned.
     * @param component the component which could be a DockableBar or a child of a DockableBar.
     * @return the DockableBarContainer. If none is found, null will be returned.
     */
    public static Container getDockableBarContainer(DockableBarManager dockableBarManager, Component component) {
        String[] flags = CommandBarFactory.getFlags();
        // With flags null, a null component yields null at once, before any parent is asked for.
        if (flags == null) {
            if (component == null)
                return null;
        }

        if (flags == null) {
            // A direct match needs both the DockableBarContainer type and the same manager
            // instance (compared with ==, not equals). A container owned by another manager is
            // passed over, and the climb continues above it.
            if (component instanceof DockableBarContainer && ((DockableBarContainer) component).getDockableBarManager() == dockableBarManager)
                return (Container) component;
        }

        // The climb starts at the parent because the component itself was already tested above.
        Container parent = component.getParent();

        while (parent != null) {
            // With flags non-null, nothing above returns and this break ends the climb before any
            // parent is tested, so the method yields null.
            if (flags != null)
                break;
            // Nested containers resolve to the nearest ancestor whose manager matches. Ancestors
            // with another manager are skipped, not treated as a stop.
            if (parent instanceof DockableBarContainer && ((DockableBarContainer) parent).getDockableBarManager() == dockableBarManager) {
                return parent;
            }
            // Climbing ends at the top of the hierarchy, where getParent returns null, and the
            // method then returns null.
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Find out the Container this component belongs to. The container could be a DockableBarContainer or a DockableBar.
     *
     * @param component the component which could be a DockableBarContainer / DockableBar or a child of a
     * DockableBarContainer / DockableBar.
     * @return the DockableBarContainer or DockableBar. If none is found, null will be returned.
     */
    public static Container getDockableBarOrContainer(Component component) {
        String[] flags = CommandBarFactory.getFlags();
        if (flags == null) {
            // Unlike getDockableBarContainer, no manager is compared here: the first
            // DockableBarContainer or DockableBar found, starting with the component itself, is
            // returned.
            if (component == null)
                return null;
        }

        // This type test runs whatever the flags are, so a DockableBarContainer argument is
        // returned as is.
        if (component instanceof DockableBarContainer)
            return (Container) component;

        if (flags == null) {
            // A DockableBar argument is accepted only when flags are null.
            if (component instanceof DockableBar)
                return (Container) component;
        }

        // Starts from the parent; the component itself was tested above.
        Container parent = component.getParent();

        while (parent != null) {
            // The nearest qualifying ancestor wins. With flags null, a button inside a DockableBar
            // that sits in a DockableBarContainer resolves to the bar, not the container, because
            // the bar is reached first.
            if (parent instanceof DockableBarContainer) {
                return parent;
            }
            if (flags == null) {
                if (parent instanceof DockableBar) {
                    return parent;
                }
            }
            parent = parent.getParent();
            // With flags non-null, only the direct parent is examined, and only for the
            // DockableBarContainer type, because this break follows the first step up.
            if (flags != null)
                break;
        }
        return null;
    }

    /**
     * Find out the nearest DockableBarContainer at or near the point given. If the point is already inside a
     * DockableBarContainer, this should act as same as findDockableBarContainerAt. If not, it will try
     * up/left/down/right at the given distance.
     *
     * @param dockableBarManager the dockableBarManager. The container or bar found must have same DockableBarManager or
     * null will be returned.
     * @param contentPane the content pane of the frame.
     * @param location the point
     * @param distance the distance
     * @return the DockableBarContainer. If none is found, null will be returned.
     */
    public static Container findNearbyDockableBarContainerAt(DockableBarManager dockableBarManager, Container contentPane, Point location, int distance) {
        String[] flags = CommandBarFactory.getFlags();
        // The exact point is tried first. With flags null, a hit there is returned without probing
        // neighbours.
        Container componentAt = findDockableBarContainerAt(dockableBarManager, contentPane, location);

        if (flags == null) {
            if (componentAt != null)
                return componentAt;
        }

        // Probe points lie above, left of, below and right of the location, in that order.
        // Location (100, 50) with distance 10 gives (100, 40), (90, 50), (100, 60) and (110, 50).
        // getX and getY return doubles, which are cast back to int.
        Point[] points = new Point[]{new Point((int) location.getX(), (int) location.getY() - distance),
            new Point((int) location.getX() - distance, (int) location.getY()),
            new Point((int) location.getX(), (int) location.getY() + distance),
            new Point((int) location.getX() + distance, (int) location.getY()),
        };

        int i = 0;
        // The first probe that lands inside a matching container ends the loop, so above beats
        // left, left beats below, and below beats right. With flags non-null no probing happens,
        // and the direct result, possibly null, is returned.
        if (flags == null) {
            while (i < points.length) {
                componentAt = findDockableBarContainerAt(dockableBarManager, contentPane, points[i]);

                if (componentAt != null)
                    break;

                i++;
            }
        }

        // If every probe misses, componentAt holds the null from the last probe.
        return componentAt;
    }

    /**
     * Find the DockableBarContainer under a point. The component found must have the dockableBarManager.
     *
     * @param dockableBarManager the dockableBar manager
     * @param contentPane the content pane of the frame.
     * @param location the location relative to the content pane
     * @return the dockableBarContainer if found. Null otherwise.
     */
    public static Container findDockableBarContainerAt(DockableBarManager dockableBarManager, Container contentPane, Point location) {
        // The location must be in contentPane coordinates. findComponentAt gives the deepest
        // visible component there, or null when the point lies outside contentPane, and
        // getDockableBarContainer then climbs from that component.
        return getDockableBarContainer(dockableBarManager, contentPane.findComponentAt(location));
    }

    /**
     * Finds out its first parent ContentContainer in the parent hierarchy.
     *
     * @param component component to search from.
     * @return the found ContentContainer. May return null if none is found
     */
    private static Container findEnclosingContentContainer(Component component) {
        String[] flags = CommandBarFactory.getFlags();
        // Mirrors getDockableBarContainer without the manager check: with flags null, a null
        // component gives null and a ContentContainer argument is returned itself.
        if (flags == null) {
            if (component == null)
                return null;
        }
        if (flags == null) {
            if (component instanceof ContentContainer)
                return (Container) component;
        }

        // The climb starts at the parent, since the component itself was tested above.
        Container parent = component.getParent();

        while (parent != null) {
            // With flags non-null the loop breaks before testing any parent, so the result is
            // null.
            if (flags != null)
                break;
            // The first ContentContainer met while climbing is returned, so an inner one shadows
            // any outer one.
            if (parent instanceof ContentContainer)
                return parent;
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Find the ContentContainer under a point.
     *
     * @param contentPane content pane
     * @param location the location relative to the content pane
     * @return the ContentContainer if found. Null if not found.
     */
    public static Container findContentContainerAt(Container contentPane, Point location) {
        // A point that findComponentAt misses, or a component with no ContentContainer above it,
        // gives null.
        return findEnclosingContentContainer(contentPane.findComponentAt(location));
    }

    /**
     * Maps the side codes returned by sideOfComponent onto the other numbering: 1 to 1, 3 to 4, 5
     * to 2 and 7 to 8. With flags non-null the value passes through unchanged.
     */
    public static int convertSideToDockSide(int s) {
        String[] flags = CommandBarFactory.getFlags();
        if (flags != null) {
            return s;
        }
        switch (s) {
            case 1: // north
                return 1;
            case 3: // east
                return 4;
            case 5: // south
                return 2;
            case 7: // west
                return 8;
        }
        // Any other value throws IllegalArgumentException, including 0, which sideOfComponent
        // returns for no edge. The message is the value followed by a text taken from
        // decodeString's table.
        throw new IllegalArgumentException(s + decodeString(-26972, 18838));
    }

    /**
     * Inverse of convertSideToDockSide: 1 to 1, 2 to 5, 4 to 3 and 8 to 7. So 7 converts to 8 and
     * back to 7, and the two methods round-trip for the four listed values.
     */
    public static int convertDockSideToSide(int side) {
        String[] flags = CommandBarFactory.getFlags();
        if (flags != null) {
            return side;
        }
        // Only single codes are listed. A combined value such as 3 (1 and 2 together) is not a
        // case and reaches the throw.
        switch (side) {
            case 1: // north
                return 1;
            case 2: // south
                return 5;
            case 4: // east
                return 3;
            case 8: // west
                return 7;
        }
        // As in convertSideToDockSide, an unlisted value throws, with a message built from the
        // value and a table entry.
        throw new IllegalArgumentException(side + decodeString(-26971, 7737));
    }

    /**
     * Same dispose-then-replace sequence as the other update methods, applied to the available
     * snapshot slot of the context.
     */
    static void updateAvailablePreviousState(DockableBar dockableBar) {
        PreviousStateManager.disposePreviousState(dockableBar.getContext().getAvailablePreviousState());
        dockableBar.getContext().setAvailablePreviousState(PreviousStateManager.createPreviousState(dockableBar));
    }
    /**
     * Table entries produced by the static initializer, filled in order; decodeString reads them
     * by slot.
     */
    private static final String[] encodedStrings;

    /**
     * Cache for decodeString, the same size as the table; each slot stays null until its entry is
     * first requested.
     */
    private static final String[] decodedStrings;

    // unpacks the string table used by decodeString
    static {
        // Sized for two entries, which count fills in order as parts are processed.
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // partLength holds the length of the first part; each later length is read from the packed
        // text itself.
        char partLength = '\u001a';
        int position = -1;
        while (true) {
            // position is advanced past the length character on each pass. On the first pass it
            // moves from -1 to 0, since the first length is not stored in the text.
            position++;
            // toCharArray returns a copy, so the XOR below works on a private array and leaves
            // packed unchanged.
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The per-position key cycles with period 7 over the index, and each key is XORed
                // with 5 before use. Index 9, for example, takes case 2, so its char is XORed with
                // 5 ^ 76 = 73.
                switch (index % 7) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 10;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (5 ^ key));
                index++;
            } while (index < chars.length);
            // Interning lets equal entries share one String instance.
            strings[count++] = new String(chars).intern();
            // After a part, position lands on the character holding the next part's length; once
            // it reaches or passes the end of packed, the loop stops.
            if ((position += partLength) >= packedLength) {
                break;
            }
            // This char is the next part's length; the increment at the top of the loop then steps
            // over it.
            partLength = packed.charAt(position);
        }
        // The static fields receive the arrays only after every part has been processed.
        encodedStrings = strings;
        decodedStrings = new String[2];
    }

    private static String decodeString(int index, int offset) {
        // The first argument becomes a slot index by XOR with a fixed mask, keeping the low 16
        // bits; the result has to be a valid slot of the two-entry arrays. The second argument
        // seeds the two running keys below.
        index = (index ^ 0xffff96a5) & 0xffff;
        // Results are cached per slot, so each entry is computed once; later calls return the
        // stored interned String.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int keyL;
            // A base key is chosen from the low byte of the entry's first char through a fixed
            // lookup. Values 0 to 254 each have a case, and 255 falls to the default.
            switch (chars[0] & 0xff) {
                case 0: {
                    keyL = 0xff;
                    break;
                }
                case 1: {
                    keyL = 0xd0;
                    break;
                }
                case 2: {
                    keyL = 0xb7;
                    break;
                }
                case 3: {
                    keyL = 0xc0;
                    break;
                }
                case 4: {
                    keyL = 0x52;
                    break;
                }
                case 5: {
                    keyL = 0x83;
                    break;
                }
                case 6: {
                    keyL = 0x44;
                    break;
                }
                case 7: {
                    keyL = 0x16;
                    break;
                }
                case 8: {
                    keyL = 0x2f;
                    break;
                }
                case 9: {
                    keyL = 0xaf;
                    break;
                }
                case 10: {
                    keyL = 0x36;
                    break;
                }
                case 11: {
                    keyL = 0x3c;
                    break;
                }
                case 12: {
                    keyL = 0x9c;
                    break;
                }
                case 13: {
                    keyL = 0x74;
                    break;
                }
                case 14: {
                    keyL = 0x39;
                    break;
                }
                case 15: {
                    keyL = 0xd7;
                    break;
                }
                case 16: {
                    keyL = 0x8c;
                    break;
                }
                case 17: {
                    keyL = 0xd3;
                    break;
                }
                case 18: {
                    keyL = 0x3f;
                    break;
                }
                case 19: {
                    keyL = 0xb5;
                    break;
                }
                case 20: {
                    keyL = 0x3d;
                    break;
                }
                case 21: {
                    keyL = 0xe7;
                    break;
                }
                case 22: {
                    keyL = 0xda;
                    break;
                }
                case 23: {
                    keyL = 0xb4;
                    break;
                }
                case 24: {
                    keyL = 0x94;
                    break;
                }
                case 25: {
                    keyL = 0x7f;
                    break;
                }
                case 26: {
                    keyL = 0x89;
                    break;
                }
                case 27: {
                    keyL = 0xfe;
                    break;
                }
                case 28: {
                    keyL = 0xfa;
                    break;
                }
                case 29: {
                    keyL = 0x03;
                    break;
                }
                case 30: {
                    keyL = 0x33;
                    break;
                }
                case 31: {
                    keyL = 0x55;
                    break;
                }
                case 32: {
                    keyL = 0x70;
                    break;
                }
                case 33: {
                    keyL = 0x9e;
                    break;
                }
                case 34: {
                    keyL = 0x1d;
                    break;
                }
                case 35: {
                    keyL = 0x17;
                    break;
                }
                case 36: {
                    keyL = 0x5f;
                    break;
                }
                case 37: {
                    keyL = 0x62;
                    break;
                }
                case 38: {
                    keyL = 0x96;
                    break;
                }
                case 39: {
                    keyL = 0xf4;
                    break;
                }
                case 40: {
                    keyL = 0x71;
                    break;
                }
                case 41: {
                    keyL = 0xe4;
                    break;
                }
                case 42: {
                    keyL = 0x66;
                    break;
                }
                case 43: {
                    keyL = 0xa9;
                    break;
                }
                case 44: {
                    keyL = 0x95;
                    break;
                }
                case 45: {
                    keyL = 0x8e;
                    break;
                }
                case 46: {
                    keyL = 0x38;
                    break;
                }
                case 47: {
                    keyL = 0xc2;
                    break;
                }
                case 48: {
                    keyL = 0x1f;
                    break;
                }
                case 49: {
                    keyL = 0x4a;
                    break;
                }
                case 50: {
                    keyL = 0xe1;
                    break;
                }
                case 51: {
                    keyL = 0xef;
                    break;
                }
                case 52: {
                    keyL = 0xf6;
                    break;
                }
                case 53: {
                    keyL = 0x56;
                    break;
                }
                case 54: {
                    keyL = 0x4b;
                    break;
                }
                case 55: {
                    keyL = 0x01;
                    break;
                }
                case 56: {
                    keyL = 0xf8;
                    break;
                }
                case 57: {
                    keyL = 0x0b;
                    break;
                }
                case 58: {
                    keyL = 0xdc;
                    break;
                }
                case 59: {
                    keyL = 0xa4;
                    break;
                }
                case 60: {
                    keyL = 0x7e;
                    break;
                }
                case 61: {
                    keyL = 0xb0;
                    break;
                }
                case 62: {
                    keyL = 0x97;
                    break;
                }
                case 63: {
                    keyL = 0x13;
                    break;
                }
                case 64: {
                    keyL = 0x50;
                    break;
                }
                case 65: {
                    keyL = 0xcb;
                    break;
                }
                case 66: {
                    keyL = 0x77;
                    break;
                }
                case 67: {
                    keyL = 0x42;
                    break;
                }
                case 68: {
                    keyL = 0xf0;
                    break;
                }
                case 69: {
                    keyL = 0x32;
                    break;
                }
                case 70: {
                    keyL = 0x6c;
                    break;
                }
                case 71: {
                    keyL = 0x2a;
                    break;
                }
                case 72: {
                    keyL = 0x72;
                    break;
                }
                case 73: {
                    keyL = 0xa3;
                    break;
                }
                case 74: {
                    keyL = 0xd2;
                    break;
                }
                case 75: {
                    keyL = 0x2e;
                    break;
                }
                case 76: {
                    keyL = 0x92;
                    break;
                }
                case 77: {
                    keyL = 0x24;
                    break;
                }
                case 78: {
                    keyL = 0x04;
                    break;
                }
                case 79: {
                    keyL = 0x49;
                    break;
                }
                case 80: {
                    keyL = 0xa5;
                    break;
                }
                case 81: {
                    keyL = 0x14;
                    break;
                }
                case 82: {
                    keyL = 0xd1;
                    break;
                }
                case 83: {
                    keyL = 0xbc;
                    break;
                }
                case 84: {
                    keyL = 0x8d;
                    break;
                }
                case 85: {
                    keyL = 0xf3;
                    break;
                }
                case 86: {
                    keyL = 0x37;
                    break;
                }
                case 87: {
                    keyL = 0xb9;
                    break;
                }
                case 88: {
                    keyL = 0xae;
                    break;
                }
                case 89: {
                    keyL = 0x75;
                    break;
                }
                case 90: {
                    keyL = 0x8f;
                    break;
                }
                case 91: {
                    keyL = 0x0d;
                    break;
                }
                case 92: {
                    keyL = 0xa1;
                    break;
                }
                case 93: {
                    keyL = 0xdf;
                    break;
                }
                case 94: {
                    keyL = 0xa0;
                    break;
                }
                case 95: {
                    keyL = 0xca;
                    break;
                }
                case 96: {
                    keyL = 0xab;
                    break;
                }
                case 97: {
                    keyL = 0x9f;
                    break;
                }
                case 98: {
                    keyL = 0xd6;
                    break;
                }
                case 99: {
                    keyL = 0xf9;
                    break;
                }
                case 100: {
                    keyL = 0x59;
                    break;
                }
                case 101: {
                    keyL = 0xb2;
                    break;
                }
                case 102: {
                    keyL = 0x3a;
                    break;
                }
                case 103: {
                    keyL = 0x26;
                    break;
                }
                case 104: {
                    keyL = 0x88;
                    break;
                }
                case 105: {
                    keyL = 0xc9;
                    break;
                }
                case 106: {
                    keyL = 0xde;
                    break;
                }
                case 107: {
                    keyL = 0xc7;
                    break;
                }
                case 108: {
                    keyL = 0xfb;
                    break;
                }
                case 109: {
                    keyL = 0xa8;
                    break;
                }
                case 110: {
                    keyL = 0x05;
                    break;
                }
                case 111: {
                    keyL = 0xeb;
                    break;
                }
                case 112: {
                    keyL = 0xe5;
                    break;
                }
                case 113: {
                    keyL = 0x30;
                    break;
                }
                case 114: {
                    keyL = 0x6b;
                    break;
                }
                case 115: {
                    keyL = 0xa7;
                    break;
                }
                case 116: {
                    keyL = 0x84;
                    break;
                }
                case 117: {
                    keyL = 0xaa;
                    break;
                }
                case 118: {
                    keyL = 0x4d;
                    break;
                }
                case 119: {
                    keyL = 0x10;
                    break;
                }
                case 120: {
                    keyL = 0x22;
                    break;
                }
                case 121: {
                    keyL = 0x51;
                    break;
                }
                case 122: {
                    keyL = 0xe6;
                    break;
                }
                case 123: {
                    keyL = 0xed;
                    break;
                }
                case 124: {
                    keyL = 0x73;
                    break;
                }
                case 125: {
                    keyL = 0xce;
                    break;
                }
                case 126: {
                    keyL = 0x81;
                    break;
                }
                case 127: {
                    keyL = 0x09;
                    break;
                }
                case 128: {
                    keyL = 0x12;
                    break;
                }
                case 129: {
                    keyL = 0xa6;
                    break;
                }
                case 130: {
                    keyL = 0x0f;
                    break;
                }
                case 131: {
                    keyL = 0xba;
                    break;
                }
                case 132: {
                    keyL = 0x20;
                    break;
                }
                case 133: {
                    keyL = 0xdb;
                    break;
                }
                case 134: {
                    keyL = 0x23;
                    break;
                }
                case 135: {
                    keyL = 0x34;
                    break;
                }
                case 136: {
                    keyL = 0x7b;
                    break;
                }
                case 137: {
                    keyL = 0xb6;
                    break;
                }
                case 138: {
                    keyL = 0x64;
                    break;
                }
                case 139: {
                    keyL = 0x41;
                    break;
                }
                case 140: {
                    keyL = 0xc5;
                    break;
                }
                case 141: {
                    keyL = 0x6d;
                    break;
                }
                case 142: {
                    keyL = 0x19;
                    break;
                }
                case 143: {
                    keyL = 0x9a;
                    break;
                }
                case 144: {
                    keyL = 0x4c;
                    break;
                }
                case 145: {
                    keyL = 0x69;
                    break;
                }
                case 146: {
                    keyL = 0x06;
                    break;
                }
                case 147: {
                    keyL = 0xc6;
                    break;
                }
                case 148: {
                    keyL = 0x5a;
                    break;
                }
                case 149: {
                    keyL = 0x6e;
                    break;
                }
                case 150: {
                    keyL = 0x76;
                    break;
                }
                case 151: {
                    keyL = 0x1b;
                    break;
                }
                case 152: {
                    keyL = 0xf1;
                    break;
                }
                case 153: {
                    keyL = 0x2c;
                    break;
                }
                case 154: {
                    keyL = 0x80;
                    break;
                }
                case 155: {
                    keyL = 0xd9;
                    break;
                }
                case 156: {
                    keyL = 0x1e;
                    break;
                }
                case 157: {
                    keyL = 0xcf;
                    break;
                }
                case 158: {
                    keyL = 0xe8;
                    break;
                }
                case 159: {
                    keyL = 0x15;
                    break;
                }
                case 160: {
                    keyL = 0x9b;
                    break;
                }
                case 161: {
                    keyL = 0x93;
                    break;
                }
                case 162: {
                    keyL = 0x0e;
                    break;
                }
                case 163: {
                    keyL = 0x63;
                    break;
                }
                case 164: {
                    keyL = 0xc4;
                    break;
                }
                case 165: {
                    keyL = 0x87;
                    break;
                }
                case 166: {
                    keyL = 0x54;
                    break;
                }
                case 167: {
                    keyL = 0x2b;
                    break;
                }
                case 168: {
                    keyL = 0x2d;
                    break;
                }
                case 169: {
                    keyL = 0x8a;
                    break;
                }
                case 170: {
                    keyL = 0x9d;
                    break;
                }
                case 171: {
                    keyL = 0x7a;
                    break;
                }
                case 172: {
                    keyL = 0x25;
                    break;
                }
                case 173: {
                    keyL = 0x3e;
                    break;
                }
                case 174: {
                    keyL = 0x08;
                    break;
                }
                case 175: {
                    keyL = 0x43;
                    break;
                }
                case 176: {
                    keyL = 0x7c;
                    break;
                }
                case 177: {
                    keyL = 0xd4;
                    break;
                }
                case 178: {
                    keyL = 0xa2;
                    break;
                }
                case 179: {
                    keyL = 0x6f;
                    break;
                }
                case 180: {
                    keyL = 0xbb;
                    break;
                }
                case 181: {
                    keyL = 0x60;
                    break;
                }
                case 182: {
                    keyL = 0xf2;
                    break;
                }
                case 183: {
                    keyL = 0x79;
                    break;
                }
                case 184: {
                    keyL = 0x48;
                    break;
                }
                case 185: {
                    keyL = 0x28;
                    break;
                }
                case 186: {
                    keyL = 0x40;
                    break;
                }
                case 187: {
                    keyL = 0x65;
                    break;
                }
                case 188: {
                    keyL = 0x00;
                    break;
                }
                case 189: {
                    keyL = 0x90;
                    break;
                }
                case 190: {
                    keyL = 0x78;
                    break;
                }
                case 191: {
                    keyL = 0xfd;
                    break;
                }
                case 192: {
                    keyL = 0x07;
                    break;
                }
                case 193: {
                    keyL = 0xad;
                    break;
                }
                case 194: {
                    keyL = 0x68;
                    break;
                }
                case 195: {
                    keyL = 0xea;
                    break;
                }
                case 196: {
                    keyL = 0x5b;
                    break;
                }
                case 197: {
                    keyL = 0x6a;
                    break;
                }
                case 198: {
                    keyL = 0x5c;
                    break;
                }
                case 199: {
                    keyL = 0x21;
                    break;
                }
                case 200: {
                    keyL = 0xe9;
                    break;
                }
                case 201: {
                    keyL = 0xc3;
                    break;
                }
                case 202: {
                    keyL = 0xd8;
                    break;
                }
                case 203: {
                    keyL = 0x7d;
                    break;
                }
                case 204: {
                    keyL = 0x4e;
                    break;
                }
                case 205: {
                    keyL = 0x67;
                    break;
                }
                case 206: {
                    keyL = 0x3b;
                    break;
                }
                case 207: {
                    keyL = 0xe0;
                    break;
                }
                case 208: {
                    keyL = 0x91;
                    break;
                }
                case 209: {
                    keyL = 0xe3;
                    break;
                }
                case 210: {
                    keyL = 0xee;
                    break;
                }
                case 211: {
                    keyL = 0x53;
                    break;
                }
                case 212: {
                    keyL = 0xf5;
                    break;
                }
                case 213: {
                    keyL = 0xe2;
                    break;
                }
                case 214: {
                    keyL = 0xfc;
                    break;
                }
                case 215: {
                    keyL = 0xbf;
                    break;
                }
                case 216: {
                    keyL = 0x1a;
                    break;
                }
                case 217: {
                    keyL = 0x61;
                    break;
                }
                case 218: {
                    keyL = 0xb3;
                    break;
                }
                case 219: {
                    keyL = 0x47;
                    break;
                }
                case 220: {
                    keyL = 0x1c;
                    break;
                }
                case 221: {
                    keyL = 0x82;
                    break;
                }
                case 222: {
                    keyL = 0x31;
                    break;
                }
                case 223: {
                    keyL = 0xb1;
                    break;
                }
                case 224: {
                    keyL = 0x0c;
                    break;
                }
                case 225: {
                    keyL = 0x5d;
                    break;
                }
                case 226: {
                    keyL = 0x98;
                    break;
                }
                case 227: {
                    keyL = 0xec;
                    break;
                }
                case 228: {
                    keyL = 0xd5;
                    break;
                }
                case 229: {
                    keyL = 0x5e;
                    break;
                }
                case 230: {
                    keyL = 0xdd;
                    break;
                }
                case 231: {
                    keyL = 0x18;
                    break;
                }
                case 232: {
                    keyL = 0xb8;
                    break;
                }
                case 233: {
                    keyL = 0x45;
                    break;
                }
                case 234: {
                    keyL = 0xcd;
                    break;
                }
                case 235: {
                    keyL = 0x85;
                    break;
                }
                case 236: {
                    keyL = 0x02;
                    break;
                }
                case 237: {
                    keyL = 0x35;
                    break;
                }
                case 238: {
                    keyL = 0x0a;
                    break;
                }
                case 239: {
                    keyL = 0x8b;
                    break;
                }
                case 240: {
                    keyL = 0x99;
                    break;
                }
                case 241: {
                    keyL = 0xcc;
                    break;
                }
                case 242: {
                    keyL = 0xac;
                    break;
                }
                case 243: {
                    keyL = 0x27;
                    break;
                }
                case 244: {
                    keyL = 0x29;
                    break;
                }
                case 245: {
                    keyL = 0x57;
                    break;
                }
                case 246: {
                    keyL = 0xc1;
                    break;
                }
                case 247: {
                    keyL = 0xbd;
                    break;
                }
                case 248: {
                    keyL = 0x58;
                    break;
                }
                case 249: {
                    keyL = 0xf7;
                    break;
                }
                case 250: {
                    keyL = 0x4f;
                    break;
                }
                case 251: {
                    keyL = 0xc8;
                    break;
                }
                case 252: {
                    keyL = 0x11;
                    break;
                }
                case 253: {
                    keyL = 0x46;
                    break;
                }
                case 254: {
                    keyL = 0x86;
                    break;
                }
                default: {
                    keyL = 0xbe;
                    break;
                }
            }
            int key = keyL;
            // The low byte of offset minus the base key, wrapped into 0 to 255, starts the key for
            // even positions. A low byte of 0x10 with base 0x20 gives -16 + 256 = 240.
            int keyI = (offset & 0xff) - key;
            if (keyI < 0) {
                keyI += 256;
            }
            // Bits 8 to 15 of offset, minus the base key and wrapped the same way, start the key
            // for odd positions.
            int keyII = ((offset & 0xffff) >>> 8) - key;
            if (keyII < 0) {
                keyII += 256;
            }
            // Even and odd positions use separate running keys, so each key advances once every
            // two chars.
            for (int i = 0; i < chars.length; i++) {
                if ((i % 2) == 0) {
                    chars[i] ^= keyI;
                    // After each XOR, the key is rotated right by 3 within 8 bits and mixed with
                    // the char just produced, so each output depends on every earlier char of the
                    // same parity. Key 0x01, for example, rotates to 0x20 before the XOR with the
                    // char, and the final mask keeps the key within one byte.
                    keyI = (((keyI >>> 3) | (keyI << 5)) ^ chars[i]) & 0xff;
                }
                else {
                    // Same step as for even positions, using the odd-position key.
                    chars[i] ^= keyII;
                    keyII = (((keyII >>> 3) | (keyII << 5)) ^ chars[i]) & 0xff;
                }
            }
            // Stored interned, so repeated requests, and equal text anywhere in the program, share
            // one instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

}
