/*
 * Keeps process-wide caches of outgoing node connections (CtcProxy), listening server proxies
 * (CtcServerProxy) and SOCKS forwarding servers (Sckfwd) on port 1080, and picks for a target host
 * the forwarding server whose bid ranks lowest. Each public entry point resolves a name and then
 * runs a Getter subclass through a OnePerKey gate, so only one thread at a time looks up or builds
 * the entry for a given key while other keys proceed in parallel. Servers that fail to open are
 * remembered with a retry deadline, and expiring a server also expires every cached proxy and
 * server-proxy binding routed through it. A designated-GNE set, loaded from preferences at class
 * load and editable at run time, limits which hosts may be opened as forwarding servers; an empty
 * set admits every host. A small pool of daemon worker threads runs server validation and
 * discovery jobs, and the nested Debug class prints diagnostics over the same static state.
 */
package sellatix.util.proxy;

import sellatix.util.CtcRuntime;
import sellatix.util.IDebugDiag;
import sellatix.util.IIPAddressTranslator;
import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;
import sellatix.util.Preferences;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Creates and caches CtcProxy and CtcServerProxy instances and picks,
 * for each node, the SOCKS forwarding server (Sckfwd) with the best bid.
 * The "DSS" (designated socket server) list holds the GNEs that may be
 * used as proxy servers. It can be set through setDesignatedGnes() and
 * is persisted in the "ctc.proxy" / "designatedgnes" preference.
 */
public class CtcProxyFactory {

    ////////////////////////////////////
    // diagnostic routines
    ////////////////////////////////////

    private static final String PROXY_PREF     = "ctc.proxy";
    /**
     * Preference name under PROXY_PREF that holds the designated GNE list as a string array; the
     * static block reads it, and the set, add, remove and IP-change paths write it.
     */
    private static final String PROXY_DESGNE   = "designatedgnes";
    /**
     * Read once by Debug to seed its socketHistory flag, which can later be toggled at run time.
     */
    private static final String SOCKET_HISTORY = "sockethistory";
    /**
     * Read once at class load into initialServer; initInitialServer may replace that value with an
     * explicit server.
     */
    private static final String INITIAL_SERVER = "initialserver";
    /**
     * Debug.sockets counts a socket as CTC-to-NE when its recorded message contains this same
     * text, and every other socket as NE-to-CTC.
     */
    static final String CTC_NE_DIR = "ctc->ne";
    static final String NE_CTC_DIR = "ne->ctc";
    static final Long   INFINITY   = new Long(Long.MAX_VALUE);

    /**
     * Guards the building of debug strings, so address translation for display is only paid for
     * while tracing is on.
     */
    public static boolean debug() { return _debug.on(); }
    static KDebug getDebug() { return _debug; }
    public static void println(String s) { _debug.println(s); }

    // various timeout values.

    private static final long _timeout = Preferences.instance().
        getInt(PROXY_PREF, "timeout", 60000);
    /**
     * Milliseconds a failed server stays blocked: SckfwdGetter stores now plus this value as the
     * retry deadline, and dumpDiag uses it to report how long ago a failure was recorded. Default
     * 60000 ms.
     */
    static long timeout() { return _timeout; }

    /**
     * Connect timeout in milliseconds, read once at class load from ctc.proxy/connect with a
     * default of 5000.
     */
    private static final int _connectTimeout = Preferences.instance().
        getInt(PROXY_PREF, "connect", 5000);
    public static int connectTimeout() { return _connectTimeout; }

    /**
     * Read timeout in milliseconds; the default 1*60*1000 works out to 60000 ms, one minute.
     */
    private static final int _readTimeout = Preferences.instance().
        getInt(PROXY_PREF, "read", 1*60*1000);
    public static int readTimeout() { return _readTimeout; }

    /**
     * Accept timeout in milliseconds; the default 2*60*1000 works out to 120000 ms, two minutes.
     */
    private static final int _acceptTimeout = Preferences.instance().
        getInt(PROXY_PREF, "accept", 2*60*1000);
    static int acceptTimeout() { return _acceptTimeout; }

    /**
     * Optional local address override; a null default means bindAddress() hands back whatever
     * address it is given.
     */
    private static final String _bindAddress = Preferences.instance().
        getProperty(PROXY_PREF, "bindAddress", null);
    /**
     * Returns the configured override when the preference is set and resolves; when it is unset,
     * or the name cannot be resolved, the given address comes back unchanged, so a bad setting
     * degrades to no override instead of an error.
     */
    static InetAddress bindAddress(InetAddress addr) {
        InetAddress result = addr;

        if ( _bindAddress != null ) {
            try {
                result = InetAddress.getByName(_bindAddress);
            } catch ( UnknownHostException e ) {

            }
        }

        return result;
    }

    // default cost assigned to servers
    private static final int _defaultCost = Preferences.instance().
        getInt(PROXY_PREF, "defaultCost", 500);
    /**
     * Cost given to servers when nothing else sets one; read once from ctc.proxy/defaultCost with
     * a default of 500.
     */
    static int defaultCost() { return _defaultCost; }

    /**
     * Standard SOCKS port; every forwarding-server lookup in this class (getServer, setClients,
     * reset) uses it.
     */
    public static final int SCKFWD_PORT = 1080;

    // 
    // What follows are the worker threads used to asynchronously
    // perform CtcProxy object tasks.
    //

    private static abstract class NamedRunnable implements Runnable {
        /**
         * True from construction until done(); join() waits on this flag under the object's
         * monitor.
         */
        private boolean _running;

        NamedRunnable() {
            _running = true;
        }

        /**
         * The worker thread takes this name while the job runs, so thread dumps show which host a
         * validation or discovery is for.
         */
        public abstract String getName();

        /**
         * Called by the worker in a finally block, so join() returns even when run() threw. notify
         * wakes one joiner; any other joiner sees the cleared flag at its next timed wake-up,
         * within five seconds.
         */
        protected synchronized void done() {
            _running = false;
            notify();
        }

        /**
         * Waits in five-second slices until done() clears the flag; interrupts are swallowed and
         * the wait resumes, so only job completion ends it.
         */
        public synchronized void join() {
            while ( _running ) {
                try {
                    wait(5000);
                } catch ( InterruptedException e ) {

                }
            }
        }
    }

    /**
     * Fixed pool of daemon threads taking NamedRunnable jobs in FIFO order from a shared list; the
     * Workers monitor guards the job list and carries the wake-ups between submit and next.
     */
    private static class Workers {
        private boolean              _active;
        private LinkedList<NamedRunnable> _jobs;
        private LinkedList<Thread>        _workers;

        /**
         * Threads are started here at once and marked daemon so an idle pool does not keep the JVM
         * alive.
         */
        public Workers(String base, int numThreads) {
            _active  = true;
            _jobs    = new LinkedList<NamedRunnable>();
            _workers = new LinkedList<Thread>();

            for ( int i = 0 ; i < numThreads ; i++ ) {
                Thread worker = new Thread(new Worker(), workerName(base, i));

                worker.setDaemon(true);
                _workers.add(worker);
                worker.start();
            }
        }

        /**
         * Clears the flag and then interrupts each thread: a worker blocked in next() gets
         * InterruptedException, returns to its loop test, sees _active false and exits.
         */
        public void destroy() {
            _active = false;
            for ( Thread thread : _workers ) {
                thread.interrupt();
            }
        }

        /**
         * Zero-pads the index to three digits: base "CtcProxy worker" with i = 7 gives "CtcProxy
         * worker007: idle". Indexes of 1000 or more get no padding.
         */
        private String workerName(String name, int i) {
            StringBuilder sb  = new StringBuilder();
            String        num = Integer.toString(i);

            sb.append(name);
            for ( int j = num.length() ; j < 3 ; j++ ) {
                sb.append('0');
            }
            sb.append(num);
            sb.append(": idle");

            return sb.toString();
        }

        /**
         * Appends the job and wakes one waiting worker; if none is waiting, the next worker to
         * call next() finds the job without waiting.
         */
        public synchronized void submit(NamedRunnable task) {
            _jobs.add(task);
            notify();
        }

        /**
         * Blocks until a job exists: removeFirst throws NoSuchElementException on an empty list,
         * which is caught to wait, and wait releases the monitor so submit can add work. An
         * interrupt during wait leaves this method as InterruptedException.
         */
        private synchronized NamedRunnable next() throws InterruptedException {
            while ( true ) {
                try {
                    return _jobs.removeFirst();
                } catch ( NoSuchElementException e ) {
                    wait();
                }
            }
        }

        private class Worker implements Runnable {
            public void run() {
                try {
                    Thread thread = Thread.currentThread();

                    while ( _active ) {
                        try {
                            // The idle name is kept so the thread can be renamed back after the
                            // job takes it over.
                            NamedRunnable job  = next();
                            String        name = thread.getName();

                            try {
                                thread.setName(job.getName());
                                job.run();
                            } catch ( Throwable e ) {
                                _debug.println("Worker job exception: " + e);
                                KDebug.printStackTrace(e);
                            } finally {
                                // Runs even after a failure, so callers blocked in join() are
                                // always released and the thread name is restored.
                                job.done();
                                thread.setName(name);
                            }
                        } catch ( InterruptedException e ) {
                            _debug.println("Worker interrupted: " + e);
                        } catch ( Throwable e ) {
                            _debug.println("Worker loop exception: " + e);
                            KDebug.printStackTrace(e);
                        }
                    }
                } catch ( Throwable e ) {
                    _debug.println("Worker run exception: " + e);
                    KDebug.printStackTrace(e);
                } finally {
                    _debug.println("Worker exiting: _active=" + _active);
                }
            }
        }
    }

