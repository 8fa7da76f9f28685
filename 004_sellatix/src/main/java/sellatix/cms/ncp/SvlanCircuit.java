/*
 * Models a layer-2 circuit carried on one SVLAN tag, either linear or a protected ring, on top of
 * NetCcatCircuit, whose operator does most of the span and drop work. When a routed span or a new
 * drop lands on a different card than the connection already at that element, the code adds a
 * second circuit node there and joins the two with an internal splicing span built on a virtual
 * InternalNetLink between a pair of trunk ports. Topology validation, source and drop
 * normalisation and the sanity check all branch on whether the ring is complete, meaning the span
 * map holds as many entries as there are circuit nodes. checkSvlanBandwidth orders the circuit's
 * links into orderedLinkList, then the recursive calculateIncomingAggBWFromDst tags each listed
 * link with per-SVLAN committed rates before each link's total is compared with its maximum. The
 * wrapper lookup and both clear methods read that shared list, so they depend on
 * checkSvlanBandwidth having run first.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CannotDeleteLastDrop;
import sellatix.cms.model.ICircuitDirection;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.ILocalCirData;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISvlanPathDefModel;
import sellatix.cms.model.IVlanInfo;
import sellatix.cms.model.IXPL2ChannelGroupModel;
import sellatix.cms.model.IXPL2ModuleModel;
import sellatix.cms.model.IXPLLayer2LineModel;
import sellatix.cms.model.InvalidOperation;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.SvlanCircuitHelper;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;


/**
 * Adds card splicing, SVLAN bandwidth checks and protected-ring rules to the base circuit; most
 * public operations still end in a call to the operator or to the base class.
 */
public class SvlanCircuit extends NetCcatCircuit
{
   /**
    * Debug channel of this class; dbgOn treats debugging as on when either this channel or the
    * base class debugging is on.
    */
   private static final SDebug db = new SDebug("SvlanCircuit");

   /**
    * SVLAN tag of the circuit, taken from the create info; it is matched against local CIR tags,
    * pass-through tags and module VLAN database ids.
    */
   private short svlan = 0;
   /**
    * Protection flag read through isProtected(); the first constructor copies it from the create
    * info, while the second derives it from the source card's VLAN database.
    */
   private boolean isProtected = false;
   
   /**
    * Builds the circuit from explicit source and destination ends; tag and protection flag come
    * straight from the create info.
    */
   protected SvlanCircuit(CircuitCreatInfo circuitCreatInfo,
			  INetCircuitEnd src, INetCircuitEnd dst) 
   {
      super(circuitCreatInfo, src, dst);
      svlan = circuitCreatInfo.svlan();
      isProtected = circuitCreatInfo.isProtected();
   }

   /**
    * Builds the circuit from a source element and an untyped destination; only the tag comes from
    * the create info here.
    */
   protected SvlanCircuit(CircuitCreatInfo createInfo, INetElement srcNE,
			  Object dst)
   {
      super(createInfo, srcNE, dst);
      svlan = createInfo.svlan();
      // Runs after the base constructor, so isSvlanProtected sees whatever sources exist at this
      // point; with no source it yields false.
      isProtected = isSvlanProtected();
      
      // The circuit has just been created, no changes to notify yet
      clearChanged(); 
   }

