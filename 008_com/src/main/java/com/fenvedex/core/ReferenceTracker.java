/*
 * Runs queries for one ObjectManager, locking on that manager around compilation and in runQuery.
 * executeQuery checks the open or transactional state, turns managed entities in the arguments
 * into references and flushes pending changes when needed. It then runs the request either through
 * a lazily built QueryManager or through the operations object, retrying whenever a missing type
 * can be registered. Finally it loads the objects in the returned fetch list and turns the result
 * values into a single object, a list, set or map, or a lazy ResultList, releasing the byte
 * streams it no longer owns.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;
import com.fenvedex.spi.Tracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Executes queries on behalf of an object manager.
 */
public final class ReferenceTracker extends AbstractQueryExecutor {
	/**
	 * The database for which this object is used.
	 */
	private final ObjectManager database;

	/**
	 * The object that executes query requests.
	 */
	private final ObjectOperations queryPlanner;

	/**
	 * A lazily-initialized query manager used for non-local queries.
	 */
	private QueryManager cachedExecutor;

	public ReferenceTracker(final ObjectManager db) {
		this.database = db;
		queryPlanner = db.getOperations();
	}

    public void execute(final QueryDescriptor qrd) {
        // Compilation repeats until it succeeds; handleUserException returns only after
        // registering a missing type, so each retry sees at least one more type and any other
        // failure propagates.
        while (true) {
            try {
                synchronized (database) {
                    new QueryCompiler(
                            qrd,
                            null,
                            database.getOperations(),
                            database.getTypeManager()).compile().validate();
                    return;
                }
            } catch (final UserException exception) {
                handleUserException(exception);
            }
        }
    }

    public Object executeQuery(final QueryBase qry, final QueryRequest qrq,
            final Object args, final boolean ignoreCache,
            final ObjectFetchPlan fetchPlan, final int resultType) {

        // With nontransactional reads allowed, an open database is enough; otherwise an active
        // transaction is needed.
        if (database.getNontransactionalRead()) {
            database.checkOpen("execute a query");
        } else {

            database.checkTransaction("execute a query");
        }
        // A maxResults other than -1 also requires an active transaction.
        if (qrq.getDescriptor().maxResults != -1) {

            database.checkTransaction("lock an entity object by query");
        }

        // Argument arrays and ObjectMap values are rewritten in place, so the caller's own
        // containers end up holding references.
        final Object preparedArgs = prepareArgs(args);

        final QueryDescriptor qrd = qrq.getDescriptor();

        // Pending changes are flushed unless the cache is ignored for a query that is not
        // read-only; a flush failure is logged and the query still runs.
        if (!ignoreCache || qrd.isReadOnly()) {
            try {
                database.flushIfNeeded();
            } catch (final UserException exception) {
                database.getFactory().getLogger().log(exception);
            }
        }

        qrq.setTransactionId(database.getTransactionId());

        final QueryResult result;
        if (qrd.nonLocal) {
            result = executeCached(qrq, preparedArgs);
        } else {
            result = (QueryResult) executeWithRetry(qrq, preparedArgs);
        }

        if (qry != null) {

            qry.recordResultHint(result);
        }
        // resultType 1 asks for the raw QueryResult, and a single-reference result returns its
        // value directly; neither path loads objects or releases the byte streams here.
        if (resultType == 1) {
            return result;
        } else if (result.isSingleRef()) {
            return result.getSingleValue().getValue();
        }

        var resultList = result.getResultList();

		var fetchList = result.getFetchList();
		database.beginLoad();
		final int maxResults = qrd.maxResults;

		ResultList newResultList = null;
		try {
			// Fetched objects are loaded into the database before any result object is built from
			// the result values.
			InternalException.requireTrue(loadObjects(fetchList, fetchPlan, maxResults) != null);

			final ResultBuilder resultLoader = result.getResultLoader();
			resultLoader.bind(database.getTypeManager(), database.getLoadContext());

			if (result.isUnique()) {
				final VAL singleValue = result.getSingleValue();
				return resultLoader.buildResult(singleValue, database, true, fetchPlan, maxResults);
			} else if (!qrd.distinct) {
				return collectResults(resultList, resultLoader, fetchPlan, resultType, maxResults);
			} else {

				// The lazy result list takes over the result list
				try {
					// When descriptor.distinct is set (the lazy fetch flag from QueryBase), the
					// ResultList keeps the byte stream; clearing the local variable stops the
					// outer finally block from releasing it.
					newResultList = new ResultList(database, fetchPlan, resultList, resultLoader, maxResults);
				} finally {
					resultList = null;
				}
				return newResultList;
			}
		} finally {
			// Runs on every path, including exceptions, ending the load phase begun above before
			// releasing the streams this method still owns.
			database.getLoadContext().clear();
			database.processPending();
			database.completeLoad(maxResults);
            database.endLoad();
            if (newResultList == null && resultList != null) {
                // Release the result list unless a lazy result list took it over
				resultList.release();
			}
			if (fetchList != null) {

				fetchList.release();
			}
		}
	}

