/*
 * Plan node that wraps a child node and, when opened, puts a FetchingIterator over the child's
 * iterator so the entity objects held in its registers are fetched row by row. collect reaches the
 * child after the base class, and detailed logs and toString include the child.
 */
package com.fenvedex.core;

/*
 * A plan node that fetches the entity objects referenced by its registers.
 */
public final class FetchNode extends PlanNodeBase {

    private final FetchRegister[] regs;

    public FetchNode(QueryPlan ctx, FetchRegister[] regs) {
        super(ctx);
        this.regs = regs;
        // Cost grows by a factor of 20 per register, e.g. two registers multiply the inherited
        // cost by 40; with no registers the cost drops to 0.
        cost *= 20 * regs.length;
    }

    @Override
    public void collect(RowValues in, BitMask required) {
        super.collect(in, required);
        child.collect(in, required);
    }

    @Override
    public Cursor2 openIterator(boolean del) {
        return new FetchingIterator(context, child.openIterator(true), regs);
    }

    @Override
    public Expression wrapFetch(Expression exp) {
        return annotate(exp, super.wrapFetch(exp), "Fetch entity objects", "Retrieve required entity objects");
    }

    @Override
    public DescriptorNode2 toLog(boolean detailed) {
        DescriptorNode2 node = new DescriptorNode2("fetchPlan");
        addDetails(node);
        if (detailed) {
            node.addChild(child.toLog(true));
        }
        return node;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("fetch(");
        sb.append(child);
        sb.append(')');
        return sb.toString();
    }

}
