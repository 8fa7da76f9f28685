/*
 * Stand-in for Excelsior xFunction (com.excelsior.xFunction.Callback): a Java object handed to
 * native code, which calls back the method named in defineSignature().
 */
package com.excelsior.xFunction;

public abstract class Callback {
    public abstract String defineSignature();
}
