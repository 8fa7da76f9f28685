/*
 * Keeps one EntryList per object lifecycle state of one persistence context and moves entries
 * between them at each phase. The constructor builds twenty per-context lists, each defined by the
 * flags it turns on. The Transient, Detached and Query lists are static, created with a null
 * context and shared by every registry. flushChanges writes new objects, then updates, then
 * deletes; finishCommit shifts written entries to the -Flushed lists. refreshStates and rollback
 * then detach entries, move them to nontransactional lists, or prepare them in place, chosen by
 * flags on the context.
 */
package com.fenvedex.core;

/**
 * Holds the entry lists of all the object states of a persistence context.
 *
 */
public final class StateRegistry {

	/**
	 * The owning manager supplies the model lock and the deferUpdates, detachOn* and moveOn* flags
	 * read by the phase methods.
	 */
	private final AbstractPersistenceManager context;
	
	// --------------- 
	// Transactional
	// ---------------
	
	/**
	 * Transient-Clean
	 */
	public final EntryList transientClean;
	
	/**
	 * Transient-Dirty
	 */
	public final EntryList transientDirty;
		
	/**
	 * Transient-Untrackable
	 */
	public final EntryList transientUntrackable;
	
	// ---------------
	// Persistent-New
	// ---------------
	
	/**
	 * Persistent-New
	 */
	public final EntryList persistentNew;
	
	/**
	 * Persistent-New-Provisional
	 */
	public final EntryList persistentNewProvisional;
	
	/**
	 * Persistent-New-Flushed
	 */
	public final EntryList persistentNewFlushed;
	
	/**
	 * Persistent-New-Flushed-Dirty
	 */
	public final EntryList persistentNewFlushedDirty;
	
	/**
	 * Persistent-New-Deleted
	 */
	public final EntryList persistentNewDeleted;
	
	/**
	 * Persistent-New-Flushed-Deleted
	 */
	public final EntryList persistentNewFlushedDeleted;
	
	// ---------------
	// Persistent-Old
	// ---------------
	
	/**
	 * Nontransactional-Clean
	 */
	public final EntryList nontransactionalClean;
	
	/**
	 * Nontransactional-Dirty
	 */
	public final EntryList nontransactionalDirty;
	
	/**
	 * Nontransactional-Dirty-Flushed
	 */
	public final EntryList nontransactionalDirtyFlushed;
	
	/**
	 * Nontransactional-Untrackable
	 */
	public final EntryList nontransactionalUntrackable;
	
	/**
	 * Hollow
	 */
	public final EntryList hollow;
	
	/**
	 * Persistent-Clean
	 */
	public final EntryList persistentClean;
	
	/**
	 * Persistent-Dirty
	 */
	public final EntryList persistentDirty;
	
	/**
	 * Persistent-Dirty-Flushed
	 */
	public final EntryList persistentDirtyFlushed;
	
	/**
	 * Persistent-Untrackable
	 */
	public final EntryList persistentUntrackable;
	
	/**
	 * Persistent-Deleted
	 */
	public final EntryList persistentDeleted;
	
	/**
	 * Persistent-Deleted-Flushed
	 */
	public final EntryList persistentDeletedFlushed;
	
	// -------------
	// Shared States
	// -------------
	
	/**
	 * Transient
	 */
	public static final EntryList TRANSIENT =
		new EntryList(null, "Transient");
	
	// --------
	// Detached
	// --------
	
	/**
	 * Detached-Clean
	 */
	public static final EntryList detachedClean =
		new EntryList(null, "Detached-Clean");
	
	static {
		// Static initializers run in textual order right after their field, so these flags are set
		// once at class load, before any registry exists. They apply to every context that shares
		// the list.
		detachedClean.bypassed = true;
		detachedClean.flushed = true;
	}
	
	/**
	 * Detached-Dirty
	 */
	public static final EntryList detachedDirty =
		new EntryList(null, "Detached-Dirty");
	
