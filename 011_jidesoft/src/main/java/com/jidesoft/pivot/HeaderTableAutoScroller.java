/*
 * Drives automatic scrolling of a pivot table's data area on behalf of one header component, with
 * directions 0 and 1 stepping rows up and down and 2 and 4 stepping columns left and right. At the
 * start of a scroll, the code checks whether the data table is larger than the scroll pane along
 * the requested axis and stops at once if it is not. Otherwise it records the row and column under
 * a probe point near an edge of the visible data area. Each later autoScrolling call moves that
 * stored row or column by one and shifts the viewport so the new cell lines up with the edge in
 * that direction. Because row and column carry this position between calls, autoScrollingStarted
 * has to run before autoScrolling, and the exception messages for unknown directions come from a
 * small string table built in the static initializer and cached by decode.
 */
package com.jidesoft.pivot;

import com.jidesoft.swing.AutoScroll;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Overrides the AutoScroll hooks for starting a scroll, stepping it and updating selection. Every
 * geometry query goes through the header table's bt accessors, which reach the data table, its
 * scroll pane and the row and column header tables.
 */
class HeaderTableAutoScroller extends AutoScroll {
    /**
     * Row index of the data table cell reached so far. autoScrollingStarted sets it from a probe
     * point, and autoScrolling moves it one step at a time in directions 0 and 1.
     */
    int row;
    /**
     * Column index of the cell reached so far. autoScrollingStarted sets it, and autoScrolling
     * moves it one step at a time in directions 2 and 4.
     */
    int column;
    /**
     * Source of the data table, scroll pane and header tables through bt. It also answers the row
     * and column hit tests at the probe point.
     */
    final HeaderTable headerTable;
    /**
     * Compared by identity with the row header table and the column header table in autoScrolling.
     * As a result, vertical steps happen only when it is the row header table, and horizontal
     * steps only when it is the column header table.
     */
    final Component headerComponent;

    /**
     * The component goes to the AutoScroll superclass, while headerTable and headerComponent are
     * kept for the geometry queries and the axis checks.
     */
    HeaderTableAutoScroller(HeaderTable headerTable, Component component, Component headerComponent) {
        super(component);
        this.headerTable = headerTable;
        this.headerComponent = headerComponent;
    }

    /**
     * Picks the starting cell for a scroll in the given direction, or ends auto scrolling right
     * away when nothing is hidden along that axis.
     */
    @Override
    public void autoScrollingStarted(int direction) {
        // Visible part of the data table in the table's own coordinates. The probe point below is
        // taken from its corners.
        Rectangle rect = headerTable.bt.getDataTable().getVisibleRect();

        // Full size of the data table. It is compared below with the visible size of the scroll
        // pane to see whether any part lies out of view.
        Dimension viewSize = headerTable.bt.getDataTable().getSize();
        Rectangle viewRect = headerTable.bt.getScrollPane().getVisibleRect();

        // Directions 0 and 1 scroll vertically, the others horizontally; nothing to scroll if all is visible.
        if ((direction == 0 || direction == 1)
                ? viewRect.getHeight() >= viewSize.getHeight()
                : viewRect.getWidth() >= viewSize.getWidth()) {
            // Example: a scroll pane showing 400 pixels of height over a 300 pixel table gives 400
            // >= 300, so a vertical request ends here and row and column keep whatever values they
            // held before.
            stopAutoScrolling();
            return;
        }

        Point pt;
        // Each probe point sits two pixels inside the right and/or bottom edge of the visible
        // rectangle, because x + width and y + height lie just past the last visible pixel. The
        // corner chosen decides which row and column scrolling starts from.
        switch (direction) {
            case 0:
                // Upward: top edge on the right side, so the starting row is the first visible
                // one. With a visible rectangle of (0, 50, 200, 100) the point is (198, 50).
                pt = new Point(rect.x + rect.width - 2, rect.y);
                break;
            case 1:
                // Downward: bottom-right corner, so the starting row is the last visible one. With
                // the rectangle (0, 50, 200, 100) the point is (198, 148).
                pt = new Point(rect.x + rect.width - 2, rect.y + rect.height - 2);
                break;
            case 2:
                // Leftward: left edge near the bottom, so the starting column is the first visible
                // one.
                pt = new Point(rect.x, rect.y + rect.height - 2);
                break;
            case 4:
                // Rightward uses the same bottom-right point as downward, giving the last visible
                // column as the start.
                pt = new Point(rect.x + rect.width - 2, rect.y + rect.height - 2);
                break;
            default:
                // Direction 3 and any value other than 0, 1, 2 and 4 end here. The message is a
                // string from the table followed by the direction number, so decode runs before
                // the exception is thrown.
                throw new IllegalArgumentException(decode(-19957, 21443) + direction);
        }
        // Both indexes come from the header table's hit tests at the probe point. autoScrolling
        // then steps from them without repeating the hit test.
        row = headerTable.rowAtPoint(pt);
        column = headerTable.columnAtPoint(pt);
    }

