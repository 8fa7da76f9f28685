package sellatix.util.proxy;

import sellatix.util.ComparisonUtil;
import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The model of one sckfwd server.
 *
 */

public class Sckfwd {

  /**
   * Protocol version that keeps one session open for reuse (see proxiesReusable); SCKFWD_V6 and
   * above also support the topology request (see hasProxiesWithCost).
   */
  static final int SCKFWD_VER            = 3;
  static final int SCKFWD_V5             = 5;
  static final int SCKFWD_V6             = 6;
  static final int SCKFWD_NO_AUTH        = 0;
  static final int SCKFWD_GSSAPI         = 1;
  static final int SCKFWD_UIDPWD         = 2;
  static final int SCKFWD_CISCO_NOAUTH   = 3;
  static final int SCKFWD_NONE           = 255;

  static final int SCKFWD_CONNECT        = 1;
  static final int SCKFWD_BIND           = 2;
  static final int SCKFWD_UDP            = 3;
  static final int SCKFWD_WHOAMI         = 4;
  static final int SCKFWD_CLIENTS        = 5;
  static final int SCKFWD_TOPOLOGY       = 6;
  static final int SCKFWD_SUPPORTED      = 7;
  static final int SCKFWD_RESET          = 8;

  static final int SCKFWD_IPV4           = 1;
  static final int SCKFWD_NAME           = 3;
  static final int SCKFWD_IPV6           = 4;

  static final int SCKFWD_SUCCEEDED      = 0;
  static final int SCKFWD_FAILED         = 1;
  static final int SCKFWD_DISALLOWED     = 2;
  static final int SCKFWD_UNREACHABLE_NET = 3;
  static final int SCKFWD_UNREACHABLE_HOST = 4;
  static final int SCKFWD_REFUSED        = 5;
  static final int SCKFWD_EXPIRED        = 6;
  static final int SCKFWD_UNSUPPORTED_COMMAND= 7;
  static final int SCKFWD_UNSUPPORTED_ADDRESS= 8;

  private static final KDebug _debug = new KDebug(CtcProxyFactory.getDebug(), "Sckfwd");

  /**
   * The host running Sckfwd specified by either a host name or a host address.
   */

  private final InetAddress _virtualHost;

  /**
   * Address actually dialled and matched against client hosts; it is the translated form of
   * _virtualHost, or _virtualHost itself when no translation exists.
   */
  private final InetAddress _realHost;

  /**
   * The port which Sckfwd is listening to for client connections.
   */

  private final int _port;

  /**
   * A SckfwdIo object for the current session.
   */

  private SckfwdIo _io;

  /**
   * The method selection reply for the first session.
   */

  private SckfwdMethodReply _authMethod;

  /**
   * The whoami reply for the last using session.
   */

  private SckfwdWhoamiReply _whoami;

  /**
   * A collection of sckfwd clients.
   */

  private ArrayList<SckfwdClient> _clients;

  /**
   * Time when information was last update from the server running Sckfwd
   * using the same semantices as System.currentTimeMillis() which is
   * milliseconds since January 1, 1970, UTC.
   */

  private long _lastUpdated;

  /**
   *  Number if times address was used but did not work.
   */

  private int _failures;

  /**
   * Number of times user has used this server and not received an error
   * reply.
   */

  private int _usage;

  /**
   * Added to each client's cost when bids are compared, so a whole server can be made cheaper or
   * dearer.
   */
  private int _deltaCost;

  /**
   * Contructs a Sckfwd by contacting the server given by host
   * and port to determine the authentication methods, send a whoami
   * request, and get the sckfwd clients list. Once this is done,
   * the session is closed unless the server's connections are reusable.
   *
   * @param address the host running Sckfwd.
   * @param port the port which Sckfwd is listening to for client connections.
   *
   * @exception IOException thrown if an I/O or protocol error occurs
   * that prevents the conversation with the server.
   *
   */

