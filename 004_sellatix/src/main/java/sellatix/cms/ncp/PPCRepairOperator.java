/*
 * Detects virtual links whose far-end address no longer leads to a connected network element,
 * works out which address the far end moved from and to, and rewrites the stale link ends on the
 * affected nodes. discoverIpChanges first scans every virtual link held by the
 * VirtualLinksDirector and matches broken ones against links on all elements to yield IpChange
 * pairs. findTermToBeFixed then turns one IpChange into the list of links that still point at the
 * old address. fixTerminations takes that list and asks each owning node's virtual links manager
 * to repoint the remote end, collecting error text for anything it cannot change. The output of
 * each step is the input of the next, and all lookups go through the shared Network and
 * VirtualLinksDirector singletons.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.DuplicateRemoteVlinkId;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FeatureUnsupported;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVirtualLinkModel;
import sellatix.cms.model.IVirtualLinksManager;
import sellatix.cms.model.NoSuchVirtualLink;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.InetUtil;
import sellatix.util.SDebug;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PPCRepairOperator
{    
    private static final SDebug db = new SDebug("PPCRepairOperator");

    /**
     * Captured once per operator at construction; every link lookup in this class goes through
     * this director.
     */
    private VirtualLinksDirector vld = VirtualLinksDirector.instance();
    
    /**
     * Every address-to-element lookup in this class uses findNetElemByIp on this network, so
     * addresses are always turned into dotted strings first.
     */
    private Network net = Network.instance(); 
    
    
    // Constructors
    private PPCRepairOperator() {
    }

    /**
     * The constructor is private, so this is the only way to get an operator, and each call
     * returns a fresh one rather than a shared instance.
     */
    public static final PPCRepairOperator newInstance() {
        return new PPCRepairOperator();
    }
	

	
    /**
     * If the remote NE IP of a gEth virtual link entity is different than
     * the currently loaded NE's Ip, then this indicates a possible broken 
     * gEth circuit. This breakage might have occurred if the remote NE had 
     * its IP changed!
     */
    public List<IpChange> discoverIpChanges() {
        // Works in two passes: the first collects candidate links whose far end cannot be reached,
        // the second searches every element for a link that points back at each candidate's origin
        // and records the pair of addresses.
        if(db.on()) {
            db.println("discoverIpChanges called");
        }
        
        Set virtualLinks = this.vld.getVirtualLinks();
        
        List candidates = new LinkedList();
        {
            // Build a list of potential candidates
            if(db.on()) {
                db.println("Step1: building candidate list");
            }
            Iterator itr = virtualLinks.iterator();
            while(itr.hasNext()) {
                IVirtualLinkModel pair = 
                                (IVirtualLinkModel)itr.next();
                
                // The termination node is the far end of the link; it is converted to a dotted
                // string because the network lookup is keyed by string.
                IIpAddr remoteIpBytes = pair.getTermNode();
                String remoteId = InetUtil.makeDottedString(remoteIpBytes);
                INetElement remoteNe = this.net.findNetElemByIp(remoteId);
                
                // A link is skipped only when its far-end address maps to an element that is also
                // connected; a missing element or a disconnected one makes the link a candidate.
                if(null != remoteNe && remoteNe.getConnectionState() == true) {
                    if(db.on()) {
                        db.println("Not a candidate remoteId="+remoteId+
                                  ": valid NE found (" + remoteNe.getName() + ")");
                    }
                }
                else {
                    // No connected NE found with the remoteId--this is a candidate!
                    candidates.add(pair);
					
                    if(db.on()) {
                        db.println("Added candidate remoteId="+remoteId);
					}
				}
			}//while
		}
        
        List changes = new LinkedList();
        // Fetched once and reused for every candidate, so each candidate is checked against the
        // same element set.
        Collection allElements = this.net.getAllElements();
        
        // Insure no duplicates
        {
            // For each candidate,
            if(db.on()) {
                db.println("Step2: evaluating candidate list (" + candidates.size() + " elements)");
            }
            Iterator candidateItr = candidates.iterator();
            while(candidateItr.hasNext()) {
                IVirtualLinkModel candivu = 
                         (IVirtualLinkModel)candidateItr.next();
                // Despite the variable name, this is the candidate's origination address, which is
                // what a peer link on the moved node would still point at; the termination address
                // read next is the stale one.
                IIpAddr remoteIpBytes = candivu.getOrigNode();
                String localId = InetUtil.makeDottedString(remoteIpBytes);
             
                IIpAddr remoteOldIpBytes = candivu.getTermNode();
                String remoteId = InetUtil.makeDottedString(remoteOldIpBytes);
                
                // The candidate's origination link ID, compared below against the termination link
                // ID of links on other elements.
                short localidnum = candivu.getOrigVLID();
                
                if(db.on()) {
                    db.println("Checking candidate remoteId/oldId="+remoteId+
                              ", localIP="+localId+" localID= "+localidnum);
                }
                
                // For each network element,
                Iterator neItr = allElements.iterator();
                while(neItr.hasNext()) {
                    INetElement ne = (INetElement)neItr.next();
                    if(db.on()) {
                        db.println("Checking NE " + ne.getName());
                    }
                    // Any failure while reading one element's links is logged and the scan moves
                    // on to the next element, so one bad node does not stop discovery.
                    try {
                    // If this element has pairs,
                        IVirtualLinkModel[] vus = this.vld.getVirtualLinks(ne.getNodeModel());
                        
                        if(null!=vus) {
                            // For each pair of this element,
                            for(int vNdx=0; vNdx<vus.length; vNdx++) {
                                IVirtualLinkModel vu = vus[vNdx];
                                
                                IIpAddr remoteOldIp = vu.getTermNode();
        
                                String strremote = InetUtil.makeDottedString(remoteOldIp);
                                int remoteIdnum = vu.getTermVLID();
                                if(db.on()) {
                                    db.println("Checking against remoteIP="+strremote+
                                              ", remoteID= "+remoteIdnum);
                                }
                                // A link on this element matches when it terminates at the
                                // candidate's origin with the candidate's origination ID. Example:
                                // candidate on node A with origin A, termination X, orig ID 7; a
                                // link on node B with termination A, term ID 7 and origin Y
                                // matches, giving a change from X to Y.
                                if(strremote.equals(localId) && 
                                    remoteIdnum == localidnum) {
                            // If the remote IP and remote IDs match,
                                    // Keep track of old ip
                                    IIpAddr oldIpBytes = vu.getOrigNode();
                                    String oldIpStr = InetUtil.makeDottedString(oldIpBytes);
                            //   This element is the actual one!
                                    IpChange change = new IpChange(oldIpStr,remoteId);
                                    // contains relies on IpChange.equals, so the same old/current
                                    // pair reached through several candidates or elements is
                                    // recorded only once.
                                    if(false == changes.contains(change)) {
                                        changes.add(change);
                                    }
                                    else {
                                        if(db.on()) {
                                            db.println("Discarded " + change + ": already in list");
                                        }
                                    }
                                }
                            }//for
                        }//if
                    }//try
                    catch (Exception e) {
                        db.warning("Error occurred while evaluating NE " + ne.getName() +
                                   ": " + e.getMessage());
                        if (db.on()) {
                            SDebug.printStackTrace(e);
                        }
                    }
                }//while
            }//while
        }
        if(db.on()) {
            // The summary is assembled only when debugging is on.
            StringBuilder strBld = new StringBuilder("discoverIpChanges returning ");
            strBld.append(changes.size()).append(" IP changes");
            
            Iterator itr = changes.iterator();
            while(itr.hasNext()) {
                IpChange ip = (IpChange)itr.next();
                strBld.append("\n").append(ip);
            }
        }
        
        // Empty when no link was a candidate or no element held a link pointing back at any
        // candidate.
        return changes;
    }//discoverIpChanges()
	
    
    /**
     * Given a change, locate all local virtual link pairs that end in 
     * the current IP address. The idea is that the local NE no longer
     * has a valid PPC relationship with remote NEs that utilize the 
     * current IP address (which has been influxed recently due to ip change).
     */
    public List<IVirtualLinkModel> findTermToBeFixed(IpChange change) {
        // For each link on the element now at the current address, looks at the element at that
        // link's far end and collects the links there that still point at the old address.
        List terms = new LinkedList();
        
        String currentIp = change.getCurrIp();
        
        String oldIp = change.getOldIp();
        
        // With no element at the current address there is nothing to scan, so an empty list is
        // returned.
        INetElement ne = this.net.findNetElemByIp(currentIp);
        
        if(null == ne) {
            // If local NE could not be found, abort
            return terms;
        }
        else {
            if(db.on()) {
                db.println("findTermToBeFixed called for " + change + ". NE is " + ne.getName());
            }
            IVirtualLinkModel[] pairs = 
                this.vld.getVirtualLinks(ne.getNodeModel());
            
            // While terminations are scanned looking for link,
            for(int pNdx=0; pairs != null && pNdx<pairs.length; pNdx++) {
                // Each link is handled in its own try, so an error on one link is logged and only
                // that link is skipped.
                try {
                    IVirtualLinkModel pair = pairs[pNdx];
                    
                    // curnode is the far end of this link, which is the element whose links may
                    // still name the old address; currid is this link's own origination ID, which
                    // the far side should use as its termination ID.
                    IIpAddr curnodeBytes = pair.getTermNode();
                    String curnode = InetUtil.makeDottedString(curnodeBytes);
                    short currid = pair.getOrigVLID();
                    
                    // Arguments map to findMatchingTerms as: far-end address, old address, this
                    // link's termination ID, this link's origination ID.
                    terms.addAll(
                        this.findMatchingTerms(
                                curnode, 
                                oldIp, 
                                pair.getTermVLID(), 
                                currid));
                }
                catch (Exception e) {
                    db.warning("Error occurred while evaluating vl " + pairs[pNdx] + 
                               ": " + e.getMessage());
                    if (db.on()) {
                        SDebug.printStackTrace(e);
                    }
                }
            }//for
        }//else
        
        if(db.on()) {
            StringBuilder strBld = new StringBuilder("findTermToBeFixed returning "); 
            strBld.append(terms.size()).append(" PPC terms");
            
            Iterator itr = terms.iterator();
            while(itr.hasNext()) {
                IVirtualLinkModel vlModel = (IVirtualLinkModel)itr.next();
                strBld.append("\n").append(vlModel);
            }    
        }
        
        return terms;
    }//findTermToBeFixed()
    
    
    /**
     * Given the following parameters:
     *      1. currentIP of the node from which PPC termination is desired
     *      2. oldIP of the node on which the termination can be found    
     *      3. localId of the found PPC
     *      4. remoteID of the found PPC
     * this function examines the relationship tables of the local NE
     * to insure that the correct remoteID is configured.
     *
     */
    private List<IVirtualLinkModel> findMatchingTerms(
                String localId, 
                String oldIP, 
                int remoteid, 
                int localid) {
        
        // Looks up the element at the given address and returns every link on it whose termination
        // is the old address and whose termination ID equals the given local ID; the result is
        // empty when the element is not found or has no links.
        if(db.on()) {
            db.println("findMatchingTerms called for localIP="+localId + 
                       ", oldIP="+oldIP + ", localID="+localid+", remoteID="+
                       remoteid);
        }
        
        List matches = new LinkedList();
    
        INetElement local = this.net.findNetElemByIp(localId);
        
        if(null == local) {
            // If local NE could not be found, abort
        }
        else {
            if(db.on()) {
                db.println("NE is " + local.getName());
            }
            IVirtualLinkModel[] locals = this.vld.getVirtualLinks(local.getNodeModel());
            
            if(null != locals) {
                for(int lNdx=0; lNdx<locals.length; lNdx++) {
                    IVirtualLinkModel vu = locals[lNdx];
                    
                    IIpAddr remoteNodeIp = vu.getTermNode();
                    String strIP = InetUtil.makeDottedString(remoteNodeIp);
                    
                    int tmid = vu.getTermVLID();
                    if(db.on()) {
                        db.println("Checking againste remoteIP " + strIP + ", remote ID = " + tmid);
                    }     
                    
                    // Example: if node B at the current address has a link with origination ID 12
                    // toward node A, then a link on A with termination X (the old address) and
                    // termination ID 12 is returned.
                    if(strIP.equals(oldIP) &&
                       tmid ==  localid) {
                        
                        matches.add(vu);
                    }                    
                }//for
            }//if
        } //else
        
        return matches;
    }//findMatchingTerms
    
    
    
    /**
     * Given PPC format containing
     * to be fixed: remote (old) node id to be updated, and a local (orig) node id
     * if local (orig) node id is available, then go to the local node being 
     * affected and change the remote end of the virtual link to the
     * remote node (current) address and remote ID.
     */
    public boolean fixTerminations(
                       IpChange change, 
                       List<IVirtualLinkModel> vlsToBeFixed,
                       List<String> errors) {
        // Starts true and is cleared by each failure that sets it below; every problem also
        // appends a message to the caller's errors list.
        boolean success = true;
        
        String currIpStr = change.getCurrIp();
        // Resolving the current address must succeed before any link is touched; without it no
        // link is changed and the method returns false.
        INetElement remote = this.net.findNetElemByIp(currIpStr);
        if(null == remote) {
            if(db.on()) {
                db.println("No NE found for current IP " + currIpStr);
            }
            errors.add("Cannot find any node for current IP " + currIpStr);
            success = false;
        }
        else {
            // The address written into the links comes from the remote node's own IP
            // configuration, not from the change's string.
            IIpAddr remoteIpAddr = 
                remote.getNodeModel().getIpConfig().getIpAddress();

            
            // For each candidate link,
            Iterator vltItr = vlsToBeFixed.iterator();
            while(vltItr.hasNext()) {
                IVirtualLinkModel vl = (IVirtualLinkModel)vltItr.next();
                      
                IIpAddr localIpBytes = vl.getOrigNode();
                String currId = InetUtil.makeDottedString(localIpBytes);
                // Each link is changed on the node it originates from, found by its origination
                // address.
                INetElement ne = this.net.findNetElemByIp(currId);
                
                if(null != ne) {
                    INodeModel nm = ne.getNodeModel();
                    if(null != nm) {
                        // Nodes that do not provide PPC repair are reported and left unchanged.
                        if(!nm.provides(Feature.PPC_REPAIR)) {
                            success = false;
                            errors.add("Node " + nm.getName() + " does not support PPC Repair.");
                        }
                        else {
                            IVirtualLinksManager vlm = nm.getVirtualLinksManager();
                            // Fix termination
                            try {
                                // Identifies the existing remote end by its stale termination node
                                // and termination ID, then replaces the address with the remote
                                // node's configured one while keeping the same termination ID.
                                vlm.changeRemoteVlinkEnd(
                                    vl.getTermNode(), 
                                    vl.getTermVLID(), 
                        			remoteIpAddr, 
                                    vl.getTermVLID());
                                if(db.on()) {
                                    db.println("Repaired PPC " + vl);
                                }
                            }
                            catch (FeatureUnsupported e) {
                                // Each failure type gets its own message; the loop continues with
                                // the next link either way.
                                success = false;
                                errors.add(toString(vl) + ":\nFeature not supported.");
                                if(db.on()) {
                                    SDebug.printStackTrace(e);
                                }
                            }
                            catch (NoSuchVirtualLink e) {
                                success = false;
                                errors.add(toString(vl) + ":\nNo such PPC termination.");
                                if(db.on()) {
                                    SDebug.printStackTrace(e);
                                }
                            }
                            catch (DuplicateRemoteVlinkId e) {
                                success = false;
                                errors.add(toString(vl) + ":\nDuplicate remote ID.");
                                if(db.on()) {
                                    SDebug.printStackTrace(e);
                                }
                            }
                            catch (Exception e) {
                                success = false;
                                errors.add(toString(vl) + ":\nUnexpected error.");
                                // Unlike the specific failures above, an unexpected one always
                                // prints its stack trace, even with debugging off.
                                SDebug.printStackTrace(e);
                            }
                        }//if(nm provide PPC_REPAIR)..else
                    }//if(nm not null)
                    else {
                        success = false;
                        errors.add("Node model not found for NE " + ne.getName());
                    }
                }//if(ne not null)
                else {
                    // Reported when no element answers to the link's origination address; the link
                    // is left unchanged.
                    errors.add("Cannot find any node for local IP " + currId);
                }
            }//while
        }//else
        
        return success;
    }//fixTerminations
    
    
    /**
     * Formats a link for the error messages, giving its origination node, origination ID and
     * termination ID.
     */
    private String toString(IVirtualLinkModel vl) {
        StringBuilder strBld = new StringBuilder();
        
        strBld.append("[Node: ").append(InetUtil.makeDottedString(vl.getOrigNode()));
        strBld.append(", origination ID: ").append(vl.getOrigVLID());
        strBld.append(", termination ID: ").append(vl.getTermVLID());
        
        return strBld.toString();
    }
    
        
    /**
     *  Transfer object bucket.
     */
    public static class IpChange {
        /**
         * Holds one detected address move as a pair of dotted strings, produced by
         * discoverIpChanges and consumed by findTermToBeFixed and fixTerminations.
         */
        private String currIp;
        private String oldIp;
        
        public IpChange(String curr, String old) {
            this.currIp = curr;
            this.oldIp  = old;
        }
        
        public String getCurrIp() {
            return this.currIp;
        }
        
        public String getOldIp() {
            return this.oldIp;
        }
        
        public String toString() {
            return oldIp + " -> " + currIp;
        }
        
        /**
         * Two changes are equal only when both the current and the old address match, which is
         * what the duplicate check in discoverIpChanges relies on.
         */
        public boolean equals(Object o) {
            boolean eq = false;
            if(o instanceof IpChange) {
                IpChange change = (IpChange)o;
                eq = change.currIp.equals(this.currIp) && 
                     change.oldIp.equals(this.oldIp);
            }
            return eq;
        }
    }//IpChange

}//PPCRepairOperator
