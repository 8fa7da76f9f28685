/*
 * Wraps a path description and reports its start and end as high-order numbers for one framing
 * type fixed at construction. getStartingHo reads the raw starting STS from the wrapped path
 * through the private helper and converts it with HoLoFactory.idlSts2HoNum; getEndingHo and
 * contains build on that result. The public getStartingSts, setStartingSts and setStartingHo throw
 * DeprecatedMethodCalled, so outside the package the raw value can be read only through
 * getStartingIdlHo.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IPathInfo;
import sellatix.cms.model.PathInfo;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;

public class OldPathInfoAdapter implements IPathInfo {
	private IPathInfo oldPathInfo;
	/**
	 * Framing type used by every HO conversion; it is set once in the constructor, so one adapter
	 * always converts the same way.
	 */
	private int	_framingType;
	
	public OldPathInfoAdapter(IPathInfo oldPathInfo, int framingType) {
		this.oldPathInfo = oldPathInfo;
		this._framingType = framingType;
	}
	
	IPathInfo getOldPathInfo() {
		return oldPathInfo;
	}

	/* (non-Javadoc)
	 * @see sellatix.cms.model.IPathInfo#getPathWidth()
	 */
	public short getPathWidth() {
		IPathInfo old = getOldPathInfo();
		return old.getPathWidth();
	}

	/* (non-Javadoc)
	 * @see sellatix.cms.model.IPathInfo#setPathWidth(short)
	 */
	public void setPathWidth(short pathWidth) {
		IPathInfo old = getOldPathInfo();
		old.setPathWidth(pathWidth);
	}

	/* (non-Javadoc)
	 * @see sellatix.cms.model.IPathInfo#getStartingHo()
	 */
	public IHoNum getStartingHo() {
		short startingSts = _getStartingSts();
		return HoLoFactory.idlSts2HoNum(_framingType, startingSts);
	}
	
	private short _getStartingSts() {
		IPathInfo old = getOldPathInfo();
		return old.getStartingSts();
	}
	
	@Override
	public short getStartingSts() {
		throw new DeprecatedMethodCalled("FTG deprecated IPathInfo.getStartingSts()");
	}
	
	

	public IHoNum getEndingHo() {
		// The end is derived by PathInfo.calcEndingHo from the width and the converted start, so
		// the start conversion is redone on every call.
		return PathInfo.calcEndingHo(this.getPathWidth(), this.getStartingHo(), _framingType);
	}

	public boolean contains(IHoNum testHoNum) {
		// Each call converts the start twice, once directly and once inside getEndingHo, before
		// PathInfo.contains tests the range.
		return PathInfo.contains(testHoNum, this.getStartingHo(), this.getEndingHo());
	}
	/* (non-Javadoc)
	 * @see sellatix.cms.model.IPathInfo#setStartingHo(sellatix.util.IHoNum)
	 */

	public void setStartingHo(IHoNum startingHo) {
		throw new DeprecatedMethodCalled("SDH_AU3 deprecated IPathInfo.setStartingHo(IHoNum)");
	}
	
	private void _setStartingSts(short startingSts) {
		IPathInfo old = getOldPathInfo();
		old.setStartingSts(startingSts);
	}
	
	public void setStartingSts(short startingSts) {
		throw new DeprecatedMethodCalled("FTG deprecated IPathInfo.setStartingSts(short)");
		
	}
	
	public short getStartingIdlHo() {
        // Returns the wrapped path's starting STS unconverted, bypassing the deprecation guard on
        // getStartingSts.
        return getOldPathInfo().getStartingSts();
    }

	@Override
	public IHoNum getStartingHo(int framingType) {
		throw new FeatureNotSupported("getStartingHo(int framingType)");
	}

	public IHoNum getEndingHo(int framingType) {
		throw new FeatureNotSupported("getEndingHo(int framingType)");
	}
}
