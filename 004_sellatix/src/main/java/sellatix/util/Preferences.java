/*
 * Loads a properties file, along with any chain of files it includes, into one lookup table per
 * file name, and writes changes back to that file. instance() hands out one shared object per file
 * name, which is added to a static map only after its first load succeeds. The constructor loads
 * through init(), which follows include keys recursively and then applies fixed values in
 * postInit(). Reads go through getProperty, where a JVM system property with the same full key
 * wins over the file, and the typed getters parse from there. setProperty-based writes update both
 * the merged table and the table of the main file's own keys; store() writes only the latter.
 */
package sellatix.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Properties instatiator with includes functionality. Allows for a 
 * hierachical property tree.
 */
public class Preferences {
    // System properties the user can define to override the current
    // properties file or default properties file

    private static final String PROP_INI_PREFIX = "ctc.ini";   // system property prefix
    private static final String PROP_INI_FILE   = PROP_INI_PREFIX + ".file";  // system property for CTC properties filename
    private static final String OLD_PROP_INI_FILE   = "cms.ini.file";  // old system property for CTC preferences file name


    /**
     * Separator placed between elements when a string array is kept as one value; setPropertyArray
     * joins with it and getPropertyArray splits on it.
     */
    private static final char arrayDelim = 0x0A; // use linefeeds to delimit arrays

    private static final String CmsPreferencesPrefix = "CTC";
    private static final String defaultPcFileName = "CTC.ini";
    private static final String defaultUnixFileName = ".ctcrc";
    private static final String defaultPcLauncherFileName = "CTCLauncher.ini";
    private static final String defaultUnixLauncherFileName = ".ctclaunchrc";

    /**
     * Directory where both default file names are built; see getDefaultCtcPrefsFileName and
     * getDefaultLauncherPrefsFileName.
     */
    private static final String defaultFilePath =System.getProperty("user.home");

    private static final String preferencesFileHeader = "CTC Preferences File";

    private static final String version = "2.3";
    private static final String title = "Cisco Transport Controller (CTC)";
    private static final String fileKey = "PreferencesFileName";
    private static final String versionKey = "version";
    private static final String includeKey = "include";
    private static final String titleKey = "title";
    private static final char pathDelim='.';
    private static final String separator = System.getProperty("file.separator");
    /**
     * File name of the default instance; it stays null until instance() first resolves it or
     * setDefault sets it, and it is reused after that.
     */
    private static String defaultInstanceFileName = null;
    private static boolean defaultIsLauncher = false;

    /**
     * One instance per file name, keyed by the exact string passed in, so two different spellings
     * of the same path give two separate instances.
     */
    private static HashMap prefsInstances = new HashMap();
    private static final KDebug sdb = new KDebug("Preferences");

    final private static String CTC_STORE_ENABLED_PROP = PROP_INI_PREFIX + ".storeenabled";

    // Storing of preferences to file can be disabled with an environment
    // variable or system property.
    private static String _prpStoreEnable = System.getProperty(CTC_STORE_ENABLED_PROP);
    /**
     * A JVM system property wins over an environment variable of the same name.
     */
    private static String _storeEnable = _prpStoreEnable == null ? 
        System.getenv(CTC_STORE_ENABLED_PROP) : _prpStoreEnable;
    /**
     * Unset means storing is on; a set value turns it on only for "true" in any case or "1", so
     * "yes" or "0" turn it off.
     */
    private static boolean storeEnable = _storeEnable == null ? true : 
        (_storeEnable.toLowerCase().equals("true") || _storeEnable.equals("1"));

    private KDebug db;

    private String fileName = null;
    /**
     * Modification time recorded by the last init(); checkForFileChange compares the file's
     * current time against it.
     */
    private long fileLastModified = 0;
    /**
     * Merged view of the main file and every file it includes; all reads use this table.
     */
    private Properties prefs = null;
    /**
     * Holds only the main file's own keys plus later sets and removals; this is the table that
     * store() writes.
     */
    private SortableProperties originalPrefs = null;
    /**
     * True only until the first file of an init() pass has loaded, so only the main file's keys
     * reach originalPrefs.
     */
    private boolean isOriginalPrefFile = false;
    /**
     * Files already read in the current init() pass; it stops include cycles such as A including B
     * including A.
     */
    private HashSet  includeFileSet = null;
    /**
     * Created on the first addPropertyChangeListener; null means no listener has been added yet.
     */
    private Vector listeners;

    protected Properties defaults;


    private Preferences() { }


