/*
 * Stand-in for Excelsior xFunction (com.excelsior.xFunction.Pointer): a pointer into (simulated)
 * native memory. The memory it points to is a Java value: a boxed number, an array copy, a
 * Structure or another Pointer; a native library attached with xFunction.attach writes through it
 * with assign.
 */
package com.excelsior.xFunction;

import java.lang.reflect.Array;

public class Pointer extends Argument {
    public static final Pointer NULL = new Pointer("void*", null);

    Pointer(String type, Object target) {
        super(type, target);
    }

    /** A pointer to newly allocated, zeroed memory of the pointed-to type. */
    public static Pointer create(String type) {
        String t = type.trim();
        if (!t.endsWith("*")) {
            throw new xFunctionException("not a pointer type: " + type);
        }
        String base = t.substring(0, t.length() - 1).trim();
        return new Pointer(t, zero(base));
    }

    /** A pointer to a copy of value (arrays are copied as native memory would be). */
    public static Pointer create(String type, Object value) {
        return new Pointer(type.trim(), copy(value));
    }

    public static Pointer createPointerTo(int value) {
        return new Pointer("int*", Integer.valueOf(value));
    }

    public static Pointer createPointerTo(long value) {
        return new Pointer("long*", Long.valueOf(value));
    }

    public static Pointer createPointerTo(Object value) {
        return new Pointer((value == null ? "void" : value.getClass().getName()) + "*", value);
    }

    /** The value pointed to. */
    public Object deref() {
        if (value == null) {
            throw new NullDereferenceException();
        }
        return value;
    }

    /** Writes the memory pointed to (used by native code). */
    public void assign(Object target) {
        if (this == NULL) {
            throw new NullDereferenceException();
        }
        this.value = copy(target);
    }

    /** Reads length elements of the array pointed to into a new Java array. */
    public Object createArray(int length) {
        if (value == null) {
            throw new NullDereferenceException();
        }
        if (!value.getClass().isArray()) {
            throw new xFunctionException("pointer does not point to an array: " + type);
        }
        Class<?> component = value.getClass().getComponentType();
        Object result = Array.newInstance(component.isPrimitive() ? component : Object.class, length);
        System.arraycopy(value, 0, result, 0, Math.min(length, Array.getLength(value)));
        return result;
    }

    /** Reads an array of the given dimensions (the stand-in holds one-dimensional arrays). */
    public Object createArray(int[] dimensions) {
        if (dimensions.length != 1) {
            throw new xFunctionException("only one-dimensional arrays are supported");
        }
        return createArray(dimensions[0]);
    }

    public boolean isNull() {
        return value == null;
    }

    private static Object zero(String base) {
        if (base.endsWith("*")) {
            return NULL;
        }
        switch (base) {
            case "int":
                return Integer.valueOf(0);
            case "long":
                return Long.valueOf(0L);
            case "short":
                return Short.valueOf((short) 0);
            case "char":
                return new char[0];
            default:
                return null;
        }
    }

    private static Object copy(Object value) {
        if (value != null && value.getClass().isArray()) {
            int n = Array.getLength(value);
            Object c = Array.newInstance(value.getClass().getComponentType(), n);
            System.arraycopy(value, 0, c, 0, n);
            return c;
        }
        if (value instanceof String) {
            return ((String) value).toCharArray();
        }
        return value;
    }
}
