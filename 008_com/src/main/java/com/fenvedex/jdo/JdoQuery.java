/*
 * Implements the JDO Query interface on top of the JpaQuery base, keeping each JDO query part in
 * the descriptor's QueryOptions, which getJdoData creates on first use. Most setters check the
 * unmodifiable flag, store the value and call invalidate, all under this query's monitor.
 * Compilation and execution run through the engine while holding the manager's monitor, and any
 * ResultList an execution returns is tracked by a weak reference so close and closeAll can reach
 * it. Every RuntimeException on these paths goes through onObjectDBError, which translates it
 * using the manager's configuration. Java serialization writes only the descriptor, as a
 * length-prefixed byte block.
 */
package com.fenvedex.jdo;

import com.fenvedex.jpa.JpaQuery;
import com.fenvedex.core.ByteReader;
import com.fenvedex.core.ChangeRecord;
import com.fenvedex.core.Config;
import com.fenvedex.core.ByteStream;
import com.fenvedex.core.ExpandableByteArray;
import com.fenvedex.core.JdoExceptionTranslator;
import com.fenvedex.core.KeyedBlobValue;
import com.fenvedex.core.LoadRequest;
import com.fenvedex.core.ErrorMessages;
import com.fenvedex.core.ObjectList;
import com.fenvedex.core.ObjectManager;
import com.fenvedex.core.ObjectMap;
import com.fenvedex.core.QueryDescriptor;
import com.fenvedex.core.QueryOptions;
import com.fenvedex.core.QueryRequest;
import com.fenvedex.core.QueryResult;
import com.fenvedex.core.ResultList;
import com.fenvedex.core.SystemInfo;
import com.fenvedex.core.UserException;
import com.fenvedex.core.Value;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.jdo.Extent;
import javax.jdo.FetchPlan;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

