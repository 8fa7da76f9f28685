/*
 * Stand-in for Excelsior xFunction (com.excelsior.xFunction.NullDereferenceException): a NULL
 * pointer was dereferenced.
 */
package com.excelsior.xFunction;

public class NullDereferenceException extends xFunctionException {
    public NullDereferenceException() {
        super("NULL pointer dereferenced");
    }
}
