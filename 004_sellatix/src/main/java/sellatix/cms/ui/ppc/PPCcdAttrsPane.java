/*
 * The link-type page of the PPC creation wizard. PPCTypeAttr offers five mutually exclusive link
 * types plus a channel picker, and PPCProtectionAttr holds a single Protected check box. Whenever
 * the type changes, the type attribute enables or disables the channel and protection inputs.
 * validatePage turns the selection into calls on the dialog's shared PPCCreationInfo, and toString
 * on both attributes feeds the status display.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.OpticalChannelAttr;
import sellatix.cms.ui.PPCLinkCreationDialog;
import sellatix.cms.ui.Wavelength;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.cms.ui.WzPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Page for link attributes creation.
 */
public class PPCcdAttrsPane extends WzPane {
  private PPCTypeAttr typeAttr;
  private PPCProtectionAttr protectionAttr;

  public PPCcdAttrsPane(WzDialog parent, WzDiagDebug debug, String title) {
    super(parent, debug, title);
  }

  /**
   * Resets the wavelength to -1 first, so only a coloured OCH trunk-to-filter choice leaves a
   * channel behind from this page.
   */
  public void validatePage() throws Exception {
    PPCCreationInfo info = ((PPCLinkCreationDialog) parent).getInfo();
    info.setWavelength(-1);
    // The checks run in a fixed order and L2 is the fall-through, so the L2 button is never tested
    // directly here.
    if (typeAttr.isBidi2Bidi()) {
      info.setBidi2Bidi();
    }
    else if (typeAttr.isSide2SideOTS()) {
      info.setSide2SideOTS();
    }
    else if (typeAttr.isOts2Ots()) {
      info.setOts2Ots();
    }
    else if (typeAttr.isBidi2OCH()) {
      info.setBidi2OCH();
      if (!typeAttr.isColorless()) {
        info.setWavelength(typeAttr.getChannel());
      }
    }
    else {
      info.setL2();
    }
    // Copied for every type; actionPerformed has already unchecked the box for the OTS and L2
    // types, so those record false.
    info.setProtected(protectionAttr.isProtected());
  }

  protected String getNextPaneName() {
    return "PPC Origination";
  }

  protected void initPane() {
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(5, 5, 0, 0);
    c.anchor = GridBagConstraints.NORTHWEST;

    // The type attribute must exist before the protection attribute, but its listener reaches
    // protectionAttr only when a button fires, which happens after both are built.
    typeAttr = new PPCTypeAttr();
    p.add(typeAttr.getUI(), c);

    c.gridy++;
    protectionAttr = new PPCProtectionAttr();
    p.add(protectionAttr.getUI(), c);
    
    // Empty panels are placed to the right of the protection row and in the row below it.
    c.gridx++;
    p.add(new JPanel(), c);

    c.gridx = 0;
    c.gridy++;
    p.add(new JPanel(), c);

    setLayout(new BorderLayout());
    add(p, BorderLayout.CENTER);
  }

  public CSHelpID getHelpID() {
    return NetCSHelpConst.PPCCdAttrsPane;
  }

  public JComponent getStatusComponent() {
    ArrayList<String[]> strList = new ArrayList<String[]>();
    strList.add(new String[] {
        "Type: ", typeAttr.toString()
    });
    strList.add(new String[] {
        "Protected: ", protectionAttr.toString()
    });
    return getGridPanel(strList);
  }

  /*
   * Return the status string.
   */
  protected String getStatusText() {
    StringBuffer res = new StringBuffer();
    res.append("Type: ").append(typeAttr.toString());
    res.append("\nProtected: ").append(protectionAttr.toString());
    return res.toString();
  }

  /**
   * Builds the type grid and, as listener on all five buttons, gates the channel picker and the
   * protection box.
   */
  class PPCTypeAttr implements ActionListener {
    private ButtonGroup typeBG;
    private JRadioButton bidi2bidiL2RB;
    private JRadioButton bidi2bidiRB;
    private JRadioButton side2sideRB;
    private JRadioButton ots2otsRB;
    private JRadioButton bidi2OCHRB;
    private OpticalChannelAttr optChannelAttr;

    private JPanel p;

