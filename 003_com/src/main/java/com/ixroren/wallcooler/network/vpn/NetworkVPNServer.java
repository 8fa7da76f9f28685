package com.ixroren.wallcooler.network.vpn;

import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.MacUtil;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.task.Status;
import com.ixroren.net.NetworkAdapter;
import com.ixroren.net.NetworkAdapterFactory;
import com.ixroren.net.stats.ConnectionRecord;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.serialization.ConfigConverter;
import com.ixroren.route.IPRouter;
import com.ixroren.route.NetworkAdapters;
import com.ixroren.route.Route;
import com.ixroren.route.RouteListener;
import com.ixroren.dhcp.DHCPManager;
import com.ixroren.wallcooler.adapters.NetworkAdapterMapper;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.message.Message;
import com.ixroren.wallcooler.bridge.dns.DnsBridge;
import com.ixroren.wallcooler.ip.routing.IpRoutingService;
import com.ixroren.wallcooler.bridge.api.TcpRoutingService;
import com.ixroren.wallcooler.format.Describer;

import java.util.Vector;

import net.sourceforge.jpcap.B.L;
import net.sourceforge.jpcap.B.P;
import net.sourceforge.jpcap.B.X;

/**
 * Service that exchanges adapter and address details with the peer, then captures local traffic
 * and hands it to the routing services.
 */
public class NetworkVPNServer extends NetworkManagerService {
    private VpnClientBase state = null;

    public IpRoutingService getCapture() {
        return (IpRoutingService) getSession().getService((byte) 11);
    }

    public TcpRoutingService getPacketFilter() {
        return (TcpRoutingService) getSession().getService((byte) 12);
    }

    public DnsBridge getRemoteInfo() {
        return (DnsBridge) getSession().getService((byte) 13);
    }

    public IPRouter getSession3() {
        return WallCoolerConfig.getInstance().getBridgeManager();
    }

    public DHCPManager getSessionConfig() {
        return getSession3().getDhcpManager();
    }

    public VpnClientBase getState() {
        return state;
    }

    /**
     * Binds the new state back to this session, so newState must not be null.
     */
    private void setState(VpnClientBase newState) {
        state = newState;
        newState.setSession(this);
    }

    /**
     * Counts as connected only when a state exists and it is the exclusive (address-assigning)
     * kind.
     */
    public boolean isConnected2() {
        VpnClientBase state = getState();
        return state != null && state.isExclusive();
    }

    public static final int REQUEST_ADAPTER = 3;
    public static final String KEY_ADAPTER = "ADP";
    public static final String KEY_ADAPTER_LIST = "APL";
    public static final String KEY_ROUTE = "ARC";

    private final Object adapterLock = new Object();

    /**
     * Asks the peer for its adapters and returns true only when the reply holds a usable primary
     * adapter.
     */
    private boolean requestAdapter() {
        boolean ok = false;
        Message request = new Message();
        request.setType(REQUEST_ADAPTER);

        Message resp = sendAndReceive(request);
        if (resp != null) {
            NetworkAdapter remote = NetworkAdapterMapper.toNetworkAdapter(resp.getInfoMap(KEY_ADAPTER));
            if (remote != null) {
                // The primary adapter is always put at index 0 ahead of the listed adapters, so
                // callers can treat the first element as the peer's main one.
                Vector adps = new Vector();
                Vector list = resp.getList(KEY_ADAPTER_LIST);
                // An empty or absent list still succeeds as long as the primary adapter decoded;
                // entries that fail to decode are skipped.
                if (list != null && list.size() > 0) {
                    for (GenericInfo info : (Vector<GenericInfo>) list) {
                        NetworkAdapter adp = NetworkAdapterMapper.toNetworkAdapter(info);
                        if (adp != null) {
                            adps.addElement(adp);
                        }
                    }
                }
                adps.insertElementAt(remote, 0);
                getState().updateAdapters(adps);
                // The route flag defaults to false when the peer leaves it out.
                getState().setEnabled(resp.getBoolean(KEY_ROUTE, false));
                ok = true;
            }
        }
        if (!ok) {
            logger.error("Adapter", "Request Adapter Failed");
        }
        return ok;
    }

