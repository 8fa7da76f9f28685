package sellatix.util.gui;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A class whose main responsibility is to the manage that particular boring task of tracking
 * all of the control actions we support and then doing something useful with them. This class
 * attempts to cater for the requirement to track which actions are in the menu bar and which
 * are in toolbars and what if some are in both places and all that jazz. Provides methods for
 * adding items to either a menu or a toolbar and subsequently removing or changing them.
 * 
 */
public class ActionOrganizer
{
	// ---------------------------------------------------------------------------------
	private static final Insets TB_MARGIN = new Insets(2, 2, 2, 2);
	
	// ---------------------------------------------------------------------------------
	private ActionListener listener;
	/**
	 * Both maps are keyed by action command string; a second add with the same command replaces
	 * the earlier entry, so only the latest control is found by lookups.
	 */
	private HashMap toolbarMap = new HashMap();
	private HashMap menuMap = new HashMap();
	
	// ---------------------------------------------------------------------------------
	public ActionOrganizer(ActionListener l)
	{
		listener = l;
	}
	
	// ---------------------------------------------------------------------------------
	public AbstractButton addToolbar(JToolBar toolbar, String resource, String actionString)
	{
		JButton button = null;
		
		// lets grab an icon for this bugger...
		URL url = this.getClass().getResource(resource);
		
		if (url != null)
		{
			ImageIcon icon = new ImageIcon(url);
			button = new JButton(icon);
		}
		else
		{
			// When the resource is not found, the action string itself is tried as an image file
			// path; if that fails too the button is created with an empty icon.
			button = new JButton(new ImageIcon(actionString));
		}
		
		// Every control shares the one listener, so handlers must tell actions apart by the action
		// command set here.
		button.addActionListener(listener);
		button.setToolTipText(actionString);
		button.setMargin(TB_MARGIN);
		button.setActionCommand(actionString);
		
		toolbar.add(button);
		// createButton also writes to this map, so a button made there with the same command
		// replaces this one.
		toolbarMap.put(actionString, button);
		
		return button;
	}
	
	// ---------------------------------------------------------------------------------
	public AbstractButton addMenuItem(JComponent parent, String resource, String text, int mnemonic)
	{
		JMenuItem item = new JMenuItem(text, mnemonic);
		return addMenuItem(parent, item, resource, text);
	}
	
	// ---------------------------------------------------------------------------------
	public AbstractButton addMenuItem(JComponent parent, JMenuItem item, String resource, String actionString)
	{
		// A resource that is not found leaves the item without an icon, unlike addToolbar, which
		// has a fallback.
		if (resource != null)
		{
			URL url = this.getClass().getResource(resource);
			if (url != null)
			{
				ImageIcon icon = new ImageIcon(url);
				item.setIcon(icon);
			}
		}
		
		item.addActionListener(listener);
		item.setActionCommand(actionString);
		
		if (parent instanceof JMenu)
		{
			JMenu p = (JMenu)parent;
			// This check lets an existing item be passed back in to refresh its icon and command
			// without being added to the menu twice.
			if ( !p.isMenuComponent(item) )
				parent.add(item);
		}
		else
			parent.add(item);
		
		// Menu items are kept apart from toolbar buttons so one action can have both and
		// setEnabled can reach both.
		menuMap.put(actionString, item);
		return item;
	}
	
	// ---------------------------------------------------------------------------------
	public void removeMenuItem(JPopupMenu parent, String actionString)
	{
		removeMenuCommand(parent, actionString);
	}
	
	// ---------------------------------------------------------------------------------
	public void removeMenuItem(JMenuItem parent, String actionString)
	{
		removeMenuCommand(parent, actionString);
	}
	
	// ---------------------------------------------------------------------------------
	private void removeMenuCommand(JComponent parent, String actionString)
	{
		// Only the menu map is consulted; a toolbar control with the same command is left in
		// place.
		Component c = (Component)menuMap.get(actionString);
		
		if (c != null)
		{
			menuMap.remove(actionString);
			// The parent is not checked against where the item was really added; removing a
			// component that is not a child has no effect, but the map entry is dropped anyway.
			parent.remove(c);
			
			if (c instanceof JMenuItem)
			{
				((JMenuItem)c).removeActionListener(listener);
			}
		}
	}
	
	// ---------------------------------------------------------------------------------
	public AbstractButton createButton(String actionString)
	{
		return createButton(null, actionString);
	}
	
	// ---------------------------------------------------------------------------------
	public AbstractButton createButton(Icon icon, String actionString)
	{
		JButton button = new JButton(actionString);
		
		if (icon != null)
			button.setIcon(icon);
		
		button.addActionListener(listener);
		button.setActionCommand(actionString);
		toolbarMap.put(actionString, button);
		
		return button;
	}
	
	// ---------------------------------------------------------------------------------
	public AbstractButton getAbstractButton(String actionString)
	{
		// Menu items take precedence; the toolbar control is returned only when no menu item holds
		// the command.
		AbstractButton item = (AbstractButton)menuMap.get(actionString);
		
		if (item == null)
			item = (AbstractButton)toolbarMap.get(actionString);
		
		return item;
	}
	
	// ---------------------------------------------------------------------------------
	public AbstractButton getMenuItem(String actionString)
	{
		return (AbstractButton)menuMap.get(actionString);
	}
	
	// ---------------------------------------------------------------------------------
	public AbstractButton getToolbarItem(String actionString)
	{
		return (AbstractButton)toolbarMap.get(actionString);
	}
	
	// ---------------------------------------------------------------------------------
	public void setEnabled(String actionString, boolean state)
	{
		// A null tooltip leaves existing tooltips unchanged.
		setEnabled(actionString, state, null);
	}
	
	// ---------------------------------------------------------------------------------
	public void setEnabled(String actionString, boolean state, String toolTipText)
	{
		// get the menu item if there is one in the menu
		AbstractButton item = (AbstractButton)menuMap.get(actionString);
		
		if (item != null)
		{
			item.setEnabled(state);
			
			// change tool tip text if requested
			if (toolTipText != null)
				item.setToolTipText(toolTipText);
		}
		
		// get the toolbar item if one exists...
		item = (AbstractButton)toolbarMap.get(actionString);
		
		if (item != null)
		{
			item.setEnabled(state);
			
			// change tool tip text if requested
			if (toolTipText != null)
				item.setToolTipText(toolTipText);
		}
	}
	
	// ---------------------------------------------------------------------------------
	public boolean isEnabled(String actionString)
	{
		// If the menu item and toolbar button disagree, the menu item's state wins; an unknown
		// command reports false.
		AbstractButton item = (AbstractButton)menuMap.get(actionString);
		
		if (item != null)
			return item.isEnabled();
		
		item = (AbstractButton)toolbarMap.get(actionString);
		
		if (item != null)
			return item.isEnabled();
		
		return false;
	}
	
	// ---------------------------------------------------------------------------------
	public void clear()
	{
		// Only the lookup maps are cleared; controls stay in their containers and keep the
		// listener.
		menuMap.clear();
		toolbarMap.clear();
	}
}
