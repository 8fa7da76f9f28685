/*
 * Runs one page of the circuit creation wizard, where the user sets OCh trail trunk attributes for
 * the source and destination trunk ports and, for protected circuits, the reversion behaviour.
 * initPane finds the first trunk port behind each circuit end. It builds a table of their current
 * values and the provisioning combo boxes. For OCh trail tunnels from a CRS source whose node
 * offers proactive protection, it also adds a proactive protection section. revalidateData looks
 * the ports up again and reloads the table, combos and protection panel. validatePage packs the
 * selections into a TrunkInfo and a ProtectionInfo and hands them to the circuit's
 * TrkAttribOperator, while restoreAll clears what was handed over when the user comes back,
 * cancels or the next step fails.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.ConfigError;
import sellatix.cms.model.DetailedConfigError;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IDwdmTrkLineModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPlimTrkLineModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchTrailAttrsHelper;
import sellatix.cms.model.OchTrailAttrsHelper.FecValues;
import sellatix.cms.model.OchTrailAttrsHelper.Mapping;
import sellatix.cms.model.OchTrailAttrsHelper.OTNStatus;
import sellatix.cms.model.OchTrailAttrsHelper.ProtectionInfo;
import sellatix.cms.model.OchTrailAttrsHelper.SdBerValues;
import sellatix.cms.model.OchTrailAttrsHelper.TrunkInfo;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.IOchCircuit;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.OchccCircuit;
import sellatix.cms.ncp.TrkAttribOperator;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.RevertiveBehaviorPanel;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.BoundTextField;
import sellatix.util.gui.UComboBox;
import sellatix.util.gui.UTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CcdOchAttrsPane extends WzCcdPane
{
	private JPanel trunkTablePanel;
    private ProtectionAttr protectionAttr;
    private CcdOchAttrsTableModel tableModel;
    /**
     * Values collected from the controls by validatePage; saveTrunkAttrs sends these to the
     * operator.
     */
    private OchTrailAttrsHelper.TrunkInfo trunkInfo;
    private OchTrailAttrsHelper.ProtectionInfo protectionInfo;
    private IEntityModel  trkSrcModel;
    private IEntityModel  trkDstModel;
    private IEntityModel  regenPortModel;
    /**
     * Trunk values of the first regen port already on the circuit, loaded in initPane for CRS
     * sources; when set, setUpCombo shows its proactive protection values instead of those of the
     * chosen trunk.
     */
    private OchTrailAttrsHelper.TrunkInfo regenTrunkInfo = null;
    private UTable table;
    /**
     * Set by setUpCombo when neither trunk accepts trunk attributes; the OTN, FEC, SD BER and
     * mapping combos are then greyed.
     */
    boolean disableOTNProvisioning = false;
    private UComboBox otnStatusCB;
    private UComboBox fecCB;
    private UComboBox sdBerCB;
    private UComboBox mappingCB;
    private UComboBox proactiveProtCB;
    private UComboBox triggerThresholdCB;
    
    private BoundTextField triggerWindowTP;
    private UComboBox revertThresholdCB;
    private BoundTextField revertWindowTP;
    /**
     * True only when initPane built the proactive protection controls; every reader of those
     * controls checks it first, since they stay null otherwise.
     */
    boolean needsFrrProvisioning = false;
    /**
     * Set by setUpCombo for the equipment and module type pairing it checks; it keeps FEC fixed at
     * enhanced and stops actionPerformed from re-enabling FEC.
     */
    private boolean isOc768 = false;
    
    public CcdOchAttrsPane(WzDialog parent,WzDiagDebug db,String cardName)
    {
    	super(parent, db, cardName);
    }

	@Override
	public CSHelpID getHelpID() 
	{
		return NetCSHelpConst.CcdOchAttrsPane;
	}
	
	/**
	 * Column widths saved by validatePage under the same key are reapplied each time. Going
	 * forward nothing else happens; coming back from a later page clears the attributes this page
	 * handed to the operator, so validatePage can stage them again.
	 */
	@Override
	public void enteringPane()
	{
		super.enteringPane();
		TablePropertyMgr.getColumnPrefs(this.table, "CcdOchAttrsPane");
	    if (this.goingForward) 
	      return;
	    try
	    {
	    	restoreAll();
	    }
	    catch (Exception exception)
	    {
	    	SDebug.printStackTrace(exception);
	    }
	}
	
	 /**
	  * For OCh trail tunnel circuits validatePage may have added the destination to the trail, so
	  * stepping back removes it; a failure is logged and shown, and the pane still steps back.
	  */
	 public boolean handleBack()
	  {
	    AbstractCircuitDialog abstractCktDlg = getAbstractCktDlg();
	    if (abstractCktDlg.getCircuit().getCircuitTypeObj().isOchTrailTunnelCircuitType())
	    {
	      try
	      {
	        abstractCktDlg.deleteDestination();
	      }
	      catch (Exception e)
	      {
	        if (this.db.on())
	          this.db.println("Delete destination failed: " + e.getMessage());
	        ErrorMsg.displayError(this, NEMC.EID_DELETE_DESTINATION_FAILED);
	      }
	    }
	    return super.handleBack();
	  }
	 
	 /**
	  * Cancel only clears the staged trunk and reversion attributes; errors, including unknown
	  * trunk ports, are logged.
	  */
	 public void handleCancel()
	 {
		 try
		 {
			restoreAll();
		 }
		 catch (Exception exception)
		 {
			 SDebug.printStackTrace(exception);
		 }
	 }
	 
	/**
	 * Picks one trunk port whose stored attributes fill the combos. A port for which
	 * areTrunkAttrsApplicable is false takes precedence: if both fail, the source is used and the
	 * OTN controls are greyed; if only one fails, that one is used; if both pass, the source is
	 * used.
	 */
	private void setUpCombo() throws AbstractCmsNoSuchEntityException,
			NoSuchEquipment, NoSuchInterface, WrongInterfaceType
	{
    	IPortModel portModel = null;
    	
    	if(!areTrunkAttrsApplicable(this.trkSrcModel) && !areTrunkAttrsApplicable(this.trkDstModel))
    	{
    		portModel = (IPortModel)this.trkSrcModel;
    		disableOTNProvisioning = true;
    	}
    	else if(!areTrunkAttrsApplicable(this.trkSrcModel))
    	{
    		portModel = (IPortModel)this.trkSrcModel;
    	}
    	else if(!areTrunkAttrsApplicable(this.trkDstModel))
    	{
    		portModel = (IPortModel)this.trkDstModel;
    	}
    	else
    		portModel = (IPortModel)this.trkSrcModel;

	   	TrunkInfo trkInfo = OchTrailAttrsHelper.getTrunkAttrs(portModel);
    	
	   	otnStatusCB.setSelectedItem((trkInfo.isG709() ? OTNStatus.OTN_ENABLE : OTNStatus.OTN_DISABLE));
	   	
	   	sdBerCB.setSelectedItem(SdBerValues.getSdBerValue(trkInfo.getSdBer())); 
	    
	   	mappingCB.setSelectedItem(Mapping.getMapping(trkInfo.getMappingType()));
	   	
	   	// Proactive protection values come from the regen port if initPane found one, else from
	   	// the chosen trunk.
	   	TrunkInfo currentTrunkAttrVal = (regenTrunkInfo != null  ? regenTrunkInfo : trkInfo);
	   	if(needsFrrProvisioning) {
	   		// Index 0 is Disable and index 1 Enable, as built in initPane.
	   		proactiveProtCB.setSelectedIndex(currentTrunkAttrVal.getProactiveProtection());
	   		// Thresholds are stored from 1 and combo indices start at 0, so a stored trigger
	   		// threshold of 3 selects index 2; getTriggerThresholdValue adds the 1 back.
	   		triggerThresholdCB.setSelectedIndex(currentTrunkAttrVal.getTriggerThreshold()-1);
	   		revertThresholdCB.setSelectedIndex(currentTrunkAttrVal.getRevertThreshold()-1);
	   		triggerWindowTP.setText(currentTrunkAttrVal.getTriggerWindow()+"");
	   		revertWindowTP.setText(currentTrunkAttrVal.getRevertWindow()+"");
	   		
	   	}
	   	
	   	IPortModel sourcePort = portModel;
	   	// The destination trunk is read as a port model here whichever port was chosen above.
	   	IPortModel destPort = (IPortModel)this.trkDstModel;
	   	// When both ports have equipment type 291 and either port's module has type 292 or 320,
	   	// FEC is forced to enhanced and isOc768 is set; otherwise the stored FEC mode is shown.
	   	if(sourcePort.getEqType() == 291 && destPort.getEqType() == 291)
	   	{
		   	if(((sourcePort.getModuleModel().getEqType() == 292) ||
		   		(sourcePort.getModuleModel().getEqType() == 320)) ||
		   		((destPort.getModuleModel().getEqType() == 292) ||
		   	 	(destPort.getModuleModel().getEqType() == 320)))
		   	{
		   		fecCB.setSelectedItem(FecValues.FEC_ENHANCED);
		   		isOc768 = true;
		   	}
		   	else
		   		fecCB.setSelectedItem(FecValues.getFecValue(trkInfo.getFecMode()));
	   	}
	    else
		   fecCB.setSelectedItem(FecValues.getFecValue(trkInfo.getFecMode()));
	    
	    if(disableOTNProvisioning)
	   	{
	   		otnStatusCB.setEnabled(false);
		   	fecCB.setEnabled(false);
		   	sdBerCB.setEnabled(false);
		   	mappingCB.setEnabled(false);
	   	}
	    else
	    {
	    	otnStatusCB.setEnabled(true);
		   	// FEC is editable only when OTN is on in the stored values and isOc768 is false;
		   	// actionPerformed keeps this rule when the OTN combo changes.
		   	fecCB.setEnabled(!isOc768 && trkInfo.isG709());
		   	sdBerCB.setEnabled(true);
		   	mappingCB.setEnabled(true);	
	    }
	    
	  }
	 
	/**
	 * Enables the revertive controls only for protected circuits. Entry 1 of the table model is
	 * asked first; if it is not revertive, entry 0 is used, and only a revertive result is copied
	 * into the panel along with its reversion time. For an unprotected circuit the revertive box
	 * is cleared.
	 */
	private void setUpProtectionPane() throws AbstractCmsNoSuchEntityException, NoSuchEquipment, NoSuchInterface, AbstractCmsNoSuchElementException
	{
		boolean protectedCkt = isProtected();
		protectionAttr.setupProtection(protectedCkt);
		if(protectedCkt)
	    {
	    	boolean revertive=false;
	    	int reversionTime=300;
	    	revertive = this.tableModel.getRevertive(1);
	    	reversionTime=this.tableModel.getReversionTime(1);
	     	if(revertive == false)
	    	{
	     		revertive = this.tableModel.getRevertive(0);
	    		reversionTime = this.tableModel.getReversionTime(0);
	    	}
	     	if(revertive)
	     	{
		    	protectionAttr.setRevertiveCheckBoxEnable(revertive);
		    	protectionAttr.setReversionComboTime(reversionTime);
	     	}
	    }
	    else
	    	protectionAttr.setRevertiveCheckBoxEnable(false);
		
	}

	/**
	 * Re-reads the trunk ports in case the circuit ends changed since initPane. Any failure,
	 * including a circuit end with no trunk port, stops the refresh and shows the exception text
	 * to the user.
	 */
	public void revalidateData()
	{
		 super.revalidateData();
		 boolean errorOccured = false;
		 Exception exceptRaised = null;
		 try
		 {
			IEntityModel srcEntityEndPort = this.getAbstractCktDlg().getSource().getEntityModel();
			IEntityModel dstEntityEndPort = this.getAbstractCktDlg().getDest().getEntityModel();
			//Get Trunk Port 
			trkSrcModel = OchTrailHelper.getTrunkPorts(srcEntityEndPort)[0];
			trkDstModel = OchTrailHelper.getTrunkPorts(dstEntityEndPort)[0];
			
			// Table entries become editable only for a protected circuit where neither trunk is
			// already in use.
			boolean isEnable = ((isProtected() &&
					!OchTrailAttrsHelper.isTrunkInUse(trkSrcModel) &&
					!OchTrailAttrsHelper.isTrunkInUse(trkDstModel))
					? true : false );
			tableModel.updateModel(new IEntityModel[]{trkSrcModel,trkDstModel},isEnable);
			// Order matters: the table model is refreshed first because setUpProtectionPane reads
			// revertive values from it.
			setUpCombo();
			setUpProtectionPane();
		 }
		 catch (Exception exception)
		 {
			 errorOccured = true;
			 exceptRaised = exception;
			 SDebug.printStackTrace(exception);
		 }
		 if (errorOccured)
		 {
			 ErrorMsg.displayError(this, NEMC.EID_CANNOT_FIND_TRUNK_MODEL,exceptRaised.toString());
			 return;
		 }
	}

	/**
	 * The combo selections become a new TrunkInfo; without proactive protection the five proactive
	 * values are -1. A window field that does not parse shows an error and passes -1 on.
	 */
	public void validatePage() throws Exception
	{
		TablePropertyMgr.setColumnPrefs(table,"CcdOchAttrsPane");
	    this.setTrunkInfo(new TrunkInfo(otnStatusCB.getSelectedItem().equals(OTNStatus.OTN_ENABLE),
	    		((FecValues)fecCB.getSelectedItem()).getValue(), ((SdBerValues)sdBerCB.getSelectedItem()).getValue(), ((Mapping)mappingCB.getSelectedItem()).getValue(),
	    				getProactiveProtectionValue(),getTriggerThresholdValue(),getTriggerWindowValue(),getRevertThresholdValue(),getRevertWindowValue()));
	    // saveTrunkAttrs throws ObjNotFound if either trunk port is unknown, which ends the page
	    // before reversion data or the destination are touched.
	    saveTrunkAttrs(trkSrcModel,trkDstModel);
	   	    
	    if(this.isProtected())
	    {
	    	// Reversion attributes are staged only when both trunks report protection.
	    	if(areReversionAttrsApplicable(trkSrcModel) && areReversionAttrsApplicable(trkDstModel))
	       { 
			    this.setProtectionInfo(new ProtectionInfo(true,this.protectionAttr.getRevertiveBehavior()));
			    saveReversionAttrs(trkSrcModel,trkDstModel);
	       }
	   }
	    
	   INetCircuit circuit = this.getAbstractCktDlg().getCircuit();
	    // A tunnel circuit with no spans yet gets its destination added here; handleBack removes
	    // it again.
	    if(circuit.getCircuitTypeObj().isOchTrailTunnelCircuitType() && circuit.getCircuitSpanNum() == 0)
		   ((CircuitCreationDialog)this.getAbstractCktDlg()).addDestinationToOchTrail();
	}
	
	/**
	 * Clears whatever this page staged before the base class handles the failure, so a retry
	 * starts from the stored values.
	 */
	protected void handleNextException(Exception exception) {
	    try
	    {
	      restoreAll();
	    }
	    catch (Exception e)
	    {
	      SDebug.printStackTrace(e);
	    }
	    super.handleNextException(exception);
	  }
	
    /**
     * A port whose interface is a PLIM trunk line qualifies before any other check. Otherwise it
     * fails when its module is a DWDM module without OTN support, when OchTrailHelper treats it as
     * a line card, or when the trunk is already in use; the last two failures are logged when
     * debugging is on.
     */
    private boolean areTrunkAttrsApplicable(IEntityModel port)
	throws AbstractCmsNoSuchEntityException, NoSuchEquipment,
			NoSuchInterface
	{
		if(((IPortModel)port).getInterfaceModel() instanceof IPlimTrkLineModel)
			return true;
		
		IModuleModel mod = port.getModuleModel();
		
		if(mod instanceof IDwdmModuleModel && ((IDwdmModuleModel)mod).supportsOTN() == false ) {
			return false;
		}
		
		if (OchTrailHelper.isLineCard(port))
		{
			if (this.db.on())
				this.db.println("areTrunkAttrsApplicable"
						+ " - Not Applicable: The Trunk is not a line card"
						+ "; Port: " + port);
			return false;
		}

		if (OchTrailAttrsHelper.isTrunkInUse(port))
		{
			if (this.db.on())
				this.db.println("areTrunkAttrsApplicable"
						+ " - Not Applicable: The Trunk port already belongs to"
						+ " another OchTrailTunnelNetLink" + "; Port: " + port);
			return false;
		}
		return true;
	}
	
	private boolean areReversionAttrsApplicable(IEntityModel port)
	throws AbstractCmsNoSuchEntityException, NoSuchEquipment,
		   NoSuchInterface
	{
		// A null port is treated as not protected.
		if (port != null && OchTrailHelper.isProtected(port)) 
			return true;
		
		if (this.db.on())
			this.db.println("areReversionAttrsApplicable"
					+ " - Not Applicable: The Trunk is not protected" + "; Port: "
					+ port);

		return false;
	}

	  /**
	   * Uses the trkSrcModel and trkDstModel fields, not the arguments. The circuit is read as an
	   * IOchCircuit; when it has no TrkAttribOperator the values are not saved and no error is
	   * raised.
	   */
	  private void saveTrunkAttrs(IEntityModel srcTrkModel,
          IEntityModel dstTrkModel)
			throws AbstractCmsNoSuchEntityException, NoSuchEquipment,
			DetailedConfigError, NoSuchInterface, WrongInterfaceType,
			ConfigError, ObjNotFound, ProvisionError
	{
		if (this.trkSrcModel != null && this.trkDstModel != null)
		{
			TrkAttribOperator attribOp = ((IOchCircuit) this
					.getAbstractCktDlg().getCircuit()).getTrkAttribOperator();
			
			if (attribOp != null)
				attribOp.saveTrunkAttrs(this.trkSrcModel, this.trkDstModel,
						this.getTrunkInfo());
		}
		else
		{
			throw new ObjNotFound("Unable to find the src and dst Trunk Ports.");
		}
	}

    /**
     * Returns at once for unprotected circuits. Unlike saveTrunkAttrs, it reads the circuit as an
     * OchccCircuit and sends the revertive behaviour from the ProtectionInfo set in validatePage.
     */
    private void saveReversionAttrs(IEntityModel srcTrkModel,
            IEntityModel dstTrkModel)
			throws AbstractCmsNoSuchEntityException, NoSuchEquipment,
			AbstractCmsNoSuchElementException, ObjNotFound
	{
		if(isProtected() == false)
			return;
		if (this.trkSrcModel != null && this.trkDstModel != null)
		{
			TrkAttribOperator attribOp = ((OchccCircuit) this
					.getAbstractCktDlg().getCircuit()).getTrkAttribOperator();
			if (attribOp != null)
				attribOp.saveReversions(this.trkSrcModel, this.trkDstModel, getProtectionInfo()
						.getRevertiveBehavior());
		}
	   else
	   {
	       throw new ObjNotFound("Unable to find the src and dst Trunk Ports.");
	   }
	 }

	  /**
	   * Drops any trunk values the operator holds; with no operator there is nothing to clear.
	   */
	  private void restoreTrunkAttrs() throws Exception
	  {
	    TrkAttribOperator attribOp = ((IOchCircuit)this.
	      getAbstractCktDlg().getCircuit()).getTrkAttribOperator();
	    if (attribOp != null)
	      attribOp.clearTrunkAttrs();
	  }

	  private void restoreReversionAttrs() throws Exception
	  {
	    if (isProtected())
	    {
	      TrkAttribOperator attribOp = ((OchccCircuit)this.
	        getAbstractCktDlg().getCircuit()).getTrkAttribOperator();
	      if (attribOp != null)
	        attribOp.clearReversions();
	    }
	  }

	  /**
	   * Both trunk ports must be known; if initPane or revalidateData failed to find them this
	   * throws ObjNotFound, which every caller in this class logs.
	   */
	  public void restoreAll() throws Exception
	  {
	    if (this.trkSrcModel != null && this.trkDstModel != null)
	    {
	      restoreTrunkAttrs();
	      restoreReversionAttrs();
	    }
	    else
	    {
	      throw new ObjNotFound("Unable to find the src and dst Ports.");
	    }
	  }

	  /**
	   * Title of the wizard page that follows this one.
	   */
	  protected String getNextPaneName()
	  {
	    return "OCH Circuit Routing Preferences";
	  }
	  
	/**
	 * Builds the pane once. A failed trunk lookup is logged and leaves table null, and the method
	 * then returns before any combo is created.
	 */
	@Override
	protected void initPane()
	{
		setLayout(new BorderLayout());
		trunkTablePanel = createVerticalPanel("Trunk Setting");
		JPanel tablePanel = createVerticalPanel("Current Values");
		JPanel trunkProPanel = createVerticalPanel("Provisioning Values");
		JPanel provisioningPanel = createVerticalPanel("Proactive Protection Attributes");
		
		try
		{
			IEntityModel srcEntityEndPort = this.getAbstractCktDlg().getSource().getEntityModel();
			IEntityModel dstEntityEndPort = this.getAbstractCktDlg().getDest().getEntityModel();
			
			//Get Trunk Port 
			trkSrcModel = OchTrailHelper.getTrunkPorts(srcEntityEndPort)[0];
			trkDstModel = OchTrailHelper.getTrunkPorts(dstEntityEndPort)[0];
			initTable();
		}
		catch (AbstractCmsNoSuchEntityException e)
		{
			SDebug.printStackTrace(e);
		}
		catch (NoSuchEquipment e)
		{
			SDebug.printStackTrace(e);
		}
		catch (ObjNotFound e)
		{
			SDebug.printStackTrace(e);
		}
		catch (NoSuchInterface e)
		{
			SDebug.printStackTrace(e);
		}
		// Without the trunk models the pane stays empty; revalidateData, which runs next, looks
		// them up again and shows the error to the user.
		if (table == null)
		{
			return;
		}
		table.setPreferredScrollableViewportSize(new Dimension(
				table.getPreferredSize().width, 70));
		JScrollPane scroll = new JScrollPane(table);
		tablePanel.add(scroll);
		
		JLabel OTNStatusLab = new JLabel("ITU-T G.709 OTN: ");
		// A PLIM trunk line on the source offers only the OTN enable choice.
		if(((IPortModel)trkSrcModel).getInterfaceModel() instanceof IPlimTrkLineModel) //create new enum
		{
			OTNStatus[] limitedEnums = new OTNStatus[] {OTNStatus.OTN_ENABLE};
			otnStatusCB = new UComboBox(limitedEnums);	
		}
		else
			otnStatusCB = new UComboBox(OTNStatus.values());
		otnStatusCB.addActionListener(this);
		JLabel fecLab = new JLabel("FEC: ");
		fecCB = new UComboBox(FecValues.values());
		JLabel sdBerLab = new JLabel("SD BER: ");
		sdBerCB = new UComboBox(SdBerValues.values());
		JLabel mappingLab = new JLabel("Mapping: ");
		// Mapping choices depend on the mapping data types of both trunks, read from the table
		// model.
		mappingCB = new UComboBox(OchTrailAttrsHelper.getAvailableMapping(tableModel.getMappingDataTypeFirstTrunk(),tableModel.getMappingDataTypeSecondTrunk()));
		JLabel triggerThresholdLab = new JLabel("Trigger Threshold: ");
		JLabel triggerWindowLab = new JLabel("Trigger Window: ");
		JLabel revertThresholdLab = new JLabel("Revert Threshold: ");
		JLabel revertWindowLab = new JLabel("Revert Window: ");
		JLabel proactiveProLab = new JLabel("Proactive Protection: ");
		GridBagConstraints con ;
		
		INetCircuit circuit = getAbstractCktDlg().getCircuit();
		
		// The proactive protection section appears only for OCh trail tunnels whose first source
		// node has NE type crs, compared ignoring case, and whose line model's node provides
		// CRS_PROACTIVE_PROTECTION.
		if(circuit.getCircuitTypeObj().isOchTrailTunnelCircuitType())
		{	 	     				   
           List<IEntityModel> existingRegenPorts = ((IOchCircuit)getAbstractCktDlg().getCircuit()).
					                                          getRegenTrunkEntityModels();
           
           boolean isCrsCktSrc = false;
           String cktSrcType = ((NetCircuitEnd)circuit.getSources().get(0)).getNodeModel().getNeType();			
           if(cktSrcType != null)
        	   isCrsCktSrc = cktSrcType.compareToIgnoreCase("crs") == 0;
			
           if(isCrsCktSrc)
			{
	           IInterfaceModel trkLineModel = null;
	           // With an existing regen port, its stored values and its DWDM trunk line model are
	           // used; otherwise the source trunk's interface model is.
	           if(existingRegenPorts.size() > 0)
	           {
	        	   regenPortModel = existingRegenPorts.get(0);
	        	   // Lookup failures leave regenTrunkInfo null, so setUpCombo then falls back to
	        	   // the chosen trunk's values.
	        	   try
	        	   {
					 regenTrunkInfo = OchTrailAttrsHelper.getTrunkAttrs(regenPortModel);
	        	   }
	        	   catch (WrongInterfaceType e)
	        	   {
	        		   db.printStackTrace(e);
	        	   }
	        	   catch (AbstractCmsNoSuchEntityException e)
	        	   {
	        		   db.printStackTrace(e);
	        	   }
	        	   catch (NoSuchEquipment e)
	        	   {
	        		   db.printStackTrace(e);
	        	   }
	        	   catch (NoSuchInterface e)
	        	   {
	        		   db.printStackTrace(e);
	        	   }
	        	   
	        	   trkLineModel = (IDwdmTrkLineModel)((IPortModel) regenPortModel).getInterfaceModel();
	           }
	           else
	           {
	        	   trkLineModel = ((IPortModel) this.trkSrcModel).getInterfaceModel();
	           }
	        			   
			   if(Feature.provides(trkLineModel.getNodeModel(), Feature.CRS_PROACTIVE_PROTECTION))
			   {
				   String proactiveProtStr[] = new String[] {"Disable","Enable"};
				   proactiveProtCB = new UComboBox(proactiveProtStr);
				   // Threshold lists come from the DWDM model for a regen port and from the PLIM
				   // model otherwise, matching how trkLineModel was chosen.
				   if(regenPortModel!=null)
				   {
						triggerThresholdCB = new UComboBox(((IDwdmTrkLineModel)trkLineModel).getTriggerThresholdsList());
						revertThresholdCB = new UComboBox(((IDwdmTrkLineModel)trkLineModel).getRevertThresholdsList());
				   }
				   else
				   {
					    triggerThresholdCB = new UComboBox( ((IPlimTrkLineModel)trkLineModel).getTriggerThresholdsList());
						revertThresholdCB = new UComboBox( ((IPlimTrkLineModel)trkLineModel).getRevertThresholdsList());
				   }
				   triggerWindowTP = new BoundTextField(32,10);
				   revertWindowTP = new BoundTextField(32,10);
				   needsFrrProvisioning = true;
			   } 
			  }
		  }
		
		GridBagLayout gbl = new GridBagLayout();
		JPanel gridPanel = new JPanel(gbl);
		
		// Row 1 holds the OTN, FEC and SD BER label and combo pairs in columns 1 to 6; mapping
		// sits in row 3 with a larger top inset.
		con = new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,5,5),0,0);
		gridPanel.add(OTNStatusLab,con);
		con.gridx = 2;	con.gridy = 1; con.insets = new Insets(0,5,5,15);
		gridPanel.add(otnStatusCB,con);
		con.gridx = 3;	con.gridy = 1; con.insets = new Insets(0,0,5,5); 
		gridPanel.add(fecLab,con);
		con.gridx = 4;	con.gridy = 1; con.insets = new Insets(0,5,5,15); 
		gridPanel.add(fecCB,con);
		con.gridx = 5;	con.gridy = 1; con.insets = new Insets(0,0,5,5); 
		gridPanel.add(sdBerLab,con);
		con.gridx = 6;	con.gridy = 1; con.insets = new Insets(0,5,5,15); 
		gridPanel.add(sdBerCB,con);
		con.gridx = 1;	con.gridy = 3; con.insets = new Insets(10,0,5,5); 
		gridPanel.add(mappingLab,con);
		con.gridx = 2;	con.gridy = 3; con.insets = new Insets(10,5,5,15); 
		gridPanel.add(mappingCB,con);
		
		trunkProPanel.add(gridPanel);
		if(needsFrrProvisioning)
		{
			GridBagLayout gblf = new GridBagLayout();
			JPanel proactiveProtectionLayout = new JPanel(gblf);
	        con = new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,5,5),0,0);
	        con.gridx = 1;	con.gridy = 1; 
	        proactiveProtectionLayout.add(proactiveProLab,con);
	        con.gridx = 2;	con.gridy = 1; con.insets = new Insets(0,5,5,15);
			proactiveProtectionLayout.add(proactiveProtCB,con);
			con.gridx = 1;	con.gridy = 2; con.insets = new Insets(10,0,5,15); 
			proactiveProtectionLayout.add(triggerThresholdLab,con);
			con.gridx = 2;	con.gridy = 2; con.insets = new Insets(10,5,5,15); 
			proactiveProtectionLayout.add(triggerThresholdCB,con);
			con.gridx = 3;	con.gridy = 2; con.insets = new Insets(10,0,5,5); 
			proactiveProtectionLayout.add(triggerWindowLab,con);
			con.gridx = 4;	con.gridy = 2; con.insets = new Insets(10,5,5,15); 
			triggerWindowTP.setMinimumSize(new Dimension(120, 15));
			proactiveProtectionLayout.add(triggerWindowTP,con);
			con.gridx = 1;	con.gridy = 3; con.insets = new Insets(20,0,5,5); 
			proactiveProtectionLayout.add(revertThresholdLab,con);
			con.gridx = 2;	con.gridy = 3; con.insets = new Insets(20,5,5,15); 
			proactiveProtectionLayout.add(revertThresholdCB,con);
			con.gridx = 3;	con.gridy = 3; con.insets = new Insets(20,0,5,5); 
			proactiveProtectionLayout.add(revertWindowLab,con);
			con.gridx = 4;	con.gridy = 3; con.insets = new Insets(20,5,5,15); 
			proactiveProtectionLayout.add(revertWindowTP,con);
			provisioningPanel.add(proactiveProtectionLayout);
			trunkProPanel.add(provisioningPanel);
			
			// The dialog grows by 50 pixels in height to fit the extra section.
			int h = this.parent.getHeight();
			int w =this.parent.getWidth();
			Dimension size = new Dimension(w, h+50);
			this.parent.setSize(size);
		}
		trunkTablePanel.add(tablePanel);
		trunkTablePanel.add(trunkProPanel);
		add(trunkTablePanel,BorderLayout.CENTER);
		
        // Placed at the south edge; setUpProtectionPane fills it from the table model later.
        protectionAttr = new ProtectionAttr();  
        add(protectionAttr.getUI(),BorderLayout.SOUTH);
	}
	
	/**
	 * Only the OTN combo is handled. Turning OTN off forces FEC to disable and greys it; turning
	 * it on re-enables FEC unless isOc768 is set, leaving FEC at whatever is selected.
	 */
	public void actionPerformed(ActionEvent e)
	{
		
		Object sourceCB = e.getSource();
		if(sourceCB == otnStatusCB)
		{
			if(((UComboBox)sourceCB).getSelectedItem().equals(OTNStatus.OTN_DISABLE)) {
				fecCB.setSelectedItem(FecValues.FEC_DISABLE);
				fecCB.setEnabled(false);
			}
			else
				if(!isOc768)
					fecCB.setEnabled(true);
		}
	}
	
	/**
	 * The table model gets the source and destination trunks in that order; the first column is
	 * drawn with the header renderer so it looks like the header.
	 */
	private void initTable() throws AbstractCmsNoSuchEntityException,
			NoSuchEquipment, NoSuchInterface, ObjNotFound
	{
		tableModel = new CcdOchAttrsTableModel(new IEntityModel[]{trkSrcModel,trkDstModel});
        table  = new UTable(tableModel);
        table.getColumnModel().getColumn(0).setCellRenderer(table.getTableHeader().getDefaultRenderer());
	}
	
	/**
	 * Wraps a RevertiveBehaviorPanel in a titled border; the pane uses it to show and read the
	 * reversion settings.
	 */
	class ProtectionAttr {
        private boolean isProtected;
        RevertiveBehaviorPanel revertiveBehaviorPanel;
        private JPanel p = new JPanel();
        
        ProtectionAttr() {
            p.setLayout(new BorderLayout());
            p.setBorder(BorderFactory.createTitledBorder("Protection"));

            p.add(revertiveBehaviorPanel = new RevertiveBehaviorPanel(null), BorderLayout.CENTER);	
        }
        
        /**
         * Turns the revertive controls on or off; it does not change the isProtected field.
         */
        protected void setupProtection(boolean isProtected) {
            this.revertiveBehaviorPanel.setRevertiveEnabled(isProtected);
    	}
        
        public JPanel getUI() {
            return p;   
        }
        
        public boolean isProtected() {
            return this.isProtected;    
        }
        
        public boolean isRevertive() {
            return this.revertiveBehaviorPanel.getRevertiveBehavior().getReversionMode() == 2;
        }
        
        public void setRevertiveCheckBoxEnable(boolean enable) {
        	this.revertiveBehaviorPanel.setRevertive(enable);
        }
        
        public void setReversionComboTime(int time) {
        	this.revertiveBehaviorPanel.setReversionTime(time);
        }
        
        public int getRevertiveTime() {
            return this.revertiveBehaviorPanel.getReversionTime();    
        }
        
        public IRevertiveBehavior getRevertiveBehavior() {
            return this.revertiveBehaviorPanel.getRevertiveBehavior();
        }
    }
	
	/**
	 * Returns null when the pane has no parent dialog.
	 */
	private CircuitCreatInfo getCircuitInfo()
	{
		return (this.parent == null ? null : 
			this.getAbstractCktDlg().getCircuitInfo());
	}
	
	/**
	 * True when the circuit info asks for protection and the source trunk is either unknown or not
	 * reported as a protected OCH NC service; every protection step on this page goes through this
	 * check.
	 */
	private boolean isProtected()
	{
		if (getCircuitInfo().isProtected()) {
			if(this.trkSrcModel == null || OchTrailHelper.isProtectedOCHNCService(this.trkSrcModel) == false)
				return true;
		}
			
		return false;
	}

	public ProtectionInfo getProtectionInfo() {
		return protectionInfo;
	}

	public void setProtectionInfo(ProtectionInfo protectionInfo) {
		this.protectionInfo = protectionInfo;
	}

	public TrunkInfo getTrunkInfo() {
		return trunkInfo;
	}

	/**
	 * With proactive protection, the selected threshold texts are also stored on the given
	 * TrunkInfo next to the numeric values; the combo items are read as strings.
	 */
	public void setTrunkInfo(TrunkInfo trunkInfo) {
		if(needsFrrProvisioning) {
			String triggerThreshold = (String)triggerThresholdCB.getSelectedItem();
			String revertThreshold = (String)revertThresholdCB.getSelectedItem();
			trunkInfo.setTriggerThresholdStr(triggerThreshold);
			trunkInfo.setRevertThresholdStr(revertThreshold);
			
		}
		this.trunkInfo = trunkInfo;
	}
	
	/**
	 * Returns the selection as a 1-based threshold, so index 0 gives 1, or -1 without proactive
	 * protection.
	 */
	private int getTriggerThresholdValue() {
		if(needsFrrProvisioning) {
			return (triggerThresholdCB.getSelectedIndex()+1);
		}
		else
			return -1;
	}
	
	private int getRevertThresholdValue() {
		if(needsFrrProvisioning) {
			return (revertThresholdCB.getSelectedIndex()+1);
		}
		else
			return -1;
	}
	
	/**
	 * Parses the field; an empty or non-numeric entry shows an error and yields -1, the same value
	 * used when proactive protection is off.
	 */
	private int getTriggerWindowValue() {
		int triggerWindow = -1;
		if(needsFrrProvisioning) {
			try {
				triggerWindow = Integer.parseInt(triggerWindowTP.getText());
			} catch (NumberFormatException e) {
				ErrorMsg.displayDetailed(this, NEMC.EID_INVALID_NUMBER ," Enter a valid number for Trigger Window.");
			}
		}
		return triggerWindow;
	}
	
	private int getRevertWindowValue() {
		int revertWindow = -1;
		if(needsFrrProvisioning) {
			try {
				revertWindow = Integer.parseInt(revertWindowTP.getText());
			} catch (NumberFormatException e) {
				ErrorMsg.displayDetailed(this, NEMC.EID_INVALID_NUMBER ," Enter a valid number for Revert Window.");
			}
		}
		return revertWindow;
	}
	
	/**
	 * Yields 0 for Disable, 1 for Enable, and -1 when the section is absent.
	 */
	private int getProactiveProtectionValue() {
		if(needsFrrProvisioning) {
			return (proactiveProtCB.getSelectedIndex());
		}
		else
			return -1;
	}

}
