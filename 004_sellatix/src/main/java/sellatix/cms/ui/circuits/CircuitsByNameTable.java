package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.util.SDebug;

import javax.swing.event.TableModelEvent;

public class CircuitsByNameTable extends ByNameTable
{
    private CircuitsTableModel model = null;

    public CircuitsByNameTable(CircuitsTableModel model)
    {
        super(model);
        this.model = model;
    }

    // for dynamically sizing the rows of the table
    protected void setRowHeights(TableModelEvent event)
    {
        // Rows can change while heights are being set. An index error falls back to the superclass
        // heights.
        try  // index errors are caught and ignored
        {
            synchronized ( this )   // don't allow rows to change length while setting heights
            {
                // Resets every row to 16 px first. Rows whose circuit has no counts, or zero of
                // them, keep that height.
                setRowHeight(16);
                for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++)
                {
                    INetCircuit circuit = (INetCircuit)getValueAt(rowIndex, 0);
                    if (circuit != null && circuit.getDrops() != null && circuit.getSources() != null)
                    {
                        // Each detail line takes 18 px, sized for the largest of drops, sources
                        // and (when shown) spans. For example, 3 drops and 2 sources give 54 px.
                        int rows = Math.max( circuit.getDrops().size(), circuit.getSources().size() );
                        if ((model != null) && model.spanDetailsOn())
                            rows = Math.max(rows, circuit.getCircuitSpans().size() );

                        if (rows != 0)
                        {
                            setRowHeight(rowIndex, rows * 18);
                        }
                    }
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // don't set the heights and ignore problem
            if ( db.on() )
                db.println("ArrayIndexOutOfBoundsException in setRowHeights");
            // fall back to the superclass row heights
            super.setRowHeights(event);
        }
    }

    public void tableChanged(TableModelEvent event)
    {
        super.tableChanged(event);
        // Subclasses reapply their selection after every model change. Here it is a no-op.
        selectCircuits();
    }

    protected void selectCircuits()
    {
    }

    protected static final SDebug db = new SDebug("CircuitsByNameTable");
}
