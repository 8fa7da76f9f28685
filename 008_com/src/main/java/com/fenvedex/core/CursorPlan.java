/*
 * A navigation plan that takes an index member named like the attribute when the owner variable
 * has an index. bind later copies the register, clock and slot from a query node and relabels the
 * plan.
 */
package com.fenvedex.core;

/**
 * 
 * <p>A navigation plan that can be bound to a query node.</p>
 *
 */
public final class CursorPlan  extends NavigationPlan {

	Register register;
	
	ClassLike clock;
	
	int slot;
	
	
	CursorPlan(QueryContext prg, Variable owner, AttributeRef umr) {
		super(prg, owner, umr);
		final IndexDef index = owner.getIndex();
		if (index != null) {
			setIndexMember(index.getMember(umr.getName()));
		}
	}

	public void bind(PlanNode node, QueryNode query, int slot) {
		register = query.getRegister();
		clock = query.getClock();
		this.slot = slot;
		label.setText(node.toString());
	}
	
	
}