   /**
    * Where an end of the span is not on the same card as the circuit
    * endpoint (or as the other span of the node), two circuit nodes joined
    * by an internal splicing span are added on that node.
    */   
   @Override
   synchronized protected void addCircuitSpan(INetLinkSpan protSpan, 
					      RoutePrefs prefs) 
      throws NoRoute   		    
   {  
      // The routed span itself is passed to operator.addCircuitSpan only at the very end, after
      // any splicing nodes and splicing spans on either end of it have been created and inserted.
      if (dbgOn()) 
      {
	 debug("SVLAN addCircuitSpan - checking for MCN link " + 
	       protSpan.getLink().prettyString() + " Dst link endpoint " +
               Integer.toHexString(protSpan.getLink().getDstEntityIndex()));
      }
      
      // MCN flags record, for each end of the span, whether a splicing pair of circuit nodes is
      // needed on that element.
      boolean srcNeedsMCN = false;
      boolean dstNeedsMCN = false;
      INetElement srcNode = protSpan.getSrc();
      INetElement dstNode = protSpan.getDst();
      int srcEntityIndex = protSpan.getLink().getSrcEntityIndex();
      int dstEntityIndex = protSpan.getLink().getDstEntityIndex();
      int newSrcEntIdx1 = 0;      
      int newSrcEntIdx2 = 0;      
      // gzOtherTrunkPort is the helper's partner trunk for the span's source entity and
      // gzConnectedTrunk the trunk it reports connected to that partner; these two become the ends
      // of the splicing link on the source element. The values ending in 2 play the same role on
      // the destination element. All four are computed even when no splicing is needed.
      int gzOtherTrunkPort = 
	SvlanCircuitHelper.getGZOtherTrunkPort(srcNode, srcEntityIndex);
      int gzOtherTrunkPort2 = 
	SvlanCircuitHelper.getGZOtherTrunkPort(dstNode, dstEntityIndex);
      int gzConnectedTrunk = 
	SvlanCircuitHelper.getGZConnectedTrunk(srcNode, gzOtherTrunkPort);
      int gzConnectedTrunk2 = 
	SvlanCircuitHelper.getGZConnectedTrunk(dstNode, gzOtherTrunkPort2);
      
      // the circuit source and destination are handled differently 
      if (srcNode == prefs.getSrc())
      {
	 if (SvlanCircuitHelper.areEntitiesCoLocatedForL2Ckt(srcNode,
				  prefs.getcktSrcEntityIndex(),
				  srcEntityIndex, false))
	 {
	    if (dbgOn())
	       debug("No need for MCN, ckt SRC(" + 
		     srcNode.getName() + ") endpoint "  + 
		     "is on the same card of the out span.");
	       }
	 else
	 {
	    srcNeedsMCN = true;
	    if (dbgOn())
	    {
	       debug("MCN on ckt SRC(" + srcNode.getName() + ") node");
	    }
	 }
      }
      else
      {
	 // Only an element with exactly one circuit node that already has a span is examined; with no
	 // node or with two nodes, srcNeedsMCN stays false for a non-source element.
	 List circuitNodes = getCircuitNodeFromNE(srcNode);
	 // check whether the in span already attached to this node and the
	 // out span are on the same card
	 if (circuitNodes.size() == 1)
	 {
	    List spans = ((NetCircuitNode)circuitNodes.get(0)).getAllSpansList();
	    if (spans.size() > 0)
	    {
	       NetCircuitSpan inSpan = (NetCircuitSpan)spans.get(0);
	       int inEntityIndex;
	       // The incoming span's link may point either way, so the entity on this element is taken
	       // from whichever link end equals srcNode.
	       if (inSpan.getLink().getDst() == srcNode)
		  inEntityIndex = inSpan.getLink().getDstEntityIndex();
	       else
		  inEntityIndex = inSpan.getLink().getSrcEntityIndex();
	       if (SvlanCircuitHelper.areEntitiesCoLocatedForL2Ckt(srcNode,
								   inEntityIndex,
								   srcEntityIndex,
								   false))
	       {
		  if (dbgOn())
		     debug("No need for MCN, node(" + srcNode.getName() + 
			   ") in and out spans on the same card.");
	       }
	       else
	       {
		  srcNeedsMCN = true;
		  if (dbgOn())
		     debug("MCN on node(" + srcNode.getName() + ")");
	       }
	    }
	 }
      }
      // the circuit destination node
      if (dstNode == prefs.getDst())
      {
	 if (SvlanCircuitHelper.areEntitiesCoLocatedForL2Ckt(dstNode,
				   prefs.getcktDstEntityIndex(),
				   dstEntityIndex, false))
	 {
	    if (dbgOn())
	       debug("No need for MCN, ckt DST(" + 
		     dstNode.getName() + ") endpoint "  + 
		     "is on the same card of the in span.");
	 }
	 else
	 {
	    dstNeedsMCN = true;
	    if (dbgOn())
	    {
	       debug("MCN on ckt DST(" + dstNode.getName() + ") node");
	    }
	 }
      }
      
      // Three cases follow: one existing node gets a second node created beside it, two existing
      // nodes are left as they are, and no node list at all gets both nodes created.
      if (srcNeedsMCN)
      {
	 List circuitNodes = getCircuitNodeFromNE(srcNode);
	 NetCircuitNode srcNCircuitNode1 = null;
	 NetCircuitNode srcNCircuitNode2 = null;
	 if (circuitNodes != null)
	 {
	    if (circuitNodes.size() == 1)
	    {
	       if (dbgOn())
		  debug("1 SVLAN xconn already created on src(" + srcNode.getName() + ") span node");
	       srcNCircuitNode1 = (NetCircuitNode)circuitNodes.get(0);
	       if (dbgOn())
		  debug("Creating the missed SVLAN xconn on src(" + srcNode.getName() + ") span node");
	       srcNCircuitNode2 = 
		       NetCircuitNodeFactory.createCircuitNode(srcNode, this);
	       insertCktNode(srcNCircuitNode2);
	       // connectedPortInCktNode1 is the entity the existing node already uses; it stays 0 when
	       // the element is not the circuit source and the existing node has no bidirectional
	       // span.
	       int connectedPortInCktNode1 = 0;
	       if (srcNode == prefs.getSrc())
	       {
		  connectedPortInCktNode1 = prefs.getcktSrcEntityIndex();
		  if(dbgOn())
		     debug("Existing connection end point on " + srcNode.getName() + " is " +
			   "src ckt endpoint "  + Integer.toHexString(prefs.getcktSrcEntityIndex()));
	       }
	       else
	       {
		  // For an intermediate element, the destination entity of the existing node's first
		  // bidirectional span link is taken as that node's connected port.
		  List spans = srcNCircuitNode1.getBiSpans();
		  if (spans != null && spans.size() > 0)
		  {
		     connectedPortInCktNode1 = 
			((NetCircuitSpan)spans.get(0)).getLink().getDstEntityIndex();
		     if (dbgOn())
			debug("Existing connection end point on " + srcNode.getName() + " is " +
                              "dst entity idx of current link "  + 
			      Integer.toHexString(connectedPortInCktNode1));
		  }
		  else if (dbgOn()) 
		     debug("WARNING!!! The connection already present in the node has no span.");		     
	       }
	       // The existing node keeps whichever trunk shares its card: if its port sits with
	       // gzOtherTrunkPort, it takes gzOtherTrunkPort and the new node takes gzConnectedTrunk;
	       // otherwise the two are swapped. For example, with an existing port on card A,
	       // gzOtherTrunkPort on card A and gzConnectedTrunk on card B, the existing node gets the
	       // card A trunk.
	       if (SvlanCircuitHelper.areEntitiesCoLocatedForL2Ckt(srcNode,
								   connectedPortInCktNode1,
								   gzOtherTrunkPort,
								   false))
	       {
		  ((SvlanCircuitNode)srcNCircuitNode1).setInternalEntityIdx(gzOtherTrunkPort);
		  ((SvlanCircuitNode)srcNCircuitNode2).setInternalEntityIdx(gzConnectedTrunk);
	       }
	       else
	       {
		  ((SvlanCircuitNode)srcNCircuitNode1).setInternalEntityIdx(gzConnectedTrunk);
		  ((SvlanCircuitNode)srcNCircuitNode2).setInternalEntityIdx(gzOtherTrunkPort);
	       }
	    }
	    else if (circuitNodes.size() == 2) 
	    {
	       // With two nodes already present, both local node variables stay null, so the splicing
	       // span below is not created a second time.
	       if (dbgOn())
	       {
		  debug("2 SVLAN xconns already present on src(" + srcNode.getName() + ") span node");
		  debug("internal ent idxs: " + Integer.toHexString(((SvlanCircuitNode)circuitNodes.get(0)).getInternalEntityIdx()) +
			" & " + Integer.toHexString(((SvlanCircuitNode)circuitNodes.get(1)).getInternalEntityIdx()));
	       }
	    }
	    else if (dbgOn()) 
		debug("ERROR! more than 2 SVLAN xconns on src(" + srcNode.getName() + ") span node");
	 }
	 else if (circuitNodes == null || circuitNodes.size() == 0)
	 {
	    // create the two circuit nodes
	    if (dbgOn()) {
	       debug("Creating 2 SVLAN xconns on src(" + srcNode.getName() + ") span node");
	    }
	    // With no node list for the element, the first new node takes the partner trunk and the
	    // second takes its connected trunk; both are inserted before the splicing span is built.
	    srcNCircuitNode1 = 
	       NetCircuitNodeFactory.createCircuitNode(srcNode, this);
	    ((SvlanCircuitNode)srcNCircuitNode1).setInternalEntityIdx(gzOtherTrunkPort);
	    insertCktNode(srcNCircuitNode1);
	    srcNCircuitNode2 = 
	       NetCircuitNodeFactory.createCircuitNode(srcNode, this);
	    ((SvlanCircuitNode)srcNCircuitNode2).setInternalEntityIdx(gzConnectedTrunk);
	    insertCktNode(srcNCircuitNode2);
	 }

	 // add an internal link and a span to connect the internal circuit
	 // nodes
	 if (srcNCircuitNode1 != null && srcNCircuitNode2 != null)
	 {
	    // On the source side the virtual link runs from gzConnectedTrunk to gzOtherTrunkPort on
	    // the same element, while the circuit span built on it runs from node 1 to node 2.
	    InternalNetLink splicingLink = 
	       // add a virtual link
	       new InternalNetLink(srcNode,
                                   srcNode,
                                   gzConnectedTrunk,
                                   gzOtherTrunkPort,
				   null,
				   null);
	    // create a new NCS and push it down to link list and structures
	    NetCircuitSpan newSplicingSpan = 
	       NetCircuitSpanFactory.
	       createCircuitSpan(this,
				 new NetLinkSpan(splicingLink, null, null,
						 null, null),
				 srcNCircuitNode1,
				 srcNCircuitNode2);
	    if (dbgOn())
	    {
	       debug("Created the internal splicing span: " + 
		     Integer.toHexString(gzOtherTrunkPort) + "->" +
		     Integer.toHexString(gzConnectedTrunk));
	    }
	    // Both ends of the splicing span get state 2, the same value every splicing span created
	    // in this class receives.
	    newSplicingSpan.setSrcState(2);
            newSplicingSpan.setDstState(2);
            // add span to both nodes
            srcNCircuitNode1.addRoutedSpan(newSplicingSpan, 
					   eSpanDirection.BIDIRECTIONAL);
            srcNCircuitNode2.addRoutedSpan(newSplicingSpan, 
					   eSpanDirection.BIDIRECTIONAL);
	    // add the span to the leg list
	    insertCktSpan(newSplicingSpan);
	 }
      }
      
      // Mirrors the source side for the destination element, using the trunk pair ending in 2.
      if (dstNeedsMCN)
      {
	 List circuitNodes = getCircuitNodeFromNE(dstNode);
	 NetCircuitNode dstNCircuitNode1 = null;
         NetCircuitNode dstNCircuitNode2 = null;
	 if (circuitNodes != null)
	 {
	    if (circuitNodes.size() == 1)
	    {
	       if (dbgOn())
		  debug("1 SVLAN xconn already created on dst(" + dstNode.getName() + ") span node");
	       dstNCircuitNode1 = (NetCircuitNode)circuitNodes.get(0);
	       if (dbgOn())
		  debug("Creating the missed SVLAN xconn on dst(" + dstNode.getName() + ") span node");
	       dstNCircuitNode2 = 
		       NetCircuitNodeFactory.createCircuitNode(dstNode, this);
	       insertCktNode(dstNCircuitNode2);
	       // This port is only filled when the element is the circuit destination; otherwise it
	       // stays 0 and the card test below runs with entity 0.
	       int connectedPortInCktNode1 = 0;
	       if (dstNode == prefs.getDst())
	       {
		  connectedPortInCktNode1 = prefs.getcktDstEntityIndex();
		  if (dbgOn())
		     debug("Existing connection end point " + dstNode.getName() + " " +
			   "is dst ckt endpoint "  + Integer.toHexString(prefs.getcktDstEntityIndex()) +
			   " analyzing span " + protSpan.getLink().prettyString());
	       }
	       else if(dbgOn())
	       {
		  debug("WARNING!!! Destination node must be the Ckt destination too.");
	       }
	       // Same card rule as on the source side: the existing node keeps the trunk that sits on
	       // its card, and the new node takes the other one.
	       if (SvlanCircuitHelper.areEntitiesCoLocatedForL2Ckt(dstNode,
								   connectedPortInCktNode1,
								   gzOtherTrunkPort2,
								   false))
	       {
		  ((SvlanCircuitNode)dstNCircuitNode1).setInternalEntityIdx(gzOtherTrunkPort2);
		  ((SvlanCircuitNode)dstNCircuitNode2).setInternalEntityIdx(gzConnectedTrunk2);
	       }
	       else
	       {
		  ((SvlanCircuitNode)dstNCircuitNode1).setInternalEntityIdx(gzConnectedTrunk2);
		  ((SvlanCircuitNode)dstNCircuitNode2).setInternalEntityIdx(gzOtherTrunkPort2);
	       }
	    }
	    else if (circuitNodes.size() == 2) 
	    {
	       if (dbgOn())
	       {
		  debug("2 SVLAN xconns already present on dst(" + dstNode.getName() + ") span node");
		  debug("internal ent idxs: " + Integer.toHexString(((SvlanCircuitNode)circuitNodes.get(0)).getInternalEntityIdx()) +
			" & " + Integer.toHexString(((SvlanCircuitNode)circuitNodes.get(1)).getInternalEntityIdx()));
	       }
	    }
	    else if (dbgOn())
		debug("ERROR! more than 2 SVLAN xconns on dst(" + dstNode.getName() + ") span node");

	 }
	 else
	 {
	    // create the two circuit nodes
	    if (dbgOn()) {
	       debug("Creating 2 SVLAN xconns on dst(" + dstNode.getName() + ") span node");
	    }
	    // With no node list, two destination nodes are created with the partner trunk and its
	    // connected trunk, in the same order as on the source side.
	    dstNCircuitNode1 = 
	       NetCircuitNodeFactory.createCircuitNode(dstNode, this);
	    ((SvlanCircuitNode)dstNCircuitNode1).setInternalEntityIdx(gzOtherTrunkPort2);
	    insertCktNode(dstNCircuitNode1);
	    dstNCircuitNode2 = 
	       NetCircuitNodeFactory.createCircuitNode(dstNode, this);
	    ((SvlanCircuitNode)dstNCircuitNode2).setInternalEntityIdx(gzConnectedTrunk2);
	    insertCktNode(dstNCircuitNode2);
	 }

	// add an internal link and a span to connect the internal circuit
	 // nodes
	if (dstNCircuitNode1 != null && dstNCircuitNode2 != null)
	 {
	    // On the destination side the virtual link runs from gzOtherTrunkPort2 to
	    // gzConnectedTrunk2, the reverse of the source-side ordering.
	    InternalNetLink splicingLink = 
	       // add a virtual link
	       new InternalNetLink(dstNode,
                                   dstNode,
                                   gzOtherTrunkPort2,
                                   gzConnectedTrunk2,
				   null,
				   null);
	    // create a new NCS and push it down to link list and structures
	    NetCircuitSpan newSplicingSpan = 
	       NetCircuitSpanFactory.
	       createCircuitSpan(this,
				 new NetLinkSpan(splicingLink, null, null,
						 null, null),
				 dstNCircuitNode1,
				 dstNCircuitNode2);
	    if (dbgOn())
	    {
	       debug("Created the internal splicing span: " + 
		     Integer.toHexString(gzOtherTrunkPort2) + "->" +
		     Integer.toHexString(gzConnectedTrunk2));
	    }
	    // Splicing span on the destination element gets the same states and bidirectional routing
	    // as the one on the source element.
	    newSplicingSpan.setSrcState(2);
            newSplicingSpan.setDstState(2);
            // add span to both nodes
            dstNCircuitNode1.addRoutedSpan(newSplicingSpan, 
					   eSpanDirection.BIDIRECTIONAL);
            dstNCircuitNode2.addRoutedSpan(newSplicingSpan, 
					   eSpanDirection.BIDIRECTIONAL);
	    // add the span to the leg list
	    insertCktSpan(newSplicingSpan);
	 }
      }
      
      // create a NCS with routed path and push it down to link list and structures
      operator.addCircuitSpan(protSpan, prefs);
   }

