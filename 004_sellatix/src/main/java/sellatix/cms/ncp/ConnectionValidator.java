package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INetProtectionType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOnePlusOneModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IProtectionType;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.NetProtectionType;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.NetLinkComparator;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helper class for NetCircuitNode to perform connection constraints validation.
 */
public class ConnectionValidator {

    protected static ConnectionValidator validator;

    /**
     * Insantiates a new ConnectionValidator, if one not already existing,
     * and returns that instance.
     *
     * @return reference to the new or existing ConnectionValidator
     */
    public  static synchronized ConnectionValidator instance() {
        // The singleton is created lazily under the class lock, so concurrent callers share one
        // instance.
        if (validator == null) {
            validator = new ConnectionValidator();
        }
        return validator;
    }

    /**
     * Checks whether the {@link NetCircuitNode}s connections are valid.
     *
     * @param circuitNode instance of the circuitNode
     * @return true if the connection is valid, false if not
     */
    protected boolean validateConn(NetCircuitNode circuitNode) {

        // A routed LO node (state 3) without a connection is rejected before any other check.
        if (circuitNode.getState() == 3 &&
                circuitNode instanceof LoCircuitNode &&
                circuitNode.getConn() == null) {
            return false;
        }

        if (!validateNeConnectionConstraints(circuitNode)) {
            return false;
        }

        // The circuit direction picks the rule set. DRI, omni and span-count checks differ between
        // the two.
        if (circuitNode.getCircuit().isBidirectional()) {
            return validateBiDirectionalConn(circuitNode);
        } else {
            return validateUniDirectionalConn(circuitNode);
        }
    }

    /**
     * Check to ensure that for the given {@link NetCircuitNode}'s connections
     * are supported for a bi-direcional circuit.
     * Handles both ends of the circuit marked as sources and drops.
     * Additionally handles cases with multiple protect/unprotect spans on the
     * same type, as well as the mixes of both.
     *
     * @param circuitNode instance of the circuitNode
     * @return true if the connection is valid, false if not
     */
    protected boolean validateBiDirectionalConn(NetCircuitNode circuitNode) {

        if (dbgOn()) {
            db.println("validateBiDirectionalConn() at " + circuitNode.getName());
        }

        if (circuitNode instanceof DualConnectionCircuitNode) {
            return validateBiDirectionalDualConn(circuitNode);
        }

        NetCcatCircuit ccatCircuit = (NetCcatCircuit)circuitNode.getCircuit();
        List   sources   = circuitNode.getSources();
        List   drops     = circuitNode.getDrops();
        List   origSpans = circuitNode.getOrigSpans();
        List   termSpans = circuitNode.getTermSpans();
        LinkedList biDirSpans = circuitNode.getBiSpans();

        int numInputs     = circuitNode.countNumInputs();
        int numOutputs    = circuitNode.countNumOutputs();
        int numOmniSpans  = circuitNode.countNumOmniSpans();
        int numEnds       = numInputs + numOutputs;
        boolean validCombo = false;

        // Nodes with a node drop
        if (circuitNode.getNodeDrop() != null) {
            if (ccatCircuit.getCircuitTypeObj().isEthernetCircuitType()) {
                // Ethernet accepts one input plus one output, a single end, or no ends on a
                // circuit of exactly one node.
                if (   (numEnds == 2 && numInputs == 1)  // HO Path Protection
                    || (numEnds == 1)                    // Termination
                    || (numEnds == 0 &&
                        ccatCircuit.getCktNodeListSize() == 1)) // TL1 Routing
                    return true;
            }
            if (ccatCircuit.getCircuitTypeObj().isTunnelCircuitType()) {
                if (numEnds == 1)  // Termination
                    return true;
            }
            if (ccatCircuit.getCircuitTypeObj().isLAPCircuitType()) {
                if (numOutputs == 0 && numInputs == 1)  // Termination
                    return true;
            }
            // Other combinations are invalid
            return false;
        }

        // numSpans counts inputs, outputs and omni spans. Only totals of 2, 3 and 4 can pass.
        int numSpans = numInputs + numOutputs + numOmniSpans;

        int numPorts = 0;

        if (dbgOn()) {
            db.println("validateBiDirConn: " + circuitNode.getName() + " numIn=" + numInputs + " numOut="
                    + numOutputs + " numOmni=" + numOmniSpans);
            db.println("                   sources=" + sources.size() + " drops=" + drops.size());
        }

        MemberPrefs memberPrefs = ccatCircuit.getMemberPrefs();

        // If there are specified endpoint ports and DRI BLSR nodes
        if (memberPrefs != null &&
            memberPrefs.getDriNodePrefs().size() != 0 &&
            memberPrefs.isBlsrDriNode(circuitNode.getNetElement())) {

            // These DRI connection types are accepted as they are
            int connType = circuitNode.nodeUtil.findBiDirectionalConnType();
            if (dbgOn()) db.println("validateBiDirConn: connType: " +
                                    EnumStrings.getString(IConnectionType.class, connType));
            switch (connType) {
                case 2:
                case 13:
                case 14: {
                    return true;
                }
                default: {
                }
            }
        }

        // Omni spans are handled here only with fewer than three inputs. Otherwise the node falls
        // to the span-count branches.
        if (numOmniSpans > 0 && numInputs < 3) {

            boolean validOmni = validateOmniSpanProtection(circuitNode, biDirSpans);

            // Flagged cases for validation
            if (numInputs == 1 && numOutputs == 1) {
                if (sources.size() == 0 && drops.size() == 0) {
                    // One A->Z a Membership Candidate
                    return validateSpanProtection(circuitNode, origSpans) &&
                           validateSpanProtection(circuitNode, termSpans) &&
                           validOmni;
                } else if (sources.size() == numInputs && drops.size() == 0) {
                    return validateSpanProtection(circuitNode, origSpans) &&
                            validOmni;
                } else if (sources.size() == 0 && drops.size() == numOutputs) {
                    return validateSpanProtection(circuitNode, termSpans) &&
                            validOmni;
                }
            }
            else if (numOmniSpans == 2 && numInputs == 0 && numOutputs == 0 ) {
                //A->A, Z->Z
                return validOmni;
            }
            if (dbgOn()) db.println("Cannot find a valid combo for omni spans " + numOmniSpans);
            return false;
        }
        else if (numSpans == 2) {

            if (numInputs == 1 && numOutputs == 1) // One A->Z
                return true;

            return false;
        } else if (numSpans == 3) {
            // Map unprotect/protect pairs to CCAT ends
            if (sources.size() > 0) {
                // Call to validateSpanProtection() checks spans between nodes
                // Additional validation needed for point to point connections between CCAT ends
                if (sources.size() + termSpans.size() == numInputs) {
                    // One protected or unprotected source
                    if (sources.size() == 1 && termSpans.size() == 0) {
                        // All spans terminate, so CCAT ends cannot be ZSTRs
                        validCombo = validateSpanProtection(circuitNode, origSpans);
                    } else if (sources.size() == 1 && termSpans.size() == 1) {
                        // CCAT ends cannot be ZSTRs with unprotected span
                        validCombo = validateCircuitEndsUnProt(circuitNode, sources) &&
                                validateSpanProtection(circuitNode, termSpans);
                    } else {
                        // CCAT ends cannot be ZSTRs
                        validCombo = validateCircuitEndsUnProt(circuitNode, sources);
                    }
                } else if (drops.size() > 0 &&
                    sources.size() == 1 &&
                    drops.size() == 1 &&
                    numInputs == 2) {
                    // One protected or unprotected source/drop
                    validCombo = true;
                }
            } else if (drops.size() > 0) {
                // Call to validateSpanProtection() checks spans between nodes
                // Additional validation needed for point to point connections between CCAT ends
                if (drops.size() + origSpans.size() == numOutputs) {
                    // One protected or unprotected drop
                    if (drops.size() == 1 && origSpans.size() == 0) {
                        // All spans terminate, so CCAT ends cannot be ZSTRs
                        validCombo = validateSpanProtection(circuitNode, termSpans);
                    } else if (drops.size() == 1 && origSpans.size() == 1) {
                        // CCAT ends cannot be ZSTRs with unprotected span
                        validCombo = validateCircuitEndsUnProt(circuitNode, drops) &&
                                validateSpanProtection(circuitNode, origSpans);
                    } else {
                        // CCAT ends cannot be ZSTRs
                        validCombo = validateCircuitEndsUnProt(circuitNode, drops);
                    }
                }
            } else if (numInputs == 2) {
                // One source, 2 termination spans
                validCombo = validateSpanProtection(circuitNode, termSpans);
            } else if (numInputs == 1) {
                // One termination, 2 origination spans
                validCombo = validateSpanProtection(circuitNode, origSpans);
            }

            return validCombo;
            // ---- End of 'numSpans == 3' case ----
        } else if (numSpans == 4) {
            // Four spans pass only as two inputs and two outputs, with unprotected ends on both
            // sides and protected spans in both directions.
            if (numInputs == 2 && numOutputs == 2) {
                validCombo = validateCircuitEndsUnProt(circuitNode, sources)
                    && validateCircuitEndsUnProt(circuitNode, drops)
                    && validateSpanProtection(circuitNode, termSpans)
                    && validateSpanProtection(circuitNode, origSpans);
            }

            return validCombo;
            // ---- End of 'numSpans == 4' case ----
        }

        // Invalid combination
        return false;
    }

