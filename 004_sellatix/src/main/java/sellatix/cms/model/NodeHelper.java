/*
 * Answers topology questions about nodes by querying the singleton Network: the entity table for
 * an IP address, the optical neighbour on a given side of a node, and lists of all nodes or of
 * GNE-configured nodes. One lazily created instance is shared through getInstance, and the methods
 * keep no state of their own between calls.
 */
package sellatix.cms.model;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.util.ProxyConfigHelper;
import sellatix.util.tty.TTYLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NodeHelper implements INodeHelper {

  private static NodeHelper instance = null;

  public static synchronized NodeHelper getInstance() {

    if (instance == null) {
      instance = new NodeHelper();
    }

    return instance;
  }

  public IEntityTableModel getEntityTableModel(String lockedName) {

    // Lookup by IP string; a missing element or a missing node model yields null rather than an
    // exception.
    INetElement netElem = Network.instance().findNetElemByIp(lockedName);

    if (netElem == null) {
      return null;
    }

    INodeModel nodeModel = netElem.getNodeModel();

    if (nodeModel == null) {
      return null;
    }

    return nodeModel.getEntityTable();
  }

  private NodeHelper() {

  }

  public String getSideConnectedToNodeName(INodeModel nodeModel, int side) {

    INodeModel tmpNm = getSideConnectedToNodeModel(nodeModel, side);

    if (tmpNm != null) {
      return tmpNm.getName();
    }

    // Text returned when no optical neighbour is found on that side.
    return "not connected";
  }

  public INodeModel getSideConnectedToNodeModel(INodeModel nodeModel, int side) {

    // Walks the links on the given side in list order and returns the first destination node whose
    // entity at the link's destination index is a port with an optics interface model, or null if
    // no link matches.
    INodeModel tmpNm = null;
    Network networkTmp = Network.instance();
    INetElement ne = networkTmp.findNetElem(nodeModel);
    List links = networkTmp.findAllNetLinksWithNetElemAndSide(ne, side);
    INetLink netLnk = null;

    for (int ii = 0; ii < links.size(); ii++) {
      netLnk = (INetLink) (links.get(ii));

      // skip links that lead back to this node
      if (netLnk.getDst().getNodeId() != nodeModel.getNodeId()) {

        INetElement netElm = netLnk.getDst();

        int dstIndex = netLnk.getDstEntityIndex();

        tmpNm = (netElm.getNodeModel());
        IEntityTableModel entTableMod = (tmpNm == null) ? null : tmpNm.getEntityTable();
        // make sure entity table is not null

        try {
          if (entTableMod != null) {
            // The entity at that index is cast to a port; an index with no entity throws
            // AbstractCmsNoSuchEntityException, which is swallowed so the walk moves on to the
            // next link.
            IPortModel portModel = (IPortModel) entTableMod.getEntityModelByIndex(dstIndex);
            if (portModel.getInterfaceModel() instanceof IOpticsModel)
            { // if it is an opto model, return it
              return netElm.getNodeModel();
            }
          }
        } catch (AbstractCmsNoSuchEntityException ane) {
        }
      }
    }

    return null;

  }

  public synchronized Collection<INodeModel> getAllNodesInNetwork() {

    Collection<INetElement> results = Network.instance().getElements();
    // Collects each element's node model in the order getElements returns them, without filtering
    // nulls.
    List<INodeModel> returnList = new ArrayList<INodeModel>();
    for (INetElement netElement : results) {
      INodeModel nodeModel = netElement.getNodeModel();
      returnList.add(nodeModel);
    }
    return returnList;
  }

  public synchronized Collection<INodeModel> getAllGNENodesInNetwork() {

    Collection<INetElement> results = Network.instance().getElements();
    List<INodeModel> returnList = new ArrayList<INodeModel>();

    for (INetElement netElement : results) {
      NetElement ne = (NetElement) netElement;
      // 2 marks a GNE proxy configuration
      if (ProxyConfigHelper.getProxyConfig(ne) == 2) {
        returnList.add(netElement.getNodeModel());
      }
    }
    return returnList;
  }

  public void initTtyLogFactory() {

    // Hands TTYLogFactory the loader that loaded this class, so it resolves classes through the
    // same loader.
    TTYLogFactory.setClassLoader(this.getClass().getClassLoader());
  }

}
