/*
 * Builds a panel that shows two scrollable lists side by side: a single-selection list of local
 * user names on the left and a multiple-selection list of target addresses on the right. Each list
 * is filled once from an ArrayList given to the constructor. Callers place getPanel() in their UI
 * and read the user's choices directly from the JList objects that the two getters return.
 * setEnabled switches the panel, both lists and both scroll panes together.
 */
package sellatix.cms.ui.snmp;

import sellatix.util.gui.UScrollPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Provides  a  user name and destination list
 * selection panel
 */

class Snmpv3UserDestSelector implements ListSelectionListener
{
    protected SnmpProxyPane parent;

    protected JList proxyDestList;
    protected JList userList;
    protected JPanel userDestSelectionPanel;
    protected UScrollPane userNameSelPane;
    protected UScrollPane proxyDestPane;

    protected GridBagLayout gridbag = new GridBagLayout();
    protected GridBagConstraints gbc = new GridBagConstraints();

    protected boolean state;

    protected ArrayList proxyDestinations;
    protected ArrayList incomingUsers;

    /**
     * Applies one flag to all five components so that a list is never left enabled while its panel
     * or scroll pane is disabled, or the other way round.
     */
    void setEnabled(boolean state)
    {
        this.state = state;
        userDestSelectionPanel.setEnabled(this.state);
	proxyDestList.setEnabled(this.state);
	userList.setEnabled(this.state);
	proxyDestPane.setEnabled(this.state);
	userNameSelPane.setEnabled(this.state);
    }

    Snmpv3UserDestSelector(ArrayList proxyDest,
			   ArrayList manageUsers,
			   SnmpProxyPane parent)
    {
	this.parent = parent;
	proxyDestinations = proxyDest;
	incomingUsers = manageUsers;

        // toArray() returns a snapshot, so entries added to or removed from the ArrayList after
        // construction do not appear in this list.
        proxyDestList = new JList(proxyDestinations.toArray());
        proxyDestList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	proxyDestList.setBorder(BorderFactory.createLoweredBevelBorder());

	userDestSelectionPanel = new JPanel();
	proxyDestPane = new UScrollPane();
	proxyDestPane.getViewport().setView(proxyDestList);
	proxyDestList.addListSelectionListener(this);

	userList = new JList(incomingUsers.toArray());
        userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	userList.setBorder(BorderFactory.createLoweredBevelBorder());

	userNameSelPane = new UScrollPane();
	userNameSelPane.getViewport().setView(userList);

	proxyDestPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
								 "Target Address List"));
	userNameSelPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
								   "Local User Name"));

	proxyDestPane.setPreferredSize(new Dimension(200, 150));
	userNameSelPane.setPreferredSize(new Dimension(200, 150));

        userDestSelectionPanel.setLayout(gridbag);

	/*
	 * Anchor components to the top-left of their cells,
	 * user list in column 1, destination list in column 2
	 */
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.gridx = 1;
	gridbag.setConstraints(userNameSelPane, gbc);
	userDestSelectionPanel.add(userNameSelPane);

	// Reusing the same constraints object works because setConstraints stores a copy; the user
	// pane keeps gridx 1 while the destination pane gets gridx 2.
	gbc.gridx = 2;
	gridbag.setConstraints(proxyDestPane, gbc);
	userDestSelectionPanel.add(proxyDestPane);
    }

    /**
     * Return the Panel which contains the User Selection UI
     * showing the destination list and user list.
     */

    public JPanel getPanel()
    {
	return userDestSelectionPanel;
    }

    public JList getProxyDestinations()
    {
	return proxyDestList;
    }

    public JList getUserList()
    {
	return userList;
    }

    public void valueChanged(ListSelectionEvent e)
    {
    }
}
