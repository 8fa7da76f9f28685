/*
 * Serves a query by reading an aggregate's values straight through a ValueCursor rather than
 * matching rows. It uses no bit filters and consumes no ordering keys. It describes itself as
 * reading from either an entity type or an index, depending on the aggregate's index.
 */
package com.fenvedex.core;

import java.util.Arrays;

/**
 * A query plan that reads the values of an aggregate operand directly.
 */
public final class FastReadPlan extends QueryPlan {
		
	// the fast operand to read:
	private final Aggregate source;	
	
	
	public FastReadPlan(QueryContext cc, Aggregate source) {
	
		super(cc);
		
		this.bits = BitVector.EMPTY; // no bits required
		// The bit-vector array has one slot per query parameter, and each slot stays null.
		this.bitArray = new BitVector[cc.getParams().length]; // empty bit-arrays
		this.source = source;
	}
		
	@Override
	public boolean matches(RowValues row) {
		// Never matches row by row; results come only from the cursor created below.
		return false;
	}	
	
	/**
	 * Returns the incoming rank unchanged, so the caller sees no ordering keys consumed.
	 */
	@Override
	public int consumeKeys(QueryNode[] nodeArray, boolean[] freeArray, int rank,
		IdentitySet orderingKeys) {
		// This plan doesn't consume any key:
		return rank;
	}			

	@Override
	public QueryCursor createCursor(boolean reverse) {
		return new ValueCursor(program, source);
	}
	
	@Override
	public PlanDescription describe(PlanDescription parent) {
	
		StringBuilder sb = new StringBuilder(128);
		sb.append("Read ").append(source);
		BTreeIndex index = source.getIndex();
		
		// Gives, for example, "Read X from type T." or, for an index on fields a and b, "Read X
		// from index on [a, b]."
		if (index instanceof EntityType) {				
			
			sb.append(" from type ").append(index);
			
		} else {				
			
			// the aggregate is over an index:				
			IndexDescriptor indexDescriptor = (IndexDescriptor) index;
			sb.append(" from index on ");
			sb.append(Arrays.toString(indexDescriptor.getFieldNames()));
		}		
		
		sb.append('.');
		
		return new PlanDescription(parent, sb.toString());
	}
	
	@Override
	public LogNode createLog(boolean order) {
		LogNode result = new LogNode("fastValuePlan");			
		logPlan(result);
		result.put("fastOperand", source.getRow());		
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(64);
		sb.append("fast(");
		sb.append(source).append(',');
		// Renders the source's B-tree scan through the storage metadata.
		sb.append(program.getStorage().getMetadata().toString(source.getBtreeScan()));
		sb.append(")");
		return sb.toString();
	}
}