	static {
		detachedDirty.bypassed = true;
		detachedDirty.flushed = true;
	}
	
	/**
	 * Detached-Untrackable
	 */
	public static final EntryList detachedUntrackable =
		new EntryList(null, "Detached-Untrackable");
	
	static {
		// Unlike the other detached lists, this one sets tracked rather than flushed.
		detachedUntrackable.bypassed = true;
		detachedUntrackable.tracked = true;
	}
	
	// -----
	// Query
	// -----
	
	/**
	 * Query
	 */
	public static final EntryList query =
		new EntryList(null, "Query");
	
	static {
		query.created = true;
		query.deleted = true;
		query.validated = true;
	}
	
	// ------------
	// Construction
	// ------------
	
	public StateRegistry(AbstractPersistenceManager context) {
		// Each list is configured through a local variable before the final field is assigned, and
		// flags not set here keep EntryList's defaults. Across the groups, a -Flushed variant
		// mostly trades loaded for detached: Persistent-Dirty-Flushed is Persistent-Dirty with
		// detached in place of loaded.
		this.context = context;
		
		//-----------------------
		// Create the Transactional lists
		//-----------------------
		
		// Transient-Clean
		var transientClean = new EntryList(context, "Transient-Clean");
		// Each transient list sets modified plus one other flag: flushed here, refreshed for
		// Dirty, and tracked for Untrackable.
		transientClean.modified = true;
		transientClean.flushed = true;
		this.transientClean = transientClean;
		
		// Transient-Dirty
		var transientDirty = new EntryList(context, "Transient-Dirty");
		transientDirty.modified = true;
		transientDirty.refreshed = true;
		this.transientDirty = transientDirty;
		
		// Transient-Untrackable
		var transientUntrackable = new EntryList(context, "Transient-Untrackable");
		transientUntrackable.modified = true;
		transientUntrackable.tracked = true;
		this.transientUntrackable = transientUntrackable;
							
		//-----------------------
		// Create the Persistent-New
		//-----------------------
		
		// Persistent-New
		var persistentNew = new EntryList(context, "Persistent-New");
		persistentNew.created = true;
		persistentNew.deleted = true;
		persistentNew.modified = true;
		persistentNew.persisted = true;
		persistentNew.refreshed = true;
		persistentNew.loaded = true;
		this.persistentNew = persistentNew;
		
		// Persistent-New-Provisional
		var persistentNewProvisional = new EntryList(context, "Persistent-New-Provisional");
		// This is Persistent-New without deleted and loaded.
		persistentNewProvisional.created = true;
		persistentNewProvisional.modified = true;
		persistentNewProvisional.persisted = true;
		persistentNewProvisional.refreshed = true;
		this.persistentNewProvisional = persistentNewProvisional;
		
		// Persistent-New-Flushed
		var persistentNewFlushed = new EntryList(context, "Persistent-New-Flushed");
		// This is Persistent-New with loaded dropped and detached and flushed added.
		persistentNewFlushed.created = true;
		persistentNewFlushed.deleted = true;
		persistentNewFlushed.modified = true;
		persistentNewFlushed.persisted = true;
		persistentNewFlushed.refreshed = true;
		persistentNewFlushed.detached = true;
		persistentNewFlushed.flushed = true;
		this.persistentNewFlushed = persistentNewFlushed;
		
		// Persistent-New-Flushed-Dirty
		var persistentNewFlushedDirty = new EntryList(context, "Persistent-New-Flushed-Dirty");
		// Like Persistent-New-Flushed, but with loaded in place of flushed.
		persistentNewFlushedDirty.created = true;
		persistentNewFlushedDirty.deleted = true;
		persistentNewFlushedDirty.modified = true;
		persistentNewFlushedDirty.persisted = true;
		persistentNewFlushedDirty.refreshed = true;
		persistentNewFlushedDirty.detached = true;
		persistentNewFlushedDirty.loaded = true;
		this.persistentNewFlushedDirty = persistentNewFlushedDirty;		
		
		// Persistent-New-Deleted
		var persistentNewDeleted = new EntryList(context, "Persistent-New-Deleted");
		persistentNewDeleted.created = true;
		persistentNewDeleted.deleted = true;
		persistentNewDeleted.modified = true;
		persistentNewDeleted.persisted = true;
		persistentNewDeleted.refreshed = true;
		persistentNewDeleted.locked = true;
		persistentNewDeleted.cleared = true;
		persistentNewDeleted.flushed = true;
		this.persistentNewDeleted = persistentNewDeleted;
		
		// Persistent-New-Flushed-Deleted
		var persistentNewFlushedDeleted = new EntryList(context, "Persistent-New-Flushed-Deleted");
		// This is Persistent-New-Deleted plus loaded.
		persistentNewFlushedDeleted.created = true;
		persistentNewFlushedDeleted.deleted = true;
		persistentNewFlushedDeleted.modified = true;
		persistentNewFlushedDeleted.persisted = true;
		persistentNewFlushedDeleted.refreshed = true;
		persistentNewFlushedDeleted.locked = true;
		persistentNewFlushedDeleted.loaded = true;
		persistentNewFlushedDeleted.cleared = true;
		persistentNewFlushedDeleted.flushed = true;
		this.persistentNewFlushedDeleted = persistentNewFlushedDeleted;		
		
		//-----------------------
		// Create the Persistent-Old lists
		//-----------------------		
	
		// Nontransactional-Clean
		var nontransactionalClean = new EntryList(context, "Nontransactional-Clean");
		nontransactionalClean.created = true;
		nontransactionalClean.deleted = true;
		nontransactionalClean.validated = true;
		nontransactionalClean.cleared = true;
		nontransactionalClean.flushed = true;
		this.nontransactionalClean = nontransactionalClean;
		
		// Nontransactional-Dirty
		var nontransactionalDirty = new EntryList(context, "Nontransactional-Dirty");
		// This is Nontransactional-Clean plus refreshed and loaded.
		nontransactionalDirty.created = true;
		nontransactionalDirty.deleted = true;
		nontransactionalDirty.refreshed = true;
		nontransactionalDirty.validated = true;
		nontransactionalDirty.loaded = true;
		nontransactionalDirty.cleared = true;
		nontransactionalDirty.flushed = true;
		this.nontransactionalDirty = nontransactionalDirty;
		
		// Nontransactional-Dirty-Flushed
		var nontransactionalDirtyFlushed = new EntryList(context, "Nontransactional-Dirty-Flushed");
		// This is Nontransactional-Dirty with detached in place of loaded.
		nontransactionalDirtyFlushed.created = true;
		nontransactionalDirtyFlushed.deleted = true;
		nontransactionalDirtyFlushed.refreshed = true;
		nontransactionalDirtyFlushed.validated = true;
		nontransactionalDirtyFlushed.detached = true;
		nontransactionalDirtyFlushed.cleared = true;
		nontransactionalDirtyFlushed.flushed = true;
		this.nontransactionalDirtyFlushed = nontransactionalDirtyFlushed;
		
		// Nontransactional-Untrackable
		var nontransactionalUntrackable = new EntryList(context, "Nontransactional-Untrackable");
		nontransactionalUntrackable.created = true;
		nontransactionalUntrackable.deleted = true;
		nontransactionalUntrackable.validated = true;
		nontransactionalUntrackable.loaded = true;
		nontransactionalUntrackable.tracked = true;
		this.nontransactionalUntrackable = nontransactionalUntrackable;
		
		// Hollow
		var hollow = new EntryList(context, "Hollow");
		// This is Nontransactional-Clean plus cascaded; no other list in this class sets cascaded.
		hollow.created = true;
		hollow.deleted = true;
		hollow.cascaded = true;
		hollow.validated = true;
		hollow.cleared = true;
		hollow.flushed = true;
		this.hollow = hollow;
		
		// Persistent-Clean
		var persistentClean = new EntryList(context, "Persistent-Clean");
		persistentClean.created = true;
		persistentClean.deleted = true;
		persistentClean.modified = true;
		persistentClean.validated = true;
		persistentClean.flushed = true;
		this.persistentClean = persistentClean;
		
		// Persistent-Dirty
		var persistentDirty = new EntryList(context, "Persistent-Dirty");
		// This is Persistent-Clean plus refreshed and loaded.
		persistentDirty.created = true;
		persistentDirty.deleted = true;
		persistentDirty.modified = true;
		persistentDirty.refreshed = true;
		persistentDirty.validated = true;
		persistentDirty.loaded = true;
		persistentDirty.flushed = true;
		this.persistentDirty = persistentDirty;
		
		// Persistent-Dirty-Flushed
		var persistentDirtyFlushed = new EntryList(context, "Persistent-Dirty-Flushed");
		persistentDirtyFlushed.created = true;
		persistentDirtyFlushed.deleted = true;
		persistentDirtyFlushed.modified = true;
		persistentDirtyFlushed.refreshed = true;
		persistentDirtyFlushed.validated = true;
		persistentDirtyFlushed.detached = true;
		persistentDirtyFlushed.flushed = true;
		this.persistentDirtyFlushed = persistentDirtyFlushed;
		
		// Persistent-Untrackable
		var persistentUntrackable = new EntryList(context, "Persistent-Untrackable");
		persistentUntrackable.created = true;
		persistentUntrackable.deleted = true;
		persistentUntrackable.modified = true;
		persistentUntrackable.validated = true;
		persistentUntrackable.loaded = true;
		persistentUntrackable.tracked = true;
		this.persistentUntrackable = persistentUntrackable;
		
		// Persistent-Deleted
		var persistentDeleted = new EntryList(context, "Persistent-Deleted");
		// This is Persistent-Dirty plus locked and cleared.
		persistentDeleted.created = true;
		persistentDeleted.deleted = true;
		persistentDeleted.modified = true;
		persistentDeleted.refreshed = true;
		persistentDeleted.locked = true;
		persistentDeleted.validated = true;
		persistentDeleted.loaded = true;
		persistentDeleted.cleared = true;
		persistentDeleted.flushed = true;
		this.persistentDeleted = persistentDeleted;
		
		// Persistent-Deleted-Flushed
		var persistentDeletedFlushed = new EntryList(context, "Persistent-Deleted-Flushed");
		// This is Persistent-Deleted with detached in place of loaded and without validated.
		persistentDeletedFlushed.created = true;
		persistentDeletedFlushed.deleted = true;
		persistentDeletedFlushed.modified = true;
		persistentDeletedFlushed.refreshed = true;
		persistentDeletedFlushed.locked = true;
		persistentDeletedFlushed.detached = true;
		persistentDeletedFlushed.cleared = true;
		persistentDeletedFlushed.flushed = true;
		this.persistentDeletedFlushed = persistentDeletedFlushed;		
	}
	
	
	// -------
	// Managed 
	// -------
		
