/*
 * Typed view of a GenericInfo property store for session data: each setter and getter pair writes
 * and reads one fixed key, CTYPE, USERID, CID, TID, IRE or SOS. The int and boolean getters pass a
 * fallback to GenericInfo (CTYPE_CLIENT_0 for the type, 0 for CID, false for IRE and SOS), while
 * the string getters pass none.
 */
package com.obmevel.session;

import com.ixroren.net.data.GenericInfo;

public class SessionInfo extends GenericInfo
{
	public static final int CTYPE_CLIENT_0 = 0;
	public static final int CTYPE_CLIENT_1 = 1;
	public static final int CTYPE_CLIENT_2 = 2;

	// property keys
	public static final String CTYPE_KEY  = "CTYPE";  
	public static final String USERID_KEY = "USERID";  
	public static final String CID_KEY    = "CID";  
	public static final String TID_KEY    = "TID";  
	public static final String IRE_KEY    = "IRE";  
	public static final String SOS_KEY    = "SOS";  

	public void setCType(int cType)		{ setInt(CTYPE_KEY, cType); }
	public int  getCType()				{ return getInt(CTYPE_KEY, CTYPE_CLIENT_0); }
	
	public void setUserId(String userId){ setString(USERID_KEY, userId); }
	public String getUserId()			{ return getString(USERID_KEY); }

	public void setCid(int cid)			{ setInt(CID_KEY, cid); }
	public int  getCid()				{ return getInt(CID_KEY, 0); }

	public void setTid(String tid)		{ setString(TID_KEY, tid); }
	public String getTid()				{ return getString(TID_KEY); }

	public void setIre(boolean isIre)	{ setBoolean(IRE_KEY, isIre); }
	public boolean isIre()				{ return getBoolean(IRE_KEY, false); }

	public void setSos(boolean isSos)	{ setBoolean(SOS_KEY, isSos); }
	public boolean isSos()				{ return getBoolean(SOS_KEY, false); }
}
