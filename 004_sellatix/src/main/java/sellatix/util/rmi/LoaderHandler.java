package sellatix.util.rmi;

import sellatix.launcher.Bootstrap;
import sellatix.util.KDebug;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.server.RMIClassLoaderSpi;
import java.security.Permission;
import java.util.Map;

/**
 * An RMIClassLoaderSpi implementation that delegates to the LoaderHandler of
 * the JDK. It differs in the following point:
 * <ul>
 * <li>When no class loader is given, the sellatix IF class loader is
 *     used as the default class loader.</li>
 * </ul>
 *
 * This class is used by defining following system property:
 * <code>-Djava.rmi.server.RMIClassLoaderSpi=sellatix.util.rmi.LoaderHandler</code>
 **/

public class LoaderHandler  extends RMIClassLoaderSpi{

    //----------------------------------------------------------------------
    /**
     * Loads the class with the specified name, using the specified
     * codebase URL path.<br>
     * The classloader which the classname will search first is the
     * <tt>ClassLoader</tt> specified by the <tt>loader</tt> if it not<br>
     * <tt>null</tt>.<br>
     * If the <tt>codebase</tt> argument is an empty string, then the
     * default codebase URL path is used in place of it.<br>
     *
     * The default codebase URL path is the list of URLs obtained from
     * the value of the system property
     * "<tt>java.rmi.server.codebase</tt>", or the empty string if that
     * property value is <tt>null</tt>.</br>
     *
     * If the <tt>codebase</tt> argument is not an empty string, the
     * URLs contained in it are used as the codebase URL path to
     * load the class.
     *
     * @param name       fully qualified name of the class to load
     * @param codebase   path containing URLs where the class should
     * be loaded from, or <tt>null</tt> if the default codebase
     * URL path should be used
     * @param loader     default <tt>ClassLoader</tt> that should be
     * consulted before the system class loader, or
     * <tt>null</tt> if the IF class loader should be used
     * @return Loaded class
     * @exception MalformedURLException if a URL error occurred in
     *            processing the codebase arguments
     * @exception ClassNotFoundException if the class definition
     *            could not be located at the specified
     *            location, or if the class could not loaded
     **/
    public Class loadClass(String name, String codebase, ClassLoader loader)
    throws MalformedURLException, ClassNotFoundException {
        if (db.isFinestEnabled()) {
            db.finest("loadClass: '" + name + "', " + codebase);
        }

        // A null loader is replaced by the IF class loader so RMI resolves classes through it
        // rather than the JDK default.
        ClassLoader contextLoader = getDefaultLoader(loader);

        ClassLoader origLoader = Thread.currentThread().getContextClassLoader();

        if (contextLoader != null) {
            // The thread context loader is switched for the duration of the call, since the JDK
            // handler consults it; a null default leaves it as it was.
            Thread.currentThread().setContextClassLoader(contextLoader);
        }

        Class wantedClass = null;
        try{
            wantedClass = java.rmi.server.RMIClassLoader.getDefaultProviderInstance().loadClass(name, codebase, contextLoader);
        } catch (ClassNotFoundException cnfe){

            if(db.isFinerEnabled()) {
                db.finest("loadClass failed for: '" + name + "', " + codebase);
            }
            throw cnfe;
        } finally { // restore the original context in all cases
            // Restoring in finally keeps a failed load from leaving the caller's thread with a
            // foreign context loader.
            Thread.currentThread().setContextClassLoader(origLoader);
        }
        return wantedClass;
    }

    /**
     * Loads the Proxy class with the specified name.
     * @param name       fully qualified name of the class to load
     * @param interfaces names of the interfaces the proxy class implements
     * @param loader     default <tt>ClassLoader</tt> that should be
     * consulted before the system class loader, or
     * <tt>null</tt> if the default should be taken
     * @return Loaded class
     * @exception MalformedURLException if a URL error occurred in
     * processing the codebase arguments
     * @exception ClassNotFoundException if the class could not loaded
     **/
    public Class loadProxyClass(String name, String[] interfaces,
    ClassLoader loader)
    throws MalformedURLException, ClassNotFoundException{
        if(db.isFinestEnabled()) {
            StringBuffer sb = new StringBuffer();
            final int size = interfaces == null ? 0 : interfaces.length;
            for (int i = 0; i < size; ++i) {
                sb.append(" ");
                sb.append(interfaces[i]);
            }
            String paren = sb.toString();
            db.finest("loadProxyClass: '" + name + "', " + paren );
        }

        ClassLoader contextLoader = getDefaultLoader(loader);

        ClassLoader origLoader = Thread.currentThread().getContextClassLoader();

        if (contextLoader != null) {
            Thread.currentThread().setContextClassLoader(contextLoader);
        }

        Class wantedClass = null;
        try{
            // Same context-loader swap and restore as loadClass, applied to proxy class loading.
            wantedClass = java.rmi.server.RMIClassLoader.getDefaultProviderInstance().loadProxyClass(name, interfaces, contextLoader);
        } finally { // restore the original context in all cases
            Thread.currentThread().setContextClassLoader(origLoader);
        }
        return wantedClass;
    }

