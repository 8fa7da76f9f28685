/*
 * Builds a dockable frame with two tabs, each a TaskHistoryPanel over the same shared task
 * history. The tabs differ only in the lowest result code they keep: -2 for all tasks and -1 for
 * errors and warnings. refreshContent sets the frame icon and reloads both panels from the
 * history.
 */
package com.ixroren.wallcooler.console.history;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JideTabbedPane;
import com.ixroren.wallcooler.console.IconRegistry;

import java.awt.BorderLayout;

/** Environment to see all tasks and errors. */
public class HistoryFrame extends DockableFrame {
	/**
	 * Kept as fields so refreshContent can reload both panels after construction.
	 */
	private TaskHistoryPanel allTasksPanel = new TaskHistoryPanel();
	private TaskHistoryPanel errorsPanel = new TaskHistoryPanel();

	public HistoryFrame() {
		this.setKey("History");
		
	    JideTabbedPane tabbedPane = new JideTabbedPane();
	    tabbedPane.setOpaque(true);
		
		TaskHistoryPanel all = allTasksPanel;
		all.setAlertEnabled(false);
		tabbedPane.addTab("All Tasks", all);
		all.setMinLevel(-2); // add tasks with code >= -2  

		TaskHistoryPanel errors = errorsPanel;
		tabbedPane.addTab("Error & Warnings", errors);
		errors.setMinLevel(-1); // add tasks with code >= -1  
		
	    getContentPane().add(tabbedPane, BorderLayout.CENTER);
	    
	}    

	public void refreshContent() {
		setFrameIcon(IconRegistry.getIcon("icons/journal", "small"));
		allTasksPanel.refresh();
		errorsPanel.refresh();
	}
	
}
