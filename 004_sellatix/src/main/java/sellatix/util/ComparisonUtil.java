/*
 * Static three-way comparisons for primitives, boxed numbers and arrays; array forms compare
 * element by element, then by length.
 */
package sellatix.util;

public class ComparisonUtil {
   protected ComparisonUtil() {}

   public static int compare(boolean a, boolean b) {
      // false orders before true: compare(true, false) is 1 and compare(false, true) is -1.
      return a == b ? 0 : a ? 1 : -1;
   }

   public static int compare(byte a, byte b) {
      // Bytes compare as signed values, so (byte) 0x80, which is -128, orders before 1.
      if (a < b) return -1;
      else if (a > b) return 1;
      else return 0;
   }

   public static int compare(int a, int b) {
      if (a < b) return -1;
      else if (a > b) return 1;
      else return 0;
   }

   public static int compare(long a, long b) {
      if (a < b) return -1;
      else if (a > b) return 1;
      else return 0;
   }

   public static int compare(float a, float b) {
      // A NaN operand is neither less nor greater than the other value, so it compares as 0.
      if (a < b) return -1;
      else if (a > b) return 1;
      else return 0;
   }

   public static int compare(double a, double b) {
      if (a < b) return -1;
      else if (a > b) return 1;
      else return 0;
   }

   public static int compare(Integer a, Integer b) {
      return a.compareTo(b);
   }

   public static int compare(Float a, Float b) {
      return a.compareTo(b);
   }

   public static int compare(Double a, Double b) {
      return a.compareTo(b);
   }

   public static int compare(byte[] a, byte[] b) {
      // Null sorts before any array and two nulls are equal; otherwise the first differing element
      // decides, and with a shared prefix the shorter array comes first: {1, 2} vs {1, 2, 3} ends
      // in compare(2, 3) = -1.
      if(a == null && b == null) {
         return 0;
      }

      if(a == null) {
         return -1;
      }

      if(b == null) {
         return 1;
      }

      int i = Math.min(a.length, b.length);
      
      for(int j = 0; j < i; j++) {
         int k = compare(a[j], b[j]);
         if(k != 0) {
            return k;
         }
      }

      return compare(a.length, b.length);
   }

   public static int compare(int[] a, int[] b) {
      if(a == null && b == null) {
         return 0;
      }

      if(a == null) {
         return -1;
      }

      if(b == null) {
         return 1;
      }

      int i = Math.min(a.length, b.length);

      for(int j = 0; j < i; j++) {
         int k = compare(a[j], b[j]);
         if(k != 0) {
            return k;
         }
      }

      return compare(a.length, b.length);
   }

   /**
    * String.compareTo can return values other than -1 or 1 here, so callers should rely only on
    * the sign.
    */
   public static int compare(String[] a, String[] b) {
      for(int i = 0; i < Math.min(a.length, b.length); i++) {
         int j = a[i].compareTo(b[i]);
         if(j != 0) {
            return j;
         }
      }

      return compare(a.length, b.length);
   }
}
