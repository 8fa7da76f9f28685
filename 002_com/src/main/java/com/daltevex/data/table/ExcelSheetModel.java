/*
 * Exposes one Apache POI sheet as a table model, treating the sheet's first row as headers and
 * every later row number up to the last as data. The constructor builds parallel lists: one maps
 * each model column to a sheet column index, name and class, and another maps each model row to a
 * sheet row number. getValueAt reads live from the sheet through cellAt and cellValue. After the
 * lists are filled, each column's class is narrowed from sample values. inferColumnTypes can then
 * mark whole-number columns as Integer, which changes how cellValue converts their numbers from
 * then on.
 */
package com.daltevex.data.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Sheet;

public class ExcelSheetModel extends BaseTableModel
{
  private Sheet sheet;
  /**
   * Sheet column index for each model column; columnNames and columnClasses use the same
   * positions.
   */
  private List columnIndices;
  /**
   * Sheet row number for each model row, starting at the row after the header.
   */
  private List rowIndices;
  private List columnNames;
  private List columnClasses;

  public ExcelSheetModel(Sheet sheet)
  {
    this.sheet = sheet;
    try {
      columnIndices = new ArrayList();
      rowIndices = new ArrayList();
      columnNames = new ArrayList();
      columnClasses = new ArrayList();

      // A header cell that yields null is skipped, so model columns can skip sheet columns.
      for (Iterator i = sheet.getRow(sheet.getFirstRowNum()).iterator(); i
          .hasNext();) {
        Cell cell = (Cell) i.next();

        // Type 3 would read as null in cellValue anyway; here it is skipped before conversion.
        if ((cell != null) && (cell.getCellType() != 3)) {
          Object value = cellValue(cell.getColumnIndex(), cell);

          if (value != null) {
            columnNames.add(value.toString());
            columnIndices.add(Integer.valueOf(cell.getColumnIndex()));
            columnClasses.add(Object.class);
          }
        }
      }

      // Every row number is added even if the sheet holds no row object there; such rows read as
      // all nulls through cellAt.
      for (int i = sheet.getFirstRowNum() + 1; i <= sheet.getLastRowNum(); i++)
      {
        rowIndices.add(Integer.valueOf(i));
      }

      if (getRowCount() > 0) {
        for (int j = 0; j < getColumnCount(); j++) {
          Class columnClass = getColumnClass(j);

          // The first value that is neither null nor an empty string sets the candidate class.
          // Empty strings never decide it, and this includes cells holding only spaces, since
          // cellValue trims text.
          for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, j);
            if ((value != null) && (!value.equals(""))) {
              columnClass = value.getClass();
              break;
            }
          }

          // Any later non-empty value of a different class turns the column back to Object.
          // Example: 1.0, "", 2.0 gives Double, while 1.0, "x" gives Object.
          for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, j);
            if ((value != null) && (!value.equals("")) && (value.getClass() != columnClass)) {
              columnClass = Object.class;
              break;
            }
          }
          // In a column that isn't String, cells reading as empty strings are cleared in the sheet
          // itself, so they read as null afterwards.
          if (columnClass != String.class) {
            for (int i = 0; i < getRowCount(); i++) {
              Object value = getValueAt(i, j);
              if ((value != null) && (value.equals(""))) {
                cellAt(i, j).setCellValue((String) null);
              }
            }
          }
          columnClasses.set(j, columnClass);
        }
      }

      // Runs after the class pass because isIntegerColumn only considers columns already narrowed
      // to a Number class.
      inferColumnTypes();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public Class getColumnClass(int column) {
    return (Class)columnClasses.get(column);
  }

  public int getColumnCount() {
    return columnIndices.size();
  }

  @Override
  public String getColumnName(int column) {
    return (String)columnNames.get(column);
  }

  public int getRowCount() {
    return rowIndices.size();
  }

  public Object getValueAt(int row, int column) {
    return cellValue(column, cellAt(row, column));
  }

  /**
   * Converts by POI cell type. column is a model column index; it only matters for numeric
   * results, which become Integer once that column is marked Integer.
   */
  private Object cellValue(int column, Cell cell)
  {
    if (cell == null)
    {
      return null;
    }

    switch (cell.getCellType()) {
    case 0:
      // Date-formatted numeric cells come back as Date, so such a column narrows to Date rather
      // than Double.
      if (DateUtil.isCellDateFormatted(cell))
      {
        return cell.getDateCellValue();
      }

      double value = cell.getNumericCellValue();
      if (!Double.isInfinite(value)) {
        // The size check guards reads made before columnClasses is filled. The int cast truncates
        // toward zero, so 3.0 gives 3.
        if ((columnClasses.size() > column) && (columnClasses.get(column) == Integer.class))
        {
          return Integer.valueOf((int)value);
        }
        return Double.valueOf(value);
      }

      // Infinite numbers are logged to standard error and read as null.
      System.err.println(cell + " " + cell.getNumericCellValue());
      return null;
    case 2:
      double realValue = cell.getNumericCellValue();
      // A NaN result falls back to the cell's rich-text string, which may itself be null.
      if (!Double.isNaN(realValue)) {
        if ((columnClasses.size() > column) && (columnClasses.get(column) == Integer.class))
        {
          return Integer.valueOf((int)realValue);
        }
        return Double.valueOf(realValue);
      }

      RichTextString stringValue = cell.getRichStringCellValue();
      if (stringValue != null) {
        return stringValue.getString();
      }
      return null;
    case 1:
      String string = cell.getRichStringCellValue().getString();
      if (string != null) {
        // Text is trimmed, so a cell of spaces reads as an empty string.
        return string.trim();
      }
      return null;
    case 4:
      return Boolean.valueOf(cell.getBooleanCellValue());
    case 5:
      return null;
    case 3:
      return null;
    }
    return null;
  }

  private Cell cellAt(int row, int column)
  {
    // Returns null if the sheet row is missing, because getRow returns no row object for it.
    org.apache.poi.ss.usermodel.Row sheetRow = sheet.getRow(((Integer)rowIndices.get(row)).intValue());
    if (sheetRow == null)
    {
      return null;
    }
    // POI returns null for a cell never defined in the row, and cellValue turns that into null.
    return sheetRow.getCell(((Integer)columnIndices.get(column)).intValue());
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

  private void setIntegerColumn(int column)
  {
    columnClasses.set(column, Integer.class);
  }

  /**
   * True only for a Number column other than Integer whose every non-null value has no fraction.
   * Example: 4.0 passes because its int value 4 equals 4.0, while 2.5 fails. Any non-number value
   * also rules the column out.
   */
  private boolean isIntegerColumn(int column) {
    Class clazz = getColumnClass(column);
    if ((clazz == Integer.class) || 
      (!Number.class.isAssignableFrom(clazz))) {
      return false;
    }
    for (int i = 0; i < getRowCount(); i++)
    {
      Object value = getValueAt(i, column);
      if (value != null)
      {
        if ((value instanceof Number)) {
          if (((Number)value).intValue() != ((Number)value).doubleValue())
          {
            return false;
          }
        }
        else if (!(value instanceof Integer))
        {
          return false;
        }
      }
    }
    return true;
  }
}
