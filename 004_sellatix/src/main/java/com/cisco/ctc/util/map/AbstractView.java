/*
 * A manager view over an AbstractGraph on a fixed 3200 by 2400 world canvas. Its constructor
 * installs a select interactor whose key handler scrolls inside the canvas and whose move
 * interactor drops drags that leave it. It also sets selection handle defaults and forwards
 * transformer changes to viewChanged. Zooming goes in steps of 1.1 around the view centre, counted
 * in zoomCount so resetZoom can undo them; setGraph, fitView and zoomSelectedArea set that count
 * back to zero. Layout requests pass this view's graph to MapLayout.
 */
package com.cisco.ctc.util.map;

import sellatix.util.SDebug;
import sellatix.util.view.fv.IViewManagerView;

import ilog.views.IlvGraphic;
import ilog.views.IlvHandlesSelection;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.event.TransformerChangedEvent;
import ilog.views.event.TransformerListener;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.interactor.IlvSelectInteractorMoveSelection;
import ilog.views.interactor.IlvZoomViewInteractor;
import ilog.views.swing.IlvJScrollManagerView;
import ilog.views.swing.IlvToolTipManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Map;

import javax.swing.JComponent;

/**
* The abstract base class for all views. It provides services that are shared
* across all views.
* 
*/
@SuppressWarnings("serial")
public abstract class AbstractView extends IlvManagerView implements TransformerListener, IViewManagerView
{
   /** The canvas height (in world coordinates).
   */
   public static final int VIEW_HEIGHT = 2400;

   /** The canvas width (in world coordinates).
    */
   public static final int VIEW_WIDTH = 3200;

   /**
    * Net number of zoom steps, raised by zoomIn and lowered by zoomOut.
    */
   private int      zoomCount       = 0;

   private IlvJScrollManagerView graphWin          = null;

   private IlvZoomViewInteractor zoomViewInteractor = null;

   public AbstractView() {
	  IlvSelectInteractor interactor = new CustomSelectInteractor();
	  interactor.setOpaqueMove(true);
	  pushInteractor(interactor);
	  setKeepingAspectRatio(true);
	  IlvToolTipManager.registerView(this);
	  // These handle settings are static fields, so they apply to every selection in the process,
	  // not just this view.
	  IlvHandlesSelection.defaultHandleColor = Color.black;
	  IlvHandlesSelection.defaultHandleBackgroundColor = Color.white;
	  IlvHandlesSelection.defaultHandleShape = 3;
	  IlvHandlesSelection.defaultHandleSize = (float) 1;
	  setAntiAliasing(true);
	  super.ensureVisible(new IlvPoint(1250, 1050));
	  addTransformerListener(this);
   }

   public void setBackground(Color c) {
	  super.setBackground(c);
   }

   /**
    * Any failure, including a malformed URL or a view without a graph, is printed and swallowed.
    */
   public void setBackgroundI(final String url) {
	  try {
		 MapImageIcon icon = new MapImageIcon(new URL(url));
		 getGraph().add(icon);
	  }
	  catch (Exception e) {
		 SDebug.printStackTrace(e);
	  }
   }

   /**
    * Sets the underlying graph for this view.
    * 
    * @param graph The graph to display.
    */
   public void setGraph(AbstractGraph graph) {
	  // A null graph is ignored and the current manager stays.
	  if (graph != null) {
		 super.setManager(graph);
		 zoomCount = 0;
	  }
   }

   /**
    * Retrieves the underlying graph in this view.
    * 
    * @return the node grapher of this view.
    */
   public AbstractGraph getGraph() {
	  IlvManager mgr = super.getManager();
	  if (mgr instanceof AbstractGraph) {
		 return (AbstractGraph) mgr;
	  }
	  return null;
   }

   /**
    * Reset zoom level.
    */
   public void resetZoom() {
	  // The step count is read once, so the loop runs a fixed number of times; with a count of 3
	  // it zooms out three times, bringing the count back to 0.
	  int zoomLevel = getZoomCount();
	  for (int i = 0; i < Math.abs(zoomLevel - 0); i++) {
		 if (zoomLevel < 0) {
			zoomIn();
		 } else {
			zoomOut();
		 }
	  }
   }

   void zoomIn() {
	  zoomCount++;
	  Dimension size = super.getSize();
	  // Zooms by 1.1 about the centre of the component in screen coordinates and redraws at once;
	  // zoomOut uses the reciprocal factor.
	  super.zoom(new IlvPoint(size.width/2, size.height/2), 11.0D/10, 11.0D/10, true);
   }
   
