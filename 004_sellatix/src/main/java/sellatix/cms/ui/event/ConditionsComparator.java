/*
 * Singleton comparator that orders EventInfo objects by timestamp, oldest first.
 */
package sellatix.cms.ui.event;

import sellatix.cms.model.event.EventInfo;

import java.util.Comparator;

/**
 * This class provide a Time Comparator
 */

public class ConditionsComparator implements Comparator {
  public static Comparator instance() {
	return instance;
  }

   private ConditionsComparator() {
   }


   private static ConditionsComparator instance = new ConditionsComparator();

   /**
    * Compares the long values directly rather than subtracting them, so a large gap cannot
    * overflow.
    */
   public int compare(Object o1, Object o2) {
     long t1 = ((EventInfo)o1).getTimeStamp();
     long t2 = ((EventInfo)o2).getTimeStamp();
     if (t1 < t2) return -1;
     else if (t1 > t2) return 1;
	 else return 0;
   }
}
