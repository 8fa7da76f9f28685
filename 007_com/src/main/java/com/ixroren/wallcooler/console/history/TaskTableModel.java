/*
 * Holds the tasks shown by one history table in a Vector, keeping only those at or above a minimum
 * result code and capping the list size when tasks are appended. TaskHistoryPanel drives it
 * through setTasks, addTask, updateTask, removeTask and clearTasks, each synchronized and each
 * firing a table event. Rows map to seven columns, a status icon followed by six text values. Each
 * row exposes its Task as the child value for the details panel.
 */
package com.ixroren.wallcooler.console.history;

import com.obmevel.util.AddressUtil;
import com.obmevel.util.DateTimeFormats;
import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;
import com.jidesoft.grid.HierarchicalTableModel;
import com.ixroren.wallcooler.console.IconRegistry;

import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/** Management logic, storage and count for {@link TaskHistoryPanel}. */
public class TaskTableModel extends AbstractTableModel implements HierarchicalTableModel {
	/**
	 * Column indexes used by TaskHistoryPanel; they must match the order of COLUMN_CLASSES,
	 * COLUMN_NAMES and the literal column numbers in both getValueAt methods.
	 */
	public final static int COLUMN_ICON = 0;
	public final static int COLUMN_TIME = 1;
	public final static int COLUMN_ORIGIN = 2;
	public final static int COLUMN_TYPE = 3;
	public final static int COLUMN_ACTION = 4;
	public final static int COLUMN_RESULT = 5;
	public final static int COLUMN_DURATION = 6;
	
	private static Class[] COLUMN_CLASSES = new Class[]{
		Icon.class,
		String.class,
		String.class,
		String.class,
		String.class,
		String.class,
		String.class};
	
	private static String[] COLUMN_NAMES = new String[]{
	    " ", 
	    "Time", 
	    "Origin", 
	    "Type", 
	    "Action", 
	    "Result", 
	    "Duration"};

	private Vector<Task> tasks = new Vector<Task>();
	/**
	 * This cap is checked only by addTask; setTasks loads any number of tasks.
	 */
	private int maxRows = 100;
	
	// lowest result code that is kept
	private int minLevel = -2; 
	private DateTimeFormats formatter = new DateTimeFormats();

	public void setMaxRows(int rows) {
		maxRows = rows;
	}
	
	public int getMaxRows() {
		return maxRows;
	}
	
	// keep only tasks with result code >= level
	public void setMinLevel(int level) {
		minLevel = level;
	}
	
	public int getMinLevel() {
		return minLevel;
	}

	/**
	 * Filters by the current minimum level; a null vector just empties the table.
	 */
	public synchronized void setTasks(Vector<Task> addTasks) {
    	tasks.clear();
    	if (addTasks != null) {
	    	for (Task t : addTasks) {
	    		// keep only tasks at or above the min level
	    		if (t.getResultCode() >= getMinLevel()) {
	    			tasks.addElement(t);
	    		}
	    	}
    	}
    	fireTableDataChanged();
	}

	// append one task, dropping the oldest one when the row limit is exceeded
	public synchronized void addTask(Task task) {
		// The check runs before adding, so the list grows to maxRows + 1. With 100, the 101st task
		// is added at size 100, and each later task first drops the oldest, keeping 101. There is
		// no level filter here; callers apply it.
		if (tasks.size() > getMaxRows()) {
			Task firstTask = tasks.get(0);
			removeTask(firstTask);
		}
		tasks.addElement(task);
		fireTableRowsInserted(tasks.size() - 1, tasks.size() - 1);
	}

	public synchronized void removeTask(Task task) {
		// indexOf matches by equals; a task that is not held is ignored and fires no event.
		int index = tasks.indexOf(task);
		if (index >= 0) {
			tasks.removeElementAt(index);
			fireTableRowsDeleted(index, index);
		}
	}
	
	public synchronized void clearTasks() {
		tasks.clear();
		fireTableDataChanged();
	}
	