    void setParentIfNeeded(KDebug parentDB) {
        db.setParentIfNeeded(parentDB);
    }


    static void setAllParentIfNeeded(KDebug parentDB) {
        Iterator iter = prefsInstances.values().iterator();
        while (iter.hasNext()) {
            ((Preferences) iter.next()).db.setParentIfNeeded(parentDB);
        }
        sdb.setParentIfNeeded(parentDB);
    }


    /**
     * Private so that instance() stays the single way in; the debug name is built from the file
     * name.
     */
    private Preferences(String filename ) {
        db = new KDebug("Preferences-" + filename);
        // A second object for an already registered name would make two tables write the same
        // file, so it is refused.
        if (prefsInstances.containsKey(filename)) {
            throw new RuntimeException("A fatal error occurred. " +
                                       "Multiple Preferences instances for " + filename + " are present!");
        }
        prefs = new Properties(initDefaults(filename));
        try {
            fileName = filename;
            init();
            // Registration happens after init() returns; if init() throws, the exception is only
            // logged and the object is not put in the map.
            prefsInstances.put(filename, this);
        }
        catch (Exception e) {
            if (db.on()) {
                db.println("Preferences.init() failed with " + e.getMessage());
                KDebug.printStackTrace(e);
            }
        }
    }


    /**
     *  An instance of the main or default CTC preference file.
     *
     *  @return the default CTC preferences file instance for the machine
     *     on which the JVM is running.
     */
    public static synchronized Preferences instance() {
        // The name is resolved in this order: a name set by setDefault, then the new system
        // property, then the old one, then the home-directory default for this platform.
        if (defaultInstanceFileName == null) {
            // determine what the name of properties file should be.
            String defaultDriverFilePath = null;

            // A JVM property has priority over the defaultFile option.
            // Try looking for alternative preference filenames.
            String tempFile = System.getProperty(PROP_INI_FILE);
            if( tempFile == null )
            	tempFile = System.getProperty(OLD_PROP_INI_FILE); // compatibility with the old property name
            if( tempFile != null )
                defaultInstanceFileName = tempFile;
            else
                defaultInstanceFileName = getDefaultCtcPrefsFileName();
        }

        return instance(defaultInstanceFileName);
    }


    /**
     * Synchronized with the constructor's registration, so two threads asking for the same name
     * cannot both build one.
     */
    public static synchronized Preferences instance(String filename) {
        if (!prefsInstances.containsKey(filename)) {
            return new Preferences(filename);
        }
        return (Preferences) prefsInstances.get(filename);
    }


    /** Tell the system which of the preferences instances to use as the Default.
     *  This override any instance creation done within the JVM related to the instance
     *  method. Typically this method should be called early on in the program initialization (main).
     *
     *  @return Preferences instance created for filename (or an existing instance if present).
     */
    public static Preferences setDefault(String filename) {
        return setDefault(filename, false);
    }


    /**
     * The name becomes the default even if instance() had already resolved another one, so later
     * calls to the no-argument instance() go to this file.
     */
    public static synchronized Preferences setDefault(String filename, boolean isLauncher) {
        Preferences inst = instance(filename);
        defaultInstanceFileName = filename;
        // Once any caller marks the default as a launcher file, the flag stays true; a later call
        // with false does not clear it.
        if (!defaultIsLauncher) {
            defaultIsLauncher = isLauncher;
        }
        return inst;
    }


    public static boolean defaultIsLauncher() {
        return defaultIsLauncher;
    }


    /**
     * Rebuilds every table from disk, so values set but not yet stored are lost;
     * checkForFileChange calls this too.
     */
    public void init() throws IOException, FileNotFoundException {
        if (db.on()) { db.println("init"); }
        File f = new File( fileName );
        // File.lastModified gives 0 for a missing file.
        fileLastModified = f.lastModified();
        if (db.on()) { db.println(fileName + " was last modified " +  fileLastModified); }
        prefs = new Properties(defaults);
        originalPrefs = new SortableProperties(defaults);
        isOriginalPrefFile = true;
        includeFileSet = new HashSet();
        init(fileName);
        postInit();
    }