    /**
     * Counts threads inside or waiting in OnePerKey.run for one key, and is itself the lock those
     * threads queue on. Its fields are only changed while OnePerKey holds its _locks map.
     */
    private static class RefCount {
        private String _key;
        private int    _count;

        public RefCount(String key) {
            _key   = key;
            _count = 0;
        }

        public int count() {
            return _count;
        }

        public void reference() {
            _count += 1;
        }

        /**
         * Returns the new count so the caller can drop the map entry when it reaches zero.
         */
        public int dereference() {
            _count -= 1;

            return _count;
        }

        public String toString() {
            return "#<" + _key + ", " + _count + ">";
        }
    }

    /**
     * Unit of work run under a OnePerKey gate: run() performs the lookup or creation for host and
     * port, and subclasses expose the result through a getter read after run() returns.
     */
    private static abstract class Getter {
        private InetAddress _host;
        private int         _port;

        public Getter(InetAddress host, int port) {
            _host = host;
            _port = port;
        }

        public InetAddress getHost() {
            return _host;
        }

        public int getPort() {
            return _port;
        }

        public abstract void run() throws IOException;
    }

    /**
     * Serializes Getter runs that share a key while letting different keys run at once; a key has
     * a map entry only while some thread is using or waiting for it.
     */
    private static class OnePerKey {
        private final HashMap _locks;

        public OnePerKey() {
            _locks = new HashMap();
        }

        public void run(String key, Getter getter) throws IOException {
            RefCount ref;

            synchronized ( _locks ) {
                ref = (RefCount)_locks.get(key);

                if ( ref == null ) {
                    ref = new RefCount(key);
                    _locks.put(key, ref);
                }

                // Counting in before leaving the map lock keeps a concurrent finally from removing
                // the entry, which would let a third thread create a second RefCount and run the
                // same key in parallel.
                ref.reference();
            }

            try {
                synchronized ( ref ) {
                    getter.run();
                }
            } finally {
                // In a finally block so a getter that throws still releases its count and cannot
                // leave a stale entry behind.
                synchronized ( _locks ) {
                    if ( ref.dereference() == 0 ) {
                        _locks.remove(key);
                    }
                }
            }
        }
    }

    /**
     * Returns the cached forwarding server for host and port, or creates one when none is cached,
     * the host has no unexpired failure record and the host is a designated GNE. After run()
     * returns normally, getServer() holds the server; otherwise run() throws.
     */
    private static class SckfwdGetter extends Getter {
        private Sckfwd _server;

        public SckfwdGetter(InetAddress host, int port) {
            super(host, port);

            _server = null;
        }

        public void run() throws IOException {
            String key;
            // With translation on, a virtual host is keyed by its actual address, so the virtual
            // and actual address of one node share a single cache entry and failure record.
            if( trans.isEnabled() && trans.isVirtual(getHost())) {
                key      = key(trans.getActualAddress(getHost()), getPort());
            } else {
                key      = key(getHost(), getPort());
            }
            Long   tmp;

            // The _sckfwdServers monitor guards _failedServers as well, here and everywhere else
            // in the class.
            synchronized ( _sckfwdServers ) {
                _server = _sckfwdServers.get(key);
                tmp     = _failedServers.get(key);
            }

            if ( _server == null ) {
                if ( tmp != null ) {
                    long now = System.currentTimeMillis();

                    // A passed deadline drops the failure record and allows a new attempt.
                    // Example: failure at t = 1000 with a 60000 ms timeout gives deadline 61000; a
                    // call at 30000 throws, a call at 70000 retries.
                    if ( now > tmp.longValue() ) {
                        synchronized ( _sckfwdServers ) {
                            _failedServers.remove(key);
                        }

                        if ( debug() ) {
                            println("rechecking failed server:" + key);
                        }

                        tmp = null;
                    }
                }

                if ( tmp != null ) {
                    if ( debug() ) {
                        println("SOCKS server unavailable: " + key);
                    }

                    // Debug.id matches this exact message to read an unreachable server as one
                    // with no ENEs, so the two texts must stay the same.
                    throw new IOException("SOCKS server unavailable");
                }

                // isDesignatedGne maps a virtual host to its actual address before checking, so
                // either form may be passed here.
                if( !isDesignatedGne(getHost())) {
                    throw new IOException("Not a designated GNE: " + getHost());
                }

                try {
                    //
                    // Ah-ha! A cache miss.  Let's tread carefully
                    // not to trample over other threads currently
                    // constructing servers for the same key.
                    //

                    _server = new Sckfwd(getHost(), getPort());

                    // Construction happens outside the map lock so a slow connect does not block
                    // every cache reader; the put follows only after the constructor succeeds.
                    synchronized ( _sckfwdServers ) {
                        if ( debug() ) {
                            println("adding proxy server: " + _server);
                        }
                        _sckfwdServers.put(key, _server);
                    }
                } catch ( IOException e ) {
                    // A failed open records the deadline now + timeout(); until then later calls
                    // fail at once with "SOCKS server unavailable" instead of retrying the
                    // connection.
                    tmp = new Long(System.currentTimeMillis() + timeout());

                    synchronized ( _sckfwdServers ) {
                        _failedServers.put(key, tmp);
                    }

                    if ( debug() ) {
                        println("adding failed server: " + key);
                    }

                    // The first caller gets the real cause; only later calls within the window see
                    // the generic message.
                    throw e;
                }
            }
        }

        public Sckfwd getServer() {
            return _server;
        }
    }

    /**
     * Obtains the server as SckfwdGetter does and then pushes the given client collection to it; a
     * push failure expires the server and is rethrown.
     */
    private static class SckfwdClientGetter extends SckfwdGetter {
        private Collection _clients;

        public SckfwdClientGetter(InetAddress host, int port,
                                  Collection clients) {
            super(host, port);

            _clients = clients;
        }

        public void run() throws IOException {
            super.run();

            Sckfwd server = getServer();

            if ( server != null ) {
                try {
                    server.setClients(_clients);
                } catch ( IOException e ) {
                    // expire drops the proxies and server-proxy bindings routed through this
                    // server, but removes the server from the cache only once its failure count
                    // exceeds 15.
                    expire(server);
                    throw e;
                }
            }
        }
    }
    
    /**
     * Obtains the server and then resets it with the given credentials, ENE and cost; a reset
     * failure expires the server and is rethrown. reset() passes its rowid argument as the cost.
     */
    private static class SckfwdReset extends SckfwdGetter {
        private String      _username;
        private String      _password;
        private InetAddress _ene;
        private int         _cost;

        public SckfwdReset(InetAddress host, int port, String username,
                           String password, InetAddress ene, int cost) {
            super(host, port);

            _username = username;
            _password = password;
            _ene      = ene;
            _cost     = cost;
        }

        public void run() throws IOException {
            super.run();

            Sckfwd server = getServer();

            if ( server != null ) {
                try {
                    server.reset(_username, _password, _ene, _cost);
                } catch ( IOException e ) {
                    expire(server);
                    throw e;
                }
            }
        }
    }

    /**
     * Returns the cached CtcProxy for host and port, replacing an entry that has expired; a new
     * proxy goes through addProxy, which counts one usage on its forwarding server.
     */
    private static class ProxyGetter extends Getter {
        private CtcProxy _proxy;

        public ProxyGetter(InetAddress host, int port) {
            super(host, port);

            _proxy = null;
        }

        public void run() throws IOException {
            String    key = key(getHost(), getPort());

            synchronized ( _proxies ) {
                _proxy = (_proxies.get(key));

                // expire also locks _proxies; Java monitors are reentrant, so taking it again from
                // here does not block.
                if ( _proxy != null && _proxy.expired() ) {
                    // oops!  The client hasn't used this proxy within
                    // the timeout period.  Let's remove the entry.
                    expire(_proxy);
                    _proxy = null;
                }
            }

            // The new proxy is built outside the map lock; concurrent connects to the same host
            // are held back by the OnePerKey gate in connect().
            if ( _proxy == null ) {
                _proxy = new CtcProxy(getHost(), getPort());
                addProxy(key, _proxy);
            }
        }

        public CtcProxy getProxy() {
            return _proxy;
        }
    }

    /**
     * Returns the cached listening proxy for a port and security flag, replacing an expired one.
     * The key is "port/secure", for example "5000/true"; the host is not part of it.
     */
    private static class ServerProxyGetter extends Getter {
        private CtcServerProxy _proxy;
        private boolean        _secure;

        public ServerProxyGetter(InetAddress host, int port, boolean secure) {
            super(host, port);

            _proxy  = null;
            _secure = secure;
        }

