/*
 * Accumulates transfer statistics per direction, using index 0 for reads and 1 for writes as the
 * second index of the 3x2 tables. recordTransfer and recordTransferDetailed add into row
 * TYPE_TOTAL. updateDeltas then copies those totals into row 0 and writes the change since the
 * previous copy into row 1; it is reached from refresh() or, while monitoring, from at most one
 * transfer per second per direction. computeDataRate and computeZipRate read row 1, so rates move
 * only after such a snapshot. operationCounts, lastTimes and the single total counter change only
 * through their own record and reset methods.
 */
package com.obmevel.stats;

public class TrafficStats extends LabeledTimestamp {

	private int[] operationCounts = new int[] { 0, 0 };
	private long[] lastTimes = new long[] { 0, 0 };

	public static final int TYPE_READ = 0;
	public static final int TYPE_WRITE = 1;
	public static final int TYPE_TOTAL = 2;

	public static final int SIDE_LOCAL = 0;
	public static final int SIDE_REMOTE = 1;

	private int totalCount = 0;
	private long lastUpdate = 0;

	/**
	 * Each 3x2 table is indexed [kind][direction]: kind takes 0..2 and direction 0..1, and any
	 * other index throws ArrayIndexOutOfBoundsException.
	 */
	private int[][] counts = { { 0, 0 }, { 0, 0 }, { 0, 0 }, };

	private long[][] dataSizes = { { 0, 0 }, { 0, 0 }, { 0, 0 }, };

	private long[][] zipSizes = { { 0, 0 }, { 0, 0 }, { 0, 0 }, };

	private long[][] durations = { { 0, 0 }, { 0, 0 }, { 0, 0 }, };

	private long[][] timestamps = { { 0, 0 }, { 0, 0 }, { 0, 0 }, };

	private long[][] sizes = { { 0, 0 }, { 0, 0 }, { 0, 0 }, };
	
	/**
	 * Highest data rate seen per direction; only updateDeltas raises it. No reset method clears
	 * it, lastLogTimes or the monitoring flag, so all three survive reset().
	 */
	private int[] maxRates = new int[] { 0, 0 };

	private boolean monitoring = false;
	private long[] lastLogTimes = new long[] { 0, 0 };

	@Override
	public void reset() {
		super.reset();
		resetCounts();
		resetTotals();
		resetAll();
	}

	///////////////////////////////////////////////////////////////////////////
	// Value holder

	public int getOperationCount(int iRootType) {
		return operationCounts[iRootType];
	}

	public void setOperationCount(int iRootType, int iCount) {
		operationCounts[iRootType] = iCount;
	}

	public long getLastTime(int iRootType) {
		return lastTimes[iRootType];
	}

	public void setLastTime(int iRootType, long lTime) {
		lastTimes[iRootType] = lTime;
	}

	public void recordOperation(int iRootType) {
		operationCounts[iRootType]++;
		lastTimes[iRootType] = System.currentTimeMillis();
	}

	public void resetCounts() {
		operationCounts[TYPE_READ] = operationCounts[TYPE_WRITE] = 0;
		lastTimes[TYPE_READ] = lastTimes[TYPE_WRITE] = 0;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int iCount) {
		totalCount = iCount;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lUpdate) {
		lastUpdate = lUpdate;
	}

	public void recordTotal() {
		totalCount++;
		lastUpdate = System.currentTimeMillis();
	}

	public void resetTotals() {
		lastUpdate = totalCount = 0;
	}

	public void setCount(int iKind, int iRootType, int iCount) {
		counts[iKind][iRootType] = iCount;
	}

	public int getCount(int iKind, int iRootType) {
		return counts[iKind][iRootType];
	}

	public void setDataSize(int iKind, int iRootType, long lSize) {
		dataSizes[iKind][iRootType] = lSize;
	}

	public long getDataSize(int iKind, int iRootType) {
		return dataSizes[iKind][iRootType];
	}

	public void setZipSize(int iKind, int iRootType, long lSize) {
		zipSizes[iKind][iRootType] = lSize;
	}

