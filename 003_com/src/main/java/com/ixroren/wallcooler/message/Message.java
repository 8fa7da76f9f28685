package com.ixroren.wallcooler.message;

import com.ixroren.net.data.GenericInfo;

/**
 * Message is a Map. All field-names and value-types are predetermined
 * 
 */

public class Message extends GenericInfo {
	// type constants
	public static final int TYPE_DATA=0,TYPE_ADMIN=1;
	
	// roles
	public static final int ROLE_CLIENT=0,ROLE_SERVER=1;
	
	// keys
	public static final String ID_KEY="ID",TYPE_KEY="TYP",DST_KEY="DST",REQ_KEY="REQ";
	
	/**
	 * Shared by every Message in the process; only changed under idLock, so ids are unique per run
	 * and start at 1.
	 */
	private static int lastId=0;
	private static final Object idLock=new Object();
	
	/**
	 * Returns 1 on the first call, then 2, 3 and so on; wraps to negative after Integer.MAX_VALUE
	 * calls.
	 */
	public static int nextId() {
		synchronized(idLock) {
			return ++lastId;
		}
	}
	
	public int getId() {
		// A message with no id set reads as 0, which nextId never hands out.
		return getInt(ID_KEY,0);
	}
	
	public void setId(int id) {
		setInt(ID_KEY,id);
	}
	
	public int getType() {
		return getInt(TYPE_KEY,0);
	}
	
	public void setType(int value) {
		setInt(TYPE_KEY,value); 
	}
	
	public void setDestination(String value) {
		setString(DST_KEY,value); 
	}
	
	public String getDestination() {
		return getString(DST_KEY);
	}
	
	public void setRequest(boolean value) {
		setBoolean(REQ_KEY,value);
	}
	
	public boolean isRequest() {
		return getBoolean(REQ_KEY, false);
	}
	
}
