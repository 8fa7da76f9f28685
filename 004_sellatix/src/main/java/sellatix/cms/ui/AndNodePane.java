/*
 * A wizard page where the user picks the node to add to a 1+1 protection scheme, either from a
 * list of qualifying nodes already in the network or by typing a host name or address.
 * enteringPage fills the list, and the two radio buttons switch which input is active through
 * calculateEnabledStatus. validatePage resolves the choice, adds the node to the network if needed
 * and waits for it, and checks it. It then fills the parent dialog's newNodeName, newHostName and
 * newNetElement and adds either the port pane or an unreachable-node pane.
 */
package sellatix.cms.ui;

import sellatix.cms.model.AddNode2OnePlusOneModel;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.util.IPAddressTranslator;
import sellatix.util.NEMC;
import sellatix.util.gui.GridBagPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Node Selection
 */
public class AndNodePane extends WizardPane implements ActionListener
{
	private AddNode2OnePlusOneDialog parent;

	ButtonGroup radioButtonGroup = new ButtonGroup();
	JRadioButton byNodeNameRB = new JRadioButton("Or select from the following nodes:");
	JRadioButton byHostNameRB = new JRadioButton("Enter the node host name or Node address: ");
	JComboBox nodeNameCB = new JComboBox();
	JTextField hostNameTF = new JTextField();
	/**
	 * Set only by calculateEnabledStatus; validatePage reads it to choose between the list and the
	 * text field.
	 */
	boolean byNodeNameSelected = false;

	public AndNodePane(String title, AddNode2OnePlusOneDialog parent)
	{
		super(title, parent);
		this.parent = parent;
		GridBagPanel panel = new GridBagPanel();
		panel.anchorWest();
		panel.inset(5, 10);

		// first row
		radioButtonGroup.add(byHostNameRB);
		byHostNameRB.addActionListener(this);
		radioButtonGroup.add(byNodeNameRB);
		byNodeNameRB.addActionListener(this);

		panel.add(byHostNameRB, 1, 1);
		panel.fill(GridBagConstraints.HORIZONTAL, 40);
		panel.add(hostNameTF, 2, 1);
		hostNameTF.setEnabled(false);
		// "None" is a placeholder that calculateEnabledStatus swaps with an empty string whenever
		// the text field is enabled or disabled.
		hostNameTF.setText("None");

		// second row
		panel.fillNone();
		panel.add(byNodeNameRB, 1, 2);
		panel.fill(GridBagConstraints.HORIZONTAL, 40);
		panel.add(nodeNameCB, 2, 2);

		// Empty panels in column 3 pad the right side of both rows.
		panel.add(new JPanel(), 3, 1);
		panel.add(new JPanel(), 3, 2);

		nodeNameCB.setEditable(false);

		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}

	private void calculateEnabledStatus()
	{
		if (byHostNameRB.isSelected())
		{
			if (hostNameTF.getText().equals("None"))
				hostNameTF.setText("");
			hostNameTF.setEnabled(true);
			nodeNameCB.setEnabled(false);
			byNodeNameSelected = false;
		}
		else if (byNodeNameRB.isSelected())
		{

			if (hostNameTF.getText().equals(""))
				hostNameTF.setText("None");
			hostNameTF.setEnabled(false);
			nodeNameCB.setEnabled(true);
			byNodeNameSelected = true;
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == byHostNameRB || e.getSource() == byNodeNameRB)
			calculateEnabledStatus();
	}

	public void refresh()
	{
		// Back, Next and Cancel are all enabled whenever this page is refreshed.
		parent.setBackEnabled(true);
		parent.setNextEnabled(true);
		parent.setCancelEnabled(true);
	}