	public void prepareFlush() {
		// New entries are prepared and flushed before dirty persistent entries are prepared.
		// Persistent-New-Flushed-Dirty and Nontransactional-Dirty are not touched here.
		persistentNew.prepare();
		persistentNew.flushAll();
		persistentDirty.prepare();
	}
	
	public void onCommitted() {
		// Reloads the Persistent-Old lists except Hollow; new, transient and shared lists are left
		// alone.
		persistentClean.reloadAll();
		persistentDirty.reloadAll();
		persistentDirtyFlushed.reloadAll();
		persistentDeleted.reloadAll();
		persistentDeletedFlushed.reloadAll();
		persistentUntrackable.reloadAll();
		
		nontransactionalClean.reloadAll();
		nontransactionalDirty.reloadAll();
		nontransactionalDirtyFlushed.reloadAll();
		nontransactionalUntrackable.reloadAll();
		
	}
	
	public boolean hasPendingChanges() {
		
		// Untracked objects may contain undetected changes
		prepareForFetch();
		
		// Only these six lists count as pending, so entries in lists such as
		// Persistent-New-Flushed, Persistent-New-Provisional or Persistent-Dirty-Flushed do not.
		// The release and finish calls above change state, so this is not a read-only check.
		return !persistentNew.isEmpty() ||
			   !persistentNewFlushedDirty.isEmpty() ||
			   !persistentNewFlushedDeleted.isEmpty() ||
			   !persistentDeleted.isEmpty() ||
			   !persistentDirty.isEmpty() ||
			   !nontransactionalDirty.isEmpty();
	}
	
