package sellatix.util;

/**
 * This compares by following the group order of the standard Industry-mapped hierarchy.
 */
public class HoLoIndustryMappedComparator extends HoLoComparator
{
  /**
   * Hides HoLoComparator.myComparator, so HoLoIndustryMappedComparator.instance() returns this
   * subclass.
   */
  protected static HoLoComparator myComparator = new HoLoIndustryMappedComparator();

  public static HoLoComparator instance()
  {
    return myComparator;
  }
  
  protected HoLoIndustryMappedComparator() {}
  
  /**
   * Only the ordering changes; compare(Object, Object) still extracts the ho and lo numbers as in
   * the parent class.
   */
  protected int compare(IHoNum ho1, ILoNum lo1, IHoNum ho2, ILoNum lo2)
  {
    return HoLoNum.compareByGroupIndustryMapped(ho1, lo1, ho2, lo2);
  }

  private static SDebug db = new SDebug("HoLoIndustryMappedComparator");
}
