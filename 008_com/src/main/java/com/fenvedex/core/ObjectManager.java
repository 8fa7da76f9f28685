/*
 * Tracks the entity objects of one persistence or entity manager and drives its transactions.
 * persist and persistWithState attach Entity2 trackers whose states come from stateTable, and
 * mergeDetached re-attaches detached objects either by loading the stored copy or by adopting the
 * object with its recorded version. commit and flush both run commitOrFlush, which deletes pending
 * objects, collects updates into an EvictionContext, and then stores them for good or allocates
 * them in a snapshot. changedRecords accumulates flushed records for cache maintenance at commit.
 * abortTransaction and resetState return the manager to nontransactional states, and close is
 * deferred while busy is set.
 */
package com.fenvedex.core;

import com.fenvedex.jdo.PMF;
import com.fenvedex.jpa.EMF;
import com.fenvedex.spi.DetachedTracker;
import com.fenvedex.spi.Tracker;

import javax.persistence.CacheStoreMode;
import javax.transaction.Status;
import javax.transaction.Synchronization;

/**
 * Internal API: Tracks entity objects and manages the transactions of a
 * persistence manager or entity manager.
 */
public class ObjectManager extends AbstractPersistenceManager implements Describable {

    /**
     * The owner factory, or null if there is none.
     */
    protected final ManagerFactory factory;

    /**
     * Corresponds to the cascadePersist configuration.
     */
    private final boolean cascadePersist;

    /**
     * Corresponds to the cascadeRemove configuration.
     */
    private final boolean cascadeRemove;

    /**
     * 0 for JDO behavior, 1 for JPA behavior.
     */
    protected int commitMode;

    /**
     * Marks the transaction for rollback only.
     */
    protected boolean rollbackOnly;

    /**
     * Defers the closing of this manager while set.
     */
    protected boolean busy;

    /**
     * Set when close() is called while this manager is busy.
     */
    protected boolean closePending;

    /**
     * Set by a JTA commit while the transaction is completing.
     */
    protected boolean completing;

    /**
     * The JTA synchronization object, or null.
     */
    protected Synchronization txSynchronization;

    /**
     * Records that were changed by flushes in the current transaction.
     */
    private ChangeRecord[] changedRecords = ChangeRecord.EMPTY;

    /** Objects that are processed at commit time. */
    private IdentitySet pendingObjects;

    protected static long idCounter;
    /**
     * Each new manager takes the next value of the shared static counter, so the first one gets 1;
     * the id is reported by describe.
     */
    protected long instanceId = ++idCounter;

    /** Prevents a recursive commit or flush. */
    private boolean committing;

    public ObjectManager(Config cfg, ManagerFactory factory,
                         ObjectOperations operations, TypeManager typeManager) {
        // Shared state is taken from the factory only when one is given; otherwise null is passed
        // on.
        super(cfg, factory, operations, typeManager,
              (factory != null)? factory.getSharedState() : null);
        if (factory != null) {
            this.factory = factory;
            attachFactory(factory);
            // rollbackOnly starts equal to readOnly, so a read-only manager is refused in
            // commitOrFlush; resetState restores the same relation after every transaction.
            this.readOnly |= operations.isNew();
            rollbackOnly = readOnly;
            if (this.factory instanceof EMF) jpaMode = true;
        } else {
            this.factory = null;
            // Without a factory, exception translation is done by a JpaTracker.
            this.exceptionTranslator = new JpaTracker(environment);
        }
        this.cascadePersist = cfg.cascadePersist;
        this.cascadeRemove = cfg.cascadeRemove;
        boolean jdo;
        // An explicit jdo setting wins; when it is null, JDO behaviour is chosen only for a PMF
        // factory.
        if (cfg.jdo == null) {
            if (this.factory instanceof PMF)
                jdo = true;
            else
                jdo = false;
        } else {
            jdo = cfg.jdo;
        }
        setCommitMode(jdo);
    }