    /**
     * With an empty body, mouse events handed to this hook during auto scrolling change no
     * selection.
     */
    @Override
    public void updateSelectionForEvent(MouseEvent e, boolean isAdjusting) {
    }

    /**
     * Takes one row or column step in the given direction and scrolls the viewport to show it. It
     * does nothing when auto scrolling is not active, when the stored index already sits at the
     * model's edge, or when the header component does not belong to that axis.
     */
    @Override
    public void autoScrolling(int direction) {
        if (!isAutoScrolling()) {
            return;
        }

        // Current viewport rectangle in view coordinates. Only its x or its y is changed below
        // before it becomes the new view position.
        Rectangle view = headerTable.bt.getScrollPane().getViewport().getViewRect();
        switch (direction) {
            case 0:
                // Stops at the first row. The identity check means only the scroller created for
                // the row header table moves vertically.
                if (row <= 0 || headerTable.bt.getRowHeaderTable() != headerComponent) {
                    return;
                }
                row--;
                // Aligns the top of the newly reached row with the top of the viewport; for
                // example, a row whose cell starts at y = 100 sets view.y to 100. Passing true to
                // getCellRect takes the cell bounds including intercell spacing, and the double
                // getMinY is truncated to int.
                view.y = (int) headerTable.bt.getDataTable().getCellRect(row, column, true).getMinY();
                break;
            case 1:
                // getRowCount() - 1 is the last row index, so stepping stops there. With an empty
                // model the limit is -1, and any non-negative row is already at or past it, so
                // nothing moves.
                if (row >= headerTable.bt.getDataTable().getModel().getRowCount() - 1 || headerTable.bt.getRowHeaderTable() != headerComponent) {
                    return;
                }
                row++;
                // Shifts the view down by how far the new row's bottom lies past the viewport's
                // bottom, so the row ends flush with the lower edge. Example: view.y 100, height
                // 200 (maxY 300) and a row bottom at 320 give view.y = 120. The compound
                // assignment narrows the double sum back to int.
                view.y += headerTable.bt.getDataTable().getCellRect(row, column, true).getMaxY() - view.getMaxY();
                break;
            case 2:
                // Stops at the first column. Only the scroller created for the column header table
                // moves horizontally.
                if (column == 0 || headerTable.bt.getColumnHeaderTable() != headerComponent) {
                    return;
                }
                column--;
                // Aligns the left edge of the newly reached column with the viewport's left edge,
                // truncating the double getMinX to int.
                view.x = (int) headerTable.bt.getDataTable().getCellRect(row, column, true).getMinX();
                break;
            case 4:
                // The last column index is the data table model's getColumnCount() - 1, and
                // stepping right stops there.
                if (column >= headerTable.bt.getDataTable().getModel().getColumnCount() - 1 || headerTable.bt.getColumnHeaderTable() != headerComponent) {
                    return;
                }
                column++;
                // Mirrors the downward case: the view moves right by the amount the new column's
                // right edge overshoots the viewport's right edge. For instance, view x 0 and
                // width 300 with a column ending at 360 give x = 60.
                view.x += headerTable.bt.getDataTable().getCellRect(row, column, true).getMaxX() - view.getMaxX();
                break;
            default:
                // Same handling as in autoScrollingStarted: direction 3 and unknown values throw,
                // with the message built from a table string and the direction.
                throw new IllegalArgumentException(decode(-19958, -14058) + direction);
        }

        // Both coordinates are applied, but only one of x or y changed, so the other axis keeps
        // its current scroll position.
        Point pt = new Point(view.x, view.y);
        headerTable.bt.getScrollPane().getViewport().setViewPosition(pt);
    }

