/*
 * A modal dialog that asks for a node name or address, resolves it to an IP address and rejects it
 * if any network element already answers to that address, either directly or as its secure-mode
 * address. If the input passes, the node is added to the network model by its resolved address.
 * When the checkbox is ticked, the typed name is also appended to the member list of the current
 * login node group kept in preferences. The checkbox state is remembered for the next time the
 * dialog opens. OK and Cancel both route through actionPerformed.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISecureIpConfig;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.util.ErrorMsg;
import sellatix.util.InetUtil;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.UDialog;

import com.cisco.ctc.CtcApplication;
import com.cisco.ctc.core.CoreConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class <code>AddNodeDialog</code> is used to get node name from user to be
 * added to the Network.
 */
public class AddNodeDialog extends UDialog implements ActionListener
{

	/**
	 * Debug output is printed only while db.on() is true.
	 */
	private static final SDebug db = new SDebug("AddNodeDialog");

	private JTextField nodeTF;
	private JCheckBox addToLoginCB;
	private JLabel label;
	private JButton okButton;
	private JButton cancelButton;

	private Preferences prefs = Preferences.instance();

	private static final String DIALOG_TITLE = "Add Node";
	/**
	 * Node groups are stored under this path with index keys "0", "1", … holding group names, and
	 * "<index>.members" holding each group's member array.
	 */
	private static final String PATH = "ctc.nodes";
	private static final String ADD_NODE_PATH = "ctc.addNode";
	private static final String ADD_TO_LOGIN = "addToLogin";

	/**
	 * Factory method
	 */
	public static AddNodeDialog instance(Frame parent)
	{
		// Each call builds a new dialog; the true passed to the superclass constructor makes it
		// modal.
		return new AddNodeDialog(parent, DIALOG_TITLE);
	}

	private AddNodeDialog(Frame parent, String title)
	{
		super(parent, title, true);
	}

	// virtual method of UDialog
	protected void initContentPane(JPanel panel, Object is)
	{
		panel.setLayout(new BorderLayout());

		JPanel p = new JPanel(new FlowLayout());
		label = new JLabel("Enter node name: ");
		nodeTF = new JTextField(20);
		p.add(label);
		p.add(nodeTF);

		panel.add(p, BorderLayout.NORTH);

		addToLoginCB = new JCheckBox("Add to current login node group");
		String gName = CtcApplication.instance().getAdditionalNodeGroup();
		// The checkbox is usable only when the application's additional node group is not "(None)"
		// and is one of the known group names. The saved choice is restored only in that case.
		boolean enableAddToLogin = !"(None)".equals(gName) && PrefsNodesPropertyPane.getGroupNames().contains(gName);
		addToLoginCB.setEnabled(enableAddToLogin);
		if (enableAddToLogin)
		    addToLoginCB.setSelected(Preferences.instance().getBoolean(ADD_NODE_PATH, ADD_TO_LOGIN, false));
		panel.add(addToLoginCB, BorderLayout.CENTER);

		JPanel panelIO = new JPanel(new FlowLayout());
		okButton = new JButton("OK");
		// Pressing Enter in the text field fires OK.
		getRootPane().setDefaultButton(okButton);

		okButton.addActionListener(this);
		panelIO.add(okButton);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		panelIO.add(cancelButton);

		panel.add(panelIO, BorderLayout.SOUTH);
	}

	// /////////////////////////////////////////////////////////////////////////
	// Event Handlers

