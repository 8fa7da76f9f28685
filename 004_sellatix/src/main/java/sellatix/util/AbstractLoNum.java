/*
 * Base for lo numbers, which locate a lower-order path as a group number plus a position in that
 * group, packed into one 1-based flat value. Subclasses supply the flat value, the group parts and
 * the group geometry. From those abstract accessors, getFramingType and the type set at
 * construction, this class derives the short forms used by ILoNum, the mappings between type and
 * circuit size, and equality, hashing and several orderings. Static helpers convert between flat
 * values and group coordinates, and between flat TUG2 group indexes and VC3 numbers.
 */
package sellatix.util;

import sellatix.cms.model.CircuitSize;

public abstract class AbstractLoNum implements ILoNum {
   static final int VT1_5_IN_VT_GROUP = 4;
   static final int VT2_IN_VT_GROUP = 3;
   static final int VT_GROUPS_IN_STS1 = 7;
   static final int VC3_IN_VC4 = 3;
   static final int TUG2_IN_VC3 = 7;
   static final int VC11_IN_TUG2 = 4;
   static final int VC12_IN_TUG2 = 3;
   /**
    * 21 groups: seven TUG2 per VC3 times three VC3.
    */
   static final int TUG2_IN_VC4 = TUG2_IN_VC3 * VC3_IN_VC4;

   /**
    * Type codes held in type; GetType, GetCorrespondingCircuitSize and GetTypeString translate
    * them.
    */
   static final int VT1_5 = 0;
   static final int VC3 = 1;
   static final int VC11 = 2;
   static final int VC12 = 3;
   static final int VT2 = 4;

   /** maps to the type field. 
     */
   protected AbstractLoNum(int type) {
      this.type = type;
   }

   /** Returns the lo type of this LoNum: one of VT1_5, VC3, VC11, VC12, VT2.
     */
   public int getType() {
      return type;
   }

   public abstract int getLoVal();

   public abstract int getGroupNum();

   public abstract int getNumInGroup();

   public abstract int groupSize();

   public abstract int numOfGroups();
   
   /** Returns the hardcoded number of TUG2 groups in a VC3.
     */
   public int _numOfGroups() {
      return TUG2_IN_VC3;
   }

   /**
    * With the default getNumVc3 of 1 this equals numOfGroups; a subclass that reports 21 groups
    * over 3 VC3 gets 7.
    */
   public int numOfGroupsInVc3() {
      return numOfGroups() / getNumVc3();
   }

   public static int LastTug2Group() {
      return TUG2_IN_VC3;
   }

   /**
    * The argument is ignored; both overloads and lastTug2Group return 7.
    */
   public static int LastTug2Group(int unusedParameter) {
      return LastTug2Group();
   }

   public int lastTug2Group() {
      return LastTug2Group(-1);
   }

   /**
    * Maps a 1-based flat group to its 1-based VC3: group 7 gives 1 + 6/7 = 1, and group 8 gives 1
    * + 7/7 = 2.
    */
   public static int group2Vc3(int group) {
      return 1 + ((group - 1) / TUG2_IN_VC3);
   }

   /**
    * Position of a flat group inside its VC3, from 1 to 7: group 8 gives 1 and group 14 gives 7.
    */
   public static int group2Tug2InVc3(int group) {
      return 1 + ((group - 1) % TUG2_IN_VC3);
   }

   public int _getTug2OrVtGroupNum() {
      return getGroupNum();
   }

   public short getTug2OrVtGroupNum() {
      return (short) _getTug2OrVtGroupNum();
   }

   public int getGroupIncrementSize() { return 1; }

   /** Maps a circuit size code to the lo type, or -1 if it has none. */
   public static int GetType(int circuitSize) {
      // Codes not listed yield -1, which GetCorrespondingCircuitSize rejects.
      int type = -1;
      switch (circuitSize) {
         case 0     : type = VT1_5; break;
         case 11    : type = VC3;   break;
         case 9     : type = VC11;  break;
         case 10    : type = VC12;  break;
         case 30    : type = VT2;   break;
         default :
         break;
      }

      return type;
   }

   public int getCorrespondingCircuitSize() {
      return GetCorrespondingCircuitSize(type);
   }

   /** Maps a lo type to its circuit size code. */
   public static int GetCorrespondingCircuitSize(int type) {
      // Inverse of GetType for the five known types; getLoPathWidth goes through here, so an
      // instance with any other type fails there with IllegalStateException.
      switch (type) {
         case VT1_5:
         return 0;

         case VC3:
         return 11;

         case VC12:
         return 10;

         case VC11:
         return 9;

         case VT2:
         return 30;

         default:
         throw new IllegalStateException("The circuit type " + type + " is unknown.");
      }
   }

