/*
 * Holds a fixed table of cells with per-column names and classes, and moves it through Java object
 * streams in a compact custom layout. The class has no setters: readExternal builds all three
 * arrays and the accessors then read them, so a fresh instance must be read from a stream before
 * its getters are used. writeExternal emits a version marker, the dimensions, the column names,
 * the column classes, a defined flag per cell and then only the defined values, column by column;
 * readExternal must consume exactly that sequence. Boxed primitive and image columns are stored as
 * raw primitives or PNG bytes instead of full object serialization.
 */
package com.daltevex.data;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.imageio.ImageIO;

public final class SimpleDataModel extends AbstractDataModel implements Externalizable {
    static final long serialVersionUID = -3175316423606085277L;

    /**
     * Row-major storage, cells[row][column]; the row count is cells.length, and a null entry marks
     * an undefined cell. Each row is expected to have as many entries as columnNames.
     */
    private Object[][] cells;
    /**
     * Its length defines the column count, so columnClasses and every cells row must have the same
     * length.
     */
    private Object[] columnNames;
    /**
     * Picks the encoding of each column in writeExternal and readExternal; a class not listed
     * there falls back to object serialization.
     */
    private Class[] columnClasses;

    public Object getValueAt(int rowIndex, int columnIndex) {
        return cells[rowIndex][columnIndex];
    }

    /**
     * A cell counts as defined exactly when it is non-null; writeExternal and readExternal use
     * this to decide which values are in the stream.
     */
    public boolean isDefined(int rowIndex, int columnIndex) {
        if (cells[rowIndex][columnIndex] == null) {
            return false;
        } else {
            return true;
        }
    }

    public Object getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    public int getRowCount() {
        return cells.length;
    }

