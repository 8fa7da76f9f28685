package sellatix.util;

/**
 * A range of HO/LO numbers bounded inclusively by first and last, ordered by HoLoComparator.
 */
public class HoLoRange implements IHoLoRange {

    static final HoLoComparator comp = HoLoComparator.instance();

    protected IHoLoNum first;
    protected IHoLoNum last;

    public HoLoRange (IHoLoNum first, IHoLoNum last) {
      this.first = first;
      this.last = last;
    }

    /**
     * Builds HO-only endpoints with a null LO.
     */
    public HoLoRange (IHoNum firstHo, IHoNum lastHo) {
      first = new HoLoNum(firstHo, null);
      last = new HoLoNum(lastHo, null);
    }

    /**
     * Builds LO-only endpoints with a null HO.
     */
    public HoLoRange (ILoNum firstLo, ILoNum lastLo) {
      first = new HoLoNum(null, firstLo);
      last = new HoLoNum(null, lastLo);
    }

    public boolean equals (Object object) {
      boolean result = false;
      if (object instanceof IHoLoRange) {
        IHoLoRange range = (IHoLoRange) object;
        // Dereferences first and last, so a range built with a null endpoint throws here and in
        // hashCode.
        result = first.equals(range.getFirst()) && last.equals(range.getLast());
      }
      return result;
    }

    public int hashCode() {
      int result = 17;
      result = 37 * result + first.hashCode();
      result = 37 * result + last.hashCode();
      return result;
    }

    public IHoLoNum getFirst() {
      return first;
    }

    public IHoLoNum getLast() {
      return last;
    }

    /**
     * Return true if the first element is greater than the last.
     * @return true - if range is empty.
     */
    public boolean isEmpty() {
      // An inverted range, first after last, counts as empty; first equal to last holds one
      // element.
      return (comp.compare(first, last) > 0);
    }

    /**
     * Test if this range has an element also contained in the argument range.
     * @param range
     * @return
     */
    public boolean doesIntersect(IHoLoRange range) {
      boolean result = false;
      if (range != null) {
      // quick check to see if it's even worth looking at.
       if (!isEmpty() && !range.isEmpty()) {
          // Two non-empty ranges overlap exactly when one contains the other's start, but only the
          // HO part of that start is tested.
          result = doesContain(this, range.getFirst()) ||
                  doesContain(range, getFirst());
        }
      }
      return result;
    }

    /**
     * Check the first elt of the arg to see if it in the receiver range
     * @param range
     * @return
     */
    static boolean doesContain(IHoLoRange range, IHoLoNum num) {
      boolean result = false;
      if (num != null) {
        // Only the HO part of num is tested, so a null num is never contained.
        result = range.doesContain(num.getHoNum());
      }
      return result;
    }

    /**
     * Check to see if a given HO num is in the receiver range.
     * @param ho
     * @return
     */
    public boolean doesContain(IHoNum ho) {
      // Inclusive at both ends.
      return comp.compare(first, ho) <= 0 && comp.compare(ho, last) <= 0;
    }

    public String prettyString() {
      return "first=" + getFirst().prettyString("-") +
          ", last=" + getLast().prettyString("-");
    }
}