    /**
     * Answers a pending adapter request; without one, or before a state is set, nothing is sent
     * and false is returned.
     */
    private boolean sendAdapter() {
        boolean ok = false;
        // Shared with handleMessage through the pending field, so a request is answered and
        // cleared only once.
        synchronized (adapterLock) {
            Message request = getPendingAdapterMessage();
            if (request != null && getState() != null) {
                Message response = new Message();

                Vector adps = NetworkAdapters.getAdapters();
                Vector transfer = NetworkAdapterMapper.toTransferAdapters(adps);
                if (transfer != null) {
                    response.putList(KEY_ADAPTER_LIST, transfer);
                }

                IPRouter session = WallCoolerConfig.getInstance().getBridgeManager();
                NetworkAdapter adp = session.getAdapterManager().getDefaultAdapter();
                // With no default adapter, a synthetic one is made from the VPN address; otherwise
                // a copy is changed so the shared default adapter keeps its own network.
                if (adp == null) {
                    adp = NetworkAdapterFactory.createAdapter(session.getDhcpManager().getVpnAddress(), IpUtil.ADAPTER_MASK);

                } else {
                    adp = adp.copy();
                    adp.setNetwork(getSessionConfig().getVpnAddress(),
                            IpUtil.DEFAULT_VALUE);
                }

                response.putValue(KEY_ADAPTER,
                        NetworkAdapterMapper.toTransferAdapter(adp));
                response.putValue(KEY_ROUTE, getState().isReady());

                exchange(request, response);
                // Cleared only after the exchange, so a request that arrives during start is
                // answered by whichever call reaches it first.
                clearAdapterMessage();
                logger.info("Adapter", "Send Adapter OK", "",
                        Describer.describeAdapter(adp));
                if (adps != null) {
                    for (Object element : adps) {
                        NetworkAdapter listed = (NetworkAdapter) element;
                        logger.info("Adapter", "Send AdapterList OK", "",
                                Describer.describeAdapter(listed));
                    }
                }
                ok =true;
            }
        }
        return ok;
    }

    public static final int REQUEST_ADDRESS = 4;

    public static final String KEY_ADDRESS_INFO = "ADDNFO";
    public static final String KEY_SUBNET_LIST = "SUBLST";

    private final Object addressLock = new Object();