    /**
     * Taken from columnNames, so a table with zero rows still reports its columns.
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // Version marker read back by readExternal, which accepts any positive value; changing the
        // layout below needs a matching change there.
        out.writeInt(10000);
        
        out.writeInt(getRowCount());
        out.writeInt(getColumnCount());

        // write the column names
        for (int i = 0; i < getColumnCount(); i++) {
            out.writeObject(columnNames[i]);
        }

        // write the column classes
        for (int i = 0; i < getColumnCount(); i++) {
            out.writeObject(columnClasses[i]);
        }

        // write the defs
        for (int row = 0; row < getRowCount(); row++) {
            for (int col = 0; col < getColumnCount(); col++) {
                // One flag per cell, row by row: a table of 2 rows and 3 columns writes 6 booleans
                // before any value, telling the reader which values follow.
                out.writeBoolean(isDefined(row, col));
            }
        }

        // write the values
        for (int col = 0; col < getColumnCount(); col++) {
            // Values go out column by column and only for defined cells, encoded by the column's
            // declared class; a cell whose object is not of that class makes the cast throw
            // ClassCastException.
            Class clasz = getColumnClass(col);
            if (clasz == Double.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isDefined(row, col)) {
                        out.writeDouble((Double) cells[row][col]);
                    }
                }
            } else if (clasz == Float.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isDefined(row, col)) {
                        out.writeFloat((Float) cells[row][col]);
                    }
                }
            } else if (clasz == Long.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isDefined(row, col)) {
                        out.writeLong((Long) cells[row][col]);
                    }
                }
            } else if (clasz == Integer.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isDefined(row, col)) {
                        out.writeInt((Integer) cells[row][col]);
                    }
                }
            } else if (clasz == Short.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isDefined(row, col)) {
                        out.writeShort((Short) cells[row][col]);
                    }
                }
            } else if (clasz == Byte.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isDefined(row, col)) {
                        out.writeByte((Byte) cells[row][col]);
                    }
                }
            } else if (clasz == Boolean.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isDefined(row, col)) {
                        out.writeBoolean((Boolean) cells[row][col]);
                    }
                }
            } else if (clasz == BufferedImage.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isDefined(row, col)) {
                        // Each image is written as one PNG byte array object; ImageIO's disk cache
                        // is turned off for the in-memory encode and the previous setting is put
                        // back after it.
                        boolean useCache = ImageIO.getUseCache();
                        ImageIO.setUseCache(false);
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        ImageIO.write((BufferedImage) cells[row][col], "png", os);
                        out.writeObject(os.toByteArray());
                        ImageIO.setUseCache(useCache);
                    }
                }
            } else { // default to serialization
                // Any other column class relies on writeObject, so its values must be
                // serializable.
                for (int row = 0; row < getRowCount(); row++) {
                    if (isDefined(row, col)) {
                        out.writeObject(cells[row][col]);
                    }
                }
            }
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Any positive marker selects this layout; a zero or negative marker reads nothing more
        // and leaves the fields as they were.
        int version = in.readInt();
        if (version > 0) {
            // read the size of cells
            int rowCount = in.readInt();
            int columnCount = in.readInt();
            // The arrays are allocated before the loops below because getRowCount and
            // getColumnCount read them; with the old or null arrays the loops would use the wrong
            // bounds or throw.
            columnNames = new Object[columnCount];
            columnClasses = new Class[columnCount];
            cells = new Object[rowCount][columnCount];

            // read the column names
            for (int i = 0; i < columnCount; i++) {
                columnNames[i] = in.readObject();
            }

            // read the column classes
            for (int i = 0; i < columnCount; i++) {
                columnClasses[i] = (Class) in.readObject();
            }

            // read the defs
            boolean[][] defined = new boolean[rowCount][columnCount];
            // Flags are read in the same row-by-row order they were written, since every value
            // after them is present only where its flag is true.
            for (int row = 0; row < getRowCount(); row++) {
                for (int col = 0; col < getColumnCount(); col++) {
                    defined[row][col] = in.readBoolean();
                }
            }

            // read the values
            for (int col = 0; col < getColumnCount(); col++) {
                Class clasz = getColumnClass(col);
                if (clasz == Double.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object e = new Double(in.readDouble());
                            // When a value equals the one just above it, the earlier object is
                            // reused so runs of equal values share one instance; e.g. Integer rows
                            // 5, 5, 7 leave rows 0 and 1 pointing at the same Integer. A null
                            // above never matches, because equals(null) is false.
                            if (row > 0 && e.equals(cells[row-1][col])) {
                                e = cells[row-1][col];
                            }
                            cells[row][col] = e;
                        } else {
                            // Undefined cells carry no value in the stream, so nothing is read
                            // here.
                            cells[row][col] = null;
                        }
                    }
                } else if (clasz == Float.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object e = new Float(in.readFloat());
                            if (row > 0 && e.equals(cells[row-1][col])) {
                                e = cells[row-1][col];
                            }
                            cells[row][col] = e;
                        } else {
                            cells[row][col] = null;
                        }
                    }
                } else if (clasz == Long.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object e = new Long(in.readLong());
                            if (row > 0 && e.equals(cells[row-1][col])) {
                                e = cells[row-1][col];
                            }
                            cells[row][col] = e;
                        } else {
                            cells[row][col] = null;
                        }
                    }
                } else if (clasz == Integer.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object e = new Integer(in.readInt());
                            if (row > 0 && e.equals(cells[row-1][col])) {
                                e = cells[row-1][col];
                            }
                            cells[row][col] = e;
                        } else {
                            cells[row][col] = null;
                        }
                    }
                } else if (clasz == Short.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object e = new Short(in.readShort());
                            if (row > 0 && e.equals(cells[row-1][col])) {
                                e = cells[row-1][col];
                            }
                            cells[row][col] = e;
                        } else {
                            cells[row][col] = null;
                        }
                    }
                } else if (clasz == Byte.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object e = new Byte(in.readByte());
                            if (row > 0 && e.equals(cells[row-1][col])) {
                                e = cells[row-1][col];
                            }
                            cells[row][col] = e;
                        } else {
                            cells[row][col] = null;
                        }
                    }
                } else if (clasz == Boolean.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            Object e = new Boolean(in.readBoolean());
                            if (row > 0 && e.equals(cells[row-1][col])) {
                                e = cells[row-1][col];
                            }
                            cells[row][col] = e;
                        } else {
                            cells[row][col] = null;
                        }
                    }
                } else if (clasz == BufferedImage.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            boolean useCache = ImageIO.getUseCache();
                            ImageIO.setUseCache(false);
                            // Reads back the PNG byte array written for this cell and decodes it
                            // with ImageIO, again with the disk cache off for the decode.
                            byte[] bytes = (byte[]) in.readObject();
                            Object e = ImageIO.read(new ByteArrayInputStream(bytes));
                            ImageIO.setUseCache(useCache);

                            if (row > 0 && e.equals(cells[row-1][col])) {
                                e = cells[row-1][col];
                            }
                            cells[row][col] = e;
                        } else {
                            cells[row][col] = null;
                        }
                    }
                } else { // default to serialization
                    for (int row = 0; row < getRowCount(); row++) {
                        if (defined[row][col]) {
                            // Values are rebuilt by readObject, so their classes must be loadable
                            // on the reading side or ClassNotFoundException is thrown.
                            Object e = in.readObject();
                            if (row > 0 && e.equals(cells[row-1][col])) {
                                e = cells[row-1][col];
                            }
                            cells[row][col] = e;
                        } else {
                            cells[row][col] = null;
                        }
                    }
                }
            }
        }
    }
}
