/*
 * Drives one native packet-capture device per instance and offers static helpers that reconfigure
 * network adapters through Windows command-line tools. On open, an instance claims one of 55
 * process-wide slot ids, uses it as the handle for every native call and returns it on close; a
 * handle of -1 means closed. openLock guards open, close, filter and send, and captureLock guards
 * capture. close takes both locks, so native cleanup waits for a capture in progress. The static
 * helpers build command strings, run them through Log.exec and report success only on exit code 0.
 */
package net.obmevel.xjpcap;

import com.obmevel.util.Log;
import com.obmevel.util.AddressUtil;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.MacUtil;
import com.obmevel.util.net.Network;
import com.ixroren.net.NetworkAdapter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import net.sourceforge.jpcap.B.B;
import net.sourceforge.jpcap.B.E;
import net.sourceforge.jpcap.B.I;
import net.sourceforge.jpcap.B.X;
import net.sourceforge.jpcap.CaptureDeviceOpenException;
import net.sourceforge.jpcap.CapturePacketException;
import net.sourceforge.jpcap.InvalidFilterException;

public class NetworkAdapterHook {
    public static final int TYPE_OTHER = 0;

    public static final int TYPE_ETHERNET = 1;

    public static final int TYPE_TOKENRING = 2;

    public static final int TYPE_FDDI = 3;

    public static final int TYPE_PPP = 4;

    public static final int TYPE_LOOPBACK = 5;

    public static final int TYPE_SLIP = 6;

    public static final int TIMEOUT_NONE = 0;

    public static final int TIMEOUT_SMALL = 200;

    public static final int MAX_PACKET_SIZE = 65536;

    private static final int MAX_ROUTES = 55;

    /**
     * Result codes of capturePacket. The method compares the literals 1 and 0 rather than these
     * names, so a change here must be matched there.
     */
    private static final int CAPTURE_PACKET_READ = 1;

    private static final int CAPTURE_FAILED = -10;

    private static final int CAPTURE_NO_PACKET = 0;

    private static final int SEND_OK = 0;

    private static final int SEND_FAILED = -10;

    private static final int INVALID_ID = -1;

    protected static String XLIB_PCAP_WRAPPER = "xjpcap";

    /**
     * Device name prefix that open adds when the given name does not already start with it.
     */
    private static final String DEVICE_PREFIX = "\\Device\\NPF_";

    /**
     * Serializes open, close, setFilter and sendPacket on this instance.
     */
    private final Object openLock;

    /**
     * Serializes capturePacket and is taken inside openLock by close, so closeCleanup cannot run
     * while a capture is using the id.
     */
    private final Object captureLock;

    /**
     * Slot id from the route-slot table, passed to the native calls as the device handle; -1 means
     * not open.
     */
    private int handle;

    /**
     * A single 65536-byte buffer reused by every capture, which is one reason captures are
     * serialized under captureLock.
     */
    private byte[] packetBuffer;

    private B packetFactory;

    /**
     * Process-wide free list of slot ids where true means free. It stays null until the first
     * constructor runs initRouteSlots.
     */
    private static boolean[] routeSlots;

    private static final Object routeSlotLock;

    private static final String CONFIGURE_COMMAND = "IxrorenAdapter.exe /Configure NAME={0} ADDRESS={1},{2}";

    private static final String GATEWAY_ARGUMENT = " GATEWAY={0},{1}";

    private static final String DNS_ARGUMENT = " DNS={0},{1}";

    private static final String WINS_ARGUMENT = " WINS={0}";

    private static final String FLUSH_NETBIOS_COMMAND = "nbtstat -R";

    private static final String FLUSH_DNS_COMMAND = "ipconfig /flushdns";

    private static final String FLUSH_ARP_COMMAND = "arp -d *";

    private static final String ROUTE_ADD_METRIC_COMMAND = "route ADD {0} MASK {1} {2} metric {3} IF {4}";

    private static final String ROUTE_ADD_COMMAND = "route ADD {0} MASK {1} {2} IF {3}";

    private static final String ROUTE_DELETE_COMMAND = "route DELETE {0} MASK {1} {2}";

    public static final int MAX_METRIC_VALUE = 9999;

    public static final int BIG_METRIC_VALUE = 5000;

    public static final int NO_METRIC = -1;

