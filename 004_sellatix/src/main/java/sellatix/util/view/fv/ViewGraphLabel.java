/*
 * A text label that acts as a leaf in the view graph: its key and name are its text, its parent is
 * the grapher it was built for, and the child methods do nothing, with getGraphChildren returning
 * null. safeRotate sends rotation through the containing bag when there is one.
 */
package sellatix.util.view.fv;

import sellatix.util.view.fv.helper.SvgParams;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvZoomableLabel;

import java.util.HashMap;

public class ViewGraphLabel extends ViewLabel implements IViewGraph
{


  public ViewGraphLabel(ViewDomainGrapher parent, IlvGraphic label)
  {
    // The label is placed at the source label's top-left with the text "Side " plus the side name,
    // and the font is copied only from zoomable labels.
    this(label.boundingBox().x, label.boundingBox().y, "Side " + parent.getSideName());
    if(label instanceof IlvZoomableLabel)
      this.setFont(((IlvZoomableLabel)label).getFont());
    this.parent = parent;
  }

  public ViewGraphLabel(float topLeftX, float topLeftY, String lblName)
  {
    super(topLeftX, topLeftY, lblName);
  }

  public ViewGraphLabel(SvgParams params)
  {
    // params.parent must be a ViewGrapher, or the cast fails.
    this((ViewGrapher)params.parent, params);
  }

  public ViewGraphLabel(ViewGrapher parent, ISvgParams params)
  {
    super(params);
    this.parent = parent;

  }


  public void setParent(ViewCardGrapher parent)
  {
    this.parent = parent;
  }

  public String getGraphKey()
  {
    return getText();
  }

  public String getGraphName()
  {
    return getGraphKey();
  }

  public IViewGraph getGraphParent()
  {
    return parent;
  }

  public void addGraphNode(IViewGraph item, boolean asPort, Layers layer)
  {
  }

  public HashMap<String, IViewGraph> getGraphChildren()
  {
    return null;
  }

  public void delGraphNode(IViewGraph item)
  {
  }

  public void addGraph(IViewGraph graph, boolean asPort, Layers layer)
  {
  }


  public int compareTo(Object o)
  {
    // Every label compares equal to any object.
    return 0;
  }

  public void doMouseClick(MouseViewCommand cmd)
  {
  }

  public void doMouseDoubleClick(MouseViewCommand cmd)
  {
  }

  public void doMousePopup(MouseViewCommand cmd)
  {
  }

  public void doMouseDrag(MouseViewCommand cmd)
  {
  }

  public void doMouseUpdate(MouseViewCommand cmd)
  {
  }

  // remove all the object staf
  public void dispose()
  {
    // Only the parent reference is cleared; no superclass cleanup runs.
    parent = null;
  }

  public Layers getLayer()
  {
    return Layers.Label;
  }

  public void safeRotate(IlvPoint ref, double angle)
  {
    // Inside a bag, applyToObject runs the RotateGrapher applier with a redraw requested; outside
    // any bag, the label rotates directly.
    IlvGraphicBag bag = getGraphicBag();
    if(bag == null)
      rotate(ref, angle);
    else
      bag.applyToObject(this, new ViewGrapher.RotateGrapher(ref, angle), this, true);
  }


  private IViewGraph parent = null;
}
