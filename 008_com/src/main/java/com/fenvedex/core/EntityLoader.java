/*
 * Loads entity data into in-memory objects from one of three sources: bytes already held by the
 * request, the entity cache, or storage reached through queued requests. loadEntity and
 * enqueueRequest gather LoadRequests, and processPending drains them. It alternates
 * flushLoadRequests, which hands this loader to storage as the value sink so that onRecord can
 * match each row to its request, with flushInverseRequests, which runs one inverse query per
 * attribute. Loaded rows pass through storeLoaded and finishLoad, which may walk the object graph
 * by fetch plan. That walk calls back setValue, setRef and setField, which queue further work.
 * nestingDepth, loading and loadedObjects keep recursion from flushing early or visiting an object
 * twice.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.CacheRetrieveMode;
import javax.persistence.CacheStoreMode;

/**
 * Loads entities and attributes from a storage sink into memory
 */
public final class EntityLoader extends ValueSink implements FieldVisitor
{
	/**
	 * Owning persistence manager: supplies the session key, model, storage, options and state
	 * registry, and receives postLoad calls.
	 */
	private final AbstractPersistenceManager context;
	
	private final SectionId sid;
	
	private final TypeManager typeRegistry;
	
	private final ObjectOperations storage;
	
	private final DataContext entityCache;
	
	/**
	 * Requests queued but not yet sent to storage; flushLoadRequests moves them into loadRequests
	 * and empties this list.
	 */
	private final ObjectList pendingRequests = new ObjectList(4);
	
	/**
	 * Maps each AttributeRef to an identity map from owner to inverse request, so a second request
	 * for the same owner and attribute replaces the first.
	 */
	private final ObjectMap invRequests = new ObjectMap(31, 0.5f);
	
	/**
	 * Requests sent to storage and awaiting onRecord; enqueueRequest and loadEntityReference also
	 * use it to skip requests already in flight.
	 */
	private final LoadRequestSet loadRequests = new LoadRequestSet();
	
	/**
	 * Above zero while processPending runs; it also makes addPostLoad queue callbacks and lets
	 * flushLoadRequests complete loads only at the outer level.
	 */
	private int nestingDepth = 0; // temporarily disable processPending()
		
	/**
	 * -1 until a lock is chosen; only lockRetrieval changes it.
	 */
	private int currentLockId = -1;
	
	/**
	 * Taken from the request that opens a new lock on an empty queue; reported through getType.
	 */
	private int lockCount;
	
	/**
	 * LockManager mode for currentLockId, reported through getColumnCount.
	 */
	private int lockMode = -1;
	
	private ObjectFetchPlan fetchPlan; // the active fetch plan
	
	private int inverseNesting; // nesting level of loadOnce()
	
	/**
	 * Identity set of objects and entities already visited in the current walk; it breaks cycles
	 * and is cleared when the outermost processPending, loadOnce or storeLoaded call ends.
	 */
	private final IdentitySet loadedObjects = new IdentitySet(11, 0.5f);
	
	/**
	 * Replaced, not cleared, before being drained, so callbacks that queue more pairs do not
	 * disturb the list being walked.
	 */
	private ObjectList postLoadQueue = new ObjectList(4); // pairs of entity object and type
	
	private boolean loading; // disable batch fetching while loading an object graph in memory
	
	private Object currentOwner; // entity object currently being traversed
	
	/**
	 * Raised once for each flushLoadRequests call that reaches storage, even when that call fails.
	 */
	private long fetchCount;
	
	private long loadCount;
	
	/**
	 * Batch limit for inverse requests; 0 means no limit. When set, the limit is compared with the
	 * number of distinct attributes queued, not the number of owners.
	 */
	private static int maxBulkInvFetch = 0;

	static {
		// Read once at class initialization; a value that is not an integer makes parseInt throw
		// there.
		String property = System.getProperty("objectdb.temp.max-bulk-inv-fetch");
		if (property != null) {
			maxBulkInvFetch = Integer.parseInt(property);
		}
	}
	
	
	/**
	 * Initialize the loader
	 */
	public EntityLoader(AbstractPersistenceManager context, DataContext entityCache) {
		// Values taken from the context are cached once; the entity cache is supplied separately.
		this.context = context;
		this.sid = context.getSessionKey();
		this.typeRegistry = context.getModel();
		this.storage = context.getStorage();
		this.entityCache = entityCache;
	}
	
	
	// Returns the entity object currently being traversed
	public Object newTarget() {
		// Null outside an entity walk; loadObjectTree sets and restores it around each entity
		// traversal.
		return currentOwner;
	}
	
