/*
 * Bridges TCP connections across a tunnel session. Each local connection carries a socket id, and
 * its bytes travel as frames whose first byte is that id. Packets given to acceptPacket go through
 * the TCPStateMachine. When it reports a new connection, SocketListener registers it in the
 * TcpSocketHandler table and sends the peer an open request. The peer's handleMessage opens the
 * matching socket, either through the state machine or as a plain TcpSocket to a host, and answers
 * with an open response that makes the requesting socket active or closes it. Close notices travel
 * as frames tagged with CLOSE_MARKER, and onReceive separates those from data meant for the
 * table's sockets.
 */
package com.ixroren.wallcooler.bridge.api;

import com.obmevel.util.AddressUtil;
import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;
import com.ixroren.net.tcp.TCPConnection;
import com.ixroren.net.tcp.TCPStateMachine;
import com.ixroren.net.tcp.TcpListener;
import com.ixroren.wallcooler.format.Describer;
import com.ixroren.wallcooler.message.Message;
import com.ixroren.wallcooler.network.vpn.PacketRoutingService;
import com.ixroren.wallcooler.core.task.TaskManager;

import java.io.IOException;
import java.net.Socket;
import java.util.logging.Level;

import net.sourceforge.jpcap.B.P;
import net.sourceforge.jpcap.B.X;

/**
 * Also implements Tunable: setMode sets the state machine's connection limit, and toggleMode
 * reports connection counts in each direction.
 */
public class TcpRoutingService extends PacketRoutingService implements Tunable {

    private static final ServiceLogger LOG = new ServiceLogger("ixroren.vpn.core.service.TCPRoutingService");

    /**
     * Parses routed TCP packets and owns the connections it opens with open(); its connection
     * count is used by toggleMode.
     */
    private TCPStateMachine router = new TCPStateMachine();
    /**
     * Receives the state machine's accept and close callbacks once onStart installs it.
     */
    private SocketListener listener = new SocketListener();
    /**
     * Holds every registered socket, plain or routed, by socket id; incoming frames, open
     * responses and close notices all find their socket here.
     */
    private TcpSocketHandler socketTable = new TcpSocketHandler();

    /**
     * Message keys. IOP true marks an open request or response; sendClose puts false, and that
     * message travels inside a CLOSE_MARKER frame rather than through handleMessage.
     */
    private static final String KEY_OP = "IOP";
    private static final String KEY_SOCKET_ID = "SID";

    private static final String KEY_SRC_ADDR = "SADD";
    private static final String KEY_DST_ADDR = "DADD";

    private static final String KEY_DST_HOST = "DHST";

    private static final String KEY_SRC_PORT = "SPRT";
    private static final String KEY_DST_PORT = "DPRT";
    private static final String KEY_STATUS = "SCS";

    private static final String KEY_IS_RESET = "IRS";

    /**
     * First-byte value that marks a close frame instead of data for a socket.
     */
    private static final int CLOSE_MARKER = 127;

    /**
     * Shared by every sendClose call, so the lock keeps one caller's id and reset flag from mixing
     * with another's.
     */
    private final Message adminMessage = new Message();
    /**
     * Output buffer for close frames: the message is written from byte 1, because byte 0 is
     * reserved for the marker.
     */
    private final byte[] readBuffer = new byte[1024];

    public TcpRoutingService() {
        // Gives the table a reference back to this service before any socket is added.
        getSocketTable().setConnection(this);
    }

    @Override
    protected ServiceLogger getLogger() {
        return LOG;
    }

    private TCPStateMachine getRouter() {
        return router;
    }

    private TcpSocketHandler getSocketTable() {
        return socketTable;
    }

    @Override
    public void setMode(int mode) {
        getRouter().setMaxConnections(mode);
    }

    @Override
    protected void onStart(Status status) {
        // The window size is one less than the network type value that the base class reports.
        int max = getNetworkType() - 1;
        getRouter().setDefaultWindowSize(max);
        // Wires the callbacks: the listener gets accept and close events, and this service becomes
        // the router's filter.
        getRouter().setListener(listener);
        getRouter().setFilter(this);

        LOG.debug("Socket", "Started",
                new String[] {"Name"},
                new Object[] {ServiceLogger.formatName(getSession().getName())});
    }

