/*
 * Holds, for each collapsible pane, its title, button text, icon path, initial collapsed flag and
 * the pane itself, so the file overview can find the pane again by title.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.fileoverview;

import com.jidesoft.pane.CollapsiblePane;

class DriverContentHelper {
	public DriverContentHelper(String title, String buttonName, String iconUrl, boolean collapsed,
			CollapsiblePane collapsiblePane) {
		super();
		this.title = title;
		this.buttonName = buttonName;
		this.iconUrl = iconUrl;
		this.collapsed = collapsed;
		this.collapsiblePane = collapsiblePane;
	}
	String title;
	String buttonName;
	String iconUrl;
	boolean collapsed;
	CollapsiblePane collapsiblePane;
	
	
	
}
