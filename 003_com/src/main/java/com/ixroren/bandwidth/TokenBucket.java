package com.ixroren.bandwidth;

/**
 * Per-stream rate state; BandwidthLimiter reads and updates it while synchronized on the instance.
 */
public class TokenBucket {

	private int rate = 0;
	private long lastTime = 0;
	private int pending = 0;
	private final Object trueLock = new Object();
	private final Object falseLock = new Object();

	public void setRate(int bytesPerSecond) {
		// Negative rates are clamped to 0, which disables throttling.
		if (bytesPerSecond < 0)
			bytesPerSecond = 0;
		rate = bytesPerSecond;
	}

	public int getRate() {
		return rate;
	}

	public void setLastTime(long timeMilis) {
		this.lastTime = timeMilis;
	}

	public long getLastTime() {
		return this.lastTime;
	}

	public void setPending(int pending) {
		this.pending = pending;
	}

	public int getPending() {
		return pending;
	}
	
	/**
	 * Returns one of two separate lock objects selected by the flag.
	 */
	public Object getLock(boolean path) {
		return path ? this.trueLock : this.falseLock;
	}

}
