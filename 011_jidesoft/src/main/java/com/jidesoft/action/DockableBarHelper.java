/*
 * Answers geometric and tree-walk questions for docking bars: which edge band of a component a
 * point falls in, and which dockable-bar container, dockable bar or content container encloses a
 * component or lies under a point. Every tree search tests the start component first, then climbs
 * getParent() until a match or the root, and returns null when nothing matches. Edge codes 1, 3, 5
 * and 7 from sideOfComponent map to dock-side codes 1, 4, 2 and 8 through two converters that
 * invert each other. Three refresh methods swap a stored previous state on the bar's context for a
 * fresh snapshot. The converters' error text comes from a string table built at class load and
 * decoded lazily into a cache.
 */
package com.jidesoft.action;

import com.jidesoft.swing.ContentContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

/**
 * A helper class to find the side of a component in which a point resides and to find the DockableBarContainer,
 * DockableBar or ContentContainer around a component.
 */
class DockableBarHelper {

    /**
     * Finds the side of the given component in which the given point resides.
     *
     * @param component -
     *                  the target component to be examined
     * @param x         - the <em>x</em> coordinate of the point
     * @param y         - the <em>y</em> coordinate of the point
     * @return the value of the side in which the given point resides, or 0 if it resides in none of them.
     */
    public static int sideOfComponent(Component component, int x, int y) {
        // Each band is a third of the component's size, capped at 20 pixels. A width of 45 gives a
        // 15-pixel band, and a width of 90 gives 30, which is capped to 20. A size below 3 gives a
        // zero band, so no point can match that pair of edges.
        int thicknessX = Math.min(20, component.getWidth() / 3);
        int thicknessY = Math.min(20, component.getHeight() / 3);

        // left edge
        if (x >= 0 && x < thicknessX && y >= 0 && y < component.getHeight()) {
            // The checks run left, right, top, bottom, so corners go to the side edges. On a
            // 100x60 component both bands are 20: (5,5) is in the left and top bands and returns
            // 7, (95,5) returns 3, (50,50) falls in the bottom band (y >= 40) and returns 5, and
            // (50,30) returns 0.
            return 7;
        }
        // right edge
        if (x >= component.getWidth() - thicknessX && x < component.getWidth() && y >= 0 && y <= component.getHeight()) {
            return 3;
        }
        // top edge
        if (y >= 0 && y < thicknessY && x >= 0 && x < component.getWidth()) {
            return 1;
        }
        // bottom edge
        if (y >= component.getHeight() - thicknessY && y < component.getHeight() && x >= 0 && x <= component.getWidth()) {
            return 5;
        }

        // Reached for points in the interior or outside the component's bounds.
        return 0;
    }

    /**
     * The old state is read from the context and disposed before the setter overwrites it;
     * reversing the two steps would lose the reference to the old state without disposing it.
     */
    static void refreshClosePreviousState(DockableBar dockableBar) {
        DockableBarStateHelper.disposePreviousState(dockableBar.getContext().getClosePreviousState());
        dockableBar.getContext().setClosePreviousState(DockableBarStateHelper.createPreviousState(dockableBar));

    }

    /**
     * Same dispose-then-replace order as the close state, applied to the hidden previous state
     * slot.
     */
    static void refreshHiddenPreviousState(DockableBar dockableBar) {
        DockableBarStateHelper.disposePreviousState(dockableBar.getContext().getHiddenPreviousState());
        dockableBar.getContext().setHiddenPreviousState(DockableBarStateHelper.createPreviousState(dockableBar));
    }

    /**
     * A DockableBarContainer counts only if its manager is the given one, compared by reference.
     * Containers owned by another manager are skipped and the climb goes on, so the result can be
     * an outer container. Returns null for a null component or when no ancestor matches.
     */
    public static Container getDockableBarContainer(DockableBarManager manager, Component c) {
        if (c == null)
            return null;

        if (c instanceof DockableBarContainer) {
            if (((DockableBarContainer) c).getDockableBarManager() == manager) {
                return (Container) c;
            }
        }
        // Starts at the parent because c itself was checked above.
        for (Container c1 = c.getParent(); c1 != null; c1 = c1.getParent()) {
            if (c1 instanceof DockableBarContainer) {
                if (((DockableBarContainer) c1).getDockableBarManager() == manager) {
                    return c1;
                }
            }
        }
        return null;
    }

