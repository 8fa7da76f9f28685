package com.fenvedex.core;

/*
 * A central manager for compiling and executing queries. This
 * manager avoids unnecessary work by reusing old query programs
 * from the cache and by caching the results themselves.
 */
public final class QueryManager extends AbstractQuery implements QueryHandler {
	
	public static final QueryHandlerFactory FACTORY = new Factory();
	
	// The storage and context in use
	private final ObjectOperations storage;
	private final TypeManager context;
	
	// The two caches of the query manager
	private LruCache resultCache; // a cache of old results
	/**
	 * Stamp index entries are created on first update and are updated in place afterwards.
	 */
	private IntObjectMap stampIndex; // the stamp lookup index (slot -> stamp of last modification)
	private LruCache programCache; // a cache of old query compilations

	// Statistics
	private long requestCount;
	private long cacheHitCount;
	private long cachedProgramCount;
	
	private final Logger2 logger = config.getLogManager().getLogger("query.manager");
	// Cache the log levels
	private final boolean logStages = logger.getLevel() <= 100;
	private final boolean logTiming = logger.getLevel() <= 200;
	
	public static class Factory implements QueryHandlerFactory {
		public QueryHandler createHandler(ObjectOperations storage, TypeManager context) {
			return new QueryManager(storage, context);
		}
	}
	
	// Create the query manager
	public QueryManager(ObjectOperations storage, TypeManager context) {
		super(storage.getConfig());
		this.storage = storage;
		this.context = context;
		// A size of 0 turns result caching off, and stampIndex is also null then.
		long maxMemory = config.resultCacheSize;
		if (maxMemory == 0) {
			resultCache = null;
			stampIndex = null;
		} else if (resultCache == null) {
			long maxLimit = Math.min(SystemInfo.freeMemory2() / 4, maxMemory);
			resultCache = new LruCache(29, 0.4f, 0, maxLimit);
			stampIndex = new IntObjectMap(23, 0.5f);
		} else {
			resultCache.setLimit(maxMemory);
		}
		// A program cache size of 0 turns program caching off.
		int maxEntries = config.programCacheSize;
		if (maxEntries == 0) {
			programCache = null;
		} else if (programCache == null) {
			programCache = new LruCache(29, 0.4f, maxEntries, 0L);
		} else {
			programCache.setLimit(maxEntries);
		}
	}
	
	public long getRequestCount() {
		return requestCount;
	}
	
	public long getCacheHitCount() {
		return cacheHitCount;
	}
	
	public long getCachedProgramCount() {
		return cachedProgramCount;
	}
	
	// Compile (or reuse) and run (or reuse) a result from a query
	public Object execute(QueryRequest request, Object session) {
		final QueryDescriptor qd = request.getDescriptor();
		long tid = request.getTransactionId();
		boolean useArgs = (request.getArgs() != null);
		
		DetachingContext collector = (DetachingContext) session;
		
		this.requestCount++;
		long startMsTime;
		if (logTiming) {
			startMsTime = System.currentTimeMillis(); 
		} else {
			startMsTime = 0L;
		}
		
		// Check to see if logs should be saved
		if (logStages) {
			// With stage logging the prefetched rows are decoded first, so the logged request
			// already shows the arguments.
			collector = this.readPrefetchedRows(request, collector, tid);
			// Log the query request
			logger.logNode(request.toLog());
		}
		
		// Read the fetch point
		int fetchPoint = qd.maxResults;
		
		QueryResponse result = null;
		// Only requests with no args, no ordering, no result limit and no modification can use the
		// result cache.
		if (resultCache != null && !useArgs & !qd.ordered && fetchPoint == -1 && !qd.isModifying()) { // support only the most common cases
			synchronized (this) {
				CachedResult cachedResult = (CachedResult) resultCache.get(request);
				if (cachedResult != null) {
					// A stale entry is removed so the next request compiles and runs the query
					// again.
					if (isCacheValid(cachedResult)) {
						result = cachedResult.getResponse();
						// Log the query response
						if (logStages) {
							logger.logNode(result.toLogNode("validCachedQueryResponse"));
						}
						cacheHitCount++;
						return result;
					} else {
						if (logStages) {
							logger.logNode(cachedResult.getResponse().toLogNode("invalidCachedQueryResponse"));
						}
						resultCache.remove(cachedResult);
					}
				}
			}
		}
		
		// Without stage logging the rows are decoded only after a result cache miss.
		if (!logStages) {
			collector = this.readPrefetchedRows(request, collector, tid);
		}
		
		// Try to read the program from cache
		QueryContext program = null;
		CachedProgram cachedProgram = null;
		synchronized(this) {
			// Read-only descriptors never read programs from the cache, but a compiled one is
			// still stored below.
			if (programCache != null && !qd.readOnly) {
				cachedProgram = (CachedProgram) programCache.get(qd);
				if (cachedProgram != null) {
					program = cachedProgram.getProgram();
				}
			}
			if (program == null) {
				// Compilation happens inside the lock, so compiles are serialized with each other
				// and with cache access.
				QueryCompiler compiler = new QueryCompiler(qd, request.getCachedResult(), storage, context);
				program = compiler.compile();
				// Log the new query program
				if (logStages) {
					logger.logNode(program.toLogNode("newQueryProgram"));
				}
			} else {
				this.cachedProgramCount++;
				// Log the cached query program
				if (logStages) {
					logger.logNode(program.toLogNode("cachedQueryProgram"));
				}
			}
		}
		
		// Execute the program
		result = program.execute(request, fetchPoint, collector);
		
		// Log the query response
		if (logStages) {
			logger.logNode(result.toLogNode("newQueryResponse"));
		}
		
		// Update the caches with the program and the result
		synchronized (this) {
			if (programCache != null) {
				if (cachedProgram == null) {
					cachedProgram = new CachedProgram(qd);
					programCache.add(cachedProgram);
				}
				cachedProgram.setProgram(program);
			}
			// Results are cached only outside a transaction (tid <= 0) and only when both the
			// program and the result allow it.
			if (resultCache != null && tid <= 0 && program.isCacheable() && result.isCacheable()) {
				CachedResult cachedResult = new CachedResult(request, result, program.getSlots());
				resultCache.add(cachedResult);
			}
		}
		
		if (logTiming) {
			StringBuilder sb = new StringBuilder(64);
			sb.append("Query \"");
			sb.append(request.getDescriptor().queryText);
			sb.append("\" => ");
			sb.append(result.size());
			sb.append(" results in ");
			sb.append(System.currentTimeMillis() - startMsTime);
			sb.append(" milliseconds.");
			logger.logMessage(sb.toString());
		}

		return result;
	}
	
