package com.obmevel.webconnect;

/**
 * The proxy settings a web connection is made through (host, port, optional authentication)
 * and its timeout.
 */
public interface WebConnectConfig {

	boolean isUseProxy();

	String getHost();

	int getPort();

	boolean isUseAuth();

	String getLogin();

	String getPassword();

	int getTimeout();
}
