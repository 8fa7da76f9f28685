package com.obmevel.io.bandwidth;

/**
 * A bytes-per-second limit on a stream's I/O (0 = no limit), implemented by the service's
 * bandwidth limiter.
 */
public interface BandwidthControl {

	void setRate(int bytesPerSecond);

	int getRate();

	void reset();
}
