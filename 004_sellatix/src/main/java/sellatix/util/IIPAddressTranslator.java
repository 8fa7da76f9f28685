package sellatix.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/*** Class to translate hostNames and IP addresses (from our DNS behavior)
     Contains :
     		{NodeId,IP} --> {hostName}
     		{hostName} --> {NodeId,IP}
 */

/**
 * Class that provides public, secure and virtual address mapping mechanism for a node.
 */
public interface IIPAddressTranslator {

	/**
	 * Node id used when none is given.
	 */
	public static final int DEFAULT_NODE_ID = 0;
	/**
	 * Marks a node id that is not known.
	 */
	public static final int UNDEFINED_NODE_ID = -1;
    /**
     * Textual form of the all-zero IPv6 address.
     */
    public static final String UNSPECIFIED_IPV6 = "0:0:0:0:0:0:0:0";
    /**
     * An IPv6 address is 16 bytes long.
     */
    public static final int IPV6_ADDR_LENGTH=16;

    /**
     * Get whether or not the translator has been enabled and mappings in order.
     * @return whether or not the translator is enabled
     */
    public boolean isEnabled();

    /**
     * Look up the passed address to determine if its one of ours.
     * @param inetAddress a mapped ip address
     * @return whether or not the ip address is mapped. 
     */
    public boolean isVirtual (InetAddress inetAddress);

    /**
     * Get the virtual InetAddress for the specified @param hostName that contain the nodeId.
     * @param hostName is the hostName of the node
     * @param nodeId is the identifier of the node. By default, Node Id is set to 0 for all nodes.
     * @return a mapped ip address
     */
    public InetAddress getVirtualAddress (String hostName, int nodeId) throws UnknownHostException;

    /**
     * Get the virtual InetAddress for the specified @param ip address that contain the nodeId.
     * @param ip address of the node
     * @param nodeId is the identifier of the node. By default, Node Id is set to 0 for all nodes. 
     * @return a mapped ip address.
     */
    public InetAddress getVirtualAddress (InetAddress ip, int nodeId) throws UnknownHostException;
    
    /**                                                                                     
     * Get String from the passed @param input string with instances of IPs replaced 
     * with their hostNames (which are also there virtual names).                   
     * @param input is any string that could have numeric IPs embedded in it
     * @return a string which includes some substitutions
     */                                                                                     
    public String translateIPsVirtualToActual (String  input);

    /**                                                                                     
     * Return the @object InetAddres for the passed @param hostName in our secure network
     * @param hostNameOrIP is a numeric form or String form of an address
     * @return an address of the secure host
     */                                                                                     
    public InetAddress getSecureAddress (InetAddress  hostNameOrIP);

    /**                                                                                     
     * Return a String for the passed @param hostName in our secure network
     * @param hostNameOrIP is a numeric form or String form of an address
     * @return an address of the secure host
     */                                                                                     
    public String getSecureAddressDisplay (String  hostNameOrIP);

    /**                                                                                     
     * Return the @object InetAddres for the passed @param hostName in our secure network
     * @param hostName is a String form of an address
     * @return an address of the secure host
     */                                                                                     
    public InetAddress getSecureAddress (String hostName);

    /**                                                                                     
     * Return the @object InetAddres for the passed @param hostName in our public network
     * @param hostNameOrIP is a numeric form or String form of an address
     * @return an address of the public host
     */                                                                                     
    public InetAddress getPublicAddress (InetAddress  hostNameOrIP);

    /**                                                                                     
     * Return a String for the passed @param hostName in our public network
     * @param hostNameOrIP is a numeric form or String form of an address
     * @return an address of the public host
     */                                                                                     
    public String getPublicAddressDisplay (String  hostNameOrIP);

    /**                                                                                     
     * Return the @object InetAddres for the passed @param hostName in our public network
     * @param hostName is a String form of an address
     * @return an address of the public host
     */                                                                                     
    public InetAddress getPublicAddress (String hostName);

    /**
     * Return the InetAddress for the passed IP address. This returns the
     * address that was published.  What the virtual IP address maps to.
     * @param   IP address of the node.
     * @return the InetAddress for the passed IP address. This returns the
     * address that was published.  What the virtual IP address maps to. 
     */
    public InetAddress getActualAddress (InetAddress ip);


    /**
     * Return the address for the passed @param hostName
     * @param hostName is the name of the host
     * @return the address of the host 
     */
    public InetAddress getActualAddress (String hostName);

    /**
     * Return the address for the passed @param hostName
     * @param hostName is the name of the host
     * @return the String form the address of the host 
     */
    public String getActualAddressDisplay (String hostName);

    /**
     * Return the nodeId for the passed Ip address of the node.
     * @param IP address of the node.
     * @return the nodeId for the passed IP address if the listed hostName has a node entry.
     */
    public int getActualNodeId (InetAddress ip);