  public Sckfwd(InetAddress address, int port) throws IOException
  {
    if (_debug.on())
    {
      _debug.println("Enter Sckfwd for : host = " + address.getHostName() + " port = " + port);
    }

    _lastUpdated = System.currentTimeMillis();
    _virtualHost = address;

    // The translator may map a virtual address to a different real one; connections and client
    // matching always use the real one.
    sellatix.util.IIPAddressTranslator addrTrans = IPAddressTranslator.instance();
    InetAddress actualAddr = addrTrans.getActualAddress(_virtualHost);

    _port = port;
    _realHost = (actualAddr == null) ? _virtualHost : actualAddr;

    /*
     * Obtain the connection.
     */

    _io = newSckfwdIo(3);

    try
    {
      /*
       * Send the methods to the server
       */

      _authMethod = authMethod();

      /*
       * Ask who we are.
       */

      _whoami = whoami();

      /*
       * Ask for the clients supported.
       */

      _clients = clients();
    }
    catch (IOException e)
    {
      // Closing the half-open session keeps a failed construction from leaking its socket.
      _io.close();
      throw e;
    }

    // Must follow authMethod(), because proxiesReusable() reads _authMethod.
    closeIfNotReusable();

    _lastUpdated = System.currentTimeMillis();
    _failures = 0;
    _usage = 0;

    if (_debug.on())
    {
      _debug.println("Exit Sckfwd: Auth method = " + _authMethod.toString() +
                 " whoAmI = " + _whoami.toString() + " Clients = " + _clients.toString());
      CtcProxyFactory.println(toString() + " changed");
    }

  }

  /**
   * Contructs a Sckfwd which use an already specified list of sckfwd
   * clients. Besides using the clients argument. it functions the same
   * as constructor described above.
   *
   * @param address the host running Sckfwd.
   * @param port the port which Sckfwd is listening to for client connections.
   * @param list the collection of sckfwd clients to be used for this
   *             server.  Objects in the collection must be instances of
   *             InetAddress or SckfwdClient.
   *
   * @exception IOException thrown if an I/O or protocol error occurs
   * that prevents the conversation with the server.
   *
   */

  public Sckfwd(InetAddress address, int port, Collection list)
    throws IOException
  {
    if (_debug.on())
    {
      _debug.println("Enter Sckfwd for : host = " + address.getHostName() + " port = " + port +
                     "Clients = " + list.toString());
    }


    _lastUpdated = System.currentTimeMillis();
    _virtualHost = address;
    InetAddress actualAddr = IPAddressTranslator.instance().getActualAddress(_virtualHost);

    _port = port;
    _realHost = (actualAddr == null) ? _virtualHost : actualAddr;

    /*
     * Obtain the connection.
     */

    _io = newSckfwdIo(3);

    try
    {
      /*
       * Authenticate.
       */

      _authMethod = authMethod();

      /*
       * Ask who we are.
       */

      _whoami = whoami();

      /*
       * Set the supplied list of clients.
       */

      _clients = toSckfwdClients(list);
    }
    catch (IOException e)
    {
      _io.close();
      throw e;
    }

    closeIfNotReusable();

    _lastUpdated = System.currentTimeMillis();
    _failures = 0;
    _usage = 0;

    if (_debug.on())
    {
      _debug.println(toString() + " changed");
      _debug.println("Exit Sckfwd: Auth method = " + _authMethod.toString() +
                 " whoAmI = " + _whoami.toString() + " Clients = " + _clients.toString());
    }
  }

  private synchronized SckfwdMethodReply authMethod() throws IOException
  {
    if (_debug.on())
    {
      _debug.println("Enter authMethod - Convey Auth method");
    }

    // Offers only the no-authentication methods; reset() is the one place that offers user and
    // password.
    int methods[] = new int[2];

    methods[0] = SCKFWD_NO_AUTH;
    methods[1] = SCKFWD_CISCO_NOAUTH;

    _io.writeMethods(methods);

    return(new SckfwdMethodReply(_io, methods));
  }

