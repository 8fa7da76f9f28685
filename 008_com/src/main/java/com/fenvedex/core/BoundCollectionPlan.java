/*
 * Plans a scan that yields every instance bound to one variable without filtering. matches accepts
 * every row, and the cost is fixed at 1.0. The plan is never cached. The cursor is a ResultCursor
 * over the variable's bound type that reads the given register. The constructor sets the inherited
 * read slots and bit sets, so that only the variable's own parameter entry gets a bit vector.
 */
package com.fenvedex.core;

/**
 * Plan for iterating over all the instances that are bound to a variable.
 */
public final class BoundCollectionPlan extends QueryPlan {
	final QueryNode query;
	final Register register;
	private final Variable variable;

	public BoundCollectionPlan(final QueryContext prg, final Variable var, QueryNode qun, Register reg) {
		super(prg);
		this.variable = var;
		this.query = qun;
		this.register = reg;
		
		this.readVars = var.getSlots();
		
		this.bits = BitVector.EMPTY;
		// The array has one slot per parameter and only the variable's index is filled, so that
		// index must be below the parameter count.
		this.bitArray = new BitVector[prg.getParams().length];
		this.bitArray[variable.getIndex()] = new BitVector();
		
		this.cost = 1.0;
	}

	@Override
	Variable findVar() {
		return variable;
	}

	@Override
	boolean isCacheable() {
		return false;
	}

	@Override
	public boolean matches(final RowValues vrs) {
		return true;
	}
	
	@Override
	public Cursor2 createCursor(boolean reversed) {
		return new ResultCursor(variable, variable.getBoundType(), register, true);
	}

	@Override
	public Description describe(Description exp) {
		// Produces text such as "Iterate over all the instances (x) in q." from the variable name
		// and the query's string form.
		final StringBuilder sb = new StringBuilder(128);
		sb.append("Iterate over all the instances (");
		sb.append(variable.getName());
		sb.append(") in ").append(query).append('.');
		return new Description(exp, sb.toString());
	}
	
	// ==============================================================
	// DIAGNOSTICS SUPPORT:
	// ==============================================================

	@Override
	public DescriptorNode2 createLog(boolean reversed) {
		DescriptorNode2 lgn = new DescriptorNode2("boundPlan");
		logPlan(lgn);
		lgn.add("variable", variable.getName());
		return lgn;
	}

	// ==============================================================
	// OBJECT:
	// ==============================================================

	@Override
	public String toString() {
		// Without a query a fixed label is used instead of the bound(...) form.
		if (query == null) {
			return "candiate-collection";
		} else {
			return "bound(" + query + ')';
		}
	}
}
