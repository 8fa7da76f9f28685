/*
 * Starts the application. main reads preferences, sets up debug output and, unless console mode is
 * requested, sends standard output and error to rotating log files, then hands over to begin.
 * begin may first open a TL1 tunnel whose remote IP stands in for a missing host argument, then
 * sets up the proxy factory. It resolves host, NE type and version through initParameters, builds
 * the NET class loader chain in initClassLoaders and invokes the application's main inside it. The
 * static db, cvu and cs fields are set in main and used by every later step, and any exception
 * reaching main ends in fatal.
 */
package sellatix.launcher;

import sellatix.util.DebugManager;
import sellatix.util.EncryptionException;
import sellatix.util.IDecrypter;
import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;
import sellatix.util.PBEEncrypter;
import sellatix.util.Preferences;
import sellatix.util.RotatingLogOutputStream;
import sellatix.util.proxy.CtcProxyFactory;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.CoreClassLoadersSetupUtil;
import com.cisco.ctc.core.CoreConstants;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.ICoreVersionUtil;
import com.cisco.ctc.core.NETypeEnum;
import com.cisco.sot.Tl1Tunnel;
import com.cisco.sot.Tl1TunnelAddr;
import com.cisco.sot.Tl1TunnelDialog;
import com.cisco.sot.Tl1TunnelFactory;

import java.awt.GraphicsEnvironment;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.security.Permission;

import javax.swing.JOptionPane;

/**
 * Bootstrap class to launch CTC.
 */
public class Bootstrap {

    // Prefs
    private static final String CTC = "ctc";
    /**
     * Tunnel preference keys in the "ctc" section; SOTL1 also switches tunnel launch on and is the
     * key handed to removeAllProperties when tunnel launch fails.
     */
    private static final String SOTL1 = "sotl1";
    private static final String SOTL1_ADDR = "sotl1.address";
    private static final String SOTL1_USER = "sotl1.user";
    private static final String SOTL1_PASSWD = "sotl1.password";
    /**
     * When true, the stored password is used as is; otherwise it is passed through getPlaintext
     * first.
     */
    private static final String SOTL1_PASSWD_PLAINTEXT = "sotl1.password.plaintext";
    /**
     * Read by initParameters with default "0"; the value goes through Integer.decode or
     * Long.decode, so decimal, 0x hex and leading-zero octal forms are accepted.
     */
    private static final String LOGIN_NODEID = "login.nodeid";

    // password decrypter
    private static IDecrypter decrypter = null;

    // When this option is switched on, output stays on the console
    // instead of being redirected to the rotating log files.
    private static final String CONSOLE_AVAILABLE = "ctc.console.available";

    // logging related constants
    private static final String LOG_DIR = "logFile.directory";
    /**
     * Log directory, file prefix and file count, read and written back under the "ctc" section by
     * initLogging; the directory defaults to user.home, the prefix to "ctc-log" and the count to
     * DEFAULT_NUM_LOGS.
     */
    private static final String LOG_PREFIX = "logFile.prefix";
    private static final String LOG_NUM_LOGS = "logFile.numLogs";
    private static final int DEFAULT_NUM_LOGS = 5;

    // security
    private static final String RMI_SECURITY_MGR = "rmisecuritymgr";

    /**
     * Created in main before any other step; fatal tests it for null because main can fail before
     * it is assigned.
     */
    private static KDebug db = null;
    private static String STARTUP_FATAL_STRING = "Fatal error: cannot create NET class loader";

    /**
     * Single stream that replaces both System.out and System.err once logging is redirected; the
     * shutdown hook closes it.
     */
    private static PrintStream output = null;
    /**
     * Set by initClassLoaders; getIFClassLoader returns null before that call or once the loader
     * has been collected.
     */
    private static WeakReference<ClassLoader> icl_ = null;

    private static ICoreVersionUtil cvu;
    private static CoreClassLoadersSetupUtil cs;