    /**
     * Filled once by the static initializer with one entry per chunk of the source string. decode
     * reads it by slot index and never writes to it.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings and of the same length. A null slot means that entry has
     * not been computed yet.
     */
    private static final String[] decodedStrings;

    /**
     * Returns the string for a slot, computing it on first use from encodedStrings with two seeds
     * derived from the second argument and caching it. The first argument only selects the slot.
     */
    private static String decode(int n, int n2) {
        // XOR with a constant and a mask to 16 bits turn the first argument into an array index.
        // An index outside the two slots makes the lookup below throw
        // ArrayIndexOutOfBoundsException.
        n = ((n ^ 0xFFFFB20A) & 0xFFFF);
        // Each slot is computed only on its first request. Later calls skip straight to the final
        // return with the cached value.
        if (HeaderTableAutoScroller.decodedStrings[n] == null) {
            // toCharArray yields a new array, so the in-place changes below leave encodedStrings
            // as it is.
            char[] array = encodedStrings[n].toCharArray();
            int n3;
            // The low byte of the first encoded character picks a base value from this table.
            // Cases cover 0 through 254, so only a low byte of 255 reaches the default.
            switch (array[0] & 0xFF) {
                case 0: {
                    n3 = 6;
                    break;
                }
                case 1: {
                    n3 = 196;
                    break;
                }
                case 2: {
                    n3 = 154;
                    break;
                }
                case 3: {
                    n3 = 136;
                    break;
                }
                case 4: {
                    n3 = 184;
                    break;
                }
                case 5: {
                    n3 = 12;
                    break;
                }
                case 6: {
                    n3 = 65;
                    break;
                }
                case 7: {
                    n3 = 172;
                    break;
                }
                case 8: {
                    n3 = 28;
                    break;
                }
                case 9: {
                    n3 = 175;
                    break;
                }
                case 10: {
                    n3 = 234;
                    break;
                }
                case 11: {
                    n3 = 218;
                    break;
                }
                case 12: {
                    n3 = 123;
                    break;
                }
                case 13: {
                    n3 = 111;
                    break;
                }
                case 14: {
                    n3 = 125;
                    break;
                }
                case 15: {
                    n3 = 34;
                    break;
                }
                case 16: {
                    n3 = 126;
                    break;
                }
                case 17: {
                    n3 = 45;
                    break;
                }
                case 18: {
                    n3 = 152;
                    break;
                }
                case 19: {
                    n3 = 7;
                    break;
                }
                case 20: {
                    n3 = 236;
                    break;
                }
                case 21: {
                    n3 = 140;
                    break;
                }
                case 22: {
                    n3 = 75;
                    break;
                }
                case 23: {
                    n3 = 78;
                    break;
                }
                case 24: {
                    n3 = 86;
                    break;
                }
                case 25: {
                    n3 = 244;
                    break;
                }
                case 26: {
                    n3 = 145;
                    break;
                }
                case 27: {
                    n3 = 92;
                    break;
                }
                case 28: {
                    n3 = 205;
                    break;
                }
                case 29: {
                    n3 = 21;
                    break;
                }
                case 30: {
                    n3 = 144;
                    break;
                }
                case 31: {
                    n3 = 0;
                    break;
                }
                case 32: {
                    n3 = 94;
                    break;
                }
                case 33: {
                    n3 = 108;
                    break;
                }
                case 34: {
                    n3 = 105;
                    break;
                }
                case 35: {
                    n3 = 40;
                    break;
                }
                case 36: {
                    n3 = 98;
                    break;
                }
                case 37: {
                    n3 = 27;
                    break;
                }
                case 38: {
                    n3 = 255;
                    break;
                }
                case 39: {
                    n3 = 106;
                    break;
                }
                case 40: {
                    n3 = 96;
                    break;
                }
                case 41: {
                    n3 = 13;
                    break;
                }
                case 42: {
                    n3 = 84;
                    break;
                }
                case 43: {
                    n3 = 56;
                    break;
                }
                case 44: {
                    n3 = 76;
                    break;
                }
                case 45: {
                    n3 = 198;
                    break;
                }
                case 46: {
                    n3 = 210;
                    break;
                }
                case 47: {
                    n3 = 62;
                    break;
                }
                case 48: {
                    n3 = 215;
                    break;
                }
                case 49: {
                    n3 = 193;
                    break;
                }
                case 50: {
                    n3 = 150;
                    break;
                }
                case 51: {
                    n3 = 48;
                    break;
                }
                case 52: {
                    n3 = 85;
                    break;
                }
                case 53: {
                    n3 = 161;
                    break;
                }
                case 54: {
                    n3 = 10;
                    break;
                }
                case 55: {
                    n3 = 15;
                    break;
                }
                case 56: {
                    n3 = 158;
                    break;
                }
                case 57: {
                    n3 = 25;
                    break;
                }
                case 58: {
                    n3 = 132;
                    break;
                }
                case 59: {
                    n3 = 180;
                    break;
                }
                case 60: {
                    n3 = 120;
                    break;
                }
                case 61: {
                    n3 = 24;
                    break;
                }
                case 62: {
                    n3 = 149;
                    break;
                }
                case 63: {
                    n3 = 138;
                    break;
                }
                case 64: {
                    n3 = 216;
                    break;
                }
                case 65: {
                    n3 = 203;
                    break;
                }
                case 66: {
                    n3 = 81;
                    break;
                }
                case 67: {
                    n3 = 189;
                    break;
                }
                case 68: {
                    n3 = 147;
                    break;
                }
                case 69: {
                    n3 = 58;
                    break;
                }
                case 70: {
                    n3 = 206;
                    break;
                }
                case 71: {
                    n3 = 43;
                    break;
                }
                case 72: {
                    n3 = 235;
                    break;
                }
                case 73: {
                    n3 = 11;
                    break;
                }
                case 74: {
                    n3 = 124;
                    break;
                }
                case 75: {
                    n3 = 119;
                    break;
                }
                case 76: {
                    n3 = 17;
                    break;
                }
                case 77: {
                    n3 = 100;
                    break;
                }
                case 78: {
                    n3 = 178;
                    break;
                }
                case 79: {
                    n3 = 153;
                    break;
                }
                case 80: {
                    n3 = 247;
                    break;
                }
                case 81: {
                    n3 = 183;
                    break;
                }
                case 82: {
                    n3 = 127;
                    break;
                }
                case 83: {
                    n3 = 170;
                    break;
                }
                case 84: {
                    n3 = 167;
                    break;
                }
                case 85: {
                    n3 = 36;
                    break;
                }
                case 86: {
                    n3 = 157;
                    break;
                }
                case 87: {
                    n3 = 59;
                    break;
                }
                case 88: {
                    n3 = 168;
                    break;
                }
                case 89: {
                    n3 = 233;
                    break;
                }
                case 90: {
                    n3 = 121;
                    break;
                }
                case 91: {
                    n3 = 202;
                    break;
                }
                case 92: {
                    n3 = 18;
                    break;
                }
                case 93: {
                    n3 = 99;
                    break;
                }
                case 94: {
                    n3 = 179;
                    break;
                }
                case 95: {
                    n3 = 197;
                    break;
                }
                case 96: {
                    n3 = 79;
                    break;
                }
                case 97: {
                    n3 = 134;
                    break;
                }
                case 98: {
                    n3 = 32;
                    break;
                }
                case 99: {
                    n3 = 129;
                    break;
                }
                case 100: {
                    n3 = 63;
                    break;
                }
                case 101: {
                    n3 = 142;
                    break;
                }
                case 102: {
                    n3 = 230;
                    break;
                }
                case 103: {
                    n3 = 200;
                    break;
                }
                case 104: {
                    n3 = 91;
                    break;
                }
                case 105: {
                    n3 = 159;
                    break;
                }
                case 106: {
                    n3 = 70;
                    break;
                }
                case 107: {
                    n3 = 26;
                    break;
                }
                case 108: {
                    n3 = 223;
                    break;
                }
                case 109: {
                    n3 = 67;
                    break;
                }
                case 110: {
                    n3 = 8;
                    break;
                }
                case 111: {
                    n3 = 160;
                    break;
                }
                case 112: {
                    n3 = 71;
                    break;
                }
                case 113: {
                    n3 = 53;
                    break;
                }
                case 114: {
                    n3 = 93;
                    break;
                }
                case 115: {
                    n3 = 64;
                    break;
                }
                case 116: {
                    n3 = 186;
                    break;
                }
                case 117: {
                    n3 = 19;
                    break;
                }
                case 118: {
                    n3 = 162;
                    break;
                }
                case 119: {
                    n3 = 254;
                    break;
                }
                case 120: {
                    n3 = 232;
                    break;
                }
                case 121: {
                    n3 = 51;
                    break;
                }
                case 122: {
                    n3 = 9;
                    break;
                }
                case 123: {
                    n3 = 131;
                    break;
                }
                case 124: {
                    n3 = 199;
                    break;
                }
                case 125: {
                    n3 = 57;
                    break;
                }
                case 126: {
                    n3 = 66;
                    break;
                }
                case 127: {
                    n3 = 225;
                    break;
                }
                case 128: {
                    n3 = 243;
                    break;
                }
                case 129: {
                    n3 = 185;
                    break;
                }
                case 130: {
                    n3 = 173;
                    break;
                }
                case 131: {
                    n3 = 212;
                    break;
                }
                case 132: {
                    n3 = 114;
                    break;
                }
                case 133: {
                    n3 = 30;
                    break;
                }
                case 134: {
                    n3 = 224;
                    break;
                }
                case 135: {
                    n3 = 101;
                    break;
                }
                case 136: {
                    n3 = 231;
                    break;
                }
                case 137: {
                    n3 = 181;
                    break;
                }
                case 138: {
                    n3 = 83;
                    break;
                }
                case 139: {
                    n3 = 3;
                    break;
                }
                case 140: {
                    n3 = 227;
                    break;
                }
                case 141: {
                    n3 = 110;
                    break;
                }
                case 142: {
                    n3 = 42;
                    break;
                }
                case 143: {
                    n3 = 35;
                    break;
                }
                case 144: {
                    n3 = 169;
                    break;
                }
                case 145: {
                    n3 = 109;
                    break;
                }
                case 146: {
                    n3 = 74;
                    break;
                }
                case 147: {
                    n3 = 221;
                    break;
                }
                case 148: {
                    n3 = 241;
                    break;
                }
                case 149: {
                    n3 = 253;
                    break;
                }
                case 150: {
                    n3 = 204;
                    break;
                }
                case 151: {
                    n3 = 38;
                    break;
                }
                case 152: {
                    n3 = 55;
                    break;
                }
                case 153: {
                    n3 = 213;
                    break;
                }
                case 154: {
                    n3 = 246;
                    break;
                }
                case 155: {
                    n3 = 2;
                    break;
                }
                case 156: {
                    n3 = 151;
                    break;
                }
                case 157: {
                    n3 = 117;
                    break;
                }
                case 158: {
                    n3 = 148;
                    break;
                }
                case 159: {
                    n3 = 220;
                    break;
                }
                case 160: {
                    n3 = 139;
                    break;
                }
                case 161: {
                    n3 = 77;
                    break;
                }
                case 162: {
                    n3 = 208;
                    break;
                }
                case 163: {
                    n3 = 146;
                    break;
                }
                case 164: {
                    n3 = 82;
                    break;
                }
                case 165: {
                    n3 = 20;
                    break;
                }
                case 166: {
                    n3 = 238;
                    break;
                }
                case 167: {
                    n3 = 165;
                    break;
                }
                case 168: {
                    n3 = 207;
                    break;
                }
                case 169: {
                    n3 = 190;
                    break;
                }
                case 170: {
                    n3 = 250;
                    break;
                }
                case 171: {
                    n3 = 164;
                    break;
                }
                case 172: {
                    n3 = 217;
                    break;
                }
                case 173: {
                    n3 = 209;
                    break;
                }
                case 174: {
                    n3 = 195;
                    break;
                }
                case 175: {
                    n3 = 122;
                    break;
                }
                case 176: {
                    n3 = 39;
                    break;
                }
                case 177: {
                    n3 = 61;
                    break;
                }
                case 178: {
                    n3 = 226;
                    break;
                }
                case 179: {
                    n3 = 69;
                    break;
                }
                case 180: {
                    n3 = 187;
                    break;
                }
                case 181: {
                    n3 = 163;
                    break;
                }
                case 182: {
                    n3 = 133;
                    break;
                }
                case 183: {
                    n3 = 102;
                    break;
                }
                case 184: {
                    n3 = 50;
                    break;
                }
                case 185: {
                    n3 = 245;
                    break;
                }
                case 186: {
                    n3 = 242;
                    break;
                }
                case 187: {
                    n3 = 5;
                    break;
                }
                case 188: {
                    n3 = 118;
                    break;
                }
                case 189: {
                    n3 = 72;
                    break;
                }
                case 190: {
                    n3 = 219;
                    break;
                }
                case 191: {
                    n3 = 115;
                    break;
                }
                case 192: {
                    n3 = 112;
                    break;
                }
                case 193: {
                    n3 = 135;
                    break;
                }
                case 194: {
                    n3 = 116;
                    break;
                }
                case 195: {
                    n3 = 211;
                    break;
                }
                case 196: {
                    n3 = 192;
                    break;
                }
                case 197: {
                    n3 = 14;
                    break;
                }
                case 198: {
                    n3 = 52;
                    break;
                }
                case 199: {
                    n3 = 41;
                    break;
                }
                case 200: {
                    n3 = 176;
                    break;
                }
                case 201: {
                    n3 = 37;
                    break;
                }
                case 202: {
                    n3 = 49;
                    break;
                }
                case 203: {
                    n3 = 201;
                    break;
                }
                case 204: {
                    n3 = 113;
                    break;
                }
                case 205: {
                    n3 = 29;
                    break;
                }
                case 206: {
                    n3 = 73;
                    break;
                }
                case 207: {
                    n3 = 90;
                    break;
                }
                case 208: {
                    n3 = 191;
                    break;
                }
                case 209: {
                    n3 = 249;
                    break;
                }
                case 210: {
                    n3 = 31;
                    break;
                }
                case 211: {
                    n3 = 156;
                    break;
                }
                case 212: {
                    n3 = 89;
                    break;
                }
                case 213: {
                    n3 = 22;
                    break;
                }
                case 214: {
                    n3 = 137;
                    break;
                }
                case 215: {
                    n3 = 95;
                    break;
                }
                case 216: {
                    n3 = 251;
                    break;
                }
                case 217: {
                    n3 = 239;
                    break;
                }
                case 218: {
                    n3 = 174;
                    break;
                }
                case 219: {
                    n3 = 4;
                    break;
                }
                case 220: {
                    n3 = 107;
                    break;
                }
                case 221: {
                    n3 = 155;
                    break;
                }
                case 222: {
                    n3 = 171;
                    break;
                }
                case 223: {
                    n3 = 104;
                    break;
                }
                case 224: {
                    n3 = 240;
                    break;
                }
                case 225: {
                    n3 = 143;
                    break;
                }
                case 226: {
                    n3 = 97;
                    break;
                }
                case 227: {
                    n3 = 229;
                    break;
                }
                case 228: {
                    n3 = 23;
                    break;
                }
                case 229: {
                    n3 = 214;
                    break;
                }
                case 230: {
                    n3 = 182;
                    break;
                }
                case 231: {
                    n3 = 248;
                    break;
                }
                case 232: {
                    n3 = 60;
                    break;
                }
                case 233: {
                    n3 = 68;
                    break;
                }
                case 234: {
                    n3 = 141;
                    break;
                }
                case 235: {
                    n3 = 80;
                    break;
                }
                case 236: {
                    n3 = 177;
                    break;
                }
                case 237: {
                    n3 = 222;
                    break;
                }
                case 238: {
                    n3 = 1;
                    break;
                }
                case 239: {
                    n3 = 166;
                    break;
                }
                case 240: {
                    n3 = 130;
                    break;
                }
                case 241: {
                    n3 = 44;
                    break;
                }
                case 242: {
                    n3 = 252;
                    break;
                }
                case 243: {
                    n3 = 188;
                    break;
                }
                case 244: {
                    n3 = 46;
                    break;
                }
                case 245: {
                    n3 = 16;
                    break;
                }
                case 246: {
                    n3 = 88;
                    break;
                }
                case 247: {
                    n3 = 128;
                    break;
                }
                case 248: {
                    n3 = 237;
                    break;
                }
                case 249: {
                    n3 = 228;
                    break;
                }
                case 250: {
                    n3 = 33;
                    break;
                }
                case 251: {
                    n3 = 87;
                    break;
                }
                case 252: {
                    n3 = 194;
                    break;
                }
                case 253: {
                    n3 = 103;
                    break;
                }
                case 254: {
                    n3 = 54;
                    break;
                }
                default: {
                    n3 = 47;
                    break;
                }
            }
            // Both seeds subtract this base from one byte of the second argument and wrap into the
            // range 0 to 255.
            int n4 = n3;
            // Seed for even positions, taken from the low byte of n2. For example, a byte of 10
            // with a base of 20 gives -10, which the next step wraps to 246.
            int n5 = (n2 & 0xFF) - n4;
            if (n5 < 0) {
                n5 += 256;
            }
            // Seed for odd positions, taken from bits 8 to 15 of n2 and wrapped the same way.
            int n6 = ((n2 & 0xFFFF) >>> 8) - n4;
            if (n6 < 0) {
                n6 += 256;
            }
            // Characters alternate between the two seeds. After each XOR, the seed just used is
            // rotated left by five within a byte, combined with the character just produced, and
            // masked to eight bits. Each output therefore depends on all earlier characters of the
            // same parity.
            for (int i = 0; i < array.length; ++i) {
                if (i % 2 == 0) {
                    array[i] ^= (char)n5;
                    n5 = (((n5 << 5 | n5 >>> 3) ^ array[i]) & 0xFF);
                }
                else {
                    array[i] ^= (char)n6;
                    n6 = (((n6 << 5 | n6 >>> 3) ^ array[i]) & 0xFF);
                }
            }
            // Interning lets equal results share one String instance, and the cache keeps it for
            // later calls.
            HeaderTableAutoScroller.decodedStrings[n] = new String(array).intern();
        }
        return HeaderTableAutoScroller.decodedStrings[n];
    }

