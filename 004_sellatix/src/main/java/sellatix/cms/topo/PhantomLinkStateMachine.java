package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

/** <p>PhantomLinkStateMachine keeps track of the state of a "phantom link"
  * by observing the port model and interface model of the entity the link
  * ends on. It tracks changes to the equipment type, used to update the
  * physical type of the link, and changes to the protection type of the link.
  * When the port model or the NE is deleted, the state machine disposes
  * itself and notifies its observers.
  */


public class PhantomLinkStateMachine extends CmsObservable implements IObserver {
	
	/** NetLink associated with state machine.
	  */
	private NetLink nl;
	
	/** NetElement on which the entity of the link resides.
	  */
	private NetElement ne;
	
	/** Attribute stores the entity index on the NE.
	  */
	private int entIdx;
	
	private SDebug db;


	private ITdmPortModel pm;
	private IInterfaceModel im;

	/**
	 * Last equipment type seen on the port model, or -1 before one is found. updateEqType compares
	 * against it so the link's physical type is only reset on a real change.
	 */
	private int eqType;



	public PhantomLinkStateMachine(NetLink nl, NetElement ne, int entIdx, SDebug db){
		
		this.nl = nl;
		this.ne = ne;
		this.entIdx = entIdx;
		this.db = db;
		
		// pm and im stay null until the register calls below find them; eqType stays -1 until a
		// port model is found.
		pm = null;
		im = null;
		eqType = -1;
		

		// Order matters: registerWithPM stores pm, and registerWithIM reuses it instead of looking
		// it up again.
		registerWithPM();
		registerWithIM();

	}
	
	
	
	// ================================
	// Methods to register and deregister
	// with the necessary packaging objects.
	


	
	private ITdmPortModel acquirePortModel(){
		ITdmPortModel model = null;
		// With the NE disconnected no lookup is tried and null is returned, so callers fall back
		// to observing the NE.
		if (ne.getConnectionState() == true){
			try{
				IEntityTableModel emodel = ne.getNodeModel().getEntityTable();
				if (emodel == null){
					return model;
				}
				IEntityModel em = emodel.getEntityModelByIndex(entIdx);
				if (em != null){
					if (em instanceof ITdmPortModel){
						model = (ITdmPortModel) em;
						// Also caches the port model in pm, so a later acquire is skipped while pm
						// is set.
						pm = model;
					}
				}
			} catch(AbstractCmsIOException e) {
				if (db.on()) SDebug.printStackTrace(e);
			} catch (AbstractCmsNoSuchEntityException e){
				if (db.on()){
					SDebug.printStackTrace(e);
					db.println("registerWithPM: No such entity for ent idx => " + entIdx);
				}
			}
		}
		// Null when the NE is disconnected, the entity table is missing, the entity is not a TDM
		// port, or the lookup failed.
		return model;	
	}





	/**
	  * Method registerWithIM registers with the entity's InterfaceModel
	  * in order to track protection type changes.
	  */
	private void registerWithIM(){
		// We want to first try to get a reference to the interface
		// model. If it is unavailable, we observe the NE instead
		// and try again when it changes...
		boolean useNeInstead = false;
		if (pm == null)
			pm = acquirePortModel();
		if (pm != null){
			im = pm.getInterfaceModel();
			if (im != null){
				ModelIndirectObservable.instance().addObserver(im, this);
				if (db.on()) db.println("registerWithIM: observing InterfaceModel on "+ne.getHostName());
				// Once the interface model is observed, NE events are no longer needed here. This
				// also drops the NE observation that registerWithPM may still want, since the NE
				// keeps only one registration for this observer.
				ne.deleteObserver(this);
				// Brings the link's protection type in line with the current state right away,
				// without waiting for the first CHANGED event.
				updateProtType();
			} else {
				useNeInstead = true;
			}	
		} else {
			useNeInstead = true;
		}

		if (useNeInstead == true){
			if (db.on()) db.println("registerWithIM: observing NE "+ne.getHostName());
			// An NE CHANGED event later calls both register methods again, which retries the
			// lookup.
			ne.addObserver(this);
		}
	}


	/**
	  * Method deregisterWithIM deregisters itself from IM events.
	  */
	private void deregisterWithIM(){
		if (im != null){
			ModelIndirectObservable.instance().deleteObserver(im, this);
			if (db.on()) db.println("deregisterWithIM: deleted IntefaceModel observation on NE "+ne.getHostName());
			// Cleared so a later registerWithIM can observe a fresh interface model.
			im = null;
		}
	}

	/**
	  * Method registerWithPM registers itself with the Port Model
	  * on the NetElement, without doing so it cannot keep track of any
	  * of the following:
	  *		- equipment type
	  *		- deletion of the port
	  * If the Port Model is unavailable, the NE is observed instead.
	  */
	private void registerWithPM(){
		if (pm == null)
			pm = acquirePortModel();
		if (pm != null){
			ModelIndirectObservable.instance().addObserver(pm,this);
			eqType = pm.getEqType();
			if (db.on()) db.println("registerWithPM: observing PortModel on "+ne.getHostName());
		} else {
			if (db.on()) db.println("registerWithPM: observing NE "+ne.getHostName());
			ne.addObserver(this);
		}
	}

