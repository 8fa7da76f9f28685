package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grouper.GrouperContext;
import com.jidesoft.grouper.ObjectGrouper;
import com.jidesoft.grouper.ObjectGrouperManager;

import javax.swing.table.TableModel;

/**
 * SingleColumn is an AbstractCalculatedColumn that is based on a single column of the actual model and can optionally
 * be grouped using an ObjectGrouper.
 */
public class SingleColumn extends AbstractCalculatedColumn {

    private static final long serialVersionUID = -4744312852166873520L;

    public SingleColumn(TableModel model, int columnIndex) {
        super(model);
        setColumnIndex(columnIndex);
    }

    public SingleColumn(TableModel model, String columnName) {
        super(model);
        setColumnIndex(TableUtils.findColumnIndex(model, columnName));
        if (getColumnIndex() == -1) {
            throw new IllegalArgumentException(decodeString(-30463,2695) + columnName + "");
        }
    }

    public SingleColumn(TableModel model, String nameInModel, String nameUsedInColumn) {
        super(model, nameUsedInColumn);
        setColumnIndex(TableUtils.findColumnIndex(model, nameInModel));
        if (getColumnIndex() == -1) {
            throw new IllegalArgumentException(decodeString(-30462,1905) + nameInModel + "");
        }
    }

    public SingleColumn(TableModel model, int columnIndex, String columnName) {
        super(model, columnName);
        setColumnIndex(columnIndex);
    }

    public SingleColumn(TableModel model, int columnIndex, String columnName, Class<?> type) {
        super(model, columnName, type);
        setColumnIndex(columnIndex);
    }

    public SingleColumn(TableModel model, String nameInModel, String nameUsedInColumn, Class<?> type) {
        super(model, nameUsedInColumn, type);
        int index = TableUtils.findColumnIndex(model, nameInModel);
        if (index != -1) {
            setColumnIndex(index);
        }
        else {
            throw new IllegalArgumentException(decodeString(-30462,1905) + nameInModel + "");
        }
    }

    public SingleColumn(TableModel model, int columnIndex, ObjectGrouper objectGrouper) {
        super(model, objectGrouper);
        setColumnIndex(columnIndex);
    }

    public SingleColumn(TableModel model, int columnIndex, String columnName, ObjectGrouper objectGrouper) {
        super(model, columnName, objectGrouper);
        setColumnIndex(columnIndex);
    }

    public SingleColumn(TableModel model, String nameInModel, ObjectGrouper objectGrouper) {
        super(model, objectGrouper);
        int index = TableUtils.findColumnIndex(model, nameInModel);
        if (index != -1) {
            setColumnIndex(index);
        }
        else {
            throw new IllegalArgumentException(decodeString(-30462,1905) + nameInModel + "");
        }
    }

    public SingleColumn(TableModel model, String nameInModel, String nameUsedInColumn, ObjectGrouper objectGrouper) {
        super(model, nameUsedInColumn, objectGrouper);
        int index = TableUtils.findColumnIndex(model, nameInModel);
        if (index != -1) {
            setColumnIndex(index);
        }
        else {
            throw new IllegalArgumentException(decodeString(-30462,1905) + nameInModel + "");
        }
    }

    private int columnIndex;

    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * Sets the column index.
     * <p/>
     * If no object grouper is set and the actual model is a GroupableTableModel with a grouper context for this
     * column, an object grouper is created for it. The converter context, editor context, column class and, if not
     * set yet, the column name are then updated from the object grouper or from the actual model.
     *
     * @param columnIndex the column index.
     */
    public void setColumnIndex(int columnIndex) {
        if (columnIndex == -1) {
            throw new IllegalArgumentException(decodeString(-30459,23980));
        }
        this.columnIndex = columnIndex;
        ObjectGrouper prevGrouper = getObjectGrouper();
        if (prevGrouper == null && getActualModel() instanceof GroupableTableModel) {
            GrouperContext grouperContext = ((GroupableTableModel) getActualModel()).getGrouperContext(columnIndex);
            if (grouperContext != null) {
                setObjectGrouper(ObjectGrouperManager.getGrouper(getActualModel().getColumnClass(columnIndex), grouperContext));
            }
        }
        prevGrouper = getObjectGrouper(); // make sure we re-read object grouper
        if (prevGrouper == null) {
            if (getActualModel() instanceof ContextSensitiveTableModel) {
                ConverterContext converterContext = ((ContextSensitiveTableModel) getActualModel()).getConverterContextAt(-1, columnIndex);
                EditorContext editorContext = ((ContextSensitiveTableModel) getActualModel()).getEditorContextAt(-1, columnIndex);
                setConverterContext(converterContext);
                setEditorContext(editorContext);
            }
            else {
                setConverterContext(null);
                setEditorContext(null);
            }
            setColumnClass(getActualModel().getColumnClass(columnIndex));
            if (getColumnName() == null) {
                setColumnName(getActualModel().getColumnName(columnIndex));
            }
        }
        else {
            setConverterContext(getObjectGrouper().getConverterContext());
            setColumnClass(getObjectGrouper().getType());
            if (getColumnName() == null) {
                setColumnName(getActualModel().getColumnName(columnIndex) + (getObjectGrouper() != null ? decodeString(-30464,7307) + getObjectGrouper().getName() + "" : ""));
            }
        }
    }