    /**
     * Set the commit mode (JPA or JDO) according to the 'jdo' parameter.
     * @param jdo true to set JDO behavior; false for JPA behavior
     */
    protected final void setCommitMode(boolean jdo) {
        // The mode is later passed to CascadePersister and to stateTable.flushChanges.
        commitMode = jdo ? 0 : 1;
    }

    public final void close() {
        synchronized (this) {
            try {
                // While busy, close only records the request and returns, skipping every check and
                // release below.
                if (busy) {
                    closePending = true; return;  /* EXIT */
                }
                String action = "close a connection";
                checkNotClosed(action);
                // With a JDO exception translator, closing during an active transaction is
                // rejected.
                if (exceptionTranslator instanceof JdoExceptionTranslator) checkNotActive(action);
                if (!active) super.initializeSession();
                if (factory != null)
                    factory.unregister(this);
                closed = true;
                // Releases the snapshot allocated by earlier flushes, if one exists.
                if (!busy)
                    releaseTransaction();
            } catch (RuntimeException rx) {
                // Runtime failures are converted by onObjectDBError before they leave the method.
                throw onObjectDBError(rx);
            }
        }
    }

    public final boolean hasChanges() {
        // snapshotTime above zero means a flush already allocated updates; pending state changes
        // and changed root bindings also count.
        return snapshotTime > 0 || stateTable.hasPendingChanges() || rootObjects != null && rootObjects.hasChanges();
    }

    public final void setRollbackOnly() {
        // Ignored outside an active transaction.
        if (isActive()) rollbackOnly = true;
    }

    public final boolean getRollbackOnly() {
        return rollbackOnly;
    }

    public final Object persist(Object object, int mode) {
        EntryList state = stateTable.persistentNew;
        // The object itself is put in persistentNew, while objects reached by cascading go to
        // persistentNewProvisional.
        Entity2 entity = persistWithState(object, state, mode);
        // Mode 3 never cascades, even when cascadePersist is configured.
        if (cascadePersist && mode != 3) {
            EntryList provisional = stateTable.persistentNewProvisional;
            new CascadePersister(this, commitMode, provisional, mode, false).
                cascade(object, entity.getType());
            // The provisional objects are processed by EnhancementHelper before they and the
            // entity are unloaded.
            if (unloadOnPersist) {
                EnhancementHelper.process(provisional, true, metaModel);
                entity.unload(null, false);
                provisional.unloadAll(true);
            }
        } else {
            if (unloadOnPersist) entity.unload(null, false);
        }
        return entity.getObject();
    }

    public final Entity2 persistWithState(Object object, EntryList state, int mode) {
        if (readOnly) throw ErrorMessages.readOnlyMode.newException("persist an entity object");
        Entity2 entity = findEntity(object);
        // Outside a transaction, and without nontransactional writes, only mode 4 is allowed, and
        // only for an object that is already managed or that has a detached tracker.
        if (!active && !nontransactionalWrite) {
            if (mode != 4) {
                throw ErrorMessages.
                    noActiveTransaction.newException("persist an object").setFailedObject(this);
            } else if ((entity == null && createDetachedTracker(object, /*onlyCheck*/ false) == null)
                       || (entity != null && !entity.getState().isManaged())) {
                throw newExceptionStateMismatch("detach a transient object", object);
            }
        }
        if (entity != null) {
            EntryList sta1 = entity.getState();
            // For example, a persistent deleted entity in mode 2 fails this test, falls to the
            // next branch because it is deleted, and is moved back into the target state with a
            // pre-persist callback.
            if (sta1.isPersistent() && (!sta1.isDeleted() || mode != 2 && mode != 3)) {
                if (mode == 4) {
                    // Mode 4 detaches the entity unless it is in the loaded state or modified.
                    if (sta1 != loadedState && !sta1.isModified()) detachEntity(entity);
                } else if (mode != 1 && sta1.isDeleted()) {
                    throw entity.newException("persist a deleted object");
                }
            } else if (state.isPersistent() || sta1.isDeleted()) {
                firePrePersist(object, metaModel.getEntityType(object));
                entity.setState(state);
                onPersist(object);
            }
            return entity;
        }
        // Mode 1 first tries to merge a detached object; a null result falls through to creating a
        // new tracked entity.
        if (mode == 1 && (entity = mergeDetached(object, mode)) != null) return entity; // EXIT
        // Create a new tracked entity for the class of the new object
        EntityType uty = metaModel.getEntityType(object);
        // The pre-persist callback fires before the entity-type check, so it runs even when the
        // type is then rejected.
        firePrePersist(object, uty);
        if (!uty.isEntity())
            throw ErrorMessages.typeNotEntity.newException(object.getClass().getName()).setFailedObject(object);
        entity = new Entity2(this, uty);
        entity.setObject(object);
        entity.setState(state);
        // A newly persisted entity starts at version 1.
        entity.setVersion(1L);
        registerEntity(object, entity);
        ClassMetadata mmm = uty.getMetadata();
        mmm.initialize(object);
        if (mmm.hasCallbacks() || mmm.hasListeners()) entity.setNotify(true);
        // Only entities with a primary key enter identityMap, where later lookups by type and key
        // find them.
        if (mmm.hasPrimaryKey()) {
            entity.setPrimaryKey(mmm.getPrimaryKey(object));
            identityMap.add(entity);
        }
        onPersist(object);
        return entity;
    }