    @Override
    protected void release() {
        // Aborts every state-machine connection, then empties the table, which also holds plain
        // TcpSockets.
        getRouter().closeAll(true);
        getSocketTable().clearSockets();
    }

    @Override
    public int toggleMode(boolean outgoing) {
        int count;

        // Outgoing counts only state-machine connections. Incoming is table size minus those,
        // because the table holds both kinds. For example, 5 registered and 3 routed gives 2, and
        // a negative result is clamped to 0.
        if (outgoing) {
            count = router.getConnectionCount();
        } else {
            count = socketTable.getSocketCount() - router.getConnectionCount();
        }
        return (count < 0) ? 0 : count;
    }

    /**
     * Opens a routed connection for a peer's open request and tags it with the peer's socket id
     * and a bridge task. A zero address or port returns null at once, with no fallback. Otherwise,
     * a null result or a failed open finishes the task and falls back to openHostSocket on the
     * destination address, which creates its own task.
     */
    private TCPConnection openTcpSocket(int id, long srcAddress, int srcPort, long dstAddress, int dstPort) {
        TCPConnection socket = null;

        if ((srcAddress == 0) || (dstAddress == 0) || (srcPort == 0) || (dstPort == 0)) {

            LOG.info("Socket", "Open Failed: Incoming Connections from network not allowed",
                    new String[]{"Name", "TCPSocket"},
                    new Object[]{ServiceLogger.formatName(getSession().getName()),
                            Describer.describeConnection(id, srcAddress, srcPort, dstAddress, dstPort)});
            return null;
        }

        LOG.debug("Socket", "Open...",
                new String[] {"Name", "TCPSocket"},
                new Object[] {ServiceLogger.formatName(getSession().getName()),
                        Describer.describeConnection(id, srcAddress, srcPort, dstAddress, dstPort)});

        // This task becomes the socket's handler on success; on any failure it is finished below.
        Task task = TaskManager.newBridgeTaskWithAddresses("BRIDGE_TASK_ACTION_TCP_SOCKET_OPENED", getSession(), srcAddress, srcPort, dstAddress, dstPort);

        try {
            socket = getRouter().open(srcAddress, srcPort, dstAddress, dstPort);

            if (socket != null) {
                // The socket id is stored as the connection's TTL, which is the value frames and
                // table lookups use.
                socket.setTtl(id);
                socket.setHandler(task);

                LOG.info("Socket", "Opened",
                        new String[] {"Name", "Count", "TCPSocket"},
                        new Object[] {ServiceLogger.formatName(getSession().getName()),
                                ServiceLogger.formatInt(getSocketTable().getSocketCount()),
                                Describer.describeConnection(id, srcAddress, srcPort, dstAddress, dstPort)});
            } else {
                task.setStatus(new Status("SOCKET_STATUS_OPEN_FAILED", 0, null));

                LOG.log(Level.INFO, "Socket", "Open Failed",
                        new String[] {"Name", "TCPSocket"},
                        new Object[] {ServiceLogger.formatName(getSession().getName()),
                                Describer.describeConnection(id, srcAddress, srcPort, dstAddress, dstPort)});
            }
        } catch (IOException e) {
            task.setStatus(new Status("SOCKET_STATUS_OPEN_FAILED", 0, e));

            LOG.log(Level.INFO, "Socket", "Open Failed",
                    new String[] {"Name", "TCPSocket"},
                    new Object[] {ServiceLogger.formatName(getSession().getName()),
                            Describer.describeConnection(id, srcAddress, srcPort, dstAddress, dstPort)},
                    e, false);
        } catch (IllegalArgumentException e) {
            // An invalid argument is only logged; the task gets no failure status but is still
            // finished below.
            LOG.logException(Level.WARNING, "Socket", "Open Failed: INVALID ARGUMENT",
                    new String[]{"Name", "TCPSocket"},
                    new Object[]{ServiceLogger.formatName(getSession().getName()),
                            Describer.describeConnection(id, srcAddress, srcPort, dstAddress, dstPort)},
                    e);
        }

        if (socket == null) {
            task.finish();
        }

        // fall back to a plain socket on the destination host
        if (socket == null) {
            // IpUtil.format produces the host string that TcpSocket needs from the numeric
            // destination address.
            socket = openHostSocket(id, IpUtil.format(dstAddress), dstPort);
        }

        return socket;
    }