  private synchronized SckfwdWhoamiReply whoami() throws IOException
  {
    if(_debug.on())
    {
      _debug.println("Enter whoami - Convey who you are!");
    }

    _io.writeWhoami();

    return(new SckfwdWhoamiReply(_io));
  }

  private ArrayList<SckfwdClient> toSckfwdClients(Collection list)
  {
    ArrayList<SckfwdClient> clients = new ArrayList<SckfwdClient>();

    for (Object element : list)
    {
      SckfwdClient client;

      if (element instanceof java.net.InetAddress)
      {
        client = new SckfwdClient(this,
                                  (java.net.InetAddress) element,
                                  CtcProxyFactory.defaultCost());
      }
      else if (element instanceof SckfwdClient)
      {
        client = new SckfwdClient((SckfwdClient) element);
      }
      else
      {
        throw new IllegalArgumentException("Argument to setClients()" +
                                           " must be an InetAddress or" +
                                           " a SckfwdClient.");
      }

      clients.add(client);
    }

    return(clients);
  }

  private Collection<InetAddress> potentialServers(Collection<SckfwdClient> collection)
  {
    if (_debug.on())
    {
      _debug.println("Enter potentialServers: Input list of potential servers " +
                 collection.toString());
    }

    Set<InetAddress>      candidatePotentialSocksServers = new HashSet<InetAddress>();
    Set<InetAddress>      candidatePotentialSocksIPv6Servers = new HashSet<InetAddress>();
    java.net.InetAddress clientHost;

    for (SckfwdClient client : collection)
    {
      // Skips this server's own host, so discovery does not rediscover the server it already has.
      if (client.isPotentialServer() && !client.getHost().equals(_realHost))
      {
        // On IPv6 networks a client with a node id is reported by its node's IPv6 address; the
        // all-zero address counts as "none".
        if (CtcProxyFactory.isIPv6Network() && client.getNodeId() != 0)
        {
          try
          {
            InetAddress virtInetAddr = IPAddressTranslator.instance().findVirtualAddress(client.getNodeId());
            InetAddress edInetAddress = IPAddressTranslator.instance().getIPv6Address(virtInetAddr);

            if (edInetAddress != null
                && !edInetAddress.equals(InetAddress.getByName("0:0:0:0:0:0:0:0")))
            {
              candidatePotentialSocksIPv6Servers.add(edInetAddress);
            }
          }
          catch (UnknownHostException e)
          {
            _debug.println("IPv6 address lookup failed ");
          }
        }
        else
        {
          clientHost = client.getHost();
          candidatePotentialSocksServers.add(clientHost);
        }
      }
    }

    // Exactly one family is returned. On IPv6 networks, clients without a node id are dropped,
    // because only the IPv6 set is returned.
    if (CtcProxyFactory.isIPv6Network())
    {
      if (_debug.on())
      {
        _debug.println("Exit potentialServers: Purged Potential SOCKS servers " +
                   "(IPv6 launch): " + candidatePotentialSocksIPv6Servers.toString());
      }

      return(candidatePotentialSocksIPv6Servers);
    }
    else
    {
      if (_debug.on())
      {
        _debug.println("Exit potentialServers: Purged Potential SOCKS servers " +
                   "(IPv4 launch): " + candidatePotentialSocksServers.toString());
      }
    }

    return(candidatePotentialSocksServers);
  }

