package sellatix.cms.model;

import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import sellatix.util.UObservable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Set;

/**
 * A mechanism for sending messages to observers about element model changes.
 */
public class ElementModels extends NetModelObserver implements IElementModels, IObserver
{
	// Instance Variables:
	private IElementModels delegate;
	/**
	 * Kept as an INodeModel reference so getNodeModel works before any delegate is set.
	 */
	private INodeModel nm;
	/**
	 * BLSR models this object currently observes; discoverBlsrChanges diffs fresh delegate data
	 * against it.
	 */
	private Set currentBlsrModels;
	/**
	 * Separate observables so creation and deletion listeners receive only their own set of BLSR
	 * models.
	 */
	private NewBlsrModelNotifier nbmn = new NewBlsrModelNotifier();
	private DeletedBlsrModelNotifier dbmn = new DeletedBlsrModelNotifier();

	//******************************************************************

	/**
	 * Constructor.
	 * @param n the NodeModel with which to associate this ElementModels
	 */
	public ElementModels(NodeModel n)
	{
		super(n.db.getChildDebug("ElementModels"));
	 	nm = n;
	 }

	//******************************************************************

	/**
	 * Tears down this model.
	 **/
	public void destroy()
	{
		if (db.on())
			db.println("destroy");
		super.destroy();
	}

	//******************************************************************

	/**
	* Destroy the delegate.
	**/
	private void destroyDelegate()
	{
		if (db.on())
			db.println("destroyDelegate");
		// Stops forwarding of delegate messages before the reference is dropped.
		ModelIndirectObservable.instance().deleteObserver((IObservable) delegate, (IObserver) this);
		delegate = null;
	}

	//******************************************************************

	/**
	* Cleans up when it is destroyed
	**/
	public void dispose()
	{
		if (db.on())
			db.println("dispose");
		// Unregisters from each BLSR model first, so a disposed object gets no further deletion
		// callbacks.
		if (currentBlsrModels != null)
		{
			deleteBlsrModelObserver(currentBlsrModels);
			currentBlsrModels = null;
		}
		if (delegate != null)
			destroyDelegate();
		super.dispose();
	}

	public INodeModel getNodeModel()
	{
		return nm;
	}

	/**
	 * Return a list with the current existing BLSRs on the node.
	 */
	public Set getBlsrElements()
	{
		// With no delegate yet, callers get an empty set instead of a null.
		if (delegate == null)
			return new HashSet();
		return delegate.getBlsrElements();
	}

	//******************************************************************

	/**
	 Create a BlsrElement on this Node:
	 */
	public void createBlsr(IBlsrProvision provision, int protectionType, String name) throws Busy, ProvisionError
	{
		// Nodes with the extensions take the request as is; the rest get the 0..9999 ring ID check
		// first.
		if (delegate.getNodeModel().provides(Feature.BLSR_PATRIOT_EXTENSIONS))
			delegate.createBlsr(provision, protectionType, name);
		else
		{
			try
			{
    			// Rejects IDs outside 0..9999 inclusive, e.g. -1 or 10000, before anything reaches
    			// the delegate.
    			if ((provision.getGlobalRingId() < 0) || (provision.getGlobalRingId() > 9999))
    				throw new ProvisionError("The ring ID must be a number between 0 and 9999.");
				delegate.createBlsr(provision, protectionType, name);
			}
			catch(UnsupportedOperation usoe)
			{
				// An unsupported operation is only logged; the caller sees no exception and
				// nothing is created.
				db.printStackTrace(usoe);
			}
		}
	}

	//******************************************************************

	/**
	 * Return the entities available for a BLSR of the given protection type.
	 */
	public Set getBlsrAvailableEntities(int protecType)
	{
	    Set set = new HashSet();
		if(null != delegate)
		{
			try
			{
    			// A null pointer raised inside the delegate is logged, and the empty set is
    			// returned in its place.
    			set = delegate.getBlsrAvailableEntities(protecType);
			}
			catch(NullPointerException npe)
			{
				db.println("NullPointerException caught in ElementModels::getBlsrAvailableEntities()");
				db.printStackTrace(npe);
			}
		}
		return set;
	}

