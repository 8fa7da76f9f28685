/*
 * Supplies the route module's shared debug logger, created on first use by instance(); it prefixes
 * messages with an indent string and can mute output beyond a chosen nesting depth. It also keeps
 * BLSR DRI definitions: create4Blsr and create2Blsr resolve names through InetAddress, look the
 * elements up in Network, and append DriNodes entries to driPrefs, which dump prints and clearBlsr
 * and delBlsr edit. The four log-level methods pass the same on() gate, so beginIndent and
 * endIndent must be paired for the indentation to return to its level.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.IDebugDiag;
import sellatix.util.LogLevel;
import sellatix.util.SDebug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** DebugLog is a singleton class used to hold static data used by
    other classes.
*/
public class DebugLog extends SDebug implements IDebugDiag
{
    /**
     * Nesting depth; indentString is rebuilt from it at four spaces per level.
     */
    private int indent = 0;
    private String indentString;
    
    protected static DebugLog debug;
    /**
     * Zero disables depth muting; otherwise on() is false once indent reaches this value.
     */
    private int suppressIndent = 0;

    /**
     * Null until the first create call, then holds DriNodes in creation order.
     */
    protected List driPrefs = null;
    
    // Singleton instance
    private DebugLog ()
    {
        super("Route");
        indent = 0;
        indentString = "";
    }
    
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DebugLog instance()
    {
        if (debug == null)
        {
            debug = new DebugLog();
        }
            
        return debug;
    }
    
    public final void setVerbose()
    {
        setLogLevel(LogLevel.FINEST);
    }
    
    public final void resetVerbose()
    {
        // Only drops FINEST back to FINE; any other level is left as it is.
        if (getLogLevel() == LogLevel.FINEST)
        {
            setLogLevel(LogLevel.FINE);
        }
    }
    
    /**
     * Example: with indent 2 the prefix becomes eight spaces.
     */
    private void setIndentation()
    {
       indentString = "";
       
       for(int i = 0; i < indent; i++)
       {
           indentString += "    ";
       }
    }
    
    protected void beginIndent ()
    {
        indent++;
        setIndentation();
    }
    
    /**
     * Stops at zero, so extra endIndent calls leave the prefix empty instead of going negative.
     */
    protected void endIndent ()
    {
        if (indent > 0)
        {
            indent--;
        }
        setIndentation();
    }
    
    protected final void resetIndent ()
    {
        indent = 0;
        indentString = "";
    }
    
    /**
     * Sets the mute depth to 1, so only messages at indent 0 still print.
     */
    public final void suppressIndent()
    {
        suppressIndent = 1;
    }
    
    /**
     * Prints nothing when no DRI has been defined yet.
     */
    public final void dump()
    {
        if(driPrefs != null)
        {
            println("BLSR DRI Nodes");
            for(Iterator iter = driPrefs.iterator(); iter.hasNext();)
            {
                DriNodes driPref =  (DriNodes)iter.next();
                println(driPref.prettyString());
            }
        }
    }
    
    public void dumpDiag()
    {
        dump();
    }
    
    public final void setSuppressIndent(int indent)
    {
	suppressIndent = indent;
    }
    
    public final void resetSuppressIndent()
    {
	suppressIndent = 0;
    }
    
