package sellatix.cms.model;

import sellatix.util.ILoNum;

/**
 * Default implementation of ILoPathInfo.
 *
 */
public class LoPathInfo implements ILoPathInfo {

   public LoPathInfo() {
   }
   
   public LoPathInfo(ILoNum loNumber) {
      this.loNum = loNumber;
   }

   /**
    * Gets the low order number of the low order path.
    *
    * @return
    */
   public ILoNum getLoNum() {
      return loNum;
   }

   /**
    * Sets the low order number of the low order path.
    *
    * @param loNumber
    */
   public void setLoNum(ILoNum loNumber) {
      this.loNum = loNumber;
   }

   @Override
   public boolean equals(Object o) {
      if (o == null || !(o instanceof ILoPathInfo)) return false;
      ILoPathInfo other = (ILoPathInfo) o;
      // Two paths are equal when their low order numbers are equal, and any ILoPathInfo
      // implementation is accepted as the other side.
      return loNum == null ? other.getLoNum() == null : loNum.equals(other.getLoNum());
   }       

   @Override
   public int hashCode() {
      // A constant hash keeps equal objects in the same bucket whatever their low order number is.
      return 0;
   }

   public ILoNum loNum;
}