  private synchronized ArrayList<SckfwdClient> clients() throws IOException
  {
    SckfwdClientsReply request = null;
    SckfwdTopologyReply topo = null;

    ArrayList<SckfwdClient> clients = null;
    InetAddress server = null;

    // Version 6 and above try the topology request, which also returns usage; a server that
    // rejects it is asked for the plain client list instead.
    if (hasProxiesWithCost())
    {
      try
      {
        if (_debug.on())
        {
          _debug.println("clients: Sending getTopology ");
        }

        _io.writeTopology();
        topo = new SckfwdTopologyReply(this, _io);
        clients = topo.clients();
        _usage = topo.getUsage();
        server = topo.getServer();
      }
      catch (SckfwdUnsupportedCommandException e)
      {
        // The server does not support the topology request; fall back to
        // the clients request.
        if (_debug.on())
        {
          _debug.println("clients: Sending getClients ");
        }

        _io.writeClients();
        request = new SckfwdClientsReply(this, _io);
        clients = request.clients();
        server = request.getServer();
      }
    }
    else
    {
      if (_debug.on())
      {
        _debug.println("clients: Sending getClients ");
      }

      _io.writeClients();
      request = new SckfwdClientsReply(this, _io);
      clients = request.clients();
      server = request.getServer();
    }

    // Ensures the server itself appears in its client list. If a client with the same node id
    // exists, the server copies that client's flags and cost; otherwise it uses flags 170 and cost
    // 0.
    if (!clients.isEmpty()) {
      boolean found_one = false;
      for (SckfwdClient client : clients) {
        if (client.getHost().equals(_realHost)) {
          found_one = true;
          break;
        }
      }
      if (!found_one) {
        int nodeId = 0;
        java.net.InetAddress addr;
        addr = _realHost;
        // A 16-byte address is IPv6, so the node id is found through its virtual address; IPv4
        // keeps node id 0 and the defaults.
        if (addr.getAddress().length == 16) {
          InetAddress virtInetAddr = IPAddressTranslator.instance().findVirtualAddressForIPv6(addr);
          int realNodeId = IPAddressTranslator.instance().getActualNodeId(virtInetAddr);
          nodeId = realNodeId;
        }
        int flags = 170;
        int cost = 0;
        if (nodeId != 0) {
          for (SckfwdClient client : clients) {
            if (client.getNodeId() == nodeId) {
              flags = client.getFlags();
              cost = client.getCost();
              break;
            }
          }
        }
        clients.add(new SckfwdClient(this, addr,
                                     server,
                                     CtcProxyFactory.getSizeInBits(addr),
                                     cost,
                                     flags,
                                     nodeId));
      }
    }

    if (_debug.on())
    {
      _debug.println("Clients of " + this);

      for (SckfwdClient client : clients)
      {
        _debug.println("  " + client);
      }

      _debug.println("Discovering additional servers...");
    }

    // Each call to clients() also starts discovery of further servers from the returned list.
    Collection<InetAddress> clientsAddress = potentialServers(clients);

    //Discover additional Servers
    CtcProxyFactory.discover(clientsAddress);

    if (_debug.on())
    {
      _debug.println("Discovery complete.");
    }

    return(clients);
  }

  private synchronized void closeIfNotReusable()
  {
    if (!proxiesReusable())
    {
      try
      {
        _io.close();
      }
      catch (IOException e)
      {
        if (_debug.on())
        {
          _debug.println("closeIfNotReusable: " + e);
        }
      }

      // A null _io marks the session closed; validate() reconnects and authenticates again when it
      // sees null.
      _io = null;
    }
  }

  /**
   * Obtain the host running the sckfwd server.
   *
   * @return the host running the sckfwd server.
   */

  InetAddress getHost()
  {
    return(_virtualHost);
  }

  public InetAddress getRealHost() {
    return _realHost;
  }

  /**
   * Obtain the port the sckfwd is listening to.
   *
   * @return the port.
   */

  int getPort()
  {
    return(_port);
  }

  InetAddress getLocalHost()
  {
    return(_whoami.getHost());
  }

  int getFailures()
  {
    // Not a pure getter: each call counts one more failure and returns the new count.
    return(++_failures);
  }

  int getUsage()
  {
    return(_usage);
  }

  void incrementUsage()
  {
    ++_usage;
  }

  void decrementUsage()
  {
    --_usage;
  }

  int getDeltaCost() {
    return _deltaCost;
  }

  void setDeltaCost(int deltaCost) {
    _deltaCost = deltaCost;
  }