	public void incrementFetchCount() {
		++fetchCount;
	}
	
	public void incrementLoadCount() {
		++loadCount;
	}
	
	public long getFetchCount() {
		return fetchCount;
	}
	
	public long getLoadCount() {
		return loadCount;
	}
	
	
	/**
	 * Picks its source in this order: bytes in the request, then the cache (only when retrieveMode
	 * is USE), then storage through the queue. For example, a request whose lock id maps to a mode
	 * other than -1 is forced to BYPASS, so the cache is skipped.
	 */
	public Object loadEntity(LoadRequest request) {
		if (request.fetchPlan != null) {
			request.depth = -1; // denote as unresolved fetch plan
		}
		
		if (LockManager.getLockMode(request.lockId) != -1) {
			// Cache option BYPASS implicitly applied by a requested lock
			request.retrieveMode = CacheRetrieveMode.BYPASS;
		}
		
		// Store fetch plan for row(s) to be loaded: 
		if (request.fetchPlan != null) {
			// Kept on the loader for later depth-based traversal; a request without a plan leaves
			// the previous plan in place.
			this.fetchPlan = request.fetchPlan;
		}
		
		final Entity2 entity = request.entity;
		if (request.data != null) { // entity data already available
			Object o = entity.getObject();
			this.storeLoaded(request, request.data, entity);

			return o;
		}
		
		// Cache hit path: builds an instance from the cached type id when the entity has none,
		// then finishes loading from the cached bytes.
		if (request.retrieveMode == CacheRetrieveMode.USE) {
			// Check entity existence in cache
			DataContext.CachedEntry cached = entityCache.get(entity, request.section);
			if (cached != null) {
				Object o = entity.getObject();
				if (o == null) {
					// Create a new entity instance from the cached data
					EntityType type = (EntityType) this.typeRegistry.getType(cached.typeId);
					o = type.newInstance();
					
					entity.setType(type);

					entity.setKey(cached.getKey());
					entity.setObject(o);
					EnhancementHelper.init(entity);
					AbstractPersistenceManager.bind(o, entity);
				}
				
				FetchTrace trace = new FetchTrace(this.context, true);
				byte[] array = cached.bytes;
				trace.setBytes(array, 0, array.length);
				
				// readHeader advances the reader, so the position is restored for finishLoad to
				// read from the same start.
				int pos = trace.getPosition();
				EnhancementHelper.readHeader(entity, trace);
				trace.setPosition(pos);
				
				this.finishLoad(entity, request, trace);
				return o;
			}
		}
		
		// With no instance yet, the request is marked temporary and drained at once so the object
		// exists on return. If processPending returns early because it is nested or loading, the
		// result is whatever object the entity holds at that point.
		Object o = entity.getObject();
		if (o == null) {
			final boolean nested = request.temporary;
			request.temporary = true; // mark as temporary during the load
			this.enqueueRequest(request);
			this.processPending();
			o = entity.getObject();
			// Only the outermost caller, whose request was not already temporary, clears the mark;
			// nested callers leave it to that caller.
			if (!nested) {
				entity.clearTemporary(); // remove temporary instance
			}
		} else {
			// An existing instance is only queued; it loads on the next processPending.
			this.enqueueRequest(request);
		}
		
		return o;
	}
	
	/**
	 * Adds the request to the queue unless the same request is already in flight. When its lock id
	 * differs from the current one: on an empty queue the new lock and its lockCount are adopted;
	 * if requests are queued but none are in flight, the queue is first flushed under the old
	 * lock. Otherwise the request joins the queue under the current lock.
	 */
	private void enqueueRequest(LoadRequest request) {
		// Already loaded or waiting for load
		if (this.loadRequests.contains(request)) { 
			return; 
		}

		final int lockId = request.lockId;
		if (lockId != currentLockId) {
			if (this.pendingRequests.isEmpty()) {
				lockRetrieval(lockId);
				this.lockCount = request.lockCount;
			
			} else if (this.loadRequests.isEmpty()) {
				// Load previous requests with the previous lock first 
				this.processPending();
				lockRetrieval(lockId);
			}
		}
		
		this.pendingRequests.add(request);
	}
	
	
	/**
	 * Only collection types are walked, each element through setValue; unloaded collections and
	 * other types are left alone.
	 */
	public void setTyped(IndexedValue o, OType type, int depth, FieldTraversal traversal, FieldTraversal traversalKey) {
		if (type.isCollection()) {
			if (o.isUnloaded()) {
				return;
			}
			
			for (Object object : (Collection) o) {
				setValue(object, depth, traversal);
			}
		}
	}

