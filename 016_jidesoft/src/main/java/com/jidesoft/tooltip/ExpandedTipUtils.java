/*
 * Attaches an expanded tip to a tree, list, table or table header by building the matching
 * ExpandedTip subclass. It detaches a tip by finding it under a client property key that the
 * static initializer sets up once. The initializer also creates a shared int array if none has
 * been set yet.
 */
package com.jidesoft.tooltip;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;

public class ExpandedTipUtils {
    private static final String expandedTipKey;
    /**
     * Shared array checked by uninstall; whether it is null changes what uninstall does and
     * returns.
     */
    private static int[] state;

    static {
        if (getState() == null) {
            setState(new int[4]);
        }

        // Decodes the client property key in place.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean first = length <= 1;

        while (first || length > index) {
            first = false;
            char current = chars[index];
            int key;
            switch (index % 7) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 56;
                    break;
                case 4:
                    key = 69;
                    break;
                case 5:
                    key = 35;
                    break;
                default:
                    key = 63;
            }

            chars[index] = (char) (current ^ 66 ^ key);
            ++index;
        }

        expandedTipKey = (new String(chars)).intern();
    }

    /**
     * Each install overload creates a new tip for the given component and returns it to the
     * caller.
     */
    public static TreeExpandedTip install(JTree tree) {
        return new TreeExpandedTip(tree);
    }

    public static ListExpandedTip install(JList list) {
        return new ListExpandedTip(list);
    }

    public static TableRowExpandedTip install(JTable table) {
        return new TableRowExpandedTip(table);
    }

    public static TableHeaderExpandedTip install(JTableHeader header) {
        return new TableHeaderExpandedTip(header);
    }

    /**
     * Finds the tip stored under the client property key. If the state array is set and a tip is
     * found, its uninstall is called and true returned; if the state array is set but no tip is
     * found, it still returns true. With a null state array nothing is uninstalled, and the result
     * only says whether a tip was found.
     */
    public static boolean uninstall(JComponent component) {
        int[] currentState = getState();
        Object property = component.getClientProperty(expandedTipKey);
        boolean result = property instanceof ExpandedTip;
        if (currentState != null) {
            if (result) {
                ((ExpandedTip) property).uninstall();
                return true;
            }
            result = true;
        }

        return result;
    }

    public static void setState(int[] newState) {
        state = newState;
    }

    public static int[] getState() {
        return state;
    }
}
