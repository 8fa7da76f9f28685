/*
 * Fetches short text answers and bulk data from network elements over HTTP and HTTPS. Static
 * getters build a per-node URL with makeUrl and call getContentFrom, which checks a one-minute
 * cache in _contents, serialises work per host through a reference-counted lock from _retrievers,
 * asks a plug-in retriever registered for the node, and otherwise opens a connection and reads the
 * body. Instance transferContent methods stream GET downloads into an output stream while
 * reporting progress to a DownloadState, or send a POST over a raw socket from open, which records
 * in secureNodes whether a secure connection worked. Changing a node's secure state clears its
 * cached contents, supports results and plug-in retriever. getExpectedErrorCode turns every final
 * status into a return value or an IOException.
 */
package sellatix.launcher;

import sellatix.util.ChunkedInputStream;
import sellatix.util.CtcSslFactory;
import sellatix.util.CtcURLStreamHandler;
import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;
import sellatix.util.MimeHeader;
import sellatix.util.PrematureEOFException;
import sellatix.util.orb.IIorRewriter;
import sellatix.util.proxy.CtcProxyFactory;
import sellatix.version.VersionFormatEnum;
import sellatix.version.VersionFormatFactory;

import com.cisco.ctc.core.CoreConstants;
import com.cisco.sot.LimitXpSocket;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;


/**
 * Nearly all state is static and shared by every instance; only the abort flag belongs to an
 * instance, so abort() stops just the transfers run through that same object.
 */
public class CtcHttpRetriever
{
  /**
   * Applied both to the socket read timeout in open and to setReadTimeout in the GET status
   * transfer.
   */
  private final static int _responseTimeout =
    0; // timeout in millis => 0 means no timeout
  /**
   * Maps a URL to a TimedEntry holding a String body. Every access synchronises on the map itself;
   * entries older than 60 seconds are dropped lazily on lookup, or all at once for a host by
   * invalidate.
   */
  private final static HashMap _contents = new HashMap();
  /**
   * Same scheme as _contents, but each entry holds the Boolean answer computed by supports().
   */
  private final static HashMap _supports = new HashMap();
  /**
   * Maps a host string to the RefCount used as that host's lock object; an entry exists only while
   * at least one caller holds a reference to it.
   */
  private final static HashMap _retrievers = new HashMap();
  /**
   * Holds node addresses in the form produced by trimIPAddress, which yields null for a name that
   * cannot be resolved.
   */
  private static Set secureNodes = Collections.synchronizedSet( new HashSet() );
  /**
   * When null, getIOR hands back the fetched IOR text unchanged.
   */
  private static IIorRewriter _iorRewriter = null;

  /****************************************************************
   * Begin KPC definitions.
   ****************************************************************/
  public static final int DONOTCARE = -1;
  /**
   * DONOTCARE (-1) makes getPMStatsURL leave the history index out of the path; the bounds below
   * are the ranges quoted in its error messages.
   */
  public static final int MINHIST = 0;
  public static final int MAX15HIST = 32;
  public static final int MAXDAYHIST = 1;


  /**
   * Removes every key whose host string equals node exactly and then drops the node's plug-in
   * retriever. The cache monitor is held across the whole iteration so a concurrent put cannot
   * change the key set while it is being walked.
   */
  private static void invalidate( String node, HashMap cache )
  {
    synchronized (cache) {
      Iterator i = cache.keySet().iterator();

      while (i.hasNext()) {
        URL url = (URL) i.next();

        if (url.getHost().equals( node ))
          i.remove();
      }
    } // synchronized (cache)

    // Each public invalidate reaches this once per cache; removing the retriever a second time
    // finds no key and changes nothing.
    invalidateRetrieverForNode( node );
  }


  /**
   * Returns the shared field itself, not a copy, so callers see later changes and can change it
   * too.
   */
  public static Set getSecureNodes()
  {
    return secureNodes;
  }


  private static String trimIPAddress( String node )
  {
    String ipNode = null;
    try
    {
      ipNode = InetAddress.getByName( node ).getHostAddress();
    }
    catch ( UnknownHostException e )
    {
      if ( db.on() ) {
        db.println( "The IP address " + node + "is invalid" );
        sellatix.util.KDebug.printStackTrace( e );
      }
    }
    return ipNode;
  }


  /**
   * Normalises the node to its address, and clears its caches only when it was not already secure,
   * so results obtained under the other connection mode are not reused. Returns the Set.add
   * result, true when the address was newly added.
   */
  public static boolean addSecureNode( String node )
  {
    node = trimIPAddress( node );

    if ( !secureNodes.contains( node ) )
    {
      invalidate( node );
    }
    return secureNodes.add( node );
  }


  /**
   * Mirror of addSecureNode: caches are cleared only when the address was present, and the
   * Set.remove result is returned.
   */
  public static boolean removeSecureNode( String node )
  {
    node = trimIPAddress( node );
    if ( secureNodes.contains( node ) )
    {
      invalidate( node );
    }
    return secureNodes.remove( node );
  }


  /**
   * Clears both content and supports caches for the node, and through the private overload its
   * plug-in retriever; the per-host locks in _retrievers are left alone.
   */
  public static void invalidate( String node )
  {
    if ( db.isFineEnabled() ) {
      db.fine( "invalidating " + node );
    }

    invalidate( node, _contents );
    invalidate( node, _supports );
  }


  public static java.net.URL makeUrl( String node )
    throws java.net.MalformedURLException
  {
    // An empty file part gives a URL for the node's root with no path.
    return makeUrl( node, "" );
  }


  /**
   * Always builds a plain http URL; when the preference is absent the port is -1, which makes URL
   * fall back to the protocol default of 80.
   */
  public static java.net.URL makeUrl( String node, String file )
    throws java.net.MalformedURLException
  {
    // ctc.http.port (system property or preference) points at an NE web server on another port
    return new java.net.URL( HTTP, node, CoreConstants.prefs.getInt( "ctc.http", "port", -1 ), file );
  }


  /**
   * Goes through getContentFrom, so the answer may come from the 60-second cache or a plug-in
   * retriever rather than a fresh request.
   */
  public static String getSwVersion( String node )
    throws IOException
  {
    String version = null;

    URL url = makeUrl( node, "/getSwVersion" );
    version = getContentFrom( url );

    return version;
  }


  /**
   * Returns the API version, completed with the software version's suffix when it has none. If the
   * API request, or the getSwVersion call inside the try, throws an IOException, the catch asks
   * for the software version once more and lets that call's own failure reach the caller.
   */
  public static String getApiVersion( String node )
    throws IOException
  {
    java.net.URL url;
    String api_version;
    try
    {
      url = makeUrl( node, "/getApiVersion" );
      api_version = getContentFrom( url );
      if ( api_version != null )
      {
        // Worked example: API "9.20" and software "9.20-005A" give index 4, suffix "-005A", and a
        // result of "9.20-005A"; an API answer that already contains '-' is returned as fetched.
        if ( api_version.indexOf( "-" ) < 0 )
        {
          String version = getSwVersion( node );
          if ( version != null )
          {
            int index = version.indexOf( "-" );
            if ( index >= 0 )
              api_version += version.substring( index );
          }
        }
      }

    }
    catch ( IOException e )
    {
      api_version = getSwVersion( node );
    }

    return api_version;
  }


  /**
   * The IOException is rethrown unchanged; the catch only adds a stack trace to the debug log.
   */
  public static String getNodeId( String node )
    throws IOException
  {
    String nodeId;

    try
    {
      URL url = makeUrl( node, "/getNodeId" );
      nodeId = getContentFrom( url );
    }
    catch ( IOException e )
    {
      if ( db.on() ) {
	sellatix.util.KDebug.printStackTrace( e );
      }

      throw e;
    }

    return nodeId;
  }


  /**
   * getFullSwVersion - this is currently only used for displaying purpose.
   * It merely calls getSwVersion (which returns the same thing anyway).
   */
  public static String getFullSwVersion( String node )
    throws IOException
  {
    // there is no distinguishing between full version and regular version
    return getSwVersion( node );
  }

  /**
   * Returns the last space-separated word of the node's type text, e.g. "Model Series X1" becomes
   * "X1". Because nename is assigned only when getContentFrom returns, every other IOException
   * from the fetch reaches the catch with nename still null and is rethrown.
   */
  public static String getNeType( String node )
    throws IOException
  {
    java.net.URL url = makeUrl( node, "/getNeType" );

    String nename = null;

    try {
      nename = getContentFrom( url );
      int index = nename.lastIndexOf( " " );
      // An index of 0 (text starting with its only space) or -1 (no space) keeps the whole string.
      if (index > 0) {
        nename = nename.substring( index + 1 );
      }
    } catch (FileNotFoundException e) {
      // A missing page gives this fixed default instead of an error.
      nename = "15454";
      if ( db.on() ) {
        sellatix.util.KDebug.printStackTrace( e );
      }
    } catch (java.io.IOException e) {
      if (nename == null)
        throw e;

      if ( db.on() ) {
        sellatix.util.KDebug.printStackTrace( e );
      }
    }

    return nename;
  }

