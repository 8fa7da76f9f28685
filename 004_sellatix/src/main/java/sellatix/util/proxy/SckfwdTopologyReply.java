/*
 * Parses a topology reply from the stream in its constructor: status and reserved bytes, server
 * address, topology version, usage, then one or two lists of client entries, which are then
 * sorted. For version 3 entries it also reads a second address and a node id, and it may update
 * the shared IPAddressTranslator singleton as a side effect. Replies compare by client count
 * first, then client by client, and equals and hashCode follow from the client list alone.
 */
package sellatix.util.proxy;

import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

//-------------------------------------------------------------------------------------

class SckfwdTopologyReply extends SckfwdReply implements Comparable {

    //----------------------------------------------------------------------
    SckfwdTopologyReply(Sckfwd proxy, SckfwdIo io) throws IOException {
        // The version is read first, and the proxy's real host is kept for the address comparison
        // in the version 3 branch below.
        readVersion(io);
        _sckRealHost = proxy.getRealHost();
        final int nresult = io.readByte();
        if (nresult != 0) {
            // Unread bytes are drained before throwing, so the stream is not left in the middle of
            // this reply for the next read.
            io.skip(io.available());
            throw io.requestException(nresult);
        }
        final int reserved = io.readByte();
        if (reserved != 0) {
            io.skip(io.available());
            throw io.protocolError("reserved byte (" + reserved + ") not zero");
        }
        final int atyp = io.readByte();
        // The same address type is used for the server and for every client address in both lists.
        _server = io.readAddress(atyp);
        final int ver = io.readByte();
        // Versions 1 to 3 are accepted: 1 carries only the first client list, 2 adds a second
        // list, and 3 also extends each first-list entry.
        if (ver != 1 && ver != 2 && ver != 3) {
            io.skip(io.available());
            throw io.protocolError("topology version (" + ver + ") not supported");
        }
        _usage = io.readShort();
        _clients = new ArrayList<>();
        int count = io.readShort();
        for (int i = 0; i < count; ++i) {
            final InetAddress address = io.readAddress(atyp);
            final int vlanid = CtcProxyFactory.getSizeInBits(address);
            final int nprotocol = io.readByte();
            final int port = io.readShort();
            int nNodeId = 0;

            //---- check if the new topology information is IPv6
            if (ver == 3) {
                // A version 3 entry carries a second address, read with type 4 whatever atyp is,
                // followed by a four-byte node id.
                final InetAddress address2 = io.readAddress(4);

                nNodeId = io.readInt();
                if (_debug.on()) {
                    _debug.println("SckfwdTopologyReply - IPv6 address: " + address2.getHostName() + " nodeId: " + Integer.toHexString(nNodeId));
                }

                // The translator is only touched when the node id is nonzero, the second address
                // is not all zeros and the protocol is nonzero; otherwise the client is still
                // added below with the node id as read.
                if ((nNodeId != 0) && (!address2.equals(InetAddress.getByName("0:0:0:0:0:0:0:0"))) && (nprotocol != 0)) { //this address is not unconnected and routable
                    //---- update adapter with new address
                    InetAddress adapter = null;
                    // With port 0 and protocol 0x14 or 0x15, adapter stays null, so no update is
                    // made.
                    if ((port == 0) && ((nprotocol == 0x14) || (nprotocol == 0x15))) {
                        if (_debug.on()) {
                            _debug.println("SckfwdTopologyReply: Virtual mapping for nodeID already exists");
                        }
                    } else if (IPAddressTranslator.instance().findVirtualAddress(address2) != null) {
                        if (_debug.on()) {
                            _debug.println("SckfwdTopologyReply: Virtual mapping for IPv6 already exists");
                        }
                        //---- get adapter address which is using the IPv6
                        adapter = IPAddressTranslator.instance().getVirtualAddress(address2, nNodeId);
                    } else if (address2.getHostAddress().compareTo(_sckRealHost.getHostAddress()) == 0) {
                        adapter = IPAddressTranslator.instance().getVirtualAddress(address2, nNodeId);
                    } else {
                        // Otherwise the adapter is looked up by the entry's first address.
                        adapter = IPAddressTranslator.instance().getVirtualAddress(address, nNodeId);
                    }
                    // An update is only made if an adapter was resolved.
                    if (adapter != null) {
                        IPAddressTranslator.instance().updateIPv6Address(adapter, nNodeId, address2);
                    }
                }
            }
            // Every first-list entry becomes a client; entries from versions 1 and 2 keep node id
            // 0.
            _clients.add(new SckfwdClient(proxy, address, null, vlanid, port, nprotocol, nNodeId));
        }
        if (ver == 2 || ver == 3) {
            count = io.readShort();
            for (int i = 0; i < count; ++i) {
                final InetAddress address = io.readAddress(atyp);
                // Unlike the first list, the second list sends the vlan id explicitly and has no
                // node id, so it is added with 0.
                final int vlanid = io.readShort();
                final int nprotocol = io.readByte();
                final int port = io.readShort();
                _clients.add(new SckfwdClient(proxy, address, null, vlanid, port, nprotocol, 0));
            }
        }
        // Sorting makes the pairwise walk in compareTo independent of the order in which entries
        // arrived.
        Collections.sort(_clients);
    }

    //----------------------------------------------------------------------
    InetAddress getServer() {
        return _server;
    }

    //----------------------------------------------------------------------
    int getUsage() {
        return _usage;
    }

    //----------------------------------------------------------------------
    ArrayList<SckfwdClient> clients() {
        // ArrayList.clone copies the list but not the clients, so callers can reorder or remove
        // entries without changing this reply.
        return (ArrayList) _clients.clone();
    }

    //----------------------------------------------------------------------
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("#<topology");
        for (Iterator p = _clients.iterator(); p.hasNext();) {
            sb.append(" ");
            sb.append(((SckfwdClient) p.next()).toString());
        }
        sb.append(">");
        return sb.toString();
    }

    //----------------------------------------------------------------------
    public int compareTo(Object o) {
        // Example: replies with 3 and 5 clients give -1 without comparing any clients; with equal
        // counts the first nonzero client comparison decides, and all-equal gives 0.
        if (o instanceof SckfwdTopologyReply) {
            SckfwdTopologyReply other = (SckfwdTopologyReply) o;
            int result = 0;
            final int topSize1 = _clients.size();
            final int topSize2 = other._clients.size();
            if (topSize1 == topSize2) {
                for (Iterator p1 = _clients.iterator(), p2 = other._clients.iterator(); p1.hasNext() && p2.hasNext();) {
                    if ((result = ((SckfwdClient) p1.next()).compareTo(p2.next())) != 0) {
                        break;
                    }
                }
            } else if (topSize1 > topSize2) {
                result = 1;
            } else if (topSize1 < topSize2) {
                result = -1;
            }
            return result;
        }
        // Any other object, including null, compares as greater, so equals returns false for it.
        return 1;
    }

    //----------------------------------------------------------------------
    public boolean equals(Object obj) {
        return compareTo(obj) == 0;
    }

    //----------------------------------------------------------------------
    public int hashCode() {
        // The hash comes from the sorted client list only; server and usage are ignored, as they
        // are in compareTo.
        return _clients.hashCode();
    }
    //---- private variables -----------------------------------------------
    private final static KDebug _debug = new KDebug(CtcProxyFactory.getDebug(), "SckfwdTopologyReply");

    private InetAddress _server;
    private int _usage;
    private ArrayList<SckfwdClient> _clients;
    private InetAddress _sckRealHost;
}

//-------------------------------------------------------------------------------------