	/**
	  * Method deregisterWithPM deregisters itself from PM events.
	  */
	private void deregisterWithPM(){
		if (pm != null){
			ModelIndirectObservable.instance().deleteObserver(pm, this);
			if (db.on()) db.println("deregisterWithPM: deleted PortModel observation on NE "+ne.getHostName());
			// Cleared so acquirePortModel is used again on the next registration.
			pm = null;
		}

	}


	// ======================================
	// Methods to access the private data
	//

	/** Method getEqType returns the equipment type of the current
	  * link as specified at the Entity of the NetElement on which
	  * the PhantomLink is instantiated.
	  */
	protected int getEqType(){
		return eqType;
	}



	private void updateEqType(){
		try{
			if (pm != null){
				// pm.getEqType() is read up to three times here; each read may go back to the
				// model.
				if (pm.getEqType() != eqType){
					if (this.db.on()) db.println("updateEqType: eqType changed, old => "+eqType+", new => "+pm.getEqType());
					eqType = pm.getEqType();
					nl.setPhysicalType(NetLink.getLinkPhysicalType(eqType));
				}
			}
		} catch (AbstractCmsIOException e){
			if (this.db.on()) SDebug.printStackTrace(e);
		}
	}


	private void updateProtType(){
		if (pm != null){
			if (pm.hasOpticalProtection()){
				// Only moves from unprotected to 1+1; a link that is already protected is left
				// alone.
				if (nl.isProtected() == false){
					try{
						if (pm.isOnePlusOnePortActive()){
							if (this.db.on()) db.println("updateProtType: protType changed old => Unprot, new => 1+1");
							// 1+1 protection
							nl.setProtectionType(1);
		
						} else {
							if (this.db.on()) db.println("updateProtType: ERROR: Port incorrectly provisioned as protect port for 1+1 Protection Group");                        
						}
					} catch (NoSuchInterface e) {
						if (this.db.on()){
							db.println("updateProtType: caught Exception => ");
							SDebug.printStackTrace(e);
						}
					} catch (WrongInterfaceType e){
						if (this.db.on()){
							db.println("updateProtType: caught Exception => ");
							SDebug.printStackTrace(e);
						}
					}
				}
			} else { // hasOpticalProtection
				if (nl.isProtected() == true){
					if (this.db.on()) db.println("updateProtType: protType changed old => 1+1, new => Unprot");
					// unprotected
					nl.setProtectionType(3);
					
				}
			}
		} else {
			if (this.db.on()) db.println("updateProtType: PortModel is null");
		}
	}



	////////////////////////////////////
	//
	// 	dispose
	//


	/** Method dispose does permanent cleanup on the state machine instance
	  * meaning that the NE observation is permanently deleted. A 
	  * DELETED notification is given to all of the observers in addition to
	  * a DELETED update code.
	  */
	public void dispose(){
		if (db.on()) db.println("dispose: disposing PhantomLinkStateMachine");
		deregisterWithPM();
		deregisterWithIM();
		// Covers the case where the NE, not a model, was being observed, so no observation is left
		// behind.
		ne.deleteObserver(this);
		setChanged();
		// Observers get DELETED after every registration has been removed.
		notifyObservers(ModelUpdateType.DELETED);
	}
	

	////////////////////////////////////
	//
	// 	Update
	//
	@Override
	public void update(IObservable o, Object arg){

		if ((o instanceof ITdmPortModel) == true){
			ITdmPortModel pm = (ITdmPortModel) o;
			if (arg == ModelUpdateType.DELETED){
				if (db.on()) db.println("PhantomLinkStateMachine.update: received DELETED event from PortModel on NE "+ne.getHostName());
				// PortModel is being deleted. We should clean up and go away...
				dispose();
			} else if (arg == ModelUpdateType.CHANGED){
				if (db.on()) db.println("PhantomLinkStateMachine.update: received CHANGED event from PortModel on NE "+ne.getHostName());
				updateEqType();
			}
		
		} else if ((o instanceof IInterfaceModel) == true){
			if (arg == ModelUpdateType.CHANGED){
				if (db.on()) db.println("PhantomLinkStateMaching.update: received CHANGED event from InterfaceModel "+o);
				updateProtType();
			} else if (arg == ModelUpdateType.DELETED){
				if (db.on()) db.println("PhantomLinkStateMachine.update: received DELETED event from InterfaceModel "+o);
				// Only the interface registration is dropped; the state machine stays alive and
				// observes the port model still.
				deregisterWithIM();
			}

		} else if ((o instanceof NetElement) == true){
			NetElement ne0 = (NetElement) o;
			if (arg == ModelUpdateType.CHANGED){
				if (db.on()) db.println("PhantomLinkStateMachine.update: received CHANGED event from NE "+ne0.getHostName());
				// The NE changed, for example by reconnecting, so the model lookups are tried
				// again.
				registerWithPM();
				registerWithIM();
			} else if (arg == ModelUpdateType.DELETED){
				if (db.on()) db.println("PhantomLinkStateMachine.update: received DELETED event from NE "+ne0.getHostName());
				// Kill self
				dispose();
			
			}
		}

	}

	

	
}
