/*
 * Holds a whole table in memory as values[row][col] plus per-column names and classes, filled from
 * another TableModel, a JDBC ResultSet, a DataReader, or by readExternal. The TableModel and
 * ResultSet loads and the streamed DataReader path pass values through a per-load intern pool, so
 * equal values share one object. After a DataReader load, string columns whose entries all parse
 * as numbers can be turned into Integer or Double columns. writeExternal and readExternal share
 * one layout: row and column counts, names, classes, a row-major matrix of defined flags, then
 * each column's present values in a type-specific encoding.
 */
package com.daltevex.data.table;

import com.daltevex.data.database.DatabaseDriver;
import com.daltevex.data.database.SqlTypeMapper;
import com.daltevex.data.reader.DataReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.table.TableModel;

public class SimpleTableModel extends BaseTableModel implements Externalizable {

    static final long serialVersionUID = -3175316423606085277L;

    /**
     * Row-major cells; values.length is the row count, and null marks an undefined cell.
     */
    private Object[][] values;

    /**
     * Its length is the column count; columnClasses runs parallel to it.
     */
    private String[] columnNames;
    private Class[] columnClasses;

    /**
     * Externalizable needs this public no-argument constructor; the arrays stay null until
     * readExternal fills them, so no getter may be called before that.
     */
    public SimpleTableModel() {
    }

    public SimpleTableModel(TableModel tableModel) {
        // Values equal by equals and hashCode are collapsed to the first instance seen, across
        // every column of the copy.
        Map internPool = new HashMap();

        this.columnNames = new String[tableModel.getColumnCount()];
        this.columnClasses = new Class[tableModel.getColumnCount()];
        this.values = new Object[tableModel.getRowCount()][tableModel.getColumnCount()];

        for (int col = 0; col < tableModel.getColumnCount(); col++) {
            columnNames[col] = tableModel.getColumnName(col);
            columnClasses[col] = tableModel.getColumnClass(col);

            for (int row = 0; row < tableModel.getRowCount(); row++) {
                values[row][col] = intern(internPool, tableModel.getValueAt(row, col));
            }
        }
    }

    /**
     * Reads the result set to its end with next(), so the caller gets it back exhausted. JDBC
     * columns are 1-based, hence col - 1 for the arrays. With a driver, the driver decides each
     * column's class and reads each value, and those values are stored as returned; without one,
     * SqlTypeMapper picks the class and a getter matching it reads the value.
     */
    public SimpleTableModel(DatabaseDriver driver, ResultSet resultSet) throws SQLException {
        Map internPool = new HashMap();

        ResultSetMetaData metaData = resultSet.getMetaData();

        int columnCount = metaData.getColumnCount();

        columnClasses = new Class[columnCount];
        columnNames = new String[columnCount];

        for (int col = 1; col <= columnCount; col++) {
            String columnName = metaData.getColumnName(col);
            columnNames[col - 1] = columnName;
            if (driver != null) {
                columnClasses[col - 1] = driver.getColumnClass(metaData, col);
            } else {
                int columnType = metaData.getColumnType(col);
                columnClasses[col - 1] = SqlTypeMapper.sqlTypeToJavaClass(columnType);
            }
        }

        List rows = new ArrayList();

        while (resultSet.next()) {
            Object[] row = new Object[columnCount];
            for (int col = 1; col <= columnCount; col++) {
                Class columnClass = columnClasses[col - 1];
                if (driver != null) {
                    row[col - 1] = driver.getColumnValue(resultSet, columnClass, col);
                } else {
                    Object value;
                    // The primitive getters return 0 or false for SQL NULL, so wasNull is checked
                    // afterwards to keep those values null.
                    if (columnClass.equals(String.class)) {
                        value = resultSet.getString(col);
                    } else if (columnClass.equals(Byte.class)) {
                        value = resultSet.getByte(col);
                    } else if (columnClass.equals(Short.class)) {
                        value = resultSet.getShort(col);
                    } else if (columnClass.equals(Integer.class)) {
                        value = resultSet.getInt(col);
                    } else if (columnClass.equals(Long.class)) {
                        value = resultSet.getLong(col);
                    } else if (columnClass.equals(Float.class)) {
                        value = resultSet.getFloat(col);
                    } else if (columnClass.equals(Double.class)) {
                        value = resultSet.getDouble(col);
                    } else if (columnClass.equals(BigDecimal.class)) {
                        value = resultSet.getBigDecimal(col);
                    } else if (columnClass.equals(Boolean.class)) {
                        value = resultSet.getBoolean(col);
                    } else if (columnClass.equals(Date.class)) {
                        value = resultSet.getDate(col);
                    } else if (columnClass.equals(Timestamp.class)) {
                        value = resultSet.getTimestamp(col);
                    } else {
                        // Any other class falls back to getObject and prints a line to standard
                        // error for every such cell, not once per column.
                        value = resultSet.getObject(col);

                        System.err.println("Unknown class " + columnClass + " for value " + (value != null ? value.getClass() : null));
                    }
                    if (resultSet.wasNull()) {
                        value = null;
                    }
                    row[col - 1] = intern(internPool, value);
                }
            }
            rows.add(row);
        }

        // The row count is known only after the loop, so rows are gathered in a list and then
        // copied into the array.
        values = new Object[rows.size()][];
        for (int row = 0; row < rows.size(); row++) {
            values[row] = (Object[]) rows.get(row);
        }
    }

