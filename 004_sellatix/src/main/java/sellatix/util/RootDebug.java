package sellatix.util;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * <p>This class is a debug hierarchy root.</p>
 *
 * <blockquote><pre>
 * A typical debug hierarchy may look like:
 * Debug("Net") //root
 *  |__Debug ("NetClient")
 *  |__Debug ("NetServer")
 *         |__Debug ("Connection")
 * Debug("UI") //root
 *         |__Debug ("Button")
 *         |__Debug ("Table")
 * </pre></blockquote>
 * This class is also the top of the hierarchy. It acts as a root debug object and
 * also as the "system" debug object with built-in properties and methods.
 */
public class RootDebug extends KDebug {

    // format constants
    private static final int NUM_COLS=3;
    private static final int LINE_LENGTH=79;
    private static final int EXC_LIST_SIZE=100;
    private static final int VITAL_MESSAGE_CAPACITY=100; //default number of vital messages to capture
    private static final String VITAL_MESSAGE_THRESHOLD="WARNING"; //default level of vital messages capture 
    private static final String DELIMITER=" ";
    private static final String PREFIX=" ";
    private boolean printTimeStamp = false;
    private boolean printThread = false;
    private boolean printStackTrace = true;
    private final SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
    private final boolean skipHdr;
    private HashMap presetMap=new HashMap();
    private DebugManager dbm;
    private LinkedList excList = new LinkedList<ExcHolder>();

    /**
     * Debug telnet port.
     */
    private static final int DEBUG_TELNET_PORT = 9401;
    
    // DebugSys preferences keys
    private final static String PREFS_PATH = "ctc.debug";
    private final static String PREFS_BUFSIZE = "excBufSize";
    private final static String PREFS_VITAL_MESSAGE_CAPACITY = "vitalMsgCapacity";
    private final static String PREFS_VITAL_MESSAGE_THRESHOLD = "vitalMsgThreshold";
    private final static String PREFS_LIST_LINE_LEN = "list.maxLineLength";
    private final static String PREFS_LIST_COLS = "list.cols";
    private final static String PREFS_LIST_DUPS = "list.dups";
    private final static String PREFS_SAVE_KEYS = "keys";
    private final static String PREFS_NO_HDR = "noheader";

    /**
     * Number of exceptions collected before wrapping.
     */
    private int excBufSize;

    /**
     * The debug messages default logging level
     */
    private LogLevel myDefaultLoggingLevel = LogLevel.FINE;
    
    /**
     * Threshold level for vital messages capture.
     */
    private LogLevel myVitalMessageThreshold;
    
    /**
     * List buffer(vital messages threshold buffer).
     */
    private LinkedList myVitalMessageList = new LinkedList();
    
    /**
     * Capacity of Vital Messages Buffer.
     */
    protected int myVitalMessageCapacity;
    
    private int listCols;
    private int listLineLen;
    
    /**
     * Single preference interface central for all debug system preferences.
     */
    private Preferences prefs;
    
    /**
     * Constructor for root debug object. Should be instantiated only once in
     * each VM.
     */
    RootDebug(DebugManager dbm) {
        // The root has an empty name; root must be set before anything below can look up presets
        // through it.
        super("", false);
        root=this;
        this.dbm=dbm;
        prefs = Preferences.instance();
        // All settings come from the ctc.debug preference node, with the class constants as
        // fallbacks.
        skipHdr = prefs.getBoolean(PREFS_PATH, PREFS_NO_HDR, false);
        excBufSize = prefs.getInt(PREFS_PATH, PREFS_BUFSIZE, EXC_LIST_SIZE);
        // The threshold must be read before any vital message is checked against it in
        // preLogMessage.
        initVitalMessageThreshold();
        myVitalMessageCapacity = prefs.getInt(PREFS_PATH, PREFS_VITAL_MESSAGE_CAPACITY, VITAL_MESSAGE_CAPACITY);
        listCols = prefs.getInt(PREFS_PATH, PREFS_LIST_COLS, NUM_COLS);
        listLineLen = prefs.getInt(PREFS_PATH, PREFS_LIST_LINE_LEN, LINE_LENGTH);
        listDup = prefs.getBoolean(PREFS_PATH, PREFS_LIST_DUPS, true);
        // Presets are loaded before DebugSys is created so its objects pick up saved levels when
        // they are added.
        initPresetKeys();
        new DebugSys();
    }

