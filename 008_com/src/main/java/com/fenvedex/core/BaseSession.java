package com.fenvedex.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.jdo.JDOUnsupportedOptionException;
import javax.persistence.CacheRetrieveMode;
import javax.persistence.CacheStoreMode;
import javax.persistence.spi.PersistenceUnitTransactionType;
import javax.transaction.TransactionManager;

/**
 * A <code>BaseSession</code> holds the session properties that are shared by
 * its subclasses.
 */
public abstract class BaseSession extends AbstractQuery implements Serializable {

    /**
     * The error handler that converts exceptions before they are thrown.
     */
    protected ERR errors;

    /** Session configuration properties. */
    public final Map properties = new HashMap(11, 0.5f);

    /** Whether Connection is to serve access from multiple threads. */
    public boolean multithreaded = true;

    /** Whether to avoid and bypass the connection cache and buffers. */
    public boolean ignoreCache = !autoFlushDefault;
    /**
     * This is a static field, so it is set when the class initializes, before any instance
     * initializer such as ignoreCache reads it. Its position below ignoreCache does not matter.
     * Boolean.getBoolean yields true only when the system property is "true" (case ignored), so by
     * default the cache is ignored.
     */
    private final static boolean autoFlushDefault = Boolean.getBoolean("objectdb.temp.auto-flush");

    /** Whether Connection is read-only. */
    public boolean readOnly;

    /** The transaction isolation level, "read-committed" by default. */
    public String isolationLevel = "read-committed";

    /** Whether Connection is running in optimistic transaction mode. */
    public boolean optimistic = true;

    /** Whether Connection is set to retain values upon commit. */
    public boolean retainValues = true;

    /** Whether Connection is set to restore values upon rollback. */
    public boolean restoreValues;

    /** Whether read operations are allowed in non-transactional mode. */
    public boolean nontransactionalRead = true;

    /** Whether write operations are allowed in non-transactional mode. */
    public boolean nontransactionalWrite = true;

    /** Whether all objects are detached on commit. */
    public boolean detachAllOnCommit;

    /** Cleared whenever the restore values setting is changed. */
    public boolean restoring;

    /** Whether to copy objects on <code>attach</code>. */
    public boolean copyOnAttach = true;

    /** The transaction type: RESOURCE_LOCAL or JTA */
    public PersistenceUnitTransactionType transactionType;

    /** The transaction manager for JTA transactions. */
    public TransactionManager transactionManager;

    /** The cache retrieve mode. */
    public CacheRetrieveMode cacheRetrieveMode = CacheRetrieveMode.USE;

    /** The cache store mode. */
    public CacheStoreMode cacheStoreMode = CacheStoreMode.USE;

    /** The timeout setting. */
    public int timeout;

    /** Whether objects are validated on load. */
    public boolean validateOnLoad;

    protected BaseSession(Config cfg) {
        super(cfg);
    }

    /**
     * Copies every setting from s except restoring, which keeps its current value. The properties
     * map is final, so the entries of s are merged in, and keys present here but absent from s
     * stay. The error handler and the transaction manager are shared with s by reference. Neither
     * session is locked during the copy.
     */
    protected final void copySettings(BaseSession s) {
        errors = s.errors;
        properties.putAll(s.properties);
        multithreaded = s.multithreaded;
        ignoreCache = s.ignoreCache;
        readOnly = s.readOnly;
        isolationLevel = s.isolationLevel;
        optimistic = s.optimistic;
        retainValues = s.retainValues;
        restoreValues = s.restoreValues;
        nontransactionalRead = s.nontransactionalRead;
        nontransactionalWrite = s.nontransactionalWrite;
        detachAllOnCommit = s.detachAllOnCommit;
        copyOnAttach = s.copyOnAttach;
        cacheRetrieveMode = s.cacheRetrieveMode;
        cacheStoreMode = s.cacheStoreMode;
        timeout = s.timeout;
        transactionManager = s.transactionManager;
        transactionType = s.transactionType;
        validateOnLoad = s.validateOnLoad;
    }


    // Session Properties

    /**
     * Specifies whether the connection should ignore its cache.
     *
     * @param ignore
     */
    public final synchronized void setIgnoreCache(boolean ignore) {
        // The state check runs before the field changes, so a rejected call leaves the old value.
        // Every exception, including one from the check, passes through onObjectDBError before it
        // is thrown. The guarded setters below follow the same pattern.
        try {
            assertNotActive();
            ignoreCache = ignore;
        } catch (RuntimeException x) { throw onObjectDBError(x); }

    }

