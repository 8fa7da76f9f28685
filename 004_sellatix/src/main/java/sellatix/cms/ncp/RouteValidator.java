package sellatix.cms.ncp;

import sellatix.cms.model.Feature;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.PortSrg;
import sellatix.cms.route.SlotSrg;
import sellatix.cms.route.Spt;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.util.TDMTerminology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Checks a chosen circuit route against connection, direction, loop, diversity and time slot
 * rules, throwing SanityCheckFailed on the first rule broken.
 */
public class RouteValidator
{
    
    protected static RouteValidator validator = null;
    
    /**
     * Lazily creates one shared validator; synchronized so concurrent first calls cannot build two
     * instances.
     */
    public static synchronized RouteValidator instance()
    {
          if(validator == null)
          {
                validator = new RouteValidator();
          }
          
          return validator;
    }
    
    /**
     * Collects the circuit spans and decides whether a DRI path exists, then runs the full route
     * check.
     */
    public void validateRoute(NetCcatCircuit circuit) throws SanityCheckFailed
    {
          boolean is50msDRIPathPresent = false; 
          
          List spans  = new LinkedList(); 
          
          //get spans and check for 50ms DRI path
          Iterator spanIter = circuit.getCircuitSpans().iterator(); 
          while(spanIter.hasNext()){
            NetCircuitSpan span = (NetCircuitSpan)spanIter.next(); 
            spans.add(span);  
            
            if(span.getOmni()){
              is50msDRIPathPresent = true;  
            }
          }
          
          //if DRI nodes are specified, the path counts as DRI protected;
          //a DRI path protection preference without a DRI protected
          //path is rejected
          MemberPrefs prefs = circuit.getMemberPrefs();
          if(prefs != null){
            
            if(prefs.getDriNodePrefs().size() != 0){
              is50msDRIPathPresent = true; 
            }
            
            // A path protection preference of 5 with neither an omni span nor DRI node preferences
            // is rejected before any route checks run.
            if(prefs.getPathProtection() == 5
            && is50msDRIPathPresent == false){
              
              
              // The drop NE only supplies the ring terminology for the message; if circtNodes is
              // null or empty, the default terminology's ring term is used instead.
              List circtNodes = circuit.getCircuitNodeFromNE(circuit.getDropNE()); 
              INetCircuitNode circuitNode = null; 
              
              if(circtNodes != null && !circtNodes.isEmpty()){                              
                circuitNode = (INetCircuitNode)circtNodes.get(0);                 
              }
              String ringTrn = (circuitNode != null)
                ? circuitNode.getNodeModel().getTDMTerminology().getRingTerms(1)
                : TDMTerminology.getDefault().getRingTerms(1); 
              throw new SanityCheckFailed(
                "The DRI checkbox is selected but the path is not DRI protected.\n"+
                "\n"+
                "If you are creating a "+ringTrn+"-DRI, please also ensure:\n"+
                "- Primary and secondary nodes are specified.\n"+
                "- A secondary path is specified."
              ); 
              
            }
          }
        
          // When the operation is 5 the node list stays empty, so the connection checks, nodal
          // diversity and time slot checks have no nodes to look at.
          List nets = new LinkedList(); 
          if(circuit.getCktOperation() != 5)          
              nets  = circuit.getCircuitNodes();
          
          validateRoute(circuit, spans, nets, prefs); 
    }
    
    
    /**
     * Applies the checks in a fixed order: connection model per node, direction per span, loops,
     * existing-versus-new link endpoints, diversity, then BLSR time slots.
     */
    public void validateRoute(NetCcatCircuit circuit, List spans, List nets, MemberPrefs prefs) throws SanityCheckFailed
    {
        //lay down the guidelines for checking the
        //validity of the route

        
        //1. the connection model configuration on all nodes
        //   should be valid
        //2. the path must support the circuit direction
        //3. confirm that the path defined does not form a loop
        //4. if circuit needs diverse path or dri path,
        //   check nodal and link diversity
        
        
        //the links that are neither protection spans nor BLSR DRI
        //interconnects are fed into Spt.anyLoops for the loop check.
        
        //spans with 'src state' equal to provisioned are existing
        //links, all others are newly chosen links.
        
        //need to create the linked list of nodes
        LinkedList nodeElmnts = new LinkedList(); 
        Iterator I = nets.iterator(); 
        NetCircuitNode next = null; 
        
        while(I.hasNext())
        {
              next = (NetCircuitNode)I.next(); 
              
              //check with connection validator
              if(!ConnectionValidator.instance().validateConn(next))
              {
                    throw new SanityCheckFailed("Invalid span combination at " 
                    + "Node " + next.getName()); 
                    
              }
              
              // Node elements are kept in route order for Spt.anyInvalidRings.
              nodeElmnts.add(next.getNetElement());
        }
        
        //now create the list of links to work with
        LinkedList links = new LinkedList();
        LinkedList existLinks = new LinkedList(); 
        
        LinkedList existSpans = new LinkedList(); 
        LinkedList newLinks = new LinkedList(); 
        
        I = spans.iterator(); 
        INetCircuitSpan nextSpan = null; 
        INetLink nextLink = null; 
        
        while(I.hasNext())
        {
              nextSpan = (INetCircuitSpan)I.next(); 
              nextLink = nextSpan.getLink(); 

              
            // Direction is checked for every span, including omni and interconnect spans that the
            // loop check later skips.
            if(!nextLink.canSupportCircuitDirection(circuit.getCircuitDir())){
                throw new SanityCheckFailed("Circuit Path does not support given directionality (uni/bi)");
            }

            // Source state 2 marks an existing link; every other state counts as newly chosen.
            if(nextSpan.getSrcState() == 2)
            {
                existLinks.add(nextLink); 
                existSpans.add(nextSpan); 
            }
            else
            {
                newLinks.add(nextLink);
            }
            
            // Omni spans and BLSR DRI interconnects are left out of the loop check, since they may
            // close rings on purpose.
            if(!nextSpan.getNetLinkSpan().getOmni() && !nextSpan.getBlsrDriInterConnect())
            {
                links.add(nextLink); 
            }
        }
        
        //now run the spt and check the results
        boolean bIsOverlayRing = false;
        
        //check for the overlay ring circuit
        if(circuit.isOverlayRing())
        {
              bIsOverlayRing = true;
        }

        // A loop is only rejected outright for non Ethernet, non overlay ring circuits whose
        // primary source and drop sit on different NEs; when they share an NE, only invalid rings
        // are rejected.
        if(Spt.anyLoops(circuit.srcCircuitNode.getNetElement(), links))
        {
              if(!circuit.getCircuitTypeObj().isEthernetCircuitType())              
              {
                if(!bIsOverlayRing)
                {
                      //determine if this is a single ring check
                      //or a multi-ring check
                      if(circuit.getPrimarySource().getNetElement() != circuit.getPrimaryDrop().getNetElement())
                      {
                            throw new SanityCheckFailed("Loop detected in selected route");
                      }
                      else
                      {
                            if(Spt.anyInvalidRings(circuit.srcCircuitNode.getNetElement(),
                            nodeElmnts, links))
                            {
                                throw new SanityCheckFailed("Loop detected in selected route");
                            }
                      }
                }

              }
              //else if circuit type is ethernet and has loop
              else
              {
                // Ethernet circuits may loop as long as the rings are valid, but the looped links
                // must then be port diverse.
                if(Spt.anyInvalidRings(circuit.srcCircuitNode.getNetElement(),
                nodeElmnts, links))
                {
                    throw new SanityCheckFailed("Loop detected in selected route");
                }
                else{
                    //check for link diversity between links

                    checkLinkDiversity(links);

                }
              }
        }
        
        //check if the reselect forms a loop with existing links
        //i.e. an existing link ends at a node where any other chosen
        //link ends
        if((circuit.getCktOperation() != 5) && 
        (existLinks.size() != 0) && (newLinks.size() != 0) && (bIsOverlayRing != true))
        {
            Iterator j = null; 
            INetLink iLink = null; 
            INetLink jLink = null; 

            for(I = existLinks.iterator(); I.hasNext(); )
            {
                iLink = (INetLink)I.next(); 
                for(j = newLinks.iterator(); j.hasNext(); )
                {
                    jLink = (INetLink)j.next(); 

                    if(iLink.getDst() == jLink.getDst())
                    {
                        throw new SanityCheckFailed("An existing link and " + 
                        "a newly chosen link terminate on node " + 
                        iLink.getDst().getName()); 
                    }

                    //should not have one LOT and one LAP link
                    //terminating at the same node. This case is caught
                    //by looking up the link list of the LOT/LAP and seeing
                    //if the other link exists in it
                    if((jLink.isLOTunnel() && !iLink.isLOTunnel()) 
                    || (jLink.isLAP() && !iLink.isLAP()))
                    {
                        if(jLink.getLinksList().contains(iLink) == true)
                        {
                            throw new SanityCheckFailed("An existing link and " + 
                            "a newly chosen link terminate on node " + 
                            iLink.getDst().getName());                         
                        }
                    }
                    if((iLink.isLOTunnel() && !jLink.isLOTunnel()) 
                    || (iLink.isLAP() && !jLink.isLAP()))
                    {
                        if(iLink.getLinksList().contains(jLink) == true)
                        {
                            throw new SanityCheckFailed("An existing link and " + 
                            "a newly chosen link terminate on node " + 
                            jLink.getDst().getName());                         
                        }
                    }
                }
            }
        }
        
        
        //the nodal diversity and slot diversity checks
        if(prefs != null && ((prefs.getPathProtection() == 
        0) || 
        (prefs.getPathProtection() == 5)))
        {
            //do the nodal diversity check, only if the node diverse
            //option is selected
            if(prefs.getDiversityOption() == 1){
                checkNodalDiversity(nets); 
            }
            
            // With operation 5 new and existing links are checked together; otherwise only
            // existing links are checked, so newly chosen links never take part here.
            if(circuit.getCktOperation() == 5)
            {
                //merge the new and existing link lists
                //and check for diversity
                LinkedList mergedLinkList = new LinkedList(newLinks);
                mergedLinkList.addAll(existLinks); 
                checkLinkDiversity(mergedLinkList);
            }
            else
            {
                // This empties existLinks, which nothing later in the method reads.
                checkLinkDiversity(existLinks);
            }
        }
        
        //check for yellow cables.
        if(circuit.getCktOperation() != 5)
        {
          if(!circuit.isMonitorCircuit()){
            sanityCheckBLSRTimeSlots(nets); 
          }
        }

    }