public final class JdoQuery<X> extends JpaQuery<X> implements javax.jdo.Query,
    Serializable, Cloneable {

    private static final long serialVersionUID = -3659616972176097010L;
    
    /**
     * Weak references to the ResultList objects that execute0 has returned, created with capacity
     * 4 on the first list result. A result the caller drops can still be garbage collected, and
     * cleared entries are pruned on the next execution or close.
     */
    private ObjectList m_resultListList; // <WeakReference<ResultList>>

    public JdoQuery () {
        // The descriptor format depends on SystemInfo.tckMode: 1 when it is set, 3 otherwise.
        descriptor.format = SystemInfo.tckMode ? 1 : 3;
    }

    JdoQuery newQuery () {
        // Hands this query's descriptor to the new instance's constructor.
        return new JdoQuery<>(descriptor);
    }
    
    JdoQuery (QueryDescriptor descriptor) {
        super(descriptor);
    }

    public JdoQuery (String queryText, ObjectManager manager, Class candidateClass) {
        super(queryText, manager, candidateClass);
    }
    
// -----------------------------------------------------------------------------
//  FetchPlan and properties accessors.
// -----------------------------------------------------------------------------

    public PersistenceManager getPersistenceManager () {
        return (PersistenceManager)manager;
    }
    
    public FetchPlan getFetchPlan () {
        // Binding a new plan to this query on first access keeps changes made through the returned
        // plan from reaching the other query.
        if (fetchPlan.getQuery() != this) { // The fetch plan belongs to another query.
            fetchPlan = manager.newFetchPlan(this);
        }
        return fetchPlan;
    }

    /**
     * Set this query unmodifiable. After the call to this method most set
     * methods of this query throw an exception.
     */
    public void setUnmodifiable () {
        // Stored in the descriptor's options, where assertModifiable reads it before a setter
        // changes anything.
        getJdoData().unmodifiable = true;
    }

    /**
     * Test whether the current query is unmodifiable.
     */
    public boolean isUnmodifiable () {
        return getJdoData().unmodifiable;
    }

    /**
     * Sets the flag indicating that executing this query should ignore the cache.
     * @param ignoreCache the new value
     */
    public final void setIgnoreCache (boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }
    
    /**
     * Return the flag indicating that executing this query should ignore the cache.
     * @return the value of the flag
     */
    public final boolean getIgnoreCache () {
        return ignoreCache;
    }

// -----------------------------------------------------------------------------
//  Query definition and properties.
// -----------------------------------------------------------------------------
    
    public void setSingleString (String value) {
        try {
            // Check, store, then invalidate, all under this query's monitor; the other query-part
            // setters below follow the same order.
            synchronized (this) {
                assertModifiable();
                // getSafeString turns null into "", so passing null clears the text rather than
                // storing null.
                descriptor.queryText = getSafeString(value);
                invalidate();
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void setClass (Class candidateClass) {
        try {
            synchronized (this) {
                assertModifiable();
                // A null candidateClass raises a NullPointerException here, which the catch block
                // passes to onObjectDBError.
                setCandidateType(candidateClass.getName());
                // A class candidate always includes subtypes, while setCandidates(Extent) takes
                // the flag from the extent's hasSubclasses.
                setIncludeSubtypes(true); // Polymorphic
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void setCandidates (Extent extent) {
        try {
            synchronized (this) {
                assertModifiable();
                setCandidateType(extent.getCandidateClass().getName());
                setIncludeSubtypes(extent.hasSubclasses());
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void setCandidates (Collection collection) {
        try {
            synchronized (this) {
                // toArray takes a snapshot, so objects added to the collection later are not
                // candidates; nonLocal is set on the descriptor with it.
                candidates = collection.toArray();
                descriptor.nonLocal = true;
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    void setCandidateType (String candidateType) {
        getJdoData().candidateType = candidateType;
        invalidate();
    }
    
    void setIncludeSubtypes (boolean includeSubtypes) {
        getJdoData().includeSubtypes = includeSubtypes;
        invalidate();
    }
    
    public void setResult (String value) {
        try {
            synchronized (this) {
                assertModifiable();
                getJdoData().result = getSafeString(value);
                invalidate();
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void setResultClass (Class resultClass) {
        try {
            synchronized (this) {
                if (resultClass == null) {
                    // A null class is stored as an empty string, the same form getSafeString gives
                    // the string properties.
                    getJdoData().resultClass = "";                
                }
                else {
                    getJdoData().resultClass = resultClass.getName();
                }
                invalidate();
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void setUnique (boolean unique) {
        try {
            synchronized (this) {
                assertModifiable();
                getJdoData().unique = unique;
                invalidate();
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void setFilter (String value) {
        try {
            synchronized (this) {
                assertModifiable();
                getJdoData().filter = getSafeString(value);
                invalidate();
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void declareVariables (String value) {
        try {
            synchronized (this) {
                assertModifiable();
                getJdoData().variables = getSafeString(value);
                invalidate();
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void declareParameters (String value) {
        try {
            synchronized (this) {
                assertModifiable();
                getJdoData().parameters = getSafeString(value);
                invalidate();
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void declareImports (String value) {
        try {
            synchronized (this) {
                assertModifiable();
                getJdoData().imports = getSafeString(value);
                invalidate();
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void setGrouping (String value) {
        try {
            synchronized (this) {
                assertModifiable();
                getJdoData().grouping = getSafeString(value);
                invalidate();
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }

    }
    
    public void setOrdering (String value) {
        try {
            synchronized (this) {
                assertModifiable();
                getJdoData().ordering = getSafeString(value);
                invalidate();
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void setRange (String value) {
        try {
            synchronized (this) {
                assertModifiable();
                getJdoData().range = getSafeString(value);
                // Resets the numeric range to start -1 and length Long.MAX_VALUE so that only the
                // text form just stored describes the range.
                rangeStart = -1;
                rangeLength = Long.MAX_VALUE;
                invalidate();
                descriptor.unique = true;
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void setRange (long fromIncl, long toExcl) {
        try {
            synchronized (this) {
                getJdoData().range = null;
                rangeStart = fromIncl;
                // Converts the half-open bounds to a length: setRange(10, 25) gives rangeStart 10
                // and rangeLength 15, and nulls the text range.
                rangeLength = toExcl - fromIncl;
                invalidate();
                descriptor.unique = true;
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void addExtension (String key, Object value) {
        try {
            synchronized (this) {
                assertModifiable();
                putExtension(key, value);
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void setExtensions (Map extensions) {
        try {
            synchronized (this) {
                putExtensions(extensions);
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    public void addSubquery (Query sq, String fieldDecl, String variableDecl) {
        // Every addSubquery overload throws the exception built by manager.unsupported.
        throw manager.unsupported("Subqueries are not supported yet");
    }
    
    public void addSubquery (Query sq, String fieldDecl, String variableDecl, String paramsDecl) {
        throw manager.unsupported("Subqueries are not supported yet");
    }

    public void addSubquery (Query sq, String fieldDecl, String variableDecl, String... paramsDecl) {
        throw manager.unsupported("Subqueries are not supported yet");
    }
    
    public void addSubquery (Query sq, String variableDecl, String fieldName, Map params) {
        throw manager.unsupported("Subqueries are not supported yet");
    }

// -----------------------------------------------------------------------------
//  Execution.
// -----------------------------------------------------------------------------
    
    private void writeObject (ObjectOutputStream out) throws IOException {
        try {
            // No defaultWriteObject call is made, so the descriptor bytes are the only state
            // written; readObject reads the same int length and byte block in the same order.
            ExpandableByteArray serialData = new ExpandableByteArray();
            descriptor.writeTo(serialData);
            byte[] serialized = serialData.toByteArray();
            
            out.writeInt(serialized.length);
            out.write(serialized);    
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    private void readObject (ObjectInputStream in) throws IOException {
        try {
            // The int written first sizes the buffer, and readFully reads exactly that many bytes
            // or throws an EOFException.
            byte[] serialized = new byte[in.readInt()];
            in.readFully(serialized);
    
            setDescriptor(QueryDescriptor.readFrom(new ByteReader(serialized)));    
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public void compile () {
        try {
            // A query with no manager cannot be compiled or executed, and fails with the
            // queryWithoutManager error.
            if (manager == null) {
                throw ErrorMessages.queryWithoutManager.newException();
            }
            
            synchronized (manager) {
                // Checking and setting compiled under the manager's monitor keeps two threads from
                // both calling engine.prepare for this query.
                if (!compiled) {
                    engine.prepare(descriptor);
                    compiled = true;
                }
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public Object execute () {
        // A null parameter object means no parameters; the positional overloads wrap their
        // arguments in order, so execute(a, b) passes {a, b}.
        return execute0(null);
    }
    
    public Object execute (Object p1) {
        return execute0(new Object[] {p1});
    }
    
    public Object execute (Object p1, Object p2) {
        return execute0(new Object[] {p1, p2});
    }
    
    public Object execute (Object p1, Object p2, Object p3) {
        return execute0(new Object[] {p1, p2, p3});
    }
    
    public Object executeWithArray (Object... parameters) {
        return execute0(parameters);
    }
    
    public Object executeWithMap (Map parameters) { 
        if (parameters == null) {
            return execute0(null);
        }
        
        // The parameters are copied into an ObjectMap, so later changes to the caller's map do not
        // affect this execution.
        return execute0(newHashMap(parameters));           
    }

    private Object execute0 (Object parameters) {
        try {
            if (manager == null) {
                throw ErrorMessages.queryWithoutManager.newException();
            }

            synchronized (manager) {
                // checkCached returns this query itself to mean no cached result; any other value,
                // including null, is returned unchanged.
                Object result = checkCached();
                if (result != this) {
                    return result;
                }
                
                // Execution sets kind 1 and passes ignoreCache and the fetch plan with a final
                // argument of 3, while delete0 sets kind 2 and passes false and 1.
                descriptor.kind = 1;
                markActive(true);
                QueryRequest request = createRequest(getJdoData().unique);
                result = engine.run(this, request, parameters,
                    ignoreCache, fetchPlan, 3);
                    
                // Collect the WeakReferences to the active result lists, so
                // they can be closed by close and closeAll.
                if (result instanceof ResultList) {
                    if (m_resultListList != null) {
                        int i = m_resultListList.size();
                        // Walking backwards lets an entry be removed without shifting the entries
                        // not yet visited.
                        while (i-- > 0) {
                            if (((Reference) m_resultListList.get(i)).get() == null) {
                                m_resultListList.remove(i); // Was garbage collected.
                            }
                        }
                    }
                    else {
                        m_resultListList = new ObjectList(4);
                    }
                    m_resultListList.add(new WeakReference(result));                    
                }
                return result;
            }
        }
        catch (UserException e) {
            // A noUniqueResult error becomes a null return instead of an exception; every other
            // UserException is translated.
            if (ErrorMessages.noUniqueResult.matches(e)) {
                return null;
            }
            throw onObjectDBError(e);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public long deletePersistentAll () {
        return delete0(null);
    }

    public long deletePersistentAll (Object... parameters) {
        return delete0(parameters);
    }

    /**
     * Deletes all the persistent objects defined by this query.
     * @param parameters a Map of parameter values
     * @return the number of deleted objects
     */
    public long deletePersistentAll (Map parameters) {
        return delete0(newHashMap(parameters));        
    }
    
    @SuppressWarnings("resource")
    private long delete0 (Object parameters) {
        try {
            // The run here must return a QueryResult, and the finally block releases it on both
            // the single-result return and the loop's return.
            synchronized (manager) {
                descriptor.kind = 2;
                markActive(true);
                QueryRequest request = createRequest(getJdoData().unique);
                QueryResult qrs = (QueryResult)engine.run(
                    this, request, parameters, false, fetchPlan, 1);
                try {
                    if (qrs.isSingleResult()) {
                        // A single result counts as exactly one deleted object.
                        deleteQueryResult((ChangeRecord)qrs.getSingleResult());
                        return 1;
                    }
                    
                    ByteStream res = qrs.getResults();
                    long c = res.size();
                    for (int i = 0; i < c; i++) {
                        Value value = res.get(i);
                        // Each result value is either a ChangeRecord or a KeyedBlobValue whose key
                        // is the ChangeRecord to delete.
                        if (value instanceof KeyedBlobValue) {
                            value = ((KeyedBlobValue)value).getKey();
                        }
                        deleteQueryResult((ChangeRecord)value);
                    }
                    return c;
                }
                finally {
                    qrs.release();
                }
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    private void deleteQueryResult (ChangeRecord cr) {
        // The record supplies only a type id and an object id, so the object is loaded through the
        // manager before manager.delete receives it.
        LoadRequest request = new LoadRequest();
        request.typeId = cr.getTypeId();
        request.objectId = cr.getObjectId();
    
        Object obj = manager.loadByRequest(request);
        manager.delete(obj);
    }
    
// -----------------------------------------------------------------------------
//  Cleanup.
// -----------------------------------------------------------------------------

    public void close (Object result) {
        // Matches by identity and closes only the first live list equal to result; cleared
        // references met before the match are pruned, and a result not in the list is ignored.
        if (m_resultListList != null) {
            int i = m_resultListList.size();
            while (i-- > 0) {
                Reference ref = (Reference) m_resultListList.get(i);
                Object res = ref.get();
                if (res == null) {
                    m_resultListList.remove(i); // Remove cleared reference.
                }
                else if (res == result) {
                    ((ResultList) res).close();
                    m_resultListList.remove(i);
                    return; // Closed and removed from the list.
                }
            }
        }
    }

    /**
     * This method frees resources associated with the query but does not affect the behavior of the query when executed.
     * Objects returned by <code>execute</code> may be invalid after calling this method.
     * @see javax.jdo.Query#closeAll
     */
    public void closeAll () {
        if (m_resultListList != null) {
            int i = m_resultListList.size();
            while (i-- > 0) {
                // Closes every list that has not been collected; the clear below then drops every
                // reference, live or cleared.
                Object res = ((Reference) m_resultListList.get(i)).get();
                if (res != null) {
                    ((ResultList) res).close();
                }
            }
            m_resultListList.clear(); // Clear all.
        }
    }

// -----------------------------------------------------------------------------
//  System methods.
// -----------------------------------------------------------------------------

    public ObjectMap newHashMap (Map from) {
        // The initial capacity is twice the entry count plus one with load factor 0.5; a 3-entry
        // map gives capacity 7.
        ObjectMap to = new ObjectMap((from.size() << 1) + 1, 0.5f);
        Iterator it = from.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            to.put(entry.getKey(), entry.getValue());
        }
        return to;
    }
    
    protected String getSafeString (String string) {
        return (string == null) ? "" : string;
    }
    
    private QueryOptions getJdoData () {
        // Creating the options on demand lets every getter and setter work on a descriptor that
        // has none yet.
        if (descriptor.options == null) {
            descriptor.options = new QueryOptions();
        }
        return descriptor.options;
    }

    protected void assertModifiable () {
        if (getJdoData().unmodifiable) {
            throw ErrorMessages.unmodifiableQuery.newException();
        }
    }

    private RuntimeException onObjectDBError (RuntimeException e) {
        // Uses the manager's configuration when the query has one, otherwise Config.get(null). The
        // method throws the translated exception itself, so callers' throw statements only satisfy
        // the compiler.
        Config config = (manager != null) ? manager.getConfig() : Config.get(null);
        throw new JdoExceptionTranslator(config).translate(e);
    }
    
    @Override
    public final String toString () {
        // Returns the raw query text, which is "" after setSingleString(null).
        return descriptor.queryText;
    }    
}
