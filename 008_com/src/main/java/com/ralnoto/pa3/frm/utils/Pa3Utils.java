package com.ralnoto.pa3.frm.utils;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.persistence.Parameter;
import javax.persistence.TypedQuery;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Class contains useful utilities commonly used within the application and
 * are not contained in other classes.
 */
public class Pa3Utils {
    /**
     * Shared by all static helpers; m_BuildMode below is initialized through getViewerMode, which
     * may log through this field.
     */
    private static Logger m_Logger = Logger.getLogger(Pa3Utils.class);

    private static final String BUILT_BY_KEY = "Built-By";
    private static final String BUILT_MODE = "Built-Mode";
    private static final String VENDOR_NAME = "Ralnoto";

    // Specific object
    public static final Object NOT_NULL = new Object();

    // True if mode viewer
    // False if mode builder
    private static boolean m_BuildMode = getViewerMode();

    /**
     * @return true if the architecture is 32Bit
     * 		   false if the architecture is 64Bit
     */
    public static boolean is32BitArchitecture() {
		// Throws NullPointerException on JVMs that do not set this property.
		return System.getProperty("sun.arch.data.model").equals("32");
    }

    /**
     * @return true if the operating system is Windows
     */
    public static boolean isWindowsPlatform() {
    	return System.getProperty("os.name").contains("Windows");
    }

    /**
     * @param aClazz
     * @return the implementation version from the manifest, if available.
     */
    public static String getImplementationVersion(Class<?> aClazz) {
        URL url = null;
        String version = "N/A";
        String vendor = null;

        try {
            // Path of the jar or directory that holds the class; used to pick that location's
            // manifest among all on the class path.
            String srcPath = aClazz.getProtectionDomain().getCodeSource().getLocation().getPath();
            Enumeration<URL> resources = aClazz.getClassLoader().getResources("META-INF/MANIFEST.MF");
            while(resources.hasMoreElements()) {
                url = resources.nextElement();
                // When no manifest path matches, the loop stops on the last resource, so the last
                // manifest is read.
                if ((url.getPath().contains("META-INF/MANIFEST.MF") && url.getPath().contains(srcPath)) ||
                    // 2nd condition: stop at the last manifest found
                    !resources.hasMoreElements()) {

                    break;
                }
            }

            if (url != null) {
                Manifest manifest = new Manifest(url.openStream());
                Attributes attributes = manifest.getMainAttributes();

                vendor = attributes.getValue(BUILT_BY_KEY);
                // The version is returned only when Built-By matches the vendor constant, ignoring
                // case; otherwise "N/A" is returned.
                if (vendor != null &&
                    0 == VENDOR_NAME.compareToIgnoreCase(vendor)) {
                    // May be null when the manifest has no Implementation-Version entry.
                    version = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                }
            }
        }
        catch (Exception aException) {
            m_Logger.error(exceptionToString(aException));
        }
        return version;
    }