	//******************************************************************

	/**
	 * Tells the GUI how many BLSRs can be created
	 */
	public IBlsrLimits getBlsrLimits()
	{
		// Without a delegate, or without the extensions, the fixed limits below apply.
		if (null != delegate && delegate.getNodeModel().provides(Feature.BLSR_PATRIOT_EXTENSIONS))
		{
			return delegate.getBlsrLimits();
		}
		else
		{
			return new IBlsrLimits()
			{
				public short getMaxBlsr()
					{
						// An NE type starting with "15600" allows 16 BLSRs; a null or other type
						// allows 2.
						if ((getNodeModel().getNeType() != null))
							if (getNodeModel().getNeType().startsWith("15600"))
								return 16;

						return 2;
					}

				public short getMax4FBlsr()
					{
						return 1;
					}

				public short getMaxNodesIn2FiberRing()
					{
						return 32;
					}

				public short getMaxNodesIn4FiberRing()
					{
						return 32;
					}

				public short getRingNameLength()
					{
						return 4;
					}
			};
		}
	}

	/**
	* Set the delegate and notify observers if it has changed.
	*/
	public void setDelegate(IElementModels ems)
	{
		// Computed before the swap; re-setting the same delegate re-registers but sends no CHANGED
		// notice.
		boolean changed = (ems != delegate);
		if (delegate != null)
			ModelIndirectObservable.instance().deleteObserver((IObservable) delegate, (IObserver) this);

		delegate = ems;

		ModelIndirectObservable.instance().addObserver((IObservable) delegate,(IObserver) this);
		// Snapshot taken as the baseline, so the first later discovery reports only true
		// differences.
		currentBlsrModels = delegate.getBlsrElements();
		addBlsrModelObserver(currentBlsrModels);
		if (changed)
		{
			setChanged();
			// notify observers
			notifyObservers(ModelUpdateType.CHANGED);
		}
	}


	/**
	 * Pass along any messages from observables or turn them into other messages.
	 */
	public void update(IObservable arg0, Object arg1)
	{
		// Identity or equality both count, so an equal but distinct delegate instance is still
		// forwarded.
		if (arg0 == delegate || (delegate!=null && delegate.equals(arg0)) )
		{
			if (db.on)
				db.println("Sending update Message " + arg1);

			setChanged();
			notifyObservers(arg1);

			// Runs after forwarding, so general observers hear of the update before the creation
			// or deletion notifiers fire.
			discoverBlsrChanges();
		}

		if (arg0 instanceof IBlsrModel)
		{
			// A BLSR model's own deletion triggers a rescan, so the deletion notifier reports it.
			if (arg1.equals(ModelUpdateType.DELETED))
				discoverBlsrChanges();
		}
	}


	/**
	 * Compare what is currently in the set with fresh info and update
	 * the contents of the set.
	 * Changes to the contents of the set must be synchronized
	 *
	 * Note: This method should not be called until the BLSRs on the node have
	 * been discovered. If this method is called before the BLSRs are discovered
	 * an update message will be sent for each one of them.
	 */
	private synchronized void discoverBlsrChanges()
	{
		// Reads delegate fresh each time; holdS keeps the untouched copy because removeAll below
		// changes newS.
		Set newS = delegate.getBlsrElements();
		Set holdS = new HashSet(newS);
		boolean newcircuits = false;
		// Check for circuits that are not in the current set
		// removeAll returns true if the collection is modified by the removal
		if( newS.removeAll(currentBlsrModels) ||
				(currentBlsrModels.size() == 0 && newS.size() > 0))
			newcircuits = true;

		// After removeAll, newS holds only models absent from the previous snapshot.
		if (newcircuits && newS.size() > 0)
		{
			// send an update that the new circuits exist
			db.fine("Sending update Message -- found " + newS.size() + " new BlsrModels!");
			nbmn.notifyObservers(newS);
			// Start listening for BLSR deletions
			addBlsrModelObserver(newS);
		}

		// Check to see if anything was removed from the list
		newS = holdS;
		boolean removedcircuits = false;
		// After removeAll, currentBlsrModels holds only models gone from the fresh set; e.g. old
		// {A,B}, fresh {B,C} leaves {A}.
		if( currentBlsrModels.removeAll(newS) ||
				(currentBlsrModels.size() > 0 && newS.size() == 0))
		{
			removedcircuits = true;
		}
		if (removedcircuits && currentBlsrModels.size() > 0)
		{
			// There were circuits removed from the node
			db.fine("Sending update Message -- " + currentBlsrModels.size() + " BlsrModels removed!");
			dbmn.notifyObservers(currentBlsrModels);
			// Stop listening for the BLSR deletions
			deleteBlsrModelObserver(currentBlsrModels);
		}
		// The fresh full set becomes the baseline for the next comparison.
		currentBlsrModels = newS;
	}

