package sellatix.cms.model;

/**
 * The default, implementation of RI interface IBundleInfo
 *
 */
public class BundleInfo
   implements IBundleInfo, IFTGMarker
{
  /**
   * index and hoCount are public, so code can change them without going through the setters.
   */
  public int index;
  public short hoCount;
  /**
   * Package-private, unlike the public fields, so code outside the package reaches it only through
   * the accessors.
   */
  int bundleType;

  public BundleInfo()
  {}

  public BundleInfo(int index, short hoCount, int bundleType)
  {
    this.index = index;
    this.hoCount = hoCount;
    this.bundleType = bundleType;
  }

  //------------------------------------------------------------------
  // IBundleInfo Properties
  //------------------------------------------------------------------

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public short getHoCount() {
    return hoCount;
  }

  public void setHoCount(short hoCount) {
    this.hoCount = hoCount;
  }

  /**
   * Alias of getHoCount: both names read and write the same hoCount field.
   */
  public short getStsCount() {
    return hoCount;
  }

  public void setStsCount(short stsCount) {
    hoCount = stsCount;
  }

  public int getBundleType() {
    return bundleType;
  }

  public void setBundleType(int bundleType) {
      this.bundleType = bundleType;
  }
}
