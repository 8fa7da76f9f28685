/*
 * Builds the wizard page for the attributes of a VCAT circuit: common circuit fields and admin
 * state on the left, and VCAT member settings plus UPSR options on the right. revalidateData loads
 * member size, member count and mode into the controls, taken from the circuit info or, when there
 * is none, from values cached by the last validatePage. validatePage runs the inherited checks,
 * then writes size, forward and reverse member counts, LCAS mode and the Open VCAT flag back into
 * the circuit info. getAttrPairs, getStatusText and getDiagString summarise the same values as
 * text.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzPane;
import sellatix.util.SDHTDMTerminology;
import sellatix.util.SONETTDMTerminology;
import sellatix.util.gui.IgnorableDialog;
import sellatix.util.gui.UComboBox;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This pane is used to define the specific value of a VCAT circuit
 *
 */
public class CcdVcatAttrsPane extends AbstractCcdAttrsPane {

    /**
     * Initial lcasMode until validatePage stores the mode chosen on the page.
     */
    public static final int LCASMODE_UNDEFINED = -1;
    private VcatMemberAttr vcatMemberAttr;

    /**
     * Mode codes written to the circuit info; they also index MODE_STRS, so "None", "SW-LCAS" and
     * "LCAS" must stay in this order.
     */
    private final int MODE_NONE = 0;
    private final int MODE_SWLCAS = 1;
    private final int MODE_LCAS = 2;

    private static final String VCAT_TITLE = "VCAT Circuit Creation";
    /**
     * Preference key and description passed to IgnorableDialog, so the "mode None" warning can be
     * suppressed.
     */
    private static final String PREF_LCAS_MODE_VALUE  = "warnLcasModeNone";
    private static final String PREF_LCAS_MODE_DESCR = "VCAT: In none VCAT mode, one member goes down, all members will go down";
    private static final String LCAS_MODE_WARN_MSG = "If VCAT mode is set to none and traffic on\none member goes down, all members will go down.";


    /**
     * Cached by validatePage and read back by revalidateData when the dialog has no circuit info.
     */
    private int vcatTxMembers = 0;
    private int vcatRxMembers = 0;
    private int lcasMode      = LCASMODE_UNDEFINED;

    public int getVcatTxMembers() {
        return vcatTxMembers;
    }

    public CcdVcatAttrsPane(CircuitCreationDialog ccDlg, WzDiagDebug db, String title) {
        super(ccDlg, db, title);
    }


    /** Initialize panels and panes for Vcat Circuit panel */
    protected void initPane() {
         // Two equal columns: the common attributes and the VCAT and UPSR settings.
         setLayout(new GridLayout(1, 2));

        add(getLeftPane());
        add(getRightPane());

    }

    /**
     *  This pane contains the circuit attributes (name, type, bidirection,
     *  TL1 mode) and the admin state.
     */
      private JPanel getLeftPane() {
          JPanel commonAttrPane = createVerticalPanel(null);

          // circuit
          JPanel circuitPane = createVerticalPanel("Circuit");

          circuitNameAttr = new CircuitNameAttr();
          circuitPane.add(circuitNameAttr.getUI());
          circuitPane.add(Box.createVerticalStrut(5));

          circuitTypeAttr = new CircuitTypeAttr(getCircuitType());
          circuitPane.add(circuitTypeAttr.getUI());
          circuitPane.add(Box.createVerticalStrut(5));

          biDirAttr = new BiDirAttr();
          circuitPane.add(biDirAttr.getUI());
          circuitPane.add(Box.createVerticalStrut(5));

          tl1ModeAttr = new TL1ModeAttr();
          circuitPane.add(tl1ModeAttr.getUI());
          circuitPane.add(Box.createVerticalStrut(5));

          // This pane listens to the TL1 checkbox to show its warning; removeListeners detaches it
          // again.
          tl1ModeAttr.tl1ModeCB.addActionListener(this);

          commonAttrPane.add(circuitPane);

          adminStateAttr = new AdminStateAttr();
          commonAttrPane.add(adminStateAttr.getUI());

          commonAttrPane.add(Box.createVerticalGlue());



          return commonAttrPane;
    }

    /**
     * This panel contains the option of specifying vcat members for a virtual
     * concatenated circuit
     *
     */
    private JPanel getRightPane() {
        JPanel rightPane = createVerticalPanel(null);

        // The circuit type decides which member sizes the size combo offers.
        vcatMemberAttr = new VcatMemberAttr(this.getCircuitType());

        rightPane.add(vcatMemberAttr.getUI());

        upsrAttr = new UpsrAttr();

        rightPane.add(upsrAttr.getUI());

         rightPane.add(Box.createVerticalGlue());

         return rightPane;
    }

