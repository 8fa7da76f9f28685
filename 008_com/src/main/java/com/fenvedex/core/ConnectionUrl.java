package com.fenvedex.core;

/**
 * 
 * <p>
 * A database connection URL.
 * </p>
 * 
 * <ul>
 * <li> embedded - a database file path </li>
 * <li> server - "objectdb://host:port/path;user=...;password=..." </li>
 * </ul>
 *
 */
public final class ConnectionUrl {

	/** The optional host name of a network database. */
	private final String host;
	
	/** The optional port of a networks database. */
	private final String portText;
	
	/** If embedded - the full path, otherwise - the path on server. */
	private final String path;
	
	/** The optional user name and password. */
	private String user, password;
	
	private final boolean secure;
	
	private boolean drop, privateMode;
	
	/** The value of the 'port' attribute (0 if missing or not a number). */
	private int portNumber;	
	
	public ConnectionUrl(String url) {
		
		// The first token is the address; the rest are ";name=value" attributes.
		final String[] toks = url.split(";");
		
		// Extract attributes from the URL:
		String user = null, password = null;
		for (int i = 1; i < toks.length; ++i) {
			String tok = toks[i];
			String name, value;
			int offset = tok.indexOf('=');
			// An attribute with no '=' (or one starting with '=') counts as a flag set to "true".
			if (offset > 0) {
				name = StringHelper.head(tok, offset).trim();
				value = StringHelper.tail(tok, offset + 1).trim();
			} else {
				name = tok;
				value = "true";
			}
			
			if ("user".equals(name)) {
				user = value;
			} else if ("password".equals(name)) {
				password = value;
			} else if ("drop".equals(name)) {
				drop = "true".equalsIgnoreCase(value);
			} else if ("private".equals(name)) {
				privateMode = "true".equalsIgnoreCase(value);
			} else if ("port".equals(name)) {
				try {
					portNumber = Integer.parseInt(value);
				} catch (NumberFormatException ex) {
					// A bad number leaves 0, the same as a missing attribute.
					portNumber = 0; // cannot be a port number
				}
			} else if ("admin".equals(name)) {
				// "admin" sets both user and password; a later user or password attribute
				// overrides it.
				user = password = "admin";
			} else {
				// Any unknown attribute rejects the whole URL.
				throw Messages.invalidConnectionUrl.newException(url, "Unknown attribute '" + name + "'");
			}
		}
		this.user = user;
		this.password = password;
		
		final String part0 = toks[0];
		final String start;
		boolean network;
		if (part0.startsWith("objectdb://")) {
			start = StringHelper.tail(part0, "objectdb://".length());
			secure = false;
			network = true;
		} else if (part0.startsWith("objectdbs://")) {
			start = StringHelper.tail(part0, "objectdbs://".length());
			secure = true;
			network = true;
		} else {
			start = part0;
			secure = false;
			network = false;
		}
		
		if (network) {
			
			// Network connection:
			
			String hostPort, path;
			int offset = start.indexOf('/');
			// A host of at least one character must come before the first '/'.
			if (offset <= 0) {
				throw Messages.invalidConnectionUrl.newException(url, "Missing host");
			}
			hostPort = StringHelper.head(start, offset);
			path = StringHelper.tail(start, offset);
			offset = hostPort.indexOf(':');
			if (offset >= 0) {
				// The port text is taken as written; it is not checked to be a number.
				this.portText = StringHelper.tail(hostPort, offset + 1);
				this.host = StringHelper.head(hostPort, offset);
			} else {
				this.host = hostPort;
				// With no port given, 6136 is used.
				this.portText = "6136";
			}
			this.path = path;
			
		} else {
			
			// Embedded connection:
			
			final String start2;
			// An embedded URL may have an "objectdb:" prefix, which is stripped before resolving
			// the path.
			if (start.startsWith("objectdb:")) {
				start2 = StringHelper.tail(start, "objectdb:".length());
			} else {
				start2 = start;
			}
			path = new ArchiveLocation(start2).getPath();
			portText = null;
			host = null;
			
		}
	}

	public ConnectionUrl(ConnectionUrl url, String user, String password) {
		this.host = url.host;
		this.portText = url.portText;
		this.path = url.path;
		this.secure = url.secure;
		this.user = (user != null) ? user : url.user;
		this.password = (password != null) ? password : url.password;
		// The private mode and port number attribute are not copied.
		this.drop = url.drop;  
	}

	public ConnectionUrl(String host, String port, String user, String password, boolean secure) {
		this.host = host;
		this.portText = port;
		// This form has no path, so toUrl appends "null" as the path.
		this.path = null;
		this.user = user;
		this.password = password;
		this.secure = secure;
	}
	
	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Constructs and returns the full URL, including the user and password if specified.
	 */
	public String toUrl(boolean withUser, boolean withPassword) {
		final StringBuilder builder = new StringBuilder(64);
		
		// Path part:
		if (host != null) {
			builder.append(secure ? "objectdbs://" : "objectdb://");
			builder.append(host);
			if (portText != null) {
				builder.append(':').append(portText);
			}
			builder.append(path);
		} else {
			builder.append(new ArchiveLocation(path).getUrlPath());
		}
		
		// Extension part:
		if (withUser && user != null) {
			builder.append(";user=").append(user);
		}
		if (withPassword && password != null) {
			builder.append(";password=").append(password);
		}
		
		return builder.toString();
	}

	public String getHost(){
		return host;
	}

	public String getPort(){
		return portText;
	}

	public String getPath(){
		return path;
	}

	public String getUser(){
		return user;
	}

	public String getPassword(){
		return password;
	}

	public boolean isSecure(){
		return secure;
	}


	public boolean isEmbedded(){
		return host == null;
	}
	
	/**
	 * Checks if this URL refers to the given local port number.
	 */
	public boolean matchesPort(int port) {
		// Only a localhost URL can match; on an embedded URL, isLocalHost is false, so portText is
		// never read.
		return isLocalHost() && portText.equals(String.valueOf(port));
	}

	private boolean isLocalHost() {
		return "localhost".equals(host) || "127.0.0.1".equals(host);
	}

	/**
	 * Returns true if the 'drop' attribute is set.
	 */
	public boolean isDrop() {
		return drop;
	}

	/**
	 * Returns true if the 'private' attribute is set.
	 */
	public boolean isPrivate() {
		return privateMode;
	}
	
	/**
	 * Returns the 'port' attribute, or 0 if it is missing or not a number.
	 */
	public int getPortNumber() {
		return portNumber;
	}

	@Override
	public String toString() {
		return toUrl(true, true);
	}
	
}
