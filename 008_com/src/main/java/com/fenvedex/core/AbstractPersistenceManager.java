/*
 * Holds the per-session state of an object manager: the storage handle, the type model, an
 * identity map of Entity2 trackers, a state registry, the fetch plan, the entity loader and an
 * optional queue of pending locks. findByPrimaryKey, loadReference and loadByKey each fill a
 * LoadRequest and pass it to executeLoad, which reuses or creates the Entity2 in the identity map
 * and goes through dispatchLoad to the EntityLoader; flushLoader then drains the loader queue
 * unless loading is suspended. Trackers link user objects to their Entity2: they are kept on the
 * object when it implements Trackable, otherwise in one static registry shared by every manager.
 * Locking first moves an entity into a transactional state through prepareForLock, then either
 * writes a lock record to storage at once or queues it after enablePendingLocks, to be sent by
 * flushPendingLocks and dropped by closePendingLocks.
 */
package com.fenvedex.core;

import com.fenvedex.spi.DetachedTracker;
import com.fenvedex.spi.Trackable;
import com.fenvedex.spi.TrackableUserType;
import com.fenvedex.spi.Tracker;

import javax.jdo.FetchPlan;
import javax.persistence.CacheRetrieveMode;
import javax.persistence.CacheStoreMode;

/**
 * Shared base of the object managers.
 */
public abstract class AbstractPersistenceManager extends BaseSession implements DetachingContext {
  /**
   * Read once, when the class loads, from a JVM system property. When true, initializeSession does
   * nothing, isClosed always reports false and findEntity skips the owner check.
   */
  private static final boolean noDetach = Boolean.getBoolean("objectdb.temp.no-detach");
  /**
   * Static, so it is shared by all managers in the JVM and holds trackers only for objects that do
   * not implement Trackable; changes to it are made while holding the monitor of the entity's
   * manager, whenever that manager is not null.
   */
  private static final TrackerRegistry trackerRegistry = new TrackerRegistry();

  // The storage interface for executing commands
  protected final ObjectOperations storage;

  // A fixed session key
  protected final SectionId sessionKey = new SectionId();

  // The model
  protected final TypeManager metaModel;

  // The current version of the storage
  protected int storageVersion;

  // Root objects table
  protected RootTable rootObjects;

  /**
   * Built with this cast to ObjectManager, so a subclass that is not an ObjectManager fails here
   * with a ClassCastException.
   */
  private final ReferenceTracker refTracker;

  // Settings
  protected final int maxDepth;
  private final boolean bulkMode;
  /**
   * When false, executeLoad never leaves a newly created object hollow to be loaded later; it
   * dispatches the load at once.
   */
  private final boolean lazyLoadEnabled;

  // PM status
  protected boolean closed;
  /**
   * Gates lockEntity through checkActive, and gates dispatchLoad unless nontransactional reads are
   * allowed.
   */
  protected boolean active;

  // Snapshot time
  protected long snapshotTime = -1L;

  // Entity loader
  protected final EntityLoader loader;

  // Data Context //

  // Data context of the current manager
  protected final DataContext dataContext;

  // Whether the cache is used
  protected boolean cacheEnabled;

  // The fetch group manager
  protected FetchGroupSet fetchGroups;

  // The current fetch plan
  protected ObjectFetchPlan fetchPlan;

  // Suspends loader flushing
  private boolean suspended;

  // Managed entity set
  protected final EntityHashTable identityMap;
  /**
   * Holds the state objects that prepareForLock and executeLoad compare by identity.
   */
  protected final StateRegistry stateTable;

  // Entity collections
  protected EntryList loadedState;
  protected EntryList dirtyState;

  // Whether records locks are used
  protected boolean pessimistic;

  // Pending lock requests
  protected EvictionContext pendingLocks;

