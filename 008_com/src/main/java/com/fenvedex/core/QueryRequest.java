/*
 * Pairs a QueryDescriptor with the settings of one execution: the unique flag, session, offset,
 * row limit, transaction id and argument data. Argument data is held either as raw bytes, which is
 * the only form after readFrom, or in decoded form in result. The query manager decodes the bytes
 * into result before compiling and passes that decoded value to QueryCompiler. equals and hashCode
 * let a request act as the key of the result cache.
 */
package com.fenvedex.core;

/*
 * Holds the request of executing a specific query with arguments.
 */
public final class QueryRequest {
	
	// Required parameters:
	private final QueryDescriptor descriptor; // type, query string and options
	private final Boolean unique; // NULL for a non-unique query OR TRUE / FALSE for a unique query

	// Optional parameters:
	private final SectionId session; // the session ID calling this query
	private long transactionId;
	private long lastUpdate;
	private final long offset;
	private final long maxRows;

	// Converted fields:
	private Object result;
	private byte[] resultBytes;
	private final Object[] args;
	
	private int cachedHash = -1;
	
	// Create a request to run a query with arguments
	public QueryRequest(QueryDescriptor descriptor, Boolean unique, SectionId session, long offset, long maxRows, Object[] args) {
		this.descriptor = descriptor;
		// Ensures descriptor.options is non-null, which descriptor.writeTo requires when this
		// request is serialized.
		descriptor.ensureDefaults();
		this.unique = unique;
		this.session = session;
		this.offset = offset;
		this.maxRows = maxRows;
		this.args = args;
	}
	
	/**
	 * This setter and setCachedResult write the same result field; only this one also replaces
	 * resultBytes.
	 */
	public void setResult(Object args, byte[] argBytes) {
		result = args;
		this.resultBytes = argBytes;
	}
	
	public QueryDescriptor getDescriptor() {
		return descriptor;
	}
	
	public Boolean isUnique() {
		return unique;
	}
	
	public SectionId getSession() {
		return session;
	}
	
	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}
	public long getTransactionId() {
		return transactionId;
	}
	
	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public long getLastUpdate() {
		return lastUpdate;
	}
	
	public final long getOffset() {
		return offset;
	}
	
	public final long getMaxRows() {
		return maxRows;
	}
	
	public void setCachedResult(Object args) {
		this.result = args;
	}
	
	public Object getCachedResult() {
		return result;
	}
	
	public byte[] getResultBytes() {
		return resultBytes;
	}
	
	public Object[] getArgs() {
		return args;
	}
	
	/**
	 * The estimate counts only the raw bytes; for example, 100 content bytes give 50 + 300 = 350.
	 */
	public int estimateSize() {
		// Estimate 50 bytes plus three times the content size 
		return 50 + (resultBytes != null ? resultBytes.length * 3 : 0);
	}
	
	public boolean equals(Object o) {
		if (this == o) return true;
		QueryRequest r = (QueryRequest) o;
		if (!ArrayUtil.deepEquals(descriptor, r.descriptor)) return false; // compare query
		if (transactionId != r.transactionId) return false;
		if (!ArrayUtil.deepEquals(resultBytes, r.resultBytes)) return false;
		if (offset != r.offset) return false;
		if (maxRows != r.maxRows) return false;
		if (unique != r.unique) return false;
		return true;
	}
	
	/**
	 * Folds each byte of resultBytes into the descriptor hash in base 31. For bytes {1, 2} over
	 * descriptor hash h, the result is 31 * (31 * h + 1) + 2, masked non-negative so that -1 can
	 * mean not yet computed. transactionId, offset, maxRows and unique are left out, but equals
	 * still compares them, so equal requests hash alike.
	 */
	public int hashCode() {
		int hash = cachedHash;
		if (hash >= 0) return hash;
		hash = descriptor.hashCode();
		if (resultBytes != null) {
			for (byte b : resultBytes) {
				hash = 31 * hash + b;
			}
		}
		return cachedHash = hash & 0x7fffffff;
	}

	// Binary serialization
	public final void writeTo(ByteWriter bw) {
		descriptor.writeTo(bw);
		// A presence flag precedes the value so that all three states of unique (null, true and
		// false) survive; readFrom reads them back in this order.
		bw.writeBoolean(unique != null);
		if (unique != null) bw.writeBoolean(unique.booleanValue());
		bw.writeLong(transactionId);
		bw.writeBytes(resultBytes);
		bw.writeLong(offset);
		bw.writeLong(maxRows);
	}
	
	public final static QueryRequest readFrom(ByteReader br, SectionId session) {
		QueryDescriptor descriptor = QueryDescriptor.readFrom(br);
		Boolean unique = br.readBoolean() ? Boolean.valueOf(br.readBoolean()) : null;
		long transactionId = br.readLong();
		byte[] argBytes = br.readBytes();
		long offset = br.readLong();
		long maxRows = br.readLong();
		// The decoded arguments are not part of the wire form, so the rebuilt request carries only
		// the argument bytes. lastUpdate is not written either and therefore stays zero.
		QueryRequest r = new QueryRequest(descriptor, unique, session, offset, maxRows, null);
		r.setResult(null, argBytes);
		r.setTransactionId(transactionId);
		return r;
	}
	
	public DescriptorNode2 toLog() {
		DescriptorNode2 info = new DescriptorNode2("queryRequest");
		info.setAttribute("query", descriptor);
		info.setAttribute("args", String.valueOf(result));
		info.setAttribute("transactionId", String.valueOf(transactionId));
		return info;
	}
	
	public String toString() {
		StringBuilder result = new StringBuilder(128);
		result.append("query: ");
		result.append(descriptor);
		if (unique != null && unique.booleanValue() == true) result.append(", unique");
		result.append(", transactionId: ");
		result.append(transactionId);
		if (this.result != null) {
			result.append(", args: ");
			result.append(this.result);
		}
		if (resultBytes != null) {
			result.append(", arg: byte[");
			result.append(resultBytes.length);
			result.append(']');
		} else {
			result.append(", no args");
		}
		return result.toString(); 
	}
	
}