	public void detachAll() {
		// Calls removeAll(true, true) on each per-context list below; the static shared lists are
		// not touched.
		transientClean.removeAll(true, true);
		transientDirty.removeAll(true, true);
		transientUntrackable.removeAll(true, true);
		
		persistentNew.removeAll(true, true);
		persistentNewProvisional.removeAll(true, true);
		persistentNewFlushed.removeAll(true, true);
		persistentNewFlushedDirty.removeAll(true, true);
		persistentNewDeleted.removeAll(true, true);
		
		nontransactionalClean.removeAll(true, true);
		nontransactionalDirty.removeAll(true, true);
		nontransactionalDirtyFlushed.removeAll(true, true);
		nontransactionalUntrackable.removeAll(true, true);
		
		hollow.removeAll(true, true);
		persistentClean.removeAll(true, true);
		persistentDirty.removeAll(true, true);
		persistentDirtyFlushed.removeAll(true, true);
		persistentUntrackable.removeAll(true, true);
		persistentDeleted.removeAll(true, true);
		persistentDeletedFlushed.removeAll(true, true);
	}
	

	
	/**
	 * The context parameter is an EvictionContext that shadows the field, so the field is read
	 * through om.
	 */
	public void flushChanges(EvictionContext context, ValueWriter valueWriter, boolean enablePersist, int persistDepth) {

		// Cascading persistence
		var om = this.context;
		var lastEntry = this.persistentNew;
		if (enablePersist) {
			// The manager must be an ObjectManager whenever enablePersist is true, or this cast
			// throws ClassCastException. The persister is built around Persistent-New, and the
			// dirty lists are cascaded before Persistent-New itself.
			var persister = new CascadePersister((ObjectManager) om, persistDepth, lastEntry, 1, true);
			
			// Persist related new objects
			this.persistentDirty.cascadePersist(persister);
			this.nontransactionalDirty.cascadePersist(persister);
			this.persistentNewFlushedDirty.cascadePersist(persister);
			lastEntry.cascadePersist(persister);	
		}
		
		// Enhance new or changed persistent classes
		if (!lastEntry.isEmpty()) {
			// Enhancement runs while holding the model's monitor, so other code synchronizing on
			// the same model waits. New entries are written only after enhancement finishes.
			synchronized (this.context.getModel()) {
				EnhancementHelper.enhance(lastEntry, false, om.getModel());
			}
			
			lastEntry.writeNew(context, valueWriter);
		}
		
		// Flush changes before deletions
		boolean defer = om.deferUpdates;
		this.persistentNewFlushedDirty.writeUpdates(context, valueWriter, defer);
		this.persistentDirty.writeUpdates(context, valueWriter, defer);
		this.nontransactionalDirty.writeUpdates(context, valueWriter, defer);
		this.persistentDeleted.writeDeletes(context, defer);
		this.persistentNewFlushedDeleted.writeDeletes(context, defer);
	}
	
