/*
 * Wraps a true plan and a false plan under a condition known before execution. Planning queries
 * mostly combine both branches conservatively: cost is averaged, completeness and validity need
 * both, and variable use needs either. Node selection, constant values and preparation go straight
 * to the other branch when one branch is an EmptyPlan. At run time createCursor builds cursors for
 * both branches and hands them to a ConditionalExecutor, which evaluates the condition once when
 * run starts and runs only the chosen cursor.
 */
package com.fenvedex.core;

/**
 * 
 * <p>Controls the if-then-else code plan where the condition is statically known.</p>
 * 
 * <p>At run-time only one cursor is operational.</p> 
 *
 */
public final class ConstantConditionPlan extends QueryPlan {

	/** The statically known condition. */
	private final Filter condition;
	
	/** The plan for true. */
	private final QueryPlan truePlan;
	/** The plan for false. */
	private final QueryPlan falsePlan;
	
	/**
	 * Creates a new cursor plan.
	 */
	public ConstantConditionPlan(QueryContext prg, Filter condition, QueryPlan truePlan, QueryPlan falsePlan) {	
		super(prg);
		this.condition = condition;
		this.truePlan = truePlan;
		this.falsePlan = falsePlan;
		this.setSubPlans(truePlan, falsePlan);
		// Only one branch runs, so the estimate is the mean of the two: branch costs 10 and 30
		// give 20.
		estimatedCost = (truePlan.getEstimatedCost() + falsePlan.getEstimatedCost()) / 2.0;
	}
	
	/**
	 * Delegates to the non empty sub plan, or returns -1 if both sub plans are not empty.
	 */
	@Override
	public int selectNodes(QueryNode[] nodes, boolean[] flags, int index, IdentitySet looged) {
		// With one branch empty, the other branch answers for the whole plan; -1 is returned when
		// both branches are real plans and neither can answer alone.
		if (truePlan instanceof EmptyPlan) {
			 return falsePlan.selectNodes(nodes, flags, index, looged);
		} else if (falsePlan instanceof EmptyPlan) {
			 return truePlan.selectNodes(nodes, flags, index, looged);
		} else {
			return -1;
		} 
	}

	@Override
	public void markVariables(RowValues rows, VariableBits node) {
		// Both branches are marked because either one may be the one that runs.
		super.markVariables(rows, node);
		truePlan.markVariables(rows, node);
		falsePlan.markVariables(rows, node);
	}

	@Override
	public int getMaxLevel() {
		// Takes the deeper of the two branches, e.g. levels 2 and 5 give 5.
		return Math.max(truePlan.getMaxLevel(), falsePlan.getMaxLevel());
	}

	@Override
	Variable getBoundVariable() {
		final Variable tv = truePlan.getBoundVariable();
		final Variable fv = falsePlan.getBoundVariable();
		// Both agree, or only one binds a variable: that variable is returned. If the branches
		// bind two different variables, the result is null.
		if (tv == fv) {
			return tv;
		} else if (tv == null) {
			return fv;
		} else if (fv == null) {
			return tv;
		} else {
			return null;
		}
	}

	@Override
	boolean isComplete() {
		// The plan counts as complete only if both branches are complete.
		return truePlan.isComplete() && falsePlan.isComplete();
	}

	@Override
	public boolean usesVariables(RowValues rows) { 
		// True if either branch uses the rows, since either may run.
		return (truePlan.usesVariables(rows) || falsePlan.usesVariables(rows));
	}

	@Override
	public boolean isValidFor(Register register) {
		// Valid only if the register suits both branches.
		return (truePlan.isValidFor(register) && falsePlan.isValidFor(register));
	}

	@Override
	Object[] getConstantValues() {
		// Uses the same empty-branch delegation as selectNodes; otherwise the base class result is
		// returned.
		if (truePlan instanceof EmptyPlan) {
			return falsePlan.getConstantValues();
		} else if (falsePlan instanceof EmptyPlan) {
			return truePlan.getConstantValues();
		} else {
			return super.getConstantValues();
		}
	}
	
	@Override
	void prepare() {
		// If neither branch is empty, neither is prepared here.
		if (truePlan instanceof EmptyPlan) {
			falsePlan.prepare();
		} else if (falsePlan instanceof EmptyPlan) {
			truePlan.prepare();
		}
	}
	
	@Override
	public Cursor2 createCursor(boolean parallel) {
		// Both cursors are always built. ConditionalExecutor.close closes both and releases the
		// condition if it is a CompiledFilter.
		Cursor2 trueCursor = truePlan.createCursor(parallel);
		Cursor2 falseCursor = falsePlan.createCursor(parallel);
		return new ConditionalExecutor(condition, trueCursor, falseCursor);
	}

	@Override
	public ExplainStep explain(ExplainStep draft) {
		String text = "Handle a constant expression";
		ExplainStep parent = new ExplainStep(draft, text, describeStep(text));
		ExplainStep exp = new ExplainStep(parent);
		ExplainStep tex = truePlan.explain(parent);
		ExplainStep fex = falsePlan.explain(parent);
		// The step numbers come from the branch steps explained just above under the same parent.
		exp.addLines(
				"If " + condition + " is true - execute only step " + tex.getNumber() + '.',
				"If " + condition + " is false - execute only step " + fex.getNumber() + '.'
		);
		return parent;
	}
	
	@Override
	public DescriptorNode2 toDescriptor(boolean includePlans) {
		DescriptorNode2 node = new DescriptorNode2("constPlan");
		describeTo(node);
		node.setAttribute("exp", condition);
		if (includePlans) {
			node.addChild(truePlan.toDescriptor(true));
			node.addChild(falsePlan.toDescriptor(true));
		}
		return node;
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(64);
		builder.append("const(").append(condition).append(',');
		builder.append(truePlan);
		builder.append(',').append(falsePlan);
		builder.append(')');
		return builder.toString();
	}

}