	public long getZipSize(int iKind, int iRootType) {
		return zipSizes[iKind][iRootType];
	}

	public void setDuration(int iKind, int iRootType, long lDuration) {
		durations[iKind][iRootType] = lDuration;
	}

	public long getDuration(int iKind, int iRootType) {
		return durations[iKind][iRootType];
	}

	public void setTimestampAt(int iKind, int iRootType, long lTimestamp) {
		timestamps[iKind][iRootType] = lTimestamp;
	}

	public long getTimestampAt(int iKind, int iRootType) {
		return timestamps[iKind][iRootType];
	}
	
	public void setLatestTimestamp(int iRootType, long lTimestamp) {
		timestamps[TYPE_TOTAL][iRootType] = lTimestamp;
	}

	public long getLatestTimestamp(int iRootType) {
		return timestamps[TYPE_TOTAL][iRootType];
	}
	
	public void setLatestSize(int iRootType, long lSize) {
		sizes[TYPE_TOTAL][iRootType] = lSize;
	}

	public long getLatestSize(int iRootType) {
		return sizes[TYPE_TOTAL][iRootType];
	}
	
	private void setMaxRate(int iRootType, int iRate) {
		maxRates[iRootType] = iRate;
	}

	public int getMaxRate(int iRootType) {
		return maxRates[iRootType];
	}
	
	public void setMonitoring(boolean b) {
		monitoring = b;
	}

	public boolean isMonitoring() {
		return monitoring;
	}
	
	/**
	 * Latest transfer time in either direction; it stays 0 until a transfer is recorded and
	 * returns to 0 after resetAll.
	 */
	public long getNewestUpdate() {
		return Math.max(
				getLatestTimestamp(TYPE_READ),
				getLatestTimestamp(TYPE_WRITE)
			);
	}	
	
	public int computeDataRate(int iRootType) {
		int rate = 0;
		// The rate is 0 once the latest transfer in this direction is a second or more old,
		// whatever the stored deltas hold.
		long when = getLatestTimestamp(iRootType);
		// Last update was < 1000 ago?
		if ( (System.currentTimeMillis() - when) < 1000) {
			// Row 1 of timestamps holds the milliseconds between the last two snapshots, and row 1
			// of dataSizes holds the bytes added in that span. For example, 5000 bytes over 2000
			// ms gives 5000 * 1000 / 2000 = 2500 bytes per second. A snapshot with no new transfer
			// has an elapsed time of 0 and yields 0.
			long lElapsed = timestamps[TYPE_WRITE][iRootType]; 
			long lDataSize = getDataSize(SIDE_REMOTE, iRootType);
			rate = (lElapsed == 0) ? 0 :  (int) (lDataSize * 1000 / lElapsed);
		}
		return rate;
	}