    @Override
    public void setObjectGrouper(ObjectGrouper objectGrouper) {
        super.setObjectGrouper(objectGrouper);
        if (objectGrouper != null) {
            setConverterContext(objectGrouper.getConverterContext());
            setColumnClass(objectGrouper.getType());
            if (getColumnName() == null) {
                setColumnName(getActualModel().getColumnName(getColumnIndex()) + (getObjectGrouper() != null ? decodeString(-30461,2091) + getObjectGrouper().getName() + "" : ""));
            }
        }
    }

    @Override
    public Object getValueAt(int rowIndex) {
        ObjectGrouper objectGrouper = getObjectGrouper();
        if (objectGrouper != null) {
            return getGroupValue(objectGrouper, getActualModel().getValueAt(rowIndex, getColumnIndex()));
        }
        else {
            return getActualModel().getValueAt(rowIndex, getColumnIndex());
        }
    }

    public void setValueAt(Object aValue, int rowIndex) {
        ObjectGrouper objectGrouper = getObjectGrouper();
        if (objectGrouper != null) {
            return;
        }
        getActualModel().setValueAt(aValue, rowIndex, getColumnIndex());
    }

    public boolean isCellEditable(int rowIndex) {
        return getObjectGrouper() == null && getActualModel().isCellEditable(rowIndex, getColumnIndex());
    }

    @Override
    public int[] getDependingColumns() {
        return new int[]{getColumnIndex()};
    }

    @Override
    public Class<?> getCellClass(int row) {
        ObjectGrouper objectGrouper = getObjectGrouper();
        if (objectGrouper != null) {
            return objectGrouper.getType();
        }
        else if (getActualModel() instanceof ContextSensitiveTableModel) {
            return ((ContextSensitiveTableModel) getActualModel()).getCellClassAt(row, getColumnIndex());
        }
        else {
            return super.getCellClass(row);
        }
    }

    @Override
    public ConverterContext getConverterContext(int row) {
        ObjectGrouper objectGrouper = getObjectGrouper();
        if (objectGrouper != null) {
            return objectGrouper.getConverterContext();
        }
        else if (getActualModel() instanceof ContextSensitiveTableModel) {
            return ((ContextSensitiveTableModel) getActualModel()).getConverterContextAt(row, getColumnIndex());
        }
        else {
            return super.getConverterContext(row);
        }
    }