    /**
     * Initialize myVitalMessageThreshold.
     */
    protected void initVitalMessageThreshold()
    {
        // An unparsable threshold value falls back to WARNING rather than failing construction.
        String initialThresholdValue = prefs.getProperty(PREFS_PATH, PREFS_VITAL_MESSAGE_THRESHOLD, VITAL_MESSAGE_THRESHOLD);
        try
        {
            myVitalMessageThreshold = LogLevel.parse(initialThresholdValue);
        }
        catch (IllegalArgumentException e)
        {
            myVitalMessageThreshold = LogLevel.WARNING;
        }
    }
    
    /**
     * Read preferences and load preset keys.
     */
    protected void initPresetKeys() {
        try {
            String[] value;
            String[] defaultValue=new String[0];
            value=prefs.getPropertyArray(PREFS_PATH, PREFS_SAVE_KEYS, defaultValue);
            for(int cnt=0; cnt<value.length; cnt++) {
                String entry=value[cnt];
                // Each saved key is "name level" split at the first space; entries with no space
                // are skipped.
                int pos=entry.indexOf(" ");
                if(pos>=0) {
                    String keyName=entry.substring(0, pos);
                    String keyLevel=entry.substring(pos+1);
                    //apply the preset
                    preset(keyName, keyLevel);
                    // The Preferences object may already exist before presets load, so it will not
                    // go through newInstanceAdded; its level is set directly here.
                    if(keyName.equalsIgnoreCase("Preferences")) {
                        //this is a special case where we have to initialize the log level of the Preferences sub-tree
                        KDebug Preferences=getChild("Preferences");
                        if(null!=Preferences)
                            Preferences.setLogLevel(keyLevel);
                    }
                }
            }
        } catch(Exception exc) {
            warning("Unable to load saved keys from preferences file");
            rootPrintStackTrace(exc);
        }
    }
    
    /**
     * This method is used to trap all the exceptions generated by any CTC
     * modules. It by default generates a user friendly stack trace output, and
     * is expected to be overwritten in your application to get the expected
     * results.
     */
    @Override
    public synchronized void rootPrintStackTrace(Throwable exc) {
        // Console output obeys both enableOutput and stackTrace, while the log file and the buffer
        // below always get the exception.
        if(!disableOutput && printStackTrace) 
            DebugManager.printStackTrace(exc);
        if(log!=null) 
            // don't use display because it checks disableOutput
            try { exc.printStackTrace(log); } 
            catch(Exception exc1) { finest("Exception in rootPrintStackTrace(), e="+exc+" "+exc1); }
        ExcHolder entry=new ExcHolder(exc);
        // Same ring-like rule as the vital list: newest first, and the oldest is dropped once
        // excBufSize is exceeded.
        excList.addFirst(entry);
        // Only one entry is removed per call, so after setBufferSize shrinks the limit the list
        // only drains as new exceptions arrive.
        if(excList.size()>excBufSize) {
            excList.removeLast();
        }
    }

    /**
     * Calls to KDebug.msg() are eventually routed to this method. It uses
     * DebugManager println() method to display the message.
     */
    @Override
    public synchronized void display(String msg) {
        if(!disableOutput)
            dbm.println(msg);
        if(log!=null)
            // don't use display because it checks disableOutput
            try { log.println(msg); }
            catch(Exception exc) { finest("Exception in display, text="+msg+" "+exc); }        
    }

    private StringBuffer hdr=new StringBuffer();
    
