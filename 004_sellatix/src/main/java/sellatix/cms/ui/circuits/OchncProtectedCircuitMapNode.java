/*
 * Map node that, for a circuit end which is a splitter PG line port on the circuit's optical
 * channel, creates an OchncProtectedCircuitMapPort, and otherwise leaves port creation to the
 * superclass. Those ports report their OTS PG index as entity index. The PG port list comes from
 * the splitter PG line ports, and the unprotected PG port is found among the remaining ports and
 * its side mapped to a selector side.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ui.network.CircuitMapNode;
import sellatix.cms.ui.network.CircuitMapPort;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapLinkConnector;
import com.cisco.ctc.util.map.MapPort;
import com.cisco.ctc.util.map.MapToolkit;

/**
* Exists for two reasons:
* - instantiates subclassed CircuitMapPort
* - provides PG port handlers
*/
public class OchncProtectedCircuitMapNode
  extends AbstractProtectedCircuitMapNode
{
  private MapPort unprotectedPgPort;

  public OchncProtectedCircuitMapNode(MapToolkit toolkit)
  {
    super(toolkit);
  }

  protected CircuitMapPort doCreateCircuitMapPort(
    DetailedMapNode parentNode,
    MapLinkConnector parentElement,
    INetCircuitEnd circuitEnd)
  {
    Object userObject  = getUserObject();
    if (userObject != null && userObject instanceof INodeModel)
    {
      INodeModel nodeModel = (INodeModel)userObject;
      // The cast assumes the parent node is a CircuitMapNode; any other node type throws
      // ClassCastException here.
      int circuitOptChannel = 
         ((CircuitMapNode)parentNode).getNetCircuit().getCircuitOptChannel();

      if (circuitEnd != null && OchncHelper.isSplitterPGLinePort(
        nodeModel, circuitEnd.getEntityIndex(), circuitOptChannel))
      {
        return new OchncProtectedCircuitMapPort(
          parentNode, parentElement, circuitEnd.getEntityIndex(), circuitOptChannel);
      }
    }

    return super.doCreateCircuitMapPort(parentNode, parentElement, circuitEnd);
  }

  /**
   * Protected PG ports answer with their OTS PG index rather than the superclass's entity index.
   */
  public int getEntityIndex(MapPort mapPort)
  {
    if (mapPort instanceof OchncProtectedCircuitMapPort)
      return ((OchncProtectedCircuitMapPort)mapPort).getOtsPgIndex();

    return super.getEntityIndex(mapPort);
  }

  protected IEntityModel[] getPgPorts(INodeModel nodeModel, int circuitOptChannel)
    throws AbstractCmsNoSuchEntityException, NoSuchEquipment
  {
    return OchncHelper.getSplitterPGLinePorts(nodeModel, circuitOptChannel);
  }
  
  protected MapPort getUnprotectedPgPort()
  {
    // The field is set only when a match is found, so a null result means the scan runs again on
    // the next call.
    if (unprotectedPgPort == null)
    {
      MapPort[] mapPort = getPorts(true);
      INodeModel nodeModel = (INodeModel)getUserObject();
      for (int i = 0; i < mapPort.length; ++i)
      {
        // Protected PG ports are skipped because their getEntityIndex gives the OTS PG index, not
        // a node entity index.
        if (!(mapPort[i] instanceof OchncProtectedCircuitMapPort) &&
            OchncHelper.isSplitterPGUnprotectedPort(nodeModel, getEntityIndex(mapPort[i])))
        {
          unprotectedPgPort = mapPort[i];
          break;
        }
      }
    }

    return unprotectedPgPort;
  }

  // maps the port side of the unprotected PG port to the selector side
  protected int getUnprotectedSelectorSide()
  {
    MapPort unprotectedPgPort = getUnprotectedPgPort();
    int selectorPgSide = 0;
    // With no unprotected PG port the result stays 0. Otherwise side 2 gives 2, side 1 gives 3,
    // side -2 gives 1, and any other side gives 4; for example a port on side -2 yields selector
    // side 1.
    if (unprotectedPgPort != null)
    {
      int portSide = unprotectedPgPort.getSide();
      if (portSide == 2)
        selectorPgSide = 2;
      else if (portSide == 1)
        selectorPgSide = 3;
      else if (portSide == -2)
        selectorPgSide = 1;
      else 
        selectorPgSide = 4;
    }

    return selectorPgSide;
  }
}
