package sellatix.cms.ncp;

import sellatix.cms.model.IConnectionType;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class
 *   finds a connection type based on the number of inputs, outputs, omni & bi-dir spans
 *   classifies connection types
 *
 * @see NetCircuitManager
 */
public class NetCircuitNodeUtil {

    private NetCircuitNode node = null;

    private static final SDebug db =  new SDebug("NetCircuitNodeUtil");

    private static boolean dbgOn() {
        return (db.on() || NetCircuitManager.pkgDbgOn());
    }

    public NetCircuitNodeUtil(NetCircuitNode n) {
        node = n;
    }

    public INetCircuit getCircuit() {
       return node.getCircuit();
    }

    /**
     * Finds the connection type based on the number of inputs and outputs.
     *    The source node of a diagnostic circuit gets a special type.
     */
    protected int findConnType() {
        // 22 is the fallback returned whenever no rule matches; callers compare against it.
        int connType = 22;
        INetCircuit circuit = getCircuit();

        // A diagnostic circuit's source node takes type 18 before any span counting, whatever its
        // direction.
        if (node.equals(circuit.getSrcCircuitNode()) &&
            circuit.isDiag())
            return 18;


        /* all bi-directional circuits get same type (circuit dir 1 is bi-directional) */
        if (circuit.getCircuitDir() == 1)
            connType = findBiDirectionalConnType();
        else
            connType = findUniDirectionalConnType();

        return connType;
    }

    /**
     * Finds the connection type for a bi-directional circuit based on the number of
     * inputs, outputs and omni spans.
     **/
    protected int findBiDirectionalConnType() {
        int connType = 22;

        int numInputs =  node.countNumInputs();
        int numOutputs = node.countNumOutputs();
        int numOmniSpans = node.countNumOmniSpans();
        int total = numInputs + numOutputs + numOmniSpans;

        if (node.isNodeDrop()) {
            // Ethernet gets a special (Drop) connection mode
            if (getCircuit().getCircuitTypeObj().isEthernetCircuitType()) {
                // Ethernet drops accept one span, two spans with one input, or no spans when the
                // circuit has a single node; the cast assumes an Ethernet circuit is a
                // NetCcatCircuit.
                if ((total == 2 && numInputs == 1) || total == 1 ||
                    (total == 0 && ((NetCcatCircuit) getCircuit()).getCktNodeListSize() == 1))
                   return 8;
                else
                   return 22;
            } else {
                // A non-Ethernet drop needs exactly one span, or none when the node is on an XM.
                if (total == 1 || (total == 0 && node.onXm()))
                    return 1;
                else
                    return 22;
            }
        } else if (total == 2) {
            // Simple 2 way (no Omni spans)
            if ((numInputs == 1 && numOutputs == 1 && numOmniSpans == 0) ||
                // or 2 omni spans and no other types of spans (ortho or bi)
                (numOmniSpans == 2 && numInputs == 0 && numOutputs == 0))
                connType = 1;
        } else if (total == 3) {
            // 1-2 or 2-1 bi-dir
            if ((numInputs == 2 && numOutputs == 1) ||
                (numInputs == 1 && numOutputs == 2))
                connType = 2;
            // 1 in, 1 out and one omni span
            else if (numInputs == 1 && numOutputs == 1 && numOmniSpans == 1)
                connType = 10;
        } else if (total == 4) {
            // Two in and two out split three ways: both in BLSR rings as checked below gives 13,
            // otherwise OCHNC circuits give 12 and the rest 3.
            if (numInputs == 2 && numOutputs == 2 && numOmniSpans == 0) {
                // check for BLSR East->West, West->East
                if (areSpansBlsrProtected()) {
                    connType = 13; // only blsr
                } else {    // spans not blsr
                    if (getCircuit().getCircuitTypeObj().isOchncType())
                        connType = 12;
                    else
                        connType = 3;
                }
            } else if (numInputs == 1 && numOutputs == 1 && numOmniSpans == 2)
                connType = 11;
             else if ((numInputs == 2 && numOutputs == 1) || // handoff case
                      (numInputs == 1 && numOutputs == 2)) {
                 // handoff test - can have only BLSR + omni spans - not UPSR rings
                 if (numOmniSpans == 1)
                     if (upsrBlsrHandoffProtCheck())
                        connType = 14;
            }
        } else if (total == 6)
                   connType = 20;


        // An unmatched XM node gets a second try from DualConnectionCircuitNode; other nodes keep
        // 22 and only log.
        if (connType == 22)  {
            if (node.onXm())
               connType = DualConnectionCircuitNode.findBiDirectionalConnType(node);
            else
                if (dbgOn())
                   db.println("Warning! findBiDirectionalConnType: Unknown Conn. Type, node: "+node.getName() +
                           " total="+total+" in: "+numInputs+" out: "+numOutputs + " omni: "+numOmniSpans);

        }

        return connType;
    }