        public void run() throws IOException {
            String key = Integer.toString(getPort()) + "/" + Boolean.toString(_secure);

            synchronized ( _serverProxies ) {
                _proxy =  _serverProxies.get(key);

                if ( _proxy != null && _proxy.expired() ) {
                    // oops!  The client hasn't used this proxy within
                    // the timeout period.  Let's remove the entry.
                    expire(_proxy);
                    _proxy = null;
                }

                if ( debug() ) {
                    println("getServerProxy(" + key + "): " + _proxy);
                }
            }

            if ( _proxy == null ) {
                _proxy = new CtcServerProxy(getHost(), getPort(), _secure);

                synchronized ( _serverProxies ) {
                    if ( debug() ) {
                        println("creating: " + _proxy);
                    }

                    // Port 0 asks for any free port, so the entry is filed under the port the new
                    // proxy actually got. Example: a request for 0 yielding 40123 is stored as
                    // "40123/false", and a later bind to port 0 finds no "0/false" entry and
                    // creates another proxy.
                    if ( getPort() == 0 ) {
                        key = Integer.toString(_proxy.getPort()) + "/"
                            + Boolean.toString(_secure);
                    }

                    _serverProxies.put(key, _proxy);
                }
            }
        }

        public CtcServerProxy getProxy() {
            return _proxy;
        }
    }


    /**
     * Static initializers run in textual order, so this field is set before the worker pool and
     * the static block below, both of which log through it.
     */
    static final Debug _debug = new Debug("CtcProxyFactory");

    /**
     * Worker count from ctc.proxy/workerThreads, defaulting to 5 threads on Windows NT and 16
     * elsewhere.
     */
    private static final int _numWorkerThreads =
        Preferences.instance().getInt(PROXY_PREF, "workerThreads", CtcRuntime.isWinNT ? 5 : 16);
    /**
     * The pool starts at class load; its threads live for the life of the JVM unless destroy() is
     * called.
     */
    private static final Workers _workers =
        new Workers("CtcProxy worker", _numWorkerThreads);

    // SOCKS forwarding servers by key

    private static HashMap<String, Sckfwd> _sckfwdServers = new HashMap<String, Sckfwd>();
    // Collections of servers that we failed to open
    private static HashMap<String, Long>   _failedServers = new HashMap<String, Long>();
    /**
     * Gate for every forwarding-server lookup, keyed by the host's text address as passed in,
     * which may be virtual.
     */
    private static OnePerKey               _serverGetters = new OnePerKey();

    // This is a map of socket information that we have opened
    // to NE's
    private static HashMap<String, CtcProxy> _proxies =
                   new HashMap<String, CtcProxy>();
    /**
     * Listening proxies keyed "port/secure"; the map's own monitor guards every read and change.
     */
    private static HashMap<String, CtcServerProxy> _serverProxies =
                   new HashMap<String, CtcServerProxy>();

    /**
     * Gate shared by connect() and bind(): connect uses the host's text address as its key and
     * bind uses "port/secure", so the two kinds of key do not share a lock.
     */
    private static OnePerKey               _proxyGetters = new OnePerKey();

    // Address translator used for topology checks
    private static IInetAddressTranslator  _translator  = null;

    // Translates between virtual and actual host addresses
    private static IIPAddressTranslator    trans        =
                                           IPAddressTranslator.instance();

    // Print out stack traces with the debug messages so we can
    // see  where they were created
    private static boolean context                     = false;

    /**
     * Null gives an empty string; otherwise the text address is run through the translator's
     * display form when the translator is the concrete IPAddressTranslator, and is returned as is
     * for any other implementation.
     */
    static String getActualAddressDisplay(InetAddress address) {
        if (address == null) return "";
        String strAddress = address.getHostAddress();
        if (trans instanceof IPAddressTranslator ) {
            strAddress = ((IPAddressTranslator)trans).getActualAddressDisplay(strAddress);
        }
        return strAddress;
    }
    /**
     * Same rule for an address already in text form.
     */
    static String getActualAddressDisplay(String address) {
        if (address == null) return "";
        if (trans instanceof IPAddressTranslator ) {
            address = ((IPAddressTranslator)trans).getActualAddressDisplay(address);
        }
        return address;
    }
    
    // Whether the network in use is IPv6
    private static boolean ipv6Net       = false;

    // Designated GNEs list, the address can be entered into
    // CTC and we can turn this address into an InetAddress
    // in the context of this proxy.
    private static HashSet<InetAddress> _designatedGnes =
        new HashSet<InetAddress>();
    /**
     * Permanent GNE set by setPermGne and moved by updateProxiesForIpChange; isDesignatedGne
     * always accepts it, even when it is not in the designated set.
     */
    private static InetAddress permGne         = null;
    /**
     * Initial server from preferences at class load; initInitialServer replaces it when given an
     * explicit server.
     */
    private static String     initialServer    = Preferences.instance().
        getProperty(PROXY_PREF, INITIAL_SERVER, null);
    /**
     * Once set, setPermGne refuses every change and returns false.
     */
    public static InetAddress virtualInitialServer = null;
    /**
     * Holds whatever initInitialServer caught, so dumpDiag can print it later; nothing else throws
     * it.
     */
    public static Exception   initialServerException = null;
    // login ene is an actual address
    static InetAddress        loginEne               = null;

    static {
        // Loads the persisted designated GNEs at class load; names that cannot be resolved are
        // logged and skipped, and a missing preference yields an empty array, which leaves every
        // host designated.
        String[] gnes = getDesignatedGnesFromPrefs();
        for ( int i = 0 ; i < gnes.length ; i++ ) {
            try {
                InetAddress host = InetAddress.getByName(gnes[i]);
                _designatedGnes.add(host);
                if ( debug() ) {
                    println("Adding designated GNE " + host);
                }
            } catch ( UnknownHostException e ) {
                println("Designated GNE is invalid: " + gnes[i]);
            }
        }
    }

    /**
     * Set only through setIPv6Network, which setPermGne calls from the permanent GNE's address
     * length; it decides server order in proxyFor and disables the topology check.
     */
    public static boolean isIPv6Network() {
        return ipv6Net;
    }
    /**
     * Does nothing when neither an explicit server nor a preference is present. Otherwise it
     * resolves the login ENE, which must be an actual address, finds the virtual form of the
     * server, adds the server to the in-memory designated set when the preference list is
     * non-empty, and opens it via getServer. Every failure is stored in initialServerException
     * instead of being thrown.
     */
    public static void initInitialServer( String server, String loginEneAddr ) {
        
        if( null != server ) {
            initialServer = server;
       } else if ( null == initialServer ) { // Neither Server specified
            // Both prefs and server not set, then it is Normal operation
            return;
        }
        if ( debug() ) {
            println( "configuring initial server: " 
                     + getActualAddressDisplay(initialServer)
                     + " with loginEne: " 
                     + getActualAddressDisplay(loginEneAddr));
        }
            try {
                loginEne = ( ( null == loginEneAddr ) ? null :
                             InetAddress.getByName( loginEneAddr ) );
                // A virtual login ENE is rejected; the exception is caught below and stored like
                // any other failure.
                if ( loginEne != null &&
                     ( trans.isEnabled() ) &&
                     trans.isVirtual( loginEne ) ) {
                    // Should never happen, but keep for debugability
                    throw new IllegalArgumentException( 
                          "login ENE: " + loginEne + 
                          " cannot be a virtual address");
                }
                InetAddress serverAddr = InetAddress.getByName( initialServer );
                virtualInitialServer = serverAddr;
                // An actual server address is replaced by its virtual counterpart from the
                // translator, so virtualInitialServer always holds the virtual form used for
                // getServer.
                if( !trans.isVirtual(serverAddr)) {
                    virtualInitialServer = trans.getVirtualAddress( initialServer, 0 );
                }
                String gnes[] = getDesignatedGnesFromPrefs();
                // The address is added only when a list already exists, because an empty set
                // admits every host; adding one entry to it would shut out all other GNEs.
                if ( gnes != null && gnes.length > 0 ) {
                    // If there is already a DSS list, just add the GNE
                    // to the dss list in memory and do not save
                    // it to prefs db.
                    _designatedGnes.add( serverAddr );
                }
                getServer( virtualInitialServer );
            } catch (Exception e ) {
                KDebug.printStackTrace( e );
                initialServerException = e;
            }
    }

    /**
     * Every member is static; the private constructor keeps the class from being instantiated.
     */
    private CtcProxyFactory() {
    }

    /**
     * Resolves all names into a temporary set first and then swaps the contents under the set's
     * lock, so readers see either the old list or the new one. Null or an empty array leaves the
     * set empty, which admits every host; names that cannot be resolved are skipped in memory but
     * still written to preferences as given.
     */
    public static void setDesignatedGnes(String [] gnes, boolean updatePrefs)
        throws IOException {

        HashSet<InetAddress> tmp = new HashSet<InetAddress>();

        if ( gnes != null ) {
            for ( int i = 0 ; i < gnes.length ; i++ ) {
                try {
                    //
                    // names that cannot be resolved are skipped
                    //
                    tmp.add(InetAddress.getByName(gnes[i]));
                } catch ( UnknownHostException e ) {
                    KDebug.printStackTrace(e);
                }
            }
        }

        synchronized ( _designatedGnes ) {
            _designatedGnes.clear();
            _designatedGnes.addAll(tmp);
        }

        // persist the list only when asked to
        if ( updatePrefs ) {
            Preferences pref = Preferences.instance();

            synchronized ( pref ) {
                // An empty list removes the preference instead of storing an empty array; the
                // static block then reads the default empty array on the next load.
                if ( gnes == null || gnes.length == 0 ) {
                    pref.removeProperty(PROXY_PREF, PROXY_DESGNE);
                } else {
                    pref.setPropertyArray(PROXY_PREF, PROXY_DESGNE, gnes);
                }

                pref.store();
            }
        }
    }

