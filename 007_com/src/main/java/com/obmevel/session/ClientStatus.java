/*
 * Typed view of a GenericInfo property store for a client's status: setStatus and getStatus keep
 * an int under STATUS, setClient and isClient a boolean under ISCLIENT, and the getters pass
 * STATUS_CODE_0 and true to GenericInfo as fallbacks.
 */
package com.obmevel.session;

import com.ixroren.net.data.GenericInfo;

public class ClientStatus extends GenericInfo
{
	public static final String STATUS_KEY    = "STATUS";  
	public static final String IS_CLIENT_KEY = "ISCLIENT";  

	public static final int STATUS_CODE_0 = 0;
	public static final int STATUS_CODE_1 = 1;
	public static final int STATUS_CODE_2 = 2;
	public static final int STATUS_CODE_3 = 3;
	public static final int STATUS_CODE_4 = 4;
	
	public void setStatus(int status)	{ setInt(STATUS_KEY, status); }
	public int  getStatus()				{ return getInt(STATUS_KEY, STATUS_CODE_0); }
	
	public void setClient(boolean isClient)	{ setBoolean(IS_CLIENT_KEY, isClient); }
	public boolean isClient() 	{ return getBoolean(IS_CLIENT_KEY, true); }
}