	public void prepareForFetch() {
		// Untrackable and flushed lists are released and dirty lists finished. This also runs at
		// the start of hasPendingChanges.
		persistentUntrackable.releaseAll();
		persistentNewFlushed.releaseAll();
		persistentDirtyFlushed.releaseAll();
		nontransactionalUntrackable.releaseAll();
		persistentDirty.finishAll();
		this.nontransactionalDirty.finishAll();
	}
	
	public Object[] toArray() {
		// Collects the entries of all twenty per-context lists in declaration order, leaving out
		// the static shared lists. 20 is only the starting capacity.
		var list = new ObjectList<>(20);
		transientClean.forEach(list);
		transientDirty.forEach(list);
		transientUntrackable.forEach(list);
		persistentNew.forEach(list);
		persistentNewProvisional.forEach(list);
		persistentNewFlushed.forEach(list);
		persistentNewFlushedDirty.forEach(list);
		persistentNewDeleted.forEach(list);
		persistentNewFlushedDeleted.forEach(list);
		nontransactionalClean.forEach(list);
		nontransactionalDirty.forEach(list);
		nontransactionalDirtyFlushed.forEach(list);
		nontransactionalUntrackable.forEach(list);
		hollow.forEach(list);
		persistentClean.forEach(list);
		persistentDirty.forEach(list);
		persistentDirtyFlushed.forEach(list);
		persistentUntrackable.forEach(list);
		persistentDeleted.forEach(list);
		persistentDeletedFlushed.forEach(list);
		return list.toArray();
	}
	
