package com.fenvedex.core;

/**
 * A plan node named "desc" that delegates its result class to its child node.
 */
public final class DescriptorNode extends PlanNode
{
    /**
     * Constructs a descriptor plan node.
     *
     * @param   qun The plan node quantifier.
     */
    public DescriptorNode(QueryNode qun)
    {
        // This node has no child of its own at construction.
        super(null, qun);
        binding = qun.getBinding();
    }

    /**
     * Throws an internal exception.
     */
    @Override
    public void execute()
    {
        // This node only describes a result class and is never executed.
        throw new InternalException();
    }

    /**
     * Returns the result class of the child node.
     */
    @Override
    public ClassLike getResultClass()
    {
        return child.getResultClass();
    }

    /**
     * Returns the current plan node name.
     */
    @Override
    String getName()
    {
        return "desc";
    }
}
