/*
 * Lists tasks from the shared task history in an expandable table whose rows open into task
 * details, filtered by a minimum result code held in TaskTableModel. The constructor loads no rows
 * but registers a listener, so created and updated tasks arrive as events. refresh or the Reload
 * button replaces the rows with the history's current tasks, while Clear empties only the table. A
 * double click toggles the selected row's details. When alerts are enabled, each new task that
 * passes the filter also pops up a TaskAlert.
 */
package com.ixroren.wallcooler.console.history;

import com.obmevel.util.task.Task;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jidesoft.dialog.JideOptionPane;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.table.ExpandableTaskTable;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.widgets.TableUtils;
import com.ixroren.wallcooler.task.TaskHistory;
import com.ixroren.wallcooler.task.TaskListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Panel showing the task list with expandable task details.
 */
public class TaskHistoryPanel extends JPanel {

    private JPanel mainPanel;
    private JScrollPane scrollPane;
    private JButton clearButton;
    private JButton reloadButton;

	private ExpandableTaskTable taskTable;
	private TaskTableModel taskModel;
	
	private boolean alertEnabled;
	private TaskAlert alert;
	private TaskEventListener taskListener;
	
	public TaskHistoryPanel() {
		// Must run first: it creates mainPanel, scrollPane and the buttons used below.
		initComponents();
		
    	taskTable = new ExpandableTaskTable();
    	taskModel = new TaskTableModel();

    	alertEnabled = false;
    	alert = null; // create alert window on demand
    	
    	taskListener = new TaskEventListener();
    	
    	setOpaque(false);
        setLayout(new BorderLayout());
        
        add(mainPanel, BorderLayout.CENTER);
    	
		// register listener for task events
        WallCoolerConsoleManager.getProducts().addListener(taskListener);
        
        // The model must be set before configureTable, which sorts and sizes columns by the
        // model's column indexes.
        taskTable.setModel(taskModel);        

        scrollPane.getViewport().setView(taskTable);
        // The viewport takes the table's color so the area below the last row matches it.
        scrollPane.getViewport().setBackground(taskTable.getBackground());

        taskTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                JTable table = (JTable)e.getSource();
        	    Point p = e.getPoint();
        	    
        	    // A double click toggles the selected row, and only when the click lands on a row
        	    // and some row is selected; the clicked row is used just for that check.
        	    if (e.getClickCount() == 2) {
        	    	int row = table.rowAtPoint(p);
        	    	int selRow = taskTable.getSelectedRow();
        	    	if (row >= 0 && selRow >= 0) {
	    		    	if (taskTable.isExpanded(selRow)) {
	    		    		taskTable.collapseRow(selRow);
	    		    	} else {
	    		    		taskTable.expandRow(selRow);
	    		    	}
        	    	}
        	    }
            }
        });

        
        ClearListener clearListener = new ClearListener();
        
        clearButton.setIcon(IconRegistry.getIcon("icons/clear", "small"));
        clearButton.addActionListener(clearListener);
        
        ReloadListener reloadListener = new ReloadListener();
        
        reloadButton.addActionListener(reloadListener);
        
        configureTable();
	}

	public void setAlertEnabled(boolean enable) {
		alertEnabled = enable;
	}
	
	public boolean isAlertEnabled() {
		return alertEnabled;
	}

	/**
	 * Changes the filter for later loads and events only; rows already shown stay until the next
	 * reload.
	 */
	public void setMinLevel(int level) {
		taskModel.setMinLevel(level);
	}
	
	public int getMinLevel() {
		return taskModel.getMinLevel();
	}

	private void configureTable() {
		ExpandableTaskTable table = taskTable;
	    table.setPreferredScrollableViewportSize(new Dimension(600, 400));
	    // Only one row can be expanded at a time.
	    table.setSingleExpansion(true);
		table.setName("Program Table");
	    table.setShowGrid(false);
	    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    table.setComponentFactory(new TaskChildFactory());
	    TableUtils.configureTable(table);
	    table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
	    
	    // try to sort by column time descending=true
	    table.getSortModel().sortColumn(TaskTableModel.COLUMN_TIME, false, false);

	    // Icon, time, origin and duration get fixed widths; type, action and result get starting
	    // widths and stay resizable.
	    TableUtils.setColumnWidth(taskTable, TaskTableModel.COLUMN_ICON, 45); // status icon
	    TableUtils.setColumnWidth(taskTable, TaskTableModel.COLUMN_TIME, 120);
	    TableUtils.setColumnWidth(taskTable, TaskTableModel.COLUMN_ORIGIN, 100);
	    TableUtils.setColumnWidthResizable(taskTable, TaskTableModel.COLUMN_TYPE, 100, true);
	    TableUtils.setColumnWidthResizable(taskTable, TaskTableModel.COLUMN_ACTION, 120, true);
	    TableUtils.setColumnWidthResizable(taskTable, TaskTableModel.COLUMN_RESULT, 140, true);
	    TableUtils.setColumnWidth(taskTable, TaskTableModel.COLUMN_DURATION, 60);
	}

	/**
	 * The popup is built on first use, owned by the frame that contains this panel.
	 */
	private void showAlert(Task task) {
		if (alert == null) {
			alert = new TaskAlert(JideOptionPane.getFrameForComponent(this)); 
		}
		alert.showTask(task);
	}
	
	/**
	 * Replaces all rows with the history's tasks, filtered by the model's minimum level.
	 */
	private void reloadTasks() {
		TaskHistory history = WallCoolerConsoleManager.getProducts();
    	taskModel.setTasks(history.getTasks());
	}
	
	public void refresh() {
		reloadTasks();
	}
	
	/**
	 * Empties only the table; the history keeps its tasks, so Reload brings them back.
	 */
	class ClearListener implements ActionListener {
	
	    public void actionPerformed(ActionEvent actionEvent) {
	        taskModel.clearTasks();
	    }
	}

	class ReloadListener implements ActionListener {
	
	    public void actionPerformed(ActionEvent actionEvent) {
	    	reloadTasks();
	    }
	}
	
	/**
	 * Receives task events from the shared history and applies the same minimum-level filter as
	 * setTasks. An update never adds a row: updateTask only changes rows already held, so a task
	 * skipped on creation stays out even if its code later rises.
	 */
	class TaskEventListener implements TaskListener {

		public void onTaskCreated(TaskHistory taskHistory, Task task) {
			// Example with a minimum of -1: a new task with code -2 is skipped, while one with
			// code 0 is added and, if alerts are on, shown in a popup.
			if (task.getResultCode() >= getMinLevel()) {
				taskModel.addTask(task);
				synchronized (this) {
					if (isAlertEnabled()) {
						showAlert(task);
					}
				}
			}
		}
		
		public void onTaskUpdated(TaskHistory taskHistory, Task task) {
			// A task whose code drops below the minimum is removed, for example a task going from
			// 0 to -2 in the errors tab.
			if (task.getResultCode() < getMinLevel()) {
				// filtered out, should delete
				taskModel.removeTask(task);
			} else {
				taskModel.updateTask(task);
			}
		}
		
	}
	
	/**
	 * Grid of 2 rows by 3 columns: the scroll pane spans row 0, and row 1 holds Clear, a growing
	 * spacer and Reload.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
		mainPanel.setOpaque(false);
		scrollPane = new JScrollPane();
		mainPanel.add(scrollPane, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
		clearButton = new JButton();
		clearButton.setText("Clear");
		mainPanel.add(clearButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		final Spacer spacer1 = new Spacer();
		mainPanel.add(spacer1, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
		reloadButton = new JButton();
		reloadButton.setText("Reload");
		mainPanel.add(reloadButton, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
	}
}
