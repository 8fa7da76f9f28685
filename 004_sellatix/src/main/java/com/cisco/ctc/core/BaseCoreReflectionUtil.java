package com.cisco.ctc.core;

import sellatix.util.ExecArgs;
import sellatix.util.IExecArgs;
import sellatix.util.KDebug;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Reflection utility methods
 */
public class BaseCoreReflectionUtil {

    /**
     * One String arg.
     */
    protected static final Class[] StringArgTypes = new Class[] { String.class };

    /**
     * Source class for the convertor methods looked up by name below.
     */
    private static final Class ME = BaseCoreReflectionUtil.class;

    protected BaseCoreReflectionUtil() {
    }

    //The 3 args are: obj that is to be converted, the method, index of param that must be converted or -1 for a return type conversion
    protected static final Class[] OBJECT_METHOD_ARGS_TYPES = new Class[] {
            Object.class, Method.class, int.class };

    /**
     * Convertor that turns jre version objects into straight proxies.
     */
    protected static final Method JRE_VERSION_CONVERTOR_METHOD = getDeclaredMethod(
            "jreVersionConvertor", OBJECT_METHOD_ARGS_TYPES );

    /**
     * Convertor that turns download items and download item arrays into straight proxies.
     */
    protected static final Method DOWNLOAD_ITEM_CONVERTOR_METHOD = getDeclaredMethod(
            "downloadItemConvertor", OBJECT_METHOD_ARGS_TYPES );

    /**
     * convertor for FutureProofer methods
     */
    protected static final Method FUTURE_PROOFER_CONVERTOR_METHOD = getDeclaredMethod(
            "futureProoferConvertor", OBJECT_METHOD_ARGS_TYPES );

    /**
     * Calls the declared method using the ME class as the source class.
     * @param methodName
     * @param methodSig
     * @return
     */
    protected static Method getDeclaredMethod( final String methodName,
            final Class[] methodSig ) {
        return getDeclaredMethod( ME, methodName, methodSig );
    }

    /**
     * Uses reflection to retrieve a declared method.
     */
    protected static Method getDeclaredMethod( final Class c,
            final String name, final Class[] pc ) {
        Method m = null;
        try {
            m = c.getDeclaredMethod( name, pc );
        }
        catch ( final Throwable t ) {
            // Checked reflection failures are wrapped so static initializers need no throws
            // clause.
            if ( t instanceof RuntimeException )
                throw (RuntimeException) t;
            else
                throw new RuntimeException( t );
        }
        return m;
    }

    private static final String IDOWNLOADITEM_CLASSNAME = IDownloadItem.class
            .getName();
    private static final String IJREVERSION_CLASSNAME = IJreVersion.class
            .getName();
    private static final String INGRP_CLASSNAME = INgrp.class.getName();
    private static final String IFUTUREPROOFER_CLASSNAME = IFutureProofer.class
            .getName();

    private static final String EXECARGS_CLASSNAME = ExecArgs.class.getName();
    private static final String FUTUREPROOFER_CLASSNAME = FutureProofer.class
            .getName();

    /**
     * Convert the passed jreversion object into a straight proxy.
     *  If the jreversion is null return null, if the target type is
     *  primitive or a java.* type just return jrev argument.
     */
    static Object jreVersionConvertor( final Object jrev, final Method method,
            final int targetArgPos ) throws ClassNotFoundException {
        if ( jrev == null ) {
            return null;
        }

        // A non-negative position selects a parameter type; -1 selects the return type.
        Class c = targetArgPos >= 0 ? method.getParameterTypes()[targetArgPos]
                : method.getReturnType();
        // prims and java.*
        if ( c.isPrimitive() || c.getName().startsWith( "java." ) ) {
            return jrev;
        }
        else if ( !c.getName().equals( IJREVERSION_CLASSNAME ) ) {
            return null;
        }
        else if ( targetArgPos >= 0 ) {
            // For an argument, the interface is reloaded through the target parameter's loader so
            // the proxy matches the type the method expects.
            c = loadClass( c.getClassLoader(), IJREVERSION_CLASSNAME, true );
        }
        else {
            c = IJreVersion.class;
        }
        return createStraightProxy( c, jrev, null );
    }

