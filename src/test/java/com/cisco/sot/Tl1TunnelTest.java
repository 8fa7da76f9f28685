package com.cisco.sot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IUserInfoModel;
import sellatix.cms.model.SecurityLevel;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The TL1 tunnel: login at the gateway (stand-in node A, with a user of its own), then several
 * sockets multiplexed over one connection, here to the card console of node B, which the tunnel
 * reaches by its TID.
 */
class Tl1TunnelTest {

    private static final String USER = "ADMIN1", PASSWORD = "Tunnel#Pw1";
    private static INodeModel gateway;

    static {
        System.setProperty("ctc.ini.file", new java.io.File("target/ne-client-test.ini").getAbsolutePath());
    }

    @BeforeAll
    static void nodesWithTheGatewayUser() throws Exception {
        gateway = StandInNetwork.linkAtoB().getSrc().getNodeModel();
        gateway.getSecurityModel().createUser(USER, PASSWORD, SecurityLevel._PROVISIONING);
    }

    private static Tl1TunnelAddr address(String password) throws IOException {
        return new Tl1TunnelAddr(StandInNetwork.NODE_A, StandInNetwork.NODE_B,
            Tl1TunnelAddr.TL1_ENCODING_LV | Tl1TunnelAddr.TL1_DATA_B64, StandInNetwork.NODE_A, 0, USER, password);
    }

    /** A socket to node B's card console, its greeting read up to the prompt. */
    private static Socket console(Tl1Tunnel tunnel) throws IOException {
        Socket s = tunnel.createSocket(InetAddress.getByName(StandInNetwork.NODE_B), 2012, 5000);
        StringBuilder greeting = new StringBuilder();
        while (!greeting.toString().endsWith(">"))
            greeting.append((char) s.getInputStream().read());
        return s;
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
        Tl1Tunnel tunnel = Tl1TunnelFactory.instance().createTl1Tunnel(address(PASSWORD), 5000);
        try {
            assertEquals(Tl1Tunnel.OPEN, tunnel.getState());
            IUserInfoModel[] users = gateway.getSecurityModel().getUsers();
            assertNotNull(Arrays.stream(users).filter(u -> u.getName().equals(USER)).findFirst().get().getLastLoginTime(),
                "the gateway took the ACT-USER of its user");
            assertEquals(InetAddress.getByName(StandInNetwork.NODE_B), tunnel.getPneIp());

            Socket first = console(tunnel);
            Socket second = console(tunnel);
            assertEquals(2, tunnel.getSocketCount());

            // the console echoes what is typed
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

    @Test
    void gatewayDenyingTheLoginFailsTheTunnel() throws Exception {
        IOException e = assertThrows(IOException.class, () -> Tl1TunnelFactory.instance()
            .createTl1Tunnel(address("wrong"), 5000));
        assertTrue(e.getMessage().contains("rejected"), e.getMessage());
    }

    /** The tunnel dialog asked for on the event thread still takes events: closing it ends it with no tunnel. */
    @Test
    @Timeout(value = 30, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void dialogOnTheEventThreadCanBeClosed() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Tl1TunnelDialog dialog = new Tl1TunnelDialog();
        CompletableFuture<Tl1Tunnel> tunnel = new CompletableFuture<Tl1Tunnel>();
        SwingUtilities.invokeLater(() -> tunnel.complete(dialog.getTl1Tunnel()));
        while (!dialog.isShowing())
            Thread.sleep(50);
        SwingUtilities.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertNull(tunnel.get(10, TimeUnit.SECONDS));
    }
}
