package com.cisco.sot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The TL1 tunnel: login at the gateway, then several sockets multiplexed over one connection. */
class Tl1TunnelTest {

    private static ServerSocket echo;

    static {
        System.setProperty("ctc.ini.file", new java.io.File("target/ne-client-test.ini").getAbsolutePath());
    }

    @BeforeAll
    static void startEchoService() throws IOException {
        echo = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = echo.accept();
                    Thread c = new Thread(() -> {
                        try (Socket cs = s) {
                            InputStream in = cs.getInputStream();
                            OutputStream out = cs.getOutputStream();
                            byte[] buf = new byte[256];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                                out.flush();
                            }
                        } catch (IOException e) {
                            // closed
                        }
                    });
                    c.setDaemon(true);
                    c.start();
                }
            } catch (IOException e) {
                // stopped
            }
        }, "echo service");
        t.setDaemon(true);
        t.start();
    }

    @AfterAll
    static void stopEchoService() throws IOException {
        echo.close();
    }

    private static Tl1TunnelAddr address(int port, String password) {
        return new Tl1TunnelAddr(InetAddress.getLoopbackAddress(), "pne1",
            Tl1TunnelAddr.TL1_ENCODING_LV | Tl1TunnelAddr.TL1_DATA_B64, "gne1", port,
            Tl1GatewayStandIn.USER, password);
    }

    private static String roundTrip(Socket s, String text) throws IOException {
        byte[] sent = text.getBytes(StandardCharsets.US_ASCII);
        s.getOutputStream().write(sent);
        s.getOutputStream().flush();
        byte[] got = new byte[sent.length];
        new DataInputStream(s.getInputStream()).readFully(got);
        return new String(got, StandardCharsets.US_ASCII);
    }

    @Test
    void multiplexesSocketsOverOneTunnel() throws Exception {
        try (Tl1GatewayStandIn gateway = new Tl1GatewayStandIn()) {
            Tl1Tunnel tunnel = Tl1TunnelFactory.instance().createTl1Tunnel(address(gateway.getPort(),
                Tl1GatewayStandIn.PASSWORD), 5000);
            try {
                assertEquals(Tl1Tunnel.OPEN, tunnel.getState());
                assertTrue(gateway.actUser.startsWith("ACT-USER:GNE1:ADMIN1:1::"), gateway.actUser);
                assertEquals(InetAddress.getByName("127.0.0.1"), tunnel.getPneIp());

                Socket first = tunnel.createSocket(InetAddress.getLoopbackAddress(), echo.getLocalPort(), 5000);
                Socket second = tunnel.createSocket(InetAddress.getLoopbackAddress(), echo.getLocalPort(), 5000);
                assertEquals(2, tunnel.getSocketCount());
                assertEquals(2, gateway.channelsOpened);

                assertEquals("first channel", roundTrip(first, "first channel"));
                assertEquals("second channel", roundTrip(second, "second channel"));
                StringBuilder big = new StringBuilder();
                for (int i = 0; i < 600; i++) {
                    big.append((char) ('a' + i % 26));
                }
                // more than one data PDU and more than the window: needs the gateway's credit
                String bigText = big.toString() + big + big + big + big + big + big + big;
                assertEquals(bigText, roundTrip(first, bigText));

                first.close();
                assertEquals(1, tunnel.getSocketCount());
                assertEquals("still there", roundTrip(second, "still there"));
                second.close();
            } finally {
                tunnel.close();
            }
        }
    }

    @Test
    void gatewayDenyingTheLoginFailsTheTunnel() throws Exception {
        try (Tl1GatewayStandIn gateway = new Tl1GatewayStandIn()) {
            IOException e = assertThrows(IOException.class, () -> Tl1TunnelFactory.instance()
                .createTl1Tunnel(address(gateway.getPort(), "wrong"), 5000));
            assertTrue(e.getMessage().contains("rejected"), e.getMessage());
        }
    }
}
