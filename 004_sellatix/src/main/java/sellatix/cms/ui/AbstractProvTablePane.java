/*
 * Shows an AbstractProvTableModel in a UTable inside a scroll pane and turns model changes into
 * the pane's dirty state. The constructor passes the model to the superclass and wires it into the
 * table, this listener and the data-source control. It picks a privilege level and either a button
 * panel or a help panel from the isProv flag. Subclasses call the column helpers after the table
 * exists, to set widths, renderers and combo-box editors keyed by model index. dispose detaches
 * the listener before the superclass cleans up.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.SecurityLevel;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;

import java.awt.BorderLayout;
import java.util.NoSuchElementException;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public abstract class AbstractProvTablePane
    extends ObserverProvPane
    implements TableModelListener
{
    public static final int PROVISIONING_PANE = 0;
    public static final int MAINTENANCE_PANE = 1; 

    protected AbstractProvTableModel dataModel;
    
    protected UScrollPane scrollPane;

    /**
     * Fixed at construction; it picks the privilege level and whether a button or a help panel is
     * added.
     */
    private boolean isProvPane;

    public AbstractProvTablePane(String s, TabbedView tv, 
								 AbstractProvTableModel m, boolean isProv) 
	{
		super(s, tv, m);
		dataModel = m;
		isProvPane = isProv;
		
		// The table is built over the same model passed to the superclass, so the view and the
		// observed source share one object.
		table = new UTable(dataModel);
		scrollPane = new UScrollPane(table);
		add( scrollPane, BorderLayout.CENTER );
		// From here on, every model event runs tableChanged until dispose removes the listener.
		dataModel.addTableModelListener(this);
		
        setDataSourceControl(dataModel);
        // Multiplying before dividing keeps the 4/3 factor: a height of 16 gives 64 / 3 = 21,
        // whereas 4/3 alone would truncate to 1 and leave 16.
        table.setRowHeight(table.getRowHeight() * 4/3);
		setDefaultPrivilegeLevel(
				isProv ? SecurityLevel.PROVISIONING : SecurityLevel.MAINTENANCE);
		dataModel.setEnabled( isUserAuthorized() ); // set initial state

		if(isProv) {
			addButtonPanel();
		} else {
			addHelpPanel();
		}

		table.setRowSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
    }

    /**
	 * Returns true if this is a provisioning pane, false if it is a
	 * maintenance pane.
	 */
    public boolean isProvisioningPane() {
		return isProvPane;
    }

    public boolean hasSubTabs() { return true; }

	
	//////////////////////////////////////////////////////////////////
	// -- standard set of separate actions to perform when leaving 
	// or exiting provisioning

    public void dispose() {
		dataModel.removeTableModelListener(this);
		// tableChanged checks for null, so an event arriving after dispose only cancels cell
		// editing.
		dataModel = null;
		super.dispose();
    }

	//////////////////////////////////////////////////////////////////
	// -- utility methods

	/**
	 * Call this to configure a column of the table after it is created.
	 */
	protected void setColumnAttributes(int modelIndex, int initialWidth,
									   boolean resizable,
									   TableCellRenderer r) 
	{
		// A view index of -1 means the model column has no column in the view, and the call then
		// does nothing.
		int viewIndex = table.convertColumnIndexToView(modelIndex);
		if( viewIndex != -1 ) {
			TableColumn column 
				= table.getColumnModel().getColumn(viewIndex);
			
			column.setPreferredWidth( initialWidth );
			column.setResizable(resizable);
			// A fixed column is pinned by setting min and max to the same value, e.g. 80 keeps it
			// at exactly 80 pixels.
			if(!resizable) {
				column.setMinWidth(initialWidth);
				column.setMaxWidth(initialWidth);
			}

			if( r != null ) {
				column.setCellRenderer( r );
			}
		}
	}
	
	/**
	 * Call this to configure a column of the table after it is created.
	 */
	protected void setColumnCellEditor(int modelIndex, String attrName) {
		Attribute[] attributes = null;
		// An unknown attribute name ends up here as a swallowed exception or a null result, and
		// either way no editor is installed.
		try {
			attributes = getAttributes(attrName);
		} catch(NoSuchElementException e) {}
		
		if( attributes != null ) {
			setColumnCellEditor(modelIndex, 
								new DefaultCellEditor( getComboBoxFor(attributes) ));
		}
	}

    protected abstract Attribute[] getAttributes(String attrName);
	
	/**
	 * The table model is non-editable. We allow editing of it's column
	 * values through the use of cell editors in the table view.
	 */
	protected void setColumnCellEditor(int modelIndex, TableCellEditor e) {
		int viewIndex = table.convertColumnIndexToView(modelIndex);
		if( viewIndex != -1 ) {
			TableColumn column = table.getColumnModel().getColumn(viewIndex);
			column.setCellEditor(e);
			column.sizeWidthToFit();
		}
	}

	protected void setColumnCellEditor(int column, Object[] items) {
		DefaultCellEditor ce = new DefaultCellEditor(getComboBoxFor(items));
		setColumnCellEditor(column, ce);
	}

	protected static JComboBox getComboBoxFor(Object[] items) {
		JComboBox cb = new JComboBox(items);
		// Non-editable, so the user can only pick one of the given items.
		cb.setEditable(false);
		return cb;
	}

	protected static DefaultCellEditor getIntegerRangeCellEditor(int min, int max) {
		// Holds max - min + 1 values, so min 1 and max 4 give 1, 2, 3, 4; max = min - 1 gives an
		// empty list, and a lower max makes the length negative and throws.
		Integer[] items = new Integer[max-min+1];
		for(int i = 0; i < items.length; i++) {
			items[i] = new Integer(i+min);
		}
		return new DefaultCellEditor(getComboBoxFor(items));
	}

	public void tableChanged(TableModelEvent e) {
		if (dataModel != null) {
			if (dataModel.isDirty()) {			
				setDirty();
			}
		}
		// Runs on every event, even without a model, so an open editor never shows a stale value
		// after the data changes.
		cancelTableCellEditing();
	}

}
