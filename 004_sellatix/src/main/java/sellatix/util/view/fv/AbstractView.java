/*
 * Shows a grapher on a fixed 5200 by 2400 world canvas, with a select interactor, arrow-key
 * scrolling clamped to that canvas, stepwise zoom counted in zoomCount, link and spring layouts,
 * and transforms that center on the default rectangle or on domain centers. The constructor
 * installs the grapher and the select interactor; init must run next, because initLayout creates
 * the link layout that dolayout and reDraw call. Every transformer change reaches the subclass
 * through viewChanged. doAutoLayout runs the spring layout, shifts cards into the visible area,
 * and restores old positions if the user declines. dispose detaches the layout, drops references
 * and pops the top interactor.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.util.view.fv.helper.FunctDialog;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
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
import ilog.views.graphic.IlvIcon;
import ilog.views.graphic.IlvRectangle;
import ilog.views.graphlayout.IlvGraphLayoutException;
import ilog.views.graphlayout.link.shortlink.IlvShortLinkLayout;
import ilog.views.graphlayout.springembedder.IlvSpringEmbedderLayout;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.interactor.IlvSelectInteractorMoveSelection;
import ilog.views.interactor.IlvZoomViewInteractor;
import ilog.views.swing.IlvJScrollManagerView;
import ilog.views.swing.IlvToolTipManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
abstract public class AbstractView extends IlvManagerView implements TransformerListener, IViewManagerView {
	// Canvas size
	final static int VIEW_HEIGHT = 2400;
	/**
	 * World-unit size of the canvas; clipping, keyboard scroll limits, canvas centers and
	 * DEFAULT_RECT all derive from these two values.
	 */
	final static int VIEW_WIDTH = 5200;
	// Initial zoom count mark
	private int zoomCount = 0;
	/**
	 * When true, addAllDomainDim adds DEFAULT_DOMAIN to the root grapher.
	 */
	static boolean DEBUG_ENABLE_DEFAULT_RECT = false;
	private static IlvRect DEFAULT_RECT = new IlvRect(0.0f, 0.0f, VIEW_WIDTH, VIEW_HEIGHT);
	// Default domain rectangle covering the whole canvas
	protected static IlvRectangle DEFAULT_DOMAIN = new IlvRectangle(DEFAULT_RECT);
	private IlvJScrollManagerView graphWin = null;
	private IlvZoomViewInteractor zoomViewInteractor = null;
	protected ViewGeneralGrapher rootGraph = null;
	protected IlvSelectInteractor selInter = null;
	protected IlvManagerViewInteractor actInt = null;
	protected IlvShortLinkLayout linkLayout = null;
	protected IFvNodeModel nmd = null;
	/**
	 * Makes addAllDomainDim act once per view.
	 */
	private boolean inited = false;

	/**
	 * The select interactor pushed here is the one dispose pops when nothing else has been pushed;
	 * the handle settings below are static, so they apply to every selection handle, not just this
	 * view.
	 */
	public AbstractView(IFvNodeModel n, ViewGeneralGrapher grapher) {
		nmd = n;
		// set up interactors
		IlvSelectInteractor sel = new CustomSelectInteractor();
		sel.setOpaqueMove(true);
		super.pushInteractor(sel);
		this.setKeepingAspectRatio(true);
		// set Tool tip text.
		IlvToolTipManager.registerView(this);
		// customize handlers
		IlvHandlesSelection.defaultHandleColor = Color.black;
		IlvHandlesSelection.defaultHandleBackgroundColor = Color.white;
		IlvHandlesSelection.defaultHandleShape = 3;
		IlvHandlesSelection.defaultHandleSize = 1;
		// set antialising to true
		this.setAntiAliasing(true);
		// ensure point is visible
		super.ensureVisible(new IlvPoint(1250.0f, 1050.0f));
		addTransformerListener(this);
		rootGraph = grapher;
		setGraph(rootGraph);
	}

	/**
	 * initLayout must come first: it creates linkLayout, which dolayout dereferences.
	 */
	protected void init() {
		initLayout();
		dolayout();
		addAllDomainDim();
	}

	/**
	 * The layout is detached before its reference is dropped; popInteractor removes whichever
	 * interactor is on top, the zoom interactor after zoomSelectedArea.
	 */
	protected void dispose() {
		if (rootGraph != null) {
			rootGraph.dispose();
		}
		rootGraph = null;
		graphWin = null;
		zoomViewInteractor = null;
		selInter = null;
		actInt = null;
		if (linkLayout != null) {
			linkLayout.detach();
		}
		linkLayout = null;
		nmd = null;
		super.popInteractor();
	}

	/**
	 * inited is set in finally, so even when the add throws IllegalArgumentException later calls
	 * return without retrying.
	 */
	protected void addAllDomainDim() {
		if (!inited) {
			try {
				if (DEBUG_ENABLE_DEFAULT_RECT) {
					rootGraph.addObject(DEFAULT_DOMAIN, 0, false);
				}
			} catch (IllegalArgumentException e) {
				// ignored
				return;
			} finally {
				inited = true;
			}
		} else {
			return;
		}
	}

	public IlvGraphic getDefaultDomain() {
		return DEFAULT_DOMAIN;
	}

	public IlvRect getDefaultRect() {
		return DEFAULT_RECT;
	}

	/**
	 * With auto layout off, links are laid out only by explicit performLayout calls such as the
	 * one below, in dolayout and in reDraw; a layout failure is printed, not thrown.
	 */
	protected void initLayout() {
		// set up link layout
		linkLayout = new IlvShortLinkLayout();
		linkLayout.attach(rootGraph);
		linkLayout.setGlobalLinkStyle(4);
		linkLayout.setCombinedInterGraphLinksMode(true);
		linkLayout.setAutoLayout(false);
		rootGraph.setContentsAdjusting(true);
    
		try {
      linkLayout.performLayout();
    } catch (IlvGraphLayoutException e) {
      e.printStackTrace();
    }
	}

	/**
	 * Turns combined inter-graph mode off and animation on before a full layout run; failures are
	 * printed and swallowed.
	 */
	protected void dolayout() {
		try {
			linkLayout.setAutoLayout(false);
			linkLayout.setCombinedInterGraphLinksMode(false);
			linkLayout.setAnimate(true);
			int returnCode = linkLayout.performLayout(true, true, true);
			if (returnCode != 5) {
			}
		} catch (IlvGraphLayoutException e) {
			e.printStackTrace();
		}
	}

	public void setBackground(Color c) {
		super.setBackground(c);
	}

	public void setBackgroundI(String b) {
	}

	/**
	 * A null grapher is ignored, keeping the current manager and zoom count.
	 */
	public void setGraph(IlvGrapher grapher) {
		if (grapher == null) {
			return;
		}
		super.setManager(grapher);
		// reset zoom count
		zoomCount = 0;
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// / Interface IViewManagerView Implementation
	// /////////////////////////////////////////////////////////////////////////////////////
	public IFvNodeModel getNodeModel() {
		return nmd;
	}

	/**
	 * Returns null when the manager is not a grapher; any grapher installed must be a ViewGrapher
	 * or the cast fails.
	 */
	public ViewGrapher getGraph() {
		ViewGrapher g;
		IlvManager m = super.getManager();
		if (m instanceof IlvGrapher)
			g = (ViewGrapher) m;
		else
			g = null;
		return g;
	}

	/**
	 * Undoes the counted steps: with a count of 3, zoomOut runs three times and the count ends at
	 * 0. The loop bound is a local snapshot, so the count changing inside the loop does not
	 * shorten it. Since 1.1 and 10/11 are reciprocals, the scale returns to where counting began.
	 */
	public void resetZoom() {
		int zoomCount = getZoomCount();
		for (int i = 0; i < Math.abs(zoomCount - 0); i++) {
			if (zoomCount < 0) {
				zoomIn();
			} else {
				zoomOut();
			} 
		}
	}

	protected void zoomIn() {
		zoomCount++;
		Dimension size = super.getSize();
		// Zooms about the component's pixel center, not a world point.
		IlvPoint center = new IlvPoint(size.width / 2, size.height / 2);
		double zoomIn = 1.1;
		super.zoom(center, (zoomIn), (zoomIn), true);
	}

	protected void zoomOut() {
		zoomCount--;
		Dimension size = super.getSize();
		IlvPoint center = new IlvPoint(size.width / 2, size.height / 2);
		double zoomOut = 10.0 / 11;
		super.zoom(center, (zoomOut), (zoomOut), true);
	}

	public int getZoomCount() {
		return zoomCount;
	}

	// reset the zoomCount value to 0
	void resetZoomCount() {
		this.zoomCount = 0;
	}

	public void setAntiAliasing(boolean anti) {
		super.setAntialiasing(anti);
	}

	// ////////////////////////////////////////////////////////////////////////////
	// doSpringLayout Encapsulates the spring embedder layout
	// //////////////////////////////////////////////////////////////////////////
	public void doSpringLayout(IlvGrapher aGrapher, Rectangle2D layoutBounds) {
		if (aGrapher == null) {
			return;
		}
		IlvSpringEmbedderLayout springLayout = new IlvSpringEmbedderLayout();
		springLayout.attach(aGrapher);
		ViewCardGrapher[] cards = getNodes();
		for (int i = 0; i < cards.length; i++) {
			ViewCardGrapher cardElem = cards[i];
		}
		springLayout.setPreserveFixedNodes(true);
		springLayout.setLayoutRegion(this);
		try {
			springLayout.performLayout(false, true);
		} catch (Exception e) {
			return;
		} finally {
			springLayout.detach();
		}
	}

	/**
	 * Snapshots the root grapher's objects while holding this view's lock, so the caller gets an
	 * array unaffected by later additions.
	 */
	public Object[] getallComponents() {
		ArrayList<Object> arr = new ArrayList<Object>();
		synchronized (this) {
			IlvGraphicEnumeration allObjs = rootGraph.getObjects();
			while (allObjs.hasMoreElements()) {
				arr.add(allObjs.nextElement());
			}
		}
		Object[] ret = arr.toArray(new Object[0]);
		return ret;
	}

	/**
	 * Clamps to [0, canvas width]: 6000 becomes 5200, -5 becomes 0; clipWorldY does the same
	 * against 2400.
	 */
	public double clipWorldX(double cX) {
		if (cX > getCanvasWidth())
			cX = getCanvasWidth();
		else if (cX < 0)
			cX = 0;
		return cX;
	}

	public double clipWorldY(double cY) {
		if (cY > getCanvasHeight())
			cY = getCanvasHeight();
		else if (cY < 0)
			cY = 0;
		return cY;
	}

	/**
	 * Scans this view's Swing child components; the casts through Object let the compiler accept
	 * instanceof and the cast to ViewCardGrapher.
	 */
	public ViewCardGrapher[] getNodes() {
		List<ViewCardGrapher> cardNodes = new LinkedList<ViewCardGrapher>();
		final Component[] components = this.getComponents();
		for (int i = 0; i < components.length; i++) {
			if ((Object) components[i] instanceof ViewCardGrapher) {
				cardNodes.add((ViewCardGrapher) (Object) components[i]);
			}
		}
		return cardNodes.toArray(new ViewCardGrapher[0]);
	}

	public void doUniformLengthEdgesLayout(Rectangle2D layoutBounds) {
	}

	/**
	 * Converts the double rectangle to a float IlvRect and invalidates only that region before
	 * redrawing.
	 */
	void reDraw(Rectangle2D rect) {
		super.invalidateRect(new IlvRect((float) (rect.getX()),
				(float) (rect.getY()), (float) (rect.getWidth()),
				(float) (rect.getHeight())));
		super.reDrawViews();
	}

	/**
	 * Invalidates the whole view and reruns the link layout before redrawing; needs linkLayout
	 * from initLayout.
	 */
	public void reDraw() {
		super.invalidateView();
		// Perform link layout.
		try {
			linkLayout.performLayout();
		} catch (IlvGraphLayoutException e) {
			e.printStackTrace();
		}
		super.reDrawViews();
	}

	/**
	 * Hit test at the given point; a hit on an IlvIcon counts as no hit and yields null.
	 */
	public Object getFunctObjectAt(float cX, float cY) {
		IlvGraphic test = this.getGraph().getObject(new IlvPoint(cX, cY), this);
		if (test instanceof IlvIcon)
			return null;
		return test;
	}

	// Select interactor that scrolls the view with the arrow and page keys
	class CustomSelectInteractor extends IlvSelectInteractor {
		protected IlvManagerViewInteractor getMoveSelectionInteractor() {
			return new CustomSelectInteractorMoveSelection(this);
		}

		/**
		 * x0 and y0 are the view translation in pixels: 0 at the canvas's top-left, negative once
		 * scrolled right or down. Up and left move by 50 pixels, or by the whole remaining
		 * distance when it is under 100: y0 = -70 scrolls up 70 to reach the top, y0 = -300
		 * scrolls 50. Page keys act like the vertical arrows.
		 */
		protected void processKeyEvent(KeyEvent e) {
			super.processKeyEvent(e);
			if (e.getID() != KeyEvent.KEY_PRESSED) {
				return;
			}
			int lineMove = 50; // scroll step
			IlvTransformer tf2 = getTransformer();
			int vTrans = (int) tf2.gety0(); // transformer y0
			int hTran = (int) tf2.getx0(); // transformer x0
			int pressedCode = e.getKeyCode();
			Rectangle visible = AbstractView.this.visibleRect();
			int totalheight = (int) visible.getHeight();
			int totalwidth = (int) visible.getWidth();
			double xtf = tf2.getx11(); // x scale
			double ytf = tf2.getx22(); // y scale
			switch (pressedCode) {
			// Up scroll
			case KeyEvent.VK_UP:
			case KeyEvent.VK_PAGE_UP:
				if (vTrans <= 0) { // up limit, Top
					int abv;
					if (Math.abs(vTrans) < 2 * lineMove)
						abv = Math.abs(vTrans); // end diff
					else
						abv = lineMove;
					AbstractView.this.translate(0, abv, true);
				}
				break;
				// Down scroll
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_PAGE_DOWN:
				// The visible bottom edge in world units is (|y0| + height) / y scale; the step is
				// the pixel distance left to the canvas bottom, capped at 50. At scale 1, y0 =
				// -2000 and height 350: 2350 < 2400, so it scrolls down by 50.
				if ((Math.abs(vTrans) + totalheight) / ytf < VIEW_HEIGHT) { // down limit. Bottom
					int abelo = (int) ((VIEW_HEIGHT * ytf - Math.abs(vTrans) - totalheight));
					if (abelo > lineMove)
						abelo = lineMove;
					AbstractView.this.translate(0, -1 * abelo, true);
				}
				break;
				// Left scroll
			case KeyEvent.VK_LEFT:
				if (hTran <= 0) { // left limit
					int abl;
					if (Math.abs(hTran) < 2 * lineMove)
						abl = Math.abs(hTran);
					else
						abl = lineMove;
					AbstractView.this.translate(abl, 0, true);
				}
				break;
				// Right scroll
			case KeyEvent.VK_RIGHT:
				// Same rule horizontally with the x scale against the canvas width.
				if ((Math.abs(hTran) + totalwidth) / xtf < VIEW_WIDTH) { // right limit
					int abr = (int) ((VIEW_WIDTH * xtf - Math.abs(hTran) - totalwidth));
					if (abr > lineMove)
						abr = lineMove;
					AbstractView.this.translate(-1 * abr, 0, true);
				}
				break;

			default:
			}
		}
	}

	/**
	 * Adds no behaviour of its own; getMoveSelectionInteractor returns it.
	 */
	class CustomSelectInteractorMoveSelection extends
	IlvSelectInteractorMoveSelection {
		public CustomSelectInteractorMoveSelection(IlvSelectInteractor i) {
			super(i);
		}
	}

	// // encapsulating Default Scroll Window.
	// //////////////////////////////////////////////////////////////////////////
	public JComponent getGraphWindow() {
		if (graphWin == null) {
			graphWin = new IlvJScrollManagerView(this);
			graphWin.setPreferredSize(new Dimension(600, 600));
		}
		return graphWin;
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// / static method
	// //////////////////////////////////////////////////////////////////////////////////
	public static int getCanvasCenterX() {
		return VIEW_WIDTH / 2;
	}

	public static int getCanvasCenterY() {
		return VIEW_HEIGHT / 2;
	}

	public static int getCanvasHeight() {
		return VIEW_HEIGHT;
	}

	public static int getCanvasWidth() {
		return VIEW_WIDTH;
	}

	/**
	 * Only two-point links get an angle, and multi-point links return 0. A vertical link gives 90;
	 * otherwise atan of the slope falls in (-90, 90) and negatives gain 360. For points (0,0) and
	 * (10,-10), atan(-1) = -45, which becomes 315.
	 */
	double getRotationAngle(IlvLinkImage source1) {
		// 0<= ret <= 360
		double ret = 0;
		IlvPoint[] linkPoints = source1.getLinkPoints(getTransformer());
		if (linkPoints.length == 2) {
			double xDiff = linkPoints[1].getX() - linkPoints[0].getX();
			double yDiff = linkPoints[1].getY() - linkPoints[0].getY();
			if (xDiff == 0) {
				ret = 90;
			} else {
				ret = Math.toDegrees(Math.atan(yDiff / xDiff));
			}
		}
		if (ret < 0) {
			ret = (360 + ret);
		}
		return ret;
	}

	/**
	 * Applies the inverse transformer to map a view point to world coordinates, at float
	 * precision.
	 */
	Point2D.Double getWorldPoint(Point2D.Double screenPoint) {
		IlvPoint viewPointIn = new IlvPoint((float) screenPoint.getX(),
				(float) screenPoint.getY());
		getTransformer().inverse(viewPointIn);
		Point2D.Double out = new Point2D.Double(viewPointIn.getX(), viewPointIn
				.getY());
		return out;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// / Transformer Methods for IlvManagerView
	// ////////////////////////////////////////////////////////////////////////////////
	public void transformerChanged(TransformerChangedEvent e) {
		viewChanged();
	}

	abstract protected double viewChanged();

	abstract public void showFunctViewPowerBallons();

	// // do the fit windows in other thread.
	public void fitView() {
		dofit();
	}

	private void dofit() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (getGraph() != null) {
					fitTransformerToContent();
					// reset zoom count
					zoomCount = 0;
				}
			}
		});
	}

	// Reset the current view to default view (Zoom length = 1, centered on
	// the default rectangle)
	public void setDefaultView() {
		IlvTransformer currTrnf = getTransformer();
		double zoomXLenth = 1;
		double zoomYLenth = 1;
		double currWidth = getViewRect().getWidth();
		double currHeight = getViewRect().getHeight();
		Rectangle2D defaultRect = new Rectangle2D.Float(DEFAULT_RECT.x,
				DEFAULT_RECT.y, DEFAULT_RECT.width, DEFAULT_RECT.height);
		double setX = (defaultRect.getWidth() - currWidth) / 2;
		double setY = (defaultRect.getHeight() - currHeight) / 2;
		double x0 = -(defaultRect.getX() + setX);
		double y0 = -(defaultRect.getY() + setY);
		IlvTransformer newTrnf = new IlvTransformer(zoomXLenth, currTrnf
				.getx12(), currTrnf.getx21(), zoomYLenth, x0, y0);
		setTransformer(newTrnf);
		resetZoomCount();
		reDraw();
	}

	/**
	 * The new transformer is computed from the grapher's bounding box and gr's bounding box.
	 */
	public void setDefaultViewTo(IlvGraphic gr) {
		getTransformer();
		IlvTransformer newTrnf = new IlvTransformer();
		// newTrnf is filled in by computeTransformer and then handed to setTransformer.
		IlvTransformer.computeTransformer(getGraph().boundingBox(),
				gr.boundingBox(), newTrnf);
		setTransformer(newTrnf);
		resetZoomCount();
		reDraw();
	}

	// / Center the system view to the center of the functview
	public void centerView(Map<String, ViewDomainGrapher> domainMap) {
		if ((domainMap == null) || (domainMap.size() == 0))
			return;
		IlvTransformer currTrnf = getTransformer();
		double zoomXLenth = 1;
		double zoomYLenth = 1;
		double currWidth = getViewRect().getWidth();
		double currHeight = getViewRect().getHeight();
		Rectangle2D dialogRect = getRect(domainMap);
		double setX = (dialogRect.getWidth() - currWidth) / 2;
		double setY = (dialogRect.getHeight() - currHeight) / 2;
		double x0 = -(dialogRect.getX() + setX);
		double y0 = -(dialogRect.getY() + setY);
		IlvTransformer newTrnf = new IlvTransformer(zoomXLenth, currTrnf
				.getx12(), currTrnf.getx21(), zoomYLenth, x0, y0);
		setTransformer(newTrnf);
		resetZoomCount();
		reDraw();
	}

	// ///
	// / helper for centered view for the dialog visited
	// ////////////////////////////////////////////////////////////////
	public Rectangle2D getRect(Map<String, ViewDomainGrapher> domainMap) {
		double minCX = getCanvasWidth();
		double MinCY = getCanvasHeight();
		double maxCX = 0;
		double maxCY = 0;
		double Cx = 0.0;
		double Cy = 0.0;
		Rectangle2D.Double r = new Rectangle2D.Double();
		if ((domainMap == null) || (domainMap.size() == 0)) {
			return r;
		}
		Collection<ViewDomainGrapher> c = domainMap.values();
		Iterator<ViewDomainGrapher> itr = c.iterator();
		while (itr.hasNext()) {
			ViewDomainGrapher dG = itr.next();
			Cx = dG.getInfo().getCenterX();
			Cy = dG.getInfo().getCenterY();
			if (Cx < minCX)
				minCX = Cx;
			if (Cy < MinCY)
				MinCY = Cy;
			if (Cx > maxCX)
				maxCX = Cx;
			if (Cy > maxCY)
				maxCY = Cy;
		}
		r.setRect(minCX, MinCY, maxCX - minCX, maxCY - MinCY);
		return r;
	}

	// Select zooming/unzooming
	// return true if the select zoom interactor is set.
	boolean isSelectZoom() {
		return (getInteractor() instanceof IlvZoomViewInteractor);
	}

	// // Select region zoom in to max.
	void zoomSelectedArea() {
		if (this.zoomViewInteractor == null) {
			this.zoomViewInteractor = new IlvZoomViewInteractor();
		}
		super.pushInteractor(this.zoomViewInteractor);
		resetZoomCount();
	}

	@Override
	public boolean isZoomLevelVisible() {
		return true;
	}

	public Rectangle2D getViewRect() {
		return new Rectangle2D.Double(0, 0, this.visibleRect().getWidth(),
				this.visibleRect().getHeight());
	}

	/**
	 * Returns no cards by default, so doAutoLayout and postAutoLayout move nothing unless a
	 * subclass overrides this.
	 */
	protected ViewCardGrapher[] getCards() {
		return new ViewCardGrapher[0];

	}

	/**
	 * Card centers are recorded before the spring layout; if the user answers no, each card is
	 * moved back to its recorded center and the view redrawn, and a yes keeps the new layout.
	 */
	protected void doAutoLayout() {
		Rectangle2D layoutBounds = getViewRect();
		Map<ViewCardGrapher, Object> oldPositions = new HashMap<ViewCardGrapher, Object>();
		final ViewCardGrapher[] cardGrs = getCards();
		for (int i = 0; i < cardGrs.length; i++) {
			ViewCardGrapher grapher = cardGrs[i];
			oldPositions.put(grapher, new Point2D.Double(grapher.boundingBox()
					.getCenterX(), grapher.boundingBox().getCenterY()));
		}
		this.doSpringLayout(rootGraph, layoutBounds);
		doUniformLengthEdgesLayout(layoutBounds);
		this.postAutoLayout();
		// dialog
		if (!FunctDialog.instance().yesNoFvDialog(getGraphWindow(),
				"Accept Auto Layout result?", "Auto Layout")) {
			for (int i = 0; i < cardGrs.length; i++) {
				ViewCardGrapher grapher = cardGrs[i];
				Point2D.Double oldPt = (Point2D.Double) (oldPositions
						.get(grapher));
				if (null != oldPt) {
					Double x = new Double(oldPt.getX()), y = new Double(
							oldPt.getY());
					grapher.safeMove(x.floatValue(), y.floatValue());
				}
			}
			this.reDraw();
		}
	}

	/**
	 * |x0| / scale is the world x at the view's left edge; the shift moves the box around card
	 * centers so its minimum corner meets that edge, plus 50. The x scale is used for both axes.
	 * With x0 = -1000 and scale 2, xTemp = 500; a minimum center x of 120 gives xProp = 380, so a
	 * card centered at 200 goes to 630.
	 */
	void postAutoLayout() {
		ViewCardGrapher[] cardNodes = getCards();
		Rectangle2D boundings = getRect(cardNodes);
		double cUnit = getTransformer().getx11();
		double xTemp = Math.abs(getTransformer().getx0() / cUnit);
		double yTemp = Math.abs(getTransformer().gety0() / cUnit);
		double xProp = xTemp - boundings.getX();
		double yProp = yTemp - boundings.getY();
		for (int i = 0; i < cardNodes.length; i++) {
			ViewCardGrapher grapher = cardNodes[i];
			Double x = new Double(grapher.boundingBox().getCenterX() + xProp + 50), y = new Double(
					grapher.boundingBox().getCenterY() + yProp + 50);
			grapher.safeMove(x.floatValue(), y.floatValue());
		}
	}

	/**
	 * Like the map version but skips null entries; an array holding only nulls leaves the starting
	 * values, giving (5200, 2400) with size (-5200, -2400).
	 */
	public Rectangle2D getRect(ViewCardGrapher[] cardNodes) {
		double minCX = getCanvasWidth();
		double MinCY = getCanvasHeight();
		double maxCX = 0;
		double maxCY = 0;
		double Cx = 0.0;
		double Cy = 0.0;
		Rectangle2D.Double r = new Rectangle2D.Double();
		if ((cardNodes == null) || (cardNodes.length == 0)) {
			return r;
		}
		for (int i = 0; i < cardNodes.length; i++) {
			ViewCardGrapher dG = cardNodes[i];
			if (dG == null) {
				continue;
			}
			Cx = dG.boundingBox().getCenterX();
			Cy = dG.boundingBox().getCenterY();
			if (Cx < minCX)
				minCX = Cx;
			if (Cy < MinCY)
				MinCY = Cy;
			if (Cx > maxCX)
				maxCX = Cx;
			if (Cy > maxCY)
				maxCY = Cy;
		}
		r.setRect(minCX, MinCY, maxCX - minCX, maxCY - MinCY);
		return r;
	}

	/**
	 * The grapher passed to the constructor, which may differ from the manager getGraph reads;
	 * null after dispose.
	 */
	public ViewGeneralGrapher getRootGraph() {
		return this.rootGraph;
	}
}
