package com.obmevel.timer;

import com.obmevel.stats.TrafficStats;

/**
 * Activity of a tunnel socket per direction (0 = received, 1 = sent): packets, original and
 * wired bytes, time spent, and the time of the last activity, which the heartbeat and the idle
 * checks read; plus a state the owner sets (e.g. 0 while answering a heartbeat, 1 otherwise).
 * Kept as the library's traffic statistics too (row = direction, local side), the form the
 * console reads.
 */
public class IdleTimer extends TrafficStats {

	public static final int RECEIVED = 0;
	public static final int SENT = 1;

	private final long[] packets = new long[2];
	private final long[] bytes = new long[2];
	private final long[] wiredBytes = new long[2];
	private final long[] time = new long[2];
	private final long[] lastActivity = new long[2];
	private int state = 0;

	public IdleTimer() {
		reset();
	}

	/** Forgets the traffic; both directions count as active now. */
	@Override
	public synchronized void reset() {
		super.reset();
		long now = System.currentTimeMillis();
		for (int i = 0; i < 2; i++) {
			packets[i] = 0;
			bytes[i] = 0;
			wiredBytes[i] = 0;
			time[i] = 0;
			lastActivity[i] = now;
		}
	}

	public synchronized void addTraffic(int direction, long size, long wiredSize, long millis) {
		packets[direction]++;
		bytes[direction] += size;
		wiredBytes[direction] += wiredSize;
		time[direction] += millis;
		lastActivity[direction] = System.currentTimeMillis();
		setCount(direction, SIDE_LOCAL, (int) packets[direction]);
		setDataSize(direction, SIDE_LOCAL, bytes[direction]);
		setZipSize(direction, SIDE_LOCAL, wiredBytes[direction]);
		setDuration(direction, SIDE_LOCAL, time[direction]);
		setTimestampAt(direction, SIDE_LOCAL, lastActivity[direction]);
	}

	/** Marks activity without traffic (a heartbeat). */
	public synchronized void touch(int direction) {
		lastActivity[direction] = System.currentTimeMillis();
	}

	public synchronized long getLastActivity(int direction) {
		return lastActivity[direction];
	}

	public synchronized void setState(int state) {
		this.state = state;
	}
}
