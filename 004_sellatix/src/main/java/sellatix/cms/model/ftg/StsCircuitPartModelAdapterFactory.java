/*
 * Chooses the adapter subclass for an IStsCircuitPartModel by runtime type. It delegates to the
 * narrower static overloads and falls back to the base OldStsCircuitPartModelAdapter.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.IStsCircuitPartModel;
import sellatix.cms.model.IStsConnectionModel;
import sellatix.cms.model.IVtAditModel;

public class StsCircuitPartModelAdapterFactory {

	private StsCircuitPartModelAdapterFactory() {
	}

	/**
	 * IStsConnectionModel is tested first, so a model implementing both interfaces gets a
	 * connection adapter. The casts make Java pick the narrower overload instead of recursing into
	 * this method.
	 */
	public static OldStsCircuitPartModelAdapter createAdapter(IStsCircuitPartModel newModel, OldNodeModelDelegateAdapter nodeAdapter) {
		if( newModel instanceof IStsConnectionModel ) return createAdapter((IStsConnectionModel) newModel, nodeAdapter);
		if( newModel instanceof IVtAditModel ) return createAdapter((IVtAditModel) newModel, nodeAdapter);
		return new OldStsCircuitPartModelAdapter( newModel, nodeAdapter );
	}

	public static OldStsConnectionModelAdapter createAdapter(IStsConnectionModel newModel,
			OldNodeModelDelegateAdapter nodeAdapter) {
		return new OldStsConnectionModelAdapter(newModel, nodeAdapter);
	}

	public static OldVtAditModelAdapter createAdapter(IVtAditModel newModel, OldNodeModelDelegateAdapter nodeAdapter) {
		return new OldVtAditModelAdapter(newModel, nodeAdapter);
	}

}