    /**
     * Convert the passed ngrp object into a straight proxy.
     *  If the ngrp is null return null, if the target type is
     *  primitive or a java.* type just return ngrp argument.
     */
    static Object ngrpConvertor( final Object ngrp, final Method method,
            final int targetArgPos ) {
        if ( ngrp == null ) {
            return null;
        }

        final Class c = targetArgPos >= 0 ? method.getParameterTypes()[targetArgPos]
                : method.getReturnType();
        // prims and java.*
        if ( c.isPrimitive() || c.getName().startsWith( "java." ) ) {
            return ngrp;
        }
        else if ( !c.getName().equals( INGRP_CLASSNAME ) ) {
            return null;
        }
        else {
            return createStraightProxy( INgrp.class, ngrp, null );
        }
    }

    /**
     * Convert the passed IDownloadItem object into a IDownloadItem or IDownloadItem[].
     * If the targetArgPos is 0 or greater then we are looking at an arg, so the
     *  array element interface is loaded through the method's declaring class.
     * If the downloaditem is null return null, if the target type is not
     *  IDownloadItem return null.
     */
    static Object downloadItemConvertor( final Object di_objs,
            final Method method, final int targetArgPos ) throws IOException,
            ClassNotFoundException {
        if ( di_objs == null ) {
            return null;
        }

        Class c = targetArgPos >= 0 ? method.getParameterTypes()[targetArgPos]
                : method.getReturnType();
        final boolean isArray = c.isArray();
        if ( isArray ) {
            // Array targets convert element by element below.
            c = c.getComponentType();
        }

        if ( !c.getName().equals( IDOWNLOADITEM_CLASSNAME ) ) {
            return null;
        }

        Object result = null;
        if ( !isArray ) {
            result = createStraightProxy( IDownloadItem.class, di_objs, null );
        }
        else {
            final int ct = Array.getLength( di_objs );
            Class retClass;
            if ( targetArgPos >= 0 ) {
                // Array elements must use the interface as seen by the callee's declaring class,
                // or Array.set would reject them.
                retClass = createServiceInterface( IDownloadItem.class, method );
            }
            else {
                retClass = IDownloadItem.class;
            }
            result = Array.newInstance( retClass, ct );
            for ( int i = 0; i < ct; i++ ) {
                Array.set(
                        result,
                        i,
                        createStraightProxy( retClass,
                                Array.get( di_objs, i ), null ) );
            }

        }
        return result;
    }

    /**
     * Convert the passed FutureProofer from ELE to ELE straight proxy.
     *  If the object is null return null, if the target type is primitive
     *  or a java.* type just return o argument.
     * @param methodIndex if less than 0 then a return value from the method is converted
     */
    static Object futureProoferConvertor( final Object o, final Method method,
            final int methodIndex ) throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        if ( o == null ) {
            return null;
        }

        final Class origC = methodIndex >= 0 ? method.getParameterTypes()[methodIndex]
                : method.getReturnType();
        // prims and java.*
        if ( origC.isPrimitive() || origC.getName().startsWith( "java." ) ) {
            return o;
        }

        Class c = origC;
        // Nested arrays are unwrapped down to the element type; primitive or java.* elements pass
        // through unchanged.
        while ( c.isArray() ) {
            c = c.getComponentType();
            if ( c.isPrimitive() || c.getName().startsWith( "java." ) ) {
                return o;
            }
        }

        // ELE DownloadItem to IDownloadItem straight proxy convertion
        Object result = downloadItemConvertor( o, method, methodIndex );

