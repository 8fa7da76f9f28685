/*
 * An HTTP URL connection that builds a CtcHttpClient on connect and keeps a read timeout that is
 * applied to each client it creates. setSoTimeout also updates a client that already exists.
 */
package sellatix.util;

import java.io.IOException;
import java.net.URL;

import sun.net.www.http.HttpClient;
import sun.net.www.protocol.http.HttpURLConnection;

public class CtcHttpURLConnection extends HttpURLConnection
{
   /**
    * The timeout defaults to 60000 ms and is applied to every client created by getProxiedClient.
    */
   private int              _timeout = 1000*60;
   private CtcHttpClient _client = null;
   
   protected HttpClient getNewClient(URL url) throws IOException 
   {
       return getProxiedClient(url, null, -1);
   }  
   
   protected HttpClient getProxiedClient(URL url, String proxy, int proxyPort) throws IOException 
   {
       _client = new CtcHttpClient(url, null, -1);
       // Applying the timeout at creation means a value set before connect still takes effect.
       _client.setSoTimeout(_timeout);
       return _client;
   }

   protected CtcHttpURLConnection(URL url, CtcURLStreamHandler handler) throws IOException 
   {
      super(url, handler);
   }

   public CtcHttpURLConnection(URL url, String proxy, int proxyPort) throws IOException 
   {
      this(url, new CtcURLStreamHandler(proxy, proxyPort));
   }
   
    public void  connect() throws IOException
    {
        // A second connect call reuses the existing client and does nothing.
        if(connected) {
            return;
        }
        
        try {
            CtcURLStreamHandler ss = (CtcURLStreamHandler) handler;
            http = getProxiedClient(url, ss.getProxy(),ss.getProxyPort());
        } catch (IOException ioe) {
            throw ioe;
        }
        connected = true;
    }
   
   /**
    * The value is stored for future clients, and the current client is updated if one exists.
    */
   public void setSoTimeout(int time) throws IOException
   {
       _timeout = time;
       
       if(http != null) {
           ((CtcHttpClient)http).setSoTimeout(_timeout);
       }
   }
}
