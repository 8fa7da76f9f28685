/*
 * Holds the settings of one network interface: name, type, index, MAC, a list of address/mask
 * networks, a gateway, two WINS servers and a list of DNS servers. Setters that take strings parse
 * them through IpUtil or MacUtil and pass the number to the numeric setter, and the IPv4 setters
 * keep only the low 32 bits. The first entry of the network list supplies the adapter's IP address
 * and subnet mask, which getIPAddress, getSubnetMask and isValid depend on. clear resets the
 * adapter for reuse, and copy calls it before filling fields from another adapter, so a copy never
 * keeps old list entries.
 */
package com.ixroren.net;

import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.MacUtil;
import com.obmevel.util.net.Network;

import java.util.NoSuchElementException;
import java.util.Vector;

public class NetworkAdapter {
    /**
     * These values are stored by setType; in this class only TYPE_ETHERNET is tested, by
     * isEthernet.
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_ETHERNET = 1;
    public static final int TYPE_TOKENRING = 2;
    public static final int TYPE_FDDI = 3;
    public static final int TYPE_PPP = 4;
    public static final int TYPE_LOOPBACK = 5;
    public static final int TYPE_SLIP = 6;

    private String          name            = "";
    private String          displayName     = "";
    private String          description     = "";
    private boolean         connected       = false;

    private int             type            = 0;
    private int             index           = 0;

    public long                   m_lIPGatewayAddress;

    public long                   m_lMacAddress;
    
    private long            primaryWinsServer   = 0;
    private long            secondaryWinsServer = 0;

    private Vector<Long>    dnsServers          = new Vector<Long>();
    private Vector<Network> networks            = new Vector<Network>();

    public void setType (int _iType) {
        this.type = _iType;
    }
    public int getType() {
        return this.type;
    }
    public boolean isEthernet() {
        return (getType() == TYPE_ETHERNET);
    }
    public boolean isMSLoopback() {
        // True only when the stored MAC number equals MacUtil.MS_LOOPBACK exactly; toString
        // reports this result as IsMSLoop.
        return (getMacAddress() == MacUtil.MS_LOOPBACK);
    }
    public void setIndex (int _iIndex) {
        this.index = _iIndex;
    }
    public int getIndex() {
        return this.index;
    }
    public void setName (String _sName) {
        this.name = _sName;
    }
    public String getName() {
        return this.name;
    }
    public void setDisplayName (String _sDisplayName) {
        this.displayName = _sDisplayName;
    }
    public String getDisplayName() {
        return this.displayName;
    }
    public void setDescription (String _sDescription) {
        this.description = _sDescription;
    }
    public String getDescription() {
        return this.description;
    }
    /**
     * The live vector is returned, so a caller that adds to or clears it changes this adapter's IP
     * address and mask as getFirstNetwork sees them.
     */
    public Vector<Network> getNetworkList() {
        return this.networks;
    }
    public Vector<Long> getDNSServerList() {
        return this.dnsServers;
    }

    public NetworkAdapter() {
        clear();
    }

    public void setConnected (boolean _bConnected) {
        connected = _bConnected;
    }
    public boolean isConnected() {
        return connected;
    }

    public void addNetwork (String _sAddress, String _sMask) {
        addNetwork (new Network (_sAddress, _sMask));
    }
    public void addNetwork (Network _pNetwork) {
        networks.addElement(_pNetwork);
    }
    public void addDNSServer (String _sDNSServerAddress) {
        addDNSServer(IpUtil.parse(_sDNSServerAddress));
    }
    /**
     * Masks to the low 32 bits, so an int address with the top bit set, widened to a negative
     * long, is stored unsigned: -1 becomes 4294967295.
     */
    public void addDNSServer (long _iDNSServerAddress) {
        dnsServers.addElement(_iDNSServerAddress & 0xffffffffL);
    }