	public void actionPerformed(ActionEvent evt)
	{
		// Events that arrive after the dialog is hidden are ignored.
		if (isVisible())
		{
			Object source = evt.getSource();
			if (source == okButton)
			{
				// getNodeName trims the text, so input that is only spaces counts as empty.
				if (getNodeName().equals(""))
				{
					ErrorMsg.displayError(null, NEMC.EID_NODE_NAME_CANNOT_BE_EMPTY);
					return;
				}
				String ipAddress = null;
				try
				{
					// Resolving both names and literal addresses to the same dotted form lets the
					// comparison below match a node however the user typed it.
					InetAddress addr = InetAddress.getByName(getNodeName());
					// this gets the ip address whether it is a name or an ip
					ipAddress = addr.getHostAddress().trim();
				}
				catch (UnknownHostException ue)
				{
					ErrorMsg.displayError(null, NEMC.EID_ERROR_ADDING_UNKNOWN_HOST_PARAM_1, getNodeName());
					return;
				}
				if (db.on())
					db.println("Looking for node to match " + ipAddress);
				// The first element whose translated host address or secure IP equals the resolved
				// address stops the add with an error, and the dialog stays open.
				for (NetElement element : (Collection<NetElement>) Network.instance().getElements())
				{
					String currentElementIPAddress = CoreConstants.GetActualAddress(element.getHostName());
					if (db.on())
						db.println("   found " + currentElementIPAddress);
					boolean ok = false;
					if (currentElementIPAddress.equals(ipAddress))
					{
						ok = true;
					}
					else
					{
						if (checkIfMatchesSecureIP(element, ipAddress))
						{
							ok = true;
						}

					}
					if (ok)
					{
						ErrorMsg.displayError(null, NEMC.EID_NODE_ALREADY_IN_THE_NETWORK_PARAM_1, getNodeName());
						return;
					}
				}

				// go ahead an add node
				try
				{
					// The resolved address is stored, not the typed text; the catch is empty
					// because the name already resolved above.
					NetworkModel.instance().addNetElement(ipAddress, null, null);
				}
				catch (UnknownHostException throwaway)
				{/* we already did getByName earlier */}

				// If the typed name is already in the login group, storeNodeToGroup reports it and
				// this returns with the dialog open and the preference unsaved. The network add
				// above has already happened by then.
				if (addToLoginCB.isSelected())
				{
					if(!storeNodeToGroup()) {
						return;							
					}
				} 
				// Saving only while the checkbox is enabled keeps a disabled, unticked box from
				// overwriting the remembered choice.
				if(addToLoginCB.isEnabled()){
					prefs.setBoolean(ADD_NODE_PATH, ADD_TO_LOGIN, addToLoginCB.isSelected());
				}
							
				dispose();
			}
			else
			{
				if (source == cancelButton)
					dispose();
			}
		}
	}

	/**
	 * Returns true only when the node model exists and is initialised, provides
	 * TCC2P_SECURITY_MODE, is in secure mode, and its secure address in dotted form equals
	 * ipAddress. Uninitialised nodes never match here.
	 */
	private boolean checkIfMatchesSecureIP(NetElement element, String ipAddress)
	{

		INodeModel nm = element.getNodeModel();
		if (nm != null && nm.isInited())
		{
			if (nm.provides(Feature.TCC2P_SECURITY_MODE))
			{
				ISecureIpConfig config = nm.getSecureIpConfig();
				if (config.isSecureMode())
				{
					String secureIPAddress = InetUtil.makeDottedString(config.getIpAddress());
					if (db.on())
						db.println("Secure: " + secureIPAddress + "Name: " + ipAddress);
					if (secureIPAddress.equals(ipAddress))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public String getNodeName()
	{
		return nodeTF.getText().trim();
	}

	/**
	 * Walks the group indexes 0, 1, 2, … until a missing key, which returns true without storing
	 * anything. At the index whose name equals the additional node group, it copies the members
	 * and fails if the trimmed typed name is already among them. Otherwise it appends the name and
	 * writes the array back. For example, a group at index 2 with members [a, b] gets "2.members"
	 * = [a, b, newName].
	 */
	private boolean storeNodeToGroup()
	{
		String existingGroupName = null;
		int i = 0;
		while(true){
			 String indexStr = Integer.toString(i);
			 existingGroupName = prefs.getProperty(PATH, indexStr, null);
			 if(existingGroupName == null){
				 return true;
			 }
			 if(!existingGroupName.equals(CtcApplication.instance().getAdditionalNodeGroup())){
				 i++;
			 }else{
				 String [] groupMembers = PrefsNodesPropertyPane.getGroupMembers(existingGroupName);
				 String [] newNodeGroupArray = new String [groupMembers.length + 1];
				 for(int k=0; k<groupMembers.length; k++){
					 if(groupMembers[k].equals(getNodeName())){
						 ErrorMsg.displayError(null,NEMC.EID_NODE_ALREADY_IN_LOGIN_GRP);
						 return false;
					 }
					 newNodeGroupArray [k] = groupMembers[k];
				 }
				 newNodeGroupArray[newNodeGroupArray.length - 1] = getNodeName();
				 prefs.setPropertyArray(PATH, indexStr+".members", newNodeGroupArray);
				 return true;
			 }
		}		
	}

}
