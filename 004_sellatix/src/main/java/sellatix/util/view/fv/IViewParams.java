/*
 * Declares what a view graphic reads when it is built: the node, port, card and link models, the
 * owning and parent graphs, the view manager, an untyped parameter bag, and a settable index.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvCardModel;
import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvOptLinkModel;
import sellatix.cms.fv.IFvPortModel;

public interface IViewParams {

    public IFvNodeModel getNodeModel();

    public IViewGraph getOwner();

    public IViewGraph getParent();

    public ViewManager getViewManager();

    public IFvPortModel getPortModel();

    public IFvCardModel getCardModel();

    public IFvOptLinkModel getLinkModel();

    public Object getParamBag();

    public int getIndex();

    public void setIndex(int bck);

    /**
     * Switches the parameters to another entity model, given as a card argument.
     */
    public void changeModel(IFvEntityModel card);

}