    // help prompts
    /** Help text */
    public static final String Hpreset="Preset debug key: Key name, Log Level";
    /** Help text */
    public static final String Hunpreset="Remove preset debug key";
    /** Help text */
    public static final String HsaveKeys="Persist current debug keyset";
    /** Help text */
    public static final String HclearKeys="Remove saved preset keys";
    /** Help text */
    public static final String HstorePreferences="Save preferences to file now";
    /** Help text */
    public static final String Htime="Print timestamp in header";
    /** Help text */
    public static final String HtimePattern="Set pattern, \"?\" shows current";
    /** Help text */
    public static final String HgetProperties="Dump the system properties";
    /** Help text */
    public static final String HgetProperty="Get a system property";
    /** Help text */
    public static final String HsetProperty="Set a system property";
    /** Help text */
    public static final String Hthread="Print thread name in header";
    /** Help text */
    public static final String HstackTrace="Enable print of the stack trace";
    /** Help text */
    public static final String HdumpClMap="Dump class loader maps of debug objects";
    /** Help text */
    public static final String HdumpDups="Dump duplicate debug objects";
    /** Help text */
    public static final String HshowPreset="Show preset keys";
    /** Help text */
    public static final String Hread="Read and execute commands from a file";
    private PrintWriter log;
    /** Help text */
    public static final String HenableOutput="Enable/Disable debug output to all front-ends";
    /** Help text */
    public static final String Hlogon="Capture all debug activity to a file";
    /** Help text */
    public static final String Hlogoff="Stop capture and close log file";
    /** Help text */
    public static final String HdumpDiag="Full diagnostic dump";
    /** Help text */
    public static final String HdumpExceptions="Full exceptions dump";
    /** Help text */
    public static final String HdumpVitalMessages="Show all captured vital messages";
    /** Help text */
    public static final String HresetVitalMessages="Purge the vital messages list";
    /** Help text */
    public static final String Htelnetd="Start a debug telnet session";
    /** Help text */
    public static final String HshowExceptions="Show exceptions in stdout";
    /** Help text */
    public static final String HsetBufferSize="Set exceptions buffer size";
    public static final String hshowBufferSize="Show exception buffer size";
    /** Help text */
    public static final String Hdash="Prints a dashed separation line";
    private static final String dashText="--------------------------------";
    /** Help text */
    public static final String HformatList="Format list output (dups,maxLineLen, cols)";
    /** Help text */
    public static final String HshowDefaultLogLevel="Display the logging level assigned when using the preset/set/unset commands";
    /** Help text */
    public static final String HsetDefaultLogLevel="Set default logging level (OFF, SEVERE, WARNING, INFO, CONFIG, FINE, FINER, FINEST) and enable tracing";
    /**
     * All the debug messages will be written to stdout and/or the graphic
     * debug console eventually by this method. Unless headers are disabled, it
     * prefixes the message with the timestamp (optional), the debug object
     * name and the thread name (optional), followed by the user message
     * supplied as the second parameter to this method.
     */
    @Override
    public synchronized void display(String name, String message) {
        // With the noheader preference set, messages go out bare, with no timestamp, name or
        // thread.
        if(skipHdr) {
            display(message);
            return;
        }
        //build header
        hdr.setLength(0);
        if(printTimeStamp)
            hdr.append(getTimeStamp());
        hdr.append("[").append(name);
        if(printThread) 
            hdr.append("|").append(Thread.currentThread().getName());
        hdr.append("] ");
        hdr.append(message);
        display(hdr.toString());
    }
    
    // overridden to add the DebugManager help entries
    @Override
    protected void printLocalMethods() {
        String[][] help=dbm.getHelpMatrix();
        for(int cnt=0; cnt<help.length; cnt++)
            printHelp(help[cnt][0], help[cnt][1]);
        super.printLocalMethods();
    }
    
    // overridden to assign preset log level
    @Override
    protected void newInstanceAdded(KDebug obj) {
        // A full-name preset wins over a relative one; keys are stored upper case, so matching
        // ignores case.
        String key=toUpperCase(obj.getFullName());
        LogLevel lvl=(LogLevel)presetMap.get(key);
        // Only when no preset matches the full name is the bare object name tried.
        if(lvl==null) { // check for a relative name
            key=toUpperCase(obj.getName());
            lvl=(LogLevel)presetMap.get(key);
        }
        if(lvl!=null) {
            obj.setLogLevel(lvl);
        }
    }
    
    // overridden to automatically add vital messages
    @Override
    protected void preLogMessage(KDebug obj, LogLevel logLvl, String message) {
        // OFF is never captured even if the threshold would allow it; anything at or above the
        // threshold goes into the vital list.
        if(logLvl != LogLevel.OFF && myVitalMessageThreshold.intValue() <= logLvl.intValue()) {
            addVitalMessage(new LogMessageHolder(obj, logLvl, message));
        }
    }

