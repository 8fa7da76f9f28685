package sellatix.util.view.fv;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvSideModel;

/**
 * What the functional view does when the user opens an object of a node view: another node's view,
 * a new view manager, or a card in provisioning (by its indexes).
 */
public interface IFvOpenActions {

	public void openNodeFV(IFvNodeModel fvNodeModel, IFvSideModel fvSideModel, IViewManagerDelegate delegate);

	public void addViewManager(IViewManagerDelegate delegate);

	public void openCard(int indexes[]);
}