    /**
     * Returns the <tt>ClassLoader</tt> for the specified URL
     * path.
     *
     * @param codebase path containing URLs from where classes
     * should be loaded
     * @return Loaded ClassLoader for codebase
     * @exception MalformedURLException if a URL error occurred in
     *            processing the codebase arguments
     **/
    public ClassLoader getClassLoader(String codebase)
    throws MalformedURLException{
        return java.rmi.server.RMIClassLoader.getDefaultProviderInstance().getClassLoader(codebase);
    }
    
    /**
     * Returns the annotation string (codebase URL path) for the
     * specified class.
     * 
     * @param lclass class whose annotation is requested
     * @return the annotation, or <tt>null</tt> for primitive arrays
     **/
    public String getClassAnnotation(Class<?> lclass){
        String lclassName = lclass.getName();
        int length = lclassName.length();
        // Array names start with one or more '['; after them 'L' marks an object element type,
        // anything else a primitive one.
        if (length > 0 && lclassName.charAt(0) == '['){
            // class is an array
            int i = 1;
            // Skips all leading '[' so multidimensional arrays are judged by their element type.
            for (; length > i && lclassName.charAt(i) == '['; i++) ;
            if (length > i && lclassName.charAt(i) != 'L')
                // class for primitive arrays cannot be loaded over the net
                return null;
        }
        ClassLoader classLoader = lclass.getClassLoader();
        // Bootstrap classes and classes from the JDK handler's own codebase loaders are annotated
        // with the global codebase property.
        if (classLoader == null || codebaseLoadersContainsKey(classLoader)){
            return codebaseProperty;
        }
        String annotation = null;
        // Loaders created by the JDK RMI handler report their annotation through its own reflected
        // method.
        if (isRMIInternalClassLoader(classLoader)){
            annotation = getLoaderClassAnnotation(classLoader);
        }else if (classLoader instanceof URLClassLoader){
            try{
                URL[] codebaseURLs = ((URLClassLoader) classLoader).getURLs();
                if (codebaseURLs != null){
                    // With a security manager present, each URL's connection permission must pass
                    // before its URL may appear in the annotation.
                    SecurityManager securityManager = System.getSecurityManager();
                    if (securityManager != null){
                        for (int i = 0; i < codebaseURLs.length; i++){
                            Permission perm = codebaseURLs[i].openConnection().getPermission();
                            if (perm != null)
                                securityManager.checkPermission(perm);
                        }
                    }
                    annotation = urlsToPath(codebaseURLs, codebaseProperty);
                }
            }catch (SecurityException e){
            }catch (IOException e){
            }
        }
        if (annotation == null)
            annotation = codebaseProperty;
        
        if(db.isFinestEnabled()){
            db.finest("+++ CB annot for " + lclass.getName() + ": " + annotation);
        }
        return annotation;
    }

    //----------------------------------------------------------------------
    /** Converts an array of URLs into a space-separated path */
    protected static String urlsToPath(URL[] urls, String cb) {
        // An empty URL array yields null so the caller falls back to the codebase property.
        if (urls.length == 0) {
            return null;
        } else if (urls.length == 1) {
            return url2String(urls[0], cb);
        } else {
            StringBuffer path = new StringBuffer(url2String(urls[0], cb));
            for (int i = 1; i < urls.length; i++) {
                path.append(' ');
                path.append(url2String(urls[i], cb));
            }
            return path.toString();
        }
    }

    /** Generates the application-defined codebase for the given URL */
    protected static String url2String(URL url, String cb) {
        if (cb == null || cb.length() == 0) {
            return url.toExternalForm();
        } else {
            StringBuffer sb = new StringBuffer(cb);
            sb.append(url.getPath());
            return sb.toString();
        }
    }

    /** Retrieves the codebase property from the private variable codebaseProperty */
    protected static String getCodebaseProperty() {
        String cb = "";
        try{
            // The JDK handler keeps this value in a private static field, so it must be made
            // accessible before reading.
            cbField.setAccessible(true);
            cb = (String) cbField.get(null);
        }catch(IllegalArgumentException e){
            displayFatal("couldn't access field: "+cbField.getName(),e);
        }catch(IllegalAccessException e){
            displayFatal("couldn't access field: "+cbField.getName(),e);
        }
        // Returns "" when the field cannot be read, and whatever the field holds otherwise, which
        // may be null.
        return cb;
    }
    
    /** Checks whether the private map codebaseLoaders contains the given loader */
    protected static boolean codebaseLoadersContainsKey(ClassLoader cl){
        Object loaders = null;
        try{
            cbLoadersField.setAccessible(true);
            loaders = cbLoadersField.get(null);
            // Reads the JDK handler's private map of loaders it created for the default codebase;
            // any access failure is reported and treated as not contained.
            return ((Map) loaders).containsKey(cl);
        }catch(IllegalArgumentException e){
            displayFatal("couldn't access field: "+cbLoadersField.getName(),e);
        }catch(IllegalAccessException e){
            displayFatal("couldn't access field: "+cbLoadersField.getName(),e);
        }
        return false;
    }
    
