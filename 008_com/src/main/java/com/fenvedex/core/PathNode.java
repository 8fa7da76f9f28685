/*
 * A query leaf node whose register is a parameter node: its assigned type is the parameter's
 * declared type, and the first type assigned fills both that declared type and the register's
 * value type.
 */
package com.fenvedex.core;

public final class PathNode extends LeafNode {

    public PathNode(QueryContext cntx, ParamNode param, Token tk) {
        super(cntx, param, tk);
    }

    @Override
    public void resolve() {
        super.resolve();
        // Runs after the inherited resolve so that any bits it set are replaced by an empty set.
        bits = BIT.EMPTY;
    }

    @Override
    public Class getAssignedType() {
        ParamNode param = (ParamNode) register;
        return param.getDeclaredType();
    }

    @Override
    public boolean assignType(Class t) {
        ParamNode param = (ParamNode) register;
        if (param.getDeclaredType() != null) {
            return super.assignType(t);
        } else {
            param.setDeclaredType(t);
            register.setValueType(program.getSchema().typeOf(t));
            return true;
        }
    }

    @Override
    public boolean assignType(Class t, Class dt) {
        if (!assignType(t)) return false;
        ParamNode param = (ParamNode) register;
        param.setTargetType(dt);
        return true;
    }

    @Override
    String kind() {
        return "parameter";
    }
    
}
