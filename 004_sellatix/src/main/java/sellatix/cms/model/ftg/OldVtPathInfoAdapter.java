/*
 * Wraps an IVtPathInfo as ILoPathInfo with a framing type fixed at construction. Reading an LO
 * number combines the filtered width, the VT group and the VT number through HoLoFactory. Setting
 * one writes only the group and the number back into the wrapped object.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.ILoPathInfo;
import sellatix.cms.model.IVtPathInfo;
import sellatix.util.HoLoFactory;
import sellatix.util.ILoNum;

public class OldVtPathInfoAdapter implements ILoPathInfo {

	private IVtPathInfo oldPathInfo;
	private int framingType;

	public OldVtPathInfoAdapter(IVtPathInfo oldVtPathInfo, int framingType) {
		this.oldPathInfo = oldVtPathInfo;
		this.framingType = framingType;
	}

	IVtPathInfo getOldPathInfo() {
		return oldPathInfo;
	}

	public ILoNum getLoNum() {
		int sizeOfLoCircuit = CircuitSize.width2sizeOfLoCircuit( getOldPathWidth() ).getEnum();
		short idlGroup = oldPathInfo.getVtGroupNum();
		short idlNumInGroup = oldPathInfo.getVtNum();

		ILoNum loNum = HoLoFactory.idlVtStruct2LoNum(framingType, sizeOfLoCircuit, idlGroup, idlNumInGroup);
		return loNum;
	}

	/**
	 * The width and framing type in loNum are not written back. The wrapped object keeps its own
	 * width, so a later getLoNum may report a different circuit size than the one set. A null
	 * loNum fails on the first getter.
	 */
	public void setLoNum(ILoNum loNum) {
		short idlGroup = loNum.getIdlGroupNum();
		short idlNumInGroup = loNum.getIdlNumInGroup();

		oldPathInfo.setVtGroupNum(idlGroup);
		oldPathInfo.setVtNum(idlNumInGroup);
	}

	protected int getOldPathWidth() {
		// Older stubs may lack getPathWidth; fall back to 0 then.
		int pw = 0;
		try {
			pw = oldPathInfo.getPathWidth();
		} catch( AbstractMethodError err) {
			return pw; // bail
		}
		// For example, 3 and 7 are kept, while 4, 8 and -1 all become 0.
		if(pw == 4 || pw < 0 || pw > 7) pw = 0; // width 4 and out-of-range values map to 0
		return pw;
	}

}
