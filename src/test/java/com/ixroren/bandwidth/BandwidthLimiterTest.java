package com.ixroren.bandwidth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BandwidthLimiterTest {

	private static long timed(Runnable r) {
		long t = System.nanoTime();
		r.run();
		return (System.nanoTime() - t) / 1_000_000L;
	}

	@Test
	void overQuotaSleepsForTheExcessAtTheRate() {
		BandwidthLimiter limiter = new BandwidthLimiter();
		limiter.setRate(10000);
		TokenBucket stream = new TokenBucket();
		limiter.throttle(stream, true, 100); // first call only starts the clock
		long ms = timed(() -> limiter.throttle(stream, true, 3000)); // 3000 bytes over at 10000 B/s
		assertTrue(ms >= 250 && ms < 1000, "slept " + ms + " ms");
	}

	@Test
	void zeroOrNegativeRateDoesNotThrottle() {
		BandwidthLimiter limiter = new BandwidthLimiter();
		limiter.setRate(-5);
		assertEquals(0, limiter.getRate());
		TokenBucket stream = new TokenBucket();
		long ms = timed(() -> {
			limiter.throttle(stream, true, 1_000_000);
			limiter.throttle(stream, true, 1_000_000);
		});
		assertTrue(ms < 200, "slept " + ms + " ms");
		assertEquals(0, stream.getLastTime());
	}

	@Test
	void theCallersBucketIsLimitedToo() {
		BandwidthLimiter limiter = new BandwidthLimiter(); // no limit of its own
		TokenBucket stream = new TokenBucket();
		stream.setRate(10000);
		limiter.throttle(stream, false, 10);
		long ms = timed(() -> limiter.throttle(stream, false, 2500));
		assertTrue(ms >= 200 && ms < 1000, "slept " + ms + " ms");
	}

	@Test
	void unusedAllowanceIsKeptAsCreditUpToOneSecond() {
		BandwidthLimiter limiter = new BandwidthLimiter();
		limiter.setRate(1000);
		TokenBucket own = limiter.getBucket();
		own.setLastTime(System.currentTimeMillis() - 2000); // idle for 2 s: a full second allowed
		long ms = timed(() -> limiter.throttle(new TokenBucket(), true, 600));
		assertTrue(ms < 200, "slept " + ms + " ms");
		long credit = System.currentTimeMillis() - own.getLastTime();
		assertTrue(credit >= 350 && credit <= 500, "credit " + credit + " ms"); // 400 bytes spare at 1000 B/s
		assertEquals(0, own.getPending());
	}
}
