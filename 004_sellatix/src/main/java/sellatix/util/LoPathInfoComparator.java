/*
 * Orders ILoPathInfo objects by their LO numbers alone, handing each comparison to the shared
 * HoLoComparator; an argument of any other type fails with ClassCastException at the cast.
 */
package sellatix.util;

import sellatix.cms.model.ILoPathInfo;

import java.util.Comparator;

public class LoPathInfoComparator implements Comparator {

  private static final HoLoComparator holoComp = HoLoComparator.instance();

  public LoPathInfoComparator instance() {
    return instance;
  }
  /**
   * One shared comparator is enough, since it holds no state of its own.
   */
  static final LoPathInfoComparator instance =
      new LoPathInfoComparator();
  public int compare(Object obj1, Object obj2) {
    ILoPathInfo loPathInfo1 = (ILoPathInfo) obj1;
    ILoPathInfo loPathInfo2 = (ILoPathInfo) obj2;

    ILoNum lo1 = loPathInfo1.getLoNum();
    ILoNum lo2 = loPathInfo2.getLoNum();
    return holoComp.compare(lo1, lo2);
  }
}