    /** Load preference settings from the filename
     *  @param     filename preference file name
     */
    private void init(String filename) throws IOException, FileNotFoundException{
        BufferedInputStream ps = null;
        Properties aprefs = new Properties();
        try {
            try {
                // A missing main file is rethrown after logging, and the outer catch below answers
                // it.
                if (isOriginalPrefFile) {
                    try {
                        ps = new BufferedInputStream(new FileInputStream(filename));
                        if (db.on()) { db.println("Loaded new prefs: " + filename); }
                    }
                    catch (FileNotFoundException e) {
                        db.println("Could not load prefs:" + filename);
                        throw e;
                    }
                }
                else {
                    ps = new BufferedInputStream(new FileInputStream(filename));
                }
                try {
                    aprefs.load(ps);
                    if (isOriginalPrefFile) {
                        if (db.on()) { db.println("loading preferences from " + filename); }
                        // Only the first file of the pass goes into originalPrefs, so keys from
                        // included files are read but never written back by store().
                        originalPrefs.putAll(aprefs);
                        isOriginalPrefFile = false;
                    }
                    includeFileSet.add(filename);
                    // At most one include key per file is followed, and a name already read in
                    // this pass is skipped.
                    if (aprefs.containsKey(CmsPreferencesPrefix + pathDelim + includeKey)) {
                        String includedFileName = aprefs.getProperty(CmsPreferencesPrefix
                                                  + pathDelim + includeKey);
                        if (!includeFileSet.contains(includedFileName)) {
                            // Included files are loaded before this file's own values are merged
                            // in, so the including file wins. For example, main x=1 and included
                            // x=2 give x=1.
                            init(includedFileName);
                        }
                    }
                    prefs.putAll(aprefs);
                }
                catch (IOException e) {
                    throw new IOException("CTC preferences cannot be read from the" +
                                          " file " + filename + ".\n" + e.toString());
                }
            }
            catch (FileNotFoundException e) {
                if (db.on()) { db.println(e.toString());  }
                // A missing file leads to store(), which writes originalPrefs to the main file
                // name, not to the missing name.
                store();
            }
        }
        finally {
            if (ps != null) {
                // Closes the stream whether the load succeeded or failed; a close failure is only
                // printed.
                try { ps.close();} catch (IOException e) {KDebug.printStackTrace(e);}
	        }
        }
    }


