package sellatix.util;

/**
 * This class holds an array of all IHoNums for several things.  The aim is to
 * make sure that there are no mistakes with the number and that
 * each possible number is already created for quick access.
 *
 */
public class HoNumCache {

  protected int framingType_;

  /** Max possible STS for this framing type. */
  protected int maxSts_;

  /** Actual list of numbers. */
  protected IHoNum[] list_;

  /**
   * Create cache for supplied framing type and maxSts.
   */
  public HoNumCache(int framingType, int maxSts) {
    framingType_ = framingType;

    // The length is rounded up to the next legal STS at or above maxSts, so the array can hold
    // every legal STS.
    maxSts_ = AbstractHoNum.GetNextLegalSts(framingType, maxSts);
    list_ = new IHoNum[maxSts_];

    // Slot i holds STS i+1; only legal STS values get an entry, every other slot stays null.
    int sts = 1;
    for (int i = 0; i < maxSts_; i++) {
      if ((i+1) == sts) {
        // Create the number.
        list_[i] = HoLoFactory._idlSts2HoNum(framingType_,
            sts, false);
        // Increment sts count.
        sts = AbstractHoNum.GetNextLegalSts(framingType_, sts);
      } else {
        // Add null to array.
        list_[i] = null;
      }
    }
  }

  public int getFramingType() {
    return framingType_;
  }

  /**
   * Get the STS with a specific number.
   *
   * @param num The STS. (1-based)
   * @return The IHoNum of the STS for this framing type.
   */
  public IHoNum getNumber(int num) {
    IHoNum ho;
    try {
      // Out-of-range numbers, including 0 and negatives, give null instead of throwing.
      ho = list_[num - 1];
    } catch (ArrayIndexOutOfBoundsException x) {
      ho = null;
    }
    return ho;
  }
}
