/*
 * Maps a network element's node-model flags to one of four proxy kinds and gives each kind a name
 * suffix. getProxyConfig reads the model, and proxyToString turns the resulting int into its
 * bracketed suffix.
 */
package sellatix.util;

import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.NetElement;

public class ProxyConfigHelper {
    private static SDebug db = new SDebug ("ProxyConfigHelper");

    public static final int PROXY_NONE = 0;
    public static final int PROXY_SNE  = 1;
    public static final int PROXY_GNE  = 2;
    public static final int PROXY_ENE  = 3;

    public static final String S_PROXY_NONE = "";
    public static final String S_PROXY_SNE  = "[SOCKS]";
    public static final String S_PROXY_GNE  = "[GNE]";
    public static final String S_PROXY_ENE  = "[ENE]";

    /**
     * Display labels listed in the same order as the int constants 0 to 3.
     */
    private static String PROXY_STATUS[] = {
	"None", "SOCKS proxy", "Firewall", "Craft Access Only"
    };

    /**
     * Return a suffix that a proxy NE name should have
     */
    public static String proxyToString (int proxy) {
	switch (proxy) {
	case PROXY_SNE:       return S_PROXY_SNE;
	case PROXY_GNE:       return S_PROXY_GNE;
	case PROXY_ENE:       return S_PROXY_ENE;
	// Any value outside 1 to 3, PROXY_NONE included, gets the empty suffix.
	default:              return S_PROXY_NONE;
	}
    }

    /**
     * Get type of proxy connection that this NE is configured for
     */
    public static int getProxyConfig (NetElement agent) {
	int retVal = PROXY_NONE;
	INodeModel model = agent.getNodeModel();
	// A missing or uninitialised model reports no proxy.
	if (null == model || !model.isInited())
	    return retVal;

	try {
	    boolean doesProxy    = model.getProxyEnable();
	    boolean doesFirewall = model.getFirewallEnable();
	    boolean enetCraft    = model.getCraftAccessOnly();

	    // The firewall and craft flags only matter when the proxy flag is set: proxy, firewall and
	    // craft give ENE; proxy and firewall give GNE; proxy alone gives SNE.
	    if (doesProxy) {
		if (doesFirewall) {
		    if (enetCraft) {
			retVal = PROXY_ENE;
		    } else {
			retVal = PROXY_GNE;
		    }
		} else
		    retVal = PROXY_SNE;
	    }
	} catch (Exception ex) {
	    // A failing getter is logged and the result stays PROXY_NONE.
	    db.println ("Caught " + ex + " in getProxyConfig");
	    if (db.on()) SDebug.printStackTrace(ex);
	}
	return retVal;
    }

    private ProxyConfigHelper () {}
}
