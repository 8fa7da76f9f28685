/*
 * Null-tolerant lookups: a null link gives type 0 or class null; otherwise they delegate to the
 * link model or LinkClass.
 */
package sellatix.cms.ui.network;

import sellatix.cms.topo.INetLink;

public class LinkAccessor {
    public LinkAccessor() {
    }
    
    public int getLinkType(INetLink link) {
        return link != null ? link.getLinkModel().physicalLinkType() : 0;
    }
    
    public String getLinkClass(INetLink link) {
        return link != null ? LinkClass.getLinkClass(link) : null;
    }
}