   void zoomOut() {
	  zoomCount--;
	  Dimension size = super.getSize();
	  super.zoom(new IlvPoint(size.width/2, size.height/2), 10.0D/11, 10.0D/11, true);
   }

   public int getZoomCount() {
	  return zoomCount;
   }

   void resetZoomCount() {
	  zoomCount = 0;
   }

   public void setAntiAliasing(boolean set) {
	  super.setAntialiasing(set);
   }

   public void doSpringLayout(Rectangle2D targetArea) {
	  MapLayout.doSpringLayout(getGraph(), targetArea);
   }

   public void doUniformLengthEdgesLayout(Rectangle2D targetArea) {
	  MapLayout.doUniformLengthEdgesLayout(getGraph(), targetArea);
   }

   public void doTreeLayout(MapNode root, Map<? extends Object, ? extends Object> levels, float radiusFactor) {
	  MapLayout.doTreeLayout(getGraph(), root, levels, radiusFactor);
   }

   /**
    * Marks the area as invalid and then repaints the views.
    */
   public void reDraw(Rectangle2D rect) {
	  super.invalidateRect(new IlvRect((float) rect.getX(), (float) rect.getY(),
			  (float) rect.getWidth(), (float) rect.getHeight()));
	  super.reDrawViews();
   }

   void reDraw() {
	  super.invalidateView();
	  super.reDrawViews();
   }

   public void updateView() {
   }

   /**
    * Background pictures (MapImage) are reported as no hit, so only map objects are returned.
    */
   public Object getMapObjectAt(float x, float y) {
	  IlvGraphic obj = getGraph().getObject(new IlvPoint(x, y), this);
	  if (obj instanceof MapImage) {
		 return null;
	  } else {
		 return obj;
	  }
   }

   public Object getFunctObjectAt(float x, float y) {
	   IlvGraphic obj = getGraph().getObject(new IlvPoint(x, y), this, true);
	   if (obj instanceof MapImage) {
		 return null;
	  } else {
		 return obj;
	  }
   }   
   
   class CustomSelectInteractor extends IlvSelectInteractor {
	  protected IlvManagerViewInteractor getMoveSelectionInteractor() {
		 return new CustomSelectInteractorMoveSelection(this);
	  }

	  /**
	   * The translation offsets tx and ty are zero or negative while the canvas origin is scrolled
	   * out of view; each step moves at most 50 pixels.
	   */
	  protected void processKeyEvent(KeyEvent evt) {
		 int tSize = 50;
		 IlvTransformer trans = getTransformer();
		 int tx = (int) trans.getx0();
		 int ty = (int) trans.gety0();
		 int keyCode = evt.getKeyCode();
		 Rectangle rect = AbstractView.this.visibleRect();
		 int h = (int) rect.getHeight();
		 int w = (int) rect.getWidth();
		 double sx = trans.getx11();
		 double sy = trans.getx22();
		 if (keyCode == KeyEvent.VK_PAGE_UP || keyCode == KeyEvent.VK_UP) {
			if (ty <= 0) {
				// Moving toward the canvas top: when less than 100 pixels remain the whole
				// remainder is used, so ty=-70 scrolls by 70 and lands on 0.
				int inc = (Math.abs(ty)<tSize * 2)?Math.abs(ty):tSize;
			   AbstractView.this.translate(0, inc, true);
			}
		 } else if (keyCode == KeyEvent.VK_PAGE_DOWN
				 || keyCode == KeyEvent.VK_DOWN) {
			// (|ty|+h)/sy is the world y at the view's lower edge; the step is the pixels left to
			// the canvas bottom, capped at 50. With sy=1, ty=-2030 and h=350 it is
			// 2400-2030-350=20.
			if ((Math.abs(ty) + h) / sy < VIEW_HEIGHT) {
				int inc = (int) (VIEW_HEIGHT * sy - Math.abs(ty) - h);
			   if (inc > tSize) {
				  inc = tSize;
			   }
			   AbstractView.this.translate(0, -1 * inc, true);
			}

		 } else if (keyCode == KeyEvent.VK_LEFT) {
			if (tx <= 0) {
				int inc = (Math.abs(tx)<tSize * 2)?Math.abs(tx):tSize;
			   AbstractView.this.translate(inc, 0, true);
			}
		 } else if (keyCode == KeyEvent.VK_RIGHT) {
			// The same rule as the down keys, applied to the right edge with VIEW_WIDTH. Other
			// keys do nothing, since the superclass handler is not called.
			if ((Math.abs(tx) + w) / sx < VIEW_WIDTH) {
				int inc = (int) (VIEW_WIDTH * sx - Math.abs(tx) - w);
			   if (inc > tSize) {
				  inc = tSize;
			   }
			   AbstractView.this.translate(-1 * inc, 0, true);
			}
		 }
	  }
   }

