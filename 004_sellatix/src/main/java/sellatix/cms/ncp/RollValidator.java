/*
 * Validates bridge-and-roll requests for a circuit and gathers the candidate slots and ports
 * offered for them. Each BNR validate method finds the circuit node at the chosen end and runs the
 * shared checks in doCommonCheck. It then applies the rules for its roll type, reports the first
 * problem by appending text to the caller's StringBuffer, and returns null. On success it returns
 * the DCC-derived end on the roll point's node, which is also null when no Roll To circuit is
 * given. The dual-roll check runs in two steps: validateDualRollBNR1, then validateDualRollBNR2,
 * which takes the DCC end and path list of earlier steps as arguments. The ring terms used in
 * messages sit in static fields that each BNR validate method overwrites, so all callers share
 * them.
 */
package sellatix.cms.ncp;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.NetProtectionType;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RollValidator
{
    /**
     * Terminology of the node most recently validated, stored by each BNR validate method before
     * its ring terms are read; it holds whatever the latest call stored.
     */
    private static TDMTerminology tdmTerm = null;

    /**
     * Ring term read from tdmTerm at index 0, used in every message about UPSR rings.
     */
    private static String UPSR_TERM;

    /**
     * Ring term read from tdmTerm at index 1, used in every message about BLSR rings.
     */
    private static String BLSR_TERM;

    /**
     * Roll-type codes compared against clickedRoll in getRollFromPathList to choose which side of
     * the node is listed and which ends are accepted.
     */
    public static int SINGLE_ROLL = 0;

    public static int DUAL_ROLL_1 = 1;

    public static int DUAL_ROLL_2 = 2;

    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static RollValidator instance = null;

    private static SDebug db =
            new SDebug("RollValidator");

    /**
     * Debug output is on when either this class's own switch or the package-wide switch of
     * RollManager is on.
     */
    protected boolean dbgOn() 
    {
        return (db.on() || RollManager.pkgDbgOn());
    }
     
     
    /**
     * Synchronized so that two first callers cannot each create their own instance.
     */
    public static synchronized RollValidator getInstance() 
    {
        if(instance == null) 
        {
            instance = new RollValidator();
        }
        
        return instance;
    }
    
    /**
     * Checks a single roll at rollPoint1 on the Roll From circuit. Whether rollFromPathCktEnd is
     * an ingress or an egress point of its node selects one of two mirrored rule sets; an end that
     * is neither skips both. Returns the DCC end from the Roll To circuit into rollPoint1's node,
     * or null with a message in sb. With no Roll To circuit it also returns null on success, so
     * callers must test sb rather than the result.
     */
    public INetCircuitEnd validateSingleRollBNR(
                            int rollMode, 
                            INetCircuit rollFrom, 
                            INetCircuit rollTo,
                            INetCircuitEnd rollFromPathCktEnd,
                            INetCircuitEnd rollPoint1,
                            StringBuffer sb) 
    {
        // Return if error message generated
        INetCircuitEnd rollFromDccEnd = null;
        NetCcatCircuit rollFromCkt = (NetCcatCircuit)rollFrom;
        NetCcatCircuit rollToCkt = (NetCcatCircuit)rollTo;
         
        // A null roll point is reported before any lookup, because doCommonCheck reads its network
        // element.
        if (rollPoint1 == null){
            sb.append("The selected pivot/fixed point is invalid.");
            db.println("rollFrom passed to "+
                                     "validateSingleRollBNR() is null");
            return null;
        }
        doCommonCheck(rollFromCkt, rollPoint1, sb);
        // doCommonCheck reports failure only through sb, so any text in it stops the validation;
        // sb must therefore be empty when this method is called.
        if (sb.toString().length() > 0){
            return null;
        }
        
        // Get the node for rollPoint.
        INetElement ne = rollFromPathCktEnd.getNetElement();
        INetCircuitNode ckttemp = null;        
        // One network element can hold several nodes of the circuit; in that case the node is
        // picked by the exact end, otherwise the single node found is taken.
        List tempNodeList = rollFromCkt.getCircuitNodeFromNE(ne);
        if (tempNodeList != null)
        {
            if (tempNodeList.size() > 1)
            {
                ckttemp = rollFromCkt.getCircuitNodeFromCktEnd(rollFromPathCktEnd);
            }
            else
            {
                ckttemp = (INetCircuitNode) tempNodeList.get(0);
            }
        }
        
        // Get the appropriate TDM Terminology
        tdmTerm = ckttemp.getNodeModel().getTDMTerminology();
        // Refresh the shared ring terms from this node's terminology so the messages below name
        // the ring types the way this node does.
        UPSR_TERM = tdmTerm.getRingTerms(0);
        BLSR_TERM = tdmTerm.getRingTerms(1);
         
        // do check for cct connected to LAP node
        if (isConnectedToLAPNode(rollPoint1, rollFromCkt))
        {
            // For a circuit of the LAP type, a DCC link from rollPoint1 into the node of its first
            // tunnel drop means the roll would break the aggregation, so it is refused.
            sb.append("A VT aggregation circuit cannot be broken.");
            return null;
        }                 
        
        List ingressPoints = ckttemp.getIngressPoints();
        List egressPoints = ckttemp.getEgressPoints();
         
        // Ingress branch: a ring roll point must be a drop, and the Roll To circuit is joined
        // through its first source.
        if (ingressPoints.contains(rollFromPathCktEnd)) 
        {
            // For an open-ended VCAT member, the group's first termination is taken as the
            // non-open end; if that end is an egress point on its node, the roll is refused.
            if (rollFromCkt.isMemberOfVcat() && rollFromCkt.isOpenEndedVcatCircuit()) 
            {
                INetCircuitEnd nonOpenVcatEnd = ((NetVcatTermination)rollFromCkt.getVcatGroup().
                                                  getAllVcatTerms().get(0)).getNetCktEnd();

                if (rollFromCkt.getCircuitNodeFromCktEnd(nonOpenVcatEnd).isEgressPoint(rollFromCkt.getCktEndFromTermEnd(nonOpenVcatEnd)))
                {
                    // user cannot roll on drop of non-open end
                    sb.append("A single roll on the non-open end of a VCAT "+
                              "circuit is not allowed.");
                    return null;
                }   
            }
            
            // When the node takes part in UPSR protection at rollPoint1, only a drop end may be
            // rolled on this side.
            if (((NetCircuitNode)ckttemp).involvedInUpsr(rollPoint1)) 
            {
                if (!rollFromCkt.isDrop((NetCircuitEnd)rollPoint1))
                {
                    sb.append("Based on the circuit roll type and the selection of "+
                              "pivot/fixed point 1, only the circuit source or "+
                              "drop can be rolled away.");
                    return null;
                }
            }
            // A unidirectional circuit cannot use roll mode 0 on the ingress side; the message
            // tells the user to choose manual mode.
            if (!(rollFromCkt.isBidirectional()) && rollMode==0){//check manual roll
                sb.append("Based on the circuit direction and the selection of "+
                          "pivot/fixed point 1, the circuit roll mode must be MANUAL.");
                return null;
            }
            // Roll To checks on this side: both circuits must have the same direction, a DCC link
            // from the Roll To circuit's first source must land on rollPoint1's node, and the Roll
            // To circuit must have exactly one source.
            if(rollToCkt != null)
            {
                if(rollFromCkt.getCircuitDir() != rollToCkt.getCircuitDir())
                {
                    sb.append("The Roll From and Roll To circuits must have the same direction.");
                    return null;
                }
              NetCircuitEnd ce1 = 
                      (NetCircuitEnd)rollToCkt.getSources().get(0);
              rollFromDccEnd = getDccCktEnd(rollPoint1.getNodeModel(), ce1);
              if(rollFromDccEnd ==null){
                  sb.append("The DCC link cannot be found. \nA DCC link must be established between the selected port "+
                            "\nand the source port of the Roll To circuit before rolling.");
                  return null;
               }
              
               if (rollToCkt.getSources().size() != 1 )
               {
                   sb.append("The Roll To circuit can only have one source.");
                   return null;
               }
              
            }
        }else if(egressPoints.contains(rollFromPathCktEnd)) {

            // Egress branch mirrors the ingress one: the non-open VCAT end is refused when it is
            // an ingress point, a ring roll point must be a source, and the Roll To circuit is
            // joined through its first drop.
            if (rollFromCkt.isMemberOfVcat() && rollFromCkt.isOpenEndedVcatCircuit()) 
            {
                INetCircuitEnd nonOpenVcatEnd = 
                        ((NetVcatTermination)rollFromCkt.getVcatGroup().getAllVcatTerms().get(0)).getNetCktEnd();

                if (rollFromCkt.getCircuitNodeFromCktEnd(nonOpenVcatEnd).isIngressPoint(rollFromCkt.getCktEndFromTermEnd(nonOpenVcatEnd)))
                {
                    // user cannot roll on source of non-open end
                    sb.append("A single roll on the non-open end of a VCAT "+
                              "circuit is not allowed.");
                    return null;
                }   
            }
            
            if (((NetCircuitNode)ckttemp).involvedInUpsr(rollPoint1)) {
                if (!rollFromCkt.isSource((NetCircuitEnd)rollPoint1))
                {
                     sb.append("Based on circuit the roll type and the selection of "+
                               "pivot/fixed point 1, only the circuit source or "+
                               "drop can be rolled away.");
                     return null;
                 }
             }            
                    
            // A unidirectional circuit in roll mode 1 is refused, unless this node has exactly two
            // sources and connection type 6, which lets that mode through.
            if (!(rollFromCkt.isBidirectional()) && ((ckttemp.getSources().size() != 2 || 
                   ckttemp.getConnectionType() != 6)) && rollMode==1){//check auto roll
                sb.append("Based on the circuit direction and the selection of "+
                          "pivot/fixed point 1, the circuit roll mode must be AUTO.");
                return null;
            }
            // The DCC end comes from the Roll To circuit's first drop, and that circuit must then
            // have exactly one drop.
            if(rollToCkt != null){
                NetCircuitEnd dropCktEnd = 
                        ((NetCircuitDropInfo)rollToCkt.getDrops().get(0)).getNetCktEnd();
                rollFromDccEnd = getDccCktEnd(rollPoint1.getNodeModel(), 
                                              dropCktEnd);
                if(rollFromDccEnd == null){
                  sb.append("The DCC link cannot be found. \nA DCC link must be established between the selected port "+
                            "\nand the destination port of Roll To circuit before rolling.");
                  return null;
               }
                if (rollToCkt.getDrops().size() != 1 )
               {
                    sb.append("Roll To circuit can only have one drop.");
                    return null;
               }
             }
         }	 
	 
        // Final rule for either side: a BLSR middle node whose span at rollPoint1 is on a working
        // BLSR link cannot take a single roll.
        if(isBLSRmiddleNode((NetCircuitNode)ckttemp) && 
           isRollFromOnBLSR((NetCircuitNode)ckttemp, 
                            (NetCircuitEnd)rollPoint1))
        {
            sb.append("Roll From path is part of a " + BLSR_TERM + ", no SINGLE rolls allowed.");
            return null;
        }
        // Null here means success without a Roll To circuit.
        return rollFromDccEnd;
     }
     
     /**
      * First step of a dual roll: checks pivot/fixed point 1 and, when a Roll To circuit is given,
      * finds the DCC end that links its first source into rollPoint1's node. Results and error
      * reporting follow validateSingleRollBNR: null with text in sb is a failure, and null with sb
      * empty is success without a Roll To circuit.
      */
     public INetCircuitEnd validateDualRollBNR1(INetCircuit circuit, 
                                         INetCircuit rollTo,
                                         INetCircuitEnd rollFromPathCktEnd, 
                                         INetCircuitEnd rollPoint1,
                                         StringBuffer sb) {
        // Return if error message generated
        INetCircuitEnd rollFromDccEnd = null;
        NetCcatCircuit rollFrom = (NetCcatCircuit)circuit;
        NetCcatCircuit rollToCircuit = (NetCcatCircuit)rollTo;
        
        if (rollPoint1 == null){
            sb.append("Invalid selection of Pivot/Fixed point 1.");
            db.println("rollFrom passed to "+
                                     "validateDualRollBNR1() is null");
            return null;
        }
        doCommonCheck(rollFrom, rollPoint1, sb);
        if (sb.toString().length() > 0){
            return null;
        }
        
        // Get network element
        INetElement netElem = Network.instance().findNetElem(rollFromPathCktEnd.getNodeId());
        
        // Get circuit node
        INetCircuitNode ckttemp = null;        
        // Here the network element comes from the node id of rollFromPathCktEnd through the
        // Network singleton; the node is then chosen the same way as in the single-roll check.
        List tempNodeList = rollFrom.getCircuitNodeFromNE(netElem);
        if (tempNodeList != null)
        {
            if (tempNodeList.size() > 1)
{
                ckttemp = rollFrom.getCircuitNodeFromCktEnd(rollFromPathCktEnd);
            }
            else
            {
                ckttemp = (INetCircuitNode) tempNodeList.get(0);
            }
        }
                
        // Get the appropriate TDM Terminology
        tdmTerm = ckttemp.getNodeModel().getTDMTerminology();
        // Refresh the shared ring terms for this node before they appear in messages.
        UPSR_TERM = tdmTerm.getRingTerms(0);
        BLSR_TERM = tdmTerm.getRingTerms(1);
        // Only the Roll To circuit's first source is used; this step checks neither its direction
        // nor its source count.
        if(rollToCircuit != null)
        {
            INetCircuitEnd ce1 = 
                       (INetCircuitEnd)rollToCircuit.getSources().get(0);
            rollFromDccEnd = getDccCktEnd(rollPoint1.getNodeModel(), ce1);
            
            if(rollFromDccEnd ==null){
                  sb.append("The DCC link cannot be found. A DCC link needs to be established before rolling.");
                  return null;
            }
        }
        // As in the single roll, a BLSR middle node whose span at rollPoint1 is on a working BLSR
        // link refuses the roll.
        if(isBLSRmiddleNode((NetCircuitNode)ckttemp) && 
                isRollFromOnBLSR((NetCircuitNode)ckttemp, 
                                  (NetCircuitEnd)rollPoint1)){
            sb.append("Cannot roll intermediate node of a " + BLSR_TERM + ".");
            return null;
        }
        
        return rollFromDccEnd;
     }
     
     /**
      * Second step of a dual roll. It checks pivot/fixed point 2 against point 1 and against the
      * Roll From path between them. When a Roll To circuit is given, it also checks the DCC end
      * into rollPoint2's node and the protection of the new route. Hard failures append to sb and
      * return null. Downgrade warnings go to quest and still return the DCC end, so callers must
      * read quest to ask the user. With a Roll To circuit, rollFromDccEnd1 is looked up as the
      * first DCC link, so it must then be non-null.
      */
     public INetCircuitEnd validateDualRollBNR2(INetCircuit circuit, 
                                         INetCircuit rollTo,
                                         INetCircuitEnd rollFromPathCktEnd, 
                                         INetCircuitEnd rollPoint1,
                                         INetCircuitEnd rollFromDccEnd1,
                                         List rollFromPathList,
                                         List spanList, 
                                         INetCircuitEnd rollPoint2CktEnds, 
                                         INetCircuitEnd rollPoint2, 
                                         StringBuffer sb,
                                         StringBuffer quest) {
         // Initialize constants and objects
         INetCircuitEnd rollFromDccEnd2 = null;
       
         // buffer is the same object as sb, so messages appended through either one reach the
         // caller's sb.
         StringBuffer buffer = sb;
         NetCcatCircuit rollFrom = (NetCcatCircuit)circuit;
         NetCcatCircuit rollToCircuit = (NetCcatCircuit)rollTo;
         
         if (rollPoint2 == null){
             sb.append("Invalid selection of Pivot/Fixed point 2.");
             db.println("rollFrom passed to "+
                                      "validateDualRollBNR2() is null");
             return null;
         }
         doCommonCheck(rollFrom, rollPoint2, sb);
         if (sb.toString().length() > 0){
             return null;
         }
         
         // Get network element
         INetElement netElem = Network.instance().findNetElem(rollPoint2CktEnds.getNodeId());
         
         // Get circuit node
         INetCircuitNode ckttemp2 = null;        
         // The node for point 2 is found from rollPoint2CktEnds, while the point-to-point checks
         // below use rollPoint2 itself.
         List tempNodeList = rollFrom.getCircuitNodeFromNE(netElem);
         if (tempNodeList != null)
         {
             if (tempNodeList.size() > 1)
     {
                 ckttemp2 = rollFrom.getCircuitNodeFromCktEnd(rollPoint2CktEnds);
             }
             else
             {
                 ckttemp2 = (INetCircuitNode) tempNodeList.get(0);
             }
         }
         // Get the appropriate TDM Terminology
         tdmTerm = ckttemp2.getNodeModel().getTDMTerminology();
         UPSR_TERM = tdmTerm.getRingTerms(0);
         BLSR_TERM = tdmTerm.getRingTerms(1);
         // Both points on one node are refused; node models are compared by identity.
         if (rollPoint1.getNodeModel() == rollPoint2.getNodeModel()){
             sb.append("pivot/fixed point 1 and pivot/fixed point 2 cannot be on the same node.");
             return null;
         }
         INetElement ne1 = rollPoint1.getNetElement();
         INetElement ne2 = rollPoint2.getNetElement();
         // The path's protection type, computed from spanList, selects the later checks for values
         // 18, 13 and 3 and for the protected and unprotected groups.
         int linkType = rollFrom.getProtType(spanList, new LinkedList());
         
         // Each roll point's node is resolved as elsewhere: by exact end when its element holds
         // several nodes of the circuit.
         INetCircuitNode rollPoint1Node = null;
         tempNodeList = rollFrom.getCircuitNodeFromNE(ne1);
         if (tempNodeList != null) {
             if (tempNodeList.size() > 1) { 
                 rollPoint1Node = rollFrom.getCircuitNodeFromCktEnd(rollPoint1);
             } else {
                 rollPoint1Node = (INetCircuitNode) tempNodeList.get(0);
             }
         }
         INetCircuitNode rollPoint2Node = null;      
         tempNodeList = rollFrom.getCircuitNodeFromNE(ne2);
         if (tempNodeList != null) {
             if (tempNodeList.size() > 1) {
                 rollPoint2Node = rollFrom.getCircuitNodeFromCktEnd(rollPoint2);
             } else {
                 rollPoint2Node = (INetCircuitNode) tempNodeList.get(0);
             }
         }
         
         // Both points in a UPSR: the UPSR destination node reached from ne1 along the path must
         // not come before point 2's node. Example: path [A, B, C, D] with destination B at index
         // 1 and point 2 at D, index 3, is refused. A node missing from the list has index -1,
         // which never exceeds the index of a node that is found.
         if (((NetCircuitNode)rollPoint1Node).involvedInUpsr(rollPoint1) && 
                 ((NetCircuitNode)rollPoint2Node).involvedInUpsr(rollPoint2)){
             INetCircuitNode upsrDestNode = 
                 rollFrom.getUpsrDstNode(rollFromPathList, ne1);
             
             if ((upsrDestNode != null) 
                 && ((rollFromPathList.indexOf(rollPoint2Node) 
                     > rollFromPathList.indexOf(upsrDestNode)))) {
                 // The message depends on whether the destination node carries drops, which the
                 // user can delete, or point 2 simply lies beyond the ring.
                 if (!upsrDestNode.getDrops().isEmpty()) {
                     sb.append("Drops are found between two Pivot/Fixed "+
                               "points in a " + UPSR_TERM + " ring.\n" +
                               "Please delete drops before rolling.");
                 }
                 else {
                     sb.append("Two Pivot/Fixed points have to be within the same "+
                               UPSR_TERM + " ring.");
                 }
                 return null;
             }
         } 
         else if (((NetCircuitNode)rollPoint1Node).involvedInUpsr(rollPoint1) ||
                 ((NetCircuitNode) rollPoint2Node).involvedInUpsr(rollPoint2)){
             // Exactly one point in a UPSR is refused, since the two points must lie on the same
             // kind of segment.
             sb.append("Two Pivot/Fixed points must be both on the same "+
                       UPSR_TERM + " ring\nsegment or on non-" + UPSR_TERM + " ring segment.");
             return null;
         } else {
              // Neither point in a UPSR: the first drop node found from ne1 along the path must
              // not come before point 2's node, so no drop lies between the two points; indexes
              // compare as in the UPSR case.
              INetCircuitNode dropNodeInPath = 
                 rollFrom.getDropNode(rollFromPathList, ne1);
              
              if ((dropNodeInPath != null) && 
                  (rollFromPathList.indexOf(rollPoint2Node) 
                      > rollFromPathList.indexOf(dropNodeInPath))) {
                  sb.append("Drops are found between two Pivot/Fixed points. \n"+
                            "Please delete drops before rolling.");
                  return null;
              }         
    }
         // A BLSR middle node whose span at rollPoint2 is on a working BLSR link is refused, as in
         // the first step.
         if (isBLSRmiddleNode((NetCircuitNode)ckttemp2)&&
                 isRollFromOnBLSR((NetCircuitNode)ckttemp2 ,(NetCircuitEnd)rollPoint2)){
             buffer.append("Cannot roll intermediate node of a " + BLSR_TERM + ".");
             return null;
         }
         
         // Checks for DRI
         if (linkType == 18){
             // Collects the ring names of BLSR links in the span list; hasOneBLSRinDir turns false
             // once a different name appears. Example: names R1, R1 keep it true and the roll is
             // refused; R1, R2 set it false and the check passes. With no BLSR link, ringName
             // stays null and the check passes.
             boolean hasOneBLSRinDir = true;
             String ringName = null;
             for (Iterator itr = spanList.iterator(); itr.hasNext(); ){
                 NetCircuitSpan span = (NetCircuitSpan)itr.next();
                 INetLink link = span.getLink();
                 if (link.inBLSR()){
                     if (ringName == null){
                         ringName = link.blsrRingName();
                     } else {
                         if (!link.blsrRingName().equals(ringName)){
                             hasOneBLSRinDir = false;
                         }
                     }
                 }
             }
             // The roll is refused only when at least one BLSR link was found and all of them
             // share one ring.
             if (ringName != null && hasOneBLSRinDir){
                 buffer.append("Cannot only roll one " + BLSR_TERM + " ring in a DRI circuit.");
                 return null;
             }
             
         }
         
         // Unless the Roll From circuit is unidirectional on link type 13, both circuits must
         // share a direction; in that case the Roll To circuit must be bidirectional instead.
         if(rollToCircuit != null)
         {
             if (rollFrom.isBidirectional() || 
                 (linkType != 13)){
                 if(rollFrom.getCircuitDir() != 
                         rollToCircuit.getCircuitDir()){
                     sb.append("Roll From and Roll To circuits must have the same direction.");
                     return null;
                 }
             }
             else { // unidir UPSR
                 if (!rollToCircuit.isBidirectional()){
                     sb.append("The segment between two pivot/fixed points is a one-way "+
                               UPSR_TERM+".  Therefore, the Roll To circuit must be "+
                               "bidirectional.");
                     return null;
                 }
             }
             
             INetCircuitEnd toSrc = 
                     (INetCircuitEnd)rollToCircuit.getSources().get(0);
             INetCircuitEnd toDst = 
                     (INetCircuitEnd)rollToCircuit.getDrops().get(0);
             
             // The Roll To circuit's first drop is the DCC source whose link must land on
             // rollPoint2's node.
             rollFromDccEnd2 = getDccCktEnd(rollPoint2.getNodeModel(), toDst);
             if(rollFromDccEnd2 == null){
                 sb.append("The DCC link cannot be found. A DCC link needs to be established before rolling.");
                 return null;
             }
             
             // to handle the one way issue...the Roll To circuit must be bidirectional
             if (!rollFrom.isBidirectional() && linkType==13){
                 if (!rollToCircuit.isBidirectional()){
                     sb.append("A one-way "+UPSR_TERM+ " circuit requires "+
                               "a bidirectional " + "cross-connection on the Roll To circuit.");
                     return null;
             }
             }
             // This direction check applies in every case except the unidirectional link type
             // 13 branch, which requires a bidirectional Roll To circuit instead.
             if((rollFrom.isBidirectional() || linkType != 13) &&
                rollFrom.getCircuitDir() != rollToCircuit.getCircuitDir()){
                 sb.append("The roll could not be performed because the two circuits must have the same direction.");
                 return null;
             }
             // check whether we are rolling from unprotected paths onto
             // fully protected paths or vice versa
             INetLink dccLink1 = getNetLinkWithCktEnd(rollFromDccEnd1);
             INetLink dccLink2 = getNetLinkWithCktEnd(rollFromDccEnd2);
              
             if (NetProtectionType.isUnprotectedType(linkType))
             {
                 // Unprotected type 3 only warns through quest, without refusing the roll. The
                 // warning fires when a Roll To circuit with more than one node has a PCA
                 // protection type, or when either DCC link is PCA.
                 if (linkType == 3)
                 {
                     // check if Roll To circuit is associated with (PCA) protected service
                     if (((rollToCircuit.getCircuitNodes().size() != 1) && NetProtectionType.isPcaType(rollToCircuit.getProtType())) ||
                           // if either of the provisioned connections are associated with
                         // SDCC PCA protection, otherwise do not bring up dialog
                         NetProtectionType.isPcaType(dccLink1.getProtectionType()) ||
                         NetProtectionType.isPcaType(dccLink2.getProtectionType()))
                     {
                         // Need to warn user about downgrading of unprotected path
                         quest.append("Are you sure you want to downgrade unprotected path?");
                     }
                 }
             } 
             else if (NetProtectionType.isProtectedType(linkType))
             {
                 // For link type 13 the new route must be unprotected. A Roll To circuit with more
                 // than one node must have protection type 3, and so must both DCC links;
                 // otherwise the roll is refused.
                 if (linkType == 13){
                     // all spans in the new route have to be unprotected
                     if (((rollToCircuit.getCircuitNodes().size() != 1) && rollToCircuit.getProtType() != 3) ||
                         (dccLink1.getProtectionType() != 3) ||
                         (dccLink2.getProtectionType() != 3))
                     {
                         sb.append("When rolling on a "+UPSR_TERM+" ring, all spans in"+
                                 " the new route have to be unprotected.");
                         return null;
                 }  
                     else {
                         // do checks on src/dst DCC links sharing the same src/dst port
                         List egressPoints = ((NetCircuitNode)rollPoint1Node).getEgressPoints();
                         List ingressPoints = ((NetCircuitNode)rollPoint2Node).getIngressPoints();
                         egressPoints.remove(rollPoint1);
                         ingressPoints.remove(rollPoint2);
                         
                         INetLink link1 = null;
                         INetLink link2 = null;
                         
                         if(!egressPoints.isEmpty()) {
                             link1 = getNetLinkWithCktEnd((NetCircuitEnd)egressPoints.get(0));
                         }
                         if(!ingressPoints.isEmpty()){
                             link2 = getNetLinkWithCktEnd((NetCircuitEnd)ingressPoints.get(0));
                         }
                         if((link1 != null && 
                             link1.getSrcEntityIndex() == dccLink1.getSrcEntityIndex())||
                                 (link2 != null &&
                                         link2.getSrcEntityIndex() == dccLink2.getSrcEntityIndex())){
                                        sb.append("A roll is not allowed because you are trying to roll "+
                                                "working and protect paths onto the same port.");
                                        return null;
                     }
                     } 
                 } 
                 else {
                     // Other protected types only warn through quest. The warning fires when the
                     // Roll To circuit, if it has more than one node, or either DCC link is
                     // unprotected.
                     if(((rollToCircuit.getCircuitNodes().size() != 1) && NetProtectionType.isUnprotectedType(rollToCircuit.getProtType())) ||
                           // if either of the provisioned connections are associated with
                         // unprotected paths, then prompt for warning
                         NetProtectionType.isUnprotectedType(dccLink1.getProtectionType()) ||
                         NetProtectionType.isUnprotectedType(dccLink2.getProtectionType()))
             {                   
                         quest.append("Are you sure you want to downgrade the fully-protected path?");
                     }
                 }
             }
                         
         }
        // Null here means success without a Roll To circuit.
        return rollFromDccEnd2;
     }
     
     /**
      * Lists the ends the roll can pair with rollFromPathCktEnd on its node. An ingress end gets
      * the node's egress points, and an egress end gets its ingress points. The dual-roll codes
      * restrict point 1 to ingress ends and point 2 to egress ends. On failure it appends to sb
      * and returns a new empty list.
      */
     public List getRollFromPathList(int clickedRoll, 
                                     INetCircuitEnd rollFromPathCktEnd,
                                     INetCircuit rollFrom,
                                     StringBuffer sb){
        // finds the cktEnds on the selected resource for the Roll From path list
        LinkedList rollFromPathList = new LinkedList();
        // A null end gives an empty list at once, since everything below needs its network
        // element.
        if (rollFromPathCktEnd == null){
            sb.append("Selected point is not valid, please select a valid roll point."); 
            
            return rollFromPathList;
        }
        NetCcatCircuit circuit = (NetCcatCircuit)rollFrom;
        INetElement ne = rollFromPathCktEnd.getNetElement();
        INetCircuitNode ckttemp = null;        
        List tempNodeList = circuit.getCircuitNodeFromNE(ne);
        if (tempNodeList != null) {
            if (tempNodeList.size() > 1) {
                ckttemp = circuit.getCircuitNodeFromCktEnd(rollFromPathCktEnd);
            } else {
                ckttemp = (INetCircuitNode) tempNodeList.get(0);
            }
        }
        
        // Check to see if the node is a tunnel node
        if (ckttemp instanceof LoTunnelNode)
        {
            // user trying to roll on source or drop of a tunnel ckt
            if (circuit.getCircuitTypeObj().isTunnelCircuitType()){
                // On a tunnel node, a tunnel circuit cannot be rolled at this end; a LAP circuit
                // is checked next and refused with its own message.
                sb.append("Cannot roll source or drop of a VT tunnel "+
                "circuit.");
                return rollFromPathList;
            }
            
            if (circuit.getCircuitTypeObj().isLAPCircuitType()){
                sb.append("Cannot roll drop of a VT aggregation "+
                "circuit.");
                return rollFromPathList;
            }
        }
        // Low-order concatenated circuits must also pass the VAP check, which refuses ends on the
        // non-tunnel part of an attached LAP circuit.
        if (circuit instanceof LoCcatCircuit){
            if (!isVAPCompatibleRoll(rollFromPathCktEnd, circuit, sb)){
                return rollFromPathList;
            }
        }
        
        // Check the clicked roll type, and return the appropriate list
        List ingress = ckttemp.getIngressPoints();
        List egress = ckttemp.getEgressPoints();
        
        // Both lists are printed only when debugging is on, so the pretty strings are not built
        // otherwise.
        if (dbgOn()){
            db.println("<<< ingress list contains following cktEnds : >>>");
            for (int idx=0; idx<ingress.size(); idx++){
                NetCircuitEnd cktEnd = (NetCircuitEnd)ingress.get(idx);
                db.println("cktEnd " + idx + " is : " + cktEnd.prettyString());
            }
            
            db.println("<<< egress list contains following cktEnds : >>>");
            for (int idx=0; idx<egress.size(); idx++){
                NetCircuitEnd cktEnd = (NetCircuitEnd)egress.get(idx);
                db.println("cktEnd " + idx + " is : " + cktEnd.prettyString());
            }
        }
        
        if(clickedRoll == SINGLE_ROLL) {
            // Clicked Single Roll
            if(ingress.contains(rollFromPathCktEnd)){
                // For a DRI end, the selected end is removed from the returned list so it is not
                // offered as its own partner.
                if (NetCircuitRollOperator.isDriCktEnd((NetCircuitNode)ckttemp, 
                                                        rollFromPathCktEnd)){
                egress.remove(rollFromPathCktEnd);
                }
                return egress;
            }
            else if (egress.contains(rollFromPathCktEnd)){
                if (NetCircuitRollOperator.isDriCktEnd((NetCircuitNode)ckttemp, 
                                                        rollFromPathCktEnd)){
                ingress.remove(rollFromPathCktEnd);
                }
                return ingress;
            }
            
        } else if(clickedRoll == DUAL_ROLL_1) {
            // Clicked Roll List 1
            if (ingress.contains(rollFromPathCktEnd)){
                if (NetCircuitRollOperator.isDriCktEnd((NetCircuitNode)ckttemp, 
                                                        rollFromPathCktEnd)){
                egress.remove(rollFromPathCktEnd);
                }
                return egress;
            }
            else {
                // Point 1 of a dual roll must be an ingress end, whose candidates are the node's
                // egress points; any other end is refused here.
                sb.append("For dual roll, only ingress port of a node can be "+
                          "selected as Pivot/Fixed point 1.");  
                return rollFromPathList;
            }
            
        } else if(clickedRoll == DUAL_ROLL_2) {
            // Clicked Rolling To List 2 
            if (egress.contains(rollFromPathCktEnd)) {
                if (NetCircuitRollOperator.isDriCktEnd((NetCircuitNode)ckttemp, rollFromPathCktEnd)){
                ingress.remove(rollFromPathCktEnd);
                }
                return ingress;
            }
            else{
                // Point 2 of a dual roll must be an egress end, whose candidates are the node's
                // ingress points; any other end is refused here.
                sb.append("For dual roll, only egress port of a node can be "+
                          "selected as Pivot/Fixed point 2.");
                return rollFromPathList;
            }
        } 
        // Reached by an unknown roll code, or by a single roll whose end lies on neither side of
        // the node.
        sb.append("Could not find valid Roll From path."); 
        return rollFromPathList;
    }
    
    /**
     * used to get the list of valid roll candidate slots on a node
     * @param inm
     * @return List
     */
    public List getValidRollSlots(INodeModel inm)
    {
        // The node model receives isValidBNRCard as a reflective Method to judge its slots; if the
        // lookup fails, the empty list is returned.
        List retList = new LinkedList();
        
        // build class for argument to method
        Class[] parameters = new Class[] { int.class };
        
        // get method isValidBNRCard defined in sellatix.cms.ncp.RollValidator
        try {
            // getMethod finds only public methods, so isValidBNRCard must stay public with a
            // single int parameter; renaming it breaks this lookup without any compile error.
            Method method = RollValidator.class.getMethod("isValidBNRCard", parameters);
            
            retList = inm.getValidRollSlots(method);
            
        } 
        catch(NoSuchMethodException nsm)
        {
            db.printStackTrace(nsm);
        }
        
        return retList;
    }
    
    /**
     * get the string representing the slot
     * needed to show the slot in the combobox
     * @param inm
     * @return String
     */
    public String getEntityString(IEntityModel inm)
    {
        INodeModel nodeModel = inm.getNodeModel();
        // The first child of the slot entity is taken as its module, and the slot text is that
        // module's rendering from the node's element factory, with a null second argument.
        IModuleModel im = (IModuleModel) inm.getChildren().get(0);
        return ElementFactoryFinder.getElementFactory(nodeModel).createEntityCellRenderer(im)
                .getString(im, null);
    }
    
    /**
     * get list of valid roll ports on a slot
     * @param inm
     * @return List
     */
    public List getValidRollPorts(IEntityModel inm) {

        // get all ports on slot
        List retList = new LinkedList();
        // As in getEntityString, the slot's first child is its module. Modules whose type name
        // starts with ETH100 or G1000, or whose eq type is one of the listed values, yield an
        // empty list; any other module yields its descendants of class type 7.
        IModuleModel im = (IModuleModel)inm.getChildren().get(0); 
        
        if (!(im.getEqTypeName().startsWith("ETH100") ||
              im.getEqTypeName().startsWith("G1000") ||
              im.getEqType() == 102 ||
              im.getEqType() == 103 || 
              im.getEqType() == 238 ||
              im.getEqType() == 221 
              )) 
        {
           retList = im.getDescendantsOfClassType(7);
        }
 
        return retList;
    }
    
    /**
     * get the string representing the port
     * used to show the port data in the combobox
     * @param im
     * @return string
     */
    public String getPortString(IModuleModel im) 
    {
        // Renders the module through the cell renderer of its node's element factory, the same
        // path getEntityString uses for slots.
        return ElementFactoryFinder.getElementFactory
        (im.getNodeModel()).createEntityCellRenderer(im).getString(im, null);
    }
    
    /**
     * Builds the end on node nm that a DCC link from ce reaches. The link whose source is ce must
     * have nm's network element as its destination. The new end takes the link's destination
     * entity, with ce's high- and low-order numbers. Returns null when there is no link, when the
     * link goes elsewhere, or when any exception is thrown, which is only logged.
     */
    private INetCircuitEnd getDccCktEnd(INodeModel nm, INetCircuitEnd ce){
        try {
            INetLink link = getNetLinkWithCktEnd(ce);
            if (link == null) {
                return null;
            }
            
            INetElement ne = Network.instance().findNetElem(nm.getNodeId());
            // Network elements are compared by identity with the Network lookup, so a link
            // reaching a different node counts as no link.
            if (link.getDst() != ne ) {
                // This link is in the wrong direction
                return null; 
            }
                
            return new NetCircuitEnd( nm,
                    nm.getEntityTable().getEntityModelByIndex(link.getDstEntityIndex()),
                    ce.getHoNum(), ce.getLoNum(), false);
            
        } catch( Exception e){
            db.printStackTrace(e);
        }
        
        return null;
    }
    
    /**
     * Finds the link whose source is ce. The lookup is told whether ce is a low-order end and is
     * given its element, entity index and high- and low-order numbers.
     */
    private INetLink getNetLinkWithCktEnd(INetCircuitEnd ce){
        return Network.instance().findNetLinkFromSourceCktEnd(
                ce instanceof LoCircuitEnd, 
                ce.getNetElement(),          
                ce.getEntityIndex(),
                ce.getHoNum(),
                ce.getLoNum());
                 
    }
    

/**
 * Card eq types accepted for bridge and roll. doCommonCheck tests a port's module against this
 * list, and getValidRollSlots hands the method to the node model by reflection. Any value not
 * listed returns false.
 */
public static boolean isValidBNRCard(int eqType) {
        
        return (eqType == 9 ||
                eqType == 124 ||
                eqType == 106 ||
                eqType == 10 || 
                eqType == 85 ||
                eqType == 11 ||
                eqType == 126 ||
                eqType == 87 ||
                eqType == 60 ||
                eqType == 86 ||
                eqType == 251 ||
                eqType == 146 ||
                eqType == 219 ||
                eqType == 253 ||
                eqType == 254 ||
                eqType == 220 ||
                eqType == 157 ||
                eqType == 232 
                );
 }
           
 /**
  * Returns true only for a circuit of the LAP type whose first tunnel drop sits on the node where
  * a DCC link from rollPoint1 lands. Drops of other kinds are passed over until that first tunnel
  * drop.
  */
 private boolean isConnectedToLAPNode(INetCircuitEnd rollPoint1, INetCircuit ckt)
 {
     if (ckt.getCircuitTypeObj().isLAPCircuitType())
     {
         Iterator itdrops = ckt.getDrops().iterator();
         while (itdrops.hasNext())
{
             NetCircuitEnd drop = ((NetCircuitDropInfo) itdrops.next()).getNetCktEnd();
             if (drop instanceof LoTunnelCircuitEnd)
             {
                 // only the first tunnel drop is checked
                 if(getDccCktEnd(drop.getNodeModel(), rollPoint1) != null)
                     return true;
                 break;
             }
         }
     }
     
     return false;
 }
 
 /**
  * Returns false, with a message, when the circuit is attached to a LAP circuit whose single node
  * on ce's element is not a tunnel node. The LAP circuit on the source side is taken first; the
  * drop side is looked at only when the source side has none.
  */
 private boolean isVAPCompatibleRoll(INetCircuitEnd ce, INetCircuit ckt, StringBuffer sb) {
     INetElement ne = ce.getNetElement();
     INetCircuitNode ckttemp = null;
     List tempNodeList = ckt.getCircuitNodeFromNE(ne);
     if (tempNodeList != null)
     {
         if (tempNodeList.size() > 1)
         {
             ckttemp = ckt.getCircuitNodeFromCktEnd(ce);
         }
         else
         {
             ckttemp = (INetCircuitNode)tempNodeList.get(0);
         }
     }
     
     NetCcatCircuit vapCkt = null;
     INetCircuitNode vapCktNode = null;
     NetCcatCircuit VAPSource = ((LoCcatCircuit)ckt).useLAPOnSource();
     NetCcatCircuit VAPDrop = null;
     if (VAPSource != null) {
         vapCkt = VAPSource;
     } else {
         VAPDrop = ((LoCcatCircuit)ckt).useLAPOnDrop();
         if (VAPDrop != null) {
             vapCkt = VAPDrop;
         }
     }
     
     if (vapCkt != null)
     {
         INetCircuitNode ckttemp2 = null;        
         List tempNodeList2 = vapCkt.getCircuitNodeFromNE(ne);
         if (tempNodeList2 != null) {
             // Several LAP nodes on one element are only logged; ckttemp2 stays null and the roll
             // is allowed.
             if (tempNodeList2.size() > 1) {
                 if (dbgOn()){
                     db.println("Error !! LAP cannot have MXPN");
                 }
             } else {
                 ckttemp2 = (INetCircuitNode)tempNodeList2.get(0);
             }
         }
         if (ckttemp2 != null && !(ckttemp2 instanceof LoTunnelNode)) {
             sb.append("Cannot roll VAP portion of this circuit.");
             return false;
         }
     }
     return true;
 }
    
    /**
     * True when a node without sources has more than one span on BLSR links. The first BLSR link
     * sets the ring name, taken per network element for tunnel and LAP links. A later link on a
     * different ring returns false, unless the node's DRI type is a BLSR handoff, in which case it
     * still counts. Example: two spans on ring R1 give true; a single BLSR span gives false.
     */
    private boolean isBLSRmiddleNode(NetCircuitNode node) {
        int numBlsrLinks = 0;
        INetElement myNe = node.getNetElement();
        // A node with sources is a path end, never a middle node.
        if (!node.getSources().isEmpty()) {
            return false;
        }
        List spans = node.getAllSpansList();
        String ringName = "";
        boolean secondBlsr = false;
        for (Iterator li = spans.iterator(); li.hasNext(); ){
            NetCircuitSpan span = (NetCircuitSpan)li.next();
            INetLink link = span.getLink();
            if ( span.getLink().inBLSR()) {
                if(secondBlsr) {
                    if (link.isLOTunnel() || link.isLAP()) {
                        if (!ringName.equals(link.blsrRingName(myNe)))  {
                            if (!NetCircuitNodeUtil.isBlsrDriHandoff(node.getDriNodeType())) {
                                return false;
                            }
                        }
                    } else 
                    if (!ringName.equals(link.blsrRingName()))  {
                        if (!NetCircuitNodeUtil.isBlsrDriHandoff(node.getDriNodeType())){
                            return false;
                        }
                    }
                } else {
                    // secondBlsr becomes true after the first BLSR link, so every later link is
                    // compared with that link's ring name.
                    secondBlsr = true;
                    if (link.isLOTunnel() || link.isLAP()) {
                        ringName = link.blsrRingName(myNe);
                    } else {
                        ringName = link.blsrRingName();
                    }
                }
                numBlsrLinks++;
            }
        }
        if ( numBlsrLinks > 1){
            return true;
    }
        else {
            return false;
        }
    }
    
    /**
     * Counts the circuit's transit nodes that are not BLSR middle nodes, skipping source nodes and
     * nodes with both drops and original spans. Returns false once more than one such node is
     * counted. Example: transit nodes that are all BLSR middle nodes count 0 and give true; two
     * non-BLSR transit nodes count 2 and give false.
     */
    public boolean allMidNodesInSameBlsr(INetCircuit circuit) {
        int numMidNodes = 0;
        
        List cktNodes = circuit.getCircuitNodes();
        for (Iterator itr = cktNodes.iterator(); itr.hasNext(); ) {
            NetCircuitNode node = (NetCircuitNode)itr.next();     
            
            // skip endpoints and drop nodes with spans
            boolean isEndpoint = !node.getSources().isEmpty();
            boolean isMidpoint = (!node.getDrops().isEmpty() && 
                                  !node.getOrigSpans().isEmpty());

            if ( isEndpoint || isMidpoint) {
                continue;
            }
            
            // this is mid node
            if (isBLSRmiddleNode(node)){
                continue;
            } else {
                numMidNodes++;
            }
            
        }
        if (numMidNodes > 1 ){
            return false;
    }
        else {
            return true;
    }
    }
    /**
     * True only when the span at rollFromEnd on this node is on a working BLSR link; an end with
     * no span gives false.
     */
    private boolean isRollFromOnBLSR(NetCircuitNode node, NetCircuitEnd rollFromEnd) {
        NetCircuitSpan span = node.getSpanFromCktEnd(rollFromEnd);
        if(span != null) {
            return span.getLink().inWorkingBLSR();
        }
        return false;
    }
    
    
    /**
     * Checks shared by every BNR validation, in this order: the node must support bridge and roll,
     * the end must be an optical port or on a listed card type, and the path must not be a
     * hairpin. It stops at the first failure, so at most one message is appended, and callers
     * detect failure only by sb holding text.
     */
    private void doCommonCheck(INetCircuit circuit, INetCircuitEnd rollFromPathCktEnd,
            StringBuffer sb){
        INetElement netElem = rollFromPathCktEnd.getNetElement();
        INetCircuitNode ckttemp = null;
        List tempNodeList = circuit.getCircuitNodeFromNE(netElem);
        if (tempNodeList != null){
            if (tempNodeList.size() > 1){
                ckttemp = circuit.getCircuitNodeFromCktEnd(rollFromPathCktEnd);
            } else {
                ckttemp = (INetCircuitNode) tempNodeList.get(0);
            }
        }
        
        if (!RollManager.instance().isBridgeAndRollSupported(netElem.getNodeModel())){
            sb.append(netElem.getName() + " doesn't support Bridge and Roll Feature. " +
                    "Please select a different port.");
            return;
        }
        
        // An end whose entity cannot be resolved skips the port and card checks rather than
        // failing them.
        IEntityModel entityModel = null;
        try {
            entityModel = rollFromPathCktEnd.getEntityModel();
        } catch (ObjNotFound objNotFound){
            
        }
        
        if (entityModel != null){
            // Non-optical ports are refused directly; for any other entity, its module's eq type
            // must be in isValidBNRCard's list.
            if ((entityModel instanceof IPortModel) && !((IPortModel)entityModel).isOptical()){
                sb.append("Bridge and roll on electrical or data card is not supported. " +
                        "Please select a different port.");
                
                return;
            } else {
                if (!isValidBNRCard(entityModel.getModuleModel().getEqType())){
                    sb.append("Bridge and roll on electrical or data card is not supported. " +
                            "Please select a different port.");
                    
                    return;
                }
            }
        }
        // check if circuit is hairpin
        if (ckttemp.getSources().contains(rollFromPathCktEnd) &&
            ckttemp.getDrops().contains(rollFromPathCktEnd)){
            // A hairpin end is one listed as both a source and a drop of the same node.
            sb.append("Bridge and roll on a hairpin path is not supported. " +
                    "Please select a different path.");
            
            return;
        }
    }
    
    // warns when the roll point ends up on a link end of the resulting circuit
    public void checkRollToOnLink(INetCircuit rollFrom, INetCircuit rollTo, INetCircuitEnd rollPoint, StringBuffer sb) {
      // This method only appends warnings. Each match appends its text again without a separator,
      // so sb can end up holding repeated warnings.
      INetElement ne = rollPoint.getNetElement();
      INetCircuitNode ckttemp = null;
      List rollPointCktNodes = new java.util.LinkedList();
      // The Roll From nodes on the roll point's element are copied into a new list, which is then
      // iterated instead of the circuit's list.
      rollPointCktNodes.addAll(rollFrom.getCircuitNodeFromNE(ne));
      
      // Without a Roll To circuit, a warning is appended whenever the roll point's entity index
      // equals a span's entity index on this element.
      if (rollTo == null){
          // case of roll from ports
          // check if rollpoint is on the span
          for (Iterator itr = rollPointCktNodes.iterator(); itr.hasNext(); ){
              ckttemp = (INetCircuitNode) itr.next();
              List span = ((NetCircuitNode)ckttemp).getAllSpansList();
              for ( Iterator itr1 = span.iterator(); itr1.hasNext(); ){
                  NetCircuitSpan spn = (NetCircuitSpan) itr1.next();
                  if (rollPoint.getEntityIndex() == spn.getEntityIndex(ne)){
                      // resultant circuit will be on same span, so advise user
                      sb.append("The resulting end point will be on the link end of the circuit");
                  }
            }
          }
      } else {
          // case of roll to port
          if (rollTo.getCircuitNodes().size() == 1){
              // alert the user if rollpoints are equal
              if (rollTo.getPrimarySource().getEntityIndex() == ((NetCircuit)rollTo).getPrimaryDrop().getEntityIndex()){
                  // A single-node Roll To circuit whose primary source and primary drop share an
                  // entity index gets this warning.
                  sb.append("The end point on roll to circuit will be on the link end of the resulting circuit");
              }
          }
          for (Iterator itr = rollPointCktNodes.iterator(); itr.hasNext();) {
              ckttemp = (INetCircuitNode) itr.next();
              // i is 0 for the node's sources and 1 for its drops; a roll point matching either by
              // entity index gets the warning.
              for (int i = 0; i < 2; i++) {
                  List cktEndList = null;
                  if (i % 2 == 0){
                      // Sources
                      cktEndList = ((NetCircuitNode)ckttemp).getSources();
                  } else {
                      // Drops
                      cktEndList = ((NetCircuitNode)ckttemp).getDrops();
                  }
                  for (Iterator itr1 = cktEndList.iterator(); itr1.hasNext();) {
                      NetCircuitEnd ce = (NetCircuitEnd) itr1.next();
                      if (rollPoint.getEntityIndex() == ce.getEntityIndex()) {
                          sb.append("The end point on roll from circuit will be on link end of the resulting circuit");
                      }
                  }
              }
          }
      }
    }
    
    /**
     * Returns true for any circuit that is not an open-ended VCAT. With routing preference 1, the
     * roll-from end must match dstEnd in both entity index and network element; other preferences
     * return true.
     */
    public boolean validateSingleBnRonOpenVcat(INetCircuit circuit, INetCircuitEnd rollFromCktEnd, INetCircuitEnd dstEnd) {
        boolean isValid = true;
        // check for open vcat
        if (!circuit.isOpenEndedVcatCircuit()) {
            return true;
        }
        
        // The routing preference is read from the VCAT circuit of the group, so this path needs
        // the circuit to be a NetCcatCircuit.
        int routingPref = ((NetCcatCircuit)circuit).getVcatGroup().getNetVcatCircuit().getVcatRoutingPref();
        if (routingPref == 1) {
            if (! (rollFromCktEnd.getEntityIndex() == dstEnd.getEntityIndex() && 
                    rollFromCktEnd.getNetElement() == dstEnd.getNetElement())) {
                isValid = false;
            }
        }
        

        return isValid;
    }
    
    
}
