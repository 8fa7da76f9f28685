/*
 * Draws a link between two graph nodes and builds its tooltip on demand from both end nodes plus
 * the sub-ports named by each optical link model. getToolTipText passes the ports stored at
 * construction to initTooltip, which asks the to-port's card parent for child maps keyed by
 * stringified link ends. Subclasses fill the popup menu through onInitPopupMenu and may add a
 * per-pair message through addUsedLambda; the other mouse handlers do nothing, and isLinkVisible
 * reports true.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvOptLinkModel;
import sellatix.util.gui.UPopupMenu;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.util.swing.IlvSwingUtil;

import java.util.HashMap;
import java.util.List;

public abstract class ViewCrossLink extends AbstractViewLink implements IViewGrapherMouseEvt
{
  public ViewCrossLink(Object parent, ViewManagerToolKit ViewTk, ViewCompositeGraphic from, IViewGraph fromGraph,
      ViewCompositeGraphic to, IViewGraph toGraph, boolean isVisible, IFvNodeModel link)
  {
    // The from and to nodes must be IlvGraphic instances, and the node model goes to the
    // superclass as the link.
    super((IlvGraphic)from, (IlvGraphic)to, isVisible, link, ViewTk);
    // The parent must be an IlvGrapher, or this cast throws ClassCastException.
    this.parent = (IlvGrapher)parent;
    setLinkModel(null);
    setFromName(fromGraph.getGraphName());
    setToName(toGraph.getGraphName());
    placeBalloons();
    fromPort = fromGraph;
    toPort = toGraph;
  }

  /**
   *
   * @see ilog.views.util.swing.IlvSwingUtil
   * @param fromPort ViewGraph
   * @param toPort ViewGraph
   * @return String
   */
  public String initTooltip(IViewGraph fromPort, IViewGraph toPort)
  {
    // Each segment ends in "<BR>", so the lines break when the text is rendered as HTML.
    StringBuffer toolTipStr = new StringBuffer();
    toolTipStr.append(((IlvGraphic)fromPort).getToolTipText() + "<BR>");
    toolTipStr.append(((IlvGraphic)toPort).getToolTipText() + "<BR>");

    // append Opt links
    List optLinks = getMpoLinks();
    for(int i = 0; i < getMpoLinks().size(); i++)
    {
      IFvOptLinkModel optLink = (IFvOptLinkModel)optLinks.get(i);
      // The to-port's parent must be a ViewCardGrapher, and children are looked up by the string
      // of optLink.getTo(); for example, a link to 7 uses the key "7". Both sub-ports are then
      // read from that same map.
      HashMap toPorts = ((ViewCardGrapher)toPort.getGraphParent()).getGraphChildren(String.valueOf(optLink.getTo()));
      if(toPorts != null)
      {
        IViewGraph fromSubPort = (IViewGraph)toPorts.get(String.valueOf(optLink.getFrom()));
        IViewGraph toSubPort = (IViewGraph)toPorts.get(String.valueOf(optLink.getTo()));
        // A pair is added only when both ends resolve, and only the to sub-port's tooltip is
        // appended.
        if(fromSubPort != null && toSubPort != null)
        {
          toolTipStr.append(((IlvGraphic)toSubPort).getToolTipText() + "<BR>");
          String msg = addUsedLambda(fromSubPort, toSubPort);
          if(msg != null)
            toolTipStr.append(msg + "<BR>");
        }
      }
    }

    String toolTipText;
    // With HTML support, the whole buffer goes in as one string to createMultiLineToolTipText;
    // otherwise the raw text is returned with its <BR> tags.
    if(IlvSwingUtil.isHTMLToolTipsSupported())
      toolTipText = IlvSwingUtil.createMultiLineToolTipText(new String[]
                                                            {
          toolTipStr.toString()
      }, 2);
    else
      toolTipText = toolTipStr.toString();

    return toolTipText;
  }


  /**
   * Returns null by default, so nothing is added; subclasses return a message to append.
   */
  protected String addUsedLambda(IViewGraph fromSubPort, IViewGraph toSubPort)
  {
    return null;
  }

  public void setLinkVisible(boolean isVisible)
  {
  }


  public boolean isLinkVisible()
  {
    return true;
  }


  public void doMouseClick(MouseViewCommand cmd)
  {
  }


  public void doMouseDoubleClick(MouseViewCommand cmd)
  {
  }


  public void doMousePopup(MouseViewCommand cmd)
  {
    UPopupMenu popupWorld = new UPopupMenu();
    onInitPopupMenu(popupWorld);
    // The menu opens over the view toolkit component at the mouse event's x and y.
    popupWorld.show(cmd.getViewManager().getViewTk(), cmd.getEvent().getX(), cmd.getEvent().getY());
  }


  public void doMouseDrag(MouseViewCommand cmd)
  {
  }


  public void doMouseUpdate(MouseViewCommand cmd)
  {
  }

  public String getToolTipText()
  {
    // Rebuilt on every call, so the tooltip follows the current link models.
    return initTooltip(fromPort, toPort);
  }

}
