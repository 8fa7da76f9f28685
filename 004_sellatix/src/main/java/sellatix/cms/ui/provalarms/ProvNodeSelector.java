package sellatix.cms.ui.provalarms;

import sellatix.util.gui.UScrollPane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Defines a panel which allows a user to select one of a list of nodes.
 *
 */
public class ProvNodeSelector implements ActionListener {

    protected JPanel nodePanel;
    protected JButton allButton, noneButton, syncButton;
    protected boolean state;
    protected GridBagLayout gridbag = new GridBagLayout();
    protected GridBagConstraints gbc = new GridBagConstraints();
    protected ArrayList nodeInfoList;
    protected ArrayList selectedProfilesList;
    protected JList nodeList;

    // change the state of the panel
    void setEnabled(boolean state) {
        this.state = state;
        nodePanel.setEnabled(this.state);
        nodeList.setEnabled(this.state);
        allButton.setEnabled(this.state);
        noneButton.setEnabled(this.state);
        syncButton.setEnabled(this.state);
    }

    /**
     * Get the node selector panel.
     *
     * @return the panel.
     */
    public JPanel getPanel() {
        return nodePanel;
    }

    /**
     * Get the JList containing all the node names.
     *
     * @return the node name list as a JList.
     */
    public JList getNodeList() {
        return nodeList;
    }

    /**
     * Constructor.
     *
     * @param nodeInfoList List of nodes.
     */
    ProvNodeSelector(ArrayList nodeInfoList, ArrayList selectedProfilesList, Component titleComp) {

        // The list is kept by reference and read again on each synchronize, so it must hold only
        // ProvNodeProfile objects in the same order as the displayed names.
        this.nodeInfoList = nodeInfoList;

        this.selectedProfilesList = selectedProfilesList;

        // create this panel
        nodePanel = new JPanel();

        // anchor the components to the upper left of the node panel
        gbc.anchor = GridBagConstraints.NORTHWEST;

        // if a title has been created, add it and adjust the panel accordingly
        if (null != titleComp) {
            // The title takes column 0, the node list column 1 and the buttons column 2, all on
            // row 0.
            gbc.gridx = 0;
            gbc.gridy = 0;
            gridbag.setConstraints(titleComp, gbc);
            nodePanel.add(titleComp);
        }

        // build a list containing the node names
        Vector vNodeNames = new Vector();
        // Each name's position here is its index in the JList, which the synchronize action
        // depends on.
        for (int u = 0; u < nodeInfoList.size(); u++) {
            vNodeNames.add(((ProvNodeProfile) nodeInfoList.get(u)).getNodeName());
        }

        // create the JList
        nodeList = new JList(vNodeNames);
        nodeList.setBorder(BorderFactory.createLoweredBevelBorder());
        UScrollPane uScrollPane1 = new UScrollPane();
        uScrollPane1.getViewport().setView(nodeList);

        // create a gridbag layout for the node select panel
        nodePanel.setLayout(gridbag);

        // add the selection scroll pane to the node panel
        gbc.gridx = 1;
        gbc.gridy = 0;
        gridbag.setConstraints(uScrollPane1, gbc);
        nodePanel.add(uScrollPane1);

        // adjust the size of this component
        uScrollPane1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Node Names"));
        uScrollPane1.setPreferredSize(ProvAlarmsPane.SELECTIONBOX_DIM);

        // create a button group
        ButtonGroup bgButtons = new ButtonGroup();

        // create a panel to hold a bunch of command buttons
        JPanel commandPanel = new JPanel();
        // The command panel shares the same GridBagLayout instance; its constraints are keyed per
        // component, so both panels can use it.
        commandPanel.setLayout(gridbag);

        // create command buttons
        allButton = new JButton("Select All");
        noneButton = new JButton("Select None");
        syncButton = new JButton("(Synchronize)");

        // resize the command buttons
        allButton.setPreferredSize(ProvAlarmsPane.BUTTON1_DIM);
        noneButton.setPreferredSize(ProvAlarmsPane.BUTTON1_DIM);
        syncButton.setPreferredSize(ProvAlarmsPane.BUTTON1_DIM);

        // add buttons to button group
        bgButtons.add(allButton);
        // A ButtonGroup on plain JButtons has no visible effect, because push buttons do not keep
        // a selected state.
        bgButtons.add(noneButton);
        bgButtons.add(syncButton);

        // add the command buttons to the commandButtonPanel
        gbc.insets = new Insets(2, 0, 2, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gridbag.setConstraints(allButton, gbc);
        commandPanel.add(allButton);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gridbag.setConstraints(noneButton, gbc);
        commandPanel.add(noneButton);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gridbag.setConstraints(syncButton, gbc);
        commandPanel.add(syncButton);

        // add the button action listeners
        allButton.addActionListener(this);
        noneButton.addActionListener(this);
        syncButton.addActionListener(this);

        // now, place the commandButtonPanel
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.ipadx = 5;
        gbc.ipady = 5;
        gridbag.setConstraints(commandPanel, gbc);
        nodePanel.add(commandPanel);

    }

    // define the action to be taken any time an action event is received
    public void actionPerformed(ActionEvent source) {
        // if the source is the select all button, then select all nodes
        if (source.getSource() == allButton) {
            // get all indices in the list (i.e. "select all")
            int[] indices = new int[nodeList.getModel().getSize()];
            // With an empty model the array has length zero and the selection simply stays empty.
            for (int u = 0; u < indices.length; u++) {
                indices[u] = u;
            }

            // select all the nodes by giving ALL indices to the selection model
            nodeList.setSelectedIndices(indices);
        }

        // if the source is the select none button, the select no nodes
        if (source.getSource() == noneButton) {
            // clear the node selection list
            nodeList.clearSelection();
        }

        // if the source is the synchronize button, then select multiple nodes according to selections
        if (source.getSource() == syncButton) {
            // create a list of names which belong to nodes having the selected profiles
            // and create a lits of indices of these nodes 
            ArrayList nodeNameList = new ArrayList();

            ProvNodeProfile nodeProfile;
            // A node matches only when it holds every selected profile; if no profiles are
            // selected, the result depends on containsAllProfiles for an empty list.
            for (int u = 0; u < nodeInfoList.size(); u++) {
                nodeProfile = (ProvNodeProfile) nodeInfoList.get(u);

                if (nodeProfile.containsAllProfiles(selectedProfilesList)) {
                    nodeNameList.add(nodeProfile.getNodeName());
                }
            }

            // now select the nodes from the displayed list that are in this list of node names
            ArrayList indicesList = new ArrayList();
            // This loop walks nodeInfoList and reads names back by selecting each row, so the
            // model and nodeInfoList must have equal length. Each setSelectedIndex fires selection
            // events and moves the selection before the final set.
            for (int u = 0; u < nodeInfoList.size(); u++) {
                // set the selected index, and determine if the node is in the nodeNameList
                nodeList.setSelectedIndex(u);
                // Names are compared by equality, so two nodes with the same name are both
                // selected if either one matches.
                if (nodeNameList.contains((String) nodeList.getSelectedValue()) == true) {
                    indicesList.add(new Integer(u));
                }
            }

            // convert indicesList to an array of indices
            int[] indices = new int[indicesList.size()];
            for (int u = 0; u < indicesList.size(); u++) {
                indices[u] = ((Integer) indicesList.get(u)).intValue();
            }

            // finally, set the selected nodes
            nodeList.setSelectedIndices(indices);
        }
    }

}
