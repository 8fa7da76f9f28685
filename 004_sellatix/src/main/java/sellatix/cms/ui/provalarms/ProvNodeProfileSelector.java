package sellatix.cms.ui.provalarms;

import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.UScrollPane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Class contains a JPanel to associate a node with an
 *  available profile: a list of node names and the list
 *  of profiles available on the selected node.
 */
class ProvNodeProfileSelector implements ListSelectionListener {
	protected ProvAlarmsPane parent;
	protected ProvAlarmsTableModel model;
	protected JList nodeList;
	// change this every time the selected node list item changes. (not the prof.)
	protected JList availableProfiles;
	protected JPanel nodeProfSelPanel;
	protected UScrollPane profileScrollPane;
	protected UScrollPane nodeScrollPane;
	protected GridBagLayout gridbag = new GridBagLayout();
	protected GridBagConstraints gbc = new GridBagConstraints();
	protected boolean state;
	protected ArrayList nodeInfoList;
		
	void setEnabled(boolean val) {
		this.state = val;
		nodeProfSelPanel.setEnabled(state);
		nodeList.setEnabled(state);
		availableProfiles.setEnabled(state);
		nodeScrollPane.setEnabled(state);
		profileScrollPane.setEnabled(state);		
	}
	
	/**
	 * description is optional. When it is null, grid column 0 stays empty.
	 */
	ProvNodeProfileSelector(ArrayList nodeInfoList, ProvAlarmsPane parent, ProvAlarmsTableModel model, Component description) {
		this.parent = parent;
		this.model = model;
		this.nodeInfoList = nodeInfoList;
		// initialize our node list - it is never modifiable...
		// but we have a listener on nodeList (not availableProfiles)
		ArrayList theList = new ArrayList();
		for (int i = 0; i < nodeInfoList.size(); i++) {
			ProvNodeProfile node = (ProvNodeProfile) nodeInfoList.get(i);
			theList.add(node.getNodeName());//node's toString()
		}
		// make the list component for the node names (no changes later)
		nodeList = new JList(theList.toArray());
		nodeList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		nodeList.setBorder(BorderFactory.createLoweredBevelBorder());

		nodeProfSelPanel = new JPanel();
		nodeScrollPane = new UScrollPane();
		nodeScrollPane.getViewport().setView(nodeList);
		nodeList.addListSelectionListener(this);
		// make the list component for the available profiles
		// none is selectable yet since no node is selected!
		availableProfiles = new JList(new String[0]);
		availableProfiles.setBorder(BorderFactory.createLoweredBevelBorder());
		profileScrollPane = new UScrollPane();
		profileScrollPane.getViewport().setView(availableProfiles);
		
		nodeScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			"Node Names"));

		profileScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			"Profile Names"));

		nodeScrollPane.setPreferredSize(ProvAlarmsPane.SELECTIONBOX_DIM);
		profileScrollPane.setPreferredSize(ProvAlarmsPane.SELECTIONBOX_DIM);

		//put it together here - we're done.
		nodeProfSelPanel.setLayout(gridbag);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// if null description, put the node list in beginning...
		if (description != null) {
			gbc.gridx = 0;
			gbc.gridy = 0;
			gridbag.setConstraints(description, gbc);
			nodeProfSelPanel.add(description);
		}
		gbc.gridx = 1;
		gridbag.setConstraints(nodeScrollPane, gbc);
		nodeProfSelPanel.add(nodeScrollPane);
		gbc.gridx = 2;
		gridbag.setConstraints(profileScrollPane, gbc);
		nodeProfSelPanel.add(profileScrollPane);
	}
	
	public JPanel getPanel() {
		return nodeProfSelPanel;
	}
	
	public JList getNodeList() {
		return nodeList;
	}
	
	public JList getAvailableProfiles() {
		return availableProfiles;
	}
	
	/** Called when something in the nodeList is selected. It changes the list of available
	  * profiles for the selected node.
	  */
	public void valueChanged(ListSelectionEvent e) {
		// Ignores intermediate events while a drag selection is in progress.
		if (!e.getValueIsAdjusting() && e.getSource() == nodeList) {
			ArrayList profileNames = null;
			String selectedNodeName = (String)nodeList.getSelectedValue();

			if (selectedNodeName != null) {
				//find the proper list of profiles to reflect on the right side:
				String theNode = selectedNodeName;
				// Replaces the stored nodeInfoList with the model's result before searching it for
				// the selected node.
				nodeInfoList = model.verifyProfilesMatchNode(theNode);

				for (int k = 0; k < nodeInfoList.size(); k++) {
					ProvNodeProfile npInfo = (ProvNodeProfile) nodeInfoList.get(k);
					if (theNode.equals(npInfo.getNodeName())) {
						// A clone is used so that the sort below leaves the node's own list
						// unchanged.
						profileNames = (ArrayList) npInfo.getProfileList().clone();
						break;
					}
				}
	
				if ((profileNames == null) || (profileNames.size() == 0)) {
					ErrorMsg.displayError(parent, NEMC.EID_NO_PROFILES_PARAM_1,
						theNode);
				} else {
					// make sure names alphabetized:
					Collections.sort(profileNames);
				}	
			}
			//now populate it
			if (profileNames == null || selectedNodeName == null) {
				// A new JList is built for each selection. Anyone holding an older
				// getAvailableProfiles() result keeps the stale list, and the enabled state set by
				// setEnabled is not carried over.
				availableProfiles = new JList(new String[0]);
			} else {
				availableProfiles = new JList(profileNames.toArray());
			}
			availableProfiles.setBorder(BorderFactory.createLoweredBevelBorder());
			//and actually assign it to take the place of the old one...
			profileScrollPane.getViewport().setView(availableProfiles);
		}
	}
}
