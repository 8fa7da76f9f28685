package sellatix.util;

/**
 * A high-order number with an optional low-order number inside it (HoLoNum).
 */
public interface IHoLoNum extends ILabel {

    public IHoNum getHoNum();

    public ILoNum getLoNum();

    public void setHoNum(IHoNum hoNum);

    public void setLoNum(ILoNum loNum);

    public void setHoLo(IHoNum hoNum, ILoNum loNum);

    public int getFramingType();

    public boolean isSameTimeslot(IHoLoNum rhs);

    public String prettyString(String separator);

    public String prettyString();
}