    /**
     * Checks a {@link DualConnectionCircuitNode} node to ensure the
     * viablity of the dual connections as a group.
     *
     *
     * @param circuitNode instance of the circuitNode
     * @return true if the connection is valid, false if not
     */
    private boolean validateBiDirectionalDualConn(NetCircuitNode circuitNode) {

        if (dbgOn()) {
            db.println("validateBiDirectionalDualConn() " +
                       circuitNode.getName());
        }

        if (! (circuitNode instanceof DualConnectionCircuitNode)) {
            return false;
        }

        // get the underlying circuit node objects.
        NetCircuitNode firstNode  = ((DualConnectionCircuitNode)circuitNode).getFstCircuitNode();
        NetCircuitNode secondNode = ((DualConnectionCircuitNode)circuitNode).getSecCircuitNode();
        // numSpans counts the spans of the whole dual node. The comparisons below require it to
        // equal the spans of the first node, or of both nodes added together.
        int     numSpans = circuitNode.totalSpans();

        // LO tunnels can not be paired together
        if (firstNode instanceof LoTunnelNode &&
            secondNode instanceof LoTunnelNode) {
            return false;
        }

        // 1. A HO and LO tunnel combo
        if (firstNode instanceof HoCircuitNode &&
            secondNode instanceof LoTunnelNode  &&
            numSpans == firstNode.totalSpans()) {
            // An HO plus LO tunnel pair is accepted with at most two spans, and two HO circuits
            // with at most four. Anything else is rejected.
            if (numSpans < 3) {
                return true;
            }
        }
        // 2. Two HO circuits
        if (firstNode instanceof HoCircuitNode &&
                 secondNode instanceof HoCircuitNode &&
                 numSpans == (firstNode.totalSpans() +  secondNode.totalSpans())) {
            if (numSpans < 5) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the given {@link NetCircuitNode} for unidirectional support.
     * This method checks to ensure that there's one or two sources,
     * one or two originating spans, one to two termination spans and
     * one or two drops.
     *
     * First evaluate a circuit node that is in the unrouded state. The validation
     * of this circuit node differs from others.  For the unrouted case, we know which
     * possible resources that each node end and span is on, including whether the
     * node end and span is on omni resources.
     *
     * For unrouted nodes, the circuit is valid if at the origination end, it meets any
     * of the following criteria:
     *  1. One or two origination spans and no drops.
     *  2. No spans and one or two drops.
     *  3. One or two origination spans and one or two drops.
     *
     * For unrouted nodes, the circuit is valid if at the termination end, the same
     * constraints apply as described above but swapping the roles played by the origination
     * and termination transceivers.
     *
     * Once the circuit is routed, more information is known about the resources in
     * use in the circuit. Therefore, additional validation is performed for the routed
     * case.
     *
     * @param circuitNode instance of the circuitNode
     * @return true if the connection is valid, false if not
     */
    protected boolean validateUniDirectionalConn(NetCircuitNode circuitNode) {

        // State 2 nodes are accepted without any unidirectional checks.
        if (circuitNode.getState() == 2) {
            return true;
        }
        
        if (dbgOn()) {
            db.println("validateUniDirectionalConn() at " + circuitNode.getName());
        }
        NetCcatCircuit ccatCircuit = (NetCcatCircuit)circuitNode.getCircuit();
        List     sources   = circuitNode.getSources();
        List     drops     = circuitNode.getDrops();
        LinkedList origSpans = circuitNode.getOrigSpans();
        LinkedList termSpans = circuitNode.getTermSpans();
        LinkedList biDirSpans = circuitNode.getBiSpans();
        boolean validCombo = false;
        int numInputs = circuitNode.countNumInputs();
        int numOutputs = circuitNode.countNumOutputs();
        int numOmniSpans = circuitNode.countNumOmniSpans();

        if (dbgOn()) {
            db.println("validateUniDirConn: " + circuitNode.getName() + " numIn=" + numInputs + " numOut="
                    + numOutputs + " numOmni=" + numOmniSpans);
            db.println("                   sources=" + sources.size() + " drops=" + drops.size());
        }

        MemberPrefs memberPrefs = ccatCircuit.getMemberPrefs();

        // If there are specified endpoint ports and DRI BLSR nodes
        if (memberPrefs != null &&
            memberPrefs.getDriNodePrefs().size() != 0 &&
            memberPrefs.isBlsrDriNode(circuitNode.getNetElement())) {
           // These DRI connection types are accepted as they are
           int connType = circuitNode.nodeUtil.findUniDirectionalConnType();
           switch (connType) {
              case 0:
              case 4:
              case 6:
              case 15:
              case 16: {
                 return true;
              }
              default:
                 break;
           }
        }

        // Unrouted nodes (state 0) are validated from their candidate ends and spans. Routed nodes
        // (state 3) are validated from routed counts only.
        if (circuitNode.getState() == 0) {

            if (numOmniSpans > 0 && numOmniSpans < 3) {

                // Two sources or two drops must each pass the unprotected-end check before any
                // omni combination is tried.
                if (sources.size() == 2 && validateCircuitEndsUnProt(circuitNode, sources) == false) {
                    return false;
                }
                if (drops.size() == 2 && validateCircuitEndsUnProt(circuitNode, drops) == false) {
                    return false;
                }

                if (numInputs == 1) {
                    // One A->Z a Membership Candidate
                    if (sources.size() == 0) {
                        // dropside mux case
                        if (drops.size() > 0 && 
                            numOutputs > drops.size()) {
                            return validateSpanProtection(circuitNode, termSpans) &&
                                   validateOmniSpanProtection(circuitNode, biDirSpans) &&
                                   validateSpanProtection(circuitNode, origSpans);
                        } //end drop side mux
                        else if (drops.size() == 0
                               && numOutputs > 0) {
                            return validateSpanProtection(circuitNode, origSpans) &&
                                   validateSpanProtection(circuitNode, termSpans) &&
                                   validateOmniSpanProtection(circuitNode, biDirSpans);
                        }
                        else if (drops.size() > 0 && numOutputs == drops.size()) {
                            return validateSpanProtection(circuitNode, termSpans) &&
                                   validateOmniSpanProtection(circuitNode, biDirSpans);
                        }
                        
                    } else if (sources.size() == numInputs &&
                        drops.size() == 0) {
                        return validateOmniSpanProtection(circuitNode, biDirSpans) &&
                            validateSpanProtection(circuitNode, origSpans);
                    }
                }
                else if (numOmniSpans == 2 && numInputs == 0 ) {
                    //A->A, Z->Z
                    return validateOmniSpanProtection(circuitNode, biDirSpans);
                }
                if (dbgOn()) {
                    db.println("Cannot find a valid combo for omni spans " +
                                           numOmniSpans);
                }
                return false;
                
            }  //more omni spans than can be handled
            else if (numOmniSpans >= 3) {
                return false;                
            }
            else { // no omni spans
                if (sources.size() > 0) {
                     // Origination inputs allowed for 2xfer - Stub
                     if (ccatCircuit.getCktOperation() == 1 &&
                         (numOutputs  <  1  ||
                          numOutputs  >  2  ||
                          numInputs   >  2)) {
                        validCombo = false;
                        return validCombo;
                     }
					 
                    if (sources.size() == 2) {
                        validCombo = validateCircuitEndsUnProt(circuitNode, sources);
                        if (validCombo == false) {return validCombo;}
                    }
                    
                    if (drops.size() == 2) {
                        validCombo = validateCircuitEndsUnProt(circuitNode, drops);
                        if (validCombo == false) {return validCombo;}
                    }

                    if (circuitNode.countNumOrigSpans() == 2) {
                        // Origination end
                       // Two protected or unprotected origination spans
                       if (ccatCircuit.getCktOperation() == 1) {
                           validCombo = validateSpanProtection(circuitNode, origSpans);
                           if (validCombo == false) {return validCombo;}
                       } 
                       // Monitor circuits may not use two origination spans.
                       if (ccatCircuit.isMonitorCircuit()) {
                           validCombo = false;
                            return validCombo;
                        }
                    }
                    // One or two sources per origination span are valid
                    validCombo = true;
                    return validCombo;
                } else if (drops.size() > 0) {
                    // Drop end
                    if (circuitNode.countNumTermSpans() == 1 ||
                        circuitNode.countNumTermSpans() == 2) {
                        // On a circuit with operation 1, a drop end must have no origination spans
                        // and at most two drops.
                        if (ccatCircuit.getCktOperation() == 1 &&
                           (circuitNode.countNumOrigSpans() !=  0 || //not a stub
                            drops.size() > 2)) {
                           // Stub
                           validCombo = false;
                           return validCombo;
                        }
                        // Potentially protected drop spans
                        if (circuitNode.countNumTermSpans() == 2) {
                            validCombo = validateSpanProtection(circuitNode, termSpans);
                            if (validCombo == false) { return validCombo; }
                        }
                        
                        // An open-ended selector also needs unprotected drops.
                        if (circuitNode.isOpenEndedSelector()) {
                            validCombo = validateCircuitEndsUnProt(circuitNode, drops);
                            return validCombo;
                        }

                        // One or two drops per termination span are valid
                        validCombo = true;
                        return validCombo;
                    } else {
                        // 0 spans and 3 or more spans are not supported
                        validCombo = false;
                        return validCombo;
                    }
                } else {
                    // No merge/split at origination or drop ends
                    // Sources are delivered from origins
                    // Drops are delivered to terminations
                    validCombo = circuitNode.countNumTermSpans() == 1 ||
                        circuitNode.countNumTermSpans() == 2;
                    validCombo = validCombo &&
                        (circuitNode.countNumOrigSpans() == 1 ||
                         circuitNode.countNumOrigSpans() == 2);
                    if (validCombo == false) { return validCombo; }

                    if (circuitNode.countNumTermSpans() == 2) {
                        // Potentially protected termination span
                        validCombo = validateSpanProtection(circuitNode, termSpans);
                        if (validCombo == false) { return validCombo; }
                    }

                    if  (circuitNode.countNumOrigSpans() == 2) {
                        // Potentially protected origination span
                        validCombo = validateSpanProtection(circuitNode, origSpans);
                        if (validCombo == false) { return validCombo; }
                    }
                }

                // Valid combination
                return validCombo;
            }
        } else if (circuitNode.getState() == 3) {
            // Only terminate, originate and two-span passthrough shapes are accepted. Every other
            // routed shape falls through with validCombo still false.
            if ((circuitNode.countRoutedOrigSpans() == 0 && circuitNode.countRoutedDrops() == 1) ||   // Terminate or  Drop Side Mux
                (circuitNode.countRoutedOrigSpans() == 1 && circuitNode.countRoutedDrops() == 0) ||   // Originate or Source Side Mux
                (circuitNode.countRoutedOrigSpans() == 2 && circuitNode.countRoutedDrops() == 0) ) {  // 2-Port Passthru (On Omni-Span)
                // Two protected or unprotected origination spans
                if (circuitNode.countRoutedOrigSpans() == 2) {
                    validCombo = validateRoutedOrigSpanProtection(circuitNode, origSpans);
                    if (validCombo == false) { return validCombo; }
                } else {
                    // One unprotected or protected origin span
                    validCombo = true;
                }

                return validCombo;
            }

            // The following are invalid for now:
            // Many Origins Many Drops case
            // Two Origins One Drop
            // One Origin Two Drops
            // Four Origins One Drop
            // One Origin  Four Drops
        } else {
            if (dbgOn()) db.println("validateUniDirectionalConn() - Invalid node state");
            return false;
        }

        return validCombo;
    }

    /**
     * Checks to ensure that all omni spans on the given omni-list are
     * unprotected spans.
     * 
     * @param circuitNode the node instance being validated
     * @param omniList the list of omni spans
     * @return true if all omni spans are unprotected
     */
    private boolean validateOmniSpanProtection(NetCircuitNode circuitNode,
                                               List omniList) {

        boolean resultBool = true;

        if (dbgOn()) db.println("validateOmniSpanProtection at " + circuitNode.getName());

        Iterator iterator = omniList.iterator();
        while (iterator.hasNext()) {
            NetCircuitSpan circuitSpan = (NetCircuitSpan)iterator.next();
            // Only bidirectional omni spans are checked; other spans in the list are ignored. An
            // empty list passes.
            if ( (circuitNode.findRoutingDir(circuitSpan) ==
                eSpanDirection.BIDIRECTIONAL) &&
                circuitSpan.getNetLinkSpan().getOmni()) {
                resultBool = resultBool && circuitSpan.getLink().isFullyUnprotected();
            }
        }

        return resultBool;
    } // End of validateOmniSpanProtection() method.

    /**
     *  Checks to ensure that all spans on the given span-list
     *  are protected spans.
     *
     * @param currentNode the node instance being validated
     * @param spanList the list of spans
     * @return true if all spans are protected
     */
    private boolean validateSpanProtection(NetCircuitNode currentNode,
                                          List spanList) {

        boolean resultBool = true;

        if (dbgOn()) db.println("validateSpanProtection at " + currentNode.getName());

        boolean isUpsrOver1Plus1Enabled = currentNode.isUpsrOver1Plus1Enabled();

        Iterator iterator = spanList.iterator();
        while (iterator.hasNext()) {
            NetCircuitSpan circuitSpan = (NetCircuitSpan)iterator.next();

            // Do not protection check the circuit/BLSR interconnects
            if (circuitSpan.getBlsrDriInterConnect()) {
                if (circuitSpan.getLink().inBLSR()) {
                    continue;
                }  else {
                    return false;  // The DRI interconnect is not on a BLSR
                }
            }

            // Protection type 3 is accepted; with UPSR over 1+1 enabled, type 1 is accepted too
            if (circuitSpan.getLink().getProtectionType() == 3) continue;
            if (isUpsrOver1Plus1Enabled == true) {
                if (circuitSpan.getLink().getProtectionType() != 1) {
                    return false;
                }
            }
            // If a UPSR Over 1+1 Node is Disabled: it is not Protected
            else {
                return false;
            }
        }

        return resultBool;

    } // End of validateSpanProtection() method.

    /**
     *  Checks to ensure that all routed origination spans on the given
     *  span-list are unprotected spans.
     */
    private boolean validateRoutedOrigSpanProtection(NetCircuitNode currentNode,
                                                     List spanList) {

        boolean resultBool = true;

        if (dbgOn()) db.println("validateRoutedOrigSpanProtection at " + currentNode.getName());

        boolean isUpsrOver1Plus1Enabled = currentNode.isUpsrOver1Plus1Enabled();

        Iterator iterator = spanList.iterator();

        while (iterator.hasNext()) {
            NetCircuitSpan circuitSpan = (NetCircuitSpan)iterator.next();
            if (isUpsrOver1Plus1Enabled == true) {
                // Only spans whose source state is 2 are checked. With UPSR over 1+1 enabled,
                // protection type 1 is also accepted on such a span.
                if (circuitSpan.getSrcState() == 2 &&
                    !circuitSpan.getLink().isFullyUnprotected() &&
                    circuitSpan.getLink().getProtectionType() != 1) {
                    return false;
                }
            }
            // If a UPSR Over 1+1 Node is Disabled: it is not Protected
            else {
                if (circuitSpan.getSrcState() == 2 &&
                    !circuitSpan.getLink().isFullyUnprotected()) {
                    if (dbgOn()) db.println("validateRoutedOrigSpanProtection: false");
                    return false;
                }
            }
        }
		
        return resultBool;
    } // End of validateRoutedOrigSpanProtection() method.

    /**
     *  Checks to ensure that all CircuitEnds on the given CircuitEnd-list
     *  are unprotected.
     *
     * @param circuitNode the node instance being validated
     * @param circuitEndList the list of CircuitEnds
     * @return returns true if all circuit ends are unprotected
     */
    protected boolean validateCircuitEndsUnProt(NetCircuitNode circuitNode, List circuitEndList) {

        boolean resultBool = false;

        if (dbgOn()) db.println("validateCircuitEndsUnProt at " + circuitNode.getName());

        boolean isUpsrOver1Plus1Enabled = circuitNode.isUpsrOver1Plus1Enabled();
        int numCktEnds = circuitEndList.size();

        // If UPSR over 1+1 is enabled && there are CktEnds
        if ((isUpsrOver1Plus1Enabled == true) &&
            (numCktEnds > 0) ) {
            resultBool = validateUpsrOverOnePlusOne(circuitEndList);
        } else {
            if (numCktEnds == 0) {
                resultBool = true;
            } else if (numCktEnds == 1) {
                resultBool = validateCircuitEndUnProt((NetCircuitEnd) circuitEndList.get(0));
            } else if (numCktEnds == 2) {
                resultBool = validateCircuitEndUnProt((NetCircuitEnd) circuitEndList.get(0)) &&
                    validateCircuitEndUnProt((NetCircuitEnd) circuitEndList.get(1));
            } else {
                resultBool = false;
            }
        }

        return resultBool;
    } // End of validateCircuitEndsUnProt() method


    /**
     *  Checks to ensure that all CircuitEnds on the given CircuitEnd-list
     *  are UPSR over 1+1 on the same 1+1 Module.
     *
     *
     * @param circuitEndList the list of circuit ends
     * @return true if the circuit end has upsrover1plus1 protection
     */
    protected boolean validateUpsrOverOnePlusOne(List circuitEndList) {

        boolean resultBool = false;
        INodeModel nodeModel = null;
        IEntityModel entityModel1 = null;
        IEntityModel entityModel2 = null;

        if (dbgOn()) db.println("validateUpsrOverOnePlusOne on a list of circuit ends");

        // for our purposes, there are either 1 or 2 CircuitEnds
        // a !isOptical() is refered to here as an ELECTRIC ADM
        NetCircuitEnd circuitEnd1 = (NetCircuitEnd) circuitEndList.get(0);
        // With a single end, the end is compared with itself, so both ports are the same.
        NetCircuitEnd circuitEnd2 = circuitEnd1;

        // There are less than two connection ends, just check one
        if (circuitEndList.size() == 2) {
            // There are two connection ends, check both
            circuitEnd2 = (NetCircuitEnd) circuitEndList.get(1);
        }

        int portNum1 = circuitEnd1.getCircuitEnd().getPortNum();
        int portNum2 = circuitEnd2.getCircuitEnd().getPortNum();

        // Both ports are looked up in the node model of the first end.
        nodeModel = circuitEnd1.getNodeModel();

        if (nodeModel != null) {
            try {
                entityModel1 = nodeModel.getEntityTable().getEntityModelByIndex(portNum1);
                entityModel2 = nodeModel.getEntityTable().getEntityModelByIndex(portNum2);
            } catch (AbstractCmsNoSuchEntityException nsee) {
                return false;
            }

            if (entityModel1 instanceof IPortModel && entityModel2 instanceof IPortModel) {
                // STS and STM Ports
                IPortModel portModel1 = (IPortModel) entityModel1;
                IPortModel portModel2 = (IPortModel) entityModel2;

                // TDM ports
                if (portModel1 instanceof ITdmPortModel && portModel2 instanceof ITdmPortModel) {

                    try {
                        ITdmPortModel tdmPortModel1 = (ITdmPortModel) portModel1;
                        ITdmPortModel tdmPortModel2 = (ITdmPortModel) portModel2;

                        IElementModel elementModel1 = tdmPortModel1.getElementModel();
                        IElementModel elementModel2 = tdmPortModel2.getElementModel();

                        // Both ports must be on the same 1+1 module, or neither may be. When
                        // neither is, the optical checks below decide.
                        if (elementModel1 instanceof IOnePlusOneModel) {
                            if (elementModel2 instanceof IOnePlusOneModel) {
                                if (elementModel1.equals(elementModel2)) {
                                    if (dbgOn()) db.println(" AllowingUpsrOverOnePlusOne: Path1&2 on Same 1+1 ");
                                    resultBool = true;
                                    return resultBool;
                                } else {
                                    // Different 1+1s are not supported
                                    if (dbgOn()) db.println(" DisAllowingUpsrOverOnePlusOne: Path1&2 on different 1+1s");
                                    resultBool = false;
                                    return resultBool;
                                }
                            } else {
                                if (dbgOn()) db.println(" DisAllowingUpsrOverOnePlusOne: Path1 on 1+1, Path2 is Not");
                                resultBool = false;
                                return resultBool;
                            }
                        } else {
                            if (elementModel2 instanceof IOnePlusOneModel) {
                                if (dbgOn()) db.println(" DisAllowingUpsrOverOnePlusOne: Path2 on 1+1, Path1 is Not");
                                resultBool = false;
                                return resultBool;
                            }
                        }
                    } catch (AbstractCmsNoSuchElementException nsee) {
                        if (dbgOn()) {
                            db.println("validateCktEnd: caught Exception => ");
                            db.printStackTrace(nsee);
                        }
                    }
                } // End of TDM ports

                // The main question at this point is can the portModel(s) support a CTE?
                // If a portModel has optical protection, there is no Optical CTE

                if (portModel1.isOptical() && portModel2.isOptical()) {
                    if (dbgOn()) db.println("UpsrOverOnePlusOne: Both paths are optical ");
                    resultBool = !portModel1.hasOpticalProtection() && !portModel2.hasOpticalProtection();
                    return resultBool;
                } else if (!portModel1.isOptical() && !portModel2.isOptical()) {
                    if (dbgOn()) db.println("UpsrOverOnePlusOne: Both paths are NON-optical (electrical) ");
                    resultBool = true;
                    return resultBool;
                }
                else {
                    // Mixed optical and electrical paths are not supported
                    resultBool = false;
                    return resultBool;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    } // End of validateUpsrOverOnePlusOne

    /**
     *  Checks to ensure that the given CircuitEnd
     *  is an unprotected ZSTR.
     *
     * @param circuitEnd the circuit end to validate
     * @return true if the ends are unprotected
     */
    private boolean validateCircuitEndUnProt(NetCircuitEnd circuitEnd) {

        boolean resultBool = false;
        INodeModel nodeModel = null;
        IEntityModel entityModel = null;

        int portNum = circuitEnd.getCircuitEnd().getPortNum();
        nodeModel = circuitEnd.getNodeModel();

        if (dbgOn()) db.println("validateCircuitEndUnProt " + circuitEnd.prettyString());

        if (nodeModel != null) {
            try {
                entityModel = nodeModel.getEntityTable().getEntityModelByIndex(portNum);
            } catch (AbstractCmsNoSuchEntityException nsee) {
                return false;
            }

            if (entityModel instanceof IPortModel) {
                IPortModel portModel = (IPortModel) entityModel;

                // The main question at this point is can the portModel(s) support a CTE?
                // If a portModel has optical protection, there is no Optical CTE

                if (portModel.isOptical() && !portModel.hasOpticalProtection()) {
                    resultBool = true;
                    return resultBool;
                } else {
                    // Backhaul circuit payload (type 19) is accepted where the feature is provided
                    if (Feature.provides(nodeModel, Feature.BACKHAUL_CIRCUITS) && portModel.getPayloadType() == 19) {
                        resultBool = true;
                        return resultBool;
                    }
                    resultBool = false;
                    return resultBool;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    } // End of validateCircuitEndUnProt

    /**
     * Check BLSR time slots, which may or may not same for BiDirectional
     * or UniDirectional cases.
     *
     * @param circuitNode a valid circuitNode with IPs defined for both source/drop-ends.
     * @throws SanityCheckFailed
     */
    protected boolean validateBLSRTimeSlots(NetCircuitNode circuitNode) throws SanityCheckFailed {

        Map linkProts = new HashMap();

        NetCcatCircuit ccatCircuit = (NetCcatCircuit) circuitNode.getCircuit();
        List sources = circuitNode.getSources();
        List drops = circuitNode.getDrops();

        INetElement thisNetElement = circuitNode.getNetElement();

        // record all the links on the BLSR connecting with sources/drops
        // and who they terminate at

        for (int i = 0; i < 2; i++) {
            List circEnds = (i == 0) ? sources : drops;
            Iterator iter = circEnds.iterator();

            while (iter.hasNext()) {
                NetCircuitEnd circEnd = (NetCircuitEnd) iter.next();

                INetElement srcNetElement = circEnd.getNetElement();

                INetLink netLink = ccatCircuit.getNetwork().findNetLinkFromSource(false, srcNetElement, circEnd.getEntityIndex(), circEnd.getHoNum());

                if (netLink != null && netLink instanceof NetLink) {
                    String blsrName = netLink.blsrRingName(thisNetElement);
                    // blsrName is compared by reference with the empty literal, so only an
                    // interned empty string is skipped.
                    if (blsrName == "") continue;

                    HashMap ringProt = null;
                    if (!linkProts.containsKey(blsrName)) {
                        ringProt = new HashMap();
                        linkProts.put(blsrName, ringProt);
                    } else {
                        ringProt = (HashMap)linkProts.get(blsrName);
                    }

                    ringProt.put(netLink,
                                 Integer.valueOf(((NetLink) netLink).getProtectionType()));
                }
            }
        }

        // record all the links on the BLSR connecting to spans with given node
        Iterator iter = circuitNode.getAllSpans().keySet().iterator();

        while (iter.hasNext()) {
            NetCircuitSpan link = (NetCircuitSpan) iter.next();

            INetLink netLink = link.getLink();

            String blsrName = netLink.blsrRingName(thisNetElement);

            if (netLink instanceof NetLink && blsrName != "") {

                HashMap ringProt = null;
                if (!linkProts.containsKey(blsrName)) {
                    ringProt = new HashMap();
                    linkProts.put(blsrName, ringProt);
                } else {
                    ringProt = (HashMap)linkProts.get(blsrName);
                }

                ringProt.put((NetLink)netLink,
                             Integer.valueOf(((NetLink) netLink).getProtectionType()));
            }
        }

        // check the times slots associated with each BLSR
        iter = linkProts.values().iterator();

        while (iter.hasNext()) {
            Map blsrNetLinks = (Map) iter.next();

            if (! validateBLSRTimeSlots(circuitNode, blsrNetLinks)) return false;
        }

        return true;
    }

    /**
     * Compares timeslots across each link which associates with the circuit's adjacent spans.
     * @param circuitNode
     * @throws SanityCheckFailed
     */
    protected boolean validateBLSRTimeSlots(NetCircuitNode circuitNode, Map<INetLink, Integer> netLinkProts) throws SanityCheckFailed {

        // These TreeMaps will sort INetLinks by node/id

        TreeMap sourceLinks = new TreeMap(new NetLinkComparator());
        TreeMap spanLinks = new TreeMap(new NetLinkComparator());

        NetCcatCircuit ccatCircuit = (NetCcatCircuit) circuitNode.getCircuit();
        List sources = circuitNode.getSources();
        List drops = circuitNode.getDrops();

        INetElement thisNetElement = circuitNode.getNetElement();

        if (dbgOn()) db.println("validateBLSRTimeSlots: node " +
                                circuitNode.getName());

        // record facts about links

        for (int i = 0; i < 2; i++) {
            List circEnds = (i == 0) ? circuitNode.getSources() : circuitNode.getDrops();
            Iterator iter = circEnds.iterator();

            while (iter.hasNext()) {
                NetCircuitEnd circEnd = (NetCircuitEnd) iter.next();

                INetElement srcElement = circEnd.getNetElement();

                INetLink netLink = ccatCircuit.getNetwork().findNetLinkFromSource(false, srcElement, circEnd.getEntityIndex(),
                                                                                  circEnd.getHoNum(), circEnd.getLoNum());

                if (netLink != null && netLink instanceof NetLink && netLinkProts.containsKey(netLink)) {
                    if (!sourceLinks.containsKey(netLink)) {
                        // associates termination source with unique link
                        sourceLinks.put((NetLink) netLink, circEnd);
                    } else if (!circEnd.equals(sourceLinks.get(netLink))) {
                        return false;
                    }
                }
            }
            // On a single-node circuit with no source links, the drop pass is skipped. The pairing
            // below then sees only spans.
            if (ccatCircuit.getCircuitNodes().size() == 1 && i == 0 && sourceLinks.values().isEmpty()) break; // needed only for stubs

        }

        List origSpanList = circuitNode.getOrigSpans();
        List termSpanList = circuitNode.getTermSpans();

        // record facts about spans

        Iterator iter = circuitNode.getAllSpans().keySet().iterator();

        while (iter.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan) iter.next();

            INetLink netLink = span.getLink();

            if (netLink instanceof NetLink &&
                netLinkProts.containsKey(netLink)) {
                    spanLinks.put((NetLink) netLink, span);
            }
        }

        // Source links are listed first and span links after. Each set is in NetLinkComparator
        // order, so the pairs are built in a fixed order.
        LinkedList netLinks = new LinkedList();
        netLinks.addAll(sourceLinks.keySet());
        netLinks.addAll(spanLinks.keySet());

        // Now compare each pair of links that joins the origination side with
        // the termination side. The rules are:
        // PCA and non PCA links cannot be mixed, nor BLSR and non BLSR links.
        // If there are no sources, the timeslots on both links must be the same.

        NetLink[] links = (NetLink[]) netLinks.toArray(new NetLink[0]);

        boolean lowOrderCircuit = ccatCircuit.getCircuitTypeObj().isLoCircuitType();

        // Endpoint flags are set for a source link and cleared for a span link, so each slot
        // reports an end point only for the link of the current pair.
        boolean[] isThereEndPoint = {false, false};

        // hoCkt2, loCkt1 and loCkt2 keep their values across iterations. The LO numbers are read
        // only for low-order circuits.
        IHoNum hoCkt1;
        IHoNum hoCkt2 = null;
        ILoNum loCkt1 = null;
        ILoNum loCkt2 = null;

        HoLoComparator hoLoComparator = HoLoComparator.instance();

        for (int i = 0; i < links.length; i++) {
            NetLink link1 = links[i];

            if (sourceLinks.containsKey(link1)) {
                NetCircuitEnd circEnd = (NetCircuitEnd) sourceLinks.get(link1);
                hoCkt1 = circEnd.getHoNum();
                isThereEndPoint[0] = true;
                if (lowOrderCircuit) {
                    loCkt1 = circEnd.getLoNum();
                }
            } else {
                NetCircuitSpan span = (NetCircuitSpan) spanLinks.get(link1);
                hoCkt1 = span.getHoNum(thisNetElement);
                isThereEndPoint[0] = false;
                if (lowOrderCircuit) loCkt1 = span.getLoNum();
            }

            for (int j = i + 1; j < links.length; j++) {
                NetLink link2 = links[j];

                if (sourceLinks.containsKey(link2)) {
                    NetCircuitEnd circEnd = (NetCircuitEnd) sourceLinks.get(link2);
                    hoCkt2 = circEnd.getHoNum();
                    isThereEndPoint[1] = true;
                    if (lowOrderCircuit) {
                        loCkt2 = circEnd.getLoNum();
                    }
                } else {
                    NetCircuitSpan span = (NetCircuitSpan) spanLinks.get(link2);
                    hoCkt2 = span.getHoNum(thisNetElement);
                    isThereEndPoint[1] = false;
                    if (lowOrderCircuit) loCkt2 = span.getLoNum();
                }

                boolean nonBypassLink = false;

                // A pair counts only when a link sits on the origination side (an orig span or a
                // source) and a link joins the termination side. Other pairs are skipped.
                if (origSpanList.contains(spanLinks.get(link1)) ||
                    sources.contains(sourceLinks.get(link1)) ||
                    origSpanList.contains(spanLinks.get(link2)) ||
                    sources.contains(sourceLinks.get(link2)) ) {
                    nonBypassLink = true;
                }

                if (termSpanList.contains(spanLinks.get(link1)) ||
                    drops.contains(sourceLinks.get(link1)) ||
                    termSpanList.contains(spanLinks.get(link2)) ||
                    drops.contains(sourceLinks.get(link2))) {
                    // A pair already excluded stays excluded. It is kept only when one of its
                    // links is a term span or a drop.
                    nonBypassLink = nonBypassLink && true;
                } else {
                    nonBypassLink = false;
                }

                if (nonBypassLink) {

                    int prot1 = netLinkProts.get(link1).intValue();
                    int prot2 = netLinkProts.get(link2).intValue();

                    try {
                        // On a non-BLSR link, protection type 0 counts as type 5 (PCA 2F)
                        // when the HO number lies in the upper half of the physical link.
                        if (link1.isBlsr() == false) {
                            // A non-BLSR link with protection 0 whose HO number lies in the upper
                            // half of the physical link is treated as PCA 2F (type 5), so the PCA
                            // mixing rules below apply to it.
                            if (prot1 == 0 &&
                                isHoInRangePca2F(circuitNode, link1, hoCkt1)) {
                                prot1 = 5;
                            }
                        }

                        if (link2.isBlsr() == false) {
                            if (prot2 == 0 &&
                                isHoInRangePca2F(circuitNode, link2, hoCkt2)) {
                                prot2 = 5;
                            }
                        }
                    } catch (ObjNotFound nf) {
                        throw new SanityCheckFailed("Physical link not found for circuit " +
                                                    ccatCircuit.getCircuitName() + " on node " + circuitNode.getName());
                    }

                    validateBlsrTsiDebug(link1, prot1);
                    validateBlsrTsiDebug(link2, prot2);

                    // When both links are on BLSRs of a DRI circuit, the DRI rules decide the
                    // outcome. They may rewrite the HO numbers compared below, and they throw on a
                    // violation instead of returning false.
                    if (ccatCircuit.hasBlsrDri() && link1.inBLSR() && link2.inBLSR()) {

                        NetLink[] dest_links = { link1, link2 };
                        int[] dest_prot = { prot1, prot2 };
                        IHoNum[] hoCkts = { hoCkt1, hoCkt2 };
                        boolean[] endFlags = { isThereEndPoint[0],
                                               isThereEndPoint[1] };

                        hoCkts = validateBlsrDriTimeSlots(circuitNode, dest_links, dest_prot,
                                                          thisNetElement, hoCkts, spanLinks, endFlags,
                                                          circuitNode.getDriNodeType(), lowOrderCircuit);
                        hoCkt1 = hoCkts[0];
                        hoCkt2 = hoCkts[1];
                    } else if (NetProtectionType.isPcaType(prot1) && !NetProtectionType.isPcaType(prot2)) {
                        return false;
                    } else if (NetProtectionType.isBlsrType(prot1) && !NetProtectionType.isBlsrType(prot2)) {
                        return false;
                    } else if (NetProtectionType.isPcaType(prot1) || NetProtectionType.isPcaType(prot2)) {
                        // A pair where both links are PCA passes without the timeslot comparison.
                        continue;
                    }

                    // The timeslots must match only when the node has no sources. The LO numbers
                    // are compared as well for low-order circuits.
                    if (sources.size() == 0) {
                        if (!hoLoComparator.isEqual(hoCkt1, hoCkt2)) {
                            if (dbgOn())
                                db.println("validateBLSRTimeSlots: HoNum1: " + hoCkt1.prettyString() + " HoNum2: " + hoCkt2.prettyString());
                            return false;
                        }
                        if (lowOrderCircuit && !hoLoComparator.isEqual(loCkt1, loCkt2)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks whether the HO number lies in the PCA range of the physical link,
     * which starts at half the physical size plus one.
     *
     * @param circuitNode NetCircuitNode instance of the current node
     * @param netLink NetLink instance of connected physical net link
     * @param hoNum IHoNum instance of the current circuit
     * @return true if the HO number is at least half the physical size plus one
     * @throws ObjNotFound if the physical link for the node cannot be found
     */
    protected boolean isHoInRangePca2F(NetCircuitNode circuitNode, NetLink netLink, IHoNum hoNum)
        throws ObjNotFound {

        // Get the physical link with respect to circuit node.
        NetLink physLink = netLink.getPhysicalLink(circuitNode, hoNum);
        if (physLink != null) {    // null check
            // Compute first PCA sts.
            int startPcaSts = (physLink.getPhysicalSize() / 2) + 1;

            if (dbgOn()) {
                db.println("isHoInRangePca2F: " + (hoNum.getHoNum() >= startPcaSts) +
                           " for hoNum " + hoNum.getHoNum() +
                           " firstPcaSts " + startPcaSts + " on link " + netLink.prettyString());
            }

            return (hoNum.getHoNum() >= startPcaSts);
       } else {      // stop Physical link not found
            // This is printed whether or not debugging is on, because the caller turns the
            // exception into a sanity failure.
            db.println("isHoInRangePca2F: physical link not found for node " +
                       circuitNode.getName() + " link " + netLink.prettyString());
            throw new ObjNotFound("Physical link not found for circuit " +
                                  circuitNode.circuit.getCircuitName() + " on node " +
                                  circuitNode.getName());
       }
    }

    private void validateBlsrTsiDebug(NetLink link, int prot) {

        if (dbgOn()) {
            // Values from 11 upward are named from the net protection enum and lower values from
            // the protection enum. The result is used for logging only.
            String type = (prot >= 11)
                ? EnumStrings.getString(INetProtectionType.class, prot)
                : EnumStrings.getString(IProtectionType.class, prot);
            db.println("validateBLSRTimeSlots: associated protection " +
                    type + " for link " + link.prettyString());
        }
    }

    private IHoNum[] validateBlsrDriTimeSlots(final NetCircuitNode circuitNode,
                                              NetLink[] netLinks, int[] netLinkProts,
                                              INetElement thisNetElement,
                                              IHoNum[] hoCktNums, TreeMap spanLinks,
                                              boolean[] isThereEndPoint, int nodeType, boolean lowOrderCircuit)
        throws SanityCheckFailed {

		  if (dbgOn()) db.println("validateBlsrDriTimeSlots " + thisNetElement.getName());
        boolean[] linkPrimaryPotentialFlags = { false, false, false }; // link1: secondary circuit, DRI interconnect, PCA
        boolean[] linkHandoffFlags = { false, false, false };          // link2: same flags

        NetLink link1 = netLinks[0];
        NetLink link2 = netLinks[1];

        int prot1 = netLinkProts[0];
        int prot2 = netLinkProts[1];

        if (dbgOn()) db.println("validateBlsrDriTimeSlots: node " + circuitNode.getName());
        if (dbgOn()) db.println("validateBlsrDriTimeSlots: link1 " + link1.prettyString());
        if (dbgOn()) db.println("validateBlsrDriTimeSlots: link2 " + link2.prettyString());

        // An end point on a PCA link is a hard failure rather than a false result.
        if ((isThereEndPoint[0] && NetProtectionType.isPcaType(prot1)) ||
            (isThereEndPoint[1] && NetProtectionType.isPcaType(prot2))) {
            throw new SanityCheckFailed("cannot have endPoint on PCA");

        }

        // DRI node types 1 to 3 may not have an end point on either BLSR link.
        if ((nodeType == 1 ||
             nodeType == 2 ||
             nodeType == 3) &&
            (isThereEndPoint[0] || isThereEndPoint[1])) {
            throw new SanityCheckFailed("cannot have end point on BLSR link of DRI handoff node");
        }

        else if (isThereEndPoint[0] == false &&
                 isThereEndPoint[1] == false &&
                 link1.isBlsr() &&
                 link2.isBlsr()) {

            // Both links are assumed to map to spans, since with no end points both come from
            // spanLinks.
            NetCircuitSpan span1 = (NetCircuitSpan) spanLinks.get(link1);

            if (link1.isPca(thisNetElement)) {
                linkPrimaryPotentialFlags[2] = true;
            }

            if (span1.getBlsrDriInterConnect()) {
                linkPrimaryPotentialFlags[1] = true;
            }

            if (span1.isSecondaryCircuit()) {
                linkPrimaryPotentialFlags[0] = true;
            }

            NetCircuitSpan span2 = (NetCircuitSpan) spanLinks.get(link2);

            if (link2.isPca(thisNetElement)) {
                linkHandoffFlags[2] = true;
            }

            if (span2.getBlsrDriInterConnect()) {
                linkHandoffFlags[1] = true;
            }

            if (span2.isSecondaryCircuit()) {
                linkHandoffFlags[0] = true;
            }

            if (dbgOn()) {
                boolean[][] b3 = { linkPrimaryPotentialFlags, linkHandoffFlags };
                for (int i = 0; i < b3.length; i++) {
                    db.print("link" + (i + 1) + " flags ");
                    for (int j = 0; j < b3[i].length; j++) {
                        db.print(b3[i][j] + " ");
                    }
                    db.println("");
                }
            }

            // Accepted DRI flag patterns, each flag array read as (secondary circuit, DRI
            // interconnect, PCA): both links all three set; both links secondary and interconnect
            // without PCA; link1 clear with link2 secondary and interconnect; link1 secondary and
            // interconnect with link2 clear; or neither link secondary nor PCA. Any other pattern
            // throws.
            boolean errorValidation = ! ((linkPrimaryPotentialFlags[0] &&
                                          linkPrimaryPotentialFlags[1] &&
                                          ! linkPrimaryPotentialFlags[2] &&
                                          linkHandoffFlags[0] &&
                                          linkHandoffFlags[1] &&
                                          ! linkHandoffFlags[2])
                                         ||
                                         (linkPrimaryPotentialFlags[0] &&
                                          linkPrimaryPotentialFlags[1] &&
                                          linkPrimaryPotentialFlags[2] &&
                                          linkHandoffFlags[0] &&
                                          linkHandoffFlags[1] &&
                                          linkHandoffFlags[2])
                                         ||
                                         (! linkPrimaryPotentialFlags[0] &&
                                          ! linkPrimaryPotentialFlags[1] &&
                                          ! linkPrimaryPotentialFlags[2] &&
                                          linkHandoffFlags[0] &&
                                          linkHandoffFlags[1])
                                          ||
                                         (linkPrimaryPotentialFlags[0] &&
                                          linkPrimaryPotentialFlags[1] &&
                                          ! linkHandoffFlags[0] &&
                                          ! linkHandoffFlags[1] &&
                                          ! linkHandoffFlags[2])
                                         ||
                                         (! linkPrimaryPotentialFlags[0] &&
                                          ! linkPrimaryPotentialFlags[2] &&
                                          ! linkHandoffFlags[0] &&
                                          ! linkHandoffFlags[2]));

            if (errorValidation) {
                throw new SanityCheckFailed("violation of BLSR DRI timeslot rules");
            }
        }

        if ((NetProtectionType.isPcaType(prot1) && !NetProtectionType.isPcaType(prot2)) ||
            (! NetProtectionType.isPcaType(prot1) && NetProtectionType.isPcaType(prot2))) {
            // Only a mixed PCA/non-PCA pair is adjusted, and protection 4 or 6 on link1 leaves the
            // HO numbers as they are.
            if (prot1 == 4 || prot1 == 6) {
                return hoCktNums;
            } else if (prot1 == 0 ||
                prot1 == 5) {

                // Protection 0 selects the first HO number and protection 5 the second; that
                // number is shifted into the upper half of the physical link.
                int hoPathCktNumIndex = (prot1 == 0) ? 0 : 1;

                if (dbgOn()) db.print("changing hoNum[" + hoPathCktNumIndex + "] from " + hoCktNums[hoPathCktNumIndex]);

                int hoCktType = hoCktNums[hoPathCktNumIndex].getFramingType();

                NetLink physLink = link1.getPhysicalLink(circuitNode, hoCktNums[hoPathCktNumIndex]);
                if(physLink == null) {
                   db.println("validateBlsrDriTimeSlots: physical link not found on node " +
                              circuitNode.getName() + " link " + link1.prettyString());
                   throw new SanityCheckFailed("Error: Unable to find physical link on node " +
                                               circuitNode.getName());
                }
                // The shift adds half the physical size. For a physical size of 48 the base is STS
                // 25, minus 1 gives an offset of 24, so HO 3 becomes HO 27.
                IHoNum fixedHoCktNum = HoLoFactory.idlSts2HoNum(hoCktType, (physLink.getPhysicalSize() / 2) + 1);
                fixedHoCktNum = HoLoFactory.addOffset(fixedHoCktNum, -1);
                hoCktNums[hoPathCktNumIndex] = HoLoFactory.addHoNums(hoCktNums[hoPathCktNumIndex], fixedHoCktNum);

                if (dbgOn()) db.println(" to " + hoCktNums[hoPathCktNumIndex]);

                return hoCktNums;
            }
        }

        return hoCktNums;
    }

    private class BlsrPrimaryInfo {
       String blsrName;
       NetCircuitNode node;
       boolean usesPca;
    }

    /**
     * Ensure that no two different primary circuit nodes on the same BLSR
     * are present when either of them uses PCA.
     *
     * @param ctlNode a valid circuitNode being added.
     * @param nodes validated list of circuit nodes.
     */
    protected void validateBlsrDriPcaSpans(NetCircuitNode ctlNode, ArrayList nodes)
       throws SanityCheckFailed {

       // Only BLSR DRI primary nodes are checked and recorded. Other nodes return before touching
       // the list.
       if (NetCircuitNodeUtil.isBlsrDriPrimary(ctlNode.getDriNodeType()) == false) {
          return;
       }

      if (dbgOn()) db.println("validateBlsrDriPcaSpans at " + ctlNode.getName());

      IHoNum hoCkt1 = null;

      ArrayList infoList = new ArrayList();

      // get all links associated with this node
      Iterator iter = ctlNode.getAllSpansList().iterator();
      int numNE = 0;
      INetElement thisNetElement = ctlNode.getNetElement();

      while (iter.hasNext()) {
         NetCircuitSpan nextSpan = (NetCircuitSpan) iter.next();

         INetLink netLink = nextSpan.getLink();

         if (netLink.inBLSR()) {

            BlsrPrimaryInfo nextInfo = new BlsrPrimaryInfo();

            nextInfo.blsrName = netLink.blsrRingName(thisNetElement);

            nextInfo.node = ctlNode;

            if (netLink.isPca(thisNetElement)) {
               nextInfo.usesPca = true;
            }

            infoList.add(nextInfo);
         }
      }

      /*
         Now we have tabulated the BLSR names for the new node, check them
         against the earlier primary nodes.
      */

      Iterator newIter = infoList.iterator();

      while (newIter.hasNext()) {
         BlsrPrimaryInfo nextNew = (BlsrPrimaryInfo) newIter.next();

         // The nodes list holds BlsrPrimaryInfo records left by earlier calls, not circuit nodes.
         Iterator oldIter = nodes.iterator();

         while (oldIter.hasNext()) {
            BlsrPrimaryInfo nextOld = (BlsrPrimaryInfo) oldIter.next();

            // The same node may appear on a ring more than once. Only different primary nodes on
            // one ring, with either of them using PCA, are rejected.
            if (nextOld.blsrName.equals(nextNew.blsrName) && (nextOld.node.equals(nextNew.node) == false)) {
               if (nextNew.usesPca || nextOld.usesPca) {
                  if (dbgOn()) {
                     db.println(
                        "hasInvalidBlsrDriPcaSpans: multiple primary nodes on the same BLSR using PCA " +
                        nextNew.blsrName + " node " + nextNew.node.getName() + " uses PCA " + nextNew.usesPca +
                        " node " + nextOld.node.getName() + " uses PCA " + nextOld.usesPca);
                  }

                  throw new SanityCheckFailed("BLSR " + nextNew.blsrName + " with multiple " +
                      " primary handoffs can't use PCA and insure DRI protection");
               }
            }
         }
      }

      // The records of this node are added only after the check, so they are not compared with
      // each other.
      nodes.addAll(infoList);
   }


   /**
    * This function sanity checks the incoming circuitNode
    * and returns if the node has the correct number of spans.
    *
    * @param ctlNode a valid circuitNode with IPs defined for both source/drop-ends.
    * @throws SanityCheckFailed
    */
   protected void sanityCheckBlsrDriPrimaryNode(NetCircuitNode ctlNode) throws SanityCheckFailed
   {
      int numSources = ctlNode.getSources().size();
      int numDrops = ctlNode.getDrops().size();
      int numEnds = ctlNode.getTotalInOuts();
      String nodeName = ctlNode.getName();

      if (dbgOn()) db
         .println("sanityCheckBlsrDriPrimaryNode: " + nodeName + " endpoints " + numEnds + " sources " +
                  numSources + " drops " + numDrops);

      // A DRI primary node needs three or four ends. Four ends allow no sources or drops, and at
      // most one omni span is allowed.
      if (numEnds >= 3 && numEnds <= 4) {
         if (numEnds == 4 && (numSources != 0 || numDrops != 0))
         {
            throw new SanityCheckFailed(nodeName + " sources or drops not allowed on IDRI nodes ");
         }
         else if (ctlNode.countNumOmniSpans() > 1)
         {
           throw new SanityCheckFailed(nodeName + " more than one omni span not allowed ");
         }
      }
      else {
         throw new SanityCheckFailed(nodeName + " invalid number of spans " + numEnds);
      }
   }


    /*
     Validates the ADMoB cross-connect and selector constraints
     of the circuit node.
     */
    private boolean validateNeConnectionConstraints(NetCircuitNode circuitNode) {
        if (dbgOn()) {
            db.println("validateNeConnectionConstraints() at " +
                       circuitNode.getName());
        }
        // check ADMoB XCON matrix if necessary
        if (!validateAdmOBXconConstraints(circuitNode)) {
            if (dbgOn()) db.println("  FAIL - ADMoB XCON constraint violation");
            return false;
        } else if (!validateAdmOBSelectorConstraints(circuitNode)) {
            if (dbgOn()) db.println("  FAIL - ADMoB selector constraint violation");
            return false;
        }
        return true;
    }

    /**
     * Check ADMoB (ADMs on Broadband Cards) constraints for a valid XCON matrix.
     * This routine validates the circuit node based on the switching group within a given
     * Module. It is only applicable to HO circuits not packed in a VCAT.
     *
     * @param circuitNode
     * @return true if ADM is not on an ADMoB <p>
     *         true if the matrix contains the XCON <br>
     *         false otherwise
     */
    private boolean validateAdmOBXconConstraints(NetCircuitNode circuitNode) {
        // only applies to HoCircuitNodes
        if(!(circuitNode instanceof HoCircuitNode)) {
            return true;
        }
        // VCAT members are not checked
        if(circuitNode.getCircuit().isMemberOfVcat()) {
            return true;
        }
        HoCircuitNode hoCircuitNode = (HoCircuitNode) circuitNode;
        Iterator it = getConnectionEntities(circuitNode).iterator();
        if (!it.hasNext()) {
            return true;
        }
        // The first connection entity is the reference, and every other entity must be among its
        // legal paths. A node with no connection entity passes.
        IEntityModel firstEntity = (IEntityModel) it.next();
        // check for ADMoB card
        if(!hoCircuitNode.isADMoBCard(firstEntity)) {
            return true;
        }
        if(dbgOn()) db.println("validateAdmOBXconConstraints()");
        // monitor circuits are not checked
        if(hoCircuitNode.getCircuit().isMonitorCircuit()) {
            if(dbgOn()) db.println("Monitor circuit, check skipped.");
            return true;
        }
        // determine legal Paths for First Path
        List legalPaths = Endpoints.getAvailEntitiesForDstHo(hoCircuitNode, firstEntity.getEntityIndex());
        if(dbgOn()) {
            db.println(" First Path: " + firstEntity.toShortString());
            db.println(" Compatible Paths:");
            Iterator paths = legalPaths.iterator();
            while(paths.hasNext()) {
                db.println("  " + ((IEntityModel) paths.next()).toShortString());
            }
        }
        while(it.hasNext()) {
            IEntityModel nextEntity = (IEntityModel) it.next();
            if(dbgOn()) db.println(" Next Path: " + nextEntity.toShortString());
            if(!legalPaths.contains(nextEntity)) {
                return false;
            }
        }
        // next entity is supported by legal paths
        return true;
    }

    /**
     * Check ADMoB (ADMs on Broadband Cards) constraints for selector
     * XCON matrix. This routine validates the circuit node based on
     * the switching group within a given Module.  It is only applicable
     * to HO circuits not packed in a VCAT.
     *
     * @param circuitNode
     * @return true if ADM is not on an ADMoB <p>
     *         true if the selectors connections contain XCONs <br>
     *         false otherwise
     */
    private boolean validateAdmOBSelectorConstraints(NetCircuitNode circuitNode) {
        // only applies to HoCircuitNodes
        if(!(circuitNode instanceof HoCircuitNode)) {
            return true;
        }
        // VCAT members are not checked
        if(circuitNode.getCircuit().isMemberOfVcat()) {
            return true;
        }
        HoCircuitNode hoCircuitNode = (HoCircuitNode) circuitNode;
        // iterate through selector connections
        Iterator conIt = hoCircuitNode.getSelectors().iterator();
        while(conIt.hasNext()) {
            Iterator it = ((SelectorConnection) conIt.next()).getExternalInputs().iterator();
            IEntityModel primaryEntity = null;
            List compatibleEntities = null;
            // validate primary input existence
            if(it.hasNext()) {
                primaryEntity = Endpoints.getEntityModelForPath(hoCircuitNode, it.next());
                // check for ADMoB card
                if(!hoCircuitNode.isADMoBCard(primaryEntity)) {
                    continue;
                }
                compatibleEntities = Endpoints.getAvailEntitiesForSecHo(hoCircuitNode, primaryEntity.getEntityIndex());
                if(dbgOn()) {
                    db.println("validateAdmOBSelectorConstraints()");
                    db.println(" First Path: " + primaryEntity.toShortString());
                    db.println(" Compatible Paths:");
                    Iterator paths = compatibleEntities.iterator();
                    while(paths.hasNext()) {
                        db.println("  " + ((IEntityModel) paths.next()).toShortString());
                    }
                }
            }
            // A selector with no inputs passes. Later inputs must be compatible with the secondary
            // HO of the primary.
            while(it.hasNext()) {
                IEntityModel nextPrimaryEntity = Endpoints.getEntityModelForPath(hoCircuitNode, it.next());
                if(dbgOn()) db.println(" Next Path: " + nextPrimaryEntity.toShortString());
                if(!compatibleEntities.contains(nextPrimaryEntity)) {
                    return false;
                }
            }
        } // end while
        // all selector inputs are supported
        return true;
        } // end validateAdmOBSelectorConstraints

        public boolean validateAdmOBSelectorConstraints(NetCcatCircuit ccatCircuit, NetCircuitEnd src, NetCircuitEnd destinations) {
        // if the ends are on different nodes, the validation is ignored. Matrix is not known for this link.
        if(src.getNodeId() != destinations.getNodeId()) {
            return true;
        }
        // only HO circuit ends are checked
        if(src instanceof HoCircuitEnd && destinations instanceof HoCircuitEnd) {
            // VCAT members are not checked
            if(ccatCircuit.isMemberOfVcat()) {
                return true;
            }
            // find matrix
            INetElement netElement = src.getNetElement();
            NetCircuitNode circuitNode = null;
            // find the circuit node
            List circuitNodes = ccatCircuit.getCircuitNodeFromNE(netElement);
            if(circuitNodes != null) {
                // When the circuit visits this element more than once, the node is the one that
                // holds the source end.
                if(circuitNodes.size() > 1) {
                    // multiple nodes in circuit, use Source end
                    circuitNode = ccatCircuit.getCircuitNodeFromCktEnd(src);
                } else {
                    // single node anchored at both ends of circuit
                    circuitNode = (NetCircuitNode) circuitNodes.get(0);
                }
            }
            IEntityModel primaryEntity = Endpoints.getEntityModelForPath(circuitNode, src);
            IEntityModel compatibleEntity = Endpoints.getEntityModelForPath(circuitNode, destinations);
            // check for ADMoB card
            if(circuitNode instanceof HoCircuitNode) {
                HoCircuitNode hoCircuitNode = (HoCircuitNode) circuitNode;
                if(!hoCircuitNode.isADMoBCard(primaryEntity)) {
                    return true;
                }
            }
            List compatibleEntities = Endpoints.getAvailEntitiesForSecHo(circuitNode, src.getEntityIndex());
            if(dbgOn()) {
                db.println("validateAdmOBSelectorConstraints(): ");
                db.println("  primary = " + primaryEntity.toShortString());
                db.println("  secondary = " + compatibleEntity.toShortString());
                db.println("  secEntities = " + compatibleEntities.size());
            }
            return compatibleEntities.contains(compatibleEntity);
        }
        // not both ends are HO circuit ends
        return true;
    }

    /**
     * Returns list of {@link IEntityModel}s connected to the {@link NetCircuitNode}
     * @see sellatix.cms.model.IEntityModel
     * @param circuitNode
     * @return a list of connected {@link IEntityModel}
     */
    private List getConnectionEntities(NetCircuitNode circuitNode) {
        // Spans come first, then sources, then drops, so the first entity comes from a span when
        // there is one. Paths with no entity model are left out.
        List entities = new ArrayList();
        // combine spans and ends
        List connections = new ArrayList();
        connections.addAll(circuitNode.getAllSpansList());
        connections.addAll(circuitNode.getSources());
        connections.addAll(circuitNode.getDrops());
        Iterator it = connections.iterator();
        while(it.hasNext()) {
            Object nextConnection = it.next();
            IEntityModel nextEntity = Endpoints.getEntityModelForPath(circuitNode, nextConnection);
            if(nextEntity != null ) {
                entities.add(nextEntity);
            }
	    }
        return entities;
    }

    private final static SDebug db
    = new SDebug("ConnectionValidator");

    /**
     * Debug output is on when either this class's debug flag or the package debug flag is set.
     */
    private static boolean dbgOn() { return db.on() || NetCircuitManager.pkgDbgOn(); }

} //end ConnectionValidator