   /**
    * Adds a drop: with two nodes already on the element, or with the drop on the same card as the
    * spliced connection, the operator does the work; otherwise a second node, the drop info and an
    * active splicing span are built here without calling the operator.
    */
   @Override
   synchronized public void addDrop(INetCircuitEnd cktEnd, RoutePrefs prefs)
      throws AllocFailed,
          CircuitDropOutstanding, 
          ObjNotFound, 
          SanityCheckFailed, 
          IncorrectCircuitState 
   {
      // we have to check whether the drop alters in any way the status of
      // the SPLICED circuit
      INetElement cktEndNE = cktEnd.getNetElement();
      int cktEndEntityIdx = cktEnd.getEntityIndex();
      // If no node list exists for the drop's element, the drop is not added and no exception is
      // thrown; only a debug line is printed.
      List circuitNodes = getCircuitNodeFromNE(cktEndNE);
      if (circuitNodes != null)
      {
	 // More than one node means a splicing pair already exists on this element, so nothing extra
	 // is needed.
	 if (circuitNodes.size() > 1)
	 {
	    if (dbgOn())
	       db.println("addDrop(): two SVLAN xconns already there, no further work.");
	    operator.addDrop(cktEnd, prefs);
	 }
	 else
	 {
	    // the circuit node must handle and configure the complete check
	    // and eventually configure an additional splicing leg
	    SvlanCircuitNode nodeToBeSpliced = 
	       (SvlanCircuitNode)circuitNodes.get(0);
	    // retrieve the xconn port bound to the spliced connection to get
	    // the card carrying the current spliced connection
	    List spans = nodeToBeSpliced.getPathList();
	    // If the existing node has no path definitions, the drop is silently not added apart from
	    // a debug line.
	    if (spans != null && spans.size() > 0)
	    {
	       // we have to get the card from the spliced connection to check
	       // the available entity belonging to the same card carrying the
	       // spliced connection
	       int correctSplicedEntIdx = 
		  ((ISvlanPathDefModel)spans.get(0)).getPortEntityIdx();
	       // A drop on a different card than the existing connection needs a second node joined to
	       // the first by a splicing span.
	       if (!SvlanCircuitHelper.areEntitiesCoLocatedForL2Ckt(cktEndNE, 
								 cktEndEntityIdx, 
								 correctSplicedEntIdx,    
								 false))
	       {
		  if (dbgOn())
		     db.println("addDrop(): the drop being added is " +
			           "on the other 1+1 L2 card, need to add " +
				   "new cktnode");
		  // The first trunk port with a nonzero connected trunk is chosen. For example, with ports
		  // {a, b} where a has no connected trunk and b is connected to c, the outbound port is b
		  // and the inbound port is c.
		  int[] gzPorts = 
		     SvlanCircuitHelper.getGZTrunkPorts(cktEndNE, cktEndEntityIdx);
		  int gzOutboundPort = 0;
		  int gzInboundPort = 0;
		  for (int i = 0; i < gzPorts.length; i++)
		  {
		     gzInboundPort = SvlanCircuitHelper.
			getGZConnectedTrunk(cktEndNE, gzPorts[i]);
		     if (gzInboundPort != 0)
		     {
			gzOutboundPort = gzPorts[i];
			break;
		     }
		  }
		  // Both ports must be nonzero; otherwise nothing is created and only an error line is
		  // printed.
		  if (gzOutboundPort != 0 && gzInboundPort != 0)
		  {
		     // create a new cktnode for the other port
		     if (dbgOn())
			debug("Creating the missed SVLAN xconn on " + 
						    nodeToBeSpliced.getName());		     
		     // The new node carries the drop as NetCircuitDropInfo with value 2, and that drop
		     // info is also inserted at circuit level.
		     NetCircuitNode nodeToBeSpliced2 = 
			NetCircuitNodeFactory.createCircuitNode(cktEndNE, this);
		     NetCircuitDropInfo cktDropGenerated = 
			new NetCircuitDropInfo((NetCircuitEnd)cktEnd, 2);
		     nodeToBeSpliced2.addDropInfo(cktDropGenerated);
		     insertCktNode(nodeToBeSpliced2);
		     insertDrop(cktDropGenerated);
		     
		     // create a spliced leg
		     nodeToBeSpliced.setInternalEntityIdx(gzInboundPort);
		     ((SvlanCircuitNode)nodeToBeSpliced2).setInternalEntityIdx(gzOutboundPort);
		     // Existing node takes the inbound trunk and the new node the outbound one; the
		     // virtual link runs inbound to outbound on the drop element.
		     InternalNetLink splicingLink = 
		        // add a virtual link
		        new InternalNetLink(cktEndNE,
		                            cktEndNE,
		                            gzInboundPort,
				    	    gzOutboundPort,
					    null,
					    null);
		     // create a new NCS and push it down to link list and structures
		     NetCircuitSpan newSplicingSpan = 
		        NetCircuitSpanFactory.
		        createCircuitSpan(this,
		                          new NetLinkSpan(splicingLink, null, null,
		                    	     	    	  null, null),
		                          nodeToBeSpliced,
		                          nodeToBeSpliced2);
		     if (dbgOn())
		     {
			debug("Created the internal splicing span: " + 
			      Integer.toHexString(gzInboundPort) + "->" +
			      Integer.toHexString(gzOutboundPort));
		     }
		     // Unlike in addCircuitSpan, the splicing span here is added as an active span rather
		     // than a routed one, and the existing node is put in state 3 first.
		     newSplicingSpan.setSrcState(2);
		     newSplicingSpan.setDstState(2);
		     // add span to both nodes
		     nodeToBeSpliced.setState(3);
		     nodeToBeSpliced.addActiveSpan(newSplicingSpan, 
											   eSpanDirection.BIDIRECTIONAL);
                     nodeToBeSpliced2.addActiveSpan(newSplicingSpan, 
							                                        eSpanDirection.BIDIRECTIONAL);
		     // add the span to the leg list
		     insertCktSpan(newSplicingSpan);
		     // set tl1 compatible again
		     setTl1Compatible(true);
		     // Circuit state is moved to 3 unless it is currently 0; TL1 compatibility is set to
		     // true just before this.
		     if (getState() != 0)
			setState(3);
		  }
		  else
		  {
		     if (dbgOn())
			db.println("addDrop(): ERROR!!! not able to get the " +
                                   "1+1 L2 ports layout.");
		  }
	       }
	       else
	       {
		  if (dbgOn())
		     db.println("addDrop(): the drop being added is on the same " +
			        "card, no further work.");
		  // Same-card drops need no splicing and go straight to the operator.
		  operator.addDrop(cktEnd, prefs);
	       }
	    }
	    else
	    {
	       if (dbgOn())
		  db.println("addDrop(): ERROR!!! not able to get the " +
			     "pathdef from the cktnode.");		  
	    }
	 }
      }
      else
      {
	 // No node list for the element: the drop is not added and only a debug line records it.
	 if (dbgOn())
	    db.println("addDrop(): ERROR!!! not able to get the " +
		       "cktnodes from " + cktEndNE.getName());
      }
   }

   @Override
   public INetCircuitSpan
   getCircuitSpanFromNetLink(INetLink netLink) 
   {
      // internal splicing spans may be known by their reverse link only,
      // so fall back to the reverse link for virtual links
      INetCircuitSpan returnSpan = super.getCircuitSpanFromNetLink(netLink);
      if (netLink.isVirtual() && returnSpan == null)
      {
	 // let's look for the reverse one
	 INetLink reversedLink = netLink.getReverseLink();
	 // A virtual link without a reverse link keeps the null result from the base lookup.
	 if (reversedLink != null)
	 {
	    returnSpan = super.getCircuitSpanFromNetLink(reversedLink);
	 }
      }
   
      return returnSpan;
   }
   
   /**
    * Returns true only for one source, at least two nodes, a drop count allowed by the protection
    * mode, a complete ring when protected, and no source or drop that is an NNI trunk.
    */
   @Override
   protected boolean validateCircuitTopology()
   {
      if (dbgOn())
	 db.println("validateCircuitTopology()");
      
      // A protected circuit whose ring is not complete fails at once, before the node, source and
      // drop counts are checked.
      if(isSvlanProtected())
      {
         if (dbgOn())
            db.println("validateCircuitTopology(): SVLAN Protected");
         // check for ring completeness: a span MUST have been added for 
         // each node in the ring
         if (!isProtectionRingComplete())
         {
            if (dbgOn())
               db.println("validateCircuitTopology(): The circuit is NOT a complete ring.");
            return false;
         }
         else if (dbgOn())
         {
            db.println("validateCircuitTopology(): The ring is complete.");
         }
      }
      // For a protected circuit the drop test compares against below zero and so never fails,
      // which accepts zero drops; a linear circuit needs at least one drop.
      if (getSourcesSize() != 1 || getCktNodeListSize() < 2 ||
          (isSvlanProtected()?(getDropsSize() < 0):(getDropsSize() < 1)))
      {
         if (dbgOn())
         {
            db.println("validateCircuitTopology: Circuit " + getCircuitName() + " has invalid nodes/drops/sources");
            db.println("Number of nodes = " + getCktNodeListSize());
            db.println("Number of sources = " + getSourcesSize());
            db.println("Number of drops = " + getDropsSize());
         }
	 return false;
      }
      else if (!hasSourceOrDropsTrunkNNI())
      {
	 // Counts passed and no source or drop is an NNI trunk, so the topology is accepted.
	 if (dbgOn()) 
	 {
	    db.println("validateCircuitTopology: Circuit " + getCircuitName() + " is OK");
            db.println("Number of nodes = " + getCktNodeListSize());
            db.println("Number of sources = " + getSourcesSize());
            db.println("Number of drops = " + getDropsSize());
	 }
	 return true;
      }
      else 
      {
	 if (dbgOn())
	 {
	    db.println("validateCircuitTopology: Circuit " + getCircuitName() + " has source/drops NNI");
            db.println("Number of nodes = " + getCktNodeListSize());
            db.println("Number of sources = " + getSourcesSize());
            db.println("Number of drops = " + getDropsSize());
	 }
	 return false;
      }
      
   }
   
   public short getSvlan()
   {
      return svlan;
   }
   
   /**
    * A deleted SVLAN circuit is disposed directly in this override.
    */
   @Override
   protected void updateDeleted() {
	if (dbgOn())
	    db.println("SVLAN circuit updateDeleted()!!!");
	dispose();
    }
   
   /**
    * Counts spans without internal ones. For example, 5 spans of which 2 are internal splicing
    * spans give 3.
    */
   @Override
   public int getCircuitSpanNum()
   {
      List circuitSpans = getCircuitSpans();
      Iterator i = circuitSpans.iterator();
      int result = circuitSpans.size();
      while (i.hasNext())
      {
         if (((NetCircuitSpan)i.next()).isInternalSpan())
         {
            result--;
         }
      }
      return result;
   }
   
   /**
    * Protection type is 11 for a protected circuit and 3 otherwise, read from the isProtected
    * flag.
    */
   @Override
   public int getProtType()
   {
      int retProtType;
      
      if(isProtected())
      {
         retProtType = 11;
      }
      else
      {
         retProtType = 3;
      }
      
      return retProtType;
   }
   