   public static String GetTypeString(int type) {
      String retval = "???";
      switch (type) {
         case VT1_5 : retval = "VT1_5"; break;
         case VC3 : retval = "VC3";   break;
         case VC11 : retval = "VC11";  break;
         case VC12 : retval = "VC12";  break;
         case VT2 : retval = "VT2";   break;
      }

      return retval;
   }

   //ILoNum --------------------------------------------------------------------
   public short getIdlGroupNum() { return (short) getGroupNum(); }
   /**
    * These narrowing casts truncate values above 32767.
    */
   public short getIdlNumInGroup() { return (short) getNumInGroup(); }
   public short getIdlFlatNum() { return (short) getLoVal(); }

   public static boolean IsValidGroup(int type, int groupNum) {
      // Only VC3 restricts groups; it accepts numbers whose remainder mod 7 is 1.
      return (type != VC3 ?
              true :
              (groupNum % TUG2_IN_VC3) == 1 //one-based TUG2 group nums: 1, 8, 15, 22, ...
             );
   }

   /** Group number of a flat lo value for the given group size. */
   public static int GetGroupNum(int loVal, int groupSize) {
      // The group number varies fastest: with groupSize 7, loVal 10 gives (9 % 7) + 1 = 3, and
      // GetNumInGroup gives 9 / 7 + 1 = 2.
      return ((loVal - 1) % groupSize) + 1;
   }

   public static int GetNumInGroup(int loVal, int groupSize) {
      return ((loVal - 1) / groupSize) + 1;
   }

   /**
    * Reverses the two splits: group 3, number 2 and size 7 give 1 * 7 + 3 = 10.
    */
   public static int GetLoVal(int groupNum, int numInGroup, int groupSize) {
      return (((numInGroup - 1) * groupSize) + groupNum);
   }

   public boolean isCompatible(IHoNum hoNum) {
      // Compatible when both use the same framing type.
      return (getFramingType() == hoNum.getFramingType());
   }

   public boolean equals(Object other) {
      if (other instanceof ILoNum) {
         ILoNum otherLo = (ILoNum) other;

         // Uses the same four values as hashCode, so equal objects hash alike.
         return (getFramingType() == otherLo.getFramingType() &&
                 getLoPathWidth() == otherLo.getLoPathWidth() &&
                 getIdlGroupNum() == otherLo.getIdlGroupNum() &&
                 getIdlNumInGroup() == otherLo.getIdlNumInGroup());
      }
      return false;
   }

   private volatile int hashCode;
   public int hashCode() {
      // 0 marks the cache as empty, so a hash that works out to 0 is recomputed on each call,
      // giving the same value; volatile makes the stored result visible across threads, and a race
      // only repeats the work.
      if (hashCode == 0) {  // lazy evaluation and caching
         int result = 17;
         result = 37*result + getFramingType();
         result = 37*result + getLoPathWidth();
         result = 37*result + getIdlGroupNum();
         result = 37*result + getIdlNumInGroup();
         hashCode = result;
      }
      return hashCode;
   }

   /** This default implementation orders by framing type only.
     * For different ordering semantics use compareByGroup() instead.
     */
   public int compareTo(Object other) {
      int compareValue = 1;
      // A null argument sorts this object after it.
      if (other == null) return compareValue;

      if (other instanceof ILoNum) {
         ILoNum otherLoNum = (ILoNum) other;

         // Only framing type counts, so two lo numbers that equals tells apart can still compare
         // as 0 here.
         compareValue = (getFramingType() - otherLoNum.getFramingType());
      } else {
         throw new ClassCastException("The object type " + other.getClass().getName() +
                                      "is not supported for comparisons.");
      }

      return compareValue;
   }

   /*
    * Compares by framing type, then by lo path width. Special case to handle nulls.
    */
   public static int compareByType(ILoNum left, ILoNum right) {
      int compareValue = 0;

      // Here a non-null side sorts before a null one; compareByGroup uses the opposite rule.
      if ((left == null && right == null)) {
         compareValue = 0;
      } else if (left != null && right == null) {
         compareValue = -1;
      } else if (left == null && right != null) {
         compareValue = 1;
      } else {
         compareValue = (left.getFramingType() - right.getFramingType());
         if (compareValue == 0) {
            // same framing: compare by path width
            compareValue = left.getLoPathWidth() - right.getLoPathWidth();
         }
      }

      return compareValue;
   }

