package sellatix.cms.model;

import sellatix.util.IHoNum;

/**
 * Read off its implementations (OldPathInfoAdapter, PathInfo) and its callers.
 */
public interface IPathInfo {

    public IHoNum getStartingHo(int otherFramingType);

    public IHoNum getStartingHo();

    public short getStartingSts();

    public short getPathWidth();

    public void setStartingSts(short startingIdlHo);

    public boolean contains(IHoNum ho);

    public void setPathWidth(short pathWidth);
}
