/*
 * Supplies one collapsible pane's content for JPanelContentGrouping: a title, an entry count,
 * per-index text, icon, listener and commands for indexes 0 to getNoContentData() minus 1, and
 * collapse and delete-button flags.
 */
package de.garnetec.keytool.gui.contentgrouping;

import java.awt.event.ActionListener;

public interface PanelContentDataIf
{
	public String getName();
	public int getNoContentData();
	public String getActionCommand(int i);
	public String getActionCommandDel(int i);
	public String getButtonText(int i);
	public String getButtonIcon(int i);
	public ActionListener getActionListener(int i);
	public boolean hasPanelToBeCollapsed();
	public boolean isDeleteButtonVisible();
}
