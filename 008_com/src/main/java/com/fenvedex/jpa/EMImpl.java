/*
 * Adapts an inherited object manager to the JPA EntityManager and EntityTransaction interfaces and
 * to JTA Synchronization, so one object serves as the manager, its own resource-local transaction
 * and its JTA callback. Most public operations check their arguments and that the manager is open,
 * then call inherited core methods or per-call visitor objects, and pass any RuntimeException
 * through the one shared onObjectDBError translation. State inherited from ObjectManager, such as
 * propertyMap, the cache modes, lockTimeout and ignoreCache, is written by setProperty and
 * setFlushMode and read by later finds, refreshes and queries. Under JTA, joinTransaction
 * registers this object with the current transaction, and beforeCompletion and afterCompletion
 * then finish the local transaction and run a pending close. Lifecycle events reach the entity
 * type's handler chain through one numbered dispatch.
 */
package com.fenvedex.jpa;

import com.fenvedex.jdo.JdoQuery;
import com.fenvedex.jpa.criteria.CriteriaQueryImpl;
import com.fenvedex.jpa.criteria.JpqlWriter;
import com.fenvedex.core.HandlerChain;
import com.fenvedex.core.DetachVisitor;
import com.fenvedex.core.MergeVisitor;
import com.fenvedex.core.Entity;
import com.fenvedex.core.RefreshVisitor;
import com.fenvedex.core.PendingDeleter;
import com.fenvedex.core.ArgumentChecks;
import com.fenvedex.core.ObjectMap;
import com.fenvedex.core.LockManager;
import com.fenvedex.core.LoadRequest;
import com.fenvedex.core.ErrorMessages;
import com.fenvedex.core.ObjectManager;
import com.fenvedex.core.ManagerFactory;
import com.fenvedex.core.QueryDefinition;
import com.fenvedex.core.ObjectOperations;
import com.fenvedex.core.TypeManager;
import com.fenvedex.core.EntityType;
import com.fenvedex.core.UserException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CacheRetrieveMode;
import javax.persistence.CacheStoreMode;
import javax.persistence.EntityGraph;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.FlushModeType;
import javax.persistence.LockModeType;
import javax.persistence.Query;
import javax.persistence.StoredProcedureQuery;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.metamodel.Metamodel;
import javax.persistence.spi.PersistenceUnitTransactionType;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

/**
 * JPA {@link EntityManager} and {@link EntityTransaction} implementation.
 */
public class EMImpl extends ObjectManager implements EntityManager, EntityTransaction, Synchronization {

    private Object m_jtaTransactionKey;

    /**
     * The factory's configuration, the factory, the operations object and the type manager are all
     * handed up to ObjectManager, which makes transactionManager available to the auto-join check
     * that follows.
     */
    public EMImpl(ManagerFactory omf, ObjectOperations sto, TypeManager tym) {
        super(omf.getConfiguration(), omf, sto, tym);
        
        // If a JTA transaction is running join it immediately 
        if (transactionManager != null) {
            // The join happens only when a transaction exists and its status is exactly
            // STATUS_ACTIVE, so a transaction already marked for rollback or completing is not
            // joined. A SystemException while reading the status leaves the manager unjoined
            // instead of failing construction.
            try {
                Transaction tr = transactionManager.getTransaction();
                if (tr != null && tr.getStatus() == Status.STATUS_ACTIVE) {
                    joinTransaction();
                }
            } catch (SystemException e) {
                // status unavailable - the transaction is not joined
            }
        }
    }

