package com.fenvedex.core;

/**
 * 
 * <p>
 * A plan node that points to its execution context cursor plan.
 * </p>
 *
 */
public final class ContextPlanNode extends NavigationNode {

	/**
	 * Kept with the narrower CursorPlan type so getContext can return it without a cast.
	 */
	private CursorPlan cursor;
	
	ContextPlanNode(QueryContext prg, CursorPlan cursor, Token tok) {
		super(prg, cursor, tok);
		this.cursor = cursor;
	}

	@Override
	public CursorPlan getContext() {
		return cursor;
	}
	
}
