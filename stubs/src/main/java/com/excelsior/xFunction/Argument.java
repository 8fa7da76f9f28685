/*
 * Stand-in for Excelsior xFunction (com.excelsior.xFunction.Argument): one value passed to a
 * native function, with the native type it is passed as.
 */
package com.excelsior.xFunction;

public class Argument {
    Object value;
    String type;

    Argument(String type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Argument(int value) {
        this("int", Integer.valueOf(value));
    }

    public Argument(long value) {
        this("long", Long.valueOf(value));
    }

    public Argument(char value) {
        this("char", Character.valueOf(value));
    }

    /** A string passed as C string; kind is the string kind code of the caller. */
    public Argument(String value, int kind) {
        this("CSTRING", value);
    }

    /** A callback or structure passed by value. */
    public Argument(Object value) {
        this(value == null ? "void*" : value.getClass().getName(), value);
    }

    /** Builds an argument of the given native type; pointer types ("char*", "X*") give a Pointer. */
    public static Argument create(String type, Object value) {
        if (type.trim().endsWith("*")) {
            return Pointer.create(type, value);
        }
        return new Argument(type.trim(), value);
    }

    /** A pointer to a fresh copy of this argument's value. */
    public Pointer createPointer() {
        return Pointer.create(type + "*", value);
    }

    public Object getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
