package sellatix.util;

/**
 * This class provides the ability to get and set HO and LO numbers as
 * a combined IHoLoNum within other classes. It also provides useful methods
 * to compare and display HoLoNumbers.
 *
 * NOTE: If hoNum or loNum is null, "null" will be displayed in its place.
 */
public class HoLoNum implements IHoLoNum  {

    /**
     * Null is allowed for either number; compatibility is only checked when both are set.
     */
    protected IHoNum hoNum;
    protected ILoNum loNum;
    public static final String HOLO_SEPARATOR = ":";

    public HoLoNum(IHoNum hoNum, ILoNum loNum) {
        validate(hoNum, loNum);
        this.hoNum = hoNum;
        this.loNum = loNum;
    }

    /**
     * Perform sanity checks on the hoNum and loNum.
     *
     * @param hoNum
     * @param loNum
     *
     * @throws IllegalArgumentException if hoNum and loNum are both not null and
     *      the LO and HO numbers are not compatible.
     */
    private static void validate(IHoNum hoNum, ILoNum loNum) {
        // A null LO with any HO passes, and so does a null HO with any LO.
        if (loNum != null) {
          // If there is a loNum, but no hoNum, ok.
          if (hoNum != null) {
            // Verify the hoNum is compatible with the loNum.
            if (!loNum.isCompatible(hoNum)) {
              throw new IllegalArgumentException("The HO and LO numbers are not compatible because they do not have the same framing type.");
            }
          }
        }
    }

    /**
     * @return the hoNum.
     */
    public IHoNum getHoNum() {
        return this.hoNum;
    }

    /**
     * @return the loNum.
     */
    public ILoNum getLoNum() {
        return this.loNum;
    }

    /**
     * @param hoNum The hoNum to set
     * @throws IllegalArgumentException if hoNum and loNum are both not null and
     *      the LO and HO numbers are not compatible.
     */
    public void setHoNum(IHoNum hoNum) {
      validate(hoNum, this.loNum);
      this.hoNum = hoNum;
    }

    /**
     * @param loNum The loNum to set.
     * @throws IllegalArgumentException if hoNum and loNum are both not null and
     *      the LO and HO numbers are not compatible.
     */
    public void setLoNum(ILoNum loNum) {
      validate(this.hoNum, loNum);
      this.loNum = loNum;
    }

    /**
     * This method provides a way to set the HO and LO numbers in one
     * method call.
     *
     * @param hoNum
     * @param loNum
     */
    public void setHoLo(IHoNum hoNum, ILoNum loNum) {
      // The HO is set and validated against the old LO first, so a swap to a new framing type can
      // throw here even when the new pair is compatible; on that throw nothing changes, but if the
      // LO then fails the new HO is already stored.
      setHoNum(hoNum);
      setLoNum(loNum);
    }

    /**
     * Returns the framing type of the LO number if set, otherwise that of the
     * HO number.
     * @throws IllegalStateException if both numbers are null.
     */
    public int getFramingType() {
      return getFramingType(hoNum, loNum);
    }

    /**
     * Returns the framing type of the LO number if set, otherwise that of the
     * HO number.
     * @throws IllegalStateException if both numbers are null.
     */
    public static int getFramingType(IHoNum ho, ILoNum lo) {
      // The LO's framing type wins when both are set; validate keeps the two compatible, so they
      // should agree.
      if (lo != null) {
        return lo.getFramingType();
      } else if (ho != null) {
        return ho.getFramingType();
      } else {
        throw new IllegalStateException("The HO and LO numbers are both null.");
      }
    }

    /**
     * Compares time slots (and not the framing type). Returns true if both HO
     * and LO numbers have the same timeslots. This method compares:
     * <ul>
     * <li>HO numbers retaining the ANY framing type assignments. (Above and
     *     beyond the <code>
     *     sellatix.util.IHoNum.isSameTimeslot(sellatix.util.IHoNum)</code>).
     * <li>LO numbers retaining the ANY framing type assignments.
     * </ul>
     *
     * @param rhs right hand side of the comparison.
     * @return Returns <code>boolean</code> TRUE if time slots are the same.
     * @exception IllegalArgumentException thrown if rhs is null.
     */
    public boolean isSameTimeslot(IHoLoNum rhs) {
      return isSameTimeslot(getHoNum(), getLoNum(), rhs);
    }

    /**
     * Returns false whenever ho is null, even if both sides lack an HO. The LO is only compared
     * when an HO is present, and a null lo skips the LO check entirely.
     */
    public static boolean isSameTimeslot(IHoNum ho, ILoNum lo, IHoLoNum rhs) {
      boolean isEqual = false;
      // A null rhs throws rather than returning false, unlike equals.
      if (rhs != null) {
        if (ho != null) {
          isEqual = ho.isSameTimeslot(rhs.getHoNum());
          if (lo != null) {
            isEqual = isEqual && lo.isSameTimeslot(rhs.getLoNum());
          }
        }
      } else {
        throw new IllegalArgumentException("The right-hand side HO/LO number is null.");
      }
      return isEqual;
    }

    public String prettyString(String separator) {
      return prettyString(hoNum, loNum, separator);
    }

    /**
     * Returns "ho: <HO>; lo: <LO>", with "null" for a missing number.
     * The separator is not used.
     * @param ho
     * @param lo
     * @param separator
     * @return the display string
     */
    public static String prettyString(IHoNum ho, ILoNum lo, String separator) {
      // The separator argument is ignored, so every prettyString overload gives the same text.
      return "ho: " + ((ho == null) ? "null" : ho.prettyString()) + "; lo: " + ((lo == null) ? "null" : lo.prettyString());
    }

    /**
     * @return the display string
     */
    public String prettyString() {
      return prettyString(HOLO_SEPARATOR);
    }