    /**
     * Finds the connection type for a uni-directional circuit based on the number of
     * inputs, outputs and omni spans.
     */
    protected int findUniDirectionalConnType() {
        int connType = 22;

        int numInputs =  node.countNumInputs();
        int numOutputs = node.countNumOutputs();
        int numOmniSpans = node.countNumOmniSpans();
        int total = numInputs + numOutputs + numOmniSpans;
        // More than two omni spans has no uni-directional type, so the count rules are skipped.
        if (numOmniSpans > 2) {
            if (dbgOn())
                db.println("FindUniDirectionalConnType: too many omni spans: "+numOmniSpans);
            return connType;
        }

        // Check for a mix of uni and bi-directional
        if (node.getBiSpans().size() != 0) {
            if (total == 2 && numOmniSpans == 0)
                connType = 1;
            else if (total == 2 && numOmniSpans == 2)
                connType = 1;
            else if (total == 3 && numOmniSpans == 1)
                connType = 6;
        }

        // Empty branch on purpose, so a type already found from bi spans skips the chain below.
        if (connType != 22) {
            ;
        } else if (getCircuit().isMonitorCircuit() &&
                  (getCircuit().getSrcCircuitNode().equals(node)))  {
            // source node
            if (numInputs == 1 && numOutputs == 1)
                connType = 9;
            else {
                if (dbgOn())
                   db.println("Unknown conn type at "+node.getName());
                // A monitor circuit's source must have one in and one out; any other shape returns
                // 22 at once, without the XM fallback.
                return connType;
            }
        } else if (total == 2) {
            // Normal UPSR interim node - makes all sorts of assumptions re the protection of each span
            if (numInputs == 1 && numOutputs == 1)
                connType = 0;
        } else if (total == 3) {
            if (numInputs == 2 && numOutputs == 1)
                connType = 6;
            else if (numInputs == 1 && numOutputs == 1 && numOmniSpans == 1)
                connType = 6;
            else if (numInputs == 1 && numOutputs == 2)
                connType = 0; // 1 input and 2 bridged outputs
        } else if (total == 4) {
            if (numInputs == 2 && numOutputs == 2) { // check BLSR E-W, W-E
                 if (areSpansBlsrProtected())
                    connType = 15;
                 else
                    connType = 6;
            } else if (numInputs == 2 && numOutputs == 1 && numOmniSpans ==1) {
                // With the omni span as third input-side span, the result is 16 only if the
                // handoff check passes.
                if (upsrBlsrHandoffProtCheck())
                    connType = 16;
            } else if (numInputs == 1 && numOutputs == 2 && numOmniSpans == 1) {
                 // The reverse handoff keeps type 0 when it passes, the same as a bridge.
                 if (blsrUpsrHandoffProtCheck())
                      connType = 0;
            }
        }
        if (connType == 22) {
            if (node.onXm())
                connType = DualConnectionCircuitNode.findUniDirectionalConnType(node);
            else
                if (dbgOn())
                    db.println("Unknown conn type at "+node.getName());
        }
        return connType;
    }

