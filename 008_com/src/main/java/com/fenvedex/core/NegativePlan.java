/*
 * Wraps a single child plan and adds only a negativePlan log node and a text form such as
 * negative(child) on top of the delegating base.
 */
package com.fenvedex.core;

/**
 * A plan that wraps a child plan as a negative plan.
 *
 */
public final class NegativePlan extends DelegatingPlanNode {
    public NegativePlan(QueryPlan plan) {
        super(plan);
    }

    @Override
    public DescriptorNode2 createLog(boolean child) {
        DescriptorNode2 node = new DescriptorNode2("negativePlan");
        this.logPlan(node);
        if(child)
            node.add(this.child.createLog(true));
        return node;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append("negative(");
        builder.append(this.child.toString());
        builder.append(')');
        return builder.toString();
    }
}