    public String toString() {
        return prettyString();
    }

    /**
     * Compares hoNum and loNum. The first difference
     * found stops the comparison and returns the value.
     *
     * @param object The HoLoNum to be compared.
     * @throws ClassCastException - if the other object is not an IHoLoNum.
     */
    public int compareTo(Object object) {
        return compareTo(hoNum, loNum, object);
    }

    /**
     * Compares the given HO and LO numbers with those of a HoLoNum.
     * Will throw if incompatible.
     * @param ho
     * @param lo
     * @param object
     * @return
     */
    public static int compareTo(IHoNum ho, ILoNum lo, Object object) {
        // A null ho or lo sorts first, as in compare; a non-IHoLoNum object throws
        // ClassCastException.
        IHoLoNum other = (IHoLoNum) object;
        int value;

        if ((value = compare(ho, other.getHoNum())) != 0) {
            return value;
        }

        return compare(lo, other.getLoNum());
    }

    /**
     * Compares the HO numbers first, then the LO numbers by group.
     *
     * @param lhsHo
     * @param lhsLo
     * @param rhsHo
     * @param rhsLo
     * @return
     */
    public static int compareByGroup(
        IHoNum lhsHo,
        ILoNum lhsLo,
        IHoNum rhsHo,
        ILoNum rhsLo) {

      // HO order decides first; the LO group order is only consulted on an HO tie.
      int value = compare(lhsHo, rhsHo);
      if (value == 0) {
        value = AbstractLoNum.compareByGroup(lhsLo, rhsLo);
      }
      return value;

    }

    /**
     * Industry mapped version of compareByGroup.
     *
     * @param lhsHo
     * @param lhsLo
     * @param rhsHo
     * @param rhsLo
     * @return
     */
    public static int compareByGroupIndustryMapped(
        IHoNum lhsHo,
        ILoNum lhsLo,
        IHoNum rhsHo,
        ILoNum rhsLo) {

      int value = compare(lhsHo, rhsHo);
      if (value == 0) {
        value = AbstractLoNum.compareByGroupIndustryMapped(lhsLo, rhsLo);
      }
      return value;

    }

    public static int compare(
        IHoNum lhsHo,
        ILoNum lhsLo,
        IHoNum rhsHo,
        ILoNum rhsLo) {

      int value = compare(lhsHo, rhsHo);
      if (value == 0) {
        value = compare(lhsLo, rhsLo);
      }
      return value;

    }

    /**
     * A null lhs sorts before any non-null rhs and equals a null rhs; a null rhs is passed to
     * lhs.compareTo as is.
     */
    static int compare(IHoNum lhs, IHoNum rhs) {
      int value = 0;
      if (lhs == null) {
        if (rhs != null) {
          value = -1;
        }
      } else {
        value = lhs.compareTo(rhs);
      }
      return value;
    }

    static int compare(ILoNum lhs, ILoNum rhs) {
      int value = 0;
      if (lhs == null) {
        if (rhs != null) {
          value = -1;
        }
      } else {
        value = lhs.compareTo(rhs);
      }
      return value;
    }

    static boolean areBothNull(Object lhs, Object rhs) {
        return (lhs == null && rhs == null);
    }


    /**
     * Two nulls are equal; a null against a non-null is not.
     */
    protected static boolean equals(IHoNum hoNum, IHoNum otherHoNum) {
      return (areBothNull(hoNum, otherHoNum)
          || ((hoNum != null) && (hoNum.equals(otherHoNum))));
    }

    protected static boolean equals(ILoNum loNum, ILoNum otherLoNum) {
      return (areBothNull(loNum, otherLoNum)
          || ((loNum != null) && (loNum.equals(otherLoNum))));
    }

    public int hashCode() {
      return hashCode(this.hoNum, this.loNum, 17);
    }

    /**
     * Seed 17 and multiplier 37 combine HO then LO, with 0 for a null number, so equal pairs from
     * equals hash alike.
     */
    public static int hashCode(IHoNum hoNum, ILoNum loNum, int result) {
      result = 37 * result + ((hoNum == null) ? 0 : hoNum.hashCode());
      result = 37 * result + ((loNum == null) ? 0 : loNum.hashCode());
      return result;
    }

    public boolean equals(Object object) {
        if (! (object instanceof IHoLoNum)) {
            return false;
        }
        // Only logs when the class name equals the interface name; it never changes the result.
        isSameClassLoader(object);

        IHoLoNum other = (IHoLoNum) object;
        return equals(hoNum, loNum, other);
    }

    /**
     * Compares the given HO and LO numbers with those of a HoLoNum.
     *
     * @param other HoLoNum to be compared.
     * @return <code>boolean</code> TRUE if equal values.
     */
    public static boolean equals(IHoNum hoNum, ILoNum loNum, IHoLoNum other) {
      boolean result = false;
      if (other != null) {
        IHoNum otherHoNum = other.getHoNum();
        ILoNum otherLoNum = other.getLoNum();
        result = (equals(hoNum, otherHoNum)
            && equals(loNum, otherLoNum));
      }
      return result;
    }

    /**
     * Compares the runtime class name with the interface name and only logs a debug line on a
     * match.
     */
    void isSameClassLoader (Object object) {
        if (object != null) {
            Class objClass = object.getClass();
            String otherNameS = objClass.getName();
            String nameS = "sellatix.util.IHoLoNum";
            if (otherNameS.equals(nameS)) {
               dumpDebugInfo(otherNameS);
            }
        }
    }
    void dumpDebugInfo(String msg) {
        if (db.on()) {
            db.println(msg + ": object From a different classLoader");
        }
    }

    protected static SDebug db = new SDebug("HoLoNum");
}