  /**
   * Clears the clients and sets the last update time in this logical object
   * to zero. This effectively makes its state expired so that a call to
   * validate() will revalidate and update the internal clients collection.
   */

  void expire()
  {
    clearClients();
    _lastUpdated = 0;
  }

  boolean expired()
  {
    // An _lastUpdated of 0, as set by expire(), always counts as expired unless the timeout
    // exceeds the epoch age.
    return(System.currentTimeMillis() - _lastUpdated > CtcProxyFactory.timeout());
  }

  /**
   * Reestablish the connection to the sckfwd if the state is expired.
   * For some versions of the proxy server, the connection is  closed
   * otherwise the connection continues.
   *
   * @return true if the clients collection changed.
   *
   * @exception IOException raised by failure to establish the underline
   *                        connection.
   */

  synchronized boolean validate() throws IOException
  {
    boolean changed = false;

    if (expired())
    {
      Collection clients;
      SckfwdWhoamiReply whoami;

      try
      {
        // Only a closed session needs a new handshake. A reusable session is still authenticated
        // and only asks whoami and clients again.
        if (_io == null)
        {
          _io = newSckfwdIo(3);

          _authMethod = authMethod();
        }

        whoami = whoami();

        clients = clients();
      }
      catch (IOException e)
      {
        // Drops the session on any failure, so the next validate() starts from a new connection.
        if (_io != null)
        {
          _io.close();

          _io = null;
        }

        throw(e);
      }

      if (!_whoami.equals(whoami))
      {
        _whoami = whoami;
      }

      if (!_clients.equals(clients))
      {
        // The cast holds because clients() always returns an ArrayList.
        _clients = (ArrayList<SckfwdClient>) clients;
        changed = true;
      }

      closeIfNotReusable();

      _lastUpdated = System.currentTimeMillis();
      _failures = 0;

      if (_debug.on())
      {
        String message;

        if (changed)
        {
          message = " changed";
        }
        else
        {
          message = " no change";
        }

        _debug.println(toString() + message);
      }
    }

    return(changed);
  }