   /**
    * Replaces the circuit-level sources and drops with the node-level ones; the result is that of
    * setSrcCircuitNode.
    */
   @Override
   public boolean setCircuitLevelSourcesAndDrops(List newSources, List newDrops)
   {
      // Existing lists are cleared and the circuit is marked changed before rebuilding.
      setSources(null);
      setDrops(null);
      setChanged();
      List localNewSources = newSources;
      List localNewDrops = newDrops;
      // localNewSources and localNewDrops refer to the caller's lists, so node-level ends are
      // appended to them and anything already in them is inserted as well.
      getNodeLevelSourcesAndDrops(localNewSources, localNewDrops);      
      for (Iterator it = localNewSources.iterator(); it.hasNext();)
      {
	 NetCircuitEnd newSource = (NetCircuitEnd)it.next();
	 insertSource(newSource);
      }
      // Every drop is wrapped in NetCircuitDropInfo with value 2 before insertion.
      for (Iterator i = localNewDrops.iterator(); i.hasNext();)
      {
	 NetCircuitEnd newDrop = (NetCircuitEnd)i.next();
	 NetCircuitDropInfo cktDropInfo = 
	    new NetCircuitDropInfo(newDrop, 2);
	 insertDrop(cktDropInfo);
      }
      // Source and drop info are refreshed after both lists are inserted and before the source
      // node is set.
      updateCircuitSourceInfo();
      updateCircuitDropInfo();   
      return setSrcCircuitNode();
   }
   
   /**
    * Fills both lists from every circuit node, then makes sure there is one source, moving ends
    * between the lists and on their nodes.
    */
   @Override
   protected void getNodeLevelSourcesAndDrops(List nodeLevelSources, 
					      List nodeLevelDrops)
   {
      for (Iterator it = getCircuitNodes().iterator(); it.hasNext();)
      {
	 NetCircuitNode circuitNode = (NetCircuitNode)it.next();
	 nodeLevelSources.addAll(circuitNode.getSources());
	 nodeLevelDrops.addAll(circuitNode.getDrops());
      }
      
      // In state 2 the lists are returned as gathered, with no source or drop adjustment.
      if (getState() == 2)
      {
         if (dbgOn())
            db.println("getNodeLevelSourcesAndDrops(): the circuit is being deleted, no need to go further.");
         return;
      }
      
      
      if (dbgOn())
         db.println("getNodeLevelSourcesAndDrops(): check for missing sources or drops");
      // if sources or drops are missing, check for protection type
      if (isProtectionRingComplete())
      {
         // Complete ring: a lone drop becomes the source, zero sources promote the first drop, and
         // extra sources are demoted to drops.
         if (dbgOn())
         {
            db.println("getNodeLevelSourcesAndDrops(): protected SVLAN circuit complete.");
            db.println("getNodeLevelSourcesAndDrops(): node sources => " + nodeLevelSources.size());
            db.println("getNodeLevelSourcesAndDrops(): node drops => " + nodeLevelDrops.size());
         }
   	 // Zero sources and exactly one drop: that drop is changed to a source on its node and moved
   	 // to the source list.
   	 if (nodeLevelSources.size() == 0 && nodeLevelDrops.size() == 1)
   	 {
   	    changeDropToSourceOnNode((NetCircuitEnd)nodeLevelDrops.
   		               get(0));
   	    nodeLevelSources.add(nodeLevelDrops.remove(0));
   	    if (dbgOn())
                  db.println("getNodeLevelSourcesAndDrops(): only 1 drop -> exchanged drop and src.");
   	 }
   	 else if (nodeLevelSources.size() == 1 && nodeLevelDrops.size() == 0)
   	 {
   	    if (dbgOn())
                  db.println("getNodeLevelSourcesAndDrops(): only 1 src is fine.");
   	 }
   	 else if (nodeLevelSources.size() == 0)
   	 {
   	    // Zero sources with any drops: the first drop becomes the source. With no sources and no
   	    // drops nothing changes.
   	    if (nodeLevelDrops.size() > 0)
   	    {
   	       if (dbgOn())
                     db.println("getNodeLevelSourcesAndDrops(): no source add one");
   	       changeDropToSourceOnNode((NetCircuitEnd)nodeLevelDrops.
   		 get(0));
   	       nodeLevelSources.add(nodeLevelDrops.remove(0));
   	    }
   	 }
   	 else if (nodeLevelSources.size() > 1)
   	 {
   	    if (dbgOn())
                  db.println("getNodeLevelSourcesAndDrops(): too many sources, move to drop list.");
   	    // switch everything except the first source to drop list
   	    List tempSourceList = nodeLevelSources.subList(1, nodeLevelSources.size());
   	    // subList is a view of nodeLevelSources, so clearing it after copying removes the demoted
   	    // ends. For example, sources [s1, s2, s3] leave [s1] and append s2, s3 to the drops.
   	    for (Iterator it = tempSourceList.iterator(); it.hasNext();)
   	    {
   	       NetCircuitEnd end = (NetCircuitEnd)it.next();
   	       changeSourceToDropOnNode(end);
   
   	    }
   	    nodeLevelDrops.addAll(tempSourceList);
   	    tempSourceList.clear();
   	 }
   	 else
   	 {
   	    if (nodeLevelDrops.size() == 0)
   	    {
   	       if (dbgOn())
                     db.println("getNodeLevelSourcesAndDrops(): 1 source no drop");
   	    }
   	    else if (dbgOn())
   	    {
   	       db.println("getNodeLevelSourcesAndDrops(): 1 source 1 or more drops");
   	    }
   	 }
      }
      else
      {
         // Linear circuits use the same rules without the separate case for a lone drop, which the
         // zero-source branch already covers.
         if (dbgOn())
            db.println("getNodeLevelSourcesAndDrops(): linear SVLAN circuit.");
   	 // With no source, the first drop is promoted; a linear circuit with no drops keeps both lists
   	 // empty.
   	 if (nodeLevelSources.size() == 0)
   	 {
            if (nodeLevelDrops.size() > 0)
            {
               if (dbgOn())
                  db.println("getNodeLevelSourcesAndDrops(): no source add one");
               changeDropToSourceOnNode((NetCircuitEnd)nodeLevelDrops.
                  get(0));
               nodeLevelSources.add(nodeLevelDrops.remove(0));
            }
   	 }
   	 else if (nodeLevelSources.size() > 1)
   	 {
            // As in the ring branch, every source after the first is changed to a drop on its node
            // and moved to the drop list.
            if (dbgOn())
               db.println("getNodeLevelSourcesAndDrops(): too many sources, move to drop list.");
   	    // switch everything except the first source to drop list
   	    List tempSourceList = nodeLevelSources.subList(1, nodeLevelSources.size());
   	    for (Iterator it = tempSourceList.iterator(); it.hasNext();)
   	    {
   	       NetCircuitEnd end = (NetCircuitEnd)it.next();
   	       changeSourceToDropOnNode(end);
   
   	    }
   	    nodeLevelDrops.addAll(tempSourceList);
   	    tempSourceList.clear();
   	 }
   	 else
   	 {
            if (nodeLevelDrops.size() == 0)
            {
               if (dbgOn())
                  db.println("getNodeLevelSourcesAndDrops(): 1 source no drop");
            }
            else if (dbgOn())
            {
               db.println("getNodeLevelSourcesAndDrops(): 1 source 1 or more drops");
            }
         }
	 if (dbgOn())
            db.println("getNodeLevelSourcesAndDrops(): nodeLevelSources: " + nodeLevelSources.size() 
                       + " nodeLevelDrops: " + nodeLevelDrops.size());
      }
   }
   
   /**
    * Deletion is handed to the operator; a NetCircuitDropInfo is unwrapped to its circuit end
    * first.
    */
   @Override
   public void deleteDrop(INetCircuitEnd drop) throws CircuitDropOutstanding,
							 ObjNotFound,
							 CannotDeleteLastDrop,
							 IncorrectCircuitState,
							 SanityCheckFailed,
							 DeletionError,
							 AbstractCmsIOException
   {
      if(drop instanceof NetCircuitDropInfo)
      {
         getOperator().deleteDrop(((NetCircuitDropInfo)drop).getNetCktEnd());   
      }
      else
      {
         getOperator().deleteDrop(drop);
      }
   }
   
   /**
    * Finds the node holding this end and changes it to a drop there; an end with no node is
    * ignored.
    */
   public void changeSourceToDropOnNode(NetCircuitEnd sourceToBeChanged)
   {
      NetCircuitNode node = 
      getCircuitNodeFromCktEnd(sourceToBeChanged);
      if (node != null)
      {
         node.changeSourceToDrop(sourceToBeChanged);
      }
   }
   
   /**
    * Finds the node holding this end and changes it to a source there; an end with no node is
    * ignored.
    */
   public void changeDropToSourceOnNode(NetCircuitEnd dropToBeChanged)
   {
      NetCircuitNode node = 
      getCircuitNodeFromCktEnd(dropToBeChanged);
      if (node != null)
      {
         node.changeDropToSource(dropToBeChanged);
      }
   }
   
   /**
    * Rebuilds the circuit's sources and drops through initSourcesAndDrops.
    */
   public void reAlignCircuitSourceAndDrop()
   {
      initSourcesAndDrops();
   }
   