    /**
     * displayName, type and index are left as they are; copy sets those three explicitly after
     * calling this.
     */
    public void clear() {
        name                = "";
        description         = "";
        m_lMacAddress       = 0;
        m_lIPGatewayAddress = 0;
        primaryWinsServer   = 0;
        secondaryWinsServer = 0;
        networks.clear();
        dnsServers.clear();
        connected           = false;
    }

    /**
     * An adapter with an empty network list fails here, because getIPAddress and getSubnetMask
     * then return 0.
     */
    public boolean isValid() {
        return (
            (getMacAddress() != 0) && 
            isConnected() &&
            (getIPAddress() != 0) &&
            (getSubnetMask() != 0)
        );
    }

    // -----------------------------------------------------------
    /** Set MAC of this adapter. */
    // -----------------------------------------------------------
    public void setMacAddress (long _iMac) {
        // The MAC is stored without the 32-bit mask that the address setters apply, since a MAC
        // needs 48 bits.
        m_lMacAddress = _iMac;
    }

    public void setMacAddress (String _sMacAddress) {
        m_lMacAddress = MacUtil.parse(_sMacAddress);
    }

    public long getMacAddress() {
        return m_lMacAddress;
    }

    /**
     * Drops every earlier network, so afterwards the adapter holds exactly this one address/mask
     * pair, which getIPAddress and getSubnetMask then return.
     */
    public void setNetwork (long _iIPAddr, long _iSubnetMask) {
        networks.clear();
        addNetwork (new Network (_iIPAddr, _iSubnetMask));
    }

    public long getIPAddress() {
        Network pNet = getFirstNetwork();
        // Returns 0 when no network is set instead of failing, so callers treat 0 as no address.
        return ((pNet != null) ? pNet.getAddress() : 0);
    }

    public long getSubnetMask() {
        Network pNet = getFirstNetwork();
        return ((pNet != null) ? pNet.getMask() : 0);
    }

    public Network getFirstNetwork() {
        // Stays null for an empty list, and getIPAddress and getSubnetMask turn that null into 0.
        Network pNet = null;
        if (networks.size() > 0)
            try {
                pNet = networks.firstElement();
            } catch (NoSuchElementException e) {}
        return pNet;
    }

    // -----------------------------------------------------------
    /** Set Gateway-IP-Address. */
    // -----------------------------------------------------------
    public void setGatewayAddress (long _iIPAddr) {
        m_lIPGatewayAddress = (_iIPAddr & 0xffffffffL);
    }

    public void setGatewayAddress (String _sIPAddr) {
        setGatewayAddress (IpUtil.parse(_sIPAddr));
    }

    public long getGatewayAddress() {
        return m_lIPGatewayAddress;
    }

    // -----------------------------------------------------------
    /** Set Wins-IP-Address. */
    // -----------------------------------------------------------
    public void setPrimaryWinsServer (long _iIPAddr) {
        primaryWinsServer = (_iIPAddr & 0xffffffffL);
    }

    public void setPrimaryWinsServer (String _sIPAddr) {
        setPrimaryWinsServer(IpUtil.parse(_sIPAddr));
    }

    public long getPrimaryWinsServer() {
        return primaryWinsServer;
    }

    public void setSecondaryWinsServer (long _iIPAddr) {
        secondaryWinsServer = (_iIPAddr & 0xffffffffL);
    }

    public void setSecondaryWinsServer (String _sIPAddr) {
        setSecondaryWinsServer(IpUtil.parse(_sIPAddr));
    }

    public long getSecondaryWinsServer() {
        return secondaryWinsServer;
    }