    /** Adds the log-message to the list buffer 
     *  @param logMsgHolder holder object
     * */
    protected synchronized void addVitalMessage(LogMessageHolder logMsgHolder) {
        // The newest message goes at the head and the oldest drops off the tail, so the list holds
        // at most myVitalMessageCapacity entries.
        myVitalMessageList.addFirst(logMsgHolder);
        if(myVitalMessageList.size() > myVitalMessageCapacity) {
            myVitalMessageList.removeLast();
        }
    }
    
    /** Removes the stored log messages from list buffer */ 
    protected synchronized void purgeVitalMessages() { myVitalMessageList.clear(); }
    
    //******** user interface *********
    
    /**
     * Preset a debug module given it's name, with a default logging level of
     * {@link LogLevel#FINE}
     */
    public final void preset(String keyName) { preset(keyName, "FINE"); }
    
    /**
     * Preset a debug module given it's name and log level
     */
    public final void preset(String keyName, String keyLevel) {
        try {
            // Keys are stored upper case so lookups in newInstanceAdded ignore case.
            keyName=toUpperCase(keyName);
            LogLevel level=LogLevel.parse(keyLevel);
            // set presetMap
            presetMap.put(keyName, level);
            // search and adjust existing debug objects
            Iterator da=getChildrenExactMatchRecursive(keyName).iterator();
            while(da.hasNext()) {
                KDebug dbg=(KDebug)da.next();
                dbg.setLogLevel(level);
            }
        }catch(IllegalArgumentException exc) {
            display("Invalid log level");
        }
    }
    
    /**
     * Removes a preset key
     */
    public final void unpreset(String keyName){
        keyName=toUpperCase(keyName);
        // Only drops the preset; objects that already took its level keep it.
        presetMap.remove(keyName);
    }
    
    /**
     * Looks for all KDebug objects that are on, whether or not they are
     * preset and saves them in Preferences.
     */
    public final void saveKeys() {
        List keySet=new ArrayList();
        // Collects every object that is on, preset or not, children before their parent.
        saveKeysFor(this, keySet);
        String[] value=(String[])keySet.toArray(new String[0]);
        // Overwrites any earlier saved keys and writes the file at once.
        prefs.setPropertyArray(PREFS_PATH, PREFS_SAVE_KEYS, value);
        storePreferences();
    }
    
    /**
     * Clears all the saved keys from Preferences
     */
    public final void clearKeys() {
        prefs.removeProperty(PREFS_PATH, PREFS_SAVE_KEYS);
        storePreferences();
    }
    
    /**
     * Forces a Preferences store operation.
     */
    public final void storePreferences() {
        try {
            prefs.store();
        } catch(IOException exc) {
            warning("Unable to locate preferences file");
            rootPrintStackTrace(exc);
        }
    }
    
    /**
     * Saves all debug keys at and beneath the given debug obj,
     * but only if they are ON.
     * @param obj debug object
     * @param outList list where key items will be stored
     */
    protected void saveKeysFor(KDebug obj, List outList) {
        //first do all the children
        Collection children=obj.getChildren(true);
        // Locks the child collection while iterating so it cannot change during the walk.
        synchronized(children) {
            Iterator iter=children.iterator();
            while(iter.hasNext()) {
                KDebug dbg=(KDebug)iter.next();
                saveKeysFor(dbg, outList);
            }
        }
        //then process myself
        if(obj.on()) {
            // The saved name is the short name, so on reload it can also match same-named objects
            // anywhere in the tree.
            StringBuffer keyBuf=new StringBuffer(obj.getName());
            keyBuf.append(" ").append(obj.getLogLevel().toString());
            outList.add(keyBuf.toString());
        }
    }
    
    /**
     * Sets the print time stamp flag.
     * @param print - boolean value
     *  */
    public final void time(boolean print) {
        printTimeStamp=print;
        println("Print Timestamp in Header:"+printTimeStamp);
    }
    
    public boolean getTime() {
        return printTimeStamp;
    }
    