    /**
      *  Shows the TL1 mode warning when TL1 mode is checked; all other
      *  events are handled by the superclass.
      */
     public void actionPerformed(ActionEvent e) {
         Object source = e.getSource();

         // The TL1 warning is shown only when the box becomes checked, not when it is cleared;
         // every other event goes to the superclass.
         if(tl1ModeAttr != null && source == tl1ModeAttr.tl1ModeCB) {
             if(tl1ModeAttr.tl1ModeCB.isSelected())
                tl1ModeAttr.displayIgnorableDialog();
         }
         else
             super.actionPerformed(e);
     }


    /**
     * Validates the circuit attributes and saves the VCAT member settings.
     */
    public void validatePage() throws Exception {
        // The warning comes before the inherited validation, so it appears even if validation then
        // throws.
        if( vcatMemberAttr.getVcatMode() == MODE_NONE ) {
            IgnorableDialog.infoDialog(this, LCAS_MODE_WARN_MSG,
                                 VCAT_TITLE, PREF_LCAS_MODE_VALUE, PREF_LCAS_MODE_DESCR);
        }

        super.validatePage();

        //Now save the remaining data
        setCircuitSize(vcatMemberAttr.getMemSize());
        getCircuitInfo().setSize(vcatMemberAttr.getMemSize());
        vcatTxMembers = vcatMemberAttr.getTxMembers();
        // Symmetric is forced on, so the reverse count always equals the forward count.
        vcatRxMembers = vcatTxMembers; // rx members are the same as tx members

        getCircuitInfo().setForwardMembers(vcatTxMembers);
        getCircuitInfo().setReverseMembers(vcatRxMembers);

        lcasMode = vcatMemberAttr.getVcatMode();
        // For example, with the LCAS button chosen both lcasMode and the circuit info receive 2.
        getCircuitInfo().setLcasMode(vcatMemberAttr.getVcatMode());
        
        getCircuitInfo().setOVcat(vcatMemberAttr.ovcatCB.isSelected());
    }

     protected ArrayList getAttrPairs(){
         // Adds five "label: value" strings from the member settings, such as "Open VCAT: True",
         // each parsed into a pair by parseAttr. They are skipped when vcatMemberAttr is null,
         // which is the case after dispose.
         ArrayList codeValuePairs = super.getAttrPairs();
         if(vcatMemberAttr != null){
             codeValuePairs.add(parseAttr(vcatMemberAttr.getSymString()));
             codeValuePairs.add(parseAttr(vcatMemberAttr.getMemSizeString()));
             codeValuePairs.add(parseAttr(vcatMemberAttr.getNumMembersString()));
             codeValuePairs.add(parseAttr(vcatMemberAttr.getModeString()));
             codeValuePairs.add(parseAttr(vcatMemberAttr.getOpenVcat()));
         }
         return codeValuePairs;
     }

     /**
      * Returns a formatted status string including the VCAT member attributes.
      */
      protected String getStatusText() {
        StringBuffer xsb = new StringBuffer();
        xsb.append(super.getStatusText());
        // VcatMemberAttr.toString adds symmetric, size, member count and mode lines, but not the
        // Open VCAT flag.
        xsb.append(vcatMemberAttr.toString());
        return xsb.toString();
     } // getStatusText


     /**
      * Resets the VCAT member attributes from the circuit info.
      */
     public void revalidateData() {
         if (db.on) db.println("revalidateData");

         super.revalidateData();

         // VCAT circuits here are always bidirectional, so the box is checked and locked.
         if(biDirAttr != null) {
             biDirAttr.bidirCB.setSelected(true);
             biDirAttr.bidirCB.setEnabled(false);
         }
         int memSize = 0;
         int numMembers =0;
         int mode = 0;
         // Without circuit info the values cached by the last validatePage are shown again; the
         // reverse count is read but not used, since the page is symmetric.
         if (getCircuitInfo() == null) {
             memSize = this.getCircuitSize();
             numMembers = this.vcatTxMembers;
             int Brx = this.vcatRxMembers;
             mode = this.lcasMode;
         } else {
             memSize = getCircuitInfo().size();
             numMembers = getCircuitInfo().forwardMembers();
             int Brx = getCircuitInfo().reverseMembers();
             mode = getCircuitInfo().lcasMode();
         }

         // Symmetric is forced on and locked, matching validatePage copying the transmit count to
         // receive.
         vcatMemberAttr.symmetricCB.setSelected(true);
         vcatMemberAttr.symmetricCB.setEnabled(false);
         vcatMemberAttr.setMemSize(memSize);
         vcatMemberAttr.setTxMembers(numMembers);
        vcatMemberAttr.setVcatMode(mode);

        // Circuit type codes 10 to 13 pick SONET or SDH terminology and the UPSR option flags;
        // code 11 takes its second flag from whether the host provides UPSR_VT_THRESH, and any
        // other code leaves the UPSR controls as they are.
        switch (getAbstractCktDlg().getCircuitType()) {
        case 10:
            upsrAttr.setUpsrComponents(SONETTDMTerminology.instance(), true, true, true);
            break;
        case 11:
            boolean p = NetworkModel.instance().getCmsHostModel().provides(Feature.UPSR_VT_THRESH);
            upsrAttr.setUpsrComponents(SONETTDMTerminology.instance(), true, p, false);
            break;
        case 12:
            upsrAttr.setUpsrComponents(SDHTDMTerminology.instance(), true, true, false);
            break;
        case 13:
            upsrAttr.setUpsrComponents(SDHTDMTerminology.instance(), true, false, false);
            break;
        }
     }