    @Override
    public String toString() {
        String  L_sResult = "";
        
        L_sResult += "MAC="            + MacUtil.format(getMacAddress()) + "";
        L_sResult += " | Name="       + getName() + "";
        L_sResult += " | Type="       + getType() + "";
        L_sResult += " | Index="      + getIndex() + "";
        L_sResult += " | IsMSLoop="   + isMSLoopback() + "";

        Vector<Network> pNets = getNetworkList();
        // One " | Network=" part is added per list entry, in list order.
        if (pNets.size() > 0)
            for (Network pNet : pNets)
                L_sResult += " | Network=" + pNet.getAddressString() + "/" + pNet.getMaskString();
                
        L_sResult += " | Gateway="    + IpUtil.format(getGatewayAddress()) + "";
        L_sResult += " | Connected="  + isConnected() + "";
        L_sResult += " | Desc='"      + getDescription() + "'";
        L_sResult += " | Disp='"      + getDisplayName() + "'";
        // WINS parts appear only when nonzero, so an unset server leaves no trace in the text,
        // while the gateway is printed even when it is 0.
        if (getPrimaryWinsServer() != 0)
            L_sResult += " | PrimaryWins=" + IpUtil.format(getPrimaryWinsServer());
        if (getSecondaryWinsServer() != 0)
            L_sResult += " | SecondaryWins=" + IpUtil.format(getSecondaryWinsServer());

        Vector<Long> pDNSServers = getDNSServerList();
        if (pDNSServers.size() > 0)
            for (long iDNS : pDNSServers)
                L_sResult += " | DNSServer=" + IpUtil.format(iDNS);
                
        return L_sResult;
    }

    @Override
    public boolean equals (Object _pAdapter) {
        // Only description, name, gateway and MAC take part; type, index, display name, connection
        // state, networks, WINS and DNS servers are ignored, so two adapters that differ only in
        // their addresses compare equal.
        boolean L_bResult = false;
        if (_pAdapter instanceof NetworkAdapter) {
            NetworkAdapter pAdapter = (NetworkAdapter) _pAdapter;
            // Names and descriptions are compared through AddressUtil.isEqual rather than
            // String.equals, so null fields are not dereferenced here.
            L_bResult = com.obmevel.util.AddressUtil.isEqual(getDescription(), pAdapter.getDescription()) && 
                        com.obmevel.util.AddressUtil.isEqual(getName(), pAdapter.getName()) &&
                        (getGatewayAddress() == pAdapter.getGatewayAddress()) &&
                        (getMacAddress() == pAdapter.getMacAddress());
        }
        return L_bResult;
    }

    public NetworkAdapter copy() {
        // A fresh adapter is made on each call, and copy(NetworkAdapter) fills it with its own
        // Network objects, so later changes to either adapter's list do not reach the other.
        NetworkAdapter pAdapter = new NetworkAdapter();
        pAdapter.copy (this);
        return pAdapter;
    }

    public void copy (NetworkAdapter _pAdapter) {
        // Clearing first means a null source leaves this adapter cleared, except for displayName,
        // type and index, which clear does not touch.
        clear();
        if (_pAdapter == null) return;

        setName(_pAdapter.getName());
        setDescription(_pAdapter.getDescription());

        setMacAddress (_pAdapter.getMacAddress());
        setGatewayAddress (_pAdapter.getGatewayAddress());
        setPrimaryWinsServer (_pAdapter.getPrimaryWinsServer());
        setSecondaryWinsServer (_pAdapter.getSecondaryWinsServer());
        setConnected (_pAdapter.isConnected());

        setType (_pAdapter.getType());
        setDisplayName (_pAdapter.getDisplayName());
        setIndex (_pAdapter.getIndex());

        // Each network is rebuilt from its address and mask instead of being shared, so the two
        // adapters hold separate Network objects.
        for (Network pNet : _pAdapter.getNetworkList())
            addNetwork (new Network (pNet.getAddress(), pNet.getMask()));
        // The DNS values pass through addDNSServer again, which re-applies the 32-bit mask; values
        // that are already masked come through unchanged.
        for (long iDNSServer: _pAdapter.getDNSServerList())
            addDNSServer (iDNSServer);
    }
}
