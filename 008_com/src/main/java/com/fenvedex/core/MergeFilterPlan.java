package com.fenvedex.core;

/**
 * A query plan containing a nested merge filter node.
 */
public final class MergeFilterPlan extends QueryPlan {
    /**
     * The nested plan.
     */
    private final QueryNode inner;
    
    /**
     * Constructs a plan wrapper for an inner plan.
     */
    public MergeFilterPlan(QueryContext ctx, QueryNode inner) {
        super(ctx);
        this.inner = inner;
    }
    
    /**
     * Returns the nested node.
     */
    public QueryNode getInner() {
        return inner;
    }

    /**
     * Throws an <code>InternalException</code>. Not supported by this plan.
     */
    @Override
    public boolean accepts(RowValues row) {
        // This plan only wraps the inner node. Row filtering and merging go through other plans,
        // so both calls here fail.
        throw new InternalException();
    }

    /**
     * Throws an <code>InternalException</code>. Not supported by this plan.
     */
    @Override
    public ExecPlan merge(ExecPlan next) {
        throw new InternalException();
    }

    /**
     * Returns a node describing this plan.
     */
    @Override
    public DescriptorNode2 describe(boolean deep) {
        DescriptorNode2 head = new DescriptorNode2("mergeFilterPlan");
        // The deep flag is ignored, and the inner node is not described.
        fillDescriptor(head); 
        return head;
    }

    /**
     * Returns a string representation for tracing and exceptions.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(64);
        s.append("mergeFilter(");
        s.append(inner.toString());
        s.append(')');

        return s.toString();
    }

}
