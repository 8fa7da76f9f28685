package sellatix.launcher;

import sellatix.util.EventBus;
import sellatix.util.FileDeleteListener;
import sellatix.util.FileDeleteMonitor;
import sellatix.util.IDebugDiag;
import sellatix.util.JarFileDeleteEvent;
import sellatix.util.KDebug;
import sellatix.version.AbstractInterfaceVersion;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.ClassLoaderKey;
import com.cisco.ctc.core.CoreConstants;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.ICoreVersionUtil;
import com.cisco.ctc.core.NETypeEnum;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.jar.Attributes;

/**
 * A URL class-loader identified by a class-loader key. It records the
 * classes it loads and listens for deletion of the jar files on its
 * class path.
 */
public class CmsClassLoader extends URLClassLoader implements FileDeleteListener,
    Comparable {
    /**
     * convenience object to help with ICoreVersionUtil processing
     */
    private final static ICoreVersionUtil cvu = CoreVersionUtil.instance();

    // types for the getDeclaredMethod("addURL", ...) call on the system class-loader

    private static final Class[] URL_CLASS_ARG_TYPES = new Class[]{URL.class};

    /**
     * the enum of the system class loader for this JVM
     */
    private static final ClassLoaderEnum sclEnum = ClassLoaderEnum.SYSTEM;
    private static final String[] STATIC_DEBUG_NAME = new String[]{ "CCL", sclEnum.jarPrefix };

    /**
     * Is set if there is an exception when configuring the system class loader.
     */
    private static Throwable sclWarning;

    /**
     * This one listener instance stands for the system class-loader in the delete monitor.
     * Registering and removing must use this same object, or removeListener will not match.
     */
    private static FileDeleteListener SystemFileDeleteListener =
        new FileDeleteListener()
    {
            public void fileDeleted(File f)
            {
                // The version and user are unknown for system jars, so the event carries nulls
                // with a fixed description and the system loader enum.
                CmsClassLoader.fileDeleted("LAUNCHER/ORB/3rd party libr", null, null, f, this, CoreConstants.scl, sclEnum,staticDb);
            }
    };
    /**
     * My classloader key
     */
    private ClassLoaderKey clKey;

    /**
     * List of the class-names that have been loaded.
     */
    private HashSet<String> myClasses;

    /**
     * The cached jar object
     */
    private CachedJar myJar = new CachedJar(this);

    /**
     * Debug object.
     */
    private KDebug db;

    /**
     * The interface-version representation
     */
    private AbstractInterfaceVersion interfaceVersion;

    /**
     * If there was a problem with the program's configuration, then a warning
     * object is set here.
     */
    private Throwable warning;

    /**
     * the manifest full version for this class-loader
     */
    private String manifestFullSwVersion;

    /**
     * the main class name for this class-loader
     */
    private String mainClass;

    /**
     * Class loader with an explicit manifest version and main class.
     * @param manifestVersion the manifest version, or null to look it up
     */
    public CmsClassLoader(ClassLoaderEnum classLoaderEnum, Comparable nodeType, URL[] urls, ClassLoader parent, String manifestVersion, String mainClass)
    {
        this(classLoaderEnum, nodeType, null, urls, parent, manifestVersion, mainClass);
    }

    public CmsClassLoader(ClassLoaderEnum classLoaderEnum, Comparable nodeType, NETypeEnum neType, URL[] urls, ClassLoader parent, String manifestVersion, String mainClass)
    {

        super(urls, parent);
        clKey = new ClassLoaderKey(classLoaderEnum, nodeType, neType);
        this.mainClass = mainClass;
        // Use passed in manifest version when non-null.
        manifestFullSwVersion = (null == manifestVersion) ?
            cvu.getCTCBootstrapManifestFullVersion(this, classLoaderEnum) :
            manifestVersion;
        // init runs last because the debug object reads clKey, and monitoring uses both getURLs
        // and db.
        init();
    }

    public CmsClassLoader(ClassLoaderEnum classLoaderEnum, Comparable nodeType, URL[] urls, ClassLoader parent)
    {
        this(classLoaderEnum, nodeType, null, urls, parent, null, null);
    }

    public CmsClassLoader(ClassLoaderEnum classLoaderEnum, Comparable nodeType, NETypeEnum neType, URL[] urls, ClassLoader parent)
    {
        this(classLoaderEnum, nodeType, neType, urls, parent, null, null);
    }

    private void init()
    {
        myClasses = new HashSet<>();
        // The debug name depends on clKey, which the constructor sets before init is called.
        db = new CclDebug();
        if (db.on()) {
            db.println("<init>");
            logURLs(getURLs());
        }

        // Listen for deletion of the jar files on the class path.
        monitorJarFiles();
    }


    private void logURLs(URL[] urlsCl)
    {
        int size = urlsCl.length;
        db.println("# classpaths: "+size);
        
        for(int i=0; i < size; i++){
            db.println("classpath["+i+"]: "+urlsCl[i]);
        }
    }
    /**
     * Start listening for deletion of the jar files on this loader's
     * class path.
     */
    private void monitorJarFiles()
    {
        monitorJarFiles(this, getURLs(), db);
    }

    private static void monitorJarFiles(FileDeleteListener dll, URL[] urls, KDebug dbug)
    {
        // A null URL array is treated as empty.
        int len = (urls == null) ? 0 : urls.length;
        for (int i = 0; i < len; i++) {
            monitorJarFile(dll, urls[i], dbug);
        }
    }
    private static void monitorJarFiles(FileDeleteListener dll, URL[] urls)
    {
        monitorJarFiles(dll, urls, staticDb);
    }

    public static void monitorSystemJarFiles()
    {
        monitorJarFiles(SystemFileDeleteListener, CoreConstants.scl.getURLs());
    }

    /**
     * Start monitoring jar files for removal.
     */
    public static void monitorSystemJarFile(URL url)
    {
        monitorJarFile(SystemFileDeleteListener, url, staticDb);
    }

    private void monitorJarFile(URL url)
    {
        monitorJarFile(this, url, db);
    }

    public static void monitorJarFile(FileDeleteListener fdl, URL fileURL, KDebug dbug) {

        // Only local "file" URLs can be watched. Directories and remote URLs are logged and
        // skipped, so deletes there go unreported.
        if (fileURL.getProtocol().equals("file")) {
            File file = new File(fileURL.getFile());
            if (file.isFile()) {
                FileDeleteMonitor.instance().addListener(fdl, file);
                dbug.fine("Listening for delete of " + fileURL);
            }
            else {
                dbug.fine(file + " directory deletion monitoring is not supported");
            }
        }
        else {
            dbug.fine("Ignoring deletes for " + fileURL);
        }
    }

    private static void monitorJarFile(FileDeleteListener fdl, URL fileURL)
    {
        monitorJarFile(fdl, fileURL, staticDb);
    }

    /**
     * Stop listening for deletion of the local jar file associated with
     * this class loader.
     */
    private void unmonitorJarFile(File localJarFile)
    {
        unmonitorJarFile(this, localJarFile, db);
    }

    private static void unmonitorJarFile(FileDeleteListener fdl, File f, KDebug dbug)
    {
        FileDeleteMonitor.instance().removeListener(fdl, f);
        dbug.fine("Deleting listener for " + f.getPath());
    }

    private static void unmonitorJarFile(FileDeleteListener fdl, File f)
    {
        unmonitorJarFile(fdl, f, staticDb);
    }

    /**
     * Stop listening for deletion of a system jar file.
     */
    public static void unmonitorSystemJarFile(File file)
    {
        unmonitorJarFile(SystemFileDeleteListener, file, staticDb);
    }

    /**
     * Inherited from FileDeleteListener interface. Called when a jar file is deleted.
     */
    public void fileDeleted(File f)
    {
        // This uses the file's short name as the description and this loader's manifest version.
        // Both this method and the static one log the same notice, so it appears twice.
        fileDeleted(f.getName(), getSwVersion(), null, f, this, this, clKey.getClassLoaderEnum(), db);
        db.fine("Notifying of missing Jar file -- " + f.getPath());
    }

    /**
     * The listener is removed before the event is published, so a jar that reappears is not
     * reported twice unless it is monitored again.
     */
    private static void fileDeleted(String desc, String version, String user, File f, FileDeleteListener fdl, ClassLoader cl, ClassLoaderEnum cle, KDebug dbug)
    {
        unmonitorJarFile(fdl, f);
        EventBus.instance().notifyEvent
            ("JAR_DELETED",
             new JarFileDeleteEvent(desc, version, user, f, cl, cle));
        dbug.fine("Notifying of missing Jar file -- " + f.getPath());
    }
    /**
     * So we can easily identify the loader.
     */
    public String toString()
    {
        return "CmsClassLoader " + clKey;
    }

    public String getDebugString()
    {
        StringBuilder sb = new StringBuilder(toString());
        sb.append(" - URLs: ");
        URL[] urls = getURLs();
        if (urls != null && urls.length > 0) {
            sb.append(urls[0]);
            for (int i=1; i < urls.length; i++) {
                sb.append(";");
                sb.append(urls[i]);
            }
        }
        return sb.toString();
    }

    public static String getDebugString(URLClassLoader ucl)
    {
        StringBuilder sb = new StringBuilder("URLs: ");
        URL[] urls = ucl.getURLs();
        if (urls != null && urls.length > 0) {
            sb.append(urls[0]);
            for (int i=1; i < urls.length; i++) {
                sb.append(";");
                sb.append(urls[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Get the interface version associated with this loader
     */
    public AbstractInterfaceVersion getInterfaceVersion()
    {
        return interfaceVersion;
    }

    /**
     * Intercept class-loads for internal recording
     */
    protected Class<?> findClass(String className) throws ClassNotFoundException
    {
        Class result = super.findClass(className);
        if (db.on()) {
            db.println("<<<(" + clKey + ").findClass(" + className + ") got: " + result);
        }
        // Only classes this loader defines itself are recorded. Classes delegated to the parent
        // never reach findClass.
        myClasses.add(result.getName());
        return result;
    }

    /**
     * Invoke this loader's main class.
     * @param args the arguments to the program.
     */
    protected void invokeMain(String[] args) throws
        NoMainClassAttributeException, NoSuchMethodException,
        ClassNotFoundException, IllegalAccessException,
        InvocationTargetException
    {
        // Element 0 is the class name and the rest are arguments. For example, "pkg.Main -x 1"
        // gives the class pkg.Main with arguments {"-x","1"}.
        String[] tokens = getMainClassNameAndArgs();
        if (tokens == null) {
            String netLdr = ClassLoaderEnum.NET.jarPrefix;
            throw new IllegalArgumentException("main class not specified for " + netLdr);
        }
        String[] new_args = new String[tokens.length - 1];
        // without configured arguments, the caller's arguments are used
        if ((new_args == null) || (new_args.length == 0)) {
            new_args = args;
        }
        System.arraycopy(tokens, 1, new_args, 0, tokens.length - 1);
        invokeClass(tokens[0], new_args);
    }

    /**
     * Runs of spaces count as one separator. An empty string gives an empty array.
     */
    private String[] getTokens(String tokens) {
        StringTokenizer st = new StringTokenizer(tokens, " ");
        String[] tokenArray = new String[st.countTokens()];
        int i = 0;

        while (st.hasMoreTokens()) {
            tokenArray[i] = st.nextToken();
            i++;
        }
        return tokenArray;
    }

    /**
     * Get the name of the main class from the manifest of my jar-file, and
     * also other arguments that may be specified.
     * @return the String name of the main class with other arguments. The
     * main class is the first entry and other args follow.
     * @exception NoMainClassAttributeException thrown if no main class is found
     */
    private String[] getMainClassNameAndArgs() throws NoMainClassAttributeException
    {
        String result = null;
        URL[] urls = getURLs();
        String netLdr = ClassLoaderEnum.NET.jarPrefix;
        // The system property key is "ctc.mainclass" followed by the NET jar prefix. It is checked
        // first and beats both the constructor's main class and any manifest. Its value is split
        // on spaces into the class name and then its arguments.
        String cfgs = System.getProperty("ctc.mainclass" + netLdr);
        if (cfgs != null) {
            if (db.on()) {
                db.println("!(" + netLdr + ") Main class configured to " + cfgs);
            }
            String[] ret_val = getTokens(cfgs);
            return ret_val;
        }

        if (mainClass != null) {
            return new String[]{mainClass};
        }

        // Open each jar through a URL protocol connection to read its manifest.
        for (int i = 0; result == null && i < urls.length; i++) {
            try {

                // Given an entry "file:/a/b.jar", this builds "jar:file:/a/b.jar!/", whose
                // connection reads that jar's manifest. A URL that is not a jar, or one that fails
                // to open, is caught and skipped.
                URL url = new URL("jar", "", urls[i]+"!/");
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                Attributes attr = connection.getMainAttributes();

                if (attr != null) {
                    result = attr.getValue(Attributes.Name.MAIN_CLASS);
                }
            }
            catch (Exception e) {
                if (db.on()) {
                    db.println("Exception in getMainClassName() " + e);
                }
            }
        }
        if (db.on()) {
            db.println("getMainClassNameAndArgs result is " + result);
        }

        // This is reached only when there is no property, no explicit main class, and no manifest
        // entry on any URL.
        if (result == null) {
            throw new NoMainClassAttributeException();
        }

        return new String[]{result};
    }

    // The method is valid if it does not return a value, and is both
    // public and static.
    private boolean methodOk(Method method)
    {
        int mod = method.getModifiers();
        return (method.getReturnType() == Void.TYPE &&
            Modifier.isStatic(mod) && Modifier.isPublic(mod));
    }
    /**
     * Invoke a class by name... it must have the public static main.
     * @param klassName the name of the class within this classloader.
     */
    private void invokeClass(String klassName, String[] paramters) throws
        ClassNotFoundException, InvocationTargetException,
        IllegalAccessException, NoSuchMethodException
    {
        Class thisClass = loadClass(klassName);
        // getMethod finds public methods only. The check below also requires the method to be
        // static and to return void, as a launchable main does.
        Method method = thisClass.getMethod("main", new Class[]{String[].class});
        method.setAccessible(true);

        if (!methodOk(method)) {
            throw new NoSuchMethodException("main");
        }

        if (db.isFinerEnabled()) {
            db.finer("invoking " + klassName + "." + method.getName() + " with...");
            for (String token : paramters) {
                db.finer("  " + token);
            }
        }

        // With a null array, main is invoked with no argument array at all. Otherwise the array is
        // wrapped so that invoke passes it as the single String[] parameter rather than spreading
        // it out as varargs.
        if (paramters == null) {
            method.invoke(null);
        }
        else {
            method.invoke(null, new Object[]{paramters});
        }
    }

    /**
     * return the CMS class-loader enum type for this classloader
     */
    public ClassLoaderEnum getClassLoaderEnum()
    {
        return clKey.getClassLoaderEnum();
    }

    /**
     * accessor for classloader key object
     */
    public ClassLoaderKey getClassLoaderKey()
    {
        return clKey;
    }

    /**
     * the manifest full software version of this class-loader
     */
    public String getSwVersion()
    {
        return manifestFullSwVersion;
    }

    /**
     * This releases only the debug object. Delete listeners stay registered.
     */
    public void destroy()
    {
        db.dispose();
    }

    public CachedJar getCachedJar()
    {
        return myJar;
    }


   

    public String jarName()
    {
        return "NOT COMPAT.jar";
    }

    /**
     * The URL is added and then monitored, so a jar appended later is watched like those given to
     * the constructor.
     */
    public void addURL(URL urlAdd)
    {
    	db.fine("adding URL: " + urlAdd + " to: " + this);
        super.addURL(urlAdd);
        monitorJarFile(urlAdd);
    }

    /*****************************************************************
     ********** STATIC accessors to common URLClassLoader methods *****
     *****************************************************************/

    /**
     * Because URLClassLoader.addURL() protected...
     */
    public static void addURL(URLClassLoader urlcl, URL urlAdd) throws NoSuchMethodException, IllegalAccessException,
        InvocationTargetException
    {
        // A null URL is refused before any dispatch, on either path.
        if(urlAdd==null){
            throw new IllegalArgumentException("cannot add null URL");
        }
        /* if the loader is CmsClassLoader then we want to add the  URL onto that so that monitor can be deployed*/
        if (urlcl instanceof CmsClassLoader) {
            CmsClassLoader ccl = (CmsClassLoader) urlcl;
            ccl.addURL(urlAdd);
        }
        else {

        	staticDb.finer("adding URL: " + urlAdd + " to: " + urlcl);
        	// URLClassLoader.addURL is protected, so reflection is used for loaders that are not
        	// CmsClassLoader. Only the system loader then gets its new jar monitored through the
        	// shared listener.
        	Method method = URLClassLoader.class.getDeclaredMethod("addURL", URL_CLASS_ARG_TYPES);
        	method.setAccessible(true);
            method.invoke( (ClassLoader) urlcl, urlAdd);
            if (urlcl.equals(CoreConstants.scl)) {
                monitorSystemJarFile(urlAdd);
            }
        }
    }

    /**
     * You can't add jars to the system class-loader so easily...
     */
    public static void addURLToSystemClassLoader(URL urlAdd) throws NoSuchMethodException, IllegalAccessException,
        InvocationTargetException
    {
        addURL(CoreConstants.scl, urlAdd);
    }

    /*****************************************************************
     *** end of STATIC accessors to common URLClassLoader methods *****
     *****************************************************************/

    /**
     * The equality is based on key values.
     */
    public boolean equals(Object obj)
    {
        // Equality rests on compareTo, so it matches hashCode only while both depend on the key
        // alone. Loaders with equal keys collapse to one entry in a hash set or map.
        return compareTo(obj) == 0;
    }

    public int hashCode()
    {
        return clKey.hashCode();
    }

    public int compareTo(Object obj) {
        // Identity gives 0 at once. Another CmsClassLoader compares by key, so two distinct
        // loaders with equal keys count as equal. Anything that is not a CmsClassLoader, including
        // null, gives -1 and never 0.
        int result = (this == obj) ? 0 : -1;
        if (result != 0) {
            if (obj instanceof CmsClassLoader) {
                CmsClassLoader other = (CmsClassLoader) obj;
                result = clKey.compareTo(other.clKey);
            }
        }

        return result;
    }

    public Throwable getWarning() {
        return warning;
    }

    public void setWarning(Throwable t) {
        warning = t;
    }

    public static Throwable getSystemWarning() {
        return sclWarning;
    }

    public static void setSystemWarning(Throwable t) {
        sclWarning = t;
    }

    /**
     * A debug class that provides diagnostics for this class-loader.
     */

    public class CclDebug extends KDebug implements IDebugDiag
    {
        CclDebug()
        {
            // ELE loaders are labelled with the NE software version in dotted form. All others use
            // the enum's name.
            super(new String[] {"CCL",
            (clKey.getClassLoaderEnum() == ClassLoaderEnum.ELE) ?
                  ("ELE-" + cvu.prettyDottedString(clKey.getNeSwVersion())) :
                   clKey.getClassLoaderEnum().toString() });
        }

        public final void loadClass(String classname) throws ClassNotFoundException
        {
            // Loading through this loader with initialisation forces static initialisers to run,
            // which helps diagnostics.
            Class.forName(classname, true, CmsClassLoader.this);
        }

        public final void dumpDiag()
        {
            println("CMS " + getClassLoaderEnum() + " ClassLoader");
            println("parent CL: " + getParent() + " ClassLoader");
            println("key: " + clKey);
            if (manifestFullSwVersion != null) {
                println("manifestFullSwVersion=" + manifestFullSwVersion);
            }
            println("URLs:");
            URL[] urls = getURLs();
            if (urls != null) {
                for (int i = 0; i < urls.length; i++) {
                    println("   " + urls[i].toExternalForm());
                }
            }
            println("# of classes loaded: " + myClasses.size());
            if (warning != null) {
                println("WARNING:");
                printStackTrace(warning);
            }
        }

        public final void addURL(String urlString) throws Exception
        {
            if (!urlString.startsWith("file:/") && !urlString.startsWith("http:/")) {
                urlString = "file://" + urlString;
            }
            URL urlAdd = new URL(urlString);
            CmsClassLoader.this.addURL(urlAdd);
        }
    }

    public static class SclDebug extends KDebug implements IDebugDiag
    {
        SclDebug()
        {
            super(STATIC_DEBUG_NAME);
        }

        public final void addURL(String urlString) throws Exception
        {
            // This uses the same prefixing as the instance variant, but the URL goes to the system
            // class-loader.
            if (!urlString.startsWith("file:/") && !urlString.startsWith("http:/")) {
                urlString = "file://" + urlString;
            }
            URL urlAdd = new URL(urlString);
            CmsClassLoader.addURLToSystemClassLoader(urlAdd);
        }

        public final void dumpDiag()
        {
            // dump the system class loader
            println("SYSTEM ClassLoader: " + CoreConstants.scl.getClass().getName());
            println("URLs:");
            URL[] urls = CoreConstants.scl.getURLs();
            if (urls != null) {
                for (int i = 0; i < urls.length; i++) {
                    println("   " + urls[i].toExternalForm());
                }
            }
            if (sclWarning != null) {
                println("WARNING:");
                printStackTrace(sclWarning);
            }
        }
    }

    /**
     * This is declared last but initialised before any static method runs. The static listener
     * reads it only inside fileDeleted, after class initialisation is complete.
     */
    private static KDebug staticDb = new SclDebug();
}