    /**
     * Used for Launching External Applications and Executing Script.
     * Execute the given system command.
     *
     * @param aCmd Command line contains external application to launch
     * @param aWaitExecution Parameter deciding to wait external application beeing executed
     * @return any message sent after executing external application, null otherwise
     */
    public static ArrayList<String> execSystemCmd(String aCmd, boolean aWaitExecution) throws UnsupportedOperationException {
        ArrayList<String> output = null;
        Process process;
        try {
            // Runtime.exec splits the command string on whitespace without shell quoting, so paths
            // containing spaces are split into separate arguments.
            process = Runtime.getRuntime().exec(aCmd);
        }
        catch (SecurityException e) {
            m_Logger.info("SecurityException during launch [" + aCmd + "]\n");
            m_Logger.debug(exceptionToString(e));
            throw new UnsupportedOperationException(
                    "The command [" + aCmd + "] could not be executed: Security problems...");
        }
        catch (NullPointerException e) {
            m_Logger.info("NullPointerException during launch [" + aCmd + "]\n");
            m_Logger.debug(exceptionToString(e));
            throw new UnsupportedOperationException(
                    "The command [" + aCmd + "] could not be executed: Invalid External Application Link in Preferences");
        }
        catch (IOException e) {
            m_Logger.info("IOException during launch [" + aCmd + "]\n");
            m_Logger.debug(exceptionToString(e));
            throw new UnsupportedOperationException(
                    "The command [" + aCmd + "] could not be executed: Invalid External Application Link in Preferences");
        }
        catch (IllegalArgumentException e) {
            m_Logger.info("IllegalArgumentException during launch [" + aCmd + "]\n");
            m_Logger.debug(exceptionToString(e));
            throw new UnsupportedOperationException(
                    "The command [" + aCmd + "] could not be executed: Invalid External Application Link in Preferences");
        }

        // Without waiting, null is returned and the process output is never read.
        if (aWaitExecution) {
            try {
                // Output is read only after the process ends, so a process that fills its pipe
                // buffer can block this wait.
                process.waitFor();
            }
            catch (InterruptedException e) {
                m_Logger.error(exceptionToString(e));
                throw new UnsupportedOperationException(
                        "The command [" + aCmd + "] could not be executed: Interrupted thread problems...");
            }
            // Only standard output is read, as UTF-8; standard error is never drained.
            BufferedReader inputBuf = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            try {
                String curLine;
                output = new ArrayList<String>();
                while ((curLine = inputBuf.readLine()) != null) {
                    // Get the message that has been sent after launch
                    output.add(curLine);
                }
            }
            catch (IOException e) {
                m_Logger.error(exceptionToString(e));
                throw new UnsupportedOperationException(
                        "The command [" + aCmd + "] could not be executed: Invalid External Application Link in Preferences");
            }
            finally {
                try {
                    inputBuf.close();
                }
                catch (IOException e) {
                    m_Logger.error(exceptionToString(e));
                }
            }
        }
        return output;
    }

    /**
     * Returns a string from the given throwable.
     *
     * @param aException aException to convert
     * @return string converted value from object
     */
    public static String exceptionToString(Throwable aException) {
        StringWriter sw = new StringWriter();
        aException.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
    
    /**
     * Returns a string from the given db throwable.
     *
     * @param aException aException to convert
     * @param aQuery query to convert
     * @return string converted value from object
     */
    public static String dbQueryExceptionToString(Throwable aException, TypedQuery<?> aQuery) {
        StringWriter sw = new StringWriter();
        aException.printStackTrace(new PrintWriter(sw));
        // Logs the query and its parameters as a side effect; the returned string holds only the
        // stack trace.
        m_Logger.error(" Query: " + aQuery.toString());
        Set<Parameter<?>> parameters = aQuery.getParameters(); 
        for(Parameter<?> par: parameters){
            m_Logger.error("param : [" + aQuery.getParameter(par.getName()) + "]" + " val:" + aQuery.getParameterValue(par.getName())); 
        }                
        return sw.toString();
    }    

    /**
     * Expands the given directory path with the respective pa3-file,
     * with the fixed pattern: ../test-directory-name/ + test-directory-name + .pa3
     *
     * @param aPa3Directory directory to be expanded
     * @return expanded directory
     */
    public static String pa3LogFilePath(String aPa3Directory) {
        // Concatenates with no separator, so the directory must already end with one; for example,
        // "/t/run1/" gives "/t/run1/run1.pa3".
        return aPa3Directory + new File(aPa3Directory).getName() + ".pa3";
    }

    /**
     * Given full pa3-file name this convenient methods returns the real file
     * name.
     *
     * Example - /home/user/test.pa3 will be transformed to /home/user/test
     *
     * @param aFullFileName pa3 file name whole path
     * @return string file name short
     */
    public static String pa3FullFileNameToShortFileName(String aFullFileName){
        String shortName = aFullFileName;
        // Removes the last four characters whenever the name is longer than four, even if it does
        // not end in ".pa3"; for example, "abc.txt" gives "abc".
        if (aFullFileName.length() - ".pa3".length() > 0) {
            shortName = aFullFileName.substring(0, aFullFileName.length()-".pa3".length());
        }
        return shortName;
    }

    /**
     * Called if the application has to be exited immediately.
     *
     * It's simple: Interrupt application by shutting down the Java system.
     * Application first will run any registered shutdown hooks,
     * and then halt the Java Virtual Machine.
     * The calling thread will be blocked until the last shutdown hook is done.
     *
     * @param aErrorCode exit status, 0 if the application closed successfully
     */
    public static void interruptApplication(int aErrorCode) {
        if (aErrorCode != 0) {
            m_Logger.info(String.format("PA3 Application was closed with error [%d]", aErrorCode));
        }
        else {
            m_Logger.info("PA3 Application was successfully closed.");
        }
        // Does not return; shutdown hooks run and the JVM stops.
        System.exit(aErrorCode);
    }

    /**
     * Creates a clone of the given serializable object that doesn't has
     * any references to the original object. Especially each field holding
     * another serializable object also is deep cloned.
     *
     * @param aObject the serializable object to deep clone
     * @return the clone of aObject
     */
    public static <T extends Serializable> T deepClone(T aObject) {
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        try{
            // serialize aObject and all members
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // Every object reachable from aObject must be Serializable, otherwise the exception is
            // logged and an AssertionError follows.
            oos.writeObject(aObject);
            oos.flush();

            // create new deepCopy from serialized information
            ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bin);
            @SuppressWarnings("unchecked")
            final T deepCopy = (T) aObject.getClass().cast(ois.readObject());
            return deepCopy;
        }
        catch(Exception aException) {
            m_Logger.error("Couldn't clone object\n" + exceptionToString(aException));
        }
        finally {
            try {
                if (oos != null) {
                    oos.close();
                }
                if (ois != null) {
                    ois.close();
                }
            }
            catch (IOException aException) {
                m_Logger.error("Couldn't releaseDataSource IO stream\n" +
                        exceptionToString(aException));
            }
        }
        // Reached only when cloning failed; the error is thrown after the streams have been closed
        // in finally.
        throw new AssertionError("Couldn't clone object");
    }