    /**
     * @param object
     * @return the tracker entity or null if the object could not be merged
     */
    private Entity2 mergeDetached(Object object, int mode) {
        if (readOnly) {
            throw ErrorMessages.readOnlyMode.newException("merge an entity object");
        }
        Tracker tracker = getTracker(object);
        // Embedded trackers yield null; a missing tracker or an Entity2 is returned as is, so a
        // managed object needs no merge; any other tracker must pass the createDetachedTracker
        // check.
        if (!(tracker instanceof DetachedTracker)) {
            if (tracker instanceof EmbeddedTracker) {
                return null;
            } else if (tracker == null || tracker instanceof Entity2) {
                 return (Entity2) tracker;
            }
            // Check whether it has an active tracker
            tracker = createDetachedTracker(object, /*onlyCheck*/ true);
            if (tracker == null) {
                return null; // EXIT
            }
        }
        Tracker tracker1 = tracker;
        // Handle any detached object
        int typeId = tracker1.getTypeId();
        EntityType uty = (EntityType) metaModel.getTypeById(typeId);
        VAL primaryKey = tracker1.getPrimaryKey();
        long version = tracker1.getVersion();
        boolean dirty = tracker1.isDirty();
        try {
            // With loadOnMerge the stored copy is loaded and attached, with lock mode -1 under
            // optimistic locking; a dirty detached object is then serialized and read back into
            // the attached copy, so its field values replace the loaded ones.
            if (loadOnMerge) {
                LoadRequest lrq = new LoadRequest();
                lrq.typeId = typeId;
                lrq.primaryKey = primaryKey;
                lrq.attach = true;
                lrq.fetchPlan = fetchPlan;
                if (optimistic) lrq.lockMode = -1;
                Object attached = load(lrq);
                Entity2 entity = getEntityTracker(attached);
                onAttach(object);
                if (dirty) {
                    entity.beforeModifyMember(-1);
                    ValueWriter tyw = new ValueWriter(this, /*tmp*/true, /*lazyAware*/false);
                    tyw.prepare();
                    uty.writeObject(object, 0L, tyw);
                    FetchTrace tyr = new FetchTrace(this, true);
                    tyr.setBytes(tyw.getBytes());
                    uty.readObject(attached, -1L, tyr);
                }
                onReference(attached, object);
                return entity; // EXIT
            } else {
                // Otherwise the detached object itself becomes managed, which fails when
                // identityMap already holds the same type and key; its tracker decides between the
                // dirty and clean state, and the version is kept.
                if (identityMap.find(typeId, primaryKey, /*lock*/ false) != null)
                    throw ErrorMessages.identityCacheConflict.newException();
                Entity2 entity = new Entity2(this, uty);
                entity.setObject(object);
                registerEntity(object, entity);
                entity.setPrimaryKey(primaryKey);
                identityMap.add(entity);
                if (dirty) {
                    entity.setState(stateTable.persistentDirty);
                    entity.setVersion(version);
                    return entity;
                }
                entity.setState(stateTable.persistentClean);
                entity.setVersion(version);
                return entity; // EXIT
            }
        } catch (UserException lx) {
            // A missing stored entity makes the merge return null, so persistWithState creates a
            // new entity instead; other user errors propagate.
            if (!ErrorMessages.entityNotFound.matches(lx))
                throw lx;
            return null;
        }
    }