    /**
     * Adds resolvable names to the in-memory set. The stored list becomes the union of those names
     * and the strings already in preferences; the HashSet drops exact duplicate strings but keeps
     * a hostname and its numeric address as two entries, and element order is not kept.
     */
    public static void addDesignatedGnes(String [] gnes, boolean updatePrefs)
        throws IOException {
        HashSet<InetAddress> tmp       = new HashSet<InetAddress>();
        HashSet<String>      tmpString = new HashSet<String>();

        if ( gnes != null ) {
            for ( int i = 0 ; i < gnes.length ; i++ ) {
                try {
                    //
                    // names that cannot be resolved are skipped
                    //
                    tmp.add(InetAddress.getByName(gnes[i]));
                    tmpString.add(gnes[i]);
                } catch ( UnknownHostException e ) {
                    KDebug.printStackTrace(e);
                }
            }
        }
        
        synchronized ( _designatedGnes ) {
            _designatedGnes.addAll(tmp);
        }

        // persist the list only when asked to
        if ( updatePrefs ) {
            Preferences pref = Preferences.instance();

            synchronized ( pref ) {
                tmpString.addAll(Arrays.asList(getDesignatedGnesFromPrefs()));
                String[] tmpStringArray = tmpString.toArray(new String[0]);
                pref.setPropertyArray(PROXY_PREF, PROXY_DESGNE, tmpStringArray);
                pref.store();
            }
        }
    }

    /**
     * Removes the resolved addresses from the in-memory set; on the preference side the given
     * strings are removed by exact text match against the stored strings, not by resolved address.
     */
    public static void removeDesignatedGnes(String [] gnes, boolean updatePrefs)
        throws IOException {
        HashSet<InetAddress> tmp       = new HashSet<InetAddress>();
        HashSet<String>      tmpString = new HashSet<String>();
        
        if ( gnes != null ) {
            for ( int i = 0 ; i < gnes.length ; i++ ) {
                try {
                    //
                    // names that cannot be resolved are skipped
                    //
                    tmp.add(InetAddress.getByName(gnes[i]));
                } catch ( UnknownHostException e ) {
                    KDebug.printStackTrace(e);
                }
            }
        }
        
        synchronized ( _designatedGnes ) {
            _designatedGnes.removeAll(tmp);
        }

        // persist the list only when asked to
        if ( updatePrefs ) {
            Preferences pref = Preferences.instance();

            synchronized ( pref ) {
                tmpString.addAll(Arrays.asList(getDesignatedGnesFromPrefs()));
                tmpString.removeAll(Arrays.asList(gnes));
                String[] tmpStringArray = tmpString.toArray(new String[0]);
                pref.setPropertyArray(PROXY_PREF, PROXY_DESGNE, tmpStringArray);
                pref.store();
            }
        }
    }

    /**
     * Returns a copy, so callers can iterate or change it without affecting the live set.
     */
    public static Collection<InetAddress> getDesignatedGnes() {
        return new HashSet<InetAddress>(_designatedGnes);
    }

    /**
     * Returns an empty array when the preference is absent.
     */
    public static String[] getDesignatedGnesFromPrefs() {
        Preferences     pref = Preferences.instance();
        return pref.getPropertyArray(PROXY_PREF, PROXY_DESGNE, new String[0]);
    }

    public static void setIPv6Network(boolean ipv6) {
        ipv6Net = ipv6;
    }

    /**
     * Refused, with false, once a virtual initial server is configured. A 16-byte address sets the
     * network to IPv6 and any other length to IPv4; the flag is set before the virtual-range
     * check, so it changes even when that check throws.
     */
    public static boolean setPermGne(String gne) throws UnknownHostException {
        // cannot set permgne if virtual initial server is used for loading
        // dss and ip translator.
        if( null != virtualInitialServer ) {
            return false;
        }
        InetAddress     addr = InetAddress.getByName(gne);
        byte[] ip = addr.getAddress();

        // This basically tells us if we are using IPv6, if it is 16,
        // we are using IPv6.
        if(ip.length == 16) {
            setIPv6Network(true);
        } else {
            setIPv6Network(false);
        }
        if ( ( trans.isEnabled() ) &&
             trans.isVirtual( addr ) ) {
             throw new IllegalArgumentException( "IP address confllicts with virtual address range: " +
             addr );            
        }
        permGne = addr;
        return true;
    }

    /**
     * Runs both updates under the class lock so no other class-locked update interleaves. Returns
     * the new permanent GNE when it matched the old address, and otherwise whatever updateDss
     * returns; a name that cannot be resolved throws UnknownHostException.
     */
    public static InetAddress updateProxiesForIpChange( String oldAddr,
                                                        String newAddr ) throws UnknownHostException {
        InetAddress updatedGne = null;
        synchronized( CtcProxyFactory.class ) {
            updatedGne = updatePermGne( oldAddr, newAddr );
            InetAddress tmpUpdatedGne = updateDss( oldAddr, newAddr );
            if( null == updatedGne ) {
                updatedGne = tmpUpdatedGne;
            }
        }
        return updatedGne;
    }

    /**
     * The old name is always resolved, the new one only when a permanent GNE exists; a new address
     * in the virtual range is rejected. The cost bump below runs whether or not the permanent GNE
     * matched.
     */
    private static InetAddress updatePermGne( String oldAddr, 
                                     String newAddr) throws UnknownHostException {
        InetAddress  updatedPermGne = null;
        InetAddress oldAddrInstance = InetAddress.getByName( oldAddr );
        
        if( null != permGne ) {
            InetAddress newAddrInstance = InetAddress.getByName( newAddr );
            if ( ( trans.isEnabled() ) &&
                 trans.isVirtual( newAddrInstance ) ) {
                 throw new IllegalArgumentException("IP address confllicts with virtual address range: " +
                 newAddrInstance );
            }
            if ( permGne.equals( oldAddrInstance ) ) {
                if( debug() ) {
                    println("Updating perm GNE from: " 
                             + getActualAddressDisplay(oldAddrInstance)
                             + " to: "
                            + getActualAddressDisplay(newAddrInstance));
                }
                permGne = newAddrInstance;
                updatedPermGne = permGne;                
                
            }
        }        
        // Passes a delta of 1 to setDeltaCost on the cached server whose real host is the old
        // address, if there is one.
        incrementCostOfExistingServer( oldAddrInstance );
        return updatedPermGne;
    }
    
    /**
     * When the old address is designated, swaps it for the new one in memory and writes the whole
     * set to preferences as numeric text addresses.
     */
    private static InetAddress updateDss( String oldAddr,
                                          String newAddr ) throws UnknownHostException {
        InetAddress newAddrInstance = InetAddress.getByName( newAddr );
        InetAddress oldAddrInstance = InetAddress.getByName( oldAddr );
        InetAddress updatedPermGne  = null;
        
        if ( _designatedGnes.contains( oldAddrInstance )  ) {
            if( debug() ) {
                println("Updating DSS list entry from: " + oldAddrInstance + " to: "
                        + newAddrInstance);
            }
            int j =0;
            _designatedGnes.remove( oldAddrInstance );
            _designatedGnes.add( newAddrInstance );
            // The array is sized after the swap; if the new address was already present, the set
            // shrinks by one and the array matches it.
            String[] tmp = new String[_designatedGnes.size()];
            for (InetAddress i : _designatedGnes ) {
                tmp[j++] = i.getHostAddress();
            }
            if( debug() ) {
                println("Updated DSS list (saved to prefs):");
                for (String addr : tmp ) {
                    println("  " + addr);
                }
            }
            Preferences pref = Preferences.instance();
            pref.setPropertyArray( PROXY_PREF, PROXY_DESGNE, tmp );            
        }
        return updatedPermGne;
    }
    
    /**
     * Returns whether a cached server was found at the address and given the cost delta.
     */
    private static boolean incrementCostOfExistingServer( InetAddress serverAddr ) {
        Sckfwd server  = getExistingServer( serverAddr );
        boolean result = false;
        if( null != server ) {
            result = true;
            server.setDeltaCost(1);
        }
        return result;
    }

    public static InetAddress getPermanentGne() {
        return permGne;
    }

    /**
     * Maps a virtual host to its actual address, falling back to the host itself when the
     * translator returns null. True when the set is empty, contains the address, or the address
     * equals the permanent GNE; for example, with an empty set every host returns true.
     */
    public static boolean isDesignatedGne(InetAddress host) {
        InetAddress acAddress = trans.getActualAddress(host);
        if (acAddress == null) {
            acAddress = host;
        }
        boolean result = true;
        synchronized ( _designatedGnes ) {
            result =
                _designatedGnes.isEmpty() || 
                _designatedGnes.contains(acAddress)  ||
                acAddress.equals( permGne );
            if( _debug.isFinestEnabled() )
                _debug.println( "   isDesignatedGne " + acAddress + "=" + result );
        }
        return result;
    }

    /**
     * A name that cannot be resolved counts as designated, so the answer is true instead of an
     * error.
     */
    public static boolean isDesignatedGne(String gne) {
        try {
            return isDesignatedGne(InetAddress.getByName(gne));
        } catch ( UnknownHostException e ) {
            return true;
        }
    }