  public static String getLegalDisclaimer( String node )
    throws IOException
  {
    // Cached like every other getContentFrom answer, so repeated calls within 60 seconds make no
    // request.
    URL url = makeUrl( node, "/getLegalDisclaimer" );
    String disclaimer = getContentFrom( url );
    return disclaimer;
  }


  /**
   * Builds "/pm/<interval>/<history>", e.g. PMDAY with history 1 gives "/pm/day/1". A null
   * interval gives "/pm/", and DONOTCARE stops after the interval, e.g. "/pm/15min/".
   */
  public static java.net.URL getPMStatsURL(
    String node, Interval interval, int history, String dbSpec )
    throws IllegalArgumentException, java.net.MalformedURLException
  {
    StringBuffer path = new StringBuffer( "/pm/" );
    if (db.on())
      db.println("int history: " + history);

    if( interval != null)
    {
      path.append( interval.toString() ).append( "/" );

      if ( history != DONOTCARE )
      {
        // Interval.value() picks the range named in the error text: 0 for 15-minute data, 1 for
        // daily data.
        switch ( interval.value() )
        {
          case Interval._PM15MIN:
            if (history >= 0 || history <= MAX15HIST)
              path.append( Integer.toString(history) );
            else
              throw new IllegalArgumentException(
                "15Minute PM history value out of range(0-32)" );
            break;

	    case Interval._PMDAY:

            if (history >= 0 || history <= MAXDAYHIST)
              path.append( Integer.toString(history) );
            else
              throw new IllegalArgumentException(
                "Day PM history value out of range(0,1)" );
            break;

          default:
            throw new IllegalArgumentException(
              "Invalid interval, must be 0 or 1 " );
        }
      }
    }

    java.net.URL url = makeUrl( node, path.toString() );

    if ( db.on() ) {
      db.println( "getPMStatsURL: " + getActualURLDisplay( url ) );
    }

    return url;
  }
  /****************************************************************
   * End KPC definitions.
   ****************************************************************/