    /**
     * Check if the 2 in and 2 out spans are blsr protected.
     * Check if the in/out are in the same ring
     */
    protected boolean  areSpansBlsrProtected()  {
        NetCircuitSpan ncSpan1, ncSpan2;
        String rings[] = new String[4];
        String ring;

        Network net = Network.instance();
        INetElement ne = node.getNetElement();
        INetCircuit ncir = node.getCircuit();
        if (dbgOn())
            db.println("areSpansBlsrProtected");

        int numInputs =  node.countNumInputs();
        int numOutputs = node.countNumOutputs();
        int numOmniSpans = node.countNumOmniSpans();

        if (((numInputs == 2) && (numOutputs == 2) && (numOmniSpans == 0)))  {
            LinkedList termSpans = node.getTermSpans();
            LinkedList origSpans = node.getOrigSpans();
            List sources = node.getSources();
            List drops = node.getDrops();

            if (termSpans.size() != 2) 
               if (!sources.isEmpty()) {
                   NetCircuitEnd end = (NetCircuitEnd) sources.get(0);
                   INetLink link = net.findNetLinkFromSource(false, end.getNetElement(), end.getEntityIndex(), end.getHoNum());
                   if (link == null)
                       return false;
                   INetLink revLink = link.getReverseLink();
                   if (revLink == null)
                       return false;
                   ncSpan2 = NetCircuitSpanFactory.createCircuitSpan(ncir, new NetLinkSpan(revLink, link, end.getHoNum(),
                         end.getHoNum(), end.getLoNum()), null, null);
                   // Added at the front so the rebuilt span is index 0 and the routed span index
                   // 1; the ring comparisons below read both positions.
                   termSpans.addFirst(ncSpan2);
               } else // can't calc back to the src from blsr, indeterminate
                   return false;

            if (origSpans.size() != 2) 
               if (!drops.isEmpty()) {
                  NetCircuitEnd end = (NetCircuitEnd) drops.get(0);
                  INetLink link = net.findNetLinkFromSource(false, end.getNetElement(), end.getEntityIndex(), end.getHoNum());
                  if (link == null)
                      return false;
                  INetLink revLink = link.getReverseLink();
                  if (revLink == null)
                      return false;
                  ncSpan2 = NetCircuitSpanFactory.createCircuitSpan(ncir, new NetLinkSpan(link, revLink, end.getHoNum(),
                        end.getHoNum(), end.getLoNum()), null, null);
                  origSpans.addLast(ncSpan2);
               } else // can't calc drop from blsr, indeterminate
                   return false;

            // Guards the case where a list started with more than two spans, or with none and only
            // one could be rebuilt.
            if ((termSpans.size() != 2) || (origSpans.size() !=2))
                return false;

             Iterator iter = termSpans.iterator();
             while (iter.hasNext()) {
                   ncSpan1 = (NetCircuitSpan) iter.next();
                   if (!ncSpan1.getLink().inBLSR())
                       return false;
             }
            // check if both in spans are same ring
            ncSpan1 = (NetCircuitSpan) termSpans.get(0);
            ncSpan2 = (NetCircuitSpan) termSpans.get(1);
            // This ring name is taken relative to this node's element, while the rings array below
            // uses the form without the element.
            ring = ncSpan1.getLink().blsrRingName(ne);
            // The two in spans must be in different rings here; a shared ring name means a plain
            // pass through, not an East-West crossing.
            if (ring.equals(ncSpan2.getLink().blsrRingName(ne)))
                return false;
            rings[0] = ncSpan1.getLink().blsrRingName();
            rings[1] = ncSpan2.getLink().blsrRingName();

            iter = origSpans.iterator();
            while (iter.hasNext()) {
               ncSpan1 = (NetCircuitSpan) iter.next();
               if (!ncSpan1.getLink().inBLSR())
                  return false;
            }
             // check if both outputs are same ring
             ncSpan1 = (NetCircuitSpan) origSpans.get(0);
             ncSpan2 = (NetCircuitSpan) origSpans.get(1);
             ring = ncSpan1.getLink().blsrRingName();
             if (ring.equals(ncSpan2.getLink().blsrRingName()))
                 return false;
             rings[2] = ncSpan1.getLink().blsrRingName();
             rings[3] = ncSpan2.getLink().blsrRingName();

             // check if INS & OUTS consistent BLSR protection
             if ((rings[0].equals(rings[2]) && rings[1].equals(rings[3])) ||
                 (rings[0].equals(rings[3]) && rings[1].equals(rings[2]))) {
                   if (dbgOn())
                       db.println("areSpansBlsrProtected: true");
                   return true;
             }
        } //didn't count on omni spans

         // Reached for any count other than exactly two in, two out and no omni spans, and when
         // the ring pairing does not match.
         return false;
    }

