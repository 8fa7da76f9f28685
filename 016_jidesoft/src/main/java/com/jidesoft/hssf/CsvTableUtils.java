package com.jidesoft.hssf;

import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.ValueStringAdjustProvider;
import com.jidesoft.swing.StringConverter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTable;
import javax.swing.table.TableModel;

@Deprecated
public class CsvTableUtils {

    private static final String[] encodedStrings;

    private static final String[] decodedStrings;

    // Unpacks the length-prefixed string table that decodeString works on.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 2;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                case 0: mask = 8; break;
                case 1: mask = 12; break;
                case 2: mask = 22; break;
                case 3: mask = 27; break;
                case 4: mask = 40; break;
                case 5: mask = 70; break;
                default: mask = 95; break;
                }
                chars[j] = (char) (chars[j] ^ (76 ^ mask));
                j++;
            }
            while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        encodedStrings = strings;
        decodedStrings = new String[3];
    }


    /**
     * Exports the table to a comma-separated text file, exporting all of the rows and columns.
     *
     * @param table    the table to be exported
     * @param fileName the file name of the resulting file
     * @return always true.
     * @throws java.io.IOException
     */
    public static boolean export(JTable table, String fileName) throws IOException {
        return export(table, fileName, true);
    }

    /**
     * Exports the table to a comma-separated text file, exporting the column headers if headerIncluded is set to true
     * and exporting all of the rows and columns.
     *
     * @param table          the table to be exported
     * @param fileName       the file name of the resulting file
     * @param headerIncluded true to include column headers in the table
     * @return always true.
     * @throws java.io.IOException
     */
    public static boolean export(JTable table, String fileName, boolean headerIncluded) throws IOException {
        return export(table, fileName, headerIncluded, null);
    }

    /**
     * Exports the table to a comma-separated text file, exporting the column headers if headerIncluded is set to true
     * and exporting all of the rows and columns.
     *
     * @param table          the table to be exported
     * @param fileName       the file name of the resulting file
     * @param headerIncluded true to include column headers in the table
     * @param converter      the cell value converter. This is used to adjust the value being written to the file. The converter
     *                       will receive the cell value and it can return the new cell value which will be written to the file. This can be
     *                       useful if you want to tweak the value from the table.
     * @return always true.
     * @throws java.io.IOException
     */
    public static boolean export(JTable table, String fileName, boolean headerIncluded, HssfTableUtils.CellValueConverter converter) throws IOException {
        return export(table, fileName, headerIncluded, converter, null);
    }

    /**
     * Exports the table to a comma-separated text file, exporting the column headers if headerIncluded is set to true
     * and exporting all of the rows and columns.
     *
     * @param table           the table to be exported
     * @param fileName        the file name of the resulting file
     * @param headerIncluded  true to include column headers in the table
     * @param converter       the cell value converter. This is used to adjust the value being written to the file. The converter
     *                        will receive the cell value and it can return the new cell value which will be written to the file. This can be
     *                        useful if you want to tweak the value from the table.
     * @param headerConverter the header value converter. Only the header names at the top will be converted by this. It can be null.
     * @return always true.
     * @throws java.io.IOException
     */
    public static boolean export(JTable table, String fileName, boolean headerIncluded, HssfTableUtils.CellValueConverter converter,
                                 StringConverter headerConverter) throws IOException {
        return export(table, 0, 0, -1, -1, fileName, headerIncluded, converter, headerConverter);
    }

    /**
     * Exports the table to a comma-separated text file, exporting the column headers if headerIncluded is set to true
     * and exporting the specified number of rows and columns.
     *
     * @param table           the table to be exported
     * @param firstRow        specifies the first row to be exported. zero means the first row.
     * @param firstColumn     specifies the first column to be exported. zero means the first column.
     * @param rowCount        specifies the number of rows to be exported. -1 means all rows.
     * @param columnCount     specifies the number of columns to be exported. -1 means all columns.
     * @param fileName        the file name of the resulting file
     * @param headerIncluded  true to include column headers in the table
     * @param converter       the cell value converter. This is used to adjust the value being written to the file. The converter
     *                        will receive the cell value and it can return the new cell value which will be written to the file. This can be
     *                        useful if you want to tweak the value from the table.
     * @param headerConverter the header value converter. Only the header names at the top will be converted by this. It can be null.
     * @return always true.
     * @throws java.io.IOException
     */
    public static boolean export(JTable table, int firstRow, int firstColumn, int rowCount, int columnCount, String fileName,
                                 boolean headerIncluded, HssfTableUtils.CellValueConverter converter, StringConverter headerConverter) throws IOException {
        return export(table, firstRow, firstColumn, rowCount, columnCount, fileName, headerIncluded, converter, headerConverter, ',');
    }

    /**
     * Exports the table to a text file with the given delimiter, exporting the column headers if headerIncluded is set to true
     * and exporting the specified number of rows and columns.
     *
     * @param table           the table to be exported
     * @param firstRow        specifies the first row to be exported. zero means the first row.
     * @param firstColumn     specifies the first column to be exported. zero means the first column.
     * @param rowCount        specifies the number of rows to be exported. -1 means all rows.
     * @param columnCount     specifies the number of columns to be exported. -1 means all columns.
     * @param fileName        the file name of the resulting file
     * @param headerIncluded  true to include column headers in the table
     * @param converter       the cell value converter. This is used to adjust the value being written to the file. The converter
     *                        will receive the cell value and it can return the new cell value which will be written to the file. This can be
     *                        useful if you want to tweak the value from the table.
     * @param headerConverter the header value converter. Only the header names at the top will be converted by this. It can be null.
     * @param delimitater     the delimitater between two columns
     * @return always true.
     * @throws java.io.IOException
     */
    public static boolean export(JTable table, int firstRow, int firstColumn, int rowCount, int columnCount, String fileName,
                                 boolean headerIncluded, HssfTableUtils.CellValueConverter converter, StringConverter headerConverter, char delimitater) throws IOException {
        FileOutputStream stream = new FileOutputStream(fileName);
        writeTable(table, stream, firstRow, firstColumn, rowCount, columnCount, headerIncluded, converter, headerConverter, delimitater);
        stream.close();
        return true;
    }

    private static void writeTable(JTable table, OutputStream stream, int firstRow, int firstColumn, int rowCount, int columnCount,
                                   boolean headerIncluded, HssfTableUtils.CellValueConverter converter, StringConverter headerConverter, char delimitater) throws IOException {
        StringBuffer sb = new StringBuffer();

        TableModel model = table.getModel();

        int columnCountToWrite;
        if (columnCount != -1) {
            columnCountToWrite = columnCount;
        }
        else {
            columnCountToWrite = table.getColumnCount();
        }

        int rowCountToWrite;
        if (rowCount != -1) {
            rowCountToWrite = rowCount;
        }
        else {
            rowCountToWrite = table.getRowCount();
        }

        if (headerIncluded) {
            if (table.getTableHeader() instanceof NestedTableHeader) {
                final NestedTableHeader header = ((NestedTableHeader) table.getTableHeader());
                int headerRowCount = header.getRowCount();
                for (int i = 0; i < headerRowCount; i++) {
                    for (int j = 0; j < columnCountToWrite; j++) {
                        if (firstColumn + j >= table.getColumnCount()) {
                            break;
                        }
                        final String headerName = i == headerRowCount - 1 ?
                                                  table.getColumnName(firstColumn + j) :
                                                  "" + header.getHeaderValueAt(firstRow + i, firstColumn + j);

                        final String finalValue = headerConverter == null ? headerName : headerConverter.convert(headerName);
                        addCellValue(sb, finalValue, delimitater);
                    }
                    addLineBreak(sb);
                }
            }
            else {
                for (int j = 0; j < columnCountToWrite; j++) {
                    if (firstColumn + j >= table.getColumnCount()) {
                        break;
                    }
                    final String headerName = table.getColumnName(firstColumn + j);
                    final String finalValue = headerConverter == null ? headerName : headerConverter.convert(headerName);
                    addCellValue(sb, finalValue, delimitater);
                }
                addLineBreak(sb);
            }
        }

        for (int i = 0; i < rowCountToWrite; i++) {
            if (i + firstRow >= table.getRowCount()) {
                break;
            }

            for (int j = 0; j < columnCountToWrite; j++) {

                if (firstColumn + j >= table.getColumnCount()) {
                    break;
                }
                int modelColumnIndex = table.convertColumnIndexToModel(firstColumn + j);
                if (modelColumnIndex != -1) {
                    Object valueAt;
                    if (table instanceof ValueStringAdjustProvider && ((ValueStringAdjustProvider) table).needAdjustCellValueString(firstRow + i, firstColumn + j)) {
                        valueAt = ((ValueStringAdjustProvider) table).getValueAtInString(firstRow + i, firstColumn + j, converter);
                    }
                    else {
                        valueAt = model.getValueAt(firstRow + i, modelColumnIndex);
                        if (converter != null) {
                            valueAt = converter.convert(table, valueAt, i, firstColumn + j);
                        }
                    }
                    addCellValue(sb, valueAt == null ? "" : valueAt.toString(), delimitater);
                }
            }
            addLineBreak(sb);
        }
        try {
            stream.write(sb.toString().getBytes());
            stream.flush();
        }
        catch (IOException e) {
            throw e;
        }
    }


    public static void addCellValue(StringBuffer b, String cellValue, char delimitater) {
        if (cellValue.contains("" + delimitater) || cellValue.contains("") || cellValue.contains(decodeString(24826, -578))) {
            cellValue = cellValue.replaceAll("", decodeString(24825, -28744));
            b.append("").append(cellValue).append("").append(delimitater);
        }
        else {
            b.append(cellValue).append(delimitater);
        }
    }

    public static void addLineBreak(StringBuffer b) {
        b.append(decodeString(24827, -30309));
    }

    /*****************************************************
     * A set of export methods which exports the table to a stream, instead of a file.
     * ****************************************************/

    /**
     * Exports the table to a comma-separated text file, exporting the column headers
     * and exporting all of the rows and columns.
     *
     * @param table    the table to be exported
     * @param stream   the output stream the text file will be written to
     * @return always true.
     * @throws java.io.IOException
     */
    public static boolean export(JTable table, OutputStream stream) throws IOException {
        return export(table, stream, true);
    }

    /**
     * Exports the table to a comma-separated text file, exporting the column headers if headerIncluded is set to true
     * and exporting all of the rows and columns.
     *
     * @param table          the table to be exported
     * @param stream         the output stream the text file will be written to
     * @param headerIncluded true to include column headers in the table
     * @return always true.
     * @throws java.io.IOException
     */
    public static boolean export(JTable table, OutputStream stream, boolean headerIncluded) throws IOException {
        return export(table, stream, headerIncluded, null);
    }

    /**
     * Exports the table to a comma-separated text file, exporting the column headers if headerIncluded is set to true
     * and exporting all of the rows and columns.
     *
     * @param table          the table to be exported
     * @param stream         the output stream the text file will be written to
     * @param headerIncluded true to include column headers in the table
     * @param converter      the cell value converter. This is used to adjust the value being written to the file. The converter
     *                       will receive the cell value and it can return the new cell value which will be written to the file. This can be
     *                       useful if you want to tweak the value from the table.
     * @return always true.
     * @throws java.io.IOException
     */
    public static boolean export(JTable table, OutputStream stream, boolean headerIncluded, HssfTableUtils.CellValueConverter converter) throws IOException {
        return export(table, stream, headerIncluded, converter, null);
    }

    /**
     * Exports the table to a comma-separated text file, exporting the column headers if headerIncluded is set to true
     * and exporting all of the rows and columns.
     *
     * @param table           the table to be exported
     * @param stream          the output stream the text files will be written to
     * @param headerIncluded  true to include column headers in the table
     * @param converter       the cell value converter. This is used to adjust the value being written to the file. The converter
     *                        will receive the cell value and it can return the new cell value which will be written to the file. This can be
     *                        useful if you want to tweak the value from the table.
     * @param headerConverter the header value converter. Only the header names at the top will be converted by this. It can be null.
     * @return always true.
     * @throws java.io.IOException
     */
    public static boolean export(JTable table, OutputStream stream, boolean headerIncluded, HssfTableUtils.CellValueConverter converter,
                                 StringConverter headerConverter) throws IOException {
        return export(table, stream, 0, 0, -1, -1, headerIncluded, converter, headerConverter);
    }

    /**
     * Exports the table to a comma-separated text file, exporting the column headers if headerIncluded is set to true
     * and exporting the specified number of rows and columns.
     *
     * @param table           the table to be exported
     * @param stream          the output stream the text files will be written to
     * @param firstRow        specifies the first row to be exported. zero means the first row.
     * @param firstColumn     specifies the first column to be exported. zero means the first column.
     * @param rowCount        specifies the number of rows to be exported. -1 means all rows.
     * @param columnCount     specifies the number of columns to be exported. -1 means all columns.
     * @param headerIncluded  true to include column headers in the table
     * @param converter       the cell value converter. This is used to adjust the value being written to the file. The converter
     *                        will receive the cell value and it can return the new cell value which will be written to the file. This can be
     *                        useful if you want to tweak the value from the table.
     * @param headerConverter the header value converter. Only the header names at the top will be converted by this. It can be null.
     * @return always true.
     * @throws java.io.IOException
     */
    public static boolean export(JTable table, OutputStream stream, int firstRow, int firstColumn, int rowCount, int columnCount,
                                 boolean headerIncluded, HssfTableUtils.CellValueConverter converter, StringConverter headerConverter) throws IOException {
        return export(table, stream, firstRow, firstColumn, rowCount, columnCount, headerIncluded, converter, headerConverter, ',');
    }

    /**
     * Exports the table to a text file with the given delimiter, exporting the column headers if headerIncluded is set to true
     * and exporting the specified number of rows and columns.
     *
     * @param table           the table to be exported
     * @param stream          the output stream the text files will be written to
     * @param firstRow        specifies the first row to be exported. zero means the first row.
     * @param firstColumn     specifies the first column to be exported. zero means the first column.
     * @param rowCount        specifies the number of rows to be exported. -1 means all rows.
     * @param columnCount     specifies the number of columns to be exported. -1 means all columns.
     * @param headerIncluded  true to include column headers in the table
     * @param converter       the cell value converter. This is used to adjust the value being written to the file. The converter
     *                        will receive the cell value and it can return the new cell value which will be written to the file. This can be
     *                        useful if you want to tweak the value from the table.
     * @param headerConverter the header value converter. Only the header names at the top will be converted by this. It can be null.
     * @param delimitater     the delimitater between two columns
     * @return always true.
     * @throws java.io.IOException
     */
    public static boolean export(JTable table, OutputStream stream, int firstRow, int firstColumn, int rowCount, int columnCount,
                                 boolean headerIncluded, HssfTableUtils.CellValueConverter converter, StringConverter headerConverter, char delimitater) throws IOException {
        writeTable(table, stream, firstRow, firstColumn, rowCount, columnCount, headerIncluded, converter, headerConverter, delimitater);
        return true;
    }

    private static String decodeString(int k1, int k2) {
        int index = (k1 ^ 0x60fb) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int key;
            switch(chars[0] & 255) {
            case 0: key = 111; break;
            case 1: key = 188; break;
            case 2: key = 136; break;
            case 3: key = 92; break;
            case 4: key = 9; break;
            case 5: key = 71; break;
            case 6: key = 187; break;
            case 7: key = 101; break;
            case 8: key = 121; break;
            case 9: key = 83; break;
            case 10: key = 138; break;
            case 11: key = 140; break;
            case 12: key = 72; break;
            case 13: key = 94; break;
            case 14: key = 189; break;
            case 15: key = 1; break;
            case 16: key = 100; break;
            case 17: key = 198; break;
            case 18: key = 163; break;
            case 19: key = 25; break;
            case 20: key = 217; break;
            case 21: key = 175; break;
            case 22: key = 54; break;
            case 23: key = 233; break;
            case 24: key = 24; break;
            case 25: key = 243; break;
            case 26: key = 85; break;
            case 27: key = 174; break;
            case 28: key = 219; break;
            case 29: key = 245; break;
            case 30: key = 160; break;
            case 31: key = 13; break;
            case 32: key = 69; break;
            case 33: key = 179; break;
            case 34: key = 165; break;
            case 35: key = 70; break;
            case 36: key = 166; break;
            case 37: key = 232; break;
            case 38: key = 134; break;
            case 39: key = 91; break;
            case 40: key = 56; break;
            case 41: key = 170; break;
            case 42: key = 127; break;
            case 43: key = 193; break;
            case 44: key = 144; break;
            case 45: key = 14; break;
            case 46: key = 116; break;
            case 47: key = 209; break;
            case 48: key = 242; break;
            case 49: key = 159; break;
            case 50: key = 158; break;
            case 51: key = 132; break;
            case 52: key = 104; break;
            case 53: key = 18; break;
            case 54: key = 164; break;
            case 55: key = 223; break;
            case 56: key = 226; break;
            case 57: key = 244; break;
            case 58: key = 208; break;
            case 59: key = 252; break;
            case 60: key = 28; break;
            case 61: key = 155; break;
            case 62: key = 17; break;
            case 63: key = 47; break;
            case 64: key = 80; break;
            case 65: key = 147; break;
            case 66: key = 117; break;
            case 67: key = 213; break;
            case 68: key = 152; break;
            case 69: key = 8; break;
            case 70: key = 75; break;
            case 71: key = 210; break;
            case 72: key = 157; break;
            case 73: key = 128; break;
            case 74: key = 0; break;
            case 75: key = 118; break;
            case 76: key = 211; break;
            case 77: key = 84; break;
            case 78: key = 5; break;
            case 79: key = 238; break;
            case 80: key = 176; break;
            case 81: key = 194; break;
            case 82: key = 81; break;
            case 83: key = 191; break;
            case 84: key = 229; break;
            case 85: key = 38; break;
            case 86: key = 74; break;
            case 87: key = 86; break;
            case 88: key = 119; break;
            case 89: key = 62; break;
            case 90: key = 43; break;
            case 91: key = 227; break;
            case 92: key = 137; break;
            case 93: key = 142; break;
            case 94: key = 106; break;
            case 95: key = 4; break;
            case 96: key = 235; break;
            case 97: key = 59; break;
            case 98: key = 63; break;
            case 99: key = 240; break;
            case 100: key = 149; break;
            case 101: key = 23; break;
            case 102: key = 79; break;
            case 103: key = 220; break;
            case 104: key = 123; break;
            case 105: key = 186; break;
            case 106: key = 248; break;
            case 107: key = 32; break;
            case 108: key = 93; break;
            case 109: key = 162; break;
            case 110: key = 201; break;
            case 111: key = 41; break;
            case 112: key = 250; break;
            case 113: key = 185; break;
            case 114: key = 46; break;
            case 115: key = 197; break;
            case 116: key = 168; break;
            case 117: key = 90; break;
            case 118: key = 205; break;
            case 119: key = 30; break;
            case 120: key = 39; break;
            case 121: key = 89; break;
            case 122: key = 120; break;
            case 123: key = 133; break;
            case 124: key = 58; break;
            case 125: key = 112; break;
            case 126: key = 124; break;
            case 127: key = 131; break;
            case 128: key = 67; break;
            case 129: key = 50; break;
            case 130: key = 167; break;
            case 131: key = 27; break;
            case 132: key = 212; break;
            case 133: key = 45; break;
            case 134: key = 61; break;
            case 135: key = 76; break;
            case 136: key = 51; break;
            case 137: key = 15; break;
            case 138: key = 20; break;
            case 139: key = 246; break;
            case 140: key = 148; break;
            case 141: key = 161; break;
            case 142: key = 22; break;
            case 143: key = 130; break;
            case 144: key = 82; break;
            case 145: key = 37; break;
            case 146: key = 247; break;
            case 147: key = 184; break;
            case 148: key = 135; break;
            case 149: key = 172; break;
            case 150: key = 236; break;
            case 151: key = 103; break;
            case 152: key = 77; break;
            case 153: key = 183; break;
            case 154: key = 10; break;
            case 155: key = 16; break;
            case 156: key = 239; break;
            case 157: key = 154; break;
            case 158: key = 222; break;
            case 159: key = 53; break;
            case 160: key = 153; break;
            case 161: key = 207; break;
            case 162: key = 214; break;
            case 163: key = 31; break;
            case 164: key = 254; break;
            case 165: key = 228; break;
            case 166: key = 57; break;
            case 167: key = 105; break;
            case 168: key = 107; break;
            case 169: key = 64; break;
            case 170: key = 88; break;
            case 171: key = 202; break;
            case 172: key = 231; break;
            case 173: key = 141; break;
            case 174: key = 192; break;
            case 175: key = 151; break;
            case 176: key = 180; break;
            case 177: key = 6; break;
            case 178: key = 178; break;
            case 179: key = 98; break;
            case 180: key = 42; break;
            case 181: key = 95; break;
            case 182: key = 36; break;
            case 183: key = 218; break;
            case 184: key = 12; break;
            case 185: key = 241; break;
            case 186: key = 195; break;
            case 187: key = 19; break;
            case 188: key = 87; break;
            case 189: key = 204; break;
            case 190: key = 143; break;
            case 191: key = 33; break;
            case 192: key = 125; break;
            case 193: key = 40; break;
            case 194: key = 251; break;
            case 195: key = 129; break;
            case 196: key = 221; break;
            case 197: key = 169; break;
            case 198: key = 108; break;
            case 199: key = 73; break;
            case 200: key = 203; break;
            case 201: key = 44; break;
            case 202: key = 68; break;
            case 203: key = 34; break;
            case 204: key = 216; break;
            case 205: key = 215; break;
            case 206: key = 139; break;
            case 207: key = 26; break;
            case 208: key = 200; break;
            case 209: key = 29; break;
            case 210: key = 115; break;
            case 211: key = 99; break;
            case 212: key = 171; break;
            case 213: key = 230; break;
            case 214: key = 199; break;
            case 215: key = 21; break;
            case 216: key = 60; break;
            case 217: key = 102; break;
            case 218: key = 109; break;
            case 219: key = 253; break;
            case 220: key = 255; break;
            case 221: key = 66; break;
            case 222: key = 234; break;
            case 223: key = 113; break;
            case 224: key = 11; break;
            case 225: key = 181; break;
            case 226: key = 196; break;
            case 227: key = 55; break;
            case 228: key = 7; break;
            case 229: key = 206; break;
            case 230: key = 173; break;
            case 231: key = 114; break;
            case 232: key = 2; break;
            case 233: key = 224; break;
            case 234: key = 110; break;
            case 235: key = 156; break;
            case 236: key = 97; break;
            case 237: key = 237; break;
            case 238: key = 78; break;
            case 239: key = 190; break;
            case 240: key = 122; break;
            case 241: key = 249; break;
            case 242: key = 49; break;
            case 243: key = 35; break;
            case 244: key = 65; break;
            case 245: key = 145; break;
            case 246: key = 150; break;
            case 247: key = 48; break;
            case 248: key = 146; break;
            case 249: key = 126; break;
            case 250: key = 3; break;
            case 251: key = 225; break;
            case 252: key = 182; break;
            case 253: key = 177; break;
            case 254: key = 52; break;
            default: key = 96; break;
            }
            int halfKey1 = ((k2 & 255) - key);
            if (halfKey1 < 0) {
                halfKey1 += 256;
            }
            int halfKey2 = ((((k2 & 65535) >>> 8) - key));
            if (halfKey2 < 0) {
                halfKey2 += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char)(chars[i] ^ halfKey1);
                    halfKey1 = (((halfKey1 >>> 3) | (halfKey1 << 5)) ^ chars[i]) & 0xff;
                }
                else {
                    chars[i] = (char)(chars[i] ^ halfKey2);
                    halfKey2 = (((halfKey2 >>> 3) | (halfKey2 << 5)) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