    /**
     * @see javax.persistence.EntityManager#setProperty(java.lang.String, java.lang.Object)
     */
    public final void setProperty(String name, Object value) {
        // Name and value must both be non-null. The raw value goes into propertyMap before any
        // key-specific handling, so getProperties reports it even if a later cast or parse for the
        // same key throws.
        ArgumentChecks.assertNotNull(name);
        ArgumentChecks.assertNotNull(value);
        
        propertyMap.put(name, value);

        // The value is compared by its string form, ignoring case. Boolean.TRUE or "TRUE" turns
        // the mode on, and any other value, e.g. "yes", turns it off.
        if ("objectdb.cascade-persist.always".equals(name)) {
            setCommitMode("true".equalsIgnoreCase(String.valueOf(value)));
        }  

        if ("objectdb.user.classes".equals(name)) {
            // Only a Class array is handled here, and each class in it is passed to
            // typeManager.getType. A value of any other type is kept in propertyMap but otherwise
            // has no effect.
            if (value instanceof Class<?>[]) {
                Class<?>[] types = (Class<?>[])value;
                for (Class<?> type : types) {
                    typeManager.getType(type);
                }
            }
        }

        if ("javax.persistence.cache.retrieveMode".equals(name)) {
            // The cast needs a real CacheRetrieveMode constant. A string such as "BYPASS" throws
            // ClassCastException, and the value has already been stored in propertyMap by then.
            // The storeMode key below behaves the same way.
            cacheRetrieveMode = (CacheRetrieveMode)value;
        }

        if ("javax.persistence.cache.storeMode".equals(name)) {
            cacheStoreMode = (CacheStoreMode)value;
        }

        if ("javax.persistence.lock.timeout".equals(name)) {
            // Any value whose string form is an integer works, e.g. 5000 or "5000". A non-numeric
            // value throws NumberFormatException after it has already been stored.
            lockTimeout = Integer.parseInt(String.valueOf(value));
        }

        if ("objectdb.explorer".equals(name)) {
            // Like the cascade key, only a string form equal to "true", ignoring case, switches
            // explorerMode on.
            explorerMode = "true".equalsIgnoreCase(String.valueOf(value));
        }
    }

    /**
     * @see javax.persistence.EntityManager#getProperties()
     */
    public final Map<String, Object> getProperties() {
        // The caller gets a copy, so changing the returned map does not alter the manager's
        // properties, and later setProperty calls do not show up in it.
        return new HashMap<String, Object>(propertyMap);
    }

    /**
     * @see javax.persistence.EntityManager#setFlushMode(javax.persistence.FlushModeType)
     */
    public final void setFlushMode(FlushModeType flushMode) {
        // COMMIT maps to ignoreCache true and AUTO to false. getFlushMode reverses the mapping, so
        // setting a mode and reading it back returns the same value.
        setIgnoreCache(flushMode == FlushModeType.COMMIT);
    }

    /**
     * @see javax.persistence.EntityManager#getFlushMode()
     */
    public final FlushModeType getFlushMode() {
        return ignoreCache ? FlushModeType.COMMIT : FlushModeType.AUTO;
    }

    /**
     * @see javax.persistence.EntityManager#getEntityManagerFactory()
     */
    public final EntityManagerFactory getEntityManagerFactory() {
        // The cast assumes that the factory passed to the constructor also implements
        // EntityManagerFactory.
        return (EntityManagerFactory)factory;
    }

    /**
     * @see javax.persistence.EntityManager#getDelegate()
     */
    public final Object getDelegate() {
        return this;
    }

    /**
     * @see javax.persistence.EntityManager#unwrap(java.lang.Class)
     */
    public final <T> T unwrap(Class<T> cls) {
        ArgumentChecks.assertNotNull(cls);
        // Unwrapping succeeds for any type this object is an instance of, e.g. EntityManager,
        // EntityTransaction, Synchronization or ObjectManager. Any other class throws the
        // unsupported-unwrap error, naming the requested class.
        if (!cls.isInstance(this)) {
            throw ErrorMessages.unsupportedUnwrap.create(cls.getName(), "EntityManager");
        }
        return (T)this;
    }

    /**
     * @see javax.persistence.EntityManager#getTransaction()
     */
    public final EntityTransaction getTransaction() {
        return this;
    }