	private DetachingContext readPrefetchedRows(QueryRequest request, DetachingContext collector, long tid) {
		// Decode the argument bytes if no decoded arguments exist
		if (request.getCachedResult() == null && request.getResultBytes() != null) {
			if (collector == null) collector = new ResultCollector(storage, context, tid);
			FetchTrace trace = new FetchTrace(collector, true);
			trace.setPendingContentEnabled(false);
			trace.setInput(request.getResultBytes(), 0);
			int rows = trace.readInt();
			// With zero rows no cached result is set, so the bytes are decoded again on the next
			// call.
			if (rows == 0) return collector;
			if (trace.readBoolean()) {
				// The flag selects named arguments (a string-keyed map) or positional arguments
				// (an array).
				ObjectMap result = new ObjectMap((rows << 1) + 1, 0.5f);
				for (int i = 0; i < rows; i++) {
					result.put(trace.readString(), trace.readElement());
				}
				request.setCachedResult(result);
			} else {
				Object[] result = new Object[rows];
				for (int i = 0; i < rows; i++) {
					result[i] = trace.readElement();
				}
				request.setCachedResult(result);
			}
		}
		return collector;
	}

	// The stamp represents the most recent storage stamp holding data modifications 
	public void updateStamp(long stamp, int slot) {
		if (stampIndex != null) {
			LongValue.Slot s = (LongValue.Slot) stampIndex.get(slot);
			if (s == null) {
				stampIndex.put(slot, new LongValue.Slot(stamp));
			} else {
				s.set(stamp);
			}
		}
	}
	
	// Verify the stamp index to detect modifications that
	// invalidate a cached result.
	private boolean isCacheValid(CachedResult cachedResult) {
		long resultStamp = cachedResult.getStamp();
		int[] slots = cachedResult.getSlots();
		// Without slots compare to the latest storage stamp
		if (slots == null) {
			// A result with no slot list stays valid only until the storage records any newer
			// stamp.
			return resultStamp >= storage.getMetadata().getLastStamp();
		}
		// Compare the stamps of the detected slots
		for (int slot : slots) {
			LongValue.Slot s = (LongValue.Slot) stampIndex.get(slot);
			// Slots with no recorded stamp have never been modified and do not invalidate the
			// result.
			if (s != null && s.get() > resultStamp) {
				return false; // the stamp index confirmed an update following the query stamp 
			}
		}
		return true;
	}
	
	public void clearCaches() {
		if (resultCache != null) resultCache.clear();
		if (programCache != null) programCache.clear();
	}
	
	public void reset() {
	}
	
}
