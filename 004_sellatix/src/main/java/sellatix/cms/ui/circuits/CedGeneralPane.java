/*
 * Builds the General tab of a circuit editor, made of an editable circuit name and read-only
 * labels that describe the circuit, plus a VcgTableModel-backed table for VCAT circuits. The
 * constructor takes the circuit from the parent tabbed view's model and registers the pane as its
 * observer. It then picks one of several layouts by VCAT type and numeric circuit type, creating
 * only the labels that layout shows. refreshFromModel fills whichever labels exist, and name edits
 * mark the pane dirty so applyChangesToModel can push the name back through rename. destroy
 * deregisters the observer and nulls the circuit, so a later refresh throws a NullPointerException
 * that is caught and logged.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ncp.OchccCircuit;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ncp.SvlanCircuit;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.NetworkProvPane;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.Wavelength;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.TextPanel;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * General tab for the Circuit editor.
 *
 *
 * @see CircuitEditTabbedView
 */
public class CedGeneralPane extends NetworkProvPane
    implements DocumentListener {

  ///////////////////
  // member data   //
  ///////////////////

  private INetCircuit curCircuit;
  /**
   * Created in every layout, so refreshFromModel and applyChangesToModel use it without a null
   * check; its document reports each edit to this pane.
   */
  private JTextField nameTF;

  /**
   * Each of these labels is created only by the layouts that show it and stays null otherwise,
   * which is why refreshFromModel either checks for null or only touches a label for the circuit
   * type whose layout created it.
   */
  private JLabel primaryRoutingLabel;
  private JLabel protLabel;
  private JLabel typeLabel;
  private JLabel sizeLabel;
  private JLabel cktDir;
  private JLabel optChLabel;
  private JLabel svlanLabel;

  // display table
  private VcgTableModel vcgTableModel;
  /**
   * Both stay null outside the VCAT layout; destroy relies on that to decide whether the table
   * model needs disposing.
   */
  private UTable vcgTable;

  ////////////////////
  // constructor    //
  ////////////////////

  /**
   * Creates the pane and registers it as an observer of the circuit.
   */
  public CedGeneralPane(String tabName, TabbedView parentTV) {

    super(tabName,parentTV);

    // The parent view's UI model must be a NetCircuitModel, or this cast throws ClassCastException
    // before any component is built.
    NetCircuitModel cModel = (NetCircuitModel)parentTV.getUiModel();

    curCircuit = cModel.getNetCircuit();

    // Add this pane as an observer to the current Circuit. It should
    // get informed if the circuit changes.
    curCircuit.addObserver(this);

    // Worked out before the layout is chosen, but it is only consulted in the type 15 branch, to
    // disable the name field.
    boolean isDuplex = false;

    /////////////////////////////////////////////////////////////
    // See if the circuit is a duplex circuit by looking at    //
    // the NE types to see if they are "crs"                   //
    /////////////////////////////////////////////////////////////
    INodeModel nodeModel = curCircuit.getSrcNetElement().getNodeModel();
    if (nodeModel != null && nodeModel.getNeType() != null) {
      // A plain case-sensitive substring test, so an NE type such as "xcrs2" counts as a match
      // while "CRS" does not.
      isDuplex = nodeModel.getNeType().indexOf("crs") > -1;
    }
    
    // Only the first drop is examined, and only when the list is non-empty; with no drops, the
    // source element alone decides.
    if(curCircuit.getDrops().size() > 0)
    {
    	NetCircuitDropInfo ncdi = (NetCircuitDropInfo) curCircuit.getDrops().get(0);
    	INodeModel dropNodeModel = ncdi.getNodeModel();
    	if(dropNodeModel != null && dropNodeModel.getNeType() != null)
    	{
    		// OR-assignment keeps a true result from the source element, so either end matching is
    		// enough.
    		isDuplex |= dropNodeModel.getNeType().indexOf("crs") > -1;
    	}
    }
  
    //Default Privilege Level for this Pane
    setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);

    // VCAT layout: three grid rows holding the name, the information grid and the table.
    if( curCircuit.getCircuitTypeObj().isVcatCircuitType()) {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayout(3, 1));

        TextPanel circuitNamePanel = new TextPanel("Name: ", 48);

        nameTF = circuitNamePanel.getTextField();
        nameTF.getDocument().addDocumentListener(this);
        enableComponent(nameTF);

        mainPanel.add(circuitNamePanel);

        //by default the label values will be filled in 'refreshFromModel()'
        JPanel infoPanel = new JPanel();
        // Five cells are added to this 3 by 2 grid (type, size, protection, routing preference and
        // the VCAT caption), so the last cell stays empty.
        infoPanel.setLayout(new GridLayout(3, 2));

        //circuit type
        JPanel typePanel = new JPanel();
        typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.X_AXIS));
        JLabel tmpLabel = new JLabel("Circuit Type:  ");
        typePanel.add(tmpLabel);
        typeLabel = new JLabel();
        typePanel.add(typeLabel);
        infoPanel.add(typePanel);

        //circuit size
        JPanel sizePanel = new JPanel();
        sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));
        tmpLabel = new JLabel("Circuit Size: ");
        sizePanel.add(tmpLabel);
        sizeLabel = new JLabel();
        sizePanel.add(sizeLabel);
        infoPanel.add(sizePanel);

        //protection type
        JPanel protPanel = new JPanel();
        protPanel.setLayout(new BoxLayout(protPanel, BoxLayout.X_AXIS));
        tmpLabel = new JLabel("Protection Type:  ");
        protPanel.add(tmpLabel);
        protLabel = new JLabel();
        protPanel.add(protLabel);

        infoPanel.add(protPanel);

        // routing preference. ( VCAT  )
        JPanel routingPrefPanel = new JPanel();
        routingPrefPanel.setLayout(new BoxLayout(routingPrefPanel,
                                                 BoxLayout.X_AXIS));
        primaryRoutingLabel = new JLabel();
        // No caption is added here; refreshFromModel writes the "Routing Preference: " prefix into
        // the label text itself.
        routingPrefPanel.add(primaryRoutingLabel);

        infoPanel.add(routingPrefPanel);

        // 'VCAT Attributes' text panel
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
        tmpLabel = new JLabel("VCAT Attributes: ");
        labelPanel.add(tmpLabel);

        infoPanel.add(labelPanel);

        // add the circuit details panel from top to bottom, a circuit name,
        // a 3 by 2 grid with the information, and finally the vcg table.
        mainPanel.add(infoPanel);


        // VCAT Table Panel and Model
        JPanel vcgTablePanel = new JPanel();
        vcgTablePanel.setLayout(new BoxLayout(vcgTablePanel, BoxLayout.X_AXIS));

        // Only reached when the circuit reports a VCAT type, and the cast relies on such circuits
        // being NetVcatCircuit instances.
        vcgTableModel = new VcgTableModel((NetVcatCircuit)curCircuit);
        vcgTable = new UTable(vcgTableModel);
        vcgTable.sizeColumnsToFit(-1);
        UScrollPane sp = new UScrollPane(vcgTable);
        sp.setAlignmentY(Component.TOP_ALIGNMENT);
        vcgTablePanel.add(sp);
        // Glue after the scroll pane takes up the spare width, so the table keeps its preferred
        // width at the left.
        vcgTablePanel.add(Box.createHorizontalGlue());

        mainPanel.add(vcgTablePanel);

        this.add(mainPanel);

     } else { // Normal Circuit

        // Type 16 layout has no size, direction, wavelength or routing labels; refreshFromModel
        // reads the SVLAN value by casting the circuit to SvlanCircuit for this type.
        if( curCircuit.getCircuitType() == 16 )
        {    
        	JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new GridLayout(2, 1));

            TextPanel circuitNamePanel = new TextPanel("Name: ", 48);

            nameTF = circuitNamePanel.getTextField();
            nameTF.getDocument().addDocumentListener(this);
            enableComponent(nameTF);
            mainPanel.add(circuitNamePanel);

            //by default the label values will be filled in 'refreshFromModel()'
            JPanel infoPanel = new JPanel();
            // Only three of the six cells are filled (type, SVLAN, protection).
            infoPanel.setLayout(new GridLayout(3, 2));

            //circuit type
            JPanel typePanel = new JPanel();
            typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.X_AXIS));
            JLabel tmpLabel = new JLabel("Circuit Type:  ");
            typePanel.add(tmpLabel);
            typeLabel = new JLabel();
            typePanel.add(typeLabel);
            infoPanel.add(typePanel);

            JPanel svlanPanel = new JPanel();
            svlanPanel.setLayout(new BoxLayout(svlanPanel, BoxLayout.X_AXIS));
            tmpLabel = new JLabel("SVLAN:  ");
            svlanPanel.add(tmpLabel);
            svlanLabel = new JLabel();
            svlanPanel.add(svlanLabel);
            infoPanel.add(svlanPanel);
            
            //protection type
            JPanel protPanel = new JPanel();
            protPanel.setLayout(new BoxLayout(protPanel, BoxLayout.X_AXIS));
            tmpLabel = new JLabel("Protection Type:  ");
            protPanel.add(tmpLabel);
            protLabel = new JLabel();
            protPanel.add(protLabel);
            infoPanel.add(protPanel);
            
            mainPanel.add(infoPanel);

            add(mainPanel);          	

        }
        else
        {
	        JPanel mainPanel = new JPanel();
	        mainPanel.setLayout(new GridLayout(2, 1));
	
	        TextPanel circuitNamePanel = new TextPanel("Name: ", 48);
	
	        nameTF = circuitNamePanel.getTextField();
	        nameTF.getDocument().addDocumentListener(this);
	        enableComponent(nameTF);
	
	        mainPanel.add(circuitNamePanel);
	
	        //by default the label values will be filled in 'refreshFromModel()'
	        JPanel infoPanel = new JPanel();
	        // Five rows leave room for the largest set, type 9, which adds five panels: type,
	        // size, direction, wavelength and protection.
	        infoPanel.setLayout(new GridLayout(5, 2));
	
	        // circuit type
	        JPanel typePanel = new JPanel();
	        typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.X_AXIS));
	        JLabel tmpLabel = new JLabel("Circuit Type:  ");
	        typePanel.add(tmpLabel);
	        typeLabel = new JLabel();
	        typePanel.add(typeLabel);
	        infoPanel.add(typePanel);
	
	        // circuit size
	        JPanel sizePanel = new JPanel();
	        sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));
	        tmpLabel = new JLabel("Circuit Size: ");
	        sizePanel.add(tmpLabel);
	        sizeLabel = new JLabel();
	        sizePanel.add(sizeLabel);
	        infoPanel.add(sizePanel);
	
	        // type 9 also shows a circuit dir and OCHNC wavelength
	        if (curCircuit.getCircuitType() == 9) {
	          // circuit direction
	          JPanel cktDirPanel = new JPanel();
	          cktDirPanel.setLayout(new BoxLayout(cktDirPanel, BoxLayout.X_AXIS));
	          cktDirPanel.add(new JLabel("Circuit Dir:  "));
	          cktDir = new JLabel();
	          cktDirPanel.add(cktDir);
	          infoPanel.add(cktDirPanel);
	
	          //OCHNC wavelength
	          JPanel apsStatePanel = new JPanel();
	          apsStatePanel.setLayout(new BoxLayout(apsStatePanel, BoxLayout.X_AXIS));
	          apsStatePanel.add(new JLabel("OCHNC Wavelength:  "));
	          optChLabel = new JLabel();
	          apsStatePanel.add(optChLabel);
	          infoPanel.add(apsStatePanel);
	
	          //protection type
	          JPanel protPanel = new JPanel();
	          protPanel.setLayout(new BoxLayout(protPanel, BoxLayout.X_AXIS));
	          protPanel.add(new JLabel("Protection Type:  "));
	          protLabel = new JLabel();
	          protPanel.add(protLabel);
	          infoPanel.add(protPanel);
	        } else if ( curCircuit.getCircuitType() == 14 ) {
	          //OCHNC wavelength
	          JPanel apsStatePanel = new JPanel();
	          apsStatePanel.setLayout(new BoxLayout(apsStatePanel, BoxLayout.X_AXIS));
	          apsStatePanel.add(new JLabel("OCHNC Wavelength:  "));
	          optChLabel = new JLabel();
	          apsStatePanel.add(optChLabel);
	          infoPanel.add(apsStatePanel);
	
	          //protection type
	          JPanel protPanel = new JPanel();
	          protPanel.setLayout(new BoxLayout(protPanel, BoxLayout.X_AXIS));
	          protPanel.add(new JLabel("Protection Type:  "));
	          protLabel = new JLabel();
	          protPanel.add(protLabel);
	          infoPanel.add(protPanel);
	        } else if (curCircuit.getCircuitType() == 15) {
	          // disable name if CRS
	          if (isDuplex) {
	            // The field is still enabled by enableComponent above; this later call turns it
	            // off for type 15 circuits whose source or first drop NE type matched "crs".
	            nameTF.setEnabled(false);
	          }
	
	          //OCHNC wavelength
	          JPanel apsStatePanel = new JPanel();
	          apsStatePanel.setLayout(new BoxLayout(apsStatePanel, BoxLayout.X_AXIS));
	          apsStatePanel.add(new JLabel("OCHNC Wavelength:  "));
	          optChLabel = new JLabel();
	          apsStatePanel.add(optChLabel);
	          infoPanel.add(apsStatePanel);
	
	          //protection type
	          JPanel protPanel = new JPanel();
	          protPanel.setLayout(new BoxLayout(protPanel, BoxLayout.X_AXIS));
	          protPanel.add(new JLabel("Protection Type:  "));
	          protLabel = new JLabel();
	          protPanel.add(protLabel);
	          infoPanel.add(protPanel);
	        } else {
	          //protection type
	          JPanel protPanel = new JPanel();
	          protPanel.setLayout(new BoxLayout(protPanel, BoxLayout.X_AXIS));
	          protPanel.add(new JLabel("Protection Type:  "));
	          protLabel = new JLabel();
	          protPanel.add(protLabel);
	          infoPanel.add(protPanel);
	          // routing preference
	          JPanel routingPrefPanel = new JPanel();
	          routingPrefPanel.setLayout(new BoxLayout(
	              routingPrefPanel, BoxLayout.X_AXIS));
	          primaryRoutingLabel = new JLabel();
	          routingPrefPanel.add(primaryRoutingLabel);
	          infoPanel.add(routingPrefPanel);
	        }
	
	        mainPanel.add(infoPanel);
	        this.add(mainPanel);
	        
        }
      } // end normal circuit setup
  }
  

  /////////////////////
  // member methods  //
  /////////////////////

  /**
   * Removes this pane from the Circuit observers.
   */
  @Override
  public void destroy() {
    // The deregistration below must happen before the circuit reference is cleared, or the circuit
    // would keep notifying a discarded pane.
    if (db.on()) {
      db.println("dispose");
    }

    // Synchronizing on the pane makes the deregister-and-clear step atomic with respect to other
    // code that locks this pane; afterwards refreshFromModel fails on curCircuit and lands in its
    // NullPointerException handler.
    synchronized (this) {
      curCircuit.deleteObserver(this);
      curCircuit = null;
    }

    // Only the VCAT layout creates the table model, so other layouts skip this.
    if (vcgTableModel != null) {
      vcgTableModel.dispose();
    }
    // Called last so the base class tears down after this pane's own references are released.
    super.destroy();
  }

  /**
   * Implementation of DocumentListener interface
   * These are called when the user makes a change
   * to the circuit name text.
   */
  @Override
  public void changedUpdate(DocumentEvent _de) {
    // Any edit marks the pane dirty, including the text replacement refreshFromModel makes with
    // setText, since Swing reports that as remove and insert events.
    setDirty();
  }
  
  @Override
  public void insertUpdate(DocumentEvent _de) {
    setDirty();
  }
  
  @Override
  public void removeUpdate(DocumentEvent _de) {
    setDirty();
  }

  /**
   * Tries to apply the new user values to the circuit.
   * If the rename fails an error dialog is shown.
   */
  @Override
  public void applyChangesToModel() throws Exception {
    if (db.on()) {
      db.println("applyChangesToModel: start");
    }
    
    // While a circuit node is mid-upgrade the rename is skipped completely and only the detailed
    // error is shown.
    if (curCircuit.isCircuitNodeInVersionUp() ) {
      ErrorMsg.displayDetailed(this, CEMC.EID_FAIL_APPLY_CHANGES,
          CEMC.EID_NODE_UPGRADING_EXCEPTION.getMessage());
    } else {
      try {
          // The whole field text is passed to rename unchanged; no trimming or length check is
          // done here.
          String tmpCircName = nameTF.getText();
          
          // warn the user about colons in the name
          if (tmpCircName.contains(":")) { 
            // Answering no leaves the circuit unrenamed and raises no error; the pane keeps the
            // typed name.
            String warnMessage = new String( "We do not recommend that you use a colon in a circuit name.\nDo you want to continue ?");
            if(SellatixDialog.yesNoDialog(this, warnMessage, "Circuit Name Confirmation")) {
              curCircuit.rename(tmpCircName);
            }
         } else { 
          curCircuit.rename( tmpCircName );
         }

      } catch (CircuitProvError e) {
        // Only CircuitProvError is handled here; any other exception from rename propagates to the
        // caller through the throws clause.
        String mesg;
        mesg = e.getMessage();

        // For example, a provider message "Rename failed" is shown as "Rename failed." followed by
        // the three hints on separate lines.
        mesg += ".\nIt is possible that the name ";
        mesg += "contains illegal characters,\nis too long, or cannot be ";
        mesg += "renamed in its current state.";

        ErrorMsg.displayError(this, NEMC.EID_INVALID_CKT_NAME_PARAM_1, mesg);
      }

      // Logs the field text even when the user declined the colon prompt or the rename failed.
      if (db.on()) {
        db.println("Circuit renamed to: " + nameTF.getText());
      }
    }
    if (db.on()) {
      db.println("applyChangesToModel: finish");
    }

  }


  /**
   * Gets the latest circuit attributes from the model.
   */
  @Override
  public void refreshFromModel() { 
    if ( CedGeneralPane.db.on ) {
      CedGeneralPane.db.println("CedGeneralPane.refreshFromModel()");
    }
    
    // Fetched before the try block, so a null circuit here throws outside the NullPointerException
    // handler below.
    TDMTerminology tdmT = CircuitMapUtil.getTDMTerminology(
      curCircuit);

    try {
      nameTF.setText(curCircuit.getCircuitName());

      // Exactly one of these branches runs: type 9 fills the direction, type 16 fills the SVLAN
      // value, and all other types may fill the routing preference.
      if (curCircuit.getCircuitType() == 9) {
        cktDir.setText(NetworkDefaults.circuitDirectionToString(
          curCircuit.getCircuitDir()));
      } else if ( curCircuit.getCircuitType() == 16  ){
         svlanLabel.setText( Integer.toString((((SvlanCircuit)curCircuit).getSvlan())));
      } else {
        int state = curCircuit.getState();
        // In states 5 and 6 the routing label is left untouched and keeps whatever text an earlier
        // refresh wrote.
        if (!(state == 5 || state == 6)) {
          // Stays "???" when the preference code matches no case, e.g. a VCAT preference of 7
          // shows "Routing Preference: ???".
          String routingPref = "???";
          if (curCircuit.getCircuitTypeObj().isVcatCircuitType()) {
             int vcatP = curCircuit.getVcatRoutingPref();
             switch (vcatP) {
               case 1:
                 routingPref = "Common Fiber Route";
                 break;
               case 2:
                 routingPref = "Split Route";
                 break;
               case 0:
                 routingPref = "N/A";
                 break;
               default: 
                 // no action   
                 break;
             }
          }  else {
             // Non-VCAT circuits derive the shown preference from the drop path protection code;
             // for example code 2 shows "Routing Preference: Unprotected Path".
             int pathProtF = curCircuit.getDropPathProtection();
             switch (pathProtF) {
                case 6:
                  routingPref = "Fully Line Protected Path";
                  break;
                case 1:
                  routingPref = "Protected Path";
                  break;
                case 2:
                  routingPref = "Unprotected Path";
                  break;
                case 3:
                  routingPref = "Fully Unprotected Path";
                  break;
                case 4:
                  routingPref = "Protection Channel Access";
                  break;
                case 5:
                  routingPref = "Dual Ring Interconnect";
                  break;
                case 0:
                  routingPref = "Fully Protected Path";
                  break;
                case 9:
                  routingPref = "N/A";
                  break;
                default: 
                  // no action
             }
          }

          // Types 14 and 15 still compute the text but have no routing label, so nothing is
          // written for them.
          if (primaryRoutingLabel != null) {
            primaryRoutingLabel.setText("Routing Preference: " + 
                                                         routingPref);
          }
        }
      }

      // Non-null only in the type 9, 14 and 15 layouts, which all show a wavelength.
      if ( optChLabel != null) {
        optChLabel.setText(Wavelength.getWavelengthStringFromWavelength(curCircuit.getCircuitOptChannel()));
      }

      if (protLabel != null) {
        protLabel.setText(NetworkDefaults.circuitProtTypeToString(
            curCircuit.getProtType(), tdmT));

        // The colour is set both ways on every refresh, so a label that turned red goes back to
        // black once the protection type changes.
        if ( curCircuit.getProtType() == 15 ) {
          protLabel.setForeground(Color.red);
        } else {
          protLabel.setForeground(Color.black);
        }
      }
      // The cast to OchncCircuit only runs after one of the two type tests has passed, because &&
      // evaluates left to right; other types always take the plain type string.
      if ((curCircuit.getCircuitTypeObj().isOchncType() ||
           curCircuit.getCircuitTypeObj().isOchTrailTunnelCircuitType())
          && ((OchncCircuit) curCircuit).isDCNCircuit()) {
        // For a DCN circuit the short type string is used with " DCN" appended, e.g. short string
        // "T" gives "T DCN".
        String ocNcName = tdmT.getCircuitTypeShortString(curCircuit.
            getCircuitTypeObj());
        typeLabel.setText(ocNcName + " DCN");
      } else {
        typeLabel.setText(tdmT.getCircuitTypeString(curCircuit.
            getCircuitTypeObj()));
      }

      String cSize;

      // OCHCC circuits get their size text from OchTrailHelper instead of the circuit size object.
      if (!curCircuit.getCircuitTypeObj().isOchccCircuitType()) {
        cSize = curCircuit.getCircuitSizeObj().getCircuitSizeString();
      } else {
        cSize = OchTrailHelper.getCircuitSizeString( (OchccCircuit) curCircuit);
      }

      // reset the vcat table items and update vcgmodel
      if( curCircuit.getCircuitTypeObj().isVcatCircuitType()) {
        // The table data is rebuilt and listeners are notified on each refresh so the rows follow
        // the circuit's current state.
        vcgTableModel.initModelData();
        vcgTableModel.fireTableDataChanged();

        int fMemberSize = ((NetVcatCircuit)curCircuit).getConfiguredForwardMemberSize();
        // Appends the configured forward member count, e.g. size text "S" with 4 members becomes
        // "S-4v".
        cSize = cSize + "-" + fMemberSize + "v";
       }

      // The type 16 layout has no size label, so the computed text is dropped there.
      if (sizeLabel != null) {
        sizeLabel.setText(cSize);
      }

      // tell the tabbed view to update upsr buttons
     ((CircuitEditTabbedView) parentTV).upsrUpdate();

    }
    catch (NullPointerException e) {
      // Reached when the circuit reference was cleared by destroy or a label this type needs is
      // absent; the refresh is abandoned with fields partly updated.
      if (CedGeneralPane.db.on) {
        CedGeneralPane.db.println(
            "CedGeneralPane.updateInfo(): Circuit has been set to null while trying to update Pane.");
      }
    } // couldn't set field. circuit may have been deleted

 
  }


  /**
   * Shared by every instance; output is produced only when its switch is on.
   */
  private static final SDebug db = new SDebug("CedGeneralPane");

}