	/**
	 * Queues an inverse to-many request keyed by owner and attribute; the query runs later, in
	 * flushInverseRequests.
	 */
	public void setRef(IndexedValue o, int depth, FieldTraversal traversal, FieldTraversal traversalKey) {
		if (o.isUnloaded()) {
			return;
		}
		
		// Delay inverse collection query until process/flush 
		InvToManyLoadRequest request = new InvToManyLoadRequest();
		request.value = o;
		request.depth = depth;
		request.traversal = traversal;
		request.keyTraversal = traversalKey;
		
		final AttributeRef attr = o.getAttribute();
		final Object key = o.getOwner();
		addInverseRequest(key, attr, request);
	}
	
	/**
	 * Queues an inverse to-one request keyed by o, whose result is written into key. When o and
	 * key are the same object, its entity is marked visited.
	 */
	public void setField(Object o, Object key, AttributeRef attr, int depth, FieldTraversal traversal) {
		InvToOneLoadRequest request = new InvToOneLoadRequest();
		request.owner = o;
		request.target = key;
		request.attribute = attr;
		request.depth = depth;
		request.traversal = traversal;
		
		addInverseRequest(o, attr, request);
		
		if (o == key) {
			this.loadedObjects.add(AbstractPersistenceManager.getEntity(key));
		}
	}
	
	/**
	 * Creates the per-attribute identity map on first use, so owners are compared by reference.
	 */
	private void addInverseRequest(Object key, AttributeRef attr, Object request) {
		OIdentityHashMap map = (OIdentityHashMap) this.invRequests.get(attr);
		if (map == null) {
			map = new OIdentityHashMap(11, 0.5f);
			this.invRequests.put(attr, map);
		}
		
		map.put(key, request);
		checkBatchLimit();
	}
	
	private void checkBatchLimit() {
		if (maxBulkInvFetch > 0) {
			if (this.invRequests.size() > maxBulkInvFetch) {
				this.processPending();
			}
		}
	}
	
	/**
	 * Does nothing for the current lock id. Otherwise it records the id and mode, and any mode
	 * other than 7 goes through the context's write check.
	 */
	private void lockRetrieval(int lockId) {
		if (lockId != this.currentLockId) {
			this.currentLockId = lockId;
			if ((this.lockMode = LockManager.getLockMode(lockId)) != 7) {
				this.context.checkWriteAllowed("lock an entity object by retrieval");
			}
		}
	}
	
	/**
	 * Repeatedly flush the pending and inverse load requests 
	 */
	public void processPending() {
		if (this.loading || this.nestingDepth > 0) {
			return;
		}
		
		this.nestingDepth++;
		try {
			// mutual recursion: each may generate more requests for the other: 
			while (!this.pendingRequests.isEmpty() || !this.invRequests.isEmpty()) {
				if (!this.pendingRequests.isEmpty()) {
					flushLoadRequests();
				}
				if (!this.invRequests.isEmpty()) {
					flushInverseRequests();
				}
				// Pending entity post-load tasks
				ObjectList list = this.postLoadQueue;
				if (!list.isEmpty()) {
					this.postLoadQueue = new ObjectList(4);
					int pos = list.size();
					// Pairs are walked from the end: with size 4, pos is 2 and then 0, so the last
					// queued object is handled first.
					while ((pos -= 2) >= 0) {
						Object o = list.get(pos);
						EntityType type = (EntityType) list.get(pos + 1);
						this.context.postLoad(o, type, true);
					}
				}
			}
		
		} finally {
			// Leaving the outermost level clears the visited set, even when an exception is
			// thrown.
			if (--this.nestingDepth == 0) {
				this.loadedObjects.clear();
			}
		}
	}
	
