/*
 * Plan step that removes duplicate rows from the groups built by the grouping logic it inherits,
 * and calls itself distinct in operator names, explanations and its string form.
 */
package com.fenvedex.core;

public class DistinctPlan extends PlanGroup {
    
    public DistinctPlan(final QueryPlan query, final NamedStep step, final NamedStep line, final ObjectList values) {
        super(query, step, line, values);
    }
    
    @Override
    public Explanation describe(final Explanation exp) {
        
        // The parent explanation is built first so its step number can be cited in this one.
        final Explanation exp1 = super.describe(exp);
        return new Explanation(exp, "Remove duplicates from the groups of step " + exp1.getStepNumber() + '.');
    }
    
    @Override
    String operatorName() {
        return "distinctPlan";
    }
    
    @Override
    public String toString() {
        return "distinct(" + label + ")";
    }
}
