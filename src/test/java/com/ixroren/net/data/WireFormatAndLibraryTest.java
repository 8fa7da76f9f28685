package com.ixroren.net.data;

import static org.junit.jupiter.api.Assertions.*;

import com.ixroren.net.serialization.ConfigConverter;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.MacUtil;
import com.obmevel.util.net.Network;
import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;
import com.obmevel.util.task.TaskListener;
import com.obmevel.util.task.TaskManager;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The shared library the service and the console rest on: the GenericInfo wire format, the
 * address helpers and the task/status rules.
 */
class WireFormatAndLibraryTest {

	@Test
	void bagSurvivesBinaryAndEncodedFormWithEveryValueType() throws Exception {
		GenericInfo bag = new GenericInfo();
		bag.setString("S", "text");
		bag.setInt("I", -7);
		bag.setLong("L", 1L << 40);
		bag.setBoolean("B", true);
		bag.setDouble("D", 2.5);
		bag.setBytes("Y", new byte[] {1, 2, 3});
		bag.setDate("T", 1234567890L);
		GenericInfo inner = new GenericInfo();
		inner.setString("K", "v");
		bag.setInfo("N", inner);
		Vector<GenericInfo> list = new Vector<GenericInfo>();
		list.add(inner);
		list.add(new GenericInfo());
		bag.setValue("V", list);

		GenericInfo back = new GenericInfo();
		back.readBytes(bag.toBytes());
		GenericInfo decoded = new GenericInfo();
		decoded.fromEncodedString(bag.toEncodedString());
		for (GenericInfo g : new GenericInfo[] {back, decoded}) {
			assertEquals("text", g.getString("S"));
			assertEquals(-7, g.getInt("I", 0));
			assertEquals(1L << 40, g.getLong("L", 0));
			assertTrue(g.getBoolean("B", false));
			assertEquals(2.5, g.getDouble("D", 0), 0.0);
			assertArrayEquals(new byte[] {1, 2, 3}, g.getBytes("Y"));
			assertEquals(1234567890L, g.getDate("T"));
			assertEquals("v", g.getInfo("N").getString("K"));
			assertEquals(2, g.getVector("V").size());
			assertEquals("v", g.getVector("V").get(0).getString("K"));
		}
	}

	@Test
	void booleanReadsTextForms() {
		GenericInfo bag = new GenericInfo();
		bag.setString("a", "TRUE");
		bag.setString("b", "0");
		bag.setString("c", "maybe");
		assertTrue(bag.getBoolean("a", false));
		assertFalse(bag.getBoolean("b", true));
		assertTrue(bag.getBoolean("c", true));
	}

	@Test
	void statusAndTaskTravelAsBags() {
		Status st = new Status("LOGIN_FAILED", Status.ERROR);
		st.addParameter("user", "bob");
		st.setDetail("bad password");
		Status back = ConfigConverter.fromBag(ConfigConverter.statusToBag(st));
		assertEquals("LOGIN_FAILED", back.getKey());
		assertTrue(back.isFatal());
		assertEquals("bob", back.getParameter("user"));
		assertEquals("bad password", back.getDetail());
		assertNull(ConfigConverter.fromBag(null));

		Task task = new Task("SignIn", "ACCOUNT_TASK_ACTION_SIGN_IN");
		task.setId("t-9");
		task.setStartTime(100);
		task.setEndTime(250);
		task.addStatus(new Status("OK", Status.OK));
		Task copy = ConfigConverter.bagToSession(ConfigConverter.sessionToBag(task));
		assertEquals("t-9", copy.getId());
		assertEquals("SignIn", copy.getType());
		assertTrue(copy.isCompleted());
		assertEquals(Status.OK, copy.getResultCode());
		assertEquals("ACCOUNT_TASK_ACTION_SIGN_IN", copy.getStatus().getKey());
	}

