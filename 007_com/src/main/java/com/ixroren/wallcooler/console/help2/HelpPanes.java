/*
 * A collapsible-panes container that shows the help group whose id equals its key. Every instance
 * adds itself to a static list in its constructor. updateAll reloads the help file through
 * HelpManager and refreshes each registered instance, but only when that reload returns true.
 */
package com.ixroren.wallcooler.console.help2;

import com.obmevel.util.Log;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;
import com.ixroren.wallcooler.console.IconRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class HelpPanes extends CollapsiblePanes
{
	private String			  	key		  		= null;
	private CollapsiblePane	    titlePane		= null;
	private HelpContentPanel    contentPanel	= null;
	
	/**
	 * Nothing shown removes entries, so every instance created stays referenced here.
	 */
	private static Vector<HelpPanes> ALL_PANES = new Vector<HelpPanes>();

	public HelpPanes(String key)
	{
		this.key = key;
		setBorder(new EmptyBorder(0,10,10,10));

		titlePane = new HelpCollapsiblePane(null,"Help",
				IconRegistry.getIcon("icons/help", "normal"));

		contentPanel = new HelpContentPanel();
		titlePane.getContentPane().add(contentPanel,BorderLayout.CENTER);
		
		register(this);
	}
	
	private static void register(HelpPanes panes)
	{
		ALL_PANES.addElement(panes);
	}
	
	public static void updateAll()
	{
		if (HelpManager.getInstance().reload())
		{
			Log.debug("HelpPanes.updateAll()");
			for (HelpPanes panes : ALL_PANES)
				panes.refresh();
		}
	}

	public String getKey()
	{
		return getPanelId();
	}

	public HelpGroup getHelpGroup()
	{
		return HelpManager.getInstance().findGroup(getKey());
	}

	public String getPanelId()
	{
		return key;
	}

	public void showPane()
	{
		attachPanel(true);
	}

	/**
	 * Wraps the shared title pane in a new panel on each call. A Swing component has only one
	 * parent, so a second call moves titlePane into the new wrapper.
	 */
	public void attachPanel(boolean expand)
	{
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BorderLayout());
		panel.add(titlePane, BorderLayout.CENTER);
		add(panel);
		if (expand) addExpansion();
		refresh();
	}
	
	private void setPaneVisible(boolean visible)
	{
		titlePane.setVisible(visible);
	}

	/**
	 * The help pane is hidden while no group matches the key and is shown again once one does.
	 */
	public void refresh()
	{
		HelpGroup group = getHelpGroup();
		if (group != null)
			contentPanel.setHelpGroup(group);
		
		setPaneVisible(group != null);
		
		for (Component comp: getComponents())
			if (comp instanceof HelpCollapsiblePane)
				((HelpCollapsiblePane)comp).updateTitleButton();
		
	}
}
