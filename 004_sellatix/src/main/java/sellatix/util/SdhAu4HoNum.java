package sellatix.util;

/**
 * An SDH high order number in AUG-4 framing: a VC4, held by its VC4 number. Its IDL (SONET) index
 * is the STS of its first timeslot (VC4 n starts at STS 3n-2).
 */
public class SdhAu4HoNum
    extends AbstractHoNum {
  private int vc4;

  public SdhAu4HoNum(int vc4) {
    this.vc4 = vc4;
    if (vc4 <= 0) {
      throw new IllegalArgumentException("The VC4 must be a positive number.");
    }
  }

  public int getVc4Num() {
    return vc4;
  }

  public int getHoVal() {
    return vc4;
  }

  public int toSonetSts() {
    return GetSonetSts(vc4);
  }

  /** @return the STS index of the first timeslot of VC4 aVc4 */
  public static int GetSonetSts(int aVc4) {
    return Vc4Num2Sts(aVc4);
  }

  public int getFramingType() {
    return 1;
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
    return (short)vc4;
  }
}
