package com.ixroren.wallcooler.bridge2;

import com.obmevel.core.protocol.messages.AccountDetail;
import com.obmevel.util.Version;
import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;
import com.ixroren.net.AcceptHandler;
import com.ixroren.net.SocketAcceptor;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.net.model.ClientInfo;
import com.ixroren.net.state.UserState;
import com.ixroren.net.protocol.ProtocolTypes;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.message.Message;
import com.ixroren.wallcooler.tool.Tool;
import com.ixroren.wallcooler.bridge.BridgeService;
import com.ixroren.wallcooler.bridge.api.TcpRoutingService;
import com.ixroren.wallcooler.network.vpn.NetworkVPNServer;
import com.ixroren.wallcooler.core.task.TaskManager;
import com.ixroren.wallcooler.format.Describer;

import java.net.Socket;
import java.util.Collection;
import java.util.Hashtable;
import java.util.logging.Level;

/**
 * This class isolates a single Online connection's unique
 * attributes and services.
 */
public class Bridge implements ProtocolTypes
{
    private static final ServiceLogger LOG = new ServiceLogger( "ixroren.vpn.core.bridge.Bridge" );

    private static final String BRIDGE_NAME = "BRIDGE";

    /** Handles bridge communications. */
    private MessageHandler messageHandler = new MessageHandler();
    /** The low level connection to the Online. */
    private BridgeConnection connection = null;
    /** This bridge's status. */
    private int status = 0;
    /** The owner that is notified of this bridge's status changes. */
    private BridgeManager owner = null;

    /** Information about the user using the directIP service. */
    private ClientInfo remoteInfo = new ClientInfo();
    /** The attributes of the remote listening bridge service. */
    private AccountDetail localAddress = new AccountDetail();

    /** Remote user authorization information. */
    private ClientOptions remoteAuth = new ClientOptions();
    /** Information needed to forward other users through this tunnel. */
    private ClientOptions localAuth = new ClientOptions();

    /** Information for sharing this tunnel. */
    private GenericInfo tunnelInfo = new UserState();

    /** Set to true if the bridge connection has passed all authorization */
    private boolean authorized = false;

    /** Current IP addresses for the inbound tunnel interfaces. */
    private Version addressPreference = new Version();
    /** The lock for all bridge status manipulation. */
    private final Object lock = new Object();

    private static final int STATUS_STARTING = 1;
    private static final int STATUS_OPEN = 2;

    // constants for message fields
    private static final String SUCCESS_KEY = "SCC";
    private static final String CLIENT_INFO_KEY = "CIF";
    private static final String ADDRESS_INFO_KEY = "AIF";
    private static final String AUTH_TUNNEL_KEY = "ATF";
    private static final String USER_ID_KEY = "UID";
    private static final String TUNNEL_INFO_KEY = "TNF";
    private static final String TUNNEL_ID_KEY = "TID";

    /** Local address information provided by remote support */
    private Version remoteAddress = new Version();

    /** Handles the creation of tunnel sockets for channelized link aggregation. */
    private TunnelFactory tunnelFactory = new TunnelFactory();

    /** The list of active services for this bridge */
    private final Hashtable<Byte, BridgeService> services
            = new Hashtable<Byte, BridgeService>();

    /**
     * This constructor sets the owner field.
     *
     * @param owner (IN)  - the owner associated with this bridge.
     */
    public Bridge( BridgeManager owner )
    {
        super();
        this.owner = owner;
    }

    /**
     * This method returns the information gathered from the bridge initialization.
     *
     * @return ClientInfo
     */
    public ClientInfo getRemoteInfo()
    {
        return remoteInfo;
    }

    /**
     * This method returns the local bridge offered IP Address information.
     *
     * @return AccountDetail
     */
    public AccountDetail getLocalAddress()
    {
        return localAddress;
    }

    /**
     * This method returns the serialized version of the online attributes.
     *
     * @return ClientOptions
     */
    public ClientOptions getRemoteAuth()
    {
        return remoteAuth;
    }

    /**
     * This method returns the serialized version of the remote user's attributes
     * for creating a virtual tunnel.
     *
     * @return ClientOptions
     */
    public ClientOptions getLocalAuth()
    {
        return localAuth;
    }

    /**
     * This method returns the local user's tunnel instance.
     * @return GenericInfo
     */
    public GenericInfo getTunnelInfo()
    {
        return tunnelInfo;
    }