    /**
     * Opens a plain outgoing TcpSocket to host and port, either for a peer request or as the
     * openTcpSocket fallback. A null host or a zero port returns null without creating a task.
     * Otherwise, connect blocks until java.net.Socket connects or throws.
     */
    private TCPConnection openHostSocket(int id, String host, int port) {

        TcpSocket socket = null;

        if ((host == null) || (port == 0)) {

            LOG.info("Socket", "Open Failed: Invalid Data",
                    new String[] {"Name", "TCPSocket"},
                    new Object[] {ServiceLogger.formatName(getSession().getName()),
                            Describer.describeListener(id, host, port)});
            return null;
        }

        LOG.debug("Socket", "Open...",
                new String[] {"Name", "TCPSocket"},
                new Object[] {ServiceLogger.formatName(getSession().getName()),
                        Describer.describeListener(id, host, port)});

        Task task = TaskManager.newBridgeTaskWithHost("BRIDGE_TASK_ACTION_TCP_SOCKET_OPENED", getSession(), host, port);

        try {
            socket = new TcpSocket();

            socket.setHost(host);
            socket.setDestPort(port);
            // The active side, unlike the passive sockets that acceptConnection wraps.
            socket.setPassive(false);
            socket.setTable(getSocketTable());

            // The id and handler are set only after connect succeeds; if connect throws, the catch
            // blocks run with both still unset.
            socket.connect();
            socket.setTtl(id);
            socket.setHandler(task);

            LOG.info("Socket", "Opened",
                    new String[] {"Name", "Count", "TCPSocket"},
                    new Object[] {ServiceLogger.formatName(getSession().getName()),
                            ServiceLogger.formatInt(getSocketTable().getSocketCount()),
                            Describer.describeListener(id, host, port)});

        } catch (IOException e) {
            task.setStatus(new Status("SOCKET_STATUS_OPEN_FAILED", 0, e));

            LOG.log(Level.INFO, "Socket", "Open Failed",
                    new String[] {"Name", "TCPSocket"},
                    new Object[] {ServiceLogger.formatName(getSession().getName()),
                            Describer.describeListener(id, host, port)},
                    e, false);
        } catch (IllegalArgumentException e) {
            task.setStatus(new Status("SOCKET_STATUS_OPEN_FAILED", 0, e));

            LOG.logException(Level.WARNING, "Socket", "Open Failed: INVALID ARGUMENT",
                    new String[] {"Name", "TCPSocket"},
                    new Object[] {ServiceLogger.formatName(getSession().getName()),
                            Describer.describeListener(id, host, port)},
                    e);
        }

        // When the task does not report success, the half-built socket is aborted and dropped
        // before the task is finished.
        if (!task.isSuccessful()) {
            socket.close(true);
            socket = null;
        }

        if (socket == null) {
            task.finish();
        }
        return socket;
    }

