/*
 * Stand-in for the proxy server (sckfwd, a SOCKS-like protocol on port 1080) a gateway network
 * element runs for the end NEs behind it, which the client's sellatix.util.proxy.Sckfwd asks who
 * the client is and which NEs the gateway serves (its clients). Part of the in-process stand-in
 * node: each stand-in node's host gets one, listing the nodes of the node's OSPF database and
 * relaying the client's connections to them; bind and the other requests are refused as
 * unsupported.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.IOspfLSA;
import sellatix.util.proxy.CtcProxyFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * One session per connection: the client offers its authentication methods (no authentication is
 * taken, protocol version 3, which keeps the session open), then sends requests of version,
 * command, reserved byte, address and port; WHOAMI (4) is answered with the client's address and
 * port as the server sees them, CLIENTS (5) with the server's address and the addresses it serves,
 * CONNECT (1) with the address and port of a relay the server opens for the one connection the
 * client then makes, which the server joins to the target.
 */
class StandInProxyServer implements Runnable {

    private static final int VERSION = 3, NO_AUTH = 0, NO_METHOD = 255, CONNECT = 1, WHOAMI = 4, CLIENTS = 5,
        FAILED = 1, UNSUPPORTED = 7;
    /** The stand-in node now at each host, and the proxy server listening there. */
    private static final Map nodes = new HashMap(), servers = new HashMap();

    private final String host;
    private final ServerSocket socket;
    private int sessions;

    private StandInProxyServer(String host, ServerSocket socket) {
        this.host = host;
        this.socket = socket;
    }

    /**
     * Makes the node the one its host's proxy server speaks for, starting the server on the first
     * node of the host; without the port (taken, or not to be had) the host has no proxy server.
     */
    static void serve(StandInNodeMaintenance node) {
        String host = node.getHostName();
        synchronized (nodes) {
            nodes.put(host, node);
            if (servers.containsKey(host))
                return;
            try {
                StandInProxyServer server = new StandInProxyServer(host,
                    new ServerSocket(CtcProxyFactory.SCKFWD_PORT, 50, InetAddress.getByName(host)));
                servers.put(host, server);
                Thread t = new Thread(server, "stand-in proxy server " + host);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                servers.put(host, null);
            }
        }
    }

    /** The sessions open on the host's proxy server, -1 if it has none. */
    static int sessions(String host) {
        synchronized (nodes) {
            StandInProxyServer server = (StandInProxyServer) servers.get(host);
            return server == null ? -1 : server.sessions;
        }
    }

    public void run() {
        while (true) {
            try {
                final Socket s = socket.accept();
                Thread t = new Thread(() -> session(s), "stand-in proxy session " + host);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket s) {
        synchronized (nodes) {
            sessions++;
        }
        try (Socket closed = s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            in.readUnsignedByte();
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            boolean noAuth = false;
            for (int i = 0; i < methods.length; i++)
                noAuth |= methods[i] == NO_AUTH;
            out.write(new byte[] { VERSION, (byte) (noAuth ? NO_AUTH : NO_METHOD) });
            out.flush();
            for (int version; noAuth && (version = in.read()) >= 0;) {
                int command = in.readUnsignedByte();
                in.readUnsignedByte();
                byte[] target = new byte[in.readUnsignedByte() == 1 ? 4 : 16];
                in.readFully(target);
                int port = in.readUnsignedShort();
                ServerSocket relay = command == CONNECT ? relay(InetAddress.getByAddress(target), port) : null;
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                reply.write(version);
                reply.write(command == WHOAMI || command == CLIENTS ? 0 : command != CONNECT ? UNSUPPORTED : relay != null ? 0 : FAILED);
                reply.write(0);
                if (relay != null) {
                    address(reply, relay.getInetAddress());
                    reply.write(relay.getLocalPort() >>> 8);
                    reply.write(relay.getLocalPort());
                } else if (command == WHOAMI) {
                    address(reply, s.getInetAddress());
                    reply.write(s.getPort() >>> 8);
                    reply.write(s.getPort());
                } else if (command == CLIENTS) {
                    address(reply, InetAddress.getByName(host));
                    clients(reply);
                } else {
                    address(reply, InetAddress.getByAddress(new byte[4]));
                    reply.write(new byte[2]);
                }
                reply.writeTo(out);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (nodes) {
                sessions--;
            }
        }
    }

    /**
     * A relay on the server's address for one connection, joined to the target when the client
     * makes it; null if it cannot be opened.
     */
    private ServerSocket relay(final InetAddress target, final int port) {
        final ServerSocket relay;
        try {
            relay = new ServerSocket(0, 1, InetAddress.getByName(host));
            relay.setSoTimeout(30000);
        } catch (IOException e) {
            return null;
        }
        Thread t = new Thread(() -> {
            try (ServerSocket closed = relay; Socket from = relay.accept(); Socket to = new Socket(target, port)) {
                Thread back = pipe(to, from);
                pipe(from, to).join();
                back.join();
            } catch (IOException | InterruptedException e) {
                // the client or the target went away
            }
        }, "stand-in proxy relay " + host);
        t.setDaemon(true);
        t.start();
        return relay;
    }

    /** Copies what one socket receives to the other until it ends, then ends the other's output. */
    private static Thread pipe(final Socket from, final Socket to) {
        Thread t = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (IOException e) {
                // closed
            }
        }, "stand-in proxy pipe");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** The number of NEs served and their addresses: the nodes of the node's OSPF database. */
    private void clients(ByteArrayOutputStream reply) throws IOException {
        StandInNodeMaintenance node;
        synchronized (nodes) {
            node = (StandInNodeMaintenance) nodes.get(host);
        }
        IOspfLSA[] lsas = node.getOspfTopologyModel().getTopology().getLsaList();
        reply.write(lsas.length >>> 8);
        reply.write(lsas.length);
        for (int i = 0; i < lsas.length; i++) {
            byte[] a = lsas[i].getNodeIp().getAddr();
            reply.write(a, a.length - 4, 4);
        }
    }

    private static void address(ByteArrayOutputStream reply, InetAddress address) throws IOException {
        byte[] a = address.getAddress();
        reply.write(a.length == 4 ? 1 : 4);
        reply.write(a);
    }
}
