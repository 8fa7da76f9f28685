package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.IBlsrProtectionOp;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOnePlusOneModel;
import sellatix.cms.model.IProtectionOp;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.util.EnumStrings;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

/**
 **
 **	<p>ProtectionSwitchStateHelper handles protection switch state
 **	transitions of a link. It tracks the switch state of BLSR and
 **	OnePlusOne protected spans by observing their ElementModel.
 **
 **
 */

public class ProtectionSwitchStateHelper extends CmsObservable implements IObserver {


	private NetLink nl;					// Associated NetLink
	private INetElement ne;				// This is the Active NetElement
	private int entIdx;					// The entity index associated
										// with this state machine
	private SDebug db;

	/**
	 * Set only by registerWithEM; cleared by deregisterWithEM.
	 */
	private IElementModel eleModel;		// Saved IElementModel
	private IEntityModel protEntModel;	// Observed protection group entity
	/**
	 * Guards registerWithEM against adding the same observer twice, and tells deregisterWithEM
	 * whether there is anything to remove.
	 */
	private boolean eleModelObserved;		// ElementModel watched? true:false

	/**
	 * Last protection switch state sent to observers; -1 means unknown or not protected.
	 */
	private int state;

	public ProtectionSwitchStateHelper(NetLink nl, INetElement ne,
									   int entIdx, SDebug db){
		this.nl = nl;
		this.ne = ne;
		this.entIdx = entIdx;
		this.db = db;
		eleModel = null;
		eleModelObserved = false;
		state = -1;

		if (db.on()){
			db.println("ProtectionSwitchStateHelper: creating new"+
					" helper for NE "+ne.getActualAddressDisplay()+
					", entIdx "+entIdx);
		}
		registerWithEM();
	}


	/**
	 **	Returns the current protection switch state as an integer,
	 ** or -1 if it is unknown.
	 **/
	public int getState(){ 
		if (db.on()){ db.println("in getState() : returning state="+state); }
		return state;
	}

	/**
	 * The state value is read as a BLSR op or a 1+1 op depending on the link type, so the same
	 * number gives different names.
	 */
	public String getStateAsString(){
		String stateMsg = "";
		if (state != -1){
			if (nl.isBlsr()) {
				stateMsg = EnumStrings.getString(IBlsrProtectionOp.class,state);
			} else if (nl.isOnePlusOne()){
				stateMsg = "OnePlusOne_" + EnumStrings.getString(IProtectionOp.class,state);
			} else {
				stateMsg = "UNKNOWN_PROTECTION_STATE:" + state;
			}
		}else{
			stateMsg = "UNKNOWN_PROTECTION_STATE:" + state;
		}	
		return stateMsg;
	}

 	/**
	 **	Method updateState simply sets the state to the new state and notifies
	 ** all listeners of the change
	 */

	protected void updateState(){

		if (db.on()){ db.println(this+" in updateState()"); }
		int newState = getNewState();
		// Observers are told only when the value really changes; repeated events with the same
		// state stay silent.
		if (newState != state){
			if (db.on()){ db.println(" state changed from "+state+" -> "+newState); }
			state = newState;
			setChanged();
			notifyObservers(ModelUpdateType.CHANGED);
		} else {
			if (db.on()){ db.println(" state unchanged from "+state+" to: "+newState);
			}

		}
	}

	/**
	 **	getNewState returns the protection switch state of the span
	 **	associated with this entity.
	 **	- For 1+1, gets the protection state.
	 **	- For BLSR, gets the east or west BLSR protection op,
	 **	  depending on which span the entity belongs to.
	 **	- If not part of BLSR or 1+1, returns -1.
	 **/ 
	