    /**
     * Check for UPSR->BLSR handoff
     * Need to check
     *   one in span is in a BLSR while the other is unprotected
     *   the omni span is unprotected
     *   the out span is in a working BLSR of the same ring as the BLSR in span
     */
    private boolean upsrBlsrHandoffProtCheck() {
        LinkedList termSpans, origSpans;

        // check if there is one BLSR span and one protected UPSR span and one bi-directional span
        int numTermSpans = node.countNumTermSpans();
        int numOrigSpans = node.countNumOrigSpans();
        int numOmniSpans = node.countNumOmniSpans();
        // Both orientations are accepted; when there are two orig spans the lists are swapped so
        // termSpans always holds the pair of two.
        if ((numTermSpans == 2) && (numOrigSpans == 1) && (numOmniSpans == 1)) {
            termSpans = node.getTermSpans();
            origSpans = node.getOrigSpans();
        }  else
            if ((numTermSpans == 1) && (numOrigSpans == 2) && (numOmniSpans == 1)) {
                // outputs are inverse of what was expected
                termSpans =  node.getOrigSpans();
                origSpans = node.getTermSpans();
        } else
            return false;

        String blsrName = null;
        // Exactly one of the pair may be BLSR and the other must be unprotected; its ring name is
        // kept for the last check.
        if ( ((NetCircuitSpan)termSpans.get(0)).getLink().inBLSR() &&
             !((NetCircuitSpan)termSpans.get(1)).getLink().isProtected() )
            blsrName = ((NetCircuitSpan)termSpans.get(0)).getLink().blsrRingName();
        else if ( !((NetCircuitSpan)termSpans.get(0)).getLink().isProtected() &&
                   ((NetCircuitSpan)termSpans.get(1)).getLink().inBLSR() )
                blsrName = ((NetCircuitSpan)termSpans.get(1)).getLink().blsrRingName();
      else {
          if (dbgOn())
              db.println("upsrBlsrHandoffProtCheck: inSpans prot check failed");
          return false;
      }

       // check outputs
       if (((NetCircuitSpan)node.getOmniSpans().get(0)).getLink().isProtected()) {
          if (dbgOn())
              db.println("upsrBlsrHandoffProtCheck: omniSpans prot check failed");
          return false;
       }

      if (!((NetCircuitSpan)origSpans.get(0)).getLink().inWorkingBLSR()) {
          if (dbgOn())
              db.println("upsrBlsrHandoffProtCheck: outSpans prot check failed");
           return false;
       }

      if (!blsrName.equals(((NetCircuitSpan)origSpans.get(0)).getLink().blsrRingName())) {
          if (dbgOn())
              db.println("upsrBlsrHandoffProtCheck: inSpan-outSpan ring mismatch");

          return false;
      }

      return true;
    }


