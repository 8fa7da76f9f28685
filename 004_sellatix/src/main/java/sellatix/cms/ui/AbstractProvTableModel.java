/*
 * Serves a Swing table with one row per IModel and keeps it current by observing the models
 * through an ObservableManager. setModels sets the row count, resets the per-row dirty flags and
 * hands the models to the manager as Observables. Any model notification except a delete refreshes
 * the whole table. Every table change event is re-posted to the Swing event thread through
 * DispatchSwing. Subclasses supply columnNames and mark rowDirty entries; setDirty(false) clears
 * all row flags at once.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.util.IObservableManager;
import sellatix.util.ObservableManager;
import sellatix.util.SDebug;

import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/***************************************************************************
 * This class supports the management and rendering of the data within GUI tables. It implements two interfaces
 * specifically for dealing with table manipulations:
 * <ul>
 * <li>DataSourceControl - Provides the functionality needed to interface with the ProvPanes. Objects implementing this
 * interface can interact and control the GUI panels used by the Craft Tool.</li>
 * <li>TableModel - Provides the functionality needed to store and communicate with the GUI table.</li>
 * </ul>
 * 
 ***************************************************************************/

public abstract class AbstractProvTableModel extends AbstractTableModel implements Observer, DataSourceControl {

	// Define string constants for representing contact states.
	public static final String CONTACT_CLOSED = "Closed";
	public static final String CONTACT_OPEN = "Open";

	// ========================================================================

	public AbstractProvTableModel(IModel[] models, boolean sync, String fc) {
		prefix = fc;
		// The sync flag is passed unchanged to the ObservableManager, which receives this table as
		// its observer.
		observableManager = new ObservableManager(this, sync);
		setModels(models);
	}

	// ========================================================================

	public void setEnabled(boolean b) {
		enabled = b;
	}

	// ========================================================================

	public int getColumnCount() {
		// Subclasses must assign columnNames before the table asks for columns.
		return columnNames.length;
	}

	// ========================================================================

	public String getColumnName(int col) {
		return columnNames[col];
	}

	// ========================================================================

	public int getRowCount() {
		return numLines;
	}

	// ========================================================================

	public Class getColumnClass(int columnIndex) {
		// Every column reports Object, so JTable picks its generic renderer and editor for all
		// cells.
		return Object.class;
	}

	// ========================================================================

	public String getPrintableContactStatus(boolean isClosed) {
		return (isClosed) ? CONTACT_CLOSED : CONTACT_OPEN;
	}

	// ========================================================================

	public Boolean getBoolean(boolean bool) {
		return (bool) ? Boolean.TRUE : Boolean.FALSE;
	}

	// ========================================================================

	public void setModels(IModel[] models) {
		// A null array yields zero rows.
		cmsModels = models != null ? models : new IModel[0];
		numLines = cmsModels.length;
		// Every call replaces rowDirty with a new all-false array sized to the new row count.
		rowDirty = new boolean[numLines];

		// Each model is cast to Observable, so a model that is not one throws ClassCastException
		// here.
		Observable[] array = new Observable[numLines];
		for (int loopCnt = 0; loopCnt < numLines; loopCnt++)
			array[loopCnt] = (Observable) models[loopCnt];
		observableManager.setObservable(array);
	}

	// ========================================================================

	/***************************************************************************
	 * Since no special knowledge of the models required (other than the fact that they too extend or are Observables)
	 * just call fireTableDataChanged().
	 * 
	 **************************************************************************/
	public void refreshFromModel() throws Exception {
		// fireTableDataChanged routes through the overridden fireTableChanged, so the repaint is
		// posted to the event thread rather than done inline.
		fireTableDataChanged();
	}

	// ========================================================================

	public void refreshFromModel(int row) throws Exception {
		// The row is ignored; any single-row refresh redraws the whole table.
		refreshFromModel();
	}

	// ========================================================================

	public boolean isDirty() {
		// The table is dirty if any row flag is set, and clean when there are no rows.
		for (int i = 0; i < rowDirty.length; i++) {
			if (rowDirty[i])
				return true;
		}
		return false;
	}

	// ========================================================================

	public IObservableManager getObservableManager() {
		return observableManager;
	}

	// ========================================================================

	public void disposeDataSource() {
		if (observableManager != null)
			observableManager.reset();
	}

	// ========================================================================

	public boolean validateData() { /** no validation available **/
		return true;
	}

	// ========================================================================

	/**
	 * Updates the entire AbstractProvTableModel dirty flag.
	 * 
	 **/
	public void setDirty(boolean dirty) {
		// Only false has an effect here; setDirty(true) leaves the row flags unchanged.
		if (dirty == false) {
			for (int i = 0; i < numLines; i++)
				rowDirty[i] = false;
		}
	}

	// ========================================================================

	public void update(Observable o, Object arg) {
		try {
			if (arg instanceof Integer) {
				// Delete notifications are skipped; any other argument, including null, triggers a
				// full refresh.
				if ((Integer) arg == ModelUpdateType.DELETED) {
					return;
				}
			}
			// Any exception from the refresh ends here and does not reach the notifying model.
			refreshFromModel();
		} catch (Exception e) {

		}
	}

	// ========================================================================

	public void fireTableChanged(TableModelEvent e) {
		// Events from any thread are deferred with invokeLater, so listeners hear of a change only
		// after this call returns.
		SwingUtilities.invokeLater(new DispatchSwing(this, e));
	}

	// ========================================================================

	void _fireTableChanged(TableModelEvent e) {
		// Calls AbstractTableModel's own fireTableChanged directly; going through the override
		// would post the event again instead of delivering it.
		super.fireTableChanged(e);
	}

	// ========================================================================

	/***************************************************************************
	 * Fires the table change on the Swing event dispatch thread and drops its references afterwards.
	 **/
	static class DispatchSwing implements Runnable {
		private TableModelEvent e;
		private AbstractProvTableModel _apt;

		// ======================================================================

		DispatchSwing(AbstractProvTableModel apt, TableModelEvent e) {
			_apt = apt;
			this.e = e;
		}

		// ======================================================================

		public void run() {
			// Both references are dropped after the event is delivered, even if a listener throws,
			// so the queued runnable no longer holds the model or the event.
			try {
				_apt._fireTableChanged(e);
			} finally {
				e = null;
				_apt = null;
			}
		}
	};

	// ========================================================================

	protected void printStackTrace(Exception e) {
		SDebug.printStackTrace(e);
	}

	// ========================================================================

	protected IModel[] cmsModels;
	protected int numLines;
	protected String prefix;
	protected boolean enabled = true;
	protected IObservableManager observableManager;
	protected boolean rowDirty[];
	protected String[] columnNames;

}