    /**
     * Returns the descendants of the given container that are of the
     * given type, using recursive search.
     *
     * @param aClass class of component to search
     * @param aContainer container under that components are searched
     * @param <T> type of component to search
     * @return all components found of the given type
     */
    public static <T extends JComponent> List<T> getDescendantsOfType(Class<T> aClass, Container aContainer) {
        return getDescendantsOfType(aClass, aContainer, true);
    }

    /**
     * Returns the descendants of the given container that are of the
     * given type. If not nested, components of the given type are not
     * searched further.
     *
     * @param aClass class of component to search
     * @param aContainer container under that components are searched
     * @param <T> type of component to search
     * @return all components found of the given type
     */
    public static <T extends JComponent> List<T> getDescendantsOfType(Class<T> aClass, Container aContainer, boolean aNested) {
        List<T> tList = new ArrayList<T>();

        for (Component component : aContainer.getComponents()) {
            // Matches subclasses too, because isAssignableFrom is used rather than an exact class
            // check.
            if(aClass.isAssignableFrom(component.getClass())){
                tList.add(aClass.cast(component));
            }
            // Without nesting, matched components are not searched further; every component is
            // cast to Container, which JComponent subclasses always are.
            if(aNested || !aClass.isAssignableFrom(component.getClass())) {
                tList.addAll(getDescendantsOfType(aClass, (Container) component, aNested));
            }
        }
        return tList;
    }

    /**
     * Returns the single component of the container c that has the
     * property p with the value v, using recursive search.
     *
     * @param aClass class of component to search
     * @param aContainer container under that components are searched
     * @param <T> type of component to search
     * @return first component found matching v and p
     */
    public static <T extends JComponent> T getDescendantOfType(Class<T> aClass, Container aContainer, String aProperty, Object aValue) throws IllegalArgumentException {
        return getDescendantOfType(aClass, aContainer, aProperty, aValue, true);
    }

