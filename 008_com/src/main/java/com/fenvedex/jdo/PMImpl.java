/*
 * Adapts an object-database entity manager to the JDO PersistenceManager and Transaction
 * interfaces, so one instance serves as both the manager and its own transaction. Most public
 * operations check the manager state, delegate to inherited entity, state and loader machinery,
 * and pass any RuntimeException through a common error translator. Bulk operations run per object
 * inside try blocks and collect failures into a lazily created list. They process queued load
 * requests once at the end and then throw a single multi-operation exception listing every
 * failure. Lifecycle hooks called by the base class fire the per-manager JdoListenerManager and
 * the JDO callback interfaces the entity implements. Retrieval, transient and user-object
 * operations share cached state: the fetch plan, the local fetch group set and the user map.
 */
package com.fenvedex.jdo;

import com.fenvedex.OID;
import com.fenvedex.jpa.EMF;
import com.fenvedex.jpa.EMImpl;
import com.fenvedex.core.ObjectList;
import com.fenvedex.core.DetachingCache;
import com.fenvedex.core.Entity2;
import com.fenvedex.core.TransientCascade;
import com.fenvedex.core.EvictionContext;
import com.fenvedex.core.ExtentImpl;
import com.fenvedex.core.FetchGroupSet;
import com.fenvedex.core.ObjectFetchPlan;
import com.fenvedex.core.SequenceGenerator;
import com.fenvedex.core.ObjectMap;
import com.fenvedex.core.InternalException;
import com.fenvedex.core.JdoExceptionTranslator;
import com.fenvedex.core.LoadRequest;
import com.fenvedex.core.ErrorMessages;
import com.fenvedex.core.ManagerFactory;
import com.fenvedex.core.StateInterrogationImpl;
import com.fenvedex.core.QueryDefinition;
import com.fenvedex.core.EntryList;
import com.fenvedex.core.ObjectOperations;
import com.fenvedex.core.TypeManager;
import com.fenvedex.core.AttributeRef;
import com.fenvedex.core.EntityType;
import com.fenvedex.core.UserException;
import com.fenvedex.core.Value;
import com.fenvedex.spi.Trackable;

import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import javax.jdo.Extent;
import javax.jdo.FetchGroup;
import javax.jdo.JDOException;
import javax.jdo.JDOHelper;
import javax.jdo.JDOUnsupportedOptionException;
import javax.jdo.ObjectState;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;
import javax.jdo.Transaction;
import javax.jdo.datastore.JDOConnection;
import javax.jdo.datastore.Sequence;
import javax.jdo.identity.ByteIdentity;
import javax.jdo.identity.CharIdentity;
import javax.jdo.identity.IntIdentity;
import javax.jdo.identity.LongIdentity;
import javax.jdo.identity.ObjectIdentity;
import javax.jdo.identity.ShortIdentity;
import javax.jdo.identity.SingleFieldIdentity;
import javax.jdo.identity.StringIdentity;
import javax.jdo.listener.AttachCallback;
import javax.jdo.listener.ClearCallback;
import javax.jdo.listener.DeleteCallback;
import javax.jdo.listener.DetachCallback;
import javax.jdo.listener.InstanceLifecycleListener;
import javax.jdo.listener.LoadCallback;
import javax.jdo.listener.StoreCallback;
import javax.jdo.spi.JDOImplHelper;
import javax.persistence.CacheRetrieveMode;
import javax.transaction.Synchronization;

/**
 * A PersistenceManager implementation
 * Delegates various methods to the Java Persistence API implementation
 */
public final class PMImpl extends EMImpl implements PersistenceManager, Transaction {

    static {
        // The Throwable is printed instead of rethrown, so a registration failure does not stop
        // this class from loading.
        try {
            JDOImplHelper.getInstance().addStateInterrogation(StateInterrogationImpl.INSTANCE); // Registers the state interrogation with JDOImplHelper
        } catch(Throwable t) { t.printStackTrace(); }
    }
    
    /**
     * Null until the factory supplies global listeners or a listener is added. Every hook checks
     * it for null before firing.
     */
    private JdoListenerManager m_listenerManager; // Instance lifecycle listeners manager
    /**
     * Single user object, kept apart from the keyed user map.
     */
    private Object m_userObject;
    /**
     * Created on the first put, so the get and remove calls return null while it is still unset.
     */
    private ObjectMap m_userMap;
	/**
	 * Cached and tied to the fetch group set it was built from; getPureAllFetchPlan rebuilds it
	 * when that set is replaced.
	 */
	private ObjectFetchPlan m_pureAllFetchPlan; // Used by the retrieve() methods
    /**
     * Set only through putUserObject with the dedicated extension key, and invoked from
     * collectUpdates after the base class has gathered updates.
     */
    private Synchronization m_beforeCompletionCallback;
    
    public PMImpl(ManagerFactory omf, ObjectOperations sto, TypeManager tym) {
        super(omf, sto, tym);
        // The listener manager is built from the factory's global one, so listeners added later on
        // this manager do not reach the factory's set. A non-PMF factory leaves the field null.
        if(omf != null && omf instanceof PMF) {
            final JdoListenerManager lm = ((PMF) omf).m_listenerManager;
            if(lm != null) {
                m_listenerManager = new JdoListenerManager(lm);
            }
        }
    }

    /**
     * Checks whether this manager uses the JDO exception translator
     */
    @Override
    public boolean isJdoContext() {
        // JDO-style behaviour is chosen by the type of the exception translator inherited from the
        // base class, not by the factory type; isJpa below tests the factory instead.
        return exceptionTranslator instanceof JdoExceptionTranslator;
    }
    
    public PersistenceManagerFactory getPersistenceManagerFactory() {
    	// Throws ClassCastException if the manager was built by a factory that does not implement
    	// the JDO factory interface.
    	return (PersistenceManagerFactory) factory;
    }

    public PersistenceManager getPersistenceManager() {
    	return this;
    }

    public Transaction currentTransaction() {
        // Returns this object because the class implements Transaction itself, so every call
        // yields the same transaction, which is bound to this manager.
        checkOperation("obtain a transaction");
        return this;
    }

    public JDOConnection getDataStoreConnection() {
        throw new JDOUnsupportedOptionException();
    }

	public synchronized <TOBJ> TOBJ newInstance(Class<TOBJ> cls) {
		try {
		    checkOperation("construct a transient object");
		    // The instance comes from the registered type's own constructor logic and is not
		    // attached to the manager; an unknown class fails in getType and is translated.
		    return (TOBJ) typeManager.getType(cls).newInstance();
		} catch(RuntimeException e) {
		    throw onObjectDBError(e);
		}
	}