	public void finishCommit() {
		// Both new lists transfer into Persistent-New-Flushed before unloadUnchanged runs, so the
		// entries just moved are included. The other transfers move each dirty or deleted list
		// into its -Flushed partner.
		this.persistentNew.transfer(this.persistentNewFlushed);
		this.persistentNewFlushedDirty.transfer(this.persistentNewFlushed);
		this.persistentNewFlushed.unloadUnchanged();
		this.persistentDirty.transfer(this.persistentDirtyFlushed);
		this.persistentDeleted.transfer(this.persistentDeletedFlushed);
		this.nontransactionalDirty.transfer(this.nontransactionalDirtyFlushed);
	}
	
	public void rollback() {
		// Three policies are checked in order: detachOnRollback wins over moveOnRollback, and
		// otherwise entries are prepared in place. The steps after the if chain run in all three
		// cases.
		var om = this.context;
		
		//-----------------------
		// Persistent and Transient
		//-----------------------
			
		if (om.detachOnRollback) {
			// Removes with (false, true), unlike the (false, false) removals after the if chain.
			persistentNew.removeAll(false, true);
			persistentNewFlushed.removeAll(false, true);
			persistentNewFlushedDirty.removeAll(false, true);
			persistentClean.removeAll(false, true);
			persistentDirty.removeAll(false, true);
			persistentDirtyFlushed.removeAll(false, true);
			persistentUntrackable.removeAll(false, true);
			hollow.removeAll(false, true);
			nontransactionalClean.removeAll(false, true);
			nontransactionalDirty.removeAll(false, true);
			nontransactionalDirtyFlushed.removeAll(false, true);
			nontransactionalUntrackable.removeAll(false, true);
		}

		//-----------------------
		// Nontransactional
		//-----------------------
		else if (om.moveOnRollback) {
			// Save target entry lists
			var clean = nontransactionalClean;
			// Entries move into Nontransactional-Clean or Nontransactional-Untrackable with true
			// as the third argument, while the transient move below passes false.
			var others = nontransactionalUntrackable;
			
			persistentNew.moveToSession(clean, others, true);
			persistentNewFlushed.moveToSession(clean, others, true);
			persistentNewFlushedDirty.moveToSession(clean, others, true);
			persistentClean.moveToSession(clean, others, true);
			persistentDirty.moveToSession(clean, others, true);
			persistentDirtyFlushed.moveToSession(clean, others, true);
			persistentUntrackable.moveToSession(clean, others, true);
			nontransactionalDirty.moveToSession(clean, others, true);
			nontransactionalDirtyFlushed.moveToSession(clean, others, true);
			
		} else {
			persistentNew.prepareAll(false);
			persistentNewFlushed.prepareAll(false);
			persistentNewFlushedDirty.prepareAll(false);
			persistentClean.prepareAll(false);
			persistentDirty.prepareAll(false);
			persistentDirtyFlushed.prepareAll(false);
			persistentUntrackable.prepareAll(false);
			nontransactionalClean.prepareAll(false);
			nontransactionalDirty.prepareAll(false);
			nontransactionalDirtyFlushed.prepareAll(false);
			// Nontransactional-Untrackable is only notified here, not prepared.
			nontransactionalUntrackable.notifyLifecycle();
		}
		
		// Runs under every policy. Dirty transient entries return to Transient-Clean or
		// Transient-Untrackable, and the provisional, new-deleted and deleted lists are emptied.
		transientDirty.moveToSession(transientClean, transientUntrackable, false);
		persistentNewProvisional.removeAll(false, false);
		persistentNewDeleted.removeAll(false, false);
		persistentDeleted.removeAll(false, false);
		persistentDeletedFlushed.removeAll(false, false);
	}
	

	
	public void refreshStates() {
		// The transient untrackable list is reset before any policy runs.
		transientUntrackable.resetAll();
		
		var om = this.context;
		
		//-----------------------
		// Persistent
		//-----------------------	
		
		if (om.detachOnCommit) {
			// detachOnCommit is checked before moveOnCommit, so it wins when both are set. This
			// branch removes the new and persistent lists named here and leaves Hollow and the
			// nontransactional lists in place.
			persistentNew.removeAll(false, true);
			persistentNewFlushed.removeAll(false, true);
			persistentNewFlushedDirty.removeAll(false, true);
			persistentNewProvisional.removeAll(false, true);
			persistentNewDeleted.removeAll(false, true);
			persistentClean.removeAll(false, true);
			persistentDirty.removeAll(false, true);
			persistentDirtyFlushed.removeAll(false, true);
			persistentDeleted.removeAll(false, true);
			persistentDeletedFlushed.removeAll(false, true);
			persistentUntrackable.removeAll(false, true);
		
		//-----------------------
		// Non-Transactional
		//-----------------------
		} else if (om.moveOnCommit) {
			var clean = nontransactionalClean;
			var others = nontransactionalUntrackable;
			
			// New lists are cleared rather than moved. Dirty and deleted lists go to
			// Nontransactional-Clean, Untrackable goes to Nontransactional-Untrackable, and
			// Persistent-Clean goes through moveToSession with both targets.
			persistentNew.clearAll();
			persistentNewFlushed.clearAll();
			persistentNewFlushedDirty.clearAll();
			persistentNewProvisional.clearAll();
			persistentNewDeleted.clearAll();
			persistentDirty.moveTo(clean);
			persistentDirtyFlushed.moveTo(clean);
			persistentDeleted.moveTo(clean);
			persistentDeletedFlushed.moveTo(clean);
			persistentUntrackable.moveTo(others);
			persistentClean.moveToSession(nontransactionalClean, nontransactionalUntrackable, false);
		
		} else {
			// New lists are emptied with (false, false), and the remaining persistent lists are
			// prepared in place with true, where rollback passes false.
			persistentNew.removeAll(false, false);
			persistentNewFlushed.removeAll(false, false);
			persistentNewFlushedDirty.removeAll(false, false);
			persistentNewProvisional.removeAll(false, false);
			persistentNewDeleted.removeAll(false, false);
			
			persistentClean.prepareAll(true);
			persistentDirty.prepareAll(true);
			persistentDirtyFlushed.prepareAll(true);
			persistentDeleted.prepareAll(true);
			persistentDeletedFlushed.prepareAll(true);
			persistentUntrackable.prepareAll(true);		
		}
		
		//-----------------------
		// Transient
		//-----------------------
		transientDirty.moveTo(transientClean);
	}
}
