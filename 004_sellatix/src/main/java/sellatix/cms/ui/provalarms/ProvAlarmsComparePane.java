/*
 * Builds a printable table that compares alarm profiles side by side, keeping only rows whose
 * severity values differ between the chosen columns. createCompareTable copies the wanted columns
 * out of the source model into a fixed array model and sets renderers and widths. initAdapter then
 * wraps the table so that printed cells show label text. The constructor runs these two steps
 * before initFrameContents, and throws IdenticalProfilesException instead of building the pane
 * when no row differs.
 */
package sellatix.cms.ui.provalarms;

import sellatix.util.gui.TableModelAdapter;
import sellatix.util.gui.TablePrintPane;
import sellatix.util.gui.UTable;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ProvAlarmsComparePane extends TablePrintPane
{
    protected JTable theTable = null;

    /**
     * columns lists the source model columns to compare, all holding Integer values; widths gives
     * one preferred width per compared column. Column 0 of the source model supplies the row
     * label.
     */
    protected JTable createCompareTable(Component parent,
                                        AbstractTableModel tableModel,
                                        int[] columns, int[] widths) throws IdenticalProfilesException
    {
        Vector tableTitles;
        Vector tableRows;
        Vector row;
        Integer columnValue;
        int difference;
        int columnCount = columns.length;
        int rowCount = tableModel.getRowCount();

        tableRows = new Vector(rowCount);
        tableTitles = new Vector(columnCount + 1);
        tableTitles.addElement(tableModel.getColumnName(0));
        for (int col = 0; col < columnCount; col++)
        { 
            tableTitles.addElement(tableModel.getColumnName(columns[col]));
        }

        // A row is kept when any compared value differs from the first one. With values 2, 2 the
        // row is dropped; with 2, 4 it becomes [label, 2, 4], with the label inserted at the front
        // afterwards.
        for (int row_idx = 0; row_idx < rowCount; row_idx++)
        {
            difference = 1;
            columnValue = (Integer) tableModel.getValueAt(row_idx, columns[0]);
            row = new Vector(columnCount + 1);
            row.addElement((Integer) tableModel.getValueAt(row_idx, columns[0]));
            for (int col = 1; col < columnCount; col++)
            {
                Integer value = (Integer) tableModel.getValueAt(row_idx, columns[col]);
                row.addElement(value);
                if (columnValue.intValue() != value.intValue())
                    difference = 0;
            }
            if (0 == difference)
            {
                row.insertElementAt(tableModel.getValueAt(row_idx, 0), 0);
                tableRows.add(row);
            }
        }
        // No differing row means the profiles match on every compared column.
        if (tableRows.size() < 1)
            throw new IdenticalProfilesException();

        // Every kept row has the same length, columnCount + 1, so the first row sizes the array.
        Object[][] rowData = new Object[tableRows.size()][((Vector) tableRows.elementAt(0)).size()];

        for (int row_idx = 0; row_idx < tableRows.size(); row_idx++)
            for (int col_idx = 0; col_idx < ((Vector) tableRows.elementAt(row_idx)).size(); col_idx++)
                rowData[row_idx][col_idx] = ((Vector) tableRows.elementAt(row_idx)).elementAt(col_idx);
        final String[] columnNames = new String[tableTitles.size()];

        for (int col_idx = 0; col_idx < tableTitles.size(); col_idx++)
            columnNames[col_idx] = (String) tableTitles.elementAt(col_idx);
        final Object[][] data = rowData;
        AbstractTableModel theModel;
        // Read-only model over the copied array. getColumnCount reads the first row, which exists
        // because an empty result has already thrown.
        class simpleTableModel extends AbstractTableModel
        {
	    public int getRowCount()
	    { return data.length; }

            public int getColumnCount()
            { return data[0].length; }

            public Object getValueAt(int row, int col)
            { return data[row][col]; }

            public String getColumnName(int col)
            { return columnNames[col]; }
        };

        theModel = new simpleTableModel();

        aTable = new UTable(theModel);

        // The label column uses a plain renderer and the alarm-text width; each compared column i
        // uses a severity renderer and widths[i-1].
        TableColumn column = aTable.getColumnModel().getColumn(0);
        DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
        column.setCellRenderer(defaultRenderer);
        column.setPreferredWidth(ProvAlarmsPane.ALARMTEXT_WIDTH);

        for(int i = 1; i <= columnCount; i++)
        {
            ProvAlarmsTableCellRenderer renderer = new ProvAlarmsTableCellRenderer();
            renderer.setInvisibility(false);
            column = aTable.getColumnModel().getColumn(i);
            column.setCellRenderer(renderer);
            column.setPreferredWidth(widths[i-1]);
        }
        return aTable;

    }

    protected void initAdapter(JTable myTable)
    {
        class ProvCompareTableModelAdapter extends TableModelAdapter
        {
            ProvCompareTableModelAdapter(TableModel model, JTable table)
            { super(model, table); }

            /**
             * Integer cells serve as indexes into the renderer's label array, so their label text
             * is printed; other cells print their toString.
             */
            public Object getValueAt(int row, int col)
            {
                Object obj = myTable.getModel().getValueAt(row, col);
                if(obj instanceof Integer)
                {
                    int index = ((Integer)obj).intValue();
                    obj = ProvAlarmsTableCellRenderer.labels[index].getText();
                }
                else
                    obj = obj.toString();
                return obj;
            }
        }

        setAdapter(new ProvCompareTableModelAdapter(myTable.getModel(), myTable));
    }

    public ProvAlarmsComparePane(Component parent,
                                 AbstractTableModel tableModel,
                                 int[] columns, int[] widths) throws IdenticalProfilesException
    {
        super("Alarm Profile Comparisons");
        // IdenticalProfilesException is rethrown to the caller; a null table returns before the
        // adapter and frame contents are set up.
        try
        {
            if ((theTable = createCompareTable(parent, tableModel, columns, widths)) == null)
                return;
        }
        catch (IdenticalProfilesException e)
        { throw e; }
        initAdapter(theTable);

        initFrameContents();
    }

    /**
     * Signals that the compared profiles have no differing rows.
     */
    public final class IdenticalProfilesException extends Exception
    {
        public IdenticalProfilesException()
        {}

        public IdenticalProfilesException(String message)
        { super(message); }
    }
}
