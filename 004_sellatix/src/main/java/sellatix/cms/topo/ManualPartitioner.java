package sellatix.cms.topo;

import sellatix.util.Preferences;
import sellatix.util.SDebug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

/*
 * Manual ('CTC') partitioning.  The partition parameters are read from the "ctc"
 * preferences.
 */
class ManualPartitioner extends AbstractNodeIpPartitioner {

    private static final Preferences prefs = Preferences.instance();

    private static final String name = "CTC manual partitioner";
    private static final String CTC_KEY = "ctc";
    private static final String PART_KEY = "partition";

    private String partition;
    private String [] nodes;
    private boolean enabled;
    private HashSet<String> ips;
    
    private boolean sense = true;

	/** <code>true</code> means any two distinct, non-null addresses are deemed to be in the
	 *  same topo.
	 *
	 *  <code>false</code> (the default) means membership and the proxy table decide.
	 */
    private boolean areNodesAlwaysInSameTopo = false;

    // The partitioner installed by initBuiltInPartitionerIfConfigured
    private static ManualPartitioner builtInInstance = null;


    static void initBuiltInPartitionerIfConfigured(Network tnet)
    {
        try
        {
        	if (db.on())
        		db.println("Checking for manual partitioner environment");
        	
        	// The instance is stored before setPartitioner runs, so isPartitionerEnabled reflects
        	// it even if that call throws.
        	builtInInstance = new ManualPartitioner();
        	tnet.setPartitioner(builtInInstance);
        	
        	if (db.on())
        		db.println("The CTC built-in partitioner is " +
        			((builtInInstance.enabled) ? "enabled" : "disabled") + " for this process");
        	}
        catch (Exception e)
        {
        	// Unexpected preference contents are ignored.
        	if (db.on())
            	db.printStackTrace(e);
        }
    }

    public ManualPartitioner() {
        super(db);
        partition = prefs.getProperty(CTC_KEY, PART_KEY, null);

        if (partition != null) {
            String PART2_KEY = PART_KEY + "-" + partition;
            // Each array entry may hold several addresses separated by single spaces. A double
            // space yields an empty string that is also added to ips.
            nodes = prefs.getPropertyArray(CTC_KEY, PART2_KEY + ".members", new String[0]);
            // An absent or empty members list leaves the partitioner disabled. With no "partition"
            // key at all, nodes and ips stay null and enabled stays false.
            enabled = nodes.length != 0;
            ips = new HashSet<String>();

            // The member list is built into sb only when finest tracing is on, so the log line
            // costs nothing otherwise.
            boolean finest = db.isFinestEnabled();
            StringBuilder sb = new StringBuilder();

            for (int i = 0, n = nodes.length; i < n; i++) {
                String [] local_ips = nodes[i].split(" ");
                for (String ip : local_ips)
                {
                	if (finest)
                	{
                		sb.append(ip);
                		sb.append(" ");
                	}
                    ips.add(ip);
                }
            }

            this.sense = prefs.getBoolean(CTC_KEY, PART2_KEY + ".sense", true);
            this.areNodesAlwaysInSameTopo = prefs.getBoolean(CTC_KEY, PART2_KEY +
            		".nodesalwaysinsametopo", false);

            if (db.on()) {
                db.println("CTC partition: " + partition);
                db.println("# partition members: " + ips.size());
                if (finest)
                	db.finest("  " + sb);
                db.println("membership sense: " + sense);
                db.println("nodes always deemed in same topo: " + this.areNodesAlwaysInSameTopo);
            }
        }

        this.serverProxying = new HashMap<InetAddress, InetAddress>();
	}

	@Override
	public boolean isEnabled() {
	    return enabled;
	}

    /**
     * A convenience method -- note that it would return false if no instance of this partitioner has yet been
     * defined.
     */
    public static boolean isPartitionerEnabled()
    {
		if (builtInInstance != null)
			return builtInInstance.enabled;
		else
			return false;
    }

    // Maps a local address to the actual address of the remote it was first paired with
    private HashMap<InetAddress, InetAddress> serverProxying;