    /**
     * Yellow cable check: every node with BLSR protected spans must keep the same time slot rule.
     */
    private void sanityCheckBLSRTimeSlots(List nets) throws SanityCheckFailed {

      Iterator iter = nets.iterator(); 

      ConnectionValidator conVal = ConnectionValidator.instance(); 

      //sanity-check time slots on all nodes for any BLSR protected
      //spans (YellowCable Check).

      while(iter.hasNext()){
        NetCircuitNode node = (NetCircuitNode) iter.next(); 

        //check for BLSR protected spans in the node
        if(!conVal.validateBLSRTimeSlots(node)){
          String ringTrn = NetCircuitNode.getTDMTerminology(node.getNodeModel()).getRingTerms(1); 
          throw new SanityCheckFailed("Invalid "+ringTrn+" same time slot requirement"
          +" on node " + node.getName()); 
        }
      }
    }

    /**
     * A node with no sources, at least two inputs and at least two routed originating spans is one
     * shared point for both paths, unless its DRI type is 1.
     */
    private void checkNodalDiversity(List nodes) throws SanityCheckFailed
    {
        //a node without sources that has at least two inputs and
        //at least two routed originating spans breaks the nodal
        //diversity, unless it is a fully diverse DRI node
        
        //iterate thro nodes
        NetCircuitNode nextNode = null;
        Iterator I = nodes.iterator(); 
        
        while(I.hasNext())
        {
              nextNode =  (NetCircuitNode)I.next(); 
              
              if(nextNode.getSources().isEmpty() &&
              nextNode.countNumInputs() >= 2 &&
              nextNode.countRoutedOrigSpans()>= 2 && 
              nextNode.driNodeType != 1){
                    throw new SanityCheckFailed("Nodal Diverse Path Requirement is not "+
                    "met. The node in question is : " 
                    + nextNode.getNetElement().getName()); 
              }
              
        }
    }
    
