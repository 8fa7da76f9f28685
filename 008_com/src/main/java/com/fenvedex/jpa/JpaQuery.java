/*
 * Adapts the core query base to the JPA TypedQuery contract: setters store settings and parameter
 * values in fields inherited from QueryBase and return this for chaining. Parameter values go into
 * a lazily created map keyed by name, and positional parameters are keyed by their decimal string,
 * so position 1 and a parameter named "1" share one slot. Parameter and tuple-element metadata
 * come from compiling the descriptor on first demand and are then reused. Execution methods lock
 * on the database object, build a request and pass it to the executor, and any runtime failure
 * goes through the database's error handler.
 */
package com.fenvedex.jpa;

import com.fenvedex.jpa.criteria.Expressions;
import com.fenvedex.core.DateTimeValue;
import com.fenvedex.core.ERR;
import com.fenvedex.core.ObjectMap;
import com.fenvedex.core.LockManager;
import com.fenvedex.core.ErrorMessages;
import com.fenvedex.core.ObjectManager;
import com.fenvedex.core.QueryCompiler;
import com.fenvedex.core.QueryDescriptor;
import com.fenvedex.core.QueryRequest;
import com.fenvedex.core.QueryResult;
import com.fenvedex.core.QueryBase;
import com.fenvedex.core.SystemInfo;
import com.fenvedex.core.UserException;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.FlushModeType;
import javax.persistence.LockModeType;
import javax.persistence.Parameter;
import javax.persistence.TemporalType;
import javax.persistence.TupleElement;
import javax.persistence.TypedQuery;

/**
 * Represents a JPA query.
 */
public class JpaQuery<X> extends QueryBase implements TypedQuery<X> {

    /**
     * Parameters found by the compiler in analyzeQuery; null until that analysis has run.
     */
    private Set<Parameter<?>> m_parameters;
    /**
     * Result tuple elements found alongside m_parameters; if either field is null, analyzeQuery
     * compiles again.
     */
    private TupleElement[] m_resultElements;

    protected JpaQuery(String qspec, ObjectManager em, Class resultType) {
        super(qspec, em, resultType);
    }

    protected JpaQuery() {
    }

    protected JpaQuery(QueryDescriptor descriptor) {
        super(descriptor);
    }

    /*
     * Query API
     */
    
    public final TypedQuery<X> setFlushMode(FlushModeType mode) {
        // COMMIT flush mode is kept as the single flag m_ignoreCache; any other mode, AUTO
        // included, clears it, and getFlushMode reverses the mapping.
        m_ignoreCache = (mode == FlushModeType.COMMIT);
        return this;
    }

    public final FlushModeType getFlushMode() {
        return m_ignoreCache ? FlushModeType.COMMIT : FlushModeType.AUTO;
    }

    public final TypedQuery<X> setLockMode(LockModeType lockModeType) {
        m_descriptor.maxResults = LockManager.fromLockModeType(lockModeType);
        return this;
    }

    public final LockModeType getLockMode() {
        return LockManager.toLockModeType(m_descriptor.maxResults);
    }

    public final TypedQuery<X> setFirstResult(int startPosition) {
        m_timeout = startPosition;
        m_descriptor.unique = true;
        return this;
    }

    public final int getFirstResult() {
        int firstResult = (int) m_timeout;
        // Negative stored values are reported as 0, so the getter never returns less than zero.
        return firstResult <= 0 ? 0 : firstResult;
    }

    public final TypedQuery<X> setMaxResults(int maxResult) {
        m_lockTimeout = maxResult;
        m_descriptor.unique = true;
        invalidateDescriptor();
        return this;
    }

    public final int getMaxResults() {
        return (int) m_lockTimeout;
    }

    public final Set<String> getSupportedHints() {
        // A new set is built on every call, listing four hint names, so a caller changing it does
        // not affect this query.
        return new HashSet<String>(Arrays.asList(
                "javax.persistence.query.timeout",
                "javax.persistence.lock.timeout",
                "objectdb.query-language",
                "objectdb.result-fetch"));
    }