    /**
     * Returns the single component of the container c that has the
     * property p with the value v, using recursive or non-recursive search.
     *
     * @param aClass class of component to search
     * @param aContainer container under that components are searched
     * @param <T> type of component to search
     * @return first component found matching v and p
     */
    public static <T extends JComponent> T getDescendantOfType(Class<T> aClass, Container aContainer, String aProperty, Object aValue, boolean aNested) throws IllegalArgumentException {
        List<T> list = getDescendantsOfType(aClass, aContainer, aNested);
        return getComponentFromList(aClass, list, aProperty, aValue);
    }

    /**
     * Returns the first component of the list whose property p has the
     * value v, using Java Reflection.
     * The getter "get" + property is used if it exists, otherwise
     * "is" + property. {@code NOT_NULL} matches any non-null value.
     *
     * @param aClass class of component to search
     * @param aList list of components to search
     * @param <T> type of component to search
     * @return first component found matching v and p
     */
    private static <T extends JComponent> T getComponentFromList(Class<T> aClass, List<T> aList, String aProperty, Object aValue) throws IllegalArgumentException {
        Method method;

        try {
            // A getter named "get" plus the property is tried first, then "is"; the property name
            // must be capitalized, as in "Name" or "Visible".
            method = aClass.getMethod("get" + aProperty);
        }
        catch (NoSuchMethodException ex) {
            try {
                method = aClass.getMethod("is" + aProperty);
            }
            catch (NoSuchMethodException ex1) {
                throw new IllegalArgumentException("Property " + aProperty + " not found in class " + aClass.getName());
            }
        }

        try {
            for(T t: aList){
                Object testVal = method.invoke(t);
                // The identity check on NOT_NULL comes first; any other value, including null, is
                // compared with equals.
                if ((aValue == NOT_NULL && testVal != null) || equals(aValue, testVal)) {
                    return t;
                }
            }
            // No match returns null rather than throwing.
            return null;
        }
        catch (InvocationTargetException ex) {
            throw new IllegalArgumentException("Error accessing property " + aProperty + " in class " + aClass.getName());
        }
        catch (IllegalAccessException | SecurityException ex) {
            throw new IllegalArgumentException("Property " + aProperty + " cannot be accessed in class " + aClass.getName());
        }
    }

    /**
     * Return true if the 2 objects are Equal
     *
     * @param aObj1 first Object
     * @param aObj2 second Object
     * @return true if the 2 objects are Equal
     */
    public static boolean equals(Object aObj1, Object aObj2) {
        return aObj1 == null ? aObj2 == null : aObj1.equals(aObj2);
    }
    
    /**
     * Return the build mode info
     *
     * @return true if the build mode is viewer
     */
    private static boolean getViewerMode() {
        // Reads Built-Mode from the manifest that belongs to this class's code source, picked in
        // the same way as in getImplementationVersion.
        URL url = null;
        String builtMode = null, vendor = null;

        try {
            String srcPath = Pa3Utils.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            Enumeration<URL> resources = Pa3Utils.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            while(resources.hasMoreElements()) {
                url = resources.nextElement();
                if ((url.getPath().contains("META-INF/MANIFEST.MF") && url.getPath().contains(srcPath)) ||
                    // 2nd condition: stop at the last manifest found
                    !resources.hasMoreElements()) {

                    break;
                }
            }

            if (url != null) {
                Manifest manifest = new Manifest(url.openStream());
                Attributes attributes = manifest.getMainAttributes();

                vendor = attributes.getValue(BUILT_BY_KEY);
                if (vendor != null &&
                    0 == VENDOR_NAME.compareToIgnoreCase(vendor)) {
                    if (attributes.getValue(BUILT_MODE) != null) {
                        builtMode = attributes.getValue(BUILT_MODE);
                    }
                }
            }
        }
        catch (Exception aException) {
            m_Logger.error(exceptionToString(aException));
            // Failure to read the manifest gives false; a missing entry or a different vendor
            // gives true.
            return false;
        }
        
        // Only a Built-Mode equal to the decimal string of the vendor name's hashCode yields
        // false; any other value, or none, yields true.
        return builtMode == null ||
               !builtMode.equals(String.valueOf(VENDOR_NAME.hashCode()));
    }
    
