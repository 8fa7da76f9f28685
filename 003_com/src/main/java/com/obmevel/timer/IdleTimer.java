package com.obmevel.timer;

/**
 * Activity of a tunnel socket per direction (0 = received, 1 = sent): packets, original and
 * wired bytes, time spent, and the time of the last activity, which the heartbeat and the idle
 * checks read; plus a state the owner sets (e.g. 0 while answering a heartbeat, 1 otherwise).
 */
public class IdleTimer {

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
	public synchronized void reset() {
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
	}

	/** Marks activity without traffic (a heartbeat). */
	public synchronized void touch(int direction) {
		lastActivity[direction] = System.currentTimeMillis();
	}

	public synchronized long getLastActivity(int direction) {
		return lastActivity[direction];
	}

	public synchronized long getPackets(int direction) {
		return packets[direction];
	}

	public synchronized long getBytes(int direction) {
		return bytes[direction];
	}

	public synchronized long getWiredBytes(int direction) {
		return wiredBytes[direction];
	}

	public synchronized long getTime(int direction) {
		return time[direction];
	}

	public synchronized void setState(int state) {
		this.state = state;
	}

	public synchronized int getState() {
		return state;
	}
}