	/**
	 * Executes a query request, retrying after a missing type is registered.
	 *
	 * @param qrq the query execution request
	 * @return an object containing the result of the given request
	 */
	private Object executeWithRetry(final QueryRequest qrq, final Object preparedArgs) {
        while (true) {
			try {
                // Arguments are serialized again on each attempt, so a retry sees any type
                // registered by the previous failure.
                byte[] qrqData = serializeArgs(preparedArgs, database);
                qrq.setResult(preparedArgs, qrqData);
                return queryPlanner.invoke(qrq, database.getTypeManager());
			} catch (final UserException exception) {
				handleUserException(exception);
			}
		}
	}

    /**
     * Loads objects from the fetch list and store the results in an object array.
     *
     * @return an object array containing the fetched objects
     */
	private Object[] loadObjects(final ByteStream fetchList,
                                 final ObjectFetchPlan fetchPlan, final int maxResults) {
		// Load the objects
		final int size = (int) fetchList.size();
		// An empty fetch list returns a shared empty array without changing the loading state.
		if (size == 0) {
			return TypeHelper.EMPTY_OBJECTS;
		}

        // One trace is reused for every entry; its buffer is reset to each entry's bytes before
        // that object is loaded.
        final FetchTrace trace = new FetchTrace(database, true);
		trace.setOwnerTracker(null);

		final Object[] objects = new Object[size];
		// The previous loading flag is restored in the finally block even if a load fails, and
		// pending work is processed afterwards.
		final boolean initializeLists = database.setLoading(true);
		try {
			for (int i=0; i < size; i++) {
				final KeyedBlobValue cb = (KeyedBlobValue) fetchList.get(i);
				final ChangeRecord cid = (ChangeRecord) cb.getKey();

				final byte[] objectData = cb.getBytes();
				trace.setBuffer(objectData, 0, objectData.length);

				objects[i] = database.loadObject(cid, false, false, trace, fetchPlan, maxResults);
			}
		} finally {
			database.setLoading(initializeLists);
			database.processPending();
		}
		return objects;
	}

	/**
	 * Executes a non-local query through a lazily created query manager.
	 */
	private QueryResult executeCached(final QueryRequest qrq, final Object preparedArgs) {
		// Created on the first non-local query and kept for later ones; on this path the request
		// gets no serialized argument bytes.
		if (cachedExecutor == null) {
			cachedExecutor = new QueryManager(database.getOperations(), database.getTypeManager());
		}
		qrq.setResult(preparedArgs, null);
		return (QueryResult) cachedExecutor.execute(qrq, database);
	}

	private Object prepareArgs(final Object args) {
		if (args == null) {
			return null;
		}

		if (args instanceof Object[]) {
			final Object[] arr = (Object[]) args;
			for (int i = arr.length; i-- > 0;) {

				arr[i] = toReference(arr[i]);
			}
			return arr;
		} else if (args instanceof ObjectMap) {
			final ObjectMap map = (ObjectMap) args;
			final HashIterator it = new HashIterator(map);
			Object e;

			while ((e = it.next()) != null) {

				final ObjectMap.Entry ent = (ObjectMap.Entry) e;
				ent.value = toReference(ent.value);
			}
			return args;
		} else {
			return toReference(args);
		}
	}

	/**
	 * Returns the reference form of an argument: any Collection becomes a new ArrayList of
	 * converted elements, so a Set argument arrives as a list; a tracked object becomes
	 * tr.newRef(); an untracked entity with key members becomes a ChangeRecord of its type id and
	 * id value; everything else is returned unchanged.
	 */
	private Object toReference(final Object object) {
		if (object == null) {
			return null;
		} else if (object instanceof Collection<?>) {
			final Collection<?> col = (Collection<?>) object;
			final List<Object> lst = new ArrayList<Object>(col.size());
			for (final Object element : col) {

				lst.add(toReference(element));
			}
			return lst;
		} else {
			Object reference = object;
			final Tracker tr = database.getTracker(object);
			if (tr != null) {

				reference = tr.newRef();
			} else {
				final OType type = database.getTypeManager().typeOf(object);

				if (type.isEntity()) {
					final EntityType entType = (EntityType) type;
					final int typeId = entType.getId();
					final ClassMetadata metadata = entType.getMetadata();
					if (metadata.getKeyMembers().toArray().length != 0) {

						final VAL keyValue = metadata.getIdValue(object);
						reference = new ChangeRecord(typeId, keyValue);
					}
				}
			}
			return reference;
		}
	}

