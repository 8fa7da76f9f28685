package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Attribute;
import sellatix.cms.model.AttributeMaps;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.UpsrSelector;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.LoAditModelSimulator;
import sellatix.cms.ncp.LoConnModelSimulator;
import sellatix.cms.ncp.NetCircuit;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractProvTableModel;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.util.BlockingModeController;
import sellatix.util.ErrorMsg;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.IgnorableDialog;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * Table model for editing of CEDCIRCUITS
 *
 */
 public class CedUpsrTableModel extends AbstractProvTableModel
  implements BlockingModeController {

  // ------------------------------------------------------------
  // Constants
  // ------------------------------------------------------------

  // CED UPSR attributes
  private static final String SF_STRING = "declareSfBerLevel";
  private static final String SD_STRING = "declareSdBerLevel";
  private static final String SWITCH_STRING = "protectionOpApsClear";

  private final static String ERROR_STRING = "<error>";
  
  // ------------------------------------------------------------
  // Variables
  // ------------------------------------------------------------
  private INetCircuit circuit; //ckt that we are viewing
  private boolean isHo;

  private IConnectionModel models[]; // model for each row
  private String nodeName[]; // node name for row
  private String workingPath[]; // working path for row
  private String protectPath[]; // protect path for row
  private IRevertiveBehavior revertiveBehavior[]; // reverive behavior value
                                                  // for row
  private Boolean switchOnPdip[]; // switch on pdi-p value for row
  private Attribute sfBerLevel[]; // sf ber level for row
  private Attribute sdBerLevel[]; // sd ber level for row
  private Attribute switchState[]; // switch state for row
  private Attribute lastReadSwitchState[]; // last read switch state for row
  // flag for row editable - if any part of other columns can not be read
  private boolean isRowEditable[];

  static final String ONLY_SELECTOR   = "Only Selector";
  static final String FIRST_SELECTOR  = "First Selector";
  static final String SECOND_SELECTOR = "Second Selector";

  private String upsrIndex[];

  private String holdoffTimer[]; // holdoff timer for row

  boolean backHaulCircuit = false;
  private boolean modelIsUpsrSelector[]; // is the model an UpsrSelector?

  private boolean cellDirty[][]; // cells that have been changed
  private boolean workingActive[]; // true if working is active on this row
  private int userSecurityLevel;

    private static final int NEEDS_REFRESH = 1;
    private static final int NEEDS_RESET = 2;

  // Column indices
  /** Index of node column */
  public static final int NODE_INDEX = 0;
  /** Index of working path column */
  public static final int WORKING_PATH_INDEX = 1;
  /** Index of protect path column */
  public static final int PROTECT_PATH_INDEX = 2;
  /** Index of revertive behaviour column */
  public static final int REVERTIVE_INDEX = 3;
  /** Index of sf ber level column */
  public static final int SFBER_INDEX = 4;
  /** Index of sd ber level column */

  public static final int SDBER_INDEX = 5;
  /** Index of switch on pdip column */
  public static final int PDIP_INDEX = 6;
  /** Index of switch state column */
  public static final int SWITCH_INDEX = 7;
  /** Index of holdoff timer column */
  public static final int HOLDOFF_INDEX = 8;

  // minimum user security level needed to edit each column
  private static final int columnSecurityLevel[] = {
      4,
      4,
      4,
      2, // REVERTIVE_INDEX
      2,
      2,
      2, // PDIP_INDEX
      1, // SWITCH_INDEX
      2, // HOLDOFF_INDEX
  };

  // Constants
  static final String CANNOT_VALIDATE_MSG = "Invalid data found in row: ";
  static final String WORKING_PATH = "Working Path";
  static final String PROTECT_PATH = "Protect Path";
  static final String PREF_HOT_VALUE = "warnHot";
  static final String PREF_HOT_DESCR="Hold-Off Time delays Protection Switch";

  //------------------------------------------------------------
  // Simple methods/accessors
  //------------------------------------------------------------

  /** constructor **/
  public CedUpsrTableModel(NetCircuitModel ncm, Component dialogRef) {
      // Rows are not built here. They appear only after a NEEDS_RESET or circuit update runs
      // resetFromNetCircuitImpl, and the row arrays stay null until then.
      super(new IModel[0], true, (String) null);
      this.dialogRef = dialogRef;

      // set the ckt pointer
      circuit = ncm.getNetCircuit();

      // VCAT circuits are checked as back-haul circuits in their own right, and other circuits by
      // membership in one. This flag enables the equipment-type lock in isCellEditable.
      if (circuit instanceof NetVcatCircuit)
          {
              backHaulCircuit = NetCircuit.isBackHaulVcatCircuit(circuit);
          }
      else
          {
              backHaulCircuit=NetCircuit.isMemberOfBackHaulCircuit(circuit);
          }

      // set the columns
      columnNames = new String[] {
          "Node",
          "Working Path",
          "Protect Path",
          "Revert Time",
          "SF Ber Level",
          "SD Ber Level",
	  "PDI-P",
          "Switch State",
          "Hold-off Timer (ms)",
      };

      // determine whether the circuit is a HO or LO one
      ICircuitType circuitTypeObj = circuit.getCircuitTypeObj();
      // Anything that is neither LO nor LO VCAT is treated as HO, which determines whether paths
      // are cast as HO path defs or LO defs.
      isHo = !circuitTypeObj.isLoCircuitType()
          && !circuitTypeObj.isLoVcatCircuitType();
      
      // we now have editing capabilities, so we need to get the security level
      userSecurityLevel = getSecurityLevel();

      if (db.on())
          db.println("userSecurityLevel = " + userSecurityLevel);

      // subscribe to dependencies
      observableManager.setBlockingModeController(this);
  }

  /**
     Dispose any data used as a data source
  */
  public void disposeDataSource() {
      if(db.on())
	  db.println("disposeDataSource");

      // Stops observing the circuit and drops the reference, so later updates skip the refresh.
      if(circuit != null) {
	  circuit.deleteObserver(this);
	  circuit = null;
      }

      super.disposeDataSource();
  }



  /**
   * yes we are editable
   */
  public boolean isCellEditable(int r, int c) {
      // if row is not editable...
      // OR this can is an LO VCAT non UPSR circuit, it is not editable
      if (!isRowEditable[r] || models[r] instanceof LoConnModelSimulator) {
	  return false;
      }

      // The user's level must reach the column's minimum in columnSecurityLevel. For example,
      // level 2 can edit the revert time but not the node or path columns.
      boolean editable = enabled
          && userSecurityLevel >= columnSecurityLevel[c];
      
      if (!editable) {
	  return editable;
      }
      
      // Cross-connections that are not UPSR selectors have no SF/SD, PDI-P or hold-off settings to
      // change.
      if (modelIsUpsrSelector != null && !modelIsUpsrSelector[r] &&
          (c==SFBER_INDEX || c==SDBER_INDEX ||
              (c==PDIP_INDEX ||  c==HOLDOFF_INDEX))) {
	  editable=false;
      }

      // On back-haul circuits, a selector whose two relevant paths are both on equipment type 285
      // cannot be edited at all. First and only selectors check paths 0 and 1, and second
      // selectors check paths 2 and 3.
      if(modelIsUpsrSelector != null && 
	 modelIsUpsrSelector[r] &&
	 backHaulCircuit) {
	  //retrieval of hoPathDefs
	  Object paths[] = null;
	  if (models[r] instanceof IHoConnectionModel) {
		  IHoConnectionModel hoModel =
              (IHoConnectionModel)models[r];
	      paths = hoModel.getPaths();
	  } else if (models[r] instanceof ILoConnectionModel) {
		  ILoConnectionModel loModel =
              (ILoConnectionModel)models[r];
	      paths = loModel.getPaths();
	  }

	  // connection models are provisionable entities...
	  INodeModel nodeModel = models[r].getNodeModel();
	  IConnectionModels cm = nodeModel.getConnectionModels();
	  IHoPathDefModel hoPathDefs[];
          
	  if (isHo) {
              hoPathDefs = (IHoPathDefModel[])paths; // ho
          } else {
              // For LO connections each LO definition is mapped to its HO path def. A simulator
              // adit supplies the HO path directly, and every other adit is looked up through the
              // node's connection models.
              hoPathDefs = new IHoPathDefModel[paths.length]; // lo
              for (int i = 0; i < paths.length; i++) {
                  ILoDefModel loDef = (ILoDefModel)paths[i];

                  ILoAditModel adit = loDef.getLoAdit();
                  if (adit instanceof LoAditModelSimulator) {
                      hoPathDefs[i] = adit.getHo();
                  } else {
                      hoPathDefs[i] = cm.getHoPathDef(loDef);
                  }
              }
          }

	  //end retrieval of hoPathDefs

	  try {
              if (upsrIndex[r].equalsIgnoreCase(FIRST_SELECTOR) ||
                  upsrIndex[r].equalsIgnoreCase(ONLY_SELECTOR)) {
                  if (hoPathDefs[0].getPool().getEntityModel().
                      getModuleModel().getEqType()==285 &&
                      hoPathDefs[1].getPool().getEntityModel().
                      getModuleModel().getEqType()==285) {
                      return false;
                  }
              } else if (upsrIndex[r].equalsIgnoreCase(SECOND_SELECTOR) &&
                         hoPathDefs[2].getPool().getEntityModel().
                         getModuleModel().getEqType()==285 &&
                         hoPathDefs[3].getPool().getEntityModel().
                         getModuleModel().getEqType()==285) {
                  return false;
              }
          } catch (AbstractCmsNoSuchEntityException e) {
              db.printStackTrace (e);
          }
      }

      // pdi-p is only editable on nodes of DRI node type 0
      if (c == PDIP_INDEX) {
	  // PDI-P editability is only narrowed when the node supports the added selector attributes.
	  // Without that feature, the earlier result stands.
	  if (models[r] instanceof IHoConnectionModel) {
              IHoConnectionModel mm = (IHoConnectionModel)models[r];
              if (Feature.provides(mm.getNodeModel(),
                                   Feature.SELECTOR_ADDED_ATTRS)) {
                  editable = editable && (mm.getDriNodeType() == 0);
              }
	  } else if (models[r] instanceof ILoConnectionModel) {
              ILoConnectionModel mm = (ILoConnectionModel)models[r];
              if (Feature.provides(mm.getNodeModel(),
                                   Feature.SELECTOR_ADDED_ATTRS)) {
                  editable = editable && (mm.getDriNodeType() == 0);
              }
	  }
      }
      
      // SF/SD Ber levels of -1 ("NONE") cannot be edited
      if (modelIsUpsrSelector != null && 
	  modelIsUpsrSelector[r] == true) {
	  // A value of -1 is also the N/A marker set by refreshFromModel, so cells that were shown as
	  // not applicable cannot be edited.
	  if ((c == SFBER_INDEX && sfBerLevel[r].getIntValue() == -1) ||
	      (c == SDBER_INDEX && sdBerLevel[r].getIntValue() == -1)) {
	      editable = false;
	  }
      }
      
      return editable;
  } // isCellEditable()
  
  /**
   * get class of value in column
   */
  public Class getColumnClass(int c) {
      // only the revertive behavior and switch on pdi-p are non-strings
      return (c == REVERTIVE_INDEX)?IRevertiveBehavior.class:
	  (c==PDIP_INDEX? Boolean.class: Object.class);
  } // getColumnClass()

  /**
   * get the appropriate value for the cell
   */
  public Object getValueAt(int r, int c) {
      Object ret = null; // return value

      switch(c) {
	  case NODE_INDEX:
	      ret = nodeName[r];
	      break;
	  case WORKING_PATH_INDEX:
	      ret = workingPath[r];
	      break;
	  case PROTECT_PATH_INDEX:
	      ret = protectPath[r];
	      break;
	  case REVERTIVE_INDEX:
	      ret = revertiveBehavior[r];
	      break;
	  case SFBER_INDEX:
	      ret = sfBerLevel[r];
	      break;
	  case SDBER_INDEX:
	      ret = sdBerLevel[r];
	      break;
	  case PDIP_INDEX:
	      ret = switchOnPdip[r];
	      break;
	  case SWITCH_INDEX:
	      ret = switchState[r];
	      break;
	  case HOLDOFF_INDEX:
	      ret = holdoffTimer[r];
	      break;
	  default:
	      if(db.on())
		  db.println("getValueAt(" + r + "," + c + "): bad column");
	      ret = "";
	      break;
      }

      return ret;
  } // getValueAt()

  /**
   * set the appropriate value for the cell
   */
  public void setValueAt(Object o, int r, int c) {
      // check for null value
      if(o == null) {
	  if(db.on())
	      db.println("setValueAt(" + r +"," + c + "): null value");
	  return;
      }

      // set the appropriate value
      switch (c) {
	  case REVERTIVE_INDEX:
              revertiveBehavior[r] = (IRevertiveBehavior)o;
              break;
	  case SFBER_INDEX:
              sfBerLevel[r] = (Attribute)o;
              break;
	  case SDBER_INDEX:
              sdBerLevel[r] = (Attribute)o;
              break;
	  case PDIP_INDEX:
              switchOnPdip[r] = (Boolean)o;
              break;
	  case SWITCH_INDEX:
	      switchState[r] = (Attribute)o;
	      break;
	  case HOLDOFF_INDEX:
	      holdoffTimer[r] = (String)o;
	      break;
	  default:
	      if(db.on()) {
		  db.println("setValueAt("+r+","+c +"): bad column");
	      }
	      return;
      }

      // mark as dirty
      rowDirty[r] = true;
      cellDirty[r][c] = true;

      // notify of data changes
      fireTableRowsUpdated(r,r);
  } // setValueAt()

  /** @return true if the current working is active at row r */
  public boolean isWorkingActive(int r) { return workingActive[r]; }
  /** @return last switch state of row r */
  public int getLastReadSwitchState(int r) { return lastReadSwitchState[r].getIntValue(); }

  // ------------------------------------------------------------
  // Refresh methods
  // ------------------------------------------------------------

  /** refreshes the GUI, specifying the Attribute type */
  public void refreshFromModel() throws Exception {
      if(db.on())
	  db.println("refreshFromModel(): numlines=" + numLines);

      // attribute map reference
      AttributeMaps attMap = NetworkDefaults.getAttributeMap();
      // variable for whether to continue on with the row
      boolean cont = false;

      for(int i = 0; i < numLines; i++) {
          // reset all error flags
          cont = false;
          isRowEditable[i] = true;

          if(db.on())
	      db.println("refreshing line" + i + "/" + (numLines - 1));

          // list of paths through for circuit
          IConnectionModel cm = models[i]; // current model
          nodeName[i] = cm.getNodeModel().getName();

          // Only two-selector connections get a selector suffix on the node name. The suffix is
          // computed for the first selector or the second selector.
          if(upsrIndex[i].equals(FIRST_SELECTOR)) {
              nodeName[i] += " ("
                  + CircuitMapUtil.getSelectorString(cm,true,db)
                  + ")";
          } else if(upsrIndex[i].equals(SECOND_SELECTOR)) {
              nodeName[i] += " ("
                  + CircuitMapUtil.getSelectorString(cm,false,db)
                  + ")";
          }

          // catch exceptions from bad entities, networks down, etc
          try {
              //
              // retrieve PATHS
              //
              refreshPathInfo(i); // refresh the path info.

              // The identity test works because refreshPathInfo and getPathString store the
              // ERROR_STRING constant itself rather than an equal copy.
              if (workingPath[i] == ERROR_STRING ||
                  protectPath[i] == ERROR_STRING) {
                  // indicate that the row can not be edited!
                  // one of the workingPath and protectPath can be real paths,
                  // but the other is bogus, most call it bad-practice.
                  cont = true;
              } else {
                  
                  if (db.on())
                      db.println("WORKING ACTIVE ON " + i + "?" +
                                 isWorkingActive(i));

                  // list of feature for circuit
                  INodeModel nm_i= models[i].getNodeModel();
                  boolean hasBlsrUpsrDri = Feature.provides(nm_i,
                                                            Feature.BLSR_UPSR_DRI);
                  boolean hasSelectorAttrs = Feature.provides(nm_i,
                                                              Feature.SELECTOR_ADDED_ATTRS);
                  boolean isDriSecondSelector =
                      ((upsrIndex[i].equals(SECOND_SELECTOR) &&
                        modelIsUpsrSelector[i]) ? true : false);


                  if (hasBlsrUpsrDri && isDriSecondSelector) {
                      if (db.on())
                          db.finer("Using getReverseUpsrReversion on row "+(i+1));
                      
                      revertiveBehavior[i] = ((UpsrSelector)models[i]).
                          getReverseUpsrReversion();
                  } else {
                      if (models[i] instanceof ILoConnectionModel) {
                          revertiveBehavior[i] = ((ILoConnectionModel)models[i]).
                              getUpsrReversion();
                      } else {
                          revertiveBehavior[i] = ((IHoConnectionModel)models[i]).
                              getUpsrReversion();
                      }
                  }

                  // Non-selector rows always show N/A, with value -1, for SF and SD, and
                  // isCellEditable relies on that -1.
                  Attribute notApplicable = new Attribute("N/A",-1);

                  // cross connection type doesn't have sf/sd defined
                  sfBerLevel[i] = notApplicable;
                  sdBerLevel[i] = notApplicable;

                  // Failures here only downgrade SF/SD to N/A and leave the rest of the row
                  // usable.
                  try {
                      if (modelIsUpsrSelector[i]) {
                          UpsrSelector us = (UpsrSelector)models[i];
                          
                          if (hasSelectorAttrs && isDriSecondSelector) {
                              if (db.on())
                                  db.finer("Using getReverse*Ber on row "+(i+1));
                              sfBerLevel[i] = attMap.
                                  getAttributeForVal(SF_STRING,
                                                     us.getReverseUpsrSfBerLevel());
                              sdBerLevel[i] = attMap.
                                  getAttributeForVal(SD_STRING,
                                                     us.getReverseUpsrSdBerLevel());
                          } else {
                              sfBerLevel[i] = attMap.
                                  getAttributeForVal(SF_STRING,
                                                     us.getUpsrSfBerLevel());
                              sdBerLevel[i] = attMap.
                                  getAttributeForVal(SD_STRING,
                                                     us.getUpsrSdBerLevel());
                          }
                      }
                  } catch (UnsupportedOperationException uoe) {
                      // sf or sd ber values not supported: show N/A
                      sfBerLevel[i] = notApplicable;
                      sdBerLevel[i] = notApplicable;
                  }

                  // switch on pdi-p may be checked
                  // if the selector is a cty selector
                  if (hasBlsrUpsrDri && isDriSecondSelector) {
                      if (db.on())
                          db.finer("Using getReverseUpsrSwitchOnPdiP on row "+(i+1));
                      
                      // PDI-P is always FALSE for non-selectors, so the Boolean column never holds
                      // null for a good row.
                      switchOnPdip[i] = new Boolean(((UpsrSelector)models[i]).
                                                    getReverseUpsrSwitchOnPdiP());
                      
                      
                  } else {
                      if(modelIsUpsrSelector[i]) {
                          switchOnPdip[i] = new Boolean(((UpsrSelector)models[i]).
                                                        getUpsrSwitchOnPdiP());
                          
                      } else {
                          switchOnPdip[i] = Boolean.FALSE;
                      }
                  }
                  
                  // protection op value
                  int promptnessVal;

		  if(upsrIndex[i].equals(ONLY_SELECTOR) ||
		     upsrIndex[i].equals(FIRST_SELECTOR)) {
                      if (db.on())
                          db.println("refreshFromModel: "+upsrIndex[i]+
                                     ", calling getProtectionOp()");
                      
                      // case of an only or first selector
		      if (models[i] instanceof ILoConnectionModel) {
 			  ILoConnectionModel lm =
                              (ILoConnectionModel)models[i];
			  promptnessVal = lm.getProtectionOp();
		      } else {
			  IHoConnectionModel hm =
                              (IHoConnectionModel)models[i];
			  promptnessVal = hm.getProtectionOp();
		      }
		  } else {
		      if (Feature.provides(nm_i,
                                           Feature.REV_PROT_OP)) {
                          if (db.on())
                              db.println("refreshFromModel: CD selector, "+
                                         "calling getReverseProtectionOp()");
			  
			  if (models[i] instanceof ILoConnectionModel) {
			      ILoConnectionModel lm =
                                  (ILoConnectionModel)models[i];
			      promptnessVal = lm.getReverseProtectionOp();
			  } else {
			      IHoConnectionModel hm =
                                  (IHoConnectionModel)models[i];
			      promptnessVal = hm.getReverseProtectionOp();
			  }
		      } else {
                          if (db.on())
                              db.println(nm_i.getName() +
                                         " refreshFromModel: CD selector, "+
                                         "getReverseProtectionOp not "+
                                         "supported, calling getProtectionOp()");
			  
			  if (models[i] instanceof ILoConnectionModel) {
			      ILoConnectionModel lm =
                                  (ILoConnectionModel)models[i];
			      promptnessVal = lm.getProtectionOp();
			  } else {
			      IHoConnectionModel hm =
                                  (IHoConnectionModel)models[i];
			      promptnessVal = hm.getProtectionOp();
			  }
		      }
		  }
                  
                  // Two separate lookups are stored so that switchState can be edited while
                  // lastReadSwitchState keeps what the node reported.
                  switchState[i] = attMap.
		      getAttributeForVal(SWITCH_STRING,promptnessVal);
                  
                  lastReadSwitchState[i] = attMap.
                      getAttributeForVal(SWITCH_STRING,promptnessVal);
                  
                  // holdoff time is n/a if not an upsr selector
                  holdoffTimer[i] = "N/A";
                  
                  if(modelIsUpsrSelector[i] &&
                     Feature.provides(nm_i, Feature.HOLDOFF_TIMER)) {

		      if (upsrIndex[i].equals(ONLY_SELECTOR) ||
			  upsrIndex[i].equals(FIRST_SELECTOR)) {
			  holdoffTimer[i] = (new Integer(((UpsrSelector)models[i]).
							 getHoldoffTime())).toString();
		      } else {
			  holdoffTimer[i] =
                              (new Integer(((UpsrSelector)models[i]).
                                           getReverseHoldoffTime())).
                              toString();
		      }
                  }
              }

          } catch(Exception e) {
              db.println("Exception refreshFromModel, iteration #"+(i+1));
              db.printStackTrace(e);
              // Any failure while reading the row turns it into an error row and locks it instead
              // of aborting the whole refresh.
              cont = true;
          }
          //end exception handling

          // if cont (continue) flag is set then set all the
          // fields for the entity to null
          if(cont) {
              // indicate that there is a problem
              workingPath[i] = ERROR_STRING;
              protectPath[i] = ERROR_STRING;

              // set everything else to null
              revertiveBehavior[i] = null;
              sfBerLevel[i] = null;
              sdBerLevel[i] = null;
              switchOnPdip[i] = null;
              switchState[i] = null;
              holdoffTimer[i] = null;

              // indicate that the row can not be editted
              isRowEditable[i] = false;

              if(db.on()) {
                  db.println("make row " + (i + 1) + " not editable!");
              }
          }

          // not dirty
          for(int j = 0; j < 9; cellDirty[i][j++] = false);

      } // for(int i = 0; i < numLines; i++)

      // The superclass refresh runs after all row data is rebuilt, so listeners see consistent
      // values.
      super.refreshFromModel();
  } // refreshFromModel()

    /** refreshes the path information at row i */
    private void refreshPathInfo(int row)
    {
	IConnectionModel model = models[row];

        Object paths[] = null;
	Object activePaths[] = null;
	
        int conntype;
        
	if (model instanceof ILoConnectionModel) {
            ILoConnectionModel loModel = (ILoConnectionModel)model;
            paths = loModel.getPaths();
	    activePaths = loModel.getActivePaths();
	    conntype = loModel.getConnectionType();
        } else {
            IHoConnectionModel hoModel = (IHoConnectionModel)model;
            paths = hoModel.getPaths();
	    activePaths = hoModel.getActivePaths();
	    conntype = hoModel.getConnectionType();
        }

	
      	if ((paths != null) && (activePaths != null)) {  
	    // ps counts the rows up to this one that are not second selectors
	    int ps=0;
	    // Counts, inclusive of this row, how many rows are not second selectors, so a connection
	    // with two selectors adds one to the count and its two rows share a value. For example,
	    // rows ONLY, FIRST, SECOND, ONLY give 1, 2, 2, 3.
	    for(int m=0; m<=row; m++) {

		if(!upsrIndex[m].equals(SECOND_SELECTOR)){
		    ps++;
		}
	    }

	    if(db.on()) {
		db.println("---- I = " + row + ", related to ps " + ps);
	    }


	    if(db.on()) {
		db.println("refreshPathInfo(" + row + "): paths.length = " + paths.length +
		    ", activePaths.length = " + activePaths.length);
	    }
	    
	    IConnectionModels cm = model.getNodeModel().getConnectionModels();
	    
	    // indices of working/protect paths
	    int workingIdx = 0;
	    int protectIdx = 1;

	    // indices of working/protect paths
	    int workingIdx2 = 2;
	    int protectIdx2 = 3;

	    // some connection types keep their protect paths at other indices
	    if (conntype == 13) {
		
		protectIdx = 3;
		protectIdx2 = 1;

	    } else {
		if (conntype == 15) {
		    protectIdx = 3;
		} else if(conntype == 14) {
		    protectIdx = 3;
		}
		
		if (conntype == 16) {
		    protectIdx = 3;
		}
	    }
	    
	    // retrieve path strings and store in appropriate table
	    workingPath[row] = getPathString(cm,paths[workingIdx], isHo);
	    protectPath[row] = getPathString(cm,paths[protectIdx], isHo);
	    
	    String activePathStr = getPathString(cm, activePaths[0], isHo);

	    // Active state comes from the working path when it resolved. If only the protect path
	    // resolved, working counts as active whenever the active path is not the protect path. If
	    // neither resolved, the previous workingActive value is left unchanged.
	    if (workingPath[row] != null &&
		workingPath[row] != ERROR_STRING) {
		workingActive[row] = workingPath[row].equals(activePathStr);
	    } else if (protectPath[row] != null &&
		       protectPath[row] != ERROR_STRING) {
		workingActive[row] = !protectPath[row].equals(activePathStr);
	    }

	    // second selector of a connection uses the second pair of paths
	    if(CircuitMapUtil.connectionHasSecondSelector(models[row]) &&
	       upsrIndex[row].equals(SECOND_SELECTOR)) {
	
		workingPath[row] = getPathString(cm,paths[workingIdx2], isHo);
		protectPath[row] = getPathString(cm,paths[protectIdx2], isHo);
		
		activePathStr = getPathString(cm, activePaths[1], isHo);

		if (workingPath[row] != null &&
		    workingPath[row] != ERROR_STRING) {
		    workingActive[row] = workingPath[row].equals(activePathStr);
		} else if (protectPath[row] != null &&
			   protectPath[row] != ERROR_STRING) {
		    workingActive[row] = !protectPath[row].equals(activePathStr);
		}
	    }
	
	    if(db.on()) {
		db.println("\t(path is: " + workingPath[row]+")");
		db.println("\t(active path is " + activePathStr + " and working is " + (workingActive[row] ? "" : "NOT ") + "active)");
	    }
	    
	    if(db.on()) {
		db.println("PATHINFO " + models[row].getNodeModel().getName());
		for(int bb = 0; bb < paths.length; bb++) {
		    db.println(bb + ". " + getPathString(cm, paths[bb], isHo));
		}
		db.println("ACTIVEPATHINFO " + models[row].getNodeModel().getName());
		for(int bb = 0; bb < activePaths.length; bb++) {
		    db.println(bb + ". " + getPathString(cm, activePaths[bb], isHo));
		}
		
	    }
	} else {
	    
	    // If we have trouble matching paths, we have a problem from the parent function
	    if(db.on()) 
		db.println("refreshPathInfo(" + row + "): paths or activePaths is null");
	    
	    // Both columns are set to the error marker so that refreshFromModel sees the row as bad
	    // and locks it.
	    workingPath[row] = ERROR_STRING;
	    protectPath[row] = ERROR_STRING;
	    workingActive[row] = true;
	}

    }
    

    // ------------------------------------------------------------
    // Utility for Table CEDCIRCUITS
    // ------------------------------------------------------------
    
  /** returns the path string of the ho path def */
    public static String getPathString(IConnectionModels cm, Object path,
                                       boolean isHo) {
        // Every failure path returns this marker. Callers compare against it by identity, so it
        // must be returned as is and never rebuilt.
        String pathString = ERROR_STRING; // path string returned
        
        Network m_netModel= Network.instance();

	
        try {
            IHoPathDefModel hoDef; // HoPathDef variable
	    ILoNum loNum=null;
            
            // retrieve source end-pt for ho pathdef
            if (isHo) {
                hoDef = (IHoPathDefModel)path; // no need for looking for an adit
            } else {
                ILoDefModel loDef = (ILoDefModel)path;

                ILoAditModel adit = loDef.getLoAdit();

                if (adit instanceof LoAditModelSimulator) {
                    hoDef = adit.getHo();
                } else {
                    hoDef = cm.getHoPathDef(loDef);
                }

                // if the hoPathDef is null, we have a problem
                if (hoDef == null) {
                    return ERROR_STRING;
                }
		
		loNum=loDef.getLoNum();
            }

            // get the main entity index
            int mainIndex = cm.getMainEntityIndex(hoDef);
            // A main entity index of 0 means no entity was found for the HO path.
            if (mainIndex == 0) {
                return ERROR_STRING;
            }
            
            // retrieve nodemodel
            INodeModel nm = cm.getNodeModel();
            INodeModel netElem=null;
            IEntityModel ent=null;
	    
            // retrieve entity -- if exception is raised, the node is
            // probably down
            if (nm != null) {
                netElem=m_netModel.getNetElem(nm.getNodeId()).getNodeModel();
                ent = netElem.getEntityTable().getEntityModelByIndex(mainIndex);
            }

	    IHoNum hoNum=HoPathDefModel.physicalHo(hoDef);
	    
            // create artificial net-ckt end-pt
	    NetCircuitEnd endp=
		new NetCircuitEnd(netElem,ent,hoNum,loNum,false);
	  
            // set the source end pt then create the path string
  	    pathString = CircuitEndCellRenderer.asSlashSeparatedString(endp);
 
        } catch(AbstractCmsNoSuchEntityException e) {
            // entity must be null
        } catch (Exception e) {
            db.println("Exception in getPathString: ");
            db.printStackTrace(e);
        }
        
        // return the path String
        return pathString;
    } // getPathString()
  

  // ------------------------------------------------------------------
  // BlockingModeController methods
  // ------------------------------------------------------------------

    
    /** refresh from model */
    public void refreshFromModel(int type) throws Exception{
	if(db.on())
	    db.println("refreshFromModel(" + type + ")");

        // -1 and NEEDS_RESET rebuild the rows from the circuit before the values are refreshed,
        // and any other signal only refreshes values.
        if((type == -1) || (type == NEEDS_RESET))
            resetFromNetCircuitImpl();

	refreshFromModel();
    }

    /* parent component for the dialogs */
   private Component dialogRef = null;

   private Component getComponentForFrame() {
	   return dialogRef;
   }

    public boolean validateData() {
	
        // messages for leaving a zero reversion time
        String andMsg = "A reversion time of 0.0 is no longer supported.\n";
        String okMsg = "Changing a reversion time from 0.0 cannot be undone later.\n";
	String okContinue="\nIs it OK to continue?";
	String onLoss = 	"Traffic might not switch away from this span.  Verify\n" +
	"the proper switch of traffic prior to performing" +
	" potentially\n" +
	"service affecting work on this span.\n" +
	okContinue+"\n";
	
	// message for a switch request towards the already active path
        String workingInUse = "The path targeted for this switch request is already\n" +
	    "active.  The switch request can be applied, but\n" +
	    "traffic will not switch at this time.\n\n" +
	    "Are you sure you want to apply the ";
        int switchOp = 0;
        
        boolean switchRequested=false;
	int i=0;

	String typeOfSwitch=null;
	
        try {
	    boolean displayHotWarn=false;
	    
	    for(; i < numLines; i++) {
                // no need to search the row if it is not dirty
                if (!rowDirty[i]) {
		    continue;
		}

                INodeModel nm_i= models[i].getNodeModel();
                boolean hasBlsrUpsrDri = Feature.provides(nm_i, Feature.BLSR_UPSR_DRI);
                boolean isDriSecondSelector=(upsrIndex[i].equals(SECOND_SELECTOR) &&
									modelIsUpsrSelector[i]==true)?true:false;
                String errString = null;

                // check if the switch state, conn model, revertive behavior is null
                
                if (switchState[i] == null) {
                    errString = "The switch state in row " + (i + 1) +
                        " is null.";
                } else if (models[i] == null) {
                    errString = "The model in row " + (i + 1) +
                        " is null.";
                } else if (revertiveBehavior[i] == null) {
                    errString = "The revertive behavior in row " + (i + 1) +
                        " is null.";
                } else if (modelIsUpsrSelector[i] &&
                	    Feature.provides(nm_i, Feature.HOLDOFF_TIMER)) {
                    // validate hold-off time
                    int holdoffMax = 0;
                    String subject = "The";

                    if (Feature.provides(nm_i, Feature.BLSR_UPSR_DRI) &&
    		     models[i].isBlsrDri()) {
                        holdoffMax = 100;
                        subject = "Because it is a primary or secondary " +
			    CircuitMapUtil.BLSRDRI_TERM +
    			     " selector,\nthe"; 
       		    }

                    boolean hotError = false;                   
		    
                    try {
                        // The hold-off must be a whole multiple of 100 from 0 to 10000, for
                        // example 0, 100 or 2500. A value of 50 or a non-numeric string fails. For
                        // BLSR DRI selectors, 0 is an error only when the cell was edited.
                        int hoi = Integer.valueOf(holdoffTimer[i]).intValue();

                        if(hoi >= 0 && hoi <= 10000 && (hoi % 100) == 0) { 
			
			    if (cellDirty[i][HOLDOFF_INDEX]) {
				
				if (hoi > 0) {
				    String hotNonZeroMsg = 
					ErrorMsg.getString(NEMC.WID_CFMN_NONZERO_HOLDOF);
				    
				    // warn about a non-zero hold-off time only once
				    if(!displayHotWarn)	{
					IgnorableDialog.warningDialog(null,
								      hotNonZeroMsg,
								      "Confirm Non-Zero Hold-Off Time", 
								      PREF_HOT_VALUE,
								      PREF_HOT_DESCR);
					displayHotWarn=true;
				    }
				} else if (hoi < 100 && holdoffMax == 100) {
				    hotError = true;
				}
			    }
			} else {
                            hotError = true;
                        }
                    } catch (NumberFormatException nfe) {
                        hotError = true;
                    }

                    if(hotError) {
			
			   
			    ErrorMsg.displayError(null,
						  NEMC.EID_INVALID_HOLDOFF_TIME_PARAM_4,
						  String.valueOf(i + 1),
						  subject, 
						  nodeName[i], 
						  String.valueOf(holdoffMax));
			    
			    
                        return false;
                    }
		    
                } // if

                if (errString != null) {
		   
		    ErrorMsg.displayError(null,
					  NEMC.EID_CANNOT_VALIDATE_DATA_PARAM_1,
					  CANNOT_VALIDATE_MSG +
					  (i + 1) + "\n" + errString);
		    
                    return false;
                }

                // check whether the user requested a switch
                IRevertiveBehavior revB = null;

                int systemOp = 0; // systems current operation

                // second selectors use the reverse protection op
                if (isDriSecondSelector &&
                    Feature.provides(nm_i, Feature.REV_PROT_OP)) {

		    if (models[i] instanceof ILoConnectionModel) {
			ILoConnectionModel lm =
			    (ILoConnectionModel)models[i];
			systemOp = lm.getReverseProtectionOp();
		    } else {
			IHoConnectionModel hm =
			    (IHoConnectionModel)models[i];
			systemOp = hm.getReverseProtectionOp();
		    }
                } else {
		    if (models[i] instanceof ILoConnectionModel) {
			ILoConnectionModel lm = (ILoConnectionModel)models[i];
			systemOp = lm.getProtectionOp();
		    } else {
			IHoConnectionModel hm = (IHoConnectionModel)models[i];
			systemOp = hm.getProtectionOp();
		    }
                }
                
                // A switch is being requested when the chosen state differs from what the node
                // currently reports. Second selectors compare against the reverse protection op
                // when the node supports it.
                if (switchState[i].getIntValue() != systemOp) {
                    switchOp = switchState[i].getIntValue();
		    
		    if (db.on())
			db.println("There is a switch occuring on row " + (i+1) + " from " + systemOp + " to " + switchOp);
		    
                    switchRequested = true;
                    // Only the first row whose switch state differs from the system's current
                    // operation is confirmed. Later dirty rows are not checked for reversion time
                    // or switch requests once this break is taken.
                    break; // only the first requested switch is confirmed
                }

		// confirm changing away from a zero reversion time
		if(hasBlsrUpsrDri && isDriSecondSelector) {
		    revB = ((UpsrSelector)models[i]).getReverseUpsrReversion();
		}
		else {
		    if(models[i] instanceof ILoConnectionModel) {
			ILoConnectionModel lm = (ILoConnectionModel)models[i];
			revB = lm.getUpsrReversion();
		    } else {
			IHoConnectionModel hm = (IHoConnectionModel)models[i];
			revB = hm.getUpsrReversion();
		    }
		}
		
		// Moving away from a reversion time of 0 with mode 2 needs explicit confirmation, and
		// declining aborts validation.
		if (revB.getReversionTime() == 0 && revB.getReversionMode() == 2) {
		    
		    if((revertiveBehavior[i].getReversionTime() != 0 ||
			revertiveBehavior[i].getReversionMode() != 2) &&
		       SellatixDialog.yesNoDialog(getComponentForFrame(),
						andMsg + okMsg + okContinue, 
						"Zero Reversion Time Not Supported") == false) {
			return false;
		    }
		}
            } // for ...
	    
            //reset the variable "ok" for the switch confirmation popup
            boolean ok = true;
	
            // Ops 3 and 5 target working, and ops 4 and 6 target protect (force and manual
            // respectively). The user is asked to confirm when the target path is already active.
            // Any other requested op greater than 1 gets the traffic-loss warning.
            switch (switchOp) {
	    case 5:
	    case 6:
		typeOfSwitch = "manual";
		break;	
	    case 3:
	    case 4:
		typeOfSwitch = "force";
		break;
	    }

            // Uses the row index where the scan loop stopped. When a switch was requested the loop
            // breaks on that row, so i names the row being switched; otherwise i equals numLines
            // and this branch is not reached unless switchOp is still non-zero.
            if((switchOp == 6 || switchOp == 4) && !isWorkingActive(i)) {
		
		ok = SellatixDialog.yesNoDialog(getComponentForFrame(), workingInUse + typeOfSwitch + " switch?\n",
					      "Confirm Selector Switch");		
	    } else if ((switchOp == 5 || switchOp == 3) && isWorkingActive(i)) {

		ok = SellatixDialog.yesNoDialog(getComponentForFrame(), workingInUse + typeOfSwitch + " switch?\n",
					      "Confirm Selector Switch");
		
	    } else if(switchRequested) {
                if (switchOp > 1) {
                    ok = SellatixDialog.yesNoDialog(getComponentForFrame(), onLoss,
                        "Confirm Selector Switch");
                } else {
                    ok = SellatixDialog.yesNoDialog(getComponentForFrame(), "The " +
                        CircuitMapUtil.UPSR_TERM + " selector(s) will be " +
                        "switched." + okContinue, "Confirm Switch Request");
                }
            }
	    return ok;
        } catch(Exception e) {
            ErrorMsg.displayError(
                null,
                NEMC.EID_CANNOT_VALIDATE_DATA_PARAM_1,
                CANNOT_VALIDATE_MSG + (i + 1));
            db.printStackTrace(e);

            return false;
        }
    } // validateData()

    
    /** applies data from GUI to model */
    public void applyToModel()
	throws Exception
    { 
	
        for(int i = 0; i < numLines; i++) {
            // Each dirty cell is written separately and cleared right after its setter succeeds.
            // If a setter throws, the cells already written stay clean while the rest of the row
            // stays dirty.
            if(rowDirty[i]) {
                if(db.on())
                    db.println("applyToModel: commiting row " + (i + 1));

	        INodeModel nm_i= models[i].getNodeModel();
                boolean hasBlsrUpsrDri = Feature.provides(nm_i,
                                                          Feature.BLSR_UPSR_DRI);
	        boolean hasSelectorAttrs = Feature.provides(nm_i,
                                                      Feature.SELECTOR_ADDED_ATTRS);
                boolean isDriSecondSelector=(upsrIndex[i].equals(SECOND_SELECTOR) &&
                                             modelIsUpsrSelector[i]==true)?true:false;
                if(cellDirty[i][REVERTIVE_INDEX]) {
		    // set value of reversion time in model
                  if (hasBlsrUpsrDri && isDriSecondSelector) {
                      if (db.on())
                          db.finer("Using getReverseUpsrReversion on row "+(i+1));
                      
                      ((UpsrSelector)models[i]).
                          setReverseUpsrReversion(revertiveBehavior[i]);
                  } else {
                      if (models[i] instanceof ILoConnectionModel) {
			  ILoConnectionModel lm =
                              (ILoConnectionModel)models[i];

			  lm.setUpsrReversion(revertiveBehavior[i]);
                      } else {
			  IHoConnectionModel hm =
                              (IHoConnectionModel)models[i];

			  hm.setUpsrReversion(revertiveBehavior[i]);
                      }
                  }
                  cellDirty[i][REVERTIVE_INDEX] = false;
                }
                
                if(cellDirty[i][SFBER_INDEX]) {
		    // set sf ber level value
                  if (hasSelectorAttrs && isDriSecondSelector) {
		      ((UpsrSelector)models[i])
                          .setReverseUpsrSfBerLevel((short)sfBerLevel[i].getIntValue());
                  } else {
                      if (models[i] instanceof ILoConnectionModel) {
			  ILoConnectionModel lm =
                              (ILoConnectionModel)models[i];
			  lm.setUpsrSfBerLevel((short)sfBerLevel[i].getIntValue());
                      } else {
			  IHoConnectionModel hm =
                              (IHoConnectionModel)models[i];
			  hm.setUpsrSfBerLevel((short)sfBerLevel[i].getIntValue());
			  
                      }
                  }
                  cellDirty[i][SFBER_INDEX] = false;
                }
                if(cellDirty[i][SDBER_INDEX]) {
		    // set sd ber level value
                  if (hasSelectorAttrs && isDriSecondSelector) {
		      ((UpsrSelector)models[i]).
                          setReverseUpsrSdBerLevel((short)sdBerLevel[i].getIntValue());
                  } else {
                      if (models[i] instanceof ILoConnectionModel) {
			  ILoConnectionModel lm =
                              (ILoConnectionModel)models[i];
			  lm.setUpsrSdBerLevel((short)sdBerLevel[i].getIntValue());
                      } else {
			  IHoConnectionModel hm =
                              (IHoConnectionModel)models[i];
			  hm.setUpsrSdBerLevel((short)sdBerLevel[i].getIntValue());
                      }
                      
                  }
                  cellDirty[i][SDBER_INDEX] = false;
                }

                if(cellDirty[i][PDIP_INDEX]) {
		    // set pdi-p value
                    if (hasBlsrUpsrDri && isDriSecondSelector) {
                      if (db.on())
                          db.finer("Using setReverseUpsrSwitchOnPdiP on row "+(i+1));
                      
                      ((UpsrSelector)models[i]).
                          setReverseUpsrSwitchOnPdiP(switchOnPdip[i].booleanValue());
                  } else {
		      if (models[i] instanceof ILoConnectionModel) {
			  ILoConnectionModel lm =
			      (ILoConnectionModel)models[i];
			  
			  lm.setUpsrSwitchOnPdiP(switchOnPdip[i].booleanValue());
		      } else {
			  IHoConnectionModel hm =
			      (IHoConnectionModel)models[i];

			  hm.setUpsrSwitchOnPdiP(switchOnPdip[i].booleanValue());
		      }
                  }
                  cellDirty[i][PDIP_INDEX] = false;
                }

                // The cell is cleared even on nodes without the hold-off feature, which drops the
                // value without writing it.
                if(cellDirty[i][HOLDOFF_INDEX] && modelIsUpsrSelector[i]) {
                    // set value of holdoff timer
                    if (Feature.provides(nm_i, Feature.HOLDOFF_TIMER)) {
			
			if (upsrIndex[i].equals(ONLY_SELECTOR) ||
			    upsrIndex[i].equals(FIRST_SELECTOR)) {
			    ((UpsrSelector)models[i]).
				setHoldoffTime(Integer.valueOf(holdoffTimer[i]));
			} else {
			    ((UpsrSelector)models[i]).
				setReverseHoldoffTime(Integer.valueOf(holdoffTimer[i]));
			}
                    }
                    cellDirty[i][HOLDOFF_INDEX] = false;
		}

                if(cellDirty[i][SWITCH_INDEX]) {
                    try {
                        // request the protection op switch
			int forceFirstSel = switchState[i].getIntValue();

			// only and first selectors use the protection op
			if (upsrIndex[i].equals(ONLY_SELECTOR) ||
			    upsrIndex[i].equals(FIRST_SELECTOR)) {
			    if (models[i] instanceof ILoConnectionModel) {
				ILoConnectionModel lm = (ILoConnectionModel)models[i];
				lm.setProtectionOp(forceFirstSel);
			    } else {
				IHoConnectionModel hm = (IHoConnectionModel)models[i];
				hm.setProtectionOp(forceFirstSel);
			    }
			    if(db.on()) {
				db.println("AB selector, ProtectionOp on table index " + i + 
					   " -> " + forceFirstSel);
			    }
			} else { //CD Selector
			    // Second selectors fall back to the forward protection op when the node lacks
			    // reverse protection ops, which matches the way refreshFromModel reads them.
			    if(Feature.provides(nm_i, Feature.REV_PROT_OP)) {
				if (db.on())
				    db.println("CD selector, ReverseProtectionOp "+
					       "on table index " + i + 
					       " -> " + forceFirstSel);
			    
				if (models[i] instanceof ILoConnectionModel) {
				    ILoConnectionModel lm = (ILoConnectionModel)models[i];
				    lm.setReverseProtectionOp(forceFirstSel);
				} else {
				    IHoConnectionModel hm = (IHoConnectionModel)models[i];
				    hm.setReverseProtectionOp(forceFirstSel);
				}
			    } else {
				if (db.on())
				    db.println("CD selector, ReverseProtectionOp "+
					       "not supported, performing ProtectionOp " +
					       "on table index " + i + " -> " + forceFirstSel);
				
				if (models[i] instanceof ILoConnectionModel) {
				    ILoConnectionModel lm = (ILoConnectionModel)models[i];
				    lm.setProtectionOp(forceFirstSel);
				} else {
				    IHoConnectionModel hm = (IHoConnectionModel)models[i];
				    hm.setProtectionOp(forceFirstSel);
				}
			    }
			}
                    } catch(ConnectionInLoopback cl) {
			
			String eidMessage = 
			    ErrorMsg.getString(NEMC.EID_PROTOP_ON_CONN_W_XCLOOPBACK);

			throw new ConnectionInLoopback(eidMessage);
                    } catch (InvalidProtectionOp ipo) {
                        String msg = "An invalid protection operation occurred.";
                        throw new InvalidProtectionOp(msg);
                    } catch (InternalCommError ice) {
                        String msg = "A card communication failure occurred.";
                        throw new InternalCommError(msg);
                    }
		    
                    // mark as not dirty
                    cellDirty[i][SWITCH_INDEX] = false;
		    
                }
                
                // mark row as not dirty
                rowDirty[i] = false;
		
            }
        }
    } // applyToModel()

    // ------------------------------------------------------------
    // Constructor Helpers
    // ------------------------------------------------------------

    /**
     * refreshes the model in the case of a non value change
     */
    private void resetFromNetCircuitImpl() {
	if(db.on())
	    db.println("resetFromNetCircuitImpl");

	// retrieve the connection models
	List connectionModels = getConnectionModels(circuit);
	if (connectionModels != null) {
	    int length = connectionModels.size();
	    int newLength;

	    ArrayList al = new ArrayList();
	    newLength = 0;

	    // retrieve the models
	    ArrayList al3 = new ArrayList();
	    ArrayList al4 = new ArrayList();
	    for(int i = 0; i < length; i++) {
		IConnectionModel model = (IConnectionModel)connectionModels.get(i);
		al.add(model);
		if (model != null) {
		    newLength++;
		    al3.add(model);

		    if(CircuitMapUtil.connectionHasSecondSelector(model))
		    {
			
			al4.add(FIRST_SELECTOR);
			if(db.on()) {
			    db.println("+1 to newLength (UPSR-UPSR or UPSR_IDRI)");
			}
			
			newLength++;
			al3.add(model);
			al4.add(SECOND_SELECTOR);

		    }
		    else{
			al4.add(ONLY_SELECTOR);
		    }

		}
                else {
		    db.println(CircuitMapUtil.UPSR_TERM + " Selector is null for connectionModel="+ connectionModels +", index="+i);
                }
            }

	    // Every row array is rebuilt at the expanded length. A connection with a second selector
	    // becomes two consecutive rows that share the same model, one labelled FIRST_SELECTOR and
	    // the other SECOND_SELECTOR. Null models are logged and dropped from the rows but still
	    // appear in al.
	    models = new IConnectionModel[newLength];

            upsrIndex = new String[newLength];
	    modelIsUpsrSelector = new boolean[newLength];

	    for (int i=0; i<newLength; i++) {
		models[i] = (IConnectionModel)al3.get(i);
                upsrIndex[i] = (String) al4.get(i);

		modelIsUpsrSelector[i] = models[i] instanceof UpsrSelector;
	    }

	    // recreate the connections arrays
	    nodeName = new String[newLength];
	    workingPath = new String[newLength];
	    protectPath = new String[newLength];
	    revertiveBehavior = new IRevertiveBehavior[newLength];
	    switchOnPdip = new Boolean[newLength];
	    sfBerLevel = new Attribute[newLength];
	    sdBerLevel = new Attribute[newLength];
	    switchState = new Attribute[newLength];
	    lastReadSwitchState = new Attribute[newLength];
	    workingActive = new boolean[newLength];
	    holdoffTimer = new String[newLength];
	    isRowEditable = new boolean[newLength];
	    
	    // change the data sources
	    cellDirty = new boolean[newLength][];
	    for(int i = 0; i < newLength; i++) {
		// 9 columns -- so 0 .. 8
		cellDirty[i] = new boolean[9];
	    }

	    // set the observables
	    setModels((IModel[])connectionModels.toArray(new IModel[0]));
		
	    // add the circuit as an observable
	    if(circuit instanceof Observable) {
		observableManager.addObservable((Observable)circuit);
	    }

	    // now set the number of lines
	    numLines = newLength;
	    rowDirty = new boolean[numLines];
	} else {
	    db.println("ConnectionModels is null!");
	}
    } // resetFromNetCircuitImpl()


  /** 
   * Return the security level of the current user on the first node
   * of the circuit.
   * @return the security level on the first circuit node, or 1 if the
   * circuit has no nodes
   */
  private int getSecurityLevel(){
    
    int ret = 1;
    // Only the first node of the circuit decides the security level. A circuit with no nodes gets
    // level 1, which permits only switch-state edits.
    Iterator nodeIter = circuit.getCircuitNodes().iterator();
    if (nodeIter.hasNext()) {
	// check the security level of the first node
	INetCircuitNode node = (INetCircuitNode) nodeIter.next();
	INodeModel nm = node.getNodeModel();
	return nm.getSecurityLevel().value();
    }

    return ret;
  }

    /** 
     * Returns a List of the UPSR-type IConnectionModels.
     */
    public static List getConnectionModels(INetCircuit ckt)
    {
	if (ckt == null){
	    if(db.on())
		db.println("getConnectionModels(): ckt is null!");
	    return new ArrayList();
	}

        List ret = null;
        // retrieve the connection nodes
        List circuitNodes = ckt.getCircuitNodes();
        ret = new ArrayList(circuitNodes.size());
        
        for (Iterator iter = circuitNodes.iterator(); iter.hasNext(); ) {
            INetCircuitNode node = (INetCircuitNode) iter.next();
            // add to list
            if (node.isUpsrSelector()) {
		try {
                    ret.addAll(node.getUpsrConns());
		} catch (Exception e) {
		    db.printStackTrace(e);
		}
            }
        }
        
        return ret;
    }


  // ------------------------------------------------------------
  // Observer methods
  // ------------------------------------------------------------

  /** called on update */
  public void update(Observable m, Object arg) {
	  if(db.on()) {
	      db.println("CedUpsrTableModel: update from " + m + "\t" + m.getClass().toString() + ", arg= " + arg);
	  }
	  
	  // check to if anything notified of a delete
	  if(arg == ModelUpdateType.DELETED) {
	  	return;
	  }

	    // A structural change to the circuit rebuilds the rows before the values are reread.
	    if (m instanceof INetCircuit) {
		    if(db.on()) db.println("update: circuit changed");
		    resetFromNetCircuitImpl();
	    }
	  // refresh from the model
	  if(circuit != null) {
	      try {
		  if(db.on()) db.println("update: calling refreshFromModel()");
			refreshFromModel();
		  } catch (Exception e) {
			  if(db.on()) {
			 	  db.println("update: refreshFromModel() threw exception");
			 	  db.printStackTrace(e);
			  }
		  }
	  }
	  else {
		  db.println("circuit is null!");
	  }
  }


    
    /** @return what signal to send to observers */
    public int processBlockedEvent(Observable m, Object arg, int cSignal)
    {
	// Circuit changes always force a reset. Other events upgrade the signal to NEEDS_REFRESH only
	// when no signal is pending, so a pending NEEDS_RESET is never downgraded.
	if(m.equals(circuit)) {
	    if(db.on())
		db.println("processBlockedEvent: returning NEEDS_RESET");
	    return NEEDS_RESET;
	} else {
	    if(cSignal == 0) {
		if(db.on())
		    db.println("processBlockedEvent: returning NEEDS_REFRESH");
		return NEEDS_REFRESH;
	    } else {
		if(db.on())
		    db.println("processBlockedEvent: returning previous state: " + cSignal); 
		return cSignal;
	    }
	}
    }

    public class UnableToSwitchException extends Exception {

	public UnableToSwitchException(String msg) {
	    super(msg);
	}

	public String toString() {
	    return getMessage();
	}
    }


  // -------------------------------------------------------------------
  // Debug variable and methods
  // -------------------------------------------------------------------

  // standard debug variables
  private static final SDebug db = new SDebug("CedUpsrTableModel");
}