    public final TypedQuery<X> setHint(String hintName, Object value) {
        // Null hint names and null values are rejected before applyHint sees them.
        ERR.assertNotNull(hintName);
        ERR.assertNotNull(value);

        try {
            applyHint(hintName, value);
            return this;

        } catch (RuntimeException re) {
            // Any runtime failure from applyHint goes to the database's error handler, and the
            // exception it returns is what gets thrown.
            throw m_database.onObjectDBError(re);
        }
    }

    public final java.util.Map<String, Object> getHints() {
        // A fresh map on each call; it reports the current descriptor settings, not only hints
        // that were set explicitly.
        Map<String, Object> ret = new HashMap<String, Object>(11, 0.5f);

        ret.put("objectdb.jpql.update", m_descriptor.isUpdate());
        ret.put("objectdb.jpql.delete", m_descriptor.isDelete());
        ret.put("javax.persistence.query.timeout", m_descriptor.timeout);
        ret.put("javax.persistence.lock.timeout", (long) m_descriptor.firstResult);
        ret.put("objectdb.result-fetch", m_descriptor.distinct ? "lazy" : "eager");
        ret.put("objectdb.query-language", m_descriptor.format == 2 ? "JPQL" : m_descriptor.format == 1 ? "JDOQL" : "ODBQL");
        // The explanation entry appears only when m_resultHint has been set.
        if (m_resultHint != null) {
            ret.put("objectdb.query.explanation", m_resultHint);
        }

        // This may compile the query, so a malformed query makes getHints throw through the
        // database's error handler.
        analyzeQuery(); // identify all query elements (including result elements)
        if (m_resultElements != null) {
            ret.put("objectdb.tuple-elements", m_resultElements);
        }
        
        return ret;
    }

    public final <T> T unwrap(Class<T> clazz) {
        ERR.assertNotNull(clazz);
        // Only types this object already is, such as TypedQuery, Query or QueryBase, are accepted,
        // and the same object is returned with no underlying object exposed.
        if (! clazz.isInstance(this)) {
            throw ErrorMessages.unsupportedUnwrap.create(clazz.getName(), "Query");
        }
        return (T)this;
    }
    
    /*
     * Parameter API
     */
    
    public final TypedQuery<X> setParameter(String name, Object value) {
        ERR.assertNotNull(name);
        // A null value is stored as is; Calendar values are turned into Date by putParameter.
        putParameter(name, value);
        return this;
    }

    public final TypedQuery<X> setParameter(String name, java.util.Date value, TemporalType temporalType) {
        // The temporal type is applied before storing, so DATE and TIME keep only part of the
        // instant; see fixTemporalArg.
        value = fixTemporalArg(value, temporalType);
        return setParameter(name, value);
    }

    public final TypedQuery<X> setParameter(String name, java.util.Calendar value, TemporalType temporalType) {
        // The Calendar is converted to a Date first so that the Date overload applies the temporal
        // adjustment.
        return setParameter(name, value.getTime(), temporalType);
    }

    public final TypedQuery<X> setParameter(int position, Object value) {
        // Positional parameters share the named map under the position's decimal string; for
        // example, position 3 is stored under the key "3".
        putParameter(String.valueOf(position), value);
        return this;
    }

    public final TypedQuery<X> setParameter(int position, java.util.Date value, TemporalType temporalType) {
        value = fixTemporalArg(value, temporalType);
        return setParameter(position, value);
    }

    public final TypedQuery<X> setParameter(int position, Calendar value, TemporalType temporalType) {
        return setParameter(position, value.getTime(), temporalType);
    }

    public final <T> TypedQuery<X> setParameter(Parameter<T> param, T value) {
        ERR.assertNotNull(param);
        // The name takes precedence over the position; a Parameter with neither is ignored and the
        // query is returned unchanged.
        if (param.getName() != null) {
            setParameter(param.getName(), value);
        } else if (param.getPosition() != null) {
            setParameter(param.getPosition(), value);
        }
        return this;
    }

