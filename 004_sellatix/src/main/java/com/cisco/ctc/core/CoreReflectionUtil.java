/*
 * Reflection helpers for loading classes and bridging objects across the core class loaders.
 * loadCLClass builds a class name from a package, the loader enum's jarMcPrefix and a simple name.
 * getExtender instantiates an extender and wraps it in a proxy when its class comes from a loader
 * other than CoreConstants.scl. That proxy gets nameVersionConvertor, located by name when the
 * class initializes, so that NameVersion values crossing the loader boundary are rebuilt on this
 * side.
 */
package com.cisco.ctc.core;

import sellatix.util.DisposableURLClassLoader;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

public class CoreReflectionUtil extends BaseCoreReflectionUtil {
    public static final Package pkg = CoreReflectionUtil.class.getPackage();
    /**
     * Null when the loader defined no Package for this class.
     */
    public static final String corePkgName = pkg == null ? null : pkg.getName();

    private static final Class ME = CoreReflectionUtil.class;

    /**
     * Looked up by name and by the argument type list; renaming nameVersionConvertor or changing
     * its parameters would break this lookup.
     */
    protected static final Method NAME_VERSION_CONVERTOR_METHOD =
        getDeclaredMethod(ME, "nameVersionConvertor", OBJECT_METHOD_ARGS_TYPES);

    protected static Method getDeclaredMethod(String methodName, Class [] args) {
        return getDeclaredMethod(ME, methodName, args);
    }

    // prevent non-direct use
    protected CoreReflectionUtil() {
    }

    public static Class loadCLClass(String satellitePkgName, ClassLoader cl,
                                    ClassLoaderEnum classLoaderEnum,
                                    String desiredSimpleName) throws ClassNotFoundException {
        if (classLoaderEnum == null) {
            throw new IllegalArgumentException("clEnum was null for CL: " + cl);
        }

        if (satellitePkgName == null) {
            satellitePkgName = "";
        }

        // Ensures one dot between package and class, e.g. "com.cisco.ctc.core" with
        // "ClassPathExtender" loads "com.cisco.ctc.core." + jarMcPrefix + "ClassPathExtender".
        String cleanPkg = !satellitePkgName.endsWith(".") ? satellitePkgName + "." :
                          satellitePkgName;

        return cl.loadClass(cleanPkg + classLoaderEnum.jarMcPrefix + desiredSimpleName);
    }

    /**
    * Attempt to load the standard satellite extender for the specified
    * parental core cl in its package.
    */
    public static Class loadStandardExtenderClass(ClassLoader cl,
                                    ClassLoaderEnum clEnum) throws ClassNotFoundException {
        if (db.isFinestEnabled()) {
            db.println("about to load standard extender for: " + clEnum);
        }
        return loadCLClass(corePkgName, cl, clEnum, "ClassPathExtender");
    }

    /**
    * Wrap a CP extender in a proxy (if in another classloader).
    *
    * @param extenderClass the class of the CP extender to instantiate
    * @return the extender, wrapped in a proxy if it is from another classloader
    */
    public static IClassPathExtender getExtender(Class extenderClass)
                                           throws ClassNotFoundException,
                                           InstantiationException,
                                           IllegalAccessException {
        // Needs an accessible no-argument constructor; otherwise InstantiationException or
        // IllegalAccessException propagates.
        Object extenderObj = extenderClass.newInstance();

        IClassPathExtender retval = null;

        // When the class came through scl, the interface type is shared and a plain cast works. A
        // class from another loader sees its own IClassPathExtender, so a direct cast would throw
        // ClassCastException and a proxy forwards the calls instead.
        if (extenderObj == null ||
            (extenderObj.getClass().getClassLoader() == CoreConstants.scl)) {
            retval = (IClassPathExtender)extenderObj;
        }
        else {
            retval = (IClassPathExtender)createStraightProxy(
                                             IClassPathExtender.class, extenderObj,
                                             NAME_VERSION_CONVERTOR_METHOD);
        }

        return retval;
    }

    /**
    * Load a class from the given URL in a new disposable class loader
    * without a parent.
    * @param url the location to load the class from
    * @param classname the name of the class to load
    */
    public static Class loadClass(URL url, String classname)
                   throws ClassNotFoundException {
        // A null parent leaves only the bootstrap classes and the given URL visible, so the class
        // is not resolved from the application class path.
        DisposableURLClassLoader fdspCl = new DisposableURLClassLoader(new URL[] {
                                                                           url}, null);
        return fdspCl.loadClass(classname);
    }

    @SuppressWarnings("unchecked")
    public static boolean isCompatibleWith(Class clazz, Object thiz, Object that)
                                                        throws NoSuchMethodException,
                                                        IllegalAccessException,
                                                        InvocationTargetException,
                                                        ClassNotFoundException {
        boolean retval = false;

        // Reloads clazz by name through thiz's loader, so the method lookup and its parameter type
        // match the type as that loader sees it; that must be an instance of this reloaded class.
        Class thatCl = thiz.getClass().getClassLoader().loadClass(clazz.getName());

        // there won't be an issue with converted arguments, the only method
        // here is a primitive (boolean) val method
        Method ctMethod = thatCl.getMethod("isCompatibleWith", new Class[] {thatCl});

        retval = ((Boolean)ctMethod.invoke(thiz, new Object [] {that})).booleanValue();

        return retval;
    }

    /**
     * A non-negative argIndex selects that parameter's type and a negative one selects the return
     * type. For any type other than NameVersion or INameVersion, or arrays of them, it returns
     * null.
     */
    static Object nameVersionConvertor(Object originalObj, Method method, int argIndex) {
        Object retval = null;

        if (originalObj == null) {
            return null;
        }

        Class typeClass = argIndex >= 0 ? method.getParameterTypes()[argIndex] :
                          method.getReturnType();

        boolean isArray = typeClass.isArray();

        if (isArray) {
            typeClass = typeClass.getComponentType();
        }

        // Compared by name rather than by Class identity, because the type may have been loaded by
        // a different loader.
        if (typeClass.getName().equals("com.cisco.ctc.core.NameVersion") ||
            typeClass.getName().equals("com.cisco.ctc.core.INameVersion")) {
            if (!isArray) {
                retval = new NameVersion(
                ((INameVersion)createStraightProxy(INameVersion.class, originalObj,
                                                   null)));
            }
            else {
                // E.g. a foreign array of 3 gives a NameVersion[3], each element wrapped in an
                // INameVersion proxy without a converter and copied into a local NameVersion.
                int len = Array.getLength(originalObj);

                Object [] retArray = new NameVersion[len];

                for (int i = 0; i < len; i++) {
                    Object currentObj = Array.get(originalObj, i);

                    retArray[i] = new NameVersion(
                   ((INameVersion)createStraightProxy(INameVersion.class, currentObj,
                                                      null)));
                }

                retval = retArray;
            }
        }

        return retval;
    }
}
