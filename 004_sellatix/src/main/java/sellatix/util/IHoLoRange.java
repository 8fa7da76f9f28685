package sellatix.util;

/**
 * A range of timeslots from a first to a last HO/LO number (HoLoRange).
 */
public interface IHoLoRange {

    public IHoLoNum getFirst();

    public IHoLoNum getLast();

    public boolean isEmpty();

    public boolean doesIntersect(IHoLoRange range);

    public boolean doesContain(IHoNum ho);

    public String prettyString();
}
