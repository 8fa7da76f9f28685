package com.fenvedex.core;

import javax.persistence.Parameter;

/**
 * A parameter node represents a query parameter.
 * A parameter whose name is a number is a positional parameter.
 */
public final class ParamNode extends REG implements Parameter {

    private String name;
    private Class declaredType;
    private Class targetType;

    /**
     * Constructs a new instance.
     *
     * @param cntx
     *          The query compiler context
     * @param name
     *          The name of the parameter
     * @param declaredType
     *          The declared type of the parameter or null if unspecified
     * @see
     *          QueryContext
     */
    public ParamNode(QueryContext cntx, String name, Class declaredType) {
        super(cntx, name);
        this.name = name;
        this.declaredType = declaredType;
        // The value type is set only when both a type and a context are given; setDeclaredType
        // does not update it later.
        if (declaredType != null && cntx != null)
            setValueType(cntx.getSchema().typeOf(declaredType));
    }

    /**
     * Updates the value type of the parameter.
     *
     * @param declaredType
     *          The new type assigned to the parameter.
     */
    public void setDeclaredType(Class declaredType) {
        this.declaredType = declaredType;
    }
    
    public void setTargetType(Class targetType) {
        this.targetType = targetType;
    }
    
    /** If parameter type is not set, assign it to Object, to avoid NPE. */
    public void defaultTypeIfUnset() {
        if (declaredType == null) setDeclaredType(Object.class);
    }

    /** Returns the declared type of the parameter or null if unset. */
    public Class getDeclaredType() {
        return declaredType;
    }
    
    /**
     * Returns whether the declared type of the parameter is boolean.
     */
    @Override
    public boolean isBoolean() {
        return declaredType == Boolean.class || declaredType == boolean.class;
    }

    /**
     * Returns the target type of the parameter.
     *
     * @return
     *          The target type, or null if not set.
     */
    public Class getTargetType() {
        return targetType;
    }
    
    // Interface Parameter

    /** Returns the underlying name (without : prefix). */
    public String getRawName() {
        return name;
    }

    public Class getParameterType() {
        return declaredType;
    }

    public String getName() {
        // A positional parameter has no name: this returns null whenever getPosition does not.
        if (getPosition() == null) return name;
        return null;
    }

    public Integer getPosition() {
        try {
            // Integer.valueOf also accepts a sign, so "1" and "-1" give positions and "x" gives
            // null. The name is parsed again on every call.
            return Integer.valueOf(name);
        } catch (NumberFormatException nx) {
            return null;
        }
    }

    // Logging

    /**
     * For logging.
     */
    public DescriptorNode2 toLog() {
        DescriptorNode2 node = new DescriptorNode2(name);
        // Throws NullPointerException unless a declared type is set, for example by
        // defaultTypeIfUnset.
        node.set("type", declaredType.getName());
        return node;
    }

    // Overrides

    /**
     * Returns the name of the parameter with a ':' prefix.
     *
     * @return
     *          The name of the parameter as in source.
     */
    @Override
    public String toString() {
        // The char is joined as text because name is a String; for example, "x" gives ":x".
        return ':' + name; 
    }

}
