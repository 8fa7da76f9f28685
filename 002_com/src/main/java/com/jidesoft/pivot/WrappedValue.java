package com.jidesoft.pivot;

/**
 * A node whose value comes from the wrapped TreeNode while one is set.
 */
class WrappedValue extends PivotNode2 {
    private TreeNode wrapped;

    /**
     * wrapped must be non-null. Its value goes to the superclass, and its data becomes this node's
     * own value.
     */
    public WrappedValue(TreeNode wrapped) {
        super(wrapped.getValue());
        this.wrapped = wrapped;
        setValue(this.wrapped.getData());
    }

    @Override
    public Object getValue() {
        return wrapped != null ? wrapped.getValue() : super.getValue();
    }

    public TreeNode getWrapped() {
        return wrapped;
    }
}
