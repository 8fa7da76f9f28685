package com.jidesoft.grid;

import com.jidesoft.combobox.TableComboBox;
import com.jidesoft.combobox.TableComboBoxSearchable;
import com.jidesoft.combobox.TableExComboBox;
import com.jidesoft.combobox.TableExComboBoxSearchable;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.filter.WildcardFilter;
import com.jidesoft.grouper.ObjectGrouper;
import com.jidesoft.swing.Searchable;
import com.jidesoft.utils.WildcardSupport;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Shrink-searchable support for the popup table of a TableComboBox or TableExComboBox. Instead of only highlighting the
 * matched items, it filters the popup table so that only the matched items are shown.
 */
public class TableComboBoxShrinkSearchableSupport extends ShrinkSearchableSupport {
    private FilterableTableModel filterableModel;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    public TableComboBoxShrinkSearchableSupport(Searchable searchable) {
        super(searchable);
        if (!(a instanceof TableComboBoxSearchable) && !(a instanceof TableExComboBoxSearchable))
            throw new IllegalArgumentException(decryptString(8304, -14637));
    }

    @Override
    protected boolean a(PropertyChangeEvent evt) {
        return evt.getSource() == a.getComponent() && evt.getNewValue() != filterableModel;
    }

    @Override
    public void installFilterableModel() {
        Component component = a.getComponent();
        if (component instanceof TableComboBox) {
            if (!a.isSearchableListenerInstalled(this)) {
                a.addSearchableListener(this);
            }
            filterableModel = createFilterableModel(((TableComboBox) component).getTableModel());
            component.removePropertyChangeListener(decryptString(8305, -1665), this);
            ((TableComboBox) component).setTableModel(filterableModel);
            component.addPropertyChangeListener(decryptString(8305, -1665), this);
        } else if (component instanceof TableExComboBox) {
            if (!a.isSearchableListenerInstalled(this)) {
                a.addSearchableListener(this);
            }
            filterableModel = createFilterableModel(((TableExComboBox) component).getTableModel());
            component.removePropertyChangeListener(decryptString(8305, -1665), this);
            ((TableExComboBox) component).setTableModel(filterableModel);
            component.addPropertyChangeListener(decryptString(8305, -1665), this);
        }
    }

    /**
     * Creates a filterable table model that will be used as the table model for installFilterableModel filtering.
     *
     * @param model the original table model.
     * @return the filterable table model
     */
    protected FilterableTableModel createFilterableModel(TableModel model) {
        return new FilterableTableModel(model);
    }

    @Override
    public void uninstallFilterableModel() {
        a.getComponent().removePropertyChangeListener(decryptString(8307, -32214), this);
        if (filterableModel == null) {
            return;
        }
        a.removeSearchableListener(this);

        Component component = a.getComponent();
        if (component instanceof TableComboBox) {
            ((TableComboBox) component).setTableModel(filterableModel.getActualModel());
        } else if (component instanceof TableExComboBox) {
            ((TableExComboBox) component).setTableModel(filterableModel.getActualModel());
        }
        filterableModel = null;
    }


    @Override
    protected void a(String pattern) {
        if (filterableModel == null) {
            return;
        }
        filterableModel.clearFilters();
        if (a.isWildcardEnabled()) {
            WildcardSupport wildcardSupport = a.getWildcardSupport();
            if (wildcardSupport != null) {
                pattern = wildcardSupport.convert(pattern);
            }
        }
        WildcardFilter filter = new WildcardFilter(pattern) {
            private static final long serialVersionUID = 5215940611349559393L;

            @Override
            protected String a(Object element) {
                ObjectGrouper objectGrouper = getObjectGrouper();
                Object value = objectGrouper == null ? element : getObjectGrouper().getValue(element);
                String str = TableComboBoxShrinkSearchableSupport.this.a(value);
                if (str == null) {
                    str = super.a(element);
                }
                if (str == null) {
                    str = ObjectConverterManager.toString(value);
                }
                return str;
            }

            @Override
            protected Pattern a() {
                return Pattern.compile(isBeginWith() ? "" + getPattern() : getPattern(), isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE);
            }

        };
        filter.setBeginWith(a.isFromStart());
        filter.setEndWith(false);
        filter.setCaseSensitive(a.isCaseSensitive());

        int[] columns = getSearchColumnIndices2();
        if (columns != null && columns.length > 0) {
            for (int column : columns) {
                filterableModel.addFilter(column, filter);
            }
        } else {
            filterableModel.addFilter(filter);
        }
        boolean hideOnEvent = a.isHideSearchPopupOnEvent();
        a.setHideSearchPopupOnEvent(false);
        filterableModel.setFiltersApplied(true);
        a.setHideSearchPopupOnEvent(hideOnEvent);
    }

