/*
 * A two-step choice at the start of the PPC repair wizard: the user either asks for IP address
 * changes to be discovered, or enters one change by hand as a node's current address plus an
 * original address. The inner RepairTypeAttr builds the form and keeps the combo box and text
 * fields in step with the radio buttons. validatePage copies the choice into the dialog's shared
 * PPCRepairInfo. getNextPaneName then reads that flag back to pick the discovery page or the
 * terminations page. The wizard therefore depends on validatePage having run before the next page
 * name is asked for.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.PPCRepairOperator;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.PPCRepairDialog;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.cms.ui.WzPane;
import sellatix.util.InetUtil;
import sellatix.util.gui.UComboBox;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Page for PPC of IP Change creation.
 */
public class PPCRepPreamble extends WzPane {
  /**
   * Created in initPane; every accessor below reads through it, so none of them may be called
   * before initPane.
   */
  private RepairTypeAttr typeAttr;

  public PPCRepPreamble(WzDialog parent, WzDiagDebug debug, String title) {
    super(parent, debug, title);
  }

  /**
   * Records discovery mode, or parses the original IP and stores a current/original IpChange; the
   * current IP comes from the read-only field and is not parsed here.
   */
  public void validatePage() throws Exception {
    PPCRepairInfo info = ((PPCRepairDialog) parent).getInfo();
    if (typeAttr.isToDiscover()) {
      info.setToDiscover(true);
    }
    else {
      try {
        // Parsing the original IP is what rejects a malformed entry; a NumberFormatException
        // leaves validatePage before the info is changed.
        InetUtil.makeIpAddr(typeAttr.getPrevIp());
      }
      catch (NumberFormatException nfe) {
        throw nfe;
      }
      info.setToDiscover(false);
      info.setIpChange(new PPCRepairOperator.IpChange(typeAttr.getCurrIp(), typeAttr.getPrevIp()));
    }
  }

  protected String getNextPaneName() {
    // Reads the flag that validatePage stored, not the live radio button, so it reflects the last
    // validated choice.
    return (((PPCRepairDialog) parent).getInfo().isToDiscover() ? "Discover IP Changes" : "PPC Terminations to Repair");
  }

  protected void initPane() {
    setLayout(new BorderLayout());

    typeAttr = new RepairTypeAttr();
    add(typeAttr.getUI(), BorderLayout.CENTER);
  }

  public CSHelpID getHelpID() {
    return NetCSHelpConst.PPCRepIntroPane;
  }

  public JComponent getStatusComponent() {
    // One label/value row for the wizard's status panel, with the value taken from
    // RepairTypeAttr.toString.
    ArrayList<String[]> strList = new ArrayList<String[]>();
    strList.add(new String[] {
        "Type: ", typeAttr.toString()
    });
    return getGridPanel(strList);
  }

  /*
   * Return the status string.
   */
  protected String getStatusText() {
    StringBuffer res = new StringBuffer();
    res.append("Type: ").append(typeAttr.toString());
    return res.toString();
  }

  /**
   * Owns the form for this page and listens to both radio buttons and the node combo box, so every
   * selection change runs actionPerformed.
   */
  class RepairTypeAttr implements ActionListener {
    private static final String PREAMBLE =
        "<html><body>" + "<p>The PPC Repair wizard fixes PPC terminations in cases where the IP address changes for one node connected by one link.</p>"
            + "<p>This wizard is also able to discover the IP address change based on information stored by the PPC terminations.<br>As an alternative, you can directly " + "provision the necessary information about the old and current IP addresses.</p>"
            + "<p>Refer to your user documentation for PPC link repair procedures and information.</p>" + "</body></html>";

    private ButtonGroup typeBG;
    private JRadioButton discoverIpsRB;
    private JRadioButton givenIpsRB;
    private UComboBox nodesCB;
    private JTextField currIpTF;
    private JTextField prevIpTF;
    private JPanel p;

    /**
     * Builds the HTML preamble above and the choice grid below; discovery starts selected, so the
     * node combo box and original IP field start disabled.
     */
    RepairTypeAttr() {
      p = new JPanel(new BorderLayout());

      JEditorPane msgArea = new JEditorPane("text/html", PREAMBLE);
      msgArea.setEditable(false);

      p.add(new UScrollPane(msgArea), BorderLayout.CENTER);

      JPanel typeSubPane = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(5, 5, 0, 0);
      c.anchor = GridBagConstraints.NORTHWEST;

      // gridy is advanced twice before the first radio button, so the buttons start at row 2 and
      // span three columns.
      c.gridy++;
      c.gridwidth = 3;
      c.gridheight = 1;
      c.gridy++;
      discoverIpsRB = new JRadioButton("Try to discover IP address changes");
      typeSubPane.add(discoverIpsRB, c);

      c.gridy++;
      givenIpsRB = new JRadioButton("Apply the following IP change:");
      typeSubPane.add(givenIpsRB, c);

      c.gridy++;
      typeBG = new ButtonGroup();
      typeBG.add(discoverIpsRB);
      typeBG.add(givenIpsRB);
      typeBG.setSelected(discoverIpsRB.getModel(), true);
      discoverIpsRB.addActionListener(this);
      givenIpsRB.addActionListener(this);

      c.gridwidth = 1;
      c.gridy++;
      typeSubPane.add(new JLabel("Current IP: "), c);
      c.gridx = 1;
      INodeModel[] nodes = PPCHelper.getNodes();
      nodesCB = new UComboBox();
      typeSubPane.add(nodesCB, c);
      nodesCB.setRenderer(new CombosCellRenderer(false));
      // A DefaultComboBoxModel built from a non-empty array selects its first node, but currIpTF
      // stays empty until the first action event fills it.
      nodesCB.setModel(new DefaultComboBoxModel<INodeModel>(nodes));
      nodesCB.setEnabled(false);
      nodesCB.addActionListener(this);
      c.gridx = 2;
      currIpTF = new JTextField(15);
      typeSubPane.add(currIpTF, c);
      currIpTF.setEditable(false);

      c.gridy++;
      c.gridx = 0;
      typeSubPane.add(new JLabel("Original IP: "), c);
      c.gridx = 1;
      prevIpTF = new JTextField();
      typeSubPane.add(prevIpTF, c);
      prevIpTF.setEnabled(false);

      c.gridx = 0;
      c.gridy++;
      typeSubPane.add(new JPanel(), c);
      p.add(typeSubPane, BorderLayout.SOUTH);
    }

    JPanel getUI() {
      return p;
    }

    boolean isToDiscover() {
      return discoverIpsRB.isSelected();
    }

    String getCurrIp() {
      return currIpTF.getText();
    }

    String getPrevIp() {
      return prevIpTF.getText();
    }

    public String toString() {
      return isToDiscover() ? "Discover IP changes" : ("IP change from " + getPrevIp() + " to " + getCurrIp());
    }

    /**
     * Runs on each radio or node change: enables the inputs only in manual mode and copies the
     * selected node's address, in dotted form, into the read-only current IP field, or clears it
     * when no node is selected.
     */
    public void actionPerformed(ActionEvent e) {
      nodesCB.setEnabled(!isToDiscover());
      INodeModel node = (INodeModel) nodesCB.getSelectedItem();
      if (node != null) {
        currIpTF.setText(InetUtil.makeDottedString(node.getIpConfig().getIpAddress()));
      }
      else {
        currIpTF.setText("");
      }
      prevIpTF.setEnabled(!isToDiscover());
    }
  }
}