   /**
    * Order => 1) type, 2) VC3 number, 3) number in group, 4) group number.
    */
   public static int compareByGroup(ILoNum left, ILoNum right) {
      int compareValue = 0;

      // Null sorts first here, unlike in compareByType.
      if (left == null && right != null) {
         compareValue = -1;
      } else if (left != null && right == null) {
         compareValue = 1;
      } else if (left == null && right == null) {
         compareValue = 0;
      } else {
         compareValue = compareByType(left, right);
         if (compareValue == 0) {
            // Only if they are of the same type: check VC3 group #, timeslot & TUG2 group #
            compareValue = vc3Num(left.getIdlGroupNum()) - vc3Num(right.getIdlGroupNum());
            if(compareValue == 0) {
               compareValue = left.getIdlNumInGroup() - right.getIdlNumInGroup();
               if (compareValue == 0) {
                  compareValue = (left.getIdlGroupNum() - right.getIdlGroupNum());
               }
            }
         }
      }

      return compareValue;
   }

   /**
    * Order => 1) type, 2) VC3 number, 3) group number, 4) number in group.
    */
   public static int compareByGroupIndustryMapped(
      ILoNum left,
      ILoNum right
   ) {
      int compareValue = 0;

      if (left == null && right != null) {
         compareValue = -1;
      } else if (left != null && right == null) {
         compareValue = 1;
      } else if (left == null && right == null) {
         compareValue = 0;
      } else {
         compareValue = compareByType(left, right);
         if (compareValue == 0) {
            // Only if they are of the same type: check VC3 group #, TUG2 group #,  & timeslot
            compareValue = vc3Num(left.getIdlGroupNum()) - vc3Num(right.getIdlGroupNum());
            if (compareValue == 0) {
               compareValue = left.getIdlGroupNum() - right.getIdlGroupNum();
               if (compareValue == 0) {
                  compareValue = left.getIdlNumInGroup() - right.getIdlNumInGroup();
               }
            }
         }
      }

      return compareValue;
   }

   /** Determine VC3(n) corresponding to flat TUG2 index. */
   public static int vc3Num(int flatTug2Index) {
      /*
       * flatTug2Index is 1-based
       * VC3 nums are 1-based
       */
      return 1 + ((flatTug2Index - 1) / TUG2_IN_VC3);
   }

   /**
    * Whether both have the same type; true if either is null.
    */
   public static boolean areSameType(ILoNum left, ILoNum right) {
      boolean isSameType = true;
      // A null on either side counts as the same type.
      if (left != null && right != null) {
         isSameType = (compareByType(left, right) == 0);
      }

      return isSameType;
   }

   public boolean isSameTimeslot(ILoNum other) {
      // Throws ClassCastException for an ILoNum that is not an AbstractLoNum; type and framing are
      // not compared.
      AbstractLoNum otherLoNum = (AbstractLoNum) other;
      return (
         getGroupNum() == otherLoNum.getGroupNum() &&
         getNumInGroup() == otherLoNum.getNumInGroup()
      );
   }

   // output ---------------------------------------------------------------------
   public String groupString() {
      StringBuffer info = new StringBuffer();

      info.append(new Integer(getGroupNum()).toString());
      info.append("-");
      info.append(new Integer(getNumInGroup()).toString());

      return info.toString();
   }

   public String toString() { return new Integer(getLoVal()).toString(); }

   public String dumpString() {
      String output = "LoVal-" + getLoVal() +
                      ":Group-" + getGroupNum() +
                      ":NumInGroup-" + getNumInGroup() +
                      ":Frame-" + getFramingType() +
                      ":GroupSize-" + groupSize() +
                      ":NumOfGroups-" + numOfGroups() + "\n\t" + prettyString();

      return output;
   }

   /**
    * Defaults for a single VC3; numOfGroupsInVc3 divides by getNumVc3.
    */
   public int getVc3() { return 1; }
   public short getVc3OrSts1() { return (short) getVc3(); }
   public int getNumVc3() { return 1; }
   public int getCircuitSize() {
      // Round trip: the width comes from the type's circuit size and is mapped back to a circuit
      // size enum.
      return CircuitSize.width2sizeOfLoCircuit(getLoPathWidth()).getEnum();
   }
   public int getLoPathWidth() {
      // Throws IllegalStateException through GetCorrespondingCircuitSize when type is not one of
      // the five codes.
      return CircuitSize.getCircuitSize(getCorrespondingCircuitSize()).size2widthOfLoCircuit();
   }

   protected int type;

   protected static KDebug db = new KDebug("AbstractLoNum");
}
