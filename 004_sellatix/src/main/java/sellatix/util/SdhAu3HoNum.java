package sellatix.util;

/**
 * An SDH high order number in AUG-3 framing: an AU-3 (VC3), one STS timeslot. Three AU-3s make
 * one AUG-1.
 */
public class SdhAu3HoNum
    extends AbstractHoNum {
  private int sts;

  public SdhAu3HoNum(int s) {
    sts = s;
    if (sts <= 0) {
      throw new IllegalArgumentException("The STS must be a positive number.");
    }
  }

  /** @return the AUG-1 holding this AU-3 (STS 1-3 give 1, 4-6 give 2...) */
  public int getAugNum() {
    return (sts - 1) / VC4_SIZE_2_STS_SIZE + 1;
  }

  public int getHoVal() {
    return sts;
  }

  public int toSonetSts() {
    return GetSonetSts(sts);
  }

  public static int GetSonetSts(int aSts) {
    return aSts;
  }

  public int getFramingType() {
    return 2;
  }

  public int compareTo(Object o) {
    int compareTo = super.compareTo(o);
    if (compareTo == 0) {
      if (o instanceof IHoNum) {
        compareTo = sts - ((SdhAu3HoNum)o).sts;
      }
    }
    return compareTo;
  }

  public String prettyString() {
    return "AU3=" + sts;
  }

  public short getHoNum() {
    return (short)sts;
  }
}