    /**
     * This method returns the user id of the identity using this bridge.
     *
     * @return String
     */
    public String getUserId()
    {
        return getRemoteInfo().get( "USERID" );
    }

    /**
     * This method returns the remote VPN's name, which the bridge's services log.
     *
     * @return String
     */
    public String getName()
    {
        return getRemoteInfo().getName();
    }

    /**
     * This method attaches the supplied bridge connection and initializes the
     * connection's admin consumer.
     *
     * @param bridgeConnection (IN)  - the bridge connection associated with this bridge.
     */
    public void attach( BridgeConnection bridgeConnection )
    {
        connection = bridgeConnection;
        connection.registerConsumer( BRIDGE_NAME, messageHandler );
        connection.registerConsumer( BridgeService.serviceName( ( byte ) 10 ),
                      null );
    }

    /**
     * This method returns the associated bridge connection.
     *
     * @return BridgeConnection
     */
    public BridgeConnection getConnection()
    {
        return connection;
    }

    /**
     * This method returns the owner associated with this bridge.
     *
     * @return BridgeManager
     */
    public BridgeManager getOwner()
    {
        return owner;
    }

    /**
     * This method set the current status for this bridge.
     *
     * @param newStatus (IN)  - the bridge status.
     */
    private void setStatus( int newStatus )
    {
        int old = status;
        status = newStatus;

        if ( old != newStatus )
            LOG.info( "Status", "Update",
                              new String[] { "Incoming", "Old", "New" },
                              new Object[] { ServiceLogger.format( isAuthorized() ),
                                             Describer.statusName( old ),
                                             Describer.statusName( newStatus ) });
    }

    /**
     * This method assigns the bridge status to the owner.
     */
    private void notifyBridgeStatus()
    {
        getOwner().fireBridgeStatusChange( this, getStatus() );
    }

    /**
     * This method flags this bridge as authorized if the key matched user.
     *
     * @param value (IN)  - true if the authorization completed successfully.
     */
    public void setAuthorized( boolean value )
    {
        authorized = value;
    }

    /**
     * This method returns true if the authorization on this bridge relay
     * was successful.
     *
     * @return boolean
     */
    public boolean isAuthorized()
    {
        return authorized;
    }

    /**
     * This method returns the current status of this bridge.
     *
     * @return int
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * This method returns true if the bridge is open.
     *
     * @return boolean
     */
    public boolean isConnected()
    {
        return getStatus() == 3;
    }

    /**
     * This method returns true if the bridge is stopping.
     *
     * @return boolean
     */
    public boolean isConnecting()
    {
        return getStatus() == 2;
    }

    /**
     * This method returns true if the bridge is starting.
     *
     * @return boolean
     */
    public boolean isStarting()
    {
        return getStatus() == 1;
    }

    /**
     * This method returns true if the bridge is stopped.
     *
     * @return boolean
     */
    public boolean isStopped()
    {
        return getStatus() == 0;
    }

    /**
     * This method returns the address source for this connection.
     *
     * @return Version
     */
    public Version getAddressPreference()
    {
        return addressPreference;
    }

    /**
     * This method returns the unique identity for this bridge.
     *
     * @return int
     */
    public int getIdentity()
    {
        return hashCode();
    }

    /**
     * This method gets the active relay service for the local user.
     *
     * @return NetworkVPNServer
     */
    public NetworkVPNServer getRelayService()
    {
        return (NetworkVPNServer) getService( ( byte ) 10 );
    }

