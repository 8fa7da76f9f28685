package com.cisco.fv.gui;

import sellatix.cms.ui.functional.FunctMenuBar;

import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Helper to create standard element in menubar and toolbar of Functional View.
 */
public class FunctionalMenuToolbarCreator {

	private static final int BUTTON_POS = 0;
	private static final int MENU_POS = 1;

	private FunctMenuBar menuBar;
	private JToolBar toolBar;
	private ActionListener listener;

	/**
	 *
	 * @param menuBar
	 * @param toolBar
	 * @param listener
	 */
	public FunctionalMenuToolbarCreator(FunctMenuBar menuBar, JToolBar toolBar, ActionListener listener){
		this.menuBar = menuBar;
		this.toolBar = toolBar;
		this.listener = listener;
	}

	/**
	 * Add other JToolBar to Menu.
	 *
	 * @param otherToolBar
	 */
	public void addOtherMenuToolbar(JToolBar otherToolBar) {
		toolBar.add(otherToolBar);
	}

	/**
	 * NON-TOGGLE TOOLBAR with Menu.
	 *
	 * @param menuSection 	: menu insert
	 * @param buttonIcon 	: button icon if IconPath not null
	 * @param buttonName 	: button name
	 * @param position 		: menu shortkey
	 * @return [0]ButtonPosition [1]MenuPosition
	 */
	public AbstractButton[] addMenuAndToolBar(String menuSection, String buttonIcon,
												String buttonName, int position){
		// Slot 0 holds the toolbar button and slot 1 the menu item, so callers such as SyncButton
		// can tell which one fired.
		AbstractButton[] buttons = new AbstractButton[2];

		JButton toolButton = null;
		if (buttonIcon != null){
			// A resource path that does not resolve gives a null URL here; the text-only button is
			// used only when no icon path is passed at all.
			URL iconUrl = this.getClass().getResource(buttonIcon);
			toolButton = new JButton(new ImageIcon(iconUrl));
		}else
			toolButton = new JButton(buttonName);
		toolButton.setToolTipText(buttonName);
		// The button name doubles as the action command, so the shared listener tells buttons
		// apart by their visible name and names must be unique.
		toolButton.setActionCommand(buttonName);
		toolButton.addActionListener(listener);

		addToolBar(toolButton);
		buttons[BUTTON_POS]	= toolButton;
		// The menu item gets the same icon, name, shortcut and listener, so both controls trigger
		// the same command.
		buttons[MENU_POS] 	= addMenuBar(menuSection, buttonIcon, buttonName, position, listener);

		return buttons;
	}

	/**
	 * TOGGLE TOOLBAR with Menu
	 *
	 * @param menuSection
	 * @param buttonIcon
	 * @param buttonName
	 * @param position
	 * @return  [0]ButtonPosition [1]MenuPosition
	 */
	public AbstractButton[] addMenuAndToolBarToggle(String menuSection, String buttonIcon,
												String buttonName, int position){
		AbstractButton[] buttons = new AbstractButton[2];

		JToggleButton toolButton = null;
		if (buttonIcon != null){
			URL iconUrl = this.getClass().getResource(buttonIcon);
			toolButton = new JToggleButton(new ImageIcon(iconUrl));
		}else
			toolButton = new JToggleButton(buttonName);
		toolButton.setToolTipText(buttonName);
		toolButton.setActionCommand(buttonName);
		toolButton.addActionListener(listener);

		// Added to the toolbar before the menu item is built, so toolbar order follows call order.
		addToolBar(toolButton);
		buttons[BUTTON_POS]	= toolButton;
		buttons[MENU_POS] 	= addMenuBar(menuSection, buttonIcon, buttonName, position, listener);

		return buttons;
	}

	private AbstractButton addMenuBar(String menuSection, String buttonIcon,
												String buttonName, int position, ActionListener listener){
		// Lets the caller choose the listener; the public overload below always uses the one given
		// to the constructor.
		return menuBar.addMenuItem(menuSection, buttonIcon, buttonName, position, listener);
	}

	/**
	 * Add JMenuItem to existing section.
	 *
	 * @param menuSection
	 * @param buttonIcon
	 * @param buttonName
	 * @param position
	 * @return the created menu item
	 */
	public AbstractButton addMenuBar(String menuSection, String buttonIcon,
											String buttonName, int position){
		return menuBar.addMenuItem(menuSection, buttonIcon, buttonName, position, listener);
	}

	/**
	 * Add JButton to ToolBar
	 *
	 * @param button
	 */
	public void addToolBar(AbstractButton button){
		toolBar.add(button);
	}

}
