package com.fenvedex.core;

/**
 * A delegating plan node wraps another plan node and forwards most of its
 * operations to it.
 */
public abstract class DelegatingPlanNode extends QueryPlan {

    QueryPlan delegate;
    
    /**
     * The fields are copied from qp once, so later changes to its variable sets, bits or cost are
     * not seen here. The delegated methods always ask qp directly.
     */
    DelegatingPlanNode(QueryPlan qp) {
        super(qp.program);
        delegate = qp;
        readVars = qp.readVars;
        writeVars = qp.writeVars;
        bits = qp.bits;
        bitArray = qp.bitArray;
        cost = qp.cost;
    }

    /**
     * Returns the adjusted limit for given limit that fits this plan node.
     * @return The adjusted limit.
     */
    @Override
    public int adjustLimit(int limit) {
        return delegate.adjustLimit(limit);
    };
    
    /**
     * Returns the recursive depth of the plan node.
     * @return The recursive depth of the node.
     */
    @Override
    public int getDepth() {
        return delegate.getDepth();
    }

    /** 
     * Returns the VAR used as the driver for the plan node.
     * @return The driver VAR.
     */
    @Override
    VAR findVar() {
        return delegate.findVar();
    }

    /**
     * Returns whether the plan is cachable. 
     */
    @Override
    boolean isCacheable() {
        return delegate.isCacheable();
    }

    /**
     * Returns whether the row is accepted by the plan node.
     * @return Whether accepted.
     */
    @Override
    public boolean matches(RowValues values) {
        return delegate.matches(values);
    };
    
    /**
     * Returns whether the given register value is accepted by this plan node.
     * @return Whether accepted.
     */
    @Override
    public boolean accepts(REG reg) {
        return delegate.accepts(reg);
    };
    
    /**
     * Returns whether the returned rows are expected to be in some order.
     * @return Whether ordered.
     */
    @Override
    public boolean isOrdered() {
        return delegate.isOrdered();
    }
    
    /**
     * Finishes this node and the wrapped node.
     */
    @Override
    public void setFinished() {
        // Both nodes are marked finished, this one first.
        super.setFinished();
        delegate.setFinished();
    }
    
    /**
     * Returns whether the given join node is compatible with the wrapped node.
     */
    @Override
    public boolean isCompatible(JoinNode2 jnn) {
        return delegate.isCompatible(jnn);
    }

    /**
     * Delegates key consumption to the wrapped node.
     */
    @Override
    public int consumeKeys(QueryNode qn[], boolean varUsed[], int varCount, IdentitySet visited) {
        return delegate.consumeKeys(qn, varUsed, varCount, visited);
    }

    /**
     * Returns the objects from the plan nodes of the query.
     * @return The objects stored in the plan nodes.
     */
    @Override
    Object[] getPlanObjects() {
        return delegate.getPlanObjects(); 
    }
    
    /**
     * Delegates flushing of pending work to the wrapped node.
     */
    @Override
    void flushPending() {
        delegate.flushPending();
    }

    // -------------------------------------------------------------------------

    /**
     * Adds a description node under the parent. When the sub expression has
     * children, a header node is added first and returned.
     */
    public static final EXP appendSubExpression(EXP parent, EXP sub, String header, String... path) {
        // When sub has no children, only the path node is added under parent and returned.
        // Otherwise a header node goes under parent with the path node beneath it, and the header
        // is returned. sub itself is attached in neither case.
        int size = sub.childCount();
        if (size == 0) {
            return new EXP(parent, path);
        } else {
            EXP node1 = new EXP(parent, header, pad(header));
            new EXP(node1, path);
            return node1;
        }
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public EXP describe(EXP chain) {
        // The description comes entirely from the wrapped node, so this wrapper adds nothing of
        // its own.
        return delegate.describe(chain);
    }

}
