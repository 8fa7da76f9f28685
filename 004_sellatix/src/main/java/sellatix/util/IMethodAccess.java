package sellatix.util;

import java.lang.reflect.Method;

/**
 * Reflective method lookups of a class (MethodCache answers them from a cache). Returned arrays
 * may be shared and must not be modified.
 */
public interface IMethodAccess {

    public Method[] getDeclaredMethods(Class theClass);

    public Method[] getDeclaredPublicMethods(Class theClass);

    public Method getDeclaredMethod(Class theClass, String name, Class[] argumentTypes) throws NoSuchMethodException;

    public Method getMethod(Class theClass, String name, Class[] argumentTypes) throws NoSuchMethodException;

    public Method[] getMethods(Class theClass);
}
