/*
 * Represents a drawn link between two port graphics inside an ILOG grapher, carrying a node model
 * as its link data. The constructor records the endpoint names, using "Omnidirectional" for a
 * missing port, then places the link's balloons. Hovering builds a tooltip from the two endpoint
 * tooltips on every request, and a popup mouse event opens a freshly built context menu. Equality
 * and hashing both depend only on the link model and the two end graphics, so the two stay
 * consistent.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.util.IFvDebug;
import sellatix.util.gui.UPopupMenu;
import sellatix.util.view.fv.helper.FunctDebug;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.util.swing.IlvSwingUtil;

public abstract class ViewLink  extends  AbstractViewLink implements IViewGrapherMouseEvt,IViewCommand{
	protected IFvDebug db=FunctDebug.instance().addChild("FunctView", "Dump the info related to FunctView");
	public ViewLink(Object parent,ViewManagerToolKit tk,
			ViewCompositeGraphic from, IViewGraph fromport,
			ViewCompositeGraphic to, IViewGraph toport,
			boolean drawArrow, IFvNodeModel model){
		super(fromport,toport,drawArrow,model,tk);
		this.parent = (IlvGrapher) parent;
		setLinkModel(linkModel);
		if(fromport!=null)
			setFromName(fromport.getGraphName());
		else
			setFromName("Omnidirectional");
		if(toport!=null)
			setToName(toport.getGraphName());
		else
			setToName("Omnidirectional");
		placeBalloons();
	}
	/**
	 * Puts each endpoint's tooltip into its own slot; the third slot is filled only when both
	 * endpoints exist. When HTML tooltips are supported the slots become one multi-line tooltip,
	 * otherwise the three strings are joined directly.
	 */
	public String initTooltip(IViewGraph from,IViewGraph to) {
		String[] ar = new String[3];
		boolean ok = true;
		if(from!=null){
			ar[0] = ((IlvGraphic)from).getToolTipText();
		}
		else{
			ok = false;
		}
		if(to!=null){
			ar[1] = ((IlvGraphic)to).getToolTipText();		
		}
		else{
			ok = false;
		}
		if(ok){
			ar[2] = addUsedLambda(from,to);
		}
		String retVal;
		if(IlvSwingUtil.isHTMLToolTipsSupported())
			retVal = IlvSwingUtil.createMultiLineToolTipText(ar, 2);
		else
			retVal = ar[0]+ar[1]+ar[2];
		return retVal;
	}
	protected String addUsedLambda(IViewGraph from,IViewGraph to){
		return null; 
	}
	public boolean isLinkVisible() {
		return true;
	}

	public void setLinkVisible(boolean visible) {
		
	}

	@Override
	public void doMouseClick(MouseViewCommand mouseViewCommand) {
		
	}

	@Override
	public void doMouseDoubleClick(MouseViewCommand mouseViewCommand) {
		
	}

	@Override
	public void doMousePopup(MouseViewCommand mouseViewCommand) {
		// A new menu is built on every popup, and onInitPopupMenu fills it before it is shown at
		// the event's coordinates on the view toolkit.
		UPopupMenu popupMenu = new UPopupMenu();
		onInitPopupMenu(popupMenu);
		popupMenu.show(mouseViewCommand.getViewManager().getViewTk(),
				mouseViewCommand.getEvent().getX(), mouseViewCommand.getEvent().getY());
	}
	@Override
	public void doMouseDrag(MouseViewCommand mouseViewCommand) {
		
	}
	@Override
	public void doMouseUpdate(MouseViewCommand mouseViewCommand) {
		
	}
	@Override
	public boolean equals(Object obj) {
		boolean rt = (this==obj);
		if(rt==false){
			if(obj instanceof ViewLink){
				ViewLink left = ViewLink.class.cast(obj);
				IlvGraphic f = getFrom();
				IlvGraphic t = getTo();
				// Two links are equal when their link models match and both end graphics match,
				// with null counting as equal only to null.
				rt=(linkModel!=null?linkModel.equals(left.linkModel):left.linkModel==null);
				rt &= (f!=null ? f.equals(left.getFrom()): left.getFrom()==null);
				rt &= (t!=null ? t.equals(left.getTo()): left.getTo()==null);
			}
			
		}
		return rt;
	}
	/**
	@see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int hash = (linkModel==null?0:linkModel.hashCode());
		int multi=13;
		IlvGraphic f = getFrom();
		IlvGraphic t = getTo();
		// Folds the three parts with multiplier 13, a null part counting as 0; for example model
		// hash 1, from 2 and to 3 give 13*1+2=15, then 13*15+3=198.
		hash = multi*hash+( f==null ? 0: f.hashCode());
		hash = multi*hash+( t==null ? 0: t.hashCode());
		return hash ;
	}
	@Override
	public String getToolTipText() {
		// Recomputed from the current ports on every call, so a tooltip change on either endpoint
		// shows up at once.
		return initTooltip(fromPort, toPort);
	}

}