   /**
    * After the base checks pass, a complete ring in state 0 must have exactly one enabled FRP
    * master card; on success the first drop is removed and the circuit realigned, so this check
    * changes circuit state.
    */
   @Override
   public void sanityCheck() throws SanityCheckFailed
   {
      super.sanityCheck();
      if (isProtectionRingComplete())
      {
         if (getState() == 0)
         {
   	    // for a complete ring, check for exactly one enabled FRP master
   	    // card, then remove the first drop
   	    boolean masterFound = false;
   	    boolean masterEnabled = false;
   	    int numOfMasters = 0;
   	    // Each span contributes the internal entity of its source node, plus that of its
   	    // destination node when the span is internal; zero entries are skipped.
   	    List nodeSpans = getCircuitSpans();
   	    mainLoop:
   	    for (int i = 0; i < nodeSpans.size(); i++)
            {
   	       NetCircuitSpan span = (NetCircuitSpan)nodeSpans.get(i);
   	       int[] ports = new int[2];
   	       ports[0] = 0;
   	       ports[1] = 0;
   	       ports[0] = span.getInternalEntityIndex(span.getSrcNCN());
   	       if (span.isInternalSpan())
   	       {
   		  ports[1] = span.getInternalEntityIndex(span.getDstNCN());
   	       }
   	       // get card from port entity
   	       if (db.on())
   		  db.println("Looking for FRP Master on Node " + 
                                     span.getSrcNCN().getNodeModel().getName());
   	       // Modules are looked up in the source node's entity table for both ports, which holds
   	       // for internal spans since both their ends sit on one element.
   	       IEntityTableModel entityTable = span.getSrcNCN().getNodeModel().
   		              getEntityTable();
   	       // A missing entity skips the remaining port of that span only; the scan continues with
   	       // the next span.
   	       try
   	       {
   		  for (int j = 0; j < ports.length; j++)
                  {
   		     if (ports[j] == 0)
   		     {
   			continue;
   		     }
   		     IXPL2ModuleModel moduleModel = 
                        (IXPL2ModuleModel)entityTable.getEntityModelByIndex(ports[j]).
   						getModuleModel();
   		     // Every master seen is counted, but the scan stops at the first enabled one, so
   		     // numOfMasters counts only masters met up to that point.
   		     if (moduleModel.isFrpMasterCard())
   		     {
   			masterFound = true;
   			numOfMasters++;
   			if (moduleModel.isFrpEnabled())
   			{
   			   masterEnabled = true;
   			   // Breaking the labelled loop ends the scan of all spans, not just the two ports of
   			   // this span.
   			   break mainLoop;
   			}
   		     }
   		  }
   	       }
   	       catch (AbstractCmsNoSuchEntityException ex)
   	       {
   		  if (db.on())
   		     SDebug.printStackTrace(ex);
   	       }
   	    }
   	    // Failure order: no master at all, then more than one master counted, then a master that
   	    // is not enabled.
   	    if (!masterFound)
   	    {
   	       throw new SanityCheckFailed("No master node defined for the circuit.");
   	    }
   	    else if (numOfMasters > 1)
   	    {
   	       throw new SanityCheckFailed("Too many master nodes defined in the ring.");
   	    }
   	    else if (!masterEnabled)
   	    {
   	       throw new SanityCheckFailed("Protection state is not enabled on master node.");
   	    }
   	 
   	    // With no drops, the check ends here without realignment.
   	    List myDrops = getDrops();
   	    if (myDrops.size() > 0)
   	    {
   	       NetCircuitDropInfo drop = (NetCircuitDropInfo)myDrops.get(0);
   	       NetCircuitNode dropNode = 
   		  getCircuitNodeFromCktEnd(drop.getNetCktEnd());
   	       if (dropNode != null)
               {
   		  // The first drop is removed from its node, sources and drops are rebuilt from the nodes,
   		  // and the saved name is written back because realignment may change it.
   		  dropNode.removeDrop(drop.getNetCktEnd());
   		  // keep the circuit's name across the realignment
   		  String myOldName = getCircuitInfo().getCircuitName();
   		  reAlignCircuitSourceAndDrop();
   		  updateCircuitName(myOldName);
   	       }
   	    }
   
         }
      }
   }
   
   /**
    * Links of the last bandwidth check, ordered along the circuit; replaced on each
    * checkSvlanBandwidth call and read by the wrapper lookup, the recursion and the clear methods.
    */
   private LinkedList<NetlinkBandwidthWrapper> orderedLinkList = null;
   /**
    * Where the drop lies on the ordered path; NOTCONFIGURED is kept when no drop is given, and
    * only DST skips reading a CIR.
    */
   private enum DropPosition
   {
      NOTCONFIGURED,
      SRC,
      INNER,
      DST
   }
   
   /**
    * Returns the links whose aggregated SVLAN rate exceeds their maximum; an empty array also
    * results when the links cannot be ordered. reverse walks from the drop element back to the
    * source.
    */
   public NetlinkBandwidthWrapper[] checkSvlanBandwidth(boolean reverse, INetCircuitEnd drop)
   {
      orderedLinkList = new LinkedList<NetlinkBandwidthWrapper>();
      int innerCIR = 0;
      boolean isFirstTime = false;
      // first of all retrieve the endpoints
      INetElement srcNetElement = getSourceNE();
      INetElement dstNetElement = getDropNE();
      if (isProtected())
      {
         isFirstTime = true;
         dstNetElement = getSourceNE();
      }
      
      // Forward walk from the source element toward the drop element, or around the ring back to
      // the source.
      if (reverse == false)
         {
      INetElement nextNetElement = srcNetElement;
            INetLink lastLink = null;
            INetLink lastLinkRev = null;
      
      // Each pass adds one link and moves to its far end; the loop ends on reaching the target
      // element.
      while (isFirstTime || nextNetElement != dstNetElement)
      {
         isFirstTime = false;
         boolean foundLink = false;
         MAINLOOP:
         for (NetCircuitSpan span : (List<NetCircuitSpan>) getCircuitSpans())
         {
            // Internal splicing spans are skipped, so only links between elements are ordered; the
            // last link and its reverse are excluded to avoid stepping straight back.
            if (span.getLink() instanceof InternalNetLink)
               continue;
	    else if (span.getLink().getSrc() == nextNetElement &&
               span.getLink() != lastLink && span.getReverseLink_2() != lastLinkRev)
            {
               // A span starting at the current element is taken as is.
               orderedLinkList.add(new NetlinkBandwidthWrapper(span.getLink()));
               nextNetElement = span.getLink().getDst();
                        lastLink = span.getLink();
                        lastLinkRev = span.getReverseLink_2();
               foundLink = true;
               break MAINLOOP;
            }
         }
         // Otherwise a span ending at the current element is used through its reverse link. For
         // example, with spans A->B and C->B walking from A: A->B is taken, then at B the span
         // C->B is found and B->C is added.
         if (!foundLink)
         {
            MAINLOOP:
            for (NetCircuitSpan span : (List<NetCircuitSpan>) getCircuitSpans())
            {
               if (span.getLink() instanceof InternalNetLink)
                  continue;
	       else if (span.getLink().getDst() == nextNetElement &&
                  span.getLink() != lastLink && span.getReverseLink_2() != lastLinkRev)
               {
                  orderedLinkList.add(new NetlinkBandwidthWrapper(span.getLink().
                                                                         getReverseLink()));
                  nextNetElement = span.getLink().getReverseLink().getDst();
                           lastLink = span.getLink();
                           lastLinkRev = span.getReverseLink_2();
                  foundLink = true;
                  break MAINLOOP;
               }
            }
         }
         // If no link leads on, the walk is abandoned and orderedLinkList keeps the links found so
         // far.
         if (!foundLink)
         {
            db.println("Unable to order NetLinks for Svlans bandwidth evaluation, evaluation aborted.");
            return new NetlinkBandwidthWrapper[0];
         }
      }
         }
         else
         {
            // Reverse walk from the drop element back to the source, or around the ring for a
            // protected circuit.
            INetElement nextNetElement = dstNetElement;
            INetLink lastLink = null;
            INetLink lastLinkRev = null;
            
            while (isFirstTime || nextNetElement != srcNetElement)
            {
               isFirstTime = false;
               boolean foundLink = false;
               REVERSEMAINLOOP:
               for (NetCircuitSpan span : (List<NetCircuitSpan>) getCircuitSpans())
               {
                  if (span.getLink() instanceof InternalNetLink)
                     continue;
		  else if (span.getLink().getDst() == nextNetElement &&
                     span.getLink() != lastLink && span.getReverseLink_2() != lastLinkRev)
                  {
                     // A linear circuit appends the span's own forward link; a protected one
                     // prepends the reverse link, so its list ends up in the opposite order of
                     // discovery.
                     if (!this.isProtected())
                     {
                        orderedLinkList.add(new NetlinkBandwidthWrapper(span.getLink()));
                     }
                     else
                     {
                        orderedLinkList.addFirst(new NetlinkBandwidthWrapper(span.getLink().
                                                                         getReverseLink()));
                     }
                     nextNetElement = span.getLink().getSrc();
                     lastLink = span.getLink();
                              lastLinkRev = span.getReverseLink_2();
                     foundLink = true;
                     break REVERSEMAINLOOP;
                  }
               }
               // A span starting at the current element is followed backwards: a linear circuit
               // appends its reverse link, a protected one prepends the forward link.
               if (!foundLink)
               {
                  REVERSEMAINLOOP:
                  for (NetCircuitSpan span : (List<NetCircuitSpan>) getCircuitSpans())
                  {
                     if (span.getLink() instanceof InternalNetLink)
                        continue;
		     else if (span.getLink().getSrc() == nextNetElement &&
                        span.getLink() != lastLink && span.getReverseLink_2() != lastLinkRev)
                     {
                        if (!this.isProtected())
                        {
                           orderedLinkList.add(new NetlinkBandwidthWrapper(span.getLink().
                                                                         getReverseLink()));
                        }
                        else
                        {
                           orderedLinkList.addFirst(new NetlinkBandwidthWrapper(span.getLink()));
                        }
                        nextNetElement = span.getLink().getReverseLink().getSrc();
                                 lastLink = span.getLink();
                                 lastLinkRev = span.getReverseLink_2();
                        foundLink = true;
                        break REVERSEMAINLOOP;
                     }
                  }
               }
               
               if (!foundLink)
               {
                  db.println("Unable to order NetLinks for Reverse Svlans bandwidth evaluation, evaluation aborted.");
                  return new NetlinkBandwidthWrapper[0];
               }
            }
         }

      NetlinkBandwidthWrapper frontSpan = orderedLinkList.iterator().next();
      int commitBW = 0;
      int portSize = 0;
      int drpPntEntIdx = 0;
      INodeModel devWithDrpPnt = null;
      DropPosition dropPos = DropPosition.NOTCONFIGURED;
      // Drop position in the forward direction: a protected circuit treats any drop as INNER;
      // otherwise a drop on the source element is SRC, one on the destination element is DST, and
      // any other is INNER.
      if (reverse == false)
      {
         if (drop != null && isProtected())
         {
            drpPntEntIdx = drop.getEntityIndex();
            devWithDrpPnt = drop.getNodeModel();
            dropPos = DropPosition.INNER;
         }
         else if (drop != null && drop.getNodeModel() == srcNetElement.getNodeModel())
         {
            drpPntEntIdx = drop.getEntityIndex();
            devWithDrpPnt = srcNetElement.getNodeModel();
            dropPos = DropPosition.SRC;
         }
   	     else if (drop != null && drop.getNodeModel() == dstNetElement.getNodeModel())
         {
            dropPos = DropPosition.DST;
         }
   	     else if (drop != null && drop.getNodeModel() != dstNetElement.getNodeModel())
         {
            drpPntEntIdx = drop.getEntityIndex();
            devWithDrpPnt = drop.getNodeModel();
            dropPos = DropPosition.INNER;
         }
         else if (drop == null)
         {
            // Without a drop, the first source port of the circuit info is used and the position
            // stays NOTCONFIGURED, so its CIR is added to every link.
            drpPntEntIdx = 
               this.circuitInfo.getSrcInfo()[0].getPortNum();
            devWithDrpPnt = srcNetElement.getNodeModel();
         }
      }
      else
      {
         // Reverse direction mirrors the forward rules with source and destination elements
         // swapped, so a drop on the destination element counts as SRC.
         if (drop != null && isProtected())
         {
            drpPntEntIdx = drop.getEntityIndex();
            devWithDrpPnt = drop.getNodeModel();
            dropPos = DropPosition.INNER;
         }
   	     else if (drop != null && drop.getNodeModel() == dstNetElement.getNodeModel())
         {
            drpPntEntIdx = drop.getEntityIndex();
            devWithDrpPnt = dstNetElement.getNodeModel();
            dropPos = DropPosition.SRC;
         }
   	     else if (drop != null && drop.getNodeModel() == srcNetElement.getNodeModel())
         {
            dropPos = DropPosition.DST;
         }
   	     else if (drop != null && drop.getNodeModel() != srcNetElement.getNodeModel())
         {
            drpPntEntIdx = drop.getEntityIndex();
            devWithDrpPnt = drop.getNodeModel();
            dropPos = DropPosition.INNER;
         }
         else if (drop == null)
         {
            // Without a drop, the port of the first circuit drop on the destination element is
            // used.
            drpPntEntIdx = ((NetCircuitDropInfo)getCktDrops().get(0)).
                                                           getCircuitDropInfo().getDropPoint().getPortNum();
            devWithDrpPnt = dstNetElement.getNodeModel();
   
         }
      }

      
      // A CIR is read for every position but DST; with DST, commitBW and portSize stay 0.
      if (dropPos == DropPosition.NOTCONFIGURED ||
          dropPos == DropPosition.SRC ||
          dropPos == DropPosition.INNER)
      {
         try
         {
            IPortModel devWithDrpPntPortModel = 
               (IPortModel)devWithDrpPnt.getEntityTable().
                                         getEntityModelByIndex(drpPntEntIdx);
   
            // The port's interface is used directly when it is a layer-2 line, otherwise its first
            // higher-layer model is taken as the layer-2 line.
            IInterfaceModel drpPntInt = devWithDrpPntPortModel.getInterfaceModel();
            IXPLLayer2LineModel drpPntL2Int = null;
            if (drpPntInt instanceof IXPLLayer2LineModel)
               drpPntL2Int = (IXPLLayer2LineModel)drpPntInt;
            else
               drpPntL2Int = 
               (IXPLLayer2LineModel)drpPntInt.getHigherLayerModelsForNet()[0];
   
            if (drpPntL2Int != null)
            {
               // A failure while reading the CIR leaves commitBW at 0, so this end adds nothing.
               try
               {
                  commitBW = drpPntL2Int.getCIR();
               }
               catch (Exception ex)
               {
                  //no CIR for this drop
               }
            }
            portSize = 
               getPortSize(devWithDrpPnt, drpPntEntIdx);
         }
         catch (AbstractCmsNoSuchEntityException ex)
         {
            SDebug.printStackTrace(ex);
         }
      }
      
      // For an INNER drop the CIR is handed to the recursion as innerCIR instead of being added to
      // every link.
      if (dropPos == DropPosition.INNER)
      {
         innerCIR = commitBW;
         commitBW = 0;
         portSize = 0;
      }
      // Own usage added to every ordered link. For example, a CIR of 50 on a port of size 10 adds
      // 500 to each link.
      int myTotalBwUsed = commitBW * portSize;
      
      // The recursion starts at the last ordered link and works back toward the start of the list,
      // tagging wrappers on the way.
      NetlinkBandwidthWrapper lastLink = orderedLinkList.get(orderedLinkList.size() - 1);

      // Only an INNER drop is passed to the recursion, together with its CIR; otherwise the
      // recursion gets no drop and a rate of 0.
      if (dropPos == DropPosition.INNER)
      {
         calculateIncomingAggBWFromDst(lastLink.getLink(), new ArrayList(), 
                   new HashMap<Short, Integer>(), new HashMap<Short, Integer>(), 
                   reverse, drop, innerCIR);
      }
      else
      {
         calculateIncomingAggBWFromDst(lastLink.getLink(), new ArrayList(), 
                   new HashMap<Short, Integer>(),new HashMap<Short, Integer>(), 
                   reverse, null, 0);
      }

      ArrayList result = new ArrayList();

      int i = 0;
      for (NetlinkBandwidthWrapper link : orderedLinkList)
      {
         // Total for a link is the sum of its SVLAN tags plus this circuit's own usage, stored as
         // forward or reverse bandwidth by direction. For example, tags of 3000 plus 500 give
         // 3500, which exceeds a maximum of 1000 and flags the link.
         int myAggrRate = link.getSvlanTagAggregatedBW() + myTotalBwUsed;
         if (reverse == false)
         {
            link.setCurrentBW(myAggrRate);
         }
         else
         {
            link.setCurrentReverseBW(myAggrRate);
         }
         
         String linkName = link.getLink().prettyString();
         // The log name is the link's prettyString cut at its first period.
         linkName = linkName.substring(0, linkName.indexOf("."));
         if (myAggrRate > link.getMaxBW())
         {
            result.add(link);
            if (db.on())
               db.println("Invalid span " + linkName +  " used for an SVLAN circuit, bandwidth is " + 
                          myAggrRate / 1000F + " " + 
                          (reverse?"reverse":"not reverse"));
         }
         else
         {
            if (db.on())
               db.println("Valid span " + linkName +  " used for an SVLAN circuit, bandwidth is " + 
                          myAggrRate / 1000F + " " + (reverse?"reverse":"not reverse"));
         }
         i++;
      }
      
      return (NetlinkBandwidthWrapper[])result.toArray(new NetlinkBandwidthWrapper[0]);
   }

