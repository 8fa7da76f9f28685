/*
 * Wraps one task as an expandable table row and supplies its cell values by column index,
 * formatting times and durations with a per-row formatter. Column 0 returns the row itself so a
 * renderer can draw its status icon.
 */
package com.ixroren.wallcooler.console.history;

import com.obmevel.util.DateTimeFormats;
import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;
import com.jidesoft.grid.DefaultExpandableRow;
import com.ixroren.wallcooler.console.IconRegistry;

import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;

public class TaskRow extends DefaultExpandableRow {
	private Task task = null;
	private JTable table = null; // not used
	private DateTimeFormats formatter = new DateTimeFormats();		

	public TaskRow(Task task, JTable table) {
		this.task = task;
		this.table = table;
	}
	
	public Task getTask() {
		return task;
	}
	
	/**
	 * Maps result code 0 to the error icon, -1 to warning, 1 to running and -2 to ok; any other
	 * code gives null.
	 */
	public Icon getStatusIcon() {
		Task task = getTask();
		
		ImageIcon icon = null;
		int resultCode = task.getResultCode();
		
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
					}
		return icon;
	}
	
	public String getStatusText() {
		Task task = getTask();
		return task.getLocalizedType(); 
	}
	
    public Object getValueAt(int column) {
        Object result = "";
		Task task = getTask();
		
		Status status = task.getMainStatus();
		
		if (column == 0) {
			result = this;
		}
		
		if (column == 1) {
			long startTime = task.getStartTime();
			long endTime = task.getEndTime();
			// Shows the later of start and end, so with start 5000 and end 0 the start time 5000
			// is shown.
			long timestamp = Math.max(startTime, endTime);
			Date date = new Date(timestamp);
			result = formatter.formatSlashDateTime(date);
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
			// The duration is clamped at zero: start 5000 and end 0 gives 0 rather than a negative
			// value.
			long duration = (endTime > startTime ? endTime - startTime : 0);
		    result = formatter.formatDuration(duration);
		}
		
		if (column == 5) {
			// Uses the main status message, or the generic message for the result code when there
			// is no status.
			if (status != null) {
				result = status.getMessage();
			}
			else {
				result = Status.messageForCode(task.getResultCode());
			}
		}
		
		return result;
	}
}
