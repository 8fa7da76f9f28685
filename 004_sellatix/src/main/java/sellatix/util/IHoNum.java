package sellatix.util;

/**
 * A high-order timeslot number (SONET STS or SDH VC-4/VC-3), as AbstractHoNum and SonetHoNum
 * implement it.
 */
public interface IHoNum extends ILabel {

    /** The number in the values of its framing. */
    public int getHoVal();

    /** The equivalent SONET STS number. */
    public int toSonetSts();

    /** The number as the element's interface carries it. */
    public short getIdlHoNum();

    public short getHoNum();

    /** One of the framing types (SONET or an SDH AUG mapping). */
    public int getFramingType();

    public boolean isSameTimeslot(IHoNum ho);

    public String prettyString();

    public String dumpString();
}