    @Override
    public EditorContext getEditorContext(int row) {
        if (getActualModel() instanceof ContextSensitiveTableModel) {
            return ((ContextSensitiveTableModel) getActualModel()).getEditorContextAt(row, getColumnIndex());
        }
        else {
            return super.getEditorContext(row);
        }
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the encoded string table; the decoded values are cached lazily by decodeString.
    static {
        String[] strings = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '9';
        int position = -1;
        outer:
        while (true) {
            int key = 99;
            position++;
            String part = packed.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0: {
                            mask = 52;
                            break;
                        }
                        case 1: {
                            mask = 51;
                            break;
                        }
                        case 2: {
                            mask = 87;
                            break;
                        }
                        case 3: {
                            mask = 14;
                            break;
                        }
                        case 4: {
                            mask = 97;
                            break;
                        }
                        case 5: {
                            mask = 74;
                            break;
                        }
                        default: {
                            mask = 11;
                            break;
                        }
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                String decoded = new String(chars).intern();
                switch (mode) {
                    case 0: {
                        strings[count++] = decoded;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            break;
                        }
                        encodedStrings = strings;
                        decodedStrings = new String[5];
                        break outer;
                    }
                    default: {
                        strings[count++] = decoded;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '9';
                        position = -1;
                        break;
                    }
                }
                key = 13;
                position++;
                part = packed.substring(position, position + partLength);
                mode = 0;
            }
        }
    }

    // Decodes the string at the given index with the given key and caches the result.
    private static String decodeString(final int index, final int key) {
        final int slot = (index ^ 0xFFFF8901) & 0xFFFF;
        if (decodedStrings[slot] == null) {
            final char[] chars = encodedStrings[slot].toCharArray();
            int seed;
            switch (chars[0] & '\u00FF') {
                case '\u0000': {
                    seed = 198;
                    break;
                }
                case '\u0001': {
                    seed = 17;
                    break;
                }
                case '\u0002': {
                    seed = 7;
                    break;
                }
                case '\u0003': {
                    seed = 79;
                    break;
                }
                case '\u0004': {
                    seed = 125;
                    break;
                }
                case '\u0005': {
                    seed = 82;
                    break;
                }
                case '\u0006': {
                    seed = 66;
                    break;
                }
                case '\u0007': {
                    seed = 164;
                    break;
                }
                case '\b': {
                    seed = 158;
                    break;
                }
                case '\t': {
                    seed = 161;
                    break;
                }
                case '\n': {
                    seed = 81;
                    break;
                }
                case '\u000b': {
                    seed = 219;
                    break;
                }
                case '\f': {
                    seed = 173;
                    break;
                }
                case '\r': {
                    seed = 135;
                    break;
                }
                case '\u000e': {
                    seed = 201;
                    break;
                }
                case '\u000f': {
                    seed = 107;
                    break;
                }
                case '\u0010': {
                    seed = 58;
                    break;
                }
                case '\u0011': {
                    seed = 132;
                    break;
                }
                case '\u0012': {
                    seed = 200;
                    break;
                }
                case '\u0013': {
                    seed = 220;
                    break;
                }
                case '\u0014': {
                    seed = 169;
                    break;
                }
                case '\u0015': {
                    seed = 15;
                    break;
                }
                case '\u0016': {
                    seed = 55;
                    break;
                }
                case '\u0017': {
                    seed = 59;
                    break;
                }
                case '\u0018': {
                    seed = 215;
                    break;
                }
                case '\u0019': {
                    seed = 97;
                    break;
                }
                case '\u001a': {
                    seed = 145;
                    break;
                }
                case '\u001b': {
                    seed = 20;
                    break;
                }
                case '\u001c': {
                    seed = 105;
                    break;
                }
                case '\u001d': {
                    seed = 10;
                    break;
                }
                case '\u001e': {
                    seed = 37;
                    break;
                }
                case '\u001f': {
                    seed = 42;
                    break;
                }
                case ' ': {
                    seed = 52;
                    break;
                }
                case '!': {
                    seed = 148;
                    break;
                }
                case '\"': {
                    seed = 60;
                    break;
                }
                case '#': {
                    seed = 112;
                    break;
                }
                case '$': {
                    seed = 253;
                    break;
                }
                case '%': {
                    seed = 124;
                    break;
                }
                case '&': {
                    seed = 84;
                    break;
                }
                case '\'': {
                    seed = 127;
                    break;
                }
                case '(': {
                    seed = 23;
                    break;
                }
                case ')': {
                    seed = 96;
                    break;
                }
                case '*': {
                    seed = 41;
                    break;
                }
                case '+': {
                    seed = 187;
                    break;
                }
                case ',': {
                    seed = 35;
                    break;
                }
                case '-': {
                    seed = 191;
                    break;
                }
                case '.': {
                    seed = 114;
                    break;
                }
                case '/': {
                    seed = 86;
                    break;
                }
                case '0': {
                    seed = 2;
                    break;
                }
                case '1': {
                    seed = 210;
                    break;
                }
                case '2': {
                    seed = 151;
                    break;
                }
                case '3': {
                    seed = 121;
                    break;
                }
                case '4': {
                    seed = 76;
                    break;
                }
                case '5': {
                    seed = 177;
                    break;
                }
                case '6': {
                    seed = 1;
                    break;
                }
                case '7': {
                    seed = 99;
                    break;
                }
                case '8': {
                    seed = 6;
                    break;
                }
                case '9': {
                    seed = 30;
                    break;
                }
                case ':': {
                    seed = 180;
                    break;
                }
                case ';': {
                    seed = 134;
                    break;
                }
                case '<': {
                    seed = 45;
                    break;
                }
                case '=': {
                    seed = 0;
                    break;
                }
                case '>': {
                    seed = 172;
                    break;
                }
                case '?': {
                    seed = 36;
                    break;
                }
                case '@': {
                    seed = 192;
                    break;
                }
                case 'A': {
                    seed = 162;
                    break;
                }
                case 'B': {
                    seed = 147;
                    break;
                }
                case 'C': {
                    seed = 157;
                    break;
                }
                case 'D': {
                    seed = 208;
                    break;
                }
                case 'E': {
                    seed = 137;
                    break;
                }
                case 'F': {
                    seed = 209;
                    break;
                }
                case 'G': {
                    seed = 159;
                    break;
                }
                case 'H': {
                    seed = 50;
                    break;
                }
                case 'I': {
                    seed = 21;
                    break;
                }
                case 'J': {
                    seed = 69;
                    break;
                }
                case 'K': {
                    seed = 224;
                    break;
                }
                case 'L': {
                    seed = 174;
                    break;
                }
                case 'M': {
                    seed = 22;
                    break;
                }
                case 'N': {
                    seed = 25;
                    break;
                }
                case 'O': {
                    seed = 183;
                    break;
                }
                case 'P': {
                    seed = 9;
                    break;
                }
                case 'Q': {
                    seed = 88;
                    break;
                }
                case 'R': {
                    seed = 44;
                    break;
                }
                case 'S': {
                    seed = 91;
                    break;
                }
                case 'T': {
                    seed = 38;
                    break;
                }
                case 'U': {
                    seed = 78;
                    break;
                }
                case 'V': {
                    seed = 221;
                    break;
                }
                case 'W': {
                    seed = 29;
                    break;
                }
                case 'X': {
                    seed = 94;
                    break;
                }
                case 'Y': {
                    seed = 237;
                    break;
                }
                case 'Z': {
                    seed = 56;
                    break;
                }
                case '[': {
                    seed = 120;
                    break;
                }
                case '\\': {
                    seed = 193;
                    break;
                }
                case ']': {
                    seed = 26;
                    break;
                }
                case '^': {
                    seed = 123;
                    break;
                }
                case '_': {
                    seed = 28;
                    break;
                }
                case '`': {
                    seed = 109;
                    break;
                }
                case 'a': {
                    seed = 5;
                    break;
                }
                case 'b': {
                    seed = 167;
                    break;
                }
                case 'c': {
                    seed = 118;
                    break;
                }
                case 'd': {
                    seed = 171;
                    break;
                }
                case 'e': {
                    seed = 93;
                    break;
                }
                case 'f': {
                    seed = 212;
                    break;
                }
                case 'g': {
                    seed = 71;
                    break;
                }
                case 'h': {
                    seed = 129;
                    break;
                }
                case 'i': {
                    seed = 54;
                    break;
                }
                case 'j': {
                    seed = 75;
                    break;
                }
                case 'k': {
                    seed = 254;
                    break;
                }
                case 'l': {
                    seed = 223;
                    break;
                }
                case 'm': {
                    seed = 4;
                    break;
                }
                case 'n': {
                    seed = 211;
                    break;
                }
                case 'o': {
                    seed = 32;
                    break;
                }
                case 'p': {
                    seed = 250;
                    break;
                }
                case 'q': {
                    seed = 244;
                    break;
                }
                case 'r': {
                    seed = 155;
                    break;
                }
                case 's': {
                    seed = 122;
                    break;
                }
                case 't': {
                    seed = 206;
                    break;
                }
                case 'u': {
                    seed = 184;
                    break;
                }
                case 'v': {
                    seed = 217;
                    break;
                }
                case 'w': {
                    seed = 202;
                    break;
                }
                case 'x': {
                    seed = 170;
                    break;
                }
                case 'y': {
                    seed = 46;
                    break;
                }
                case 'z': {
                    seed = 103;
                    break;
                }
                case '{': {
                    seed = 255;
                    break;
                }
                case '|': {
                    seed = 80;
                    break;
                }
                case '}': {
                    seed = 168;
                    break;
                }
                case '~': {
                    seed = 199;
                    break;
                }
                case '\u007f': {
                    seed = 146;
                    break;
                }
                case '\u0080': {
                    seed = 230;
                    break;
                }
                case '\u0081': {
                    seed = 131;
                    break;
                }
                case '\u0082': {
                    seed = 160;
                    break;
                }
                case '\u0083': {
                    seed = 141;
                    break;
                }
                case '\u0084': {
                    seed = 126;
                    break;
                }
                case '\u0085': {
                    seed = 73;
                    break;
                }
                case '\u0086': {
                    seed = 186;
                    break;
                }
                case '\u0087': {
                    seed = 245;
                    break;
                }
                case '\u0088': {
                    seed = 233;
                    break;
                }
                case '\u0089': {
                    seed = 240;
                    break;
                }
                case '\u008a': {
                    seed = 117;
                    break;
                }
                case '\u008b': {
                    seed = 238;
                    break;
                }
                case '\u008c': {
                    seed = 130;
                    break;
                }
                case '\u008d': {
                    seed = 27;
                    break;
                }
                case '\u008e': {
                    seed = 48;
                    break;
                }
                case '\u008f': {
                    seed = 235;
                    break;
                }
                case '\u0090': {
                    seed = 72;
                    break;
                }
                case '\u0091': {
                    seed = 142;
                    break;
                }
                case '\u0092': {
                    seed = 247;
                    break;
                }
                case '\u0093': {
                    seed = 13;
                    break;
                }
                case '\u0094': {
                    seed = 61;
                    break;
                }
                case '\u0095': {
                    seed = 216;
                    break;
                }
                case '\u0096': {
                    seed = 252;
                    break;
                }
                case '\u0097': {
                    seed = 70;
                    break;
                }
                case '\u0098': {
                    seed = 152;
                    break;
                }
                case '\u0099': {
                    seed = 24;
                    break;
                }
                case '\u009a': {
                    seed = 153;
                    break;
                }
                case '\u009b': {
                    seed = 106;
                    break;
                }
                case '\u009c': {
                    seed = 242;
                    break;
                }
                case '\u009d': {
                    seed = 34;
                    break;
                }
                case '\u009e': {
                    seed = 203;
                    break;
                }
                case '\u009f': {
                    seed = 110;
                    break;
                }
                case '\u00a0': {
                    seed = 43;
                    break;
                }
                case '\u00a1': {
                    seed = 246;
                    break;
                }
                case '\u00a2': {
                    seed = 87;
                    break;
                }
                case '\u00a3': {
                    seed = 179;
                    break;
                }
                case '\u00a4': {
                    seed = 33;
                    break;
                }
                case '\u00a5': {
                    seed = 64;
                    break;
                }
                case '\u00a6': {
                    seed = 189;
                    break;
                }
                case '\u00a7': {
                    seed = 207;
                    break;
                }
                case '\u00a8': {
                    seed = 182;
                    break;
                }
                case '\u00a9': {
                    seed = 228;
                    break;
                }
                case '\u00aa': {
                    seed = 95;
                    break;
                }
                case '\u00ab': {
                    seed = 116;
                    break;
                }
                case '\u00ac': {
                    seed = 83;
                    break;
                }
                case '\u00ad': {
                    seed = 165;
                    break;
                }
                case '\u00ae': {
                    seed = 92;
                    break;
                }
                case '\u00af': {
                    seed = 176;
                    break;
                }
                case '\u00b0': {
                    seed = 166;
                    break;
                }
                case '\u00b1': {
                    seed = 63;
                    break;
                }
                case '\u00b2': {
                    seed = 185;
                    break;
                }
                case '\u00b3': {
                    seed = 144;
                    break;
                }
                case '\u00b4': {
                    seed = 12;
                    break;
                }
                case '\u00b5': {
                    seed = 49;
                    break;
                }
                case '\u00b6': {
                    seed = 226;
                    break;
                }
                case '\u00b7': {
                    seed = 149;
                    break;
                }
                case '\u00b8': {
                    seed = 3;
                    break;
                }
                case '\u00b9': {
                    seed = 213;
                    break;
                }
                case '\u00ba': {
                    seed = 40;
                    break;
                }
                case '\u00bb': {
                    seed = 143;
                    break;
                }
                case '\u00bc': {
                    seed = 90;
                    break;
                }
                case '\u00bd': {
                    seed = 39;
                    break;
                }
                case '\u00be': {
                    seed = 68;
                    break;
                }
                case '\u00bf': {
                    seed = 236;
                    break;
                }
                case '\u00c0': {
                    seed = 196;
                    break;
                }
                case '\u00c1': {
                    seed = 136;
                    break;
                }
                case '\u00c2': {
                    seed = 104;
                    break;
                }
                case '\u00c3': {
                    seed = 197;
                    break;
                }
                case '\u00c4': {
                    seed = 239;
                    break;
                }
                case '\u00c5': {
                    seed = 67;
                    break;
                }
                case '\u00c6': {
                    seed = 156;
                    break;
                }
                case '\u00c7': {
                    seed = 222;
                    break;
                }
                case '\u00c8': {
                    seed = 190;
                    break;
                }
                case '\u00c9': {
                    seed = 241;
                    break;
                }
                case '\u00ca': {
                    seed = 18;
                    break;
                }
                case '\u00cb': {
                    seed = 11;
                    break;
                }
                case '\u00cc': {
                    seed = 188;
                    break;
                }
                case '\u00cd': {
                    seed = 227;
                    break;
                }
                case '\u00ce': {
                    seed = 115;
                    break;
                }
                case '\u00cf': {
                    seed = 57;
                    break;
                }
                case '\u00d0': {
                    seed = 111;
                    break;
                }
                case '\u00d1': {
                    seed = 119;
                    break;
                }
                case '\u00d2': {
                    seed = 204;
                    break;
                }
                case '\u00d3': {
                    seed = 225;
                    break;
                }
                case '\u00d4': {
                    seed = 218;
                    break;
                }
                case '\u00d5': {
                    seed = 85;
                    break;
                }
                case '\u00d6': {
                    seed = 195;
                    break;
                }
                case '\u00d7': {
                    seed = 249;
                    break;
                }
                case '\u00d8': {
                    seed = 163;
                    break;
                }
                case '\u00d9': {
                    seed = 133;
                    break;
                }
                case '\u00da': {
                    seed = 229;
                    break;
                }
                case '\u00db': {
                    seed = 14;
                    break;
                }
                case '\u00dc': {
                    seed = 154;
                    break;
                }
                case '\u00dd': {
                    seed = 100;
                    break;
                }
                case '\u00de': {
                    seed = 62;
                    break;
                }
                case '\u00df': {
                    seed = 194;
                    break;
                }
                case '\u00e0': {
                    seed = 150;
                    break;
                }
                case '\u00e1': {
                    seed = 16;
                    break;
                }
                case '\u00e2': {
                    seed = 205;
                    break;
                }
                case '\u00e3': {
                    seed = 51;
                    break;
                }
                case '\u00e4': {
                    seed = 101;
                    break;
                }
                case '\u00e5': {
                    seed = 8;
                    break;
                }
                case '\u00e6': {
                    seed = 102;
                    break;
                }
                case '\u00e7': {
                    seed = 74;
                    break;
                }
                case '\u00e8': {
                    seed = 108;
                    break;
                }
                case '\u00e9': {
                    seed = 98;
                    break;
                }
                case '\u00ea': {
                    seed = 140;
                    break;
                }
                case '\u00eb': {
                    seed = 251;
                    break;
                }
                case '\u00ec': {
                    seed = 19;
                    break;
                }
                case '\u00ed': {
                    seed = 89;
                    break;
                }
                case '\u00ee': {
                    seed = 214;
                    break;
                }
                case '\u00ef': {
                    seed = 243;
                    break;
                }
                case '\u00f0': {
                    seed = 65;
                    break;
                }
                case '\u00f1': {
                    seed = 234;
                    break;
                }
                case '\u00f2': {
                    seed = 231;
                    break;
                }
                case '\u00f3': {
                    seed = 181;
                    break;
                }
                case '\u00f4': {
                    seed = 232;
                    break;
                }
                case '\u00f5': {
                    seed = 128;
                    break;
                }
                case '\u00f6': {
                    seed = 175;
                    break;
                }
                case '\u00f7': {
                    seed = 47;
                    break;
                }
                case '\u00f8': {
                    seed = 53;
                    break;
                }
                case '\u00f9': {
                    seed = 77;
                    break;
                }
                case '\u00fa': {
                    seed = 139;
                    break;
                }
                case '\u00fb': {
                    seed = 113;
                    break;
                }
                case '\u00fc': {
                    seed = 31;
                    break;
                }
                case '\u00fd': {
                    seed = 178;
                    break;
                }
                case '\u00fe': {
                    seed = 248;
                    break;
                }
                default: {
                    seed = 138;
                    break;
                }
            }
            int evenKey = (key & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] ^= (char) evenKey;
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                }
                else {
                    chars[i] ^= (char) oddKey;
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }
}
