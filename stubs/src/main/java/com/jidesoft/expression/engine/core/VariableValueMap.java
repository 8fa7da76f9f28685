// Stand-in for the variable value table of JIDE's expression engine, which no folder holds: the
// values of one row's variables, put in one by one and handed to an evaluation as a context.
package com.jidesoft.expression.engine.core;

import java.util.HashMap;
import java.util.Map;

public class VariableValueMap {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void reset() {
        values.clear();
    }

    /** The type is the one the variable was declared with; the value may be null. */
    public void put(String name, Class type, Object value) {
        values.put(name, value);
    }

    /**
     * @param row the row the values are taken from, named in evaluation errors
     */
    public EvaluationContext createContext(int row) {
        return new EvaluationContext(new HashMap<String, Object>(values), row);
    }
}