    /**
     * Forces fixed values onto certain keys after each load and writes the file only when at least
     * one value differed.
     */
    public void postInit() {
        boolean isPrefChanged = false;
        HashMap table = new HashMap();
        table.put(new String("ctc.circuit.creation.maxAutoRangedSts"), new String("12"));

        // Fix up the preferences. Only store the preferences if
        // one of the values was changed.
        Iterator iter = table.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String)table.get(key);
            // Compares against the effective value, which a system property can supply. For
            // example, a stored "8" gives "8" != "12", so the key is set and a store follows.
            if (value.equals(getProperty(key, value)) == false) {
                isPrefChanged = true;
                setProperty(key, value);
            }
        }
         
        //Update the preferences file with any changes.
        if (isPrefChanged) {
                try {
                    store();
                }
                catch (FileNotFoundException e) {
                    if (db.on()) { db.println(e.toString()); }
                }
                catch (InterruptedIOException e) {
                    if (db.on()) { db.println(e.toString()); }
                }
                catch (IOException e) {
                    if (db.on()) { db.println(e.toString()); }
                }
        }
    }


    /**
     * Reloads only when the on-disk time differs from the one recorded; a file deleted after
     * loading reads as time 0 and so counts as changed.
     */
    public boolean checkForFileChange() {
        boolean changed = getLastModified() != fileLastModified;
        if (changed) {
            if(db.on()) {
                db.println("***** checkForFileChange -> " + fileName + " has changed. *****");
            }
            try {
                init();
            }
            catch (FileNotFoundException e) {
                if (db.on()) { db.println(e.toString()); }
            }
            catch (IOException e) {
                if (db.on()) { db.println(e.toString()); }
            }
        }
        return changed;
    }


    public long getLastModified() {
        return (new File( fileName )).lastModified();
    }


    /**
     * Builds the three fixed entries (file name, title and version) that back the first prefs
     * table made in the constructor.
     */
    private Properties initDefaults(String filename) {
        Properties prefsDefaults = new Properties();

        prefsDefaults.setProperty(CmsPreferencesPrefix + pathDelim + fileKey ,
                                  filename);
        prefsDefaults.setProperty(CmsPreferencesPrefix + pathDelim + titleKey,
                                  title);


        prefsDefaults.setProperty(CmsPreferencesPrefix + pathDelim + versionKey,
                                  version);

        return prefsDefaults;
    }


    /**
     * Joins prefix and name with '.'; a null name gives the prefix alone. For example, ("CTC",
     * "version") gives "CTC.version".
     */
    public static String getFullName(String prefix, String name) {
        String fullname = null;
        if (name == null) {
            fullname = prefix;
        }
        else {
            fullname = prefix + pathDelim + name;
        }
        return fullname;
    }


    /**
     * Returns the rest of the key after "prefix." or "" when the key lacks that prefix. For
     * example, ("a.b.c", "a") gives "b.c".
     */
    public static String getKeyFromFullName(String fullname, String prefix) {
        String name = "";
        String cmpString = prefix + pathDelim;
        if (fullname.startsWith(cmpString)) {
            name = fullname.substring(cmpString.length());
        }
        return name;
    }


    public Vector getListeners() {
        return listeners;
    }


    /**
     * Matches by plain string prefix with no delimiter, and each returned key keeps whatever
     * follows that prefix. For example, prefix "a" and object "b" turn key "a.b.x" into ".x" and
     * key "a.bc" into "c".
     */
    public Map<String, String> getPropertyMap(String prefixName, String objectName) {
        Map<String,String> mapOfEntries = new HashMap<String,String>();

        // append the prefix name and object name then append the entries
        // remove the prefix added to the front and place in the map with their values
        String prefixAndObjectName = getFullName(prefixName,objectName);
        int prefixLength = prefixAndObjectName.length();

        Iterator iter = prefs.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if (key.startsWith(prefixAndObjectName)) {
                mapOfEntries.put(key.substring(prefixLength), prefs.get(key).toString());
            }
        }
        return mapOfEntries;
  }


   /**
    * Stores each entry as "prefix.object." plus its key, so "x" becomes "a.b.x". Entries go only
    * into prefs, not originalPrefs, so store() does not write them.
    */
   public void setPropertyMap(String prefixName, String objectName, Map mapOfEntries) {
        // for each item in the map, prefix the object name and store in the preferences
        // prefix the keys so they are "uniquely" identified in the props file.
        String prefixAndObjectName = getFullName(prefixName,objectName) + ".";

        Iterator it = mapOfEntries.keySet().iterator();
        while(it.hasNext()) {
            Object key = it.next();
            prefs.put((prefixAndObjectName+key.toString()), mapOfEntries.get(key));
        }
    }


    /**
     * A system property with the same full key overrides the file value, including values in
     * included files.
     */
    private String getProperty(String fullName) {
        String value = System.getProperty(fullName);
        if (value == null) {
            value = prefs.getProperty(fullName);
        }
        return value;
    }


    /**
     * True when either a system property or the merged table holds the key.
     */
    public boolean propertyExist(String prefix, String name) {
        return( getProperty(getFullName(prefix, name))==null ? false : true);
    }
    
    
    private String getProperty(String fullName, String defaultValue) {
        String propValue = getProperty(fullName);
        if (db.on()) {
            db.println("getting property " + fullName + " <- " +
                       (propValue != null ? propValue : defaultValue));
        }
        return propValue != null ? propValue : defaultValue;
    }




    public String getProperty(String prefix, String name, String defaultValue) {
        String fullName = getFullName(prefix, name);
        return getProperty(fullName, defaultValue);
    }


    /**
     * An unset key or a value that names no constant of the default's enum class gives the default
     * value back.
     */
    public <T extends Enum<T>> T getEnumProperty(String prefix, String name,
                                                 T defaultValue) {
        T result = defaultValue;
        String fullName = getFullName(prefix, name);
        String propValue = getProperty(fullName, (String) null);

        if (propValue == null) {
            return result;
        }

        try {
            result = (T) Enum.valueOf(defaultValue.getClass(), propValue);
        }
        catch (Exception e) {
            // property value is not a valid enum value; return default value
        }

        return result;
    }

    /**
     * Any value present other than "true" in any case reads as false, not as the default. For
     * example, "yes" gives false.
     */
    public boolean getBoolean(String prefix, String name, boolean defaultValue) {
        boolean result = defaultValue;
        String propVal = getProperty(prefix, name, null);

        if (propVal != null) {
            result = new Boolean(propVal).booleanValue();
        }
        return result;
    }


    /**
     * The default is returned both when the key is unset and when the value is not a decimal int.
     */
    public int getInt(String prefix, String name, int defaultValue) {
        int result = defaultValue;
        String propVal = getProperty(prefix, name, null);

        if (propVal != null) {
            try {
                result = Integer.parseInt(propVal);
            }
            catch (NumberFormatException e) {
                /* fall through if we can't parse as int */
            }
        }
        return result;
    }


    /**
     * Splits the stored value on linefeeds and drops empty pieces. For example, "a\n\nb" gives
     * {"a","b"} and "" gives an empty array, while an unset key gives defaultValue.
     */
    public String[] getPropertyArray(String prefix, String name, String[] defaultValue) {
        String fullName = getFullName(prefix, name);
        String v = getProperty(fullName);
        List al = new ArrayList();

        if (db.on()) {
            db.println("getPropertyArray for " + fullName + " <- " +
                       (v != null ? v : defaultValue[0])
                      );
        }

        if (v == null) {
            return defaultValue;
        }
        int len = v.length();
        int wordlen;
        int term;
        int start = 0;
        while (true) {
            term = v.indexOf(arrayDelim, start);
            // When no further delimiter exists, the last piece runs to the end of the string.
            wordlen = (term != -1) ? term - start : len - start;
            if (wordlen > 0) {
                al.add(v.substring(start, start + wordlen));
            }
            if (term == -1) { break; }
            start = term + 1;
        }
        return (String[]) al.toArray(new String[0]);
    }


    /**
     * Both tables are updated so the change is visible to reads at once and is written by the next
     * store().
     */
    private void setProperty(String fullName, String value) {
        if(db.on()) { db.println("setting property " + fullName + " -> " + value); }
        prefs.setProperty(fullName, value);
        originalPrefs.setProperty(fullName, value);
    }


    public void setProperty(String pref, String name, String value) {
        String fullName = getFullName(pref, name);
        setProperty(fullName, value);
    }

    public void setEnumProperty(String pref, String name, Enum value) {
        String fullName = getFullName(pref, name);
        setProperty(fullName, value.toString());
    }

    public void setBoolean(String pref, String name, boolean b) {
        setProperty(pref, name, (new Boolean(b)).toString());
    }


    public void setInt(String pref, String name, int val) {
        setProperty(pref, name, Integer.toString(val));
    }

    /**
     * Joins with linefeeds and no trailing delimiter. An element that itself holds a linefeed, or
     * that is empty, will not come back unchanged from getPropertyArray.
     */
    public void setPropertyArray(String pref, String name, String[] value) {
        String bldString = "";

        for (int i = 0; i < value.length; i++) {
            if ( i == 0) {
                bldString = value[i];
            }
            else {
                bldString += arrayDelim + value[i];
            }
        }
        setProperty(pref, name, bldString);
    }


    /**
     * Uses a plain prefix test on the merged table, so name "a" also matches "ab", and keys from
     * included files are returned too.
     */
    public List getMatchingPropertyKeys(String prefix, String name) {
        List returnList = new LinkedList();
        String fullName = getFullName(prefix, name);
        Iterator iter = prefs.keySet().iterator();
        while (iter.hasNext()) {
            String matchKey = (String) iter.next();
            if (matchKey.startsWith(fullName)) {
                returnList.add(matchKey);
            }
        }
        return returnList;
    }


    public void removeAllProperties(String prefix, String name) {
        // The keys are collected into a separate list first, so removal does not change the key
        // set while it is being iterated.
        Iterator iter = getMatchingPropertyKeys(prefix, name).iterator();
        String key = null;
        while (iter.hasNext()) {
            key = (String) iter.next();
            removeProperty(key);
        }
    }


    /**
     * Removes the key from both tables, so the next store() drops it from the file.
     */
    private void removeProperty(String fullName) {
        if(db.on()) { db.println("removing property " + fullName); }
        prefs.remove(fullName);
        originalPrefs.remove(fullName);
    }


    public void removeProperty(String prefix, String name) {
        String fullName = getFullName(prefix, name);
        removeProperty(fullName);
    }


    // Propagate public methods from Properties //
    public Enumeration propertyNames() {
        return prefs.propertyNames();
    }


    public void list(PrintStream out) {
        prefs.list(out);
    }

    public void list(PrintWriter out) {
        prefs.list(out);
    }


    public static boolean isStoreEnabled() {
        return storeEnable;
    }

    /**
     * Does nothing except log when storing is off. The sort flag is switched on only for this
     * write and back off after it.
     */
    public void store(OutputStream out, String header) throws IOException {
        if (!storeEnable) {
            db.println("warning: preference storing disabled ->" + fileName);
            return;
        }
        if (db.on()) { db.println("store called ->" + fileName); }
        originalPrefs.setSortedKeys(true);
        originalPrefs.store(out,header);
        originalPrefs.setSortedKeys(false);
    }


    /**
     * FileNotFoundException and other IOExceptions are rethrown with the file name added to the
     * message.
     */
    public void store(String filename, String header) throws FileNotFoundException,
                InterruptedIOException, IOException {

        FileOutputStream ps = null;
        try {
            if (storeEnable) {
                ps = new FileOutputStream(filename);
                store(ps,header);
                ps.flush();
            }
            else {
                db.println("warning: preference storing disabled ->" + filename);
            }
        }
        catch (FileNotFoundException e) {
            throw new FileNotFoundException("An error occurred while trying to" +
                                            " find the directory to save the file " + filename
                                            + ".\n" + e.toString());
        }
        catch (InterruptedIOException e) {
            // Rethrown unchanged; without this catch it would be wrapped by the IOException branch
            // below, since it is a subclass.
            throw e;
        }
        catch (IOException e) {
            throw new IOException("The CTC preferences file " + filename +
                                  " cannot be written to.\n" + e.toString());

        }
        catch (SecurityException e) {   // e.g. file is read only
            if (db.on()) {
                db.println("The CTC preferences file " + filename +
                " is read-only. Store denied");
            }
            return;
        }
        finally {  // close the file no matter what
            if (ps != null) {
                ps.close();
            }
        }
    }


    /**
     * Always writes to this instance's own file with the fixed header.
     */
    public void store() throws FileNotFoundException, InterruptedIOException, IOException{
        store (fileName,preferencesFileHeader);
    }


    /**
     * Stores every registered instance; a failure on one file is logged and does not stop the
     * rest.
     */
    public static synchronized void storeAllPreferences() {
        Set keys = prefsInstances.keySet();
        Iterator eachKey = keys.iterator();
        while (eachKey.hasNext()) {
            String key = (String) eachKey.next();
            Preferences p = (Preferences) prefsInstances.get(key);
            try {
                p.store();
            }
            catch (FileNotFoundException e) {
                if (sdb.on()) { sdb.println("Caught FileNotFoundException storing " + key);
                    KDebug.printStackTrace(e);
                }
            }
            catch (InterruptedIOException e) {
                if (sdb.on()) { sdb.println("Caught InterruptedIOException storing " + key);
                    KDebug.printStackTrace(e);
                }
            }
            catch (IOException e) {
                if (sdb.on()) { sdb.println("Caught IOException storing " + key);
                    KDebug.printStackTrace(e);
                }
            }
        }
    }


    /**
     * An object that is garbage collected writes its file only when it is the registered instance
     * for that file.
     */
    public void finalize() throws Throwable {
        if (db.on()) { db.println("finalize called"); }
        // Only the object registered for its file name writes on collection, so an unregistered
        // object never overwrites the file.
        if (prefsInstances.get(fileName) == this) {
            store();
        }
        if (listeners != null) {
            listeners.clear();
        }
        super.finalize();
    }


    /**
     * Duplicate listeners are kept, so a listener added twice is notified twice.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listeners == null) {
            listeners = new Vector();
        }
        listeners.addElement(listener);
    }


    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.removeElement(listener);
    }


    /**
     * The list is copied under the lock and listeners are called outside it, so a callback that
     * adds or removes listeners does not disturb this loop.
     */
    public void firePropertyChange(String propertyName) {
        Vector targets;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            // use clone in order to eliminate any problems caused by listener
            // being added in the middle of the loop
            targets = (Vector) listeners.clone();
        }

        // Old and new values are both null, so listeners learn only which property name changed.
        PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName, 
		null, null);

        for (int i = 0; i < targets.size(); i++) {
            PropertyChangeListener target = (PropertyChangeListener) targets.elementAt(i);
            target.propertyChange(evt);
        }
    }


    public static String getDefaultLauncherPrefsFileName() {
        String fileName = null;
        // A "/" separator selects the dot-file name; any other separator selects the .ini name.
        // Both sit in the user's home directory.
        if (separator.equals("/")) {
            fileName = defaultFilePath + separator + defaultUnixLauncherFileName;
        }
        else {
            fileName = defaultFilePath + separator + defaultPcLauncherFileName;
        }
        return fileName;
    }


    public static String getDefaultCtcPrefsFileName() {
        String fileName = null;
        // Same platform test as the launcher name; instance() uses this result when no system
        // property names a file.
        if (separator.equals("/")) {
            fileName = defaultFilePath + separator + defaultUnixFileName;
        }
        else {
            fileName = defaultFilePath + separator + defaultPcFileName;
        }
        return fileName;
    }


    public String toString() {
        return "Preferences-" + this.fileName;
    }
}
