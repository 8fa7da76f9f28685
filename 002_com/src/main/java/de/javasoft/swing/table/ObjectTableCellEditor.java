package de.javasoft.swing.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * This class can be used as a delegate for other {@link TableCellEditor} and supports 
 * registration of {@link TableCellEditor}s based on the <code>Class</code> type or 
 * based on a row and/or column
 */
public class ObjectTableCellEditor extends AbstractCellEditor implements TableCellEditor {

	/**
	 * On Java 1.5 JTable has no convertRowIndexToModel, so the view row is used as is.
	 */
	private static final boolean JAVA5 = System.getProperty("java.version").startsWith("1.5.");
		
	protected TableCellEditor delegate;
	
	/**
	 * Holds both class-based and position-based editors, told apart by the key layout below.
	 */
	protected HashMap editors;
	
	protected TableCellEditor activeEditor;

	private int clicksToEdit;

	public ObjectTableCellEditor(TableCellEditor delegate) {
		super();
		this.editors = new HashMap();
		this.delegate = delegate;
		// One click by default, unlike the two of the standard text editor.
		this.setClicksToEdit(1);
	}	
	
	/**
	 * Sets the number of clicks the user must make on this table to edit a cell. The default number is 1.
	 * 
	 * @param clicks The number of clicks required to begin editing a cell
	 */
	public void setClicksToEdit(int clicks) {
		clicksToEdit = clicks;
	}
	
	/**
	 * Returns the number of clicks required to start editing a cell. The default value is 1.
	 * 
	 * @return the number of clicks required to start editing a cell
	 */
	public int getClicksToEdit() {
		return clicksToEdit;
	}


	/**
	 * Registers a <code>TableCellEditor</code> based on the specified <code>Class</code> type
	 * @param type The class type
	 * @param editor The <code>TableCellEditor</code> registered for the class type
	 */
	public void addEditor(Class type, TableCellEditor editor) {
		editors.put(getEditorKey(type), editor);
		// Listeners are added on each registration, so registering the same editor twice makes
		// Enter stop editing twice.
		installActionListener(editor);
	}

	/**
	 * Unregisters a <code>TableCellEditor</code> based on the specified <code>Class</code> type
	 * @param type The class type
	 */
	public void removeEditor(Class type) {
		// The listener added at registration stays on the component after removal.
		editors.remove(getEditorKey(type));
	}

	/**
	 * Gets the registered <code>TableCellEditor</code> based on the specified <code>Class</code> type
	 * @param type The class type
	 * @return The <code>TableCellEditor</code> registered for the class type
	 */
	public TableCellEditor getEditor(Class type) {
		return (TableCellEditor)editors.get(getEditorKey(type));
	}


	/**
	 * Registers a <code>TableCellEditor</code> based on the row and/or colum position
	 * @param row The row
	 * @param column The column
	 * @param editor The <code>TableCellEditor</code> registered for the row and/or column
	 */
	public void addEditor(int row, int column, TableCellEditor editor) {
		editors.put(getEditorKey(row, column), editor);
		installActionListener(editor);
	}

	/**
	 * Unregisters a <code>TableCellEditor</code> based on the row and/or colum position
	 * @param row The row
	 * @param column The column
	 */
	public void removeEditor(int row, int column) {
		editors.remove(getEditorKey(row, column));
	}

	/**
	 * Gets the registered <code>TableCellEditor</code> based on the row and/or colum position
	 * @param row The row
	 * @param column The column
	 * @return The <code>TableCellEditor</code> registered for the row and/or column
	 */
	public TableCellEditor getEditor(int row, int column) {
		return (TableCellEditor)editors.get(getEditorKey(row, column));
	}

	private String getEditorKey(Class type) {
		return getEditorKey(type, -1, -1);
	}

	private String getEditorKey(int row, int column) {
		return getEditorKey(null, row, column);
	}

	private String getEditorKey(Class type, int row, int column) {
		// Class keys use -1/-1 and position keys "null" for the class, e.g. Integer gives "class
		// java.lang.Integer/-1/-1" and row 2 column 3 gives "null/2/3", so the two never collide.
		return type + "/" + row + "/" + column;
	}
	
	/**
	 * Enter in a text field or a combo selection ends editing of this composite editor, not only
	 * the inner one.
	 */
	private void installActionListener(TableCellEditor newEditor) {
		if(newEditor instanceof AbstractTableCellEditor) {			
			JComponent c = ((AbstractTableCellEditor)newEditor).getEditorComponent();
			ActionListener l = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					stopCellEditing();
				}
			};
			if(c instanceof JComboBox) {
				((JComboBox)c).addActionListener(l);
			}
			else if(c instanceof JTextField) {
				((JTextField)c).addActionListener(l);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Lookup order: model row and column first, then the exact class of the value, then its
		// direct superclass only, then the delegate.
		activeEditor = getEditor(
			JAVA5 ? row : table.convertRowIndexToModel(row), 
			table.convertColumnIndexToModel(column));
		if(activeEditor == null) {
			// Null values look up the editor registered for Object.
			activeEditor = getEditor((value == null ? Object.class : value.getClass()));
		}
		if(activeEditor == null) {
			// Only one level up is searched, so a grandparent class registration is not found.
			activeEditor = value == null ? null : getEditor(value.getClass().getSuperclass());
		}
		if(activeEditor == null) {
			return delegate.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
		else {
			return activeEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		// Reads from whichever editor getTableCellEditorComponent chose last.
		return activeEditor == null ? delegate.getCellEditorValue() : activeEditor.getCellEditorValue();
	}

	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.AbstractCellEditor#isCellEditable(java.util.EventObject)
	 */
	@Override
	public boolean isCellEditable(EventObject anEvent) {
        // Only mouse events are held to clicksToEdit; keyboard and programmatic starts always
        // edit.
        if (anEvent instanceof MouseEvent) { 
            if(((MouseEvent) anEvent).getClickCount() >= clicksToEdit) {
            	return true;
            }
            else {
            	return false;
            }
        }
        else
        	return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractCellEditor#shouldSelectCell(java.util.EventObject)
	 */
	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return activeEditor == null ? delegate.shouldSelectCell(anEvent) : activeEditor.shouldSelectCell(anEvent);
	}


	/* (non-Javadoc)
	 * @see javax.swing.AbstractCellEditor#stopCellEditing()
	 */
	@Override
	public boolean stopCellEditing() {
		// Listeners of this editor are told only when the inner editor accepts the stop, so
		// invalid input keeps the cell in editing.
		boolean ret = activeEditor == null ? delegate.stopCellEditing() : activeEditor.stopCellEditing();
		if (ret) {
            super.stopCellEditing();
        }
		return ret;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.AbstractCellEditor#cancelCellEditing()
	 */
	@Override
	public void cancelCellEditing() {
        if(activeEditor == null) {
        	delegate.cancelCellEditing();
        }
        else {
        	activeEditor.cancelCellEditing();
        }
        // Listeners are always notified of cancel after the inner editor.
        super.cancelCellEditing();
	}	

}
