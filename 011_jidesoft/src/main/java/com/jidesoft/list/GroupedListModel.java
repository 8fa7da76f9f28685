/*
 * Presents a GroupableListModel as a grouped list. rebuildGroups sorts the source rows into their
 * groups and gives the wrapper an index array. In that array each group is a header slot (-1)
 * followed by the source indices of its members, and groupRowMap records which view row holds
 * which group's header. getElementAt and the header queries read this layout, and the index
 * methods pass straight through to the wrapper. The constructor calls setActualModel, which
 * attaches one handler to the source; every source change then rebuilds the layout and fires a
 * matching event from this model. decryptString builds the exception texts from two static tables,
 * decoding each one on first use.
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Implements ListModelWrapper so callers can map between view rows and source rows. The fire
 * methods used by the handler are not declared here; they come from AbstractGroupListModel.
 */
class GroupedListModel extends AbstractGroupListModel implements ListModelWrapper {
    /**
     * The static block fills this once with the stored form of two strings. decryptString turns
     * one slot into text and caches the result in decodedStrings.
     */
    private static final String[] encodedStrings;

    static {
        // Splits cipher into parts, unmasks each one and stores them in encValues in order. The
        // first part's length is the starting partLength value. After each part, the next
        // character of cipher gives the length of the part that follows.
        String[] encValues = new String[2];
        int i = 0;
        String cipher = "";
        int cipherLength = "".length();
        char partLength = '"';
        int index = -1;
        while (true) {
            index++;
            // On the first pass index moves from -1 to 0. On later passes the increment steps over
            // the length character read at the end of the previous part.
            char[] encData = cipher.substring(index, index + partLength).toCharArray();
            int pos = 0;
            // every character is masked with 47 and a key that repeats every seven characters
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                // XOR is its own inverse, so this one step both masks and unmasks a character.
                encData[pos] = (char) (encData[pos] ^ (47 ^ mask));
                pos++;
            } while (pos < encData.length);
            // Interning lets equal strings share a single instance.
            encValues[i++] = new String(encData).intern();
            // each following part is preceded by its length
            if ((index += partLength) < cipherLength) {
                partLength = cipher.charAt(index);
                continue;
            }
            // Stops once index passes the end of cipher. There must be at most two parts, or the
            // store into encValues throws ArrayIndexOutOfBoundsException.
            break;
        }
        encodedStrings = encValues;
    }

    /**
     * Holds the source model and the index array that rebuildGroups builds. The size and index
     * queries of this class delegate to it.
     */
    protected DefaultListModelWrapper wrapper;

    /**
     * Cleared and refilled in place by rebuildGroups. The LinkedHashMap keeps groups first in the
     * order getGroups lists them, then any further groups in the order their first row appears.
     */
    protected Map<Object, List> groupMembers; // group obj -> list of elements in this group
    /**
     * Keys are inserted in increasing row order. getGroupRowIndex and getNextGroupRowIndex rely on
     * iterating them in ascending order.
     */
    protected Map<Integer, Object> groupRowMap; // rowIndex -> group object

    /**
     * A single instance acts as both the group listener and the data listener. The same reference
     * can therefore be removed from the old model when the source is replaced.
     */
    private GroupEventHandler handler = new GroupEventHandler();

    /**
     * The wrapper must exist before setActualModel runs, because that method stores the source in
     * it and builds the first layout.
     */
    public GroupedListModel(GroupableListModel model) {
        wrapper = new DefaultListModelWrapper();
        setActualModel(model);
    }

    @Override
    public void setActualModel(ListModel model) {
        // proceed comes from ListModelWrapperUtils.c(). When it is false, the branch below
        // detaches the handler from the old model and stores the new model in the wrapper.
        boolean proceed = ListModelWrapperUtils.c();
        ListModel oldModel = wrapper.getActualModel();
        try {
            ListModel listenedModel;
            if (proceed) {
                listenedModel = oldModel;
            } else {
                // Detaching first stops later changes to the old model from rebuilding and
                // re-firing against the new one.
                if (oldModel != null) {
                    if (oldModel instanceof GroupableListModel) {
                        ((GroupableListModel) oldModel).removeListGroupChangeListener(handler);
                    }
                    oldModel.removeListDataListener(handler);
                }
                wrapper.setActualModel(model);
                listenedModel = model;
            }
            // The handler is added as a group listener only to a groupable model, but as a data
            // listener to any non-null model. Row changes are therefore tracked even when no
            // groups can be built.
            if (listenedModel != null) {
                if (!proceed && model instanceof GroupableListModel) {
                    ((GroupableListModel) model).addListGroupChangeListener(handler);
                }
                model.addListDataListener(handler);
            }

            // Rebuilding here gives the new model a layout at once. For a null or non-groupable
            // model both maps end up empty.
            rebuildGroups();
        } catch (IllegalArgumentException e) {
            // The exception is passed on unchanged.
            throw e;
        }
    }

    @Override
    public ListModel getActualModel() {
        return wrapper.getActualModel();
    }

    /**
     * Recomputes groupMembers, groupRowMap and the wrapper's index array from scratch on each
     * call. Every listener callback can therefore just call it instead of patching the layout.
     */
    private void rebuildGroups() {
        boolean flag = ListModelWrapperUtils.c();
        // Existing maps are cleared rather than replaced, so the field references stay the same
        // across rebuilds.
        if (flag || groupMembers != null)
            groupMembers.clear();
        else
            groupMembers = new LinkedHashMap();
        if(flag || groupRowMap != null)
            groupRowMap.clear();
        else
            groupRowMap = new LinkedHashMap();
        ListModel actualModel = wrapper.getActualModel();
        // A source that is not a GroupableListModel returns here with empty maps, before
        // setIndexes is reached. The wrapper keeps whatever index array it had.
        if(!(flag || (actualModel instanceof GroupableListModel)))
            return;
        GroupableListModel model = (GroupableListModel) actualModel;
        // Seeding both maps from getGroups fixes the group order and gives a header even to a
        // group that no row belongs to. A null result skips the seeding. Example: getGroups [A, B]
        // with rows 0→B, 1→A, 2→B yields A:[1] then B:[0, 2].
        Object[] groups = model.getGroups();
        Map<Object, List> groupIndicesMap = new LinkedHashMap<Object, List>();
        if (flag || groups != null) {
            for (Object group : groups) {
                groupMembers.put(group, new ArrayList());
                groupIndicesMap.put(group, new ArrayList());
                if(flag)
                    break;
            }
        }
        // Each source row adds its element to its group's list in groupMembers and its index to
        // the matching list in groupIndicesMap. A group from getGroupAt that getGroups did not
        // list is appended after the listed ones.
        for (int i = 0; i < model.getSize(); i++) {
            if (flag)
                break;
            Object group = model.getGroupAt(i);
            List rows = groupMembers.get(group);
            if (rows == null) {
                rows = new ArrayList();
                groupMembers.put(group, rows);
            }
            rows.add(model.getElementAt(i));
            rows = groupIndicesMap.get(group);
            if (rows == null) {
                rows = new ArrayList();
                groupIndicesMap.put(group, rows);
            }
            rows.add(i);
        }

        // One slot per source row plus one header slot per group; the example above needs 3 + 2 =
        // 5 slots. groupMembers and groupIndicesMap are filled with the same keys, so either size
        // counts the groups.
        int[] indices = new int[model.getSize() + groupMembers.size()];
        int index = 0;
        for (Map.Entry<Object, List> objectListEntry : groupIndicesMap.entrySet()) {
            // The header takes the next free slot. Its view row is mapped to the group and the
            // slot itself is marked -1.
            groupRowMap.put(index, objectListEntry.getKey());
            indices[index++] = -1;
            if (flag)
                return;
            // Members follow their header in source order. The example becomes [-1, 1, -1, 0, 2],
            // with headers at rows 0 and 2.
            for (Object o : objectListEntry.getValue()) {
                indices[index] = (Integer) o;
                index++;
                if(flag)
                    break;
            }
            if(flag)
                break;
        }
        // Installs the layout on the wrapper directly, because this class's own setIndexes refuses
        // any outside change.
        wrapper.setIndexes(indices);
    }

    /**
     * Header rows return the group object itself, found through groupRowMap. Every other row is
     * delegated to the wrapper, which holds the index array set by rebuildGroups.
     */
    @Override
    public Object getElementAt(int index) {
        // flag comes from ListModelWrapperUtils.b(). The row lookup runs only when it is true;
        // otherwise the model itself is returned.
        boolean flag = ListModelWrapperUtils.b();
        try {
            if (!flag) {
                return this;
            }
            if (isGroupRow(index)) {
                return groupRowMap.get(index);
            } else {
                return wrapper.getElementAt(index);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * The wrapper's size is the view row count that isGroupRow and getNextGroupRowIndex check rows
     * against.
     */
    @Override
    public int getSize() {
        return wrapper.getSize();
    }

    /**
     * Finds the header row of the group that contains row. A header row answers with itself; any
     * other row gets the largest header row below it. With headers at 0 and 2, row 1 gives 0 and
     * row 4 gives 2. A row before the first header, or a view with no headers, gives -1.
     */
    @Override
    public int getGroupRowIndex(int row) {
        boolean flag = ListModelWrapperUtils.c();

        try {
            int groupRowIndex = isGroupRow(row) ? 1 : 0;
            if (!flag) {
                if (groupRowIndex != 0) {
                    return row;
                }
                // A non-header row starts from -1, the answer when no header comes before it.
                groupRowIndex = -1;
            }
            // Stopping at the first key past row is correct only because the keys iterate in
            // ascending order.
            for (int idx : groupRowMap.keySet()) {
                if (flag) {
                    return idx;
                }
                if (idx > row) {
                    break;
                }
                groupRowIndex = idx;
            }
            return groupRowIndex;
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Returns the first header row after row, or getSize() when row lies in the last group. With
     * headers at 0 and 2 and size 5, row 0 gives 2 and row 3 gives 5. A negative row, or one at or
     * past getSize(), throws IllegalArgumentException.
     */
    @Override
    public int getNextGroupRowIndex(int row) {
        boolean flag = ListModelWrapperUtils.c();
        try {
            int start;
            int limit;
            if (flag) {
                start = 0;
                limit = row;
            } else {
                if (row < 0) {
                    throw new IllegalArgumentException(buildIndexErrorMessage(row));
                }
                start = row;
                limit = getSize();
            }
            // With an empty view, limit is 0, so this rejects any row that got past the negative
            // check.
            if (start >= limit) {
                throw new IllegalArgumentException(buildIndexErrorMessage(row));
            }
            for (int idx : groupRowMap.keySet()) {
                if (flag || idx > row) {
                    return idx;
                }
            }
            // No header lies after row, so the end of the view is returned.
            return limit;
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * A row is a header only if it lies inside 0..getSize()-1 and is a key of groupRowMap.
     * Out-of-range rows answer false rather than throwing.
     */
    @Override
    public boolean isGroupRow(int row) {
        boolean flag = ListModelWrapperUtils.c();
        if (flag) {
            return 0 < row && groupRowMap.containsKey(row);
        }
        return 0 <= row && row < getSize() && groupRowMap.containsKey(row);
    }

    /**
     * Returns a new array with one entry per group. When flag is true, the header rows are copied
     * into it in ascending map order; headers at 0 and 2 give {0, 2}.
     */
    @Override
    public int[] getGroupCellIndices() {
        int[] groups = new int[groupRowMap.size()];
        int i = 0;
        // flag comes from ListModelWrapperUtils.b(). When it is false the loop stops at once and
        // the array is returned with all entries 0.
        boolean flag = ListModelWrapperUtils.b();

        for (int index : groupRowMap.keySet()) {
            if(!flag)
                break;
            groups[i++] = index;
        }
        return groups;
    }

    /**
     * Formats the pattern decoded from slot 1, passing the current size first and then the
     * rejected index.
     */
    private String buildIndexErrorMessage(int index) {
        return String.format(decryptString(4172, 15777), getSize(), index);
    }

    @Override
    public int getActualIndexAt(int index) {
        return wrapper.getActualIndexAt(index);
    }

    @Override
    public int getIndexAt(int index) {
        return wrapper.getIndexAt(index);
    }

    @Override
    public int[] getIndexes() {
        return wrapper.getIndexes();
    }

    /**
     * The layout is derived from the source's groups, so callers may not replace it. rebuildGroups
     * writes the wrapper directly instead.
     */
    @Override
    public void setIndexes(int[] indexes) {
        // The message text is decoded from slot 0.
        throw new UnsupportedOperationException(decryptString(4173, 14175));
    }

    /**
     * Returns the string for a slot, decoding it on first use and caching the result. key chooses
     * the slot, and seed supplies the two starting keys for decoding.
     */
    private static String decryptString(int key, int seed) {
        // The tables hold only slots 0 and 1. The calls in this class pass 4173 (0x104d), which
        // gives slot 0, and 4172, which gives slot 1. Any other key indexes past the end of the
        // tables.
        int loc = (key ^ 0x104d) & '\uffff';
        // A null entry means the slot has not been decoded yet. Once it is filled, later calls go
        // straight to the return.
        if (decodedStrings[loc] == null) {
            char[] data = encodedStrings[loc].toCharArray();
            char c = 58;

            // The low byte of the first stored character selects the offset c from the table. A
            // low byte of 255 has no case, so c keeps its initial 58.
            switch (data[0] & 255) {
                case 0:
                    c = 204;
                    break;
                case 1:
                    c = 191;
                    break;
                case 2:
                    c = 205;
                    break;
                case 3:
                    c = 220;
                    break;
                case 4:
                    c = 148;
                    break;
                case 5:
                    c = 118;
                    break;
                case 6:
                    c = 50;
                    break;
                case 7:
                    c = 189;
                    break;
                case 8:
                    c = 250;
                    break;
                case 9:
                    c = 125;
                    break;
                case 10:
                    c = 219;
                    break;
                case 11:
                    c = 172;
                    break;
                case 12:
                    c = 185;
                    break;
                case 13:
                    c = 15;
                    break;
                case 14:
                    c = 194;
                    break;
                case 15:
                    c = 214;
                    break;
                case 16:
                    c = 162;
                    break;
                case 17:
                    c = 124;
                    break;
                case 18:
                    c = 22;
                    break;
                case 19:
                    c = 130;
                    break;
                case 20:
                    c = 123;
                    break;
                case 21:
                    c = 179;
                    break;
                case 22:
                    c = 147;
                    break;
                case 23:
                    c = 176;
                    break;
                case 24:
                    c = 62;
                    break;
                case 25:
                    c = 94;
                    break;
                case 26:
                    c = 151;
                    break;
                case 27:
                    c = 80;
                    break;
                case 28:
                    c = 149;
                    break;
                case 29:
                    c = 239;
                    break;
                case 30:
                    c = 217;
                    break;
                case 31:
                    c = 156;
                    break;
                case 32:
                    c = 210;
                    break;
                case 33:
                    c = 25;
                    break;
                case 34:
                    c = 105;
                    break;
                case 35:
                    c = 100;
                    break;
                case 36:
                    c = 52;
                    break;
                case 37:
                    c = 5;
                    break;
                case 38:
                    c = 57;
                    break;
                case 39:
                    c = 177;
                    break;
                case 40:
                    c = 244;
                    break;
                case 41:
                    c = 127;
                    break;
                case 42:
                    c = 137;
                    break;
                case 43:
                    c = 209;
                    break;
                case 44:
                    c = 20;
                    break;
                case 45:
                    c = 146;
                    break;
                case 46:
                    c = 75;
                    break;
                case 47:
                    c = 35;
                    break;
                case 48:
                    c = 81;
                    break;
                case 49:
                    c = 238;
                    break;
                case 50:
                    c = 88;
                    break;
                case 51:
                    c = 103;
                    break;
                case 52:
                    c = 163;
                    break;
                case 53:
                    c = 42;
                    break;
                case 54:
                    c = 152;
                    break;
                case 55:
                    c = 2;
                    break;
                case 56:
                    c = 242;
                    break;
                case 57:
                    c = 102;
                    break;
                case 58:
                    c = 136;
                    break;
                case 59:
                    c = 117;
                    break;
                case 60:
                    c = 33;
                    break;
                case 61:
                    c = 225;
                    break;
                case 62:
                    c = 252;
                    break;
                case 63:
                    c = 107;
                    break;
                case 64:
                    c = 128;
                    break;
                case 65:
                    c = 174;
                    break;
                case 66:
                    c = 27;
                    break;
                case 67:
                    c = 38;
                    break;
                case 68:
                    c = 83;
                    break;
                case 69:
                    c = 63;
                    break;
                case 70:
                    c = 195;
                    break;
                case 71:
                    c = 78;
                    break;
                case 72:
                    c = 192;
                    break;
                case 73:
                    c = 190;
                    break;
                case 74:
                    c = 89;
                    break;
                case 75:
                    c = 1;
                    break;
                case 76:
                    c = 114;
                    break;
                case 77:
                    c = 254;
                    break;
                case 78:
                    c = 84;
                    break;
                case 79:
                    c = 232;
                    break;
                case 80:
                    c = 77;
                    break;
                case 81:
                    c = 226;
                    break;
                case 82:
                    c = 111;
                    break;
                case 83:
                    c = 3;
                    break;
                case 84:
                    c = 93;
                    break;
                case 85:
                    c = 110;
                    break;
                case 86:
                    c = 193;
                    break;
                case 87:
                    c = 0;
                    break;
                case 88:
                    c = 247;
                    break;
                case 89:
                    c = 67;
                    break;
                case 90:
                    c = 241;
                    break;
                case 91:
                    c = 37;
                    break;
                case 92:
                    c = 18;
                    break;
                case 93:
                    c = 229;
                    break;
                case 94:
                    c = 222;
                    break;
                case 95:
                    c = 4;
                    break;
                case 96:
                    c = 97;
                    break;
                case 97:
                    c = 53;
                    break;
                case 98:
                    c = 186;
                    break;
                case 99:
                    c = 34;
                    break;
                case 100:
                    c = 74;
                    break;
                case 101:
                    c = 73;
                    break;
                case 102:
                    c = 139;
                    break;
                case 103:
                    c = 48;
                    break;
                case 104:
                    c = 201;
                    break;
                case 105:
                    c = 45;
                    break;
                case 106:
                    c = 248;
                    break;
                case 107:
                    c = 115;
                    break;
                case 108:
                    c = 143;
                    break;
                case 109:
                    c = 72;
                    break;
                case 110:
                    c = 215;
                    break;
                case 111:
                    c = 212;
                    break;
                case 112:
                    c = 236;
                    break;
                case 113:
                    c = 228;
                    break;
                case 114:
                    c = 46;
                    break;
                case 115:
                    c = 87;
                    break;
                case 116:
                    c = 7;
                    break;
                case 117:
                    c = 129;
                    break;
                case 118:
                    c = 9;
                    break;
                case 119:
                    c = 47;
                    break;
                case 120:
                    c = 182;
                    break;
                case 121:
                    c = 145;
                    break;
                case 122:
                    c = 135;
                    break;
                case 123:
                    c = 249;
                    break;
                case 124:
                    c = 44;
                    break;
                case 125:
                    c = 119;
                    break;
                case 126:
                    c = 178;
                    break;
                case 127:
                    c = 86;
                    break;
                case 128:
                    c = 223;
                    break;
                case 129:
                    c = 133;
                    break;
                case 130:
                    c = 187;
                    break;
                case 131:
                    c = 126;
                    break;
                case 132:
                    c = 59;
                    break;
                case 133:
                    c = 180;
                    break;
                case 134:
                    c = 96;
                    break;
                case 135:
                    c = 253;
                    break;
                case 136:
                    c = 108;
                    break;
                case 137:
                    c = 112;
                    break;
                case 138:
                    c = 202;
                    break;
                case 139:
                    c = 106;
                    break;
                case 140:
                    c = 150;
                    break;
                case 141:
                    c = 169;
                    break;
                case 142:
                    c = 198;
                    break;
                case 143:
                    c = 12;
                    break;
                case 144:
                    c = 61;
                    break;
                case 145:
                    c = 227;
                    break;
                case 146:
                    c = 183;
                    break;
                case 147:
                    c = 95;
                    break;
                case 148:
                    c = 231;
                    break;
                case 149:
                    c = 234;
                    break;
                case 150:
                    c = 142;
                    break;
                case 151:
                    c = 24;
                    break;
                case 152:
                    c = 213;
                    break;
                case 153:
                    c = 54;
                    break;
                case 154:
                    c = 134;
                    break;
                case 155:
                    c = 6;
                    break;
                case 156:
                    c = 101;
                    break;
                case 157:
                    c = 173;
                    break;
                case 158:
                    c = 60;
                    break;
                case 159:
                    c = 181;
                    break;
                case 160:
                    c = 8;
                    break;
                case 161:
                    c = 155;
                    break;
                case 162:
                    c = 76;
                    break;
                case 163:
                    c = 153;
                    break;
                case 164:
                    c = 199;
                    break;
                case 165:
                    c = 16;
                    break;
                case 166:
                    c = 184;
                    break;
                case 167:
                    c = 11;
                    break;
                case 168:
                    c = 168;
                    break;
                case 169:
                    c = 243;
                    break;
                case 170:
                    c = 122;
                    break;
                case 171:
                    c = 30;
                    break;
                case 172:
                    c = 154;
                    break;
                case 173:
                    c = 196;
                    break;
                case 174:
                    c = 91;
                    break;
                case 175:
                    c = 158;
                    break;
                case 176:
                    c = 121;
                    break;
                case 177:
                    c = 21;
                    break;
                case 178:
                    c = 98;
                    break;
                case 179:
                    c = 64;
                    break;
                case 180:
                    c = 221;
                    break;
                case 181:
                    c = 144;
                    break;
                case 182:
                    c = 230;
                    break;
                case 183:
                    c = 65;
                    break;
                case 184:
                    c = 40;
                    break;
                case 185:
                    c = 246;
                    break;
                case 186:
                    c = 79;
                    break;
                case 187:
                    c = 218;
                    break;
                case 188:
                    c = 26;
                    break;
                case 189:
                    c = 141;
                    break;
                case 190:
                    c = 200;
                    break;
                case 191:
                    c = 207;
                    break;
                case 192:
                    c = 160;
                    break;
                case 193:
                    c = 113;
                    break;
                case 194:
                    c = 255;
                    break;
                case 195:
                    c = 159;
                    break;
                case 196:
                    c = 68;
                    break;
                case 197:
                    c = 165;
                    break;
                case 198:
                    c = 164;
                    break;
                case 199:
                    c = 251;
                    break;
                case 200:
                    c = 157;
                    break;
                case 201:
                    c = 208;
                    break;
                case 202:
                    c = 104;
                    break;
                case 203:
                    c = 161;
                    break;
                case 204:
                    c = 85;
                    break;
                case 205:
                    c = 69;
                    break;
                case 206:
                    c = 36;
                    break;
                case 207:
                    c = 171;
                    break;
                case 208:
                    c = 31;
                    break;
                case 209:
                    c = 116;
                    break;
                case 210:
                    c = 43;
                    break;
                case 211:
                    c = 138;
                    break;
                case 212:
                    c = 29;
                    break;
                case 213:
                    c = 92;
                    break;
                case 214:
                    c = 240;
                    break;
                case 215:
                    c = 49;
                    break;
                case 216:
                    c = 14;
                    break;
                case 217:
                    c = 188;
                    break;
                case 218:
                    c = 71;
                    break;
                case 219:
                    c = 13;
                    break;
                case 220:
                    c = 82;
                    break;
                case 221:
                    c = 131;
                    break;
                case 222:
                    c = 17;
                    break;
                case 223:
                    c = 206;
                    break;
                case 224:
                    c = 224;
                    break;
                case 225:
                    c = 70;
                    break;
                case 226:
                    c = 120;
                    break;
                case 227:
                    c = 203;
                    break;
                case 228:
                    c = 41;
                    break;
                case 229:
                    c = 245;
                    break;
                case 230:
                    c = 132;
                    break;
                case 231:
                    c = 51;
                    break;
                case 232:
                    c = 235;
                    break;
                case 233:
                    c = 237;
                    break;
                case 234:
                    c = 211;
                    break;
                case 235:
                    c = 19;
                    break;
                case 236:
                    c = 170;
                    break;
                case 237:
                    c = 197;
                    break;
                case 238:
                    c = 39;
                    break;
                case 239:
                    c = 10;
                    break;
                case 240:
                    c = 66;
                    break;
                case 241:
                    c = 56;
                    break;
                case 242:
                    c = 90;
                    break;
                case 243:
                    c = 109;
                    break;
                case 244:
                    c = 32;
                    break;
                case 245:
                    c = 167;
                    break;
                case 246:
                    c = 23;
                    break;
                case 247:
                    c = 99;
                    break;
                case 248:
                    c = 166;
                    break;
                case 249:
                    c = 233;
                    break;
                case 250:
                    c = 216;
                    break;
                case 251:
                    c = 175;
                    break;
                case 252:
                    c = 140;
                    break;
                case 253:
                    c = 28;
                    break;
                case 254:
                    c = 55;
                    break;
            }
            // evenKey is seed's low byte minus c, wrapped into 0..255; a low byte of 10 with c =
            // 20 gives -10 + 256 = 246.
            int evenKey = (seed & 255) - c;
            if (evenKey < 0) evenKey += 256;
            // oddKey is computed the same way from the second byte of seed's low 16 bits.
            int oddKey = ((seed & '\uffff') >>> 8) - c;
            if (oddKey < 0) oddKey += 256;

            // even and odd positions use separate rolling keys fed by the decoded characters
            for (int i = 0; i < data.length; i++) {
                if (i % 2 == 0) {
                    data[i] = (char) (data[i] ^ evenKey);
                    // After each character is decoded, its key is rotated right by three bits
                    // within a byte and XORed with that decoded character. Each later character at
                    // the same parity therefore depends on all the earlier ones.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ data[i]) & 255;
                } else {
                    data[i] = (char) (data[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ data[i]) & 255;
                }
            }
            // Caching the interned result means a slot decodes only until it has been filled once.
            decodedStrings[loc] = new String(data).intern();
        }
        return decodedStrings[loc];
    }

    /**
     * Static fields are initialized in textual order, so this is assigned after the static block.
     * That works because the static block never calls decryptString.
     */
    private static final String[] decodedStrings = new String[2];

    /**
     * Listens to the source for both group and data changes. Each callback rebuilds the layout,
     * either before or after capturing the rows it reports, then fires the matching event from
     * this model.
     */
    private class GroupEventHandler implements ListGroupChangeListener, ListDataListener {
        @Override
        public void groupChanged(ListGroupChangeEvent e) {
            // Regrouping can move any row, so the whole view is reported as changed. getSize() is
            // read after the rebuild, so the range covers the new layout.
            rebuildGroups();
            fireContentsChanged(GroupedListModel.this, 0, getSize());
        }

        @Override
        public void contentsChanged(ListDataEvent e) {
            rebuildGroups();
            // The event's source indices are mapped through the wrapper after the rebuild, so the
            // reported range is in terms of the new layout.
            int min = minActualIndex(e);
            int max = maxActualIndex(e);
            fireContentsChanged(GroupedListModel.this, min, max);
        }

        @Override
        public void intervalAdded(ListDataEvent e) {
            rebuildGroups();
            // Uses the same mapping as contentsChanged. The rebuild must come first, because the
            // added rows are only in the layout once it has run.
            int min = minActualIndex(e);
            int max = maxActualIndex(e);
            fireIntervalAdded(GroupedListModel.this, min, max);
        }

        @Override
        public void intervalRemoved(ListDataEvent e) {
            // Mapping must happen before the rebuild: afterwards the removed source rows are gone
            // from the index array, so their old view positions could no longer be found.
            List<Integer> actualRows = new ArrayList<Integer>();
            // flag comes from ListModelWrapperUtils.b(). When it is false only the first row is
            // mapped, and the rebuild below is skipped.
            boolean flag = ListModelWrapperUtils.b();
            boolean interrupted = false;
            for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                actualRows.add(wrapper.getIndexAt(i));
                if (!flag) {
                    interrupted = true;
                    break;
                }
            }

            if (!interrupted) {
                rebuildGroups();
            }
            Integer[] rows = new Integer[actualRows.size()];
            rows = actualRows.toArray(rows);
            // Sorting puts consecutive rows next to each other so the loop below can merge them
            // into runs.
            Arrays.sort(rows);
            int start = -1;
            int end = -1;
            // Walks down from the highest row and fires one removal per run of consecutive rows,
            // highest run first, so an earlier event does not shift the rows of a later one. Rows
            // [3, 4, 7] fire (7, 7) and then (3, 4).
            for (int i = rows.length - 1; i >= 0; i--) {
                if (!flag)
                    break;
                if (start == -1) {
                    // The first row visited opens a run that ends at the largest row.
                    end = rows[rows.length - 1];
                } else if (rows[i] != start - 1) {
                    fireIntervalRemoved(GroupedListModel.this, start, end);
                    end = rows[i];
                }
                start = rows[i];
            }
            // An empty event range, where index1 is below index0, leaves end at -1, so nothing is
            // fired.
            if (end != -1) {
                fireIntervalRemoved(GroupedListModel.this, start, end);
            }
        }

        /**
         * Returns the smallest positive row the wrapper maps over the event range, taking index0
         * and index1 in either order. When flag is false it starts from getSize() - 1, or from 0
         * for an empty view, and returns that start if no row maps above 0. Example: size 7 and an
         * event 3..2 whose rows map to 5 and 4 gives 4.
         */
        private int minActualIndex(ListDataEvent e) {
            int min = Math.min(e.getIndex0(), e.getIndex1());
            // flag comes from ListModelWrapperUtils.c(). When it is true the loop stops after
            // mapping one row and getSize() is returned.
            boolean flag = ListModelWrapperUtils.c();
            int max = Math.max(e.getIndex0(), e.getIndex1());
            int leastPositive = getSize();
            if (!flag) {
                leastPositive = leastPositive > 0 ? getSize() - 1 : 0;
            }
            for (int i = min; i <= max; i++) {
                int row = wrapper.getIndexAt(i);
                if (flag)
                    break;
                // Results of 0 or below are left out of the minimum.
                if (row > 0)
                    leastPositive = Math.min(leastPositive, row);
            }
            return leastPositive;
        }

        /**
         * Returns the largest positive row the wrapper maps over the event range, taking the
         * bounds in either order. It starts from 0 and returns 0 when no row maps above 0; rows
         * mapping to 5 and 4 give 5.
         */
        private int maxActualIndex(ListDataEvent e) {
            int min = Math.min(e.getIndex0(), e.getIndex1());
            boolean flag = ListModelWrapperUtils.b();
            int max = Math.max(e.getIndex0(), e.getIndex1());
            int mostNegative = 0;

            for (int i = min; i <= max; i++) {
                int row = wrapper.getIndexAt(i);
                // flag comes from ListModelWrapperUtils.b(). When it is false the loop stops at
                // its first pass and 0 is returned.
                if(!flag)
                    break;
                if(row > 0) {
                    mostNegative = Math.max(mostNegative, row);
                }
            }
            return mostNegative;
        }
    }
}