    /**
     * The gate key is the host's text address as given, while SckfwdGetter caches under the actual
     * address and port 1080. Throws IOException when the server is in its failure window, is not
     * designated, or cannot be opened.
     */
    public static Sckfwd getServer(InetAddress host) throws IOException {
        SckfwdGetter sc = new SckfwdGetter(host, SCKFWD_PORT);

        _serverGetters.run(host.getHostAddress(), sc);

        return sc.getServer();
    }

    /**
     * Marks the proxy expired, removes it under its own key and, when it was proxying, releases
     * one usage on its server, balancing the increment in addProxy.
     */
    static void expire(CtcProxy proxy) {
        synchronized ( _proxies ) {
            proxy.expire();

            // let's get rid of it!
            _proxies.remove(proxy.getKey());

            if ( proxy.isProxying() ) {
                Sckfwd server = proxy.getProxy();

                if ( server != null ) {
                    server.decrementUsage();
                }
            }

            if ( debug() ) {
                println("expire-proxy-deleting: " + proxy);
            }
        }
    }
    
    /**
     * Only a self-proxying connection is offered to the listening proxies; each one is asked in
     * turn, and an UnknownHostException from one does not stop the others.
     */
    static void removeAssociatedServerProxyBindings( CtcProxy proxy ) {
        // Only a self-proxying connection has server proxy bindings
        // to drop.
        if( !proxy.isSelfProxying() ) {
            return;
        }
        synchronized ( _serverProxies ) {
            for ( CtcServerProxy svrProxy : _serverProxies.values() ) {
                try {
                    svrProxy.removeAssociatedServerProxyBindings( proxy );
                } catch ( UnknownHostException uhe ) {
                    //Already proxy connected Nothing to do..
                }
            }
        }
    }

    /**
     * Marks the listening proxy expired and removes it under its own key while holding the map
     * lock.
     */
    static void expire(CtcServerProxy proxy) {
        synchronized ( _serverProxies ) {
            proxy.expire();

            // let's get rid of it!
            _serverProxies.remove(proxy.getKey());

            if ( debug() ) {
                println("expire-server-proxy-deleting: " + proxy);
            }
        }
    }
    
    /**
     * Adds up the bindings each listening proxy reports removing, only for the debug summary; a
     * proxy that throws UnknownHostException adds nothing.
     */
    static void removeAssociatedServerProxyBindings( Sckfwd server ) {
        int removed = 0;
        int total   = 0;
        synchronized ( _serverProxies ) {
            total=_serverProxies.size();
            for ( CtcServerProxy svrProxy : _serverProxies.values() ) {
                try {
                    removed += svrProxy.removeAssociatedServerProxyBindings( server );
                } catch ( UnknownHostException uhe ) {
                   // Presumably not bound to server, so nothing to do..
                }
            }
        }

        if( debug() ) {
            println( "Number of server proxy bindings removed for server: " 
                     + server
                     + " was: " + removed +  " from " + total 
                     + " servers");
        }
    }
    
    /**
     * getServer may open and cache the server if it was not already cached and the host is
     * designated. The server is then expired, removed from the cache whatever its failure count,
     * and removed from the designated list and preferences. Any IOException, from the lookup or
     * from saving preferences, ends with a debug message only.
     */
    public static void removeProxyServer( String addr ) {
        try {
            Sckfwd server = getServer( InetAddress.getByName( addr ) );
            expire( server );
            synchronized ( _sckfwdServers ) {
                _sckfwdServers.remove( key( server.getHost(), server.getPort() ) );
                if ( debug() ) {
                    println("removing proxy server: " + server );
                }
            }
            removeDesignatedGnes( new String[] { addr }, true );
        } catch ( IOException e ) {
            if ( debug() ) {
                println("Proxy server for " + addr + "doesn not exist");
            }
        }
    }
    
    /**
     * Bindings go first, then every cached CtcProxy routed through this server (compared by
     * identity) is expired and removed, releasing one usage for each that was proxying. The server
     * itself leaves the cache only after more than 15 failures: with 3 it stays for reuse, with 16
     * it is removed.
     */
    static void expire(Sckfwd server) {
        // Drop the server proxy bindings of this server first.
        removeAssociatedServerProxyBindings( server );
        synchronized ( _proxies ) {
            // Removing through the iterator deletes entries during the walk without a
            // ConcurrentModificationException.
            Iterator it = _proxies.values().iterator();

            while ( it.hasNext() ) {
                CtcProxy proxy = (CtcProxy)it.next();

                if ( proxy.getProxy() == server ) {
                    proxy.expire();
                    it.remove();

                    if ( proxy.isProxying() ) {
                        server.decrementUsage();
                    }

                    if ( debug() ) {
                        println("expire-sckfwd-deleting: " + proxy);
                    }
                }
            }

            if ( debug() ) {
                println("expiring proxy server: " + server);
            }
        }

        synchronized ( _sckfwdServers ) {
            if ( server.getFailures() > 15 ) {
                _sckfwdServers.remove(key(server.getHost(), server.getPort()));

                if ( debug() ) {
                    println("removing proxy server: " + server);
                }
            }
        }
    }

    /**
     * Worker job that revalidates one server and expires it when validation throws IOException.
     */
    private static class Validator extends NamedRunnable {
        private Sckfwd _server;

        Validator(Sckfwd server) {
            _server = server;
        }

        public void run() {
            try {
                _server.validate();
            } catch ( IOException e ) {
                expire(_server);
            }
        }

        /**
         * Shows both the display form and the raw address, so a translated server can be matched
         * in thread dumps.
         */
        public String getName() {
            String addr = _server.getHost().getHostAddress();
            addr = getActualAddressDisplay(addr);
            return "CtcProxy validator for " + addr + "(" + 
                   _server.getHost().getHostAddress() + "):" + _server.getPort();
        }
    }

    /**
     * Picks the lowest-ranking bid among the servers and returns its client, or null when none
     * bids. The winner starts as null, so a first bid is taken only if compareTo(null) returns a
     * negative value.
     */
    private static SckfwdClient proxyFor(HashSet<Sckfwd> servers,
                                         InetAddress      host) {
        if( _debug.on()) {
            _debug.println( "Enter proxyFor:  Servers are = " + servers.toString() + 
                            " Client address = " + host.getHostAddress() );
        }
        SckfwdBid  winner   = null;
        Sckfwd     server   = null;
        // When we are using ipv6, the following holds the ipv4 servers
        // that were skipped; they are tried only if no ipv6 server
        // made a bid.
        HashSet<Sckfwd> ipV4Servers = new HashSet<Sckfwd>();

        for ( Sckfwd s : servers ) {
            // On an IPv6 network, servers whose real address is not 16 bytes are set aside and
            // asked only when no IPv6 server bids. Example: IPv6 server A with no bid and IPv4
            // server B with one gives B in the second pass; if A bids, B is never asked.
            if( isIPv6Network() && ( s.getRealHost().getAddress().length != 16 ) ) {
                // On ipv6 networks, ipv6 servers are tried first.
                if( _debug.on() ) {
                    _debug.println( "Skipping IPv4 server : " + s.toString() );
                }
                ipV4Servers.add( s );
                continue;
            }
            SckfwdBid  bid    = s.willProxyFor(host);

            // A strict < keeps the first of equal bids, and HashSet iteration order is
            // unspecified, so which tied server wins is not fixed.
            if ( bid != null && bid.compareTo(winner) < 0 ) {
                winner = bid;
                server = s;
            }
        }

        if( isIPv6Network() && ( null == winner ) ) {
            // If no ipV6 server found, go ahead and try ipv4 servers...
            if( _debug.on() ) {
                _debug.println( "proxyFor: Trying Skipped IPv4 servers : " +
                                ipV4Servers.toString() );
            }
            for ( Sckfwd s : ipV4Servers ) {
                SckfwdBid  bid    = s.willProxyFor(host);

                if ( bid != null && bid.compareTo(winner) < 0 ) {
                    winner = bid;
                    server = s;
                }
            }
        }
        
        if ( winner != null ) {
            if ( debug() ) {
                _debug.println("best proxyFor for: " + 
                     getActualAddressDisplay(host)
                     + " was server: " + server);
                 _debug.println("Exit proxyFor: Winning bid = " + winner.toString() );
            }

            // The caller gets the bid's client object, not the server that made the bid.
            return winner.getClient();
        } else {
            if( _debug.on() ) {
                _debug.println( "Exit proxyFor: No server found :( " );
            }
        }

        return null;
    }

    /**
     * Matches on the server's real host over a copy of the cache taken under its lock; if several
     * servers match, the last one in iteration order is returned.
     */
    static Sckfwd getExistingServer( InetAddress serverAddr ) {
        Sckfwd server = null;
        synchronized ( _sckfwdServers ) {
            HashSet<Sckfwd> tmp = new HashSet<Sckfwd>(_sckfwdServers.values());
            for ( Sckfwd s : tmp ) {
                if ( s.getRealHost().equals( serverAddr ) ) {
                    server = s;
                }
            }
        }
        return server;
    }
    