    /**
     * Set the build mode info
     *
     * @param aBuildMode mode, if true = viewer, if false build
     */
    public static void setBuildMode(boolean aBuildMode) {
        // A plain static field with no synchronization; visibility between threads is not
        // guaranteed.
        m_BuildMode = aBuildMode;
    }
    /**
     * Return the build mode info
     *
     * @return true if the build mode is viewer
     */
    public static boolean isModeViewer() {
        return m_BuildMode;
    }
    
    /**
     * Convert HTML into it's respective literal character entity
     *
     * @param aInput input with HTML entities
     * @return input converted to respective literal characters
     */
    public static String unescapeHtml3(final String aInput) {
        if (aInput == null) {
            return null;
        }

        StringWriter writer = null;
        int len = aInput.length();
        // i points just past the current '&'; st marks the start of input not yet copied to the
        // writer.
        int i = 1;
        int st = 0;

        while (true) {
            // Look for & at aInput
            while (i < len && aInput.charAt(i - 1) != '&') {
                i++;
            }

            // terminate if there is no more &
            if (i >= len) {
                if (writer != null) {
                    writer.append(aInput.substring(st, len));
                    return writer.toString();
                }
                return aInput;
            }

            int j = i;
            // find end of escape character
            while (j < len && j < i + MAX_ESCAPE + 1 && aInput.charAt(j) != ';') {
                    j++;
            }
            // terminate if no escape character
            if (j == len || j < i + MIN_ESCAPE || j == i + MAX_ESCAPE + 1) {
                i++;
                continue;
            }

            if (aInput.charAt(i) == '#') {
                int k = i + 1;
                int radix = 10;

                final char firstChar = aInput.charAt(k);
                if (firstChar == 'x' || firstChar == 'X') {
                    k++;
                    radix = 16;
                }

                try {
                    // Example: "&#65;" parses "65" in base 10 and "&#x41;" parses "41" in base 16,
                    // both giving 'A'; a nonnumeric body is kept literally.
                    int entityValue = Integer.parseInt(aInput.substring(k, j), radix);

                    if (writer == null) {
                        writer = new StringWriter(aInput.length());
                    }
                    writer.append(aInput.substring(st, i - 1));

                    // Code points above the Basic Multilingual Plane are written as a surrogate
                    // pair.
                    if (entityValue > 0xFFFF) {
                        final char[] chrs = Character.toChars(entityValue);
                        writer.write(chrs[0]);
                        writer.write(chrs[1]);
                    } else {
                        writer.write(entityValue);
                    }
                } catch (NumberFormatException ex) {
                     i++;
                     continue;
                }
            } else {
                // Only quot, amp, lt and gt are mapped; other named entities stay as written.
                final CharSequence value = m_LookupMap.get(aInput.substring(i, j));
                if (value == null) {
                    i++;
                    continue;
                }

                if (writer == null) {
                    writer = new StringWriter(aInput.length());
                }
                writer.append(aInput.substring(st, i - 1));
                writer.append(value);
            }

            // skip escape
            st = j + 1;
            // Decoding continues after the ';', so the output of one entity is never decoded
            // again.
            i = st;
        }
    }
    
    /**
     * Declared after unescapeHtml3, but static initializers run in textual order, so this table
     * must stay above the static block that reads it.
     */
    private static final String[][] ESCAPES = {
        {"\"", "quot"}, // " - double-quote^
        {"&", "amp"},   // & - ampersand
        {"<", "lt"},    // < - less-than
        {">", "gt"},    // > - greater-than
    };
    
    private static final int MIN_ESCAPE = 2;
    private static final int MAX_ESCAPE = 6;

    /** Map to escaping characters. */
    private static HashMap<String, CharSequence> m_LookupMap = new HashMap<String, CharSequence>();

    // map each entity name to its literal character
    static {
        for (String[] seq : ESCAPES) {
            m_LookupMap.put(seq[1], seq[0]);
        }
    }
}