    /**
     * Has no manager filter, and whichever type is met first while climbing wins. A DockableBar
     * inside a DockableBarContainer therefore yields the bar, because it is the nearer ancestor.
     */
    public static Container getDockableBarOrContainer(Component c) {
        if (c == null)
            return null;

        if (c instanceof DockableBarContainer) {
            return (Container) c;
        }
        else if (c instanceof DockableBar) {
            return (Container) c;
        }

        for (Container c1 = c.getParent(); c1 != null; c1 = c1.getParent()) {
            if (c1 instanceof DockableBarContainer) {
                return c1;
            }
            else if (c1 instanceof DockableBar) {
                return c1;
            }
        }
        return null;
    }

    /**
     * Tries the exact point first, then four probes at the given distance in the order above,
     * left, below, right, and returns the first hit. For p=(100,50) and distance 5 the probes are
     * (100,45), (95,50), (100,55) and (105,50). A distance of 0 just repeats the exact lookup four
     * times.
     */
    public static Container findNearbyDockableBarContainerAt(DockableBarManager manager, Container comp, Point p, int distance) {
        Container c = findDockableBarContainerAt(manager, comp, p);
        if (c != null)
            return c;

        Point[] points = new Point[4];
        points[0] = new Point(p.x, p.y - distance);
        points[1] = new Point(p.x - distance, p.y);
        points[2] = new Point(p.x, p.y + distance);
        points[3] = new Point(p.x + distance, p.y);
        for (Point point : points) {
            Container result = findDockableBarContainerAt(manager, comp, point);
            if (result != null) {
                return result;
            }
        }
        // c is null at this point, because a non-null c returned earlier, so a miss on all probes
        // yields null.
        return c;
    }

    /**
     * The point is in comp's coordinate space. findComponentAt may return null for a point outside
     * comp, and getDockableBarContainer turns that into null.
     */
    public static Container findDockableBarContainerAt(DockableBarManager manager, Container comp, Point p) {
        return getDockableBarContainer(manager, comp.findComponentAt(p));
    }