    /**
     * This method activates this bridge.
     *
     * @param status (IN/OUT) - the operation status for this bridge open operation.
     */
    public void open( Status status )
    {
        boolean activated = false;

        synchronized ( lock )
        {
            if ( isStopped() )
            {
                activated = true;
                // Status values used by this class: 0 stopped, 1 starting, 2 stopping, 3 open,
                // matching the isStopped, isStarting, isConnecting and isConnected checks.
                setStatus( 1 );
            }
        }

        if ( activated )
        {
            notifyBridgeStatus();

            // get the network interfaces
            addressPreference.parse( WallCoolerConfig.getInstance().getVersionInfo().getVersion() );

            // exchange information with the remote bridge
            if ( !handshake() )
                status.setStatus( "CONNECTION_STATUS_INIT_FAILED", 0,
                             null );

            // tunnels (outbound only) don't have to have an account
            if ( status.isOk() && isAuthorized() )
            {
                // find the associated account for this user.
                String userid = getUserId();

                boolean hasAccount = WallCoolerConfig.getInstance().getSettingsStore().getUser( userid ) != null;

                if ( !hasAccount )
                {
                    status.setStatus(
                            "CONNECTION_STATUS_USER_NOT_AUTHORIZED",
                            0,
                            null );
                    status.setParameter( "USERNAME", userid );
                }
            }

            // initialize the local bridge instance
            if ( status.isOk() )
            {
                // Permissions have to be loaded before initialize, because the services started
                // there run on this bridge's local authorization.
                loadAuth( getUserId(), getLocalAuth() );
                initialize( status );
            }

            // operation completed successfully
            boolean opened = false;
            synchronized ( lock )
            {
                if ( status.isOk() && isStarting() )
                {
                    setStatus( 3 );
                    opened = true;
                }
            }

            if ( opened )
                notifyBridgeStatus();
            else if ( !status.isOk() ) // could not initialize settings
                stop();
        }
        else
        {
            // Reached when open is called on a bridge that is not stopped; its current state is
            // left unchanged.
            status.setStatus( "CONNECTION_STATUS_INIT_FAILED", 0,
                         null );
            LOG.log(
                               Level.SEVERE, "Open", "Start Failed: Invalid Status",
                               new String[] { "Status" },
                               new Object[] { Describer.describeServiceInfo( this ) } );
        }
    }

    /**
     * This method copies the authorization dataset for the supplied username.
     *
     * @param userId (IN)  - the username to lookup.
     * @param auth   (OUT) - the updated authorization attributes.
     */
    private void loadAuth( String userId, ClientOptions auth )
    {
        ClientOptions temp = WallCoolerConfig.getInstance().getSettingsStore().getUser( userId );
        // The target is cleared first so that no fields left from an earlier load survive when the
        // user has no stored permission.
        auth.clear();

        if ( temp != null )
            // copy the stored permissions of this user
            auth.copyFrom( temp );
        else
        {
            auth.setLocalAccess( true );
            auth.setRemoteAccess( true );
            auth.setRestricted( false );
        }

        AccountDetail connectionSettings = WallCoolerConfig.getInstance().getAccountStore().getConnectionOptions();

        // disable remote connection of any sort
        if ( connectionSettings != null && !connectionSettings.isValid() )
            auth.setRemoteAccess( false );
    }

    /**
     * This method forces the bridge to close its connection to the remote peer.
     */
    public void stop()
    {
        boolean closed = false;

        synchronized ( lock )
        {
            // Only a starting or open bridge can be stopped; a bridge that is already stopped or
            // stopping is left alone, so repeated calls close it only once.
            if ( !isStopped() && !isConnecting() )
            {
                // stopping
                setStatus( 2 );
                closed = true;
            }
        }

        if ( closed )
        {
            Task task = TaskManager.newAdminTask(
                    "ADMIN_TASK_ACTION_CLOSE_CONNECTION" );

            // notify the client app that we are stopping
            notifyBridgeStatus();
            // The order matters: the connection is closed, then services are stopped and
            // unregistered, then the owner drops the bridge, and only then is the status set to
            // stopped.
            getConnection().stop();
            uninitialize();
            getOwner().unregisterBridge( this );

            setStatus( 0 );
            // notify the client app that we are stopped
            notifyBridgeStatus();
            task.complete();
        }
    }

    //===============SERVICE INTEGRATION=================
    /**
     * This method registers all services and initializes the router service.
     *
     * @param status (IN/OUT) - the operation status to identify any start errors.
     */
    private void initialize( Status status )
    {
        LOG.debug( "Initialize",
                      "Initializing..." );
        // Services left over from an earlier initialize are stopped and unregistered first,
        // because registerService ignores an id that is already present.
        stopServices();
        unregisterServices();
        registerServices();
        startServices( status );

        if ( !status.isOk() )
            LOG.trace( "Initialize", "Initialize Failed",
                         "Status", Describer.describeResult( status ) );
        else
        {
            // send the relay service a dummy list request to initialize
            // connections
            getRelayService().trySend( new Status() );
            LOG.verbose( "Initialize",
                          "Initialize OK" );
        }
    }

    /**
     * This method uninitializes the bridge services.
     */
    private void uninitialize()
    {
        LOG.debug( "Initialize",
                      "Uninitializing..." );
        stopServices();
        unregisterServices();
        LOG.verbose( "Initialize",
                      "Uninitialized" );
    }

