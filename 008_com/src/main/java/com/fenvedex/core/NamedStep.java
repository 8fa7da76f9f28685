package com.fenvedex.core;

/**
 * A named plan node that holds a chain of query nodes.
 */
public final class NamedStep extends PlanNode {
    private final String name;
    
    public NamedStep(final QueryContext qi, final Token field) {
        super(qi, field);
        name = field.getText();
    }
    
    public NamedStep(final QueryContext qi, final String name) {
        super(qi, null);
        this.name = name;
    }

    /**
     * Nodes are appended at the tail, so each add walks the whole chain.
     */
    public void addNode(final QueryNode ast) {
        if (this.head == null)
            this.head = ast;
        else {
            QueryNode prev = this.head;
            while (prev.getNextNode() != null) {
                prev = prev.getNextNode();
            }
            prev.setNextNode(ast);
        }
    }
    
    public void setNodes(final QueryNode first) {
        this.head = first;
    }
    
    /**
     * Creates an order registers object containing the registers of the
     * nodes.
     * 
     * @return the order registers object.
     */
    public RegisterValues createOrderRegs() {
        // The array size depends on getNodeCount matching the length of the chain from head.
        final REG[] regs = new REG[getNodeCount()];
        int index = 0;
        QueryNode node = this.head;
        while (node != null) {
            regs[index++] = node.getRegister();
            node = node.next;
        }
        return new RegisterValues(regs);
    }
    
    /**
     * Combines the callbacks of the nodes.
     * 
     * @return the combined callback, or {@code null} if there are no nodes.
     */
    public ClassLike createComparator() {
        ClassLike comp = null;
        QueryNode node = this.head;
        while (node != null) {
            // The callbacks are combined in chain order, starting from null.
            comp = CallbackChain.combine(comp, node.getCallback());
            node = node.next;
        }
        return comp;
    }
    
    @Override
    String getLowerCaseName() {
        // A missing name yields the text "null".
        return name != null ? name.toLowerCase() : "null";
    }
}
