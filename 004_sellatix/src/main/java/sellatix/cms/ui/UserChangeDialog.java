/*
 * Modal dialog that edits one user account on one or several nodes. instance packs the launch
 * values into an Object[] that initContentPane unpacks by position. The OK button runs apply; on
 * success it sets the ok flag and disposes, after which the caller reads ok(), the field getters
 * and getSelectedList. The getters all read from changePane. The node list and selection pane are
 * static, so they hold the values of the most recently built dialog.
 */
package sellatix.cms.ui;

import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** 
 * Dialog for editing a user's name, password, security level
 * and account flags.
 */
public class UserChangeDialog extends UDialog implements ActionListener
{
	public static final String TITLE = "Edit User";
	private JButton okButton;
	private JButton cancelButton;
	private Pane parent;
	private String userName;
	private SecurityLevel securityLevel;
	private boolean lockedOut;
   private boolean disabled;
   private boolean forcePasswordChange;
	/**
	 * Built by getChangePanel; every field getter below reads through it.
	 */
	UserChangePane changePane;

	// A UserChangeDialog is launched with exactly one NodeModel or
	// one or more NodeModels
	private static List nodeModelList;
	/**
	 * Non-null only when several nodes were given, which is how getSelectedList picks its source.
	 */
	private static NodeSelectPane nodeSelPane;
	private boolean ok = false;

	public static UserChangeDialog instance(Pane parent,
		List nodeModelList, String userName,
		SecurityLevel secLevel, Boolean lockedOut, 
		Boolean userDisabled, Boolean userForcePasswordChange)
	{
		// Positions 0 to 6 must match the indexes read in initContentPane.
		Object data[] =
			{ 
				parent, userName, secLevel, lockedOut, nodeModelList, 
             userDisabled, userForcePasswordChange
			};
		Frame frame = JOptionPane.getFrameForComponent(parent);
		return new UserChangeDialog(frame, TITLE, data);
	}

	private UserChangeDialog(Frame frame, String title, 
		Object data)
	{
		super(frame, title, true, data);
	}

	protected void initContentPane(JPanel contentPane, Object data)
	{
		// The Boolean launch values must be non-null, since unboxing a null throws
		// NullPointerException.
		ok = false;
		Object[] launchData = (Object[])data;
		parent = (Pane)launchData[0];
		userName = (String)launchData[1];
		securityLevel = (SecurityLevel)launchData[2];
		lockedOut = ((Boolean)launchData[3]).booleanValue();
		nodeModelList = (List)launchData[4];	
      disabled = ((Boolean)launchData[5]).booleanValue();
		forcePasswordChange = ((Boolean)launchData[6]).booleanValue();

		setSize(new Dimension(400, 250));
		NodeModel panelNodeModel = (NodeModel)NetworkModel.instance().
			getCmsHostModel();
		// With several nodes, the edit panel uses the getCmsHostModel node and a NodeSelectPane
		// lets the user choose targets. With one node, a label names it and the panel uses it.
		// With a null list, the host model is used and no label is shown. A non-null list must
		// hold at least one node, or get(0) throws.
		if (nodeModelList != null && nodeModelList.size() > 1)
		{
			// get change panel on CMS host model
			contentPane.add(getChangePanel(panelNodeModel), 
				BorderLayout.NORTH); 
			nodeSelPane = new NodeSelectPane(nodeModelList); 
			contentPane.add(nodeSelPane, BorderLayout.CENTER);
		}
		else
		{
			if (nodeModelList != null)
			{
				// get change panel on first node model
				panelNodeModel = (NodeModel)nodeModelList.get(0);
				contentPane.add(new JLabel("Change on " + 
					panelNodeModel.getName()), BorderLayout.NORTH); 
			}
			nodeSelPane = null;
			contentPane.add(getChangePanel(panelNodeModel), BorderLayout.CENTER);
		}
		contentPane.add(getButtonPanel(), BorderLayout.SOUTH);
		contentPane.revalidate();
	}

	/**
	 * Returns the user's selection in the several-node case, otherwise the launch list, which may
	 * be null.
	 */
	public List getSelectedList()
	{
		if (nodeSelPane != null)
			return(nodeSelPane.getSelectedList());
		else
			return(nodeModelList);
	}

	public void dispose()
	{
		parent = null;
		super.dispose();
	}

	public void actionPerformed(ActionEvent event)
	{
		Object obj = event.getSource();
		if (obj == okButton) 
		{
			try 
			{
				// A false result or an exception keeps the dialog open; an exception is logged and
				// shown as a general error.
				if (apply())
				{
					// dialog has handled apply successfully, so close it
					ok = true;
					dispose();
				}
			} 
			catch (Exception ex) 
			{
				db.printStackTrace(ex);
				ErrorMsg.displayError(this, NEMC.EID_GENERAL_EXCEPTION);
			}
		} 
		else if (obj == cancelButton) 
		{
			dispose();
		}
		else 
		{
			throw new IllegalArgumentException(
				"actionPerformed: unexpected source " + obj);
		}
	}	