    PPCTypeAttr() {
      p = new JPanel(new GridBagLayout());
      
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(5, 5, 0, 0);
      c.anchor = GridBagConstraints.NORTHWEST;
      
      bidi2bidiL2RB = new JRadioButton("Client/Trunk to Client/Trunk (L2)");
      p.add(bidi2bidiL2RB, c);

      c.gridy++;
      bidi2bidiRB = new JRadioButton("Client/Trunk to Client/Trunk");
      p.add(bidi2bidiRB, c);

      c.gridy++;
      side2sideRB = new JRadioButton("Side to Side (OTS)");
      p.add(side2sideRB, c);

      c.gridy++;
      ots2otsRB = new JRadioButton("OTS to OTS");
      p.add(ots2otsRB, c);

      c.gridy++;
      bidi2OCHRB = new JRadioButton("OCH Trunk to OCH Filter");
      p.add(bidi2OCHRB, c);

      typeBG = new ButtonGroup();
      typeBG.add(bidi2bidiL2RB);
      typeBG.add(bidi2bidiRB);
      typeBG.add(side2sideRB);
      typeBG.add(ots2otsRB);
      typeBG.add(bidi2OCHRB);
      // OCH trunk-to-filter is selected at start, which is why the channel picker is enabled below
      // without an action event.
      typeBG.setSelected(bidi2OCHRB.getModel(), true);
      // listen all radio buttons because optChannelAttr is enabled for bidi2OCH only
      bidi2bidiL2RB.addActionListener(this);
      bidi2bidiRB.addActionListener(this);
      side2sideRB.addActionListener(this);
      ots2otsRB.addActionListener(this);
      bidi2OCHRB.addActionListener(this);
      // The constructor argument is passed to OpticalChannelAttr unchanged.
      optChannelAttr = new OpticalChannelAttr(3);
      c.gridy++;
      p.add(optChannelAttr.getUI(),c);
      optChannelAttr.setEnabled(true);

      c.gridx++;
      p.add(new JPanel(), c);
      p.setBorder(BorderFactory.createTitledBorder("Link Type"));
    }

    JPanel getUI() {
      return p;
    }

    boolean isBidi2BidiL2() {
      return bidi2bidiL2RB.isSelected();
    }

    boolean isBidi2Bidi() {
      return bidi2bidiRB.isSelected();
    }
    
    boolean isSide2SideOTS() {
      return side2sideRB.isSelected();
    }

    boolean isOts2Ots() {
      return ots2otsRB.isSelected();
    }

    boolean isBidi2OCH() {
      return bidi2OCHRB.isSelected();
    }

    int getChannel() {
      return optChannelAttr.getChannel();
    }

    boolean isColorless() {
      return optChannelAttr.isColorless();
    }

    /**
     * Checks the types in a different order from validatePage, with OCH trunk-to-filter as the
     * fall-through; for example, a colorless filter link gives "OCH-Trunk to OCH-Filter
     * [COLORLESS]".
     */
    public String toString() {
      return isBidi2Bidi() ? "OCH-Trunk to OCH-Trunk" : (
              isSide2SideOTS() ? "Side to Side (OTS)" : (
              (isOts2Ots()? "OTS to OTS" : (
              isBidi2BidiL2() ? "Trunk to Trunk L2" : 
          ("OCH-Trunk to OCH-Filter [" + (isColorless() ? "COLORLESS" : Wavelength.getWavelengthStringFromWavelength(getChannel())) + "]")))));
    }

    /**
     * Enables the channel only for OCH trunk-to-filter and protection only for the two
     * Client/Trunk-style OCH types; for the three other types it also unchecks protection so that
     * no stale tick survives.
     */
    public void actionPerformed(ActionEvent e) {
      optChannelAttr.setEnabled(isBidi2OCH());
      protectionAttr.setEnabled(isBidi2Bidi() || isBidi2OCH());
      if(isSide2SideOTS() || isOts2Ots() || isBidi2BidiL2()){
        protectionAttr.setSelected(false);
      }
    }
  }

  /**
   * Wraps one check box so that the type attribute can enable, disable or clear it.
   */
  class PPCProtectionAttr {
    private JCheckBox protectionCB;
    private JPanel p;

    PPCProtectionAttr() {
      p = WzPane.createHorizontalPanel(null);
      p.setAlignmentX(Component.LEFT_ALIGNMENT);
      protectionCB = new JCheckBox("Protected");
      p.add(protectionCB);
    }

    JPanel getUI() {
      return p;
    }

    boolean isProtected() {
      return protectionCB.isSelected();
    }

    void setEnabled(boolean f) {
      protectionCB.setEnabled(f);
    }

    void setSelected(boolean f) {
      protectionCB.setSelected(f);
    }
    
    public String toString(){
      return isProtected() ? "Yes" : "No";
    }
  }
}
