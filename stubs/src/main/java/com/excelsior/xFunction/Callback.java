/*
 * Stand-in for Excelsior xFunction (com.excelsior.xFunction.Callback): a Java object handed to
 * native code, which calls back the method named in defineSignature() (for example
 * "int setStatus( int )"). A library attached with xFunction.attach calls back through call().
 */
package com.excelsior.xFunction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class Callback {
    public abstract String defineSignature();

    /** Calls the method this callback declares, as native code does. */
    public Object call(Object... args) {
        String signature = defineSignature();
        int open = signature.indexOf('(');
        String head = open < 0 ? signature.trim() : signature.substring(0, open).trim();
        String name = head.substring(Math.max(head.lastIndexOf(' '), head.lastIndexOf('*')) + 1);
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(this, args);
                    } catch (IllegalAccessException e) {
                        throw new xFunctionException(e.getMessage());
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException ? (RuntimeException) cause
                                : new xFunctionException(String.valueOf(cause));
                    }
                }
            }
        }
        throw new xFunctionException("callback method not found: " + signature);
    }
}