	private int getNewState(){
		INodeModel im = ne.getNodeModel();
		
		if (this.db.on()){ db.println("getState (ProtectionSwitch): "+ne.getActualAddressDisplay()+
									", "+" EntIdx: "+Integer.toHexString(entIdx));
		}
		
		// Without the feature, or before the node model is inited, the state is always -1.
		if (Feature.provides(im, Feature.SPAN_PROT_DISPLAY) && im.isInited() ){
			try{
				if ((eleModel != null)){

					if (eleModel instanceof IBlsrModel){
						IBlsrModel iblsrModel = (IBlsrModel) eleModel;

						// Get the entity models for the east and west ring switch ports
						// and their protect ports
						IEntityModel eastEm = iblsrModel.getEastEntityModel();
						IEntityModel westEm = iblsrModel.getWestEntityModel();
						IEntityModel eastPEm = iblsrModel.getEastProtectEntityModel();
						IEntityModel westPEm = iblsrModel.getWestProtectEntityModel();

						// extract the index values to see if they match this entity
						if (entIdx == eastEm.getEntityIndex() ||
								( eastPEm != null && entIdx == eastPEm.getEntityIndex()) ){
							return iblsrModel.getBlsrEastProtectionOp().getKOp();
						}
						if (entIdx == westEm.getEntityIndex() ||
								( westPEm != null && entIdx == westPEm.getEntityIndex()) ){
							return iblsrModel.getBlsrWestProtectionOp().getKOp();
						}
						if (this.db.on()){ db.println("getState (ProtectionSwitch): "+
								"EntIdx : "+Integer.toHexString(entIdx)+" not "+
								"part of BLSR on "+ne.getActualAddressDisplay()); 
						}
						return -1;

					}else if (eleModel instanceof IOnePlusOneModel){
						int onePlusOneProtection = ((IOnePlusOneModel) eleModel).getProtection();
						return onePlusOneProtection;

					}else{
						if (this.db.on()){ db.println("getState (ProtectionSwitch): "+
								"EntIdx : "+Integer.toHexString(entIdx)+" not part "+
								"of BLSR or 1+1 on "+ne.getActualAddressDisplay()); }
						return -1;
					}
				} else {
					if (this.db.on()){ db.println("getState (ProtectionSwitch): eleModel is null"); }
				}
			} catch (AbstractCmsNoSuchEntityException e) {
				if (this.db.on()){
					SDebug.printStackTrace(e);
				}
				db.println("getState (ProtectionSwitch): No such entity for ent idx => "+
						entIdx);
				return -1;
			} catch (AbstractCmsIOException e) {
				if (this.db.on()){
					SDebug.printStackTrace(e);
				}
				db.println("getState (ProtectionSwitch): Comm error attempting to "+
						"get EM for ent idx => "+entIdx);
				return -1;
			}
			if (this.db.on()){ db.println("getState (ProtectionSwitch): No valid value, "+
					"returning -1"); }
			return -1;
		} else {
			if (this.db.on()){ db.println("getState (ProtectionSwitch): Feature.SPAN_PROT_DISPLAY not supported or node not inited: "); }
			return -1;
		}
	}

	// ======================================
	// REGISTRATION METHOD: registerWithEM
	//
	protected void registerWithEM(){

		if (eleModelObserved == true){
			if (this.db.on()){ db.println("registerWithEM: Already observing Element Model"); }
			return;
		}
		
		boolean useNeInstead = true;

		if (this.db.on()){ db.println("registerWithEM: attempting to observe Element Model");}

		INodeModel nmodel = null;
		nmodel = ne.getNodeModel();
		if (nmodel.isInited() == true){
			// Get the EntityModel for the entity index associated
			// with the nl.
			try {
				IEntityTableModel emodel = nmodel.getEntityTable();
				if (emodel != null){
					IEntityModel em = emodel.getEntityModelByIndex(entIdx);
					if (em != null){
						if (em instanceof ITdmPortModel == true){
							if (Feature.provides(nmodel, Feature.SPAN_PROT_DISPLAY)){	
								// A protection group entity, when present, is watched as well; its
								// CHANGED events call registerWithEM again.
								IEntityModel pe = VirtualLinksDirector.instance().isProtected(em);
								if (pe != null){
									if (this.db.on()){ db.println("registerWithEM: observing protect "+
											"EntityModel (protection group)"); }
									pe.addObserver(this);
									protEntModel = pe;
								}
								ITdmPortModel spm = (ITdmPortModel) em;
								eleModel = spm.getElementModel();
								// Only BLSR and 1+1 element models carry a switch state worth
								// observing.
								if (eleModel instanceof IBlsrModel || eleModel instanceof IOnePlusOneModel){
									ModelIndirectObservable.instance().addObserver(eleModel, this);
									if (this.db.on()){ db.println("registerWithEM: observing ElementModel"+ne.getActualAddressDisplay()); }
									eleModelObserved = true;
									ne.deleteObserver(this);
									useNeInstead = false;
								}else{
									// An unprotected port needs neither the element model nor the
									// NE, so nothing is observed.
									useNeInstead = false;
									if (this.db.on()){ db.println("registerWithEM: link unprotected, no need to observe ElementModel"); }
								}
							}else{
								if (this.db.on()){ db.println("registerWithEM: Feature.SPAN_PROT_DISPLAY not supported on "+ne.getActualAddressDisplay()); }	
							}
						}
					}
				}
			} catch (AbstractCmsNoSuchEntityException e){
				if (this.db.on()){
					SDebug.printStackTrace(e);
				}
				db.println("registerWithEM: No such entity for ent idx => "+entIdx);
			} catch (AbstractCmsNoSuchElementException e) {
				if (this.db.on()){
					SDebug.printStackTrace(e);
				}
				db.println("registerWithEM: No such element for ent idx => "+entIdx);
			} catch (AbstractCmsObjectNotExistException e) {
				if (this.db.on()){ 
					SDebug.printStackTrace(e);
				}
				db.println("registerWithEM: No such object for ent idx => "+entIdx);
			} catch (AbstractCmsIOException e){
				if (this.db.on()){
					SDebug.printStackTrace(e);
				}
				db.println("registerWithEM: Comm error attempting to get EM"+
						" for ent idx => "+entIdx);
			}
		}

		// The NE is observed as a fallback, and its CHANGED event calls registerWithEM again.
		if (useNeInstead == true && eleModelObserved == false){
			// Fall back to this ugliness if we can't find the
			// ElementModel
			if (this.db.on()){ db.println("registerWithEM: observing NE "+ne.getActualAddressDisplay()); }
			ne.addObserver(this);
		}
		// Runs on every registration, including failed ones, so state becomes -1 and observers are
		// told when a lookup fails.
		updateState();	
	}