  /**
   * Constructor.
   * 
   * @param cfg              the properties configuration
   * @param omf              the owner Manager Factory
   * @param sto              the storage instance
   * @param tym              the mappings
   * @param dce              the data context
   */
  AbstractPersistenceManager(Config cfg, ManagerFactory omf, ObjectOperations sto, TypeManager tym, DataContext dce) {
    // The base session is built from the model's configuration; cfg is used only for the three
    // settings read at the end.
    super(tym.getConfig());
    storage = sto;
    // Captured once here; nothing in this class updates it afterwards.
    storageVersion = sto.getVersion();

    metaModel = tym;

    // Receives this before dataContext, identityMap, stateTable and the settings are assigned, so
    // those fields are still null during this call.
    refTracker = new ReferenceTracker((ObjectManager) this);

    dataContext = dce;

    cacheEnabled = dataContext.isCacheEnabled();
    // The same holds here: identityMap, stateTable, fetchGroups, fetchPlan and the settings are
    // not yet set when the loader is given this.
    loader = new EntityLoader(this, dataContext);

    // Both come from the factory and are shared with it; getFetchPlan later swaps in a copy owned
    // by this manager.
    fetchGroups = omf.fetchGroups;
    fetchPlan = omf.fetchPlan;

    identityMap = new EntityHashTable(this);

    stateTable = new StateRegistry(this);
    // Both collections start as the non-transactional clean and untrackable lists of the registry
    // built on the line above.
    loadedState = stateTable.nontransactionalClean;
    dirtyState = stateTable.nontransactionalUntrackable;

    // Retrieve settings
    maxDepth = cfg.maxDepth;
    bulkMode = cfg.bulkMode;
    lazyLoadEnabled = cfg.lazyLoadEnabled;
  }

  /**
   * Detaches every entity in the state registry and then empties the identity map, so the manager
   * starts with no managed objects.
   */
  public final void initializeSession() {
    if (noDetach)
      return;

    stateTable.detachAll();
    identityMap.reset();
  }

  public final ObjectOperations getStorage() {
    return storage;
  }

  public final EntityLoader getLoader() {
    return loader;
  }

  public final ReferenceTracker getReferenceTracker() {
    return refTracker;
  }

  public final SectionId getSessionKey() {
    return sessionKey;
  }

  public final int getStorageVersion() {
    return storageVersion;
  }

  public final TypeManager getModel() {
    return metaModel;
  }

  public final boolean isBulkMode() {
    return bulkMode;
  }

  public final int getMaxDepth() {
    return maxDepth;
  }

  /**
   * With the no-detach property set this stays false even after closed is set, so checkNotClosed
   * never throws.
   */
  public final boolean isClosed() {
    return closed && !noDetach;
  }

  public final boolean isOpen() {
    return !isClosed();
  }

  public final boolean isActive() {
    return active;
  }

  public final void setSnapshotTime(long l) {
    snapshotTime = l;
  }

  public final long getSnapshotTime() {
    return snapshotTime;
  }

  public final boolean isCacheEnabled() {
    return cacheEnabled;
  }

  public final DataContext getDataContext() {
    return dataContext;
  }

  /**
   * The plan taken from the factory belongs to another manager, so the first call replaces it with
   * a copy for this manager and later calls return that copy. Loads read the fetchPlan field
   * directly, so until this runs they use the plan shared with the factory.
   */
  public final FetchPlan getFetchPlan() {
    if (fetchPlan.getManager() != this)
      fetchPlan = createFetchPlan(this);
    return fetchPlan;
  }

  public final ObjectFetchPlan createFetchPlan(Object caller) {
    return fetchPlan.copyFor(caller, this, fetchGroups);
  }

  public final ObjectFetchPlan getCurrentFetchPlan() {
    return fetchPlan;
  }

  public final EntityHashTable getIdentityMap() {
    return identityMap;
  }

  public final StateRegistry getStateTable() {
    return stateTable;
  }

  public final EntryList getLoadedState() {
    return loadedState;
  }

  public final EntryList getDirtyState() {
    return dirtyState;
  }

  /**
   * Objects that implement Trackable store the entity themselves; any other object is placed in
   * the shared static registry under its manager's lock.
   */
  public static void setTracker(Object object, Entity2 ent) {
    if (object instanceof Trackable) {
      ((Trackable) object).__odbSetTracker(ent);
    } else {
      synchronized (ent.getManager()) {
        trackerRegistry.register(ent);
      }
    }
  }

