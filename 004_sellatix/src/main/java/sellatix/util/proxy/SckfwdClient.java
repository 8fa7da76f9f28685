/*
 * Holds one host entry from a forwarding server's reply: the host, an optional target host, a
 * prefix length, cost, flags and node id, plus the host masked to that prefix length. The masked
 * address is computed once in the constructor, and matches compares other addresses against it.
 * Entries sort by textual host address, then mask length, cost and flags. equals and hashCode use
 * those same fields, so sorted lists of entries can be compared position by position.
 */
package sellatix.util.proxy;

import java.net.InetAddress;

public class SckfwdClient implements Comparable
{
    private InetAddress _host;
    private InetAddress _targetHost;
    /**
     * The result of CtcProxyFactory.maskAddress(_host, _maskLength), computed once in the
     * constructor and reused by every matches call.
     */
    private InetAddress _maskedVirtual;
    private int _maskLength;
    private int _cost;
    private int _flags;
    private int _nodeId;
    private Sckfwd _server;

    public SckfwdClient(Sckfwd server, InetAddress host, 
                        int cost)
    {
        // The target host is left null, and the mask length is chosen by the next constructor.
        this(server, host, null, cost);
    }

    public SckfwdClient(Sckfwd server, InetAddress host, 
                        InetAddress targetHost, int cost)
    {
        // The mask length defaults to the full bit size reported for host, the flags to 170 and
        // the node id to 0.
        this(server, host, targetHost, 
             CtcProxyFactory.getSizeInBits(host), cost, 
                170, 0);
    }

    //%create(client)
    public SckfwdClient(SckfwdClient client)
    {
        // The copy shares the same server and InetAddress references; only the masked address is
        // computed again.
        this(client._server, client._host, client._targetHost,
             client._maskLength, client._cost, client._flags,
             client._nodeId);
    }

    public SckfwdClient(Sckfwd server, InetAddress host,
                        InetAddress targetHost, int maskLength, 
                        int cost, int flags, int nodeId)
    {
        _server = server;
        _host = host;
        _targetHost = targetHost;
        _maskLength = maskLength;
        // This depends on _host and _maskLength being assigned above it, because maskAddress reads
        // both.
        _maskedVirtual = CtcProxyFactory.maskAddress(_host, 
                                                     _maskLength);
        _cost = cost;
        _flags = flags;
        _nodeId = nodeId;
    }

    public Sckfwd getServer()
    {
        return _server;
    }

    //%method getHost()
    public InetAddress getHost()
    {
        return _host;
    }

    public InetAddress getTargetHost()
    {
        return _targetHost;
    }

    public String getMask()
    {
        StringBuffer mask = new StringBuffer();
        // maskBytes must hold at least one byte, since index 0 is read without a length check.
        byte[] maskBytes = CtcProxyFactory.makeMask(
                                      CtcProxyFactory.getSizeInBits(_host), 
                                                    _maskLength);
        int i;
        // The & 0xff turns each signed byte into 0..255, so a byte of -1 prints as 255 rather than
        // -1.
        mask.append((maskBytes[0] & 0xff));
        for (i = 1; i < maskBytes.length; i++)
        {
            mask.append('.');
            mask.append((maskBytes[i] & 0xff));
        }
        return mask.toString();
    }

    public int getMaskLength()
    {
        return _maskLength;
    }

    public int getCost()
    {
        return _cost;
    }

    public int getNodeId()
    {
        return _nodeId;
    }

    public int getFlags()
    {
        return _flags;
    }

    boolean isPotentialServer()
    {
        // The test needs a full-length mask, a type of exactly 16 or 32, and
        // isDesignatedGne(host). With the default flags 170 (0xAA), 0xAA & 0x30 is 0x20, which is
        // 32, so that part passes.
        int type = _flags & 0x30;
        return ((_maskLength == CtcProxyFactory
                                      .getSizeInBits(_host)) &&
                        ((type == 16) ||
                        (type == 32)) &&
                CtcProxyFactory.isDesignatedGne(_host));
    }

    //%method toString()
    public String toString()
    {
        return _host.getHostAddress() + "/" + _maskLength + "/0x" + 
               Integer.toHexString(_flags) + "/" + _cost + 
               "/ nodeID:" + Integer.toHexString(_nodeId);
    }

    //%method matches(host)
    public boolean matches(InetAddress host)
    {
        // The bit sizes must agree first, so an address is never masked against a network of the
        // other address family; a mismatch gives false.
        if (CtcProxyFactory.getSizeInBits(host) ==
            CtcProxyFactory.getSizeInBits(_maskedVirtual))
            return CtcProxyFactory.maskAddress(host, _maskLength)
                                  .equals(_maskedVirtual);
        return false;
    }

    //%method compareTo(o)
    public int compareTo(Object o)
    {
        // o must be a SckfwdClient. Any other type fails the cast with ClassCastException, and
        // null fails at client._host with NullPointerException; equals passes these on.
        SckfwdClient client = (SckfwdClient)o;
        int result;

        result = _host.getHostAddress().compareTo(
                                    client._host.getHostAddress());
        if (result == 0)
        {
            // Ties are broken by mask length, then cost, then flags. Node id, target host and
            // server are ignored, so entries that differ only in those compare equal.
            if (_maskLength < client._maskLength)
                result = -1;
            else if (_maskLength > client._maskLength)
                result = 1;
            else if (_cost < client._cost)
                result = -1;
            else if (_cost > client._cost)
                result = 1;
            else if (_flags < client._flags)
                result = -1;
            else if (_flags > client._flags)
                result = 1;
            else
                result = 0;
        }

        return result;
    }

    //%method equals(o)
    public boolean equals(Object o)
    {
        return compareTo(o) == 0;
    }

    //%method hashCode()
    public int hashCode()
    {
        // Only the fields that compareTo uses are combined, so entries that compare equal also
        // hash alike.
        return _host.hashCode() + _maskLength + _cost + _flags;
    }
}
