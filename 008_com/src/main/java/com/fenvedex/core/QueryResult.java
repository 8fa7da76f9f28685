package com.fenvedex.core;

/**
 * A structure representing various types of result responses for query executions.
 */
public final class QueryResult implements Refreshable {
	/**
	 * The main result list, or {@code null} for a single value result.
	 */
    private final ByteStream resultList;
	/**
	 * Set only by the single-value constructors; null whenever resultList is set.
	 */
	private final VAL singleValue;

	/**
	 * The list of fetched values that are loaded before the result is built.
	 */
    private final ByteStream fetchList;

	/**
	 * True only for results built by the single-VAL constructor.
	 */
	private boolean singleRef;

	/**
	 * Builds the result objects from the result values. It may be {@code null}.
	 */
	private final ResultBuilder resultLoader;
    private final TypeResolver typeInfo;
	private final long cursor;

	private final String queryText;

	/**
	 * Builds the complete collected result of a query.
	 */
	public QueryResult(final ByteStream resultList, final ByteStream fetchList,
					   final ResultBuilder resultLoader, final TypeResolver typeResolver, final String queryText) {
		this.resultList = resultList;
		this.fetchList = fetchList;
		singleValue = null;
		this.resultLoader = resultLoader;
        typeInfo = typeResolver;
        cursor = -1;
		this.queryText = queryText;
	}

	/**
	 * Builds a query result containing a single (unique) value.
	 */
	public QueryResult(final VAL singleValue, final ByteStream fetchList, final ResultBuilder resultLoader,
			final TypeResolver typeResolver, final long cursor,
			final String queryText) {
		this.singleValue = singleValue;
		this.fetchList = fetchList;
		resultList = null;
		this.resultLoader = resultLoader;
        typeInfo = typeResolver;
		this.cursor = cursor;
		this.queryText = queryText;
	}

	/**
	 * Builds a scalar query result.
	 */
    public QueryResult(final int rawValue, final long cursor, final String queryText) {
		resultList = null;
		fetchList = null;
		singleValue = new IntValue(rawValue);
		resultLoader = null;
        typeInfo = null;
        this.cursor = cursor;
		this.queryText = queryText;
	}

	/**
	 * Builds a query result holding a single reference value.
	 */
	public QueryResult(final VAL singleValue) {
        this.singleValue = singleValue;
		fetchList = null;
		resultList = null;
		resultLoader = null;
        typeInfo = null;
        cursor = -1;
		queryText = null;
        singleRef = true;
	}

	/**
	 * Returns a boolean value telling if this result is associated with a single
	 * unique result reference.
	 */
	public boolean isSingleRef() {
		return singleRef;
	}

    /**
     * Covers single-value, scalar and single-reference results, all of which have no result list.
     */
    public boolean isUnique() {
		return resultList == null;
	}

	/**
	 * Returns the main result list, or {@code null} for a single value result.
	 */
	public ByteStream getResultList() {
		return resultList;
	}

	public VAL getSingleValue() {
		return singleValue;
	}

	public ByteStream getFetchList() {
		return fetchList;
	}

	public long getCursor() {
		return cursor;
	}

	public ResultBuilder getResultLoader() {
		return resultLoader;
	}

	/**
	 * Returns {@code false} if the result list or the fetch list is a filter list.
	 */
	public boolean isCacheable() {
		return !(resultList instanceof ValueFilterList || fetchList instanceof ValueFilterList);
	}

	/**
	 * Estimates the memory size of this query result.
	 */
	public int estimateSize() {
		int size = 100; // A minimal guess estimate
		if (resultList != null) {

			size += resultList.getMemorySize();
		}
		if (singleValue != null) {

			size += singleValue.getMemorySize();
		}
		if (fetchList != null) {
			size += fetchList.getMemorySize();
		}
		return size;
	}

	public String getQueryText() {
        return queryText;
    }

    public long getResultCount() {
        // A unique result counts as 1, even a scalar one.
        return isUnique() ? 1 : resultList.size();
    }

    /**
     * Serializes this query result.
     */
	public void writeTo(final ExpandableByteArray bb) {
		// Order must match readFrom: cursor, singleRef, then type resolver, result loader, fetch
		// list and query text, each behind a presence flag, then a single-value flag and its
		// payload.
		bb.writeLong(cursor);
        bb.writeBoolean(singleRef);
		if (typeInfo != null) {
            bb.writeBoolean(true);
            typeInfo.write(bb);
		} else {
            bb.writeBoolean(false);
		}
		if (resultLoader != null) {
            bb.writeBoolean(true);
			resultLoader.write(bb);
		} else {
            bb.writeBoolean(false);
		}
		if (fetchList != null) {
            bb.writeBoolean(true);
            fetchList.write(bb);
		} else {
            bb.writeBoolean(false);
		}
		if (queryText != null) {
            bb.writeBoolean(true);
            bb.writeString(queryText);
		} else {
            bb.writeBoolean(false);
		}
		if (resultList != null) {

            // The flag is inverted here: false marks a result list, true a single value.
            bb.writeBoolean(false);
			resultList.write(bb);
		} else {

            bb.writeBoolean(true);
			singleValue.write(bb);
		}
	}

    /**
     * Rebuilds the query result from serialized bytes. The bytes have been
     * previously serialized using the {@code writeTo} method.
     */
	public static QueryResult readFrom(final ByteReader bb, final TypeManager typeManager,
                                       final Config config) {
		final long cursor = bb.readLong();
        final boolean singleRef = bb.readBoolean();
		final boolean hasTypeResolver = bb.readBoolean();
        // A missing resolver is replaced by a fresh one over the type manager, so a read result
        // always has one.
        final TypeResolver typeResolver = (hasTypeResolver ? TypeResolver.read
                (bb, typeManager) : new TypeResolver(typeManager));
		final boolean hasResultLoader = bb.readBoolean();
		final ResultBuilder resultLoader =
                (hasResultLoader ? ResultBuilder.read(bb, typeResolver) : null);
		final boolean hasFetchList = bb.readBoolean();
        final ByteStream fetchList =
                (hasFetchList ? ByteStream.read(bb, config) : null);
		final boolean hasQueryText = bb.readBoolean();
		final String queryText = (hasQueryText ? bb.readString() : null);
		final boolean isSingleValue = bb.readBoolean();
        // A single-reference result keeps only its value; the cursor, loader, fetch list and query
        // text read above are dropped.
        if (singleRef) {
            return new QueryResult(ValueUtil.readValue(bb));
        } else if (isSingleValue) {
            return new QueryResult(ValueUtil.readValue(bb), fetchList, resultLoader,
                    typeResolver, cursor, queryText);
		} else {
            return new QueryResult(ByteStream.read(bb, config), fetchList, resultLoader,
                    typeResolver, queryText);
		}

	}

    /**
     * Releases the value lists used by this query result.
     */
	@Override
    public void refresh() {
		if (resultList != null) {
			resultList.release();
		}
		if (fetchList != null) {
            fetchList.release();
		}
	}

    /**
     * Creates a descriptive node specifying this query result.
     */
	public DescriptorNode2 describe(final String title) {
        DescriptorNode2 dn = new DescriptorNode2(title);
		dn.setAttribute("isUnique", String.valueOf(isUnique()));
		if (!isUnique()) {
			dn.setAttribute("resultSize", String.valueOf(resultList.size()));
		}
		if (fetchList != null) {
            dn.setAttribute("fetchSize", String.valueOf(fetchList.size()));
		}
		if (resultLoader != null) {
			dn.addChild(resultLoader.describe());
		}
		return dn;
	}
}
