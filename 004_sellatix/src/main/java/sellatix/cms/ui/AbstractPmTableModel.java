package sellatix.cms.ui;

import sellatix.cms.model.ConfigError;
import sellatix.cms.model.IPmStat;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.util.SDebug;
import sellatix.util.gui.IFixedColumnsTableModel;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for PM panes: column 0 holds parameter names, column 1 current values optionally
 * shown relative to a per-row baseline.
 */
public abstract class AbstractPmTableModel extends AbstractTableModel implements IFixedColumnsTableModel {

    public static final int fixedColumns = 1;

	// ALL derived classes that implement getValueAt() should treat this as private
	// return value from derived methods that identifies that the next output row is 
	// to be a pane (i.e. interface, card, etc.) identifier
	public static final int REFRESH_PANE = -100;
	// the 0th column in each derived table model is the parameter name.
	public static final int PARM_INDEX = 0;
	// this is the data column so it is separate from the param name
    // this column varies depending on the interval selected
	protected static final int CURRENT_DATA_COLUMN = 1;
	
	protected String[] columnNames;
	protected int numRegisters;
	protected long[] baseline;

	public void setColNames( String[] col ) {
		columnNames = col;
		// Column 0 is the parameter name, so five names yield four register columns.
		numRegisters = columnNames.length - 1;
	}

	public abstract void clearStats()
		throws NoSuchInterface, WrongInterfaceType, InternalCommError, ConfigError, UnsupportedOperation;

	public Class getColumnClass(int column) { 
		if( column == PARM_INDEX)
			return String.class;
		else
			return IPmStat.class;
	}
	
	public int getColumnCount() { return numRegisters + 1; }

	public String getColumnName( int column ) { return columnNames[column]; }

	public abstract int getRowCount();

	// This method is used to get the the box content. It is quite different from what you expect
	// to be getting.  It returns the StatsCntrs and not the actual strings.  For that you have
	// to use the long types that are accessed using the methods below that
	public Object getValueAt(int r, int c) {
        try{
            Object value = getValueAtImpl(r,c);
            // Only the current-data column is baseline-adjusted; other columns are returned as
            // fetched.
            if ( CURRENT_DATA_COLUMN == c && null != value ) {
				// Resizes the baseline to the row count, zeroing it if the row count changed.
				initBaseline();
			
				if (value instanceof IPmStat) {
					IPmStat ipmstat = (IPmStat)value; // baseline only applies to IPmStat
					// A negative count marks an undefined value and is shown unchanged.
					if (ipmstat.getCnt() >= 0) {
						long deltaValue = ipmstat.getCnt() - baseline[r];
						// A counter lower than its baseline (e.g. 40 against 100) means it was
						// reset, so every row's baseline goes back to zero.
						if (deltaValue < 0) {
							// counter dropped below the baseline, so start over
							resetBaseline();
							deltaValue = ipmstat.getCnt() - baseline[r];
						}
						// A zero baseline leaves the raw stat object; e.g. count 250 with baseline
						// 100 shows 150.
						if (baseline[r] > 0)
							return setLongValue(ipmstat, deltaValue);
					}
				}
			}
            return value;
        } catch (InternalCommError ice) {
            if (db.on()) {
                db.println("Caught exception in AbstractPmTableModel.getValueAt(" + r + 
                           ", " + c + ": " + ice);
                SDebug.printStackTrace(ice);
            }
        } catch (Exception e) {
            db.println("Caught exception in AbstractPmTableModel.getValueAt(" + r + 
                       ", " + c + ": " + e);
            SDebug.printStackTrace(e);
        }
        // Any fetch error turns the cell into null rather than propagating.
        return null;
	}
	
	
    protected abstract Object getValueAtImpl(int r, int c)
        throws NoSuchInterface, WrongInterfaceType, InternalCommError;

	// convert between a cell value object and its long count
	public abstract long getLongValue(Object object);
	public abstract Object setLongValue(Object object, long val);
    
	public void setBaseline() 
    throws NoSuchInterface, WrongInterfaceType, InternalCommError {
		int len = getRowCount();
		initBaseline();
		for (int index = 0; index < len; index++) {
			Object obj = getValueAtImpl(index, CURRENT_DATA_COLUMN);
            if (obj instanceof IPmStat) {
                IPmStat ipmstat = (IPmStat)obj; // todo eventually get rid of this, need setLongValue
                // The value is fetched a second time here rather than reusing obj.
                long value = getLongValue(getValueAtImpl(index, CURRENT_DATA_COLUMN));
                // Undefined readings get a zero baseline, so those rows later show raw counts.
                if (value < 0) // the value is tagged as undefined by the card
                    baseline[index] = 0;
                else
                    baseline[index] = value;
            }

		}
		// Tells listeners that every displayed value may have shifted by its baseline.
		fireTableDataChanged();
	}
	
	protected void initBaseline() {
		boolean init = false;
		int len = getRowCount();
		if (baseline == null) {
			init = true;
		} else {
			if (baseline.length != len) {
				if (db.on()) db.println("in initBaseline(), baseline.length=" + baseline.length + ", but rowCount=" + len + "... setting baseline to rowCount length.");
				init = true;
			}
		}
		if (init) {
			baseline = new long[len];
		}
	}
	
	protected void resetBaseline() {
		int len = getRowCount();
		// Unlike initBaseline, this always zeroes every row.
		baseline = new long[len];
	}
    
	// nothing is editable, so return false
	public boolean isCellEditable(int r, int c) { return false; }
	
	// models with pane rows override this
	public boolean isRowDirty(int row) { return false; }
	public void resetDirtyBits() {}
	
	public abstract void setIntervalType( int i );
	public abstract void destroy();
	public abstract void tossData();
	
	// the parameter name column is fixed
	public int getFixedColumnCount() { 
		return fixedColumns; 
	}
	
	protected static final SDebug db =
	new SDebug("PmTableModel");
}
