/*
 * Base for the manager of a functional view of a node: it holds the node model, the owning edit
 * dialog and the toolkit that is the root of the view's graph tree. Commands, including those
 * built by subclasses from tree-selection events, go through a lazily created command handler and
 * then the updateLocal hook. Static helpers compare old and new maps or lists, move links of one
 * kind out of a list, collect graphs of a given class from the tree, and sort cards into port
 * roles by equipment type. Subclasses supply the link queries, circuit paths and card sorting.
 * dispose clears the references and needs viewTk to be non-null.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvAlarmStore;
import sellatix.cms.fv.IFvCardModel;
import sellatix.cms.fv.IFvEditDialog;
import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvPortModel;
import sellatix.cms.fv.IFvSideModel;
import sellatix.cms.fv.IFvViewCircuitPath;

import ilog.views.IlvGraphic;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

public abstract  class ViewManager implements IViewManagerDelegate {
	protected IFvEditDialog parentdialog=null;
	protected ViewManagerToolKit viewTk = null;
	private IViewCommand viewgrapher = null;
	private ViewCommandHandler commandHandker =null;
	

	protected IFvNodeModel nm = null;
	protected  ViewCircuitPath circuitPath=null;
	private boolean nodeEven=false;
	
	/**
	 * Open action for dialog
	 */
	protected IFvOpenActions fvActions;
	
	/**
	 * Flag to tell if, inside Functional view,  
	 * some action have to use dialog or not. 
	 */
	
	private boolean fromNfv = false;
	private ViewMouseAdapter mouseAdapter=null;
	/**
	 * Calls viewTk.dispose, so it must run only once, while the toolkit is still set; afterwards
	 * getView, getRootGrapher and the other toolkit accessors return null.
	 */
	public void dispose(){
		parentdialog=null;
		viewTk.dispose();
		viewTk=null;
		viewgrapher = null;
		commandHandker =null;

		nm = null;
	}
	
	/**
	 * Keeps, in the order of current, each item that old does not contain by equals, duplicates
	 * included; for example current [a,b,c] and old [b] give [a,c].
	 */
	public static <T> ArrayList<T> getNewListItems(ArrayList<T> current,ArrayList<T> old){
		ArrayList<T> rt = new ArrayList<T>();
		for(T item:current){
			if(!old.contains(item))
				rt.add(item);
		}
		return rt;
	}
	public boolean isTxpCard(IFvCardModel cm) {
		return cm.isTxp();
	}
	public boolean isOpticsCard(IFvCardModel cm){
		boolean rt=false;
		return rt;
	}
	
	public  boolean isCardAddable(IFvCardModel model,IViewCommand parent){
		return false;//TODO override this to render addable card.
	}
	/**
	 * Returns the entries whose key is in current but not in old, taking the values from current.
	 */
	public  static <V,T> HashMap<V,T> getNewItems(HashMap<V,T> current,HashMap<V,T> old){
		HashMap<V,T> rt = new HashMap<V,T>();
		Iterator<V> keys = current.keySet().iterator();
		while(keys.hasNext()){
			V key= keys.next();
			if(old.containsKey(key)==false){
				rt.put(key, current.get(key));
			}
		}
		return  rt;
	}
	
	/**
	 * Adds each link's model in the map's iteration order; a null model is added as is.
	 */
	public static ArrayList<ViewInternalLink> getInternalLink(HashMap<Integer,IViewLink> links){
		ArrayList<ViewInternalLink> rt = new ArrayList<ViewInternalLink>();
		Iterator<IViewLink> links_It = links.values().iterator();
		while(links_It.hasNext()){
			IViewLink link = links_It.next();
			ViewInternalLink l = link.getLinkModel();
			rt.add(l);
		}
		return rt;
	}
	public static interface IViewValueOfType{
		boolean isEqual(Object obj);
	}
	public static  interface IViewValue<T>{
		boolean isEqual(T obj);
	}
	/**
	 * Moves every matching item out of container, which is changed in place. removeAll also drops
	 * duplicates equal to a match, so container [x,y,x] with x matching returns [x,x] and leaves
	 * [y].
	 */
	public static  <T> ArrayList<T> filterOutItems(ArrayList<T> container,IViewValue<T> vtype){
		ArrayList<T> rt = new ArrayList<T>();
		for(T t:container){
			if(vtype.isEqual(t)){
				rt.add(t);
			}
		}
		container.removeAll(rt);
		return rt;
	}
	public abstract  ViewCircuitPath getCircuitsPathManager();
	
	public abstract ArrayList<ViewInternalLink> getInternalLinks(HashMap<Integer,IViewLink> links);
	/**
	 * With the arguments swapped this returns the keys that exist only in old, with old's values:
	 * the entries that were removed.
	 */
	public static <V,T> HashMap<V,T> getDelItems(HashMap<V,T> current,HashMap<V,T> old){
		return getNewItems(old,current);
	}
	/**
	 * Returns the keys present in both maps, with the values taken from current.
	 */
	public static <V,T> HashMap<V,T> getCommItems(HashMap<V,T> current,HashMap<V,T> old){
		HashMap<V,T> rt = new HashMap<V,T>();
		Iterator<V> keys = current.keySet().iterator();
		while(keys.hasNext()){
			V key= keys.next();
			if(old.containsKey(key)){
				rt.put(key, current.get(key));
			}
		}
		return  rt;
	}
	
	public enum ViewPortTypeEnum{
		OTS, ADD,DROP,TXP,PROT
	}
	/**
	 * OTS always has band ports and TXP and PROT never do; ADD and DROP depend on whether the
	 * card's equipment type is in a fixed set for that role.
	 */
	public static boolean hasBandPorts(ViewCardGrapher grapher,ViewPortTypeEnum type){
		boolean rt = false;
		int cardEqType = grapher.getCardModel().getEqType();
		
		switch(type){
		case ADD:
			rt=cardEqType==131||cardEqType==265||cardEqType==269;
			break;

		case DROP:
			rt=cardEqType==132||cardEqType==192||
			cardEqType==241||cardEqType==268||cardEqType==264;
			break;
		case OTS:
			rt=true;
			break;
		case TXP:
			break;
		case PROT:
			break;
		default:
			break;
		}
		
		return rt;
	}
	/**
	 * Starts from the card-level classification and refines it for one equipment type. The entity
	 * model must be an IFvCardModel, or the cast fails.
	 */
	public boolean isOfType(IFvSideModel[] sides,IFvPortModel model,ViewPortTypeEnum type){
		int index=0;
		int cardEqTyp = model.getTheEntityModel().getEqType();
		boolean rt = isOfType((IFvCardModel) model.getTheEntityModel(),type);
		switch(type){
		case ADD:

			break;
		case DROP:
			// For that type, only the port at position 5 in its parent is treated as a DROP port.
			if(cardEqTyp==128 && model.getPositionInParent()==5){
				
				rt=true;
			}
			break;
		case OTS:
			// For that type, OTS is recomputed: it is true only when a child entity's index is
			// among the lines-in of sides[0] or, if present, sides[1]. The array therefore needs
			// at least two slots and a non-null first side.
			if(cardEqTyp==128){
				rt = false;
				for(IFvEntityModel ist:(List<IFvEntityModel>) model.getTheEntityModel().getChildren()){
					for(int in:sides[0].getLinesIn()){
						if(ist.getEntityIndex() == in){
							return true;
						}
					}
					if(sides[1]!=null){
						for(int in:sides[1].getLinesIn()){
							if(ist.getEntityIndex() == in){
								return true;
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
		return rt;
	}
	/**
	 * A role is decided by the card's equipment type alone, except for one type that counts as ADD
	 * or DROP depending on its card operation mode. OTS is the complement of a fixed list that
	 * does not contain that type, so such a card also counts as OTS.
	 */
	public static boolean isOfType(IFvCardModel model,ViewPortTypeEnum type){
		boolean rt = false;
		int cardEqTyp = model.getEqType();
		switch(type){
		case ADD:
			rt=cardEqTyp==131||cardEqTyp==265||cardEqTyp==269
			||(cardEqTyp==297&&model.getCardOpMode()==31);
			break;
		case DROP:
			rt=cardEqTyp==134 ||
			cardEqTyp==135||
			cardEqTyp==136||
			cardEqTyp==137||
			cardEqTyp==138||
			cardEqTyp==132||cardEqTyp==192||
			cardEqTyp==241||cardEqTyp==268||cardEqTyp==264||
			cardEqTyp==127||
			cardEqTyp==330||
			(cardEqTyp==297&&model.getCardOpMode()==32);
			break;
		case OTS:
			rt=!(cardEqTyp==131||cardEqTyp==265||cardEqTyp==269||cardEqTyp==132
					||cardEqTyp==192||cardEqTyp==241||cardEqTyp==268||cardEqTyp==264||
					cardEqTyp==127);
			break;
		case TXP:
			break;
		case PROT:
			break;
		default:
			break;
		}
		return rt;
	}
	public abstract ArrayList<ViewInternalLink> getNodeLinks();
	/**
	 * Like the other filters built on filterOutItems, this removes the matched links from the list
	 * passed in and returns them.
	 */
	public static ArrayList<ViewInternalLink> getPsmLinks(ArrayList<ViewInternalLink> links){
		return filterOutItems(links,new IViewValue<ViewInternalLink>(){
			public boolean isEqual(ViewInternalLink l) {
				return l.isPSMLnk();
			}
			 
		});
	}

	public abstract ArrayList<ViewInternalLink> getLinksBySide(ArrayList<ViewInternalLink> links,int side);
	public abstract ArrayList<ViewInternalLink> getTxLink();
	public abstract ArrayList<ViewInternalLink> getTxLink(ArrayList<ViewInternalLink> links);
	public abstract ArrayList<ViewInternalLink> getLinksCrossSide(ArrayList<ViewInternalLink> links);
	public static ArrayList<ViewInternalLink> getTxpLinks(ArrayList<ViewInternalLink> links){
		return filterOutItems(links,new IViewValue<ViewInternalLink>(){

			public boolean isEqual(ViewInternalLink l) {
				return l.isTXPLnk();
			}
			 
		});
	}
	public static ArrayList<ViewInternalLink> getDiretionLessIOLinks(ArrayList<ViewInternalLink> links){
		return getDirectionLessIOLinks(links);
	}
	/**
	 * A link is direction-less I/O when isDirLessIOLnk returns a non-null value.
	 */
	public static ArrayList<ViewInternalLink> getDirectionLessIOLinks(ArrayList<ViewInternalLink> links){
		return filterOutItems(links,new IViewValue<ViewInternalLink>(){

			public boolean isEqual(ViewInternalLink l) {
				return l.isDirLessIOLnk()!=null;
			}
			 
		});
	
	}
	
	public abstract  Map<ViewPortTypeEnum,Map<Integer,IFvCardModel> > getDomainSortedCards(IFvSideModel[] side,ArrayList<ViewInternalLink> links);
	public abstract ArrayList<ViewInternalLink> getLinkByBand(ArrayList<ViewInternalLink> links,IViewValueOfType bandType);
	public static final boolean SVG_DOMAIN_DBG=false;
	public static final void addToLog(Object object,String text){
		
	}
	/**
	 * Tests container itself and then climbs through its parents, stopping with null once the
	 * parent is the toolkit root, so the root itself is never tested. Relies on every parent chain
	 * ending at viewTk.
	 */
	public IViewGraph getGraphParentOfType(IViewGraph container,IGraphOfType type){
		IViewGraph rt = null;
		if(type.isOfType(container))
			rt = container;
		else if(container.getGraphParent().equals(viewTk))
			rt = null;
		else 
			rt = getGraphParentOfType(container.getGraphParent(),type);
		return rt;
	}
	
	
	public static Vector<IViewGraph> getGraphChildVect(IViewGraph root){
		return new Vector<IViewGraph>(root.getGraphChildren().values());
	}

	/**
	 * When no view has been chosen yet, this falls back to the root grapher.
	 */
	public IViewCommand getView(Object object) {
		if(viewgrapher==null)
			setActualView(null);
		
		return viewgrapher;
	}
	public void setActualView(ViewGrapher grapher){
		if(grapher==null)
			viewgrapher = getRootGrapher();
		else
			viewgrapher = grapher;
	}
	public IViewCommand getRootGrapher(){
		return viewTk;
	}
	public ViewCommandHandler getCommandHandler() {
		if(commandHandker==null){
			commandHandker = new ViewCommandHandler();
		}
		return commandHandker;
	}
	/**
	 * The handler runs the command first, and then the updateLocal hook, empty here, lets
	 * subclasses refresh their own state.
	 */
	public void doCommand(ViewCommand viewCommand) {
		getCommandHandler().doCommand(viewCommand);
		updateLocal(viewCommand);
	}
	protected void updateLocal(ViewCommand viewCommand){
		
	}
	protected void updateLocalEvt(ViewCommand viewCommand){
		
	}
	protected void updateLocalCmd(ViewCommand viewCmd){
		
	}

	public ViewManagerToolKit getViewTk() {
		return viewTk;
	}
	public IViewGraph getViewGraph(){
		return viewTk;
	}
	protected void setViewTk(ViewManagerToolKit viewTk) {
		this.viewTk = viewTk;
	}
	
	
	public ViewManager(IFvNodeModel node,IFvEditDialog parent){
		nm=node;
		parentdialog=parent;
	}
	public abstract ViewCommand getTreeViewCommand(TreeSelectionEvent tse) ;
	/**
	 * Every tree selection change becomes a command from the subclass's getTreeViewCommand and
	 * goes through doCommand.
	 */
	public void initTreeLitener(TreeSelectionModel model){
		model.addTreeSelectionListener(new TreeSelectionListener(){

			public void valueChanged(TreeSelectionEvent e) {
				doCommand(getTreeViewCommand(e));
			}
			
		});
	}
	public static String idToString(int id){
		return (new Integer(id)).toString();
	}

	public IFvNodeModel getNode() {
		return nm;
	}
	public IViewGraph getRootGraph(){
		return getViewTk();
	}
	public static HashMap<String, IViewGraph> getGraphDomain(IViewGraph grapher){
		return getGraphByType(grapher, new IGraphOfType(){

			public boolean isOfType(IViewGraph graph) {
				return graph instanceof ViewDomainGrapher;
			}
			
		});
	}
	
	public static HashMap<String, IViewGraph> getGraphGeneric(IViewGraph grapher){
		return getGraphByType(grapher, new IGraphOfType(){

			public boolean isOfType(IViewGraph graph) {
				return graph instanceof ViewGeneralGrapher;
			}
			
		});
	}
	public static HashMap<String, IViewGraph> getGraphCards(IViewGraph grapher){
		return getGraphByType(grapher, new IGraphOfType(){

			public boolean isOfType(IViewGraph graph) {
				return graph instanceof ViewCardGrapher;
			}
			
		});
	}
	public static HashMap<String, IViewGraph> getGraphPorts(IViewGraph grapher){
		return getGraphByType(grapher, new IGraphOfType(){
			public boolean isOfType(IViewGraph graph) {
				return graph instanceof ViewPortGraphic;
			}
			
		});
	}
	public static interface IGraphicOfType extends IGraphOfType{
		boolean isOfType(IlvGraphic graphic);
	}
	public static interface IGraphOfType{
		boolean isOfType(IViewGraph graph);
	}
	
	
	/**
	 * Walks the tree depth-first and keys the matches by graph key, so a later match with the same
	 * key replaces an earlier one. The starting graph itself is never tested. A graph without a
	 * child map gives null, which callers that recurse skip.
	 */
	public static HashMap<String, IViewGraph> getGraphByType(IViewGraph grapher,
			IGraphOfType graphtype) {
		
		if(grapher!=null && grapher.getGraphChildren()!=null){
			Iterator<IViewGraph> it = grapher.getGraphChildren().values().iterator();
			HashMap<String, IViewGraph> rt = new HashMap<String, IViewGraph>();
			while(it.hasNext()){
				IViewGraph g = it.next();
				if(graphtype.isOfType(g))
					rt.put(g.getGraphKey(),g);
				HashMap<String, IViewGraph> childs = getGraphByType(g, graphtype);
				if(childs!=null){
					rt.putAll(childs);
				}
			}
			return rt;
		}
		 
		return null;
	}
	/**
	 * Arrays.sort uses natural ordering, so every graph must be Comparable. The returned list is
	 * fixed-size and backed by the array.
	 */
	public static List<IViewGraph> getSortedGraphs(HashMap<String, IViewGraph> map){
		IViewGraph[] gs = map.values().toArray(new IViewGraph[0]);
		Arrays.sort(gs);
		return Arrays.asList(gs);
	}
	/**
	 * Centres the card horizontally on the port and aligns it with the port's top, truncating to
	 * int; for example a card width of 100 and a port centre x of 250 with top 40 give (200,40).
	 */
	public static Point2D getCardPos(ViewCompositeGraphic graphic, ViewCompositeGraphic toport) {
		Rectangle2D gb =graphic.getGraphBound();
		Rectangle2D pb=toport.getGraphBound();
		double wby2 =(gb.getWidth()/2);
		return new Point((int)(pb.getCenterX()-wby2),(int)pb.getY());
		
	}

	public static String getCardLabelKey(ViewCompositeGraphic graphic) {
		return ViewZoomLabel.ZOOMLABEL+graphic.getName();
	}
	public boolean isNodeEven() {
		return nodeEven;
	}

	public void setNodeEven(boolean nodeEven) {
		this.nodeEven = nodeEven;
	}
	
	/**
	 * Returns the alarm store for the given side from the node's alarm store, or null when the
	 * node or its store is missing.
	 */
	public IFvAlarmStore getElementAlarmStore(String side){
		Object el = null;
		IFvAlarmStore st = null;
		if(nm!=null && nm.getIFvAlarmStore() != null){
			st = nm.getIFvAlarmStore();
			if(st != null){
				return st.getIFvSideAlarmStore(side);
			}
		}
		return null;
	}
	public IFvOpenActions getFVActions() {
		return fvActions;
	}
	/**
	 * Created on first use and then reused, so every caller shares one adapter bound to this
	 * manager.
	 */
	public ViewMouseAdapter getMouseAdapter() {
		if(mouseAdapter==null)
			mouseAdapter=new ViewMouseAdapter(this);
		return mouseAdapter;
	}
	public abstract IFvEditDialog getParentDialog();
	public boolean isFromNfv() {
		return fromNfv;
	}
	public void setFromNfv(boolean fromNFV) {
		this.fromNfv = fromNFV;
	}
	public void setFunctionalCircuitPath(IFvViewCircuitPath evt) {
		this.functCircuitPath=evt;
	}
	public IFvViewCircuitPath getFunctionalCircuitPath() {
		return null;
	}
	protected IFvViewCircuitPath  functCircuitPath=null;
}