    /**
     * Check if there is one UPSR span and one BLSR span and one bi-directional span
     * Check the protection of the spans and that the in span is in the same ring
     * as the BLSR out span
     */
    private boolean blsrUpsrHandoffProtCheck() {
        LinkedList termSpans, origSpans;

        INetElement ne = node.getNetElement();

        String blsrName = null;

        // check if there is one BLSR span and one protected UPSR span and one bi-directional span
        if (dbgOn())
            db.println("blsUpsrHandoffCheck");

        int numTermSpans = node.countNumTermSpans();
        int numOrigSpans = node.countNumOrigSpans();
        int numOmniSpans = node.countNumOmniSpans();
        // Only the shape of one term, two orig and one omni span qualifies; every other shape
        // returns false.
        if ((numTermSpans == 1) && (numOrigSpans == 2) && (numOmniSpans == 1)) {
            // get spans
            origSpans = node.getOrigSpans();
            // identify handoff spans & check protection & ring consistency
            if ( ((NetCircuitSpan)origSpans.get(0)).getLink().inBLSR() &&
                !((NetCircuitSpan)origSpans.get(1)).getLink().isProtected() )
                blsrName = ((NetCircuitSpan)origSpans.get(0)).getLink().blsrRingName(ne);
            else if ( !((NetCircuitSpan)origSpans.get(0)).getLink().isProtected() &&
                ((NetCircuitSpan)origSpans.get(1)).getLink().inBLSR() )
                blsrName = ((NetCircuitSpan)origSpans.get(1)).getLink().blsrRingName(ne);
            else {
                if (dbgOn())
                    db.println("blsUpsrHandoffCheck: outspan protection check failed");
                return false;
            }

            // check outputs - omni should be unprotected
         if (((NetCircuitSpan)node.getOmniSpans().get(0)).getLink().isProtected()) {
            if (dbgOn())
                db.println("blsUpsrHandoffCheck: omnispan protection check failed");
            return false;
         }

        // in span should be in a working BLSR
            termSpans = node.getTermSpans();
            if (!((NetCircuitSpan)termSpans.get(0)).getLink().inWorkingBLSR())
                return false;

        if (!blsrName.equals(((NetCircuitSpan)termSpans.get(0)).getLink().blsrRingName(ne))) {
            if (dbgOn())
                db.println("blsUpsrHandoffCheck: in out span ring mismatch");
           return false;
      }
        } else
            return false;

        if (dbgOn())
            db.println("blsUpsrHandoffCheck: passed");
        return true;
    }

  /**
   * Finds the upgraded connection type.
   *
   * <dl> Options:
   *   <dd> - Bidrectional circuit, con node has more than 2 bi spans  - return UNK
   *   <dd> - Bidrectional circuit, con node has 2 or less. Use old conn type
   *   <dd> - Unidirectional circuit, old conn type 1, has at least one routed output
   *                                   -return 6
   *   <dd> - Unidirectional circuit, otherwise
   *                                   -return old conn type
   */
    protected int findUpgradedConnType() {

       int newConnType = 22;
       int oldConnType;
       int outSpans;

        if (dbgOn())
            db.println("finding upgraded connection type for Node " + node.getName());

       oldConnType = node.getConnectionType();
        outSpans = node.countRoutedOutputs();

       // Bi-directional circuits never change type except to 22 when there are more than two bi
       // spans.
       if (getCircuit().isBidirectional()) {
            if (node.getBiSpans().size() > 2)
                return 22;
            else
                return oldConnType;
       } else if (oldConnType == 1) // only for unidirectional circuits
            if (outSpans > 0)
                newConnType = 6;
            else
                return oldConnType;
       else
           newConnType = oldConnType;

      return newConnType;

    }

    /**
     * Finds the downgraded connection type.
     * Bi-directional circuits can't be downgraded.
     * If old type is 6 and there is 1 out span
     *   return 1
     * otherwise the old type is kept
     */
    protected int findDowngradedConnType() {

       // Bi-directional nodes always return 22 here, not their old type.
       if (getCircuit().isBidirectional()) {
            if (dbgOn())
                db.println("Downgrade of bi-direc nodes not allowed");
            return 22;
       }
       int outSpans = node.countNumOutputs();
       int oldConnType = node.getConnectionType();
       // Only 6 with exactly one output falls back to 1; this undoes the upgrade from 1 to 6.
       if ((oldConnType == 6) &&
           (outSpans == 1))
           return 1;
       else
       	   return oldConnType;
    }

