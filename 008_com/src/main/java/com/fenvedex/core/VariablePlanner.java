/*
 * Enumerates query plans by removing one variable at a time from the set still to be planned,
 * planning the rest recursively and combining the results. Results are memoized per variable set
 * in planCache, and the number of combinations tried for a set shrinks as the set grows. A set of
 * exactly one variable becomes a scan plan, or lookup plans when the filter is a join; larger sets
 * merge each step's scan plans with the sub-plans. When the logger level is 100 or less, each step
 * is described into a trace that planQuery passes back to the logger.
 */
package com.fenvedex.core;

/**
 * Builds query plans by planning the query variables one at a time.
 */
final class VariablePlanner {

	private final PlannerOptions options;
	private final QueryContext query;
	private final QueryNode filter;
	/**
	 * Keyed by the variable set, so a set reached through different removal orders is planned only
	 * once per planner.
	 */
	private final ObjectMap planCache = new ObjectMap(101, 0.5f);
	
	private final Logger logger;
	private DescriptorNode trace;
	
	VariablePlanner(QueryNode filter, PlannerOptions options, QueryContext query) {
		
		this.filter = filter;
		this.options = options;
		this.query = query;
		logger = options.logger;

	}

	/**
	 * A derived planner shares options and query but starts with its own empty cache and no
	 * logger, so it never traces.
	 */
	VariablePlanner(QueryNode filter, VariablePlanner base) {
		
		this.filter = filter;
		options = base.options;
		query = base.query;
		logger = null;

	}

	QueryPlan[] planQuery() {
		
    	try {
    		
	        // trace stays null otherwise, and planFor checks it before describing anything.
	        if (logger != null && logger.getLevel() <= 100) {
	        	trace = new DescriptorNode("query-planning");
	        }
	        
	        TaskSink plans = planFor(new RowValues(query, true));
			return plans.getPlans();
			
	    } finally {
	    	
	    	// Runs in finally, so the trace is ended even when planning throws.
	    	if (trace != null) logger.end(trace);
	    	
	    }
		
	}
	
	private TaskSink planFor(RowValues values) {

		TaskSink cached = (TaskSink)planCache.get(values); 
		if (cached != null) return cached;
		
		TaskSink plans = new TaskSink(false, false);
		// The sink is cached before it is filled, so a recursive request for the same set gets
		// this sink back instead of looping.
		planCache.put(values, plans);
		
		// Caps successful combinations: up to 5 variables allows one per variable, 6 to 10 allows
		// 3, 11 to 15 allows 2, and more allows 1; e.g. 8 variables stop after the third
		// combination that had sub-plans.
		int maxAttempts = values.count();
		if (maxAttempts > 15) maxAttempts = 1;
		else if (maxAttempts > 10) maxAttempts = 2;
		else if (maxAttempts > 5) maxAttempts = 3;
		
		PlanStep steps = null;
		Variable[] vars = query.getParams();
		// Walks the parameters from last to first, and each new step links to the previous one, so
		// following next from the final step visits them in parameter order.
		for (int i = vars.length; i-- > 0;) {
			
			Variable var = vars[i];
			if (values.contains(var)) {
				
				steps = new PlanStep(values, var, options.collectPlans, steps);
				
				if (steps.isApplicable()) {
					
					// The last variable of a set: if attach accepts it, lookup or scan plans are
					// emitted and recorded for the trace.
					if (steps.hasNoVars()) {
						
						if (steps.attach(filter, options, query)) {
							
							steps.startCollect();
							
							if (filter != null && filter.isJoin()) {
								
								addLookupPlans(var, steps, plans);
								
							} else {
							
								addScanPlan(steps, plans);
								
							}
							
							steps.stopCollect();
							
						}
						
					} else {
						
						// Recurse on the set without this variable; an empty result neither
						// combines nor uses up an attempt.
						QueryPlan[] rest = planFor(steps.getVars()).getPlans();
						if (rest.length > 0) {
							
							combinePlans(rest, steps, plans);
						
							// Breaking here leaves steps pointing at this step, so the trace still
							// covers every step built so far.
							if (--maxAttempts == 0) break;
								
						}
						
					}
					
				}
				
			}
		
	   	}
		
        if (trace != null) {
        	
        	DescriptorNode sub = trace.child("sub-planning");
        	sub.put("vars", values.toString());
        	sub.put("filter", values.describeFilter(filter));

        	while (steps != null) {
        		
        		sub.add(steps.describe());
        		steps = steps.getNext();
        		
        	}
        	
        	sub.add(plans.toLog("selected-plans"));
        	
        }
        
        return plans;
		
	}