  /**
   * An entity whose manager is null is unregistered without taking any lock. For an entity not in
   * the registry, the tracker slot on its object is cleared when that object implements Trackable.
   */
  public static void clearTracker(Entity2 ent) {
    if (ent.isRegistryTracked()) {
      ObjectManager manager = ent.getManager();
      if (manager == null) {
        trackerRegistry.unregister(ent);
      } else {
        synchronized (manager) {
          trackerRegistry.unregister(ent);
        }
      }
    } else {
      Object object;
      if ((object = ent.getObject()) instanceof Trackable) {
        ((Trackable) object).__odbSetTracker(null);
      }
    }
  }

  /**
   * A TrackableUserType object reports its own tracker, and any other Trackable object yields null
   * without a registry lookup. A tracker that is not an Entity2, such as an embedded or detached
   * one, also yields null.
   */
  public static Entity2 getEntityTracker(Object object) {
    Tracker tracker;
    if (object instanceof TrackableUserType) {
      tracker = ((TrackableUserType) object).__odbGetTracker();
    } else {
      if (object instanceof Trackable)
        return null;
      tracker = trackerRegistry.lookup(object);
    }
    if (!(tracker instanceof Entity2))
      return null;
    return (Entity2) tracker;
  }

  /**
   * Unlike getEntityTracker, an EmbeddedTracker is followed to its owner, so an embedded value
   * resolves to the entity that contains it.
   */
  public static Entity2 getEntityOrEmbeddedTracker(Object object) {
    Tracker tracker;
    if (object instanceof Trackable) {
      tracker = ((TrackableUserType) object).__odbGetTracker();
    } else {
      tracker = trackerRegistry.lookup(object);
    }
    if (!(tracker instanceof Entity2)) {
      if (!(tracker instanceof EmbeddedTracker))
        return null;

      tracker = ((EmbeddedTracker) tracker).getOwner();
    }
    return (Entity2) tracker;
  }

  public static Tracker getTracker(Object object) {
    if (object instanceof Trackable) {
      return ((Trackable) object).__odbGetTracker();
    } else {
      return trackerRegistry.lookup(object);
    }
  }

  /**
   * Verifies that the object is not tracked by another PM instance (unless no-detach is set)
   */
  public final Entity2 findEntity(Object object) {
    // Returns null for objects this session does not manage, and throws when another open manager
    // owns the entity.
    Entity2 ent = getEntityTracker(object);
    if (ent != null && !noDetach) {
      checkOwner(object, ent);
    }

    return ent;
  }

  public final void checkOwner(Object object, Entity2 ent) {
    ObjectManager manager = ent.getManager();
    // A null manager passes the check, so an entity with no manager is accepted by any session.
    if (manager != this && manager != null)
      throw ErrorMessages.ENTITY_OF_OTHER_MANAGER.newException(ent.toString()).setFailedObject(object);
  }

  public final ChangeRecord getEntityRef(Object object) {
    Entity2 ent = getEntityTracker(object);
    return ent != null ? ent.newRef() : null;
  }

  /**
   * An existing entity tracker is returned as is, an embedded tracker gives null, and an untracked
   * object gets a new detached tracker that does not require a primary key.
   */
  public final Tracker getTrackerForDetach(Object object) {
    Tracker tracker = getTracker(object);
    if (tracker == null) {
      tracker = createDetachedTracker(object, false);
    } else if (tracker instanceof EmbeddedTracker) {
      tracker = null;
    }
    return tracker;
  }