    /**
     *  Recalculates the connection type from the node's current span counts.
     */
    protected int calculateConnectionType() {

        INetCircuit ckt = getCircuit();
        int inSpans, outSpans, biSpans, omniSpans;

        int newConnType = 22;

        inSpans = node.countNumInputs();
        outSpans = node.countNumOutputs();
        biSpans = node.getBiSpans().size();
        omniSpans = node.countNumOmniSpans();

        boolean isBidirectional = ckt.isBidirectional();

        // Always true here, so one in and one out is always typed 1 below, never 0.
        boolean isUpsr = true;

        if (isBidirectional) {
            newConnType = calculateBidirectionalConnType(inSpans, outSpans, biSpans,
                    omniSpans, isUpsr, node.getName());
        } else {
            newConnType = calculateUnidirectionalConnType(inSpans, outSpans, biSpans,
                    omniSpans, isUpsr, node.getName());
        }

        if (dbgOn())
            db.println("calculateConnectionType: old conn type => " + 
                       EnumStrings.getString(IConnectionType.class, node.getConnectionType()) + 
                       ", new conn type => " + EnumStrings.getString(IConnectionType.class, newConnType));

        return newConnType;
    }

    /**
     * Calculates the connection type for a bi-directional circuit based on the
     * number of inputs and outputs.
     * 
     * @param numInputs - number of input spans.
     * @param numOutputs - number of output spans.
     * @param numBiSpans - number of bi-directional spans.
     * @param numOmniSpans - number of omni spans.
     * @param isUpsr - flag indicating if node is part of UPSR ring.
     * @param nodeName - name of node, used only for trace.
     * @return the connection type.
     * 
     */
    private int calculateBidirectionalConnType(int numInputs, int numOutputs,
            int numBiSpans, int numOmniSpans, boolean isUpsr, String nodeName) {

        int connType = 22;
        boolean foundConnType = false;

        int total = numInputs + numOutputs + numOmniSpans;

        if (dbgOn()) {
            db.println("calculateBiConnType: inCount => " + numInputs + ", outCount => " + numOutputs
                    + ", biSpans => " + numBiSpans + ", omniSpans => " + numOmniSpans + ", isUpsr => " + isUpsr);
        }

        // Same count rules as findBiDirectionalConnType without the BLSR, OCHNC, drop and XM
        // cases; two in and two out is always 3.
        if (total == 2) {
            // Simple 2 way (no Omni spans)
            if ((numInputs == 1 && numOutputs == 1 && numOmniSpans == 0) ||
                // or 2 omni spans and no other types of spans (ortho or bi)
                (numOmniSpans == 2 && numInputs == 0 && numOutputs == 0)) {
                connType = 1;
                foundConnType = true;
            }
        } else if (total == 3) {
            // 1-2 or 2-1 bi-dir
            if ((numInputs == 2 && numOutputs == 1) ||
                (numInputs == 1 && numOutputs == 2)) {
                connType = 2;
                foundConnType = true;
            }
            // 1 in, 1 out and one omni span
            else if (numInputs == 1 && numOutputs == 1 && numOmniSpans == 1) {
                connType = 10;
                foundConnType = true;
            }
        } else if (total == 4) {
            if (numInputs == 2 && numOutputs == 2 && numOmniSpans == 0) {
                connType = 3;
                foundConnType = true;
            } else if (numInputs == 1 && numOutputs == 1 && numOmniSpans == 2) {
                connType = 11;
                foundConnType = true;
            }
        }

        if (!foundConnType) {
            if (dbgOn())
                db.println("calculateBidirectionalConnType: WARNING - unknown Conn. Type, node => " + nodeName
                        + ", total => " + total + ", in => " + numInputs + ", out => " + numOutputs + ", omni => "
                        + numOmniSpans);
        }

        return connType;
    }

