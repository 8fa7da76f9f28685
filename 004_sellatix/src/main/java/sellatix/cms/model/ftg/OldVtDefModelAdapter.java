/*
 * Adapts an IVtDefModel to ILoDefModel. The framing type and node adapter are given at
 * construction rather than looked up, so the LO number and the VT ADIT wrapper depend on the
 * caller's values. The LO number is built from the path width's circuit size, the VT group and the
 * VT number.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.IVtDefModel;
import sellatix.util.HoLoFactory;
import sellatix.util.ILoNum;

public class OldVtDefModelAdapter implements ILoDefModel {

	private IVtDefModel oldModel;
	private int framingType;
	private OldNodeModelDelegateAdapter nodeAdapter;

	public OldVtDefModelAdapter(IVtDefModel newModelToAdaptForOld, int framingType,
			OldNodeModelDelegateAdapter nodeAdapter) {
		oldModel = newModelToAdaptForOld;
		this.framingType = framingType;
		this.nodeAdapter = nodeAdapter;
	}

	IVtDefModel getOldModel() {
		return oldModel;
	}

	/**
	 * The width is mapped to a circuit-size enum, which HoLoFactory combines with the framing
	 * type, the group and the number within the group. A width of 0 from the fallback below also
	 * goes through this mapping.
	 */
	public ILoNum getLoNum() {
		int sizeOfLoCircuit = CircuitSize.width2sizeOfLoCircuit( getOldPathWidth() ).getEnum();
		short idlGroup = oldModel.getVtGroupNum();
		short idlNumInGroup = oldModel.getVtNum();
		ILoNum loNum = HoLoFactory.idlVtStruct2LoNum(framingType, sizeOfLoCircuit, idlGroup, idlNumInGroup);
		return loNum;
	}

	/**
	 * Each call creates a new VT ADIT adapter that shares this adapter's node adapter.
	 */
	public ILoAditModel getLoAdit() {
		return new OldVtAditModelAdapter(oldModel.getVtAdit(), nodeAdapter);
	}

	/**
	 * Unlike the path-info adapter, the raw width is returned unfiltered, so values such as 4
	 * reach callers as is.
	 */
	protected int getOldPathWidth() {
		// Older stubs may lack getPathWidth; fall back to 0 then.
		int pw = 0;
		try {
			pw = oldModel.getPathWidth();
		} catch( AbstractMethodError err) {
			return pw; // bail
		}
		return pw;
	}

	public int getLoPathWidth() {
		return getOldPathWidth();
	}

	public short getPathIdentifier() {
		throw new FeatureNotSupported("PathIdentifier Not Supported on pre-patriot versions" );
	}

	public int getPortIndex() {
		throw new FeatureNotSupported("PortIndex Not Supported on pre-patriot versions" );
	}



}