    /**
     * Tries a snapshot of the cached servers; if none bids, validates all of them at once on the
     * worker pool, blocks until every job has finished, and asks the same snapshot again. Servers
     * expired during validation are still in the snapshot.
     */
    static SckfwdClient proxyFor(InetAddress host) {
        HashSet<Sckfwd> servers;

        synchronized ( _sckfwdServers ) {
            servers = new HashSet<Sckfwd>(_sckfwdServers.values());
        }

        SckfwdClient winner = proxyFor(servers, host);

        if ( winner == null ) {
            ArrayList<Validator> queue = new ArrayList<Validator>();

            // revalidate every server on the worker threads
            // and wait for all of them to finish.

            for ( Sckfwd s : servers ) {
                Validator job = new Validator(s);

                _workers.submit(job);
                queue.add(job);
            }

            for ( Validator job : queue ) {
                job.join();
            }

            // OK, we have waited for all of the guys to return.
            // the network might have changed, ask again.

            winner = proxyFor(servers, host);
        }

        return winner;
    }

    /**
     * Worker job that opens, or finds, the forwarding server on a host; failures are ignored here,
     * though SckfwdGetter still records them with a retry deadline.
     */
    private static class Discoverer extends NamedRunnable {
        private InetAddress _host;

        Discoverer(InetAddress host) {
            _host = host;
        }

        public void run() {
            try {
                if( debug() ) {
                    println("Attempting to discover SCKFWD server: " + 
                             getActualAddressDisplay(_host.getHostAddress()));
                }
                // the host might be a virtual address
                getServer(_host);
                if( debug() ) {
                    println("Discovered SCKFWD server: " + 
                             getActualAddressDisplay(_host.getHostAddress()));
                }
            } catch ( IOException e ) {

            }
        }

        public String getName() {
            return "CtcProxy discoverer for " + _host.getHostAddress() +
                   ':' + SCKFWD_PORT;
        }
    }

    /**
     * Queues one discovery job per host and returns without waiting for any of them.
     */
    static void discover(Collection<InetAddress> hosts) {
        for ( InetAddress host : hosts ) {
            _workers.submit(new Discoverer(host));
        }
    }

    /**
     * Validates first so the answer reflects the server's current state; an IOException expires
     * the server and the answer is false.
     */
    static boolean willProxyFor(Sckfwd server, InetAddress host) {
        try {
            server.validate();
            return server.willProxyFor(host) != null;
        } catch ( IOException e ) {
            expire(server);
        }

        return false;
    }

    /**
     * getServer may open the server first; any failure to obtain it is logged when tracing and
     * answered with false.
     */
    public static boolean willProxyFor(InetAddress server, InetAddress host) {
        try {
            return willProxyFor(getServer(server), host);
        } catch ( IOException e ) {
            if( debug() ) {
                println("There was a failure while attempting to discover a Proxy server at : " 
                                +  getActualAddressDisplay(server.getHostAddress()));
            }
        }
        return false;
    }

    // checks the HashMap_proxies to see if the proxy passed in is present at the HashMap. 
    static CtcProxy getProxy( CtcProxy proxy ) {
        // Looks up by the proxy's key and returns whatever instance is cached there, which may be
        // a different object from the one passed in, or null.
        String key = proxy.getKey();
        CtcProxy cProxy = null;

        synchronized ( _proxies ) {
            cProxy = (_proxies.get(key));
        }
        return cProxy;
    }  

    /**
     * Files the proxy under the key and, when it is proxying through a server, counts one usage on
     * that server, which the expire paths later release.
     */
    private static void addProxy(String key, CtcProxy proxy) {
        synchronized ( _proxies ) {
            _proxies.put(key, proxy);

            if ( proxy.isProxying() ) {
                Sckfwd server = proxy.getProxy();

                if ( server != null ) {
                    server.incrementUsage();
                }
            }

            if ( debug() ) {
                println("creating: " + proxy);
            }
        }
    }

    /**
     * Keys the proxy by its own getKey() value.
     */
    static void addProxy(CtcProxy proxy) {
        addProxy(proxy.getKey(), proxy);
    }
    
    ////////////////////////////////////
    // pass-through routines that are called by client CTC code
    ////////////////////////////////////
    
    public static boolean isReachable(String host, int port, int connectTimeout) {
        // Opens a socket through connect(), using the given connect timeout, and closes it at
        // once; any IOException on the way gives false.
        try {
            connect(host, port).getSocket(connectTimeout).close();
            return true;
        } catch ( IOException e ) {
            return false;
        }
    }

    /**
     * Resolves the host and returns the cached or new CtcProxy for host and port, so callers for
     * the same target share one object. Non-IO Throwables, runtime errors included, are rethrown
     * as an IOException carrying their message.
     */
    public static CtcProxy connect(String host, int port) throws IOException {
        // Display translation runs only while tracing, which saves the work in normal operation.
        String   ahost = debug() ? getActualAddressDisplay(host) : host;
        if ( debug() ) {
            println("connect(" + ahost + ", " + port + "): enter");
            // With the context flag on, each connect logs a stack trace showing its caller.
            if ( context ) {
                getDebug().printStackTrace(new Exception());
            }
        }

        CtcProxy client = null;

        try {
            InetAddress     addr   = InetAddress.getByName(host);
            ProxyGetter     getter = new ProxyGetter(addr, port);

            _proxyGetters.run(addr.getHostAddress(), getter);

            client = getter.getProxy();

            return client;
        } catch ( Throwable ee ) {
            if ( debug() ) {
                println("error in connect " + ee);
            }

            if ( ee instanceof IOException ) {
                throw (IOException)ee;
            }
            if ( debug() ) {
                KDebug.printStackTrace(ee);
            }

            throw new IOException(ee.getMessage());
        } finally {
            if ( debug() ) {
                println("connect(" + ahost + ", " + port + "): exit " + client);
            }
        }
    }

    /**
     * Sets the secure flag on the shared cached proxy, so a later connect() to the same host and
     * port returns that same object with the flag already set.
     */
    public static CtcProxy sslConnect(String host, int port)
        throws IOException {
        CtcProxy proxy = connect(host, port);

        proxy.setSecure(true);

        return proxy;
    }

    /**
     * Throws IOException naming the address and port unless the socket is open and connected;
     * otherwise writes zero bytes to its output stream.
     */
    public static void validateSocket( String     epdbAddr, int port, Socket s ) throws IOException {
        if(! s.isClosed() && s.isConnected()) {
            //No Error
            OutputStream os = s.getOutputStream();
            if (os != null)
                os.write(new byte[0], 0, 0);
            else 
                throw new IOException(epdbAddr.toString() + " on port " + port + " had trouble getting the OutputStream");
        } else {
            throw new IOException(epdbAddr.toString() + " on port " + port + " not close or not connected");
        }
    }
    
    /**
     * Non-secure bind.
     */
    public static CtcServerProxy bind(String host, int port) throws IOException {
        return bind(host, port, false);
    }

    /**
     * The gate key matches the cache key "port/secure" used by ServerProxyGetter; the host is
     * resolved but is not part of either key, so two hosts with the same port and security flag
     * share one listening proxy.
     */
    public static CtcServerProxy bind(String host, int port, boolean secure)
        throws IOException {
        if ( debug() ) {
            println("bind(" + host + ", " + port + ", " + secure + "): enter");
        }

        try {
            InetAddress     addr   = InetAddress.getByName(host);
            ServerProxyGetter getter = new ServerProxyGetter(addr, port, secure);

            _proxyGetters.run(Integer.toString(port) + "/" + Boolean.toString(secure), getter);

            return getter.getProxy();
        } catch ( Throwable ee ) {
            if ( debug() ) {
                println("error in bind " + ee);
            }

            if ( ee instanceof IOException ) {
                throw (IOException)ee;
            }
            if ( debug() ) {
                KDebug.printStackTrace(ee);
            }

            throw new IOException(ee.getMessage());
        } finally {
            if ( debug() ) {
                println("bind(" + host + ", " + port + ", " + secure + "): exit");
            }
        }
    }

    public static CtcProxy accept(String host, int port, String expected)
        throws IOException {
        // Non-secure accept.
        return accept(host, port, expected, false);
    }
    /**
     * Resolves the expected peer first, then gets or creates the listener through bind() and waits
     * on it for a connection from that peer.
     */
    public static CtcProxy accept(String host, int port, String expected, boolean secure)
        throws IOException {
        if ( debug() ) {
            println("accept(" + host + ", " + port + ", " + getActualAddressDisplay(expected) + ", " + secure + "): enter");
        }

        try {
            InetAddress   eAddr = InetAddress.getByName(expected);

            return bind(host, port, secure).accept(eAddr);
        } finally {
            if ( debug() ) {
                println("accept(" + host + ", " + port +
                        ", " + getActualAddressDisplay(expected) +
                        ", " + secure + "): exit");
            }
        }
    }

    /**
     * Asks the host's forwarding server for its client list; an IOException from that call expires
     * the server before being rethrown, and the finally block logs the number of clients found.
     */
    public static Collection getClients(String who) throws IOException {
        if ( debug() ) {
            println("getClients(" + getActualAddressDisplay(who) +
                    "): enter");
        }

        Collection     clients = null;
        try {
            Sckfwd server = getServer(InetAddress.getByName(who));

            if ( debug() ) {
                println("getClients(" + getActualAddressDisplay(who) +
                        "): server=" + server);
            }

            try {
                clients = server.getClients();
            } catch ( IOException e ) {
                expire( server );
                if ( debug() ) {
                    println("getClients(" + getActualAddressDisplay(who) +
                            "): server=" + server + " got error: " + e);
                }

                throw e;
            }
        } finally {
            if ( debug() ) {
                int     num = clients == null ? 0 : clients.size();

                println("getClients(" + getActualAddressDisplay(who) +
                        "): exit - found: " + num + " clients");
            }
        }
        return clients;
    }