    /**
     * Calculates the connection type for a uni-directional circuit based on the
     * number of inputs and outputs.
     * 
     * @param numInputs - number of input spans.
     * @param numOutputs - number of output spans.
     * @param numBiSpans - number of bi-directional spans.
     * @param numOmniSpans - number of omni spans.
     * @param isUpsr - flag indicating if node is part of UPSR ring.
     * @param nodeName - name of node, used only for trace.
     * @return the connection type.
     * 
     */
    private int calculateUnidirectionalConnType(int numInputs, int numOutputs,
            int numBiSpans, int numOmniSpans, boolean isUpsr, String nodeName) {

        int connType = 22;
        boolean foundConnType = false;

        if (dbgOn())
            db.println("calculateUniConnType: inCount => " + numInputs + ", outCount => " + numOutputs + ", biSpans => "
                    + numBiSpans + ", omniSpans => " + numOmniSpans + ", isUpsr => " + isUpsr);

        // If one input and one output span, must be UPSR Pass node.
        if (numInputs == 1 && numOutputs == 1 && numOmniSpans == 0) {
            if (isUpsr)
                connType = 1;
            else
                connType = 0;
            foundConnType = true;
        }
        // If one input and two output spans, Should be Bridge Node.
        else if (numInputs == 1 && numOutputs == 2) {
            connType = 0;
            foundConnType = true;
        }

        // If 2 input and one output span, must be SELECTOR node.
        else if (numInputs == 2 && numOutputs == 1) {
            connType = 6;
            foundConnType = true;
        }

        // If two input and >=2 output spans, must be HUB node with Selector to
        // second output.
        else if (numInputs == 2 && numOutputs >= 2) {
            connType = 6;
            foundConnType = true;
        }

        // If one input and one output and 1..2 omni spans, must be a non pass
        // node.
        else if (numInputs == 1 && numOutputs == 1 && (numOmniSpans > 0 && numOmniSpans < 3)) {
            connType = 6;
            foundConnType = true;

        }

        if (!foundConnType) {
            if (dbgOn())
                db.println("calculateUnidirectionalConnType: WARNING - unknown Conn. Type, node => " + nodeName
                        + ", in => " + numInputs + ", out => " + numOutputs + ", omni => " + numOmniSpans);
        }

        return connType;
    }

    /**
     * Return true if this connection type is Bi-Dir
     *
     */
    protected static boolean isBidirectionalConnType(int connType) {
       // Types 21 and 18 count as bi-directional though the calculators never produce 21.
       switch (connType) {
            case 1:
            case 2:
            case 3:
            case 8:
            case 10:
            case 11:
            case 13:
            case 14:
            case 12:
            case 18:
            case 20:
            case 21:
                return true;
       }
       return false;
    }

    /**
     * Return true if this connection type is uni-dir
     *
     */
    protected  static boolean isUnidirectionalConnType(int connType) {
       switch (connType) {
           case 0:
           case 4:
           case 5:
           case 6:
           case 7:
           case 9:
           case 15:
           case 16:
                return true;

       }
       return false;
    }

    /**
     * Return true if this connection type has interfaces
     * that are settable by tl1
     *
     */
    protected static boolean hasTl1ConnType(int connType) {
       switch (connType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 9:
            case 10:
            case 11:
            case 12:
            case 18:
            case 13:
            case 14:
            case 15:
            case 16:
            case 20:
                return true;
       }
       return false;
    }

    /**
     * Return true if this connection type is upsr protected
     *
     */
    protected  static boolean isUpsrSelectorConnType(int connType) {
       switch (connType) {

            case 2:
            case 3:
            case 7:
            case 5:
            case 6:
            case 10:
            case 11:
            case 14:
            case 13:
            case 15:
            case 16:
                return true;
       }
       return false;
    }