  public static CtcHttpErrorInfo getPMStats(
    String node, Interval interval, int history, String dbSpec )
    throws IllegalArgumentException, MalformedURLException
  {
    // Downloads PM data into memory on a fresh instance, so no earlier abort() affects it, and
    // returns the final code with the body text. Any IOException, including the one
    // getExpectedErrorCode throws for an unlisted status, becomes INCOMPLETE_TRANSFER with
    // whatever body arrived before the failure.
    int errCode = 0;
    URL url = getPMStatsURL( node, interval, history, dbSpec );

    if ( db.on()) {
      db.println("getPMStats url: " + getActualURLDisplay(url));
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    DownloadState state = new DownloadState( "getPMStats" );
    try {
      // This resolves to the four-argument overload, which adds no stream wrapper; because dbSpec
      // may be non-null, an unknown length then sets a progress maximum of 256000.
      errCode = new CtcHttpRetriever().transferContent( url, dbSpec, baos, state );
    } catch (IOException e) {
      db.println( "getPMStats(" + getActualURLDisplay( url ) + ") failed: " + e );
      errCode = CtcHttpRetriever.INCOMPLETE_TRANSFER;
    }

    // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
    return new CtcHttpErrorInfo( errCode, baos.toString() );
  }


  public static void useProxy( boolean ok )
  {
    // Static switch read by open() for every later POST, on all instances; it starts as true.
    _useProxy = ok;
  }


  public static boolean useProxy()
  {
    return _useProxy;
  }


  /**
   * Strips IPv6 brackets and maps the host through IPAddressTranslator, e.g. "[fe80::1]" becomes
   * "fe80::1" before translation. A '[' without a ']' raises IllegalArgumentException, and a null
   * translation falls back to the bare host.
   */
  private static String getActualHost( java.net.URL url )
    throws IOException
  {
    sellatix.util.IIPAddressTranslator xlat = IPAddressTranslator.instance();

    String host = url.getHost();

    int i;
    if ( (i = host.indexOf( "[" )) >= 0 ) {
      int k;
      if ( (k = host.indexOf( "]" )) >= 0 ) {
        host = host.substring( i + 1, k );
      } else {
        throw new IllegalArgumentException(
          "error: URL with hostname w/ only left bracket:" + url );
      }
    }

    String result = xlat.getActualAddressDisplay( host );
    if (result == null)
      return host;

    return result;
  }


  /**
   * For http and https the URL is rebuilt with a CtcURLStreamHandler so that handler opens the
   * connection; other protocols keep the default handler. getFile() carries the query along, while
   * any "#" reference part is not copied.
   */
  private static URLConnection ctcURLConnection( java.net.URL url )
    throws IOException
  {
    String protocol = url.getProtocol();

    if (protocol.equals( HTTP ) || protocol.equals( HTTPS )) {
      String host = url.getHost();

      CtcURLStreamHandler handler =
        new CtcURLStreamHandler();

      url = new URL( protocol, host, url.getPort(), url.getFile(), handler );
    }

    return url.openConnection();
  }


  /**
   * Fetches "/<name>" and returns the IOR text, rewritten when a rewriter is set, or null when the
   * server reports the page missing. Any other IOException reaches the caller.
   */
  public static String getIOR( String node, String name )
    throws IOException
  {
    String ior = null;

    URL url = makeUrl( node, "/" + name );
    try {
      String content = getContentFrom( url );

      int i;
      // Text before "IOR:" is dropped only when the marker appears after position 0; a body
      // starting with it, or lacking it entirely, is kept whole.
      if ((i = content.indexOf( "IOR:" )) > 0)
        content = content.substring( i );

      if (_iorRewriter != null) {
        ior = _iorRewriter.rewriteIor( content, node );

        if ( db.on() ) {
           db.println( "rewritten => " + ior );
        }
      } else
        ior = content;
    } catch ( FileNotFoundException e ) {
      if ( db.on() ) {
        sellatix.util.KDebug.printStackTrace( e );
      }
    }

    return ior;
  }


  /**
   * Static and shared: affects every later getIOR call, and null switches rewriting off.
   */
  public static void setIorRewriter( IIorRewriter rewriter )
  {
    _iorRewriter = rewriter;
  }


  /**
   * Decodes a chunked body through ChunkedInputStream with a throwaway MimeHeader and rejoins the
   * lines with "\n", so CRLF endings become "\n" and the result always ends in a newline when any
   * line was read. A PrematureEOFException keeps the lines read so far; closing the reader also
   * closes is.
   */
  private static String readChunkedBody( InputStream is )
    throws IOException
  {
    String content = "";

    BufferedReader reader = null;

    try {
      reader = getReader( is, new MimeHeader() );

      String line = reader.readLine();

      while (line != null) {
        content += line + "\n";

        line = reader.readLine();
      }
    } catch ( PrematureEOFException e ) {
      if ( db.on() ) {
	sellatix.util.KDebug.printStackTrace( e );
      }
    } finally {
      if (reader != null)
        reader.close();
    }

    return content;
  }


  /**
   * Reads at most len bytes when len is positive, stopping early at end of stream; for zero or -1
   * (unknown) it reads to end of stream. The stream is not closed here.
   */
  private static String readNonChunkedBody(
    InputStream is, long len )
    throws IOException
  {
    ByteArrayOutputStream baos =
      new ByteArrayOutputStream();

    byte[] buf = new byte[1024];
    try {
      if (len > 0) {
        while (len > 0) {
          // Each read asks for at most the buffer size or what is left, e.g. len 2500 reads 1024,
          // 1024 and then 452.
          int l = (buf.length < len)
                ? buf.length
                : (int) len;
          int nread = is.read( buf, 0, l );
          if (nread == -1)
            break;

          baos.write( buf, 0, nread );

          len -= nread;
        }
      } else {
        if (is != null) {
          int nread;
          while ((nread = is.read( buf, 0, buf.length )) != -1)
            baos.write( buf, 0, nread );
        }
      }
    } catch (java.io.IOException ioe) {
      if ( db.on() ) {
        db.println( "i/o exception: " + ioe );
      }

      // An IOException after some bytes arrived returns the partial body; only a failure before
      // any data is rethrown.
      if (baos.size() == 0)
        throw ioe;
    }

    String content = baos.toString();

    baos.close();

    if ( db.on() ) {
      db.println( "content => " + content.trim() );
    }

    return content;
  }


  /**
   * Looks up or creates the host's RefCount under the _retrievers monitor and counts one more
   * user. The method itself never blocks on the host: callers synchronise on the returned object
   * for their critical section and must call putHostLock in a finally block so the entry is
   * removed once the last user leaves.
   */
  private static RefCount getHostLock( String host )
  {
    if ( db.on() ) {
      db.println( "Requiring lock for " + host );
    }

    RefCount rc;
    synchronized (_retrievers) {
      rc = (RefCount) _retrievers.get( host );
      if (rc == null) {
        rc = new RefCount();

        _retrievers.put( host, rc );
      }

      rc.reference();
    }

    if ( db.on() ) {
      db.println( "Got lock for " + host );
    }

    return rc;
  }


  /**
   * Because the count changes only while _retrievers is held, a thread arriving while another
   * still holds rc receives the same object, and the map entry disappears only at count zero.
   */
  private static void putHostLock(
    String host, RefCount rc )
  {
    synchronized (_retrievers) {
      if (rc.dereference() == 0)
	_retrievers.remove( host );
    }
  }


  /**
   * Returns a live entry or null; an expired entry is removed during the lookup so the next fetch
   * replaces it.
   */
  private static TimedEntry getCachedContent( URL url )
  {
    TimedEntry entry = null;
    synchronized (_contents) {
      entry = (TimedEntry) _contents.get( url );
      if (entry != null) {
        if (entry.expired()) {
          _contents.remove( url );

          entry = null;
        } else {
          if ( db.on() ) {
            db.println( "using cache for " + getActualURLDisplay( url ) + " content => " + entry.value() );
          }
        }
      }
    }
    return entry;
  }


  /**
   * Returns a URL's body, at most 60 seconds old. The first cache check runs without the host
   * lock; after taking it the cache is checked again, so concurrent callers wait for one fetch
   * instead of repeating it. A plug-in retriever is asked first, and otherwise a non-200 HTTP
   * status becomes an IOException carrying the server's message.
   */
  private static String getContentFrom( URL url )
    throws IOException
  {
    TimedEntry entry = getCachedContent( url );

    if ( entry == null ) {
      String host = url.getHost();

      RefCount rc = getHostLock( host );

      URLConnection uc = null;
      boolean isHttpURLConnection = false;
      String result = null;

      try {
        // The lock is per host, not per URL, so all uncached fetches to one node run one at a
        // time.
        synchronized (rc) {
          entry = getCachedContent( url );
          if (entry == null) {
            if ( db.on() ) {
              db.println( "getContentFrom(" + getActualURLDisplay( url ) + ")" );
            }

            String value = getContentFromCtcRetriever( url );

            if ( value != null ) {
              if ( db.on() ) {
                db.println( "Got result from CTC retriever: " + value );
              }

              entry = new TimedEntry( value );
            } else {
              uc = ctcURLConnection( url );
              isHttpURLConnection = (uc instanceof HttpURLConnection);

              // For HTTP connections getInputStream swallows IOExceptions and may return null; the
              // status check that follows then reports the failure from the error stream.
              InputStream is = getInputStream( uc, isHttpURLConnection );

              if ( isHttpURLConnection ) {
                HttpURLConnection hc = (HttpURLConnection) uc;

                CtcHttpErrorInfo ec = getCtcHttpErrorInfo( hc );
                if ( ec.httpStatusCode() != HttpURLConnection.HTTP_OK ) {
                  throw new IOException( ec.httpResponseMsg() );
                }

                // -1 means the length is not used: a non-chunked body is read to end of stream.
                result = read( hc, is, -1L );
                entry = new TimedEntry( result );
              }
            }
            // Both plug-in and HTTP results are stored under the same URL key and expire alike.
            synchronized (_contents) {
              _contents.put( url, entry );
            }
          }
        }
      } finally {
        // Disconnect runs only after the body has been read, and putHostLock always runs, even
        // when the fetch threw.
        if (isHttpURLConnection)
          ((HttpURLConnection) uc).disconnect();

        putHostLock( host, rc );
      }
    }

    return (String) entry.value();
  }


  /**
   * Creates or truncates the file before any connection attempt; the called overload closes the
   * stream in its finally block, and the status it returns is discarded.
   */
  public void transferContent( URL url, String result_file, DownloadState app )
    throws FileNotFoundException, IOException,
           java.net.MalformedURLException
  {
    transferContent( url,  null,  new FileOutputStream( result_file ), app );
  }


  /**
   * Passes a null dbSpec, so no database headers are sent and an unknown length sets no progress
   * maximum.
   */
  public void transferContent( URL url, Class wrapper,  String result_file, DownloadState app )
    throws FileNotFoundException, IOException,
           java.net.MalformedURLException
  {
    transferContent( url, wrapper,  null,  new FileOutputStream( result_file ), app );
  }


  /**
   * Same download with no stream wrapper.
   */
  public int transferContent( URL url, String dbSpec, OutputStream os, DownloadState app )
    throws IOException, java.net.MalformedURLException
  {
     return transferContent( url, null,  dbSpec, os, app );

  }

  // accepting a hex ticket from the NE (via the ELE or CTM),
  // we need to encode it into AuthOps' signed hex value that'll
  // be used in the request header.
  //
  private static String toSignedHex( String hex )
  {
    // Read once so both trace messages use the same setting.
    boolean finestEnabled = db.isFinestEnabled();

    String codedHex = hex;

    if ( finestEnabled )
      db.finest( "hex ticket from NE (thru ELE/CTM) received" );

    // don't convert for that (legacy) format
    if ( hex != null && !hex.startsWith( "-" ) )
    {
      // A string that is not hex, or too large for a long, throws NumberFormatException and is
      // returned exactly as given.
      try
      {
        // hex will be unsigned hex
        long unsignedInt = Long.parseLong( hex, 16 );
        long M21 = 0xffffffff;
        long unsignedInt4 =
          unsignedInt |
          ~(M21);

        // The cast keeps only the low 32 bits, so a ticket with its top bit set turns negative:
        // "ffffffff" parses to 4294967295 and casts to -1.
        int signedInt4 = (int)unsignedInt4;

        String negSign = "";
        if ( signedInt4 < 0 ) { negSign = "-"; }

        Integer intToConvert =
          new Integer( Math.abs( signedInt4) );
        // Sign plus hex magnitude, e.g. "ffffff01" becomes -255 and then "-ff", while "1a" stays
        // 26 and gives "1a".
        codedHex = negSign + Integer.toHexString( intToConvert.intValue() );
      }
      // just return given hex
      catch ( NumberFormatException nfe )
      {
      }

      if ( finestEnabled ) {
        db.finest( "signed hex ticket set in http rqst hdr" );
      }
    }

    return codedHex;
  }

  /**
   * Adds headers from an authorization string; null adds nothing. A value shaped "|ticket|rest"
   * puts the signed ticket in X-ONS-SESSION and keeps rest up to its last ':'. Worked example:
   * "|1a|u:p:x" gives X-ONS-SESSION "1a", and "u:p" becomes the Basic credentials. A value without
   * the leading '|' is encoded whole.
   */
  private void setAuthorization(
    MimeHeader mh, String authorization )
  {
    if (authorization != null) {
      if (authorization.startsWith( "|" )) {
        int i = authorization.indexOf( "|", 1 );
        if (i != -1) {
          mh.setProperty( "X-ONS-SESSION", toSignedHex(
            authorization.substring( 1, i ) ) );

          int j = authorization.lastIndexOf( ":" );
          if (j < 0)
            j = authorization.length();

          authorization = authorization.substring( i + 1, j );
        }
      }

      // getBytes uses the platform default charset before Base64 encoding.
      authorization = java.util.Base64.getEncoder().encodeToString( authorization.getBytes() );

      authorization = "Basic " + authorization;

      mh.setProperty( "AUTHORIZATION", authorization );
    }
  }


  /**
   * Builds the wrapper through its single-InputStream constructor around the connection's stream.
   * getDeclaredConstructor finds only a constructor declared on the wrapper class itself; every
   * reflection failure becomes an IOException naming the simple class name, e.g. "a.b.Foo" is
   * reported as "Foo".
   */
  private InputStream wrapStream (Class wrapper, URLConnection uc, boolean isHttpURLConnection)
     throws IOException
  {
    String name = wrapper.getName();
    int i;
    if ((i = name.lastIndexOf( '.' )) > 0)
        name = name.substring( i + 1 );

    InputStream result;
    try {
       result = (InputStream) wrapper.getDeclaredConstructor( new Class[] { InputStream.class } ).
          newInstance( new Object[]{ getInputStream( uc, isHttpURLConnection ) } );
    } catch ( NoSuchMethodException e) {
       throw new IOException( "Caught NoSuchMethodException wrapping " +
				  " InputStream as a "+  name );
    } catch ( InvocationTargetException  e ) {
       Throwable t = e.getTargetException();
       if ( t instanceof IOException)
             throw new IOException( "Caught IOException wrapping " +
				  " InputStream as a "+  name   + ": " +t );
       else
         throw new IOException( "Caught InvocationTargetException " +
				  " wrapping InputStream as a "+  name + ": " +t);
    } catch ( InstantiationException e ) {
       throw new IOException( "Caught InstantiationException wrapping " +
				  " InputStream as a "+  name );
    } catch ( IllegalAccessException  e )  {
        throw new IOException( "Caught IllegalAccessException wrapping " +
				  " InputStream as a "+  name );
    }

    return result;
  }


  /* The next method does the same work as transferContent.
     However, instead of writing the data as it arrives, it actually
     streams it back to the caller */
 public static   InputStream createTransferContentInputStream(
       URL url, DownloadState app )
    throws FileNotFoundException, IOException,
           java.net.MalformedURLException
  {
    // Unlike transferContent, no MimeHeader is built here, so the request carries no authorization
    // or database headers.
    InputStream is = null;
    CtcHttpErrorInfo info = new CtcHttpErrorInfo(
      HttpURLConnection.HTTP_OK, null );

    URLConnection uc = ctcURLConnection( url );
    uc.setUseCaches( false );
    // On HTTP a 404 from getInputStream becomes an HttpResponseException with the original cause
    // attached, while other IOExceptions are swallowed, leaving is null so the status check below
    // can report them; on other protocols both are rethrown.
    try {
      is = uc.getInputStream();
    } catch ( FileNotFoundException fnf ) {
      if ( !( uc instanceof HttpURLConnection ) ) {
        throw fnf;
      } else {
        HttpResponseException hre =
          new HttpResponseException(
            url, new CtcHttpErrorInfo(
              HttpURLConnection.HTTP_NOT_FOUND,
              "File not found" ) );

        hre.initCause( fnf );

        throw hre;
      }
    } catch (IOException e) {
      if (!(uc instanceof HttpURLConnection))
        throw e;
    }

    if ( uc instanceof HttpURLConnection ) {
      info = getCtcHttpErrorInfo( (HttpURLConnection) uc );
      if ( info.httpStatusCode() != HttpURLConnection.HTTP_OK ) {
        throw new HttpResponseException( url, info );
      }

      // getContentLength gives -1 when unknown, and that value is passed to setMaximum unchanged.
      long len = uc.getContentLength();

      if (app != null) {
        app.setMaximum( len );
      }
    }
    // The caller owns the returned stream: closing it closes the body and disconnects an HTTP
    // connection.
    return new URLConnectionInputStream(  uc, is );
  }

  /* If the result stream has a wrapper, instantiate it with the
     return stream from the connection. The wrapper
     is a class whose constructor takes a single inputstream
     as an argument */
  public int transferContent(
    URL url, Class wrapper, String dbSpec, OutputStream os, DownloadState app )
    throws IOException, java.net.MalformedURLException
  {
    InputStream is = null;
    byte[] buf = new byte[1024];
    int errCode = 0;
    // With a wrapper the progress maximum becomes four times the Content-Length, e.g. 1000 bytes
    // sets 4000.
    int multiplier = 1;
    CtcHttpErrorInfo info = new CtcHttpErrorInfo(
      HttpURLConnection.HTTP_OK, null );

    URLConnection uc = null;
    boolean isHttpURLConnection = false;
    try {

      uc = ctcURLConnection( url );
      isHttpURLConnection = (uc instanceof HttpURLConnection);
      uc.setUseCaches( false );
      MimeHeader mh = new MimeHeader();
      // setDbTypes runs first: it writes the database headers and returns the spec with those
      // markers removed, which setAuthorization then uses as credentials. All headers must be on
      // the connection before the input stream is requested, since that request sends them.
      setAuthorization( mh, setDbTypes( mh, dbSpec ) );
      mh.setProperties( uc );

      if ( wrapper != null ) {
	    is = wrapStream( wrapper,  uc,  isHttpURLConnection );
        multiplier = 4;
      } else {
	    is = getInputStream( uc, isHttpURLConnection );
      }
      // For a non-HTTP connection info keeps its initial 200, so the body is always copied.
      if ( isHttpURLConnection ) {
        info = getCtcHttpErrorInfo( (HttpURLConnection) uc );
      }

      if ( info.httpStatusCode() == HttpURLConnection.HTTP_OK ) {
        long len = uc.getContentLength();

        if ( db.on() ) {
          db.println( "Content Length is " + len );
        }

        // When the length is unknown and there is no dbSpec, no maximum is set at all.
        if (len > 0) {
          app.setMaximum( len * multiplier);
        } else if ( dbSpec != null) {
          // a plausible guess for the length of dbs
          app.setMaximum( 256 * 1000 );
        }

        // Copying stops at end of stream (-1), on a zero-byte read, or once abort() is seen
        // between reads.
        int nread = is.read( buf, 0, buf.length );
        while (!aborted() && nread > 0)
        {
          os.write( buf, 0, nread );

          app.doStep( nread );

          nread = is.read( buf, 0, buf.length );
        }

        if (aborted())
        {
          info.httpStatusCode( INCOMPLETE_TRANSFER );
          info.httpResponseMsg( "aborted" );
        }
        else if ( dbSpec == null)
          app.doFinalStep();
        else
        {
          // With dbSpec set, the DownloadState checks the byte count, and any non-zero result
          // marks the transfer incomplete.
          errCode = app.doFinalStep(len) ;
          if ( errCode != 0 )
          {
            info.httpStatusCode(INCOMPLETE_TRANSFER);
            info.httpResponseMsg("incomplete transfer");
          }
        }
      }

      // An unlisted status, e.g. 404, makes getExpectedErrorCode throw IOException with the
      // server's message instead of returning.
      return getExpectedErrorCode( info );
    } finally {
      // The caller's output stream is always closed here, so this method owns it once called.
      if (os != null)
        os.close();

      if (isHttpURLConnection)
        ((HttpURLConnection) uc).disconnect();

      // The body stream is closed directly only when wrapped; otherwise disconnect releases the
      // connection.
      if (is != null && wrapper != null ) {
	is.close();
      }
    }
  }

  /**
   * Same lazy expiry as getCachedContent, applied to the supports cache.
   */
  private static TimedEntry getCachedSupports( URL url )
  {
    TimedEntry entry = null;
    synchronized (_supports) {
      entry = (TimedEntry) _supports.get( url );
      if (entry != null) {
        if (entry.expired()) {
          _supports.remove( url );

          entry = null;
        } else {
          if ( db.on() ) {
            db.println( "using cache for " + getActualURLDisplay( url ) + " supports => " + entry.value() );
          }
        }
      }
    }
    return entry;
  }


  /**
   * Always replaces any earlier entry for the URL and restarts its 60-second lifetime.
   */
  private static TimedEntry putCachedSupports(
    URL url, Boolean supports )
  {
    TimedEntry entry = new TimedEntry( supports );
    synchronized (_supports) {
      _supports.put( url, entry );
    }

    return entry;
  }


  /**
   * Reports whether a request to the URL with these database headers comes back with status 200.
   * Work is serialised per host, and the answer is cached for 60 seconds; an IOException counts as
   * false and that false is cached as well.
   */
  public boolean supports( URL url, String dbSpec )
  {
    String host = url.getHost();

    RefCount rc = getHostLock( host );

    CtcHttpErrorInfo info = new CtcHttpErrorInfo(
      HttpURLConnection.HTTP_OK, null );
    URLConnection uc = null;
    boolean isHttpURLConnection = false;
    TimedEntry entry = null;

    try {
      synchronized (rc) {
        entry = getCachedSupports( url );
        if (entry == null) {
          int errCode = 0;

          boolean supports = false;
          try {
            uc = ctcURLConnection( url );
            isHttpURLConnection = (uc instanceof HttpURLConnection);
            uc.setUseCaches( false );
            MimeHeader mh = new MimeHeader();
            setAuthorization( mh, setDbTypes( mh, dbSpec ) );
            mh.setProperties( uc );
            // Only the request and status matter here; the stream itself is never read.
            getInputStream( uc, isHttpURLConnection );

            if ( isHttpURLConnection ) {
              info = getCtcHttpErrorInfo( (HttpURLConnection) uc );
            }
            // For a non-HTTP connection info keeps its initial 200, so opening without an error
            // yields true.
            supports = ( info.httpStatusCode() == HttpURLConnection.HTTP_OK );
          } catch (IOException e) {
            db.println( "supports(" + getActualURLDisplay( url ) + "): " + e );
          }

          entry = putCachedSupports( url, new Boolean(supports) );

          if ( db.on() ) {
            db.println( "supports(" + getActualURLDisplay( url ) + ") => " + entry.value() );
          }
        }
      }
    } finally {
      if (isHttpURLConnection)
        ((HttpURLConnection) uc).disconnect();

      putHostLock( host, rc );
    }

    return ((Boolean) entry.value()).booleanValue();
  }

  /**
   * Values outside the HTTP status range: INCOMPLETE_TRANSFER marks abort or a failed final step,
   * and CONNECTION_REFUSED is what getExpectedErrorCode returns for status -1.
   */
  public static final int INCOMPLETE_TRANSFER = 1001;
  public static final int CONNECTION_REFUSED  = 1002;

  /**
   * Moves database markers from a spec into headers and returns the remaining text with its type
   * suffix restored; null returns null with no headers. Worked example: "x?DB?y:t" splits at the
   * last ':' into type "t" and "x?DB?y:", sends X-ONS-DATABASE "DB", keeps "xy:", and returns
   * "xy:t".
   */
  private String setDbTypes (MimeHeader mh, String dbSpec)
  {
     String result = dbSpec;

     if (dbSpec != null)
     {

	String dbType = "";
	int last = dbSpec.lastIndexOf( ":" );
	if ( last >= 0 ) {
	    dbType = dbSpec.substring(last + 1);
	    dbSpec = dbSpec.substring(0, last + 1);
	    result = dbSpec;
	}
	// Markers are searched only in the part before the last ':'; a single '?' with no partner is
	// left in place and adds no header.
	int i = dbSpec.indexOf( "?" );
	if ( i != -1 )
	{
	    int j = dbSpec.indexOf( "?", i + 1 );
	    if ( j != -1 )
	    {
		mh.setProperty( "X-ONS-DATABASE",dbSpec.substring(i + 1, j ) );
		result = dbSpec.substring(0, i) + dbSpec.substring( j +  1);
	    }
	}

	// A '#' pair works the same way but fills X-COMPLETE-DATABASE.
	i = dbSpec.indexOf( "#" );
	if ( i != -1 )
	{
	    int j = dbSpec.indexOf( "#", i + 1 );
	    if ( j != -1 )
	    {
		mh.setProperty( "X-COMPLETE-DATABASE",dbSpec.substring(i + 1, j ) );
		result = dbSpec.substring(0, i) + dbSpec.substring( j +  1);
	    }
	}
	result = result + dbType;

    }

    return result;
  }

  /**
   * Status 100 (Continue) counts as success as well as 200, since several replies can precede the
   * final one.
   */
  private static boolean isContinueOrOk( int errCode )
  {
    return (errCode == 100 ||
            errCode == HttpURLConnection.HTTP_OK);
  }


  private static boolean isContinueOrOk( CtcHttpErrorInfo info )
  {
    return isContinueOrOk( info.httpStatusCode() );
  }


  private static boolean isContinue( CtcHttpErrorInfo info )
  {
    return (info.httpStatusCode() == 100);
  }


  /**
   * Lines are decoded with the platform default charset after ChunkedInputStream removes the chunk
   * framing.
   */
  private static BufferedReader getReader(
    InputStream is, MimeHeader mh )
    throws IOException
  {
    return new BufferedReader( new InputStreamReader(
      new ChunkedInputStream( is, mh ) ) );
  }


  /**
   * A non-null line with no dash followed by a space counts as progress, e.g. "12" is progress and
   * "OK - done" is not.
   */
  private boolean isProgressLine( String line )
  {
    return (line != null && (line.indexOf( "- " ) == -1));
  }


  /**
   * Reads a chunked reply in which the first line gives the step count, e.g. "25" resets progress
   * to 25 steps. Each further progress line is one step, and the first other line is the final
   * status. The returned count is later passed to doFinalStep.
   */
  private long readChunked(
    InputStream is, MimeHeader mh, DownloadState app,
    CtcHttpErrorInfo info ) throws IOException
  {
    BufferedReader reader = null;
    long len = 0L;

    if ( db.on() ) {
      db.println( "handling chunked encoding" );
    }

    // Clears values read from the earlier response header so chunk parsing starts fresh.
    mh.reset();

    try {
      reader = getReader( is, mh );

      String line = reader.readLine();

      if ( db.on() ) {
        db.println( "content => " + line );
      }

      if (isProgressLine( line )) {
        len = getNumber( line, 0 );
        if (len > 0) {
          app.reset( "copying to stby", len );
        } else {
          if ( db.on() ) {
            db.println( "no copy to standby" );
          }
        }

        while (!aborted()) {
          line = reader.readLine();
          if ( db.on() ) {
            db.println( "content => " + line );
          }

          if (!isProgressLine( line ))
            break;

          app.doStep( 1 );
        }
      }

      // Final line to status: "OK - done" gives 200, "ERROR -5 x" gives -5, and any other text
      // gives INCOMPLETE_TRANSFER.
      info.httpResponseMsg( line.trim() );
      info.httpStatusCode(
        getErrorNumber( line, INCOMPLETE_TRANSFER ) );
    } finally {
      if (reader != null)
        reader.close();
    }

    return len;
  }


  /**
   * Same progress protocol without chunking: each response has its own header and length-delimited
   * body. When the first body carries no status prefix, its number is the step count, and later
   * responses count one step each while their status is 100; the last body read becomes the final
   * status.
   */
  private long readNonChunked(
    InputStream is, MimeHeader mh, DownloadState app,
    CtcHttpErrorInfo info )
    throws IOException
  {
    long len = 0L;

    String line = readNonChunkedBody( is, mh.getContentLength() );

    if ( db.on() ) {
      db.println( "reading non-chunked encoding" );
    }

    if (isContinueOrOk( info )) {
      // The -1 default tells whether the body had an "OK -" or "ERROR -" prefix; without one it is
      // read as a step count.
      int errCode = getErrorNumber( line, -1 );
      if (errCode == -1) {
        len = getNumber( line, 0 );
        if (len > 0) {
          app.reset( "copying to stby", len );
        } else {
          if ( db.on() ) {
            db.println( "no copy to standby" );
          }
        }

        while (!aborted()) {
          getCtcHttpErrorInfo( mh, is, info );

          line = readNonChunkedBody( is, mh.getContentLength() );

          if (!isContinue( info ))
            break;

          app.doStep( 1 );
        }
      }
    }

    info.httpResponseMsg( line.trim() );
    info.httpStatusCode(
      getErrorNumber( line, INCOMPLETE_TRANSFER ) );

    return len;
  }


  /**
   * Copies up to len bytes of the POST body to the socket, checking after each write whether the
   * server has already replied. The first early reply is parsed into info and stops the copy
   * unless it is 100 or 200; a second early reply stops the copy unparsed. The return value tells
   * the caller whether a reply was already consumed.
   */
  private boolean writeData(
    MimeHeader mh, InputStream is, long len, DownloadState app,
    InputStream err, PrintStream os, CtcHttpErrorInfo info )
    throws IOException
  {
    byte[] buf = new byte[1024];
    boolean wroteData = false;

    // setMaximum runs even when len is zero or less, in which case nothing is copied.
    app.setMaximum( len );

    while (len > 0) {
      int l = (buf.length < len)
            ? buf.length
            : (int) len;

      int nread = is.read( buf, 0, l );
      if (nread > 0) {
        os.write( buf, 0, nread );

        // PrintStream hides IOExceptions, so checkError is the only way a failed socket write
        // shows up here.
        if (os.checkError()) {
          if ( db.on() ) {
            db.println( "output stream error!" );
          }
          break;
        } else if ( aborted() ) {
          if ( db.on() ) {
            db.println( "aborted!" );
          }
          break;
        }

        // available() looks for reply bytes without blocking the upload.
        if (err.available() > 0) {
          if (wroteData)
            break;

          wroteData = true;

          getCtcHttpErrorInfo( mh, err, info );

          if (!isContinueOrOk( info ))
            break;
        }

        // On an error or abort break above, the last chunk was written but is neither subtracted
        // nor counted as a step.
        len -= nread;

        app.doStep( nread );
      } else {
        if ( db.on() ) {
          db.println( "nread => " + nread );
        }

        break;
      }
    }

    return wroteData;
  }


  /**
   * Opens a socket to the node and records whether it is secure. The secure try always targets
   * port 443 whatever port was asked for; any IOException there falls back to a plain connection
   * on the requested port and marks the node non-secure. Success or failure of the secure try
   * therefore also clears the node's caches through addSecureNode or removeSecureNode.
   */
  private Socket open( String host, int port )
    throws IOException
  {
    Socket socket;

    // -1 comes from a URL without an explicit port.
    if (port == -1)
      port = 80;

    if ( useProxy() ) {
      try {
        socket = CtcProxyFactory.sslConnect(
          host, 443 ).getSocket();

        // Verify that the 443 we're issuing sslConnect against is
	    // the same as that which is being proxied
        CtcProxyFactory.validateSocket( host, port, socket );

        addSecureNode( host );
      } catch (IOException e) {
        // Default to connect rather than sslConnect
        socket = CtcProxyFactory.connect( host, port ).getSocket();

        removeSecureNode( host );
      }
    } else {
      try {

        // Try secure
        socket = CtcSslFactory.getSSLSocketFactory().createSocket();
        // CtcProxyFactory.readTimeout() is used as the connect timeout for both the secure and the
        // plain attempt.
        socket.connect( new InetSocketAddress( host, 443 ),
              CtcProxyFactory.readTimeout() );
        addSecureNode( host );

      } catch (IOException e) {
        if ( db.isFinerEnabled() ) {
          db.println( "Hit IO Exception, checking OS  and creating Limit Socket if needed" );
        }

        socket = new Socket();

        if ( LimitXpSocket.isNeededForThisOs() ) {
          if ( db.isFinerEnabled() ) {
            db.finer( "creating windows XP socket-limiting socket for: " + host + "/" + port );
          }
          socket = new LimitXpSocket( socket );
        }

        socket.connect( new InetSocketAddress( host, port ),
              CtcProxyFactory.readTimeout() );

        removeSecureNode( host );
      }
    }

    // A _responseTimeout of 0 leaves reads on this socket blocking with no limit.
    socket.setKeepAlive( true );
    socket.setSoTimeout( _responseTimeout );
    return socket;
  }

  /* Take data from body and send it to the supplied URL on a POST command */
  public int transferContent(
    URL url, String dbSpec, InputStream body, long content_length, DownloadState app )
    throws IOException
  {
    // POSTs body to the URL over a raw socket and reads the node's replies, including progress
    // reports, with results encoded as in getExpectedErrorCode. Every resource, including the
    // caller's body stream, is closed in the finally block.
    Socket socket = null;
    InputStream is = null;
    PrintStream os = null;
    ByteArrayOutputStream content_stream = null;
    PrintStream c = null;

    CtcHttpErrorInfo info = new CtcHttpErrorInfo();

    if ( db.on() ) {
      db.println( "Sending POST " + getActualURLDisplay( url ) + "..." );
    }

    try {

      socket = open( url.getHost(), url.getPort() );
      os = new PrintStream( socket.getOutputStream() );
      is = socket.getInputStream();
      content_stream = new ByteArrayOutputStream();
      c = new PrintStream( content_stream );

      // This first header is only written into memory so its size can be measured; it is later
      // sent as the leading part of the request body.
      MimeHeader mh = new MimeHeader(
        "POST",  url.getHost(), url.getFile(),
	"application/binary",
        content_length );

      mh.setProperty("X-ONS-ENCODING", "chunked");

      mh.generateRequest( c );
      c.flush();
      int total_len = content_stream.size();


      // Content-Length covers the inner header plus the caller's bytes, e.g. a 200-byte header and
      // a 5000-byte body advertise 5200. Only this outer header gets authorization and database
      // headers.
      mh = new MimeHeader( "POST",  url.getHost(), url.getFile(),
			   "application/binary", content_length + total_len );
      mh.setProperty("X-ONS-ENCODING", "chunked");
      setAuthorization( mh, setDbTypes( mh, dbSpec ) );
      mh.generateRequest( os );

      // The measured header goes out right after the real one, ahead of the body data.
      content_stream.writeTo( os );

      boolean wroteData = writeData( mh, body, content_length, app, is, os, info );

      // When writeData did not already consume a reply, this blocks until the server sends one.
      if (!wroteData) {
        getCtcHttpErrorInfo( mh, is, info );
      }

      if (!isContinueOrOk( info ))
          return getExpectedErrorCode( info );

      if ( aborted() || os.checkError() ) {
        info.httpStatusCode( INCOMPLETE_TRANSFER );
        info.httpResponseMsg( "aborted" );

        return getExpectedErrorCode( info );
      }

      getCtcHttpErrorInfo( mh, is, info );

      // Status 0 means no status was parsed from the reply, which is tolerated and handled below.
      if (!isContinueOrOk( info ) && info.httpStatusCode() != 0) {
        return getExpectedErrorCode( info );
      }

      if (app.doFinalStep( content_length ) != 0) {
        info.httpStatusCode( INCOMPLETE_TRANSFER );
        info.httpResponseMsg( "incomplete transfer" );

        return getExpectedErrorCode( info );
      }

      // A zero status after a successful final step is reported as 200 without reading any
      // progress lines.
      if (info.httpStatusCode() == 0) {
        info.httpStatusCode( HttpURLConnection.HTTP_OK );

        return getExpectedErrorCode( info );
      }

      long len = 0L;

      // The Transfer-Encoding of the last reply header read into mh decides how progress lines are
      // parsed.
      String ep = mh.getProperty( "Transfer-Encoding" );
      if (ep != null && ep.equalsIgnoreCase( "chunked" )) {
        len = readChunked( is, mh, app, info );
      } else {
        len = readNonChunked( is, mh, app, info );
      }

      if ( db.on() ) {
        db.println( "len=" + len + " err=" + info );
      }

      if (aborted()) {
        info.httpStatusCode( INCOMPLETE_TRANSFER );
        info.httpResponseMsg( "aborted" );

        return getExpectedErrorCode( info );
      }

      if (!isContinueOrOk( info ))
        return getExpectedErrorCode( info );

      // doFinalStep runs only when a positive step count was announced.
      if (len > 0) {
        int errCode = app.doFinalStep( len );
        if (errCode != 0) {
          info.httpStatusCode( INCOMPLETE_TRANSFER );
          info.httpResponseMsg( "incomplete transfer" );

          return getExpectedErrorCode( info );
        }
      }

      return getExpectedErrorCode( info );
    } catch (IOException ioe) {
      // Logged with a stack trace and rethrown unchanged, after the finally block has closed
      // everything.
      db.println( "i/o error: " + ioe );

      sellatix.util.KDebug.printStackTrace( ioe );

      throw ioe;
    } finally {
      if (c != null)
        c.close();

      if (content_stream != null) {
        try {
          content_stream.close();
        } catch (IOException ioe) {
          db.println( "failed to close ByteArrayOutputStream: " + ioe );
        }
      }

      if (is != null) {
        try {
          is.close();
        } catch (IOException ioe) {
          db.println( "failed to close InputStream: " + ioe );
        }
      }

      if (os != null)
        os.close();

      if (socket != null) {
        try {
          socket.close();
        } catch (IOException ioe) {
          db.println( "failed to close Socket: " + ioe );
        }
      }

      // The caller's body stream is closed even when the socket could not be opened.
      body.close();
    }
  }


  /**
   * Sends a GET with authorization and database headers and turns the reply into a code. When the
   * length is unknown, the body itself holds a MIME header that mh parses before its own body is
   * read; otherwise the body is read by its Content-Length. A non-HTTP connection keeps status
   * 200.
   */
  public int transferContent(
    URL url, String dbSpec )
    throws IOException
  {
    CtcHttpErrorInfo info = new CtcHttpErrorInfo(
      HttpURLConnection.HTTP_OK, null );

    URLConnection uc = null;
    boolean isHttpURLConnection = false;

    if ( db.on() ) {
      db.println( "Sending GET " + getActualURLDisplay( url ) + "..." );
    }

    try {
      uc = ctcURLConnection( url );
      isHttpURLConnection = (uc instanceof HttpURLConnection);
      uc.setUseCaches( false );
      MimeHeader mh = new MimeHeader();
      setAuthorization( mh, setDbTypes(mh, dbSpec ) );
      mh.setProperties( uc );

      uc.setReadTimeout( _responseTimeout );

      getInputStream( uc, isHttpURLConnection );

      if ( isHttpURLConnection ) {
        HttpURLConnection huc = (HttpURLConnection) uc;

        info = getCtcHttpErrorInfo( huc );

        if (isContinueOrOk( info )) {
          int contentLength = huc.getContentLength();

          String line;
          int errCode;
          // -1 means the server sent no Content-Length.
          if (contentLength == -1) {
            mh.read(
              huc.getInputStream(),
              info.httpStatusCode() );

            line = read( mh, huc.getInputStream(), mh.getContentLength() );

            errCode = mh.getResponseCode();
          } else {
            line = read( huc, huc.getInputStream(), contentLength );
            errCode = info.httpStatusCode();
          }

          if ( db.isFinerEnabled() ) {
            db.finer( "rc: " + errCode + " ; msg: '" + line + "'" );
          }

          // An "OK -" or "ERROR -" prefix on the body overrides the status from the header, e.g.
          // "ERROR -10300 x" becomes -10300.
          info.httpResponseMsg( line.trim() );
          info.httpStatusCode(
            getErrorNumber( line, errCode ) );
        }
      }

      return getExpectedErrorCode( info );
    } finally {
      if (isHttpURLConnection)
        ((HttpURLConnection) uc).disconnect();
    }
  }


  /**
   * Turns a full version string into a dotted short form: null gives null, a format the parser
   * rejects keeps "99.99". Worked example: if the parser yields "092000", a dot after two
   * characters gives "09.2000" and dropping a trailing "00" gives "09.20".
   */
  public static String version( String av )
  {
    String mv = "99.99";

    if ( db.on() ) {
      db.println( "In version, fullVersion=" + av );
    }

    // If nothing was given to us, there is no version
    if (av == null) {
      mv = null;
    } else {
      try {
        mv =
          VersionFormatFactory.parseIntoString(
            VersionFormatEnum.NE, av );

        mv = mv.substring( 0, 2 ) + "." + mv.substring( 2 );
        if ( mv.endsWith( "00" ) )
          mv = mv.substring( 0, mv.length() - 2 );

      } catch (IllegalArgumentException e) {
        if ( db.on() ) {
          db.println( "In version, illegal version format" );
        }
      }
    }

    if ( db.on() ) {
      db.println( "In version, result=" + mv );
    }

    return mv;
  }


  public boolean aborted()
  {
    // Checked between reads in the transfer loops.
    return _aborted;
  }


  /**
   * Nothing resets the flag, so an aborted instance reports aborted for every later transfer.
   */
  public void abort()                   { _aborted = true;        }


  /**
   * Maps a final status to the value returned to callers. The listed node codes and
   * INCOMPLETE_TRANSFER come back unchanged, -1 becomes CONNECTION_REFUSED, and 200, 400, 401, 500
   * and 503 are returned as they are. Every other value, including 100 and 0, throws an
   * IOException carrying the response message.
   */
  private int getExpectedErrorCode( CtcHttpErrorInfo err )
    throws IOException
  {
    int errCode = err.httpStatusCode();

    switch (errCode)
    {
      case  -12400:
      case  -12300:
      case  -12200:
      case  -12100:
      case  -12000:
      case  -11100:
      case  -11000:
      case  -10900:
      case  -10800:
      case  -10700:
      case  -10600:
      case  -10500:
      case  -10400:
      case  -10300:
      case  -10200:
      case  -10100:
      case  -10000:
      case  2:
      case  3:
      case  4:
      case  5:
      case  6:
      case  7:
      case  8:
      case  9:
      case  10:
      case  11:
      case  12:
      case  13:
      case  14:
      case  15:
      case  16:
      case  17:
      case  18:
      case  19:
      case  20:
      case  21:
      case  22:
      case INCOMPLETE_TRANSFER:
	    if ( db.on() ) {
	        db.println("getExpectedErrorCode: " + err +", returning actual code");
	    }

        return err.httpStatusCode();

      case  -1:
	    if (db.on()) {
	        db.println("getExpectedErrorCode: " + err + ", returning CONNECTION_REFUSED");
	    }

        return CONNECTION_REFUSED;

      case HttpURLConnection.HTTP_OK:
	    if ( db.on() ) {
	        db.println("getExpectedErrorCode: " + err +", returning OK");
	    }

        return HttpURLConnection.HTTP_OK;

      case HttpURLConnection.HTTP_BAD_REQUEST:
	    if ( db.on() ) {
	        db.println("getExpectedErrorCode: " + err +", returning BAD_REQUEST");
	    }

        return HttpURLConnection.HTTP_BAD_REQUEST;

      case HttpURLConnection.HTTP_UNAUTHORIZED:
	    if ( db.on() ) {
	        db.println("getExpectedErrorCode: " + err +", returning UNAUTHORIZED");
	    }

        return HttpURLConnection.HTTP_UNAUTHORIZED;

      case HttpURLConnection.HTTP_INTERNAL_ERROR:
	    if ( db.on() ) {
	        db.println("getExpectedErrorCode: " + err +", returning INTERNAL_SERVER_ERROR");
	    }

        return HttpURLConnection.HTTP_INTERNAL_ERROR;

      case HttpURLConnection.HTTP_UNAVAILABLE:
	    if ( db.on() ) {
	        db.println("getExpectedErrorCode: " + err +", returning UNAVAILABLE");
	    }

        return HttpURLConnection.HTTP_UNAVAILABLE;

      default:
        if ( db.on() ) {
          db.println("getExpectedErrorCode:" + err + ", throwing IOException");
        }

        throw new IOException( err.httpResponseMsg() );
    } //switch
  }


  /**
   * "ERROR -12300 bad" gives -12300, "OK - done" gives 200, and any other line leaves errCode
   * unchanged.
   */
  private static int getErrorNumber( String line, int errCode )
  {
    if (line.startsWith( "ERROR -" )) {
      errCode = getNumber( line, errCode );
    } else if (line.startsWith( "OK -" )) {
      errCode = HttpURLConnection.HTTP_OK;
    }

    return errCode;
  }


  /**
   * Parses the first run of digits, keeping a '-' right before it, e.g. "abc-42x" gives -42; a
   * line without digits, or null, gives dfl. A digit run beyond int range makes Integer.parseInt
   * throw NumberFormatException.
   */
  private static int getNumber( String line, int dfl )
  {
    int num = dfl;

    if (line != null) {
      int i;

      for (i = 0; i < line.length(); i++)
        if (Character.isDigit( line.charAt( i ) ))
          break;

      int j;

      for (j = i + 1; j < line.length(); j++)
        if (!Character.isDigit( line.charAt( j ) ))
          break;

      if (i < line.length()) {
        if (i > 0 && line.charAt( i - 1 ) == '-')
          i--;

        num = Integer.parseInt( line.substring( i, j ) );
      } else if (line.startsWith( "OK -" )) {
        num = dfl;
      }
    }

    return num;
  }


  /**
   * Builds status info from an HttpURLConnection; a null connection yields a default info. For a
   * non-200 response the error stream body is read and a status prefix in it wins over the HTTP
   * code, e.g. 500 with body "ERROR -10300 x" gives -10300. getResponseCode sends the request if
   * it has not been sent yet.
   */
  private static CtcHttpErrorInfo getCtcHttpErrorInfo( HttpURLConnection hc )
    throws IOException
  {
    CtcHttpErrorInfo info = new CtcHttpErrorInfo();

    if ( hc == null ) {
      if ( db.on() ) {
        db.println( "Could not set error info from c = " + hc );
      }
      return info;
    }

    int responseCode = hc.getResponseCode();

    if (responseCode != HttpURLConnection.HTTP_OK) {
      String line = read(
        hc, hc.getErrorStream(), hc.getContentLength() );

      info.httpResponseMsg( line.trim() );
      info.httpStatusCode( getErrorNumber( line, hc.getResponseCode() ) );

      if ( db.on() ) {
        db.println( "getErrorInfo responseCode " + responseCode );
      }
    } else {
      info.httpStatusCode( responseCode );

      int len = hc.getContentLength();

      if ( db.on() ) {
        db.println( "getErrorInfo content length " + len  );
      }

      if (len < -1 || (len > 0 && !isContinueOrOk( info ))) {
        MimeHeader mh = new MimeHeader();
	    mh.read( getInputStream( hc, true ) );
        String line = read(
          mh, getInputStream( hc, true ), mh.getContentLength() );

        info.httpResponseMsg( line.trim() );
        info.httpStatusCode( getErrorNumber( line, mh.getResponseCode() ) );
      }
    }

    if ( db.on() ) {
      db.println( "getErrorInfo returning: " + info );
    }

    return info;
  }


  /**
   * Reads a response header from the raw stream into mh and fills info in place. For a status
   * other than 100 or 200 the body is read and parsed as well; otherwise only the status is stored
   * and the body stays unread for the caller. A null header or stream leaves info untouched.
   */
  private void getCtcHttpErrorInfo(
    MimeHeader mh, InputStream is, CtcHttpErrorInfo info )
    throws IOException
  {
    if ((mh != null) && (is != null)) {
      mh.read( is );
      int responseCode = mh.getResponseCode();

      if (!isContinueOrOk( responseCode )) {
          String line = read( mh, is, mh.getContentLength() );

          info.httpResponseMsg( line.trim() );
          info.httpStatusCode( getErrorNumber( line, mh.getResponseCode() ) );

          if ( db.on() ) {
            db.println( "getErrorInfo responseCode " + responseCode );
            db.println( "getErrorInfo returning: " + info );
          }
      } else {
        info.httpStatusCode( responseCode );

        long len = mh.getContentLength();

        if ( db.on() ) {
          db.println( "getErrorInfo content length " + len  );
        }

        if (len < -1 || (len > 0 && !isContinueOrOk( info ))) {
          mh.read( is );

          String line = read( mh, is, mh.getContentLength() );

          info.httpResponseMsg( line.trim() );
          info.httpStatusCode( getErrorNumber( line, mh.getResponseCode() ) );
        }

        if ( db.on() ) {
          db.println( "getErrorInfo returning: " + info );
        }
      }
    } else {
      if ( db.on() ) {
        db.println( "Could not set error info from header = " + mh + " and is = " + is );
      }
    }
  }


  /**
   * Per-instance flag, set only by abort().
   */
  private boolean _aborted = false;

  private static final String HTTPS = "https";
  private static final String HTTP  = "http";


  /**
   * Static default read by open(): proxied connections unless useProxy(false) is called.
   */
  private static boolean _useProxy = true;


  /**
   * Builds a copy of the URL with its host passed through CoreConstants.GetActualAddress for log
   * messages; protocol, port and file are kept, and a MalformedURLException returns the original
   * URL.
   */
  public static URL getActualURLDisplay( URL url )
  {
  if (url == null) {
      return null;
  } else {
      URL actualURL = null;
      try {
          actualURL = new URL( url.getProtocol(), CoreConstants.GetActualAddress( url.getHost() ) , url.getPort(), url.getFile() );
      } catch (java.net.MalformedURLException mue) {
          actualURL = url;

          if ( db.on() ) {
              db.println( "getActualURLDisplay(" + url + "): " + mue );
          }
      }
      return actualURL;
  }
  }


  /**
   * String form of the same conversion; an unparseable string is returned unchanged.
   */
  public static String getActualURLDisplay( String uri )
  {
  if (uri == null) {
      return null;
  } else {
      String actualUri = uri;

      try {
          actualUri = getActualURLDisplay( new URL(uri) ).toString();
      } catch (java.net.MalformedURLException mue) {
          if ( db.on() ) {
              db.println( "getActualURLDisplay(" + uri + "): " + mue );
          }
      }
      return actualUri;
  }
  }


  /**
   * A FileNotFoundException is replaced by one whose message names the URL. Other IOExceptions are
   * rethrown for non-HTTP connections but swallowed for HTTP ones, returning null so the caller
   * reads the status through getResponseCode and the error stream.
   */
  private static InputStream getInputStream(
    URLConnection uc, boolean isHttpURLConnection )
    throws IOException
  {
    InputStream is = null;
    try {
      is = uc.getInputStream();
    } catch ( FileNotFoundException fnfe ) {
       throw new FileNotFoundException( "The input stream for the URL: " + uc.getURL() + " could not be retrieved." );
    } catch (IOException ioe) {
      if ( db.on() ) {
        db.println( "getInputStream(" + isHttpURLConnection + ") failed: " + ioe );
      }

      if (!isHttpURLConnection)
        throw ioe;
    }
    return is;
  }


  private static String read(
    MimeHeader mh, InputStream is, long len )
    throws IOException
  {
    return read( mh.getProperty( "Transfer-Encoding" ), is, len );
  }


  private static String read(
    HttpURLConnection huc, InputStream is, long len )
    throws IOException
  {
    return read( huc.getHeaderField( "Transfer-Encoding" ), is, len );
  }


  /**
   * A Transfer-Encoding of "chunked", in any letter case, selects chunk decoding; otherwise len
   * bounds the read.
   */
  private static String read( String encoding, InputStream is, long len )
    throws IOException
  {
    String line;

    if (encoding != null && encoding.equalsIgnoreCase( "chunked" ))
      line = readChunkedBody( is );
    else
      line = readNonChunkedBody( is, len );

    return line;
  }


  /**
   * Immutable cache value stamped at creation; it expires once more than 60000 ms have passed, and
   * lookups never refresh the stamp.
   */
  private static class TimedEntry
  {
    public TimedEntry( Object value )
    {
        _value = value;
        _lastUpdated = System.currentTimeMillis();
    }


    public boolean expired()
    {
        return (System.currentTimeMillis() > (_lastUpdated + 60000));
    }


    public Object value()         { return _value;        }


    private Object _value;
    private long _lastUpdated;
  }



  /**
   * Only the two constants exist because the constructor is private; the name becomes a path
   * segment and value() selects the history range.
   */
  public static class Interval
  {
    private final String name;

    public final static int _PM15MIN = 0;
    public final static Interval  PM15MIN  = new Interval ( "15min", _PM15MIN );

    public final static int _PMDAY = 1;
    public final static Interval PMDAY = new Interval( "day", _PMDAY );

    private Interval ( String name, int value ) {
      this.name = name;
      this.value = value;
    }


    public String toString() {
	  return name;
    }


    public int value() {
      return value;
    }

    private final int value;
  }


  /**
   * Counter with no locking of its own: reference and dereference run only while _retrievers is
   * held, and the object itself also serves as the host's monitor.
   */
  private static class RefCount
  {
    public RefCount()                       { _count = 0; }

    public void reference()                 { _count++;   }

    public int dereference()                { return --_count; }

    private int _count;
  }


  /**
   * Passes each read, skip, mark and reset straight to the wrapped stream, and on close also
   * disconnects an HTTP connection so a streamed download releases its connection.
   */
  public static class URLConnectionInputStream  extends java.io.InputStream
  {
     public URLConnectionInputStream( URLConnection conn, InputStream is)
     {
         this.conn = conn;
	 this.is = is;
      }

      public int available() throws IOException
      {
        return is.available();
      }

      public void close()  throws IOException
      {
         is.close();
	 if(conn instanceof HttpURLConnection )
	   ( (HttpURLConnection)conn).disconnect();
      }

      public  void mark(int readlimit)
      {
	is.mark( readlimit);
      }
      public   boolean markSupported()
      {
	return is.markSupported();
      }

      public int read() throws IOException
      {
        return is.read();
      }

      public  int read(byte[] b)  throws IOException
      {
	return is.read( b);
      }
      public int read(byte[] b,int off,int len)  throws IOException
      {
	return is.read(b, off, len);
      }

      public  void reset()    throws IOException
      {
	is.reset();
      }
      public long skip(long n)  throws IOException
      {
	return is.skip( n );
      }

      private  URLConnection conn;
      private InputStream is;

   }

   // this nested class provides debug capabilities.
   public static class Debug extends KDebug
   {

     /**
      * Label text for the PM statistics debug command.
      */
     public final String HpmStats = "retrieve pm stats";

     // -- c'tor ---------------------------------
     public Debug( String parameter )
     {
       super( parameter );
     } // c'tor()


     /**
      * Debug command: interval 0 or 1 picks the PM interval, and any other number leaves it null,
      * which requests "/pm/" without a history index. Prints the code and the body.
      */
     public final void pmStats( String hostname, int interval,
                              int index, String sessionInfo )
       throws IOException
     {
       Interval thisInterval = null;
       if ( interval == 0 )
       {
         thisInterval = Interval.PM15MIN;
       }
       else if ( interval == 1 )
       {
         thisInterval = Interval.PMDAY;
       }

       CtcHttpErrorInfo errorInfo =
         getPMStats( hostname, thisInterval, index, sessionInfo );

       println( "Error code: " +
         new Integer( errorInfo.httpStatusCode() ).toString() );
       println( "Http Response: " );
       println( errorInfo.httpResponseMsg() );
     } // pmStats()


     /**
      * Same as the four-argument form but sends no dbSpec.
      */
     public final void pmStats( String hostname, int interval,
                              int index )
       throws IOException
     {
       Interval thisInterval = null;
       if ( interval == 0 )
       {
         thisInterval = Interval.PM15MIN;
       }
       else if ( interval == 1 )
       {
         thisInterval = Interval.PMDAY;
       }
       CtcHttpErrorInfo err =
          getPMStats( hostname, thisInterval, index, null );
       println( "Error code: " +
         new Integer( err.httpStatusCode() ).toString() );
       println( "Http Response: " );
       println( err.httpResponseMsg() );

     } // pmStats()

     /**
      * Goes through the cached getNodeId, so the printed value can be up to 60 seconds old.
      */
     public final void getNodeId( String hostname )
       throws IOException
     {
       String id = CtcHttpRetriever.getNodeId( hostname );
       println( "Node Id: " + id );
     } // getNodeId()


     /**
      * Walks the shared synchronised set directly without holding its lock.
      */
     public final void listSecureNodes()
     {
       Iterator i = secureNodes.iterator();
       println("Secure Nodes");
       println("============");
       while( i.hasNext() )
       {
         println( (String)i.next() );
       }
       println("");
     } // listSecureNodes()


     /**
      * Resolves the name and, when it is new, clears the node's caches just as open does after a
      * secure connection.
      */
     public final void setNodeSecure( String hostname )
     {
       addSecureNode( hostname );
     } // setNodeSecure


     /**
      * Reverse of setNodeSecure, with the same cache clearing when the address was present.
      */
     public final void setNodeNonSecure( String hostname )
     {
       removeSecureNode( hostname );
     } // setNodeNonSecure
   }
   /****************************************************************
    * Begin <getContentFromCtcRetriever> ---------- ( )
    ****************************************************************/
   private static String getContentFromCtcRetriever( URL url )
     throws IOException
   {
     // Returns the plug-in retriever's answer for the three paths it handles, or null when no
     // retriever is registered, the path is another one, or the retriever itself returns null;
     // getContentFrom then falls back to HTTP. The plug-in is looked up by the host's translated
     // address.
     String result = null;

     String host = url.getHost();

     ICtcRetriever retriever = getRetrieverFor( host );
     if( retriever != null )
     {
       String action = url.getPath();

       if ( db.on() ) {
         db.println( "Retrieving info from plugged retriever - Action is " + action );
       }
       // -- getNeType action ----------------------

       if( action.equals( "/getNeType" ) == true )
       {
         result = retriever.getNeType( host );
       } // if
       else if( action.equals( "/getNodeId" ) == true )
       {
         result = retriever.getNodeId( host );
       } // else if
       // -- getSwVersion action -------------------
       else if( action.equals( "/getSwVersion" ) == true )
       {
         result = retriever.getSwVersion( host );
       } // else if

       if ( db.on() ) {
         db.println( "content => " + result );
       }
     } // if

     return result;
   } // getContentFromCtcRetriever()
   /****************************************************************
    * End <getContentFromCtcRetriever>
    ****************************************************************/


   /****************************************************************
    * Begin interface to get/set ICtcRetriever
    ****************************************************************/

   // We store the retriever per host node

   private static Map retrieversByIp = new HashMap();


   /**
    * Stored under the translator's display address, so later lookups with another name for the
    * same node find it when the translator maps both to the same string.
    */
   public static void setCtcRetrieverForNode( ICtcRetriever cr, String hostname) {
     String ip = IPAddressTranslator.instance().getActualAddressDisplay(hostname);
     synchronized ( retrieversByIp )
     {
        retrieversByIp.put( ip,cr );
     }
   }


   /**
    * Uses the same translation as registration, so the key forms match.
    */
   private static ICtcRetriever getRetrieverFor( String hostname ) {
     String ip = IPAddressTranslator.instance().getActualAddressDisplay(hostname);
     synchronized ( retrieversByIp )
     {
        return (ICtcRetriever) retrieversByIp.get(ip);
     }
   }
   /**
    * Removing an unregistered node changes nothing.
    */
   private static void  invalidateRetrieverForNode( String hostname ) {
     String ip = IPAddressTranslator.instance().getActualAddressDisplay(hostname);
     synchronized ( retrieversByIp )
     {
        retrieversByIp.remove(ip);
     }
   }

   /****************************************************************
    * End interface to get/set ICtcRetriever
    ****************************************************************/

   private static final Debug db =
      new Debug( "CtcHttpRetriever" );


}