  synchronized SckfwdBid willProxyFor(InetAddress host)
  {
    if (_debug.on())
    {
      _debug.println("Enter willProxyFor: Sckfwd-realHost (Server) " +  _realHost.toString()
                 + "Checking for Client :" + host.getHostName());
    }

    // Address translation is paid for only when debug output will use it.
    final boolean forgetTheCpu = _debug.on();
    final InetAddress fromInetAddr = forgetTheCpu ? IPAddressTranslator.instance().getActualAddress(getHost().getHostAddress()) : null;
    final InetAddress toInetAddr = forgetTheCpu ? IPAddressTranslator.instance().getActualAddress(host.getHostAddress()) : null;
    final String header = (forgetTheCpu) ? "willProxyFor: " + fromInetAddr + " --> " + toInetAddr + " : " : null;

    if (expired())
    {
      if (forgetTheCpu)
      {
        _debug.println(header + "expired");
      }

      return(null);
    }

    /*
    * ENE_SCOPE:
    * Only proxy for a client that is in the same topology as the proxy
    * server, or that is the server itself.
    */

    InetAddress serverAddr = getHost();

    // A host outside this server's topology is refused unless this is the initial server. Even
    // then, only the login ENE is accepted, or any host when no login ENE is set.
    if (!CtcProxyFactory.areVirtualAndProxyInSameTopo(serverAddr, host) && !host.equals(getHost()))
    {
      InetAddress virtualInitialServer = CtcProxyFactory.virtualInitialServer;
      InetAddress loginEne = CtcProxyFactory.loginEne;

      /*
       * A client in another topology is only accepted when this server is
       * the initial server, and then only for the login ENE (or for any
       * client when no login ENE is known).
       */
      if (virtualInitialServer != null &&
              virtualInitialServer.equals(serverAddr))
      {
        if (loginEne == null)
        {
          if (forgetTheCpu)
          {
            _debug.println("login ENE always deemed in same topo as " +
                           "initial proxy server");
          }
        }
        else
        {
          InetAddress loginEneInetAddress =
                  IPAddressTranslator.instance().isVirtual(host) ?
                  IPAddressTranslator.instance().getActualAddress(host) : host;

          if (loginEneInetAddress.equals(loginEne))
          {
            if (forgetTheCpu)
            {
              _debug.println("login ENE always deemed in same topo as " +
                             "initial proxy server");
            }
          }
          else
          {
            if (forgetTheCpu)
            {
              _debug.println(header + "different Topos");
            }
            return(null);
          }
        }
      }
      else
      {
        if (forgetTheCpu)
        {
          _debug.println(header + "different Topos");
        }
        return(null);
      }
    }

    // Clients are matched against the real address, falling back to the host as given when it has
    // no translation.
    InetAddress actualHost = IPAddressTranslator.instance().getActualAddress(host);

    if (actualHost == null)
    {
      actualHost = host;
    }

    SckfwdClient proxy = null;

    if (_debug.on())
    {
      _debug.println(header + "Clients for the server " + toInetAddr + " are : " + _clients.toString());
    }

    for (SckfwdClient element : _clients)
    {
      // Among matching clients, the lowest cost wins; on equal cost the first one in list order is
      // kept.
      if (element.matches(actualHost))
      {
        if (proxy == null)
        {
          proxy = element;
        }
        else if (element.getCost() < proxy.getCost())
        {
          proxy = element;
        }
        if (_debug.on())
        {
          _debug.println(header + "Best match was :" + proxy.toString());
        }
      }
    }

    try
    {
      // On IPv6 networks, when no client matched directly, clients are matched by the IPv6 address
      // of their node.
      if( proxy == null && CtcProxyFactory.isIPv6Network() )
      {
        InetAddress ipv6;

        if( host.getAddress().length != 16 )
        {
          ipv6 = IPAddressTranslator.instance().getIPv6Address(host);
        }
        else
        {
          ipv6 = host;
        }

        if( ipv6 != null && ipv6.getAddress().length == 16 )
        {
          if( _debug.on() )
          {
            _debug.println("willProxyFor : Input addr = " + host.getHostAddress()
                             + " IPv6 addr = " + ipv6.getHostAddress() );
          }

          for(SckfwdClient element : _clients)
          {
            InetAddress virtualAddr = IPAddressTranslator.instance().
                                findVirtualAddress(element.getNodeId());

            if( ipv6.equals(IPAddressTranslator.instance().getIPv6Address(virtualAddr) ))
            {
              if( proxy == null )
              {
                proxy = element;
              }
              else if(element.getCost() < proxy.getCost())
              {
                proxy = element;
              }
              if( _debug.on() )
              {
                _debug.println(header + "Best match was :" + proxy.toString());
              }
            }
          }
        }
      }
    }
    catch (java.net.UnknownHostException uue)
    {
      if( _debug.on() )
      {
        _debug.println(header + "Could not resolve node Id to virtual address");
      }
    }

    /*
     * Bid only if a matching client was found.
     */

    SckfwdBid bid;

    if (proxy != null)
    {
      // The bid records usage as of now; later calls to incrementUsage do not change it.
      bid = new SckfwdBid(this, proxy, _usage);
    }
    else
    {
      bid = null;

      if (_debug.on())
      {
        _debug.println(header + "No match");
      }
    }

    return(bid);
  }