	// ======================================
	// DEREGISTRATION METHOD: deregisterWithEM
	//
	protected void deregisterWithEM(){
		// Without this guard eleModel could be null or never have been registered.
		if (!eleModelObserved) {
			if (db.on()){ db.println("deregisterWithEM: Not observing Element Model on NE "+ne.getActualAddressDisplay()); }
			return;
		}
		ModelIndirectObservable.instance().deleteObserver(eleModel, this);
		if (db.on()){ db.println("deregisterWithEM: deleted ElementModel observation on NE "+ne.getActualAddressDisplay()); }
		eleModelObserved = false;
		eleModel = null;
	}

	
	/** Method dispose does permanent cleanup on the PSSH instance meaning
	  * that the NE observation is permanently deleted. A DELETED 
	  * notification is given to all of the observers in addition to 
	  * a DELETED update code.
	  */
	public void dispose(){
		if (db.on()){ db.println("dispose: disposing ProtectionSwitchStateHelper"); }
		deregisterWithEM();
		if (protEntModel != null){
			protEntModel.deleteObserver(this);
			protEntModel = null;
		}
		ne.deleteObserver(this);
		setChanged();
		notifyObservers(ModelUpdateType.DELETED);
	}
	
	

	////////////////////////////////////
	//
	// update
	@Override
	public void update(IObservable o, Object arg){
		if (o instanceof IElementModel){
			IElementModel iem = (IElementModel) o;
			// arg is dereferenced, so a null argument here throws NullPointerException.
			if (arg.equals(ModelUpdateType.CHANGED) == true){
				if (db.on()){ db.println("ProtectionSwitchHelper.update: received CHANGED event from ElementModel "+o); }
				updateState();
			} else if (arg.equals(ModelUpdateType.DELETED) == true){
				if (db.on()){ db.println("ProtectionSwitchHelper.update: received DELETED event from ElementModel"); }
				// The element model is gone, so the NE is watched until a new one can be found.
				deregisterWithEM();
				ne.addObserver(this);
				if (db.on()){ db.println("ProtectionSwitchHelper.update: observing NE "+ne.getActualAddressDisplay()); }

			}
		} else if (o instanceof IEntityModel){
			IEntityModel em = (IEntityModel) o;
			if (arg.equals(ModelUpdateType.CHANGED)){
				// The protection group changed; look up the ElementModel again
				if (db.on()){ db.println("ProtectionSwitchHelper.update: received CHANGED event from protect entity model"); }
				deregisterWithEM();
				registerWithEM();
			}
		} else if (o instanceof INetElement){
			INetElement ne0 = (INetElement) o;
			if (arg.equals(ModelUpdateType.CHANGED)){
				if (db.on()){ db.println("ProtectionSwitchHelper.update: received CHANGED event from NE "+ne0.getActualAddressDisplay()); }
				registerWithEM();
			} else if (arg.equals(ModelUpdateType.DELETED)){
				if (db.on()){ db.println("ProtectionSwitchHelper.update: received DELETED event from NE "+ne0.getActualAddressDisplay()); }
				// The NE has been deleted.
				// We should disconnect...
				this.dispose();
			}
		}
	}


	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("PSSH["+ne.getName()+"(");
		sb.append(Integer.toHexString(entIdx)+")] : "+nl.toString());
		return sb.toString();
		
	}
}
