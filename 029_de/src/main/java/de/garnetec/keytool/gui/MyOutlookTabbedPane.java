/*
 * Outlook-style tabbed pane that stores a normal and a bottom icon per tab title and applies them
 * when the superclass customizes its buttons, matching icons to buttons by button name. Every
 * button it creates also gets the listener passed to the constructor, so one listener hears all
 * button clicks.
 */
package de.garnetec.keytool.gui;

import com.jidesoft.pane.OutlookTabbedPane;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

@SuppressWarnings("serial")
class MyOutlookTabbedPane extends OutlookTabbedPane
{
	Hashtable bottomButtonIcon = new Hashtable();
	Hashtable normalButtonIcon = new Hashtable();
	Font font = new Font("Tahoma", Font.BOLD, 11);
	ActionListener buttonActionListener;
	
	
	public MyOutlookTabbedPane(ActionListener buttonActionListener)
	{
		this.buttonActionListener = buttonActionListener;
		setBottomButtonCount(1);
	}

	
	public void addTab(String title, Icon icon, Icon bottomIcon, Component panelComponent, String tooltip)
	{
		super.addTab(title, icon, panelComponent, tooltip);
		// Both tables are keyed by title; Hashtable rejects null keys and values, so a null title,
		// icon or bottomIcon throws NullPointerException after super.addTab has already added the
		// tab.
		if (bottomButtonIcon != null)
		{
			bottomButtonIcon.put(title, bottomIcon);
		}
		if (normalButtonIcon != null)
		{
			normalButtonIcon.put(title, icon);
		}
	}

	
	protected AbstractButton createButton(Action action)
	{
		AbstractButton retVal = super.createButton(action);
		retVal.addActionListener(buttonActionListener);
		return retVal;
	}

	
	protected JPopupMenu createPopupMenu()
	{
		return new JPopupMenu();
	}

	
	protected void customizeBottomButton(AbstractButton button)
	{
		super.customizeBottomButton(button);
		// Bottom buttons without a name are hidden; named ones take the bottom icon stored under
		// that name, if there is one.
		if ((button.getName() == null) || (button.getName().length() == 0))
		{
			button.setVisible(false);
		}
		else
		{
			Icon icon = (Icon) bottomButtonIcon.get(button.getName());
			if (icon != null)
			{
				button.setIcon(icon);
			}
		}
	}

	
	protected void customizeButton(AbstractButton button)
	{
		super.customizeButton(button);
		button.setFont(font);
		Icon icon = (Icon) normalButtonIcon.get(button.getName());
		if (icon != null)
		{
			button.setIcon(icon);
		}
	}
}
