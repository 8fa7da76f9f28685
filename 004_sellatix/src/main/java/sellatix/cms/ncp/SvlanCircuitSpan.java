package sellatix.cms.ncp;

import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.SvlanPathDefModel;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.INetElement;
import sellatix.util.SDebug;

/**
 * Class to represent a span between 2 SVLAN source/drop points
 *
 */
public class SvlanCircuitSpan extends NetCircuitSpan {
   private static final SDebug db = new SDebug("SvlanCircuitSpan");
   private short svlan;

   /**
    * Constructor
    *
    * @param circuit NetCircuit    circuit parent.
    * @param span NetLinkSpan      The span to be used in routing
    * @param src NetCircuitNode    Source of the span
    * @param dst NetCircuitNode    Destination of the span
    */
   public SvlanCircuitSpan(NetCcatCircuit circuit, NetLinkSpan span,
      INetCircuitNode src, INetCircuitNode dst) {

      super(circuit, span, src, dst);
      // The SVLAN is copied from the parent circuit at construction, so the circuit passed in must
      // be an SvlanCircuit or a ClassCastException follows.
      svlan = ((SvlanCircuit)circuit).getSvlan();

      if (dbgOn()) db.println("SvlanCircuitSpan object instantiated");
   }

   protected short getSvlan() {
      return svlan;
   }

   /**
    * Set's the current state of an source or destination
    * @param node For which the state to be set
    * @param newstate The State to be set
    */
   protected void setState(NetCircuitNode node, int newstate) {
      // The source end is matched only by the internal entity index. Any other node, including a
      // non-matching one, updates the destination state.
      if(getLink().getSrcEntityIndex() == ((SvlanCircuitNode)node).getInternalEntityIdx())
         setSrcState(newstate);
      else
         setDstState(newstate);
   }

   /**
    * Get path def
    *
    * @param node NetCircuitNode  node for which data requested
    * @param pathIndex short       Index of requested pathdef
    * @return IPathDefModel        pathdef
    */
   protected IPathDefModel getPathDef(NetCircuitNode node, short pathIndex)
      throws ObjNotFound {

      INetElement element = node.getNetElement();
      if (dbgOn()) db.println("getPathDef: SVLAN " + svlan + " EntIdx " +
        Integer.toHexString(((SvlanCircuitNode)node).getInternalEntityIdx()));

      // The entity index comes from the node's internal entity index, whereas the INetElement
      // overload takes it from getEntityIndex(element).
      return new SvlanPathDefModel(element.getNodeModel(), svlan, ((SvlanCircuitNode)node).getInternalEntityIdx(), pathIndex);
   }

   /**
    * Get path def
    *
    * @param element INetElement   element for which data requested
    * @param pathIndex short       Index of requested pathdef
    * @return IPathDefModel        pathdef
    */
   protected IPathDefModel getPathDef(INetElement element, short pathIndex)
      throws ObjNotFound {

      if (dbgOn()) db.println("getPathDef: SVLAN " + svlan + " EntIdx " +
        Integer.toHexString(getEntityIndex(element)));

      return new SvlanPathDefModel(element.getNodeModel(), svlan, getEntityIndex(element), pathIndex);
   }

   protected boolean dbgOn() { return db.on() || NetCircuitManager.pkgDbgOn(); }

   protected void debug(String msg) {db.println(msg);}

}