	/**
	 * Requires that nothing is in flight. A single request is looked up by primary key on its
	 * type's key path for the section; several are grouped through an EvictionContext lock list
	 * and passed to storage.removeValue with this loader as the sink.
	 */
	private void flushLoadRequests() {
		InternalException.assertTrue(this.loadRequests.isEmpty());
		
		ObjectList requests = this.pendingRequests;
		final int count = requests.size();
		if (count == 0) {
			return;
		}
		
		if (FetchResearchHelper.enabled) {
			FetchResearchHelper.logLoadRequests(this.pendingRequests);
		}
		
		try {
			if (count == 1) {
				// Load a single entity by primary key 
				LoadRequest request = (LoadRequest) requests.get(0);
				this.loadRequests.add(request);
				requests.clear();
				
				final Entity2 entity = request.entity;
				BTreeKeyPath path = entity.getType().getKeyPath(request.section);
				this.storage.setValue(path, entity.getPrimaryKey(), this);
			
			} else {
				// Replace all the pending load requests with a bulk request
				LoadRequestSet set = this.loadRequests;
				for (int pos = count; pos-- > 0;) {
					set.add((LoadRequest) requests.get(pos));
				}
				// Cleared so requests queued during callbacks start a fresh batch.
				requests.clear(); // reset
				
				EvictionContext ctx = new EvictionContext(this.context.getDatabase(), true, "EntityLoader_");
				try {
					set.addTo(ctx);
					LockList locks = ctx.getList();
					try {
						this.storage.removeValue(locks, this);
					} finally {
						locks.close();
					}
					
				} finally {
					ctx.close();
				}
			}
			
		} catch (RuntimeException e) {
			// Discard the requests 
			this.loadRequests.clear();
			throw e;
			
		} finally {
			this.incrementFetchCount();
		}
		
		// Complete the loaded requests when not nested 
		if (this.nestingDepth <= 1) {
			if (!this.loadRequests.isEmpty()) {
				HashIterator iter = new HashIterator(this.loadRequests);
				this.loadRequests.clear();
				
				HashEntry next;
				while ((next = iter.next()) != null) {
					((LoadRequest) next).entity.completeLoad(this.context);
				}
			}
		}
	}
	
	private void flushInverseRequests() {
		// The map is copied and cleared before processing, so requests added during a batch go to
		// the next pass.
		final ObjectMap.Entry[] array = new ObjectMap.Entry[this.invRequests.size()];
		this.invRequests.toArray(array);
		this.invRequests.clear();
		
		if (FetchResearchHelper.enabled) {
			FetchResearchHelper.logInverseRequests(array);
		}
		
		for (ObjectMap.Entry entry : array) {
			AttributeRef attr = (AttributeRef) entry.key;
			OIdentityHashMap map = (OIdentityHashMap) entry.value;
			if (attr.getType().isMulti()) {
				this.loadToManyBatch(attr, map);
			} else {
				this.loadToOneBatch(attr, map);
			}
		}
	}

	/**
	 * Gives each request's value an empty container first: HashMap for maps, HashSet for Set
	 * types, ArrayList otherwise. One query then fills all of them. For example, owners A and B
	 * with rows (x,A), (y,A), (z,B) give A [x,y] and B [z]; owners with no rows keep their empty
	 * container.
	 */
	private void loadToManyBatch(AttributeRef attr, OIdentityHashMap map) {
		InvToManyLoadRequest[] requests = new InvToManyLoadRequest[map.size()];
		map.valuesToArray(requests);
		
		// Requested collections
		OIdentityHashMap requestMap = new OIdentityHashMap((requests.length << 1) + 1, 0.5f);
		Collection keys = new ArrayList(requests.length);
		
		for (InvToManyLoadRequest request : requests) {
			IndexedValue o = request.value;
			
			if (attr.getType().isMap()) {
				o.setValue(new HashMap());
				
			} else {
				// Temporary assignment for result mapping
				Class sysType = attr.getType().getSysType();
				if (Set.class.isAssignableFrom(sysType)) {
					o.setValue(new HashSet());
				} else {
					o.setValue(new ArrayList());
				}
			}
			Object key = o.getOwner();
			keys.add(key);
			requestMap.put(key, request);
		}
		
		// Iterate all the collection elements in a single shot
		ResultList rsl = (ResultList) attr.queryInverse(keys, this.context.getQueryContext());
		rsl.loadAll();
		
		final int count = rsl.size();
		for (int pos = 0; pos < count; pos++) {
			Object[] array = (Object[]) rsl.get(pos);
			
			// [0] the loaded element object, [1] the owner key, (optional, for a map) [2] a map key object   
			Object element = array[0];
			// The owner key returned by the query is matched by identity to its request.
			InvToManyLoadRequest request = (InvToManyLoadRequest) requestMap.get(array[1]);
			
			int depth = request.depth;
			FieldTraversal traversal = request.traversal;
			IndexedValue o = request.value;
			
			this.setValue(element, depth, traversal);
			
			Object value = o.getValue();
			if (value instanceof Collection) {
				((Collection) value).add(element);
			} else {
				// A three-column row carries the map key; otherwise it comes from the value's map
				// info.
				Object mapKey = (array.length == 3) ? array[2] : o.getMapInfo().obtainKeyObject();
				((Map) value).put(mapKey, element);
			}
		}
	}
	