    public final void bind(Object object, String name) {
        synchronized (this) {
            try {
                // Mode 1 lets a detached object be merged before it is bound; the root table is
                // created on first use.
                persist(object, 1);
                if (rootObjects == null) rootObjects = new RootTable(this);
                rootObjects.bind(object, name);
            } catch (RuntimeException rx) {
                throw onObjectDBError(rx);
            }
        }
    }

    public final void delete(Object object) {
        if (object == null) return;
        Entity2 entity = findEntity(object);
        if (checkDeletable(object, entity)) deleteEntity(object, entity);
    }

    protected final boolean checkDeletable(Object object, Entity2 entity) {
        if (readOnly)
            throw ErrorMessages.readOnlyMode.newException("merge an entity object");
        EntryList sta;
        // Transient or unmanaged objects are rejected, as are modified nontransactional ones;
        // non-entity types and already deleted entities return false without an error.
        if (entity == null || !(sta = entity.getState()).isManaged())
            throw newExceptionStateMismatch("delete a transient object", object);
        if (sta.isTransactional() || !sta.isModified()) {
            if (!entity.getType().isEntity())
                return false;
            if (sta.isDeleted())
                return false;
            // Under pessimistic locking a clean entity is locked in mode 5 before deletion.
            if (pessimistic && !entity.isDirty())
                lock(entity, 5, lockTimeout);
        } else {
            throw entity.newException("delete a nontransactional dirty object");
        }
        return true;
    }

    public final void deleteEntity(Object object, Entity2 entity) {
        EntityType type = entity.getType();
        firePreRemove(object, type);
        EntryList sta = entity.getState();
        // Versionless or new entities drop to version 0; a clean or flushed one is bumped once,
        // say from 3 to 4; a dirty, unflushed one keeps its version.
        if (sta.isVersionless() || sta.isNew()) {
            entity.setVersion(0L);
        } else if (!entity.isDirty() || sta.isFlushed()) {
            long version = entity.getVersion();
            entity.setVersion(version + 1L);
        }
        // New or flushed entities get a deleted variant of their state so the commit can tell them
        // apart from ordinary persistent deletions.
        if(sta.isNew() || sta.isFlushed()) {
            if (sta.isFlushed()) {
                entity.setState(stateTable.persistentNewFlushedDeleted);
            } else {
                entity.setState(stateTable.persistentNewDeleted);
            }
        } else {
            entity.setState(stateTable.persistentDeleted);
        }
        firePostRemove(object, type);
    }

    public final void unbind(String name) {
        synchronized (this) {
            try {
                if (readOnly) throw ErrorMessages.readOnlyMode.newException("unbind an entity object");
                checkNotClosed("unbind a root name (bookmark)");
                if (rootObjects == null) rootObjects = new RootTable(this);
                rootObjects.unbind(name);
            } catch (RuntimeException rx) {
                throw onObjectDBError(rx);
            }
        }
    }

    public final void addPendingObject(Object object) {
        if (pendingObjects == null) {
            pendingObjects = new IdentitySet(/*capacity*/ 11, /*load factor*/ 5f);
        }
        pendingObjects.add(object);
    }

