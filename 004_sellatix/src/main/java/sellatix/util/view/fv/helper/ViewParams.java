/*
 * Mutable holder of public fields that bundles an index, a node model, a view manager, owner and
 * parent graphs, an untyped parameter bag and card-related models (port, link, card and a second
 * card). Callers fill the fields directly and call dispose() when finished.
 */
package sellatix.util.view.fv.helper;

import sellatix.cms.fv.IFvCardModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvOptLinkModel;
import sellatix.cms.fv.IFvPortModel;
import sellatix.util.view.fv.IViewGraph;
import sellatix.util.view.fv.ViewManager;

public class ViewParams {
  public int index = 0;
  public IFvNodeModel nm = null;
  public ViewManager vm = null;
  public IViewGraph owner = null;
  public IViewGraph parent = null;
  public Object paramBag = null;

  // card
  public IFvCardModel secondModel = null;
  public IFvPortModel portModel = null;
  public IFvOptLinkModel linkModel = null;
  public IFvCardModel cardModel = null;

  /**
   * Nulls all nine object references so the holder no longer keeps models, manager or graphs
   * reachable. The index keeps its value.
   */
  public void dispose() {
    nm = null;
    vm = null;
    owner = parent = null;
    paramBag = null;
    secondModel = null;
    portModel = null;
    linkModel = null;
    cardModel = null;
  }
}