	/**
	 * Same single-query scheme for single-valued attributes. Each row's value is written into the
	 * request's target, so owners with no row are left untouched.
	 */
	private void loadToOneBatch(AttributeRef attr, OIdentityHashMap map) {
		InvToOneLoadRequest[] requests = new InvToOneLoadRequest[map.size()];
		map.valuesToArray(requests);
		
		// Requested entities 
		OIdentityHashMap requestMap = new OIdentityHashMap((requests.length << 1) + 1, 0.5f);
		Collection keys = new ArrayList(requests.length);
		
		for (InvToOneLoadRequest request : requests) {
			Object key = request.owner;
			keys.add(key);
			requestMap.put(key, request);
		}
		
		// Iterate all the entities in a single shot
		ResultList rsl = (ResultList) attr.queryInverse(keys, this.context.getQueryContext());
		rsl.loadAll();
		
		final int count = rsl.size();
		for (int pos = 0; pos < count; pos++) {
			Object[] array = (Object[]) rsl.get(pos);
			
			// [0] the loaded value object, [1] the owner key
			Object value = array[0];
			InvToOneLoadRequest request = (InvToOneLoadRequest) requestMap.get(array[1]);
			
			int depth = request.depth;
			FieldTraversal traversal = request.traversal;
			this.setValue(value, depth, traversal);

			Object key = request.target;
			attr.setValue(key, value);
		}
	}
	
	/**
	 * Caches the raw bytes when the cache is enabled and the store mode is not BYPASS: REFRESH
	 * always overwrites, while other modes add bytes only when absent. r must be a FetchTrace
	 * because of the cast below.
	 */
	private void storeLoaded(LoadRequest request, ByteReader r, final Entity2 entity) {
		if (this.entityCache.isEnabled() && request.storeMode != CacheStoreMode.BYPASS) {
			EntityType type = entity.getType();
			VAL primaryKey = entity.getPrimaryKey();
						
			if (request.storeMode == CacheStoreMode.REFRESH || !this.entityCache.contains(type.getSysType(), primaryKey)) {
				this.entityCache.put(type, primaryKey, r.toByteArray(), true);
			}
		}
		
		int pos = r.getPosition();
		
		EnhancementHelper.readHeader(entity, (FetchTrace) r);
		
		r.setPosition(pos);
		
		this.finishLoad(entity, request, r);
		
		// Outside processPending no outer level will clear the visited set, so it is cleared here.
		if (this.nestingDepth == 0) {
			this.loadedObjects.clear();
		}
	}
	
	/**
	 * Sets the resolved state, the lock id when one is given, and the loaded and temporary marks.
	 * It saves the original bytes when the entity is transactional or restore-values is on, and
	 * walks the graph when a fetch plan is present.
	 */
	private void finishLoad(Entity2 entity, LoadRequest request, ByteReader r) {
		final Object target = entity.getObject();
		entity.setState(resolveStoreMode(entity, request));
		
		if (request.lockId != -1) {
			entity.setLockId(request.lockId);
		}
		
		entity.markLoaded();
		
		if (request.temporary) {
			entity.markTemporary();
		}
		
		if (entity.isTransactional() || this.context.getRestoreValues()) {
			// Store original field values
			entity.saveOriginalValues((r != null) ? r.toByteArray() : null, true);
		}
		
		if (request.fetchPlan != null) {
			this.loadObjectTree(target, entity.getType(), request.depth, request.traversal, true);
		}
	}
	
	
	/**
	 * Starts from the request's state or the context default. If that state's transactional flag
	 * differs from the entity's, it switches to the registry state with the entity's flag and the
	 * same dirtiness. For example, a transactional dirty default for a non-transactional entity
	 * becomes nontransactionalDirty.
	 */
	private EntryList resolveStoreMode(Entity2 entity, LoadRequest request) {
		EntryList mode = request.state;
		StateRegistry registry = this.context.getStateRegistry();
		
		if (mode == null) {
			mode = this.context.getDefaultState();
		}
		
		final boolean transactional = entity.isTransactional();
		if (mode.isTransactional() != transactional) {
			// Switch to the matching state of the entity's transactional flag 
			if (mode.isTransactional()) {
				if (mode.isDirty()) {
					mode = registry.nontransactionalDirty; 
				} else {
					mode = registry.nontransactionalClean; 
				}
			
			} else {
				if (mode.isDirty()) {
					mode = registry.transactionalDirty; 
				} else {
					mode = registry.transactionalClean; 
				}
			}
		}
		
		return mode;
	}