        // IJreReqs and derivatives to straight proxy
        if ( result == null ) {
            result = getJreReqs( o );
        }

        // ngrp derivatives to straight proxy
        if ( result == null ) {
            result = ngrpConvertor( o, method, methodIndex );
        }

        // FutureProofer to FutureProofer straight proxy
        if ( result == null && origC.getName().equals( IFUTUREPROOFER_CLASSNAME ) ) {
            if ( methodIndex >= 0 ) {
                c = loadClass( origC.getClassLoader(), IFUTUREPROOFER_CLASSNAME,
                        true );
            }
            else {
                c = IFutureProofer.class;
            }
            result = createStraightProxy( c, o, FUTURE_PROOFER_CONVERTOR_METHOD, FUTURE_PROOFER_CONVERTOR_METHOD );
        }

        // no convertor matched the type
        if ( result == null ) {
            // Reaching here means no convertor handled the type; failing loudly is preferred to
            // returning null silently.
            throw new IllegalStateException(
                    "Logic missing in the futureProoferConvertor method to convert FutureProofer method return type: "
                            + origC.getName() );
        }
        return result;
    }

    /**
     * Creates a straight proxy object.
     * This method creates a IDownloadItem straight proxy or converts another 
     *  object (for example, IJreReqs, INgrp, ...) to a straight proxy.
     */
    protected static Object createStraightProxy( final Class c,
            final Object sourceObj, final Method convertorMeth ) {
        return createStraightProxy( c, sourceObj, convertorMeth, null );
    }

    /**
     * Creates a straight proxy object.
     * This method creates a IDownloadItem straight proxy or converts another 
     *  object (for example, IJreReqs, INgrp, ...) to a straight proxy.
     */
    protected static Object createStraightProxy( final Class c,
            final Object sourceObj, final Method convertorMeth,
            final Method specialConvertorMeth ) {
        // StraightProxy can only implement interfaces; classes are rejected up front.
        if ( !c.isInterface() ) {
            final IllegalArgumentException iae = new IllegalArgumentException(
                    "Class c: " + c.getName() + " must be an interface" );
            throw iae;
        }
        return StraightProxy.newInstance( sourceObj, convertorMeth,
                specialConvertorMeth, new Class[] { c } );
    }

    /**
     * Loads a service interface class using the source class classloader.
     */
    static Class createServiceInterface( final Class ifaceClazz,
            final Method method ) throws ClassNotFoundException {
        final Class sourceClazz = method.getDeclaringClass();
        // load the interface through the declaring class's loader
        return loadClass( sourceClazz, ifaceClazz.getName(), true );
    }

    /**
     * Loads a class from a class loader that only sees the given URL.
     */
    public static Class loadClass( final URL url, final String className )
            throws ClassNotFoundException {
        // Parent is null, so only the bootstrap classes and this one URL are visible.
        final ClassLoader cl = new URLClassLoader( new URL[] { url }, null );
        return loadClass( cl, className, true );
    }

    /**
     * @param platformJreItem is either an IJreVersion object or a ELE sub classed JreVersion item.
     * @returns the IJreVersion interface associated with a given ELE IJreVersion or a man made ELE IJreVersion derivative.
     */
    public static IJreVersion getJreVersion( final Object platformJreItem )
            throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        if ( platformJreItem == null || platformJreItem instanceof IJreVersion ) {
            return (IJreVersion) platformJreItem;
        }
        else {
            return (IJreVersion) createStraightProxy( IJreVersion.class,
                    platformJreItem, null );
        }
    }

    /**
     * @param jreReqsObj is either an IJreREqs object or a ELE sub classed JreReqs item.
     * @returns the IJreReqs interface associated with a given ELE IJreReqs or a man made ELE IJreReqs derivative.
     */
    public static IJreReqs getJreReqs( final Object jreReqsObj )
            throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        if ( jreReqsObj != null && !( jreReqsObj instanceof IJreReqs ) ) {
            // Only exact JreReqs class names are proxied; any other non-IJreReqs object yields
            // null.
            if ( jreReqsObj.getClass().getName().equals( JreReqs.class.getName() ) ) {
                return (IJreReqs) createStraightProxy( IJreReqs.class,
                        jreReqsObj, JRE_VERSION_CONVERTOR_METHOD,
                        JRE_VERSION_CONVERTOR_METHOD );
            }
            else
                return null;
        }
        else
            return (IJreReqs) jreReqsObj;
    }

    /**
     * Get the system class loader IExecArgs.
     */
    public static IExecArgs getExecArgs( final ClassLoader cl )
            throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        final Object eaObj = loadClass( cl, EXECARGS_CLASSNAME, true )
                .newInstance();
        return (IExecArgs) createStraightProxy( IExecArgs.class, eaObj, null );
    }

    public static IFutureProofer getFutureProofer( final ClassLoader ttc_cl )
            throws ClassNotFoundException, InstantiationException,
            InvocationTargetException {
        final Object obj = newInstance( loadClass( ttc_cl,
                FUTUREPROOFER_CLASSNAME, true ) );
        return (IFutureProofer) createStraightProxy( IFutureProofer.class, obj,
                FUTURE_PROOFER_CONVERTOR_METHOD, FUTURE_PROOFER_CONVERTOR_METHOD );
    }

    protected static Object newInstance( final Class c )
            throws InvocationTargetException, InstantiationException {
        try {
            // Throws NoSuchMethodException when there is no public no-arg constructor, moving on
            // to the factory lookups.
            c.getConstructor( (Class[]) null );
            if ( Modifier.isPublic( c.getModifiers() ) ) {
                return c.newInstance();
            }
        }
        catch ( final NoSuchMethodException nsme ) {
            // fall through to the next lookup
        }
        catch ( final IllegalAccessException ige ) {
            // fall through to the next lookup
        }
        catch ( final SecurityException se ) {
            // fall through to the next lookup
        }

        // if this point is met, the default no-arg ctor is not traversable
        Method meth = null;
        try {
            // Fallback order: public no-arg constructor, then static instance(), then static
            // getInstance(); null if none qualifies.
            meth = c.getDeclaredMethod( "instance", (Class[]) null );
            if ( Modifier.isPublic( meth.getModifiers() )
                    && Modifier.isStatic( meth.getModifiers() ) ) {
                // A null argument array means no arguments, matching the zero-parameter lookup.
                return meth.invoke( null, null );
            }
        }
        catch ( final NoSuchMethodException nsme ) {
            // fall through to the next lookup
        }
        catch ( final IllegalAccessException ige ) {
            // fall through to the next lookup
        }
        catch ( final SecurityException se ) {
            // fall through to the next lookup
        }

        // if this point is met, the singleton 'instance' method is not traversable
        try {
            meth = c.getDeclaredMethod( "getInstance", (Class[]) null );
            if ( Modifier.isPublic( meth.getModifiers() )
                    && Modifier.isStatic( meth.getModifiers() ) ) {
                return meth.invoke( null, null );
            }
        }
        catch ( final NoSuchMethodException nsme ) {
            // no usable factory found
        }
        catch ( final IllegalAccessException ige ) {
            // no usable factory found
        }
        catch ( final SecurityException se ) {
            // no usable factory found
        }
        return null;
    }

    /** 
     * Returns the value stored in the declared field.
     * 
     * @param fieldName the field name declared in the class hierarchy or super class
     */
    @SuppressWarnings(
    { "rawtypes", "unchecked" })
    public static Object getInstanceFieldValue( final Object instance,
            final String fieldName ) throws NoSuchFieldException,
            IllegalAccessException {
        // instance must be non-null.
        Class clazz = instance.getClass();
        Field f = null;
        do {
            try {
                f = clazz.getDeclaredField( fieldName );
            }
            catch ( final NoSuchFieldException nsfe ) {
                // iterate up the class hierarchy but break at Object.class
                clazz = clazz.getSuperclass();
            }
        } while ( f == null && ( clazz != null )
                && !clazz.equals( Object.class ) );
        if ( f == null )
            throw new NoSuchFieldException( fieldName );
        f.setAccessible( true );
        return f.get( instance );
    }

    /** 
     * Returns the value stored in the declared field.
     * 
     * @param classloader the classloader used to load the class with the static field declaration
     * @param className the class name declaring the static field
     */
    public static Object getStaticFieldValue( final ClassLoader classloader,
            final String className, final String fieldName )
            throws ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException {
        final Class<?> clazz = loadClass( classloader, className, true );
        // getField finds only public fields; the null receiver requires the field to be static.
        return clazz.getField( fieldName ).get( null );
    }

    /**
     * Returns the public non-static methods of the class, optionally
     *  limited to those with the given name.
     */
    public static Method[] getPublicInstanceMethods( final Class cl,
            final String mName ) {
        // Two passes: count matches first, then fill an exactly sized array.
        Method[] methods = cl.getMethods();
        int ct = 0;
        Method meth = null;
        for ( int i = 0; i < methods.length; i++ ) {
            meth = methods[i];
            // A null mName matches every name.
            if ( mName != null ? meth.getName().equals( mName ) : true ) {
                final int mod = meth.getModifiers();
                if ( ( ( mod & Modifier.PUBLIC ) != 0 )
                        && ( ( mod & Modifier.STATIC ) == 0 ) ) {
                    ct++;
                }
            }
        }
        final Method[] temp = new Method[ct];
        ct = 0;
        for ( int i = 0; i < methods.length; i++ ) {
            meth = methods[i];
            if ( mName != null ? meth.getName().equals( mName ) : true ) {
                final int mod = meth.getModifiers();
                if ( ( ( mod & Modifier.PUBLIC ) != 0 )
                        && ( ( mod & Modifier.STATIC ) == 0 ) ) {
                    temp[ct++] = meth;
                }
            }
        }
        methods = temp;
        return methods;
    }

    /**
     * Loads a class using the object and classloader passed.
     *  A null obj means the system classloader. If the obj is instance of :
     *  1) a Class, then use the Class' classloader (the class is always initialized),
     *  2) a ClassLoader, then use the ClassLoader argument
     *  3) all other object types, then the classloader of the object's class is used.
     */
    public static Class loadClass( Object caller, final String name,
            final boolean initialize ) throws ClassNotFoundException {
        Class c = null;
        ClassLoader cl = null;
        Class clazz = null;
        ClassLoader classloader = null;
        if ( caller == null ) {
            caller = ClassLoader.getSystemClassLoader();
        }
        if ( caller instanceof Class ) {
            clazz = (Class) caller;
            cl = clazz.getClassLoader();
            // A Class caller always initializes, whatever the initialize flag says.
            c = Class.forName( name, true, cl );
        }
        else if ( caller instanceof ClassLoader ) {
            classloader = (ClassLoader) caller;
            if ( initialize ) {
                // ClassLoader.loadClass() would not initialize the class
                c = Class.forName( name, true, classloader );
            }
            else {
                c = classloader.loadClass( name );
            }
        }
        // all other object types use the classloader of their class
        else {
            // Any other object delegates to its own class's loader, always with initialization.
            c = Class.forName( name, true, caller.getClass().getClassLoader() );
        }

        return c;
    }

    /** 
     * Loads a class without requesting initialization.
     * @param instance or Class or ClassLoader
     * @param fqClassname
     * @return the class object
     */
    protected static Class loadClass( final Object instance,
            final String fqClassname ) throws ClassNotFoundException {
        return loadClass( instance, fqClassname, false );
    }

    protected static final KDebug db = new KDebug( "CoreReflectionUtil" );

}