  synchronized int reset(String uid,
                         String pwd,
                         InetAddress srcAddr,
                         int srcPort)
    throws IOException
  {
    SckfwdIo resetIo = null;

    try
    {
      // Always uses a separate short-lived connection with user and password authentication; the
      // finally block closes it on every path.
      resetIo = newSckfwdIo(3);

      int methods[] = new int[2];

      methods[0] = SCKFWD_UIDPWD;
      methods[1] = SCKFWD_CISCO_NOAUTH;

      resetIo.writeMethods(methods);

      new SckfwdMethodReply(resetIo, methods);

      int version = resetIo.getVersion();

      // The user and password exchange is sent at version 1, then the negotiated version is
      // restored for the reset request.
      resetIo.setVersion(1);

      resetIo.writeUidPwd(uid, pwd);

      new SckfwdStatusReply(resetIo);

      resetIo.setVersion(version);

      resetIo.writeReset(srcAddr, srcPort);

      return(new SckfwdResetReply(resetIo).getReset());
    }
    finally
    {
      if (resetIo != null)
      {
        resetIo.close();
      }
    }
  }

  boolean proxiesReusable()
  {
    // Only version 3 keeps its session open; other versions close it after each update, and
    // connect() opens a session per request.
    return(_authMethod.getVersion() == SCKFWD_VER);
  }

  boolean hasProxiesWithCost()
  {
    return(_authMethod.getVersion() >= SCKFWD_V6);
  }

  private SckfwdIo newSckfwdIo(int version) throws IOException
  {
    return(new SckfwdIo(version, _realHost, _port));
  }

  SckfwdIo createIo() throws IOException
  {
    SckfwdIo io = newSckfwdIo(_authMethod.getVersion());

    int methods[] = new int[2];

    methods[0] = SCKFWD_NO_AUTH;
    methods[1] = SCKFWD_CISCO_NOAUTH;

    io.writeMethods(methods);

    new SckfwdMethodReply(io, methods);

    return(io);
  }

  /**
   * Obtains a collection of SckfwdClient instances that represent sckfwd
   * clients.
   *
   * @return collection of SckfwdClient instances.
   */

  synchronized Collection getClients() throws IOException
  {
    /*
     * Bring the data up to date.
     */

    expire();
    validate();
    ArrayList<SckfwdClient> collection = new ArrayList<SckfwdClient>();

    for (SckfwdClient client : _clients)
    {
      collection.add(new SckfwdClient(client));
    }

    if (_debug.on())
    {
      _debug.println("Exit getClients : " + collection.toString());
    }

    return(collection);
  }

  /**
   * Sets the collection of SckfwdClient that this sckfwd supports.
   *
   * @param clients the collection containing InetAddress or SckfwdClient
   *                instances.
   */

  synchronized void setClients(Collection clients) throws IOException
  {
    _clients = toSckfwdClients(clients);

    _lastUpdated = System.currentTimeMillis();
    _failures = 0;

    if (_debug.on())
    {
      _debug.println(toString() + " changed");
    }
  }

  synchronized void clearClients()
  {
    _clients.clear();

    _lastUpdated = System.currentTimeMillis();
    _failures = 0;

    if (_debug.on())
    {
      _debug.println(toString() + " changed");
    }
  }

  SckfwdConnectHolder connect(SckfwdClient client,
                              InetAddress host,
                              int port)
    throws IOException
  {
    if (_debug.on())
    {
      _debug.println("Enter connect: client = " + client.toString()
                 + " host = " + host.getHostName() + " port = " + port);
    }

    SckfwdConnectHolder holder = new SckfwdConnectHolder();

    InetAddress addr = client.getTargetHost();

    if (addr == null)
    {
      addr = host;
    }

    // An IPv6 target is sent to sckfwd as the public address of its node.
    if (addr.getAddress().length == 16)
    {
      InetAddress virtInetAddr = IPAddressTranslator.instance().findVirtualAddressForIPv6(addr);
      InetAddress connectAddr = IPAddressTranslator.instance().getPublicAddress(virtInetAddr);
      addr = connectAddr;
    }

    try
    {
      if (proxiesReusable())
      {
        // A reusable session is shared, so the request and its reply are done while holding the
        // lock to keep exchanges from interleaving.
        synchronized (this)
        {
          _io.writeConnect(addr, port);

          holder._reply = new SckfwdRequestReply(_io);
        }
      }
      else
      {
        // Otherwise each connect owns a new session, held in holder._sckfwdIo for the caller.
        holder._sckfwdIo = createIo();

        try
        {
          holder._sckfwdIo.writeConnect(addr, port);

          holder._reply = new SckfwdRequestReply(holder._sckfwdIo);
        }
        catch (IOException e)
        {
          holder._sckfwdIo.close();
          throw e;
        }
      }
    }
    catch (SckfwdException e)
    {
      if (CtcProxyFactory.debug())
      {
        CtcProxyFactory.println("connect to " + CtcProxyFactory.key(addr, port) +
                            " failed: " + e);
      }

      throw(e);
    }

    return(holder);
  }

