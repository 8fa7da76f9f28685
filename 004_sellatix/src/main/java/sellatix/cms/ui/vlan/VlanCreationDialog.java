/*
 * Modal dialog for defining a VLAN from a name, a numeric id and a topology host chosen in a combo
 * box; the VLAN is created in the shared VlanSetManager. instance builds the dialog, records the
 * host to preselect in a static field and then resets the fields, so the components from
 * getMainPanel must already exist by that call. OK validates and creates the VLAN through apply
 * and closes the dialog only if nothing failed. Any exception is shown in an error dialog and
 * leaves the dialog open for correction.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.DuplicateVlan;
import sellatix.cms.model.VlanIdOutOfRange;
import sellatix.cms.model.VlanNameTooLong;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.ITopology;
import sellatix.cms.topo.Network;
import sellatix.cms.vlan.VlanSetManager;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog to define a new VLAN (Name and ID).
 */
public class VlanCreationDialog extends UDialog implements ActionListener {
    public static final String TITLE = "Define New VLAN";

    public static final String NAME_LABEL = "VLAN Name";

    public static final String ID_LABEL = "VLAN Id";

    private static final String TOPO_LABEL = "Topology Host";

    JTextField nameTF;

    JTextField idTF;

    JComboBox topoCB;

    private JButton okButton, applyButton, cancelButton;

    /**
     * One manager shared by all instances: apply creates VLANs in it, and getMainPanel asks it
     * which topologies have nodes.
     */
    private static VlanSetManager vsm = VlanSetManager.instance();

    private static final String UNKNOWN_TOPO_HOST_NAME = "";

    /**
     * Static, so each call to instance overwrites the host that resetMainPanel preselects, for
     * every dialog that resets afterwards.
     */
    private static String currentTopoHost = "";

    public static VlanCreationDialog instance(Component creator) {
        return instance(creator, "");
    }

    public static VlanCreationDialog instance(Component creator, String currentTopoId) {
        Frame creatorFr = JOptionPane.getFrameForComponent(creator);
        VlanCreationDialog vcd = new VlanCreationDialog(creatorFr);
        // Stored after construction but before resetMainPanel, so the reset below preselects this
        // host.
        currentTopoHost = currentTopoId;

        vcd.resetMainPanel();
        return vcd;
    }

    private VlanCreationDialog(Frame creator) {
        super(creator, TITLE, true);
    }

    protected void initContentPane(JPanel cont, Object attached) {
        cont.add(getMainPanel(), BorderLayout.CENTER);
        cont.add(getButtonPanel(), BorderLayout.SOUTH);
    }

    private JComponent getMainPanel() {
        JPanel pan = new JPanel();
        pan.setLayout(new GridLayout(3, 2));

        pan.add(new JLabel(NAME_LABEL + ": ", SwingConstants.RIGHT));
        pan.add(nameTF = new JTextField(10));

        pan.add(new JLabel(ID_LABEL + ": ", SwingConstants.RIGHT));
        pan.add(idTF = new JTextField(10));

        pan.add(new JLabel(TOPO_LABEL + ": ", SwingConstants.RIGHT));
        // Topology ids come from the network map's keys; id 0 is removed so it is never offered.
        List tIdList = new ArrayList(Network.instance().getTopologyMap().keySet());
        tIdList.remove(new Integer(0));
        Iterator iter = tIdList.iterator();
        // Keyed by host name in a TreeMap, so the combo lists hosts in name order, and two
        // topologies with the same host name leave only the later one.
        Map orderTopoNameMap = new TreeMap();
        while (iter.hasNext()) {
            Integer tId = (Integer) iter.next();
            // only topologies with at least one node are offered.
            if (vsm.getNodesWithTopoId(tId.intValue()).size() == 0) {
                iter.remove();
                continue;
            }
            // Topologies without a host element are skipped, so the combo can hold fewer entries
            // than tIdList.
            INetElement neTopoHost = Network.instance().getTopoHost(tId);
            if (neTopoHost != null) {
                orderTopoNameMap.put(neTopoHost.getName(), new Attribute(neTopoHost.getName(), tId));
            }
        }
        topoCB = new JComboBox(orderTopoNameMap.values().toArray());
        pan.add(topoCB);
        return pan;
    }

    // Clears the text fields and selects the current topology host.
    private void resetMainPanel() {
        nameTF.setText("");
        idTF.setText("");
        // The combo items are Attribute objects keyed by host name, so the current host is found by
        // its key; with no match the selection is left unchanged.
        for (int i = 0; i < topoCB.getItemCount(); i++) {
            if (((Attribute) topoCB.getItemAt(i)).getKey().equals(currentTopoHost)) {
                topoCB.setSelectedIndex(i);
            }
        }
        nameTF.requestFocus();
    }

    private JPanel getButtonPanel() {
        JPanel pan = new JPanel();
        pan.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        pan.add(okButton = makeActionButton("OK"));
        pan.add(cancelButton = makeActionButton("Cancel"));
        return pan;
    }

    private JButton makeActionButton(String t) {
        JButton but = new JButton(t);
        but.addActionListener(this);
        return but;
    }

    /**
     * OK runs apply and then dispose. If apply throws, dispose is skipped, so the dialog stays
     * open and shows the exception's message.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        try {
            if (src == okButton) {
                apply();
                dispose();
            } else if (src == applyButton) {
                apply();
                resetMainPanel();
            } else if (src == cancelButton) {
                dispose();
            }
        } catch (Exception ex) {
            SDebug.printStackTrace(ex);
            SellatixDialog.errorDialog(this, ex.getMessage());
        }
    }

    /**
     * The checks run in order (name, id format, id range, then creation), so only the first
     * problem is reported. Accepted ids run from 2 through MAX_VLAN_ID: "1" fails the lower bound,
     * and "abc" fails the integer parse.
     */
    private void apply() throws Exception {
        String name = nameTF.getText();
        if (name.length() == 0) {
            throw new Exception("VLAN Name must not be empty.");
        } else if (name.length() > VlanSetManager.MAX_VLAN_NAME_LEN) {
            throw new Exception("VLAN Name cannot exceed " + VlanSetManager.MAX_VLAN_NAME_LEN + " characters.");
        }
        int vlanId;
        try {
            vlanId = Integer.parseInt(idTF.getText());
        } catch (NumberFormatException ex) {
            throw new Exception("VLAN Id must be an integer.");
        }

        if (vlanId <= 1) {
            throw new Exception("VLAN Id must be greater than 1.");
        } else if (vlanId > VlanSetManager.MAX_VLAN_ID) {
            throw new Exception("VLAN Id must be less than " + (VlanSetManager.MAX_VLAN_ID + 1) + ".");
        }
        try {
            Attribute topoHostAtt = (Attribute) topoCB.getSelectedItem();
            // The selected Attribute's value is the topology id that getMainPanel stored, and it
            // is used to look the topology up in the network map.
            ITopology topo = (ITopology) Network.instance().getTopologyMap().get(topoHostAtt.getValue());
            // Manager exceptions are turned into messages for the user; any other exception
            // reaches actionPerformed unchanged.
            vsm.createVlan((short) vlanId, name, topo);
        } catch (DuplicateVlan ex) {
            throw new Exception("The VLAN name or ID is already in use.");
        } catch (VlanIdOutOfRange ex) {
            throw new Exception("VLAN Id must be between 1 and " + (VlanSetManager.MAX_VLAN_ID + 1) + ".");
        } catch (VlanNameTooLong ex) {
            throw new Exception("VLAN Name cannot exceed " + VlanSetManager.MAX_VLAN_NAME_LEN + " characters.");
        }
    }
}