	@Override
	public boolean areNodesInSameTopo(InetAddress localAddr, InetAddress remoteIpAddr) {
		boolean rv = false;
		boolean found = false;
		
		// When trans is disabled every pair is deemed in the same topo, and the finest trace below
		// is skipped.
		if (!trans.isEnabled())
		{
			found = rv = true;
		}
		else if (localAddr != null && remoteIpAddr != null)
		{
			if (localAddr.equals(remoteIpAddr))
			{
				found = rv = true;	// a common conclusion
			}
			else if (this.areNodesAlwaysInSameTopo)
			{
				found = rv = true;
			}
		}
		else found = true;

		// A local member address is deemed in the same topo the first time it is seen;
		// the remote's actual address is remembered for it.
		if (!found)
		{
			// This resolves the remote's actual address, not the local one, and it is what gets
			// stored against localAddr.
			InetAddress actualLocalAddr = this.trans.getActualAddress(remoteIpAddr);
			if (!isMember(toActual(localAddr.getHostAddress()), -1, -1, false))
			{
				found = true;
				rv = false;
			}
			
			if (!found)	// then is a member
			{
				// Only the first remote paired with a given local member address yields true.
				// Later calls for that local address return true only for that same remote
				// while the entry stays in the map.
				synchronized(this.serverProxying)
				{
					InetAddress oldProxy = serverProxying.get(localAddr);
					if (oldProxy == null)
					{
						this.serverProxying.put(localAddr, actualLocalAddr);
						rv = true;
					}
					else
						rv = oldProxy.equals(actualLocalAddr);
				}
			}
		}
		
		if (db.isFinestEnabled() && this.trans.isEnabled())
			db.finest("areNodesInSameTopo(" + localAddr + ", " + remoteIpAddr + ") returned: " + rv);
		
		return rv;
	}

	@Override
	protected boolean isMember(String ip, int nodeId, long areaId, boolean isCrs) {
		// Java gives ^ higher precedence than ||, so this reads !enabled || (!sense ^ contains). A
		// disabled partitioner makes every address a member; with sense false, listed addresses
		// become the non-members.
		boolean result = !enabled || !sense ^ ips.contains(ip);  // i.e., sense ? member : !member
		if (db.on()) {
			db.println("ManualPartitioner.isMember( IP = " + toActual(ip) + ", nodeId = " + nodeId +
					   ", areaId = " + areaId + ", isCRS = " + isCrs + "): Result = " + result);
		}
		return result;
	}

    // Orders IP address strings numerically; unresolvable ones sort first
    protected final static class IpComparator implements Comparator<String>
    {
    	private static InetAddress getAddr(String dottedString)
    	{
    		InetAddress rv = null;
    		
    		try
    		{
    			// getByName may do a name lookup for strings that are not literal addresses, so
    			// compare can block.
    			rv = InetAddress.getByName(dottedString);
    		}
    		catch(UnknownHostException e) {}
    		
    		return rv;
    	}
    	
    	// unsigned byte for comparison
    	private static int usign(byte b)
    	{
    		int i = b;
    		if (i < 0)
    			i += 256;
    			
    		return i;
    	}
    	
		public int compare(String o1, String o2) {
			InetAddress a1 = getAddr(o1);
			InetAddress a2 = getAddr(o2);
			
			int rv = 0;
			
			if (a1 == null)
				if (a2 == null)
					rv = 0;
				else
					rv = -1;
			else
				if (a2 == null)
					rv = 1;
			
				else
				{	// order is a1.b1.c1.d1 for right comparison
					byte [] a1b = a1.getAddress();
					byte [] a2b = a2.getAddress();
					int n1 = (a1b == null) ? 0 : a1b.length;
					int n2 = (a2b == null) ? 0 : a2b.length;
					
					// Different lengths (4-byte IPv4 against 16-byte IPv6) decide the order alone,
					// so every IPv4 address sorts before every IPv6 one.
					rv = n1 - n2;
					
					for (int i = 0, n = n1; i < n && rv == 0; i++)
						rv = usign(a1b[i]) - usign(a2b[i]);	
				}
			return rv;
		}
    }
    
    private final static IpComparator comp = new IpComparator();
    
    /*	Returns all partition members, sorted by address and separated by ", ".
     */
    @Override
    protected String getAllMembers() {
        StringBuilder sb = new StringBuilder();

        // Sort
        TreeSet<String> sorted = new TreeSet<String>(comp);
        // Strings that compare equal, such as two that both fail to resolve, collapse into one
        // entry in the TreeSet.
        sorted.addAll(ips);
        
        boolean first = true;

        for (String member : sorted)
        {
            if (!first)
                sb.append(", ");

            sb.append(member);
            first = false;
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return name;
    }

    public String prettyString(String prefix) {
        StringBuilder sb = new StringBuilder();
        if (prefix != null)
            sb.append(prefix).append(" ");

        sb.append(name);
        
        if (!enabled)
            sb.append(" - disabled (all OSPF items permitted as usual)");
        else
        {
        	sb.append(" - members for partition '").append(partition).append("': ");
        	sb.append(getAllMembers());
        }

        // Sense is reported even when the partitioner is disabled, though it has no effect then.
        if (!sense)
        	sb.append("; sense is false.");
        
        if (this.areNodesAlwaysInSameTopo) {
        	sb.append("; nodes always deemed in same topo (for proxy determination purposes)");
        }

        return sb.toString();
    }

    private static final Debug db = new Debug("ManualPartitioner");

    public static class Debug extends SDebug
    {
        public Debug(String dbName) { super(dbName); }
        
        public final void dumpDiag() {
        	// builtInInstance is null until initBuiltInPartitionerIfConfigured has created one.
        	if (builtInInstance == null)
        		println("Built-in partitioning is off");
        	else
	            println(builtInInstance.prettyString(null));
        }
    }
}
