package sellatix.cms.model;

import sellatix.util.ComparisonUtil;

/**
 * This class represents an MA profile.
 */
public class MAProfileInfo implements IMAProfileInfo, Comparable {

   private static final int MIN_VLAN_ID = 0;
   private static final int MAX_VLAN_ID = 4094;
   private static final String PARSE_ERROR_MSG = "An error occurred while parsing the import string. ";

   public MAProfileInfo() {
   }

   public MAProfileInfo(String maName, short vlanId, boolean ccEnable) {
      this.vlanId = vlanId;
      this.maName = maName;
      this.ccEnable = ccEnable;
   }

   /**
    * Gets the VLAN Id
    *
    * @return
    */
   public short getVlanId() {
      return vlanId;
   }

   /**
    * Sets the VLAN Id
    *
    * @param vlanId
    */
   public void setVlanId(short vlanId) {
      this.vlanId = vlanId;
   }

   /**
    * Gets the MA name.
    *
    * @return the MA name
    */
   public String getMAName() {
      return maName;
   }

   /**
    * Sets the MA name.
    *
    * @param maName
    */
   public void setMAName(String maName) {
      this.maName = maName;
   }

   /**
    * Gets the CC enabled value.
    *
    * @return the CC enabled value
    */
   public boolean getCCEnabled() {
      return ccEnable;
   }

   /**
    * Sets the CC enabled value.
    *
    */
   public void setCCEnabled(boolean ccEnable) {
      this.ccEnable = ccEnable;
   }

   /**
    * Returns true if all of the attributes are valid.
    *
    * @return
    */
   public boolean isValid() {
      // Valid VLAN ids are 1 to 4093, since both bounds are exclusive. Names must be 1 to 43
      // characters long. The default id of -1 and the default empty name both fail this check.
      return (vlanId > MIN_VLAN_ID) && (vlanId < MAX_VLAN_ID) && (maName != null)
            && (maName.length() <= 43) && (maName.length() > 0);
   }

   @Override
   public boolean equals(Object o) {
      if (o == null || !(o instanceof IMAProfileInfo)) {
         return false;
      }
      if (this == o) {
         return true;
      }
      IMAProfileInfo maProfileInfo = (IMAProfileInfo) o;
      // Profiles match on VLAN id, name and CC flag. The other object may be any IMAProfileInfo
      // implementation.
      return (vlanId == maProfileInfo.getVlanId()) && (maName.equals(maProfileInfo.getMAName()))
            && (ccEnable == maProfileInfo.getCCEnabled());
   }

   @Override
   public int hashCode() {
      // Leaves out the CC flag, so profiles that differ only in that flag hash alike. This is
      // still consistent with equals. For example, id 2 with name "a" gives 26 + 97 = 123.
      return (13 * vlanId
            + maName.hashCode());
   }

   private static int hash(boolean b) {
      return b ? 1 : 0;
   }

   // Comparable method.  Profiles are ordered by MA name.
   public int compareTo(Object o) {
      // Throws ClassCastException for a non-IMAProfileInfo argument. Profiles are ordered by name
      // first, and the VLAN id only breaks ties. The CC flag never affects the order.
      IMAProfileInfo maProfileInfo = (IMAProfileInfo) o;
      // First compare MA name.
      // If the MA names are equal, compare the
      // VLAN Id.
      if (maName.equals(maProfileInfo.getMAName())) {
         return ComparisonUtil.compare(vlanId, maProfileInfo.getVlanId());
      }
      return maName.compareTo(maProfileInfo.getMAName());
   }

   protected short vlanId = (short) -1;
   private String maName = "";
   private boolean ccEnable;
}