	@Test
	void taskResultRules() {
		Task running = new Task("Connect", "X");
		assertEquals(Status.WARNING, running.getResultCode(), "unfinished without a settled status");
		running.addStatus(new Status("P", Status.PENDING));
		running.addStatus(new Status("W", Status.WARNING));
		running.addStatus(new Status("E", Status.ERROR));
		assertEquals(Status.ERROR, running.getResultCode(), "last settled code");
		assertTrue(running.isFailed());
		running.addStatus(new Status("OK", Status.OK));
		assertEquals(Status.OK, running.getResultCode(), "an OK status wins");
		assertEquals("OK", running.getMainStatus().getKey());
	}

	@Test
	void nonAsciiStringSurvivesTheBinaryForm() throws Exception {
		GenericInfo bag = new GenericInfo();
		String city = new String("Zürich".getBytes()); // as the platform charset can hold it
		bag.setString("S", city);
		GenericInfo back = new GenericInfo();
		back.readBytes(bag.toBytes());
		assertEquals(city, back.getString("S"));
	}

	@Test
	void addressIsWithinItsSubnet() {
		long net = IpUtil.parseAddress("192.168.1.0");
		assertTrue(IpUtil.isInSubnet(IpUtil.parseAddress("192.168.1.20"), net, IpUtil.MASK_24));
		assertFalse(IpUtil.isInSubnet(IpUtil.parseAddress("192.168.2.20"), net, IpUtil.MASK_24));
	}

	@Test
	void taskManagerKeepsBoundedHistoryAndTellsListeners() {
		TaskManager manager = new TaskManager();
		manager.setHistorySize(2);
		int[] seen = new int[2];
		manager.addListener(new TaskListener() {
			public void onTaskStart(TaskManager m, Task t) {
				seen[0]++;
			}

			public void onTaskComplete(TaskManager m, Task t) {
				seen[1]++;
			}
		});
		Task first = manager.createTask("A", "K", "g", 1000);
		first.setId("1");
		first.start();
		Task second = manager.createTask("B", "K", "g", 1000);
		second.setId("2");
		second.start();
		Task third = manager.createTask("C", "K", "g", 1000);
		third.setId("3");
		third.start();
		third.complete();
		assertEquals(2, manager.getHistory().size());
		assertNull(manager.findTask("1"), "oldest task dropped");
		assertSame(third, manager.findTask("3"));
		assertEquals(3, seen[0]);
		assertEquals(1, seen[1]);
	}

	@Test
	void addressHelpers() {
		long a = IpUtil.parseAddress("192.168.1.20");
		assertEquals("192.168.1.20", IpUtil.formatAddress(a));
		assertEquals(0xFFFFFF00L, IpUtil.prefixToMask(24));
		assertEquals(0L, IpUtil.prefixToMask(0));
		assertTrue(IpUtil.sameSubnet(a, IpUtil.parseAddress("192.168.1.200"), IpUtil.MASK_24));
		assertFalse(IpUtil.sameSubnet(a, IpUtil.parseAddress("192.168.2.1"), IpUtil.MASK_24));
		assertTrue(IpUtil.isPrivate(a, false));
		assertFalse(IpUtil.isPrivate(IpUtil.parseAddress("8.8.8.8"), false));
		assertTrue(IpUtil.isPublic(IpUtil.parseAddress("8.8.8.8")));

		Network net = new Network("10.1.0.0", "255.255.0.0");
		assertTrue(net.contains(IpUtil.parseAddress("10.1.200.3")));
		assertFalse(net.contains(IpUtil.parseAddress("10.2.0.1")));
		assertEquals("10.1.255.255", net.getBroadcastString());
		assertEquals(net, ConfigConverter.fromInfo(ConfigConverter.toInfo(net)));

		long mac = MacUtil.parseToLong("02:00:4C:4F:4F:50");
		assertEquals(MacUtil.DEFAULT_MAC, mac);
		assertTrue(MacUtil.isBroadcast(MacUtil.BROADCAST_MAC));
		assertEquals(mac, MacUtil.toLong(MacUtil.toBytes(mac)));
	}
}