    private int[] getSearchColumnIndices2() {
        if (a instanceof TableComboBoxSearchable) {
            int[] columns = ((TableComboBoxSearchable) a).getSearchColumnIndices();
            if (columns == null) {
                Component component = a.getComponent();
                if (component instanceof TableComboBox) {
                    columns = new int[]{((TableComboBox) component).getValueColumnIndex()};
                }
            }
            return columns;
        } else if (a instanceof TableExComboBoxSearchable) {
            int[] columns = ((TableExComboBoxSearchable) a).getSearchColumnIndices();
            if (columns == null) {
                Component component = a.getComponent();
                if (component instanceof TableExComboBox) {
                    columns = new int[]{((TableExComboBox) component).getValueColumnIndex()};
                }
            }
            return columns;
        }
        return null;
    }

    // true when a single column is searched and the table allows column selection only
    private boolean isSelectionAllowed() {
        JTable table = getTable3();
        int[] columnIndices = getSearchColumnIndices2();
        if (columnIndices != null && columnIndices.length == 1) {
            return table.getColumnSelectionAllowed() && !table.getRowSelectionAllowed();
        }
        return false;
    }

    private JTable getTable3() {
        Component component = a.getComponent();
        if (component instanceof TableComboBox) {
            return ((TableComboBox) component).getTable();
        }
        return ((TableExComboBox) component).getTable();
    }

    // true when the table allows row selection only
    private boolean hasSelectionModeAllowed() {
        JTable table = getTable3();
        int[] columnIndices = getSearchColumnIndices2();
        if (columnIndices == null || columnIndices.length == 1) {
            return !table.getColumnSelectionAllowed() && table.getRowSelectionAllowed();
        }
        return false;
    }

    @Override
    protected int a(int row) {
        if (filterableModel == null || row < 0) {
            return row;
        }
        int actualRow = -1;

        boolean isSelectionAllowed = isSelectionAllowed();
        if (isSelectionAllowed) {
            return row;
        }

        if (hasSelectionModeAllowed()) {
            // row selection only
            actualRow = TableModelWrapperUtils.getActualRowAt(getTable3().getModel(), row);
        } else {
            // cell selection: the index encodes row and column
            int columnCount = filterableModel.getColumnCount();
            int tempRow = TableModelWrapperUtils.getActualRowAt(getTable3().getModel(), row / columnCount);
            int rowIndex = row % columnCount;
            if (tempRow < 0) {
                return -1;
            } else {
                return tempRow * columnCount + rowIndex;
            }
        }
        return actualRow;
    }

    @Override
    protected int b(int row) {
        if (filterableModel == null || row < 0) {
            return row;
        }
        int actualRow = -1;
        boolean isSelectionAllowed = isSelectionAllowed();
        if (isSelectionAllowed) {
            return row;
        }
        if (hasSelectionModeAllowed()) {
            // row selection only
            actualRow = TableModelWrapperUtils.getRowAt(getTable3().getModel(), row);
        } else {
            // cell selection: the index encodes row and column
            int columnCount = filterableModel.getColumnCount();
            int tempRow = TableModelWrapperUtils.getRowAt(getTable3().getModel(), row / columnCount);
            int rowIndex = row % columnCount;
            if (tempRow < 0) {
                return -1;
            } else {
                return tempRow * columnCount + rowIndex;
            }
        }
        return actualRow;
    }

