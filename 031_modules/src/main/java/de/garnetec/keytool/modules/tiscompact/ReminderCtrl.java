/*
 * Forwards tree selections and the print button to the Reminder module. Selecting a drive shows
 * its reminders, selecting anything else returns home, and the print command starts printing. The
 * expansion callbacks are empty, so expanding and collapsing are never vetoed.
 */
package de.garnetec.keytool.modules.tiscompact;

import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelReminder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class ReminderCtrl implements TreeSelectionListener, TreeWillExpandListener, ActionListener
{
	JPanelReminder reminderPanel;
	Reminder reminder;
	public ReminderCtrl(JPanelReminder aReminderPanel, Reminder aReminder)
	{
		reminderPanel = aReminderPanel;
		reminder = aReminder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void	 valueChanged(TreeSelectionEvent e)
	{
		TreePath path = e.getPath();
		int pathCount = path.getPathCount();
		boolean enableButtons = false;
		
		// The path count includes the root, so 2 means root plus one drive node. For example,
		// selecting the root gives a count of 1 and calls home.
		if (pathCount == 2)
		{
			reminder.driveSelected();
			enableButtons = true;
		}
		else
		{
			reminder.home();
		}
	}	
			
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
	{}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeWillExpand(TreeExpansionEvent arg0) throws ExpandVetoException
	{}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		// Only PRINT_COMMAND is handled; any other command is ignored.
		if (cmd.equals(Reminder.PRINT_COMMAND) == true)
		{
			reminder.print();
		}
	}

}
