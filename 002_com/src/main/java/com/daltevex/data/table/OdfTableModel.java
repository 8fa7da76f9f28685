/*
 * Exposes one ODF table as a table model, using row 0 as headers and every later row as data. For
 * each header cell with a value type other than void and non-empty display text, the constructor
 * records its table column index, its name and a starting class of Object. Reads go through
 * cellAt, which maps model positions back to table positions, and cellValue, which converts by the
 * cell's value-type string. Column classes are then narrowed from sample values, and
 * inferColumnTypes may mark whole-number columns as Integer, which changes later reads of those
 * columns.
 */
package com.daltevex.data.table;

import java.util.ArrayList;
import java.util.List;

import org.odftoolkit.odfdom.doc.table.OdfTable;
import org.odftoolkit.odfdom.doc.table.OdfTableCell;
import org.odftoolkit.odfdom.dom.attribute.office.OfficeValueTypeAttribute.Value;

public class OdfTableModel extends BaseTableModel {
    private OdfTable table;
    private List columnIndices;
    private List rowIndices;
    private List columnNames;
    private List columnClasses;

    public OdfTableModel(OdfTable table) {
        this.table = table;
        try {
            columnIndices = new ArrayList();
            rowIndices = new ArrayList();
            columnNames = new ArrayList();
            columnClasses = new ArrayList();

            // Void or empty header cells are skipped, so model column j may sit at a different
            // table column; columnIndices holds that mapping.
            for (int i = 0; i < table.getColumnCount(); i++) {
                final OdfTableCell cell = table.getCellByPosition(i, 0);
                if (cell != null && !Value.VOID.name().equals(cell.getValueType())) {
                    String value = cell.getDisplayText();
                    if (value != null && !value.equals("")) {
                        columnNames.add(value.toString());
                        columnIndices.add(i);
                        columnClasses.add(Object.class);
                    }
                }
            }

            // Starting at 1 leaves out the header row.
            for (int i = 1; i < table.getRowCount(); i++) {
                rowIndices.add(i);
            }

            if (getRowCount() > 0) {
                for (int j = 0; j < getColumnCount(); j++) {
                    Class columnClass = getColumnClass(j);

                    // The first non-null, non-empty value sets the candidate class, and any later
                    // value of another class resets it to Object. Empty cells are left as they are
                    // in the table.
                    for (int i = 0; i < getRowCount(); i++) {
                        Object value = getValueAt(i, j);
                        if ((value != null) && (!value.equals(""))) {
                            columnClass = value.getClass();
                            break;
                        }
                    }

                    for (int i = 0; i < getRowCount(); i++) {
                        Object value = getValueAt(i, j);
                        if ((value != null) && (!value.equals("")) && (value.getClass() != columnClass)) {
                            columnClass = Object.class;
                            break;
                        }
                    }
                    columnClasses.set(j, columnClass);
                }
            }

            // Must follow the narrowing pass, because only columns already of a Number class other
            // than Integer can become Integer.
            inferColumnTypes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Class getColumnClass(int column) {
        return (Class) columnClasses.get(column);
    }

    public int getColumnCount() {
        return columnIndices.size();
    }

    @Override
    public String getColumnName(int column) {
        return (String) columnNames.get(column);
    }

    public int getRowCount() {
        return rowIndices.size();
    }

    public Object  getValueAt(int row, int column) {
        return cellValue(column, cellAt(row, column));
    }

    /**
     * Value types are compared as strings. Any type other than void, boolean, float, string and
     * date reads as null, as does a cell that isn't found.
     */
    private Object cellValue(int column, final OdfTableCell cell) {
        if (cell == null) {
            return null;
        }

        final String type = cell.getValueType();
        if (Value.VOID.toString().equals(type)) {
            return null;
        } else if(Value.BOOLEAN.toString().equals(type)) {
            return cell.getBooleanValue();
        } else if(Value.FLOAT.toString().equals(type)) {
            double value = cell.getDoubleValue();
            if (!Double.isInfinite(value)) {
                if (columnClasses.get(column) == Integer.class) {
                    // The cast truncates toward zero, so 7.0 reads as 7.
                    return (int) value;
                }
                return value;
            }

            // Infinite numbers are logged to standard error and read as null.
            System.err.println(cell + " " + cell.getDoubleValue());
            return null;
        } else if(Value.STRING.toString().equals(type)) {
            String string = cell.getStringValue();
            if (string != null) {
                // Trimming makes space-only text read as an empty string, which the class pass
                // ignores.
                return string.trim();
            }
            return null;
        } else if(Value.DATE.toString().equals(type)) {
            return cell.getDateValue();
        }
        return null;
    }

    private OdfTableCell cellAt(int row, int column) {
        // getCellByPosition takes the column first, then the row.
        return table.getCellByPosition(((Integer) columnIndices.get(column)), ((Integer) rowIndices.get(row)));
    }

    private void inferColumnTypes() {
        boolean anyDateColumnMatched = false;
        for (int i = 0; i < getColumnCount(); i++) {
            if (isIntegerColumn(i)) {
                setIntegerColumn(i);
            }
        }

        if (anyDateColumnMatched)
            fireDataChanged();
    }

    private void setIntegerColumn(int column) {
        columnClasses.set(column, Integer.class);
    }

    /**
     * True only when every non-null value is a Number whose int value equals its double value,
     * such as 12.0 but not 12.5. Any non-number value rules the column out.
     */
    private boolean isIntegerColumn(int column) {
        Class clazz = getColumnClass(column);
        if ((clazz == Integer.class) ||
                (!Number.class.isAssignableFrom(clazz))) {
            return false;
        }
        for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if ((value instanceof Number)) {
                    if (((Number) value).intValue() != ((Number) value).doubleValue()) {
                        return false;
                    }
                } else if (!(value instanceof Integer)) {
                    return false;
                }
            }
        }
        return true;
    }
}