    public final void begin() {
        synchronized (this) {
            String action = "begin a new transaction";
            checkNotClosed(action);
            checkNotActive(action);
            // A non-optimistic transaction becomes pessimistic: loaded objects get transactional
            // states and the cache is disabled until resetState.
            active = true;
            if (!optimistic) {
                StateRegistry states = stateTable;
                loadedState = states.persistentClean;
                dirtyState = states.persistentUntrackable;
                pessimistic = true;
                cacheEnabled = false;
            }
        }
    }

    public final void commit() {
        synchronized (this) {
            boolean committed = false;
            try {
                if (txSynchronization != null) { // JTA
                    // completing makes flushIfNeeded skip flushing while JTA callbacks run in
                    // beforeCompletion.
                    completing = true;
                    txSynchronization.beforeCompletion();
                }
                commitOrFlush(/*commit*/ true);
                // Reached only when commitOrFlush returns normally, so a thrown commit is reported
                // to JTA as rolled back.
                committed = true;
            } finally {
                if (txSynchronization != null) {// JTA
                    completing = false;
                    // afterCompletion reports rolled back here when the commit threw.
                    txSynchronization.afterCompletion(
                        committed ? Status.STATUS_COMMITTED : Status.STATUS_ROLLEDBACK);
                }
            }
        }
    }

    public final void flush() {
        synchronized (this) {
            try {
                // Outside an active transaction flush does nothing.
                if (active)
                    commitOrFlush(/*commit*/ false);
            } catch (RuntimeException rx) {
                throw onObjectDBError(rx);
            }
        }
    }

    public final void flushIfNeeded() {
        // Flushes only with an active transaction, pending changes and no JTA completion in
        // progress.
        if (active && hasChanges() && !completing) {
            commitOrFlush(/*commit*/ false);
        }
    }

    /**
     * Commits (if 'commit' is true) or flushes the active transaction.
     */
    public final void commitOrFlush(boolean commit) {
        EvictionContext evc = new EvictionContext(environment, storageVersion, "ObjectUpdates_");
        LockList vls = null;
        // The following flag ensures that commit()/flush() won't be recursively
        // called from a callback invoked later in the method
        if (committing) return; // EXIT
        committing = true;
        String action = commit? "commit a transaction" : "flush a transaction";
        try {
            checkActive(action);
            // A read-only manager reports read-only mode instead of rollback-only, since its
            // rollbackOnly is always set.
            if (rollbackOnly) {
                String action1 = commit? "commit" : "flush";
                if (readOnly)
                    throw ErrorMessages.readOnlyMode.newException(action1 + " a transaction");
                else
                    throw ErrorMessages.rollbackOnlyTransaction.newException(action1);
            }
            stateTable.prepareForFetch();
            // Process the objects of the pending table
            if (pendingObjects != null) {
                PendingDeleter erm = new PendingDeleter(this);
                Object[] os = pendingObjects.toArray();
                for (Object o : os) {
                    erm.delete(o);
                }
            }
            collectUpdates(evc);
            vls = evc.finish();
            boolean dirty = vls.getStreams().length > 0;
            // Commit/store or flush/apply
            if (commit) {
                // A commit also writes when only an earlier flush allocated a snapshot, since
                // those updates must still be stored; a flush applies only new updates.
                if (dirty || snapshotTime >= 0) {
                    writeUpdates(vls);
                }
            } else {
                if (dirty) {
                    applyUpdates(vls);
                }
            }
        } catch (RuntimeException e) {
            // A failed commit aborts the transaction, while a failed flush leaves it active; an
            // optimistic lock failure is rebuilt into per-object exceptions.
            if (commit) abortTransaction();
            if (e instanceof UserException) {
                UserException lx = (UserException) e;
                if (ErrorMessages.optimisticLockFailed.matches(lx))
                    throw buildException((ValueArray[]) lx.getDetails());
            }
            throw e; // EXIT
        } finally {
            // Cleared in finally so later commits and flushes work after a failure; updates are
            // released unless storage is dirty, and a context that never finished is closed.
            committing = false;
            if (vls != null) {
                if (!storage.isDirty()) vls.release();
            } else
                evc.close();
        }
        // Reached only after success; a commit then runs the state rollback inside the
        // pending-lock bracket and resets the manager, while a flush only finishes the commit in
        // stateTable.
        stateTable.prepareFlush();
        // Commit: Perform cleanup after successful commit
        if (commit) {
            enablePendingLocks();
            try {
                stateTable.rollback();
                flushPendingLocks(7);
            } finally {
                closePendingLocks();
            }
            resetState();
        } else {
            stateTable.finishCommit();
        }
    }

