/*
 * Serializable, cloneable filter test: matches checks a value, getCondition links back to the
 * ConditionDefinition that made it, and accepts compares it with another criterion.
 */
package com.jidesoft.filter;

import java.io.Serializable;

public interface Criterion  extends Serializable, Cloneable {
    public String getName();

    /**
     * Set the name of the Criterion.
     *
     * @param name
     */
    public void setName(String name);

    public boolean matches(Object object);

    public boolean isEnabled();

    public ConditionDefinition getCondition();

    public void setCondition(ConditionDefinition condition);

    public void setDescription(String description);

    public boolean accepts(Criterion criterion);

    public Object clone() throws CloneNotSupportedException;
}
