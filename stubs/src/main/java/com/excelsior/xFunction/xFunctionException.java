/*
 * Stand-in for Excelsior xFunction (com.excelsior.xFunction.xFunctionException), a commercial
 * Java-to-native-call library that is not served: base of every failure of a native binding.
 */
package com.excelsior.xFunction;

public class xFunctionException extends RuntimeException {
    public xFunctionException(String message) {
        super(message);
    }
}
