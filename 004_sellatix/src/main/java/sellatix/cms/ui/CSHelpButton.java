package sellatix.cms.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * This button is used to launch a help window, based on a CSHelpID
 * object.
 */
public class
CSHelpButton extends JButton implements ActionListener
{
	
	/** The help id, as an object. */
	private
		CSHelpID
		helpID= null;
	
	/**
	 * Constructs the CSHelpButton, with a null CSHelpID; the
	 * end result is a help button which launches no help.
	 */
	public
	CSHelpButton()
	{
		this((CSHelpID) null);
	}
	
	/**
	 * Constructs the CSHelpButton, with a null CSHelpID. Then adds the
	 * given ActionListener to it.
	 * @param listener The ActionListener to add.
	 */
	public
	CSHelpButton(ActionListener listener)
	{
		this((CSHelpID) null);
		addActionListener(listener);
	}
	
	/**
	 * Constructs a CSHelpButton with the given help id object.
	 * The button is hidden if the help id does not support the
	 * current platform.
	 */
	public
	CSHelpButton(CSHelpID hid)
	{
		super("Help");
		// With a null ID the button stays visible but no action listener is added, so a click does
		// nothing until setHelpID gives it an ID.
		if (hid != null)
		{
			if (hid.supports(CSHelper.getCSHPlatform()))
			{
				// This also adds the action listener that launches the help.
				setHelpID(hid);
			}
			else
			{
				// An unsupported ID is never stored, so getHelpID returns null for it.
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

	/**
	 * Launch the Help from a Window.
	 */
	public 
	void launchHelp(Window win, CSHelpID hid)
	{
		CSHelper.launchHelp(win, hid);
	}

	public 
	void actionPerformed(ActionEvent evt)
	{
		launchHelp(getHelpID());
	}

	/**
	 * Intended to be called by getCaption() in subclasses,
	 * so that the caption of this help button can be
	 * set in a consistent fashion.
	 */
	public static
	String
	getCaption()
	{
		return "Help";
	}
	
	/**
	 * Get the HelpIDString from the client property.
	 * Simply calls getClientProperty("HelpID")
	 */
	public String
	getHelpIDString()
	{
		return (String) getClientProperty("HelpID");
	}

	/**
	 * Set the HelpIDString.
	 * Simply putClientProperty("HelpID")
	 * @param helpID the string ID of the target topic in the HTML Help
	 */
	public void
	setHelpIDString(String helpID)
	{
		// A null string is ignored, so an existing ID cannot be cleared through this setter.
		if (helpID != null)
		{
			putClientProperty("HelpID", helpID);
		}
	}
	
	/**
	 * Gets the CSHelpID object for this help button.
	 */
	public CSHelpID
	getHelpID()
	{
		return helpID;
	}
	
	/**
	 * Sets the CSHelpID object for this help button.
	 */
	public void
	setHelpID(CSHelpID hid)
	{
		// Null is ignored, so once set the help ID cannot be cleared. The first ID set adds the
		// action listener, so a button built without an ID launches the help once it has one.
		if (hid != null)
		{
			if (helpID == null)
				addActionListener(this);
			helpID= hid;
		}
	}
}