    /**
     * Sets the time pattern used in time stamp, "?" shows current pattern.
     */
    public final void timePattern(String pattern) {
        // "?" is reserved to print the current pattern; any other text is taken as a new pattern.
        if(pattern.equals("?")) {
            println("current pattern \""+sdf.toPattern()+"\"");
            println("(y)ear (M)onth (d)ay (H)our (m)in (s)ec (S)millisec");
        } else {
            sdf.applyPattern(pattern);
            // Setting cachedTime to 0 forces the next timestamp to be formatted with the new
            // pattern instead of returning the cached text.
            cachedTime=0;
            println("New Timestamp set");
        }
    }
    
    /**
     * Sets the print thread info flag.
     *  @param print - boolean value
     *  */
    public final void thread(boolean print) {
        printThread=print;
        println("Print Thread Name in Header:"+printThread);
    }
    
    public boolean getThread() {
        return printThread;
    }
    
    /**
     * Prints all system properties
     */
    public final void getProperties() {
        Properties props=System.getProperties();
        Set propNames=new TreeSet(props.keySet());        
        Iterator keys=propNames.iterator();
         
        while(keys.hasNext()) {
            Object name=keys.next();
            println(name+"="+props.get(name));
        }
    }
    
    /**
     * Gets a system property given it's name
     */
    public final void getProperty(String propName) {
        String propValue=System.getProperty(propName);
        println(propName+"="+propValue);
    }
    
    /**
     * Sets a system property
     */
    public final void setProperty(String propName, String propValue) { System.setProperty(propName, propValue); }
    
    /**
     * Sets the stack trace print flag.
     *  @param print - boolean value
     *  */
    public final void stackTrace(boolean print) {
        printStackTrace=print;
        println("Enable print of the stack trace:"+printStackTrace);
    }
    
    /**
     * Prints into the stdout and/or the debug console.
     */
    public final void echo(String msg) { dbm.println(msg); }
    
    /**
     * Builds a map of maps by ClassLoader's and names
     */
    private Map getClMap() {
        HashSet debugObjects=new HashSet();
        addAllDebugObjects(debugObjects, true);
        Map clMap=new TreeMap();
        Iterator clients=debugObjects.iterator();
        while(clients.hasNext()) {
            KDebug obj=(KDebug)clients.next();
            ClassLoader cl=obj.getClass().getClassLoader();
            // Class loaders are grouped by their toString text, so two loaders with the same text
            // share one inner map.
            Map clsList=(Map)clMap.get(cl.toString());
            if(clsList==null) {
                clsList=new TreeMap();
                clMap.put(cl.toString(), clsList);
            }
            // Objects sharing a key value within one loader overwrite each other, so only the last
            // one seen stays in the inner map.
            clsList.put(obj.getKeyValue(), obj);
        }
        return clMap;
    }
    
    /**
     * Dumps all debug objects using the Class Loader as the top sort key
     */
    public final void dumpClMap() {
        Map clMap=getClMap();
        Iterator keys=clMap.keySet().iterator();
        while(keys.hasNext()) {
            String addr=(String)keys.next();
            Map clsList=(Map)clMap.get(addr);
            display("=======> Map for cl="+addr+" count="+clsList.size());
            printTable(clsList.values().iterator());
        }
        display("=======> Done");
    }
    
    /**
     * Dumps duplicate debug objects, grouped by Class Loader
     */
    public final void dumpDups() {
        Map clMap=getClMap();
        boolean dupFlag;
        List dups=new LinkedList();
        Iterator clKeys=clMap.keySet().iterator();
        while(clKeys.hasNext()) {
            String addr=(String)clKeys.next();
            Map clsList=(Map)clMap.get(addr);
            dupFlag=false;
            KDebug prev=null;
            Iterator clients=clsList.values().iterator();
            while(clients.hasNext()) {
                KDebug obj=(KDebug)clients.next();
                //initialize prev
                if(prev==null) {
                    prev=obj;
                    continue;
                }
                // The class-loader maps are TreeMaps keyed by getKeyValue, so objects with the
                // same key value sit next to each other; comparing only neighbouring names relies
                // on that ordering.
                if(prev.getName().equals(obj.getName())) {
                    dupFlag=true;
                    dups.add(obj);
                    continue;
                }
                // On the first name change after a run of equals, the first member of the run
                // (still held in prev) is added, since the run only recorded the later ones; it
                // therefore shows up after them in the output.
                if(dupFlag) {
                    //first time we are clearing dupFlag
                    //so we have to add prev
                    dups.add(prev);
                    dupFlag=false;
                }                
                //advance prev
                prev=obj;
            } // while(clients
            // dups is reused for each class loader and cleared after printing, so counts never
            // carry over between loaders.
            if(!dups.isEmpty()) {
                display("=======> Duplicate debug objects for cl="+addr+" count="+dups.size());
                Iterator itr=dups.iterator();
                while(itr.hasNext()) {
                    KDebug dbg=(KDebug)itr.next();
                    display("    "+dbg.getFullName());
                }
                dups.clear();
            }        
        }
        display("=======> Done");        
    }
    