    static {
        System.err.print("NetworkAdapterHook: loading native library "
                + "xjpcap.. ");
        // initializeLibrary must run after loadLibrary, because it is native; an error here fails
        // class loading.
        // Without the library (no capture device on this host) the class still loads; each
        // native call then throws UnsatisfiedLinkError, which NetworkAdapters and Route take as
        // "no adapter".
        try {
            System.loadLibrary(XLIB_PCAP_WRAPPER);
            initializeLibrary();
            System.err.println("ok");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("not present");
        }
        // Left null here; initRouteSlots allocates it in the first constructor, so
        // acquireRouteSlot and releaseRouteSlot depend on at least one instance having been built.
        routeSlots = null;
        routeSlotLock = new Object();
    }

    public NetworkAdapterHook() {
        this.openLock = new Object();
        this.captureLock = new Object();
        this.handle = -1;
        this.packetBuffer = new byte[MAX_PACKET_SIZE];
        this.packetFactory = new B();
        // Only the first construction allocates the table; later ones find it present and leave
        // the slot states as they are.
        initRouteSlots();
    }

    public int getID() {
        return this.handle;
    }

    private void setID(int id) {
        this.handle = id;
    }

    public void open(String dev) throws CaptureDeviceOpenException {
        // Example: "abc" becomes "\Device\NPF_abc", while a name that already starts with the
        // prefix is used unchanged.
        if (dev.indexOf(DEVICE_PREFIX) != 0){
            dev = DEVICE_PREFIX+dev;
        }
        // Claims the lowest free slot before the native open so the id is reserved; -1 means all
        // 55 are taken.
        int id = NetworkAdapterHook.acquireRouteSlot();
        if (id == -1){
            throw new CaptureDeviceOpenException("Unable to open device: "
                    + "too many routes already open.");
        }
        try {
            synchronized (this.openLock) {
                // Opens with snap length MAX_PACKET_SIZE, promiscuous mode off and read timeout
                // TIMEOUT_NONE. setID runs only after the native open returns, so the handle never
                // names a device that failed to open.
                open(id, dev, MAX_PACKET_SIZE, false, TIMEOUT_NONE);
                setID(id);
            }
        }
        catch (CaptureDeviceOpenException e){
            // Returns the reserved slot before rethrowing; without this each failed open would
            // permanently use up one of the 55 ids.
            NetworkAdapterHook.releaseRouteSlot(id);
            throw e;
        }
        Log.log("NetworkAdapterHook (open) : " + id);
    }

    public boolean isOpen() {
        return getID() != -1;
    }

    public void close() {
        // The id is read under openLock, so only one of two concurrent calls sees the open id.
        int id;
        synchronized (this.openLock) {
            id = getID();
            if (id == -1){
                return;
            }
            setID(-1);
            close(id);
            synchronized (this.captureLock) {
                closeCleanup(id);
            }
        }
        // The slot is released only after native close and cleanup, so another instance cannot
        // reuse the id while it is still being torn down.
        NetworkAdapterHook.releaseRouteSlot(id);
        Log.log("NetworkAdapterHook (close) : " + id);
    }

    public void setFilter(String filter, boolean optimize)
            throws InvalidFilterException {
        String failMsg;
        int id = getID();
        synchronized (this.openLock) {
            // On a closed adapter this throws instead of making a native call with id -1.
            if (id == -1) {
                failMsg = "SetFilter Failed: NetworkAdapter '" + id
                        + "' Closed";
                throw new InvalidFilterException(failMsg);
            }
            setFilter(id, filter, optimize);
        }
        Log.log("NetworkAdapterHook (filter) : " + id + " => " + filter);
    }

    public I capturePacket()
            throws CapturePacketException {
        int result;
        X pkt = null;
        String failMsg;
        synchronized (this.captureLock) {
            int id = getID();
            if (id == -1) {
                failMsg = "CapturePacket Failed: NetworkAdapter '" + id
                        + "' Closed";
                throw new CapturePacketException(failMsg);
            }
            result = capturePacket(id, this.packetBuffer);
            // A result of 1 means a packet is in the buffer, which the factory turns into a packet
            // using linkType. A result of 0 returns null so callers can poll again. Any other
            // value, such as -10, throws with that code in the message.
            if (result == 1){
                pkt = this.packetFactory.A(this.linkType,
                        this.packetBuffer);
            }
            else if (result != 0){
                failMsg = "CapturePacket Failed: NetworkAdapter '" + id
                        + "' returned " + result;
                throw new CapturePacketException(failMsg);
            }
            return pkt;
        }
    }

