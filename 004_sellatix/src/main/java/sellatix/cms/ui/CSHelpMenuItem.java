package sellatix.cms.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * A JMenuItem, which takes a CSHelpID object and helps launch the Help window.
 */
public class
CSHelpMenuItem extends JMenuItem implements ActionListener
{
	/** The help id, as an object. */
	private
		CSHelpID
		helpID= null;
	
	/**
	 * Instantiate with the CSHelpID.
	 */
	public
	CSHelpMenuItem(CSHelpID hid)
	{
		this("Help", hid);
	}
	
	/**
	 * Instantiate with the label and the CSHelpID.
	 */
	public
	CSHelpMenuItem(String label, CSHelpID hid)
	{
		super(label);
		
		// The icon is set only for the default "Help" label; a null label throws here when an icon
		// exists.
		if (CSHelper.helpIcon != null)
			if (label.equals("Help"))
				setIcon(CSHelper.helpIcon);
		
		
		if (hid != null)
		{
			if (hid.supports(CSHelper.getCSHPlatform()))
			{
				// This also adds the action listener that launches the help.
				setHelpID(hid);
			}
			else
			{
				// An unsupported ID hides the item and is never stored.
				setVisible(false);
			}
		}
	}
	
	/**
	 * Launch the Help.
	 */
	public void
	launchHelp(CSHelpID hid)
	{
		CSHelper.launchHelp(this, hid);
	}
	
	public
	void actionPerformed(ActionEvent evt)
	{
		launchHelp(getHelpID());
	}

	/**
	 * Intended to be called by getCaption() in subclasses,
	 * so that the caption of this help item can be
	 * set in a consistent fashion.
	 */
	public static
	String
	getCaption()
	{
		return "Help";
	}

	/**
	 * Gets the CSHelpID object for this help item.
	 */
	public CSHelpID
	getHelpID()
	{
		return helpID;
	}
	
	/**
	 * Sets the CSHelpID object for this help item.
	 */
	public void
	setHelpID(CSHelpID hid)
	{
		// The first ID set adds the action listener, so an item built without an ID launches the
		// help once it has one.
		if (hid != null)
		{
			if (helpID == null)
				addActionListener(this);
			helpID= hid;
		}
	}
	
}
