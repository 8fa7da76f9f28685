/*
 * A composite shape that keeps a key, an optional side model and placement info taken from its SVG
 * parameters. setCoordinates stores a clipped position, an angle and a center in the
 * ViewShapeInfo, and updateCoordinates then applies that stored rotation and move, so new values
 * take effect only after both calls. getGraphKey and compareTo both rely on the key. Most handlers
 * are empty hooks, and dispose clears the fields and the side label before the superclass cleanup.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvSideModel;
import sellatix.util.gui.UPopupMenu;

import ilog.views.IlvPoint;

import java.awt.Color;

public class ViewGeneralCompositeGraphic extends ViewCompositeGraphic
{


  public ViewGeneralCompositeGraphic(ISvgParams params,
                                     ViewGraphicSet ports)
  {

    super(params, ports);
    // The SVG value may be a side model, shape info or neither; when it is not a ViewShapeInfo, a
    // new one bound to this shape is created, so info is non-null after construction.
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
    viewKey = null;
    info = null;
    sideModel = null;
    // The side label is disposed only if it is set, and is then nulled so a second dispose skips
    // it.
    if(sideLabel != null)
    {
      sideLabel.dispose();
      sideLabel = null;
    }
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
      // Unless resetCenter is true, a center that lies on any canvas edge (0, width or height)
      // moves to the canvas center; for example, centerX 0 becomes getCanvasCenterX().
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
    // A nonzero angle rotates the shape about its current bounding-box center before it moves to
    // the stored x and y.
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
    // Compares the other key to this one, so sorting gives descending keys; the other graph's key
    // must be non-null.
    return ((IViewGraph)obj).getGraphKey().compareTo(getGraphKey());
  }

  public IViewGraph getGraphParent()
  {
    return getOwner();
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