    private static String decryptString(int id, int key) {
        int index = (id ^ 8305) & '\uffff';
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            switch (chars[0] & 255) {
                case 0:
                    seed = 255;
                    break;
                case 1:
                    seed = 247;
                    break;
                case 2:
                    seed = 154;
                    break;
                case 3:
                    seed = 120;
                    break;
                case 4:
                    seed = 135;
                    break;
                case 5:
                    seed = 115;
                    break;
                case 6:
                    seed = 109;
                    break;
                case 7:
                    seed = 116;
                    break;
                case 8:
                    seed = 146;
                    break;
                case 9:
                    seed = 252;
                    break;
                case 10:
                    seed = 133;
                    break;
                case 11:
                    seed = 37;
                    break;
                case 12:
                    seed = 151;
                    break;
                case 13:
                    seed = 80;
                    break;
                case 14:
                    seed = 232;
                    break;
                case 15:
                    seed = 96;
                    break;
                case 16:
                    seed = 139;
                    break;
                case 17:
                    seed = 174;
                    break;
                case 18:
                    seed = 77;
                    break;
                case 19:
                    seed = 134;
                    break;
                case 20:
                    seed = 153;
                    break;
                case 21:
                    seed = 83;
                    break;
                case 22:
                    seed = 100;
                    break;
                case 23:
                    seed = 218;
                    break;
                case 24:
                    seed = 10;
                    break;
                case 25:
                    seed = 137;
                    break;
                case 26:
                    seed = 19;
                    break;
                case 27:
                    seed = 251;
                    break;
                case 28:
                    seed = 18;
                    break;
                case 29:
                    seed = 173;
                    break;
                case 30:
                    seed = 235;
                    break;
                case 31:
                    seed = 49;
                    break;
                case 32:
                    seed = 64;
                    break;
                case 33:
                    seed = 176;
                    break;
                case 34:
                    seed = 210;
                    break;
                case 35:
                    seed = 249;
                    break;
                case 36:
                    seed = 28;
                    break;
                case 37:
                    seed = 130;
                    break;
                case 38:
                    seed = 60;
                    break;
                case 39:
                    seed = 183;
                    break;
                case 40:
                    seed = 65;
                    break;
                case 41:
                    seed = 54;
                    break;
                case 42:
                    seed = 131;
                    break;
                case 43:
                    seed = 222;
                    break;
                case 44:
                    seed = 32;
                    break;
                case 45:
                    seed = 216;
                    break;
                case 46:
                    seed = 85;
                    break;
                case 47:
                    seed = 147;
                    break;
                case 48:
                    seed = 97;
                    break;
                case 49:
                    seed = 208;
                    break;
                case 50:
                    seed = 122;
                    break;
                case 51:
                    seed = 123;
                    break;
                case 52:
                    seed = 226;
                    break;
                case 53:
                    seed = 4;
                    break;
                case 54:
                    seed = 118;
                    break;
                case 55:
                    seed = 91;
                    break;
                case 56:
                    seed = 50;
                    break;
                case 57:
                    seed = 246;
                    break;
                case 58:
                    seed = 140;
                    break;
                case 59:
                    seed = 86;
                    break;
                case 60:
                    seed = 155;
                    break;
                case 61:
                    seed = 39;
                    break;
                case 62:
                    seed = 125;
                    break;
                case 63:
                    seed = 167;
                    break;
                case 64:
                    seed = 202;
                    break;
                case 65:
                    seed = 217;
                    break;
                case 66:
                    seed = 238;
                    break;
                case 67:
                    seed = 157;
                    break;
                case 68:
                    seed = 33;
                    break;
                case 69:
                    seed = 114;
                    break;
                case 70:
                    seed = 186;
                    break;
                case 71:
                    seed = 175;
                    break;
                case 72:
                    seed = 89;
                    break;
                case 73:
                    seed = 209;
                    break;
                case 74:
                    seed = 149;
                    break;
                case 75:
                    seed = 11;
                    break;
                case 76:
                    seed = 9;
                    break;
                case 77:
                    seed = 158;
                    break;
                case 78:
                    seed = 1;
                    break;
                case 79:
                    seed = 113;
                    break;
                case 80:
                    seed = 53;
                    break;
                case 81:
                    seed = 129;
                    break;
                case 82:
                    seed = 61;
                    break;
                case 83:
                    seed = 163;
                    break;
                case 84:
                    seed = 101;
                    break;
                case 85:
                    seed = 178;
                    break;
                case 86:
                    seed = 200;
                    break;
                case 87:
                    seed = 170;
                    break;
                case 88:
                    seed = 148;
                    break;
                case 89:
                    seed = 90;
                    break;
                case 90:
                    seed = 72;
                    break;
                case 91:
                    seed = 181;
                    break;
                case 92:
                    seed = 84;
                    break;
                case 93:
                    seed = 47;
                    break;
                case 94:
                    seed = 223;
                    break;
                case 95:
                    seed = 241;
                    break;
                case 96:
                    seed = 69;
                    break;
                case 97:
                    seed = 196;
                    break;
                case 98:
                    seed = 117;
                    break;
                case 99:
                    seed = 12;
                    break;
                case 100:
                    seed = 62;
                    break;
                case 101:
                    seed = 233;
                    break;
                case 102:
                    seed = 250;
                    break;
                case 103:
                    seed = 93;
                    break;
                case 104:
                    seed = 48;
                    break;
                case 105:
                    seed = 145;
                    break;
                case 106:
                    seed = 166;
                    break;
                case 107:
                    seed = 79;
                    break;
                case 108:
                    seed = 30;
                    break;
                case 109:
                    seed = 203;
                    break;
                case 110:
                    seed = 92;
                    break;
                case 111:
                    seed = 213;
                    break;
                case 112:
                    seed = 161;
                    break;
                case 113:
                    seed = 211;
                    break;
                case 114:
                    seed = 59;
                    break;
                case 115:
                    seed = 43;
                    break;
                case 116:
                    seed = 177;
                    break;
                case 117:
                    seed = 124;
                    break;
                case 118:
                    seed = 56;
                    break;
                case 119:
                    seed = 165;
                    break;
                case 120:
                    seed = 36;
                    break;
                case 121:
                    seed = 71;
                    break;
                case 122:
                    seed = 44;
                    break;
                case 123:
                    seed = 102;
                    break;
                case 124:
                    seed = 42;
                    break;
                case 125:
                    seed = 23;
                    break;
                case 126:
                    seed = 88;
                    break;
                case 127:
                    seed = 104;
                    break;
                case 128:
                    seed = 150;
                    break;
                case 129:
                    seed = 214;
                    break;
                case 130:
                    seed = 169;
                    break;
                case 131:
                    seed = 182;
                    break;
                case 132:
                    seed = 243;
                    break;
                case 133:
                    seed = 219;
                    break;
                case 134:
                    seed = 20;
                    break;
                case 135:
                    seed = 6;
                    break;
                case 136:
                    seed = 46;
                    break;
                case 137:
                    seed = 66;
                    break;
                case 138:
                    seed = 245;
                    break;
                case 139:
                    seed = 168;
                    break;
                case 140:
                    seed = 110;
                    break;
                case 141:
                    seed = 215;
                    break;
                case 142:
                    seed = 136;
                    break;
                case 143:
                    seed = 220;
                    break;
                case 144:
                    seed = 21;
                    break;
                case 145:
                    seed = 99;
                    break;
                case 146:
                    seed = 35;
                    break;
                case 147:
                    seed = 138;
                    break;
                case 148:
                    seed = 29;
                    break;
                case 149:
                    seed = 57;
                    break;
                case 150:
                    seed = 127;
                    break;
                case 151:
                    seed = 234;
                    break;
                case 152:
                    seed = 74;
                    break;
                case 153:
                    seed = 106;
                    break;
                case 154:
                    seed = 40;
                    break;
                case 155:
                    seed = 51;
                    break;
                case 156:
                    seed = 212;
                    break;
                case 157:
                    seed = 22;
                    break;
                case 158:
                    seed = 52;
                    break;
                case 159:
                    seed = 132;
                    break;
                case 160:
                    seed = 199;
                    break;
                case 161:
                    seed = 142;
                    break;
                case 162:
                    seed = 13;
                    break;
                case 163:
                    seed = 187;
                    break;
                case 164:
                    seed = 111;
                    break;
                case 165:
                    seed = 237;
                    break;
                case 166:
                    seed = 58;
                    break;
                case 167:
                    seed = 152;
                    break;
                case 168:
                    seed = 184;
                    break;
                case 169:
                    seed = 76;
                    break;
                case 170:
                    seed = 207;
                    break;
                case 171:
                    seed = 63;
                    break;
                case 172:
                    seed = 191;
                    break;
                case 173:
                    seed = 172;
                    break;
                case 174:
                    seed = 236;
                    break;
                case 175:
                    seed = 5;
                    break;
                case 176:
                    seed = 121;
                    break;
                case 177:
                    seed = 198;
                    break;
                case 178:
                    seed = 31;
                    break;
                case 179:
                    seed = 3;
                    break;
                case 180:
                    seed = 75;
                    break;
                case 181:
                    seed = 230;
                    break;
                case 182:
                    seed = 8;
                    break;
                case 183:
                    seed = 0;
                    break;
                case 184:
                    seed = 24;
                    break;
                case 185:
                    seed = 171;
                    break;
                case 186:
                    seed = 193;
                    break;
                case 187:
                    seed = 225;
                    break;
                case 188:
                    seed = 126;
                    break;
                case 189:
                    seed = 14;
                    break;
                case 190:
                    seed = 227;
                    break;
                case 191:
                    seed = 254;
                    break;
                case 192:
                    seed = 68;
                    break;
                case 193:
                    seed = 194;
                    break;
                case 194:
                    seed = 34;
                    break;
                case 195:
                    seed = 192;
                    break;
                case 196:
                    seed = 195;
                    break;
                case 197:
                    seed = 180;
                    break;
                case 198:
                    seed = 221;
                    break;
                case 199:
                    seed = 81;
                    break;
                case 200:
                    seed = 27;
                    break;
                case 201:
                    seed = 197;
                    break;
                case 202:
                    seed = 160;
                    break;
                case 203:
                    seed = 2;
                    break;
                case 204:
                    seed = 239;
                    break;
                case 205:
                    seed = 82;
                    break;
                case 206:
                    seed = 205;
                    break;
                case 207:
                    seed = 112;
                    break;
                case 208:
                    seed = 17;
                    break;
                case 209:
                    seed = 73;
                    break;
                case 210:
                    seed = 224;
                    break;
                case 211:
                    seed = 15;
                    break;
                case 212:
                    seed = 16;
                    break;
                case 213:
                    seed = 159;
                    break;
                case 214:
                    seed = 228;
                    break;
                case 215:
                    seed = 179;
                    break;
                case 216:
                    seed = 128;
                    break;
                case 217:
                    seed = 98;
                    break;
                case 218:
                    seed = 143;
                    break;
                case 219:
                    seed = 55;
                    break;
                case 220:
                    seed = 7;
                    break;
                case 221:
                    seed = 103;
                    break;
                case 222:
                    seed = 164;
                    break;
                case 223:
                    seed = 201;
                    break;
                case 224:
                    seed = 248;
                    break;
                case 225:
                    seed = 144;
                    break;
                case 226:
                    seed = 67;
                    break;
                case 227:
                    seed = 253;
                    break;
                case 228:
                    seed = 190;
                    break;
                case 229:
                    seed = 38;
                    break;
                case 230:
                    seed = 204;
                    break;
                case 231:
                    seed = 78;
                    break;
                case 232:
                    seed = 240;
                    break;
                case 233:
                    seed = 244;
                    break;
                case 234:
                    seed = 206;
                    break;
                case 235:
                    seed = 119;
                    break;
                case 236:
                    seed = 95;
                    break;
                case 237:
                    seed = 162;
                    break;
                case 238:
                    seed = 229;
                    break;
                case 239:
                    seed = 185;
                    break;
                case 240:
                    seed = 26;
                    break;
                case 241:
                    seed = 70;
                    break;
                case 242:
                    seed = 141;
                    break;
                case 243:
                    seed = 94;
                    break;
                case 244:
                    seed = 242;
                    break;
                case 245:
                    seed = 189;
                    break;
                case 246:
                    seed = 231;
                    break;
                case 247:
                    seed = 25;
                    break;
                case 248:
                    seed = 188;
                    break;
                case 249:
                    seed = 87;
                    break;
                case 250:
                    seed = 41;
                    break;
                case 251:
                    seed = 108;
                    break;
                case 252:
                    seed = 105;
                    break;
                case 253:
                    seed = 156;
                    break;
                case 254:
                    seed = 107;
                    break;
                default:
                    seed = 45;
            }

            int seedCopy = seed;
            int evenKey = (key & 255) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }

            int oddKey = ((key & '\uffff') >>> 8) - seedCopy;
            if (oddKey < 0) {
                oddKey += 256;
            }

            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] ^= evenKey;
                    evenKey = (evenKey << 5 | evenKey >>> 3) ^ chars[i];
                    evenKey &= 255;
                } else {
                    chars[i] ^= oddKey;
                    oddKey = (oddKey << 5 | oddKey >>> 3) ^ chars[i];
                    oddKey &= 255;
                }
            }

            decodedStrings[index] = (new String(chars)).intern();
        }

        return decodedStrings[index];
    }

    // Builds the encoded string table read by decryptString.
    static {
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;

        while (true) {
            ++position;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (98 ^ mask));
                index++;
            } while (index < chars.length);

            strings[count++] = (new String(chars)).intern();
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }

            chunkLength = data.charAt(position);
        }
        encodedStrings = strings;
        decodedStrings = new String[3];
    }
}