    /**
     * Order matters: preferences and DebugManager come before KDebug, and db, cvu and cs must be
     * assigned before initLogging and begin run.
     */
    public static void main(String[] args) {
        try {
            Preferences.instance();
            // Boolean.getBoolean reads a JVM system property, so console mode needs
            // -Dctc.console.available=true on the command line, not a preference.
            DebugManager.init(Boolean.getBoolean(CONSOLE_AVAILABLE));

            db = new KDebug("Bootstrap", true);

            cvu = CoreVersionUtil.instance();
            cs = CoreClassLoadersSetupUtil.instance();

            initLogging();

            begin(args);
        } catch (NoMainClassAttributeException e) {
            fatal("'Main-Class:' missing from JAR manifest", e);
        } catch (ClassNotFoundException e) {
            fatal("Load class failed to load a class", e);
        } catch (IllegalAccessException e) {
            System.err.println(e);
            fatal("cannot access the 'main(String[])' method", e);
        } catch (InstantiationException e) {
            System.err.println(e);
            fatal("failed to instantiate a class loader", e);
        } catch (NoSuchMethodException e) {
            System.err.println(e + ": " + e.getMessage());
            fatal(
                    "'setParent(CmsClassLoader)' not in ElementFactory OR 'main(String[])'"
                            + " not in class tagged as Main-Class", e);
        } catch (InvocationTargetException e) {
            // The reflective wrapper hides the real cause, so the exception thrown inside the
            // invoked main is printed here.
            e.getTargetException().printStackTrace();
            fatal("failed to invoke 'main(String[])'", e);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            fatal("invalid URL parts on command line", e);
        } catch (IOException e) {
            System.err.println(e);
            fatal("I/O error while caching JAR", e);
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace();
            fatal("Error starting CTC", e);
        }
    }