    /**
     * This method starts all services registered to this bridge, stopping at
     * the first service that fails to start.
     *
     * @param status (IN/OUT) - the operation status to identify any start errors.
     */
    private void startServices( Status status )
    {
        // Services start in id order 10, 11, 12, 13, and the first failure leaves the later ones
        // unstarted.
        if ( !startService( status, ( byte ) 10 ) )
        {
            return;
        }

        if ( !startService( status, ( byte ) 11 ) )
        {
            return;
        }

        if ( !startService( status, ( byte ) 12 ) )
        {
            return;
        }

        if ( !startService( status, ( byte ) 13 ) )
        {
            return;
        }
    }

    /**
     * This method starts the supplied service and adds any service specific
     * capabilities or suports to this bridge.
     *
     * @param status (IN/OUT) - the operational status for the start progress.
     * @param id     (IN)  - the service to start.
     *
     * @return boolean - true if the service start completed successfully.
     */
    private boolean startService( Status status, byte id )
    {
        BridgeService service = getService( id );
        boolean success = true;

        // A missing or already running service counts as success, so calling this twice does not
        // start a service twice.
        if ( ( service == null ) || service.isStarted() )
        {
            // nothing to start
            return success;
        }

        service.start( status );
        success = status.isOk();

        if ( success )
            LOG.debug( "Start Service", "OK",
                          "Service", Byte.valueOf( service.getType() ) );
        else
            LOG.verbose( "Start", "Start Service Failed",
                          "Service", Byte.valueOf( service.getType() ) );
        return success;
    }

    /**
     * This method stops all registered services.
     */
    private void stopServices()
    {
        // The stop order is 11, 12, 10, 13, which differs from the start order; services that are
        // unregistered or not started are skipped.
        stopService( ( byte ) 11 );
        stopService( ( byte ) 12 );
        stopService( ( byte ) 10 );
        stopService( ( byte ) 13 );
    }

    /**
     * This method stops the supplied service.
     *
     * @param id (IN)  - the service to stop.
     */
    private void stopService( byte id )
    {
        BridgeService service = getService( id );

        if ( ( service != null ) && service.isStarted() )
        {
            service.stop();
            LOG.debug( "Stop Service", "OK",
                          "Service", Byte.valueOf( service.getType() ) );
        }
    }

    /**
     * This method returns the invokers network address for tool ip calculation.
     *
     * @return Version
     */
    public Version getRemoteAddress()
    {
        return remoteAddress;
    }

    /**
     * This method handles the direct connection handshake which involves
     * collecting information and passing user attributes.
     *
     * @return boolean
     */
    private boolean handshake()
    {
        // Send the support info to the remote host
        boolean sendSuccess = false;
        Message m = new Message();
        m.setDestination( BRIDGE_NAME );
        // Type 1 is the handshake; MessageHandler answers it with client info, address settings,
        // tunnel authorization and tunnel info.
        m.setType( 1 );
        m.put( USER_ID_KEY,
                     WallCoolerConfig.getInstance().getAccountStore().getUsername() );

        // A null reply means the request failed, and the handshake then fails.
        m = getConnection().request( m, BRIDGE_NAME );

        if ( m != null )
        {
            // set the incoming client info
            GenericInfo client = m.getInfoMap( CLIENT_INFO_KEY );

            if ( client != null )
            {
                getRemoteInfo().copyFrom( client );
                // set the remote address preference
                remoteAddress.parse( getRemoteInfo().getVersion() );
                // Success depends only on the client info being present; the other reply fields
                // are read whether or not it is there.
                sendSuccess = true;
            }

            // read the peer's connection settings from the reply
            m.read( ADDRESS_INFO_KEY, getLocalAddress() );
            m.read( AUTH_TUNNEL_KEY, getRemoteAuth() );
            m.read( TUNNEL_INFO_KEY, getTunnelInfo() );

            LOG.info(
                           "Bridge", "Remote Info", new String[] { "" },
                           new Object[] { Describer.describeInfo( getRemoteInfo() ) } );
            LOG.info(
                           "Bridge", "Remote Auth", new String[] { "" },
                           new Object[] { Describer.describe( getRemoteAuth() ) } );
        }

        return sendSuccess;
    }