    // Builds the encoded string table from length-prefixed chunks of the source string.
    static {
        // The loop writes one slot per chunk, so the number of chunks in the source must not
        // exceed the two slots here.
        String[] strings = new String[2];
        int count = 0;
        String sourceString = "";
        int sourceLength = "".length();
        // Length of the first chunk is given directly. Every later chunk's length is read from the
        // character just before that chunk.
        char chunkLength = '\u001b';
        // Starts at -1 because the loop increments before reading. That lands on 0 for the first
        // chunk and steps over each length character after that.
        int offset = -1;
        while (true) {
            offset++;
            char[] charArray = sourceString.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key cycles through seven values by position within the chunk, and the
                // position restarts at 0 for each chunk.
                switch (index % 7) {
                    case 0: {
                        key = 81;
                        break;
                    }
                    case 1: {
                        key = 117;
                        break;
                    }
                    case 2: {
                        key = 122;
                        break;
                    }
                    case 3: {
                        key = 16;
                        break;
                    }
                    case 4: {
                        key = 70;
                        break;
                    }
                    case 5: {
                        key = 89;
                        break;
                    }
                    default: {
                        key = 105;
                        break;
                    }
                }
                // Each character is XORed with 50 ^ key. Because XOR undoes itself, applying the
                // same mask again would restore the input character.
                charArray[index] = (char) (charArray[index] ^ (50 ^ key));
                index++;
            } while (index < charArray.length);
            // Chunks are stored in source order, so the first chunk becomes encodedStrings[0] and
            // the next becomes encodedStrings[1].
            strings[count++] = new String(charArray).intern();
            // Moves offset to the character after the chunk. If that is still inside the source,
            // it holds the next chunk's length and the loop continues; otherwise the table is
            // complete.
            if ((offset += chunkLength) < sourceLength) {
                chunkLength = sourceString.charAt(offset);
                continue;
            }
            break;
        }
        encodedStrings = strings;
        // The cache starts with every slot null, and decode fills each slot the first time it is
        // asked for.
        decodedStrings = new String[2];
    }
}