    /**
     * Pushes the client collection through the server gate, so it runs one at a time with other
     * lookups for the same host.
     */
    public static void setClients(String who, Collection clients)
        throws IOException {
        if ( debug() ) {
            println("setClients(" + getActualAddressDisplay(who) + "): enter");
        }

        try {
            InetAddress            addr   = InetAddress.getByName(who);
            SckfwdClientGetter     getter = new SckfwdClientGetter(addr, SCKFWD_PORT, clients);

            _serverGetters.run(addr.getHostAddress(), getter);
        } finally {
            if ( debug() ) {
                println("setClients(" + getActualAddressDisplay(who) + "): exit");
            }
        }
    }
    
    /**
     * Both names are resolved before the gate runs; rowid is handed to the server as the cost
     * argument of reset.
     */
    public static void reset( String epdb, String userName,
                              String passwd, String ene, int rowid) throws IOException {
        if ( debug() ) {
            println("reset(" + getActualAddressDisplay(epdb) + ", " 
                    + userName + ", " + getActualAddressDisplay(ene) + ", " 
                    + rowid + "): enter");
        }

        try {
            InetAddress  epdbAddr = InetAddress.getByName(epdb);
            InetAddress  eneAddr  = InetAddress.getByName(ene);
            SckfwdReset  reset    = new SckfwdReset(epdbAddr, SCKFWD_PORT, userName,
                                                    passwd, eneAddr, rowid);
            
            _serverGetters.run(epdbAddr.getHostAddress(), reset);
        } finally {
            if ( debug() ) {
                println("reset(" + getActualAddressDisplay(epdb) + ", " 
                        + userName + ", " + getActualAddressDisplay(ene) 
                        + ", " + rowid + "): exit");
            }
        }
    }
    
    static String key(InetAddress host, int port) {
        return (host == null ? "" : host.getHostAddress()) + ":" + port;
    }
    /**
     * Same shape as key() but with the translated display address, for log messages only.
     */
    static String keyDisplay(InetAddress host, int port) {
        return getActualAddressDisplay(host) + ":" + port;
    }
    static String keyDisplay(String host, int port) {
        return host + ":" + port;
    }    
    /**
     * A 4-byte IPv4 address gives 32 and a 16-byte IPv6 address gives 128.
     */
    static int getSizeInBits(InetAddress addr) {
        return addr.getAddress().length * 8;
    }

    /**
     * Sets the leading sizeOfPrefix bits, most significant bit first. Example: size 32 and prefix
     * 20 give bytes ff ff f0 00. The prefix must not exceed the size, or the byte index runs past
     * the array.
     */
    static byte[] makeMask(int sizeInBits, int sizeOfPrefix) {
        byte[] mask = new byte[sizeInBits / 8];
        // populate prefix.
        for ( int i = 0 ; i < sizeOfPrefix ; i++ ) {
            int b   = i / 8;
            int pos = 7 - (i % 8);
            int m   = 1 << pos;

            mask[b] |= m;
        }
        return mask;
    }

    static InetAddress maskAddress(InetAddress address, int prefixSize) {
        if( null == address ) {
            return null;
        }
        byte prefix[] = address.getAddress();
        byte[] mask = makeMask(getSizeInBits(address), prefixSize);

        InetAddress u = address;

        for ( int i = 0 ; i < prefix.length ; i++ ) {
            prefix[i] &= mask[i];
        }

        try {
            u = InetAddress.getByAddress(prefix);
        } catch ( UnknownHostException e ) {
            e.printStackTrace();
        }

        return u;
    }
    
    /**
     * Registers the translator used by areVirtualAndProxyInSameTopo; until one is registered that
     * check always answers true.
     */
    public static synchronized void registerAddressTranslator( IInetAddressTranslator translator ) {
        _translator = translator;
    }