  public final DetachedTracker createDetachedTracker(Object object, boolean mandatory) {
    // Find entity type
    EntityType type = (EntityType) metaModel.getType(object);

    // No tracker created for unexpected types
    ClassMetadata metadata = type.getMetadata();
    // An object that the type's metadata does not accept as an instance gets no tracker, and null
    // is returned.
    if (!metadata.isInstance(object))
      return null;

    // Extract the primary key value
    VAL pk = metadata.getIdInfo().isAutomatic() ? null : type.getMetadata().extractPrimaryKey(object);
    // The key is left null for automatically generated identities, so a mandatory request for such
    // a type always fails here.
    if (mandatory && pk == null)
      throw newExceptionStateMismatch("invalid operation for a non enhanced type '" + type.getName() + "' with no primary key", object);

    // Extract current version value
    long version;
    AttributeRef versionMember = metadata.getVersionMember();
    // Types with no version member get version 0.
    version = versionMember != null ? versionMember.getVersion(object) : 0L;

    // Create a detached tracker
    return new DetachedTracker(type, pk, version, object, this);
  }

  /**
   * validate is set to true, so executeLoad takes its validating path and throws ENTITY_NOT_FOUND
   * when the loader returns null instead of handing back an unloaded object.
   */
  public final Object findByPrimaryKey(Object type, Object pk, boolean loadFields) {
    // Verify argument
    if (pk == null)
      throw ErrorMessages.INVALID_VALUE.newException("null", "a primary key");

    // Find entity type
    EntityType entityType = resolveEntityType(type, pk);

    // Prepare and execute the load request
    VAL val = toPrimaryKey(entityType, pk);
    LoadRequest request = new LoadRequest();
    request.typeId = entityType.getId();
    request.primaryKey = val;
    request.validate = true;
    request.loadFields = loadFields;
    request.fetchPlan = fetchPlan;

    return executeLoad(request);
  }

  /**
   * The type may be given as an EntityType or as something the model resolves; when it is null,
   * the type is found from the class of the primary key, which must then be non-null.
   */
  protected final EntityType resolveEntityType(Object typeOrClass, Object pk) {
    EntityType type;
    if (typeOrClass instanceof EntityType) {
      type = (EntityType) typeOrClass;
    } else if (typeOrClass != null) {
      type = (EntityType) metaModel.resolveType(typeOrClass);
    } else {
      // Find the entity type by the primary key class
      type = metaModel.getTypeByKeyClass(pk.getClass(), true);
    }

    if (!type.isEntity())
      throw ErrorMessages.NOT_ENTITY_TYPE.newException(type.getName());

    return type;
  }

  /**
   * Any runtime error from the key conversion is wrapped as INVALID_VALUE, with the key's string
   * form and the original error as the cause.
   */
  protected final VAL toPrimaryKey(EntityType type, Object pk) {
    try {
      return type.getMetadata().toPrimaryKeyValue(pk);
    } catch (RuntimeException e) {
      throw ErrorMessages.INVALID_VALUE.newException(e, pk.toString(), "a primary key");
    }
  }

  public final Object getRootObject(String name) {
    checkNotClosed("retrieve a root object by its name");

    // The root table is created lazily on the first lookup and kept for later calls.
    if (rootObjects == null)
      rootObjects = new RootTable(this);

    return rootObjects.get(name);
  }

  /**
   * Loads the state of an entity that is already managed, using the current fetch plan, and drains
   * the loader queue at once.
   */
  public final void fetchEntity(Entity2 ent) {
    LoadRequest request = new LoadRequest(ent);
    request.fetchPlan = fetchPlan;

    dispatchLoad(request);

    flushLoader();
  }

  /**
   * depth is fixed at 1 and allowRemoved at true, so an entity deleted in the current transaction
   * is still returned. The caller's fetch plan is used only when validate stays unset.
   */
  public final Object loadReference(ChangeRecord ref, boolean loadFields, boolean checkExisting, FetchTrace trail, FetchPlan ffp, int lockMode) {
    LoadRequest request = new LoadRequest();
    request.typeId = ref.getTypeId();
    request.primaryKey = ref.getPrimaryKey();
    request.loadFields = loadFields;
    request.checkExisting = checkExisting;
    request.trace = trail;
    request.fetchPlan = (ObjectFetchPlan) ffp;
    request.depth = 1;
    request.lockMode = lockMode;
    request.allowRemoved = true;

    return executeLoad(request);
  }