    /**
     * Collects the modifications of the transaction into the given context.
     * Subclasses may override.
     *
     * @param evc
     */
    protected void collectUpdates(EvictionContext evc) {
        // Lazy loading awareness is on unless lazy loading is disabled.
        ValueWriter tyw = new ValueWriter(this, /*tmp*/ false, /*lazyAware*/ !lazyDisabled);
        stateTable.flushChanges(evc, tyw, cascadeRemove, commitMode);
        if (rootObjects != null && rootObjects.hasChanges()) {
            rootObjects.writeTo(evc, tyw);
        }
    }

    /**
     * Writes committed modifications in the storage and updates the data cache if needed.
     */
    private void writeUpdates(LockList vls) {
        // Cached entries are invalidated before storing, updated after a successful store, and
        // invalidated again after a failure, all while holding the dataContext lock.
        if (dataContext.isEnabled() && cacheStoreMode != CacheStoreMode.BYPASS) {
            synchronized (dataContext) {
                boolean committed = false;
                try {
                    dataContext.invalidate(vls, changedRecords);
                    storage.store(sessionKey, vls, snapshotTime);
                    committed = true;
                } finally {
                    if (committed)
                        dataContext.update(vls, changedRecords);
                    else {
                        dataContext.invalidate(vls, changedRecords);
                    }
                }
            }
        } else {
            storage.store(sessionKey, vls, snapshotTime);
        }
    }

    /**
     * Called by flush() when there is an update to transfer to the database.
     */
    private void applyUpdates(LockList vls) {
        cacheEnabled = false;
        // The snapshot time returned by allocate replaces the old one, and the cache stays
        // disabled for the rest of the transaction.
        snapshotTime = storage.allocate(sessionKey, vls, snapshotTime);
        if (dataContext.isEnabled()) {
            trackDirtyRecords(vls);
        }
        // Root changes were written by this flush, so they are cleared to avoid writing them
        // again.
        if (rootObjects != null) rootObjects.clear();
    }

    private void trackDirtyRecords(LockList vls) {
        // The array is sized for every update plus the existing records, and temporary owners are
        // skipped before trimming; with 2 existing records and streams of 3 and 4 updates, one
        // temporary, 9 slots are allocated, 8 filled and the array trimmed to 8.
        int length = changedRecords.length;
        ByteStream[] vlts = vls.getStreams();
        for (ByteStream vlt : vlts) {
            length += vlt.size();
        }
        ChangeRecord[] rfvs = new ChangeRecord[length];
        int index = changedRecords.length;
        System.arraycopy(changedRecords, 0, rfvs, 0, index);
        for (ByteStream vlt : vls.getStreams()) {
            int e = vlt.getId();
            int i = (int) vlt.size();
            while (i-- > 0) {
                PartUpdate pru = (PartUpdate) vlt.get(i);
                if (!pru.getOwner().isTemporary()) {
                    rfvs[index++] = new ChangeRecord(e, pru.getPosition());
                }
            }
        }
        if (index < rfvs.length) {
            changedRecords = new ChangeRecord[index];
            System.arraycopy(rfvs, 0, changedRecords, 0, index);
        } else {
            changedRecords = rfvs;
        }
    }