	/**
	 * Writes the argument count, then a boolean that is true only for an ObjectMap, then each
	 * value, preceded by its String key for a map; a single plain argument is written as a count
	 * of 1, and null arguments give null bytes.
	 */
	public static byte[] serializeArgs(final Object args, final DetachingContext idGetter) {
		if (args == null) {
			return null;
		}

		final ValueWriter writer = new ValueWriter(idGetter, true, false);
		writer.enableNonTrackable();
		writer.setMemberFlags(64);

		final EntityType entityOType = idGetter.getTypeManager().getObjectType();
		if (args instanceof Object[]) {

			final Object[] arr = (Object[]) args;

			writer.writeInt(arr.length);
			writer.writeBoolean(false);
			for (int i = 0; i < arr.length; i++) {
				writer.writeElement(entityOType, arr[i]);
			}
		} else if (args instanceof ObjectMap) {
			final ObjectMap map = (ObjectMap) args;
			writer.writeInt(map.size());
            writer.writeBoolean(true);
			final HashIterator it = new HashIterator(map);
			Object e;
			while ((e = it.next()) != null) {

				final ObjectMap.Entry ent = (ObjectMap.Entry) e;
				writer.writeString((String) ent.key);
				writer.writeElement(entityOType, ent.value);
			}
		} else {
			writer.writeInt(1);
            writer.writeBoolean(false);
			writer.writeElement(entityOType, args);
		}

		return writer.toByteArray();
	}

	private Object collectResults(final ByteStream resultList, final ResultBuilder resultLoader,
                                  final ObjectFetchPlan fetchPlan, final int resultType, final int maxResults) {
		final long size = resultList.size();
		final int len = (int) size;

		// Specific action for an object field of a single-valued relationship.
		if (resultType == 2) {
			// For resultType 2, an empty list yields null, and when there are two or more results
			// only the first is built, after a warning.
			if (size == 0) {
                return null;
			} else {
				if (size >= 2) {
					database.getLogger().forTopic("object.inverse")
						.warning("Too many results for inverse field (" + size + ")");
				}
				return resultLoader.buildResult(resultList.get(0L), database, true, fetchPlan, maxResults);
			}
		}

		Object result;
		if (resultType == 5) {
			// Load results into a map
			// Specify initial capacity of 1.5 times the size to avoid rehash later
			final Map<Object, Object> map = new HashMap<Object, Object>(len * 3 / 2, .75f);
			// The map was created with capacity len * 3 / 2: for 100 results that is 150, and
			// three quarters of 150 is 112, so all 100 entries fit under the 0.75 load factor
			// without growing.
			for (int i = 0; i < len; ++i) {
				final Object obj = resultLoader.buildResult(resultList.get(i), database, true, fetchPlan, maxResults);
				// An Object[] result is a pair stored as pair[1] mapped to pair[0]; any other
				// object is keyed by its own key object, and a repeated key keeps the last value.
				if (obj instanceof Object[]) {
					// Key-value pair
					final Object[] pair = (Object[]) obj;
					map.put(pair[1], pair[0]);
				} else {
					// Key obtained from the object
					final Object key = database.getObjectState(obj).obtainKeyObject();
                    map.put(key, obj);
				}
			}
			result = map;
		} else {
			Collection<Object> collection;
			// resultType 3 gives an ArrayList and 4 a HashSet; any other value fails the internal
			// check.
			if (resultType == 3) {
				collection = new ArrayList<Object>(len);
			} else {
				InternalException.requireTrue(resultType == 4);

				// Specify initial capacity of 1.5 times the size to avoid rehash later
				collection = new HashSet<Object>(len * 3 / 2, .75f);
			}
			for (int i = 0; i < len; ++i) {
				collection.add(resultLoader.buildResult(resultList.get(i), database, true, fetchPlan, maxResults));
			}
            result = collection;
		}
		return result;
	}

	/**
	 * Returns normally only when the exception names a type whose initialization adds new entries
	 * to the type id map, which tells the caller to retry. Every other path, including a failure
	 * inside ensureInitialized, ends in the catch block and rethrows the original exception.
	 */
	private void handleUserException(final UserException exception) {
		try {
			final String missingTypeName = (String) exception.getProperty("typeName");
			if (missingTypeName == null) {
				throw exception;
			}
            final TypeManager tp = database.getTypeManager();
			final int size = tp.getTypeIdMap().size();
			tp.ensureInitialized(missingTypeName);
            // Return normally (and retry) only if new types were registered
			if (size == tp.getTypeIdMap().size()) {
				if (exception.getCause() != null) {
					throw (RuntimeException) exception.getCause();
				}
				throw exception;
			}
		} catch (final RuntimeException exception2) {
			// Rethrow the original user exception
			throw exception;
		}
	}

    @Override
    public Object runQuery(final Object descriptor, final Object args, final int resultType) {
        // Runs a query without a QueryBase, using the database's own ignore-cache flag and fetch
        // plan, no timeout and an unbounded lock timeout; the arguments go to executeQuery and not
        // into the request.
        synchronized (database) {
            final QueryRequest qrq = new QueryRequest(
                    (QueryDescriptor) descriptor,
                    Boolean.FALSE,
                    database.getQueryContext(),
                    -1L,
                    Long.MAX_VALUE,
                    null);

            return executeQuery(null, qrq, args, database.getIgnoreCache(),
                    database.getFetchPlan(), resultType);
        }
    }
}