  public final Object loadByKey(int typeId, VAL key, boolean autoValidate) {
    LoadRequest request = new LoadRequest();
    request.typeId = typeId;
    request.primaryKey = key;
    request.validate = autoValidate;
    request.fetchPlan = fetchPlan;
    request.allowRemoved = true;

    return executeLoad(request);
  }

  /**
   * Returns the managed object of the given identity, creating it if not managed yet.
   */
  public final Object findOrCreateObject(int typeId, VAL pk) {
    // No storage access happens here: a missing identity gets a new hollow Entity2 with a fresh
    // instance, registered in the identity map and given its tracker.
    Entity2 ent = identityMap.find(typeId, pk, false);
    if (ent == null) {
      // Find entity type
      EntityType type = (EntityType) metaModel.getTypeById(typeId);

      ent = new Entity2((ObjectManager) this, type);
      ent.setPrimaryKey(pk);
      Object o = type.newInstance();
      ent.setObject(o);
      identityMap.add(ent);
      ent.setState(stateTable.hollow);
      EnhancementHelper.initialize(ent);
      setTracker(o, ent);
    }

    return ent.getObject();
  }

  public final String[] getRootNames() {
    RootCollector collector = new RootCollector(snapshotTime);
    // Retrieve all roots
    BTreeKeyPath keyPath = new BTreeKeyPath(-2, false, null);
    // The scan has no practical result limit, and the collector is built with snapshotTime, whose
    // default is -1. The returned keys must hold String values, because each one is cast.
    storage.scan(keyPath, NullValue2.INSTANCE, false, Integer.MAX_VALUE, collector);
    KeyedBlobValue[] values = collector.getResults();

    int count = values.length;

    String[] names = new String[count];
    for (int i = 0; i < count; i++)
      names[i] = (String) values[i].getKey().getValue();

    return names;
  }

  /**
   * A managed entity that has a state and an object is returned through resolveLoaded, unless the
   * lock mode is 4 or 5. Otherwise the entity is created or reset to hollow. For example, with
   * lazy loading on, a lazy-loadable type, loadFields false, lockMode -1, validate false and depth
   * 0, no load is dispatched and a hollow object is returned.
   */
  public final Object executeLoad(LoadRequest request) {
    int typeId = request.typeId;
    VAL val = request.primaryKey;
    boolean loadValidate = request.validate;

    // This runs before the lookup so that a pessimistic manager turns lockMode -1 into 4, which
    // makes managed entities skip the shortcut below and be reloaded.
    applyLockMode(request);

    Entity2 ent = identityMap.find(typeId, val, loadValidate);

    if (ent != null) {
      EntryList state;

      // Without allowRemoved, asking for an entity deleted in this transaction throws, even though
      // it is still in the identity map.
      if (!request.allowRemoved && (state = ent.getState()) != null && state.isDeleted())
        throw ErrorMessages.ENTITY_NOT_FOUND.newException(toString()).setFailedObject(ent.getObject()).appendMessage(" (removed in current transaction)");

      Object object = ent.getObject();
      request.entity = ent;
      if (ent.getState() != null && object != null && request.lockMode != 4 && request.lockMode != 5)
        return resolveLoaded(request, object, ent);
    }

    // Find entity type
    EntityType type = (EntityType) metaModel.getTypeById(typeId);

    if (ent == null) {
      ent = new Entity2((ObjectManager) this, type);
      request.entity = ent;
      ent.setPrimaryKey(val);
      identityMap.add(ent);
    } else {
      // An entity reused here keeps its identity-map entry but is given its type again and loses
      // its field values before it is reloaded.
      ent.setType(type);
      ent.clearFields();
    }

    ent.setState(stateTable.hollow);

    if (!loadValidate) {
      // Create object if loadValidate is false
      Object o = type.newInstance();
      ent.setObject(o);
      EnhancementHelper.initialize(ent);
      setTracker(o, ent);

      // Load now if either:
      // 1) An eager load is required
      // 2) Lazy load is disabled
      // 3) The type is not lazy loadable
      // 4) The fetch plan has a non zero depth
      boolean eagerLoad = request.loadFields || request.lockMode != -1;
      // Besides eager requests, a load is dispatched when lazy loading is off, when the type
      // cannot be loaded lazily, or when a fetch plan is set and depth is non-zero. The loader is
      // flushed only for eager requests.
      if (eagerLoad || !lazyLoadEnabled || !type.isLazyLoadable() || (request.fetchPlan != null && request.depth != 0)) {
        dispatchLoad(request);
        if (eagerLoad) {
          flushLoader();
          ent.completeLoad();
        }
      }

      return o;
    }

    // Load entity now
    request.fetchPlan = fetchPlan;
    Object object = dispatchLoad(request);

    if (object == null)
      throw ErrorMessages.ENTITY_NOT_FOUND.newException(ent.toString());

    // Flush the loader queue
    flushLoader();
    ent.completeLoad();

    return object;
  }

