/*
 * Holds one step of variable-by-variable planning: the variable being planned, the row variables
 * it is planned against, and that set without the variable. attach inspects the filter to decide
 * whether the step is worth planning, recording which variables and filter bits the step's plans
 * must respect. Steps chain through next into a list that the planner walks for tracing. addPlan
 * both emits plans and, between startCollect and stopCollect, remembers them for describe.
 */
package com.fenvedex.core;

final class PlanStep {

	private final Variable variable;	// the currently planned variable
	private final RowValues vars;		// parent vars without the variable
	private final RowValues parentVars;	// vars before removing the variable
	private PlanStep next;				// previously created step
	private RowValues futureVars;
	private BitMask bits;
	private boolean future;
	private final ObjectList collectedPlans;
	private boolean collecting;
	
	PlanStep(RowValues parentVars, Variable variable, boolean collect, PlanStep next) {

		this.variable = variable;
		this.parentVars = parentVars;
		vars = new RowValues(parentVars);
		vars.remove(variable);
		this.next = next;
		// Storage for traced plans exists only when collect is true; describe reads it, so
		// describe is only usable on steps built with collect set.
		collectedPlans = collect ? new ObjectList(4) : null;
		
	}

	/**
	 * Returns whether this step should be planned: always true when options.dedupe is off,
	 * otherwise only if a filter node binds the variable, marks it future, or leaves filter bits.
	 * It also fills bits, future and futureVars, which the planner reads afterwards.
	 */
	boolean attach(QueryNode filter, PlannerOptions options, QueryContext query) {
		
		boolean bound = false;
		RowValues boundVars = query.getParamVars();
		future = options.isFuture(variable);
		futureVars = new RowValues(query, false);
		// A join is checked node by node along its child chain; the first matching node's mask is
		// copied and later ones are ORed into that copy, so the node masks themselves are not
		// modified.
		if (filter instanceof JoinNode) {
			
			QueryNode node = ((JoinNode)filter).getChild();
			do {
				
				if (hasMatch(node)) {

					BitMask mask = node.getBitMask();
					if (bits == null) {
						
						bits = mask != null ? mask.copy() : null;
						
					} else {
					
						if (mask != null) {
							bits.orWith(mask);
						}
						
					}
					
					futureVars.addVars(node.getOutputVars());
					bound = true;
					
				}
					
				// This second test binds against the row plus the query's parameter variables; an
				// input use of the variable marks the step bound, an output use marks it future.
				if (node.bindsWith(parentVars, boundVars)) {
				
					if (node.getInputVars().contains(variable)) {
						
						bound = true;
						
					}
					if (node.getOutputVars().contains(variable)) {
						
						future = true;
						
					}
					
				}
	
			} while ((node = node.next()) != null);
			
		} else if (filter != null) {
			
			if (hasMatch(filter)) {

				bits = filter.getBitMask();
				if (bits != null) {
					bits = bits.copy();
				}
				futureVars.addVars(filter.getOutputVars());
				bound = true;
				
			}
			
			if (filter.bindsWith(parentVars, boundVars)) {
				
				if (filter.getInputVars().contains(variable)) {
					
					bound = true;
					
				}
				if (filter.getOutputVars().contains(variable)) {
					
					future = true;
					
				}
				
			}
			
		}
		
		// The variable's own bits are cleared, so the mask keeps only bits that do not belong to
		// this variable.
		if (bits != null) {
			
			bits.andNotWith(variable.getBits());
			
		}
		// futureVars ends up as the output variables of the matching nodes plus every remaining
		// variable.
		futureVars.addAll(vars);
		return !options.dedupe || bound || future || (bits != null); 
		
	}
	
	public Variable getVariable() {
		
		return variable;	
		
	}
	
	RowValues getVars() {
		
		return vars;
		
	}
	
	public PlanStep getNext() {
		
		return next;
		
	}
	
	RowValues getFutureVars() {
		
		return futureVars;
		
	}

	BitMask getBits() {
		
		return bits;
		
	}

	public boolean isFuture() {
		
		return future;	
		
	}
	
	boolean isApplicable() {
		
		return variable.canBindTo(vars);
		
	}
	
	boolean hasNoVars() {
		
		return vars.isEmpty();
		
	}

	boolean matches(QueryNode filter) {
		
		return filter.matchesVar(variable, vars, parentVars);
		
	}
	
	boolean hasMatch(QueryNode node) {
		
		return node.bindsWith(vars, parentVars);
		
	}
	
	public void startCollect() {
		
		collecting = true;
		
	}
	
	public void stopCollect() {
		
		collecting = false;
		
	}
	
	/**
	 * Every plan reaches the sink; only plans added while collecting are also kept for describe.
	 */
	void addPlan(TaskSink plans, QueryPlan leaf) {
		
		if (collectedPlans != null && collecting) {
		
			collectedPlans.add(leaf);
			
		}
		plans.add(leaf);
		
	}

	/**
	 * Plans are sorted by ArrayUtil.sort before logging, so the trace order need not match the
	 * order they were added in.
	 */
	public DescriptorNode describe() {
		
		DescriptorNode step = new DescriptorNode("step");
		step.put("vars",  "(" + vars + ")+" + variable);
		step.put("future",  future);
		QueryPlan[] plans = new QueryPlan[collectedPlans.size()];
		collectedPlans.copyTo(plans);
		ArrayUtil.sort(plans);

		for (QueryPlan plan : plans) {
			
			step.add(plan.createLog(false));
			
		}
		return step;
		
	}
	
}
