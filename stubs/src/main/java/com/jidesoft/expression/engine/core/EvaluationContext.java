// Stand-in for the evaluation context of JIDE's expression engine, which no folder holds: the
// variable values an expression is evaluated with.
package com.jidesoft.expression.engine.core;

import java.util.Map;

public class EvaluationContext {
    private final Map<String, Object> values;
    private final int row;

    EvaluationContext(Map<String, Object> values, int row) {
        this.values = values;
        this.row = row;
    }

    public Object getValue(String name) throws EvaluationException {
        if (!values.containsKey(name)) {
            throw new EvaluationException("Row " + row + ": no value for " + name);
        }
        return values.get(name);
    }

    public int getRow() {
        return row;
    }
}
