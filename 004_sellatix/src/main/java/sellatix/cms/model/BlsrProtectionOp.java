/*
 * Holds an integer operation code and three boolean flags for a BLSR protection line. Equality and
 * hashing are value-based over all four fields, so instances can be compared or used as hash keys.
 */
package sellatix.cms.model;

/**
 * Implementation of a IBlsrProtectionOp interface.
 * This struct both describes the allowable operations on a BLSR protection line
 * and, when returned, describes the current operations that are in place.
 */

public class BlsrProtectionOp implements IBlsrProtectionOp {
   private int kOp;
   private boolean lowRingOp;
   private boolean lowSpanOp;
   private boolean lopAllSpansOp;
   
   public BlsrProtectionOp(int kOp, boolean lowRingOp, boolean lowSpanOp, boolean lopAllSpansOp) {
      this.kOp = kOp;
      this.lowRingOp = lowRingOp;
      this.lowSpanOp = lowSpanOp;
      this.lopAllSpansOp = lopAllSpansOp;
   }
   
   //------------------------------------------------------------------
   // IBlsrProtectionOp
   //------------------------------------------------------------------
   
   public IBlsrProtectionOp duplicate() {
      // Copies all four fields into a new instance; reading lopAllSpansOp directly gives the same
      // value as its getter.
      return new BlsrProtectionOp(getKOp(), isLowRingOp(), isLowSpanOp(), lopAllSpansOp);
   }
   
   
   //------------------------------------------------------------------
   // IBlsrProtectionOp Properties
   //------------------------------------------------------------------

   public int getKOp() {
      return kOp;
   }
   public void setKOp(int kOp) {
      this.kOp = kOp;
   }
   
   public boolean isLowRingOp() {
      return lowRingOp;
   }
   public void setLowRingOp(boolean lowRingOp) {
      this.lowRingOp = lowRingOp;
   }
   
   public boolean isLowSpanOp() {
      return lowSpanOp;
   }
   public void setLowSpanOp(boolean lowSpanOp) {
      this.lowSpanOp = lowSpanOp;
   }
   
   public boolean isLopAllSpansOp() {
      return lopAllSpansOp;
   }
   public void setLopAllSpansOp(boolean lopAllSpansOp) {
      this.lopAllSpansOp = lopAllSpansOp;
   }

   /**
    * Maps true to 1 and false to 0 so each flag can be folded into the integer hash.
    */
   private short booleanAsInt( boolean b ) {
      return b ? (short)1 : (short)0;
   }
   
   /**
    * Folds the same four fields that equals compares, so equal objects get equal hashes. Example:
    * kOp 2 with only lowRingOp true gives 17*37+2=631, then 631*37+0=23347, then
    * 23347*37+1=863840, then 863840*37+0=31962080.
    */
   public int hashCode() {
      int result = 17;
      result = 37 * result + getKOp();
      result = 37 * result + booleanAsInt( isLopAllSpansOp() );
      result = 37 * result + booleanAsInt( isLowRingOp() );
      result = 37 * result + booleanAsInt( isLowSpanOp() );
      return result;
   }

   public boolean equals(Object obj) {
      boolean result = false;
      // Requires this concrete class, so another IBlsrProtectionOp implementation with the same
      // values never compares equal; null also fails the test and yields false.
      if ( obj instanceof BlsrProtectionOp ) {
         IBlsrProtectionOp other = (IBlsrProtectionOp)obj;
         result = getKOp() == other.getKOp()
               && isLopAllSpansOp() == other.isLopAllSpansOp()
               && isLowRingOp() == other.isLowRingOp()
               && isLowSpanOp() == other.isLowSpanOp();
      }
      return result;   
   }

   public String toString() {
      return "BlsrProtectionOp" +
              "  KOp=" + getKOp() +
              "   isLopAllSpansOp()=" + isLopAllSpansOp() +
              "  isLowRingOp()=" + isLowRingOp() +
              "  isLowSpanOp()=" + isLowSpanOp();
   }
}
