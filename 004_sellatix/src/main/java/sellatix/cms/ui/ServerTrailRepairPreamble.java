/*
 * First page of the server trail repair wizard. It shows an HTML explanation and lets the user
 * choose between discovering IP changes and entering one change by hand. The inner RepairTypeAttr
 * owns all the widgets and fills the current-IP field from the node picked in a combo box.
 * validatePage checks a manual entry and writes either the discover flag or an IpChange into the
 * dialog's shared ServerTrailRepairInfo. getNextPaneName reads that same flag to pick the next
 * page. initPane must run before the other methods, because they all use typeAttr.
 */
package sellatix.cms.ui;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ServerTrailsDirector;
import sellatix.cms.ncp.ServerTrailRepairOperator;
import sellatix.cms.ui.ppc.CombosCellRenderer;
import sellatix.util.InetUtil;
import sellatix.util.gui.UComboBox;
import sellatix.util.gui.UScrollPane;
import sellatix.util.proxy.CtcProxyFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ServerTrailRepairPreamble extends WzPane {
    /**
     * Created in initPane and null until then.
     */
    private RepairTypeAttr typeAttr;

    public ServerTrailRepairPreamble(WzDialog parent, WzDiagDebug db, String uniqueName) {
        super(parent,db,uniqueName);
    }
    
    /**
     * In discover mode this only sets the flag. In manual mode it checks the original IP text in
     * order: it must parse, be non-empty, differ from the current IP and match the network's IP
     * family. Any failed check throws with a message before info is touched.
     */
    public void validatePage() throws Exception {
        // Populate server trail repair wizard info with appropriate primitives
        ServerTrailRepairInfo info = ((ServerTrailRepairDialog)parent).getInfo();
        
        // Check if the user is trying to discover changes
        if (typeAttr.isToDiscover())
            info.setToDiscover(true);
        else {
            // Validate the given ip addresses
            try {
                // Parses the original IP only to validate its form; a NumberFormatException goes
                // straight to the caller.
                InetUtil.makeIpAddr(typeAttr.getPrevIp());
            } catch (NumberFormatException e) {
                throw e;
            }
            
            // Check ip addresses
            if (typeAttr.getPrevIp().equals(""))
                throw new Exception("The Original IP Address cannot be empty.");
            
            // The current IP comes from the selected node, so this rejects an original IP equal to
            // the node's present address, where there would be no change to repair.
            if (typeAttr.getCurrIp().equals(typeAttr.getPrevIp()))
                throw new Exception("The Current IP Address and the Original IP Address cannot be the same.");

            // Check ip address making sure the provisioner has selected the correct network mode
            InetAddress addr = InetAddress.getByName(typeAttr.getPrevIp());
            // getByName yields 4 address bytes for IPv4 and 16 for IPv6, so the byte count tells
            // the family. In an IPv6 network a 4-byte address is refused; otherwise anything
            // longer than 4 bytes is refused.
            if (CtcProxyFactory.isIPv6Network()) {
                if (addr.getAddress().length <= 4)
                    throw new Exception("The Original IP Address specified is not a valid IPv6 address.");
            } else {
                if (addr.getAddress().length > 4)
                    throw new Exception("The Original IP Address specified is not a valid IPv4 address.");
            }
            
            info.setToDiscover(false);
            // IpChange receives the current address first and the original address second.
            info.setIpChange(new ServerTrailRepairOperator.IpChange(typeAttr.getCurrIp(), typeAttr.getPrevIp()));
        }        
    }
    
    /**
     * Reads the flag that validatePage stored rather than the radio buttons, so the chosen page
     * matches what was validated.
     */
    protected String getNextPaneName() {
        ServerTrailRepairInfo info = ((ServerTrailRepairDialog)parent).getInfo();
        if (info.isToDiscover())
            return "Discover IP Changes";
        else
            return "Server Trail Terminations to Repair";
    }
    
    protected void initPane() {
        setLayout(new BorderLayout());
        // Builds all widgets at once; the default selection is discovery, with node choice and the
        // original IP disabled.
        typeAttr = new RepairTypeAttr();
        add(typeAttr.getUI(), BorderLayout.CENTER);
    }
    
    public CSHelpID getHelpID() {
        return NetCSHelpConst.ServerTrailRepairIntroPane;
    }
    
    /**
     * A single labelled row, 'Type: ' plus the summary from RepairTypeAttr.toString, laid out by
     * the inherited getGridPanel.
     */
    public JComponent getStatusComponent() {
        ArrayList list = new ArrayList();
        list.add(new String[] {"Type: ", typeAttr.toString()});
        return getGridPanel(list);
    }

    protected String getStatusText() {
        StringBuffer sb = new StringBuffer();
        sb.append("Type: ").append(typeAttr.toString());
        return sb.toString();
    }
    
    /**
     * Holds the page's widgets and listens to both radio buttons and the node combo box; each such
     * event re-runs actionPerformed to sync field states and the current IP.
     */
    class RepairTypeAttr implements ActionListener{
        /**
         * HTML shown read-only at the top of the page.
         */
        private final String PREAMBLE = "<html><body>" +
        	"<p>The Server Trail Repair wizard fixes Server Trail terminations in cases where " +
		"the IP address changes for one node connected by a Server Trail link.</p>" +
		"<p>This wizard is also able to discover the IP address change based on information stored " +
		"by the Server Trail terminations.<br>As an alternative, you can directly provision the " +
		"necessary information about the old and current IP addresses.</p>" +
		"<p>Refer to your user documentation for Server Trail link repair procedures " +
		"and information.</p></body></html>";
        
        private ButtonGroup typeBG;        // Button group
        private JRadioButton discoverIpsRB; // To discover ips
        private JRadioButton givenIpsRB;    // Use provided ips
        private UComboBox nodesCB;          // Nodes in the network
        private JTextField currIpTF;        // Current ip
        private JTextField prevIpTF;        // Original ip
        private JPanel uiPanel;             // Panel
        
        /**
         * Puts the HTML text in the centre and the type-selection grid below it.
         */
        RepairTypeAttr() {
            uiPanel = new JPanel(new BorderLayout());
            
            // Add preamble component with given text
            JEditorPane tmpTA = new JEditorPane("text/html", PREAMBLE);
            tmpTA.setEditable(false);
            uiPanel.add(new UScrollPane(tmpTA),BorderLayout.CENTER);
                        
            JPanel typePanel = new JPanel(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx=0;
            gbc.gridy=0;
            gbc.fill=GridBagConstraints.BOTH;
            gbc.insets = new Insets(5, 5, 0, 0);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            
            // Grid layout: the two radio buttons sit in rows 2 and 3, spanning three columns. Row
            // 5 holds the 'Current IP' label, the node combo and the current-IP field. Row 6 holds
            // the 'Original IP' label and its field, and row 7 an empty filler panel. Rows 1 and 4
            // stay empty.
            gbc.gridy++;
            gbc.gridwidth=3;
            gbc.gridheight=1;
            gbc.gridy++;
            typePanel.add(discoverIpsRB = ((new JRadioButton("Try to discover IP address changes"))), gbc); 
            gbc.gridy++;
            typePanel.add(givenIpsRB = ((new JRadioButton("Apply the following IP change:"))), gbc);
            gbc.gridy++;
            
            typeBG = new ButtonGroup();
            typeBG.add(discoverIpsRB);
            typeBG.add(givenIpsRB);
            typeBG.setSelected(discoverIpsRB.getModel(), true);
            discoverIpsRB.addActionListener(this);
            givenIpsRB.addActionListener(this);
            
            //Panel to host the IP addresses
            gbc.gridwidth=1;
            gbc.gridy++;
            typePanel.add(new JLabel("Current IP: "), gbc);
            gbc.gridx++;
            
            // if the network mode is IPv6, do not show a pseudo node
            INodeModel nodes[] = ServerTrailsDirector.instance().getKnownNodes();
            // In an IPv6 network only nodes whose IP config reports getNodeMode true are offered;
            // in IPv4 every known node is listed.
            if (CtcProxyFactory.isIPv6Network()) {
                LinkedList list = new LinkedList();
                for (int i = 0; i < nodes.length; i++) {
                    if (nodes[i].getIpConfig().getNodeMode()) {
                        list.add(nodes[i]);
                    }
                }
                nodes = (INodeModel[])list.toArray(new INodeModel[list.size()]);
            }
            typePanel.add(nodesCB = new UComboBox(), gbc); 
            nodesCB.setRenderer(new CombosCellRenderer(false));
            // A DefaultComboBoxModel built from a non-empty array selects its first node. The
            // listener is attached afterwards, so the current-IP field stays empty until the first
            // radio or combo event.
            nodesCB.setModel(new DefaultComboBoxModel(nodes));
            nodesCB.setEnabled(false);
            nodesCB.addActionListener(this);
            
            gbc.gridx++;
            typePanel.add(currIpTF = new JTextField(15), gbc);
            // Not editable; its text is set only from the selected node in actionPerformed.
            currIpTF.setEditable(false);
            gbc.gridy++;
            
            gbc.gridx=0;
            typePanel.add(new JLabel("Original IP: "), gbc);
            gbc.gridx++;
            
            typePanel.add(prevIpTF = new JTextField(), gbc);
            // Disabled rather than read-only, and enabled in actionPerformed only while the manual
            // option is selected.
            prevIpTF.setEnabled(false);
            
            gbc.gridx=0;
            gbc.gridy++;
            // Empty panel in the bottom-left cell.
            typePanel.add(new JPanel(), gbc);
            
            uiPanel.add(typePanel, BorderLayout.SOUTH);
        }
        
        JPanel getUI() {
            return uiPanel;
        }
        
        boolean isToDiscover() {
            // The ButtonGroup keeps exactly one of the two buttons selected, so this alone decides
            // the mode.
            return discoverIpsRB.isSelected();
        }
        String getCurrIp() {
            return currIpTF.getText();
        }
        String getPrevIp() {
            return prevIpTF.getText();
        }
        
        /**
         * Summary used for status display, e.g. 'IP change from <original> to <current>' in manual
         * mode.
         */
        public String toString() {
            if (isToDiscover())
                return "Discover IP changes";
            else
                return "IP change from " + getPrevIp() + " to " + getCurrIp();
        }
        /**
         * Example: choosing 'Apply the following IP change' enables the combo and the original
         * field, and fills the current IP from the already-selected first node. Switching back to
         * discovery disables both but leaves their text in place.
         */
        public void actionPerformed(ActionEvent e) {
            // Node selection is only enabled for a given IP change
            nodesCB.setEnabled(!isToDiscover());
            
            // Initialize the ip addresses
            INodeModel node = (INodeModel)nodesCB.getSelectedItem();
            if (node != null) {
                // IPv6 networks use the node's IPv6 address. IPv4 uses the secure IP config when
                // the node is in secure mode and the ordinary one otherwise.
                if (CtcProxyFactory.isIPv6Network()) {
                    currIpTF.setText(InetUtil.makeDottedString(node.getIpConfig()
                                                               .getIpv6Address()));
                } else {
                    // Check to see whether we're using secure mode
                    if (node.isSecureMode()) 
                        currIpTF.setText(InetUtil.makeDottedString(node.getSecureIpConfig().getIpAddress()));
                    else
                        currIpTF.setText(InetUtil.makeDottedString(node.getIpConfig().getIpAddress())); 
                }
            } else {
                // With no node selected, e.g. an empty node list, the current IP is cleared;
                // validatePage later compares this text with the original.
                currIpTF.setText("");
            }
            
            // Enable/disable the original ip field
            prevIpTF.setEnabled(!isToDiscover());
        }
    }
}