    /**
     * Asks the peer for the assigned address, waiting up to 30000 ms (30 s).
     */
    private boolean requestAssignedAddress() {
        boolean ok = false;
        Message request = new Message();
        request.setType(REQUEST_ADDRESS);

        Message resp = sendAndReceiveWithTimeout(request,
                30000L);
        // Only the shared side needs the peer's assignment; the exclusive side counts as
        // succeeding without reading the reply.
        if (getState().isShared()) {
            ConnectionRecord assignment = null;
            if (resp != null) {
                GenericInfo info = resp.getInfoMap(KEY_ADDRESS_INFO);
                if (info != null) {
                    assignment = new ConnectionRecord();
                    assignment.readInfo(info);
                }
                // If the reply has no address info, a fallback record is built from the local VPN
                // address so the state still gets an assignment.
                if (assignment == null) {
                    assignment = new ConnectionRecord();
                    assignment.setState(2);
                    assignment.setRemoteAddress(getSessionConfig().getVpnAddress());
                    assignment.setWindowLimit(IpUtil.DEFAULT_VALUE);
                }

                // The cast holds because a non-exclusive state is always a NetworkVpnClient in
                // start.
                NetworkVpnClient state = (NetworkVpnClient)getState();
                Vector networks = new Vector();
                ConfigConverter.decodeList(resp.getList(KEY_SUBNET_LIST), networks);
                state.setNetworks(networks);
                state.setAssignment(assignment);
                ok = true;
            }

            if (ok) {
                logger.info("Address", "Request Assigned Address OK", "",
                        Describer.describeNetworkAddress(assignment));
            } else {
                logger.error("Address", "Request Assigned Address Failed");
            }
        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * Answers a pending address request, but holds it back while the exclusive side has not yet
     * assigned an address.
     */
    private boolean sendAssignedAddress() {
        boolean ok = false;
        synchronized (addressLock) {
            Message request = getPendingAddressMessage();
            if (request != null) {
                Message response = new Message();

                ConnectionRecord assignment = null;
                // A non-exclusive state answers at once with a null assignment.
                boolean assigned = true;
                if (getState().isExclusive()) {
                    AddressAssignServer state = (AddressAssignServer) getState();
                    assignment = state.getAddressInfo();
                    assigned = state.isAddressAssigned();
                }

                if (assigned) {
                    response.putValue(KEY_ADDRESS_INFO,
                            assignment.toInfo());
                    response.putList(KEY_SUBNET_LIST,
                            ConfigConverter.encodeList(WallCoolerConfig.getInstance().getBridgeManager().getSubnets()));
                    exchange(request, response);
                    clearAddressMessage();
                    logger.info("Network", "Send Assigned Address OK", "",
                            Describer.describeNetworkAddress(assignment));
                    ok = true;
                }
            }
        }
        return ok;
    }

    private PacketCaptureListener packetHandler = new PacketCaptureListener();

    @Override
    protected void onStart(Status task) {
        logger.debug("Start", "");

        getCapture().attachSession(this);
        getPacketFilter().attachSession(this);

        if (task.isOk()) {
            VpnClientBase state = null;
            if (getSession().isAuthorized()) {
                state = new AddressAssignServer();

            } else {
                state = new NetworkVpnClient();
            }
            setState(state);
        }

        if (task.isOk()) {
            // The local adapter goes out before the peer's is requested, so both sides can answer
            // each other's pending request instead of waiting.
            sendAdapter();
            if (!requestAdapter()) {
                task.setFailure("NETWORK_MANAGER_STATUS_CANNOT_GET_REMOTE_INFO",
                        0, null);
            }
        }

        if (task.isOk()) {
            // For the exclusive state this also assigns the address, which must happen before the
            // address exchange below.
            getState().checkAdapter(task);
        }

        if (task.isOk()) {
            // Same ordering as the adapter exchange: answer any pending request first, then ask.
            sendAssignedAddress();
            if (!requestAssignedAddress()) {
                task.setFailure("NETWORK_MANAGER_STATUS_CANNOT_GET_REMOTE_INFO",
                        0, null);
            }
        }

        if (task.isOk()) {
            getState().logRemoteNetwork(task);
            // Handlers are set up only after a full successful exchange, since the adapter and
            // filter depend on the assigned network.
            registerHandlers();
        }
    }

    @Override
    protected void release() {
        markStopped();
        unregisterHandlers();
        VpnClientBase state = getState();
        if (state != null) {
            state.flushCache();
        }
    }

    /**
     * The listener, adapter and filter must all be set before onStart will open the route.
     */
    private void registerHandlers() {
        getStore().setListener(packetHandler);
        getStore().setAdapter(getState().getAdapter());
        getStore().setFilter(getState().describe());
    }

    private void unregisterHandlers() {
        getStore().close();
    }

    // Builds an ARP reply carrying the given MAC when the request targets an address on the VPN network.
    private L buildArpReply(L arp,
            long computer) {
        L resp = null;

        int operation = arp.Æ();
        long senderMac = MacUtil.toLong(arp.µ());
        long senderIp = IpUtil.fromBytes(arp.¤());
        long targetIp = IpUtil.fromBytes(arp.¥());
        if (operation == 1
                && getState().isOnNetwork(targetIp)) {
            resp = new L();
            resp.A(2054);
            resp.B(computer);
            resp.A(senderMac);
            resp.b(1);
            resp.___2(6);
            resp.Y(2048);
            resp.a(4);
            resp.Z(2);
            resp.F(IpUtil.toBytes(computer));
            resp.D(IpUtil.toBytes(targetIp));
            resp.C(IpUtil.toBytes(senderMac));
            resp.E(IpUtil.toBytes(senderIp));
        }

        return resp;
    }

    class PacketCaptureListener implements RouteListener {
        private IpRoutingService capture = null;
        private TcpRoutingService filter = null;

        @Override
        public void onPacket(Route route, X packet) {
            // Packets are dropped and logged while the core is offline.
            if (getSession().isConnected()) {
                if (packet instanceof L) {
                    L arp = (L) packet;
                    NetworkAdapter adapter = getStore().getAdapter();
                    if (adapter != null) {
                        L resp = buildArpReply(arp,
                                adapter.getMacAddress());
                        if (resp != null) {
                            getStore().sendPacket(resp);
                        }
                    }
                } else if (packet instanceof net.sourceforge.jpcap.B.E) {
                    net.sourceforge.jpcap.B.E ip = (net.sourceforge.jpcap.B.E) packet;
                    // Only packets whose address is local are forwarded; class P goes to the
                    // packet filter and is passed on when acceptPacket returns false, and other IP
                    // packets go to the capture service.
                    if (IpUtil.isPrivate(ip.Z(), true)) {
                        if (packet instanceof P) {
                            // Services are looked up lazily on first use and then cached for the
                            // listener's life.
                            if (filter == null) {
                                filter = getPacketFilter();
                            }

                            if (!filter.acceptPacket((P) packet)) {
                                filter.sendPacket(packet);
                            }

                        } else {
                            if (capture == null) {
                                capture = getCapture();
                            }
                            capture.sendPacket(packet);
                        }
                    }
                } else {
                    logger.info("Capture", "Packet Filtered out",
                            new String[] { "Packet" },
                            new Object[] { Describer.describePacket(packet) });
                }
            } else {
                logger.error("Capture", "Refused: not connected",
                        new String[] { "Packet" },
                        new Object[] { Describer.describePacket(packet) });
            }
        }
    }

    @Override
    public byte getType() {
        return 10;
    }

    @Override
    protected void doSend(Status task) {
        if (isStarted() && isRunning()) {
            Route route = getStore();
            if (route.getFilter() != null && route.getAdapter() != null) {
                if (!route.isOpen()) {
                    route.open(task);
                    if (task.isOk()) {
                        logger.trace("Route", "Open Route OK", "RouteID",
                                route.getHookId());
                    } else {
                        logger.info("Route", "Open Route Failed", new String[] {
                                        "RouteID",
                                        "Status" },
                                new Object[] {
                                        route.getHookId(),
                                        Describer.describeResult(task) });
                    }
                }

                if (!route.isCapturing()) {
                    if (task.isOk()) {
                        route.startCapture(task);
                    }

                    if (task.isOk()) {
                        logger.info("Route", "Capture Start OK",
                                new String[] { "Filter" },
                                new Object[] { route.getFilter() });
                    } else {
                        logger.error("Route", "Capture Start Failed",
                                new String[] {
                                        "Filter",
                                        "Status" },
                                new Object[] {
                                        route.getFilter(),
                                        Describer.describeResult(task) });
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(byte[] message, int length) {
    }

    private void clearAddressMessage() {
        pendingAddressMessage = null;
    }

    private Message getPendingAddressMessage() {
        return pendingAddressMessage;
    }

    private void clearAdapterMessage() {
        pendingAdapterMessage = null;
    }

    private Message getPendingAdapterMessage() {
        return pendingAdapterMessage;
    }

    private Message pendingAddressMessage = null;
    private Message pendingAdapterMessage = null;

    /**
     * Only requests are handled; the message is stored as pending, then answered at once if the
     * state allows.
     */
    @Override
    protected void handleMessage(Message message) {
        if (message.isRequest()) {
            if (message.getType() == REQUEST_ADAPTER) {
                pendingAdapterMessage = message;
                sendAdapter();

            } else if (message.getType() == REQUEST_ADDRESS) {
                pendingAddressMessage = message;
                sendAssignedAddress();
            }
        }
    }

}
