package sellatix.cms.model;

public class LoUpsrAttributes implements ILoUpsrAttributes {

   public LoUpsrAttributes() {
   }

   /**
    * Keeps both BER levels and the revertive behavior exactly as given, with no range check. The
    * no-argument constructor leaves the levels at zero and the behavior null.
    */
   public LoUpsrAttributes(short upsrSfBerLevel, short upsrSdBerLevel, IRevertiveBehavior upsrReversion) {
      this.upsrSfBerLevel = upsrSfBerLevel;
      this.upsrSdBerLevel = upsrSdBerLevel;
      this.upsrReversion = upsrReversion;

   }

   /**
    * Gets the UPSR SF BER level.
    *
    * @return
    */
   public short getUpsrSfBerLevel() {
      return upsrSfBerLevel;
   }

   /**
    * Sets the UPSR SF BER level.
    *
    * @param upsrSfBerLevel
    */
   public void setUpsrSfBerLevel(short upsrSfBerLevel) {
      this.upsrSfBerLevel = upsrSfBerLevel;
   }

   /**
    * Gets the UPSR SD BER level.
    *
    * @return
    */
   public short getUpsrSdBerLevel() {
      return upsrSdBerLevel;
   }

   /**
    * Sets the UPSR SD BER level.
    *
    * @param upsrSdBerLevel
    */
   public void setUpsrSdBerLevel(short upsrSdBerLevel) {
      this.upsrSdBerLevel = upsrSdBerLevel;
   }

   /**
    * Gets the UPSR revertive behavior.
    *
    * @return
    */
   public IRevertiveBehavior getUpsrReversion() {
      return upsrReversion;
   }

   /**
    * Sets the UPSR revertive behavior.
    *
    * @param upsrReversion
    */
   public void setUpsrReversion(IRevertiveBehavior upsrReversion) {
      this.upsrReversion = upsrReversion;
   }
   /**
    * These fields are protected, so subclasses can change them without the setters.
    */
   protected short upsrSfBerLevel;
   protected short upsrSdBerLevel;
   protected IRevertiveBehavior upsrReversion;
}
