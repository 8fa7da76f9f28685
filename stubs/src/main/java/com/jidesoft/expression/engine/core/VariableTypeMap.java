// Stand-in for the variable type table of JIDE's expression engine, which no folder holds: the
// type of each variable an expression may use, against which its type is resolved.
package com.jidesoft.expression.engine.core;

import java.util.HashMap;
import java.util.Map;

public class VariableTypeMap {
    private final Map<String, Class> types = new HashMap<String, Class>();

    public void declare(String name, Class type) {
        types.put(name, type);
    }

    /** The declared type, or null for a name that is not declared. */
    public Class getType(String name) {
        return types.get(name);
    }
}