    public final TypedQuery<X> setParameter(Parameter<Calendar> param, Calendar value, TemporalType temporalType) {
        // Delegates to the generic Parameter overload; the Calendar value becomes a Date in
        // putParameter.
        return setParameter((Parameter)param, (Object)value);
    }

    public final TypedQuery<X> setParameter(Parameter<Date> param, Date value, TemporalType temporalType) {
        return setParameter((Parameter)param, (Object)value);
    }

    /**
     * DATE passes the value, shifted by SystemInfo.toLocalTime, through
     * DateTimeValue.truncateToDay, and TIME passes it through timeOfDayMillis; TIMESTAMP or a null
     * temporal type returns the value unchanged.
     */
    private static Date fixTemporalArg(Date value, TemporalType temporalType) {
        if (temporalType == TemporalType.DATE) {
            return new Date(DateTimeValue.truncateToDay(SystemInfo.toLocalTime(value.getTime())));
        } else if (temporalType == TemporalType.TIME) {
            return new Date(DateTimeValue.timeOfDayMillis(SystemInfo.toLocalTime(value.getTime())));
        } else {
            return value;
        }
    }
    
    public final void putParameter(String name, Object value) {
        // Converting here covers every setter, including setParameter(String, Object) called with
        // a Calendar.
        if (value instanceof Calendar) { // convert Calendar to Date
            value = ((Calendar)value).getTime();
        }
        // The map is created on first use; until then getParameterValue returns null and isBound
        // returns false.
        if (m_parameterValues == null) {
            m_parameterValues = new ObjectMap(7, 1.0f);
        }
        // A later value for the same key replaces the earlier one.
        m_parameterValues.put(name, value);
    }
    
    public final Object getParameterValue(String name) {
        ERR.assertNotNull(name);
        // An unknown name gives null, the same result as a parameter bound to null.
        return m_parameterValues == null ? null : m_parameterValues.get(name);
    }

    public final Object getParameterValue(int position) {
        return getParameterValue(String.valueOf(position));
    }

    public final <T> T getParameterValue(Parameter<T> param) {
        ERR.assertNotNull(param);
        if (param.getName() != null) {
            return (T)getParameterValue(param.getName());
        } else {
            return (T)getParameterValue(param.getPosition());
        }
    }

    public final boolean isBound(Parameter<?> param) {
        ERR.assertNotNull(param);
        if (m_parameterValues == null) {
            return false;
        }
        if (param.getName() != null) {
            return m_parameterValues.containsKey(param.getName());
        } else {
            // Positions are looked up by their string form, matching how setParameter(int, ...)
            // stores them.
            return m_parameterValues.containsKey(param.getPosition().toString());
        }
    }

    public final Parameter<?> getParameter(String name) {
        Parameter<?> param;

        // Any failure while analyzing the query, not only a missing name, falls through to the
        // fallback below.
        try {
            for (Iterator i = getParameters().iterator(); i.hasNext(); ) {
                param = (Parameter<?>) i.next();
                if (name.equals(param.getName())) {
                    return param;
                }
            }
        } catch (Throwable t) {
            // go to the fallback code below
        }

        // The fallback never fails for an unknown name; it builds a fresh Object-typed parameter.
        return getParameter(name, Object.class); // fallback
    }

    public final <T> Parameter<T> getParameter(String name, Class<T> type) {
        ERR.assertNotNull(name);
        return new Expressions.ParameterImpl<T>(type, name);
    }

    public final Parameter<?> getParameter(int position) {
        Parameter<?> param;

        try {
            for (Iterator i = getParameters().iterator(); i.hasNext(); ) {
                param = (Parameter<?>) i.next();
                Integer pos = param.getPosition();
                // The null check avoids unboxing a null position, which named parameters have.
                if (null != pos && position == pos) {
                    return param;
                }
            }
        } catch (Throwable t) {
            // go to the fallback code below
        }

        return getParameter(position, Object.class); // fallback
    }

