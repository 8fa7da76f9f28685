package sellatix.util.view.fv.helper;

import sellatix.cms.fv.IFvCardModel;
import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvOptLinkModel;
import sellatix.cms.fv.IFvPortModel;
import sellatix.util.view.fv.ISvgParams;
import sellatix.util.view.fv.IViewGraph;
import sellatix.util.view.fv.IViewSvg;
import sellatix.util.view.fv.ViewManager;

/**
 * Several constructors chain into the full one, which uses the parent as both owner and parent.
 */
public class SvgParams extends ViewParams implements ISvgParams {

	public int svgType = 0;
	public Object svgKey = null;
	public Object svgValue = null;
	public IViewGraph.Layers layer = null;
	private IViewSvg.IViewSvgEnum otherShape = null;
	private boolean hasOtherShape = false;
	private boolean hasOtherInstance = false;

	private IFvPortModel discoveredPort = null;

	/**
	 * SvgParams constructor.
	 */
	public SvgParams() {
	}

	/**
	 * SvgParams constructor.
	 *
	 * @param nm
	 * @param type
	 */
	public SvgParams(IFvNodeModel nm, int type) {
		this(nm, null, type, null);
	}

	/**
	 * SvgParams constructor.
	 *
	 * @param nm
	 * @param vm
	 */
	public SvgParams(IFvNodeModel nm, ViewManager vm) {
		this(nm, vm, 0, null);
	}

	/**
	 * SvgParams constructor.
	 * 
	 * @param nm
	 * @param vm
	 * @param shapeType
	 */
	public SvgParams(IFvNodeModel nm, ViewManager vm, int shapeType) {
		this(nm, vm, shapeType, null);
	}

	/**
	 * SvgParams constructor.
	 * 
	 * @param nm
	 * @param vm
	 * @param shapeType
	 * @param svgKey
	 */
	public SvgParams(IFvNodeModel nm, ViewManager vm, int shapeType, Object svgKey) {
		this(nm, vm, shapeType, svgKey, null, null);
	}

	/**
	 * SvgParams constructor.
	 * 
	 * @param nm
	 * @param vm
	 * @param shapeType
	 * @param svgKey
	 * @param svgValue
	 * @param layer
	 */
	public SvgParams(IFvNodeModel nm, ViewManager vm, int shapeType, Object svgKey, Object svgValue, IViewGraph.Layers layer) {
		// Passing null for the parent leaves owner and parent null for every shorter constructor.
		this(nm, vm, shapeType, null, svgKey, svgValue, layer);
	}

	/**
	 * SvgParams constructor.
	 * 
	 * @param nm
	 * @param vm
	 * @param shapeType
	 * @param parent
	 * @param svgKey
	 * @param svgValue
	 * @param layer
	 */
	public SvgParams(IFvNodeModel nm, ViewManager vm, int shapeType, IViewGraph parent, Object svgKey, Object svgValue,
			IViewGraph.Layers layer) {
		this.nm = nm;
		this.vm = vm;
		svgType = shapeType;
		owner = parent;
		this.svgKey = svgKey;
		this.svgValue = svgValue;
		this.layer = layer;
		this.parent = parent;
	}

	public void dispose() {
		this.svgKey = null;
		this.svgValue = null;
		this.layer = null;
		this.otherShape = null;
		this.discoveredPort = null;
		// Subclass fields are cleared before the base fields.
		super.dispose();
	}

	/**
	 * Returns the nodeModel.
	 * 
	 * @return IFvNodeModel
	 */
	public IFvNodeModel getNodeModel() {
		return nm;
	}

	/**
	 * @return the svgKey
	 */
	public Object getSvgKey() {
		return svgKey;
	}

	/**
	 * @return the svgType
	 */
	public int getSvgType() {
		return svgType;
	}

	/**
	 * @return the svgValue
	 */
	public Object getSvgValue() {
		return svgValue;
	}

	/**
	 * Returns the viewManager.
	 * 
	 * @return ViewManager
	 */
	public ViewManager getViewManager() {
		return vm;
	}

	/**
	 * @return the owner
	 */
	public IViewGraph getOwner() {
		return owner;
	}

	/**
	 * Returns the paramBag.
	 * 
	 * @return java.lang.Object
	 */
	public Object getParamBag() {
		return paramBag;
	}

	/**
	 * Set the paramBag.
	 * 
	 * @param parambag
	 *            java.lang.Object
	 */
	public void setParamBag(Object parambag) {
		paramBag = parambag;
	}

	/**
	 * Returns the index.
	 * 
	 * @return int
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Returns the portModel.
	 * 
	 * @return IFvPortModel
	 */
	public IFvPortModel getPortModel() {
		return portModel;
	}

	/**
	 * Returns the cardModel.
	 * 
	 * @return IFvCardModel
	 */
	public IFvCardModel getCardModel() {
		return cardModel;
	}

	/**
	 * Returns the linkModel.
	 * 
	 * @return IFvOptLinkModel
	 */
	public IFvOptLinkModel getLinkModel() {
		return linkModel;
	}

	public IFvCardModel getSecondModel() {
		return secondModel;
	}

	/**
	 * Returns the parent.
	 * 
	 * @return IViewGraph
	 */
	public IViewGraph getParent() {
		return parent;
	}

	/**
	 * @return the layer
	 */
	public IViewGraph.Layers getLayer() {
		return layer;
	}

	public boolean hasOtherShapeToDisplay() {
		return hasOtherShape;
	}

	public IViewSvg.IViewSvgEnum getOtherShapeToDisplay() {
		return otherShape;
	}

	/**
	 * Once set, hasOtherShape stays true even if null is passed in later.
	 */
	public void setOtherShapeToDisplay(IViewSvg.IViewSvgEnum otherShape) {
		this.otherShape = otherShape;
		hasOtherShape = true;
	}

	/**
	 * Whether the svgKey has a second instance created.
	 * @return returns true if the svgKey appears more than once on the screen.
	 */
	public boolean isHasOtherInstance() {
		return hasOtherInstance;
	}

	/**
	 * @param hasOtherInstance the hasOtherInstance to set
	 */
	public void setHasOtherInstance(boolean hasOtherInstance) {
		this.hasOtherInstance = hasOtherInstance;
	}

	/**
	 * Set discovered port model.
	 * @param model
	 */
	public void setDiscoveredPort(IFvPortModel model) {
		discoveredPort = model;
	}

	/**
	 * Gets the discovered portModel.
	 * 
	 * @return IFvPortModel
	 */
	public IFvPortModel getDiscoveredPort()
	{
		return discoveredPort;
	}

	/**
	 * A port also replaces the card model with its own card; other model types are ignored.
	 */
	@Override
	public void changeModel(IFvEntityModel model) {
		if (model instanceof IFvCardModel)
			cardModel = (IFvCardModel) model;
		else if (model instanceof IFvPortModel) {
			portModel = (IFvPortModel) model;
			cardModel = portModel.getCardModel();
		}
	}
}
