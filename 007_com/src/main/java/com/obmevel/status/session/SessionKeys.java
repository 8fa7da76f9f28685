/*
 * Groups shared string constants: three status values with the same text as StatusHolder's, and
 * key names for session entries. SessionInfo implements this interface, so its status field starts
 * at STATUS_NOT_INITIALIZED without qualifying the name.
 */
package com.obmevel.status.session;

public interface SessionKeys {

	public static final String STATUS_NOT_INITIALIZED = "NotInitialized";
	public static final String STATUS_NOK = "NOK";
	public static final String STATUS_OK = "OK";

	public static final String ONLINE_SERVER_ID = "OnlineServerID";
	public static final String ONLINE_CXN_ID = "OnlineCxnID";
	
	public static final String STATUS_KEY = "Status";
	public static final String TYPE_KEY = "Type";
	public static final String USER_ID_KEY = "UserID";
	public static final String VIRTUAL_PORT_KEY = "VirtualPort";

	public static final String CREDENTIALS_USER_KEY = "CredentialsUser";

	public static final String ONLINE_USER_ID_KEY = "OnlineUserID";
	public static final String ONLINE_USER_LOGIN_KEY = "OnlineUserLogin";

	public static final String ONLINE_USER_PWD_KEY = "OnlineUserPwd";
	
}