	/**
	 * Throws an Exception whose message explains why the choice was rejected. An unreachable node
	 * is not an exception: the parent is flagged and the method returns.
	 */
	public void validatePage() throws Exception
	{
		if (db.on)
			db.println("validatePage() called");

		String hostNameStr = "";
		Object o;
		if (byNodeNameSelected)
			o = nodeNameCB.getSelectedItem();
		else
			o = hostNameTF.getText();

		if (o == null || o.toString().length() == 0)
			throw new Exception("Please specify the node to add.");

		hostNameStr = o.toString();
		// List entries carry their host name directly; typed text is resolved through DNS to a
		// dotted address, and failure becomes a readable error.
		if (o instanceof DataItem)
		{
			hostNameStr = ((DataItem) o).hostName;
		}
		else
		{
			// translate the host name to ip address
			try
			{
				hostNameStr = InetAddress.getByName(hostNameStr).getHostAddress();
			}
			catch (UnknownHostException ex)
			{
				throw new Exception("A node could not be found with the hostname or IP address " + "\"" + hostNameStr
						+ "\"" + ".");
			}

		}

		INetElement element;
		boolean nodeExists = false;
		// Rejects either endpoint of the link being protected.
		if (hostNameStr.equals(parent.netLink.getLinkModel().src().getHostName())
				|| hostNameStr.equals(parent.netLink.getLinkModel().dst().getHostName()))
			throw new Exception(o + " is already in the 1+1 protection scheme.");

		Network network = Network.instance();
		element = network.findNetElemByIp(hostNameStr);
		AddNode2OnePlusOneModel model = AddNode2OnePlusOneModel.instance();
		if (element == null)
		{
			// check that it's okay to add node dynamically
			if (network.isAddingNetEleCompleted() == false)
			{
				String msg = NEMC.EID_CAN_NOT_ADD_NODE.getMessage();
				throw new Exception(msg);
			}
			// Node does not already exist so we need to add it in now
			NetworkModel netModel = NetworkModel.instance();
			netModel.addNetElement(hostNameStr, null, null);
			try
			{
				parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// wait till element is added or 10 secs expires.
				for (int i = 0; i < 10; i++)
				{
					element = network.findNetElemByIp(hostNameStr);
					if (element != null && element.getNodeModel().isInited())
						break;
					Thread.sleep(1000);
				}
			}
			finally
			{
				parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
		else
		{
			nodeExists = true;
		}

		parent.newNodeName = o.toString();
		// Uses the translator's actual address when it has one, otherwise the resolved address.
		if (!(IPAddressTranslator.instance().getActualAddress(hostNameStr) == null))
		{
			String ipStr = IPAddressTranslator.instance().getActualAddress(hostNameStr).getHostAddress();
			parent.newHostName = ipStr;
		}
		else
			parent.newHostName = hostNameStr;
		if (element == null || !element.getNodeModel().isInited())
		{
			parent.setNodeUnreachable(true);
			parent.addUnreachableInfoPane("Node " + o + " Unreachable");
			return;
		}

		// Node was newly added, we need to check for a valid load
		if (nodeExists == false && !element.getNodeModel().provides(Feature.ADDNODE2OPO))
		{
			NetworkModel netModel = NetworkModel.instance();
			netModel.deleteNetElement(element, parent.nmap);
			throw new Exception("The software load on " + o
					+ " does not support the addition of a node to a 1+1 protection group.");
		}
		if (nodeExists == false && !model.isNodeValidForUpgrade(element.getNodeModel(), parent.netLink.getLinkModel()))
		{
			NetworkModel netModel = NetworkModel.instance();
			netModel.deleteNetElement(element, parent.nmap);
			throw new Exception(o + " does not have enough optical ports.");
		}

		parent.newNetElement = element;
		parent.setNodeUnreachable(false);
		parent.addPortPane();
	}

	protected String getStatusText()
	{
		if (db.on)
			db.println("getStatusText() called");
		// One status line for the wizard summary, for example "-Add node nodeA".
		return "-Add node " + parent.newNodeName + "\n";
	}

	public void enteringPage()
	{
		if (db.on)
			db.println("enteringPage() called");
		ILinkModel link = this.parent.netLink.getLinkModel();
		String srcHostName = link.src().getHostName();
		String dstHostName = link.dst().getHostName();
		Network network = Network.instance();
		Iterator iter = network.getElements().iterator();
		NetElement element;
		String hostName;
		String nodeName;
		DataItem item;
		AddNode2OnePlusOneModel model = AddNode2OnePlusOneModel.instance();
		// The list is rebuilt on every entry so it reflects the current network.
		nodeNameCB.removeAllItems();
		DataItem itemToSelect = null;
		while (iter.hasNext())
		{
			element = ((NetElement) iter.next());
			hostName = element.getHostName();
			if (!hostName.equals(srcHostName) && !hostName.equals(dstHostName))
			{
				// Only nodes other than the two link endpoints that pass isNodeValidForUpgrade are
				// listed.
				if (model.isNodeValidForUpgrade(element.getNodeModel(), this.parent.netLink.getLinkModel()))
				{
					nodeName = element.getName();
					item = new DataItem(nodeName, element.getHostName());
					nodeNameCB.addItem(item);

					if (db.on)
					{
						db.println("Add nodeName= " + item.nodeName + " hostName= "
								+ IPAddressTranslator.instance().getActualAddressDisplay(item.hostName));
					}
					// Reselects the node chosen on an earlier pass through this page, matched by
					// host name.
					if (hostName.equals(parent.newHostName))
					{
						itemToSelect = item;
					}
				}
			}
		}
		if (itemToSelect != null)
			nodeNameCB.setSelectedItem(itemToSelect);
		if (nodeNameCB.getItemCount() > 0)
		{
			byNodeNameRB.setSelected(true);
			byNodeNameRB.setEnabled(true);
			nodeNameCB.setEnabled(true);
			hostNameTF.setText("");
		}
		else
		{
			byNodeNameRB.setEnabled(false);
			nodeNameCB.setEnabled(false);
			// The placeholder is a plain string, not a DataItem. With the host-name button
			// selected, validatePage reads the text field instead of this list.
			nodeNameCB.addItem("No nodes available");
			byHostNameRB.setSelected(true);
		}
		calculateEnabledStatus();
		Dimension dim = parent.getSize();
		// Keeps the dialog's width and sets its height to 340.
		parent.setSize(new Dimension(dim.width, 340));
		this.revalidate();
		parent.invalidate();
		parent.validate();
		parent.repaint();
	}

	public void dispose()
	{
		if (db.on)
			db.println("dispose() called");
		super.dispose();

	}

	/*
	 * JComboBox stuff...
	 */
	private static class DataItem
	{
		String nodeName;
		String hostName;

		/**
		 * Pairs the displayed node name with the host name that validatePage uses; toString makes
		 * the list show the node name.
		 */
		public DataItem(String nodeName, String hostName)
		{
			this.nodeName = nodeName;
			this.hostName = hostName;
		}

		public String toString()
		{
			return nodeName;
		}
	}

	@Override
	public CSHelpID getHelpID()
	{
		// Help topic for this page.
		return NetCSHelpConst.AndNodePane;
	}
}