    /**
     * Finds a content container component in an AWT component tree.
     *
     * @param component where to start search.
     * @return the enclosing content-container component or null if none is found.
     */
    private static Container findEnclosingContentContainer(Component component) {
        if (component == null)
            return null;
        // A ContentContainer is returned as itself before any ancestor is examined.
        if (component instanceof ContentContainer) {
            return (Container) component;
        }
        else {
            for (Container parent = component.getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof ContentContainer) {
                    return parent;
                }
            }
            return null;
        }
    }

    /**
     * The point is in the given container's coordinates. The deepest component at that point is
     * resolved first, and its nearest ContentContainer (itself or an ancestor) is the result.
     */
    public static Container findContentContainerAt(Container container, Point p) {
        Component c = container.findComponentAt(p);
        return findEnclosingContentContainer(c);
    }

    /**
     * Maps 1 to 1, 3 to 4, 5 to 2 and 7 to 8. Any other value, including the 0 that
     * sideOfComponent returns for no edge, falls out of the switch and throws, so callers must
     * screen out 0 first.
     */
    public static int convertSideToDockSide(int side) {
        switch (side) {
            case 1:
                return 1;
            case 3:
                return 4;
            case 5:
                return 2;
            case 7:
                return 8;
        }
        // The message is the rejected value followed by the decoded string at index 0.
        throw new IllegalArgumentException(side + decodeString(-31010, -6382));
    }

    /**
     * Inverse of convertSideToDockSide: 1 to 1, 2 to 5, 4 to 3, 8 to 7. Any other value throws,
     * and the message uses string index 1.
     */
    public static int convertDockSideToSide(int dockSide) {
        switch (dockSide) {
            case 1:
                return 1;
            case 2:
                return 5;
            case 4:
                return 3;
            case 8:
                return 7;
        }
        throw new IllegalArgumentException(dockSide + decodeString(-31009, -6727));
    }

    /**
     * Same dispose-then-replace order, applied to the available previous state slot.
     */
    static void refreshAvailablePreviousState(DockableBar dockableBar) {
        DockableBarStateHelper.disposePreviousState(dockableBar.getContext().getAvailablePreviousState());
        dockableBar.getContext().setAvailablePreviousState(DockableBarStateHelper.createPreviousState(dockableBar));
    }

    /**
     * Filled once by the static initializer with the first-stage result of each part.
     * decodedStrings is a parallel cache that stays null per index until decodeString first asks
     * for that index.
     */
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        // The data is read as length-prefixed parts. The first part's length comes from the
        // initial partLength value, and each later part is preceded by one char holding its
        // length. The result array has room for two parts.
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\'';
        // Starts at -1 so the increment at the top of the loop lands on 0 for the first part.
        // After each part the position points at the next length char, and the next increment
        // steps past it. A first part of length L occupies [0, L), its successor's length sits at
        // L, and that part starts at L+1.
        int position = -1;
        while (true) {
            position++;
            char[] code = data.substring(position, position + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask depends only on the char's position within its part and repeats every 7
                // chars, so chars 0 and 7 use the same mask.
                switch (j % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                // Each char is XORed with 49 ^ mask. Because XOR undoes itself, applying the same
                // step twice restores the input.
                code[j] = (char) (code[j] ^ (49 ^ mask));
                j++;
            } while (j < code.length);
            // Interning lets equal strings share one instance.
            strings[count++] = new String(code).intern();
            // each following part is preceded by a char holding its length
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            break;
        }
        encodedStrings = strings;
        decodedStrings = new String[2];
    }

    /**
     * Decodes one of the encoded strings and caches the result.
     */
    private static String decodeString(int id, int key) {
        // The id's low 16 bits are XORed against 0x86DE. -31010 is 0xFFFF86DE in two's complement,
        // giving index 0, and -31009 gives index 1, the only two slots the arrays have.
        int index = (id ^ 0xffff86de) & 0xffff;
        // Each index is decoded at most once per successful call path, and later calls return the
        // cached interned string.
        if (decodedStrings[index] == null) {
            char[] array = encodedStrings[index].toCharArray();
            int c;
            // The low byte of the encoded string's first char selects an offset c from a fixed
            // 256-entry table. Every byte value from 0 to 255 has an entry, with 255 handled by
            // the default branch.
            switch (array[0] & 0xFF) {
                case 0: c = 0x0036; break;
                case 1: c = 0x00bc; break;
                case 2: c = 0x0024; break;
                case 3: c = 0x0045; break;
                case 4: c = 0x005a; break;
                case 5: c = 0x0064; break;
                case 6: c = 0x007b; break;
                case 7: c = 0x004f; break;
                case 8: c = 0x00c9; break;
                case 9: c = 0x00f0; break;
                case 10: c = 0x009a; break;
                case 11: c = 0x0070; break;
                case 12: c = 0x0088; break;
                case 13: c = 0x009f; break;
                case 14: c = 0x00d5; break;
                case 15: c = 0x0078; break;
                case 16: c = 0x0054; break;
                case 17: c = 0x0094; break;
                case 18: c = 0x00cc; break;
                case 19: c = 0x004a; break;
                case 20: c = 0x00f8; break;
                case 21: c = 0x00b6; break;
                case 22: c = 0x00b4; break;
                case 23: c = 0x002e; break;
                case 24: c = 0x0048; break;
                case 25: c = 0x00a0; break;
                case 26: c = 0x004c; break;
                case 27: c = 0x0019; break;
                case 28: c = 0x003d; break;
                case 29: c = 0x00ed; break;
                case 30: c = 0x003e; break;
                case 31: c = 0x0053; break;
                case 32: c = 0x0034; break;
                case 33: c = 0x0022; break;
                case 34: c = 0x00d1; break;
                case 35: c = 0x00f4; break;
                case 36: c = 0x00ce; break;
                case 37: c = 0x001e; break;
                case 38: c = 0x00b3; break;
                case 39: c = 0x003f; break;
                case 40: c = 0x0008; break;
                case 41: c = 0x0076; break;
                case 42: c = 0x00dc; break;
                case 43: c = 0x0065; break;
                case 44: c = 0x0020; break;
                case 45: c = 0x002c; break;
                case 46: c = 0x0018; break;
                case 47: c = 0x00f7; break;
                case 48: c = 0x00bf; break;
                case 49: c = 0x00c1; break;
                case 50: c = 0x00f9; break;
                case 51: c = 0x0016; break;
                case 52: c = 0x002f; break;
                case 53: c = 0x00d6; break;
                case 54: c = 0x00fc; break;
                case 55: c = 0x008b; break;
                case 56: c = 0x007e; break;
                case 57: c = 0x0011; break;
                case 58: c = 0x005e; break;
                case 59: c = 0x00a8; break;
                case 60: c = 0x0050; break;
                case 61: c = 0x00e1; break;
                case 62: c = 0x00b2; break;
                case 63: c = 0x009c; break;
                case 64: c = 0x0069; break;
                case 65: c = 0x00c5; break;
                case 66: c = 0x0047; break;
                case 67: c = 0x00ae; break;
                case 68: c = 0x0021; break;
                case 69: c = 0x000b; break;
                case 70: c = 0x0017; break;
                case 71: c = 0x00b9; break;
                case 72: c = 0x0099; break;
                case 73: c = 0x003c; break;
                case 74: c = 0x0057; break;
                case 75: c = 0x0058; break;
                case 76: c = 0x001a; break;
                case 77: c = 0x00a4; break;
                case 78: c = 0x00b5; break;
                case 79: c = 0x0055; break;
                case 80: c = 0x00e0; break;
                case 81: c = 0x0080; break;
                case 82: c = 0x0091; break;
                case 83: c = 0x00ac; break;
                case 84: c = 0x00b1; break;
                case 85: c = 0x0096; break;
                case 86: c = 0x00e8; break;
                case 87: c = 0x00a1; break;
                case 88: c = 0x009b; break;
                case 89: c = 0x0098; break;
                case 90: c = 0x0002; break;
                case 91: c = 0x006e; break;
                case 92: c = 0x0009; break;
                case 93: c = 0x00fd; break;
                case 94: c = 0x00fe; break;
                case 95: c = 0x00be; break;
                case 96: c = 0x00ba; break;
                case 97: c = 0x00a6; break;
                case 98: c = 0x0056; break;
                case 99: c = 0x00cb; break;
                case 100: c = 0x0030; break;
                case 101: c = 0x00df; break;
                case 102: c = 0x0061; break;
                case 103: c = 0x007d; break;
                case 104: c = 0x00dd; break;
                case 105: c = 0x0007; break;
                case 106: c = 0x0074; break;
                case 107: c = 0x0086; break;
                case 108: c = 0x0043; break;
                case 109: c = 0x005f; break;
                case 110: c = 0x00ab; break;
                case 111: c = 0x00da; break;
                case 112: c = 0x001b; break;
                case 113: c = 0x00e9; break;
                case 114: c = 0x0066; break;
                case 115: c = 0x007c; break;
                case 116: c = 0x0027; break;
                case 117: c = 0x002d; break;
                case 118: c = 0x008c; break;
                case 119: c = 0x00c4; break;
                case 120: c = 0x0085; break;
                case 121: c = 0x00fb; break;
                case 122: c = 0x000c; break;
                case 123: c = 0x0063; break;
                case 124: c = 0x00de; break;
                case 125: c = 0x00a3; break;
                case 126: c = 0x008a; break;
                case 127: c = 0x0081; break;
                case 128: c = 0x004b; break;
                case 129: c = 0x00aa; break;
                case 130: c = 0x001f; break;
                case 131: c = 0x0033; break;
                case 132: c = 0x000a; break;
                case 133: c = 0x00fa; break;
                case 134: c = 0x0005; break;
                case 135: c = 0x0068; break;
                case 136: c = 0x00d3; break;
                case 137: c = 0x00cd; break;
                case 138: c = 0x002a; break;
                case 139: c = 0x0079; break;
                case 140: c = 0x0012; break;
                case 141: c = 0x00a7; break;
                case 142: c = 0x0014; break;
                case 143: c = 0x001d; break;
                case 144: c = 0x0051; break;
                case 145: c = 0x0028; break;
                case 146: c = 0x0032; break;
                case 147: c = 0x006a; break;
                case 148: c = 0x0023; break;
                case 149: c = 0x007a; break;
                case 150: c = 0x0038; break;
                case 151: c = 0x0006; break;
                case 152: c = 0x00f6; break;
                case 153: c = 0x0060; break;
                case 154: c = 0x009e; break;
                case 155: c = 0x0037; break;
                case 156: c = 0x0049; break;
                case 157: c = 0x0041; break;
                case 158: c = 0x00ef; break;
                case 159: c = 0x0013; break;
                case 160: c = 0x00c2; break;
                case 161: c = 0x00e2; break;
                case 162: c = 0x00a9; break;
                case 163: c = 0x00d0; break;
                case 164: c = 0x00eb; break;
                case 165: c = 0x00bd; break;
                case 166: c = 0x0077; break;
                case 167: c = 0x00c7; break;
                case 168: c = 0x0073; break;
                case 169: c = 0x00e6; break;
                case 170: c = 0x0044; break;
                case 171: c = 0x008f; break;
                case 172: c = 0x00f1; break;
                case 173: c = 0x006d; break;
                case 174: c = 0x00e7; break;
                case 175: c = 0x00ec; break;
                case 176: c = 0x0001; break;
                case 177: c = 0x009d; break;
                case 178: c = 0x0067; break;
                case 179: c = 0x0089; break;
                case 180: c = 0x0062; break;
                case 181: c = 0x00b0; break;
                case 182: c = 0x0029; break;
                case 183: c = 0x008e; break;
                case 184: c = 0x0010; break;
                case 185: c = 0x0025; break;
                case 186: c = 0x0004; break;
                case 187: c = 0x0095; break;
                case 188: c = 0x00cf; break;
                case 189: c = 0x0071; break;
                case 190: c = 0x00af; break;
                case 191: c = 0x0093; break;
                case 192: c = 0x002b; break;
                case 193: c = 0x0000; break;
                case 194: c = 0x0084; break;
                case 195: c = 0x0097; break;
                case 196: c = 0x0031; break;
                case 197: c = 0x0090; break;
                case 198: c = 0x00ca; break;
                case 199: c = 0x00bb; break;
                case 200: c = 0x0040; break;
                case 201: c = 0x003b; break;
                case 202: c = 0x00ff; break;
                case 203: c = 0x0092; break;
                case 204: c = 0x0015; break;
                case 205: c = 0x006f; break;
                case 206: c = 0x00f3; break;
                case 207: c = 0x005c; break;
                case 208: c = 0x005d; break;
                case 209: c = 0x00b7; break;
                case 210: c = 0x00d7; break;
                case 211: c = 0x0042; break;
                case 212: c = 0x00b8; break;
                case 213: c = 0x00a5; break;
                case 214: c = 0x006c; break;
                case 215: c = 0x008d; break;
                case 216: c = 0x00ea; break;
                case 217: c = 0x00c0; break;
                case 218: c = 0x00e3; break;
                case 219: c = 0x00d8; break;
                case 220: c = 0x00ad; break;
                case 221: c = 0x0075; break;
                case 222: c = 0x00e5; break;
                case 223: c = 0x00d4; break;
                case 224: c = 0x0046; break;
                case 225: c = 0x0072; break;
                case 226: c = 0x00ee; break;
                case 227: c = 0x006b; break;
                case 228: c = 0x0087; break;
                case 229: c = 0x004e; break;
                case 230: c = 0x0083; break;
                case 231: c = 0x004d; break;
                case 232: c = 0x00c8; break;
                case 233: c = 0x00f5; break;
                case 234: c = 0x00f2; break;
                case 235: c = 0x0035; break;
                case 236: c = 0x001c; break;
                case 237: c = 0x0003; break;
                case 238: c = 0x0059; break;
                case 239: c = 0x00db; break;
                case 240: c = 0x0052; break;
                case 241: c = 0x00c6; break;
                case 242: c = 0x00e4; break;
                case 243: c = 0x000f; break;
                case 244: c = 0x003a; break;
                case 245: c = 0x0026; break;
                case 246: c = 0x00a2; break;
                case 247: c = 0x00d9; break;
                case 248: c = 0x000e; break;
                case 249: c = 0x0082; break;
                case 250: c = 0x007f; break;
                case 251: c = 0x000d; break;
                case 252: c = 0x00c3; break;
                case 253: c = 0x0039; break;
                case 254: c = 0x005b; break;
                default: c = 0x00d2; break;
            }
            // The key's low byte minus c is wrapped into 0..255. For example, a low byte of 16
            // with c of 32 gives -16, which becomes 240. key2 does the same with the key's second
            // byte.
            int key1 = (key & 0xFF) - c;
            if (key1 < 0) {
                key1 += 256;
            }
            int key2 = ((key & 0xFFFF) >>> 8) - c;
            if (key2 < 0) {
                key2 += 256;
            }
            // Chars at even positions are XORed with key1 and chars at odd positions with key2.
            // After each XOR the key used is rotated right by 3 within 8 bits and mixed with the
            // char just produced. Each output char therefore depends on every earlier char of the
            // same parity, so the chars must be processed in order.
            for (int j = 0; j < array.length; j++) {
                if (j % 2 == 0) {
                    array[j] ^= key1;
                    key1 = ((key1 >>> 3 | key1 << 5) ^ array[j]) & 0xFF;
                }
                else {
                    array[j] ^= key2;
                    key2 = ((key2 >>> 3 | key2 << 5) ^ array[j]) & 0xFF;
                }
            }
            // Stored interned, so repeated lookups of an index return the same instance.
            decodedStrings[index] = new String(array).intern();
        }
        return decodedStrings[index];
    }
}