	@Override
	public long getRowCount() {
		// The context's lock timeout is reported through this sink method.
		return this.context.getLockTimeout();
	}


	@Override
	public boolean isEmpty() {
		return true;
	}

	// lock mode of current request(s)
	@Override
	public int getColumnCount() {
		// The lock mode is reported through this sink method.
		return this.lockMode;
	}

	@Override
	public SectionId getSid() {
		return this.sid;
	}

	@Override
	public int getType() {
		return this.lockCount;
	}

	// source data
	@Override
	public ByteReader getBuffer() {
		// A new FetchTrace is made for each call.
		return new FetchTrace(this.context, false);
	}
	
	
	/**
	 * Rows that match no in-flight request are logged and ignored. When the row's type id differs
	 * from the entity's, the entity takes that type and key. An instance is created when the
	 * entity has none.
	 */
	@Override
	public void onRecord(int sig, VAL val, final ByteReader r) {
		// The request set is shared
		synchronized (this) {
			
			LoadRequest request = this.loadRequests.find(sig, val);
			if (request == null) {
				OType type = this.typeRegistry.getType(sig);
				InternalException e = new InternalException("Unexpected request " + type.getName() + ":" + val);
				Logger2 out = this.context.getLogManager().getLogger("load");
				out.log(e);
				out.log("Request set: " + this.loadRequests.toString());
				return;
			}
			
			final Entity2 entity = request.entity;
			if (entity.getTypeId() != sig) {
				entity.setType((EntityType) this.typeRegistry.getType(sig));
				entity.setKey(val); // re-associate entity with its type and key
			}
			
			Object o = entity.getObject();
			if (o == null) {
				// Create a new instance for the loaded data
				o = entity.getType().newInstance();
				entity.setObject(o); // bind entity and object
				EnhancementHelper.init(entity);
				AbstractPersistenceManager.bind(o, entity);
			}
			
			this.storeLoaded(request, r, entity);
		}
	}
	
	
	/**
	 * Objects with no entity are ignored. Hollow entities are fully loaded; loaded ones only have
	 * their references walked once under the given plan.
	 */
	public void loadObject(Object o, ObjectFetchPlan objectPlan, int depth, FieldTraversal traversal) {
		Entity2 entity = AbstractPersistenceManager.getEntity(o); 
		if (entity != null) {
			entity.markTemporary(); // temporary object until read is completed
			
			if (entity.getState().isHollow()) {
				LoadRequest request = new LoadRequest(entity);
				this.loadEntity(request, objectPlan, depth, traversal);
			
			} else {
				// Already loaded - traverse its references
				this.fetchPlan = objectPlan;
				this.loadOnce(o, entity.getType(), depth, traversal);
			}
		}
	}
	
	/**
	 * Visits o only if it is new to the identity set; nested calls are counted, and the outermost
	 * return clears the set.
	 */
	private void loadOnce(Object o, OType type, int depth, FieldTraversal traversal) {
		if (loadedObjects.add(o)) { // by identity (reference equality)
			this.inverseNesting++;
			this.loadObjectTree(o, type, depth, traversal, true);
			
			if (--this.inverseNesting == 0) {
				this.loadedObjects.clear();
			}
		}
	}
	
