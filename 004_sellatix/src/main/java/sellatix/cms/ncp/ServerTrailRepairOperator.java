/*
 * Finds server trails whose recorded peer address no longer leads to a connected network element,
 * works out what that peer's current address is, and rewrites the stored peer address on the
 * surviving node. discoverIpChanges marks trail ends as candidates, then searches the trail ends
 * of every network element for a partner end, producing old-to-current IpChange pairs that pass
 * validIpChange. findTermToBeFixed turns one change into the trail models still pointing at the
 * old address, using findMatchingTerms per trail end. fixTerminations takes such a change and
 * model list and calls changePeerIpAddress on each affected node, collecting readable messages for
 * the caller.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IServerTrailEnd;
import sellatix.cms.model.IServerTrailLinkId;
import sellatix.cms.model.IServerTrailsManager;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.ServerTrailModel;
import sellatix.cms.model.ServerTrailsDirector;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.InetUtil;
import sellatix.util.SDebug;
import sellatix.util.proxy.CtcProxyFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Holds the shared trail director and network singletons, captured when the instance is built;
 * instances come only from newInstance because the constructor is private.
 */
public class ServerTrailRepairOperator
{
    /**
     * Debug channel; detailed output is gated on db.on(), while per-element errors are sent
     * through warning even when debugging is off.
     */
    private static final SDebug db = new SDebug("ServerTrailRepairOperator");

    private ServerTrailsDirector sld;
    private Network net;

    private ServerTrailRepairOperator()
    {
        sld = ServerTrailsDirector.instance();
        net = Network.instance();
    }

    public static final ServerTrailRepairOperator newInstance()
    {
        return new ServerTrailRepairOperator();
    }