    public final <T> Parameter<T> getParameter(int position, Class<T> type) {
        return new Expressions.ParameterImpl<T>(type, position);
    }
    
    public final Set<Parameter<?>> getParameters() {
        // The first call may compile the query; see analyzeQuery.
        analyzeQuery(); // identify all query elements
        return m_parameters;
    }

    private void analyzeQuery() {
        // Compiles only when either cached result is missing, so later calls reuse the first
        // analysis even after new parameter values are set.
        if (m_resultElements == null || m_parameters == null) {
            try {
                m_descriptor.kind = 0;
                // The compiler receives the current parameter values and the storage and model of
                // the owning database.
                com.fenvedex.core.QueryCompiler compiler = new com.fenvedex.core.QueryCompiler(m_descriptor, m_parameterValues, m_database.getStorage(), m_database.getModel());
                compiler.analyze();
                m_resultElements = compiler.getTupleElements();
                m_parameters = compiler.getParameters();

            } catch (UserException e) {
                // Compilation errors reach the caller as the database's translated exception, not
                // as a raw UserException.
                throw m_database.onObjectDBError(e);
            }
        }
    }
    
    /*
     * TypedQuery API
     */

    public final List<X> getResultList() {
        try {
            List<X> list;

            // Holding the database monitor serializes execution with any other code that
            // synchronizes on the same database object.
            synchronized (m_database) {

                Object ret = executeSpecial();
                // executeSpecial returns this when no special handling applies; any other result,
                // even null, is returned directly and wrapped as a one-element list unless it is
                // already a List.
                if (ret != this) { // allow Query to be executed as special object or value
                    return ret instanceof List ? (List<X>) ret : Collections.singletonList((X) ret);
                }
                // Boolean.FALSE marks a multi-result request, while getSingleResult passes TRUE.
                QueryRequest request = buildRequest(Boolean.FALSE);
                list = (List<X>) executor.execute(this, request, m_parameterValues, m_ignoreCache, m_fetchPlan, 3);
            }

            return list;

        } catch (RuntimeException re) {
            throw m_database.onObjectDBError(re);
        }
    }

    public final X getSingleResult() {
        try {
            Object ret;

            synchronized (m_database) {

                // Same shortcut as in getResultList, but a special value is returned without list
                // wrapping.
                if ((ret = executeSpecial()) == this) { // allow Query to be executed as special object or value
                    QueryRequest request = buildRequest(Boolean.TRUE); // expect a single result only
                    ret = executor.execute(this, request, m_parameterValues, m_ignoreCache, m_fetchPlan, 3);
                }
            }

            return (X) ret;

        } catch (RuntimeException re) {
            throw m_database.onObjectDBError(re);
        }
    }

    /*
     * Query API
     */

    public final int executeUpdate() { // javax.persistence.Query interface (not TypedQuery)

        try {
            synchronized (m_database) {

                m_database.checkActive("run update query");

                m_descriptor.kind = 3;

                QueryRequest request = buildRequest(Boolean.FALSE);
                QueryResult result = (QueryResult) executor.execute(this, request, m_parameterValues, m_ignoreCache, m_fetchPlan, 1);

                // A positive cursor from the update result is taken as a new snapshot time: the
                // snapshot held now, if positive, is released first and then replaced.
                long updateSnapshot = result.getCursor();
                if (updateSnapshot > 0) {
                    long currentSnapshot = m_database.getSnapshotTime();
                    if (currentSnapshot > 0) {
                        m_database.getStorage().releaseSnapshot(currentSnapshot);
                    }
                    m_database.setSnapshotTime(updateSnapshot);
                }
                
                // The affected count comes back as a single numeric value and is narrowed to int.
                int updated = result.getSingleValue().intValue();
                return updated;
            }

        } catch (RuntimeException re) {
            throw m_database.onObjectDBError(re);
        }
    }

}
