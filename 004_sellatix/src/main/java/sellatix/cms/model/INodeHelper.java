/*
 * Declares network-wide lookups: entity tables by CLI net name, the node on a given side of a
 * node, and all or GNE-only nodes.
 */
package sellatix.cms.model;

import java.util.Collection;

public interface INodeHelper {
    IEntityTableModel getEntityTableModel(String cliNetName);

    String getSideConnectedToNodeName(INodeModel srcNodeModel, int sWIdentifier);

    INodeModel getSideConnectedToNodeModel(INodeModel srcNodeModel, int sWIdentifier);

    Collection<INodeModel> getAllNodesInNetwork();

    Collection<INodeModel> getAllGNENodesInNetwork();

    void initTtyLogFactory();

}
