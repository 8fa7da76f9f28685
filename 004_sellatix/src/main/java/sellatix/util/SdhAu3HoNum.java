package sellatix.util;

import sellatix.cms.model.FramingType;

/**
 * An SDH high order number with AU3 framing: one AU3 per STS, numbered as the STS.
 */
public class SdhAu3HoNum
    extends AbstractHoNum {
  private int sts;

  /**
   * Validates at construction, so an SdhAu3HoNum never holds an STS of zero or less.
   */
  public SdhAu3HoNum(int s) {
    sts = s;
    validate();
  }

  private void validate() {
    if (sts <= 0) {
      throw new IllegalArgumentException("The AU3 must be a positive number.");
    }
  }

  public int getStsNum() {
    return sts;
  }

  public int getHoVal() {
    return getStsNum();
  }

  /**
   * The AUG holding this AU3: three AU3s to an AUG, so AU3s 1-3 are in AUG 1, 4-6 in AUG 2.
   */
  public int getAugNum() {
    return (sts - 1) / 3 + 1;
  }

  public int toSonetSts() {
    return GetSonetSts(sts);
  }

  public static int GetSonetSts(int aSts) {
    return aSts;
  }

  public int getFramingType() {
    return FramingType.SDH_FRAMING_AUG3;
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
    return (short)getStsNum();
  }

}
