/*
 * Circuit map node for OCHCC circuits that gives protected trunk ports their own port type and
 * finds the unprotected client port that sets the selector side. Ports made for protected trunk
 * ends report their stored trunk index as their entity index, and the client-port search and
 * entity lookups go through that index.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ui.network.CircuitMapPort;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapLinkConnector;
import com.cisco.ctc.util.map.MapPort;
import com.cisco.ctc.util.map.MapToolkit;

/**
 * OCHCC protected circuit node with protected trunk ports.
 */
public class OchccProtectedCircuitMapNode extends AbstractProtectedCircuitMapNode {
   private MapPort unprotectedPgPort;

   public OchccProtectedCircuitMapNode(MapToolkit toolkit) {
      super(toolkit);
   }

   /**
    * The end gets an OchccProtectedCircuitMapPort only when the node model marks its entity index
    * as both a trunk port and protected; otherwise, or when the user object is not an INodeModel,
    * the base class creates the port.
    */
   protected CircuitMapPort doCreateCircuitMapPort(DetailedMapNode anchorNode, MapLinkConnector connector, INetCircuitEnd end) {
      Object parentKey = this.getUserObject();
      if ((parentKey != null) && (parentKey instanceof INodeModel)) {
         INodeModel parentNode = (INodeModel)parentKey;
         if (OchTrailHelper.isTrunkPort(parentNode, end.getEntityIndex()) &&
         	OchTrailHelper.isProtected(parentNode, end.getEntityIndex())) {
            return new OchccProtectedCircuitMapPort(anchorNode, connector, end.getEntityIndex());
         }
      }
      return super.doCreateCircuitMapPort(anchorNode, connector, end);         
   }

   public int getEntityIndex(MapPort port) {
      if (port instanceof OchccProtectedCircuitMapPort) {
         return ((OchccProtectedCircuitMapPort)port).getTrunkIndex();
      }
      return super.getEntityIndex(port);
   }

   protected IEntityModel[] getPgPorts(INodeModel node, int pgIndex) 
      throws AbstractCmsNoSuchEntityException, NoSuchEquipment {
      return OchTrailHelper.getTrunkPorts(node, pgIndex);
   }
   
   /**
    * Cached after the first match: the first port that is not a protected trunk and whose entity
    * index is a client port. With no match the field stays null and the search repeats on the next
    * call.
    */
   protected MapPort getUnprotectedPgPort() {
      if (unprotectedPgPort == null) {
         MapPort[] ports = getPorts();
         INodeModel parentKey = (INodeModel)this.getUserObject();
         for (int i = 0; i < ports.length; ++i) {
            MapPort pp = ports[i];
            if (!(pp instanceof OchccProtectedCircuitMapPort)) {
            	int entityIndex = getEntityIndex(pp); 
            	if (OchTrailHelper.isClientPort(parentKey, entityIndex)) {
            		unprotectedPgPort = pp;
            		break;
            	}
            }
         }
      }
      return unprotectedPgPort;
   }

   /**
    * Maps the client port's side to a selector side: 2 gives 14, 1 gives 15, -2 gives 13, any
    * other side 16; the result is 0 when no client port is found.
    */
   protected int getUnprotectedSelectorSide() {
      int unprotPgSelectorSide = 0;
      MapPort unprotPgPort = getUnprotectedPgPort();
      if (unprotPgPort != null) {
         int unprotSide = unprotPgPort.getSide();
         if (unprotSide == 2) {
            unprotPgSelectorSide = 14;
         }
         else if (unprotSide == 1) {
            unprotPgSelectorSide = 15;
         }
         else if (unprotSide == -2) {
            unprotPgSelectorSide = 13;
         }
         else {
            unprotPgSelectorSide = 16;
         }
      }
      return unprotPgSelectorSide;
   }
}