   /**
    * Walks upstream from startLink (toward its source, or its destination when reverse), adding
    * local and pass-through SVLAN rates to the wrappers of visited links. trackList holds the
    * elements visited so far; an empty list marks the first call. inVlans belongs to the caller
    * and receives the totals of tags passing through; outVlans carries rates handed down from the
    * caller.
    */
   private void calculateIncomingAggBWFromDst(INetLink startLink, List<INetElement> trackList,
              HashMap<Short, Integer> inVlans, HashMap<Short, Integer> outVlans, 
              boolean reverse, INetCircuitEnd drop, int dropBw)
   {
      boolean isFirstTime = false;
      // Changes made here and in nested calls go into the copy, so the caller's outVlans map is
      // not altered.
      HashMap<Short, Integer> outVlansCloned = new HashMap<Short, Integer>(outVlans);
      if (trackList.size() == 0)
         isFirstTime = true;
      INodeModel currentNode = null;
      int currentNEIdx = 0;
      // The element worked on is the upstream end of startLink, together with its entity on that
      // link.
      if (reverse == false)
      {
         currentNode = startLink.getSrc().getNodeModel();
         trackList.add(startLink.getSrc());
         currentNEIdx = startLink.getSrcEntityIndex();
      }
      else
      {
         currentNode = startLink.getDst().getNodeModel();
         trackList.add(startLink.getDst());
         currentNEIdx = startLink.getDstEntityIndex(); 
      }
      
      // Null when startLink is not in orderedLinkList; rates are then still gathered into the maps
      // but not tagged on a wrapper.
      NetlinkBandwidthWrapper currentNetlinkBW = this.getNetlinkBandwidthWrapperFromNetLink(startLink);
      try
      {
         // Only a linear circuit adds the drop here, under its own tag, as the drop rate times the
         // drop port size; a protected circuit adds it on the pass-through path further down.
         if (drop != null && drop.getNodeModel() == currentNode && !isProtected())
         {
            // add drop
            if (currentNetlinkBW != null)
            {
               currentNetlinkBW.addSvlanTag(this.svlan, dropBw * 
                                         this.getPortSize(currentNode, drop.getEntityIndex()));
            }
            // Only keys already in inVlans are increased, since a null total is skipped; on the
            // first call the caller's map is empty, so nothing is added there.
            if (isFirstTime || inVlans.containsKey(this.svlan))
            {
               Integer tot = inVlans.get(this.svlan);
               if (tot != null)
               {
                  inVlans.put(this.svlan, tot + dropBw * 
                                         this.getPortSize(currentNode, drop.getEntityIndex()));
               }
            }
         }
         // Each local CIR on this entity adds CIR times port size under its tag to the current
         // wrapper and, when the key exists, to inVlans.
         for (ILocalCirData localCir : 
                 currentNode.getSvlanCircuitModels().getLocalCirs(currentNEIdx))
         {
            //check if the INTERNAL SVLAN is a protected SVLAN circuit.
            //If yes add its bandwidth to the cloned outgoing rates
            SvlanCircuit otherCircuitFound = null;
            // The scan does not stop at a match; any protected circuit on this node with the same
            // tag puts the rate into outVlansCloned.
            for (SvlanCircuit currVlan : NetCircuitManager.instance().getSvlanCircuits(currentNode))
            {
               if (currVlan.getSvlan() == localCir.getVlan() && currVlan.isProtected())
               {
                  otherCircuitFound = currVlan;
               }
            }
            if (otherCircuitFound != null)
            {
               Integer tot = outVlansCloned.get(localCir.getVlan());
               if (tot == null)
                  tot = 0;
               outVlansCloned.put(localCir.getVlan(), tot + 
                  localCir.getCIR() * this.getPortSize(currentNode, localCir.getIndex()));
            }
            
            if (currentNetlinkBW != null)
            {
               currentNetlinkBW.addSvlanTag(localCir.getVlan(), 
                                         localCir.getCIR() * this.getPortSize(currentNode, localCir.getIndex()));
            }
            
            if (isFirstTime || inVlans.containsKey(localCir.getVlan()))
            {
               Integer tot = inVlans.get(localCir.getVlan());
               if (tot != null)
               {
                  inVlans.put(localCir.getVlan(), tot + localCir.getCIR() * 
                              this.getPortSize(currentNode, localCir.getIndex()));
               }
            }
            
         }
      }
      catch (Exception ex)
      {
         // Any failure here is printed and the walk continues with the pass-through step.
         SDebug.printStackTrace(ex);
      }

      
      // inVlansRec gathers the rates nested calls report for tags passing through this element; it
      // becomes their inVlans.
      HashMap<Short, Integer> inVlansRec = 
         new HashMap<Short, Integer>();
            
      // wrapperMissing starts true when the current link has no wrapper; it is also set when a
      // followed upstream link has one, and in both cases the walk along orderedLinkList below is
      // skipped.
      boolean wrapperMissing = false;
      if (currentNetlinkBW == null)
         wrapperMissing = true;
      try
      {
         // Pass-through map keyed by inbound entity index, each value being the array of tags
         // forwarded from that entity.
         HashMap svlanMap = currentNode.getSvlanCircuitModels().getPassThroughSvlans(currentNEIdx);
         Set inEntityIndexes = svlanMap.keySet();
         for (Iterator entIdx = inEntityIndexes.iterator(); entIdx.hasNext();)
         {
            Integer inVlanEntityKey = (Integer)entIdx.next();
            short[] outVlanMappings = (short[])svlanMap.get(inVlanEntityKey);
            for (int j = 0; j < outVlanMappings.length; j++)
            {
               // Each forwarded tag is seeded with 0 so that nested calls can add to it; on the
               // first call the caller's inVlans is seeded too.
               inVlansRec.put(outVlanMappings[j], 0);
               if (isFirstTime)
               {
                  inVlans.put(outVlanMappings[j], 0);
               }
               // This dereferences currentNetlinkBW with no null check. It relies on a
               // protected circuit with a drop reaching here with a wrapper for the current
               // link.
               if (this.isProtected && drop != null && this.svlan == outVlanMappings[j])
               {
                  currentNetlinkBW.addSvlanTag(outVlanMappings[j], dropBw * 
                                      this.getPortSize(drop.getNodeModel(), drop.getEntityIndex()));
               }
            }
            // An outgoing tag that also arrives here is tagged on the current wrapper with its
            // handed-down rate; one that does not is set to 0 in the copy passed upstream.
            for (Short outgoingVlan : outVlans.keySet())
            {
               if (inVlans.containsKey(outgoingVlan))
               {
                  currentNetlinkBW.addSvlanTag(outgoingVlan, outVlans.get(outgoingVlan).intValue());
               }
               else
                  outVlansCloned.put(outgoingVlan, 0);
            }

            // Searches all network links for one arriving at this element on the inbound entity;
            // only the first match is followed.
            for (INetLink lnk : (Collection<INetLink>) Network.instance().getNetLinks())
            {
               NetlinkBandwidthWrapper tempNetBW = null;
               if (!reverse)
               {
                  if (lnk.getDstEntityIndex() == inVlanEntityKey.intValue() &&
                      lnk.getDst() == startLink.getSrc())
                  {
                     // If the link's far end was already visited, the search for this inbound
                     // entity stops without recursing, which keeps the walk from looping.
                     boolean routeBack = false;
                     for (Iterator it = trackList.iterator(); it.hasNext();)
                     {
                        if (lnk.getSrc() == ((INetElement)it.next()))
                        {
                           routeBack = true;
                        }
                     }
                     if (routeBack)
                        break;

   
                     tempNetBW = this.getNetlinkBandwidthWrapperFromNetLink(lnk);
                     if (tempNetBW != null)
                     {
                        wrapperMissing = true;
                     }

                     // Nested call uses inVlansRec as its inVlans, so totals it finds for
                     // forwarded tags flow back into this frame.
                     calculateIncomingAggBWFromDst(lnk, trackList, 
                                                   inVlansRec, outVlansCloned, reverse, drop, dropBw);
                     break;
                  }
               }
               else
               {
                  // In reverse the roles swap: the link must leave this element from the inbound
                  // entity and its destination must not be visited yet.
                  if (lnk.getSrcEntityIndex() == inVlanEntityKey.intValue() &&
                      lnk.getSrc() == startLink.getDst())
                  {
                     boolean routeBack = false;
                     for (Iterator it = trackList.iterator(); it.hasNext();)
                     {
                        if (lnk.getDst() == ((INetElement)it.next()))
                        {
                           routeBack = true;
                        }
                     }
                     if (routeBack)
                        break;

                         tempNetBW = this.getNetlinkBandwidthWrapperFromNetLink(lnk);

                         if (tempNetBW != null)
                            wrapperMissing = true;

                     calculateIncomingAggBWFromDst(lnk, trackList, 
                              inVlansRec, outVlansCloned,reverse, drop, dropBw);
                     break;
                  }
               }
               
            }

         }
       }
      catch (Exception ex)
      {
         SDebug.printStackTrace(ex);
      }
      // When the current link has a wrapper and no followed upstream link had one, the walk
      // continues along orderedLinkList instead.
      if (wrapperMissing == false)
      {
         NetlinkBandwidthWrapper continuousLink = null;
         // Looks for an ordered link arriving at this element whose far end is not visited; when
         // several match, the last one in the list is used.
         for (NetlinkBandwidthWrapper link : orderedLinkList)
         {
            if (!reverse)
            {
               if (link.getLink().getDst() == startLink.getSrc())
               {
                  boolean routeBack = false;
                  for (Iterator it = trackList.iterator(); it.hasNext();)
                  {
                     if (link.getLink().getSrc() == ((INetElement)it.next()))
                     {
                        routeBack = true;
                     }
                  }
                  if (!routeBack)
                     continuousLink = link;
               }
            }
            else
            {
               if (link.getLink().getSrc() == startLink.getDst())
               {
                  boolean routeBack = false;
                  for (Iterator it = trackList.iterator(); it.hasNext();)
                  {
                     if (link.getLink().getDst() == ((INetElement)it.next()))
                     {
                        routeBack = true;
                     }
                  }
                  if (!routeBack)
                     continuousLink = link;
               }
            }
         }
         if (continuousLink != null)
         {
            calculateIncomingAggBWFromDst(continuousLink.getLink(), trackList, 
                    inVlansRec, outVlansCloned, reverse, drop, dropBw);
         }
      }

      // After the nested calls, each forwarded tag's gathered rate is tagged on the current
      // wrapper and added to the caller's total when the caller holds that key. For example, if
      // tag 100 passes through here and the upstream element has a local CIR of 20 on a port of
      // size 10, inVlansRec[100] goes from 0 to 200 and 200 is added here.
      for (Short inVlanMapping : inVlansRec.keySet())
      {
             if (currentNetlinkBW != null)
            {
               currentNetlinkBW.addSvlanTag(inVlanMapping, inVlansRec.get(inVlanMapping));
            }
            
            if (inVlans.containsKey(inVlanMapping))
            {
               Integer tot = inVlans.get(inVlanMapping);
               if (tot != null)
               {
                  inVlans.put(inVlanMapping, tot + inVlansRec.get(inVlanMapping));
               }
            }
      }
   }
   
