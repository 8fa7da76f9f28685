/*
 * Describes a path as a run of Ho numbers: a starting Ho, a width and a framing type. The ending
 * Ho is never stored but derived on each call. Callers can view the same path in another framing
 * type: the start is rebuilt from its IDL STS number and the end is recomputed from that start.
 * contains tests inclusive membership with the shared HoLoComparator, after converting the path's
 * bounds into the framing type of the Ho being tested.
 */
package sellatix.cms.model;

import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;

/**	Information about a path.
 */
public class PathInfo implements IPathInfo, IFTGMarker {
    /** used to compare Ho numbers against the path's range */
    private static HoLoComparator holoComp = HoLoComparator.instance();

    protected short pathWidth=0;
    protected IHoNum startingHo;
    protected int framingType = 0;

	public PathInfo() {}

	public PathInfo(short pathWidth, IHoNum startingHo, int framingType) {
        this.pathWidth = pathWidth;
        this.startingHo = startingHo;
        this.framingType = framingType;
	}

	/**	Retrieves the pathWidth. */
	public short getPathWidth() { return pathWidth;	}

	public void setPathWidth(short pathWidth) {	this.pathWidth = pathWidth; }

	/**	Retrieves the starting Ho. */
	public IHoNum getStartingHo()
	{ return startingHo; }

    /**	Retrieves the ending Ho. */
	public IHoNum getEndingHo()
	{
        return calcEndingHo(pathWidth, startingHo, framingType);
    }

    /**
     * Converts through the IDL STS number of the stored start, so a path with no starting Ho is
     * rebuilt from STS 0.
     */
    public IHoNum getStartingHo(int otherFramingType) {
        return HoLoFactory.idlSts2HoNum(otherFramingType, getStartingSts());
    }

    public IHoNum getEndingHo(int otherFramingType) {
        return calcEndingHo(
                pathWidth, getStartingHo(otherFramingType), otherFramingType);
    }

    /**	Constructs an ending Ho for a path of the given width and framing
     *  type that starts at the given Ho.
     */
    public static IHoNum calcEndingHo(short pathWidth, IHoNum startingHo, int framingType) {
        // The framing type turns the path width into a count of Ho units, and subtracting one
        // makes the end inclusive. For example, a count of 3 puts the ending Ho two steps past the
        // start.
        IHoNum endingHo = HoLoFactory.addOffset(startingHo,
                FramingType.getFramingType(framingType).getFramingTypeHoPathWidth(pathWidth) - 1);
        return endingHo;
    }

    public boolean contains(IHoNum ho) {
        // A null Ho counts as inside every path.
        if (ho == null) return true;
        // Both bounds are re-expressed in the probe's framing type, so the comparator compares
        // like with like.
        IHoNum _startingHo = getStartingHo(ho.getFramingType());
        IHoNum _endingHo = getEndingHo(ho.getFramingType());
        return contains(ho, _startingHo, _endingHo);
    }

    public static boolean contains(IHoNum ho, IHoNum startingHo, IHoNum endingHo) {
        if (ho == null) return true;
        return holoComp.compare(startingHo, ho) <= 0 &&
            holoComp.compare(ho, endingHo) <= 0;
    }

	public void setStartingHo(IHoNum startingHo)
	{ this.startingHo = startingHo; }

	public short getStartingSts() { return (startingHo == null ? 0: startingHo.getIdlHoNum()); }
	
	public short getStartingIdlHo() { return getStartingSts(); }
	
	/**
	 * Uses the current framingType field, which stays 0 for a path built with the no-argument
	 * constructor.
	 */
	public void setStartingSts(short startingIdlHo) {
		this.startingHo = HoLoFactory.idlSts2HoNum(framingType, startingIdlHo);
	} 
		
	public String toString() {
		return "PathInfo[pathWidth=" + pathWidth + ", startingHo=" + startingHo + "]";
	}
}