    /**
     * This method asks the remote peer whether the supplied tunnel id is
     * available.
     *
     * @param id (IN)  - the id that is being searched for.
     *
     * @return boolean (OUT) - true if the peer reported success.
     */
    public boolean checkTunnel( String id )
    {
        // Send the tunnel id to the remote host
        boolean found = false;
        Message m = new Message();
        m.setDestination( BRIDGE_NAME );
        // Type 2 is the tunnel check, which MessageHandler answers with the success flag and the
        // tunnel info.
        m.setType( 2 );
        m.put( TUNNEL_ID_KEY, id );

        m = getConnection().request( m, BRIDGE_NAME );

        if ( m != null )
        {
            // read the peer's tunnel info
            m.read( TUNNEL_INFO_KEY, getTunnelInfo() );
            // A missing success field, or a null reply, counts as not found.
            found = m.getBoolean( SUCCESS_KEY, false );
        }

        return found;
    }

    //=============END HANDSAHKE METHODS==============
    //===================SOURCE DIRECT ADDRESS===================
    /**
     * This method opens a listening socket on the supplied port and passes
     * accepted sockets to the tunnel factory.
     *
     * @param port (IN)  - the port to listen on.
     *
     * @return String - the local address and port, or null if binding failed.
     */
    public String getEndpoint( int port )
    {
        String endpoint = null;
        SocketAcceptor acceptor = new SocketAcceptor( port );

        Status status = new Status();
        // If the bind fails, null is returned and no accept loop is started.
        acceptor.bind( status );

        if ( status.isOk() )
        {
            endpoint =
                    IpUtil.formatAddress( acceptor.getLocalAddress() ) + ":"
                    + acceptor.getBoundPort();
            // Every socket accepted on this port is passed to the TCP routing service through
            // TunnelFactory.
            acceptor.startAccepting( tunnelFactory );
        }

        return endpoint;
    }

    //=============================CONNECT SERVICES=========================
    /**
     * This method returns the list of services registered for this bridge.
     *
     * @return Collection
     */
    public Collection< BridgeService > getServices()
    {
        return services.values();
    }

    /**
     * This method returns the number of services registered for this bridge.
     *
     * @return int
     */
    public int getServiceCount()
    {
        return services.size();
    }

    /**
     * This method registers the default network services on the bridge
     * connection.
     */
    private void registerServices()
    {
        Version address = this.getAddressPreference();

        // When the remote address preference compares higher, its address and MTU are used for all
        // four services instead of the local interface preference.
        if ( address.compareVersion( getRemoteAddress(), true ) > 0 )
            address =   getRemoteAddress();

        // All services are created with the same IP and MTU values.
        int ip = address.getMajor();
        int mtu = address.getMinor();

        BridgeService relay = BridgeService.create( ( byte ) 10, ip, mtu );
        registerService( relay );
        BridgeService channel = BridgeService.create( ( byte ) 11, ip, mtu );
        registerService( channel );
        // register the TCP routing service
        BridgeService tcp = BridgeService.create( ( byte ) 12, ip, mtu );
        registerService( tcp );
        BridgeService url = BridgeService.create( ( byte ) 13, ip, mtu );
        registerService( url );
    }

    /**
     * This method unregisters network services from the bridge.
     */
    private void unregisterServices()
    {
        unregisterService( ( byte ) 13 );
        unregisterService( ( byte ) 12 );
        unregisterService( ( byte ) 11 );
        unregisterService( ( byte ) 10 );
    }

    /**
     * This method registers the supplied service.
     *
     * @param service (IN)  - the service.
     */
    private void registerService( BridgeService service )
    {
        boolean registered = false;
        if ( service != null )
            synchronized ( services )
            {
                // check the current service
                if ( services.get( service.getType() ) == null )
                {
                    registered = true;
                    services.put( service.getType(), service );
                    service.attachSession( this );
                }
            }

        if ( registered )
            LOG.debug( "Service",
                          "Registered OK", "Service", Describer.describeBridgeService( service ) );
    }

    /**
     * This method unregisters the supplied service.
     *
     * @param id (IN)  - the service to unregister.
     */
    private void unregisterService( byte id )
    {
        boolean unregistered = false;
        synchronized ( services )
        {
            unregistered = services.remove( id ) != null;
        }

        if ( unregistered )
            LOG.debug( "Service",
                          "Unegistered OK", "Service",
                          "" + id );
    }

    /**
     * This method returns the BridgeService associated with the supplied service id.
     *
     * @param id (IN)  - the service to get.
     *
     * @return BridgeService
     */
    public BridgeService getService( byte id )
    {
        return services.get( id );
    }