    /**
     * Column names come from dataReader.getValue for each column index, a null giving a null name,
     * and classes come from getColumnClass. A row count of -1 takes the streamed path and any
     * other count the fixed-size path; either way convertColumnTypes may follow.
     */
    public SimpleTableModel(DataReader dataReader) {
        Map internPool = new HashMap();

        columnNames = new String[dataReader.getColumnCount()];
        columnClasses = new Class[dataReader.getColumnCount()];
        for (int col = 0; col < dataReader.getColumnCount(); col++) {
            Object columnName = dataReader.getValue(col);
            if (columnName != null) {
                columnNames[col] = columnName.toString();
            } else {
                columnNames[col] = null;
            }
            columnClasses[col] = dataReader.getColumnClass(col);
        }

        Object[] lastRow = null;

        if (dataReader.getRowCount() == -1) {
            List rows = new ArrayList();

            // Each pass advances with nextRow; a row is dropped if the reader has no values at its
            // start or if every value read is null.
            while (dataReader.hasNextRow()) {
                dataReader.nextRow();

                if (dataReader.hasMoreValues()) {
                    Object[] row = new Object[dataReader.getColumnCount()];
                    boolean hasValue = false;
                    for (int col = 0; col < dataReader.getColumnCount(); col++) {
                        // When the reader runs out of values partway, the remaining columns of
                        // that row stay null.
                        if (dataReader.hasMoreValues()) {
                            Object value = dataReader.readValue();
                            value = intern(internPool, value);
                            if (value != null) {
                                row[col] = value;

                                if (lastRow != null && lastRow[col] != null && lastRow[col].equals(row[col])) {
                                    row[col] = lastRow[col];
                                }

                                hasValue = true;
                            }
                        } else {
                            row[col] = null;
                        }
                    }
                    // lastRow moves only to kept rows, so a dropped row does not break the
                    // comparison with the row above.
                    if (hasValue) {
                        rows.add(row);
                        lastRow = row;
                    }
                }
            }


            values = new Object[rows.size()][];
            for (int row = 0; row < rows.size(); row++) {
                values[row] = (Object[]) rows.get(row);
            }
        } else {
            // Reads exactly getRowCount() times getColumnCount() values in row order, calling
            // nextRow after each row. No intern pool is used here; a value equal to the cell
            // directly above reuses that cell's object, so for a column reading x, x, y the first
            // two rows share one string.
            values = new Object[dataReader.getRowCount()][dataReader.getColumnCount()];
            for (int row = 0; row < dataReader.getRowCount(); row++) {
                for (int col = 0; col < dataReader.getColumnCount(); col++) {
                    Object value = dataReader.readValue();

                    if (row > 0) {
                        if (values[row - 1][col] != null && values[row - 1][col].equals(value)) {
                            value = values[row - 1][col];
                        }
                    }
                    values[row][col] = value;
                }

                dataReader.nextRow();
            }
        }

        // Type conversion runs only when hasFirstRow() is false; otherwise the column classes from
        // the reader are kept.
        if (!dataReader.hasFirstRow()) {
            convertColumnTypes();
        }
    }

