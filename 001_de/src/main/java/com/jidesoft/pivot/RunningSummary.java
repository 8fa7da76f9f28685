/*
 * Holds the settings of a running summary: an integer running type, the field it is based on, the
 * field its range lies in and a value to compare to. Two small nested helpers give a shared
 * default PivotField and an integer comparison mode with two predefined values.
 */
package com.jidesoft.pivot;

public class RunningSummary {
   /**
    * Stays 0 until setRunningType is called.
    */
   private int runningType = 0;
   private PivotField baseOnField;
   private PivotField rangeInField;
   /**
    * Any object is accepted and stored as given; no type check is made.
    */
   private Object compareTo;

   public int getRunningType() {
      return this.runningType;
   }

   public void setRunningType(int runningType) {
      this.runningType = runningType;
   }

   public PivotField getBaseOnField() {
      return this.baseOnField;
   }

   public void setBaseOnField(PivotField baseOnField) {
      this.baseOnField = baseOnField;
   }

   public PivotField getRangeInField() {
      return this.rangeInField;
   }

   public void setRangeInField(PivotField rangeInField) {
      this.rangeInField = rangeInField;
   }

   public Object getCompareTo() {
      return this.compareTo;
   }

   public void setCompareTo(Object compareTo) {
      this.compareTo = compareTo;
   }

   static class DefaultPivotField extends PivotField {
      private static final long serialVersionUID = 997837208551177356L;
      /**
       * Made once, when the class is first initialized; the public constructor still lets callers
       * create other instances.
       */
      public static final DefaultPivotField INSTANCE;

      public DefaultPivotField() {
      }

      static {
         INSTANCE = new DefaultPivotField();
      }
   }

   static class ComparisonMode {
      /**
       * ZERO and ONE wrap 0 and 1; because the constructor is public, other values can be made
       * too, and getCompareTo returns the wrapped int.
       */
      static final ComparisonMode ZERO = new ComparisonMode(0);
      static final ComparisonMode ONE = new ComparisonMode(1);
      private int value;

      public ComparisonMode(int value) {
         this.value = value;
      }

      public int getCompareTo() {
         return this.value;
      }
   }
}