	/**
	 * Matches by id and copies the new data into the first held task with that id; a task that is
	 * not held is not added. Any failure is ignored, and all rows are still reported as updated.
	 */
	public synchronized void updateTask(Task newTask) {
		try {
			for (Task t : tasks) {
				if (AddressUtil.isEqual(newTask.getId(), t.getId())) {
					t.copyFrom(newTask);
					break;
				}
			}
		} catch (Throwable e) {
			// ignore update failures
		}
	    fireTableRowsUpdated(0, tasks.size() - 1);
	}

	/**
	 * Returns null instead of throwing when the row is out of range.
	 */
	public Task getTaskAt(int row) {
		Task task = null;
		try {
			task = tasks.elementAt(row);
		} catch (ArrayIndexOutOfBoundsException ex) {
			return null;
		}
		return task;
	}

	/**
	 * Same mapping as TaskRow.getStatusIcon, except that code 2 also maps to the ok icon; a null
	 * task gives null.
	 */
	public static Icon getStatusIcon(Task task) {
		Task t = task;
		
		if (t == null) return null;
				
		ImageIcon icon = null;
		int resultCode = t.getResultCode();
		
		if (resultCode == 0) {
		    icon = IconRegistry.getIcon("icons/task/task_error", "small");
		}
		else
			if (resultCode == -1) {
			    icon = IconRegistry.getIcon("icons/task/task_warning", "small");
			}
			else
				if (resultCode == 1) {
				    icon = IconRegistry.getIcon("icons/task_run", "small");
				}
				else
					if (resultCode == -2) {
					    icon = IconRegistry.getIcon("icons/task/task_ok", "small");
					} else
 					if (resultCode == 2) {
					    icon = IconRegistry.getIcon("icons/task/task_ok", "small");
					}
		return icon;
	}

	/* AbstractTableModel method implementation */
	@Override
	public int getRowCount() {
		return tasks.size();
	}
	
	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		return COLUMN_NAMES[columnIndex];
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return COLUMN_CLASSES[columnIndex];
	}

    /**
     * Out-of-range rows and unknown columns give an empty string. Unlike TaskRow, the time column
     * here shows only the start time.
     */
    @Override
	public Object getValueAt(int row, int column) {
        Object result = "";
		Task task = null;
		try {
			task = tasks.elementAt(row);
		} catch (ArrayIndexOutOfBoundsException ex) {
			// row index out of range
		}
    	
		if (task != null) {
			
			Status status = task.getMainStatus();
			
	        // start adding data
			if (column == 0) {
				result = getStatusIcon(task);
			}
			
			if (column == 1) {
			    result = formatter.formatSlashDateTime(new Date(task.getStartTime()));
			}
			
			if (column == 2) {
			    result = task.getGroup();
			}
			
			if (column == 3) {
			    result = task.getLocalizedType();
			}
			
			if (column == 4) {
			    result = task.getMessage();
			}
			
			if (column == 6) {
				long startTime = task.getStartTime();
				long endTime = task.getEndTime();
				long duration = (endTime > startTime ? endTime - startTime : 0);
			    result = formatter.formatDuration(duration);
			}
			
			if (column == 5) {
				// The generic message for the result code is used when there is no status, or when
				// the status is pending or fatal; otherwise the status's own message is shown.
				if (status == null || status.isPending() || status.isFatal()) {
				    result = Status.messageForCode(task.getResultCode());
				} else {
				    result = status.getMessage();
				}
				
			}
		}
		return result;

	}

    
    @Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public boolean hasChild(int row) {
        // A row can expand only if its task exists and is not incomplete.
        Task mainTask = getTaskAt(row);
        
        boolean hasChild = (
    		mainTask != null && 
    	    !mainTask.isIncomplete());
		
        return hasChild;
	}
	
	@Override
	public boolean isExpandable(int row) {
	    return hasChild(row);
	}

	/**
	 * Every row counts as hierarchical; hasChild and isExpandable decide which rows can actually
	 * open.
	 */
	@Override
	public boolean isHierarchical(int row) {
		return true;
	}

	@Override
	public Object getChildValueAt(int row) {
		return getTaskAt(row);
	}
}