   /**
    * Port size multiplier: 1, 10 or 100 by equipment type 316, 167 or any other, times the number
    * of L1 ports for a channel group. For example, a group of 4 ports of type 167 gives 40. A
    * failed lookup gives 0.
    */
   private int getPortSize(INodeModel pntToBeCalcNodeModel, int pntToBeCalcEntIdx)
   {
      int c3LinePortSize = 0;
      int c3LineNum = 1;
      try
      {
         IXPLLayer2LineModel pntLineL2Model = SvlanCircuitHelper.getL2Interface(pntToBeCalcNodeModel, 
                                                               pntToBeCalcEntIdx);
         // For a channel group, the first L1 port is the entity whose type is read and the length
         // of the port list is the multiplier; an empty or null list leaves the index at 0.
         if (pntLineL2Model.isChannelGroup())
         {
            if (((IXPL2ChannelGroupModel)pntLineL2Model).getL1PortList() != null &&
                ((IXPL2ChannelGroupModel)pntLineL2Model).getL1PortList().length > 0)
            {
               c3LinePortSize = ((IXPL2ChannelGroupModel)pntLineL2Model).getL1PortList()[0];
               c3LineNum = ((IXPL2ChannelGroupModel)pntLineL2Model).getL1PortList().length;
            }
         }
         else
         {
            // For a plain line, the given entity index itself is looked up for its type.
            c3LinePortSize = pntToBeCalcEntIdx;
         }

      }
      catch (AbstractCmsNoSuchEntityException e)
      {
         SDebug.printStackTrace(e);
      }
      if (c3LinePortSize == 0 && db.on())
      {
         db.println("SvlanCircuit::getPortType - port index could not be retrieved.");
      }

      int myPortSize = 0;
      IPortModel devWithDrpPntPortModel = null;
      try
      {
         devWithDrpPntPortModel =
                 ((IPortModel)pntToBeCalcNodeModel.getEntityTable().
                 getEntityModelByIndex(c3LinePortSize));
         if (devWithDrpPntPortModel.getEqType() == 316)
            myPortSize = 1;
         else if (devWithDrpPntPortModel.getEqType() == 167)
            myPortSize = 10;
         else
            myPortSize = 100;
            
      }
      catch (AbstractCmsNoSuchEntityException ex)
      {
         if (db.on())
              SDebug.printStackTrace(ex);
      }

      if (myPortSize == 0 && db.on())
      {
         db.println("SvlanCircuit::getPortType - port size could not be determined.");
      }
      // Returns 0 when the port model could not be read, so any rate multiplied by it contributes
      // nothing.
      return myPortSize * c3LineNum;
   }

   
   /**
    * Flag set at construction; getProtType and the bandwidth code branch on it.
    */
   public boolean isProtected()
   {
      return isProtected;
   }

   /**
    * Reads the first source's card; if it is an L2 module, the VLAN database entry with this
    * circuit's tag gives the protection flag. No source, another module type, no matching entry or
    * a missing entity give false.
    */
   private boolean isSvlanProtected()
   {
      boolean isCurrentVlanProtected = false;
      try
      {         
		   List sources = getSources();
		   INetCircuitEnd source = null;
         if(sources != null && sources.size() > 0)
         {
            source = (INetCircuitEnd)sources.get(0);
            IModuleModel myIntCardModel = source.getNodeModel().getEntityTable().
                                           getEntityModelByIndex(source.getEntityIndex()).getModuleModel();
            if (myIntCardModel instanceof IXPL2ModuleModel)
            {
               IVlanInfo[] srcVlans = ((IXPL2ModuleModel)myIntCardModel).getVlanDb();
               
               for (int i = 0; i < srcVlans.length; i++)
               {
                  if (srcVlans[i].getVlanId() == getSvlan())
                  {
                     isCurrentVlanProtected = srcVlans[i].isVlanProtected();
                     break;
                  }
               }
            }
         }
      }
      catch (AbstractCmsNoSuchEntityException ex)
      {
         if(dbgOn())
            SDebug.printStackTrace(ex);
      }
      
      return isCurrentVlanProtected;
   }
   
