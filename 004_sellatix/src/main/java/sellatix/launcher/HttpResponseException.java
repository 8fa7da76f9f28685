/*
 * IOException for a failed HTTP request that carries the URL and the error info, whose response
 * message becomes the exception message; toString rebuilds the URL with the host mapped through
 * CoreConstants.GetActualAddress.
 */
package sellatix.launcher;

import com.cisco.ctc.core.CoreConstants;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpResponseException extends IOException
{
    private URL url;
    private CtcHttpErrorInfo errInfo;
    

    public HttpResponseException(URL url, CtcHttpErrorInfo errorInfo )
    {
	super(errorInfo.httpResponseMsg());
        this.url = url;
        this.errInfo = errorInfo;
    }

    public URL getURL() { return this.url; }
    public CtcHttpErrorInfo getCtcHttpErrorInfo() { return this.errInfo; }

    public String toString()
    {
        String protocol = url.getProtocol(); 
        String host = CoreConstants.GetActualAddress(url.getHost()); 
        // getPort gives -1 when the URL names no port, and the rebuilt URL then uses the
        // protocol's default; if rebuilding fails, the original URL is printed.
        int port = url.getPort(); 
    	String file = url.getFile(); 
        URL maskedUrl = url;
        try
        {
            // Rebuild the URL with the actual host address.
            maskedUrl = new URL(protocol, host, port, file);
        }
        catch (MalformedURLException e)
        {
        }
        return "HTTP failure: " + errInfo + "; URL: " + maskedUrl;
    }

}