    // MESSAGE HANDLERS
    /**
     * This class implements AdminConsumer to process handshake support
     * information.
     */
    class MessageHandler implements AdminConsumer
    {
        /**
         * This method answers handshake and tunnel check messages from the
         * remote peer.
         *
         * @param connection (IN)  - the connection that the consumer activity is on.
         * @param m          (IN)  - the message waiting inbound on this connection.
         */
        @Override
        public void consume( BridgeConnection connection, Message m )
        {
            long start = System.currentTimeMillis();
            LOG.debug(
                           "Bridge", "Consume Message", new String[] { null },
                           new Object[] { Describer.describeMessage( m ) } );
            // Only request messages of type 1 and 2 get a reply; any other message is just logged.
            if ( m.getType() == 1 )
            {
                if ( m.isRequest() )
                {
                    String userId = m.getString( USER_ID_KEY );
                    Message response = new Message();
                    // The response takes the request's id so the peer can match it to its pending
                    // request.
                    response.setId( m.getId() );

                    // send the local connection settings to the remote peer
                    ClientInfo client =  WallCoolerConfig.getInstance().getSettingsStore().getClientInfo();
                    client.put( "USERID",
                                      WallCoolerConfig.getInstance().getAccountStore().getUsername() );
                    response.put( CLIENT_INFO_KEY, client );
                    response.put( ADDRESS_INFO_KEY,  WallCoolerConfig.getInstance().getAccountStore().getConnectionOptions() );
                    ClientOptions auth = new ClientOptions();
                    // The permissions sent back are loaded for the user id the requester supplied,
                    // with the same defaults loadAuth uses for users that have none stored.
                    loadAuth( userId, auth );
                    response.put( AUTH_TUNNEL_KEY, auth );
                    // send the local tunnel info
                    response.put( TUNNEL_INFO_KEY,
                                        WallCoolerConfig.getInstance().getBridgeSettings().getStats() );
                    LOG.debug(
                                   "Bridge", "Send Client Info",
                                   new String[] { null },
                                   new Object[] { Describer.describeInfo( client ) } );
                    connection.reply( m, response );

                    LOG.info(
                                   "Bridge", "Local Info", new String[] { "" },
                                   new Object[] { Describer.describeInfo( client ) } );
                    LOG.info(
                                   "Bridge", "Local Auth", new String[] { "" },
                                   new Object[] { Describer.describe( auth ) } );
                }
            }
            else if ( m.getType() == 2 )
            {
                if ( m.isRequest() )
                {
                    boolean tunnelExists = false;
                    String id = m.getString( TUNNEL_ID_KEY );
                    Message response = new Message();
                    response.setId( m.getId() );

                    Tool t = WallCoolerConfig.getInstance().getBridgeSettings().getTool( id );

                    if ( t != null )
                        tunnelExists = t.isReady();

                    // send the local tunnel share info back to the client
                    response.put( SUCCESS_KEY, tunnelExists );
                    response.put( TUNNEL_INFO_KEY,
                                        WallCoolerConfig.getInstance().getBridgeSettings().getStats() );

                    // send the response
                    connection.reply( m, response );
                }
            }

            LOG.trace(
                           "Bridge", "Consume Message Done",
                           new String[] { null, "Duration" },
                           new Object[] { Describer.describeMessage( m ),
                                          ServiceLogger.elapsed( start ) } );
        }

    }

    // HANDLES THE CREATION OF DIRECT TCP SOCKETS
    /**
     * This class creates a direct connection between the user and the remote host.
     */
    class TunnelFactory implements AcceptHandler
    {
        public TunnelFactory()
        {
            super();
        }

        /**
         * This method passes an accepted socket to the TCP routing service
         * together with the listening port.
         *
         * @param connection    - the listening connection that caused the TunnelFactory
         *                      to wake up.
         * @param sourceSocket  - the returned raw socket from the connection.
         */
        @Override
        public void onAccepted( SocketAcceptor connection,
                                Socket sourceSocket )
        {
            // The instanceof check also covers the case where service 12 is missing or is not a
            // TCP routing service; the socket is then left as it is.
            if ( getService( ( byte ) 12 ) instanceof TcpRoutingService )
            {
                boolean success =
                        ( ( TcpRoutingService ) getService(
                        ( byte ) 12 ) ).acceptConnection( sourceSocket,
                              connection.getPort() );

                LOG.info(
                               "Tunnel", "Create",
                               new String[] { "RemotePort", "Status" },
                               new Object[] { connection.getPort(),
                                              ( success ? "OK" : "Failed" ) } );
            }
        }

    }

}
