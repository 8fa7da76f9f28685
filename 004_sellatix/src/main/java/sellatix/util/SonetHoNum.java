/*
 * Holds a positive STS number as a high-order position. It exposes the number unchanged as the
 * high-order value and as the SONET STS, and converts it to an SDH VC-4 number through the
 * inherited StsNum2Vc4.
 */
package sellatix.util;

public class SonetHoNum
    extends AbstractHoNum {
  private int sts;

  public SonetHoNum(int s) {
    sts = s;
    // The check runs before the constructor returns, so no instance with a non-positive STS
    // escapes.
    validate();
  }

  /**
   * Rejects STS numbers that are not positive.
   */
  private void validate() {
    if (sts <= 0) {
      throw new IllegalArgumentException("The STS must be a positive number.");
    }
  }

  public int getStsNum() {
    return sts;
  }

  public int getHoVal() {
    return getStsNum();
  }

  public int toSonetSts() {
    return GetSonetSts(sts);
  }

  public static int GetSonetSts(int aSts) {
    return aSts;
  }

  public int getFramingType() {
    return 0;
  }

  public int compareTo(Object o) {
    int compareTo = super.compareTo(o);
    if (compareTo == 0) {
      if (o instanceof IHoNum) {
        // Ties from the parent ordering are broken by STS difference, e.g. 3 against 5 gives -2.
        compareTo = sts - ((SonetHoNum)o).sts;
      }
    }
    return compareTo;
  }

  public String prettyString() {
    return "STS=" + sts;
  }

  public int toSdhVc4Num() {
    return StsNum2Vc4(sts);
  }

  public short getHoNum() {
    // The cast keeps only the low 16 bits, so STS values above 32767 wrap.
    return (short)getStsNum();
  }

}
