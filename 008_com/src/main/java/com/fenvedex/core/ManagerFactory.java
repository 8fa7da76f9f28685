/*
 * Holds the shared state of a factory used by both the JPA and JDO front ends. Configuration is
 * collected through applyProperties and the setters. The first getManager call locks that
 * configuration, connects lazily and builds the type metadata, and every call acquires an
 * ObjectOperations from the session and wraps it in a manager made by the subclass's
 * createManager. Opened managers are tracked in openObjects until releaseManager or close, and a
 * static block checks at class load that the JPA and JDO API jars on the classpath are recent
 * enough.
 */
package com.fenvedex.core;

import com.fenvedex.JEnhancerAgent;

import java.io.File;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import javax.jdo.JDOHelper;
import javax.persistence.LockModeType;
import javax.persistence.SharedCacheMode;
import javax.persistence.spi.PersistenceUnitInfo;
import javax.persistence.spi.PersistenceUnitTransactionType;

/**
 * Implements the common functionality of an object manager factory.
 */
public abstract class ManagerFactory extends BaseSession implements Describable {
    
    static {
        // JPA:
        try {
            // Referencing LockModeType.NONE fails with NoSuchFieldError when an older JPA API jar
            // without that constant is loaded first; an ordinal other than 7 is treated as an
            // internal error rather than logged.
            if (LockModeType.NONE.ordinal() != 7) {
                throw new InternalException();
            }
        } catch (final NoSuchFieldError e) {
            String path;
            try {
                // Locates the jar that supplied LockModeType for the warning; a null anywhere
                // along the protection domain chain falls back to placeholder text.
                path = new File(LockModeType.class.getProtectionDomain().getCodeSource().getLocation().getFile()).getPath();
            } catch( final NullPointerException ex ) {
                path = "unknown path";
            }
            Config.getInstance(null).getLogger().warning("Old JPA jar (" + path + ") is in the classpath before objectdb.jar"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // JDO:
        try {
            // JDOHelper.getInstance is absent in older JDO API jars, so the resulting
            // NoSuchMethodError is logged at info level, not warning, and class loading continues.
            if (JDOHelper.getInstance() == null) {
                throw new InternalException();
            }
        } catch (final NoSuchMethodError e) {
            String path;
            try {
                path = new File(JDOHelper.class.getProtectionDomain().getCodeSource().getLocation().getFile()).getPath();
            } catch( final NullPointerException ex ) {
                path = "unknown path";
            }
            Config.getInstance(null).getLogger().info("Old JDO jar (" + path + ") is in the classpath before objectdb.jar"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Unit information used to build type metadata; applyProperties derives a connection URL from
     * its unit name when no URL property is given.
     */
    transient protected PersistenceUnitInfo unitInfo = PersistenceUnitInfoImpl.DEFAULT;

    /**
     * Null until the first connect, and reset to null when connect fails or when releaseManager
     * drops an idle DatabaseSessionFactory session, so the next getManager reconnects.
     */
    transient protected SessionFactory session;
    
    /**
     * Context class loader seen at construction, replaced by the one current in connect;
     * getManager compares against it to decide whether typeManager can be reused.
     */
    transient protected ClassLoader loader = TypeHelper.getContextClassLoader2();
    
    transient protected TypeManager typeManager;
    
    /**
     * Type managers for other context class loaders, weakly keyed so an unloaded loader does not
     * stay reachable through this cache.
     */
    transient protected Map<ClassLoader, TypeManager> typeManagers = new WeakHashMap<>();

    /**
     * Managers handed out by getManager and not yet released; shutdown and addStoreChild copy it
     * to an array before iterating.
     */
    private final transient ObjectSet openObjects = new ObjectSet(11, 0.5F);
    
    private boolean serverEnabled;
    
    private Server server;
    
    private Thread serverThread;
    
    protected final transient DataContext dataContext;

    transient protected ObjectFetchPlan fetchPlan;

    transient protected FetchGroupSet fetchGroups;

    /**
     * Cleared by the first getManager call; from then on every setter that calls checkConfigurable
     * fails.
     */
    private boolean configurable = true;
    
    /**
     * Set by shutdown and cleared only at the end of a successful connect.
     */
    private boolean closed;
    
    protected String mappingFile;

    // PMF and related configuration settings:
    private String unitName;

    private TimeZone serverTimeZone;

    /**
     * Null until a URL is set; an empty array means no URL could be derived, which connect
     * rejects. Only the first element is used for embedded access and credential lookup, while
     * ConnectionPool receives all of them.
     */
    private ConnectionUrl[] connectionUrls;
    
    private String connectionUserName;
    
    private String connectionPassword;
    
    /**
     * Passed to ConnectionPool; a value of 0 also makes releaseManager close an idle
     * DatabaseSessionFactory session.
     */
    private int maxPool = 50;
    
    protected SSL ssl;
    
    /**
     * Passed to every session acquire call; applyProperties can only turn it off.
     */
    protected boolean allowCreateNew = true;
    
    /**
     * Each factory takes the next counter value, so the first one gets 1; describe reports it as
     * the id.
     */
    protected long instanceId = ++instanceCounter;
    
    protected static long instanceCounter; 

    public ManagerFactory() {
        super(null);
        
        // Configuration is loaded first because the enhancer, SSL settings, cache settings and
        // server flag below all come from it.
        config = Config.getInstance(null);
        
        properties.put("objectdb.conf", config.getPath()); //$NON-NLS-1$
        properties.put("objectdb.home", SystemInfo.homeDir); //$NON-NLS-1$
        
        final String license = config.getLicense();
        if( license != null ) {
            properties.put("objectdb.license", license); //$NON-NLS-1$
        }
        
        loadEnhancer(config);
        
        ssl = config.ssl;  
        
        dataContext = new DataContext(config.cacheConfig);
        
        serverEnabled = config.serverEnabled;

        // Pairs with the unregister call at the start of shutdown.
        StoreUtil.register("OMF", this); //$NON-NLS-1$
    }

    public static void loadEnhancer(final Config config) {
        // The runtime enhancer agent is loaded only when the configuration enables it.
        if( config.agentEnabled ) {
            JEnhancerAgent.loadDynamic(config);
        }
    }
       
  	/**
  	 * Not guarded by checkConfigurable; the handler reaches only TypeManager instances created
  	 * after this call, in connect or for a new class loader in getManager.
  	 */
  	public final void setErrorHandler(final ErrorHandler handler) {
          this.errorHandler = handler;  
  	}

    /**
     * Copies every entry into properties, then maps the recognised JPA and JDO keys onto setters
     * and fields. Where both a JPA and a JDO key exist, the JPA key wins. Boolean options become
     * true only for a case-insensitive "true", so a value such as "yes" sets false.
     */
    protected void applyProperties(final Map props) {

        properties.putAll(props);
        
        // connection url:
        String url = (String) props.get("javax.persistence.jdbc.url"); //$NON-NLS-1$
        if( url == null ) {
            url = (String) props.get("javax.jdo.option.ConnectionURL"); //$NON-NLS-1$
        }
        // Because setConnectionURL rejects a second URL, a URL property can be applied only once
        // per factory.
        if( url != null ) {
            setConnectionURL(url);
        }
        else if( unitInfo != null ) {
            final String unitName = unitInfo.getPersistenceUnitName();
            // With no URL property, a unit name that is itself a URL becomes the connection URL;
            // otherwise the empty array makes the later connect fail with CONNECTION_FAILED.
            if( UnitNames.isUrl(unitName) ) {
                setConnectionURL(unitName); // connectionUrls is not null now
            }
            else {
                connectionUrls = new ConnectionUrl[0];
            }
        }

        // client connection settings:
        String str = (String) props.get("javax.persistence.jdbc.user"); //$NON-NLS-1$
        if( str == null ) {
            str = (String) props.get("javax.jdo.option.ConnectionUserName"); //$NON-NLS-1$
        }
        if( str != null ) {
            setConnectionUserName(str);
        }
        
        str = (String) props.get("javax.persistence.jdbc.password"); //$NON-NLS-1$
        if( str == null ) {
            str = (String) props.get("javax.jdo.option.ConnectionPassword"); //$NON-NLS-1$
        }
        if( str != null ) {
            setConnectionPassword(str);
        }
        
        str = (String) props.get("javax.jdo.option.Name"); //$NON-NLS-1$
        if( str != null ) {
            setName(str);
        }
        
        Object obj = props.get("javax.jdo.option.MaxPool"); //$NON-NLS-1$
        if( obj != null ) {
            try{
                // String.valueOf accepts both Integer and String property values, so "20" and 20
                // both give a pool of 20.
                setMaxPool(Integer.parseInt(String.valueOf(obj)));
            }
            catch( final NumberFormatException e ) {
                throw ErrorMessages.INVALID_PROPERTY_VALUE.build(String.valueOf(obj), "javax.jdo.option.MaxPool"); //$NON-NLS-1$
            }
        }
        
        obj = props.get("javax.persistence.sharedCache.mode"); //$NON-NLS-1$
        if( obj != null ) {
            try {
                // An unrecognised cache mode name is ignored, leaving the data context's mode
                // unchanged.
                final SharedCacheMode sharedCacheMode = SharedCacheMode.valueOf(String.valueOf(obj));
                dataContext.setSharedCacheMode(sharedCacheMode);
            }
            catch (final IllegalArgumentException e) {
            }
        }
        
        obj = props.get("javax.persistence.lock.timeout"); //$NON-NLS-1$
        if( obj != null ) {
            // Unlike MaxPool, a non-numeric timeout propagates the NumberFormatException
            // unwrapped.
            lockTimeout = Integer.parseInt(String.valueOf(obj));
        }
        
        // properties for any transaction (JDO only):
        str = (String) props.get("javax.jdo.option.ReadOnly"); //$NON-NLS-1$
        if( str != null ) {
            setReadOnly(str.equalsIgnoreCase("true")); //$NON-NLS-1$
        }
        
        str = (String) props.get("javax.jdo.option.TransactionIsolationLevel"); //$NON-NLS-1$
        if( str != null ) {
            setTransactionIsolationLevel(str);
        }
        
        str = (String) props.get("javax.jdo.option.Optimistic"); //$NON-NLS-1$
        if( str != null ) {
            setOptimistic(str.equalsIgnoreCase("true")); //$NON-NLS-1$
        }
        
        str = (String) props.get("javax.jdo.option.RetainValues"); //$NON-NLS-1$
        if( str != null ) {
            setRetainValues(str.equalsIgnoreCase("true")); //$NON-NLS-1$
        }
        
        str = (String) props.get("javax.jdo.option.RestoreValues"); //$NON-NLS-1$
        if( str != null ) {
            setRestoreValues(str.equalsIgnoreCase("true")); //$NON-NLS-1$
        }
        
        str = (String) props.get("javax.jdo.option.NontransactionalRead"); //$NON-NLS-1$
        if( str != null ) {
            setNontransactionalRead(str.equalsIgnoreCase("true")); //$NON-NLS-1$
        }

        str = (String) props.get("javax.jdo.option.NontransactionalWrite"); //$NON-NLS-1$
        if( str != null ) {
            setNontransactionalWrite(str.equalsIgnoreCase("true")); //$NON-NLS-1$
        }
        
        str = (String) props.get("javax.jdo.option.TransactionType"); //$NON-NLS-1$
        if( str != null ) {
            setTransactionType(str);
        }
        
        str = (String) props.get("javax.jdo.option.DetachAllOnCommit"); //$NON-NLS-1$
        if( str != null ) {
            setDetachAllOnCommit(str.equalsIgnoreCase("true")); //$NON-NLS-1$
        }
        
        str = (String) props.get("javax.jdo.option.CopyOnAttach"); //$NON-NLS-1$
        if( str != null ) {
            setCopyOnAttach(str.equalsIgnoreCase("true")); //$NON-NLS-1$
        }
        
        str = (String) props.get("javax.jdo.option.ServerTimeZoneID"); //$NON-NLS-1$
        if( str != null ) {
            setServerTimeZoneID(str);
        }
        
        // Assigned unconditionally, so a call without this key resets an earlier mapping file to
        // null before createTypeManager reads it.
        mappingFile = (String) props.get("javax.jdo.option.Mapping"); //$NON-NLS-1$
        
        final String allowCreate = (String) props.get("com.fenvedex.AllowCreateNew"); //$NON-NLS-1$
        // Only an explicit value other than "true" disables creation; a missing key keeps the
        // current setting.
        if( allowCreate != null && !"true".equalsIgnoreCase(allowCreate) ) { //$NON-NLS-1$
            allowCreateNew = false;
        }
        
        // SSL settings from the properties replace those from the configuration only when
        // SSL.fromProperties finds some.
        final SSL sslSettings = SSL.fromProperties(props);
        if( sslSettings != null ) {
            ssl = sslSettings;
        }

        // embedded server explorer:
        obj = props.get("objectdb.explorer"); //$NON-NLS-1$
        if( obj != null ) {
            explorer = "true".equalsIgnoreCase(String.valueOf(obj)); //$NON-NLS-1$
        }
    }

    public final SessionFactory getSession() {
        return session;
    }
    
    public final DataContext getDataContext() {
        return dataContext;
    }
       
	public final boolean isRemote() {
		return session instanceof DatabaseSessionFactory;
	}
	
	public final boolean isOpen() {
	    return !closed;
	}
	
    public final boolean isClosed() {
        return closed;
    }

    public final void setName(final String name) {
        unitName = name;
    }

    public final String getName() {
        return unitName;
    }

    /**
     * Splits the value on '|' into one ConnectionUrl per server and publishes each one's host,
     * port and path as properties. The first URL uses the unsuffixed keys and the rest add the
     * suffix 2, 3 and so on, so "a|b" stores a's path under the plain path key and b's under the
     * path key ending in 2.
     */
    public final synchronized void setConnectionURL(final String url) {
        checkConfigurable();
        if( connectionUrls != null ) {
            throw ErrorMessages.CONNECTION_URL_ALREADY_SET.build();
        }
        final String[] urls = url.split("\\|"); //$NON-NLS-1$
        connectionUrls = new ConnectionUrl[urls.length];
        for( int i = 0; i < urls.length; i++ ) {
            final String suffix = i == 0 ? "" : String.valueOf(i + 1); //$NON-NLS-1$
            final ConnectionUrl connectionUrl = new ConnectionUrl(urls[i]);
            if( connectionUrl.getHost() != null ) {
                properties.put("objectdb.connection.host" + suffix, connectionUrl.getHost()); //$NON-NLS-1$
            }
            if( connectionUrl.getPort() != null ) {
                properties.put("objectdb.connection.port" + suffix, connectionUrl.getPort()); //$NON-NLS-1$
            }
            properties.put("objectdb.connection.path" + suffix, connectionUrl.getPath()); //$NON-NLS-1$
            connectionUrls[i] = connectionUrl;
        }
    }

    public final String getConnectionURL() {
        // Only the first URL is reported, even when several were set.
        return connectionUrls != null ? connectionUrls[0].toString() : null;
    }
    
    public final synchronized void setConnectionUserName(final String userName) {
        checkConfigurable();
        connectionUserName = userName;
    }

    public final String getConnectionUserName() {
        return connectionUserName;
    }

    public final synchronized void setConnectionPassword(final String password) {
        checkConfigurable();
        connectionPassword = password;
    }

    final String getConnectionPassword() {
        return connectionPassword;
    }

    public final synchronized void setMaxPool(final int maxPoolSize) {
        checkConfigurable();
        maxPool = maxPoolSize;
    }

    public final int getMaxPool() {
        return maxPool;
    }

    /**
     * Accepts JTA or RESOURCE_LOCAL in any letter case; any other value raises INVALID_OPERATION,
     * which passes through onObjectDBError like any failure here.
     */
    public final void setTransactionType(final String t) {

        try {

            if ("JTA".equalsIgnoreCase(t)) { //$NON-NLS-1$
                transactionType = PersistenceUnitTransactionType.JTA;  
            }
            else if ("RESOURCE_LOCAL".equalsIgnoreCase(t)) { //$NON-NLS-1$
                transactionType = PersistenceUnitTransactionType.RESOURCE_LOCAL;
            }
            else {
                throw ErrorMessages.INVALID_OPERATION.build(t);
            }

        } catch (final RuntimeException e) {
            throw onObjectDBError(e);
        }
        
    }
    
    public final String getTransactionType() {
        return transactionType != null ? transactionType.toString() : null;
    }

    public final void setServerTimeZoneID(final String id) {
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an invalid ID does
        // not fail here.
        serverTimeZone = TimeZone.getTimeZone(id);
    }

    public final TimeZone getServerTimeZone() {
        return serverTimeZone;
    }

    public final String getServerTimeZoneID() {
        return serverTimeZone != null ? serverTimeZone.getID() : null;
    }

    public final FetchGroupSet getFetchGroups() {
        // Read under the factory lock because connect assigns fetchGroups while getManager holds
        // that lock.
        synchronized( this ) {
            return fetchGroups;
        }
    }
    
    /**
     * Resolves credentials in the order explicit argument, configured user name or password, then
     * the user and password embedded in the first URL. The first call connects and freezes
     * configuration; every call acquires a fresh ObjectOperations, which releaseManager later
     * hands back.
     */
    public final synchronized ObjectManager getManager(String userName, String password) {

        if (closed) {
            throw ErrorMessages.FACTORY_CLOSED.build();
        }
        configurable = false;
        if( userName == null ) {
            userName = connectionUserName; 
        }
        if( password == null ) {
            password = connectionPassword;
        }
        if( connectionUrls != null && connectionUrls.length > 0 ) {
            final ConnectionUrl connectionUrl = connectionUrls[0];
            if( userName == null ) {
                userName = connectionUrl.getUser();
            }
            if( password == null ) {
                password = connectionUrl.getPassword();
            }
        }
        // Connection is lazy: connect runs with the resolved credentials and leaves session set on
        // success or null on failure.
        if( session == null ) {
            connect(userName, password);
        }
    	final ObjectOperations sto = session.acquire(userName, password, allowCreateNew, true);
    	TypeManager tym = typeManager;
    	// one type manager per context class loader
    	final ClassLoader loader = TypeHelper.getContextClassLoader2();
    	// The type manager built in connect serves only the class loader current at that time;
    	// another loader gets its own TypeManager, created once and cached in typeManagers.
    	if( this.loader != loader ) {
    	    tym = typeManagers.get(loader);
    	    if( tym == null ) {
    	        tym = createTypeManager(sto, loader);
                typeManagers.put(loader, tym);
    	    }
    	}
        final ObjectManager obm = createManager(sto, tym);
        // The manager counts as open until releaseManager or shutdown removes it.
        openObjects.add(obm);
    	
    	return obm;
    }
    
    /**
     * Builds the session, authenticates, builds type metadata and the fetch plan, optionally
     * starts an embedded server and records the URL, in that order. The first acquired
     * ObjectOperations becomes the metadata source that shutdown later releases back to the
     * session.
     */
    protected void connect(String userName, String password) {
        
        try {
            
            // An existing session is shut down without closing open managers before a new one
            // replaces it; shutdown marks the factory closed, which the end of this method
            // reverses.
            if( session != null ) {
                shutdown(false);
            }
        
            // create session:
            if( connectionUrls.length == 0 ) {
                throw ErrorMessages.CONNECTION_FAILED.build("", "Connection URL is not set");  //$NON-NLS-1$ //$NON-NLS-2$
            }
            final ConnectionUrl connectionUrl = connectionUrls[0];
            
            // An embedded URL opens a local database through DatabaseSessionFactory; any other URL
            // gets a pool that receives all configured URLs and maxPool.
            if( connectionUrl.isEmbedded() ) {
                String path = connectionUrl.getPath();
                // The scheme prefix is stripped so only the file path reaches ArchiveLocation.
                if( path.startsWith("objectdb:") ) { //$NON-NLS-1$
                    path = StringHelper.substringFrom(path, "objectdb:".length()); //$NON-NLS-1$
                } 
                final ArchiveLocation archive = new ArchiveLocation(path);
                // When the configuration does not already know this archive, the normalised path
                // from ArchiveLocation replaces the raw one.
                if( !config.containsArchive(archive) ) {
                    path = archive.getPath();
                }
                session = DatabaseSessionFactory.create(config, QueryManager.FACTORY, path, connectionUrl.getOptions());
            }
            else {
                session = new ConnectionPool(config, connectionUrls, maxPool);
            }
            
            // authenticate client user: 
            ObjectOperations sto;
            try {
                if( userName == null ) {
                    userName = connectionUserName;
                }
                if( password == null ) {
                    password = connectionPassword;
                }
                sto = session.acquire(userName, password, allowCreateNew, true);
            }
            catch( final UserException e ) {
                // Only a server-unavailable error triggers the fallback to an alternate URL from
                // the connection history; if none is found, the original error is rethrown.
                if( !ErrorMessages.SERVER_UNAVAILABLE.matches(e) ) {
                    throw e;
                }
                sto = connectAlternate(connectionUrl);
                if( sto == null ) {
                    throw e; // no alternative found
                }
            }
            
            // create entity metadata:
            loader = TypeHelper.getContextClassLoader2();
            // The type manager is tied to the class loader current during connect, which
            // getManager later compares against; initStore and the data context must receive it
            // before any manager is created.
            typeManager = createTypeManager(sto, loader); 
            initStore(sto, typeManager);
            dataContext.setTypeManager(typeManager);
            
            // create fetch group sets and plan:
            fetchGroups = new FetchGroupSet(null, typeManager);
            // The fetch group set and plan are rebuilt on every connect, so a reconnect discards
            // earlier ones.
            fetchPlan = new ObjectFetchPlan(this, fetchGroups);
        
            // start an embedded server if required:
            String sessionUrl = null;
            // An embedded server is considered only when the acquired operations report isDirty;
            // startEmbeddedServer further requires a port in the URL or serverEnabled.
            if( sto.isDirty() ) {
                sessionUrl = startEmbeddedServer(connectionUrl.getEmbeddedServerPort(), sto.getMetadata());
            }
            // record the connection in the URL history:
            if( !connectionUrl.isInternal() ) {
                final UrlHistory history = config.getUrlHistory();
                if( history != null ) {
                    if( userName != null ) {
                        connectionUrl.setUser(userName);
                    }
                    if( password != null ) {
                        connectionUrl.setPassword(password);
                    }
                    history.record(connectionUrl, sessionUrl);
                }
            }
            closed = false; // make open after success
        }
        catch( final RuntimeException e ) {
            // Dropping the session on any failure lets the next getManager attempt a fresh
            // connect.
            session = null;
            throw e;
        }
    }
    
    /**
     * A new EntityMetadataBuilder is made per call, so metadata is built separately for each class
     * loader; mappingFile and errorHandler are read at call time.
     */
    protected final TypeManager createTypeManager(final ObjectOperations sto, final ClassLoader loader) {
        final EntityMetadataBuilder scm = new EntityMetadataBuilder(config, unitInfo, loader);
        return new TypeManager(sto, loader, scm, unitInfo, mappingFile, errorHandler, false);
    }
    
    protected final void initStore(final ObjectOperations sto, final TypeManager tym) {
        final MetadataStore mst = sto.getMetadata();
        // The metadata store, when the operations object has one, receives the type manager before
        // it is initialised.
        if( mst != null ) {
            mst.setTypeManager(tym);
            mst.initialize();
        }
    }
    
    /**
     * Subclasses create the concrete manager type; getManager calls this under the factory lock.
     */
    protected abstract ObjectManager createManager(ObjectOperations sto, TypeManager tym);
        
    /**
     * For a DatabaseSessionFactory session, operations are not released one by one; the whole
     * session is closed and dropped once no manager is open and maxPool is 0. Any other session
     * gets each manager's operations back.
     */
    public final synchronized void releaseManager(final ObjectManager obm) {
        openObjects.remove(obm);
        if (isRemote()) {
            if( openObjects.isEmpty() && maxPool == 0 ) {
                session.closeAll();
                session = null;
            }
        }
        else {
            session.release(obm.getOperations());
        }
    }
        
    /**
     * Closes the ManagerFactory.
     */
    public final synchronized void close() {
        // Closes open managers as well, unlike the shutdown connect performs before reconnecting.
        shutdown(true);   
    }
    
    /**
     * Shuts down the factory, closing its open managers only if requested.
     */
    private void shutdown(final boolean closeManagers) {
        
        try {

            StoreUtil.unregister("OMF", this); //$NON-NLS-1$
            
            // close all managers and release session
            ObjectList errors = null; // of RuntimeExceptions
            // A snapshot array is iterated so the loop does not depend on openObjects staying
            // unchanged while managers close.
            final ObjectManager[] obms = new ObjectManager[openObjects.size()];
            openObjects.toArray(obms);
            if( closeManagers ) {
                for( int i = 0; i < obms.length; i++ ) {
                    final ObjectManager obm = obms[i];
                    // Every manager is attempted even if an earlier one fails; all failures are
                    // reported together in one CLOSE_FAILED error.
                    try {
                        obm.close();
                    }
                    catch( final RuntimeException e ) {
                        if( errors == null) {
                            errors = new ObjectList(4);
                        }
                        errors.add(e);
                    }
                }
            }
            // Throwing here skips the server stop and session close, and closed remains false.
            if( errors != null ) {
                final RuntimeException[] es = new RuntimeException[errors.size()];
                errors.toArray(es);
                throw ErrorMessages.CLOSE_FAILED.build(es);
            }

            stopEmbeddedServer();
        
            if( typeManager != null && session != null ) {
                // The operations acquired in connect serve as the type manager's metadata source
                // and are returned before the session closes.
                session.release((ObjectOperations) typeManager.getMetadataSource());
            }
            if( session != null ) {
                session.closeAll();
            }
            closed = true;
            
        } catch (final RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    /**
     * Starts an embedded server running in a separate daemon thread.
     *
     * @param port the port specified in the connection url.
     * @param mst the server metadata.
     * @return a connection string for the server, or null if no server is started.
     */
    private String startEmbeddedServer(final int port, final MetadataStore mst) {
        
        // Starts a server only if the URL names a port or the configuration enables it. The daemon
        // thread does not keep the JVM alive. The wait on startLock lasts at most one second and
        // an interrupt ends it early without error; the port is read afterwards in either case.
        if( port > 0 || serverEnabled ) {
            server = new Server(config, port, mst, true, true);
            serverThread = new Thread(server);
            serverThread.setDaemon(true); // allows application to end when there are running daemon threads
            serverThread.start();
            synchronized(server.startLock) {
                try {
                    server.startLock.wait(1000);
                }
                catch( final InterruptedException e ) {
                }
            }
            // The actual port and generated password are published as a property and returned as a
            // loopback connection string with a fixed user name.
            final int serverPort = server.getPort();
            final String password = server.getCredentials().getPassword();
            properties.put("embedded-server-port", serverPort); //$NON-NLS-1$
            return "objectdb://127.0.0.1:"+serverPort+"/;user=$code;password="+password; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return null;
    }

    private void stopEmbeddedServer() {
        
        // Does nothing when no embedded server was started; otherwise it stops the server and
        // drops both references so a later connect can start a new one.
        if( server != null ) { // embedded server?
            server.stop();
            server = null;
            serverThread = null;
        }
    }
    
    private ObjectOperations connectAlternate(final ConnectionUrl connectionUrl) {
        
        // Asks the URL history for an alternate address of the failed URL; if one exists, session
        // is replaced by a pool for that single URL and acquired without credentials, and its port
        // is stored as a property.
        final String altUrl = config.getUrlHistory().findAlternate(connectionUrl);
        if( altUrl == null ) {
            return null;
        }
        final ConnectionUrl altConnectionUrl = new ConnectionUrl(altUrl);

        // reconnect
        properties.put("embedded-client-port", Integer.valueOf(altConnectionUrl.getPort())); //$NON-NLS-1$
        session = new ConnectionPool(config, new ConnectionUrl[] { altConnectionUrl }, maxPool);
        final ObjectOperations sto = session.acquire(null, null, allowCreateNew, true);
        return sto;
    }
    
    protected final void checkOpen() {
        try {
            if (closed) {
                // Fails with INVALID_OPERATION after shutdown, whereas getManager reports
                // FACTORY_CLOSED.
                throw ErrorMessages.INVALID_OPERATION.build();
            }
        } catch (final RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    @Override
    protected void checkConfigurable() {
        try {
            // The configurability check comes first, so a closed factory that has served managers
            // reports FACTORY_NOT_CONFIGURABLE.
            if (!configurable) {
                throw ErrorMessages.FACTORY_NOT_CONFIGURABLE.build();
            }
            if (closed) {
                throw ErrorMessages.INVALID_OPERATION.build();
            }
        } catch (final RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
	public final void describe(final HashMapProperties hmp) {
		// Uses the same kind name the factory is registered under in the constructor, with
		// instanceId as its id.
		hmp.set("name", "OMF"); //$NON-NLS-1$ //$NON-NLS-2$
		hmp.set("id", String.valueOf(instanceId)); //$NON-NLS-1$
	}
	
	public final void addStoreChild(final String kind, final HashMapProperties hmp, final ObjectList list) {
	    
		// Only the OM kind has children here: the open managers matching the filter in hmp, taken
		// from a snapshot.
		if( "OM".equals(kind) ) {
			final ObjectManager[] obms = new ObjectManager[openObjects.size()];
			openObjects.toArray(obms);
			for( final ObjectManager obm : obms ) {
			    if( StoreUtil.matchesFilter(obm, hmp) ) {
			        list.add(obm);
			    }
			}
		}
	}
    
}