    /**
     * Returns a list of distinct, validated changes in which oldIp is the stale peer address
     * stored in a trail and currIp is the address of the element that now holds the matching far
     * end; the list is empty when no trail end is stale or no partner end is found.
     */
    public List<IpChange> discoverIpChanges()
    {
    	if ( db.on() ) db.println("discoverIpChanges called");
        Set serverTrails = sld.getServerTrails();
        // Source candidates are trails whose source end is stale; destination candidates are
        // trails whose destination end is stale, and one trail can land in both lists.
        List srcCandidates = new LinkedList(); // List<ServerTrailModel>
        List dstCandidates = new LinkedList();
        // first build candidate list.
        if ( db.on() )
        	db.println ( "Step1: building candidate list");
        Iterator iter = serverTrails.iterator();
        while(iter.hasNext())
        {
            ServerTrailModel model = (ServerTrailModel) iter.next();
            IServerTrailEnd srcEnd = model.getSrcServerTrailEnd();
            // Two passes over the same trail: i == 0 inspects the source end, then srcEnd is
            // reassigned to the destination end at the bottom of the loop for i == 1; a null end
            // is skipped in either pass.
            for( int i=0; i<2; ++i )
            {
                if(srcEnd != null)
                {
                    String remoteId = srcEnd.getPeerIpAddr();
                    INetElement ne = net.findNetElemByIp( remoteId );
                    // If it's an old node, then ...
                    if( ne == null || !ne.getConnectionState() )
                    {
                        if(i == 0)
                        	srcCandidates.add(model);
                        else
                        	dstCandidates.add ( model );

                        if(db.on()) db.println("Added candidate remoteId=" + remoteId);
                    }
                    else
                    {
                        if(db.on()) db.println("Not a candidate remoteId=" + remoteId +
                        ": valid NE found (" + ne.getName() + ")");
                    }

                }
                srcEnd = model.getDstServerTrailEnd();
            }
        }

        List<IpChange> results = new LinkedList<IpChange>();

        // The element collection is fetched once and reused by both evaluation passes.
        Collection<INetElement> netElems = net.getAllElements();

        if ( db.on() )
        	db.println ("Step2: evaluating candidate list (" + srcCandidates.size() + " elements)");
        iter = srcCandidates.iterator();
        while(iter.hasNext())
        {
            ServerTrailModel model = (ServerTrailModel) iter.next();
            // localId is the address the far end should see as its peer: the destination end's
            // peer address, or when the trail has no destination end, the address of the node the
            // source end sits on.
            String localId = "";
            IServerTrailEnd dstEnd = model.getDstServerTrailEnd();
            if(dstEnd != null)
            {
                localId = dstEnd.getPeerIpAddr();
            }
            else
            {
                IServerTrailEnd srcEnd = model.getSrcServerTrailEnd();
                // srcEnd cannot be null here, because only a non-null source end can make a trail
                // a source candidate; the address is taken from the IPv6 config on an IPv6
                // network, else the secure config in secure mode, else the plain config.
                INodeModel nodeModel = Network.instance().getNodeModel(
                					srcEnd.getNodeModel().getNodeId());

                if (CtcProxyFactory.isIPv6Network())
                {
                    localId = InetUtil.makeDottedString(nodeModel.getIpConfig().getIpv6Address());
                }
                else
                    if (nodeModel.isSecureMode())
                    {
                        localId = InetUtil.makeDottedString(nodeModel.getSecureIpConfig().getIpAddress());
                    }
                    else
                    {
                        localId = InetUtil.makeDottedString(nodeModel.getIpConfig().getIpAddress());
                    }

            }

            // The stale peer address of the source end becomes the oldIp of any change found for
            // this candidate.
            String remoteId = model.getSrcServerTrailEnd().getPeerIpAddr();
            IServerTrailLinkId oldId = model.getServerTrailLinkId();
             if (db.on())
                db.println ( "Checking candidate remoteId/oldId=" + remoteId +
                	", localIP=" + localId + " localID= " + oldId );

            // Every element's trail ends are scanned for every candidate, so the work grows with
            // candidates times elements times trail ends.
            Iterator iter2 = netElems.iterator();
            while(iter2.hasNext())
            {
                INetElement ne = (INetElement) iter2.next();
                if (db.on())
                    db.println ( "Checking NE " + ne.getName() );
                // A failure while reading one element is logged and the scan moves on to the next
                // element, so one broken node does not stop discovery.
                try
                {
                    IServerTrailEnd[] termDefs = sld.getServerTrails(ne.getNodeModel());
                    if(termDefs != null)
                    {
                        for(int i=0;i<termDefs.length;i++)
                        {
                            String remoteIp = termDefs[i].getPeerIpAddr();
                            IServerTrailLinkId remoteID = termDefs[i].getServerTrailLinkId();
                            if (db.on())
                                db.println ( "Checking against remoteIP=" + remoteIp +
                                ", remoteID= " + remoteID );
                            // A partner end must both point at localId and carry the candidate's
                            // link id; for example, a candidate with stale source peer B,
                            // destination peer A and id X, matched by an element at C that has an
                            // end peering A with id X, yields the change B -> C.
                            if(remoteIp.equals(localId) && remoteID.equals(oldId))
                            {
                            	// address of the matching NE, used as the current IP of the change
                                String currIp = null;
                                INodeModel nodeModel = ne.getNodeModel();
                                if (CtcProxyFactory.isIPv6Network())
                                {
                                    currIp = InetUtil.makeDottedString(nodeModel.getIpConfig().getIpv6Address());
                                }
                                else
                                    if (nodeModel.isSecureMode())
                                    {
                                        currIp = InetUtil.makeDottedString(nodeModel.getSecureIpConfig().getIpAddress());
                                    }
                                    else
                                    {
                                        currIp = InetUtil.makeDottedString(nodeModel.getIpConfig().getIpAddress());
                                    }

                                IpChange changeVal = new IpChange(currIp,remoteId);
                                // validIpChange drops identical or mixed-family pairs, and
                                // contains relies on IpChange.equals, so the same change found
                                // through several elements or both passes is kept once.
                                if(validIpChange(changeVal) && !results.contains(changeVal))
                                    results.add(changeVal);
                                else
                                	if (db.on())
                                		db.println ( "Discarded " + changeVal +
                                		": already in list or invalid change");
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    db.warning("Error occurred while evaluating NE " + ne.getName() + ": " + e.getMessage() );
                	if (db.on())
                    	SDebug.printStackTrace(e);
                }
            }
        }
        if ( db.on() )
        	db.println ( "Step3: evaluating second candidate list (" + dstCandidates.size() + " elements)");
        // Step 3 mirrors step 2 with the ends swapped: localId comes from the source end's peer,
        // or from the destination end's node, and the stale address is the destination end's peer.
        iter = dstCandidates.iterator();
        while(iter.hasNext())
        {
            ServerTrailModel model = (ServerTrailModel) iter.next();
            String localId = "";
            IServerTrailEnd srcEnd = model.getSrcServerTrailEnd();
            if(srcEnd != null)
            {
                localId = srcEnd.getPeerIpAddr();
            }
            else
            {
                // dstEnd cannot be null here, because only a non-null destination end can make a
                // trail a destination candidate.
                IServerTrailEnd dstEnd = model.getDstServerTrailEnd();
                INodeModel nodeModel = Network.instance().getNodeModel(
                					dstEnd.getNodeModel().getNodeId());

                if (CtcProxyFactory.isIPv6Network())
                {
                    localId = InetUtil.makeDottedString(nodeModel.getIpConfig().getIpv6Address());
                }
                else
                    if (nodeModel.isSecureMode())
                    {
                        localId = InetUtil.makeDottedString(nodeModel.getSecureIpConfig().getIpAddress());
                    }
                    else
                    {
                        localId = InetUtil.makeDottedString(nodeModel.getIpConfig().getIpAddress());
                    }

            }

            // The destination end's stale peer address becomes the oldIp of changes found for this
            // candidate.
            String remoteId = model.getDstServerTrailEnd().getPeerIpAddr();
            IServerTrailLinkId oldId = model.getServerTrailLinkId();
             if (db.on())
                db.println ( "Checking candidate remoteId/oldId=" + remoteId +
                	", localIP=" + localId + " localID= " + oldId );

            Iterator iter2 = netElems.iterator();
            while(iter2.hasNext())
            {
                INetElement ne = (INetElement) iter2.next();
                if (db.on())
                    db.println ( "Checking NE " + ne.getName() );
                try
                {
                    IServerTrailEnd[] termDefs = sld.getServerTrails(ne.getNodeModel());
                    if(termDefs != null)
                    {
                        for(int i=0;i<termDefs.length;i++)
                        {
                            String remoteIp = termDefs[i].getPeerIpAddr();
                            IServerTrailLinkId remoteID = termDefs[i].getServerTrailLinkId();
                            if (db.on())
                                db.println ( "Checking against remoteIP=" + remoteIp +
                                ", remoteID= " + remoteID );
                            if(remoteIp.equals(localId) && remoteID.equals(oldId))
                            {
                            	// address of the matching NE, used as the current IP of the change
                                String currIp = null;
                                INodeModel nodeModel = ne.getNodeModel();
                                if (CtcProxyFactory.isIPv6Network())
                                {
                                    currIp = InetUtil.makeDottedString(nodeModel.getIpConfig().getIpv6Address());
                                }
                                else
                                    if (nodeModel.isSecureMode())
                                    {
                                        currIp = InetUtil.makeDottedString(nodeModel.getSecureIpConfig().getIpAddress());
                                    }
                                    else
                                    {
                                        currIp = InetUtil.makeDottedString(nodeModel.getIpConfig().getIpAddress());
                                    }

                                IpChange changeVal = new IpChange(currIp,remoteId);
                                if(validIpChange(changeVal) && !results.contains(changeVal))
                                    results.add(changeVal);
                                else
                                	if (db.on())
                                		db.println ( "Discarded " + changeVal +
                                		": already in list or invalid change");
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    db.warning("Error occurred while evaluating NE " + ne.getName() + ": " + e.getMessage() );
                	if (db.on())
                    	SDebug.printStackTrace(e);
                }
            }
        }

        if( db.on() )
        {
        	StringBuilder bldr = new StringBuilder ( "discoverIpChanges returning " );
        	bldr.append ( results.size() ).append( " IP changes" );
        	Iterator resultIter = results.iterator();
        	while ( resultIter.hasNext() )
        	{
        		IpChange aResult = (IpChange) resultIter.next();
        		bldr.append ( "\n" ).append( aResult );
        	}
        }
        return results;
    }

    /**
     * Accepts a change only when the two strings differ and both resolve to addresses of the same
     * family: a dotted IPv4 string gives 4 bytes and an IPv6 literal 16, so pairing them is
     * rejected, and a string that fails to resolve is rejected as well.
     */
    private boolean validIpChange(IpChange changeVal)
    {
        String newIp = changeVal.getCurrIp();
        String oldIp = changeVal.getOldIp();
        if(newIp.equals(oldIp))
        {
            if( db.on() )
            	db.println ( "Discarded " + changeVal + ": newIp and oldIp same");
            return false;
        }
        try{
            // getByName parses address literals without a lookup, but any other text is resolved
            // as a host name.
            InetAddress iNewIp = InetAddress.getByName(newIp);
            InetAddress iOldIp = InetAddress.getByName(oldIp);
            if((iNewIp.getAddress().length > 4 && iOldIp.getAddress().length <= 4) ||
               (iOldIp.getAddress().length > 4 && iNewIp.getAddress().length <= 4))
            {
                if( db.on() )
                	db.println ( "Discarded " + changeVal + ": newIp and oldIp is a mix of IPv6 and IPv4 address");
                return false;
            }
        }
        catch(UnknownHostException e)
        {
            if ( db.on() ) {
            	db.println ( "validIpChange: caught UnknownHostException " + e.getMessage());
                SDebug.printStackTrace( e );
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the trails that still need repair for one change: an empty list when no element
     * answers on the current IP, otherwise, for each trail end on that element, the matching
     * trails found by findMatchingTerms on the node its peer address names.
     */
    public List<ServerTrailModel> findTermToBeFixed(IpChange change)
    {
        List<ServerTrailModel> result = new LinkedList<ServerTrailModel>();
        String newIp = change.getCurrIp();
        String oldIp = change.getOldIp();

        INetElement ne = net.findNetElemByIp(newIp);
        if(ne == null) return result;
        if ( db.on() )
        	db.println ("findTermToBeFixed called for " + change + ". NE is " + ne.getName() );

        IServerTrailEnd[] termDefs = sld.getServerTrails(ne.getNodeModel());
        for(int i=0;i<termDefs.length;i++)
        {
            IServerTrailEnd tmpTermDef = termDefs[i];
            // A failure on one trail end is logged and the remaining ends are still searched.
            try
            {
                List models = findMatchingTerms(tmpTermDef.getPeerIpAddr(),oldIp,tmpTermDef.getServerTrailLinkId());
                result.addAll(models);
            }
            catch(Exception e)
            {
                db.warning("Error occurred while evaluating servertrailend " + tmpTermDef + ": " + e.getMessage() );
            	if (db.on())
                	SDebug.printStackTrace(e);
            }
        }
        if( db.on() )
        {
        	StringBuilder bldr = new StringBuilder ( "findTermToBeFixed returning " );
        	bldr.append ( result.size() ).append( " servertrails" );
        	Iterator modelIter = result.iterator();
        	while ( modelIter.hasNext() )
        	{
        		ServerTrailModel aModel = (ServerTrailModel) modelIter.next();
        		bldr.append ( "\n" ).append( aModel );
        	}
        }

        return result;
    }

    /**
     * Looks up the element at localIP and returns, for each of its trail ends that points at oldIP
     * with the given link id, the trail model registered under that id; an empty list results when
     * there is no such element or it has no trail ends.
     */
    private List<ServerTrailModel> findMatchingTerms(String localIP,String oldIP, IServerTrailLinkId servertrailid)
    {
    	if ( db.on() )
    		db.println ( "findMatchingTerms called for localIP=" + localIP + ", oldIP=" + oldIP
    					 + ", servertrailid=" + servertrailid );
        List<ServerTrailModel> result = new LinkedList<ServerTrailModel>();
        INetElement ne = net.findNetElemByIp(localIP);
        if(ne == null) return result;
        if ( db.on() )
        	db.println ("NE is " + ne.getName() );

        IServerTrailEnd[] termDefs = sld.getServerTrails(ne.getNodeModel());
        if(termDefs == null) return result;
        for(int i=0;i<termDefs.length;i++)
        {
            IServerTrailEnd tmpTermDef = termDefs[i];
            String remId = tmpTermDef.getPeerIpAddr();
            IServerTrailLinkId remServerTrailId = tmpTermDef.getServerTrailLinkId();

            if (db.on())
                db.println ("Checking against remoteIP " + remId + ", remote ID = " + remServerTrailId );

            // Because the link id must equal servertrailid, every entry added is the model looked
            // up by that same id.
            if(remId.equals(oldIP) && remServerTrailId.equals(servertrailid) )
            {
              ServerTrailModel model = sld.getTrailModelById(servertrailid);
              result.add(model);
            }
        }
        return result;
    }

    /**
     * Method fixTerminations
     *
     * @param changeVal
     * @param modelList
     * @param messages
     * @return
     */
    public boolean fixTerminations(IpChange changeVal,List<ServerTrailModel> modelList, List<String> messages)
    {
        boolean result = true;
        INetElement ne = net.findNetElemByIp(changeVal.getCurrIp());
        if(ne == null)
        {
			if ( db.on() )
				db.println ("No NE found for current IP " + changeVal.getCurrIp());
            messages.add("Cannot find any node for current IP " + changeVal.getCurrIp() );
            return false;
        }

        INodeModel nodeModel = ne.getNodeModel();
        if ( nodeModel == null )
        {
			if ( db.on() )
				db.println ("No NodeModel found for current IP " + changeVal.getCurrIp());
            messages.add("Cannot find any node for current IP " + changeVal.getCurrIp() );
            return false;
        }

        // The new peer address follows the same precedence as discovery: IPv6 config on an IPv6
        // network, else the secure config in secure mode, else the plain config.
        IIpAddr currentIp = null;

        if (CtcProxyFactory.isIPv6Network())
            currentIp = nodeModel.getIpConfig().getIpv6Address();
        else
            if (nodeModel.isSecureMode())
                currentIp = nodeModel.getSecureIpConfig().getIpAddress();
            else
                currentIp = nodeModel.getIpConfig().getIpAddress();

        Iterator<ServerTrailModel> it = modelList.iterator();
        while(it.hasNext())
        {
            ServerTrailModel model = it.next();
            IServerTrailEnd dstEnd = model.getDstServerTrailEnd();
            if ( dstEnd == null )
            {
                result = false;
                messages.add(toString(model) + ":\nDestination end not found." );
                continue;
            }
            // Picks which end to rewrite: when the destination end's peer equals the old IP, the
            // node at the source end's peer address is updated and the destination peer value is
            // replaced; otherwise the node at the destination end's peer is updated and the source
            // peer value is replaced.
            String localIp = dstEnd.getPeerIpAddr();
            boolean oldFirst = false;
            if ( localIp.equals(changeVal.getOldIp() ) )
            {
                oldFirst = true;
                IServerTrailEnd srcEnd = model.getSrcServerTrailEnd();
                if ( srcEnd == null )
                {
                    result = false;
                    messages.add(toString(model) + ":\nSource end not found." );
                    continue;
                }
                localIp = srcEnd.getPeerIpAddr();
            }
            INetElement localNe = net.findNetElemByIp(localIp);
            if(localNe == null )
            {
                messages.add("Cannot find any node for local IP " + localIp );
                continue;
            }
            INodeModel localNm = localNe.getNodeModel();
            if ( localNm != null )
            {
            	// A node without the SERVER_TRAIL_REPAIR feature is reported and counted as a
            	// failure, and no change is sent to it.
            	if ( !localNm.provides ( Feature.SERVER_TRAIL_REPAIR ) )
				{
					messages.add ( "Node " + localNm.getName() + " does not support Servertrail Repair." );
					result = false;
					continue;
				}

                IServerTrailsManager manager = localNm.getServerTrailsManager();
                try
                {
                    // changePeerIpAddress receives the peer value being replaced, the current
                    // address in dotted form and the trail's link id.
                    if(oldFirst)
                    {
                        manager.changePeerIpAddress ( model.getDstServerTrailEnd().getPeerIpAddr(),
                        							  InetUtil.makeDottedString(currentIp),
                        							  model.getServerTrailLinkId());
                    }
                    else
                    {
                        manager.changePeerIpAddress ( model.getSrcServerTrailEnd().getPeerIpAddr(),
						 							  InetUtil.makeDottedString(currentIp),
													  model.getServerTrailLinkId());
                    }
                    if ( db.on() )
                    	db.println ( "Repaired ServerTrails " + model );
                }
                catch(ProvisionError e)
                {
                	result = false;
                    messages.add(toString(model) + ":\n" + e.getEIDMsg() );
                	if (db.on())
                    	SDebug.printStackTrace(e);
                }
                catch(Exception e)
                {
                	result = false;
                    messages.add(toString(model) + ":\nUnexpected error." );
                	if (db.on()) {
                    	SDebug.printStackTrace(e);
                    }
                }
            }
            else
            {
            	result = false;
                messages.add("Node model not found for NE " + localNe.getName() );
            }
        }
        return result;
    }

    /**
     * Formats a trail as "Server Trail ID: node:unique [Node: host]" for messages, leaving the
     * brackets empty when the trail has no source node.
     */
    private String toString(ServerTrailModel model)
    {
        StringBuilder sb = new StringBuilder();
        IServerTrailLinkId id = model.getServerTrailLinkId();
        sb.append("Server Trail ID: ").append(id.getNodeId()).append(":").append(id.getUniqueId())
        .append(" [Node: ");
        if(model.getSrcNode() != null) sb.append(model.getSrcNode().getHostName());
        sb.append("]");
        return sb.toString();
    }

    /**
     * Inner static class IpChange
     */
    public static class IpChange
    {
        /**
         * currIp is the address the peer now answers on, and oldIp is the stale address still
         * stored in trails; both are dotted strings.
         */
        private String currIp;
        private String oldIp;

        public IpChange(String currIp,String oldIp)
        {
            this.currIp = currIp;
            this.oldIp = oldIp;
        }

        public String getCurrIp(){ return this.currIp; }
        public String getOldIp(){ return this.oldIp; }
        /**
         * Prints old before current, e.g. "B -> C".
         */
        public String toString(){ return oldIp + " -> " + currIp; }
        /**
         * Two changes are equal when both address strings match textually; discovery relies on
         * this through List.contains to avoid duplicates.
         */
        public boolean equals(Object obj)
        {
            if(obj instanceof IpChange)
            {
                IpChange changeVal = (IpChange) obj;
                return (changeVal.currIp.equals(this.currIp) &&
                        changeVal.oldIp.equals(this.oldIp));
            }
            return false;
        }
    }
}