    /**
     * Shows all preset keys
     */
    public final void showPreset() {
        if(presetMap.size()>0) {
            dash("Presets");
            printTable(presetMap.entrySet().iterator());
        } else {
            display("no preset keys");
        }
    }
    
    /**
     * Enable/Disable debug output to all front-ends
     */
     private boolean disableOutput=false;
     public final void enableOutput(boolean f) {disableOutput=!f;}
    
    /**
     * Capture all debug activity to a file
     */
    public final void logon(String filename) {
        // Opening a new log always closes the previous one first so only one file is written at a
        // time.
        if(log!=null)
            logoff();
        
        try {
            // FileOutputStream truncates an existing file rather than appending.
            log = new PrintWriter(new FileOutputStream(filename));
            display("Start capture to file:"+filename);
        } catch(Exception exc) {
            display(exc.toString());
        }
    }
    
    /**
     * Stop capture and close log file
     */
    public final void logoff() {
        if(log!=null) {
            try { log.close(); }
            catch(Exception exc) { finest("Exception in logoff() "+exc); }
            // log is cleared even if close failed so later output stops going to the file.
            log=null;
            display("Log file closed");
        }
    }
    
    /**
     * Full diagnostic dump
     */
    public final void dumpDiag() {
        execDebugDiag();
    }
    
    /**
     * Full exceptions dump
     */
    public final void dumpExceptions() {
        dash("Exceptions Dump");
        if(excList.size()>0) {
            ExcHolder exHolder;
            DateFormat df=DateFormat.getDateTimeInstance();
            // Works on a copy because rootPrintStackTrace below adds every replayed exception to
            // excList again, which would otherwise change the list while it is being walked.
            LinkedList tempList = (LinkedList) excList.clone();
            while (tempList.isEmpty() == false) {
                exHolder = (ExcHolder)tempList.removeFirst();
                display(df.format(new Date(exHolder.time))+"--------------------------");
                // Replaying pushes each exception back in as a new entry with a new time, so a
                // dump also refreshes and may churn the buffer.
                rootPrintStackTrace(exHolder.exc);
            }
            tempList = null;
        } else
            display("No exception thrown");        
    }
    
    /**
     * Resets the exception buffer.
     */
    public final synchronized void resetExceptionBuffer() {
        excList.clear();
    }
    
    /**
     * Full vital messages dump
     */
    public final void dumpVitalMessages() {
        dash("Vital Messages");
        if(!myVitalMessageList.isEmpty()) {
            LogMessageHolder logMsgHolder;
            // Iterates over a copy so messages logged while dumping, including by display itself,
            // do not disturb the walk.
            LinkedList tempList = (LinkedList)myVitalMessageList.clone();
            while(tempList.isEmpty() == false) {
                logMsgHolder = (LogMessageHolder) tempList.removeFirst();
                display(logMsgHolder.getFormattedMessage());
            }
        }
        else
            display("No vital messages captured");
        dash("--------------");
        display("\n");
    }
    
    /**
     * Purges the vital messages list buffer
     */
    public final void resetVitalMessages() {
        purgeVitalMessages();
    }
    
    /**
     * Starts the debug shell on port 9401
     */
    public final void telnetd(String password){telnetd(password, DEBUG_TELNET_PORT);}

    /**
     * Starts the debug shell on specific port
     */
    public final void telnetd(String password, int port) {
        DebugTelnetd dbgTelnet=new DebugTelnetd(this, port, password);
        dbgTelnet.start();
    }
    
