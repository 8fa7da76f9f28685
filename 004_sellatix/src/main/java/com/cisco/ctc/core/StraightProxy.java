package com.cisco.ctc.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * An invocationhandler that simply passes through and allows result and/or input convertor to execute
 * if available.
 */
class StraightProxy implements InvocationHandler {

    /**
     * Method is of the format: <tt>public static Object resultConvertor(Object object,
     * Method originalMethod, Integer paramIndex) throws Throwable</tt>
     * The paramIndex is <tt>-1</tt> for this method invocation.
     */
    private Method resultConvertorMethod;

    /**
     * Method is of the format: <tt>public static Object inputConvertor(Object object,
     * Method originalMethod, Integer paramIndex) throws Throwable</tt>
     * The paramIndex is 0 based index of the parameter being converted.
     */
    private Method inputConvertorMethod;

    /**
     * Creates a new proxied object;
     * @param obj the <tt>Object</tt> being proxied
     * @param resultConvertorMethod can be <tt>null</tt> for no post processing
     * @param inputConvertorMethod can be <tt>null</tt> for no pre processing
     * @param interfaces to proxy
     * @return the dynamic proxy object
     * @see #resultConvertorMethod
     * @see #inputConvertorMethod
     */
    static public Object newInstance(Object obj,
                                     Method resultConvertorMethod,
                                     Method inputConvertorMethod,
                                     Class[] interfaces) {
        // The proxy takes the class loader of the first interface, so interfaces must be non-empty
        // and all visible from that loader.
        return Proxy.newProxyInstance(interfaces[0].getClassLoader(),
                                      interfaces,
                                      new StraightProxy(obj,
                                                        resultConvertorMethod,
                                                        inputConvertorMethod));
    }

    /**
     * Only allow construction using factory method.
     * @see #newInstance
     */
    private StraightProxy(Object obj,
                          Method resultConvertorMethod,
                          Method inputConvertorMethod) {
        this.obj = obj;
        this.resultConvertorMethod = resultConvertorMethod;
        this.inputConvertorMethod = inputConvertorMethod;
    }

    /**
     * Loads classes from the class loader of the given class
     * and returns an array of Class representing parameter types.
     * @param clazz class whose class loader is used
     * @param types parameter types to load again
     * @return Class array
     */
    private Class[] getParameterTypes(Class clazz, Class[] types) throws ClassNotFoundException {
        
        // Null or empty types are returned as they are, so zero-argument methods skip reloading.
        Class[] returnValue = types;
        
        if (types!=null && types.length!=0) {
            
            ClassLoader classLoader = clazz.getClassLoader();
            returnValue = new Class[types.length];
            for ( int i = 0; i < types.length; i++ ) {
                // Each parameter type is reloaded by name through the proxied object's loader, so
                // getMethod can resolve methods whose types came from another loader.
                returnValue[i] = BaseCoreReflectionUtil.loadClass(classLoader,types[i].getName(),true);
            }
        }
        return returnValue;
    }
    
    public Object invoke(Object proxy,
                         Method passedMethodInfo,
                         Object[] objs) throws Throwable {
        Object returnValue = null;
        try {
            Class clazz = this.obj.getClass();
            Class[] types = this.getParameterTypes(clazz,passedMethodInfo.getParameterTypes());
            // Looks up the public method of the same name and parameter type names on the target
            // class; an interface method the target lacks ends in NoSuchMethodException, rethrown
            // below as RuntimeException.
            Method method = clazz.getMethod(passedMethodInfo.getName(),types);

            Object[] usedObjs = objs;
            // input conversion
            if (this.inputConvertorMethod!=null && usedObjs!=null && usedObjs.length>0) {
                // copy and replace
                usedObjs = new Object[objs.length];
                for ( int index = 0; index < objs.length; index++ ) {
                    // Static call, with the target's resolved method and the 0-based index of the
                    // argument.
                    usedObjs[index] = this.inputConvertorMethod.invoke(null,
                            new Object[]{ objs[index], method, new Integer(index) });
                }
            }

            // call original method
            Object rv = method.invoke(this.obj,
                                      usedObjs);

            // call result convertor if specified
            if (this.resultConvertorMethod != null) {
                // Runs on every return, including null and void results, with index -1.
                rv = this.resultConvertorMethod.invoke(null,
                                                       new Object[] { rv, method, new Integer(-1) });
            }
            
            returnValue = rv;
        }
        catch ( InvocationTargetException ex ) {
            // Unwraps exceptions thrown by the target or a convertor so callers see the original
            // throwable.
            throw ex.getTargetException();
        }
        catch ( Throwable ex ) {
            // Reflection failures such as class loading or lookup are wrapped as unchecked, so
            // callers need not declare them.
            throw new RuntimeException("unexpected invocation exception: " +
                                       ex.getMessage(),
                                       ex);
        }
        return returnValue;
    }

    /** The object being proxied */
    private Object obj;

}
