/*
 * Wraps a pool model so that whatever it hands out also belongs to the adapter layer. Scalar
 * queries go straight to the wrapped pool. Entity results pass through EntityModelAdapterFactory
 * together with the node adapter. Path arrays and single paths pass through adapt, which wraps
 * each one in an OldPathInfoAdapter tagged with the node's framing type. The VCAT, path-state, LUB
 * and max-STS queries throw FeatureNotSupported or DeprecatedMethodCalled instead of reaching the
 * wrapped pool.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPathInfo;
import sellatix.cms.model.IPathStateInfo;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.PathInfo;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;

public class OldPoolModelAdapter extends DelegatingModel implements IPoolModel {
	public OldPoolModelAdapter(IPoolModel oldModel, OldNodeModelDelegateAdapter nodeModelAdaptor) {
		super(oldModel, nodeModelAdaptor);
	}
	
	IPoolModel getOldModel() {
		return (IPoolModel)getOldIModel();
	}

	public INodeModel getNodeModel() {
		// Returns the inherited node adapter rather than the wrapped pool's own node model; adapt
		// reads the framing type from this object.
		return nodeAdapter;
	}

	@Override
	public IEntityModel getEntityModel() throws AbstractCmsNoSuchEntityException {
		IPoolModel old = getOldModel();
		return EntityModelAdapterFactory.createAdapter(old.getEntityModel(), getNodeModelAdapter());
	}

	@Override
	public int getEntityIndex() {
		IPoolModel old = getOldModel();
		return old.getEntityIndex();
	}

	@Override
	public IEntityModel getProtectEntity() throws AbstractCmsNoSuchEntityException {
		IPoolModel old = getOldModel();
		return EntityModelAdapterFactory.createAdapter(old.getProtectEntity(), getNodeModelAdapter());
	}

	@Override
	public int getProtectEntityIndex() {
		IPoolModel old = getOldModel();
		return old.getProtectEntityIndex();
	}

	@Override
	public boolean containsEntity(int entityIndex) {
		IPoolModel old = getOldModel();
		return old.containsEntity(entityIndex);
	}

	@Override
	public IPathInfo[] connectedPaths() {
		IPoolModel old = getOldModel();
		return adapt(old.connectedPaths());
	}

	@Override
	public short biggestPathAvailable() {
		IPoolModel old = getOldModel();
		return old.biggestPathAvailable();
	}

	@Override
	public IPathInfo[] getAvailablePaths(short myPathWidth) {
		IPoolModel old = getOldModel();
		return adapt(old.getAvailablePaths(myPathWidth));
	}
	
	 @Override
	 public IPathInfo[] getAvailableVcatPaths(short lowerVcatNum, short dmax) {
		 throw new FeatureNotSupported("getAvailEntitiesForLoVcat is not supported");
	 }
	 
	 @Override
	 public IPathInfo[] getAvailableVcatPathsForLO(short loLogChan, short MaxContChan, short dmaxData) {
		 throw new FeatureNotSupported("getAvailEntitiesForLoVcat is not supported");
	 }

	public IHoNum getLUBHoSize() {
		throw new DeprecatedMethodCalled("SDH_AU3 deprecated IPoolModel.getLUBHoSize()");
	
	}
	/**
	 * Reaches the wrapped pool's max STS size, which the public getMaxStsSize below refuses to
	 * return.
	 */
	public int _getMaxStsSize() {
		IPoolModel old = getOldModel();
		return old.getMaxStsSize();
	}
	
	@Override
	public int getMaxStsSize() {
		throw new DeprecatedMethodCalled("FTG deprecated IPoolModel.getMaxStsSize()");

	}

	@Override
	public Integer[] getSizeArray() {
		IPoolModel old = getOldModel();
		return old.getSizeArray();
	}

	@Override
	public IPathInfo[] getUcpAvailablePaths(short pathSize) {
		IPoolModel old = getOldModel();
		return adapt(old.getUcpAvailablePaths(pathSize));
	}

	@Override
	public IPathInfo includedPath() {
		IPoolModel old = getOldModel();
		IPathInfo old_paths = old.includedPath();
		IPathInfo new_path = new PathInfo();
		new_path.setPathWidth(old_paths.getPathWidth());
		// The sum is computed as an int and cast back to short, so a starting value of
		// Short.MAX_VALUE wraps to Short.MIN_VALUE.
		new_path.setStartingSts((short) (old_paths.getStartingSts() + 1));
		return adapt(new_path);
	}

	@Override
	public int getStsCount() {
		IPoolModel old = getOldModel();
		return old.getStsCount();
	}
	
	/**
	 * Reads the framing type once per call, so every path in one result shares it. An empty input
	 * gives an empty array. The runtime element type is OldPathInfoAdapter, although callers see
	 * IPathInfo[].
	 */
	protected OldPathInfoAdapter[] adapt(IPathInfo []thePaths) {
		OldPathInfoAdapter[] _return = new OldPathInfoAdapter[thePaths.length];
		int framingType = getNodeModel().getFramingType();
		for(int i = 0; i < thePaths.length; i++) {
			_return[i] = new OldPathInfoAdapter(thePaths[i], framingType);
		}
		return _return;
	}
	
	/**
	 * Single-path form of the array method, used by includedPath; it reads the framing type from
	 * the node model again on each call.
	 */
	protected OldPathInfoAdapter adapt(IPathInfo thePaths) {
		int framingType = getNodeModel().getFramingType();
		return new OldPathInfoAdapter(thePaths, framingType);
	}

	@Override
	public IPathStateInfo[] getAllPathStateInfo(int LowerLinkContChan, int MinNumberOfAddMembers) {
		throw new FeatureNotSupported("getAllHoLoInfo is not supported");
	}

	@Override
	public IHoLoNum[] getAutoSelectVcatPaths(int LowerLinkContChan, int MinNumberOfAddMembers, short DSizeData, IHoLoNum[] HoList) {
		throw new FeatureNotSupported("getAuotSelectHoLoVcatPath is not supported");
	}
}
