// Stand-in for the evaluation error of JIDE's expression engine (002's copy names it
// com.jidesoft.expression.engine.core.EvaluationException), which no folder holds: an expression
// that parsed and type-checked cannot be computed for the values of one row.
package com.jidesoft.expression.engine.core;

public class EvaluationException extends Exception {
    public EvaluationException(String message) {
        super(message);
    }
}