    /**
     * @see javax.persistence.EntityManager#getMetamodel()
     */
    public final Metamodel getMetamodel() {
        // checkOpen runs before the try block, so a closed-manager error is thrown as is and never
        // passes through onObjectDBError. getCriteriaBuilder follows the same order.
        checkOpen("access Metamodel");

        try {
            return getEntityManagerFactory().getMetamodel();
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#getCriteriaBuilder()
     */
    public final CriteriaBuilder getCriteriaBuilder() {
        checkOpen("access CriteriaBuilder");

        try {
            return getEntityManagerFactory().getCriteriaBuilder();
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityTransaction#begin()
     */
    public final void begin() {
        try {
            // Because getTransaction returns this object, the EntityTransaction view and the
            // manager share one transaction state. begin only translates errors from the inherited
            // beginTransaction.
            beginTransaction();
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityTransaction#commit()
     */
    public final void commit() {
        try {
            // Unlike begin and rollback, commit catches any Throwable, including Errors, and wraps
            // it in a commit-failed error that carries the original message and cause before
            // translation.
            commitTransaction();
        }
        catch (Throwable e) {
            throw onObjectDBError(ErrorMessages.commitFailed.create(e, e.getMessage()));
        }
    }

    /**
     * @see javax.persistence.EntityTransaction#rollback()
     */
    public final void rollback() {
        try {
            rollbackTransaction();
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#joinTransaction()
     */
    public final void joinTransaction() {
        try {    
            // With no transaction manager, the error tells a resource-local unit apart from a JTA
            // unit that has no manager configured.
            if (transactionManager == null) {
                if (transactionType == PersistenceUnitTransactionType.RESOURCE_LOCAL) {
                    throw ErrorMessages.jtaResourceLocal.create();
                }
                else {
                    throw ErrorMessages.jtaTransactionManagerMissing.create();
                }
            } 

            try {
                // Registration has to succeed before beginTransaction is reached. If
                // getTransaction returns null or registration throws, the failure is wrapped as a
                // synchronization error and no local transaction is begun.
                transactionManager.getTransaction().registerSynchronization(this);
            }
            catch (Exception e) {
                throw ErrorMessages.jtaSynchronizationFailed.create(e);
            }

            // The local transaction begins only after registration succeeds, so any local
            // transaction begun here has the JTA callbacks registered to end it.
            beginTransaction();
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    // Synchronization
    
    /**
     * @see javax.transaction.Synchronization#beforeCompletion()
     */
    public final void beforeCompletion() {
        try {
            // commitOrFlush(false) runs before the JTA transaction completes. busy is set only if
            // that call returns normally, and it stays set until afterCompletion clears it.
            commitOrFlush(false);
            busy = true;
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.transaction.Synchronization#afterCompletion(int)
     */
    public final void afterCompletion(int status) {
        try {
            // Only STATUS_COMMITTED commits the local transaction. Every other status, e.g.
            // STATUS_ROLLEDBACK or STATUS_UNKNOWN, rolls it back.
            if (status == Status.STATUS_COMMITTED) {
                commitTransaction();
            }
            else {
                rollbackTransaction();
            }
            busy = false;
            
            // A deferred close runs here, after busy has been cleared. The flag is reset before
            // close is called.
            if (closePending) {
                closePending = false;
                close();
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    /**
     * @see javax.persistence.EntityManager#persist(java.lang.Object)
     */
    public final synchronized void persist(Object obj) {
        // Like the other state-changing operations here, persist is synchronized, so concurrent
        // calls on one manager run one at a time.
        ArgumentChecks.assertNotNull(obj);

        try {
            super.persist(obj, 2);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#remove(java.lang.Object)
     */
    public final synchronized void remove(Object obj) {
        ArgumentChecks.assertNotNull(obj);

        try {
            // checkWriteAccess runs first. If it throws, the PendingDeleter never visits the
            // object and nothing is marked for removal.
            checkWriteAccess("remove an entity object");
            new PendingDeleter(this).visit(obj);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#clear()
     */
    public final synchronized void clear() {
        try {
            clearContext();
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#detach(java.lang.Object)
     */
    public final void detach(Object obj) {
        ArgumentChecks.assertNotNull(obj);

        try {
            // Each call creates a new DetachVisitor bound to this manager, and that visitor walks
            // from the given object.
            DetachVisitor rfv = new DetachVisitor(this); 
            rfv.visit(obj);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#merge(java.lang.Object)
     */
    public final synchronized <T> T merge(T obj) {
        ArgumentChecks.assertNotNull(obj);
        
        try {
            // The order is: open check, then argument validation, then a new MergeVisitor. The
            // visitor's result, not the argument, is returned, cast to the argument's type.
            checkOpen("merge an entity object");
            checkMergeArgument(obj);
            return (T)new MergeVisitor(this).merge(obj);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#find(java.lang.Class, java.lang.Object)
     */
    public final <T> T find(Class<T> cls, Object key) {
        // The three shorter overloads all forward to the four-argument find, passing null for the
        // lock mode, the properties or both.
        return find(cls, key, null, null);
    }

    /**
     * @see javax.persistence.EntityManager#find(java.lang.Class, java.lang.Object, java.util.Map)
     */
    public final <T> T find(Class<T> cls, Object key, Map<String, Object> properties) {
        return find(cls, key, null, properties);
    }

    /**
     * @see javax.persistence.EntityManager#find(java.lang.Class, java.lang.Object, javax.persistence.LockModeType)
     */
    public final <T> T find(Class<T> cls, Object key, LockModeType lm) {
        return find(cls, key, lm, null);
    }

    /**
     * @see javax.persistence.EntityManager#find(java.lang.Class, java.lang.Object, javax.persistence.LockModeType, java.util.Map)
     */
    public final synchronized <T> T find(Class<T> cls, Object key, LockModeType lm, Map<String, Object> properties) {
        ArgumentChecks.assertNotNull(cls);
        ArgumentChecks.assertNotNull(key);

        try {
            checkOpen("find an entity object");
            if (key == null) {
                throw ErrorMessages.unexpectedArgument.create("null", "a primary key");
            }

            // The request is built up step by step. The entity type resolved from the class and
            // key supplies the type id, and the key is converted into that type's primary-key
            // form.
            LoadRequest rq = new LoadRequest();
            EntityType et = resolveEntityType(cls, key);
            if (cls == key) { return null; }
            rq.id = et.getId();
            rq.key = toPrimaryKey(et, key);
            rq.checkState = true;
            rq.useCache = true;
            // Cache modes and the timeout come only from the per-call properties. A missing key
            // gives a null mode or a -1 timeout, and when properties is null the fields keep
            // LoadRequest's own values.
            if (properties != null) {
                rq.retrieveMode = (CacheRetrieveMode)properties.get("javax.persistence.cache.retrieveMode");
                rq.storeMode = (CacheStoreMode)properties.get("javax.persistence.cache.storeMode");
                rq.lockTimeout = getLockTimeoutHint(properties);
            }
            rq.lockMode = LockManager.toLockLevel(lm);
            rq.context = requestContext;
            
            return (T)load(rq);
        }
        catch (UserException e) {
            // A not-found user error becomes a null return. Every other user error is translated
            // and rethrown.
            if (ErrorMessages.entityNotFound.matches(e)) {
                return null;
            }
            else {
                throw onObjectDBError(e);
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * Extracts the lock timeout hint from the given properties, or -1 if not specified.
     */
    private int getLockTimeoutHint(Map<String, Object> properties) {
        // For example, {"javax.persistence.lock.timeout": "2000"} gives 2000. A null map or a
        // missing key gives -1, and a non-numeric value throws NumberFormatException.
        if (properties != null) {
            Object lockTimeoutHint = properties.get("javax.persistence.lock.timeout");
            if (lockTimeoutHint != null) {
                return Integer.parseInt(String.valueOf(lockTimeoutHint));
            }
        }
        return -1;
    }

    /**
     * @see javax.persistence.EntityManager#getReference(java.lang.Class, java.lang.Object)
     */
    public final synchronized <T> T getReference(Class<T> cls, Object key) {
        ArgumentChecks.assertNotNull(cls);
        ArgumentChecks.assertNotNull(key);

        try {
            checkOpen("find an entity object");
            // Unlike find, no LoadRequest is built. The reference comes straight from the
            // inherited getObjectReference.
            return (T)super.getObjectReference(cls, key, false);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#contains(java.lang.Object)
     */
    public final synchronized boolean contains(Object obj) {
        ArgumentChecks.assertNotNull(obj);

        try {
            // The result is true only when the object maps to an entity whose manager is this
            // instance. An entity held by another manager gives false.
            Entity e = lookupEntity(obj);
            return e != null && e.getManager() == this;
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    public void refresh(Object e) {
        // The refresh overloads forward with null for whichever of the lock mode and properties
        // they lack.
        refresh(e, null, null);
    }

    /**
     * @see javax.persistence.EntityManager#refresh(java.lang.Object, javax.persistence.LockModeType)
     */
    public final void refresh(Object e, LockModeType lm) {
        refresh(e, lm, null);
    }

    /**
     * @see javax.persistence.EntityManager#refresh(java.lang.Object, java.util.Map)
     */
    public final void refresh(Object e, Map<String, Object> properties) {
        refresh(e, null, properties);
    }

    /**
     * @see javax.persistence.EntityManager#refresh(java.lang.Object, javax.persistence.LockModeType, java.util.Map)
     */
    public final synchronized void refresh(Object obj, LockModeType lm, Map<String, Object> properties) {
        ArgumentChecks.assertNotNull(obj);

        try {
            checkOpen("refresh an entity object");

            // A storeMode in the per-call properties overrides the manager's cacheStoreMode from
            // setProperty. A null map or a missing key keeps the manager's value.
            CacheStoreMode effectiveStoreMode = cacheStoreMode;
            if (properties != null) {
                Object storeMode = properties.get("javax.persistence.cache.storeMode"); 
                if (storeMode != null) {
                    effectiveStoreMode = (CacheStoreMode)storeMode;
                }
            }
            
            // The timeout is read only from the per-call properties and is -1 when absent. The
            // manager-level lockTimeout from setProperty is not read here.
            int lockTimeout = getLockTimeoutHint(properties);

            // The lock mode is converted to the core lock level before the visitor starts, and the
            // visitor receives the timeout and the chosen store mode.
            new RefreshVisitor(this, LockManager.toLockLevel(lm), lockTimeout, effectiveStoreMode).visit(obj);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#lock(java.lang.Object, javax.persistence.LockModeType)
     */
    public final void lock(Object obj, LockModeType lm) {
        lock(obj, lm, null);
    }

    /**
     * @see javax.persistence.EntityManager#lock(java.lang.Object, javax.persistence.LockModeType, java.util.Map)
     */
    public final synchronized void lock(Object obj, LockModeType lm, Map<String, Object> properties) {
        ArgumentChecks.assertNotNull(obj);

        try {
            Entity e = getEntity(obj);
            // The same state-mismatch error covers both cases: the object has no entity in this
            // manager, or its state reports it cannot be locked.
            if (e == null || e.getState().isNotLockable()) {
                throw newExceptionStateMismatch("lock a non entity object", obj);
            }

            // As in refresh, only the per-call hint sets the timeout, and it is -1 when no
            // properties are given.
            int lockTimeout = getLockTimeoutHint(properties);
            
            lockEntity(e, LockManager.toLockLevel(lm), lockTimeout);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#getLockMode(Object)
     */
    public final LockModeType getLockMode(Object obj) {
        ArgumentChecks.assertNotNull(obj);

        try {
            Entity e = getEntity(obj);
            // An object with no entity gives the attempt-operation error rather than a null lock
            // mode.
            if (e == null) {
                throw ErrorMessages.attemptOperation.create("get lock mode");
            }
            return LockManager.toLockModeType(e.getLockLevel());
        } 
        catch (RuntimeException e) {
            e.printStackTrace();
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#createNamedQuery(java.lang.String)
     */
    public final synchronized Query createNamedQuery(String name) {
        checkOpen("create a query");

        ArgumentChecks.assertNotNull(name);
        // The untyped form reuses the typed one with Object.class, which loadResultType skips.
        return createNamedQuery(name, Object.class);
    }

    /**
     * @see javax.persistence.EntityManager#createNamedQuery(java.lang.String, java.lang.Class)
     */
    public final <X> TypedQuery<X> createNamedQuery(String name, Class<X> resultClass) {
        checkOpen("create a query");

        ArgumentChecks.assertNotNull(name);
        ArgumentChecks.assertNotNull(resultClass);

        try {
            loadResultType(resultClass);
            
            // The named definition is fetched from the type manager, and its query string builds a
            // JdoQuery just as createQuery does. Stored hints are copied onto the query only when
            // they are present and non-empty.
            QueryDefinition qd = typeManager.getQuery(name, null);
            JdoQuery<X> q = new JdoQuery<X>(qd.getQueryString(), this, resultClass);
            ObjectMap values = qd.getHints();
            if (values != null && !values.isEmpty()) {
                q.setHints(values);
            }

            return q;
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#createQuery(java.lang.String)
     */
    public final synchronized Query createQuery(String qlString) {
        checkOpen("create a query");

        ArgumentChecks.assertNotNull(qlString);
        return createQuery(qlString, Object.class);
    }

    /**
     * @see javax.persistence.EntityManager#createQuery(java.lang.String, java.lang.Class)
     */
    public final <X> TypedQuery<X> createQuery(String qlString, Class<X> resultClass) {
        checkOpen("create a query");

        ArgumentChecks.assertNotNull(qlString);
        ArgumentChecks.assertNotNull(resultClass);

        try {
            // When lazyTypeLoading is set, the result class is not passed to the type manager
            // here. Otherwise it is resolved before the query is built.
            if (!lazyTypeLoading) {
                loadResultType(resultClass);
            }
            return new JdoQuery<X>(qlString, this, resultClass);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    private void loadResultType(Class resultClass) {
        // Object.class stands for an untyped result, so it is never passed to the type manager.
        if (resultClass != Object.class) {
            typeManager.getType(resultClass);
        }
    }

    /**
     * @see javax.persistence.EntityManager#createQuery(javax.persistence.criteria.CriteriaQuery)
     */
    public final <T> TypedQuery<T> createQuery(CriteriaQuery<T> criteriaQuery) {
        checkOpen("create a query");

        ArgumentChecks.assertNotNull(criteriaQuery);
        
        // The criteria tree is written out as a JPQL string, and the writer collects literal
        // values separately from that string.
        JpqlWriter jw = new JpqlWriter(true);
        ((CriteriaQueryImpl)criteriaQuery).writeJpql(jw);
        String qlString = jw.toString();
        JdoQuery<T> q = new JdoQuery<T>(qlString, this, criteriaQuery.getResultType());
        Object[] literals = jw.getLiterals();
        if (literals != null) {
            for (int i = 0; i < literals.length; i++) {
                // Each collected literal is bound to a parameter named $$cmlp plus its 1-based
                // index. With three literals, $$cmlp1, $$cmlp2 and $$cmlp3 are set before the
                // query is returned.
                q.putParameter("$$cmlp" + (i + 1), literals[i]);
            }
        }
        return q;
    }

    /**
     * @see javax.persistence.EntityManager#createNativeQuery(java.lang.String)
     */
    public final Query createNativeQuery(String sqlString) {
        try {
            // The exception is thrown inside the try block, so native-query calls fail through the
            // same onObjectDBError translation as other operations. The other two native overloads
            // do the same.
            throw new UnsupportedOperationException();
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#createNativeQuery(java.lang.String, java.lang.String)
     */
    public final Query createNativeQuery(String sqlString, String resultSetMapping) {
        try {
            throw new UnsupportedOperationException();
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * @see javax.persistence.EntityManager#createNativeQuery(java.lang.String, java.lang.Class)
     */
    public final Query createNativeQuery(String sqlString, Class resultClass) {
        try {
            throw new UnsupportedOperationException();
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    // Lifecycle Handling ----------------------- 

    /**
     * @see com.fenvedex.core.ObjectManager#firePrePersist(java.lang.Object, com.fenvedex.core.EntityType)
     */
    @Override
    public void firePrePersist(Object r, EntityType toe) {
        // Each lifecycle hook calls fire with its own code: 1 and 2 for persist, 3 and 4 for
        // remove, 5 and 6 for update, and 7 for post-load.
        fire(1, r, toe);
    }
    
    /**
     * @see com.fenvedex.core.ObjectManager#firePostPersist(java.lang.Object, com.fenvedex.core.EntityType)
     */
    @Override
    public void firePostPersist(Object r, EntityType toe) {
        fire(2, r, toe);
    }

    /**
     * @see com.fenvedex.core.ObjectManager#firePreRemove(java.lang.Object, com.fenvedex.core.EntityType)
     */
    @Override
    public void firePreRemove(Object r, EntityType toe) {
        fire(3, r, toe);
    }

    /**
     * @see com.fenvedex.core.ObjectManager#firePostRemove(java.lang.Object, com.fenvedex.core.EntityType)
     */
    @Override
    public void firePostRemove(Object r, EntityType toe) {
        fire(4, r, toe);
    }

    /**
     * @see com.fenvedex.core.ObjectManager#firePreUpdate(java.lang.Object, com.fenvedex.core.EntityType)
     */
    @Override
    public void firePreUpdate(Object r, EntityType toe) {
        fire(5, r, toe);
    }

    /**
     * @see com.fenvedex.core.ObjectManager#firePostUpdate(java.lang.Object, com.fenvedex.core.EntityType)
     */
    @Override
    public void firePostUpdate(Object r, EntityType toe) {
        fire(6, r, toe);
    }

    /**
     * @see com.fenvedex.core.ObjectManager#firePostLoad(java.lang.Object, com.fenvedex.core.EntityType, boolean)
     */
    @Override
    public void firePostLoad(Object r, EntityType toe, boolean freemodeSnapshot) {
        fire(7, r, toe);
    }

    private void fire(int et, Object r, EntityType toe) {
        try {
            // Internal types and types without a handler chain are skipped, so handlers are
            // invoked only for non-internal types that have a chain.
            if (!toe.isInternal()) {
                HandlerChain chain = toe.getHandlerChain();
                if (chain != null) {
                    chain.invoke2(et, r);
                }
            }
        }
        catch (RuntimeException e) {
            // If a handler fails, an active transaction is marked rollback-only and the handler's
            // own exception is rethrown unchanged, with no translation.
            if (isActive()) {
                setRollbackOnly();
            }
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see javax.persistence.EntityManager#createQuery(CriteriaUpdate)
     */
    public Query createQuery(CriteriaUpdate updateQuery) {
        // Unlike the native-query methods, this method and all those below throw
        // UnsupportedOperationException directly, without passing through onObjectDBError.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see javax.persistence.EntityManager#createQuery(CriteriaDelete)
     */
    public Query createQuery(CriteriaDelete deleteQuery) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see javax.persistence.EntityManager#createNamedStoredProcedureQuery(String)
     */
    public StoredProcedureQuery createNamedStoredProcedureQuery(String name) {
        // None of the stored-procedure creation methods is supported, whether called by name, with
        // result classes or with result-set mappings.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see javax.persistence.EntityManager#createStoredProcedureQuery(String)
     */
    public StoredProcedureQuery createStoredProcedureQuery(String procedureName) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see javax.persistence.EntityManager#createStoredProcedureQuery(String, Class...)
     */
    public StoredProcedureQuery createStoredProcedureQuery(String procedureName, Class... resultClasses) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see javax.persistence.EntityManager#createStoredProcedureQuery(String, String...)
     */
    public StoredProcedureQuery createStoredProcedureQuery(String procedureName, String... resultSetMappings) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see javax.persistence.EntityManager#isJoinedToTransaction()
     */
    public boolean isJoinedToTransaction() {
        // This method gives no answer even after a successful joinTransaction. Callers always get
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see javax.persistence.EntityManager#createEntityGraph(Class)
     */
    public <T> EntityGraph<T> createEntityGraph(Class<T> rootType) {
        // None of the four entity-graph methods is supported, whether creating a graph or looking
        // one up.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see javax.persistence.EntityManager#createEntityGraph(String)
     */
    public EntityGraph<?> createEntityGraph(String graphName) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see javax.persistence.EntityManager#getEntityGraph(String)
     */
    public EntityGraph<?> getEntityGraph(String graphName) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see javax.persistence.EntityManager#getEntityGraphs(Class)
     */
    public <T> List<EntityGraph<? super T>> getEntityGraphs(Class<T> entityClass) {
        throw new UnsupportedOperationException();
    }
}
