package sellatix.util;

import sellatix.cms.model.FramingType;

/**
 * An SDH high order number with AU4 framing: a VC4 number. In the IDL it is carried as the STS of
 * the VC4's first STS (VC4 2 is STS 4).
 */
public class SdhAu4HoNum
    extends AbstractHoNum {
  private int vc4;

  /**
   * Validates at construction, so an SdhAu4HoNum never holds a VC4 of zero or less.
   */
  public SdhAu4HoNum(int v) {
    vc4 = v;
    validate();
  }

  private void validate() {
    if (vc4 <= 0) {
      throw new IllegalArgumentException("The VC4 must be a positive number.");
    }
  }

  public int getVc4Num() {
    return vc4;
  }

  public int getHoVal() {
    return getVc4Num();
  }

  public int toSonetSts() {
    return GetSonetSts(vc4);
  }

  public static int GetSonetSts(int aVc4) {
    return Vc4Num2Sts(aVc4);
  }

  public int getFramingType() {
    return FramingType.SDH_FRAMING_AUG4;
  }

  public int compareTo(Object o) {
    int compareTo = super.compareTo(o);
    if (compareTo == 0) {
      if (o instanceof IHoNum) {
        compareTo = vc4 - ((SdhAu4HoNum)o).vc4;
      }
    }
    return compareTo;
  }

  public String prettyString() {
    return "VC4=" + vc4;
  }

  public short getHoNum() {
    return (short)getVc4Num();
  }

}
