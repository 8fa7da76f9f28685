/*
 * Adapts an IVtAditModel to ILoAditModel on top of OldStsCircuitPartModelAdapter. Available VT
 * paths are wrapped as OldVtPathInfoAdapter objects built with the node's framing type, and the
 * owning STS is wrapped as an OldStsPathDefModelAdapter. Destroy and in-use checks are forwarded
 * unchanged.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.Busy;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoPathInfo;
import sellatix.cms.model.IStsPathDefModel;
import sellatix.cms.model.IVtAditModel;
import sellatix.cms.model.IVtPathInfo;

public class OldVtAditModelAdapter extends OldStsCircuitPartModelAdapter implements ILoAditModel {

	public OldVtAditModelAdapter(IVtAditModel oldModel, OldNodeModelDelegateAdapter nodeAdapter) {
		super(oldModel, nodeAdapter);
	}

	IVtAditModel getOldModel() {
		return (IVtAditModel) getOldStsCircuitPartModel();
	}

	/**
	 * The framing type is read once and shared by every wrapped entry. For example, with width 2,
	 * an entry reporting width 4 is rewritten to 2 on the returned object itself before wrapping.
	 * A null entry skips the width step but is still wrapped, so the output array has the same
	 * length and order as the input.
	 */
	public ILoPathInfo[] getAvailableLos(int width) {
		IVtPathInfo[] oldAvailable = _getAvailableVts(width);
		ILoPathInfo[] newAvailable = new ILoPathInfo[ oldAvailable.length ];
		int framingType = getNodeModel().getFramingType();
		for(int i=0; i<oldAvailable.length; i++) {
			IVtPathInfo p = oldAvailable[i];
			try {
				if( p != null && p.getPathWidth() == 4 ) {
					p.setPathWidth( width );
				}
			} catch(AbstractMethodError err) {
				// older stubs lack the path width methods; ignore the error.
			}
			newAvailable[i] = new OldVtPathInfoAdapter(oldAvailable[i], framingType);
		}
		return newAvailable;
	}

	private IVtPathInfo[] _getAvailableVts(int width) {
		return getOldModel().getAvailableVts(width);
	}

	/**
	 * Each call wraps the current STS in a new adapter that has its own node adapter.
	 */
	public IHoPathDefModel getHo() {
		return new OldStsPathDefModelAdapter(_getSts());
	}

	private IStsPathDefModel _getSts() {
		return getOldModel().getSts();
	}

	public void localDestroy() throws Busy {
		getOldModel().localDestroy();
	}

	public boolean inUse() {
		return getOldModel().inUse();
	}

	public boolean isReservedForPortGroup() {
		// Reservation is inferred from the node's framing type
		return getNodeModel().getFramingType() == 1;
	}

}