	public int computeZipRate(int iRootType) {
		int rate = 0;
		long when = getLatestTimestamp(iRootType);
		// Last update was < 1000 ago?
		if ( (System.currentTimeMillis() - when) < 1000) {
			// Same arithmetic as computeDataRate, applied to the compressed byte delta; transfers
			// recorded without a zip size count at their full size.
			long lElapsed = timestamps[TYPE_WRITE][iRootType]; 
			long lZipSize = getZipSize(SIDE_REMOTE, iRootType);
			rate = (lElapsed == 0) ? 0 : (int) (lZipSize * 1000 / lElapsed);
		}
		return rate;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Controller
	public void recordTransfer(
		int iIOType,
		int iDataSize,
		long lDuration
	) {
		recordTransferDetailed(iIOType, iDataSize, 0, lDuration);
	}
	
	public void recordTransferDetailed(
		int iIOType,
		int iDataSize,
		int iZipSize,
		long lDuration
	) {
		// A zip size larger than the data size is only printed to standard output; the transfer is
		// still recorded.
		if ( iZipSize > iDataSize ) {
			System.out.println(
				"Yo, pas normal: iIOType=" + iIOType
				+ ", iDataSize=" + iDataSize
				+ ", iZipSize=" + iZipSize
			);
		}
		
		counts[TYPE_TOTAL][iIOType]++;
		dataSizes[TYPE_TOTAL][iIOType] += iDataSize;
		// A zip size of 0, which recordTransfer always passes, counts as uncompressed and adds the
		// full data size.
		zipSizes[TYPE_TOTAL][iIOType] += (iZipSize == 0) ? iDataSize : iZipSize;
		durations[TYPE_TOTAL][iIOType] += lDuration;

		timestamps[TYPE_TOTAL][iIOType] = System.currentTimeMillis();
		// sizes keeps only the most recent transfer's size, not a sum.
		sizes[TYPE_TOTAL][iIOType] = iDataSize;

		if (isMonitoring()) {
			long now = System.currentTimeMillis();
			// Limits snapshots to one per second per direction: with the last snapshot at time t,
			// transfers at t+400 and t+1100 trigger only the second. Without monitoring, deltas
			// change only through refresh().
			if (now - lastLogTimes[iIOType] >= 1000 || !isMonitoring()) {
				lastLogTimes[iIOType] = now;
				updateDeltas(iIOType);
			}
		}
	}

	public void refresh() {
		updateDeltas(TYPE_READ);
		updateDeltas(TYPE_WRITE);
	}
	
	// Row 2 holds running totals, row 1 the change since the last snapshot, row 0 that snapshot
	private void updateDeltas(int iIOType) {
		int _count = counts[TYPE_TOTAL][iIOType];

		long _latestByteCount = dataSizes[TYPE_TOTAL][iIOType];
		long _latestZipByteCount = zipSizes[TYPE_TOTAL][iIOType];
		long _lastDuration = durations[TYPE_TOTAL][iIOType];
		long _lastLogTime = timestamps[TYPE_TOTAL][iIOType];
		long _latestTime = _lastLogTime;
		
		
		// Row 1 is computed as totals minus the previous snapshot before row 0 is overwritten. On
		// the first snapshot row 0 is all zero, so the time delta is the whole millisecond clock
		// value and the first rate comes out near 0.
		counts[TYPE_WRITE][iIOType] = _count - counts[TYPE_READ][iIOType];
		dataSizes[TYPE_WRITE][iIOType] = _latestByteCount - dataSizes[TYPE_READ][iIOType];
		zipSizes[TYPE_WRITE][iIOType] = _latestZipByteCount - zipSizes[TYPE_READ][iIOType]; 
		durations[TYPE_WRITE][iIOType] = _lastDuration - durations[TYPE_READ][iIOType];
		timestamps[TYPE_WRITE][iIOType] = _latestTime - timestamps[TYPE_READ][iIOType];
		
		counts[TYPE_READ][iIOType] = _count;
		dataSizes[TYPE_READ][iIOType] = _latestByteCount;
		zipSizes[TYPE_READ][iIOType] = _latestZipByteCount;
		durations[TYPE_READ][iIOType] = _lastDuration;
		timestamps[TYPE_READ][iIOType] = _lastLogTime;

		// The running maximum is taken after the new deltas are in place, because computeDataRate
		// reads row 1.
		setMaxRate(iIOType, Math.max(getMaxRate(iIOType), computeDataRate(iIOType)));
	}

	public void resetAll() {
		for ( int j=0; j < durations.length; j++){
			// Clears all three rows, snapshot included, so the next deltas start again from zero.
			durations[j][TYPE_READ] = durations[j][TYPE_WRITE] = 0;
	
			counts[j][TYPE_READ] = counts[j][TYPE_WRITE] = 0;
			dataSizes[j][TYPE_READ] = dataSizes[j][TYPE_WRITE] = 0;
			zipSizes[j][TYPE_READ] = zipSizes[j][TYPE_WRITE] = 0;
			timestamps[j][TYPE_READ] = timestamps[j][TYPE_WRITE] = 0;
			
			sizes[j][TYPE_READ] = sizes[j][TYPE_WRITE] = 0;
		}
		
		lastUpdate = totalCount = 0;
	}


}
