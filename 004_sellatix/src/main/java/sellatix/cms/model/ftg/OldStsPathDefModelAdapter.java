/*
 * Presents an IStsPathDefModel through the IHoPathDefModel interface. The constructor wraps the
 * source model's node in an OldNodeModelDelegateAdapter, then wraps its pool with that same node
 * adapter, and the getters hand back these fixed adapters. The starting STS is turned into a
 * high-order number using the node adapter's framing type.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IStsPathDefModel;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;

public class OldStsPathDefModelAdapter implements IHoPathDefModel {

	private IStsPathDefModel oldModel;
	private IPoolModel oldPoolModel;
	private OldNodeModelDelegateAdapter nodeAdapter;

	/**
	 * The node adapter must be built before the pool adapter because the pool adapter receives it.
	 * Both are created once here, so later node or pool changes on the wrapped model are not seen.
	 */
	public OldStsPathDefModelAdapter(IStsPathDefModel newModelToAdaptForOld) {
		oldModel = newModelToAdaptForOld;
		nodeAdapter = new OldNodeModelDelegateAdapter(newModelToAdaptForOld.getNodeModel());
		oldPoolModel = new OldPoolModelAdapter(oldModel.getPool(), nodeAdapter);
	}

	IStsPathDefModel getOldModel() {
		return oldModel;
	}

	public IPoolModel getPool() {
		return oldPoolModel;
	}

	public short getPathWidth() {
		return oldModel.getPathWidth();
	}

	public IHoNum getStartingHo() {
		return HoLoFactory.idlSts2HoNum( getNodeModel().getFramingType(), _getStartingSts() );
	}

	private short _getStartingSts() {
		return oldModel.getStartingSts();
	}

	public INodeModel getNodeModel() {
		return nodeAdapter;
	}

	/**
	 * FeatureNotSupported is thrown without a throws clause, so it is unchecked and callers get no
	 * value.
	 */
	public short getPathIdentifier() {
		throw new FeatureNotSupported( "PathIdentifier Not Supported on pre-patriot versions" );
	}

}
