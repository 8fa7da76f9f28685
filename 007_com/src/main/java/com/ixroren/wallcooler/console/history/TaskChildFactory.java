/*
 * Builds the expanded area under a table row: a TaskDetailsPanel for the row's task, wrapped in a
 * tree-like panel.
 */
package com.ixroren.wallcooler.console.history;

import com.obmevel.util.task.Task;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;

import java.awt.Component;

public class TaskChildFactory implements HierarchicalTableComponentFactory {

	public Component createChildComponent(HierarchicalTable hierarchicalTable, Object value, int row) {
		   	TaskDetailsPanel panel = new TaskDetailsPanel();
		   	// The value is what the model's getChildValueAt returns, which is the Task of that
		   	// row.
		   	panel.setTask((Task)value);
		   	
		   	TreeLikeHierarchicalPanel treePanel = new TreeLikeHierarchicalPanel(panel);
		   	return treePanel;
		}

	public void destroyChildComponent(HierarchicalTable hierarchicalTable, Component component, int row) {
		return;
	}
}