  private Object resolveLoaded(LoadRequest request, Object object, Entity2 ent) {
    EntryList state = ent.getState();
    // && binds tighter than ||, so the entity is reloaded when it is not transactional and either
    // checkExisting or pessimistic is set, or when fields are wanted and it is still hollow.
    // Otherwise a lock is taken only if a lock mode was requested, the entity is stored and a
    // transaction is active.
    if ((request.checkExisting || pessimistic) && !state.isTransactional() || (request.loadFields && state.isHollow())) {
      // Cleared so that the loader treats this as a refresh of a known object.
      request.validate = false;
      dispatchLoad(request);
      if (request.loadFields) {
        flushLoader();
        ent.completeLoad();
      }
    } else if (request.lockMode != -1 && state.isStored() && active) {
      lockEntity(ent, request.lockMode, request.lockTimeout);
    }
    return object;
  }

  public final Object dispatchLoad(LoadRequest request) {
    // Reads outside a transaction are refused unless nontransactional reads are allowed.
    if (!active && !nontransactional)
      throw request.entity.newStateException("read object with no active transaction and Nontransactional disabled");

    // A negative timeout means "not set" and is replaced by the session default.
    if (request.lockTimeout < 0)
      request.lockTimeout = defaultTimeout;

    // Set cache retrieve / store modes
    if (isCacheEnabled()) {
      // Modes the caller already set are kept; only null ones take the session defaults.
      if (request.cacheRetrieveMode == null)
        request.cacheRetrieveMode = cacheRetrieveMode;
      if (request.cacheStoreMode == null)
        request.cacheStoreMode = cacheStoreMode;
    } else {
      // With the cache disabled, both modes are forced to BYPASS, overriding whatever the request
      // carried.
      request.cacheRetrieveMode = CacheRetrieveMode.BYPASS;
      request.cacheStoreMode = CacheStoreMode.BYPASS;
    }

    return loader.load(request);
  }

  /**
   * A null object is ignored; otherwise the fetch runs to the current plan's maximum fetch depth.
   */
  public final void loadFetchFields(Object object) {
    if (object != null)
      loader.fetch(object, fetchPlan, fetchPlan.getMaxFetchDepth(), null);
  }

  public final void flushLoader() {
    if (!suspended)
      loader.flush();
  }

  /**
   * Returns the old flag so a caller can restore it, for example boolean old =
   * swapSuspended(true); ... swapSuspended(old); while suspended, flushLoader does nothing.
   */
  public final boolean swapSuspended(boolean suspended) {
    boolean val = this.suspended;
    this.suspended = suspended;
    return val;
  }

  public final void refreshObject(Object object) {
    checkNotClosed("refresh an object");

    if (object == null)
      return;

    EntryList state;
    Entity2 ent = findEntity(object);
    if (ent == null || !(state = ent.getState()).isPersistent())
      throw newExceptionStateMismatch("refresh a transient object", object);

    // New and deleted entities are skipped without error, because there is no stored state to read
    // back.
    if (!state.isNew() && !state.isDeleted()) {
      LoadRequest request = new LoadRequest(ent);

      // For a non-transactional entity, its current state is passed along as patchedState.
      if (!state.isTransactional())
        request.patchedState = state;

      // This calls the loader directly rather than flushLoader, so queued loads are drained before
      // and after the refresh even while loading is suspended; the cache is bypassed on retrieve.
      loader.flush();
      request.fetchPlan = fetchPlan;
      request.cacheRetrieveMode = CacheRetrieveMode.BYPASS;
      dispatchLoad(request);
      loader.flush();
    }
  }

