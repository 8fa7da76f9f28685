/*
 * Builds the attributes page of the circuit-creation wizard for an optical channel circuit. It has
 * a titled left panel (name, type, a fixed size, channel, direction, an "OCHNC DCN" checkbox and
 * an optional protection checkbox), an admin-state panel below it, and glue that takes the spare
 * space. initPane fills the columns through the shared paneGc, which addLeftPane and addRightPane
 * change in turn. Checkbox events go through actionPerformed to updateBiDir, which locks the
 * direction checkbox. revalidateData loads the checkboxes from circuitInfo, validatePage writes
 * them back, and getAttrPairs builds the summary strings.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.ui.AbstractProvPane;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.OpticalChannelAttr;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzPane;
import sellatix.util.gui.UComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CcdOCHNCAttrsPane extends AbstractCcdAttrsPane
{
  public static final int HORIZ_OPT_DIR_MARGIN = 20;

  protected OpticalChannelAttr optChannel;
  protected SingleNodeOchncAttr singleNodeOchncAttr;
  protected ProtectionAttr protectionAttr;
  /**
   * Shared by initPane, addLeftPane and addRightPane, which each change it in place, so the order
   * of calls decides where each component lands.
   */
  protected GridBagConstraints paneGc;

  public CcdOCHNCAttrsPane(CircuitCreationDialog parentDialog, WzDiagDebug db, String name)
  {
    super(parentDialog, db, name);
  }

  @Override
  protected void initPane()
  {
    setLayout(new GridBagLayout());
    paneGc = new GridBagConstraints();
    paneGc.anchor = GridBagConstraints.NORTHWEST;
    paneGc.gridx = 0;
    paneGc.gridy = 0;
    paneGc.gridwidth = 1;
    paneGc.gridheight = 1;
    paneGc.weightx = 0;
    paneGc.weighty = 0;
    paneGc.fill = GridBagConstraints.BOTH;
    paneGc.insets = new Insets(5, 5, 0, 0);
    // Besides the circuit panel, this also places the admin-state panel and a vertical glue in
    // column 0, at rows 4 and 6.
    addLeftPane();

    // Position, size, weights and fill are reset here, but not the anchor, so the right-hand glue
    // keeps the SOUTHWEST anchor that addLeftPane set.
    paneGc.gridx = 1;
    paneGc.gridy = 0;
    paneGc.gridwidth = 1;
    paneGc.gridheight = 1;
    paneGc.weightx = 0;
    paneGc.weighty = 0;
    paneGc.fill = GridBagConstraints.BOTH;
    paneGc.insets = new Insets(5, 5, 0, 0);
    addRightPane();
  }

  protected void addLeftPane()
  {
    GridBagConstraints gc;
    JPanel leftPane = new JPanel();
    leftPane.setLayout(new GridBagLayout());
    gc = new GridBagConstraints();
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.gridheight = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets = new Insets(5, 5, 0, 0);
    // add attributes

    // circuit name
    leftPane.setBorder(BorderFactory.createTitledBorder("Circuit"));
    circuitNameAttr = new CircuitNameAttr();
    leftPane.add(circuitNameAttr.getUI(), gc);

    // add an empty pane for a better layout
    gc.gridx++;
    // The weighted filler takes the extra row width so the name field keeps its preferred size;
    // weightx goes back to 0 so later rows do not stretch.
    gc.weightx = 1.0;
    gc.gridwidth = 1;
    leftPane.add(new JPanel(), gc);
    gc.weightx = 0;

    gc.gridx = 0;
    gc.gridy++;
    // circuit type
    circuitTypeAttr = new CircuitTypeAttr(getCircuitType());
    leftPane.add(circuitTypeAttr.getUI(), gc);

    // size, shown but not editable
    gc.gridy++;
    setCircuitSize(19);
    circuitSizeAttr = getCircuitSizeAttr();
    circuitSizeAttr.setEnabled(false);
    leftPane.add(circuitSizeAttr.getUI(), gc);

    // channel
    gc.gridy++;
    optChannel = getOpticalChannelAttr();
    leftPane.add(optChannel.getUI(), gc);

    // Dir
    gc.gridy++;
    biDirAttr = new BiDirAttr();
    leftPane.add(biDirAttr.getUI(), gc);

    // SingleNode ?
    gc.gridy++;
    singleNodeOchncAttr = new SingleNodeOchncAttr();
    leftPane.add(singleNodeOchncAttr.getUI(), gc);
    // This pane listens to the checkbox, so toggling it runs updateBiDir through actionPerformed.
    singleNodeOchncAttr.singleNodeOchncCB.addActionListener(this);

    // protection
    if (isPossibleProtectionCheck()) {
      gc.gridy++;
      protectionAttr = new ProtectionAttr();
      leftPane.add(protectionAttr.getUI(), gc);
      protectionAttr.protectionCB.addActionListener(this);
    }

    // The circuit panel spans rows 0 to 3, the admin state spans rows 4 and 5 anchored
    // bottom-left, and the glue from row 6 down takes all spare height because its weights are 1.
    paneGc.gridheight = 4;
    add(leftPane, paneGc);

    // admin state
    paneGc.gridy = 4;
    paneGc.gridheight = 2;
    paneGc.anchor = GridBagConstraints.SOUTHWEST;
    adminStateAttr = getAdminStateAttr();
    add(adminStateAttr.getUI(), paneGc);

    // spring
    paneGc.gridy = 6;
    paneGc.weightx = 1.0;
    paneGc.weighty = 1.0;
    paneGc.gridheight = GridBagConstraints.REMAINDER;
    add(Box.createVerticalGlue(), paneGc);
  }

  /**
   * Hook for subclasses; the default keeps the protection row.
   */
  protected boolean isPossibleProtectionCheck()
  {
    return true;
  } // called in addLeftPane

  protected void addRightPane()
  {
    // spring
    paneGc.weighty = 1.0;
    paneGc.weightx = 1.0;
    paneGc.gridheight = GridBagConstraints.REMAINDER;
    // Glue in column 1 with both weights at 1 takes the spare width, which keeps column 0 against
    // the left edge.
    add(Box.createHorizontalGlue(), paneGc);
  }

  protected OpticalChannelAttr getOpticalChannelAttr()
  {
    return new OpticalChannelAttr(1);
  }

  protected AdminStateAttr getAdminStateAttr()
  {
    // Also stores the result in the field, which getAdminState and parseAdminAttr read later, so
    // initPane must run before either one.
    adminStateAttr = new OchncAdminStateAttr();
    return adminStateAttr;
  }

  @Override
  protected void parseAdminAttr(ArrayList attrs)
  {
    attrs.add(parseAttr(adminStateAttr.getStateString()));
  }

  protected CircuitSizeAttr getCircuitSizeAttr()
  {
    return new CircuitSizeAttr(getCircuitType());
  }

  @Override
  public void revalidateData()
  {
    super.revalidateData();
    boolean sno;
    boolean prot;
    // With no circuitInfo the values are read back from the checkboxes, so their state is kept;
    // otherwise they are copied from the existing circuit.
    if (circuitInfo == null) {
      sno = isSingleNode();
      prot = isProtected();
    } else {
      sno = circuitInfo.singleNodeOchnc();
      prot = circuitInfo.isProtected();
    }

    if (singleNodeOchncAttr != null) singleNodeOchncAttr.singleNodeOchncCB.setSelected(sno);
    if (protectionAttr != null) protectionAttr.protectionCB.setSelected(prot);

    // Runs after the checkboxes are set, so the direction lock matches them.
    updateBiDir();
  }

  @Override
  public void validatePage() throws Exception
  {
    super.validatePage();
    // The channel is skipped once dispose has cleared optChannel.
    if (optChannel != null) getCircuitInfo().setCktOptChannel(optChannel.getChannel());
    getCircuitInfo().setSingleNode(isSingleNode());
    if (db.on()) db.println("singleNodeOchnc=" + isSingleNode());
    getCircuitInfo().setProtected(isProtected());
  }

  @Override
  protected ArrayList<String[]> getAttrPairs()
  {
    ArrayList attrs = super.getAttrPairs();
    if (optChannel != null) attrs.add(parseAttr(optChannel));
    if (singleNodeOchncAttr != null) {
      // The Yes/No line is added whenever the DCN row exists, and it follows the checkbox.
      if (isSingleNode()) attrs.add(parseAttr("OCHNC DCN: Yes"));
      else attrs.add(parseAttr("OCHNC DCN: No"));
    }
    if (protectionAttr != null) attrs.add(parseAttr(protectionAttr.getString()));
    return attrs;
  }

  public boolean isSingleNode()
  {
    if (singleNodeOchncAttr != null) return singleNodeOchncAttr.getSingleNode();
    return false;
  }

  @Override
  public int getAdminState()
  {
    // When the admin-state UI is hidden, this returns 3 whatever is selected; that is the same
    // value OchncAdminStatePanel selects by default.
    if (adminStateAttr.getUI().isVisible()) return super.getAdminState();
    return 3;
  }

  public boolean isProtected()
  {
    if (protectionAttr != null) return protectionAttr.isProtected();
    return false;
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // Only the two checkboxes re-run updateBiDir, but every event still goes on to the superclass.
    if ((protectionAttr != null && protectionAttr.protectionCB == evt.getSource()) ||
        (singleNodeOchncAttr != null && singleNodeOchncAttr.singleNodeOchncCB == evt.getSource())) {
      updateBiDir();
    }
    super.actionPerformed(evt);
  }

  /**
   * Example: DCN checked gives a disabled, checked box. Both unchecked with circuitInfo.dir() == 1
   * gives an enabled, checked box; any other dir gives an enabled, unchecked box. Without
   * circuitInfo, circuitBiDir is used.
   */
  private void updateBiDir()
  {
    boolean bidir;
    if (circuitInfo == null) bidir = circuitBiDir;
    else bidir = (circuitInfo.dir() == 1);
    if (biDirAttr != null) {
      // single node or protected circuits are always bidirectional
      if (isSingleNode() || isProtected()) {
        biDirAttr.bidirCB.setEnabled(false);
        biDirAttr.bidirCB.setSelected(true);
      } else {
        biDirAttr.bidirCB.setEnabled(true);
        biDirAttr.bidirCB.setSelected(bidir);
      }
    }
  }

  class OchncAdminStateAttr extends AdminStateAttr
  {
    OchncAdminStateAttr()
    {
      adminStatePanel = new OchncAdminStatePanel();
    }

    @Override
    public String toString()
    {
      return getStateString();
    }
  }

  static class OchncAdminStatePanel extends AbstractAdminStatePanel implements IAdminStatePanel
  {
    protected JLabel adminStateLB;
    protected Attribute[] adminStateAttrs;

    public OchncAdminStatePanel()
    {
      this(false);
    }

    public OchncAdminStatePanel(boolean noChangeAllowed)
    {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setBorder(BorderFactory.createTitledBorder("State"));

      // state
      JPanel tmpPane = AbstractProvPane.createHorizontalPanel(null);
      tmpPane.setAlignmentX(Component.LEFT_ALIGNMENT);
      tmpPane.add(adminStateLB = new JLabel("State: "));

      // The filtered attributes are kept in adminStateAttrs so setAdminState can match a selection
      // by its integer value.
      tmpPane.add(adminStateCB = new UComboBox(adminStateAttrs = getAdminAttrs(noChangeAllowed)));
      add(tmpPane);

      // If no listed attribute has the requested value, setAdminState finds no match and the combo
      // keeps its default item.
      setAdminState(noChangeAllowed ? -2 : 3);
    }

    /**
     * The conditions reduce to dropping the values 0, 2 and 4. For values 0 to 4 only 1 and 3
     * stay, in the order NetAdminState returns them. NO_CHANGE_ATTR is appended last when
     * requested.
     */
    Attribute[] getAdminAttrs(boolean noChangeAllowed)
    {
      Attribute[] allAttrs = NetAdminState.getAdminStateAttrs();
      ArrayList list = new ArrayList();
      for (int i = 0; i < allAttrs.length; i++) {
        int val = allAttrs[i].getIntValue();
        if (val != 4) {
          if (val == 3 || val == 1
              || (val != 0 && val != 2)) {
            list.add(allAttrs[i]);
          }
        }
      }
      if (noChangeAllowed) list.add(NetAdminState.NO_CHANGE_ATTR);
      return (Attribute[]) list.toArray(new Attribute[0]);
    }

    @Override
    public void setAdminState(int adminState)
    {
      // Returns early when the value is already selected. The loop has no break, so the last
      // matching attribute wins, and no match leaves the selection as it is.
      if (getAdminState() == adminState) return;
      for (int i = 0; i < adminStateAttrs.length; i++) {
        if (adminStateAttrs[i].getIntValue() == adminState) {
          adminStateCB.setSelectedItem(adminStateAttrs[i]);
        }
      }
    } // setAdminState()

    @Override
    public void disableAll()
    {
      adminStateCB.setEnabled(false);
      adminStateLB.setEnabled(false);
    }

    @Override
    public void enableAll()
    {
      adminStateCB.setEnabled(true);
      adminStateLB.setEnabled(true);
    }

    /**
     * This panel has no drop-port option, so these methods report false and ignore setters.
     */
    @Override
    public boolean getApplyDropPorts()
    {
      return false;
    }

    @Override
    public void setApplyDropPorts(boolean f)
    {
    }

    @Override
    public void setApplyDropPortsApplicable(boolean f)
    {
    }

    @Override
    public boolean isDropPortsSelected()
    {
      return false;
    }

    @Override
    protected boolean isIS(int val)
    {
      // Value 3 also counts as in service, in addition to whatever the superclass accepts.
      return super.isIS(val) || val == 3;
    }

  } // class OchncAdminStatePanel

  class SingleNodeOchncAttr
  {
    protected JCheckBox singleNodeOchncCB;
    private JPanel p;

    SingleNodeOchncAttr()
    {
      p = WzPane.createHorizontalPanel(null);
      p.setAlignmentX(Component.LEFT_ALIGNMENT);

      // The assignment inside add keeps the checkbox reachable, so addLeftPane can register the
      // pane as its listener.
      p.add(singleNodeOchncCB = new JCheckBox("OCHNC DCN"));
      setEnabled(true);
    }

    public JPanel getUI()
    {
      return p;
    }

    public boolean getSingleNode()
    {
      return singleNodeOchncCB.isSelected();
    }

    public void setEnabled(boolean enabled)
    {
      singleNodeOchncCB.setEnabled(enabled);
    }

    @Override
    public String toString()
    {
      return "Single Node: " + getSingleNode();
    }

  } // class SingleNodeOchncAttr

  class ProtectionAttr
  {
    protected JCheckBox protectionCB;
    private JPanel p = new JPanel();

    ProtectionAttr()
    {
      p.setLayout(new BorderLayout());

      // With BorderLayout and no constraint, the checkbox goes to the CENTER region and fills the
      // panel.
      p.add(protectionCB = new JCheckBox("Protection"));
      setEnabled(true);
    }

    public JPanel getUI()
    {
      return p;
    }

    boolean isProtected()
    {
      return protectionCB.isSelected();
    }

    public void setEnabled(boolean enabled)
    {
      protectionCB.setEnabled(enabled);
    }

    String getString()
    {
      // This text goes into the summary from getAttrPairs.
      if (isProtected()) return "Protection: Required";
      return "Protection: Not required";
    }

  } // class ProtectionAttr

  @Override
  public CSHelpID getHelpID()
  {
    return NetCSHelpConst.CcdOCHNCAttrsPane;
  }

  @Override
  public void dispose()
  {
    // Cleared before super.dispose; afterwards isSingleNode and isProtected return false, and
    // validatePage and getAttrPairs skip these attributes.
    optChannel = null;
    singleNodeOchncAttr = null;
    protectionAttr = null;
    super.dispose();
  }

  @Override
  public String getDiagString()
  {
    StringBuffer buf = new StringBuffer(super.getDiagString());
    // optChannel is printed with its toString, and as "null" after dispose.
    buf.append("Opt Wavelength:  " + optChannel + "\n");
    buf.append("Circuit SingleNode: " + isSingleNode() + "\n");
    buf.append("Circuit protection: " + isProtected() + "\n");
    return buf.toString();
  } // getDiagString()
} // class CcdOCHNCAttrsPane
