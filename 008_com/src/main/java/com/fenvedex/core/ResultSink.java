package com.fenvedex.core;

/**
 * 
 * <p>
 * A result sink of a query execution.</p>
 * 
 * <p>Processes values/records which are produced by a running query.</p> 
 *
 */
public interface ResultSink {

	public long getRowCount(); 
	
	public boolean isEmpty();
	
	public boolean hasNext();
	
	public boolean isClosed();
	
	public int getColumnCount();
	
	public SectionId getSid();
	
	public int getType();
	
	/**
	 * Returns a buffer that is used for passing record data to 'onRecord'.
	 */
	public ByteReader getBuffer();
	
	public Logger2 getLog();
	
	/**
	 * Consume a record.
	 * @param type the record type
	 * @param value the record value
	 * @param columns the record data
	 */
	public void onRecord(int type, Value value, ByteReader columns);

	/**
	 * Consumes a value.
	 * @param value the value
	 * @param packet a packet of the value data
	 * @param passport a snapshot
	 */
	public void onValue(Value value, ByteReader packet, Snapshot passport);

	/**
	 * Consumes a key and value pair.
	 */
	void onPair(Value key, Value value);

	/**
	 * Reports the fraction of work done so far.
	 */
	public void onProgress(float progress);
	
}
