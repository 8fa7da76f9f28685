package com.ixroren.wallcooler.bridge2;

import com.obmevel.web.status.StatusFormatter;
import com.obmevel.core.protocol.messages.OpenConnectionRequest;
import com.obmevel.core.protocol.messages.ConnectionResponse;
import com.obmevel.core.protocol.messages.ConnectionListResponse;
import com.obmevel.core.protocol.messages.ConnectionInfo;
import com.obmevel.core.protocol.messages.AccountDetail;
import com.obmevel.core.protocol.messages.CheckConnectionRequest;
import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;
import com.obmevel.util.concurrent.StartableThread;
import com.ixroren.bandwidth.BandwidthLimiter;
import com.ixroren.net.socket.SslDataSocket;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.account.OnlineAccount;
import com.ixroren.wallcooler.core.task.TaskManager;

import java.util.Vector;

/**
 * This class manages the opening and accepting of bridge connections.
 */
public class BridgeConnectionManager
{
    private static final ServiceLogger LOG = new ServiceLogger( "ixroren.vpn.core.bridge.BridgeConnectionManager" );

    private BandwidthLimiter sessions = new BandwidthLimiter();
    private int connectionCount = 0;

    public BridgeConnectionManager()
    {
        super();
    }

    /**
     * This method returns the singleton app instance.
     *
     * @return WallCoolerConfig
     */
    private WallCoolerConfig getApp()
    {
        return WallCoolerConfig.getInstance();
    }

    /**
     * This method returns the current session manager for this instance.
     *
     * @return BandwidthLimiter
     */
    /** The account's connection options as last refreshed, which new relay sockets follow. */
    public static class OptionsCache
    {
        private AccountDetail options = null;

        public synchronized void store( AccountDetail value )
        {
            options = value;
        }

        public synchronized AccountDetail get()
        {
            return options;
        }
    }

    private final OptionsCache cache = new OptionsCache();

    public OptionsCache getCache()
    {
        return cache;
    }

    public BandwidthLimiter getSessions()
    {
        return sessions;
    }

    /**
     * This method clears manager state when the bridge status changes.
     *
     * @param source (IN)  - the OnlineAccount that is associated with the
     *               connection.
     */
    public void onRestart( OnlineAccount source )
    {
        resetCount();
    }

    /**
     * This method requests the list of pending connections and accepts each
     * of them while capacity allows.
     */
    public void acceptConnections()
    {
        OnlineAccount source = getApp().getAccountStore();
        CheckConnectionRequest stats = new CheckConnectionRequest();
        stats.put( "THREAD-COUNT",
                          ServiceLogger.threadCount() );
        stats.put( "TOTAL-MEM",
                          ServiceLogger.totalMemory() );
        stats.put( "FREE-MEM",
                          ServiceLogger.freeMemory() );
        stats.put( "USED-MEM",
                          ServiceLogger.usedMemory() );

        ConnectionListResponse response = new ConnectionListResponse();
        Status status = new Status();
        source.sendAccountRequest( status, stats, response );

        // A reply with a non-zero result code is treated as a failure even when the transport
        // reported success.
        if ( status.isOk() && response.getResultCode() != 0 )
        {
            status.setStatus( "UNKNOWN_STATUS", 0, null );
            LOG.info(
                           "Accept", "Get List Failed",
                           new String[] { "Status", "Response" },
                           new Object[] { StatusFormatter.format( status ),
                                          StatusFormatter.format( response ) } );
        }

        if ( status.isOk() )
        {
            // accept any open connections
            LOG.trace( "Accept", "Get List OK",
                            new String[] { "Status", "Response" },
                            new Object[] { StatusFormatter.format( status ),
                                           StatusFormatter.format( response ) } );

            Vector entries = response.getEntries();

            if ( entries != null )
            {
                AcceptTask task = null;

                for ( ConnectionInfo entry : ( Vector<ConnectionInfo> ) entries )
                { // open
                    // Capacity is checked for each entry, so once the limit is reached every
                    // remaining entry is reported as a failed accept task rather than dropped
                    // silently.
                    if ( !isAtCapacity() )
                    {
                        // update connection count
                        incrementCount();
                        task = new AcceptTask( entry );
                        // run the task in a separate thread so it doesn't
                        // slow down this accept cycle
                        task.startTask();
                    }
                    else
                    {// set capacity error
                        Task failed = TaskManager.newAdminTask(
                                "ADMIN_TASK_ACTION_ACCEPT_CONNECTION" );
                        failed.setStatus(
                                new Status(
                                        "CONNECTION_STATUS_MAX_BRIDGES_REACHED",
                                        0, null ) );
                        failed.complete();
                    }
                }
            }
        }
    }

