package com.ixroren.wallcooler.console.table;

import com.jidesoft.grid.HierarchicalTable;

/**
 * The task history table: a hierarchical table whose rows open into the task's details.
 */
public class ExpandableTaskTable extends HierarchicalTable {

	public ExpandableTaskTable() {
		setName("TaskTable");
	}
}
