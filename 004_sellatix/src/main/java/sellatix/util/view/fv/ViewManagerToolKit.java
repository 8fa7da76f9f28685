/*
 * Maintains a functional view: the root grapher and its child domain and card graphers, the links
 * between their ports, and a back/forward navigation history. Child graphers are registered in a
 * key-to-graph map as they are added to the displayed grapher, and deleting a card or domain
 * removes both the graphic and the map entry. Every view change arrives through
 * transformerChanged, which refreshes the navigation buttons and records the displayed grapher in
 * a history list; that list and its cursor are static, so all instances share them. Circuit source
 * and destination pins are kept by integer id and can later be wired into their grapher and given
 * a hidden power balloon. Most link, layout, alarm and zoom operations are empty or abstract hooks
 * for subclasses.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFVNodeAlarmed;
import sellatix.cms.fv.IFvOptLinkModel;
import sellatix.cms.fv.IFvSideModel;
import sellatix.cms.fv.net.IFvNetNodeGraph;
import sellatix.util.gui.UPopupMenu;

import com.cisco.fv.grapher.util.LinkBalloon;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvPoint;
import ilog.views.event.TransformerChangedEvent;
import ilog.views.graphic.IlvGraphicSet;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLocation;
import ilog.views.graphic.linkpolicy.IlvCrossingLinkShapePolicy;
import ilog.views.graphic.linkpolicy.IlvOrthogonalLinkShapePolicy;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

abstract public class ViewManagerToolKit extends AbstractView implements IViewLinksManager, IViewGraph {

	/***** Constants *****/
	public static final int POWER_BALLOON = 1;

	/**
	 * Popup commands keyed by their menu label; setOpenedFromNetFv adds the "Go Back to Network
	 * FV" entry and goBackToNetFv removes it again.
	 */
	protected HashMap<String, IPopupCommand> menuCmdList = new HashMap<String, IPopupCommand>();

	/**
	 * Single-method callback run when its popup entry is chosen.
	 */
	protected interface IPopupCommand {
		public void doCommand();
	}

	/**
	 * *** GLOBAL initializers ***
	 **/
	public final static String ICON_VIEW_ZOOM_OUT = "/images/icons/zoom_out16.gif";
	public final static String ICON_VIEW_ZOOM_IN = "/images/icons/zoom_in16.gif";
	public final static String ICON_VIEW_ZOOM_SEL = "/images/icons/zoom_selected.gif";
	public final static String ICON_VIEW_SEL = "/images/icons/item_select.gif";
	public final static String ICON_VIEW_PATCH = "/images/icons/patch.gif";
	public final static String ICON_VIEW_FIT = "/images/icons/fit_ico.gif";
	public static final String SELECTED_ICON = "/images/icons/arrowdown16.gif";
	public static final String BACK_ICON = "/images/icons/arrowleft16.gif";
	public static final String FORWARD_ICON = "/images/icons/arrowright16.gif";
	public static final String PARENT_ICON = "/images/icons/arrowup16.gif";

	public static final String ACTION_BACK = "Go To Previous View";
	public static final String ACTION_FORWARD = "Go To Next View";
	public static final String ACTION_PARENT = "Go To Parent View";
	public static final String ACTION_SELECTED = "Go To Selected Object View";

	/**
	 * Upper bound on history entries; setNewView drops the oldest entry once a new one makes the
	 * list longer than this.
	 */
	private static final int MAX_HIST = 20;

	/***** Variables *****/
	protected static LinkedList history = new LinkedList();
	/**
	 * Index of the displayed entry in history, -1 when the history is empty; it is changed by
	 * setNewView, the back/forward getters and dispose, and read by both has...View checks.
	 */
	protected static int histCursor = -1;

	/**
	 * Child graphs keyed by getGraphKey(); addGraphNode and addGraph overwrite an entry with the
	 * same key, and getGraphChildren hands out copies only.
	 */
	private HashMap<String, IViewGraph> children = new HashMap<String, IViewGraph>();

	/**
	 * Cross links keyed by integer link id, read through getCrossLinkById and getGraphLinks.
	 */
	protected HashMap<Integer, IViewLink> crossLink = new HashMap<Integer, IViewLink>();

	protected ArrayList<ViewInternalLink> pPmashLinks = new ArrayList<ViewInternalLink>();

	protected ViewSvgParamHelper svghelper = new ViewSvgParamHelper();

	protected ViewManager viewManager = null;
	protected IViewGrapherLayout vgl = null;

	protected ArrayList<ViewPortGraphic> connectedPorts;

	/*
	 * Ports of the circuit source/destination pins that carry a power balloon.
	 */
	protected ArrayList<ViewPortGraphic> circuitSourceDestinationPorts;

    // Variables for Back, Forward and Parent navigation
    private ViewGrapher currentGrapher;
    private ViewGrapher previousGrapher;

	protected boolean isWXConnect = false;
	protected boolean isOpenedFromNetFv;
	private IFvNetNodeGraph calledFromNetNode;

	/**
	 * Pins keyed by identifier; addPin keeps the first pin registered for an id and ignores later
	 * ones.
	 */
	private HashMap<Integer, ViewPin> sourceDestinationPins = new HashMap<Integer, ViewPin>();

	/**
	 * Builds the view on a fresh ViewRootGrapher, then takes the view manager from the same
	 * parameters before init(), because init registers this toolkit with that manager.
	 */
	public ViewManagerToolKit(ISvgParams svgParam) {
        super(svgParam.getNodeModel(), new ViewRootGrapher(svgParam)); // ViewTk:rootGraph
        viewManager = svgParam.getViewManager();
        init();
    }

	@Override
	protected void init() {
        // Runs the parent setup first, then registers with the view manager and calls the mouse,
        // interactor and event hooks in that order; currentGrapher starts null so the first
        // recorded view always counts as new in setNewView.
        super.init();

        viewManager.setViewTk(this);
        initMouse();
        initInteractor();
        regForEvent();
        currentGrapher = null; // initialize current grapher as null or no view yet
    }

	/**
	 * Delegates to the subclass layout helper and silently does nothing when getViewGrapherLayout
	 * returns null.
	 */
	protected void updateLayout() {
        IViewGrapherLayout helper = getViewGrapherLayout();
        if (helper != null) {
            helper.doAutoLayout();
        }
    }

	public void updateAngle(boolean isCurrentNode) {
        IViewGrapherLayout helper = getViewGrapherLayout();
        if (helper != null) {
            helper.doUpdateAngle(isCurrentNode);
        }
    }

	public abstract IViewGrapherLayout getViewGrapherLayout();

	public abstract void onInitPopupMenu(IlvGraphic gra, UPopupMenu menu);

	public abstract void doubleClicked(IlvGraphic gra);

	@Override
    public void dispose() {
        // - dispose all children views
        if (children != null && children.size() > 0) {
            IViewGraph vg;
            for (Iterator<IViewGraph> it = children.values().iterator(); it.hasNext(); ) {
                vg = it.next();
                vg.dispose();
            }
        }
        if (pPmashLinks != null) {
            pPmashLinks.clear();
        }

        svghelper = null;

        if (connectedPorts != null) {
            connectedPorts.clear();
        }

        currentGrapher = null;
        previousGrapher = null;
        calledFromNetNode = null;

        // clear crossLink
        if (crossLink != null && crossLink.size() > 0) {
            IViewLink viewLink;
            for (Iterator<IViewLink> it = crossLink.values().iterator(); it.hasNext(); ) {
                viewLink = it.next();
                viewLink.dispose();
            }
        }
        if (crossLink != null) {
            crossLink.clear();
            crossLink = null;
        }

        if (svghelper != null) {
            svghelper.dispose();
            svghelper = null;
        }

        viewManager = null;
        if (vgl != null) {
            vgl.dispose();
            vgl = null;
        }

        // history and histCursor are static, so this reset clears the navigation state seen by
        // every toolkit instance, not just this one.
        histCursor = -1;
        history.clear();

        if (pPmashLinks != null) {
            pPmashLinks.clear();
            pPmashLinks = null;
        }

        // Each registered pin is disposed before the map is cleared and dropped.
        if (sourceDestinationPins != null && sourceDestinationPins.size() > 0) {
            ViewPin pin;
            for (Iterator<ViewPin> it = sourceDestinationPins.values().iterator(); it.hasNext(); ) {
                pin = it.next();
                pin.dispose();
            }
            sourceDestinationPins.clear();
            sourceDestinationPins = null;
        }

        // The parent cleanup runs last, after all fields owned by this class have been released.
        super.dispose();
    }

	/**
	 * Closes the view by disposing its view manager.
	 */
	public void closeNFV() {
        if (viewManager != null) {
            viewManager.dispose();
        }
    }

	/******************** callbacks ***************************/

	public void setCurrentGrapher(ViewGrapher grapher) {
        this.currentGrapher = grapher;
    }

	public ViewGrapher getCurrentGrapher() {
        return currentGrapher;
    }

	public ViewManager getViewManager() {
        return viewManager;
    }

	public void dumpPatch() {
        IViewLink link;
        for (Iterator<IViewLink> ilinks = crossLink.values().iterator(); ilinks.hasNext(); ) {
            link = ilinks.next();
        }
    }

	protected void initMouse() {
        // hook for subclasses to install mouse listeners
    }

	protected void initInteractor() {
        // hook for subclasses to install the interactor
    }

	protected ViewLinkImageFactory getImageFactory() {
        return null;
    }

	/**
	 * Hook for creating a link between the 2 port graphics (source and destination ports).
	 * Does nothing by default.
	 * 
	 * @param sourcePort
	 * @param destPort
	 * @param points (for MOUSE INTERACTION only)
	 * @param isOptical Physical connection?
	 */
	protected void createViewLink(ViewPortGraphic sourcePort, ViewPortGraphic destPort, ViewPoint[] points, boolean isOptical) {

	}

    /**
     * Side keys map to children named "FunctDomainGrapher" plus the side, e.g. side "East" looks
     * up "FunctDomainGrapherEast"; "Unknown" is mapped to the "FunctDomainGrapherOmnidirectional"
     * child instead. Returns null when no child has that key.
     */
    public ViewDomainGrapher getSideDomain(String side) {
        if("Unknown".equals(side))
            return (ViewDomainGrapher) getGraphChildren().get("FunctDomainGrapherOmnidirectional");

        return (ViewDomainGrapher) getGraphChildren().get("FunctDomainGrapher" + side);
    }

    /**
     * Collects every child whose key contains "FunctDomainGrapher" and casts it to
     * ViewDomainGrapher; the scan runs over a copy of the children map, so the result is a new
     * list independent of it.
     */
    public List<ViewDomainGrapher> getAllSideDomains() {
        List<ViewDomainGrapher> domains = new ArrayList<ViewDomainGrapher>();

        for (IViewGraph vg : this.getGraphChildren().values()) {
            if (vg.getGraphKey().contains("FunctDomainGrapher"))
                domains.add((ViewDomainGrapher) vg);
        }
        return domains;
    }

	// hook to enable a back/forward/parent/selected button; empty by default
	public void enableButton(String key) {
    }

    @Override
	public void transformerChanged(TransformerChangedEvent e) {
        // CallBack when view is changed...
        if (e != null) {
            syncButtons();
            addViewToHistory(getGraph());
        }
        viewChanged();
    }

    /**
     * Back is enabled when the cursor is past the first entry, Forward when an entry exists after
     * the cursor, Parent whenever the displayed graph is not the root grapher; Selected Object is
     * always disabled here.
     */
    private void syncButtons() {
        // Back:
        if (hasBackwardView())
            enableButton(ACTION_BACK);
        else
            disableButton(ACTION_BACK);
        // Forward:
        if (hasForwardView())
            enableButton(ACTION_FORWARD);
        else
            disableButton(ACTION_FORWARD);
        // Parent:
        if (!(getGraph() instanceof ViewRootGrapher))
            enableButton(ACTION_PARENT);
        else
            disableButton(ACTION_PARENT);
        // Selected Object:
        disableButton(ACTION_SELECTED);
    }

    // return true if there is a backward in the history
    private boolean hasBackwardView() {
        // A cursor of 0 or -1 means no earlier entry exists.
        return histCursor > 0;
    }

    // return true if there is a forward in the history
    private boolean hasForwardView() {
        int index = histCursor;
        // Checks the slot after the cursor without moving the cursor: with 3 entries and the
        // cursor at 1, index 2 exists, so forward is available; with the cursor at 2 it is not.
        return (history.size() > 0 && history.size() > ++index && history.get(index) != null);
    }

    // hook to disable a navigation button; empty by default
    public void disableButton(String key) {
    }

	/**
	 * this method is called after each interaction on the ViewManagerToolkit, this method
	 * will return an implementation of the IViewLinkImage interface.
	 * 
	 * @param sourceObject
	 * @param destinationObject
	 * @param points
	 */
	protected ViewLinkImage createLink(IlvGraphic sourceObject, IlvGraphic destinationObject, IlvPoint[] points, boolean isOptical) {
        // In case of Physical & Optical links source & destination must be ports
        if (sourceObject instanceof ViewPortGraphic && destinationObject instanceof ViewPortGraphic) {
            createViewLink(((ViewPortGraphic) sourceObject), ((ViewPortGraphic) destinationObject), null, isOptical);
            return null;
        } else {
            // in other case, User wants just point it's logical connections
            ViewLinkImage linkImage = new ViewLinkImage(sourceObject, destinationObject, false);
            IlvOrthogonalLinkShapePolicy policy = new IlvOrthogonalLinkShapePolicy();
            policy.setChildPolicy(new IlvCrossingLinkShapePolicy());
            linkImage.setLinkShapePolicy(policy);
            linkImage.setLineWidth(2);
            return linkImage;
        }
    }

	public void addRectobstacle(ViewCardGrapher card) {
    }

	public void removeRectobstacle(ViewCardGrapher card) {
    }

	protected void initSidesBundle() {
    }

	protected void updateLinkModel() {
    }

	public Map<Integer, IFvOptLinkModel> getSideLinks(int sideId) {
        return null;
    }


	/**
	 * Looks up the child keyed "FunctDomainGrapher" plus the numeric side id, e.g. side 3 gives
	 * "FunctDomainGrapher3"; null when no such child exists.
	 */
	public ViewDomainGrapher getSideBundle(int sideId) {
        if (this.getGraphChildren().containsKey("FunctDomainGrapher" + sideId)) {
            return (ViewDomainGrapher) this.getGraphChildren().get("FunctDomainGrapher" + sideId);
        }
        return null;
    }


	/**
	 * Looks the name up in the displayed grapher and casts the result to ViewGrapher.
	 */
	protected ViewGrapher getViewObjectbyName(String name) {
        return (ViewGrapher) getGraph().getObject(name);
    }

	public void addDomain(IViewGraph grapher) {
    }

	/**
	 * Removes a card, or a domain together with all its cards, from the view.
	 * 
	 * @param grapher
	 */
	public void delCard(IViewGraph grapher) {

        ViewDomainGrapher domain = null;
        if (grapher instanceof ViewCardGrapher) {
            ViewCardGrapher card = (ViewCardGrapher) grapher;

            // Cards whose owner is not an IlvGrapher are left untouched.
            if (card.getOwner() instanceof IlvGrapher) {
                IlvGrapher view = (IlvGrapher) card.getOwner();

                // initReDraws starts collecting invalidated regions so that the card's old area,
                // marked before and after removal, is repainted once by reDrawViews.
                view.initReDraws();
                view.invalidateRegion(card.boundingBox());
                // Links attached to the card are handled before the card node is deleted and
                // disposed.
                updateDelLinks(card);
                ((IViewGraph) view).delGraphNode(card);
                card.dispose();
                view.invalidateRegion(card.boundingBox());
                view.reDrawViews();
            }
        } else if (grapher instanceof ViewDomainGrapher) {
            domain = (ViewDomainGrapher) grapher;
            IlvGrapher view = this.getGraph();
            List<ViewCardGrapher> cards = domain.getDomainCards();
            Iterator<ViewCardGrapher> cardsIter = cards.iterator();

            while (cardsIter.hasNext()) {
                ViewCardGrapher card = cardsIter.next();
                this.delCard(card);

            }
            delGraphNode(domain);
            // Repaints the displayed grapher once after all cards and the domain node have been
            // removed.
            view.reDrawViews();
        }
    }


	/**
	 * Called on a double click on a grapher; does nothing by default.
	 */
	public void doubleClicked(ViewGrapher grapher) {
		 if(grapher instanceof ViewDomainGrapher){
		 }
    }

	/**
	 * Display the given domain, or the root graph when null.
	 */
	public void displayDomain(ViewDomainGrapher vdg) {
        jumpToDomain(vdg);
    }

	/**
	 * Set the local view to the domain level.
	 * 
	 * @param domain :
	 *        the domain to display (null for root).
	 */
	private void jumpToDomain(ViewDomainGrapher domain) {
        if (domain == null) {
            // A null domain means the root level, so the root grapher is displayed.
            this.setGraph(this.rootGraph);
        } else {
            // A domain is shown by displaying its child graph, not the domain graphic itself.
            this.setGraph(domain.getChildGraph());
        }
    }

	/**
	 * Adds a link
	 */
    @Override
	public void addLink(ViewPortGraphic src, ViewPortGraphic dest) {

    }

    @Override
	public void delLink(IViewLink link) {
            }

    public void updateDelLinks(IViewGraph source) {
    }

	public void updateLinks(ArrayList<ViewInternalLink> internalLinks) {

	}

	public void updateLinks() {
	}

	/**
	 * Return the grapher to display when you want to navigate back or forward
	 * 
	 * @return
	 */
	public ViewGrapher getBackViewGrapher() {
		synchronized (history) {
			histCursor--;
			if (histCursor >= 0)
				return (ViewGrapher) history.get(histCursor);
			else
				return null;
		}
	}

	/**
	 * Moves the shared cursor forward by one and returns that entry, or null when the new cursor
	 * is past the last entry; the cursor keeps its new value in both cases.
	 */
	public ViewGrapher getForwardViewGrapher() {
		synchronized (history) {
			histCursor++;
			if (histCursor >= 0 && histCursor < history.size())
				return (ViewGrapher) history.get(histCursor);
			else
				return null;
		}
	}

	/**
	 * Case delete in history of the same object (cards, circuits)
	 * 
	 * @param old object
	 * @param brand object
	 */
	protected void repairHistory(ViewGrapher old, ViewGrapher brand) {
        synchronized(history) {
            for (int i = 0; i < history.size(); i++) {
                if (((ViewGrapher) history.get(i)).getName().equals(old.getName())) {
                    history.set(i, brand);
                }
            }
        }
    }


	/**
	 * Add a view grapher to the history
	 * 
	 * @param grapher
	 */
	public synchronized void addViewToHistory(ViewGrapher grapher) {
		// Entry point used by transformerChanged; locks this instance and then the shared history
		// inside setNewView.
		setNewView(grapher);
	}

	protected void setNewView(ViewGrapher viewGrapher) {
        synchronized(history) {
            // Re-showing the grapher that is already current changes nothing.
            if (currentGrapher != null &&
                  currentGrapher.equals(viewGrapher))
                return;
            else {
                // previous and current are updated before the duplicate check below, so they move
                // even when the history list itself is left unchanged.
                previousGrapher = currentGrapher;
                currentGrapher = viewGrapher;
                // Nothing is added when the entry under the cursor is already this grapher, e.g.
                // after navigating back onto it.
                if (history.size() != 0
                      && ((ViewGrapher) history.get(histCursor)).equals(
                            viewGrapher))
                    return;
                // Entries after the cursor are discarded before appending: with [A,B,C] and the
                // cursor at 1, showing D trims to [A,B], appends D to give [A,B,D], and sets the
                // cursor to 2.
                if (history.size() != 0) {
                    int index = histCursor + 1;
                    while (index	< history.size()){
                        history.removeLast();
                    }
                }
            }
            history.add(viewGrapher);

            // When a 21st entry is appended the oldest is removed, so the list holds 20 entries
            // and the cursor ends at 19.
            if (history.size() > MAX_HIST) {
                history.removeFirst();
            }

            histCursor = history.size() - 1;
        }

    }


	/**
	 * CrossLink
	 * 
	 */
	public IViewLink createCrossLink(ViewInternalLink intLink, ViewCompositeGraphic source, ViewPortGraphic srcPort,
			ViewCompositeGraphic destination, ViewPortGraphic destPort) {
		
		// The link is built in the lowest grapher containing both endpoints, with no bend points,
		// and the link model is attached only when a link was actually created.
		IViewLink vl = createCrossLink(IlvGrapher.getLowestCommonGrapher(source, destination), source, srcPort,
				destination, destPort, null, true);

		if(vl==null)
			return null;
		
		vl.setLinkModel(intLink);
		return vl;
	}

	public IViewLink createCardLink(ViewInternalLink intLink, ViewCompositeGraphic source, ViewPortGraphic srcPort,
			ViewCompositeGraphic destination, ViewPortGraphic destPort, boolean isQuiet) {
        return this.createGenericLink(intLink, source, srcPort, destination, destPort, isQuiet);
    }

	public IViewLink createGenericLink(ViewInternalLink intLink, ViewCompositeGraphic source, IViewGraph srcPort,
			ViewCompositeGraphic destination, IViewGraph destPort, boolean isQuiet) {
        // Either port missing means no link can be built, so null is returned.
        if (srcPort == null || destPort == null) {
            return null;
        }

        // Like createCrossLink, the link is placed in the lowest common grapher of both ends with
        // no bend points; the isQuiet flag is passed on as the last argument.
        IViewLink vl = createFunctLink(IlvGrapher.getLowestCommonGrapher(source, destination), source, srcPort,
                destination, destPort, null, isQuiet);

		vl.setLinkModel(intLink);

        return vl;
    }

	public IViewLink createTxpLink(ViewInternalLink intLink, ViewCompositeGraphic source, IViewGraph srcPort,
			ViewCompositeGraphic destination, IViewGraph destPort, boolean isQuiet) {
		// Same flow as createGenericLink but builds through createFunctTxpLink.
		if (srcPort != null && destPort != null) {
			IViewLink vl = createFunctTxpLink(IlvGrapher.getLowestCommonGrapher(source, destination), source, srcPort,
					destination, destPort, null, isQuiet);
			vl.setLinkModel(intLink);
			return vl;
		} else
			return null;
	}

	public IViewLink createFunctLink(Object parent, ViewCompositeGraphic source, IViewGraph srcPort,
			ViewCompositeGraphic destination, IViewGraph destPort, ViewPoint[] points, boolean gena){
		return null;
	}

	public IViewLink createFVVirtualLink(Object parent, ViewCompositeGraphic source, IViewGraph srcPort,
			ViewCompositeGraphic destination, IViewGraph destPort, ViewPoint[] points, boolean gena) {
		return null;
    }

	public IViewLink createFunctTxpLink(Object parent, ViewCompositeGraphic source, IViewGraph srcPort,
			ViewCompositeGraphic destination, IViewGraph destPort, ViewPoint[] points, boolean gena) {
		return null;
    }

	public IViewLink createCrossLink(Object parent, ViewCompositeGraphic source, IViewGraph srcPort,
            ViewCompositeGraphic destination, IViewGraph destPort, ViewPoint[] points, boolean gena) {
        return null;
    }


	/**
	 * Hook for creating automatic optical links; empty by default.
	 */
	public void createAutomaticOpticalLinks() {
	}

	public IViewLink getCrossLinkById(int linkId) {
		// Returns null when no cross link is registered under the id.
		if (crossLink.containsKey(linkId)) {
			return crossLink.get(linkId);
		} else
			return null;
	}



	protected void regForEvent() {
	}

	protected void unRegForEvent() {
	}

	public void doGoToRootGraph() {
		this.setGraph(this.rootGraph);
	}

	/**
	 * With a port as parent, the view jumps three levels up from vg so the side layer is skipped;
	 * with any other parent that itself has a parent, the parent is shown; otherwise, or for a
	 * null vg, the root grapher is shown.
	 */
	public void doGoToUpperGraph(IViewGraph vg) {
        if (vg != null && vg.getGraphParent() != null) {
            // to also skip the side layer
            if (vg.getGraphParent().getGraphParent() != null) {
                if (vg.getGraphParent() instanceof ViewPortGraphic){
                    setGraph((ViewGrapher) vg.getGraphParent().getGraphParent().getGraphParent());
                }else{
                    setGraph((ViewGrapher) vg.getGraphParent());
                }
            } else {
                // goto rootGraph.
                doGoToRootGraph();
            }
		} else {
			// goto rootGraph
			doGoToRootGraph();
		}
	}

	void setGraph(ViewGrapher grapher) {
		super.setGraph(grapher);
	}


	/**
	 * Hit-tests the mouse position; a ViewGrapher hit is searched for a selected object, and the
	 * first selected IViewGraph found is returned as the command instead of the grapher.
	 */
	public IViewCommand getSelectedGrapher(MouseEvent e) {

        Object gra = getFunctObjectAt(e.getX(), e.getY());

		if (gra instanceof IViewCommand) {
			if (gra instanceof ViewGrapher) {
				IlvGraphicEnumeration selected = ((ViewGrapher) gra).getSelectedObjects(true);
				IlvGraphic graphic;
				while (selected.hasMoreElements()) {
					graphic = selected.nextElement();

					if (graphic instanceof IViewGraph) {
						return (IViewCommand) graphic;
					}

					// A selected graphic set consumes the mouse event and stops the search, so the
					// grapher under the mouse is returned.
					if (graphic instanceof IlvGraphicSet) {
						e.consume();

						IlvGraphicSet set = (IlvGraphicSet) graphic;
						Integer id = null;
						try 
						{
							id = Integer.parseInt(set.getName());
						} 
						catch (NumberFormatException nfe) 
						{
							break;
						}

						break;
					}
				}

			}
			// Reached when the hit object is a command but no selected IViewGraph was found before
			// the loop ended.
			return (IViewCommand) gra;
		}

		else
			return null;
	}

	/*********************************************************************************************/

	/*
	 * ViewRootGrapher - the root graph of the view.
	 */
	static class ViewRootGrapher extends ViewGeneralGrapher {

		public ViewRootGrapher(ISvgParams svgParam) {
			super(svgParam);
		}
	}

	/**
	 * @return the side models of the node model
	 */
	public IFvSideModel[] getSides() {
		return nmd.getIfvSideModels();
	}

	/******************** IViewCommand interface **************************************/

	public void doDelete(GrapherViewCommand command) {
	}


	public void doChange(GrapherViewCommand command) {
	}


	@Override
	public void doMouseDoubleClick(MouseViewCommand command) {
        // action made in the interactor.
    }


	@Override
	public void doMouseUpdate(MouseViewCommand command) {
	}


	@Override
	public void doMouseClick(MouseViewCommand command) {
	}


	// popup menu creation:
	@Override
	public void doMousePopup(MouseViewCommand command) {
        // The root grapher's menu is filled by this toolkit's own onInitPopupMenu; any other
        // displayed grapher fills the menu itself, and the menu opens at the event's coordinates.
        UPopupMenu pom = new UPopupMenu();
        ViewGrapher grapher = this.getGraph();
        if (grapher instanceof ViewRootGrapher) {
            onInitPopupMenu(pom);
        } else {
            grapher.onInitPopupMenu(pom);
        }
        pom.show(this, command.getEvent().getX(), command.getEvent().getY());
	}

    public abstract void onInitPopupMenu(UPopupMenu menu);


	@Override
	public void doMouseDrag(MouseViewCommand command) {
	}

	/***************************************************************************************/
    /** Global domain - Graph related methods dealing with all domains **/

    @Override
	public String getGraphKey() {
        return "root";
    }

    @Override
	public IViewGraph getGraphParent() {
        return null;
    }

    @Override
	public HashMap<String, IViewGraph> getGraphChildren() {
        // A shallow copy is returned, so callers can iterate or change the map without affecting
        // the registered children.
        if (children != null)
            return (HashMap<String, IViewGraph>) children.clone();
        return null;
	}

    public IViewGraph getSpecificGraphChildren(String childId) {
        return getGraphChildren().get(childId);
    }


    @Override
	public void addGraphNode(IViewGraph grapher, boolean nReDraw, IViewGraph.Layers layer) {
		// The grapher is added as a graph node on the layer given by the enum's ordinal, then
		// recorded under its key.
		this.getGraph().addNode((IlvGraphic) grapher, layer.ordinal(), nReDraw);
        ViewManager.addToLog(this, "ViewManagerToolkit> addGraphNode name:" + grapher.getGraphKey() + " layer:" + layer);
		children.put(grapher.getGraphKey(), grapher);
	}

    @Override
	public void delGraphNode(IViewGraph grapher) {
		// Graphs not registered under their key are ignored; the node is removed without an
		// immediate redraw.
		if (children.containsKey(grapher.getGraphKey())) {
			this.getGraph().removeNode((IlvGraphic) grapher, false);
			children.remove(grapher.getGraphKey());
		}
	}

    protected void delGraphLink(IViewLink link) {
        // Only ViewCrossLink instances are removed from the displayed grapher and disposed; other
        // link types are ignored.
        if (link instanceof ViewCrossLink) {
			this.getGraph().removeLink((ViewCrossLink) link, false);
			link.dispose();
		}
	}

    @Override
	public void addGraph(IViewGraph grapher, boolean nReDraw, IViewGraph.Layers layer) {

		// Unlike addGraphNode, the grapher is added as a plain object rather than a node, and only
		// when it is an IlvGraphic; it is registered before being added.
		if (grapher instanceof IlvGraphic) {
			children.put(grapher.getGraphKey(), grapher);
			IlvGraphic gra = (IlvGraphic) grapher;
            ViewManager.addToLog(this, "ViewManagerToolkit> addGraph name:" + grapher.getGraphKey() + " layer:" + layer);
			this.getGraph().addObject(gra, layer.ordinal(), nReDraw);
		}
	}

	/**
	 * This method allows user to select all the Sides/domains/line cards at once.
	 */
	public void selectAllSides() {
		// Selects every registered child that is a graphic, iterating over a copy of the children
		// map.
		for (IViewGraph vgc : getGraphChildren().values()) {
			if (vgc instanceof IlvGraphic) {
				this.getGraph().setSelected((IlvGraphic) vgc, true, true);
			}
		}
	}

	@Override
	public Layers getLayer() {
		return null;
	}

	public HashMap<Integer, IViewLink> getGraphLinks() {
		// Returns a shallow copy of the cross-link map so callers cannot change the registered
		// links.
		return (HashMap<Integer, IViewLink>) this.crossLink.clone();
    }

    public boolean isWXCLayout() {
        return isWXConnect();
    }

    // registers the "Go Back to Network FV" popup command
    public void setOpenedFromNetFv(IFvNetNodeGraph source) {
        // Remembers the network node that opened this view and registers a popup command that
        // returns to it.
        this.isOpenedFromNetFv = true;
        this.calledFromNetNode = source;

        if (this.isOpenedFromNetFv) {
            this.menuCmdList.put("Go Back to Network FV", new IPopupCommand() {
                @Override
                public void doCommand() {
                    ViewManagerToolKit.this.goBackToNetFv();
                }
            });
        }
    }

    public boolean isOpenedFromNetFv() {
        return this.isOpenedFromNetFv;
    }

    public void goBackToNetFv() {
        // Does nothing when no network node was recorded; otherwise clears the flag and removes
        // the popup entry before handing control back to the network view.
        if (this.calledFromNetNode != null) {
            this.isOpenedFromNetFv = false;
            this.menuCmdList.remove("Go Back to Network FV");
            this.calledFromNetNode.goBackToNetworkFv();
        }
    }


    public boolean isWXConnect() {
        return isWXConnect;
	}

	public abstract void setWXConnect(ViewInternalLink intLink, boolean isWXConnect);

	public ArrayList<ViewInternalLink> getPPmashLinks() {
		return pPmashLinks;
	}

	public void addPPmashLinks(ViewInternalLink intLink) {
		this.pPmashLinks.add(intLink);
        }

	public void setPPmashLinks(ArrayList<ViewInternalLink> intLink) {
		this.pPmashLinks = intLink;
        }

	public abstract void setBalloonsPowerAndVisibility(boolean set, boolean level1Turn);

	public abstract void collapseMPOs();

	public abstract void showVerifiedPatchcords(boolean flag);


	public void addPin(int identifier, ViewPin endPoint){
        // The first pin registered for an identifier is kept; later adds with the same id are
        // ignored.
        if (!this.sourceDestinationPins.containsKey(identifier))
            this.sourceDestinationPins.put(identifier, endPoint);
    }

	public void removePin(int identifier) {
        this.sourceDestinationPins.remove(identifier);
    }

	public ViewPin getSourceDestinationPins(int identifier){
        return this.sourceDestinationPins.get(identifier);
    }

	/*
	 * Adds the pin with the given identifier to its grapher as source or destination.
	 * Trunk ports are flagged when unmap is set.
	 */
	public ViewPin connectSourceDestination(int identifier, boolean isSrc, boolean unmap) {
        // Returns null for an unknown id; otherwise adds the pin to its grapher as source or
        // destination, flagging it only when unmap is set and its key contains "TRNK".
        ViewPin pin = this.sourceDestinationPins.get(identifier);

        if (pin == null)
            return null;

		if(isSrc){
            pin.grapher.addSource(pin, unmap && pin.getKey().contains("TRNK"));
        } else{
            pin.grapher.addDestination(pin, unmap && pin.getKey().contains("TRNK"));
		}

        return pin;
    }

	/**
	 * Attaches a power balloon below a source pin or above a destination pin,
	 * except for trunk ports when unmap is set.
	 */
	public void attachSourceDestinationBalloon(int identifier, boolean isSrc, boolean unmap) {
        ViewPin pin = this.sourceDestinationPins.get(identifier);

        if (pin == null)
            return;

        // The balloon is skipped only for trunk pins while unmapping; every other known pin gets
        // one, below it for a source and above it for a destination.
        if(!unmap || !pin.getKey().contains("TRNK")){
			IlvAttachmentLocation loc = isSrc ? IlvAttachmentLocation.BottomCenter : IlvAttachmentLocation.TopCenter;
			attachBalloon(pin, loc);
		}
	}

	private void attachBalloon(ViewPin pin, IlvAttachmentLocation loc) {
		// Stays empty unless the pin's grapher has flipped labels, so the flip helper only acts on
		// this pin's composite in that case.
		ArrayList<IlvGraphic> selectedPins = new ArrayList<IlvGraphic>();

		IlvGraphicBag bag = pin.pinCompo.getGraphicBag();

		LinkBalloon powerBalloon = new LinkBalloon("", LinkBalloon.PATCH_BASE_COLOR, 20);
	
		// A composite not yet placed in a graphic bag is changed directly; otherwise the change
		// goes through the bag's applyToObject with an AttachBalloon callback.
		if(bag == null){
			pin.pinCompo.setChildren(POWER_BALLOON, powerBalloon);
			pin.pinCompo.setConstraints(POWER_BALLOON, new IlvAttachmentConstraint(loc, IlvAttachmentLocation.Center));
		}
		else
			bag.applyToObject(pin.pinCompo, new AttachBalloon(loc), powerBalloon, false);

		// the balloon starts hidden
		boolean toBeVisible = false;

		// The balloon is created hidden; visibility is changed elsewhere.
		powerBalloon.showIt(toBeVisible);

		if(loc == IlvAttachmentLocation.BottomCenter)
			powerBalloon.setOrientation(8);
		else
			powerBalloon.setOrientation(4);
			
		// Precondition: circuitSourceDestinationPorts must already hold a list, since this class
		// never assigns it.
		circuitSourceDestinationPorts.add(pin.getPort());
		pin.getPort().addPowerBalloon(powerBalloon);

		
		if(pin.grapher.isLabelflipped()){
			selectedPins.add(pin.pinCompo);
		}

		ViewManagerFlipHelper.flipLinePortBalloons(selectedPins);
	}

	public abstract void attachLinePortBalloon(ArrayList<IlvGraphic> selectedPorts);
	
	/**
	 * Apply callback used by attachBalloon: stores the balloon passed as argument in the
	 * POWER_BALLOON slot and centres it on the given attachment location of the composite.
	 */
	static class AttachBalloon implements IlvApplyObject{
			IlvAttachmentLocation loc;
			AttachBalloon(IlvAttachmentLocation loc){
				this.loc = loc;
			}

			public void apply(IlvGraphic compo, Object obj) {
				((IlvCompositeGraphic)compo).setChildren(POWER_BALLOON, (IlvGraphic) obj);
				((IlvCompositeGraphic)compo).setConstraints(POWER_BALLOON, new IlvAttachmentConstraint(loc,IlvAttachmentLocation.Center));
			}
	}

	/**
	 * Linear search of the connected ports by port model index; null when the list is unset or no
	 * port matches.
	 */
	public ViewPortGraphic getConnectedPort(int pinId){
		if(connectedPorts == null)
			return null;

		for(ViewPortGraphic vpg: connectedPorts){
			if(vpg.getPortModel().getIndex() == pinId)
				return vpg;
		}

		return null;
	}

	public void setNtwZoom(double zoom) {
	}

	public abstract double setNodeZoom(double zoom);
	public abstract double getActualZoom();
	public abstract void redrawAllLinks();
	/**
	 * Masks all the alarms of the client node 
	 * respective to its card , port or Through patches with its children 
	 * @param flag set true  turn on the mask and false to  remove mask.
	 */
	public abstract void maskAlarmForCircuit(boolean flag);

	/**
	 * Shows card alarms of the node in Circuit View 
	 * By passing the alarmLogIndices in IFVNodeAlarmed
	 * @param flag set true  turn on the mask and false to  remove mask.
	 * @param isNodeAlarmed contains the alarmLogIndices 
	 */
	public abstract void showCircuitCardAlarm(boolean flag, IFVNodeAlarmed isNodeAlarmed);

	/**
	 * Shows the port alarms in the components
	 * @param flag set true to turn on the mask and false to  remove mask.
	 * @param isNodeAlarmed contains the alarmLogIndices
	 */
	
	public abstract void showCircuitPortAlarm(boolean flag, IFVNodeAlarmed isNodeAlarmed);
	
	public boolean isFVClose() {
		// The view counts as closed once the manager is gone or no longer references a toolkit.
		if (this.getViewManager() == null)
			return true;

		if (this.getViewManager().getViewTk() == null)
			return true;

		return false;
	}
	

	/**
	 * @return true if the port power is visible
	 */	
	public abstract boolean isPortPowerVisible();

	@Override
	public void safeRotate(IlvPoint position, double rotation) {
	}
}
//- END -