    /**
     * Show exceptions in stdout
     */
    public final void showExceptions(boolean dumpToOut) {
        dbm.setExcToSysOut(dumpToOut);
    }
    
    /**
     * Set exceptions buffer size
     */
    public final void setBufferSize(int size) {
        // The new size is also persisted, so it survives a restart.
        excBufSize = size;
        prefs.setInt(PREFS_PATH, PREFS_BUFSIZE, excBufSize);
    }
    
    /**
     * Show exception buffer size
     */
    public final void showBufferSize() {
        display("Buffer size: "+excBufSize);
    }
    
    /**
     * Prints a dashed separation line
     */
    public final void dash(String name) { display(dashText+name+dashText); }
    
    /**
     * Format list output (listDup, maxLineLen, cols)
     */
    public final void formatList(boolean dups, int maxLineLen, int cols) {
        listDup=dups;
        listLineLen=maxLineLen;
        listCols=cols;
        display("Display dups="+listDup+" LineLen="+listLineLen+" Cols="+cols);
        // The list format settings are saved to preferences but not written to file until
        // storePreferences runs.
        prefs.setInt(PREFS_PATH, PREFS_LIST_COLS, listCols);
        prefs.setInt(PREFS_PATH, PREFS_LIST_LINE_LEN, listLineLen);
        prefs.setBoolean(PREFS_PATH, PREFS_LIST_DUPS, listDup);
    }

    /**
     * Displays the debug messages default logging level.
     */
    public final void showDefaultLogLevel() 
    {
        display(DefaultLogLevel.toString());
    }

    /**
     * Sets new default logging level.
     *  @param strLvl - logging level
     *  */
    public final void setDefaultLogLevel(String strLvl) 
    {
        try
        {
            // DefaultLogLevel, not myDefaultLoggingLevel, is what this changes and shows.
            DefaultLogLevel = LogLevel.parse(strLvl);
        }
        catch (IllegalArgumentException e)
        {
            display(e.getMessage());
        }
        catch (NullPointerException e)
        {
            display("No logging level specified");
        }
    }

    /**
     * Reads commands from the given file and executes them line by line.
     * 
     * @param cmd name of the command file
     */
    public final void read(String cmd) {
        BufferedReader b1=null;
        try {
            String line;
            b1=new BufferedReader(new FileReader(cmd));
            // Blank lines are skipped and everything from a # on is dropped; a line that is only a
            // comment prints but runs nothing.
            while((line=b1.readLine())!=null) {
                line=line.trim();
                if(line.length()==0)
                    continue; //skip blank lines
                display(line);
                //first check if we have a comment - and if so chop off everything
                //from the pound(#) on
                int posPound=line.indexOf('#');
                if(posPound>=0)
                    line=line.substring(0, posPound);
                StringTokenizer tkz=new StringTokenizer(line);
                if(tkz.countTokens()>0) {
                    String[] cmdArray=new String[tkz.countTokens()];
                    for(int cnt=0; cnt<cmdArray.length; cnt++)
                        cmdArray[cnt]=tkz.nextToken();
                    // Each line is split on whitespace and applied as one command; the first
                    // failure ends reading the rest of the file.
                    apply(cmdArray, 0);
                }
            }
        } catch(Exception exc) {
                display(exc.toString());
        } finally {
            if(b1!=null) {
                // The reader is always closed, and a close failure is only logged at finest.
                try { b1.close(); } catch(IOException io) { finest("IOException in read(), filename="+cmd+" "+io); }
            }
        }
    }

    // embedded data classes 
    
    /** Holds an exception and the time it was reported. */
    private class ExcHolder
    {
        Throwable exc;
        long time;
        
        /**
         * Constructs new holder.
         *  @param exc exception reported
         *  */
        ExcHolder(Throwable exc)
        {
            this.exc = exc;
            // The time is taken when the holder is created, which on replay is the dump time, not
            // the first report.
            time = System.currentTimeMillis();
        }
    }
    
    /** Holds a log message, its severity and log time. */  
    private class LogMessageHolder
    {
        long myLogTime;
        LogLevel myLogSeverity;
        String myLogOriginator;
        String myLogMessage;
        String myOriginatorThreadname;
        