     /**
      * Returns the CSHelpID for this class
      */
      public CSHelpID getHelpID() {
          // High-order VCAT types get the high-order help page, all others the low-order one.
          if (CircuitType.getCircuitType(getAbstractCktDlg().getCircuitType()).isHoVcatCircuitType())
            return NetCSHelpConst.CcdHoVcatAttrsPane ;
          else
            return NetCSHelpConst.CcdLoVcatAttrsPane ;
      }


    /**
     * Holds the VCAT controls: symmetric and Open VCAT checkboxes, member size, member count and
     * mode radio buttons, plus text forms of each for summaries.
     */
    class VcatMemberAttr {
          private JPanel p;

          protected UComboBox sizeCB;
          protected UComboBox memSizeCB;
          protected UComboBox txMemCB;

          protected JCheckBox symmetricCB;

          protected JRadioButton modeNoneRB;
          protected JRadioButton modeSwLcasRB;
          protected JRadioButton modeLcasRB;

          protected ButtonGroup modeGroup;
          private Integer[] allowedMemNums = new Integer[] {new Integer(2), new Integer(8)};
          /**
           * Indexed by the mode codes returned from getVcatMode.
           */
          private String[] MODE_STRS = new String[] {"None", "SW-LCAS", "LCAS"};

          protected JCheckBox ovcatCB;
          
          VcatMemberAttr(int ctype) {
              p  = WzPane.createVerticalPanel("VCAT");
              p.setAlignmentX(Component.LEFT_ALIGNMENT);
              JPanel up = WzPane.createHorizontalPanel(null);
              up.setAlignmentX(Component.LEFT_ALIGNMENT);
              // Symmetric starts checked and Open VCAT starts unchecked.
              up.add(symmetricCB = new JCheckBox("Symmetric", true));
              up.setAlignmentX(Component.LEFT_ALIGNMENT);
              up.add(ovcatCB = new JCheckBox("Open VCAT", false));
              p.add(up);
              p.add(Box.createVerticalStrut(5));

              JPanel msp = WzPane.createHorizontalPanel(null);
              msp.setAlignmentX(Component.LEFT_ALIGNMENT);

              msp.add(new JLabel("Member size: "));
              msp.add(memSizeCB = new UComboBox());
              // setMemSize casts this model to DefaultComboBoxModel to look up an index.
              memSizeCB.setModel(getCircuitSizeCBModel(ctype));
              memSizeCB.setRenderer(new CircuitSizeCBRenderer());
              p.add(msp);
              p.add(Box.createVerticalStrut(5));

              JPanel txp = WzPane.createHorizontalPanel(null);
              txp.setAlignmentX(Component.LEFT_ALIGNMENT);
              txp.add(new JLabel("Num. of Members: "));
              txp.add(txMemCB = new UComboBox());
              // Member counts offered run from 1 to 256.
              for(int i = 1; i < 257; i++)
                  txMemCB.addItem(new Integer(i));
              p.add(txp);
              p.add(Box.createVerticalStrut(5));

              JPanel mdp = WzPane.createHorizontalPanel(null);
              mdp.setAlignmentX(Component.LEFT_ALIGNMENT);
              modeGroup = new ButtonGroup();
              modeGroup.add(modeNoneRB = new JRadioButton("None", true));
              modeGroup.add(modeSwLcasRB = new JRadioButton("SW-LCAS"));
              modeGroup.add(modeLcasRB = new JRadioButton("LCAS"));
              mdp.add(new JLabel("Mode:      "));
              mdp.add(modeNoneRB);
              mdp.add(modeSwLcasRB);
              mdp.add(modeLcasRB);
              p.add(mdp);
              p.add(Box.createVerticalStrut(5));
          }