	/**
	 * Walks containers with the given traversal, or with the built-in one for a collection, map or
	 * array. For persistable types it picks the plan's traversal, or EntityTraversal when depth is
	 * 0, and recurses at depth-1. For example, depth 1 uses the plan, and children reached at 0
	 * use EntityTraversal with -1.
	 */
	private void loadObjectTree(Object o, OType type, int depth, FieldTraversal traversal, boolean postLoad) {
		try {
			this.loading = true; // disable batch fetching
			if (traversal != null) {
				traversal.traverse(o, type, depth, this);
				
			} else if (type.isMulti()) {
				if (type.isCollection()) {
					CollectionTraversal.INSTANCE.traverse(o, type, depth, this);
				} else if (type.isMap()) {
					FieldTypeMap.INSTANCE.traverse(o, type, depth, this);
				} else if (type.isArray()) {
					ArrayVisitor.INSTANCE.traverse(o, type, depth, this);
				}
			}
			
			if (type.isPersistable()) {
				// Actual entity field traversal chosen according to fetch plan
				FieldTraversal traversal2;
				
				if (depth != 0) {
					final ObjectFetchPlan objectPlan = this.fetchPlan;
					traversal2 = objectPlan.getTraversal((EntityType) type);
				
				} else {
					traversal2 = EntityTraversal.INSTANCE;
				}
				
				if (postLoad) {
					this.addPostLoad(o, (EntityType) type, traversal2.isCallbackEnabled());
				}
				
				if (type.isEntity()) {
					// Saved and restored so nested walks report the right owner through newTarget.
					Object oldObject = this.currentOwner;
					this.currentOwner = o;
					
					traversal2.traverse(o, type, depth - 1, this);
					
					this.currentOwner = oldObject;
				} else {
					traversal2.traverse(o, type, depth - 1, this);
				}
			}
		} finally {
			this.loading = false;
		}
	}
	
	/**
	 * Inside processPending the pair is queued and later run with callbacks set to true; otherwise
	 * postLoad runs at once with the given flag.
	 */
	private void addPostLoad(Object o, EntityType type, boolean callbacks) {
		if (this.nestingDepth > 0) {
			this.postLoadQueue.add(o);
			this.postLoadQueue.add(type);
		
		} else {
			this.context.postLoad(o, type, callbacks);
		}
	}
	
	
	/**
	 * Null is ignored; managed objects go to loadEntityReference, and all others to loadNonEntity.
	 */
	public void setValue(Object o, int depth, FieldTraversal traversal) {
		if (o != null) {
			Entity2 entity = AbstractPersistenceManager.getEntity(o); 
			if (entity != null) {
				this.loadEntityReference(entity, depth, traversal);
			
			} else {
				this.loadNonEntity(o, depth, traversal);
			}
		}
	}
	
	/**
	 * Skips entities already visited. A hollow entity is loaded with the current plan unless it is
	 * already in flight; a loaded one is walked without post-load.
	 */
	private void loadEntityReference(Entity2 entity, int depth, FieldTraversal traversal) {
		if (!this.loadedObjects.add(entity)) {
			return;
		}
		
		if (entity.getState().isHollow()) {
			// Hollow entity instance in the current graph
			LoadRequest request = new LoadRequest(entity);
			if (!this.loadRequests.contains(request)) {
				this.loadEntity(request, this.fetchPlan, depth, traversal);
			}
			
		} else {
			this.loadObjectTree(entity.getObject(), entity.getType(), depth, traversal, false);
		}
	}
	
	private void loadEntity(LoadRequest request, ObjectFetchPlan objectPlan, int depth, FieldTraversal traversal) {
		request.fetchPlan = objectPlan;
		request.depth = depth;
		request.traversal = traversal;
		
		// The context's options are applied after plan, depth and traversal are set, and before
		// the main loadEntity runs.
		this.context.applyLoadOptions(request); // apply the context's load options
		
		this.loadEntity(request);
	}
	
	/**
	 * Only containers or multi-valued types are walked, each once by identity. Embeddables have
	 * depth reset to 1, whatever depth remains.
	 */
	private void loadNonEntity(Object o, int depth, FieldTraversal traversal) {
		OType type = this.typeRegistry.getTypeOf(o);
		if (type.isContainer() || type.isMulti()) {
			if (this.loadedObjects.add(o)) {	
				if (type.isEmbeddable()) {
					depth = 1;
				}
				
				this.loadObjectTree(o, type, depth, traversal, false);
			}
		}
	}

}