  synchronized SckfwdRequestReply bind(InetAddress host, int port) throws IOException
  {
    if (_debug.on())
    {
      _debug.println("Enter bind : host = " + host.getHostName() + " port = " + port);
    }

    // The bind request is sent with this side's whoami address, not the host argument, and it
    // needs an open _io.
    _io.writeBind(_whoami.getHost(), port);

    return(new SckfwdRequestReply(_io));
  }

  public String toString()
  {
    long age = System.currentTimeMillis() - _lastUpdated;
    StringBuffer buf = new StringBuffer();

    buf.append(_realHost.getHostAddress());
    buf.append(":");

    buf.append(_port);

    if (!_realHost.equals(_virtualHost))
    {
      buf.append("(");
      buf.append(_virtualHost.getHostAddress());
      buf.append(")");
    }

    buf.append(" f=");
    buf.append(_failures);
    buf.append(" u=");
    buf.append(_usage);

    buf.append(" w=");
    buf.append(_whoami.getHost().getHostAddress());

    buf.append(" a=");
    buf.append(age);
    buf.append(" ms");
    buf.append(" dc=");
    buf.append(_deltaCost);

    return(buf.toString());
  }

  /**
   * Sorts the clients by the bytes of their host address, shorter
   * addresses first.
   */

  private static List<SckfwdClient> sortByAddr(List<SckfwdClient> clients)
  {
    List<SckfwdClient> sorted = new ArrayList(clients);

    Collections.sort(sorted, new Comparator<SckfwdClient>()
    {
      public int compare(SckfwdClient c1, SckfwdClient c2)
      {
        InetAddress addr1 = c1.getHost();
        InetAddress addr2 = c2.getHost();

        byte a1[] = addr1.getAddress();
        byte a2[] = addr2.getAddress();

        int len1 = a1.length;
        int len2 = a2.length;

        int cmp = 0;

        // Orders IPv4 (4 bytes) before IPv6 (16 bytes), then byte by byte, so the client string
        // does not depend on list order.
        if (len1 < len2)
        {
          cmp = -1;
        }
        else if (len1 > len2)
        {
          cmp = 1;
        }
        else
        {
          for (int i = 0; i < len1 && cmp == 0; ++i)
          {
            cmp = ComparisonUtil.compare(a1[i], a2[i]);
          }
        }

        return(cmp);
      }
    });

    return(sorted);
  }

  /**
   * Returns a String which unique represents the clients portion the logical
   * state, independent of the order of the clients.
   *
   * @return String representing the clients portion the logical state.
   */

  public String toClientString()
  {
    StringBuffer buf = new StringBuffer();

    List sorted = sortByAddr(_clients);

    boolean separated = false;

    buf.append("{");

    for (Object element : sorted)
    {
      if (separated)
      {
        buf.append(" ");
      }
      else
      {
        separated = true;
      }

      buf.append(element.toString());
    }

    buf.append("}");

    return(buf.toString());
  }

  /**
   * INNER CLASS: SckfwdConnectHolder
   *
   * Used to hold the pertinent pieces returned by the connection
   * protocol.
   */

  class SckfwdConnectHolder
  {
    /**
     * Set only when the connect opened its own session; null when the shared one was used.
     */
    SckfwdIo _sckfwdIo;
    SckfwdRequestReply _reply;
  }
}