    /* Methods to define BLSR DRIs */
    public final void create4Blsr(String ne1_ip, String ne2_ip, String ne3_ip, String ne4_ip, int isSecPca)
    {
	// ne1 and ne2 form the first pair and ne3 and ne4 the second; each name goes through
	// InetAddress.getByName and its textual address is looked up in Network.
	INetElement ne1 = null;
	INetElement ne2 = null;
	INetElement ne3 = null;
	INetElement ne4 = null;
	
	/* Get the node objects*/
	try
        {
            InetAddress inetAddr = InetAddress.getByName(ne1_ip);
            ne1 = Network.instance().findNetElemByIp(inetAddr.getHostAddress());
            inetAddr = InetAddress.getByName(ne2_ip);
	    ne2 = Network.instance().findNetElemByIp(inetAddr.getHostAddress());
            inetAddr = InetAddress.getByName(ne3_ip);
            ne3 = Network.instance().findNetElemByIp(inetAddr.getHostAddress());
            inetAddr = InetAddress.getByName(ne4_ip);
	    ne4 = Network.instance().findNetElemByIp(inetAddr.getHostAddress());
        }
	catch(UnknownHostException e)
	{
            super.println("Unrecognized host name");
        }
	
	if(driPrefs == null)
	    driPrefs = new LinkedList();
	
	DriNodes driPref = null;
	
	// Any nonzero isSecPca counts as a secondary PCA.
	if(isSecPca != 0)
	    driPref = new DriNodes(1, true); /* Type 1: DRI with 4 nodes, secondary PCA */
	else
	    driPref = new DriNodes(1, false); /* Type 1: DRI with 4 nodes */
	
	// Pair order matters: DriNodes.findDriNodeType reports the first pair's nodes as 2 or 4 and
	// the second pair's as 3 or 5.
	DriNodePair driPref1 = new DriNodePair(ne1, ne2);
	DriNodePair driPref2 = new DriNodePair(ne3, ne4);
	driPref.addNodePair(driPref1);
	driPref.addNodePair(driPref2);
	driPrefs.add(driPref);
    }
    
    /**
     * Builds a one-pair DRI of the given type; create2Blsr calls it with type 2.
     */
    private void createBlsrIntegOrNonTrad(String ne1_ip, String ne2_ip, int type, int isSecPca)
    {
	INetElement ne1 = null;
	INetElement ne2 = null;
	
	info("Creating BLSR integrated nodes " + ne1_ip + " : " + ne2_ip);
	   
	/* Get the node objects*/
	try
        {
            InetAddress inetAddr = InetAddress.getByName(ne1_ip);
            ne1 = Network.instance().findNetElemByIp(inetAddr.getHostAddress());
            inetAddr = InetAddress.getByName(ne2_ip);
	    ne2 = Network.instance().findNetElemByIp(inetAddr.getHostAddress());
        }
	catch(UnknownHostException e)
	{
            super.println("Unrecognized host name");
        }
	
	info("NetElements are :" + ne1.prettyString() + " and " + ne2.prettyString());
	if(driPrefs == null)
	    driPrefs = new LinkedList();
	
	DriNodes driPref = null;
	if(isSecPca != 0)
	    driPref = new DriNodes(type, true); 
	else
	    driPref = new DriNodes(type, false); 
	
	DriNodePair driPref1 = new DriNodePair(ne1, ne2);
	driPref.addNodePair(driPref1);
	driPrefs.add(driPref);
    }
    
    public final void create2Blsr(String ne1_ip, String ne2_ip, int isSecPca)
    {
	createBlsrIntegOrNonTrad(ne1_ip, ne2_ip, 2, isSecPca);
    }
    
    public final void clearBlsr()
    {
	// Empties the definitions but keeps the list object.
	driPrefs.clear();
    }

	public final void delBlsr (int index)
	{
		// The index is the position in creation order; later entries shift down by one.
		driPrefs.remove (index);
	}
    
    /**
     * Example: with suppressIndent 2, messages at indent 0 and 1 print and those at indent 2 or
     * deeper are dropped.
     */
    public boolean on()
    {
        if( !super.on() ) 
	    return false;
        
        if( suppressIndent == 0 )
	    return true;
        
        if( indent >= suppressIndent )
            return false;
        
        return true;
    }
    
    
    
    /**
     * All four level methods print the same way once on() passes; the level only shows in the
     * method name.
     */
    public void info(String str)
    {
        if( on() ) super.println(indentString + str);
    }
    
    public void finest(String str)
    {
        if( on() ) super.println(indentString + str);
    }
    
    public void warning(String str)
    {
        if( on() ) super.println(indentString + str);
    }
    
    public void severe(String str)
    {
        if( on() ) super.println(indentString + str);
    }
    
}
