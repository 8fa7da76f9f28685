package com.fenvedex.core;

/**
 * Plan with results ordering.
 * 
 */
public final class SortPlan extends DerivedPlan {
    private final REG[] regs;
    private final boolean[] ascending;
    private RegisterValues order;
    private final ClassLike callback;
    private final Object orderText;
    
    /**
     * @param plan
     *          contains the inner plan.
     * @param regs
     *          the required order for the results.
     * @param ascending
     *          the order direction flags, one per register.
     * @param order
     *          the field(s) holding the value(s) by which the results should be
     *          ordered.
     * @param comparatorNode
     *          the callback that is invoked for every result.
     * @param orderText
     *          the textual description of the ordering.
     */
    public SortPlan(final QueryPlan plan, final REG[] regs,
            final boolean[] ascending, final RegisterValues order,
            final ClassLike comparatorNode, final Object orderText) {
        super(plan);
        this.regs = regs;
        this.ascending = ascending;
        this.order = order;
        this.callback = comparatorNode;
        this.orderText = orderText;
        // Sorting multiplies the inner plan cost by 80.
        cost *= 80.0;
    }
    
    @Override
	public void prepareSort(final RowValues results, final BIT ac) {
        super.prepareSort(results, ac);
        child.prepareSort(results, ac);
        final VAR subResults = getVariable();
        // The order registers are bound only when both a binding and a result variable exist.
        if (binding != null && subResults != null) {
            order.bind(subResults.resolve(binding, false));
        }
    }
    
    @Override
    public Cursor2 openIterator(final boolean shared) {
        // The child iterator is opened unshared because the sort consumes it fully.
        return new SortQueryIterator(child.openIterator(false), regs, ascending, order,
                callback, plan.getConfig());
    }
    
    /*
     * EXPLAIN
     */
    
    @Override
    Object[] getChildren() { return regs; }

    @Override
    void reverseOrder() {
        // Reversal flips each direction flag.
        int i = ascending.length;
        while (i-- > 0) {
            ascending[i] = !ascending[i];
        }
    }
    
    @Override
	public EXP explain(final EXP parent) {
        final EXP step = super.explain(parent);
        return explainStep(parent, step, "Order results", "Order the results of step "
                + step.getStepNumber() + " by:", "  " + orderText);
    }
    
    @Override
	public DescriptorNode2 describe(final boolean withChildren) {
        final DescriptorNode2 root = new DescriptorNode2("orderPlan");
        describeBase(root);
        root.setAttribute("order", orderText);
        if (withChildren)
            root.addChild(child.describe(true));
        return root;
    }
    
    /*
     * Debugging method.
     */
    
    @Override
	public String toString() {
        final StringBuilder sb = new StringBuilder(64);
        sb.append("sort(");
        sb.append(child);
        sb.append(')');
        return sb.toString();
    }
}
