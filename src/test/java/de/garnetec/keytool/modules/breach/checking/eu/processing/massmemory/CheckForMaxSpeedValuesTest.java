package de.garnetec.keytool.modules.breach.checking.eu.processing.massmemory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The overspeeding rule on the detailed speed of a vehicle unit (default profile: more than
 * 90 km/h within the last 120 seconds of driving).
 */
class CheckForMaxSpeedValuesTest {

	private static final long BEGIN = 1709634600L;

	/** A vehicle unit whose detailed speed holds three minutes at the given speeds. */
	private static DeviceMaster vehicleUnit(int... speedPerMinute) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0x76);
		b.write(0x04);
		b.write(0);
		b.write(speedPerMinute.length);
		for (int m = 0; m < speedPerMinute.length; m++) {
			long time = BEGIN + 60L * m;
			b.write(new byte[] { (byte) (time >>> 24), (byte) (time >>> 16), (byte) (time >>> 8), (byte) time });
			byte[] speeds = new byte[60];
			Arrays.fill(speeds, (byte) speedPerMinute[m]);
			b.write(speeds);
		}
		b.write(new byte[128]);
		DetailedSpeedBlock detailedSpeed = new DetailedSpeedBlock();
		detailedSpeed.parseData(b.toByteArray(), 0);
		return (DeviceMaster) Proxy.newProxyInstance(DeviceMaster.class.getClassLoader(), new Class[] { DeviceMaster.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "hasDetailedSpeed":
						return Boolean.TRUE;
					case "getDetailedSpeed":
						return detailedSpeed;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	private static TreeSet check(DeviceMaster vehicleUnit) {
		TreeSet breaches = new TreeSet();
		new CheckForMaxSpeedValues(vehicleUnit, breaches, new InspectionConfig(new Properties())).checkMaxSpeeds();
		return breaches;
	}

	@Test
	void drivingAboveTheLimitAtTheEndIsABreach() throws Exception {
		TreeSet breaches = check(vehicleUnit(80, 95, 95));
		assertEquals(1, breaches.size());
		BreachItem breach = (BreachItem) breaches.first();
		assertEquals("BR8", breach.getCode());
		// reported at the last second of driving
		assertEquals(BEGIN + 2 * 60 + 59, breach.getTimestamp());
	}

	@Test
	void drivingBelowTheLimitIsNoBreach() throws Exception {
		assertTrue(check(vehicleUnit(80, 85, 88)).isEmpty());
	}
}
