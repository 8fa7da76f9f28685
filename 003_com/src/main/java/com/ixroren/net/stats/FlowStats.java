package com.ixroren.net.stats;

import java.util.Vector;

/**
 * TCP Connection History
 *
 */
public class FlowStats {

	/** No state */
	public static final int NONE=-1;

	private int state=NONE;

	private long statsLastActive=0;
	private long statsLastUpdate=0;
	private long lastRecvTimestamp=0;
	private long timeoutSeconds=0;
	private int count=0;
	/**
	 * This is set to the creation time. It is also the base from which expiry and remaining time
	 * are computed.
	 */
	private long timeStart=0;
	private long timeout=0;
	private long duration=0;
	private Vector<Long> inHistory=new Vector<Long>();
	private String id="";
	private Vector<Long> outHistory=new Vector<Long>();

	public FlowStats(){
		timeStart=System.currentTimeMillis();
	}

	/**
	 * get (out) History
	 */
	public Vector<Long> getOutHistory(){
		return(outHistory);
	}

	public void addOutHistory(long lTime){
		outHistory.addElement(lTime);
	}

	/**
	 * get (in) History
	 */
	public Vector<Long> getInHistory(){
		return(inHistory);
	}

	public void addInHistory(long lTime){
		inHistory.addElement(lTime);
	}

	public void setId(String sID){
		id=sID;
	}

	public String getId(){
		return(id);
	}

	public void setTimeStart(long lTime){
		timeStart=lTime;
	}

	public long getTimeStart(){
		return(timeStart);
	}

	/**
	 * get Integer Flow Count
	 */
	public int getCount(){
		return(count);
	}

	public void setCount(int lCount){
		count=lCount;
	}

	public void increment(){
		count++;
	}

	public void setState(int iState){
		state=iState;
	}

	public int getState(){
		return(state);
	}

	public void setDuration(long lDeadline){
		duration=lDeadline;
	}

	public long getDuration(){
		return(duration);
	}

	public void setLastActive(long lActive){
		statsLastActive=lActive;
	}

	public long getLastActive(){
		return(statsLastActive);
	}

	/**
	 * Update Time
	 * @param lUpdate
	 */
	public void setLastUpdate(long lUpdate){
		statsLastUpdate=lUpdate;
	}

	public long getLastUpdate(){
		return(statsLastUpdate);
	}

	/**
	 * RecvData Time
	 * @param lRecv
	 */
	public void setLastRecv(long lRecv){
		lastRecvTimestamp=lRecv;
	}

	public long getLastRecv(){
		return(lastRecvTimestamp);
	}

	public void setTimeout(long lTimeout){
		timeout=lTimeout;
	}

	public long getTimeout(){
		return(timeout);
	}

	/**
	 * Set Client Expires Timeout Seconds
	 * @param lTimeout (-1 = Never)
	 */
	public void setTimeoutSeconds(long lTimeout){
		timeoutSeconds=lTimeout;
	}

	/**
	 * Client Expires Seconds
	 */
	public long getTimeoutSeconds(){
		return(timeoutSeconds);
	}

	/**
	 * Start time plus timeout, in millis
	 */
	public long getExpiryTime(){
		// The timeout is in seconds and is scaled to millis. When the timeout is -1 ("never"), the
		// result lies one second before the start time.
		return(getTimeStart()+getTimeoutSeconds()*1000);
	}

	public long getRemainingMillis(){
		// The result goes negative once the expiry time has passed.
		return(getTimeStart()+getTimeoutSeconds()*1000-System.currentTimeMillis());
	}

	/**
	 * Check if client status refresh/check is needed (less than half the timeout remains)
	 */
	public boolean needsRenewal(){
		// A value of -1 means the client never expires, so it never needs renewal.
		if( getTimeoutSeconds()==-1 ) return(false);
		// Renewal is due once less than half the timeout remains. For example, with a 600 s
		// timeout, renewal is due from 300 s before expiry.
		return(getRemainingMillis()<getTimeoutSeconds()*1000/2);
	}

}//CLASS
