/*
 * Gives a node's links as an array of IUcpLinkModel.
 */
package sellatix.cms.model.ucp;

import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;

public interface IUcpLinks extends IModel {
    
    public INodeModel getNodeModel();
    
    public IUcpLinkModel[] getLinks();
}