    /** Checks whether the given classLoader is of type 'sun.rmi.server.LoaderHandler$Loader' */
    protected static boolean isRMIInternalClassLoader(ClassLoader cl){
        if (cl == null){
            return false;
        }
        // Matched by class name because the loader class is private to the JDK handler.
        return cl.getClass().getName().equals(rmiInternalLoaderClass);
    }
    
    /** Returns the encoded class annotation (codebase) for the given classloader */
    protected static String getLoaderClassAnnotation(ClassLoader cl){
        String cb = "";
        try{
            getClassAnnotationMethod.setAccessible(true);
            // Invoked reflectively on the private loader class; on any failure the empty string is
            // returned.
            cb = (String) getClassAnnotationMethod.invoke(cl);
        }catch(IllegalArgumentException e){
            displayFatal("couldn't invoke method: "+getClassAnnotationMethod.getName(),e);
        }catch(IllegalAccessException e){
            displayFatal("couldn't invoke method: "+getClassAnnotationMethod.getName(),e);
        }catch(InvocationTargetException e){
            displayFatal("couldn't invoke method: "+getClassAnnotationMethod.getName(),e);
        }
        return cb;
    }

    // return the default classloader. per default it is the Interface framework classloader
    protected ClassLoader getDefaultLoader(ClassLoader loader){
        ClassLoader ret = loader;
        if (ret == null){
            // Falls back to the IF class loader only when the caller passed none; the result may
            // still be null if Bootstrap has none.
            ret = Bootstrap.getIFClassLoader  ();
        }
        if(db.isFinerEnabled()) {
            db.finer("default CL is now: " + (ret == null ? "null" : ret.toString()));
        }

        return ret;
    }

    /**
     * Utils method to access the basis class structure of the jdk
     * Returns the Class object associated with the class or interface with the 
     * given string name. 
     */
    protected static Class _getClass(String className){
        Class clazz = null;
        try{
            // Used during static initialisation; on failure a message is logged and null is
            // returned, which makes the dependent field lookups fail too.
            clazz=Class.forName(className);
        }catch(ClassNotFoundException e){
            displayFatal("can't load class: "+className,e);
        }
        return clazz;
    }
    
    /**
     * Utils method to access the basis class structure of the jdk
     * Returns  a Field object that reflects the specified declared field of the class 
     * represented by this Class object.
     */
    protected static Field _getField(String fieldName, Class clazz){
        Field field=null;
        try{
            // Only fields declared directly on the class are found, not inherited ones; a null
            // class is caught and logged, returning null.
            field = clazz.getDeclaredField(fieldName);
        }catch(NoSuchFieldException e){
            displayFatal("can't lookup field: "+fieldName+" in class "+clazz.getName(),e);
        }catch(NullPointerException e){
            displayFatal("can't lookup field: "+fieldName+" in class "+clazz,e);
        }catch(SecurityException e){
            displayFatal("can't lookup field: "+fieldName+" in class "+clazz.getName(),e);
        }
        return field;
    }
    
    /**
     * Utils method to access the basis class structure of the jdk
     * Returns a Method object that reflects the specified declared method of the 
     * class represented by this Class object.
     */
    protected static Method _getMethod(String methodName, Class clazz){
        Method method=null;
        try{
            // Looks up a no-argument declared method only; failures are logged and null is
            // returned.
            method = clazz.getDeclaredMethod(methodName);
        }catch(NoSuchMethodException e){
            displayFatal("can't lookup method: "+methodName+" in class "+clazz.getName(),e);
        }catch(NullPointerException e){
            displayFatal("can't lookup method: "+methodName+" in class "+clazz,e);
        }catch(SecurityException e){
            displayFatal("can't lookup method: "+methodName+" in class "+clazz.getName(),e);
        }
        return method;
    }


    static private void displayFatal(String msg,Throwable t){
        // Forces the most verbose log level so fatal reflection failures are always printed.
        db.setLogLevel("FINEST");
        db.println(msg);
        KDebug.printStackTrace(t);
    }
    
    /**
     * The logger is initialised before the reflective lookups below, so displayFatal called from
     * them can log.
     */
    private static KDebug db = new KDebug("LoaderHandler");

    //---- constants -------------------------------------------------------
    protected final static String rmiInternalClass      ="sun.rmi.server.LoaderHandler";
    protected final static String rmiInternalLoaderClass="sun.rmi.server.LoaderHandler$Loader";
    
    /**
     * These lookups run in textual order during class initialisation, so the class constants must
     * be set before the field and method lookups that use them.
     */
    protected final static Class  internalLoaderClass =_getClass(rmiInternalClass);
    protected final static Class  internalCLClass     =_getClass(rmiInternalLoaderClass); 
    protected final static Field  cbField             =_getField("codebaseProperty",internalLoaderClass);
    protected final static Field  cbLoadersField      =_getField("codebaseLoaders",internalLoaderClass);
    protected final static Method getClassAnnotationMethod=_getMethod("getClassAnnotation",internalCLClass);
    
    protected static String codebaseProperty = null;
    
    static {
        // Read once at class load; later changes to the JDK handler's codebase property are not
        // seen here.
        codebaseProperty = getCodebaseProperty();
    }

}