  public final boolean isPessimistic() {
    return pessimistic;
  }

  public final void applyLockMode(LoadRequest request) {
    // A pessimistic manager turns a request with no lock mode into mode 4, the mode lockForWrite
    // records.
    if (pessimistic && request.lockMode == -1)
      request.lockMode = 4;
  }

  protected final void lockEntity(Entity2 ent, int lockMode, int lockTimeout) {
    checkActive("lock an entity object");

    if (!ent.getState().isStored())
      throw newExceptionStateMismatch("lock a new (non stored yet) entity object", ent.getObject());

    if (ent.getState().isDetached())
      throw newExceptionStateMismatch("lock a detached entity object", ent.getObject());

    // Modes 0 to 3 and 7 write the same mode-7 record that unlockEntity writes, unless the entity
    // is already at 7, and then store the mode on the entity only. Mode 4 goes to lockForWrite,
    // modes 5 and 6 go to lockForRead, and any other value does nothing.
    switch (lockMode) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 7:
        if (ent.getLockMode() != 7)
          writeLockRecord(ent, 7, 0);
        ent.setLockMode(lockMode);
        break;

      case 4:
        lockForWrite(ent, lockTimeout);
        break;

      case 5:
      case 6:
        lockForRead(ent, lockMode, lockTimeout);
        break;
    }
  }

  public final void unlockEntity(Entity2 ent) {
    if (ent.getLockMode() != -1) {
      writeLockRecord(ent, 7, 0);
      ent.setLockMode(-1);
    }
  }

  public final void lockForWrite(Entity2 ent, int lockTimeout) {
    prepareForLock(ent);

    // The storage call is skipped when the entity already holds mode 4, so repeating a request
    // costs nothing.
    if (ent.getLockMode() != 4)
      writeLockRecord(ent, 4, lockTimeout);

    ent.setLockMode(4);
  }

  public final void lockForRead(Entity2 ent, int readLockMode, int lockTimeout) {
    prepareForLock(ent);

    // Storage always receives mode 5, while the entity records the requested mode. An entity at 5
    // that is asked for 6 skips the storage call and just records 6; one at 6 that is asked for 5
    // writes the record again.
    if (ent.getLockMode() != 5)
      writeLockRecord(ent, 5, lockTimeout);

    ent.setLockMode(readLockMode);
  }

  public final void prepareForLock(Entity2 ent) {
    EntryList state = ent.getState();

    // Each non-transactional state moves to its persistent counterpart, and a hollow entity is
    // passed to beforeAccess(-1). Transactional states and any other states are left as they are.
    if (!state.isTransactional()) {
      if (state == stateTable.nontransactionalClean) {
        ent.setState(stateTable.persistentClean);

      } else if (state == stateTable.nontransactionalUntrackable) {
        ent.setState(stateTable.persistentUntrackable);

      } else if (state == stateTable.nontransactionalDirty) {
        ent.setState(stateTable.persistentDirty);

      } else if (state == stateTable.nontransactionalDirtyFlushed) {
        ent.setState(stateTable.persistentDirtyFlushed);

      } else if (state == stateTable.hollow) {
        ent.beforeAccess(-1);
      }
    }
  }

  public final void writeLockRecord(Entity2 ent, int lockMode, int lockTimeout) {
    // While pending locks are enabled, only the type id and primary key are queued, so the mode
    // and timeout of this call are not kept.
    if (pendingLocks != null) {
      // Queue the lock request
      pendingLocks.add(ent.getTypeId(), ent.getPrimaryKey());
    } else {
      try {
        if (lockTimeout < 0)
          lockTimeout = defaultTimeout;
        storage.lock(sessionKey, 0L, ent.getTypeId(), ent.getPrimaryKey(), lockMode, lockTimeout);
      } catch (UserException e) {
        // A lock failure gets the entity's object attached before it is rethrown; any other user
        // error passes through unchanged.
        if (ErrorMessages.LOCK_FAILED.matches(e))
          e.setFailedObject(ent.getObject());
        throw e;
      }
    }
  }

  public final void enablePendingLocks() {
    // Calls must run in the order enable, then flush, then close. Until closePendingLocks runs,
    // every writeLockRecord call is queued instead of reaching storage.
    pendingLocks = new EvictionContext(config, false, "PendingLocks_");
  }

  public final void flushPendingLocks(int lockTimeout) {
    if (pendingLocks != null) {
      LockList lockList = pendingLocks.getLockList();
      if (lockList != null) {
        ByteStream[] items = lockList.getItems();
        if (items != null && items.length > 0) {
          try {
            // The list is released in finally, so it is freed even when the storage lock attempt
            // throws.
            storage.lock(sessionKey, 0L, lockList, lockTimeout, defaultTimeout);
          } finally {
            lockList.release();
          }
        }
      }
    }
  }

  public final void closePendingLocks() {
    if (pendingLocks != null) {
      pendingLocks.close();
      // Clearing the field makes writeLockRecord send lock records to storage directly again.
      pendingLocks = null;
    }
  }

  // Callbacks

  public void onPersist(Object object) {
  }

  /**
   * This hook and the others around it have empty bodies, so nothing happens unless a subclass
   * overrides them.
   */
  public void onRemove(Object object) {
  }

  public void onLoad(Object object) {
  }

  public void onStore(Object object) {
  }

  public void onUpdate(Object object) {
  }

  public void onAttach(Object object) {
  }

  public void onReference(Object source, Object target) {
  }

  public void onDetach(Object object) {
  }

  public void onSetField(Object object, Object value) {
  }

  public void onFlush(Object object, EntityType type) {
  }

  public void onCommit(Object object, EntityType type) {
  }

  public void onRollback(Object object, EntityType type) {
  }

  public void onClear(Object object, EntityType type) {
  }

  public void onEvict(Object object, EntityType type) {
  }

  public void onLock(Object object, EntityType type) {
  }

  public void onCacheHit(Object object, EntityType type, boolean store) {
  }

  // Error handling

  public static UserException newExceptionStateMismatch(String operation, Object object) {
    return ErrorMessages.STATE_MISMATCH.newException(operation).setFailedObject(object);
  }

  public final void checkNotClosed(String operation) {
    if (isClosed())
      throw ErrorMessages.MANAGER_CLOSED.newException(operation).setFailedObject(this);
  }

  public final void checkActive(String operation) {
    // The closed check runs first, so a closed manager reports MANAGER_CLOSED rather than
    // NO_ACTIVE_TRANSACTION.
    if (!active) {
      checkNotClosed(operation);
      throw ErrorMessages.NO_ACTIVE_TRANSACTION.newException(operation).setFailedObject(this);
    }
  }

  @Override
  protected void checkNotActive(String operation) {
    if (active)
      throw ErrorMessages.ACTIVE_TRANSACTION.newException(operation).setFailedObject(this);
  }

  protected final void checkEntityType(Object object) {
    if (!metaModel.getType(object).isEntity())
      throw ErrorMessages.NOT_ENTITY_OBJECT.newException();
  }

  @Override
  public final RuntimeException onObjectDBError(RuntimeException e) {
    // When a user error carries both typeId and pk properties, the matching object is loaded
    // without validation and stored as the entity property. Any failure of that load is swallowed,
    // so the original error is always translated and returned.
    if (e instanceof UserException) {
      // Add the Entity to the exception properties
      UserException ue = (UserException) e;
      VAL typeId = (VAL) ue.getProperty("typeId");
      VAL ref = (VAL) ue.getProperty("pk");
      if (typeId != null && ref != null) {
        try {
          ue.setProperty("entity", loadByKey(typeId.intValue(), ref, false));
        } catch (RuntimeException ex) {
          // Ignore
        }
      }
    }
    return errorHandler.translate(e);
  }
}