    /**
     * Destroys the given list. Each removed link adds the port SRGs at both ends of its member
     * links to a running set, and every link still queued must share none of them, so each pair is
     * compared once. The set only grows, so a later link is also checked against all earlier ones.
     */
    private void checkLinkDiversity(LinkedList links) throws SanityCheckFailed
    {
        //Go through the links iteratively. The port SRGs of every
        //link taken off the list are collected, and each remaining
        //link is checked against the collected SRGs.
        
        Set srgList = new HashSet(); 
        
        while(links.size() != 0)
        {
            INetLink next = (INetLink)links.removeFirst(); 
            INetLink nextReflnk = null; 
            ArrayList listLinks = next.getLinksList(); 
            Iterator I = listLinks.iterator(); 
            
            while(I.hasNext())
            {
                INetLink small = (INetLink)I.next(); 
                srgList.add(new PortSrg(small.getSrc(), 
                small.getSrcEntityIndex(),
                small.getSrcShelfNumber(), small.getSrcSlotNumber(), 
                small.getSrcPortNumber())); 
                
                srgList.add(new PortSrg(small.getDst(),
                small.getDstEntityIndex(),
                small.getDstShelfNumber(), small.getDstSlotNumber(),
                small.getDstPortNumber())); 
            }
            
            for(Iterator j = links.iterator(); j.hasNext(); )
            {
                nextReflnk = (INetLink)j.next(); 
                
                try
                {
                    nextReflnk.containsSrg(srgList); 
                }
                catch(sellatix.cms.route.xLinkNotUsable xnu)
                {
                   throw new SanityCheckFailed("Slot Diverse Path Requirement is not met." +
                   "\nThe Link is: "+nextReflnk.prettyString());
                }
            }
        }
    }
    /**
     * Unlike the validate methods this never throws; every slot diversity violation is gathered,
     * one per link.
     */
    public LinkedList getSrgFailureList(List spans) {
          //First go through the list of spans that the user chose and
      //prepare a list of those spans that we will need to check
      //for SRG violations
      LinkedList fail = new LinkedList();
      
      HashMap vplMap = new HashMap();
      LinkedList links = new LinkedList();
      Iterator iter = spans.iterator(); 
      
      while (iter.hasNext()) {
        INetCircuitSpan cSpan = (INetCircuitSpan) iter.next();
        INetLink link = cSpan.getLink();
        // A span counts when it is existing (state 2) or in state 4 on a circuit in state 3.
        if (cSpan.getSrcState() == 2 || 
      (cSpan.getSrcState() == 4 &&
             cSpan.getCircuit().getState() == 3)) {
          links.add(link);
          //This span may need to be added twice if it
          //contains omni
          if (cSpan.getOmni() && 
        (cSpan.getSrcState() == 2) &&
        (cSpan.getDstState() == 2)) {
            // An omni span existing at both ends is used in both directions, so its reverse link
            // is checked as well.
            links.add(link.getReverseLink());
          }
        }
      }

      Set slotSrgList = new HashSet(); //Build a list of time slot SRGs
      while (links.size() != 0) {
        INetLink toCheck = (INetLink)links.removeFirst(); 
        // An OCh trail tunnel adds slot SRGs at its own endpoints; other links add them at each
        // member link.
        if (toCheck instanceof OchTrailTunnelNetLink) {
          slotSrgList.add(new SlotSrg(toCheck.getSrc(), 
        toCheck.getSrcShelfNumber(), toCheck.getSrcSlotNumber(), true));
          slotSrgList.add(new SlotSrg(toCheck.getDst(), 
        toCheck.getDstShelfNumber(), toCheck.getDstSlotNumber(), false));
        } else {
          iter = toCheck.getLinksList().iterator();
          INetLink nextlnk = null;
          while (iter.hasNext()) {
              nextlnk = (INetLink) iter.next();        
              
              //check if the source node of this link support UPSR
              //routing
              if(!nextlnk.getSrc().getNodeModel().provides (Feature.UPSR_SLOTDIV_NR)){
                slotSrgList.add(new SlotSrg(nextlnk.getSrc(), 
                    nextlnk.getSrcShelfNumber(), 
                    nextlnk.getSrcSlotNumber(), true));
              }
        
              if(!nextlnk.getDst().getNodeModel().provides(Feature.UPSR_SLOTDIV_NR)){
                slotSrgList.add(new SlotSrg(nextlnk.getDst(), 
                    nextlnk.getDstShelfNumber(), 
                    nextlnk.getDstSlotNumber(), false));
              }
        
          }
        }
        //Go through the rest of the links and record those that
        //have SRC or DST in the list of failure SRG lists
        iter = links.iterator(); 
        while (iter.hasNext()) {
          INetLink nextlnk = (INetLink) iter.next(); 
          try {
            nextlnk.containsSrg(slotSrgList);
          } catch (xLinkNotUsable xnu) {
            // Keyed by link, so a link that fails against several earlier links appears only once.
            vplMap.put(nextlnk, new SrgViolation("The Slot Diverse Path Requirement is not met at one or both ends of the following span(s).", nextlnk));
          }
        } //while links in after-check
      } //while links to be checked
      // The map gives no ordering guarantee, so the order of the result cannot be relied on.
      fail = new LinkedList(vplMap.values());
      return fail;
    }
}
