/*
 * Query node for a member navigation. The factory picks the concrete node by navigator type, and
 * construction counts one use on the navigator. initialize then takes the registers from the
 * owning variable and stores the navigator's slot bits under that variable's index.
 */
package com.fenvedex.core;

public abstract class NavQueryNode extends LinkNode {
    /**
     * Creates a query node for a navigator.
     */
    public static QueryNode create(QueryContext program, Token token, Navigator nav) {
        // Any navigator that is not a CursorPlan must be a KeyNodeValue, or the cast fails.
        if(nav instanceof CursorPlan)
            return new ContextPlanNode(program, (CursorPlan)nav, token);
        return new IdNode(program, (KeyNodeValue)nav, token);
    }

    NavQueryNode(QueryContext program, Navigator nav, Token token) {
        super(program, nav, token);
        nav.addUse();
    }

    @Override
    public void initialize() {
        super.initialize();
        Variable var = this.getVar();
        this.registers = var.getRegisters();
        this.valueRow = new RowValues(this.registers);
        this.bits = this.getMemberNav().getBits();
        // The navigator's bits contain only its own slot.
        this.varBits[var.getIndex()] = this.bits;
    }

    public abstract Navigator getMemberNav();

    @Override
    public Variable getVar() {
        return ((Navigator)this.navigator).getOwner();
    }

    @Override
    public DescriptorNode2 toLogNode() {
        DescriptorNode2 node = super.toLogNode();
        node.put("memberName", ((Navigator)this.navigator).getMember().getFieldName());
        return node;
    }

    @Override
    String getKind() {
        return "member";
    }
}