    public Object getValueAt(int row, int col) {
        return values[row][col];
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // The value is stored without checking the column class, then listeners get an update for
        // this one row across all columns.
        values[row][col] = value;
        fireCellChanged(row, row);
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    public int getRowCount() {
        return values.length;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Converts the string values to integer or double values for those columns where all string values are parsable
     * as such.
     */
    private void convertColumnTypes() {
        boolean changed = false;

        for (int col = 0; col < getColumnCount(); col++) {
            if (isDoubleColumn(col)) {
                if (isIntegerColumn(col)) {
                    convertToInteger(col);
                } else {
                    convertToDouble(col);
                }
                changed = true;
            }
        }

        if (changed) {
            fireDataChanged();
        }
    }

    /**
     * Returns false for a column already typed Double, so it is not converted again. It also
     * returns false for any value that is not null, a blank string, a Double or a string that
     * Double.valueOf accepts; Double.valueOf also takes forms such as 1e3, NaN and surrounding
     * spaces.
     */
    private boolean isDoubleColumn(int col) {
        if (getColumnClass(col) == Double.class) {
            return false;
        }

        for (int row = 0; row < getRowCount(); row++) {
            Object value = getValueAt(row, col);
            if (value != null) {
                if (value instanceof String) {
                    String string = (String) value;
                    if (string.trim().equals("")) {

                    } else {
                        try {
                            Double.valueOf(string);
                        } catch (NumberFormatException e) {
                            return false;
                        }
                    }
                } else if (!(value instanceof Double)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same test with Integer.valueOf, which rejects decimals, exponents, surrounding spaces and
     * numbers outside the int range: 3000000000 or 1e3 fail here and so end up in a Double column.
     */
    private boolean isIntegerColumn(int col) {
        if (getColumnClass(col) == Integer.class) {
            return false;
        }

        for (int row = 0; row < getRowCount(); row++) {
            Object value = getValueAt(row, col);
            if (value != null) {
                if (value instanceof String) {
                    String string = (String) value;
                    if (string.trim().equals("")) {

                    } else {
                        try {
                            Integer.valueOf(string);
                        } catch (NumberFormatException e) {
                            return false;
                        }
                    }
                } else if (!(value instanceof Integer)) {
                    return false;
                }
            }
        }

        return true;
    }

    private void convertToDouble(int col) {
        // The class is changed before the values, and every string is replaced by its Double or by
        // null, so afterwards the column holds only Double or null.
        columnClasses[col] = Double.class;

        for (int row = 0; row < getRowCount(); row++) {
            Object value = getValueAt(row, col);
            if (value != null) {
                if (value instanceof String) {
                    String string = (String) value;
                    // Blank strings become null, as they hold no number.
                    if (string.trim().equals("")) {

                        values[row][col] = null;
                    } else {
                        try {
                            values[row][col] = Double.valueOf(string);
                        } catch (NumberFormatException e) {
                            values[row][col] = null;
                        }
                    }
                } else if (!(value instanceof Double)) {
                    values[row][col] = null;
                }
            }
        }
    }

    private void convertToInteger(int col) {
        // Mirrors convertToDouble for Integer: blank strings become null and every remaining
        // string is replaced by its Integer.
        columnClasses[col] = Integer.class;

        for (int row = 0; row < getRowCount(); row++) {
            Object value = getValueAt(row, col);
            if (value != null) {
                if (value instanceof String) {
                    String string = (String) value;
                    if (string.trim().equals("")) {

                        values[row][col] = null;
                    } else {
                        try {
                            values[row][col] = Integer.valueOf(string);
                        } catch (NumberFormatException e) {
                            values[row][col] = null;
                        }
                    }
                } else if (!(value instanceof Integer)) {
                    values[row][col] = null;
                }
            }
        }
    }

    /**
     * A cell has a value exactly when it is non-null; this decides the defined flags written by
     * writeExternal.
     */
    private boolean hasValue(int row, int col) {
        if (values[row][col] != null) {
            return true;
        }

        return false;
    }

    /**
     * Writes the layout that readExternal reads back in the same order; changing either side alone
     * breaks reading of stored tables.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(10000); //version

        out.writeInt(getRowCount());
        out.writeInt(getColumnCount());

        for (int col = 0; col < getColumnCount(); col++) {
            // writeUTF needs each column name to be non-null.
            out.writeUTF(columnNames[col]);
        }

        for (int col = 0; col < getColumnCount(); col++) {
            out.writeObject(columnClasses[col]);
        }

        // One flag per cell, row by row, so an r by c table writes r * c booleans before any
        // value.
        for (int row = 0; row < getRowCount(); row++) {
            for (int col = 0; col < getColumnCount(); col++) {
                out.writeBoolean(hasValue(row, col));
            }
        }

        // Values follow column by column, only for cells flagged as present; for a 3-row Integer
        // column holding 5, null, 9, the flags true, false, true are followed by two ints. The
        // casts require every non-null cell to match its column class.
        for (int col = 0; col < getColumnCount(); col++) {
            Class type = getColumnClass(col);
            if (type == Double.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (hasValue(row, col)) {
                        out.writeDouble((Double) values[row][col]);
                    }
                }
            } else if (type == Float.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (hasValue(row, col)) {
                        out.writeFloat((Float) values[row][col]);
                    }
                }
            } else if (type == Long.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (hasValue(row, col)) {
                        out.writeLong((Long) values[row][col]);
                    }
                }
            } else if (type == Integer.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (hasValue(row, col)) {
                        out.writeInt((Integer) values[row][col]);
                    }
                }
            } else if (type == Short.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (hasValue(row, col)) {
                        out.writeShort((Short) values[row][col]);
                    }
                }
            } else if (type == Byte.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (hasValue(row, col)) {
                        out.writeByte((Byte) values[row][col]);
                    }
                }
            } else if (type == Boolean.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (hasValue(row, col)) {
                        out.writeBoolean((Boolean) values[row][col]);
                    }
                }
            } else if (type == BufferedImage.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (hasValue(row, col)) {
                        // Disabling the ImageIO cache keeps PNG encoding in memory instead of in a
                        // temporary file; the previous setting is restored after each image.
                        boolean useCache = ImageIO.getUseCache();
                        ImageIO.setUseCache(false);
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        ImageIO.write((BufferedImage) values[row][col], "png", outputStream);
                        out.writeObject(outputStream.toByteArray());
                        ImageIO.setUseCache(useCache);
                    }
                }
            } else {
                for (int row = 0; row < getRowCount(); row++) {
                    if (hasValue(row, col)) {
                        // Other classes go through writeObject, so their values must be
                        // Serializable.
                        out.writeObject(values[row][col]);
                    }
                }
            }
        }
    }

    /**
     * Reads the layout writeExternal produces; any version above 0 is read the same way, and a
     * version of 0 or less leaves the object unchanged.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        if (version > 0) {
            Map internPool = new HashMap();

            int rows = in.readInt();
            int cols = in.readInt();

            columnNames = new String[cols];
            columnClasses = new Class[cols];
            // The arrays are set first because getRowCount and getColumnCount below read their
            // lengths.
            values = new Object[rows][cols];

            for (int col = 0; col < cols; col++) {
                columnNames[col] = in.readUTF();
            }

            for (int col = 0; col < cols; col++) {
                // Each column's class decides how its values are decoded below, so it must match
                // the class used when writing.
                columnClasses[col] = (Class) in.readObject();
            }

            // Flags are read row by row, matching the write order, and mark which cells have a
            // value in the stream.
            boolean[][] defined = new boolean[rows][cols];

            for (int row = 0; row < getRowCount(); row++) {
                for (int col = 0; col < getColumnCount(); col++) {
                    defined[row][col] = in.readBoolean();
                }
            }

            for (int col = 0; col < getColumnCount(); col++) {
                Class type = getColumnClass(col);


                if (type == Double.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            // Boxed values go through a new intern pool, so equal numbers read
                            // from one stream share an object.
                            Object value = intern(internPool, in.readDouble());
                            values[row][col] = value;
                        } else {
                            values[row][col] = null;
                        }
                    }
                } else if (type == Float.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object value = intern(internPool, in.readFloat());
                            values[row][col] = value;
                        } else {
                            values[row][col] = null;
                        }
                    }
                } else if (type == Long.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object value = intern(internPool, in.readLong());
                            values[row][col] = value;
                        } else {
                            values[row][col] = null;
                        }
                    }
                } else if (type == Integer.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object value = intern(internPool, in.readInt());
                            values[row][col] = value;
                        } else {
                            values[row][col] = null;
                        }
                    }
                } else if (type == Short.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object value = intern(internPool, in.readShort());
                            values[row][col] = value;
                        } else {
                            values[row][col] = null;
                        }
                    }
                } else if (type == Byte.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object value = intern(internPool, in.readByte());
                            values[row][col] = value;
                        } else {
                            values[row][col] = null;
                        }
                    }
                } else if (type == Boolean.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object value = intern(internPool, in.readBoolean());
                            values[row][col] = value;
                        } else {
                            values[row][col] = null;
                        }
                    }
                } else if (type == BufferedImage.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            // As on writing, the ImageIO cache is off while each PNG is decoded
                            // and is then restored.
                            boolean useCache = ImageIO.getUseCache();
                            ImageIO.setUseCache(false);
                            byte[] bytes = (byte[]) in.readObject();
                            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                            Object value = intern(internPool, ImageIO.read(inputStream));
                            ImageIO.setUseCache(useCache);
                            values[row][col] = value;
                        } else {
                            values[row][col] = null;
                        }
                    }
                } else {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object value = intern(internPool, in.readObject());
                            values[row][col] = value;
                        } else {
                            values[row][col] = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first stored instance that equals object, and stores object itself when it is
     * new; null passes through without entering the map. For two separate Long objects of 5000,
     * the second call returns the first.
     */
    private static Object intern(Map internMap, Object object) {
        if (object != null) {
            if (internMap.containsKey(object)) {
                return internMap.get(object);
            } else {
                internMap.put(object, object);
                return object;
            }
        }

        return null;
    }

}
