/*
 * Shelf-level view linking to its node model and multishelf flag.
 */
package sellatix.cms.model;

public interface INodeShelfModel extends IModel {
    public IEtherBridgeModel getEtherBridgeModel();

    public INodeModel getNodeModel();

    public boolean isMultishelf();
}
