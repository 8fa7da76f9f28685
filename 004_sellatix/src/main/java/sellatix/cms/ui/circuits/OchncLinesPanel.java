package sellatix.cms.ui.circuits;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.util.KErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** 
* A panel containing the Out/In optical line label controls. In the case of a
* bidirectional circuit there are 2 controls with 'Out:' and 'In:' labels. If
* the circuit is protected there will be 4 controls '[w]' and '[p]' for working
* and protected paths, respectively.
*/
public class OchncLinesPanel 
  extends JPanel
{
  /**
  * Constant for 'Out[w]:' port.
  */
  private static final String OUT_WORKING_PORT     = "Out[w]:";
  /**
  * Constant for 'In[w]' port.
  */
  private static final String IN_WORKING_PORT      = "In[w]:";
  /**
  * Constant for 'Out[p]:' port.
  */
  private static final String OUT_PROTECTION_PORT  = "Out[p]:";
  /**
  * Constant for 'In[p]' port.
  */
  private static final String IN_PROTECTION_PORT   = "In[p]:";
  /**
  * Constant for 'Out:' unprotected port.
  */
  private static final String OUT_PORT            = "Out:";
  /**
  * Constant for 'In:' unprotected port.
  */  
  private static final String IN_PORT             = "In:";
  /**
  * Constant for 'Unknown' port.
  */  
  private static final String UNKNOWN_PORT        = "Unknown";
  /**
  * Constant for 'Multiple Directions Available' port.
  */  
  private static final String DIRLESS_PORT        = "Multiple Directions Available";

  /**
   * Row indexes into outTF, inTF and the first dimension of colocatedPortsForAllTrunks. The
   * working row comes first and the protection row second.
   */
  private static final int    WRK_IDX             = 0;
  private static final int    PRT_IDX             = 1;

  /**
   * Positions within one trunk's colocated ports. Entry 0 feeds the Out label and entry 1 feeds
   * the In label.
   */
  private static final int    RX_IDX              = 0;
  private static final int    TX_IDX              = 1;
  
  private boolean             isOchnc;
  private boolean             isOchTrail;
  private boolean             isOchcc;
  private boolean             isSingleNode;
  /**
   * Starts true and is set back to true by every reset. Only the OCHNC path sets it false, for an
   * entity that is not an OCH port.
   */
  private boolean             showOTS; // when isSingleNode is true
  private int                 cktOptChannel;
  private boolean             isBidirectional;
  private boolean             isProtected;
  private GridBagLayout       gbl = new GridBagLayout();
  private GridBagConstraints  gbc = new GridBagConstraints();
  
  // Line label fields, indexed by WRK_IDX / PRT_IDX
  private JTextField[] outTF;
  private JTextField[] inTF;

  /**
   * Stays false until the first setSelectedEntity, whose reset sets it true. Any failed lookup
   * sets it back to false.
   */
  private boolean isValid;
  /**
   * A later failure overwrites an earlier message, except where a check runs only while still
   * valid.
   */
  private String  errorMessage;

  private SDebug  db;

  /**
  * Creates the panel from the circuit creation info.
  * @param db SDebug debug output
  * @param circuitCreatInfo CircuitCreatInfo circuit being created
  */
  public OchncLinesPanel(SDebug db, CircuitCreatInfo circuitCreatInfo)
  {
    db.fine("OchncLinesPanel <init>");
    this.db = db;
    isBidirectional = circuitCreatInfo.dir() == 1;
    isProtected     = circuitCreatInfo.isProtected();
    cktOptChannel   = circuitCreatInfo.cktOptChannel();
    isOchnc         = circuitCreatInfo.type() == 9;
    isOchTrail      = circuitCreatInfo.type() == 15;
    isSingleNode    = circuitCreatInfo.singleNodeOchnc();
    showOTS         = true;
    isOchcc         = circuitCreatInfo.type() == 14;
    
    init();
    initLayout();
    setBorder(BorderFactory.createTitledBorder("OTS Lines"));      
  }

  /**
  * Creates a bidirectional, unprotected OCH trail panel.
  * @param db SDebug debug output
  * @param ochTrailCircuitOptChannel int circuit optical channel
  */
  public OchncLinesPanel(SDebug db, int ochTrailCircuitOptChannel)
  {
    db.fine("OchncLinesPanel <init>");
    this.db = db;
    // isSingleNode and isOchcc keep their default false here. So showOTSSide always returns true,
    // and selections take the OCH trail path.
    cktOptChannel   = ochTrailCircuitOptChannel;
    isBidirectional = true;
    isProtected     = false;
    isOchnc         = false;
    isOchTrail      = true;
    
    init();
    initLayout();
    setBorder(BorderFactory.createTitledBorder("OTS Lines"));      
  }

  /**
  * Sets current entity to be highlighted. 
  * @param netCircuitEnd INetCircuitEnd highlighted entity
  * @param outSide boolean used only for 'Src' and 'Dst'
  */
  public void setSelectedEntity(INetCircuitEnd netCircuitEnd, boolean outSide)
  {
    db.fine("OchncLinesPanel::setSelectedEntity=" + 
      netCircuitEnd.getNodeModel() + ":" + netCircuitEnd.getEntityIndex());
      
    // reset must run first. It removes the previous fields and restores isValid, errorMessage and
    // showOTS before the new selection fills them.
    reset();
    setSelectedEntityForOch(netCircuitEnd, outSide);

    // Layout is queued on the event thread, so it runs after this call has returned and all new
    // fields are added.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        doLayout();
      }
    });

  }
  
  /**
  * Returns true if no errors selecting entity, false if one occurred.
  */
  public boolean isValid()
  {
    // This overrides Component.isValid. The value is the selection result set by reset and the
    // selection methods, not the layout state.
    return isValid;
  }
  
  /**
  * Returns true if the panel should be displayed, false if it should not.  For
  * a single node, this depends on whether the selected entity is an OCH port.
  */
  public boolean showOTSSide()
  {
    // Only single-node circuits can hide the panel; all others always show it.
    if (isSingleNode)
      return showOTS;      
    else
      return true;
  }
  
  /**
  * Returns the validation error message associated with an invalid selection.
  */
  public String getErrorMessage()
  {
    return errorMessage;
  }

  /*
  * Builds the Out/In label fields; working and protection fields are
  * created when axis is true.
  */
  private void initLayout(boolean axis, boolean outSide)
  {
    db.fine("OchncLinesPanel::initLayout:" + axis + "," + outSide);

    // Restarts the grid at row 0, because reset removed the old rows.
    initLayout();

    JLabel[] ol = new JLabel[0];
    JLabel[] il = new JLabel[0];

    // Bidirectional circuits get both sides, with [w]/[p] pairs when axis is true. Unidirectional
    // ones get only the Out rows when outSide is true, and only the In rows otherwise.
    if (isBidirectional)
    {
      if (axis)
      {
        ol = new JLabel[] { new JLabel(OUT_WORKING_PORT), new JLabel(OUT_PROTECTION_PORT) };
        il = new JLabel[] { new JLabel(IN_WORKING_PORT),  new JLabel(IN_PROTECTION_PORT) };
      }
      else
      {
        ol = new JLabel[] { new JLabel(OUT_PORT) };
        il = new JLabel[] { new JLabel(IN_PORT) };
      }
    }
    else
    {
      if (outSide)
        ol = axis ? new JLabel[] { new JLabel(OUT_WORKING_PORT), new JLabel(OUT_PROTECTION_PORT) }
                  : new JLabel[] { new JLabel(OUT_PORT) };
      else
        il = axis ? new JLabel[] { new JLabel(IN_WORKING_PORT),  new JLabel(IN_PROTECTION_PORT) }
                  : new JLabel[] { new JLabel(IN_PORT) };
    }
    
    // Each field array holds exactly as many entries as labels built above, and callers may set
    // only those. For example, unprotected unidirectional with outSide true gives outTF length 1
    // and inTF length 0.
    outTF = new JTextField[ol.length];
    inTF  = new JTextField[il.length];

    // Two passes cover at most two labels per side. With outSide, Out precedes In in each pass;
    // otherwise In comes first. Protected with outSide gives Out[w], In[w], Out[p], In[p].
    for (int i = 0; i < 2; ++i)
    {
      if (outSide && i < ol.length)
        outTF[i] = addTF(ol[i], gbc);

      if (i < il.length)
        inTF[i] = addTF(il[i], gbc);

      if (!outSide && i < ol.length)
        outTF[i] = addTF(ol[i], gbc);
    }  
  }

  /**
  * Fills the line label fields from the colocated ports of the trunks.
  */
  private void setValues(
    IEntityModel[][] colocatedPortsForAllTrunks, boolean isOccc, boolean is2Plus1)
  {
    // Out comes from the working row's RX_IDX entry. It stays "Unknown" when that entry is missing
    // or no line port is found.
    String outStr  = UNKNOWN_PORT;
    if (colocatedPortsForAllTrunks[WRK_IDX].length > RX_IDX)
    {
      // A 2+1 service resolves a single working port. Otherwise one port gives its span label,
      // several give DIRLESS_PORT, and null or empty keeps "Unknown".
      if (is2Plus1)
      {
        IEntityModel otsLinePort = OchncHelper.getWorkingOutLinePort(
                                      cktOptChannel,
                                      colocatedPortsForAllTrunks[WRK_IDX][RX_IDX]);
        if (otsLinePort != null)
          outStr = CircuitMapUtil.getSpanLabel(otsLinePort, null, null);
      }
      else
      {
        List outLinePorts = OchncHelper.getOutLinePorts(
                              cktOptChannel,
                              colocatedPortsForAllTrunks[WRK_IDX][RX_IDX]);
        if (outLinePorts != null && outLinePorts.size() == 1)
          outStr = CircuitMapUtil.getSpanLabel((IEntityModel)outLinePorts.get(0), null, null);
        else if (outLinePorts != null && outLinePorts.size() > 1)
          outStr = DIRLESS_PORT;
      }
    }
    // Here an unresolved label does not mark the selection invalid, unlike the OCHNC path.
    if (outTF.length > WRK_IDX)
      outTF[WRK_IDX].setText(outStr);
    
    String inStr = UNKNOWN_PORT;
    if (colocatedPortsForAllTrunks[WRK_IDX].length > TX_IDX)
    {
      if (is2Plus1)
      {
        IEntityModel otsLinePort =  OchncHelper.getWorkingInLinePort(
                                      cktOptChannel,
                                      colocatedPortsForAllTrunks[WRK_IDX][TX_IDX]);
        if (otsLinePort != null)
         inStr = CircuitMapUtil.getSpanLabel(otsLinePort, null, null);
      }
      else
      {
        List inLinePorts = OchncHelper.getInLinePorts(
                              cktOptChannel,
                              colocatedPortsForAllTrunks[WRK_IDX][TX_IDX]);
        if (inLinePorts != null && inLinePorts.size() == 1)
          inStr = CircuitMapUtil.getSpanLabel((IEntityModel)inLinePorts.get(0), null, null);
        else if (inLinePorts != null && inLinePorts.size() > 1)
          inStr = DIRLESS_PORT;

      }
    }
    if (inTF.length > WRK_IDX)
      inTF[WRK_IDX].setText(inStr);

    // OCG protection reads the second trunk's row, so the array must have a PRT_IDX row. Only the
    // [p] fields that initLayout built are written.
    if (isOccc)
    {
      outStr  = UNKNOWN_PORT;
      if (colocatedPortsForAllTrunks[PRT_IDX].length > RX_IDX)
      {
        List outLinePorts = OchncHelper.getOutLinePorts(
                              cktOptChannel,
                              colocatedPortsForAllTrunks[PRT_IDX][RX_IDX]);
        if (outLinePorts != null && outLinePorts.size() == 1)
          outStr = CircuitMapUtil.getSpanLabel((IEntityModel)outLinePorts.get(0), null, null);
        else if (outLinePorts != null && outLinePorts.size() > 1)
          outStr = DIRLESS_PORT;

      }
      if (outTF.length > PRT_IDX)
        outTF[PRT_IDX].setText(outStr);
      
      inStr   = UNKNOWN_PORT;
      if (colocatedPortsForAllTrunks[PRT_IDX].length > TX_IDX)
      {
        List inLinePorts = OchncHelper.getInLinePorts(
                              cktOptChannel,
                              colocatedPortsForAllTrunks[PRT_IDX][TX_IDX]);
        if (inLinePorts != null && inLinePorts.size() == 1)
          inStr = CircuitMapUtil.getSpanLabel((IEntityModel)inLinePorts.get(0), null, null);
        else if (inLinePorts != null && inLinePorts.size() > 1)
          inStr = DIRLESS_PORT;
      }
      if (inTF.length > PRT_IDX)
        inTF[PRT_IDX].setText(inStr);
    }
    else if (is2Plus1)
    {
      // 2+1 protection takes the [p] labels from the working row, using the protected lookups on
      // the same ports.
      outStr   = UNKNOWN_PORT;
      if (colocatedPortsForAllTrunks[WRK_IDX].length > RX_IDX)
      {
        IEntityModel otsLinePort = OchncHelper.getProtectedOutLinePort(
                                      cktOptChannel,
                                      colocatedPortsForAllTrunks[WRK_IDX][RX_IDX]);
        if (otsLinePort != null)
          outStr = CircuitMapUtil.getSpanLabel(otsLinePort, null, null);
      }
      if (outTF.length > PRT_IDX)
        outTF[PRT_IDX].setText(outStr);
      
      inStr    = UNKNOWN_PORT;
      if (colocatedPortsForAllTrunks[WRK_IDX].length > TX_IDX)
      {
        IEntityModel otsLinePort = OchncHelper.getProtectedInLinePort(
                                      cktOptChannel,
                                      colocatedPortsForAllTrunks[WRK_IDX][TX_IDX]);
        if (otsLinePort != null)
          inStr = CircuitMapUtil.getSpanLabel(otsLinePort, null, null);
      }
      if (inTF.length > PRT_IDX)
        inTF[PRT_IDX].setText(inStr);
    }
  }

  /**
  * Sets current entity for OCHCC. A client port is resolved to its trunk
  * ports; any other port is used as the trunk itself. The line labels are
  * taken from the OCH ports colocated with the trunks.
  */
  private void setSelectedEntityForOchcc(IEntityModel entityModel, boolean outSide)
  {
    INodeModel nodeModel      = entityModel.getNodeModel();
    boolean    isClientPort   = OchTrailHelper.isClientPort( entityModel);
    boolean    isProtectedNF  = OchTrailHelper.isProtected(entityModel.getModuleModel()); // OCG is protected

    // find all trunks for clients
    // there can be 0 (error), 1 (not protected), 2 (protected)
    IEntityModel[] trunks = new IEntityModel[0];
    // A client port resolves to 0, 1 or 2 trunks. A failed lookup leaves none, so no colocation is
    // found below and the panel stays empty with isValid false.
    if (isClientPort)
      try
      {
        trunks = OchTrailHelper.getTrunkPorts(nodeModel, entityModel.getEntityIndex());
      }
      catch (Exception ex)
      {
        if (db.on())
        {
          db.println("Cannot find trunk ports for client " + entityModel);
          SDebug.printStackTrace(ex);
        }
        isValid = false;
        errorMessage = KErrorMsg.getString(
                          NEMC.EID_NO_TRUNKS_FOR_OCHCC_PARAM_1, entityModel);
      }
    else
    {
      // Any non-client port is treated as the only trunk.
      trunks = new IEntityModel[1];  
      trunks[0] = entityModel;      // for trunks doesn't make sense to look for others
    }

    // check the OCG + trunk combo
    if (isValid && isProtectedNF && trunks.length != 2)
    {
      // Checked only while still valid, so an earlier trunk lookup error keeps its message.
      isValid = false;
      errorMessage = KErrorMsg.getString(
                        NEMC.EID_PROTECT_CARD_NEEDS_2_TRUNKS_PARAM_1,
                        new Integer(trunks.length));
      return;
    }
      
    // find all colocated facility ends for each trunk
    IEntityModel[][] colocatedPortsForAllTrunks = new IEntityModel[trunks.length][];
    boolean atLeastOneIsColocatedToTrunks = false;
    boolean atLeastOneIs2Plus1 = false;
    // A trunk whose colocation lookup fails keeps an empty row, and the loop goes on with the
    // remaining trunks.
    for (int i = 0; i < trunks.length; ++i)
    {
      colocatedPortsForAllTrunks[i] = new IEntityModel[0];
      try
      {
        colocatedPortsForAllTrunks[i] = OchTrailHelper.getColocatedOchPorts(trunks[i]);
      }
      catch (Exception ex)
      {
        if (db.on())
        {
          db.println("Cannot find colocated ports for trunk " + trunks[i]);
          SDebug.printStackTrace(ex);
        }
        isValid = false;
        errorMessage = KErrorMsg.getString(
                         NEMC.EID_COLOCATED_OCH_FAILED_PARAM_1,
                         trunks[i]);
      }
      
      // Becomes true once any trunk has at least one colocated OCH port.
      if (!atLeastOneIsColocatedToTrunks)
        atLeastOneIsColocatedToTrunks = colocatedPortsForAllTrunks[i].length > 0;
      
      // A single trunk on a protected OCHNC service makes the whole selection 2+1.
      atLeastOneIs2Plus1 |= OchTrailHelper.isProtectedOCHNCService(trunks[i]);
    }
 
    // colocation is required for the OTS line labels panel to be populated
    if (!atLeastOneIsColocatedToTrunks)
    {
      // Returns with no fields added. isValid keeps whatever the steps above set.
      if (db.on()) db.println("Non colocated trunk ports. No OTS Lines.");
      return;
    }

    // OCHCC and OCHNC protection cannot be combined
    if (isProtectedNF && atLeastOneIs2Plus1)
    {
      // Checked before layout, so on this error the panel stays empty.
      if (db.on()) db.println("Both OCHCC and OCHNC Protected are not allowed.");
      isValid = false;
      errorMessage = KErrorMsg.getString(NEMC.EID_DOUBLE_PROT_NOT_ALLOWED);
      return;
    }

    // The same flags drive layout and values, so [p] fields exist exactly when setValues writes
    // them.
    initLayout(isProtectedNF || atLeastOneIs2Plus1, outSide);

    setValues(colocatedPortsForAllTrunks, isProtectedNF, atLeastOneIs2Plus1);
  }
  
  /**
  * Sets current entity to be highlighted, according to the circuit type. 
  * @param netCircuitEnd INetCircuitEnd highlighted entity
  * @param outSide boolean used only for 'Src' and 'Dst'
  */
  private void setSelectedEntityForOch( INetCircuitEnd netCircuitEnd, boolean outSide)
  {
    IEntityModel e = null;
    try
    {
      e = netCircuitEnd.getEntityModel();
    }
    catch (ObjNotFound ex)
    {
      if (db.on())
      {
        db.println("Cannot find endpoint entity model for " + netCircuitEnd);
        SDebug.printStackTrace(ex);
      }
      isValid = false;
      errorMessage = KErrorMsg.getString(
                      NEMC.EID_CANNOT_FIND_ENTITY_PARAM_1,
                      netCircuitEnd);
      
      return;
    }
    // A circuit matching none of the three types leaves the panel empty and the selection valid.
    if (isOchnc)
      setSelectedEntityForOchnc(e, outSide);
    else if (isOchTrail)
      setSelectedEntityForOchTrail(e, outSide);
    else if (isOchcc)
      setSelectedEntityForOchcc(e, outSide);
  }

  /**
  * Sets current entity for OCHNC to be highlighted. 
  * @param e IEntityModel highlighted entity
  * @param outSide boolean used only for 'Src' and 'Dst'
  */
  private void setSelectedEntityForOchnc(IEntityModel e, boolean outSide)
  {
    boolean isAddedOrDrop = OchPortsHelper.isAddPort(e);
    if (!OchPortsHelper.isOchPort(e))
    {
      // A non-OCH port hides the panel through showOTSSide for single-node circuits. The selection
      // stays valid.
      showOTS = false;
      return;
    }
    
    // The add-port flag picks the side: an add port gets the Out row and any other OCH port the In
    // row. Bidirectional circuits get both.
    initLayout(isProtected, isAddedOrDrop);

    // Out is filled for add ports and for every bidirectional circuit. The In block below mirrors
    // this for non-add ports.
    if (isAddedOrDrop || isBidirectional)
    {
      if (isProtected)
      {
        IEntityModel otsLinePort = OchncHelper.getWorkingOutLinePort(cktOptChannel, e);
        // out[w]
        if (otsLinePort != null)
          outTF[WRK_IDX].setText(CircuitMapUtil.getSpanLabel(otsLinePort, null, null));
        else
        {
          // Each missing line port shows "Unknown" and marks the selection invalid. Both protected
          // Out failures use the same message.
          outTF[WRK_IDX].setText(UNKNOWN_PORT);
          isValid = false;
          errorMessage = KErrorMsg.getString(
                           NEMC.EID_CANNOT_FIND_PROT_OUT_LINE_PARAM_1,
                           e);
        }

        // out[p]
        otsLinePort = OchncHelper.getProtectedOutLinePort(cktOptChannel, e);
        if (otsLinePort != null)
          outTF[PRT_IDX].setText(CircuitMapUtil.getSpanLabel(otsLinePort, null, null));
        else
        {
          outTF[PRT_IDX].setText(UNKNOWN_PORT);
          isValid = false;
          errorMessage = KErrorMsg.getString(
                           NEMC.EID_CANNOT_FIND_PROT_OUT_LINE_PARAM_1,
                           e);
        }
      }
      else
      {
        // One line port gives its span label and several give DIRLESS_PORT. Null or empty is an
        // error here.
        List outLinePorts = OchncHelper.getOutLinePorts(cktOptChannel, e);
        if (outLinePorts != null && outLinePorts.size() == 1)
          outTF[WRK_IDX].setText(CircuitMapUtil.getSpanLabel(
                                  (IEntityModel)outLinePorts.get(0), null, null));
        else if (outLinePorts != null && outLinePorts.size() > 1)
          outTF[WRK_IDX].setText(DIRLESS_PORT);
        else
        {
          outTF[WRK_IDX].setText(UNKNOWN_PORT);
          isValid = false;
          errorMessage = KErrorMsg.getString(
                           NEMC.EID_CANNOT_FIND_OUT_LINE_PARAM_1,
                           e);
        }
      }
    }
    
    if (!isAddedOrDrop || isBidirectional)
    {
      if (isProtected)
      {
        IEntityModel otsLinePort = OchncHelper.getWorkingInLinePort(cktOptChannel, e);
        // in[w]
        if (otsLinePort != null)
          inTF[WRK_IDX].setText(CircuitMapUtil.getSpanLabel(otsLinePort, null, null));
        else
        {
          inTF[WRK_IDX].setText(UNKNOWN_PORT);
          isValid = false;
          errorMessage = KErrorMsg.getString(
                           NEMC.EID_CANNOT_FIND_PROT_IN_LINE_PARAM_1, 
                           CircuitMapUtil.getSpanLabel(e, null, null));
        }

        // in[p]
        otsLinePort = OchncHelper.getProtectedInLinePort(cktOptChannel, e);
        if (otsLinePort != null)
          inTF[PRT_IDX].setText(CircuitMapUtil.getSpanLabel(otsLinePort, null, null));
        else
        {
          inTF[PRT_IDX].setText(UNKNOWN_PORT);
          isValid = false;
          errorMessage = KErrorMsg.getString(
                           NEMC.EID_CANNOT_FIND_PROT_IN_LINE_PARAM_1, 
                           CircuitMapUtil.getSpanLabel(e, null, null));
        }
      }
      else
      {
        List inLinePorts = OchncHelper.getInLinePorts(cktOptChannel, e);
        if (inLinePorts != null && inLinePorts.size() == 1)
          inTF[WRK_IDX].setText(CircuitMapUtil.getSpanLabel((IEntityModel)inLinePorts.get(0), null, null));
        else if (inLinePorts != null && inLinePorts.size() > 1)
          inTF[WRK_IDX].setText(DIRLESS_PORT);
        else 
        {
          inTF[WRK_IDX].setText(UNKNOWN_PORT);
          isValid = false;
          errorMessage = KErrorMsg.getString(
                           NEMC.EID_CANNOT_FIND_IN_LINE_PARAM_1, 
                           CircuitMapUtil.getSpanLabel(e, null, null));
        }
      }
    }
  }
  
  /**
  * Sets current entity for OCHTRAIL to be highlighted. 
  * @param e IEntityModel highlighted entity
  * @param outSide boolean used only for 'Src' and 'Dst'
  */
  private void setSelectedEntityForOchTrail(IEntityModel e, boolean outSide)
  {
    IEntityModel[] trunks = new IEntityModel[0];
    
    // The selected entity is the only trunk. So there is never a PRT_IDX row, and setValues gets
    // isOccc false.
    trunks = new IEntityModel[1];  
    trunks[0] = e;      // for trunks doesn't make sense to look for others

    IEntityModel[][] colocatedPortsForAllTrunks = new IEntityModel[trunks.length][];
    boolean atLeastOneIsColocatedToTrunks = false;
    boolean atLeastOneIs2Plus1 = false;
    for (int i = 0; i < trunks.length; ++i)
    {
      colocatedPortsForAllTrunks[i] = new IEntityModel[0];
      try
      {
        colocatedPortsForAllTrunks[i] = OchTrailHelper.getColocatedOchPorts(trunks[i]);

      }
      catch (Exception ex)
      {
        if (db.on()) {
          db.println("Cannot find colocated ports for trunk " + trunks[i]);
          SDebug.printStackTrace(ex);
        }
        isValid = false;
        errorMessage = KErrorMsg.getString(
                         NEMC.EID_COLOCATED_OCH_FAILED_PARAM_1,
                         trunks[i]);
      }
      
      if (!atLeastOneIsColocatedToTrunks)
        atLeastOneIsColocatedToTrunks = colocatedPortsForAllTrunks[i].length > 0;
      
      atLeastOneIs2Plus1 |= OchTrailHelper.isProtectedOCHNCService(trunks[i]);
    }
 
    // colocation is required for the OTS line labels panel to be populated
    if (!atLeastOneIsColocatedToTrunks)
    {
      if (db.on()) db.println("Non colocated trunk ports. No OTS Lines.");
      return;
    }
    
    // [p] rows are built only for a 2+1 service, matching the [p] values setValues writes.
    initLayout(atLeastOneIs2Plus1, outSide);
    setValues(colocatedPortsForAllTrunks, false, atLeastOneIs2Plus1);
  }
  
  /**
  * Adds a label and a read-only text field in the next grid row.
  */
  protected JTextField addTF(JLabel label, GridBagConstraints gbc)
  {
    // A fixed label width keeps the text fields aligned in one column.
    label.setPreferredSize(new Dimension(50,20));
    gbc.gridx = 0;
    JTextField textField = new JTextField();
    textField.setPreferredSize(new Dimension(250,22));
    textField.setMinimumSize(new Dimension(100,22));
    textField.setEditable(false);
    
    add(label, gbc);
    // The label goes in column 0 and the field in column 1. gridy advances, so the next call
    // starts a new row.
    gbc.gridx++;
    add(textField, gbc);
    
    gbc.gridy++;
    
    return textField;
  }
  
  /*
  * Resets panel entity.
  */
  void reset()
  {
    db.fine("OchncLinesPanel::reset=" + isVisible());
    // Drops all label fields; the next initLayout rebuilds them.
    removeAll();
    isValid = true;
    errorMessage = null;
    showOTS = true;
  }
  
  public void setVisible(boolean value) {
    db.fine("OchncLinesPanel::setVisible=" + value);
    super.setVisible(value);
  }

  /**
  * Inits the panel layout.
  */
  private void init()
  {
    setLayout(gbl);
  }

  /**
  * Resets the grid bag layout constraints.
  */
  private void initLayout()
  {
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(5, 5, 0, 0);
    // Rows start at cell (0,0) and each cell spans one column and one row.
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
  }
}