    /**
     * Specifies whether the connection should ignore its cache.
     *
     * @return
     */
    public final boolean getIgnoreCache() {
        return ignoreCache;
    }

    /**
     * Specifies whether the connection may be concurrently used by more than
     * one thread at a time.
     * <p>
     * Note that multi-threading is allowed by default.
     *
     * @param multithreaded
     */
    public final synchronized void setMultithreaded(boolean multithreaded) {
        try {
            assertNotActive();
            this.multithreaded = multithreaded;
        } catch (RuntimeException x) { throw onObjectDBError(x); }
    }

    /**
     * Specifies whether the connection may be concurrently used by more than
     * one thread at a time.
     *
     * @return
     */
    public final boolean getMultithreaded() {
        return multithreaded;
    }

    /**
     * Specifies whether the connection should work in read-only mode.
     *
     */
    public final void setReadOnly(boolean readOnly) {
        // Unlike most setters here, this one is not synchronized, runs no state check and does not
        // route errors through onObjectDBError.
        this.readOnly = readOnly;
    }

    /**
     * Returns whether the connection is read-only.
     *
     * @return
     */
    public final boolean getReadOnly() {
        return readOnly;
    }

    /**
     * Specifies the transaction isolation level.
     * The serializable and snapshot levels are not supported.
     *
     * Note that the read-committed level is used by default.
     *
     * @param txIso
     *          The isolation level name.
     */
    public final void setTransactionIsolationLevel(String txIso) {
        try {
            // Rejected levels throw before the assignment, so isolationLevel keeps its previous
            // value. Names are matched ignoring case, and any other string is stored exactly as
            // given. A null argument throws NullPointerException here, which is also passed to
            // onObjectDBError.
            if (txIso.equalsIgnoreCase("serializable"))
                throw new JDOUnsupportedOptionException();
            if (txIso.equalsIgnoreCase("snapshot"))
                throw new JDOUnsupportedOptionException();
            isolationLevel = txIso;
        } catch (RuntimeException x) { throw onObjectDBError(x); }
    }

    /**
     * Returns the transaction isolation level.
     *
     * @see #setTransactionIsolationLevel
     *
     * @return
     *          The isolation level name.
     */
    public final String getTransactionIsolationLevel() {
        return isolationLevel;
    }

    /**
     * Specifies the session isolation level. When the session is not in
     * optimistic mode the change is checked first.
     *
     * @param isolation
     *          The isolation level name.
     */
    public final void setIsolationLevel(String isolation) {
        try {
            // In optimistic mode no check is made; only the level rules of
            // setTransactionIsolationLevel apply.
            if (!optimistic)
                checkActionAllowed("change isolation level");
            setTransactionIsolationLevel(isolation);
        } catch (RuntimeException x) { throw onObjectDBError(x); }
    }

    /**
     * Returns the session isolation level.
     *
     * @return
     *          The isolation level name.
     */
    public final String getIsolationLevel() {
        return getTransactionIsolationLevel();
    }

    /**
     * Specifies whether transactions should be in optimistic mode.
     *
     * @param optimistic
     */
    public final synchronized void setOptimistic(boolean optimistic) {
        try {
            // All three checks must pass before the mode changes.
            assertNotActive();
            assertNoTransaction();
            checkActionAllowed("set optimistic mode");
            this.optimistic = optimistic;
        } catch (RuntimeException x) { throw onObjectDBError(x); }
    }

    /**
     * Returns whether transactions are in optimistic mode.
     *
     * @return
     */
    public final boolean getOptimistic() {
        return optimistic;
    }

    /**
     * Specifies whether persistent object values should be retained in
     * memory after transaction commit.
     *
     * @param retain
     */
    public final synchronized void setRetainValues(boolean retain) {
        try {
            assertNotActive();
            assertNoTransaction();
            retainValues = retain;
        } catch (RuntimeException x) { throw onObjectDBError(x); }
    }

    /**
     * Returns whether persistent object values should be retained in
     * memory after transaction commit.
     *
     * @return
     */
    public final boolean getRetainValues() {
        return retainValues;
    }