    /**
     * This method returns true if the ONLINE service is maxxed out.
     *
     * @return boolean
     */
    private boolean isAtCapacity()
    {
        WallCoolerConfig
                app = getApp();
        int maxBridges = app.getAccountStore().getConnectionOptions().getMaxBridges();
        int bridgeCount = app.getBridgeListener().getBridgeCount();
        // Capacity compares the listener's current bridge count with the configured maximum; a
        // maximum of 0 or less means always full.
        return bridgeCount >= maxBridges;
    }

    //===============SERVICE INVOKERS=================
    /**
     * This method increases the count.
     */
    private synchronized void incrementCount()
    {
        connectionCount++;
    }

    /**
     * This method decrements the count.
     */
    private synchronized void decrementCount()
    {
        connectionCount--;

        // Clamped at zero, because resetCount can clear the count while accept or open attempts
        // are still running and will decrement later.
        if ( connectionCount < 0 )
            connectionCount = 0;
    }

    /**
     * This method gets the connectionCount.
     *
     * @return int
     */
    public int getConnectionCount()
    {
        return connectionCount;
    }

    /**
     * This method resets the count to zero.
     */
    private synchronized void resetCount()
    {
        connectionCount = 0;
    }

    /**
     * This method sends a connection request to the ONLINE requesting passed
     * credential based access.
     *
     * @param status   (IN/OUT) - the operation status to return errors in.
     * @param userId   (IN)  - the userId to connect to.
     * @param password (IN)  - the password to authenticate with.
     * @param reauth   (IN)  - not used by this method.
     */
    public void openConnection( Status status,
                                String userId,
                                String password,
                                boolean reauth )
    {
        Task task = TaskManager.newAdminTask(
                "ADMIN_TASK_ACTION_OPEN_CONNECTION" );
        WallCoolerConfig app = getApp();

        // check to see if the requestor is already bridged
        Bridge oldBridge =
                app.getBridgeListener().findBridge( userId );

        if ( oldBridge != null )
            status.setStatus(
                    "CONNECTION_STATUS_ALREADY_CONNECTED",
                    0, null );
        else if ( isAtCapacity() )
        {
            status.setStatus(
                    "CONNECTION_STATUS_MAX_BRIDGES_REACHED",
                    0, null );
        }
        else if ( getApp().getRouter().getAdapterManager().hasAdapter() )
        {
            incrementCount();
            OnlineAccount source = app.getAccountStore();

            // send the connection request to the requestor via the active online
            // service
            OpenConnectionRequest requestEvent = new OpenConnectionRequest();

            // we are asking for a new entry for this connection
            requestEvent.setTargetCuid( userId );
            requestEvent.setTargetPwd( password );

            ConnectionInfo entry = null;
            ConnectionResponse response = null;

            // Up to 3 attempts are made; only an unreachable host or a socket timeout leads to
            // another try, and any other result ends the loop or leaves a failed status.
            for ( int i = 0; i < 3; i++ )
            {
                response = new ConnectionResponse();
                source.sendAccountRequest( status, requestEvent, response );

                if ( status.isOk() && response.getResultCode() != 0 )
                {
                    // Result code 101 is reported as no server available; any other non-zero code
                    // is reported as an unknown status.
                    if ( response.getResultCode() == 101 )
                        status.setStatus(
                                "CONNECTION_STATUS_OSERVICE_NO_SERVER",
                                0, null );
                    else
                        status.setStatus(
                                "UNKNOWN_STATUS",
                                0, null );

                    LOG.info(
                                   "Connection", "Open Failed.",
                                   new String[] { "Status", "Response" },
                                   new Object[] { StatusFormatter.format( status ),
                                                  StatusFormatter.format( response ) } );
                }

                if ( status.isOk() )
                {
                    entry = response.getConnection();

                    setupConnection( status, entry, true );

                    // retry with another server when the host could not be reached
                    if ( status.hasStatus( "CONNECTION_STATUS_HOST_UNREACHEABLE" )
                         || status.hasStatus( "CONNECTION_STATUS_SOCKET_TIMEOUT" ) )
                    {
                        // update the request entry to select a new server
                        requestEvent.setPreviousKey( entry.getSessionKey() );

                        // clear the failed connection status an attempt
                        // reconnect to other servers
                        status.setStatus( "", -2, null );

                        LOG.info(
                                       "Connection", "Open Failed.",
                                       new String[] { "Status", "Response" },
                                       new Object[] { StatusFormatter.format(
                                                              status ),
                                                      StatusFormatter.format(
                                                              response ) } );
                    }
                    else
                    {
                        LOG.trace(
                                       "Connection", "Open OK.",
                                       new String[] { "Status", "Response" },
                                       new Object[] { StatusFormatter.format(
                                                              status ),
                                                      StatusFormatter.format(
                                                              response ) } );
                        break;
                    }
                }
            }

            // update connection counter
            decrementCount();
        }
        else
        {
            status.setStatus( "ROUTER_STATUS_NO_NIC_AVAILABLE",
                         0, null );
        }

        if ( !status.isOk() )
            // report the failure to the calling UI
            task.setStatus( status );

        // inform the ui that the open connection attempt has completed
        task.complete();
    }

