package com.ixroren.bandwidth;

import com.obmevel.io.bandwidth.BandwidthControl;
import com.obmevel.util.Log;

import java.util.logging.Level;

/**
 * Throttles I/O by sleeping so traffic stays near the configured bytes-per-second rate.
 */
public class BandwidthLimiter implements BandwidthControl {

	//
	// Class Variables
	//
	private static final com.obmevel.util.log.ServiceLogger LOG = new com.obmevel.util.log.ServiceLogger("ixroren.vpn.core.vpn.BandwidthManager");

	//
	// Token Bucket
	//
	private TokenBucket bucket = new TokenBucket();

	public TokenBucket getBucket() {
		return bucket;
	}

	//
	// Methods
	//

	public void setRate(int bytesPerSecond) {
		this.getBucket().setRate(bytesPerSecond);
	}

	public int getRate() {
		return this.getBucket().getRate();
	}

	public void throttle(TokenBucket bucket2, boolean to, int ioSize) {
		//
		// Calculate & Sleep
		//
		this.consume(this.getBucket(), to, ioSize);
		// The caller's bucket is consumed after this limiter's own, so both limits can add delay
		// to a single call.
		this.consume(bucket2, to, ioSize);

	}

	private void consume(TokenBucket bucket, boolean to, int ioSize) {

		//
		// Check Rate Enabled
		//
		if (bucket.getRate() == 0)
			return;

		//
		// Thread Safe
		//
		synchronized (bucket) {

			//
			// Get Variables
			//
			long tLastTimeMilis = bucket.getLastTime();
			long tTimeMilis = System.currentTimeMillis();
			int iPendingDataSize = bucket.getPending();
			int iRatePerSecond = bucket.getRate();

			//
			// Just set to now if first time through or time has past.
			//
			if (tLastTimeMilis == 0 || tLastTimeMilis > tTimeMilis) {
				bucket.setPending(0);
				bucket.setLastTime(tTimeMilis);
				return;
			}

			//
			// Delay?
			//
			int iElapsedMilis = (int) (tTimeMilis - tLastTimeMilis);
			int iAllowedDataSize;
			int iIOSize = ioSize + iPendingDataSize;

			//
			// Calc Allowed Data Size
			//
			if (iElapsedMilis > 1000)
				iAllowedDataSize = iRatePerSecond;
			else
				iAllowedDataSize = (iRatePerSecond / 1000) * iElapsedMilis;

			//
			// Bypass Sleep
			//
			if (iAllowedDataSize > iIOSize) {
				// Backdates lastTime by the unused allowance as credit, e.g. 400 spare bytes at
				// 1000 B/s gives 400 ms; more than 1 s of credit is dropped.
				int bps = (int) (1000L * (iAllowedDataSize - iIOSize) / iRatePerSecond);
				if (bps > 1000)
					bps = 0;

				bucket.setPending(0);
				bucket.setLastTime(System.currentTimeMillis() - bps);
				return;
			}

			//
			// Pause if Over Allocation
			//
			else {
				int iIOSizeOverMax = iIOSize - iAllowedDataSize;
				// Sleep time for the excess, e.g. 2000 bytes over at 1000 B/s is 2000 ms, capped
				// at 1 s per call.
				int lMilisFor1K = (int) (1000l * iIOSizeOverMax / iRatePerSecond);
				if (lMilisFor1K > 1000)
					lMilisFor1K = 1000;
				if (lMilisFor1K > 0) {
					Log.sleep(lMilisFor1K);
					if (LOG.isLoggable(Level.FINEST)) {
						LOG.logValues("BandwidthManager", "Quota Exceeded", new String[] { "Time", "lLastMilis", "lTimeMilis",
								"iElapsedMilis", "iAllowedDataSize", "iIOSize" }, new Object[] {
								Integer.valueOf(lMilisFor1K), Long.valueOf(tLastTimeMilis), Long.valueOf(tTimeMilis),
								Integer.valueOf(iElapsedMilis), Integer.valueOf(iAllowedDataSize), Integer.valueOf(iIOSize) });
					}

				}

				//
				// Reset
				//
				bucket.setPending(0);
				bucket.setLastTime(System.currentTimeMillis());
			}

		}

	}

	public void reset() {
	}

}