	/**
	 * Add this ElementModels as an Observer for the BlsrModels in the parameter
	 */
	private void addBlsrModelObserver(Set s)
	{
		Iterator it = s.iterator();
		while(it.hasNext())
			((IBlsrModel)it.next()).addObserver((IObserver) this);
	}

	/**
	 * Delete the ElementModels as an Observer for the BlsrModels in the parameter
	 */
	private void deleteBlsrModelObserver(Set s)
	{
		Iterator it = s.iterator();
		while(it.hasNext())
			((IBlsrModel)it.next()).deleteObserver((IObserver) this);
	}

	/**
	* Update when there are new BlsrModels
	* The update Object will be a Set of the new BlsrModels
	*/
	public Observable getCreationBlsrNotifier()
	{
		return nbmn;
	}

	/**
	* Update when BlsrModels have been deleted
	* The update Object will be a Set of the removed BlsrModels
	*/
	public Observable getDeletionBlsrNotifier()
	{
		return dbmn;
	}

	/**
	 * Send an update message for creations.
	 */
	private class NewBlsrModelNotifier extends UObservable
	{
		/**
		 * Marks changed on every call, so each set passed is always delivered.
		 */
		public void notifyObservers(Object Arg)
		{
			this.setChanged();
			super.notifyObservers(Arg);
		}

		public void notifyObservers()
		{
			// The no-argument form is ignored, so observers never get an update without a set.
			return;
		}
	}

	/**
	 * Send an update message for deletions.
	 */
	private class DeletedBlsrModelNotifier extends UObservable
	{
		public void notifyObservers(Object Arg)
		{
			this.setChanged();
			super.notifyObservers(Arg);
		}

		/**
		 * Ignored for the same reason: observers always receive the removed set.
		 */
		public void notifyObservers()
		{
			return;
		}

	}
	//************** One+One support **************************************

	public boolean createOnePlusOne(int workingPort, int protectingPort,
	             				     IRevertiveBehavior revertBehavior, boolean selectiveLockout, String groupName)
	{
		// No null check: calling any One+One method before setDelegate fails.
		return delegate.createOnePlusOne(workingPort, protectingPort, revertBehavior, selectiveLockout, groupName);
	}

	// get L1-One+One info
	public Set getOnePlusOneElements()
	{
		return delegate.getOnePlusOneElements();
	}

	// get L2-One+One info
	public Set getL2OnePlusOneElements()
	{
		return delegate.getL2OnePlusOneElements();
	}

	// *************** One+One support end *******************************

	public IElementModel getIElementModel(IEntityModel entity)  throws AbstractCmsNoSuchElementException
	{
          if (delegate == null)
		  return null;
		  return delegate.getIElementModel(entity);
	}

	// return a set of compatible IEntityModels
	public Set getOnePlusOneCompatibleEntities(IElementModel illegalInstance)
	{
		if (delegate == null)
			return new HashSet();
		return delegate.getOnePlusOneCompatibleEntities(illegalInstance);
	}
	
	/* Default maximum length for truncated names. */
    public static final int CMN_NAME_LENGTH = 32;
    
    public static String truncateString(String str)
    {  return truncateString(str, CMN_NAME_LENGTH); }
    
    /**
     * Cuts to at most lth characters; shorter strings return unchanged, a null string throws.
     */
    public static String truncateString(String str, int lth)
    {  if (str.length() > lth) str = str.substring(0, lth); return str; }
    
    
}
