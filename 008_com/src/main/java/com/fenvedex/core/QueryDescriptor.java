/*
 * Carries a query string together with its format, kind and execution settings. Through equals and
 * hashCode it also serves as the key of the query manager's program cache. The kind code drives
 * isModifying and isReadOnly, which the compiler and manager use to reject clauses or to bypass
 * the result cache. writeTo and readFrom handle the fields in the same order, so a field added to
 * one must be added to the other at the same position.
 */
package com.fenvedex.core;

/*
 * Holds a query string and related settings.
 */
public final class QueryDescriptor implements Cloneable {
	public int format = 3; // a query format id
	public String queryText;          // the query string
	public QueryOptions options = null;  // query options

	// Query kind
	public int kind = 1;
	public boolean nonLocal;	// define if FETCH is local or non-local
	public boolean unique;
	public boolean refresh;
	public boolean distinct;
	public long timeout;
	public int maxResults = -1;
	public int firstResult;
	public boolean readOnly;
	public boolean ordered;
	
	// Cached data
	private int hash = -1; // cached hash code
	
	// Create an empty descriptor
	public QueryDescriptor() {
	}
	
	public QueryDescriptor(String queryText) {
		this.queryText = queryText;
	}
	
	// Creates a descriptor for a query string in a specific query format
	public QueryDescriptor(String queryText, int format) {
		this.format = format;
		this.queryText = queryText;
	}
	
	public QueryDescriptor(QueryOptions options) {
		this.options = options;
	}
	
	public Object clone() {
		try {
			QueryDescriptor copy = (QueryDescriptor) super.clone();
			// super.clone copies fields shallowly, so options is cloned separately and the copy
			// does not share it.
			if (options != null) copy.options = (QueryOptions) options.clone();
			return copy;
		} catch (CloneNotSupportedException cnse) {
			throw new InternalException();
		}
	}
	
	public void ensureDefaults() {
		// Guarantees options is set, which writeTo needs because it calls options.writeTo
		// directly.
		if (options == null) options = QueryOptions.DEFAULT;
	}
	
	// Check if this is a modifying query
	public boolean isModifying() {
		switch (kind) {
		case 3:
		case 4:
		case 5:
			return true;
		case 0:
			// Kind 0 is decided by the text, trimmed and lowercased, so "  Delete from T" counts;
			// a null queryText throws NullPointerException here.
			return isUpdate() || isDelete();
		default:
			return false;
		}
	}
	public boolean isUpdate() {
		return queryText.trim().toLowerCase().startsWith("update");
	}
	public boolean isDelete() {
		return queryText.trim().toLowerCase().startsWith("delete");
	}
	
	public boolean isReadOnly() {
		// QueryCompiler rejects GROUP BY, HAVING and ORDER BY clauses when this returns true,
		// which happens for every kind except 0 and 1.
		switch (kind) {
		case 0:
		case 1:
			return false;
		default:
			return true;
		}
	}
	
	public boolean equals(Object o) {
		if (this == o) return true;
		QueryDescriptor d = (QueryDescriptor) o;
		if (format != d.format) return false;
		if (!ArrayUtil.deepEquals(queryText, d.queryText)) return false;
		if (!ArrayUtil.deepEquals(options, d.options)) return false;
		if (kind != d.kind) return false;
		if (unique != d.unique) return false;
		if (distinct != d.distinct) return false;
		if (maxResults != d.maxResults) return false;
		if (firstResult != d.firstResult) return false;
		return true;
	}
	
	public int hashCode() {
		int result = hash;
		// The hash uses only queryText and options, both of which equals also compares, so equal
		// descriptors hash alike. Masking with 0x7fffffff keeps a computed value non-negative,
		// leaving -1 to mean not yet computed; once cached, later changes to these fields are not
		// reflected.
		if (result < 0) {
			if (queryText != null) result = queryText.hashCode();
			if (options != null) result = 31 * result + options.hashCode();
			result = hash = result & 0x7fffffff;
		}
		return result;
	}
	
	// Binary serialization
	public final void writeTo(ByteWriter bw) {
		bw.writeInt(format);
		bw.writeString(queryText);
		options.writeTo(bw);
		bw.writeInt(kind);
		bw.writeBoolean(nonLocal);
		bw.writeBoolean(unique);
		bw.writeBoolean(refresh);
		// format is written a second time as a byte; readFrom reads the int and then this byte
		// into the same field, so the byte value is the one kept.
		bw.writeByte(format);
		bw.writeBoolean(distinct);
		bw.writeLong(timeout);
		bw.writeSignedInt(maxResults);
		bw.writeInt(firstResult);
		bw.writeBoolean(readOnly);
		bw.writeBoolean(ordered);
	}
	
	public final static QueryDescriptor readFrom(ByteReader br) {
		QueryDescriptor d = new QueryDescriptor();
		d.format = br.readInt();
		d.queryText = br.readString();
		d.options = QueryOptions.readFrom(br);
		d.kind = br.readInt();
		d.nonLocal = br.readBoolean();
		d.unique = br.readBoolean();
		d.refresh = br.readBoolean();
		d.format = br.readByte();
		d.distinct = br.readBoolean();
		d.timeout = br.readLong();
		d.maxResults = br.readSignedInt();
		d.firstResult = br.readInt();
		d.readOnly = br.readBoolean();
		d.ordered = br.readBoolean();
		return d;
	}
	
	public String toString() {
		return queryText;
	}
	
}
