/*
 * An HTTP client whose connect step first tries a TLS socket and falls back to the requested port
 * if that fails. Each outcome is reported to CtcHttpRetriever through addSecureNode or
 * removeSecureNode for the host. When CtcHttpRetriever.useProxy() is true, a failed TLS probe puts
 * a per-host timer into a static map shared by all instances, and probes for that host are skipped
 * until the timer expires. CtcHttpDebug can print that map or clear it. openServer turns on
 * keep-alive and sets a default read timeout.
 */
package sellatix.util;

import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.proxy.CtcProxyFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import sun.net.www.http.HttpClient;

public class CtcHttpClient extends HttpClient {
   private static final int DEFAULT_HTTPS_PORT = 443;
   /**
    * Read once when the class loads; defaults to 60000 ms when the preference is absent.
    */
   private static final int HTTPS_FAIL_TIMER = Preferences.instance().getInt("ctc.https", "fail.timeout", 1000*60);
   private static final CtcHttpDebug dbg = new CtcHttpDebug();
   
   private class FailedSslPortTimer {
      public long expirationTime;

      public FailedSslPortTimer() {
         restart();
      }

      public void restart() {
         this.expirationTime = System.currentTimeMillis() + HTTPS_FAIL_TIMER;
      }

      public boolean isExpired() {
         // Example: restart() at time 1000 with a 60000 ms window sets expiration to 61000, so the
         // timer counts as expired from 61000 on.
         return getTtl() <= 0;
      }

      public long getTtl() {
         return this.expirationTime - System.currentTimeMillis();
      }

      public String toString() {
         long ttl = getTtl();
         if(ttl <= 0) {
            return "expired";
         } else {
            return Long.toString(ttl) + " ms";
         }
      }
   }

   /**
    * Keyed by host name with FailedSslPortTimer values; lookups, puts, removes and clear all
    * synchronize on the map itself.
    */
   private static HashMap sslFailureMap = new HashMap();
   
   public static class CtcHttpDebug extends KDebug implements IDebugDiag
   {
      public CtcHttpDebug() {
         super("CtcHttpClient");
      }

      public final void dumpDiag() {
         println("SSL Port Failure Map:");
         for(Iterator i = sslFailureMap.keySet().iterator(); i.hasNext();) {
            Object hostName = i.next();
            Object timer = sslFailureMap.get(hostName);
            println("   " + hostName + ": " + timer.toString());
         }
      }

      /**
       * Clearing the map makes the next proxied connect probe TLS again for every host.
       */
      public final void flush() {
         synchronized(sslFailureMap) {
            sslFailureMap.clear();
         }
      }
   }
   
   public CtcHttpClient(URL url, String proxy, int port) throws IOException {
      this(url, proxy, port, false);
   }

   private CtcHttpClient(URL url, String proxy, int port, boolean flag) throws IOException {
      super(url, flag);
   }

   protected CtcHttpClient(URL url, boolean flag) throws IOException {
      this(url, null, -1, flag);
   }

   private CtcHttpClient(URL url) throws IOException {
      this(url, null, -1, false);
   }

   /**
    * The route is chosen again on every connect, because useProxy() is called each time.
    */
   protected Socket doConnect(String host, int port) throws IOException {
      Socket socket = null;
      
      if(CtcHttpRetriever.useProxy()) {
         // Open up a proxied socket
         socket = getProxiedSocket(host, port);
      }
      else {
         // Open up a non-proxied socket
         socket = getPlainSocket(host, port);
      }
      
      return socket;
   }

   private Socket getProxiedSocket(String host, int port) throws IOException {
      Socket socket = null;

      // Port 80, the default, is probed as 443, while an explicit port such as 8080 is probed over
      // TLS on 8080 itself.
      int httpsPort = getDefaultHttpsPort();
      if(port != getDefaultPort()) {
         httpsPort = port;
      }
         
      FailedSslPortTimer timer;
      synchronized(sslFailureMap) {
         timer = (FailedSslPortTimer)sslFailureMap.get(host);
      }
      
      // A TLS probe runs only when the host has no failure timer or its timer has expired;
      // otherwise the code goes straight to the plain connect below.
      if(timer == null || timer.isExpired()) {
         try {
            // Test the https port first.
            socket = CtcProxyFactory.sslConnect(host, httpsPort).getSocket();
            CtcProxyFactory.validateSocket(this.host, port, socket);
            
            // Mark it as supported
            CtcHttpRetriever.addSecureNode(host);
            
            // A success after an expired timer removes the host's entry, so the next failure
            // starts with a fresh timer.
            if(timer != null) {
               synchronized(sslFailureMap) {
                  sslFailureMap.remove(host);
               }
               if(dbg.isFinestEnabled()) {
                  dbg.println("Removed SSL port failure timer for " + host);
               }
            }

            // Test worked.  Return the Socket
            return socket;
         }
         catch(IOException e) {
            // Test failed
            CtcHttpRetriever.removeSecureNode(host);
            
            // A first failure adds a timer, and a repeated failure restarts the existing one,
            // which skips the host for another full HTTPS_FAIL_TIMER window.
            if(timer == null) {
               timer = new FailedSslPortTimer();
               synchronized(sslFailureMap) {
                  sslFailureMap.put(host, timer);
               }
               if(dbg.isFinestEnabled()) {
                  dbg.println("Added SSL port failure timer for " + host);
               }
            }
            else {
               timer.restart();
               if(dbg.isFinestEnabled()) {
                  dbg.println("Restarted SSL port failure timer for " + host);
               }
            }
         }
      }
      else {
         if(dbg.isFinestEnabled()) {
            dbg.println("Skipped SSL port probe for " + host);
         }
      }

      // Connect on normal port
      socket = CtcProxyFactory.connect(host, port).getSocket();
         
      return socket;
   }

   private Socket getPlainSocket(String host, int port) throws IOException {
      Socket socket = null;

      int httpsPort = getDefaultHttpsPort();
      if(port != getDefaultPort()) {
         httpsPort = port;
      }

      try {
         // Create the socket unconnected so that a connect timeout can be used.
         socket = CtcSslFactory.getSSLSocketFactory().createSocket();
         // CtcProxyFactory.readTimeout() also serves as the connect timeout.
         socket.connect(new InetSocketAddress(host, httpsPort), CtcProxyFactory.readTimeout());
         // Applied only when positive, so zero or a negative value leaves the socket's default
         // timeout in place.
         if(defaultSoTimeout > 0) {
            socket.setSoTimeout(defaultSoTimeout);
         }
         // Mark it as supported
         CtcHttpRetriever.addSecureNode(host);
      }
      catch(IOException e) {
         // If the secure port failed, then try the regular port.
         socket = super.doConnect(host, port);

         // And now we know this server doesn't support https
         CtcHttpRetriever.removeSecureNode(host);
      }

      return socket;
   }

   /**
    * A later setSoTimeout call replaces the 60 second value set here.
    */
   public void openServer(String host, int port) throws IOException {
      super.openServer(host, port);

      // Enable keep-alives
      serverSocket.setKeepAlive(true);
      
      // Set default timeout to 60 seconds
      serverSocket.setSoTimeout(1000*60);
   }

   /**
    * Writes directly to serverSocket, so it relies on openServer having opened the socket first.
    */
   public void setSoTimeout(int time) throws IOException {
      serverSocket.setSoTimeout(time);
   }
   
   private int getDefaultHttpsPort() {
      return DEFAULT_HTTPS_PORT;
   }
}