	protected boolean apply() throws Exception
	{
		// validate the passwords, if any were entered,
		// then the security level
		boolean ret = true;
		String old = getOldPassword();
		String newPassword = getNewPassword();
		String conf = getConfirmPassword();
		// The name length check lives in validatePassword. So when all three password fields are
		// empty, the name is not checked, and only the security level is validated.
		if ((old.length() > 0) || (newPassword.length() > 0) || (conf.length() > 0))
		{
			ret = validatePassword();
		}	
		if (ret)
			ret = validateSecurityLevel();
		return(ret);
	}

	public boolean ok()
	{
		return(ok);
	}

	private JPanel getChangePanel(NodeModel panelNode)
	{
		changePane = (panelNode != null) ? new UserChangePane(
			userName, panelNode, securityLevel, lockedOut, disabled, forcePasswordChange) : null;
		return(changePane);
	}

	private JPanel getButtonPanel()
	{
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		okButton = makeActionButton("OK");
		p.add(okButton);

		cancelButton = makeActionButton("Cancel");
		p.add(cancelButton);

		CSHelpButton help = new CSHelpButton(NetCSHelpConst.UserChangeDialog);
		p.add(help);
		return p;
	}	

	private JButton makeActionButton(String label)
	{
		JButton button = new JButton(label);
		button.addActionListener(this);
		return button;
	}	

	public String getUserName()
	{
		return(changePane.getUserName());
	}

	public String getOldPassword()
	{
		return(changePane.getOldPassword());
	}

	public String getNewPassword()
	{
		return(changePane.getNewPassword());
	}

	public String getConfirmPassword()
	{
		return(changePane.getConfirmPassword());
	}

	public SecurityLevel getSecurityLevel()
	{
		return(changePane.getSecurityLevel());
	}

	public boolean getLockedOut()
	{
		return(changePane.getLockedOut());
	}
   
   public boolean getUserDisabled()
   {
      return(changePane.getUserDisabled());
   }
	
	public boolean getUserForcePasswordChange()
	{
		return(changePane.getUserForcePasswordChange());
	}

	private boolean validateSecurityLevel()
	{
		boolean validated = true;
		// Asks for confirmation only when a user who was Superuser at launch is given another
		// level. Answering No makes apply return false.
		if (securityLevel.value() == SecurityLevel.SUPERUSER.value() 
			&& getSecurityLevel().value() != SecurityLevel.SUPERUSER.value())
		{
			validated = SellatixDialog.yesNoDialog(this, 
				"Do you really want to change a Superuser's security level?", 
				"Validation Message");
		}
		return(validated);
	}
	
	// Can be overridden by subclasses	
	protected boolean validatePassword()
	{

		boolean ret = true;

		// A name of "admin" (5 characters) is rejected before any password check.
		if (getUserName().length() < 6)
		{
			String msg = "The name must be at least 6 characters long.";
			ErrorMsg.displayError(this, NEMC.EID_MIN_CHAR_LEN_ERROR_PARAM_1, msg);
			ret = false;
		}

		if (ret)
		{
			// get passwords, as any were edited 
			String old = getOldPassword();
			String newPassword = getNewPassword();
			String conf = getConfirmPassword();

			// if password was entered, must match its confirm password
			if ((old.length() > 0) || (newPassword.length() > 0) || (conf.length() > 0))
			{
				// compareTo returns 0 only for identical text, so the new and confirm fields must
				// match exactly, letter case included.
				if (newPassword.compareTo(conf) != 0)
				{
					// error
					ErrorMsg.displayError(this, NEMC.EID_PASSWORD_MISMATCH);
					ret = false;
				}
			}
		}

		// check for simple passwords
		if (ret)
		{
			if (changePane.isPasswordSimple(getUserName()))
			{
				String text = changePane.getExceptionMessage();
				ErrorMsg.displayError(this, NEMC.EID_ILLEGAL_PASSWORD_PARAM_1, text);
				ret = false;
			}
		}

		// need a security level
		if ((ret) && (null == getSecurityLevel()))
		{
			ErrorMsg.displayError(this, NEMC.EID_NO_SECURITY_LEVEL);
			ret = false; 
		} 
		if (ret)
		{
			// Counts reserved characters in the new password. For "pass$word1", '$' gives os=1, so
			// the prompt appears; "abcdefghijk" has none but 11 characters, so it prompts too. An
			// empty password gives no prompt.
			int os = 0;
			//This is a list of the TL1 reserved characters from TR-835 
			String TL1IllegalChars = "~=!@$^&*()_-`'{}[]|:;\\/<>,.?\"";
			char[ ] pass = getNewPassword().toCharArray();
			for(int i=0;i<pass.length;++i){
				if(TL1IllegalChars.indexOf(pass[i])>-1){++os;}
			}
			if ((getNewPassword().length() > 10) | (os != 0)){
				String msg = 
				"The new password exceeds 10 characters or contains \n" +
				"special characters that do not conform to Telcordia TR-835 \n"+
				"and certain management functions will be disabled.\n"+
				" Is it OK to continue?";
				// No rejects the apply; Yes keeps the password as entered.
				if (!SellatixDialog.yesNoDialog(this, msg, "Password Illegal For TL1"))
				{
					ret = false; 
				}	
			}
		}
		return(ret);
	}

	private static final SDebug db = new SDebug("UserChangeDialog");
}