   /**
    * True when the first source, or any drop, sits on a layer-2 line that is NNI and is also a
    * trunk.
    */
   private boolean hasSourceOrDropsTrunkNNI()
   {
      boolean result = false;
      try
      {
	 List sources = getSources();
	 INetCircuitEnd source = null;
         // The source is tested first; a match returns at once without looking at the drops.
         if(sources != null && sources.size() > 0)
         {
            source = (INetCircuitEnd)sources.get(0);
            INodeModel node = source.getNodeModel();
            IXPLLayer2LineModel l2LineModel = 
	       SvlanCircuitHelper.getL2Interface(node, source.getEntityIndex());
            boolean isTrunk = 
	       SvlanCircuitHelper.isTrunk(node, source.getEntityIndex());
	    if (l2LineModel.isNNI() && isTrunk)
	       return true;
         }
	 // Drops are read as NetCircuitDropInfo, and the first NNI trunk drop ends the search.
	 for (Iterator it = getDrops().iterator(); it.hasNext();)
	 {
	    NetCircuitDropInfo drop = (NetCircuitDropInfo)it.next();
	    INodeModel node = drop.getNodeModel();
	    IXPLLayer2LineModel l2LineModel = 
	       SvlanCircuitHelper.getL2Interface(node, drop.getEntityIndex());
	    boolean isTrunk = 
	       SvlanCircuitHelper.isTrunk(node, drop.getEntityIndex());
	    if (l2LineModel.isNNI() && isTrunk)
	    {
	       return true;
	    }	       
	 }
      }
      catch(NoSuchInterface nsi)
      {
         if(dbgOn())
            SDebug.printStackTrace(nsi);
      }
      catch(InvalidOperation io)
      {
         if(dbgOn())
            SDebug.printStackTrace(io);
      }
      catch(AbstractCmsNoSuchEntityException ex)
      {
         if(dbgOn())
            SDebug.printStackTrace(ex);
      }
      
      // Any lookup exception ends the search and returns false, even when later drops were not
      // tested.
      return result;
   }
   
   /**
    * Compares span map entries with circuit nodes. For example, a ring of 4 nodes with 4 spans is
    * complete, while a linear chain of 4 nodes with 3 spans is not.
    */
   public boolean isProtectionRingComplete()
   {
      // the ring is complete when there is a span for every circuit node
      if (getCircuitSpanMap().size() == getCircuitNodes().size())
      {
	 return true;
      }
      else
	 return false;
   }

   /**
    * Splice listeners are cleaned up only after the base check reports the TL1 circuit complete; a
    * false result leaves them in place.
    */
   @Override
   synchronized protected boolean tl1CircuitCompleteCheck() {
      boolean result = super.tl1CircuitCompleteCheck();
      if (result) {
	 if (dbgOn())
	    db.println("tl1CircuitCompleteCheck(): performing splice " +
		       "listener cleanup");
	 cleanupSpliceListeners();
      }
      return result;
   }

   @Override
   protected boolean setCircuitRoutingDirection() {
      // nothing to change - always return true
      if (dbgOn())
	 db.println("setCircuitRoutingDirection SVLAN circuit: no need to " +
		    "change routing dir.");
      return true;
   }
      

   /**
    * Overrides the base functionality for routing direction change methods
    * @return true always
    */
   @Override
   synchronized protected boolean reverseRoutingDir() throws IncorrectCircuitState {
      // nothing to change - always return true
      if (dbgOn())
	 debug("reverseRoutingDir SVLAN circuit: no need to change routing dir.");
      return true;
   }

   @Override
   protected boolean dbgOn() { return db.on() || super.dbgOn(); }

   @Override
   protected void debug(String s) { db.println(s); }

   /**
    * Prints nothing when the given channel is off; package debugging is suppressed while printing
    * and permitted again at the end.
    */
   @Override
   public void prettyPrint(SDebug db) {
      if (!db.on()) return;
      NetCircuitManager.suppressPkgDbg();
      db.println("CIRCUIT Name=\"" + getCircuitName() + "\"" +
		 "  Id=" + prettyString(circuitId) +
		 "  State=" + EnumStrings.getString(INetCircuitState.class,
						    state) +
		 "  circuitInfo=" + (circuitInfoActive() ? "active" : "inactive"));
      db.println("        " + 
		 EnumStrings.getString(ICircuitType.class, getCircuitType()) + "  " + 
		 EnumStrings.getString(ICircuitSize.class, getCircuitSize()) + "  " + 
		 EnumStrings.getString(ICircuitDirection.class, 
				       getCircuitDir()));
      db.println("        SVLAN ID=" + getSvlan() + "  protType=" +
		 protType.getProtectionTypeString());
      db.println("");
      db.println("srcNode: " + 
		 ((srcNodeModel == null) ? "null" : srcNodeModel.getName()));

      db.println("");
      db.println("Source(s) :");
      List clone = getCktSources();
      for (int i = 0; i < clone.size(); i++) {
	 NetCircuitEnd source = (NetCircuitEnd) clone.get(i);
	 db.println(" " + source.prettyString() + " " +
		    EnumStrings.getString(INetCircuitCreatStage.class,
					  source.getStage()));
      }
      
      db.println("");
      db.println("Drop(s) :");
      clone = getCktDrops();
      for (int i = 0; i < clone.size(); i++) {
	 NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) clone.get(i);
	 db.println(" " + dropInfo.getNetCktEnd().prettyString() + " " + 
		    EnumStrings.getString(INetCircuitCreatStage.class,
					  dropInfo.getNetCktEnd().getStage()));
      }

      printChild(db);
      NetCircuitManager.permitPkgDbg();
   }

   /**
    * Matches by reference, so only the exact link objects placed in orderedLinkList are found; the
    * result is null before any bandwidth check.
    */
   private NetlinkBandwidthWrapper getNetlinkBandwidthWrapperFromNetLink(INetLink netLinkInfo)
   {
      NetlinkBandwidthWrapper retValue = null;
      if (orderedLinkList != null)
      {
         for (NetlinkBandwidthWrapper netLnk : orderedLinkList)
         {
            if (netLnk.getLink() == netLinkInfo)
            {
               retValue = netLnk;
               break;
            }
         }
      }
      return retValue;
   }
   
   /**
    * Clears the tags of every ordered link; orderedLinkList must have been filled by
    * checkSvlanBandwidth beforehand.
    */
   public void clearSvlanTags()
   {
      for (NetlinkBandwidthWrapper link : orderedLinkList)
      {
         link.clearSvlanTags();
      }
   }
   
   /**
    * Also zeroes the stored forward and reverse totals; like clearSvlanTags it needs
    * orderedLinkList to exist.
    */
   public void clearSvlanTagsAndBandwidthData()
   {
      for (NetlinkBandwidthWrapper link : orderedLinkList)
      {
         link.clearSvlanTags();
         link.setCurrentBW(0);
         link.setCurrentReverseBW(0);
      }
   }

   /**
    * Wraps one network link with its maximum bandwidth, the last totals stored in each direction
    * and the accumulated rate for each SVLAN tag.
    */
   public class NetlinkBandwidthWrapper
   {
      private INetLink innerLink = null;
      private int currentBW = 0;
      private int currentRevBW = 0;
      private int maxbw = 0;
      /**
       * Accumulated rate per SVLAN tag on this link; a tag added several times has its rates
       * summed.
       */
      private HashMap<Short, Integer> svlanTags;

      /**
       * Maximum comes from the link's source port type: 316 gives 100, 167 gives 1000, any other
       * 10000, each 100 times the port size getPortSize gives for that type. A failed lookup
       * leaves 0, so any positive total exceeds it.
       */
      public NetlinkBandwidthWrapper(INetLink netLink)
      {
         innerLink = netLink;
         svlanTags = new HashMap<Short, Integer>();
         int mybw = 0;
         IPortModel srcModel = null;
         int srcEntityIndex = 0;
         INodeModel srcNode = netLink.getSrc().getNodeModel();
         srcEntityIndex = netLink.getSrcEntityIndex();
         srcModel = null;
         try
         {
            srcModel = (IPortModel)srcNode.getEntityTable().
               getEntityModelByIndex(srcEntityIndex);
            if (srcModel.getEqType() == 316)
            {
               mybw = 100;
            }
            else if (srcModel.getEqType() == 167)
            {
               mybw = 1000;
            }
            else
            {
               mybw = 10000;
            }
         }
         catch (AbstractCmsNoSuchEntityException ex)
         {
            if (db.on())
            {
               db.println(
                  "SvlanCircuit::addCircuitSpan - Could not determine destination port TYPE.");
            }
            SDebug.printStackTrace(ex);
         }
         maxbw = mybw;
      }
      
      public INetLink getLink()
      {
         return innerLink;
      }
      
      public void setCurrentBW(int currBW)
      {
         currentBW = currBW;
      }
      
      public int getCurrentBW()
      {
         return currentBW;
      }
      
      public void setCurrentReverseBW(int currRevBW)
      {
         currentRevBW = currRevBW;
      }
      
      public int getCurrentReverseBW()
      {
         return currentRevBW;
      }
      
      /**
       * Adds bw to the tag's running total, starting from 0 for a new tag.
       */
      public void addSvlanTag(short svlan, int bw)
      {
         Integer tot = 0;
         if (svlanTags.containsKey(svlan))
         {
            tot = svlanTags.get(svlan);
         }
         svlanTags.put(svlan, tot + bw);
      }
      
      /**
       * Expects the tag to have been added, since its stored value is unboxed directly.
       */
      public int getSvlanTagBW(short svlan)
      {
         Integer bw = svlanTags.get(svlan);
         return (bw).intValue();
      }
      
      /**
       * Builds a map with the stored rate of each listed tag; a listed tag with no rate maps to
       * null.
       */
      public HashMap<Short, Integer> getSvlanTagAggregatedBW(Short[] forbiddenSvlans)
      {
         HashMap result = new HashMap();
         for (Short svlan : forbiddenSvlans)
         {
            Integer bw = svlanTags.get(svlan);
            if (svlan != null)
            {
               result.put(svlan, bw);
            }
         }
         return result;
      }
      
      /**
       * Sum of all tag rates on this link, used by checkSvlanBandwidth as the base of each link's
       * total.
       */
      public int getSvlanTagAggregatedBW()
      {
         int result = 0;
         for (Iterator it = svlanTags.keySet().iterator();it.hasNext();)
         {
            Short svlan = (Short)it.next();
            Integer bw = svlanTags.get(svlan);
            result = result + bw.intValue();
         }
         return result;
      }
      
      public void clearSvlanTags()
      {
         svlanTags.clear();
      }
      
      /**
       * Maximum set in the constructor and never changed afterwards.
       */
      public int getMaxBW()
      {
         return maxbw;
      }
   }
}