    public final void rollbackTransaction() {
        synchronized (this) {
            try {
                checkActive("rollback a transaction");
                abortTransaction();
            } finally {
                try {
                    // Runs in finally, so JTA hears of a rollback even when checkActive throws.
                    if (txSynchronization != null) { // JTA
                        txSynchronization.afterCompletion(Status.STATUS_ROLLEDBACK);
                    }
                } catch (RuntimeException rx) {
                    throw onObjectDBError(rx);
                }
            }
        }
    }

    private void abortTransaction() {
        // The data cache is cleared because flushed records may already be reflected in it.
        if (dataContext.isEnabled()) {
            dataContext.clear();
        }
        enablePendingLocks();
        try {
            stateTable.refreshStates();
            flushPendingLocks(7);
        } finally {
            closePendingLocks();
        }
        resetState();
    }

    /**
     * Returns the manager to nontransactional states, restores rollbackOnly to readOnly and
     * re-enables the cache only when the data context is enabled.
     */
    private void resetState() {
        releaseTransaction();
        if (rootObjects != null) rootObjects.clear();
        pendingObjects = null;
        changedRecords = ChangeRecord.EMPTY;
        cacheEnabled = dataContext.isEnabled();
        active = false;
        pessimistic = false;
        rollbackOnly = readOnly;
        StateRegistry states = stateTable;
        loadedState = states.nontransactionalClean;
        dirtyState = states.nontransactionalUntrackable;
    }

    /**
     * Releases the snapshot of the transaction, if any.
     */
    private void releaseTransaction() {
        // A snapshot time of -1 means no snapshot is held.
        if (snapshotTime >= 0) {
            storage.remove(snapshotTime);
            snapshotTime = -1;
        }
    }

    /**
     * Converts the conflicts of an optimistic lock failure to an exception.
     */
    private RuntimeException buildException(ValueArray[] cmvs) {
        int length = cmvs.length;
        UserException[] es = new UserException[length];
        // The previous buildingExceptions value is saved and restored in finally so nested calls
        // leave it unchanged.
        boolean wasBuilding = buildingExceptions;
        buildingExceptions = true;
        try {
            for (int i = 0; i < length; i++) {
                VAL[] vals = cmvs[i].getValues();
                // Each conflict row gives the type id, the primary key and two strings passed to
                // the version-mismatch message.
                int typeId = vals[0].intValue();
                LoadRequest lrq = new LoadRequest();
                lrq.typeId = typeId;
                lrq.primaryKey = vals[1];
                lrq.attach = false;
                lrq.fetchPlan = fetchPlan;
                Object o;
                try {
                    // The object is loaded without attaching, and a failed load only leaves the
                    // exception without a failed object.
                    o = load(lrq);
                } catch (UserException px) {
                    o = null;
                }
                String s = vals[2].stringValue();
                String s1 = vals[3].stringValue();
                EntityType uty = (EntityType) metaModel.getTypeById(typeId);
                UserException e = ErrorMessages.optimisticLockVersionMismatch.newException(uty.getName() + '#' + lrq.primaryKey, s, s1);
                if (o != null) e.setFailedObject(o);
                // A single conflict is returned as is instead of being wrapped.
                if (length == 1) return e;  // Avoid a one entry array
                es[i] = e;
            }
        } finally {
            this.buildingExceptions = wasBuilding;
        }
        return ErrorMessages.optimisticLockFailed.newException((Object[]) es);
    }

    // ----------------------------- Diagnostics Support -----------------------------

    /**
     * Describes this manager for diagnostics reports.
     */
    public final void describe(ObjectMap hmp) {
        // Diagnostics identify this manager by the fixed name OM and its instance id.
        hmp.put("name", "OM");
        hmp.put("id", String.valueOf(instanceId));
    }

    /**
     * Adds the storage as a child to the given list if it is selected.
     */
    public final void addStoreChild(String name, ObjectMap hmp, ObjectList als) {
        // The storage is added only when the child name is Store and it matches the given map.
        if ("Store".equals(name) && StoreUtil.matches(storage, hmp))
            als.add(storage);
    }

    @Override
    public String toString() {
        return "ObjectManager of " + storage + " - " + sessionKey.getName();
    }

}
