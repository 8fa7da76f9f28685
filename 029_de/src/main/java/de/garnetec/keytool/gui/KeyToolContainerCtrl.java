/*
 * Controller that forwards tab changes of an OutlookTabbedPane and action commands to a
 * KeyToolContainerModel. Tab events are ignored while lockCount is above zero, so every inc must
 * be paired with a dec. selectedIndex holds the last tab the model accepted. Picking that tab
 * again calls homeSelection, and a tab the model refuses leaves the index unchanged.
 */
package de.garnetec.keytool.gui;

import com.jidesoft.pane.OutlookTabbedPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class KeyToolContainerCtrl
	implements ChangeListener, ActionListener
{
	KeyToolContainerModel keyToolContainerModel;
	/**
	 * -1 means no tab accepted yet.
	 */
	private int selectedIndex = -1;
	private int lockCount = 0;
	
	public KeyToolContainerCtrl()
	{
	}
	
	/** increments the lockcount
	 * 
	 */
	public void inc()
	{
		lockCount ++;
	}
	
	/** decrements the lockcount
	 * 
	 */
	public void dec()
	{
		lockCount --;
	}
	
	public KeyToolContainerCtrl(KeyToolContainerModel keyToolContainerModel)
	{
		this.keyToolContainerModel = keyToolContainerModel;
	}

	public void setKeyToolContainerModel(KeyToolContainerModel keyToolContainerModel)
	{
		this.keyToolContainerModel = keyToolContainerModel;
	}
	
	public void stateChanged(ChangeEvent e)
	{
		if (lockCount == 0)
		{
			boolean selected = true;
			OutlookTabbedPane outlookPane = (OutlookTabbedPane)e.getSource();
	
			// somthing changed, get the current selected component
			int index = outlookPane.getSelectedIndex();
	
			if (index >= 0)
			{
				if (index != selectedIndex)
				{
					// If newTabSelected returns false the old index stays, so the refused tab
					// counts as new next time.
					selected = keyToolContainerModel.newTabSelected(outlookPane.getTitleAt(index));
				}
				else
				{
					// the already selected tab was selected again
					keyToolContainerModel.homeSelection();
				}
			
				if (selected)
				{
					selectedIndex = index;
				}
			}
			else
			{
				// A negative index means no selection and is remembered as is.
				selectedIndex = index;
			}
		}
	}
	

	public void actionPerformed(ActionEvent e)
	{
		// get the event command
		String cmd = e.getActionCommand();

		// Any other command is ignored.
		if (cmd.equals("CONFIG_DOWNLOADKEY"))
		{
			keyToolContainerModel.openOptionDialog();
		}
		else if (cmd.equals("TOGGLE"))
		{
			keyToolContainerModel.toggleButtonPressed();
		}
	}
	
	/**
	 * Sets the remembered tab directly, so a following event for that index counts as a
	 * reselection.
	 */
	public void setIndex(int index)
	{
		this.selectedIndex = index;
	}

}
