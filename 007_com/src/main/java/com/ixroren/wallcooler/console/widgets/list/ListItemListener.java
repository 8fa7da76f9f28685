package com.ixroren.wallcooler.console.widgets.list;

/**
 * Events of an item list: an item activated (double click or Enter), the add button pressed,
 * and the selection moved from one item to another (either may be null).
 */
public interface ListItemListener {

	void onItemActivated(NetworkItem item);

	void onAddRequested();

	void onSelectionChanged(NetworkItem oldItem, NetworkItem newItem);
}
