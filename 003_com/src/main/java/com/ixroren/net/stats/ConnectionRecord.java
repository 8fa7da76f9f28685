/*
 * Holds a connection's addresses, ports, state, window limit, name and a list of history values,
 * and converts them to and from a GenericInfo bag for transfer. Setters for addresses and ports,
 * and addHistory, keep only the low 32 bits, so those values stay between 0 and 4294967295. The
 * creation time is stamped in the constructor; toInfo and readInfo leave it and the FlowStats
 * reference out.
 */
package com.ixroren.net.stats;

import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.serialization.ConfigConverter;

import java.util.Date;
import java.util.Vector;

/**
 * Open Connection Details
 */
public class ConnectionRecord {

	/**
	 * setState accepts any int; these three are only the named values.
	 */
	public static final int STATE_IDLE=0;
	public static final int STATE_OPEN=1;
	public static final int STATE_CLOSED=2;

	private long remoteAddress=0;
	/**
	 * Equals 0xffffffffL, the largest value the masks allow, though setWindowLimit itself applies
	 * no mask.
	 */
	private long windowLimit=4294967295L;
	private long localAddress=0;
	private long timestampMillis=0;
	private FlowStats stats=null;
	private int state=STATE_IDLE;
	private long localPort=0;
	private long remotePort=0;
	/**
	 * Returned directly by getHistory, so callers that modify it change this record.
	 */
	private Vector<Long> history=new Vector<Long>();
	private String name="";

	public ConnectionRecord(){
		setTimestampMillis(System.currentTimeMillis());
	}

	public void setState(int iState){
		state=iState;
	}

	public int getState(){
		return(state);
	}

	public void setStats(FlowStats pStats){
		stats=pStats;
	}

	public FlowStats getStats(){
		return(stats);
	}

	public boolean hasStats(){
		return(stats!=null);
	}

	public long getRemoteAddress(){
		return(remoteAddress);
	}

	public void setRemoteAddress(long remoteAddress){
		// Masking keeps the low 32 bits: -1 becomes 4294967295 and 0x100000001L becomes 1.
		this.remoteAddress=(remoteAddress&0xffffffffL);
	}


	public long getWindowLimit(){
		return(windowLimit);
	}

	public void setWindowLimit(long iWindowLimit){
		windowLimit=iWindowLimit;
	}


	public long getLocalAddress(){
		return(localAddress);
	}

	public void setLocalAddress(long localAddress){
		this.localAddress=(localAddress&0xffffffffL);
	}


	public long getTimestampMillis(){
		return(this.timestampMillis);
	}

	public void setTimestampMillis(long timestampMillis){
		this.timestampMillis=timestampMillis;
	}

	/**
	 * Converts The Time Stamp Millis To Date
	*/
	public Date getDate(){
		// A new Date is built on each call, so changing it does not change the record.
		return(new Date(getTimestampMillis()));
	}

	public void setLocalPort(long localPort){
		this.localPort=(localPort&0xffffffffL);
	}

	public long getLocalPort(){
		return(localPort);
	}

	public void setRemotePort(long remotePort){
		this.remotePort=(remotePort&0xffffffffL);
	}

	public long getRemotePort(){
		return(remotePort);
	}

	public void addHistory(long iValue){
		// The masked value is boxed into a Long before it is stored.
		history.addElement(iValue&0xffffffffL);
	}

	public Vector<Long> getHistory(){
		return(history);
	}

	public void setName(String sName){
		name=sName;
	}

	public String getName(){
		return(name);
	}

	/**
	 * The record as a bag: the route keys the console reads (Kind = state, Addr = remote
	 * address, Limit = window limit, Port = local port, Name) plus the rest for the peer.
	 */
	public GenericInfo toInfo(){
		// The timestamp and stats are not written, so readInfo leaves them as they were.
		GenericInfo info=new GenericInfo();
		info.setInt("Kind",getState());
		info.setLong("Addr",getRemoteAddress());
		info.setLong("Limit",getWindowLimit());
		info.setLong("Port",getLocalPort());
		info.setString("Name",getName());
		info.setLong("LAddr",getLocalAddress());
		info.setLong("RPort",getRemotePort());
		info.setVector("Hist",ConfigConverter.encodeAddresses(getHistory()));
		return(info);
	}

	/** Reads a bag written by toInfo. */
	public void readInfo(GenericInfo info){
		// Defaults match the field initializers, so a missing key yields a fresh record's value.
		setState(info.getInt("Kind",STATE_IDLE));
		setRemoteAddress(info.getLong("Addr",0L));
		setWindowLimit(info.getLong("Limit",4294967295L));
		setLocalPort(info.getLong("Port",0L));
		setName(info.getStringOrDefault("Name",""));
		setLocalAddress(info.getLong("LAddr",0L));
		setRemotePort(info.getLong("RPort",0L));
		// Cleared first so reading replaces the history instead of appending; an absent Hist
		// leaves it empty.
		history.clear();
		if(info.getVector("Hist")!=null){
			ConfigConverter.decodeAddresses(info.getVector("Hist"),history);
		}
	}

}//CLASS
