package sellatix.util;

import java.util.Comparator;

/**
 * This compares by the HoNum first and then the LoNum second.
 * This is a Singleton.
 */
public class HoLoComparator implements Comparator
{
  /**
   * The subclass hides this field and instance() with its own, so each class returns its own
   * singleton.
   */
  protected static HoLoComparator myComparator = new HoLoComparator();

  /** This is the singleton accessor. */
  public static HoLoComparator instance()
  {
    return myComparator;
  }
  
  protected HoLoComparator() {}
  
  public boolean equals(Object o)
  {
    // Only the same instance counts as equal, which holds because each class has one instance.
    return (o == this);
  }

  /** Returns 0 if both objects are null or the first 
    * of the ranges are equal.  Supports these objects:
    * IHoLoNum, IHoLoRange, IHoNum and ILoNum.
    */
  public int compare(Object a, Object b)
  {
    IHoNum ho1 = null, ho2 = null;
    ILoNum lo1 = null, lo2 = null;
    
    // A null a leaves ho1 and lo1 null. A range with a null first element does too, so it compares
    // like null.
    if(a != null)
    {
      // get ho1 and lo1 from a
      if(a instanceof IHoLoNum)
      {
        IHoLoNum item = (IHoLoNum) a;
        ho1 = item.getHoNum();
        lo1 = item.getLoNum();
      }
      else if(a instanceof IHoLoRange)
      {
        IHoLoRange range = (IHoLoRange) a;
        IHoLoNum item = range.getFirst();
        if(item != null)
        {
          ho1 = item.getHoNum();
          lo1 = item.getLoNum();
        }
      }
      else if(a instanceof IHoNum)
        ho1 = (IHoNum) a;
      else if(a instanceof ILoNum)
        lo1 = (ILoNum) a;
      else
        throw new ClassCastException("The first object's Class of "+
          a.getClass().getName()+" is not supported.");
    }
    
    // A non-null a against a null b returns 1. A null a against a non-null b goes on to
    // compareByGroup with null values.
    if(b == null)
    {
      if(a == null)
        return 0;
      return 1;
    }
    
    // get ho2 and lo2 from b
    if(b instanceof IHoLoNum)
    {
      IHoLoNum item = (IHoLoNum) b;
      ho2 = item.getHoNum();
      lo2 = item.getLoNum();
    }
    else if(b instanceof IHoLoRange)
    {
      IHoLoRange range = (IHoLoRange) b;
      IHoLoNum item = range.getFirst();
      if(item != null)
      {
        ho2 = item.getHoNum();
        lo2 = item.getLoNum();
      }
    }
    else if(b instanceof IHoNum)
      ho2 = (IHoNum) b;
    else if(b instanceof ILoNum)
      lo2 = (ILoNum) b;
    else
      throw new ClassCastException("The second object's Class of: "+
        b.getClass().getName()+ " is not supported.");
      
    return compare(ho1, lo1, ho2, lo2);
  }
  
  protected int compare(IHoNum ho1, ILoNum lo1, IHoNum ho2, ILoNum lo2)
  {
    return HoLoNum.compareByGroup(ho1, lo1, ho2, lo2);
  }
  
  /** 
   * This only returns true if the input objects represent equal values. 
   * This will work for (HoLoNum, HoLoRange), (HoLoRange, null), and 
   * (HoLoNum, HoLoNum), i.e., the input DOESN'T have to be of the 
   * same type.
   */
  public boolean isEqual(Object a, Object b)
  {
    IHoLoNum firstA = null, lastA = null, firstB = null, lastB = null;
    boolean isAHoLoRange = false, isBHoLoRange = false;
    {
      if(a instanceof IHoLoRange)
      {
        isAHoLoRange = true;
        IHoLoRange range = (IHoLoRange) a;
        firstA = range.getFirst();
        lastA = range.getLast();
      }
      if(b instanceof IHoLoRange)
      {
        isBHoLoRange = true;
        IHoLoRange range = (IHoLoRange) b;
        firstB = range.getFirst();
        lastB = range.getLast();
      }
    }
    if(isAHoLoRange == false && isBHoLoRange == false)
      return compare(a, b) == 0;
    else if(isAHoLoRange == true && isBHoLoRange == false)
      return compare(firstA, b) == 0;
    else if(isAHoLoRange == false && isBHoLoRange == true)
      return compare(a, firstB) == 0;
    else
      return compare(firstA, firstB)==0 && compare(lastA, lastB)==0;
  }
  
  private static SDebug db = new SDebug("HoLoComparator");
}