	public synchronized <TOBJ> TOBJ makePersistent(TOBJ pc) {
        try {
            checkWriteOperation("persist an object");
            // A null argument is accepted and returns null, but only after the write check, so a
            // closed or read-only manager still throws.
            if(pc == null) {
                return null;
            }
            Object persisted;
            // Holds the entity's own monitor as well as the manager's while persisting, so other
            // code that synchronizes on the same object waits until persist returns.
            synchronized(pc) {
                persisted = super.persist(pc, 1);
            }
            return (TOBJ) persisted;
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}

	public synchronized <TOBJ> TOBJ[] makePersistentAll(TOBJ... pcs) {
	    try {
	        checkWriteOperation("persist entities");
	        final int length = pcs.length;
	        // The result array has the same runtime component type as the input array. A null
	        // input leaves null at the same index.
	        TOBJ[] elements = (TOBJ[]) Array.newInstance(pcs.getClass().getComponentType(), length);
	        ObjectList<RuntimeException> exceptions = null;
	        for(int i = 0; i < length; i++) {
	            try {
	                final Object pc = pcs[i];
	                if(pc != null) {
	                    elements[i] = (TOBJ) persist(pc, 1);
	                }
	            } catch(RuntimeException e) {
	                exceptions = addException(exceptions, e);
	            }
	        }
	        if(exceptions != null) {
	            throw newMultiOperationException("persist multiple entities", exceptions);
	        }
	        return elements;
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}
	
	public <TOBJ> Collection<TOBJ> makePersistentAll(Collection<TOBJ> pcs) {
	    // toArray returns an Object array, so the result list is backed by an Object-typed array
	    // of persisted objects in collection order.
	    return Arrays.asList(makePersistentAll((TOBJ[]) pcs.toArray()));
	}

	public synchronized void deletePersistent(Object pc) {
	    try {
	        checkWriteOperation("delete persistent object");
	        super.delete(pc);
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

	/**
	 * Runs in two phases. The first, inside a bulk operation, only checks which objects may be
	 * deleted. The second deletes the accepted ones, so a failing check on one object does not
	 * prevent deletion of the others.
	 */
	public synchronized void deletePersistentAll(Object... pcs) {
	    try {
	        checkWriteOperation("delete persistent entities");
	        final int length = pcs.length;
	        ObjectList<Object> entityPks = new ObjectList<Object>(length);
	        ObjectList<RuntimeException> exceptions = null;
	        startBulkOperation();
	        try {
	            for(int i = 0; i < length; i++) {
	                try {
	                    final Object pc = pcs[i];
	                    // findEntity is called again in the second phase rather than cached, so
	                    // the entity looked up at deletion time is the current one after the bulk
	                    // step completes.
	                    if(pc != null && checkDeletable(pc, findEntity(pc))) {
	                        entityPks.add(pc);
	                    }
	                } catch(RuntimeException e) {
	                    exceptions = addException(exceptions, e);
	                }
	            }
	            // The bulk operation is completed before the deletes begin, and the finally block
	            // ends it even when completion throws.
	            completeBulkOperation(5);
	        } finally {
	            endBulkOperation();
	        }
	        final int pksLength = entityPks.size();
	        for(int i = 0; i < pksLength; i++) {
	            try {
	                final Object pc = entityPks.get(i);
	                // Failures here go into the same list as the check failures, so the final
	                // exception can mix both phases.
	                deleteEntity(pc, findEntity(pc));
	            } catch(RuntimeException e) {
	                exceptions = addException(exceptions, e);
	            }
	        }
	        if(exceptions != null) {
	            throw newMultiOperationException("delete multiple entities", exceptions);
	        }
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}
	
	public void deletePersistentAll(Collection pcs) {
		deletePersistentAll(pcs.toArray());
	}

	public synchronized <T> T getObjectById(Class<T> pcClass, Object key) {
	    try {
	        // A null class with a String key is taken as an identity string and resolved by
	        // findByIdString, the reverse of what toString gives for an id.
	        if(pcClass == null && key instanceof String) {
	            return (T) findByIdString((String) key);
	        }
            // The typed lookup validates by default, matching the single-argument
            // getObjectById(Object).
            return (T) super.findById(pcClass, key, true);
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

	public synchronized Object getObjectById(Object oid, boolean validate) {
        try {
	        // Three id shapes are accepted. An internal OID carries a type id that the type
	        // manager maps back to a class. A JDO single-field identity carries its target class
	        // and key. Anything else is passed with a null class for the base lookup to resolve.
	        if(oid instanceof OID) {
	            final OID objectId = (OID) oid;
	            final Class type = typeManager.getTypeById(objectId.getTypeId());
	            return super.findById(type, objectId.getObjectId(), validate);
	        } else if(oid instanceof SingleFieldIdentity) {
	            final SingleFieldIdentity objectId = (SingleFieldIdentity) oid;
	            return super.findById(objectId.getTargetClass(), objectId.getKeyAsObject(), validate);
	        } else {
	            return super.findById(null, oid, validate);
	        }
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

	public Object getObjectById(Object oid) {
	    return getObjectById(oid, true);
	}

	public synchronized Object[] getObjectsById(Object[] oids, boolean validate) {
	    try {
	        ObjectList<RuntimeException> exceptions = null;
	        final int length = oids.length;
	        // Positions match the input ids, so a failed lookup leaves null at its index while the
	        // other results stay in place.
	        final Object[] pcs = new Object[length];
	        for(int i = 0; i < length; i++) {
	            try {
	                pcs[i] = getObjectById(oids[i], validate);
	            } catch(RuntimeException e) {
	                exceptions = addException(exceptions, e);
	            }
	        }
	        // Lookups above may leave loading queued, so loading is completed once before
	        // verification. Running verifyFound earlier could check objects whose data has not
	        // been fetched yet.
	        completeLoading();
	        for(int i = 0; i < length; i++) { // Verify all found
	            try {
	                if(pcs[i] != null) {
	                    // verifyFound is what reports an id whose object does not exist. Errors
	                    // from the lookups and from verification are gathered into one list.
	                    getEntity(pcs[i]).verifyFound();
	                }
	            } catch(RuntimeException e) {
	                exceptions = addException(exceptions, e);
	            }
	        }
	        if(exceptions != null) {
	            throw newMultiOperationException("find multiple entities", exceptions);
	        }
	        return pcs;
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

	public Object[] getObjectsById(boolean validate, Object... oids) {
		return getObjectsById(oids, validate);
	}

	public Object[] getObjectsById(Object... oids) {
		return getObjectsById(oids, true);
	}

	/**
	 * Unlike the array overloads, a null collection returns null instead of failing.
	 */
	public Collection getObjectsById(Collection oids, boolean validate) {
		if(oids == null) {
			return null;
		}
		return Arrays.asList(getObjectsById(oids.toArray(), validate));
	}

	public Collection getObjectsById(Collection oids) {
		return getObjectsById(oids, true);
	}
	
	public final synchronized Object getObjectId(Object pc) {
        try {
    		// Returns null for an object this manager does not track. The id is built by the
    		// manager that owns the entity, which may be a different PMImpl than this one.
    		final Entity2 ent = findEntity(pc);
    		if(ent == null) {
    		    return null;
    		}
    		final PMImpl pm = (PMImpl) ent.getManager();
    		return pm.getObjectIdByInfo(ent);
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}
	
	public Object getTransactionalObjectId(Object pc) {
	    return getObjectId(pc);
	}

	public final Object getObjectIdByInfo(Entity2 ent) {
        // Entities whose state is not created have no id yet, so null is returned before any
        // primary key is obtained.
        if(!ent.getState().isCreated()) {
            return null;
        }
		final Value pk = ent.obtainPrimaryKey();
	    // The entity's type converts the internal primary key value into the public id object,
	    // using this manager as context.
	    return ent.getType().toObjectId(pk, this);
	}

	/**
	 * The id class is decided in order: an explicitly assigned id class first, then OID when no
	 * key fields are declared, null for a composite key, and otherwise a JDO single-field identity
	 * chosen from the one key field's type id.
	 */
	public synchronized Class getObjectIdClass(Class pcClass) {
	    try {
    		if(pcClass == null) {
    			return null;
    		}
    		final EntityType uty = (EntityType) typeManager.getType(pcClass);
    		// Types that are not entities, such as embeddable ones, have no id class, and the
    		// caller gets null.
    		if(!uty.isEntity()) {
    			return null;
    		}
    		Class idClass = uty.getClassMeta().getIdClass();
    		if(idClass != null) { // Assigned explicitly
    			return idClass;
    		}
    		final AttributeRef[] umrs = uty.getClassMeta().getKeyDef().getKeyFields();
    		if(umrs.length == 0) {
    			return OID.class;
    		}
    		if(umrs.length > 1) { // Composite key
    			return null;
    		}
    		// Several type ids share one identity class, for example both ids in each pair below
    		// map to LongIdentity or IntIdentity. Any id not listed falls back to ObjectIdentity.
    		switch(umrs[0].getType().getId()) {
    			case -25:
    				return StringIdentity.class;
    			case -13:
    			case -12:
    				return LongIdentity.class;
    			case -11:
    			case -10:
    				return IntIdentity.class;
    			case -9:
    			case -8:
    				return ShortIdentity.class;
    			case -6:
    				return CharIdentity.class;
    			case -5:
    			case -4:
    				return ByteIdentity.class;
    			default: return ObjectIdentity.class;
    		}
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}
	
    public synchronized Object newObjectIdInstance(Class pcClass, Object key) {
        try {
            // Returns null whenever getObjectIdClass does, including for composite keys and
            // non-entity types, without trying any constructor.
            final Class oidClass = getObjectIdClass(pcClass);
            if(oidClass == null) {
                return null;
            }
            try { // Look for (Class, String) constructor
                // The key is always passed as its string form. The JDO single-field identity
                // classes offer a (Class, String) constructor, so they are built here; the single
                // String constructor is the fallback for other id classes.
                return oidClass.getConstructor(Class.class, String.class).newInstance(pcClass, key.toString());
            } catch(Exception e) {
                try {
                    return oidClass.getConstructor(String.class).newInstance(key.toString());
                } catch(Exception ee) { // Gives up
                    // Only after both constructor lookups fail is the error raised, and it names
                    // the entity class, not the id class.
                    throw ErrorMessages.idInstanceFailed.create(pcClass.getName());
                }
            }
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
	public synchronized void retrieve(Object pc, boolean useFetchPlan) {
	    try {
            checkOperation("retrieve an object");
	        final Entity2 ent = findEntity(pc);
	        if(ent == null) {
	            return;
	        }
            final EntryList sta = ent.getState();
	        // Objects whose state is modified or refreshed are left as they are, so retrieve never
	        // overwrites pending changes or freshly reloaded data.
	        if(sta.isModified() || sta.isRefreshed()) {
                return;
            }
	        if(sta.isBypassed()) { // Detached
                throw ent.newStateException("retrieve a detached object");
	        }
            // Loads only for cascaded or tracked states, or for created states other than the
            // new-persistent one, since a newly persisted object has nothing stored to read. For
            // any other state the method returns without work.
            if(sta.isCascaded() || sta.isTracked() || (sta.isCreated() && sta != newPersistentState)) {
                final LoadRequest lrq = new LoadRequest(ent);
                // Without useFetchPlan the object is loaded with the "all" plan from
                // getPureAllFetchPlan instead of the manager's current fetch plan.
                lrq.fetchPlan = useFetchPlan ? fetchPlan : getPureAllFetchPlan();
                addLoadRequest(lrq);
                // The single request is processed at once, so the object is loaded when the call
                // returns.
                loader.process();
            }
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

	public void retrieve(Object pc) {
		retrieve(pc, false);
	}

	public synchronized void retrieveAll(Object[] pcs, boolean useFetchPlan) {
	    try {
	        checkOperation("retrieve entities");
	        // The fetch plan is chosen once and shared by every load request this call queues.
	        final ObjectFetchPlan fpl = useFetchPlan ? fetchPlan : getPureAllFetchPlan();
	        ObjectList<RuntimeException> exceptions = null;
	        // Null entries and unmanaged objects are skipped silently, while detached objects are
	        // reported. Each entry follows the same state rules as retrieve(Object, boolean).
	        for(Object pc : pcs) {
	            if(pc == null) {
	                continue;
	            }
	            final Entity2 ent = findEntity(pc);
	            if(ent == null) {
	                continue;
	            }
	            final EntryList sta = ent.getState();
	            if(sta.isModified() || sta.isRefreshed()) {
	                continue;
	            }
	            if(sta.isBypassed()) { // Detached
	                exceptions = addException(exceptions, ent.newStateException("retrieve a detached object"));
	                continue;
	            }
                if(sta.isCascaded() || sta.isTracked() || (sta.isCreated() && sta != newPersistentState)) {
                    final LoadRequest lrq = new LoadRequest(ent);
                    lrq.fetchPlan = fpl;
                    addLoadRequest(lrq);
                }
	        }
            // Queued requests are processed before exceptions are thrown, so valid objects are
            // still loaded when some entries were detached.
            loader.process();
            if(exceptions != null) {
                throw newMultiOperationException("retrieve multiple entities", exceptions);
            }
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}
	
	public void retrieveAll(boolean useFetchPlan, Object... pcs) {
		retrieveAll(pcs, useFetchPlan);
	}

	public void retrieveAll(Object... pcs) {
		retrieveAll(pcs, false);
	}

	public void retrieveAll(Collection pcs, boolean useFetchPlan) {
		retrieveAll(pcs.toArray(), useFetchPlan);
	}

	public void retrieveAll(Collection pcs) {
		retrieveAll(pcs.toArray());
	}

	/**
	 * Constructs (when missing or based on other fetch groups) the internal FetchPlan object used by the retrieve() methods
	 */
	private ObjectFetchPlan getPureAllFetchPlan() {
	    // The plan is rebuilt when it does not exist yet or when its root is no longer the current
	    // fetch group set. For example, after getFetchGroup replaces fetchGroups with a local set,
	    // the next retrieve builds a new plan over that set.
	    if(m_pureAllFetchPlan == null || m_pureAllFetchPlan.getRoot() != fetchGroups) {
	        m_pureAllFetchPlan = new ObjectFetchPlan(this, fetchGroups);
	        m_pureAllFetchPlan.addGroup("all"); // All fetch groups explicitly
	    }
        return m_pureAllFetchPlan;		
	}

    /**
     * Uses JDO implementation in JDO context and switch to JPA implementation otherwise
     */
	@Override
	public synchronized void refresh(Object entity) {
		// Under a JPA factory the inherited JPA refresh runs unwrapped. Otherwise refreshInstance
		// runs and its errors go through the JDO translator.
		if(isJpa()) {
			super.refresh(entity);
		} else {
		    try {
		        super.refreshInstance(entity);
		    } catch(RuntimeException e) {
		        throw onObjectDBError(e);
		    }
		}
	}

	/**
	 * Checks whether the current EM context is JPA
	 */
	private boolean isJpa() {
		return factory instanceof EMF;
	}

	public synchronized void refreshAll(Object... pcs) {
	    try {
	        checkOperation("refresh entities");
	        // A null array fails with an empty message, while null elements inside it are skipped.
	        if(pcs == null) {
	            throw new NullPointerException("");
	        }
	        ObjectList<RuntimeException> exceptions = null;
	        for(Object pc : pcs) {
	            if(pc == null) {
	                continue;
	            }
	            final Entity2 ent = findEntity(pc);
	            final EntryList sta;
	            // The state is read only when the entity exists, through the assignment inside the
	            // condition. Unmanaged and not-yet-created objects are both reported as transient.
	            if(ent == null || ! (sta = ent.getState()).isCreated()) {
                    exceptions = addException(exceptions, newExceptionStateMismatch("refresh a transient object", pc));
                    continue;
	            }
	            // Persisted or locked objects are skipped without a reload.
	            if(sta.isPersisted() || sta.isLocked()) {
	                continue;
	            }
                final LoadRequest lrq = new LoadRequest(ent);
                // Bypassing the cache forces the values to come from the database rather than from
                // a shared cache.
                lrq.retrieveMode = CacheRetrieveMode.BYPASS;
                // For an unmodified object the current state is passed on to the request; a
                // modified one gets none, and the request is left to choose the resulting state.
                if(! sta.isModified()) {
                    lrq.currentState = sta;
                }
                lrq.fetchPlan = fetchPlan;
                addLoadRequest(lrq);
	        }
	        // A single loader pass serves every queued request, after which the collected state
	        // mismatches are thrown.
	        loader.process();
	        if(exceptions != null) {
                throw newMultiOperationException("refresh multiple entities", exceptions);
	        }
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

	public void refreshAll(Collection pcs) {
		// Checked here because toArray on a null collection would otherwise fail with a plain
		// NullPointerException before the refresh checks.
		if(pcs == null) {
			throw new NullPointerException();
		}
		refreshAll(pcs.toArray());
	}

	/**
	 * Refreshes all objects that are found in the specified JDOException object
	 */
	public void refreshAll(JDOException jex) {
		final ArrayList list = new ArrayList(4);
		// An exception with no failed objects anywhere in its tree yields an empty list, and
		// refreshAll then does nothing beyond its operation check.
		collectExceptionObjects(jex, list);
		refreshAll(list);
	}

	/**
	 * Collects all failed objects that are found in the specified JDOException object (and its nested objects)
	 */
	private static void collectExceptionObjects(JDOException jex, ArrayList list) {
		final Object failedObject = jex.getFailedObject();
		if(failedObject != null) {
			list.add(failedObject);
		}
		// Recursion follows only nested exceptions that are JDOExceptions; other nested throwables
		// and their causes are not searched.
		final Throwable[] nestedExceptions = jex.getNestedExceptions();
		if(nestedExceptions != null) {
			for(int i = 0, elen = nestedExceptions.length; i < elen; i++) {
				if(nestedExceptions[i] instanceof JDOException) {
					collectExceptionObjects((JDOException) nestedExceptions[i], list);
				}
			}
		}
	}

	public synchronized void refreshAll() {
	    try {
            checkOperation("refresh entities");
            // Without an active transaction nothing is reloaded and no error is raised.
            if(! transactionActive) {
                return;
            }
	        // Every managed state is marked for reload and then loaded in one loader pass.
	        states.reloadAll();
            loader.process();
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

	public synchronized void evict(Object pc) {
	    try {
            checkOperation("evict an object");
            // A null argument is ignored after the operation check, unlike an unmanaged object,
            // which makes evict0 throw.
            if(pc != null) {
                evict0(pc);
            }
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}
	
	/**
	 * Clears the specified persistent instance and moves it into the hollow state
	 */
	private void evict0(Object pc) {
        final Entity2 ent = findEntity(pc);
        if(ent == null) {
            throw newExceptionStateMismatch("evict a transient object", pc);
        }
        final EntryList sta = ent.getState();
        // Objects not yet stored, locked, or refreshed are left untouched. Only stored objects in
        // other states are emptied.
        if(sta == null || ! sta.isCreated() || sta.isLocked() || sta.isRefreshed()) {
            return;
        }
        // The clear callbacks run before the fields are wiped, so listeners still see the loaded
        // values.
        preClear(pc); // Notifies attached listener
        ent.clearFields();
        // Cleared fields plus the hollow state mean the next access loads the object again.
        ent.setState(states.hollow);
	}

	public synchronized void evictAll(Object... pcs) {
	    try {
            checkOperation("evict entities");
            if(pcs == null) {
                throw new NullPointerException();
            }
            ObjectList<RuntimeException> exceptions = null;
            startBulkOperation();
            try {
                for(Object pc : pcs) {
                    if(pc == null) {
                        continue;
                    }
                    try {
                        evict0(pc);
                    } catch(RuntimeException e) {
                        exceptions = addException(exceptions, e);
                    }
                }
                // The bulk operation is completed even when some evictions failed, and the finally
                // block ends it in every case.
                completeBulkOperation(7);
            } finally {
                endBulkOperation();
            }
            if(exceptions != null) {
                throw newMultiOperationException("evict multiple entities", exceptions);
            }
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

	public void evictAll(Collection pcs) {
		if(pcs == null) {
			throw new NullPointerException();
		}
		evictAll(pcs.toArray());
	}

	/**
	 * Evicts the persistent instances of the specified type from this persistence manager
	 */
	public synchronized void evictAll(Class pcClass, boolean subclasses) {
        // Only objects in the persistent-clean and nontransactional sets are collected, so dirty
        // or new objects of the class are not evicted. Errors surface through evictAll(Object...),
        // which translates them.
        final ObjectList<Object> refs = new ObjectList<Object>(4);
        states.persistentClean.forEachOfType(pcClass, subclasses, refs);
        states.nontransactional.forEachOfType(pcClass, subclasses, refs);
        evictAll(refs.toArray());
	}

	public void evictAll(boolean subclasses, Class pcClass) {
		evictAll(pcClass, subclasses);
	}

	public synchronized void evictAll() {
        try {
            checkOperation("evict entities");
            // Without an active transaction the call returns without doing anything.
            if(! transactionActive) {
                return;
            }
            // Both clean sets are prepared in bulk rather than evicted object by object through
            // evict0, so no clear callbacks are fired on this path.
            states.persistentClean.prepareAll(false);
            states.nontransactional.prepareAll(false);
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}

	public synchronized void makeTransactional(Object pc) {
        try {
            checkOperation("make an object transactional");
            makeTransactional0(pc, true);
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}
	
	private void makeTransactional0(Object pc, boolean synchronize) {
        if(pc == null) {
            return;
        }
	    final Entity2 ent = findEntity(pc);
	    // A transient object is placed under management with a fresh entity in a transient state.
	    // Trackable objects get the tracked variant, others the clean one. Nothing is written to
	    // the database.
	    if(ent == null) { // Transient
	        final EntityType uty = typeManager.getEntityType(pc);
	        final Entity2 newEnt = new Entity2(this, uty);
	        newEnt.setObject(pc);
	        register(pc, newEnt);
	        newEnt.setState(pc instanceof Trackable ? states.transientTracked : states.transientClean);
	        // Only an object with an assigned primary key goes into the entity index, so it can be
	        // found by key later. Objects without a key are registered but not indexed.
	        if(newEnt.getPrimaryKey() != null) { // Assigned
                entityIndex.add(newEnt);
	        }
	        newEnt.setValues(null, false);
	    } else { // Persistent
	        // Making a stored object transactional counts as a write, so it fails where writes are
	        // not allowed. The transient path above does not make this check.
	        checkWriteOperation("make object transactional");
	        // Dirty or already modified objects are left as they are. Clean ones are reloaded into
	        // the persistent-clean state so the transaction sees current values.
	        if(! ent.isDirty() && ! ent.getState().isModified()) {
                final LoadRequest lrq = new LoadRequest(ent);
                lrq.currentState = states.persistentClean;
                lrq.fetchPlan = fetchPlan;
                addLoadRequest(lrq);
                // makeTransactionalAll passes false, so requests queue up and one completeLoading
                // call handles them together. The single-object call processes its request at
                // once.
                if(synchronize) {
                    loader.process();
                }
	        }
	    }
	}

	public synchronized void makeTransactionalAll(Object... pcs) {
	    try {
            checkOperation("make entities transactional");
            // Unlike the other bulk operations, the first exception stops the loop and is
            // translated alone; later objects are not processed.
            for(Object pc : pcs) {
                makeTransactional0(pc, false);
            }
            completeLoading();
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

	public void makeTransactionalAll(Collection pcs) {
		makeTransactionalAll(pcs.toArray());
	}

	public synchronized void makeNontransactional(Object pc) {
	    try {
            checkOperation("make an object non transactional");
            if(pc != null) {
                makeNontransactional0(pc);
            }
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}
	
	private void makeNontransactional0(Object pc) {
	    final Entity2 ent = findEntity(pc);
	    if(ent == null) { // Transient
	        throw newExceptionStateMismatch("make a transient object nontransactional", pc);
	    }
	    final EntryList sta = ent.getState();
	    // Dirty is checked before the state, so a dirty object is rejected even when its state
	    // would otherwise need no change.
	    if(ent.isDirty()) {
	        throw ent.newStateException("make a dirty object nontransactional");
	    }
	    // Unmodified objects need no change and are left as they are.
	    if(sta.isModified()) {
    	    // A modified object that was never stored is released from management. A stored one
    	    // drops to a nontransactional state, keeping its lock flag when it holds a lock.
    	    if(! sta.isCreated()) {
    	        ent.release(false);
    	    } else {
        	    if(ent.hasLock()) {
        	        ent.setState(states.nontransactionalLocked);
        	    } else {
        	        ent.setState(states.nontransactional);
        	    }
    	    }
	    }
	}

	public synchronized void makeNontransactionalAll(Object... pcs) {
	    try {
            checkOperation("make entities non transactional");
            ObjectList<RuntimeException> exceptions = null;
            startBulkOperation();
            try {
                for(Object pc : pcs) {
                    if(pc == null) {
                        continue;
                    }
                    try {
                        makeNontransactional0(pc);
                    } catch(RuntimeException e) {
                        exceptions = addException(exceptions, e);
                    }
                }
                completeBulkOperation(7);
            } finally {
                endBulkOperation();
            }
            if(exceptions != null) {
                throw newMultiOperationException("make multiple entities nontransactional", exceptions);
            }
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

	public void makeNontransactionalAll(Collection pcs) {
		makeNontransactionalAll(pcs.toArray());
	}

	public synchronized void makeTransient(Object pc, boolean useFetchPlan) {
	    try {
    		checkOperation("make an object transient");
            if(pc == null) {
                return;
            }
    		final Entity2 ent = findEntity(pc);
    		if(ent == null) { // Transient
                // The object is not managed, so there is nothing to release. The type lookup still
                // throws for a class that is not a known entity type.
                typeManager.getEntityType(pc); // Just validates
                return;
    		}
    		if(useFetchPlan) {
    		    // The reload with the active fetch plan happens only when data may be read, that
    		    // is, inside a transaction or with nontransactional read enabled. Otherwise the
    		    // object is made transient with whatever fields are already loaded.
    		    if(transactionActive || nontransactionalRead) {
                    requestReload(pc);
                    loader.process();
    		    }
                makeTransient0(ent);
	            // After this object is released, the cascade walks from it using its type to
	            // handle objects reached through the fetch plan.
	            final TransientCascade refresher = new TransientCascade(this);
	            refresher.cascade(pc, ent.getType());
    		} else {
    		    makeTransient0(ent);
    		}
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}
	
	public void makeTransient0(Entity2 ent) {    
        if(ent == null) {
            return;
        }
        final EntryList sta = ent.getState();
        // Entities not yet stored are not released. Refreshed or detached ones are rejected with a
        // state exception naming the attempted operation.
        if(sta != null && sta.isCreated()) {
            if(ent.getState().isRefreshed()) {
                throw ent.newStateException("make a dirty object transient");
            }
            if(sta.isBypassed()) {
                throw ent.newStateException("make a detached object transient");
            }
            ent.release(false);
        }
	}

	public synchronized void makeTransient(Object pc) {
		makeTransient(pc, false);
	}

	public synchronized void makeTransientAll(Object[] pcs, boolean useFetchPlan) {
	    try {
    		checkOperation("make entities transient");
    		final int length = pcs.length;
    		// Transient entries are validated but left out, so only managed objects go through the
    		// reload and release passes below.
    		ObjectList<Object> objects = new ObjectList<Object>(length);
            ObjectList<RuntimeException> exceptions = null;
            startBulkOperation();
            try {
                for(int i = 0; i < length; i++) {
                    try {
                        final Object pc = pcs[i];
                        if(pc == null) {
                            continue;
                        }
                        if(findEntity(pc) == null) { // Transient
                            typeManager.getEntityType(pc); // Just validates
                        } else {
                            objects.add(pc);
                        }
                    } catch(RuntimeException e) {
                        exceptions = addException(exceptions, e);
                    }
                }
                final int olen = objects.size();
        		// With useFetchPlan, every collected object is reloaded in one loader pass before
        		// any is released, so the cascade below sees loaded fields.
        		if(useFetchPlan) {
        		    if(transactionActive || nontransactionalRead) {
            			for(int i = 0; i < olen; i++) {
            			    try {
            			        requestReload(objects.get(i));
            			    } catch(RuntimeException e) {
                                exceptions = addException(exceptions, e);
            			    }
            	        }
            	        loader.process();
        		    }
    	            final TransientCascade refresher = new TransientCascade(this);
        			for(int i = 0; i < olen; i++) {
        			    try {
        			        final Object pc = objects.get(i);
        			        // getEntity is used rather than findEntity because each object was
        			        // confirmed managed when it was collected.
        			        final Entity2 ent = getEntity(pc);
        			        makeTransient0(ent);
        			        refresher.cascade(pc, ent.getType());
        			    } catch(RuntimeException e) {
                            exceptions = addException(exceptions, e);
        			    }
        			}
        		}
    			// This pass runs whether or not useFetchPlan is set.
    			for(int i = 0; i < olen; i++) {
    			    try {
                        final Entity2 ent = getEntity(objects.get(i));
                        makeTransient0(ent);
    			    } catch(RuntimeException e) {
                        exceptions = addException(exceptions, e);
    			    }
    			}
    			completeBulkOperation(7);
            } finally {
                endBulkOperation();
            }
            if(exceptions != null) {
                throw newMultiOperationException("make multiple entities transient", exceptions);
            }
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}
		
	public void makeTransientAll(boolean useFetchPlan, Object... pcs) {
		makeTransientAll(pcs, useFetchPlan);
	}

	public void makeTransientAll(Object... pcs) {
		makeTransientAll(pcs, false);
	}

	public void makeTransientAll(Collection pcs, boolean useFetchPlan) {
		makeTransientAll(pcs.toArray(), useFetchPlan);
	}

	public void makeTransientAll(Collection pcs) {
		makeTransientAll(pcs.toArray());
	}

	public synchronized <TOBJ> TOBJ detachCopy(TOBJ pc) {
	    try {
   		    checkOperation("detach an object");
            if(pc == null) {
                return null;
            }
	        // Detaching needs readable data, so it requires an active transaction or
	        // nontransactional read. A new DetachingCache is created for each call, so nothing is
	        // shared between calls.
	        if(transactionActive || nontransactionalRead) {
	            return (TOBJ) new DetachingCache(this).detach(pc);
	        }
   		    throw newExceptionStateMismatch("detach an object with no active transaction when NontransactionalRead is disabled", pc);
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

	public synchronized <TOBJ> TOBJ[] detachCopyAll(TOBJ... pcs) {
	    try {
   		    checkOperation("detach entities");
   		    if(transactionActive || nontransactionalRead) {
                // All entries go to one detachAll call on one cache, and the result array is cast
                // back to the caller's type.
                return (TOBJ[]) new DetachingCache(this).detachAll((Object[]) pcs);
   		    }
            throw newExceptionStateMismatch("detach entities with no active transaction when NontransactionalRead is disabled", pcs);
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

    public <TOBJ> Collection<TOBJ> detachCopyAll(Collection<TOBJ> pcs) {
        // toArray yields an Object array, so the list is backed by the detached copies in
        // collection order.
        return Arrays.asList(detachCopyAll((TOBJ[]) pcs.toArray()));
    }

	public final synchronized Sequence getSequence(String name) {
        try {
            final SequenceGenerator gen = typeManager.getSequence(name);
            if(gen == null) {
                // An unknown name becomes a missing-definition error quoting the sequence name.
                throw ErrorMessages.noDefinition.create("sequence '" + name + '\'');
            }
            // The generator is returned directly as the JDO Sequence, so callers share the type
            // manager's generator object.
            return gen;
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}

	public Query newQuery() {
	    try {
	        return newObjectQuery();
	    } catch(RuntimeException e) {
	        throw onObjectDBError(e);
	    }
	}

	public Query newQuery(Object compiled) {
        try {
            checkOperation("create a query");
            // The argument must be a JdoQuery. A new query is taken from it and bound to this
            // manager, so the original is not reused; any other type fails the cast and the error
            // is translated.
            final JdoQuery query = ((com.fenvedex.jdo.JdoQuery) compiled).newQuery();
            query.setManager(this);
            return query;
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}

	public Query newQuery(String language, Object query) {
        try {
            // JDOQL is the only language accepted, compared by its exact standard name. A String
            // query is parsed as a single-string query, and anything else is handled as a compiled
            // query.
            if(!"javax.jdo.query.JDOQL".equals(language)) {
                throw new JDOUnsupportedOptionException("Unsupported query language: " + language);
            }
            if(query instanceof String) {
                return newQuery((String) query);
            }
            return newQuery(query);
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}

	public Query newQuery(Class pcClass) {
        try {
            final JdoQuery query = newObjectQuery();
            query.setClass(pcClass);
            return query;
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}

	public Query newQuery(Extent candidates) {
		try {
			// A null filter is passed, so the query is limited only by the extent.
			return newQuery(candidates, null);
		} catch(RuntimeException e) {
		    throw onObjectDBError(e);
		}
	}

	public Query newQuery(Extent candidates, String filter) {
        try {
            final JdoQuery query = newObjectQuery();
            query.setCandidates(candidates);
            query.setFilter(filter);
            return query;
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}

	public Query newQuery(Class pcClass, Collection cln) {
        try {
            final JdoQuery query = newObjectQuery();
            query.setClass(pcClass);
            query.setCandidates(cln);
            return query;
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}

	public Query newQuery(Class pcClass, String filter) {
        try {
            final JdoQuery query = newObjectQuery();
            query.setClass(pcClass);
            query.setFilter(filter);
            return query;
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}

	public Query newQuery(Class pcClass, Collection cln, String filter) {
        try {
            final JdoQuery query = newObjectQuery();
            query.setClass(pcClass);
            query.setCandidates(cln);
            query.setFilter(filter);
            return query;
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}

	public Query newQuery(Class pcClass, Extent candidates, String filter) {
		try {
            final JdoQuery query = newObjectQuery();
            query.setClass(pcClass);
            query.setCandidates(candidates);
            query.setFilter(filter);
            return query;
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
		}
	}

	public Query newQuery(String singleString) {
		try {
            final JdoQuery query = newObjectQuery();
            query.setSingleString(singleString);
            return query;
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
		}
	}

    public Query newNamedQuery(Class pcClass, String queryName) {
		try {
	        final JdoQuery query = newObjectQuery();
	        String typeName = null;
            // With no class the candidate type stays unset, and the named query is looked up with
            // a null type name.
            if(pcClass != null) {
                typeName = pcClass.getName();
                // Confirms the class is registered before its name is used as the candidate type,
                // which also includes subtypes.
                typeManager.getType(pcClass); // Ensures pcClass is known
                query.setCandidateType(typeName);
                query.setIncludeSubtypes(true);
            }
    	    final QueryDefinition qud = typeManager.getQuery(queryName, typeName);
    	    query.setSingleString(qud.getQueryString());
    	    // A query property read as a case-insensitive "true" marks the query unmodifiable
    	    // before it is compiled.
    	    if("true".equalsIgnoreCase(qud.getProperty("objectdb.jdo.unmodifiable"))) { // Special property extension
    	        query.setUnmodifiable();
    	    }
    	    // Compiling here means errors in the stored query string show up when the query is
    	    // created rather than when it is first executed.
    	    query.compile();
    	    return query;
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
		}
	}

	/**
	 * Creates an empty JDO query object (without setting its candidate type or extent)
	 */
	protected JdoQuery newObjectQuery() {
	    // Every query factory method on this class goes through here, so the operation check
	    // applies to all of them.
	    checkOperation("create a query");
		final JdoQuery query = new JdoQuery();
		query.setManager(this);
        return query;
	}

	public <T> Extent<T> getExtent(Class<T> pcClass, boolean subclasses) {
	    try {
	        checkOperation("obtain an extent");
	        // The extent is bound to this manager, and includes subclasses only when asked; the
	        // single-argument overload asks for them.
	        return new ExtentImpl(this, pcClass, subclasses);
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}

	public <T> Extent<T> getExtent(Class<T> pcClass) {
		return getExtent(pcClass, true);
	}

	/**
	 * Returns a java.sql.Timestamp object using the database's internal system time
	 * When the factory has a time zone, the returned value is shifted by its offset
	 */
	public Date getServerDate() {
		// Runs a unique-result query in an extension query language. The result is cast straight
		// to Timestamp.
		final Query query = newQuery("SELECT UNIQUE CURRENT_TIMESTAMP");
		query.addExtension("objectdb.query-language", "odbql");
		Timestamp timestamp = (Timestamp) query.execute();
		final TimeZone tz = factory.getTimeZone();
		if(tz != null) {
		    final long ts = timestamp.getTime();
		    final int nano = timestamp.getNanos();
		    // Worked example: ts 7200123 with a zone offset of 3600000 passes 7200000 to getOffset
		    // and gives a new timestamp of 3600123.
		    final long offset = tz.getOffset((ts / 1000) * 1000); // Removes the milliseconds from the argument
		    timestamp = new Timestamp(ts - offset);
		    // The Timestamp constructor keeps only millisecond precision in its nanos, so the
		    // original sub-millisecond nanos are written back after the shift.
		    timestamp.setNanos(nano); // Restores nanos
		}
		return timestamp;
	}

	public void setUserObject(Object object) {
	    m_userObject = object;
	}

	public Object getUserObject() {
        return m_userObject;
	}

	public Object putUserObject(Object key, Object val) {
	    if(m_userMap == null) {
	        m_userMap = new ObjectMap(11, 0.5F); // Allocates space lazily
	    }
	    // This one key also installs a transaction callback. A value that is not a Synchronization
	    // fails the cast before anything is stored in the map.
	    if("com.fenvedex.extension.beforeCompletion".equals(key)) {
	        m_beforeCompletionCallback = (Synchronization) val;
	    }
	    // Returns the value previously stored under the key, or null if there was none.
	    return m_userMap.put(key, val);
	}

	public Object removeUserObject(Object key) {
	    if(m_userMap == null) {
	        return null;
	    }
	    return m_userMap.remove(key);
	}

	public Object getUserObject(Object key) {
	    if(m_userMap == null) {
	        return null;
	    }
	    return m_userMap.get(key);
	}
	
	@Override
	protected void collectUpdates(EvictionContext evc) {
	    // The base class gathers updates first, and then the registered callback's
	    // beforeCompletion runs.
	    super.collectUpdates(evc);
	    if(m_beforeCompletionCallback != null) {
	        m_beforeCompletionCallback.beforeCompletion();
	    }
	}

	public synchronized void checkConsistency() {
        // Consistency is checked by flushing pending changes, so errors appear as flush errors and
        // the changes are written.
        flush();
	}
	
	public void setSynchronization(Synchronization sync) {
	    // Stored in the inherited transaction field that the base class uses at completion. Null
	    // removes the synchronization.
	    txSynchronization = sync;
	}

	public Synchronization getSynchronization() {
	    return txSynchronization;
	}

	public void addInstanceLifecycleListener(InstanceLifecycleListener listener, Class... classes) {
	    if(m_listenerManager == null) {
	        // Created lazily from the factory's global listeners, so global listeners keep firing
	        // together with local ones. This path assumes the factory is a PMF.
	        m_listenerManager = new JdoListenerManager(((PMF) factory).m_listenerManager); // Extends global listeners
	    }
	    m_listenerManager.addListener(listener, classes);
	}

	public void removeInstanceLifecycleListener(InstanceLifecycleListener listener) {
	    if(m_listenerManager != null) {
	        m_listenerManager.removeListener(listener);
	    }
	}

	public FetchGroup getFetchGroup(Class cls, String name) {
        try {
            synchronized(this) {
                // The first call replaces the shared group set with a local child set and builds a
                // new fetch plan over it. Later calls reuse that set, so changes stay local to
                // this manager.
                if(fetchGroups.getParent() == null) {
                    fetchGroups = new FetchGroupSet(fetchGroups, typeManager); // Enables local groups
                    fetchPlan = newFetchPlan(this);
                }
                return fetchGroups.get(cls, name);
            }
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
	}
	
	public Set getManagedObjects() {
	    return getManagedObjects(EnumSet.allOf(ObjectState.class), Object.class);
	}
	
    public Set getManagedObjects(EnumSet<ObjectState> objectStates) {
        return getManagedObjects(objectStates, Object.class);
    }
	    
    public Set getManagedObjects(Class... classes) {
        return getManagedObjects(EnumSet.allOf(ObjectState.class), classes);
    }
	    
    /**
     * An object is included when its JDO state is in the given set and it is an instance of at
     * least one given class. Passing Object.class matches every managed object.
     */
    public Set getManagedObjects(EnumSet<ObjectState> objectStates, Class... classes) {
        try {
            synchronized(this) {
                final Object[] keys = states.getObjects();
                final Set set = new HashSet(11, 0.5F);
                for(Object pc : keys) {
                    // The state is read through the standard JDOHelper, which uses the state
                    // interrogation registered in the static block.
                    if(! objectStates.contains(JDOHelper.getObjectState(pc))) {
                        continue;
                    }
                    for(Class cls : classes) {
                        if(cls.isAssignableFrom(pc.getClass())) {
                            set.add(pc);
                            break;
                        }
                    }
                }
                return set;
            }
        } catch(RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
	@Override
    public void preAttach(Object pc) {
	    try {
            if(m_listenerManager != null) {
                m_listenerManager.firePreAttach(pc);
            }
            if(pc instanceof AttachCallback) {
                ((AttachCallback) pc).jdoPreAttach();
            }
	    } catch(Throwable t) {
	        throw ErrorMessages.callbackException.createWithCause(t, "pre-attach");
	    }
	}
	@Override
    public void postAttach(Object pc, Object detached) {
	    try {
            if(pc instanceof AttachCallback) {
                ((AttachCallback) pc).jdoPostAttach(detached);
            }
            if(m_listenerManager != null) {
                m_listenerManager.firePostAttach(pc, detached);
            }
        } catch(Throwable t) {
            throw ErrorMessages.callbackException.createWithCause(t, "post-attach");
        }
    }

	@Override
	public void preClear(Object pc) {
	    try {
	        if(m_listenerManager != null) {
	            m_listenerManager.firePreClear(pc);
	        }
	        // Runs for every evicted object through evict0, before its fields are cleared.
	        if(pc instanceof ClearCallback) {
	            ((ClearCallback) pc).jdoPreClear();
	        }
	    } catch(Throwable t) {
	        throw ErrorMessages.callbackException.createWithCause(t, "pre-clear");
	    }
	}
	@Override
    public void postClear(Object pc) {
	    try {
            // Post-clear has no object callback interface, so only listeners are notified.
            if(m_listenerManager != null) {
                m_listenerManager.firePostClear(pc);
            }
        } catch(Throwable t) {
            throw ErrorMessages.callbackException.createWithCause(t, "post-clear");
        }
    }

	@Override
    public void firePreRemove(Object pc, EntityType type) {
	    try {
            if(m_listenerManager != null) {
                m_listenerManager.firePreDelete(pc);
            }
            if(pc instanceof DeleteCallback) {
                ((DeleteCallback) pc).jdoPreDelete();
            }
	    } catch(Throwable t) {
	        throw ErrorMessages.callbackException.createWithCause(t, "pre-delete");
	    }
	    // Skipped when a JDO callback throws, because the wrapped exception leaves the method
	    // first.
	    super.firePreRemove(pc, type);
	}
	@Override
    public void firePostRemove(Object pc, EntityType type) {
	    try {
            if(m_listenerManager != null) {
                m_listenerManager.firePostDelete(pc);
            }
	    } catch(Throwable t) {
	        throw ErrorMessages.callbackException.createWithCause(t, "post-delete");
	    }
	    super.firePostRemove(pc, type);
	}
	@Override
    public void postCreate(Object pc) {
        // Only listeners are notified; the create event has no object callback here, and no
        // base-class call follows.
        if(m_listenerManager != null) {
            try {
                m_listenerManager.firePostCreate(pc);
            } catch(Throwable t) {
                throw ErrorMessages.callbackException.createWithCause(t, "post-create");
            }
        }
	}
	@Override
    public void preDetach(Object pc) {
	    try {
            if(m_listenerManager != null) {
                m_listenerManager.firePreDetach(pc);
            }
            if(pc instanceof DetachCallback) {
                ((DetachCallback) pc).jdoPreDetach();
            }
        } catch(Throwable t) {
            throw ErrorMessages.callbackException.createWithCause(t, "pre-detach");
        }
	}
	@Override
    public void postDetach(Object pc, Object detached) {
	    try {
            if(pc instanceof DetachCallback) {
                ((DetachCallback) pc).jdoPostDetach(detached);
            }
            if(m_listenerManager != null) {
                m_listenerManager.firePostDetach(pc, detached);
            }
        } catch(Throwable t) {
            throw ErrorMessages.callbackException.createWithCause(t, "post-detach");
        }
	}

	@Override
    public void firePreUpdate(Object pc, EntityType type) {
        try {
            if(m_listenerManager != null) {
                m_listenerManager.firePreDirty(pc);
            }
        } catch(Throwable t) {
            throw ErrorMessages.callbackException.createWithCause(t, "pre-dirty");
        }
        super.firePreUpdate(pc, type);
    }
    @Override
    public void firePostUpdate(Object pc, EntityType type) {
        try {
            if(m_listenerManager != null) {
                m_listenerManager.firePostDirty(pc);
            }
        } catch(Throwable t) {
            throw ErrorMessages.callbackException.createWithCause(t, "post-dirty");
        }
        super.firePostUpdate(pc, type);
    }

    @Override
    public void firePostLoad(Object pc, EntityType type, boolean created) {
        try {
            // JDO load callbacks run only when created is true. The inherited post-load handling
            // runs in every case unless a JDO callback fails.
            if(created) {
                if(pc instanceof LoadCallback) {
                    ((LoadCallback) pc).jdoPostLoad();
                }
                if(m_listenerManager != null) {
                    m_listenerManager.firePostLoad(pc);
                }
            }
        } catch(Throwable t) {
            throw ErrorMessages.callbackException.createWithCause(t, "post-load");
        }
        super.firePostLoad(pc, type, created);
    }

    @Override
    public void preStore(Object pc) {
        try {
            // The store listeners fire before the object's own jdoPreStore. No base-class method
            // is called.
            if(m_listenerManager != null) {
                m_listenerManager.firePreStore(pc);
            }
            if(pc instanceof StoreCallback) {
                ((StoreCallback) pc).jdoPreStore();
            }
        } catch(Throwable t) {
            throw ErrorMessages.callbackException.createWithCause(t, "pre-store");
        }
    }

    @Override
    public void postStore(Object pc) {
        try {
            // Only listeners are notified, and failures are wrapped with the post-store phase
            // name.
            if(m_listenerManager != null) {
                m_listenerManager.firePostStore(pc);
            }
        } catch(Throwable t) {
            throw ErrorMessages.callbackException.createWithCause(t, "post-store");
        }
    }
    
    @Override
    protected void checkNotClosed() {
        // Overrides the inherited check so that the only condition tested here is whether
        // transaction completion is in progress.
        if(completing) {
            throw ErrorMessages.propertySetDuringCompletion.create();
        }
    }

	public static UserException newMultiOperationException(String message, ObjectList<RuntimeException> exceptions) {
		// Shared by every bulk operation. The message names the operation, and the collected
		// exceptions become the nested array.
		return ErrorMessages.operationFailed.create(getExceptionArray(exceptions), message);
	}

	/**
	 * Creates a new list with one element or adds the specified exception to the specified list
	 * @param exceptions current list or null (in which case a new list is created)
	 * @param exception specified exception (added to the list)
	 * @return a list object (possibly a new one) with the additional exception
	 */
	private static ObjectList<RuntimeException> addException(ObjectList<RuntimeException> exceptions, RuntimeException exception) {
		// A list is allocated only when the first failure arrives, so callers can test the list
		// for null to see whether anything failed.
		if(exceptions == null) {
			exceptions = new ObjectList<RuntimeException>(4);
		}
		exceptions.add(exception);
		return exceptions;
	}
	
	/**
	 * Converts a list of exceptions into an array
	 * @return an array of exceptions (throws InternalException if the list is null)
	 */
	private static RuntimeException[] getExceptionArray(ObjectList<RuntimeException> exceptions) {
		// Callers reach here only after checking for a non-null list, so a null list is reported
		// as an internal error rather than as a user failure.
		if(exceptions == null) {
			throw new InternalException();
		}
	    final RuntimeException[] exs = new RuntimeException[exceptions.size()];
	    // The array has exactly one slot per collected exception, in the order they were added.
	    exceptions.copyInto(exs);
		return exs;
	}
}