    /**
     * Return the nodeId for the passed @param hostName
     * @param hostName is the name of the host
     * @return the nodeId for the passed hostName if the listed hostName has a node entry.
     */
    public int getActualNodeId (String hostName);

    /**
     * Find the virtual address for the passed address.
     * @param key is an IpAddress of some sort
     * @return InetAddress representation of the address otherwize null
     * @throws UnkownHostException whne bad things happen
     */
    public InetAddress findVirtualAddress (InetAddress key) throws UnknownHostException;

    /**
     * Given the hostName, return the corresponding virtual InetAddress that contain the nodeId.
     * @param hostName is the name of the host
     * @param nodeId is the identifier of the node.
     * @return the virtual InetAddress that contain the nodeId.
     */
    public InetAddress findVirtualAddress( String hostName, int nodeId ) throws UnknownHostException;

    /**
     * Given the IP address, return the corresponding virtual InetAddress that contain the nodeId(NodeId is part of the Ip address).
     * @param ip address of the node which contain the hostName information.
     * @param nodeId is the identifier of the node.
     */
    public InetAddress findVirtualAddress( InetAddress ip, int nodeId ) throws UnknownHostException;
    
    /**
     * Given the nodeId, return the corresponding virtual InetAddress.
     * @param nodeId is the identifier of the node.
     */
    public InetAddress findVirtualAddress( int nodeId ) throws UnknownHostException;

    /**
     * Update our mapping with the passed @param hostName and its secure ipAddresses.
     * @param hostName machine name 
     * @param ipAddress is the IPAddress of the node
     * @throws UnknownHostException if the address doesn't exist we boot
     * @return success or not in finding the hostName and setting its state
     */
    public boolean updateSecureIpAddress (String hostName, String ipAddress)
    throws UnknownHostException;

    /**
     * Update our mapping with the passed @param hostName and its public ipAddresses.
     * @param hostName machine name 
     * @param ipAddress is the IPAddress of the node
     * @throws UnknownHostException if the address doesn't exist we boot
     * @return success or not in finding the hostName and setting its state
     */
    public boolean updatePublicIpAddress (String hostName, String ipAddress)
    throws UnknownHostException;

    /**
     * Update our map using data of the passed hostName
     * @param hostName is the name of the host
     * @param nodeId is the identifier for the node
     * @throws UnknownHostException if the address can't be found
     */
    public void updateNodeId ( String hostName, int nodeId ) throws UnknownHostException;

    /**
     * Update our map using data of the passed Ip address that contain the hostName
     * @param ip address of the node which contain the hostName information.
     * @param nodeId is the identifier for the node
     * @throws UnknownHostException if the address can't be found 
     */
    public void updateNodeId ( InetAddress ip, int nodeId ) throws UnknownHostException;

    /**
     * Update our mapping with the passed @param hostName and ipAddresses.
     * @param hostName is the machine name 
     * @param ipAddress is the IP Address of the machine
     * @return whether success or not in finding the hostName and setting its state
     * @throws UnknownHostException if the ipAddress cannot be resolved
     */
    public boolean updateActualAddress (String hostName, String ipAddress)
        throws UnknownHostException;

    /**
     * Check if the passed @param hostName is listed in our actual mapping.
     * @param hostName machine name 
     * @return a boolean indicating the existence of the mapping
     */
    public boolean isVirtualMapped (String hostName);

    /**
     * Remove the associated virtual@param hostName
     * @param hostName is the name of the host
     */
    public void removeVirtual (String hostName);

    /**
     * Dump all the mappings
     * @param dbg is the debugger used for printing
     */
    public void dumpAddressTranslations(KDebug dbg);

    /** Dump virtual IP map
     * Dump the virtual IP mapping
     * @param dbg is the debugger to use
     */
    public void dumpVirtualMap(KDebug dbg);    

    /**
     * Returns the IPV6 address for the specified IPv4 Address.
     * @param ipv4Address IPv4 Address
     * @return Returns the IPV6 address for the specified IPv4 Address.
     */
    public InetAddress getIPv6Address(InetAddress ipv4Address);
    
    /**
     * Returns the IPv4 virtual address for the specified IPv6 address
     * @param ipv6Address Ipv6 Address
     * @return Returns the IPv4 virtual address for the specified IPv6 address
     * @throws UnknownHostException
     */
    public InetAddress findVirtualAddressForIPv6(InetAddress ipv6Address) throws UnknownHostException;
    
    /**
     * Records the IPv6 address to virtual address mapping.
     * @param ipv6Address IPv6 node address
     * @param nodeId ndoe identifier
     * @param virtualAddress IPv4 virtual address
     * @return returns true if mapping was successful, false otherwise
     */
    public boolean updateIPv6Address(InetAddress ipv6Address, int nodeId, InetAddress virtualAddress) throws UnknownHostException;
}
