/*
 * Connection constants: the WC connect page path and default HTTP and HTTPS ports.
 */
package com.obmevel.connection;

public interface ConnectionDefaults
{
	final static String WC_CONNECT_PATH   = "/Web/wc/WCConnect.html";
	final static int    DEFAULT_HTTP_PORT  = 80;
	final static int    DEFAULT_HTTPS_PORT = 443;
}