   class CustomSelectInteractorMoveSelection extends
		   IlvSelectInteractorMoveSelection {
	  public CustomSelectInteractorMoveSelection(
			  IlvSelectInteractor selectInteractor) {
		 super(selectInteractor);
	  }

	  /**
	   * Maps the mouse into world coordinates; motion outside the open canvas rectangle is not
	   * passed on, so a dragged selection stops at the canvas edge.
	   */
	  protected void processMouseMotionEvent(MouseEvent evt) {
		 int dx = 0;
		 int dy = 0;
		 int width = AbstractView.getCanvasWidth();
		 int height = AbstractView.getCanvasHeight();
		 IlvPoint point = new IlvPoint(evt.getX(), evt.getY());
		 IlvTransformer t = getManagerView().getTransformer();
		 t.inverse(point);
		 if (point.getX() > 0 && point.getX() < width && point.getY() > 0
				 && point.getY() < height) {
			evt.translatePoint(dx, dy);
			super.processMouseMotionEvent(evt);
		 }

	  }
   }

 

   /**
    * The scroll pane is made on the first call and reused after.
    */
   public JComponent getGraphWindow() {
	  if (graphWin == null) {
		 graphWin = new IlvJScrollManagerView(this);
		 graphWin.setPreferredSize(new Dimension(600, 600));
	  }
	  return graphWin;
   }

   public static int getCanvasCenterX() {
	   return VIEW_WIDTH/2;
   }

   public static int getCanvasCenterY() {
	   return VIEW_HEIGHT/2;
   }

   public static int getCanvasHeight() {
	  return VIEW_HEIGHT;
   }

   public static int getCanvasWidth() {
	  return VIEW_WIDTH;
   }
   
   /**
    * Only straight two-point links get an angle; atan gives -90..90 and negatives are shifted by
    * 360, so (0,0)→(10,-10) gives -45, which becomes 315. Vertical links give 90, and links with
    * any other point count give 0.
    */
   public double getRotationAngle(IlvLinkImage image) {
    double angle = 0;
    IlvPoint points[] = image.getLinkPoints(getTransformer());  
    if (points.length == 2) {
      double x = points[1].getX()-points[0].getX();
      double y = points[1].getY()-points[0].getY();
      if (x == 0) {
         angle = 90;
      } else {
         angle = Math.toDegrees(Math.atan(y/x));
      }
    }
    if (angle < 0) {
       angle = 360 + angle;
    }
    return angle;
  }
   /**
    * Inverts the view transform at float precision.
    */
   Point2D.Double getWorldPoint(Point2D.Double screenPoint) {
	   IlvPoint point=new IlvPoint((float)screenPoint.getX(),(float)screenPoint.getY());
	   getTransformer().inverse(point);
	   return new Point2D.Double(point.getX(),point.getY());
   }
   /* Implements TransformerListener. */
   public void transformerChanged(TransformerChangedEvent evt) {
	   viewChanged();
   }

   /**
    * Empty hook, called on every transformer change.
    */
   protected void viewChanged() {
   }
   /**
    * The graph border is off only during the fit and on again after it. The count is reset so that
    * resetZoom treats the fitted view as level 0.
    */
   public void fitView() {
	   AbstractGraph graph = getGraph();
	   if (graph != null) {
	      graph.enableBorder(false);
	      super.fitTransformerToContent();
	      zoomCount = 0;
	      graph.enableBorder(true);
	      reDraw();
	   }
   }
   boolean isSelectZoom () {
	   return getInteractor() instanceof IlvZoomViewInteractor;
   }
   /**
    * One zoom interactor is made lazily and reused; isSelectZoom is true while it is the active
    * interactor.
    */
   void zoomSelectedArea() {
	   if (zoomViewInteractor == null)
		zoomViewInteractor = new IlvZoomViewInteractor();
	   super.pushInteractor(zoomViewInteractor);
	   resetZoomCount();	   
   }   
   /**
    * Origin is always 0,0; only the visible width and height are taken.
    */
   public Rectangle2D getViewRect() {
	   return new Rectangle2D.Double(0.0, 0.0, super.visibleRect().getWidth(), super.visibleRect().getHeight());
   }

   public boolean isZoomLevelVisible() {	
	return true;
   }
}