    /**
     * Adds the real host of every cached server to the designated list and saves it to
     * preferences; with no cached servers nothing is written.
     */
    public static synchronized void updateListOfSockServers() {
        HashSet<Sckfwd> servers;
        synchronized ( _sckfwdServers ) {
            servers = new HashSet<Sckfwd>(_sckfwdServers.values());
        }
        Iterator<Sckfwd> iter = servers.iterator();
        String[] dssList = new String[servers.size()];
        int i = 0;
        while ( iter.hasNext() ) {
            dssList[i] = iter.next().getRealHost().getHostAddress();
            i++;
        }
        if( null != dssList && dssList.length > 0 ) {
            try {
                addDesignatedGnes( dssList, true );
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Asks the registered translator only when translation is enabled, the network is IPv4 and a
     * translator exists; in every other case the two nodes count as in the same topology.
     */
    static boolean areVirtualAndProxyInSameTopo( InetAddress gne1, InetAddress gne2 ) {
        if( (trans.isEnabled() ) &&
            !isIPv6Network() && 
            ( _translator != null ) ) {
            return _translator.areNodesInSameTopo( gne1, gne2 );
        }
        return true;
    }
    
    /**
     * Lets CtcProxy code ask whether socket history is being recorded.
     */
    static boolean isSocketHistoryEnabled() {
        return _debug.isSocketHistoryEnabled();
    }

    /**
     * Diagnostic commands over the factory's shared state.
     */
    public static class Debug extends KDebug implements IDebugDiag
    {
        /**
         * Seeded from ctc.proxy/sockethistory with a default of false; the enable and disable
         * commands change it at run time.
         */
        private boolean socketHistory = Preferences.instance().getBoolean( PROXY_PREF,
                                                             SOCKET_HISTORY,
                                                             false );
        public Debug( String name )
        {
            super( name );
        }
        
        /**
         * Shows only sockets that are not closed, without stack traces.
         */
        final public void sockets()
        {
            sockets( true );
        }
        
        /**
         * Same, with stack traces off.
         */
        final public void sockets( boolean socketsInState)
        {
            sockets( socketsInState, false );
        }
        /**
         * Diagnostic method - show socket history and current state of
         * sockets
         * 
         * @param socketsInState
         *            boolean - only show sockets that are not closed
         * @param printStack
         *            boolean - if true, include stack trace of socket creation
         *            and close.
         */
        @SuppressWarnings("unchecked")
        final public void sockets( boolean socketsInState, boolean printStack)
        {
            // With history off, only a hint about the preference is printed. State is chosen in
            // order CLOSED, INPUT CLOSED, CONNECTED, UNCONNECTED, so a closed socket reports
            // CLOSED whatever else holds.
            if ( socketHistory )
            {
                println("CtcProxy socket history: ");
                Map<Socket, Exception> s = CtcProxy.getSockets();
                Set<Socket> set = s.keySet();
                int inState = 0;
                int ctcToNEs = 0;
                int total = set.size();
                if ( socketsInState )
                    println("list of connected sockets");
                else
                    println("list of sockets in any state");
                for ( Iterator it = set.iterator(); it.hasNext(); )
                {
                    Socket sock = (Socket)it.next();
                    // Each socket maps to an exception captured when it was recorded; its message
                    // carries the direction and its stack shows the creating caller.
                    Exception e = s.get( sock );
                    boolean closed = sock.isClosed();
                    if ( !closed )
                        inState++;
                    else if ( socketsInState )
                        continue;  // closed socket - not in state
                                    // to print
                    String state = (closed ) ? "CLOSED" :
                                   (sock.isInputShutdown()) ? "INPUT CLOSED" :
                                   (sock.isConnected()    ) ? "CONNECTED" :
                                                              "UNCONNECTED";
                    print("socket on port " + sock.getLocalPort() + 
                            " in " + state + " state;");
                    String msg = e.getMessage();
                    // Direction is read from the message text, by substring.
                    if ( msg.indexOf( "ctc->ne" ) >= 0 )
                        ctcToNEs++;
                    println( " " + msg + 
                            " with type " + sock.getClass().getName());
                    if ( printStack )
                    {
                        StackTraceElement[] stack = e.getStackTrace();
                        for ( int i = 0; i < stack.length; i++ )
                            println( "  " + stack[i] );
                    }
                }
                println("# of ctc->ne sockets in any state: " + ctcToNEs);
                println("# of ne->ctc sockets in any state: " + (total-ctcToNEs));
                println("# of connected sockets in either direction: " + inState);
                println("# of sockets in any state: " + total);
            } 
            else 
            {
                println("CtcProxy socket history collection disabled. " +
                        "Try setting CTC preference: ctc.proxy.sockethistory=true ");
            }
        }

        /**
         * Sets the IPv6 flag by hand, which changes server order in proxyFor and turns the
         * topology check off.
         */
        final public void dbgSetIPv6Network( boolean value ) {
            setIPv6Network( value );
        }
        
        /**
         * Lists both caches, each while holding its own map lock, so every listing is consistent
         * for its map.
         */
        final public void proxies()
        {
                println("CtcProxy list (CTC->NE connection): ");
                synchronized ( _proxies )
                {
                    for ( Map.Entry<String, CtcProxy> entry : _proxies.entrySet() )
                    {
                        String key = entry.getKey();
                        CtcProxy proxy = entry.getValue();                        
                        println( "  " + key + " " + proxy );
                    }
                }
                println("CtcServerProxy list (NE->CTC connection): ");
                synchronized ( _serverProxies )
                {
                    for ( Map.Entry<String, CtcServerProxy> entry : _serverProxies.entrySet() )
                    {
                        String key = entry.getKey();
                        CtcServerProxy proxy = entry.getValue();                        
                        println( "  " + key + " " + proxy );
                    }
                }
            }
        
        final public void enableSocketHistory()
        {
            // Turns on the socket-history output of sockets(); whether CtcProxy records history
            // also follows this flag through isSocketHistoryEnabled.
            socketHistory = true;
        }

        final public void disableSocketHistory()
        {
            socketHistory = false;
        }
        
        final public void socketHistoryEnabled()
        {
            println(Boolean.toString( socketHistory ));
        }
        
        public final boolean isSocketHistoryEnabled()
        {
            return socketHistory;
        }
        
        /**
         * Clears the socket history recorded by CtcProxy.
         */
        final public void clearSocketHistory()
        {
            CtcProxy.clearSocketHistory();
        }

        /**
         * Expires each cached server from a snapshot. The cache entry itself is removed only for
         * servers past 15 failures; the rest stay cached while their proxies and bindings are
         * dropped.
         */
        final public void flush()
        {
            HashSet<Sckfwd> servers;

            synchronized ( _sckfwdServers )
            {
                servers = new HashSet<Sckfwd>( _sckfwdServers.values() );
            }

            for ( Sckfwd s : servers )
            {
                expire( s );
            }
        } 

        /**
         * Prints whether the GNE would proxy for the ENE; willProxyFor validates the server first
         * and may open it.
         */
        final public void willGneProxyForEne( String GNE, String ENE ) {
            try {
                if ( willProxyFor(InetAddress.getByName(GNE), InetAddress.getByName(ENE)) )
                    println("GNE : " + getActualAddressDisplay(GNE) + 
                                        " will proxy for " +
                                        "ENE :" + getActualAddressDisplay(ENE) );
                else
                    println("GNE : " + getActualAddressDisplay(GNE) + 
                            " will not proxy for " +
                            "ENE :" + getActualAddressDisplay(ENE) );
            } catch ( IOException e ) {
                println("There was a failure while attempting to discover a Proxy server at : " 
                       + getActualAddressDisplay(GNE));
            }
        }
        
        /**
         * Opens, or finds, the server so it joins the cache; failures are only printed.
         */
        final public void dbgDiscoverProxyServer( String server ) {
            try {
                getServer( InetAddress.getByName( server ) );
            } catch ( IOException e ) {
                println("There was a failure while attempting to discover a Proxy server at : " 
                        + getActualAddressDisplay(server) );
            }
        }
        
        /**
         * Removes the server from the cache and from the designated list, saving preferences.
         */
        final public void dbgRemoveProxyServer( String serverAddr ) {
            CtcProxyFactory.removeProxyServer( serverAddr );
        }
        
        /**
         * Tracing is switched off during the dump so the dump's own calls do not log, and restored
         * in the finally block even if printing fails.
         */
        final public void dumpDiag()
        {
            boolean enabled = on();
            StringBuilder sb = new StringBuilder();

            try
            {
                // prevent potential tracing while dumping
                set( false );
                
                println( "Is IPv6 Network : " + ( isIPv6Network() ? "Yes" : "No" ) );

                HashSet<Sckfwd> servers;

                synchronized ( _sckfwdServers )
                {
                    println( "# of proxy servers: " + _sckfwdServers.size() );
                    servers = new HashSet<Sckfwd>( _sckfwdServers.values() );
                }

                for ( Sckfwd s : servers )
                {
                    sb.append( getActualAddressDisplay(s.toString()) );
                    sb.append( ":: " );
                    sb.append( s.toClientString() );
                    println( sb.toString() );
                    sb.setLength( 0 );
                }

                println( "Failed servers:" );

                synchronized ( _sckfwdServers )
                {
                    String key;
                    long now = System.currentTimeMillis();

                    for ( Iterator i = _failedServers.keySet().iterator(); i.hasNext(); )
                    {
                        key = (String)i.next();
                        Long tmp = _failedServers.get( key );

                        // A negative difference means the retry deadline has passed; the age
                        // printed is (timeout - diff) / 1000. Example: timeout 60000 and a
                        // deadline 5000 ms ago give diff -5000 and (60000 + 5000) / 1000 = 65
                        // seconds since the failure was recorded.
                        long diff = tmp.longValue() - now;

                        if ( diff < 0 )
                            println( "   " + key
                                    + " expired (last accessed " + ( ( timeout() - diff ) / 1000 ) + " sec. ago)" );
                        else
                            println( "   " + key + " TTL=" + diff + " ms" );
                    }
                }

                println( "Designated GNEs:" );

                if ( _designatedGnes != null )
                {
                    for ( InetAddress addr : _designatedGnes )
                    {
                        println( "   " + addr );
                    }
                }
                println( "Permanent GNE:" + permGne );
                println( "Initial GNE:" + initialServer );
                if ( initialServerException != null ) {
                    println( "Initial GNE exception:" );
                    printStackTrace( initialServerException );
                }

                println( "" );

                HashSet<CtcProxy> proxies;

                synchronized ( _proxies )
                {
                    println( "# of proxies: " + _proxies.size() );
                    proxies = new HashSet<CtcProxy>( _proxies.values() );
                }

                for ( CtcProxy p : proxies )
                {
                    println( p.toString() );
                }
                
                println( "" );
                HashSet<CtcServerProxy> serverProxies;
                synchronized ( _serverProxies )
                {
                    println( "# of server proxies: " + _serverProxies.size() );
                    serverProxies = new HashSet<CtcServerProxy>( _serverProxies.values() );
                }
                
                for ( CtcServerProxy p : serverProxies )
                {
                    println( p.toString() );
                }
            }   
            finally
            {
                set( enabled );
            }
        }
        
        /**
         * When true, connect() logs a stack trace for every call.
         */
        final public void context( boolean value ) {
            context = value;
        }
        
        /**
         * Is the endpoint currently self-proxying, is it part of a proxy group,
         * and if so, how many ENEs. This command will differentiate between
         * LNEs, ENEs and GNEs proxying other ENEs.
         * 
         * @param host The address of the node to probe
         */
        final public void id( String host )
        {
            // Decides the role together with the client count: not proxying means LNE, proxying
            // with no clients means ENE, proxying with clients means GNE.
            boolean proxying;
            int numEnes = 0;
            String enes = "";
            String role;
            
            try {
                // Any connection reveals whether the node is proxying; port 80 is just the port
                // used to reach it, and the socket is closed at once.
                CtcProxy proxy = connect( host, 80 );
                proxying = proxy.isProxying();
                proxy.getSocket().close();
            }
            catch ( Exception e )
            {
                println( "Exception contacting " + host + ", test skipped" );
                return;
            }
            try
            {
                java.util.Collection clients = getClients( host );
                numEnes = clients.size();
                StringBuilder sb = new StringBuilder();
                Iterator i = clients.iterator();
                while ( i.hasNext() )
                {
                    if ( sb.length() > 0 )
                    {
                        sb.append( ", " );
                    }
                    Object c = i.next();
                    // Client entries may be SckfwdClient objects or plain strings; any other type
                    // is skipped, though it still counts toward numEnes.
                    if ( c instanceof SckfwdClient )
                    {
                        sb.append( ( (SckfwdClient)c ).getHost() );
                    }
                    else if ( c instanceof String )
                    {
                        sb.append( (String)c );
                    }
                }
                enes = sb.toString();
            }
            catch ( IOException e )
            {
                // This exact message, thrown by SckfwdGetter during a failure window, is read as a
                // node with no ENEs instead of a failed test.
                if ( e.getMessage().equals( "SOCKS server unavailable" ) )
                {
                    numEnes = 0;
                }
                else
                {
                    println( "IOException getting " + host
                            + " client list, test skipped" );
                    println ( "/" + e.getMessage() + "/" );
                    return;
                }
            }
            if ( !proxying )
            {
                role = "an LNE";
            }
            else if ( numEnes == 0 )
            {
                role = "an ENE";
            }
            else
            {
                role = "a GNE";
            }
            println( host + " is " + role
                    + " -- proxying=" + proxying
                    + ", numEnes=" + numEnes
                    + ", enes=" + enes );
        }
        
        /**
         * Checks whether a host can be reached through a proxied connection.
         * 
         * @param address
         *            Address to connect to
         * @param tcpPort
         *            TCP port to connect to
         * @param timeout
         *            timeout used when testing if host is reachable
         * @exception IOException
         *                - declared for callers
         */
        final public void reach( String address, int tcpPort, int timeout )
                throws IOException
        {
            // The result is printed in the finally block, so a line appears even if the call
            // throws.
            boolean rc = false;
            try
            {
                rc = isReachable( address, tcpPort, timeout );
            }
            finally
            {
                println( "host " + address + ( rc ? "was " : "was not " )
                        + "reached" );
            }
        }
    }
}
