/*
 * Holds the settings of one query until it runs: a private copy of the QueryDescriptor, the
 * database and executor it runs on, its parameters, arguments, fetch plan and timeouts. Hints from
 * the database's properties or from a caller's map go through applyHint, which edits the
 * descriptor and calls invalidateDescriptor whenever it changes it. buildRequest clones the
 * descriptor once into cachedDescriptor and reuses that clone for later requests until the next
 * invalidation, so any code that changes descriptor must invalidate afterwards. Query texts
 * starting with "objectdb" are routed by executeSpecial to tool tasks instead.
 */
package com.fenvedex.core;

import java.util.Iterator;
import java.util.Map;

import javax.persistence.Tuple;

/**
 * The base class of queries.
 */
public abstract class QueryBase {
	protected QueryDescriptor descriptor;

	/**
	 * Snapshot handed to each QueryRequest; null means the next buildRequest must clone descriptor
	 * again.
	 */
	protected QueryDescriptor cachedDescriptor;
	protected boolean descriptorCached;

	protected ObjectManager database;
    protected ReferenceTracker executor;
	protected boolean ignoreCache;

	protected ObjectMap parameters;
	protected Object[] arguments;
	protected ObjectFetchPlan fetchPlan;

	protected long timeout;
	protected long lockTimeout;

	protected String resultHint;

	/**
	 * Starts with no query timeout (-1) and an unbounded lock timeout; format 3 is also what
	 * applyHint picks for a query language other than jpql or jdoql.
	 */
	protected QueryBase(final QueryDescriptor qrd) {
		timeout = -1;
		lockTimeout = Long.MAX_VALUE;

		setDescriptor(qrd);
		descriptor.format = 3;
	}

	protected QueryBase() {
		this(new QueryDescriptor());
	}

	protected QueryBase(final String queryText, final ObjectManager db,
			final Class resultClass) {
		this();
		descriptor.queryText = queryText;
		// Set only when results are requested as Tuple.
		descriptor.refresh = (resultClass == Tuple.class);

		// Must come after the descriptor is set up, because the database's properties are applied
		// to it as hints.
		setDatabase(db);
	}

	protected final void setDescriptor(final QueryDescriptor qrd) {
		// The descriptor is cloned so that hints applied to this query do not change the caller's
		// object.
		descriptor = (QueryDescriptor) qrd.clone();
		invalidateDescriptor();
	}

	public final void setDatabase(final ObjectManager db) {
		database = db;
		executor = database.getQueryExecutor();
		ignoreCache = db.getIgnoreCache();
        this.fetchPlan = db.getFetchPlan();
        loadParameters(database.properties);
	}

	public final void loadParameters(final ObjectMap map) {
		// Entries are copied into an array first, and hints are applied from that array rather
		// than from the map itself.
		final ObjectMap.Entry[] lst = new ObjectMap.Entry[map.size()];
		map.copyEntries(lst);
		for (final ObjectMap.Entry e : lst) {

			applyHint(e.key, e.value);
		}
	}

	/**
	 * Loads a map of hints into this query object.
	 */
	protected final void loadParameters(final Map map) {
		for (final Iterator it = map.entrySet().iterator(); it.hasNext();) {

			final Map.Entry entry = (Map.Entry) it.next();
			applyHint(entry.getKey(), entry.getValue());
		}
    }

    protected final void applyHint(final Object key, final Object value) {
        if ("javax.persistence.query.timeout".equals(key)) {
            try {
                // A value that does not parse as a long is ignored and leaves the descriptor and
                // its cached clone as they were.
                descriptor.timeout = Long.parseLong(String.valueOf(value));
                invalidateDescriptor();
            } catch (final NumberFormatException ignored) {
            }
        }
		if ("javax.persistence.lock.timeout".equals(key)) {

			descriptor.firstResult = Integer.parseInt(String.valueOf(value));
			invalidateDescriptor();
		} else if ("objectdb.result-fetch".equals(key)) {

			// Only the text "lazy", in any case, turns lazy fetching on; any other value turns it
			// off.
			setLazyFetch("lazy".equalsIgnoreCase(String.valueOf(value)));
		} else if ("objectdb.query-language".equals(key)) {
			if ("jpql".equalsIgnoreCase(String.valueOf(value))) {
				descriptor.format = 2;
			} else if ("jdoql".equalsIgnoreCase(String.valueOf(value))) {
				descriptor.format = 1;
			} else {
				descriptor.format = 3;
			}
			invalidateDescriptor();
		} else if ("objectdb.program-cache".equals(key)) {
			descriptor.readOnly = !("true".equalsIgnoreCase(String.valueOf(value)));
			invalidateDescriptor();
		} else if ("objectdb.result-cache".equals(key)) {
			descriptor.ordered = !("true".equalsIgnoreCase(String.valueOf(value)));
			invalidateDescriptor();
		}
	}

	protected final void setLazyFetch(final boolean lazy) {
		// The lazy flag is kept in descriptor.distinct, which ReferenceTracker.executeQuery reads
		// to choose a lazy ResultList; the cache is invalidated only when the flag actually
		// changes.
		if (descriptor.distinct != lazy) {
			descriptor.distinct = lazy;
			invalidateDescriptor();
		}
	}

	/**
	 * Saves the query text of the given result.
	 */
	public final void recordResultHint(final QueryResult result) {
		resultHint = result.getQueryText();
	}

	/**
	 * Handles special "objectdb ..." commands; other queries return this object.
	 */
	protected final Object executeSpecial() {
		final String queryText = descriptor.queryText;
		if (queryText != null && queryText.startsWith("objectdb")) {
			// 8 is the length of the "objectdb" prefix, so for "objectdb stop" the command is
			// "stop".
			final String command = StringHelper.substring(queryText, 8).trim();
			if ("activation".equals(command)) return this;
			if ("log".equals(command)) return getSpecialThread().getLog();
			if ("exception".equals(command)) {
				final Throwable err = getSpecialThread().getException();
				return err != null ? err : null;
			}
			if ("stop".equals(command)) {
				getSpecialThread().stop(); return null;
			}

			// Any command other than the four above is passed with the parameters to createIndex,
			// and the optional onUpdate and onFinish runnables from the parameters are attached to
			// the returned task.
			final Runnable onUpdate = (parameters == null ? null : (Runnable) parameters.get("onUpdate"));
			final Runnable onFinish = (parameters == null ? null : (Runnable) parameters.get("onFinish"));
            final BaseTask task = database.getOperations().createIndex(command, parameters);
			if (task == null) {
                throw ErrorMessages.unknownToolCommand.createException(command);
			}
			task.setOnUpdate(onUpdate);
			task.setOnFinish(onFinish);
			return task;
		}
		return this;
	}

	private BaseTask getSpecialThread() {
		// Commands that act on a running task expect it under the parameter "thread"; a missing
		// one fails with missingQueryArgument.
		final BaseTask task = (BaseTask) parameters.find("thread");
		if (task == null) {
            throw ErrorMessages.missingQueryArgument.createException("thread");
        }
		return task;
	}

	protected final void invalidateDescriptor() {
		cachedDescriptor = null;
		descriptorCached = false;
	}

	protected final QueryRequest buildRequest(final Boolean isParameterOrder) {

		if (cachedDescriptor == null) {
			cachedDescriptor = (QueryDescriptor) descriptor.clone();
		}
        return new QueryRequest(cachedDescriptor, isParameterOrder, database.getQueryContext(),
				timeout, lockTimeout, arguments);
	}
}
