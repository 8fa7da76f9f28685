/*
 * Gives callers access to the single connection this simple manager holds.
 */
package com.ixroren.net.https;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;

public class TrackingConnectionManager extends SimpleHttpConnectionManager {

    
	public HttpConnection getHttpConnection(){
		return this.httpConnection;
	}
}