          public void setMemSize(int size) {
              // UNDEFINED_TYPE clears the selection; a size missing from this circuit type's model
              // leaves the current selection unchanged.
              if (size == CircuitSize.UNDEFINED_TYPE) {
                  memSizeCB.setSelectedItem(null);
              } else {
                ICircuitSize circuitSize = CircuitSize.getCircuitSize(size);
                DefaultComboBoxModel model = (DefaultComboBoxModel)memSizeCB.getModel();
                if(model.getIndexOf(circuitSize) >= 0)
                    memSizeCB.setSelectedItem(circuitSize);
              }
          }

          public int getMemSize() throws Exception {

              if(memSizeCB.getSelectedItem() == null )
                  throw new Exception("The member size was not specified.");

              // Returns the enum code of the chosen CircuitSize, the same code setMemSize and
              // CircuitSize.getCircuitSize accept.
              return ((CircuitSize)memSizeCB.getSelectedItem()).getEnum();
          }

          public void setTxMembers(int numMembers) {
              // The count is matched against the Integer items by equality.
              txMemCB.setSelectedItem(new Integer(numMembers));
          }

          public void setVcatMode(int vcatMode){
              // Any code other than 1 or 2, including LCASMODE_UNDEFINED, selects None.
              if( vcatMode == MODE_SWLCAS){
                  modeSwLcasRB.setSelected(true);
              }
              else if (vcatMode == MODE_LCAS) {
                  modeLcasRB.setSelected(true);
              }
              else
                  modeNoneRB.setSelected(true);
          }

          public int getTxMembers() throws Exception {
              if (txMemCB.getSelectedItem() == null)
                  throw new Exception("The number of members was not selected.");
              return ((Integer)txMemCB.getSelectedItem()).intValue();
          }

          public int getVcatMode(){
              if( modeNoneRB.isSelected())
                  return MODE_NONE;
              if( modeSwLcasRB.isSelected())
                  return MODE_SWLCAS;
              if(modeLcasRB.isSelected())
                  return MODE_LCAS;

              // Falls back to None if no button in the group is selected.
              return MODE_NONE;
          }

          public JPanel getUI() {return p;}
          
          public String getOpenVcat(){
            if (ovcatCB.isSelected())
              return "Open VCAT: True";
            return "Open VCAT: False";
          }

          public String toString() {
              StringBuffer m = new StringBuffer();
              m.append("\n" + this.getSymString());
              m.append("\n" + this.getMemSizeString());
              m.append("\n" + this.getNumMembersString());
              m.append("\n" + this.getModeString());
              m.append("\n" );

              return m.toString();
         }

         public String getSymString() {
              // Always reports true without reading the checkbox, which revalidateData keeps
              // checked and disabled.
              return ("Symmetric: true");
        }

        public String getMemSizeString() {
              // Stays "Member Size: ERROR" when getMemSize throws because no size is selected.
              String mSize = "Member Size: ERROR";
              try
               {
                mSize = ("Member Size: " +
                  (CircuitSize.getCircuitSize(this.getMemSize()).getCircuitSizeString()));


              }
              catch(Exception ex) {}

              return mSize;
        }

        public String getNumMembersString() {
              // Stays "# Members: ERROR" when no count is selected.
              String numMembers = "# Members: ERROR";

               try
                {
                 numMembers = "# Members: " + this.getTxMembers();
               }
              catch(Exception ex) {}
          return numMembers;
        }

        public String getModeString() {
                  // getVcatMode returns only 0, 1 or 2, so the index always lies within MODE_STRS.
                  String modeStr = "Mode: " + MODE_STRS[this.getVcatMode()];
                  return modeStr;
       }

    }

    public void removeListeners() {
        // Detaches the TL1 listener added in getLeftPane before the superclass removes its own
        // listeners.
        if(tl1ModeAttr != null)
            tl1ModeAttr.tl1ModeCB.removeActionListener(this);
        super.removeListeners();
    }

    public void dispose() {
        // Once disposed, getAttrPairs adds no VCAT pairs and getDiagString prints null for the
        // member settings.
        this.vcatMemberAttr = null;
        super.dispose();
    }
    public String getDiagString() {
        // Appends the member settings, cached counts and mode code to the superclass diagnostics,
        // one per line.
        StringBuffer sb = new StringBuffer(super.getDiagString());
        sb.append("VCAT Member Attr: " + this.vcatMemberAttr + "\n");
        sb.append("VCAT TX Members: " + vcatTxMembers + "\n");
        sb.append("VCAT RX Members: " + vcatRxMembers + "\n");
        sb.append("LCAS Mode: " + lcasMode + "\n");
        return sb.toString();
    }
    
}