    /**
     * Does nothing in console mode. Otherwise it resolves log settings from preferences, closes
     * the original stdout, routes System.out and System.err to one rotating stream, clears
     * System.in and registers a hook to close the stream at exit.
     */
    private static void initLogging() throws IOException {
        if (!Boolean.getBoolean(CONSOLE_AVAILABLE)) {
            Preferences pref = Preferences.instance();
            pref.init();

            // initialize log directory
            String logDir = pref.getProperty(CTC, LOG_DIR, System.getProperty("user.home"));

            // initialize log file prefix
            String logFilePrefix = pref.getProperty(CTC, LOG_PREFIX, "ctc-log");

            // initialize number of logfiles
            int numLogFiles = pref.getInt(CTC, LOG_NUM_LOGS, DEFAULT_NUM_LOGS);

            // move standard out to specified log
            System.out.close();
            // RotatingLogOutputStream gets the directory, prefix and file count resolved just
            // above.
            output = new PrintStream(new RotatingLogOutputStream(logDir, logFilePrefix, numLogFiles));
            System.setOut(output);

            // assign System.in to null
            System.setIn(null);

            // attempt to capture System.err
            System.setErr(output);

            // close output on system exit.
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                // Runs at JVM exit, including the System.exit calls in begin and fatal, so
                // buffered log output is closed.
                public void run() {
                    shutdownHook(output);
                }
            }));

            // store the values in preferences
            pref.setProperty(CTC, LOG_DIR, logDir);
            // Writing the resolved values back makes the defaults explicit preferences for later
            // runs.
            pref.setProperty(CTC, LOG_PREFIX, logFilePrefix);
            pref.setInt(CTC, LOG_NUM_LOGS, numLogFiles);
        }
    }

    private static void shutdownHook(PrintStream prntStr) {
        // shutdown log stream properly.
        if (prntStr != null) {
            // The null check covers being called before output was created.
            prntStr.close();
        }
    }

    // This class is not for instantiation
    private Bootstrap() {

    }

    /**
     * Filled by initParameters. host is null and netype is NE_DONT_CARE when no arguments are
     * given; neVersionOrdinal is null in that case.
     */
    protected static class ParametersHolder {
        public String host;
        public String[] parameters;
        public NETypeEnum netype;
        public Comparable neVersionOrdinal;
        public Comparable coreVersionOrdinal;
    }

    /**
     * args[0] is taken as the host name. It is mapped to a virtual address using the configured
     * node id, and the NE type and version are then queried from that address. With no arguments
     * there is no host, and parameters become an empty array.
     */
    private static void initParameters(String[] args, ParametersHolder holder) throws IOException {
        Preferences.instance().init();
        String host;
        String[] parameters;

        if (args.length > 0) {
            String hostName = args[0];
            String allNodeIds = Preferences.instance().getProperty(CTC, LOGIN_NODEID, "0");
            int nodeId = 0;
            long node = 0L;
            if (allNodeIds != null && allNodeIds.length() > 0) {
                // try the node id as an int first
                try {
                    // Integer.decode is tried first; values past the int range throw and fall
                    // through to the long path.
                    nodeId = Integer.decode(allNodeIds).intValue();
                } catch (NumberFormatException e) {
                    // it didn't parse, so try it as a long
                    node = Long.decode(allNodeIds).longValue();
                    // Only the low 32 bits are kept: "0x100000001" fails Integer.decode, decodes
                    // as long 4294967297, and masks to 1. A value that Long.decode also rejects
                    // throws NumberFormatException out of this method.
                    nodeId = (int) (node & 0xffffffffL);
                }
            }
            // The NE is reached through the translated (virtual) address, while the proxy factory
            // below receives the name as typed.
            host = IPAddressTranslator.instance().getVirtualAddress(hostName, nodeId).getHostAddress();
            parameters = args;

            CtcProxyFactory.setPermGne(hostName);
        } else {
            host = null;
            parameters = new String[0];
        }
        holder.host = host;
        holder.parameters = parameters;

        if (host != null) {
            NETypeEnum netype;
            // Both strings come from the host's HTTP interface through CtcHttpRetriever, so this
            // step needs the node to be reachable.
            String neTypeAsString = CtcHttpRetriever.getNeType(host);
            String coreVersionAsString = CtcHttpRetriever.getApiVersion(host);
            Comparable coreVersionOrdinal = cvu.createNeVersionOrdinal(coreVersionAsString);

            // The NE version ordinal is built for the SYSTEM loader from the core version ordinal,
            // and also decides whether NETypeEnum.getType treats the node as unified core.
            holder.neVersionOrdinal = cvu.createVersionOrdinal(ClassLoaderEnum.SYSTEM, coreVersionOrdinal);

            netype = NETypeEnum.getType(neTypeAsString, cvu.isUnifiedCore(holder.neVersionOrdinal));

            holder.netype = netype;
        } else {
            // Without a host, no NE type is fixed and no version ordinal is given to class loader
            // setup.
            holder.netype = NETypeEnum.NE_DONT_CARE;
            holder.neVersionOrdinal = null;
        }

    }

    /**
     * Plain lexicographic String comparison, not numeric: "04.80" and "10.00" pass, "04.60" fails;
     * versions must be zero-padded like "04.70" for the result to follow numeric order.
     */
    public static boolean isUnifiedEle(String versionStr) {
        return (versionStr.compareTo("04.70") >= 0);
    }

    public static ClassLoader getIFClassLoader() {
        return (icl_ == null ? null : icl_.get());
    }

    /**
     * Public entry that resolves parameters from args before building the loaders.
     */
    public static ClassLoader initClassLoaders(String[] args) throws NoMainClassAttributeException, Exception,
            IOException {
        ParametersHolder holder = new ParametersHolder();
        initParameters(args, holder);
        return initClassLoaders(holder);
    }

    /**
     * cs.setup builds the NET loader, whose parent is the IF loader and grandparent the system
     * loader. The IF loader is remembered weakly and core setup is finished. ElementFactory,
     * loaded through the NET loader, then gets its setParent called reflectively with the IF
     * loader. The NET loader is returned.
     */
    private static final ClassLoader initClassLoaders(ParametersHolder holder)
            throws NoMainClassAttributeException, Exception, IOException {
        Preferences prefs = Preferences.instance();

        String abs1 = CtcHttpRetriever.makeUrl(holder.host).toString();
        if (db.on()) {
            db.println("Loading IF.jar from " + CtcHttpRetriever.getActualURLDisplay(abs1));
        }

        // Everything below relies on this parent chain; the loader returned here is what begin
        // later casts to CmsClassLoader.
        ClassLoader ncl = cs.setup(holder.host, holder.neVersionOrdinal); // The NET class loader
        System.out.println("Core setup done");
        if (IPAddressTranslator.instance().isEnabled()) {
            System.out.println("Duplicate IP mode is enabled");
        }

        // the IF class loader is the parent of the NET class loader
        ClassLoader ifcl = ncl.getParent();

        ClassLoader sysClassLoader = ifcl.getParent();

        db.println("SYSTEM CL=" + sysClassLoader);
        String debugString = CmsClassLoader.getDebugString((URLClassLoader) sysClassLoader);
        db.println("SYSTEM CL CPs=" + debugString);

        // Held weakly so Bootstrap does not keep the IF loader alive by itself.
        icl_ = new WeakReference<ClassLoader>(ifcl);

        db.println("IF CL=" + ifcl);

        if (ifcl instanceof CmsClassLoader) {
            String debugStringIF = ((CmsClassLoader) ifcl).getDebugString();
            db.println("IF CL CPs=" + debugStringIF);
        }

        if (db.on()) {
            db.println("Loading NET.jar from " + CtcHttpRetriever.getActualURLDisplay(abs1));
        }
        db.println("NET CL=" + ncl);
        if (ncl instanceof CmsClassLoader) {
            String debugStringNET = ((CmsClassLoader) ncl).getDebugString();
            db.println("NET CL CPs=" + debugStringNET);
        }
        // Called only after the loader chain exists and before any application class is loaded
        // through it.
        cs.finishCoreSetup();

        Class elementFactoryClass = ncl.loadClass("sellatix.cms.loader.ElementFactory");
        // The parameter type is the runtime class of the IF loader, so getMethod finds setParent
        // only if it declares exactly that class; otherwise NoSuchMethodException reaches main.
        Class[] holderparamArgTypes = { ifcl.getClass() };
        Method setParentMethod = elementFactoryClass.getMethod("setParent", holderparamArgTypes);
        setParentMethod.setAccessible(true); /* turns off access checks */
        if (prefs.getBoolean(CTC, RMI_SECURITY_MGR, false)) {
            if (db.on()) {
                db.println("enabling RMI Security manager...");
            }
            System.setSecurityManager(new SecurityManager() {
                public void checkConnect(String host, int port) {
                }

                public void checkConnect(String host, int port, Object context) {
                }

                public void checkRead(FileDescriptor fd) {
                }

                public void checkRead(String file) {
                }

                public void checkRead(String file, Object context) {
                }

                public void checkPropertiesAccess() {
                }

                public void checkPropertyAccess(String key) {
                }

                public void checkPermission(Permission perm) {
                }

                public void checkPermission(Permission perm, Object context) {
                }
            });
        }
        Object obj[] = { ifcl };
        // The null target means setParent is invoked as a static method.
        setParentMethod.invoke(null, obj);
        return ncl;
    }

    private static void initCore() throws IOException {
        cs.defaultSetupCache();
    }

    /**
     * Chooses between a TL1 tunnel launch and a direct IP launch. It then initializes the proxy
     * factory, resolves parameters, prepares the core cache and builds the class loaders before
     * invoking the application's main with the original arguments. A class loader failure leaves
     * ncl null and ends in fatal.
     */
    private static void begin(String[] args) throws NoMainClassAttributeException, Exception {
        if (db.isFinestEnabled()) {
            db.finest("Bootstrap.begin() called with " + (args == null ? 0 : args.length) + " args:");
            for (String arg : args) {
                db.finest("  " + arg);
            }
        }
        // IP address to connect to
        String ipAddress = null;

        // Hostname
        String host = null;

        // Proxy use follows the firewall preference (default true); the tunnel branch below forces
        // it on.
        CtcHttpRetriever.useProxy(CoreConstants.prefs.getBoolean("ctc.firewall", "enable", true));

        // SOTL1 tunnel launch is ON.. let's launch
        if (CoreConstants.prefs.getBoolean(CTC, SOTL1, false)) {
            try {
                db.println("Bootstrap: Launching using TL1 Tunnel...");

                Tl1Tunnel tl1tunnel = null;

                // Use proxy always when using TL1 tunnel
                CtcHttpRetriever.useProxy(true);

                // Obtain GNE host:port address
                // First try accessing preferences
                Tl1TunnelAddr gneAddrPrefs = null;
                // A missing address throws, and the catch below turns that into an exit.
                String pref = CoreConstants.prefs.getProperty(CTC, SOTL1_ADDR, null);
                if (pref == null) {
                    throw new Exception("Bootstrap: Using TL1 Tunnel option, but -Dctc" + SOTL1_ADDR + " not set");
                }
                db.println("Bootstrap: Found a Tl1TunnelAddr from preferences");

                try {
                    gneAddrPrefs = new Tl1TunnelAddr(pref);
                } catch (UnknownHostException e) {
                    throw new Exception("Bootstrap: Tl1TunnelAddr has bad GNE host");
                } catch (IllegalArgumentException e) {
                    throw new Exception("Bootstrap: Tl1TunnelAddr has bad arguments");
                }

                // now see if there are uid/pw to apply
                String uid = CoreConstants.prefs.getProperty(CTC, SOTL1_USER, null);
                String pw = CoreConstants.prefs.getProperty(CTC, SOTL1_PASSWD, null);
                // The decoded password and the user name go into the address object that
                // createTl1Tunnel checks.
                String realpw = CoreConstants.prefs.getBoolean(CTC, SOTL1_PASSWD_PLAINTEXT, false) ? pw : getPlaintext(pw);
                gneAddrPrefs.gneUsername = uid;
                gneAddrPrefs.gnePassword = realpw;
                // now try to create a tunnel using what we have
                tl1tunnel = createTl1Tunnel(gneAddrPrefs);
                // A null tunnel means the stored credentials were missing or the connection
                // failed, so the user is asked through a dialog instead.
                if (tl1tunnel == null) {
                    db.println("Bootstrap: Tunnel creation from preferences "
                            + "failed, fall back to bringing up the Tl1TunnelDialog");
                    Tl1TunnelDialog dlg = new Tl1TunnelDialog();
                    tl1tunnel = dlg.getTl1Tunnel();
                }

                // HERE we have a connected TL1 tunnel
                // the 'ipAddress' var is the (virtual) pne-ip
                if (tl1tunnel != null) {
                    InetAddress pneIp = tl1tunnel.getPneIp();
                    db.println("TL1 Tunnel connected:" + tl1tunnel + " pneIP=" + pneIp);
                    db.println("Using host=" + pneIp.getHostAddress());

                    // The tunnel's PNE address becomes the IP handed to the proxy factory; a host
                    // given on the command line still takes precedence.
                    ipAddress = pneIp.getHostAddress();
                    // now if the command line has an IP address, then let's use that.
                    host = (args != null && args.length != 0) ? args[0] : null;
                    if (host == null) {
                        if (args.length > 0) {
                            args[0] = ipAddress;
                        } else {
                            args = new String[1];
                            args[0] = ipAddress;
                        }
                    }
                }
            }

            catch (Exception e) {
                // let's just fail rather than take alternate paths:
                db.println("Bootstrap: TL1 Tunnel creation failed. Could not launch "
                        + "CTC using a TL1 Tunnel.");
                // Remove SOTL1* properties
                CoreConstants.prefs.removeAllProperties(CTC, SOTL1);
                CoreConstants.prefs.store();
                // The tunnel properties were removed and stored first, so the next launch does not
                // attempt the tunnel again; exit status is 0 here, unlike fatal.
                System.exit(0);
            }
        } else {
            // In a direct launch, ipAddress stays null and only the host argument goes to the
            // proxy factory.
            host = (args != null && args.length != 0) ? args[0] : null;
            db.println("Bootstrap: Launching using IP...");
        }

        // now init the proxy factory
        CtcProxyFactory.initInitialServer(ipAddress, host);

        ParametersHolder holder = new ParametersHolder();
        initParameters(args, holder);

        // The default core cache must be set up before cs.setup builds the loaders.
        initCore();

        ClassLoader ncl = null;
        try {
            // this is the NET class loader
            ncl = initClassLoaders(holder);
        } catch (IOException e) {
            // Only IOException is handled here; the user sees the message in a dialog when a
            // display exists, and the null ncl then leads to fatal below.
            db.println("failed in initClassLoaders()");
            db.println("ncl = " + ncl);
            KDebug.printStackTrace(e);

            try {
                if (!GraphicsEnvironment.isHeadless()) {
                    JOptionPane.showMessageDialog(null, e.getMessage(), "CTC initialization error",
                            JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception ex) {
                // ignore any exception
                KDebug.printStackTrace(ex);
            }
        }

        if (ncl != null) {
            // launch CTC with command line parameters
            ((CmsClassLoader) ncl).invokeMain(holder.parameters);
        } else {
            fatal(STARTUP_FATAL_STRING, null);
        }
    }

    /**
     * The decrypter is created once and reused. If decryption throws EncryptionException, the
     * input is returned unchanged, so an undecryptable value is used as the password.
     */
    private static String getPlaintext(String pw) {
        String npw = pw;
        try {
            if (decrypter == null) {
                decrypter = new PBEEncrypter(CoreConstants.CoreString1, CoreConstants.CoreString2);
            }
            npw = decrypter.decrypt(pw);
        } catch (EncryptionException e) {
            // ignore exception
            KDebug.printStackTrace(e);
        }

        return npw;
    }

    /**
     * Create a TL1 tunnel to the given address; returns null on failure.
     */
    private static Tl1Tunnel createTl1Tunnel(Tl1TunnelAddr gneAddr) {
        // A tunnel is attempted only when both user name and password are set; any exception is
        // swallowed and logged, leaving the null return.
        Tl1Tunnel rcc = null;

        try {
            if (gneAddr.gneUsername != null && gneAddr.gnePassword != null) {
                rcc = Tl1TunnelFactory.instance().createTl1Tunnel(gneAddr, 20000);

                if (db.on()) {
                    db.println("Bootstrap: TL1 tunnel connection succeeded");
                }
            }
        } catch (Exception e) {
            if (db.on()) {
                db.println("Connection failed:" + e.getMessage());
            }
        }

        return rcc;
    }

    /**
     * Logs a severe message when db exists and prints the stack trace both through KDebug and to
     * stderr. Since stderr may be the rotating log, the message also lands there. Exits with
     * status 1, which runs the log shutdown hook.
     */
    private static void fatal(String msg, Throwable t) {
        if (db != null) {
            db.severe("***Panic: " + msg);
        }

        if (t != null) {
            KDebug.printStackTrace(t);
            t.printStackTrace(System.err);
        }

        System.err.println(msg);
        System.err.flush();
        System.exit(1);
    }
} // class Bootstrap
