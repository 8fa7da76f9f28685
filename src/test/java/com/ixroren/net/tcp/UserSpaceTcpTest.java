package com.ixroren.net.tcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmevel.util.net.IpUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.sourceforge.jpcap.B.P;

import org.junit.jupiter.api.Test;

/** TCP over the tunnel: two user-space stacks whose packets travel to each other through queues. */
class UserSpaceTcpTest {

	/** Delivers the packets one stack sends to the other, on a thread of its own (as the tunnel does). */
	static void wire(TCPStateMachine from, TCPStateMachine to) {
		BlockingQueue<P> tunnel = new LinkedBlockingQueue<P>();
		from.setFilter(packet -> tunnel.add((P) packet));
		Thread t = new Thread(() -> {
			try {
				while (true) {
					P packet = tunnel.take();
					if (!to.handlePacket(packet)) {
						to.handleNewPacket(packet);
					}
				}
			} catch (InterruptedException e) {
				// test over
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Waits up to 5 s for the condition, which the stacks' wire threads bring about. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	@Test
	void connectionIsOpenedDataArrivesAndCloseReachesThePeer() throws Exception {
		TCPStateMachine client = new TCPStateMachine();
		TCPStateMachine server = new TCPStateMachine();
		wire(client, server);
		wire(server, client);
		StringBuilder received = new StringBuilder();
		CountDownLatch data = new CountDownLatch(1);
		CountDownLatch closed = new CountDownLatch(1);
		server.setListener(new TcpListener() {
			@Override
			public boolean accepts(TCPStateMachine sm, TCPConnection socket) {
				// the routing service activates an accepted connection once its own end is open,
				// after the SYN has been taken in
				new Thread(() -> {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// activate now
					}
					socket.setActive(true);
				}).start();
				return true;
			}

			@Override
			public void onEvent(TCPStateMachine sm, TCPConnection socket, int type) {
				if (type == TcpListener.EVENT_CLOSE) {
					closed.countDown();
				}
			}

			@Override
			public void onClosed(TCPStateMachine sm, TCPConnection socket) {
				try {
					byte[] buffer = new byte[100];
					int n = socket.read(buffer, 0, buffer.length);
					if (n > 0) {
						received.append(new String(buffer, 0, n, "US-ASCII"));
						data.countDown();
					}
				} catch (Exception e) {
					// counted as missing data
				}
			}
		});

		TCPConnection c = client.open(IpUtil.parseAddress("10.0.0.2"), 80, IpUtil.parseAddress("10.0.0.1"), 5000);
		assertEquals(TCPConnection.STATE_ESTABLISHED, c.getState());
		assertEquals(1, server.getConnectionCount());
		c.write("hello tunnel".getBytes("US-ASCII"), 0, 12);
		assertTrue(data.await(5, TimeUnit.SECONDS));
		assertEquals("hello tunnel", received.toString());
		c.close(true);
		assertTrue(closed.await(5, TimeUnit.SECONDS), "the peer sees the close");
	}

	@Test
	void dataStillBufferedWhenThePeersFinArrivesIsRead() throws Exception {
		TCPStateMachine client = new TCPStateMachine();
		TCPStateMachine server = new TCPStateMachine();
		wire(client, server);
		wire(server, client);
		BlockingQueue<TCPConnection> accepted = new LinkedBlockingQueue<TCPConnection>();
		CountDownLatch activated = new CountDownLatch(1);
		server.setListener(new TcpListener() {
			@Override
			public boolean accepts(TCPStateMachine sm, TCPConnection socket) {
				accepted.add(socket);
				new Thread(() -> {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// activate now
					}
					socket.setActive(true);
					activated.countDown();
				}).start();
				return true;
			}

			@Override
			public void onEvent(TCPStateMachine sm, TCPConnection socket, int type) {
			}

			@Override
			public void onClosed(TCPStateMachine sm, TCPConnection socket) {
				// the reader has not come round to it yet
			}
		});

		TCPConnection c = client.open(IpUtil.parseAddress("10.0.0.2"), 80, IpUtil.parseAddress("10.0.0.1"), 5000);
		TCPConnection s = accepted.poll(5, TimeUnit.SECONDS);
		assertTrue(activated.await(5, TimeUnit.SECONDS));
		c.write("bye".getBytes("US-ASCII"), 0, 3);
		// a stack sends every segment in one reused packet, so the FIN waits until the data is in
		waitFor(() -> s.getReceiveWindow().getBufferedSize() == 3);
		c.close(false);
		waitFor(() -> s.getState() == TCPConnection.STATE_CLOSING);
		assertEquals(TCPConnection.STATE_CLOSING, s.getState(), "the peer's FIN arrived before the data was read");
		byte[] buffer = new byte[100];
		int n = s.read(buffer, 0, buffer.length);
		assertEquals("bye", new String(buffer, 0, n, "US-ASCII"));
	}

	@Test
	void aRetransmittedSpanInsideAnEarlierOneDoesNotHoldBackTheAck() {
		RcvWindow window = new RcvWindow(null);
		window.setInitialSeq(1000);
		byte[] data = new byte[30];
		window.addData(data, 0, 30, 1010);
		window.addData(data, 0, 10, 1020);
		window.addData(data, 0, 10, 1000);
		assertEquals(40, window.getBufferedSize(), "bytes 1000 to 1040 are all received");
	}
}