    public void sendPacket(X packet)
            throws CapturePacketException {
        int len;
        synchronized (this.openLock) {
            int id = getID();
            if (id == -1) {
                String failMsg = "SendPacket Failed: NetworkAdapter '" + id
                        + "' Closed";
                throw new CapturePacketException(failMsg);
            }
            // The length defaults to the whole array from K(). For an E packet it is H() plus X()
            // instead, and only that many bytes are handed to the native send.
            byte[] data = packet.K();
            len = data.length;
            if (packet instanceof E){
                E enpkt = (E) packet;
                len = enpkt.H()+enpkt.X();
            }
            int result = sendPacket(id, data, len);
            // Any non-zero native result, such as -10, is reported as a CapturePacketException.
            if (result != 0){
                String failMsg = "SendPacket Failed: NetworkAdapter '"
                        + getID() + "' returned " + result;
                throw new CapturePacketException(failMsg);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // close returns at once when the handle is already -1, so after an explicit close this
        // only chains to the superclass.
        close();
        super.finalize();
    }

    /**
     * Allocates the table once under routeSlotLock and marks all 55 slots free.
     */
    private static void initRouteSlots() {
        synchronized (routeSlotLock) {
            if (routeSlots == null) {
                NetworkAdapterHook.routeSlots = 
                    new boolean[MAX_ROUTES];
                for (int i = 0; i < NetworkAdapterHook.routeSlots.length; ++i){
                    NetworkAdapterHook.routeSlots[i] = true;
                }
            }
        }
    }

    /**
     * Takes the first free slot in index order. Example: with slots 0 and 1 taken, this returns 2
     * and marks it taken. Logging happens outside the lock.
     */
    private static int acquireRouteSlot() {
        int id = -1;
        synchronized (routeSlotLock) {
            for (int i = 0; i < NetworkAdapterHook.routeSlots.length; ++i){
                if (NetworkAdapterHook.routeSlots[i]) {
                    id = i;
                    NetworkAdapterHook.routeSlots[i] = false;
                    break;
                }
            }
        }
        if (id != -1) {
            Log.log("NetworkAdapterHook (Locked ): " + id);
        }
        return id;
    }

    private static void releaseRouteSlot(int id) {
        // Ids outside 0 to 54, including -1, are ignored, and releasing a slot twice just leaves
        // it free.
        if (id >= 0 && id < NetworkAdapterHook.routeSlots.length) {
            synchronized (routeSlotLock) {
                NetworkAdapterHook.routeSlots[id] = true;
            }
            Log.log("NetworkAdapterHook (Release): " + id);
        }
    }

    /**
     * Looks up the dotted-string form through the native overload and parses the MAC string it
     * returns. A null answer yields 0L, so 0 also means not resolved.
     */
    public static long resolveIPtoMAC(long ipAddr) {
        long macAddr = 0L;
        String macString = resolveIPtoMAC(IpUtil.toIpString(ipAddr));
        if (macString != null){
            macAddr = MacUtil.parse(macString);
        }
        return macAddr;
    }

    /**
     * Builds one IxrorenAdapter command. A metric of NO_METRIC becomes 500. Invalid DNS and WINS
     * addresses are skipped. Extra routes are added only if the command exits with 0.
     */
    public static boolean configureAdapter(NetworkAdapter adapter, 
            Network net, Vector<Network> extraNetworks, 
            long gateway, int metric, long winsPrimary, long winsSecondary, 
            Vector<Long> dnsServers, String dnsSuffix) {
        // The base command carries the adapter name plus the address and mask strings of net; the
        // optional GATEWAY, DNS and WINS clauses are appended to it.
        boolean success = false;
        String command = MessageFormat.format(
                "IxrorenAdapter.exe /Configure NAME={0} ADDRESS={1},{2}", 
                adapter.getName(), net.getAddressString(), net.getMaskString());
        if (metric == NO_METRIC){
            metric = 500;
        }
        if (IpUtil.isValidAddress(gateway, true)){
            command += MessageFormat.format(" GATEWAY={0},{1}", 
                    IpUtil.toIpString(gateway), Integer.valueOf(metric));
        }
        if (dnsServers != null && dnsServers.size() > 0) {
            String dnsListString = null;
            for (long dnsAdd : dnsServers){
                if (!IpUtil.isValidAddress(dnsAdd, false)){
                    continue;
                }
                if (dnsListString == null){
                    dnsListString = "";
                }
                else {
                    dnsListString += ",";
                }
                dnsListString = dnsListString + "\"" 
                    + IpUtil.toIpString(dnsAdd) + "\"";
            }
            if (dnsListString != null){
                command += MessageFormat.format(" DNS={0},{1}", (AddressUtil.isEmpty(dnsSuffix) || !isValidDnsSuffix(dnsSuffix))?"":dnsSuffix, dnsListString);
            }
        }
        if (winsPrimary != 0L && IpUtil.isValidAddress(winsPrimary, false)) {
            String winsString = IpUtil.toIpString(winsPrimary);
            if ((winsSecondary != 0L) && IpUtil.isValidAddress(winsSecondary, false)){
                winsString = winsString + "," + IpUtil.toIpString(winsSecondary);
            }
            else {
                winsString = winsString + "," + IpUtil.toIpString(winsPrimary);
            }
            command += MessageFormat.format(" WINS={0}", winsString);
        }
        long trace = Log.start(command);
        try {
            // Waits up to 90 seconds for the configuration command.
            int exitCode = Log.exec(command, 90000L);
            Log.end(command + " Done (ret=" + exitCode + ")", trace);
            if (exitCode == 0) {
                success = true;
                // The adapter's recorded address and mask change only after the command exits with
                // 0.
                adapter.setNetwork(net.getAddress(), net.getMask());
                if (extraNetworks != null) {
                    for (Network localNetwork : extraNetworks) {
                        // Extra networks that are invalid, have a host mask or carry an invalid
                        // address are skipped. Each route uses the masked network address and the
                        // same metric, which is 500 when NO_METRIC was given. A network is
                        // recorded on the adapter only if its route succeeds, and route failures
                        // do not change the returned result.
                        if (!localNetwork.isValid() || localNetwork.isHostMask() 
                                || !IpUtil.isValidAddress(
                                        localNetwork.getAddress(), false)) {
                            continue;
                        }
                        if (NetworkAdapterHook.addAdapterNetworkRoute(adapter, 
                                localNetwork.getMaskedNetworkAddress(), 
                                localNetwork.getMask(), metric)){
                            adapter.addNetwork(localNetwork.getAddressString(), 
                                    localNetwork.getMaskString());
                        }
                    }
                }
            }
        }
        catch (IOException e) {
            Log.end(command + " Failed: " + e, trace);
        }
        // Cache flushing starts only after a successful configuration and runs on its own thread,
        // so this method does not wait for it.
        if (success) {
            flushAllCache();
        }
        return success;
    }

    private static boolean isValidDnsSuffix(String suffix) {
        // The whole string must be one or more letters, digits, underscores, dots or hyphens. For
        // example, "corp.lan" passes, while "corp lan" and "" fail.
        return suffix.matches("[A-Za-z0-9_.-]+");
    }

    public static void flushAllCache() {
        // Runs the NetBIOS, ARP and DNS flushes in that order on a new thread. Their results are
        // ignored, so a failing flush does not stop the next one.
        new Thread() {
            @Override
            public void run() {
                NetworkAdapterHook.flushNetbiosCache();
                NetworkAdapterHook.flushARPCache();
                NetworkAdapterHook.flushDNSCache();
            }
        }.start();
    }

    public static boolean flushNetbiosCache() {
        // Each flush returns true only on exit code 0; an IOException is logged and gives false.
        boolean success = false;
        String msg = "Flush Adapter Netbios cache";
        long trace = Log.start(msg);
        try {
            int exitCode = Log.exec("nbtstat -R", Log.DEFAULT_TIMEOUT);
            Log.end(msg + " Done (ret=" + exitCode + ")", trace);
            if (exitCode == 0){
                success = true;
            }
        }
        catch (IOException e) {
            Log.end(msg + " Failed: " + e, trace);
        }
        return success;
    }

    public static boolean flushDNSCache() {
        boolean success = false;
        String msg = "Flush Adapter DNS cache";
        long trace = Log.start(msg);
        try {
            int exitCode = Log.exec("ipconfig /flushdns", 
                    Log.DEFAULT_TIMEOUT);
            Log.end(msg + " Done (ret=" + exitCode + ")", trace);
            if (exitCode == 0){
                success = true;
            }
        }
        catch (IOException e) {
            Log.end(msg + " Failed: " + e, trace);
        }
        return success;
    }

    public static boolean flushARPCache() {
        boolean success = false;
        String msg = "Flush Adapter ARP cache";
        long trace = Log.start(msg);
        try {
            int exitCode = Log.exec("arp -d *", Log.DEFAULT_TIMEOUT);
            Log.end(msg + " Done (ret=" + exitCode + ")", trace);
            if (exitCode == 0){
                success = true;
            }
        }
        catch (IOException e) {
            Log.end(msg + " Failed: " + e, trace);
        }
        return success;
    }

    public static boolean addAdapterNetworkRoute(NetworkAdapter adapter, long network, long mask) {
        // Delegates with NO_METRIC, which leaves the metric clause out of the route command.
        return addAdapterNetworkRoute(adapter, network, mask, NO_METRIC);
    }

    public static boolean addAdapterNetworkRoute(NetworkAdapter adapter, long network, long mask, int metric) {
        boolean success = false;
        if (adapter == null){
            return false;
        }
        // A network inside the adapter's own subnet counts as success without running any command.
        if (IpUtil.isInSubnet(network, 
                adapter.getIPAddress(), adapter.getSubnetMask())) {
            return true;
        }
        String adapterName = adapter.getName();
        String netAddress = 
            IpUtil.toIpString(IpUtil.networkAddress(network, mask));
        String netMask = IpUtil.toIpString(mask);
        String adapterIP = IpUtil.toIpString(adapter.getIPAddress());
        String msg = "Add Adapter Route ('" + adapterName + "'): "
                + netAddress + "/" + netMask + " " + adapterIP 
                + " metric=" + metric + " index=" + adapter.getIndex();
        long trace = Log.start(msg);
        String command;
        if (metric == NO_METRIC){
            command = MessageFormat.format("route ADD {0} MASK {1} {2} IF {3}",
                    netAddress,netMask,adapterIP,""+adapter.getIndex());
        }
        else{
            command = MessageFormat.format("route ADD {0} MASK {1} {2} metric {3} IF {4}",
                    netAddress,netMask,adapterIP,""+metric,""+adapter.getIndex());
        }
        try {
            int exitCode = Log.exec(command, Log.DEFAULT_TIMEOUT);
            Log.end(msg + " Done (ret=" + exitCode + ")", trace);
            success = (exitCode == 0);
        }
        catch (IOException e) {
            Log.end(msg + " Failed: " + e, trace);
        }
        return success;
    }

    public static boolean removeAdapterNetworkRoute(NetworkAdapter adapter, long network, long mask) {
        boolean success = false;
        if (adapter == null){
            return false;
        }
        // Same short-circuit as the add method, so removing a network in the adapter's own subnet
        // reports true without deleting anything.
        if (IpUtil.isInSubnet(network, 
                adapter.getIPAddress(), adapter.getSubnetMask())){
            return true;
        }
        String adapterName = adapter.getName();
        String netAddress = 
            IpUtil.toIpString(IpUtil.networkAddress(network, mask));
        String netMask = IpUtil.toIpString(mask);
        String adapterIP = IpUtil.toIpString(adapter.getIPAddress());
        String msg = "Remove Adapter Route ('" + adapterName + "'): "
                + netAddress+"/"+netMask+" "+adapterIP;
        long trace = Log.start(msg);
        // The delete names the destination, mask and adapter IP only, with no interface index or
        // metric.
        String command = MessageFormat.format(
                "route DELETE {0} MASK {1} {2}",
                netAddress, netMask, adapterIP);
        try {
            int exitCode = Log.exec(command, Log.DEFAULT_TIMEOUT);
            Log.end(msg + " Done (ret=" + exitCode + ")", trace);
            success = (exitCode == 0);
        }
        catch (IOException e){
            Log.end(msg + " Failed: " + e, trace);
        }
        return success;
    }

    /**
     * Called once, from the static block, right after the library loads.
     */
    public static native void initializeLibrary();

    /**
     * Instance natives take the slot id held in handle as the device handle.
     */
    public native void open(int id, String dev, int caplen, 
            boolean promisc, int readTimeout)
            throws CaptureDeviceOpenException;

    public native void setFilter(int id, String filter, boolean optimize)
            throws InvalidFilterException;

    public native int capturePacket(int id, byte[] pktBuffer);

    public native int sendPacket(int id, byte[] data, int len);

    public native void close(int id);

    public native void closeCleanup(int id);

    public static native NetworkAdapter getNetworkAdapter(String name);

    public static native NetworkAdapter[] getNetworkAdapterList();

    public static native String resolveIPtoMAC(String address);

    public static native boolean pingIPAddress(String ipAddress, int timeout);

    /**
     * Link type handed to the packet factory with every captured buffer; as an int field it starts
     * at 0.
     */
    public int linkType;

    public static native String getWindowsVersion(boolean detailed);
}