    /**
     * Return true if node connection type exists because
     * input bridges to more than one output
     * The upsr version will be prot even if port is not scp
     */
    protected static boolean isUpsrBridgeConnType(int connType, int outSpans) {
       // Types 0, 4 and 9 count as bridges only with more than one output; the others count
       // whatever the output count.
       return isBridgedOneWay(connType, outSpans) || //one-way
              (connType == 2) ||
              (connType == 3) ||
              (connType == 10) ||
              (connType == 11) ||
              (connType == 14) ||
              (connType == 13) ||
              (connType == 15) ||
              (connType == 16);

    }

    /**
     * Return true if upsr dri node
     */
    protected static boolean isUpsrDriConn(int connType) {
       switch (connType) {
            case 10:
            case 11:
                return true;
       }
       return false;
    }

    /**
     * Return true if the known input bridges to more than one output
     * for non-ringed one-way protection
     */
    protected static boolean isBridgedOneWay(int connType, int outSpans) {
       return ((connType == 0 ||
               (connType == 4) ||
               (connType == 9)) &&
               outSpans > 1);
    }

    /**
     * Return true if node connection type exists because
     * there exists one input with > 1 output spans
     */
    protected static boolean isBridgedOneWayDri(int connType, int outSpans, int ds1Cnt) {
    	// Needs type 0, more than one output and exactly one DS1.
    	return ((connType == 0) &&
              outSpans > 1 && ds1Cnt == 1);
    }

    /**
     * Return true if upsr conn type is one way
     *
     */
    protected boolean is1wayUpsrConnType(int connType) {
       // Types 0 and 4 are one-way only when the single connection's input line is unprotected;
       // types 5 and 7 always are.
       switch (connType) {

            case 4:
            case 0:
                // need to get input side of circuit, check protection, if
                // set then return false
            	List conns = node.getConnections();
            	// A node with zero or several connections is treated as one-way; the error is
            	// logged only when circuit state is 1.
            	if (conns.size() == 1) {
            		Connection conn = (Connection) conns.get(0);
                	List spans = conn.getInSpans();
            		NetCircuitSpan span = spans.size() == 0 ? null : (NetCircuitSpan) spans.get(0);
                	if (conn.isInputLineProtected(span))
                		return false;
                	else {
                		// No input span is logged as an error but still treated as one-way.
                		if (span == null) {
                			db.println("is1wayUpsrConnType: Error in connection input on node "+node.getName());
                			return true;
                		} else // not a dri line
                			return span.getUpsrLink();
                	}
            	} else {
                    if (node.getCircuit().getState() == 1)
                        db.println("is1wayUpsrConnType: Error in connection list on node "+node.getName());
                	return true;
            	}
            case 5:
            case 7:
                return true;
       }
       return false;
    }

    /**
     * Is a Blsr Handoff one of the following connection types.
     *
     */
    protected static boolean isBlsrDriHandoff(int connType) {
            // Type 1 is the primary and 2 the secondary handoff; 3 is the intermediate node.
            return  (connType == 1 ||
               connType == 2);

    }

    /**
     * Is a Blsr Intermediate one of the following connection types.
     *
     */
    protected static boolean isBlsrDriIntermediate(int connType) {
            return  (connType == 3);

    }

    /**
     * Is a Blsr Primary one of the following connection types.
     *
     */
    protected static boolean isBlsrDriPrimary(int connType) {
            return  (connType == 1);

    }

    /**
     * Is a Blsr Secondary one of the following connection types.
     *
     */
    protected static boolean isBlsrDriSecondary(int connType) {
            return  (connType == 2);

    }

    /**
     * Is this a BLSR dri one of the following connection types.
     *
     */
    protected static boolean isBlsrDriType(int connType) {
            return  (connType == 1 ||
               connType == 3 ||
               connType == 2);

    }


}