    /**
     * Wraps a java.net.Socket that was already accepted on localPort as a passive TcpSocket, then
     * registers it, which sends the peer an open request. Returns false if getting the streams
     * throws (the exception is only printed) or if registration fails.
     */
    public boolean acceptConnection(Socket s, int localPort) {
        boolean registered = false;

        TcpSocket socket = new TcpSocket();
        try {

            socket.setHost("localhost");
            socket.setDestPort(localPort);
            socket.setPassive(true);
            socket.setTable(getSocketTable());
            socket.setDestPort(localPort);
            socket.attach(s);
            registered = registerSocket(socket);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return registered;
    }

    /**
     * Gives a new local connection a bridge task, adds it to the table and asks the peer to open
     * the other end. Called by acceptConnection and by SocketListener.accepts, which returns this
     * result to the state machine. The result is true only when the table took the socket and the
     * request went out.
     */
    private boolean registerSocket(TCPConnection socket) {
        Task task;
        if (socket instanceof TcpSocket) {
            task = TaskManager.newBridgeTaskWithHost(
                    "BRIDGE_TASK_ACTION_TCP_SOCKET_ACCEPTED", getSession(),
                    ((TcpSocket) socket).getHost(),
                    socket.getDestPort());
        } else {
            // A routed connection's task is given its destination first, matching the swapped view
            // that is sent to the peer.
            task =  TaskManager.newBridgeTaskWithAddresses("BRIDGE_TASK_ACTION_TCP_SOCKET_ACCEPTED", getSession(),
                    socket.getDestAddress(),
                    socket.getDestPort(),
                    socket.getSrcAddress(),
                    socket.getSrcPort());
        }
        socket.setHandler(task);
        boolean sent = false;

        // A false result sends control to the else branch, which records a max-socket status on
        // the task.
        if (getSocketTable().addSocket(socket)) {
            String[] argNames = new String[] {"Name", "Count", "TCPSocket"};
            Object[] argValues;

            if (socket instanceof TcpSocket) {
                TcpSocket realTcp = (TcpSocket) socket;
                argValues = new Object[] {ServiceLogger.formatName(getSession().getName()),
                        ServiceLogger.formatInt(getSocketTable().getSocketCount()),
                        Describer.describeListener(socket.getTtl(), realTcp.getHost(), realTcp.getDestPort())};
                // A plain socket is described to the peer only by host and port.
                sent = sendOpenRequest(socket.getTtl(), realTcp.getHost(), realTcp.getDestPort());
            } else {
                // the peer sees the connection from the other side, so source and destination swap
                long srcAddress = socket.getDestAddress();
                long dstAddress = socket.getSrcAddress();
                int srcPort = socket.getDestPort();
                int dstPort = socket.getSrcPort();
                argValues = new Object[] {ServiceLogger.formatName(getSession().getName()),
                        ServiceLogger.formatInt(getSocketTable().getSocketCount()),
                        Describer.describeConnection(
                                socket.getTtl(),
                                socket.getSrcAddress(),
                                socket.getSrcPort(),
                                socket.getDestAddress(),
                                socket.getDestPort())};
                sent = sendOpenRequestByAddr(socket.getTtl(), srcAddress, srcPort, dstAddress, dstPort);
            }

            if (!sent) {
                LOG.warning("Socket", "Rejected: Cannot send request",
                        argNames,
                        argValues);
            } else {
                LOG.info("Socket", "Accepted",
                        argNames,
                        argValues);
            }
        } else {
            Status msg = new Status(
                    "CONNECTION_STATUS_MAX_SOCKET_REACHED",
                    0);
            socket.getHandler().setStatus(msg);

            LOG.log(Level.WARNING, "Socket", "Rejected",
                    new String[]{"Name", "Count", "TCPSocket"},
                    new Object[]{ServiceLogger.formatName(getSession().getName()),
                            ServiceLogger.formatInt(getSocketTable().getSocketCount()),
                            socket.getTtl()});
        }

        // The task is finished whenever no request went out, whether the table refused the socket
        // or trySend failed.
        if (!sent) {
            task.finish();
        }

        return sent;
    }

    /**
     * Builds an open request that holds only the socket id plus a destination host and port.
     * trySend reports whether it was sent, and the outcome is logged either way.
     */
    private boolean sendOpenRequest(int socketId, String host, int port) {
        Message msg = new Message();

        msg.setRequest(true);
        msg.putBoolean(KEY_OP, true);
        msg.putInt(KEY_SOCKET_ID, socketId);
        msg.putString(KEY_DST_HOST, host);
        msg.putInt(KEY_DST_PORT, port);

        boolean done = trySend(msg);

        if (done) {
            LOG.debug("Admin", "Open Request Send OK",
                    new String[] {"ID", "TCPSocket"},
                    new Object[] {ServiceLogger.formatInt(socketId),
                            Describer.describeListener(socketId, host, port)});
        } else {
            LOG.warning("Admin", "Open Request Send Failed",
                    new String[] {"ID", "TCPSocket"},
                    new Object[] {ServiceLogger.formatInt(socketId),
                            Describer.describeListener(socketId, host, port)});
        }
        return done;
    }


    /**
     * The same request, but addressed by numeric addresses and ports. A receiver uses these fields
     * when the destination address is non-zero and its local auth is shared.
     */
    private boolean sendOpenRequestByAddr(int socketId, long srcAddress, int srcPort, long dstAddress, int dstPort) {
        Message msg = new Message();

        msg.setRequest(true);
        msg.putBoolean(KEY_OP, true);
        msg.putInt(KEY_SOCKET_ID, socketId);
        msg.putLong(KEY_SRC_ADDR, srcAddress);
        msg.putLong(KEY_DST_ADDR, dstAddress);
        msg.putInt(KEY_SRC_PORT, srcPort);
        msg.putInt(KEY_DST_PORT, dstPort);

        boolean done = trySend(msg);

        if (done) {
            LOG.debug("Admin", "Open Request Send OK",
                    new String[] {"ID", "TCPSocket"},
                    new Object[] {ServiceLogger.formatInt(socketId),
                            Describer.describeConnection(socketId, srcAddress, srcPort, dstAddress, dstPort)});
        } else {
            LOG.warning("Admin", "Open Request Send Failed",
                    new String[] {"ID", "TCPSocket"},
                    new Object[] {ServiceLogger.formatInt(socketId),
                            Describer.describeConnection(socketId, srcAddress, srcPort, dstAddress, dstPort)});
        }
        return done;
    }

    /**
     * Replies to a peer's open request. KEY_STATUS is true only when a socket was opened, and
     * exchange receives the original request together with the reply.
     */
    private boolean sendOpenResponse(Message request, int socketId, boolean status) {
        Message resp = new Message();

        resp.setRequest(false);
        resp.putBoolean(KEY_OP, true);
        resp.putInt(KEY_SOCKET_ID, socketId);
        resp.putBoolean(KEY_STATUS, status);

        boolean done = exchange(request, resp);

        if (done) {
            LOG.debug("Admin", "Open Response Send OK",
                    new String[] {"Name", "ID", "Status"},
                    new Object[] {ServiceLogger.formatName(getSession().getName()),
                            ServiceLogger.formatInt(socketId),
                            status});
        } else {
            LOG.warning("Admin", "Open Response Send Failed",
                    new String[] {"Name", "ID", "Status"},
                    new Object[] {ServiceLogger.formatName(getSession().getName()),
                            ServiceLogger.formatInt(socketId),
                            status});
        }
        return done;
    }

    /**
     * Tells the peer to close its end of socketId, either as a reset or as an orderly end of
     * stream. It goes out as a raw frame tagged CLOSE_MARKER, not as a Message request. An
     * IOException while serializing only leaves the result false.
     */
    boolean sendClose(int socketId, boolean isReset) {
        boolean result = false;

        synchronized (adminMessage) {
            Message msg = adminMessage;

            msg.setRequest(true);
            msg.putBoolean(KEY_OP, false);
            msg.putInt(KEY_SOCKET_ID, socketId);
            msg.putBoolean(KEY_IS_RESET, isReset);

            // Locked as well, so the buffer cannot be rewritten while a frame is being sent from
            // it.
            synchronized (readBuffer) {
                try {
                    // len is passed as the payload length, and sendFrame adds the header byte to
                    // it.
                    int len = msg.writeToArray(readBuffer, 1);
                    result = sendFrame(null, readBuffer, len);
                } catch (IOException e) { }
            }

            LOG.log(result ? Level.FINE : Level.WARNING, "Admin", "Close Send " + (result ? "OK" : "Failed"),
                    new String[] {"Name", "ID", "Type"},
                    new Object[] {ServiceLogger.formatName(getSession().getName()),
                            ServiceLogger.formatInt(socketId),
                            isReset ? "Reset" : "EOS"});
        }
        return result;
    }

    /**
     * Sends length payload bytes that the caller has placed from buffer[1], after overwriting
     * buffer[0] with the header, so the buffer needs room for length + 1 bytes. The id is masked
     * to one byte: an id of 300 goes out as 300 & 0xFF = 44.
     */
    public boolean sendFrame(TCPConnection socket, byte[] buffer, int length) {
        // the first byte carries the socket id, or CLOSE_MARKER for admin close frames
        buffer[0] = socket != null ? (byte) (socket.getTtl() & 0xFF) : (byte) CLOSE_MARKER;
        return send(buffer, 0, length + 1);
    }

    @Override
    public byte getType() {
        return 0xC;
    }

    @Override
    protected void handleMessage(Message msg) {
        boolean isTcpSocketAdmin = msg.getBoolean(KEY_OP, false);
        int socketId = msg.getInt(KEY_SOCKET_ID, 0);


        if (isTcpSocketAdmin) {
            TCPConnection socket = null;
            if (msg.isRequest()) {
                long srcAddress = msg.getLong(KEY_SRC_ADDR, 0L);
                long dstAddress = msg.getLong(KEY_DST_ADDR, 0L);
                String dstHost = AddressUtil.emptyToNull(msg.getString(KEY_DST_HOST));
                int srcPort = msg.getInt(KEY_SRC_PORT, 0);
                int dstPort = msg.getInt(KEY_DST_PORT, 0);

                boolean status = false;
                // A zero destination address, or a local auth that is not shared, sends the
                // request to openHostSocket, with localhost as the default host. Otherwise the
                // state machine opens the connection using the given addresses and ports.
                if ((dstAddress == 0) || !getSession().getLocalAuth().isShared()) {
                    if (dstHost == null) {
                        dstHost = "localhost";
                    }
                    LOG.info("Admin", "Open Request Recv OK",
                            "TCPSocket",
                            Describer.describeListener(socketId, dstHost, dstPort));
                    socket = openHostSocket(socketId, dstHost, dstPort);
                } else {
                    LOG.info("Admin", "Open Request Recv OK",
                            "TCPSocket",
                            Describer.describeConnection(socketId, srcAddress, srcPort, dstAddress, dstPort));
                    socket = openTcpSocket(socketId, srcAddress, srcPort, dstAddress, dstPort);
                }


                // The response is sent before the socket is added to the table. status becomes
                // true only if the response was sent and the table took the socket.
                if (sendOpenResponse(msg, socketId, socket != null)) {
                    if (socket != null) {
                        if (dstAddress != 0) {
                            LOG.info("Socket", "Enabled OK",
                                    "TCPSocket",
                                    Describer.describeConnection(socketId, srcAddress, srcPort, dstAddress, dstPort));
                        } else {
                            LOG.info("Socket", "Enabled OK",
                                    "TCPSocket",
                                    Describer.describeListener(socketId, dstHost, dstPort));
                        }
                        if (getSocketTable().addSocket(socket)) {
                            status = true;
                            socket.setActive(true);
                        } else {
                            Status error = new Status(
                                    "CONNECTION_STATUS_MAX_SOCKET_REACHED",
                                    0);
                            socket.getHandler().setStatus(error);
                        }
                    }
                }
                // Any other outcome finishes the socket's task and closes it without abort.
                if (!status) {
                    if (socket != null) {
                        socket.getHandler().finish();
                        socket.close(false);
                    }
                }

            } else {
                // This is the answer to a request that registerSocket sent. The socket is looked
                // up by the id the answer carries, and an id with no socket is ignored.
                boolean opened = msg.getBoolean(KEY_STATUS, false);

                LOG.debug("Admin", "Open Response Recv OK",
                        new String[] {"Name", "ID", "Status"},
                        new Object[] {ServiceLogger.formatName(getSession().getName()),
                                ServiceLogger.formatInt(socketId),
                                opened ? "Accepted" : "Refused"});

                TCPConnection s = getSocketTable().getSocket(socketId);

                if (s != null) {
                    if (opened) {
                        LOG.debug("Socket", "Enabled OK",
                                new String[] {"Name", "ID"},
                                new Object[] {ServiceLogger.formatName(getSession().getName()),
                                        Describer.describeSocketInfo(s)});
                        // Marking the socket active lets it send; for a TcpSocket, canSend follows
                        // this flag.
                        s.setActive(true);
                    } else {
                        Task task = s.getHandler();
                        if (task != null) {
                            task.setStatus(new Status("SOCKET_STATUS_REFUSED", 0, null));
                        }
                        // A refusal records a refused status on the task, then aborts the local
                        // socket.
                        s.close(true);
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(byte[] buffer, int len) {
        int socketId = buffer[0] & 0xFF;

        if (socketId == CLOSE_MARKER) {
            try {
                Message msg = new Message();
                msg.readBytesRange(buffer, 1, len - 1);
                socketId = msg.getInt(KEY_SOCKET_ID, 0);
                // A close message that lacks IRS is treated as a reset.
                boolean isReset = msg.getBoolean(KEY_IS_RESET, true);

                LOG.trace("Admin", "Close Recv OK",
                        new String[] {"Name", "ID", "Type"},
                        new Object[] {ServiceLogger.formatName(getSession().getName()),
                                ServiceLogger.formatInt(socketId),
                                isReset ? "Reset" : "EOS"});

                // A close for an id that has no socket is dropped without a log entry.
                TCPConnection socket = getSocketTable().getSocket(socketId);

                if (socket != null) {
                    socket.close(isReset);
                }
            } catch (IOException e) {
                LOG.warning("Data", "Read Recv Failed",
                        new String[] {"Name", "Size"},
                        new Object[] {ServiceLogger.formatName(getSession().getName()), len});
            }
        } else {
            TCPConnection socket = getSocketTable().getSocket(socketId);

            if (socket != null) {
                try {
                    // len includes the header byte, so a 10-byte frame writes 9 bytes to the
                    // socket.
                    socket.write(buffer, 1, len - 1);
                } catch (IOException e) {
                    LOG.log(Level.FINE, "Socket", "Write Failed",
                            new String[] {"Name", "ID"},
                            new Object[] {ServiceLogger.formatName(getSession().getName()),
                                    ServiceLogger.formatInt(socketId)},
                            e, false);
                    // Only plain sockets are aborted and reported to the peer with a reset; a
                    // failed write on a routed connection is only logged.
                    if (socket instanceof TcpSocket) {
                        socket.close(true);
                        sendClose(socket.getTtl(), true);
                    }
                }
            } else {
                LOG.warning("Data", "Write Failed: unknown handler",
                        new String[] {"Name", "ID", "Size"},
                        new Object[] {ServiceLogger.formatName(getSession().getName()),
                                ServiceLogger.formatId(socketId),
                                len});
            }
        }
    }

    public boolean acceptPacket(P packet) {
        // Returns whatever the state machine's handlePacket returns.
        return getRouter().handlePacket(packet);
    }

    @Override
    public boolean sendPacket(X packet) {
        // The packet must be a P, or the cast throws ClassCastException.
        return getRouter().handleNewPacket((P) packet);
    }

    class SocketListener implements TcpListener {

        @Override
        public boolean accepts(TCPStateMachine router, TCPConnection socket) {
            // A full table or a failed open request makes this return false to the state machine.
            return registerSocket(socket);
        }

        @Override
        public void onEvent(TCPStateMachine router, TCPConnection socket, int action) {
            LOG.trace("Socket", "TCP Socket Notify",
                    new String[] {"Name", "Count", "Type", "TCPSocket"},
                    new Object[] {
                            ServiceLogger.formatName(getSession().getName()),
                            getSocketTable().getSocketCount(),
                            Describer.describeCloseReason(action),
                            Describer.describeSocketInfo(socket)});

            // Action 3 removes the socket from the table. Actions 1 and 2 tell the peer to close
            // its end, 1 as end of stream and 2 as a reset. Any other code is only traced.
            if (action == 3) {
                int socketId = socket.getTtl();

                getSocketTable().removeSocket(socketId);

                LOG.info("Socket", "Closed",
                        new String[] {"Name", "Count", "TCPSocket"},
                        new Object[] {
                                ServiceLogger.formatName(getSession().getName()),
                                ServiceLogger.formatInt(getSocketTable().getSocketCount()),
                                Describer.describeSocketInfo(socket)});
            } else if (action == 1) {
                sendClose(socket.getTtl(), false);
            } else if (action == 2) {
                sendClose(socket.getTtl(), true);
            }
        }

        @Override
        public void onClosed(TCPStateMachine router, TCPConnection socket) {
            // Only sockets that have been made active wake the table's reader.
            if (!socket.isActive()) {
                return;
            }
            getSocketTable().wakeReader();
        }
    }
}