	/**
	 * Joins the sub-plans for the remaining variables with plans for this step's variable. If
	 * attach rejects the step, the sub-plans are passed on as they are; collecting is still off at
	 * that point, so they are not recorded for the trace.
	 */
	private void combinePlans(QueryPlan[] rest, PlanStep steps, TaskSink plans) {
		
		Variable var = steps.getVariable();
		if (!steps.attach(filter, options, query)) {
			
			for (QueryPlan plan : rest) {
					
				steps.addPlan(plans, plan);
				
			}
			return;
			
		}
		
		TaskSink base = new TaskSink(false, false);
		// Scan plans for the variable alone go to a private sink that is built once and reused for
		// every leaf.
		addScanPlan(steps, base);
		steps.startCollect();

		for (QueryPlan leaf : rest) {
			
			VarPlanBuilder builder;
			// A leaf that already reads the variable is extended by the builder; wrapPlan may
			// return null, and then nothing is added.
			if (leaf.getReadVars().contains(var)) {
				
				builder = new VarPlanBuilder(query, this, steps, filter, false);
				QueryPlan plan = builder.wrapPlan(leaf);
				if (plan != null) {
					
					steps.addPlan(plans, plan);
					
				}
				
			} else {
			
				QueryPlan[] ancestorPlans = base.getPlans();
				for (QueryPlan plan : ancestorPlans) {
					
					QueryPlan reduced;
					BitMask bits = steps.getBits();
					// The leaf needs filtering only when the scan plan's bits are not covered by
					// the step's bits; with no step bits, the leaf is used as is.
					if (bits == null || plan.getBits().isSubsetOf(bits)) {
						
						reduced = leaf;
						
					} else {
						
						reduced = applyFilter(leaf, steps);
						
					}
					// Each leaf is paired with every scan plan, so n leaves and m scan plans give
					// n times m multi-variable plans.
					MultiVarPlan multiPlan = new MultiVarPlan(reduced, plan, options.dedupe, steps.getFutureVars(), bits);
					steps.addPlan(plans, multiPlan);
					
				}
				
			}
			
		}
		
		steps.stopCollect();
		
	}

	/**
	 * Wraps the plan in an EqualityPlan for each remaining variable whose bits still meet the
	 * step's bits after removing those the plan already holds for it. It is called only when the
	 * step has bits, so stepBits is not null here.
	 */
	private QueryPlan applyFilter(QueryPlan plan, PlanStep steps) {
		
		Variable[] vars = query.getParams();
		for (Variable var : vars) {
			
			if (steps.getVars().contains(var)) {
				
				BitMask varBits = var.getBits();
				BitMask stepBits = steps.getBits();
				
				if (stepBits.intersects(varBits)) {
					
					BitMask planBits = plan.getBit(var.getIndex());
					if (planBits != null) {
						
						// Copied before andNotWith, so the variable's own mask stays unchanged.
						varBits = varBits.copy();
						varBits.andNotWith(planBits);
						
					}
					
					if (stepBits.intersects(varBits)) {
					
						plan = new EqualityPlan(plan, var);
						
					}
					
				}
				
			}
			
		}
		return plan;
		
	}

	private void addScanPlan(PlanStep steps, TaskSink plans) {
		
		// The sink's future flag is set from the step before the builder adds to it.
		plans.setFuture(steps.isFuture());
		
		VarPlanBuilder builder = new VarPlanBuilder(query, this, steps, filter, false);
		builder.addTo(plans);

	}

	private void addLookupPlans(Variable var, PlanStep steps, TaskSink plans) {
		
		// Two B-tree plans, one over the entity type and one over the type info, are each wrapped
		// in a ConstantConditionPlan with the same evaluator and the shared empty-result plan.
		EmptyResultPlan emptyLeaf = new EmptyResultPlan(query);
		EntityType entityType = (EntityType)var.getEntityType();
		
		BTreePlan directPlan = new BTreePlan(query, var, entityType, Constants.EMPTY_KEYS, null, var.getKeyDescriptor());
		BTreePlan indirectPlan = new BTreePlan(query, var, var.getTypeInfo(), Constants.EMPTY_KEYS, null, var.getKeyDescriptor());
		FilterEvaluator eval = new FilterEvaluator(filter, null, null);
		
		steps.addPlan(plans, new ConstantConditionPlan(query, eval, directPlan, emptyLeaf));
		steps.addPlan(plans, new ConstantConditionPlan(query, eval, indirectPlan, emptyLeaf));
		
	}
	
}
