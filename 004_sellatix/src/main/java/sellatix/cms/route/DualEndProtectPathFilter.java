/*
 * Routes the protection leg for a circuit with two ends on one side: either a secondary source or
 * a secondary drop. The constructor picks the case and may attach a pair of UPSR loop links
 * between the primary and secondary node; cleanup must be called afterwards to detach them.
 * alternatePaths splits the working path into runs of links with similar protection and skips runs
 * that are fully protected. For each other run it asks the ProtectedPathFilter for an alternate
 * route, moving one end to the secondary node where the run touches the primary end.
 * computeCircuitPathSegments reuses the same segmenting to build PathSegment objects carrying one
 * label per link.
 */
package sellatix.cms.route;

import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.UPSRLoopLink;
import sellatix.util.ILabel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class DualEndProtectPathFilter implements IEndProtectPathFilter  {

	RoutePrefs prefs;	
	ProtectedPathFilter filter;
	/**
	 * True only when a distinct secondary source is set; in every other case the filter works as
	 * one source with two drops, even if no secondary drop is set.
	 */
	private boolean twoSourcesOneDest;
	DebugLog dLog;
	
	/**
	 * Loop links between primary and secondary source, one per direction; both stay null when no
	 * distinct secondary source exists or a fully unprotected link already joins the two.
	 */
	UPSRLoopLink srcToSecSrc, SecSrcToSrc;
	/**
	 * Same pair for the primary and secondary drop, created under the same conditions on the drop
	 * side.
	 */
	UPSRLoopLink dstToSecDst, SecDstToDst;
	
	public DualEndProtectPathFilter ( RoutePrefs prefs, ProtectedPathFilter filter){
		this.prefs = prefs;
		this.filter = filter;
		dLog = prefs.getLog().getDebugLog();
		// createUPSRLoopLinks reads prefs directly rather than twoSourcesOneDest, so calling it
		// before the flag is set does not change its result.
		createUPSRLoopLinks();
		twoSourcesOneDest = false;
		if (prefs.getSecSrc() == null || prefs.getSecSrc() == prefs.getSrc()){
			dLog.info("DualEndProtectedPathFilter: 1 Source, 2 Destinations");
		} else
		{
			dLog.info("DualEndProtectedPathFilter: 2 Sources, 1 Destination");	
			twoSourcesOneDest = true;
		}

	}
	
	/**
	 * Returns false only when an existing fully unprotected link joins the two nodes, so a loop
	 * link would add nothing; a missing network object is treated as requiring the loop link.
	 */
	private boolean upsrLoopLinkRequired(INetElement sourceNode, INetElement destinationNode)
	{
		//sourceNode --> destinationNode
		Network network = Network.instance();
		if(network==null)
		{
			dLog.info("Couldn't get network object");
			return true;
		}
		dLog.info("Looking for Unprotected links between "+sourceNode.prettyString()+"and "+destinationNode.prettyString());
		//Iterate over links 
		LinkedList links = network.findAllNetLinksWithNetElem(sourceNode);
		Iterator linksIter = links.iterator();
		while(linksIter.hasNext())	{
			INetLink currentLink = (INetLink) linksIter.next();
			// A link may be stored in either orientation, so both of its ends are compared with
			// the destination.
			if ((currentLink.getDst().equals(destinationNode) ||
					currentLink.getSrc().equals(destinationNode)) &&
					currentLink.isFullyUnprotected()){
					dLog.info("Unprotected link found "+currentLink.prettyString());
					return false;
				}
		}
		return true;
		
	}
	
	/**
	 * The source side and the drop side are checked separately, so when both a secondary source
	 * and a secondary drop are set, loop links can be added on both sides.
	 */
	private void createUPSRLoopLinks(){
		if (prefs.getSecSrc() != null && prefs.getSecSrc() != prefs.getSrc()){

		    //If an unprotected span exist between sourceNode and secondarySourceNode then don't bother creating new UPSRLoopLink between them
			if(upsrLoopLinkRequired(prefs.getSrc(),prefs.getSecSrc()))
			{
				// The loop links take the framing derived from the circuit's type and size.
				int framing = NetCircuitManager.instance().calcFramingType(prefs.getCircuitType(), prefs.getCircuitSize());	
				srcToSecSrc = new UPSRLoopLink(prefs.getSrc(), prefs.getSecSrc(), framing);
				// Each direction is attached to its own starting node; cleanup detaches each link
				// from that same node.
				prefs.getSrc().addAdjacentLink(srcToSecSrc);
				SecSrcToSrc = new UPSRLoopLink(prefs.getSecSrc(), prefs.getSrc(), framing);
				prefs.getSecSrc().addAdjacentLink(SecSrcToSrc);
			}
		}
		
		if (prefs.getSecDst() != null && prefs.getSecDst() != prefs.getDst()){
			
			//If an unprotected span exist between DestinationNode and secondary DestinationNode then don't bother creating new UPSRLoopLink 
			if(upsrLoopLinkRequired(prefs.getDst(),prefs.getSecDst()))
			{
				int framing = NetCircuitManager.instance().calcFramingType(prefs.getCircuitType(), prefs.getCircuitSize());
				dstToSecDst = new UPSRLoopLink(prefs.getDst(), prefs.getSecDst(), framing);
				prefs.getDst().addAdjacentLink(dstToSecDst);
				SecDstToDst = new UPSRLoopLink(prefs.getSecDst(), prefs.getDst(), framing);
				prefs.getSecDst().addAdjacentLink(SecDstToDst);
			}

		}

	}

	/**
	 * Detaches only the loop links this instance added; a null field means nothing was added on
	 * that side. The reverse link is removed whenever the forward one is set because they are
	 * always created together.
	 */
	public void cleanup(){
		
		if (srcToSecSrc != null){     //Only created two sources, one destination
			prefs.getSrc().removeAdjacentLink(srcToSecSrc);
			prefs.getSecSrc().removeAdjacentLink(SecSrcToSrc);
		}
		if (dstToSecDst != null){
			prefs.getDst().removeAdjacentLink(dstToSecDst);
			prefs.getSecDst().removeAdjacentLink(SecDstToDst);
		}
		
	}
	
	/* 
	 * First divide the path into individual segments. A segment is defined as group of 
	 * 1+1 and UPSR links. As soon as link type changes, you have a new segment
	 * For each segment, find an alternate path if segment is of UPSR type
	 *   
	 * UPSR link is not followed by all other links - only links to left side
	 * When computing UPSR link, make sure nodal divergence not required between the secondary source and destination
	 * 
	 * Also, secondary source and secondary destination should not be used anywhere else along the path to have nodal divergence  
	 */
	
	public boolean alternatePaths(CircuitPath cp, LinkedList pathLinks) throws xNoAlternatePath {

		LinkedList segments;
		Set srgList = null;
		// An existing CircuitPath supplies its own segments; otherwise the segments are rebuilt
		// from the raw link list.
		if (cp != null){
			segments = cp.getMemberSegments();
		}else{
			segments = computeSegments(pathLinks);
		}
		
		INetElement alternateSource = null, alternateDest = null;
		INetElement segmentSource = null, segmentDest = null;
		for (int i =0; i<segments.size(); i++){
			LinkedList segment =  (LinkedList) segments.get(i);
			if (isLineProtected(segment)){
				continue;
			}else{
				// A non-empty segment defaults its alternate route to the segment's own end
				// points; the branches below then move one end to the secondary node if the
				// segment touches the primary end.
				if (segment.size() > 0){
					segmentSource = ((INetLink) segment.getFirst()).getSrc();
					segmentDest = ((INetLink) segment.getLast()).getDst();
					alternateSource = segmentSource;
					alternateDest = segmentDest;
				}
				if (twoSourcesOneDest){
					// An empty segment here stands for a protected link leaving the primary source
					// (or an empty path), so the alternate leg runs from the secondary source back
					// to the primary source.
					if (segment.size() == 0){
						alternateSource = prefs.getSecSrc();
						alternateDest = prefs.getSrc();
					}else{
						// Only a segment that starts at the primary source is rerouted from the
						// secondary source, with SRG constraints when the secondary source lies on
						// it.
						if (segmentSource == prefs.getSrc()){
							alternateSource = prefs.getSecSrc();
							srgList = build2s1DSrgList(segment);
						}
					}
				}else{
					// With one source, an empty segment stands for a protected link into the
					// primary drop (or an empty path), so the alternate leg runs from the primary
					// drop to the secondary drop.
					if (segment.size() == 0){  //Fully unprotected path
						alternateSource = prefs.getDst();
						alternateDest = prefs.getSecDst();						
					}else{
						// Only a segment ending at the primary drop is redirected to the secondary
						// drop.
						if (segmentDest == prefs.getDst()){
							alternateDest = prefs.getSecDst();
							srgList = build1s2DSrgList(segment);
						}
					}
				}
				
				computeAlternatePath(pathLinks, segment, alternateSource, alternateDest, cp, srgList);
				
			} 
		}
		
		// When it returns normally the result is always true; a failure surfaces only as an
		// exception.
		return true;
	}
		
	/**
	 * Logs the segment and its alternate ends, then asks the protected-path filter for a route
	 * between the alternate ends, passing the SRG set through. The result is merged into cp when
	 * one was given; otherwise it is only logged.
	 */
	private void computeAlternatePath(LinkedList pathLinks, LinkedList segment, INetElement alternateSource, INetElement alternateDest, CircuitPath cp, Set srgList) throws xNoAlternatePath{
		
		if (segment.size() > 0){ // partially 1+1
			INetElement segmentSource = ((INetLink) segment.getFirst()).getSrc();
			INetElement segmentDest = ((INetLink) segment.getLast()).getDst();
			dLog.info ( "computeAlternatePath: Segment Source: "+segmentSource.prettyString() +  "Segment Drop: "+
					segmentDest.prettyString() + "Alt Segment Source: "+ alternateSource.prettyString() + 
					"Alt Segment Drop: " + alternateDest.prettyString());
		}else{                   // fully 1+1
			dLog.info ( "computeAlternatePath: Null SegmentAlt Segment Source: "+ alternateSource.prettyString() + 
					"Alt Segment Drop: " + alternateDest.prettyString());

		}
		// Example: when the secondary drop is the primary drop itself, an empty segment arrives
		// here with both ends equal, and no route is requested.
		if (alternateSource == alternateDest){
			//nothing to do
			return;
		}else{
			CircuitPath altCp = filter.computeAlternatePath(pathLinks, segment, alternateSource, alternateDest, 3, null, srgList);
			dLog.info ( "DualEnd: altCp "+ altCp.prettyString());
			if (cp != null){
				dLog.info("Adding altCp to cp "+ cp.prettyString());
				cp.updatePathSegments(altCp);
			}
		}
	}
	
	/**
	 * Walks the links in order and checks that the secondary end sits where an alternate leg can
	 * still diverge. It inserts an empty segment where a fully protected link touches the primary
	 * end. Consecutive links whose protection types the filter finds similar are grouped into one
	 * segment.
	 */
	private LinkedList computeSegments(LinkedList links)  throws xNoAlternatePath{
		LinkedList units = new LinkedList();
		LinkedList segments = new LinkedList();
		// Set once any fully protected link has been seen; in the one-source case it is cleared
		// again on reaching the secondary drop.
		boolean end1plus1 = false;
		// Set once the path has passed through the secondary drop.
		boolean dest1plus1 = false;
		
		for (Iterator i = links.iterator(); i.hasNext(); ) {
			INetLink link = (INetLink) i.next();
			if(link.isFullyProtected()){
				end1plus1 = true;
			}
		
			if (twoSourcesOneDest){
				//Check if primary source or secondary source is used in the link
				if (link.getDst() == prefs.getSecSrc()){

					// Passing through the secondary source is accepted only while no fully
					// protected link has yet been seen.
					if (end1plus1 == true){
						throw new xNoAlternatePath ("Path from primary Source to Drop passes through Secondary Source. There is protected link before that. ");					
					}

				}else if (link.getSrc() == prefs.getSrc()){
					if (link.isFullyProtected()){
						//There is a 1+1 link from source, we need an empty segment here
						if ( prefs.getDiversityOption() == 1 ){
							throw new xNoAlternatePath ("A protected link is not allowed from primary Source when two sources exist and nodal diverse is required.");
						}else{
							segments.add(new LinkedList());
						}
					}
				}
				
			}else{
				if (link.getDst() == prefs.getSecDst()){
					end1plus1 = false;
					dest1plus1 = true; 
				}
				
				if (link.getDst() == prefs.getDst()){
					// Example: for P->D2 then a fully protected D2->D, D2 clears end1plus1 and
					// sets dest1plus1. The top of the loop then sets end1plus1 again for D2->D, so
					// reaching D throws.
					if ( end1plus1 == true && dest1plus1 == true){
						throw new xNoAlternatePath ("Path from Primary Source to Primary Drop passes through Secondary Drop. There is protected link after that. ");					
					}

					//It is going toward destination node
					if (link.isFullyProtected()){
						//There is a 1+1 link to destination, we need an empty segment here
						if ( prefs.getDiversityOption() == 1 ){
							throw new xNoAlternatePath ("A protected link is not allowed to Primary Drop when two drops exist and nodal diverse is required.");
						}else{
							segments.add(new LinkedList());
						}
					}

				}
			}

			// Each new link is compared only with the first link of the current run.
			if (units.size() > 0){
				INetLink unitLink = (INetLink) units.getFirst();
				if ( filter.areProtectionTypesSimilar(unitLink, link) ){
					units.add(link);
				}else{
					segments.add(units);
					units = new LinkedList();
					units.add(link);
				}				
			}else{
				units.add(link);
			}
		}
		
		if (units.size() > 0){
			segments.add(units);
		}
		else if (links.size() == 0){  // this is fully 1+1 path
			segments.add(new LinkedList());
		}
			
		
		Iterator seg_iter = segments.iterator();
		dLog.info("Computed the following segments: ");
		
		while (seg_iter.hasNext()){
			String s = new String();
			LinkedList segment = (LinkedList) seg_iter.next();
			if (segment.size() == 0){
				s = s  + "\t: " +"Null Segment: ";
			}else{
				s = s  + "\t "+"Segment Src: " + ((INetLink) segment.getFirst()).getSrc().prettyString() + " Segment Dst: " + ((INetLink) segment.getLast()).getDst().prettyString();
			}
			s = s + " Line Protected: " + this.isLineProtected(segment);
			dLog.info(s);
		}
		
		return segments;
	}
	
	/**
	 * Every link must be fully protected for the segment to count; an empty segment returns false,
	 * so alternatePaths never skips it.
	 */
	private boolean isLineProtected(LinkedList units){
		
		if (units.size() == 0){
			//Null segments are never line protected
			return false;
		}
		Iterator unit_iter = units.iterator();
		while (unit_iter.hasNext()){
			INetLink unitLink = (INetLink) unit_iter.next();
			if ( !unitLink.isFullyProtected() ){
				return false;
			}
				
		}
		
		return true;
	}
	
	/**
	 * Builds one PathSegment per segment from computeSegments, each holding primary spans that
	 * take the label at position index from each link's label sets. Empty segments give a
	 * PathSegment with no spans. If segmenting fails, the error is logged and an empty list is
	 * returned.
	 */
	public LinkedList computeCircuitPathSegments(LinkedList path, int index){
		
		Object[] linkSets = null;
		LinkedList circuitSegments = new LinkedList();
		LinkedList segments = new LinkedList();
		
		LinkedList linkSet = new LinkedList(); // These are all NetLinks
		for (Iterator k = path.iterator(); k.hasNext(); ){
			linkSet.add(((SptLink) k.next()).getLink());
		}
		try {
			segments = computeSegments(linkSet);
		} catch (xNoAlternatePath ex) {
			dLog.info(ex.getString());
			return new LinkedList();
		}
		
		for (int k = 0; k<segments.size(); k++){
			LinkedList segment = (LinkedList) segments.get(k);
			
			PathSegment pathSegment = new PathSegment(prefs.getSrc(), prefs.getDst());
			LinkedList primarySegmentSpan = new LinkedList();
			for (Iterator j = segment.iterator(); j.hasNext();) {
				INetLink link = (INetLink) j.next();
				// Every link in a segment was taken from path, so the lookup searches the same
				// list.
				SptLink sptLink = getSptLink (path, link);
				
				ILabelSet netLinkSrcLabelSet = sptLink.getSrcLabelSet();
				ILabelSet netLinkDstLabelSet = sptLink.getDstLabelSet();
				// Both label sets are asked for memberCount labels; index picks one member, so it
				// must be below that count.
				ILabel[] srcLabelArray = netLinkSrcLabelSet.getLabels(prefs.getMemberCount());
				ILabel[] dstLabelArray = netLinkDstLabelSet.getLabels(prefs.getMemberCount());
				primarySegmentSpan.add( 
						new NetLinkSpan (sptLink.getLink(), sptLink.getLink().getReverseLink(), srcLabelArray[index], dstLabelArray[index]) );
			}			
			pathSegment.setPrimary(primarySegmentSpan);
			circuitSegments.add(pathSegment);
		}
		
		return circuitSegments;
	}	

	/**
	 * Matches by identity and returns the first SptLink wrapping the given link, or null if none
	 * does.
	 */
	private SptLink getSptLink(LinkedList path, INetLink netLink){
		for (Iterator i = path.iterator(); i.hasNext(); ) {
			SptLink link = (SptLink) i.next(); 
			if (link.getLink() == netLink){
				return link;
			}
		}
		return null;
	}
	
	/**
	 * Returns null when the secondary source is not on the segment, so no SRG constraint applies.
	 * Otherwise each link's source node except the secondary source becomes a NodeSrg; for
	 * example, segment S->S2, S2->B gives {S}.
	 */
	private Set build2s1DSrgList(LinkedList segment){
		Set srgSet = new HashSet();
		boolean found = false;
		//Check if secondary source is used in the segment
		for (Iterator j = segment.iterator(); j.hasNext();) {
			INetLink link = (INetLink) j.next();
			if (link.getSrc() == prefs.getSecSrc() || link.getDst() == prefs.getSecSrc()){
				found =true;
				break;
			}
		}
		if (found == false){
			return null;
		}
		
		for (Iterator j = segment.iterator(); j.hasNext();) {
			NodeSrg nodeSrg;
			INetLink link = (INetLink) j.next();

			if (link.getSrc() != prefs.getSecSrc()){
				nodeSrg = new NodeSrg(link.getSrc(), 3);
				srgSet.add(nodeSrg);
			}
		}
		return srgSet;
	}
	
	/**
	 * Returns null unless the secondary drop lies on the segment. Otherwise only the far node of
	 * each link leaving the secondary drop is added; for example, segment A->D2, D2->D gives {D}.
	 */
	private Set build1s2DSrgList(LinkedList segment){
		Set srgSet = new HashSet();
		boolean found = false;
		//Check if secondary dest is used in the segment
		for (Iterator j = segment.iterator(); j.hasNext();) {
			INetLink link = (INetLink) j.next();
			if (link.getSrc() == prefs.getSecDst() || link.getDst() == prefs.getSecDst()){
				found =true;
				break;
			}
		}
		if (found == false){
			return null;
		}
		dLog.info("DualEndProtectedPathFilter: BuidlingSrgList for 1s2d: Segment traverses through d2");
		for (Iterator j = segment.iterator(); j.hasNext();) {
			NodeSrg nodeSrg;
			INetLink link = (INetLink) j.next();

			if (link.getSrc() == prefs.getSecDst()){
				dLog.info("DualEndProtectedPathFilter: BuidlingSrgList for 1s2d: Found d2");
				nodeSrg = new NodeSrg(link.getDst(), 3);
				srgSet.add(nodeSrg);
			}
		}
		return srgSet;
	}
}