    /**
     * This method completes a connection session.  It sets up all the
     * required socket connection tasks and configures the bridge.
     *
     * @param status   (IN/OUT) - the operation status to return errors in.
     * @param entry    (IN)  - the connection endpoints to create.
     * @param outbound (IN)  - set to true if this connection was originated
     *                 by this
     *                 client instance.
     */
    private void setupConnection( Status status,
                                  ConnectionInfo entry,
                                  boolean outbound )
    {
        // Create the new connection
        int port = entry.getPort();
        String serverHost = entry.getHost();
        long secret = entry.getSessionKey();
        int seed = entry.getSeed();
        SslDataSocket ssl = new SslDataSocket();
        ssl.setClientMode( outbound );
        // set the remote peer name
        ssl.getRequest().setHost( serverHost );
        // set the connection key
        ssl.setKey( secret, seed );
        ssl.setPort( port );

        // open the connection to the ONLINE
        ssl.open( status );

        if ( status.isOk() )
        { // Open a bridge to the ONLINE service listen port
            BridgeConnection connection = new BridgeConnection();
            Bridge bridge =
                    getApp().getBridgeListener().createBridge(
                    connection );

            // set the identity of the bridge based whether incoming or not
            bridge.setAuthorized( !outbound );
            connection.start( status, ssl );
            bridge.open( status );

            if ( status.isOk() )
            {
                // set the incoming connection
                boolean enabled;
                int mode;

                // Outbound connections follow the capture settings the peer sent in the handshake,
                // while incoming ones use the local connection options.
                if ( outbound )
                {
                    enabled =
                            bridge.getLocalAddress().isEnabled();
                    mode =
                            bridge.getLocalAddress().
                            getMode();
                }
                else
                {
                    enabled =
                            WallCoolerConfig.getInstance().
                            getAccountStore().getConnectionOptions().isEnabled();
                    mode =
                            WallCoolerConfig.getInstance().
                            getAccountStore().getConnectionOptions().getMode();
                }

                // switch the capture socket to use online or direct connect
                ssl.setCompressed( enabled );
                // assign the capture acceptor limit according to the line speed
                // setting
                bridge.getRelayService().getPacketFilter().setMode( mode );
            }

            // incoming connections share the session limiter
            if ( !outbound )
            {
                // Only incoming sessions share the manager's limiter and take the timeout from the
                // pending entry.
                ssl.setMonitor( getSessions() );
                ssl.getRequest().setTimeout(
                        ( int ) entry.getTimeoutMillis() );
            }//end if incoming
        }//end if good open connection
    }

    //===============BACKGROUND TASKS=================
    /**
     * This class opens any pending cached dataBridges.
     */
    class AcceptTask extends StartableThread
    {
        /** Each pending connection entry stores the id, timeout, and host. */
        private ConnectionInfo entry = null;

        /**
         * This constructor sets the list entry field.
         *
         * @param pending (IN)  - the connection to open.
         */
        public AcceptTask( ConnectionInfo pending )
        {
            super();
            entry = pending;
        }

        /**
         * This method opens the connection based on the entry.
         */
        @Override
        public void execute()
        {
            ConnectionInfo conn = entry;
            Task task = TaskManager.newAdminTask(
                    "ADMIN_TASK_ACTION_ACCEPT_CONNECTION" );
            Status status = new Status();

            setupConnection( status, conn, false );

            if ( !status.isOk() )
                // report the failure to the calling UI
                task.setStatus( status );

            // inform the ui that the open connection attempt has completed
            task.complete();
            // update connection counter
            decrementCount();
        }

    }

}