        /**
         * Constructs new holder.
         * @param originator debug object that logged the message
         * @param logLevel log level
         * @param message text message
         * */
        LogMessageHolder(KDebug originator, LogLevel logLevel, String message)
        {
            myLogOriginator = originator.getFullName();
            myLogMessage = message;
            myLogSeverity = logLevel;
            myLogTime = System.currentTimeMillis();
            // Store the originator thread name
            myOriginatorThreadname = Thread.currentThread().getName();
        }
        
        /** Gets the log originator name 
          @return log originator scoped name*/
        String getOriginator() {return myLogOriginator;}

        /** Gets the name of the thread that originated the log
          @return originator thread name*/
        String getOriginatorThreadname() {return myOriginatorThreadname;}
        
        /** Gets the formatted log message text (including the timestamp, originator and message)
          @return text message*/ 
        String getFormattedMessage()
        {
            StringBuffer formattedMessage = new StringBuffer();
            // append timestamp
            formattedMessage.append(sdf.format(new Date(myLogTime)));
            // append log originator
            formattedMessage.append("[").append(myLogOriginator);
            // append originator threadname
            formattedMessage.append("|").append(myOriginatorThreadname);
            formattedMessage.append("] ");
            // append log message
            formattedMessage.append(myLogMessage);
            return formattedMessage.toString();
        }
    }
    
    /** Gets the buffered exceptions, most recent first, each preceded by the
     * formatted time it was reported.*/
    public synchronized List getExceptionBuffer()
    {
        // Entries come in pairs, formatted time then the Throwable, newest first.
        List bufferedList = new LinkedList();
        if (excList.size() > 0)
        {
            ExcHolder exHolder;
            DateFormat df = DateFormat.getDateTimeInstance();
            Iterator bufelements = excList.iterator();
            while (bufelements.hasNext())
            {
                exHolder = (ExcHolder) bufelements.next();
                bufferedList.add(df.format(new Date(exHolder.time)));
                bufferedList.add(exHolder.exc);
            }            
        }
        return bufferedList;
    }
    
    //************  utils
    
    private String cachedTimeStamp=null;
    private long cachedTime=0;
    // timestamp builder, reformats only when the time has changed
    private String getTimeStamp() {
        long curTime=System.currentTimeMillis();
        // Formats again only when the millisecond clock has moved, so a burst of messages in the
        // same millisecond shares one string.
        if(curTime!=cachedTime) {
            cachedTimeStamp=sdf.format(new Date(curTime));
            cachedTime=curTime;
        }
        return cachedTimeStamp;
    }
    
    // prints elements in the iterator in a multi-column format to the
    //message area
    private void printTable(Iterator elements, int numCols, int lineLen, String delimiter, String prefix) {
        // Column width is the line length minus the prefix and the delimiters between columns,
        // split evenly: with 79, a one-char prefix, a one-char delimiter and 3 columns, (79-1-2)/3
        // gives 25 chars per field.
        int fieldLen=(lineLen-prefix.length()-delimiter.length()*(numCols-1))/numCols;
        // A field narrower than 2 chars is not worth printing, so nothing is shown at all; a zero
        // column count would instead fail on the division above.
        if(fieldLen<2)
            return;
        int colCnt=0;
        StringBuffer line=new StringBuffer();
        while(elements.hasNext()) {
            if(colCnt==0)
                line.append(prefix);
            String element=elements.next().toString();
            int elLen=element.length();
            // Longer elements are cut to the field width and shorter ones padded with spaces, so
            // every column starts at the same offset.
            if(elLen>fieldLen)
                line.append(element.substring(0, fieldLen));
            else {
                line.append(element);
                while(elLen++<fieldLen)
                    line.append(" ");
            }
            colCnt++;
            // A full row is flushed and the buffer reused; the delimiter is added only between
            // columns, never after the last one.
            if(colCnt==numCols) {
                display(line.toString());
                line.setLength(0);
                colCnt=0;
            } else
                line.append(delimiter);
        } //while(elements.hasNext()
        // Flushes a last row that has fewer than numCols entries; an empty iterator prints
        // nothing.
        if(line.length()>0)
            display(line.toString());
    }
    
    // current print table is used with default parameters
    @Override
    void printTable(Iterator elements) {
        printTable(elements, listCols, listLineLen, DELIMITER, PREFIX);
    }
}
