package sellatix.cms.model;

/**
 * A bundle: its index, the number of HO paths (STS count is the same number) and its type.
 */
public interface IBundleInfo {
  int getIndex();
  void setIndex(int index);
  short getHoCount();
  void setHoCount(short hoCount);
  short getStsCount();
  void setStsCount(short stsCount);
  int getBundleType();
  void setBundleType(int bundleType);
}
