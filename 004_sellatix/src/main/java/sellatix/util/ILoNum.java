package sellatix.util;

/**
 * A low-order timeslot number (SONET VT or SDH TU-11/12/2/3 within a TUG), as AbstractLoNum and
 * SonetLoNum implement it.
 */
public interface ILoNum extends Comparable {

    /** The lo type (VT1.5, VT2, ...). */
    public int getType();

    public int getLoVal();

    public int getGroupNum();

    public int getNumInGroup();

    public int groupSize();

    public int numOfGroups();

    public short getTug2OrVtGroupNum();

    public int getGroupIncrementSize();

    public int getCorrespondingCircuitSize();

    /** The group number as the element's interface carries it. */
    public short getIdlGroupNum();

    public short getIdlNumInGroup();

    public short getIdlFlatNum();

    /** True when the lo number can sit in the ho number (same framing). */
    public boolean isCompatible(IHoNum hoNum);

    public boolean isSameTimeslot(ILoNum other);

    public int getFramingType();

    public int getVc3();

    public short getVc3OrSts1();

    public int getNumVc3();

    public int getCircuitSize();

    public int getLoPathWidth();

    public String groupString();

    public String prettyString();

    public String dumpString();
}