    /**
     * Specifies whether persistent object values should be restored to the
     * state they were at if a transaction rolls back.
     *
     * By default <code>restoreValues</code> property value is false.
     *
     * @param restore
     */
    public final synchronized void setRestoreValues(boolean restore) {
        try {
            assertNotActive();
            // Once assertNotActive passes, restoring is cleared even when restore equals the
            // current value.
            restoring = false;
            restoreValues = restore;
        } catch (RuntimeException x) { throw onObjectDBError(x); }
    }

    /**
     * Returns whether persistent object values are restored on rollback.
     *
     * @return
     */
    public final boolean getRestoreValues() {
        return restoreValues;
    }

    /**
     * Specifies whether read operations should be allowed in non-transactional
     * mode.
     *
     * By default <code>nontransactionalRead</code> property value is true.
     *
     * @param nontransactionalRead
     */
    public final synchronized void setNontransactionalRead(boolean nontransactionalRead) {
        try {
            assertNotActive();
            assertNoTransaction();
            this.nontransactionalRead = nontransactionalRead;
        } catch (RuntimeException x) { throw onObjectDBError(x); }
    }

    /**
     * Returns whether non-transactional read operations are allowed.
     *
     * @return
     */
    public final boolean getNontransactionalRead() {
        return nontransactionalRead;
    }

    /**
     * Specifies whether write operations should be allowed in non-transactional
     * mode.
     *
     * By default <code>nontransactionalWrite</code> property value is true.
     *
     * @param nontransactionalWrite
     */
    public final synchronized void setNontransactionalWrite(boolean nontransactionalWrite) {
        try {
            assertNotActive();
            assertNoTransaction();
            this.nontransactionalWrite = nontransactionalWrite;
        } catch (RuntimeException x) { throw onObjectDBError(x); }
    }

    /**
     * Returns whether non-transactional write operations are allowed.
     *
     * @return
     */
    public final boolean getNontransactionalWrite() {
        return nontransactionalWrite;
    }

    /**
     * Specifies whether all objects should be detached on commit.
     * <p>
     * By default <code>detachAllOnCommit</code> property is set to
     * <i>false</i>.
     *
     * @param detachAllOnCommit
     */
    public final synchronized void setDetachAllOnCommit(boolean detachAllOnCommit) {
        try {
            assertNotActive();
            this.detachAllOnCommit = detachAllOnCommit;
        } catch (RuntimeException x) { throw onObjectDBError(x); }
    }

    /**
     * Returns whether all objects are detached on commit.
     *
     * @return
     */
    public final boolean getDetachAllOnCommit() {
        return detachAllOnCommit;
    }

    /**
     * Specifies whether transient objects should be copied on attach.
     * By default <code>copyOnAttach</code> property is set to <i>true</i>.
     *
     * @param copyOnAttach
     */
    public final void setCopyOnAttach(boolean copyOnAttach) {
        this.copyOnAttach = copyOnAttach;
    }

    /**
     * Returns whether transient objects should be copied on attach.
     *
     * @return
     */
    public final boolean getCopyOnAttach() {
        return copyOnAttach;
    }

    /**
     * Indicates whether the dirty check mechanism is used by the connection.
     * This method returns <i>false</i> by default.
     *
     * @return
     *          Whether dirty checking is enabled.
     */
    public boolean isDirtyCheckEnabled() {
        // A subclass may override this; in this class dirty checking is always reported as
        // disabled.
        return false;
    }


    // Implementation Details

    protected void assertNotActive() {
    }

    /**
     * These hooks do nothing in this class, so here every guarded setter succeeds. An override
     * that throws a RuntimeException makes the calling setter reject the change.
     */
    protected void assertNoTransaction() {
    }

    protected void checkActionAllowed(String action) {
    }

    // Error Handling

    /**
     * Handles an exception created by an ObjectDB method before the exception
     * is thrown.
     */
    public RuntimeException onObjectDBError(RuntimeException x) {
        // In this class errors is assigned only by copySettings. Callers throw whatever this
        // returns in place of x.
        return errors.handle(x);
    }

    /**
     * Utility method for reporting failure on unsupported features.
     */
    public final RuntimeException createUnsupportedError(String feature) {
        // The throw sits inside the try only so the new exception passes through onObjectDBError,
        // and this method never returns normally. The return type lets callers write "throw
        // createUnsupportedError(...)" so the compiler sees the path end.
        try {
            throw MSS.unsupportedFeature.create(feature);
        } catch (RuntimeException x) { throw onObjectDBError(x); }
    }

}
