/*
 * A grapher shape that holds child graphics and keeps a key, an optional side model and
 * ViewShapeInfo placement from its SVG parameters. Positioning takes two steps: setCoordinates
 * clips and stores x, y, angle and center in the info, then updateCoordinates applies the stored
 * rotation and move. fiberExists and getFiberLnk scan the links attached to this grapher for one
 * that ends at the port mapped to a given side. Handlers and commands are empty hooks for
 * subclasses, and getGraphKey and compareTo rely on the key.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvSideModel;
import sellatix.util.gui.UPopupMenu;

import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvPoint;

import java.awt.Color;
import java.util.HashMap;

/**
 * <p>Description: This class wraps common functionalities of grapher shapes (like cards,
 * subracks, ....)</p>
 */
public class ViewGeneralGrapher extends ViewGrapher
{

  public ViewGeneralGrapher(ISvgParams params)
  {
    super(params);
    // When the SVG value is not a ViewShapeInfo, a new one bound to this grapher is created, so
    // info is non-null after construction.
    if(params.getSvgValue() instanceof IFvSideModel)
      sideModel = (IFvSideModel)params.getSvgValue();
    else
      sideModel = null;
    viewKey = params.getSvgKey();
    if(params.getSvgValue() instanceof ViewShapeInfo)
      info = (ViewShapeInfo)params.getSvgValue();
    else
      info = new ViewShapeInfo(this, 1);


  }

  public String getShortName()
  {
    return "";
  }

  protected IViewSvg.IViewSvgEnum getGeneralType()
  {
    return IViewSvg.SvgGenericShape.UNK;
  }

  /**
   * @return IViewShapeInfo
   * @see sellatix.util.view.fv.IViewGraph#getInfo()
   */
  public IViewShapeInfo getInfo()
  {
    return info;
  }

  protected void onInitPopupMenu(UPopupMenu menu)
  {
  }

  public void doMouseClick(MouseViewCommand cmd)
  {
    // A plain click clears the manager's actual view.
    getViewManager().setActualView(null);
  }

  public void doMouseDoubleClick(MouseViewCommand cmd)
  {
  }

  public void doMousePopup(MouseViewCommand cmd)
  {
  }

  public void doMouseUpdate(MouseViewCommand cmd)
  {
  }

  public void doAdd(GrapherViewCommand cmd)
  {

  }

  public void doDelete(GrapherViewCommand cmd)
  {

  }

  public void doChange(GrapherViewCommand cmd)
  {

  }

  protected Object getViewKey()
  {
    return null;
  }

  public void doMouseDrag(MouseViewCommand cmd)
  {
  }

  // remove all the object staf
  public void dispose()
  {
    info = null;
    sideModel = null;
    sideLabel = null;
    viewKey = null;
    super.dispose();
  }

  public void setCoordinates(double x, double y, double alpha, boolean resetCenter)
  {
    if(info != null)
    {
      // The toolkit clips the coordinates to world bounds before they are stored.
      info.setX(getTk().clipWorldX(x));
      info.setY(getTk().clipWorldY(y));
      info.setAngle(alpha);
      // Unless resetCenter is true, a center on any canvas edge is moved to the canvas center; for
      // example, centerY equal to the canvas height becomes getCanvasCenterY().
      if(!resetCenter && ((info.getCenterX() == 0 ||
                           info.getCenterX() == AbstractView.getCanvasWidth() || info.getCenterY() == 0
                           || info.getCenterY() == AbstractView.getCanvasHeight())))
      {
        info.setCenterX(AbstractView.getCanvasCenterX());
        info.setCenterY(AbstractView.getCanvasCenterY());
      }
    }
  }

  public void updateCoordinates()
  {
    if(info == null)
      return;
    // A nonzero angle rotates the grapher about its current bounding-box center before the move.
    if(info.getAngle() != 0)
      safeRotate(new IlvPoint(new Float(boundingBox().getCenterX()).floatValue(), new Float(boundingBox().getCenterY()).floatValue()),
          info.getAngle());
    safeMove((float)info.getX(), (float)info.getY());
  }

  public String getGraphKey()
  {
    return (String)viewKey;
  }

  public String getGraphName()
  {
    return getShortName();
  }

  public int compareTo(Object obj)
  {
    // Compares the other key to this one, so sorting gives descending keys.
    return ((IViewGraph)obj).getGraphKey().compareTo(getGraphKey());
  }

  public IViewGraph getGraphParent()
  {
    return getOwner();
  }

  /**
   * Walks getLinks(this) and returns true at the first link whose to end equals portPtr.get(side).
   * When the side has no entry, get returns null and equals(null) is false, so the result is
   * false. Every element must be a ViewLink, or the cast throws.
   */
  protected boolean fiberExists(HashMap<Integer, ViewPortGraphic> portPtr, int side)
  {
    IlvGraphicEnumeration ile = getLinks(this);
    while(ile.hasMoreElements())
    {
      ViewLink lnk = (ViewLink)ile.nextElement();
      if(lnk.getTo().equals(portPtr.get(side)))
        return true;
    }
    return false;
  }

  /**
   * Runs the same search but returns the matching link, or null when none matches; for example,
   * with side 2 mapped to port P it returns the first link that ends at P.
   */
  public ViewLink getFiberLnk(HashMap<Integer, ViewPortGraphic> portPtr, int side)
  {
    IlvGraphicEnumeration ile = getLinks(this);
    while(ile.hasMoreElements())
    {
      ViewLink lnk = (ViewLink)ile.nextElement();
      if(lnk.getTo().equals(portPtr.get(side)))
        return lnk;
    }
    return null;
  }

  public String toString()
  {
    return "ViewGeneralGrapher";
  }

  public void paintParent(Color color)
  {
  }

  protected Object viewKey = null;
  protected ViewShapeInfo info = null;
  protected IFvSideModel sideModel = null;
  protected ViewZoomLabel sideLabel;
}
