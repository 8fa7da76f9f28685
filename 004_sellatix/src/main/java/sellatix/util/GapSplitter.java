/*
 * Splits the span between two numbers made of several positions into gaps in which every position
 * below the top runs from 1 up to its boundary in maxBoundaryNums. splitGap checks the inputs and
 * starts the recursion in makeStandardGaps. That method does one of three things: it emits the
 * current pair, splits the pair into head, middle and tail pairs, or moves the start's top number
 * into topNums and recurses on the remaining positions. Each gap is a List of two int[] of the
 * original length, added in ascending order.
 */
package sellatix.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * This keeps no state info and all functions are class functions. 
 */
public class GapSplitter
{
  private GapSplitter() {}
  
  /** Returns a list of gapLists.  Lists of format [startNums][endNums].
    * The lists are not related to the input lists. */
  public static List splitGap(int[] startNums, int[] endNums, 
    int[] maxBoundaryNums)
  {
    List result = new ArrayList();
    // All three arrays must have the same length, and that length must be at least 1, because
    // createGap reads element 0.
    if(startNums.length != endNums.length)
      throw new IllegalArgumentException("The lists are not the same size.");
    else if(startNums.length != maxBoundaryNums.length)
      throw new IllegalArgumentException("The lists are not the same size.");
    for(int i = 0; i < startNums.length; i++)
    {
      if(startNums[i] > maxBoundaryNums[i] || 
        endNums[i] > maxBoundaryNums[i])
        throw new IllegalArgumentException("At least one number is larger " + 
          "than the boundary number.");
    }
    int[] topNums = {};
    makeStandardGaps(startNums, endNums, maxBoundaryNums, topNums, result);
    return result;
  }
  
  private static void makeStandardGaps(int[] startNums, int[] endNums, 
    int[] maxBoundaryNums, int[] topNums, List result)
  {
    if(db.on())
    {
      db.fine("startNums=");
      for(int i = 0; i < startNums.length; i++)
        db.fine(startNums[i] + " ");
      db.fine("\nendNums=");
      for(int i = 0; i < startNums.length; i++)
        db.fine(endNums[i] + " ");
      db.fine("\n");
    }
    // Example with boundaries {10,10}, start {2,3} and end {4,5}. The pair is not standard, so
    // three pairs are produced: the head {2,3}..{2,10}, the middle {3,1}..{3,10} and the tail
    // {4,1}..{4,5}. The head and tail are each finished by peeling their top number into topNums.
    if(isStandard(startNums, endNums, maxBoundaryNums))
      result.add(createGap(startNums, endNums, topNums));
    else
    {
      int startTopNum = startNums[0];
      int endTopNum = endNums[0];
      if(startTopNum < endTopNum)
      {
        // split the head part
        if(isHeadArr(startNums) == false)
        {
          int[] newStart = startNums;
          int[] newEnd = createTailArr(maxBoundaryNums, startTopNum);
          makeStandardGaps(newStart, newEnd, maxBoundaryNums, topNums, result);
        }
        
        // split the middle part.  It is tricky when the head or tail 
        // touches the break.  We need to handle the cases to prevent an 
        // infinite loop.
        {
          // If the head is already whole, it was not split off above, so the middle starts at
          // startTopNum instead of the next value; a whole tail is handled the same way. Without
          // this adjustment a whole head or tail would be dropped. When startAdjusted exceeds
          // endAdjusted there is no middle part and it is skipped.
          int startAdjusted = isHeadArr(startNums) ? startTopNum : 
            (startTopNum+1);
          int endAdjusted = isTailArr(endNums, maxBoundaryNums) ? endTopNum : 
            (endTopNum-1);
          if(startAdjusted <= endAdjusted) // there might be no middle part.
          {
            int[] newStart = createHeadArr(startNums, startAdjusted);
            int[] newEnd = createTailArr(maxBoundaryNums, endAdjusted);
            makeStandardGaps(newStart, newEnd, maxBoundaryNums, topNums, 
              result);
          }
        }
        
        // split the tail part
        if(isTailArr(endNums, maxBoundaryNums) == false)
        {
          int[] newStart = createHeadArr(startNums, endTopNum);
          int[] newEnd = endNums;
          makeStandardGaps(newStart, newEnd, maxBoundaryNums, topNums, result);
        }
      }
      else
      {
        // Runs when the top numbers are not increasing. The start's top number moves into topNums
        // and the same split runs on the remaining positions, so every gap produced below shares
        // that top number.
        int[] newStart = removeTopLayer(startNums);
        int[] newEnd = removeTopLayer(endNums);
        int[] newBoundary = removeTopLayer(maxBoundaryNums);
        int[] newTop = addBottomNum(topNums, startTopNum);
        makeStandardGaps(newStart, newEnd, newBoundary, newTop, result);
      }
    }
  }
  
  /**
   * True when every position below the top is 1, meaning the start is the first value under its
   * top number; an array with one position always counts as a head.
   */
  private static boolean isHeadArr(int[] arr)
  {
    boolean result = true;
    for(int i = 1; i < arr.length; i++)
    {
      if(arr[i] != 1)
      {
        result = false;
        break;
      }
    }
    return result;
  }
  
  private static int[] createHeadArr(int[] trueStartNums, int startTopNum)
  {
    int[] result = new int[trueStartNums.length];
    Arrays.fill(result, 1);
    result[0] = startTopNum;
    return result;
  }
  
  /**
   * True when every position below the top equals its boundary, meaning the value is the last one
   * under its top number.
   */
  private static boolean isTailArr(int[] arr, int[] maxBoundaryNums)
  {
    boolean result = true;
    for(int i = 1; i < arr.length; i++)
    {
      if(arr[i] != maxBoundaryNums[i])
      {
        result = false;
        break;
      }
    }
    return result;
  }
  
  private static int[] createTailArr(int[] maxBoundaryNums, int endTopNum)
  {
    int[] result = maxBoundaryNums.clone();
    result[0] = endTopNum;
    return result;
  }
  
  private static int[] removeTopLayer(int[] arr)
  {
    int[] result = new int[arr.length-1];
    System.arraycopy(arr, 1, result, 0, result.length);
    return result;
  }
  
  private static int[] addBottomNum(int[] arr, int num)
  {
    int[] result = new int[arr.length+1];
    System.arraycopy(arr, 0, result, 0, arr.length);
    result[result.length-1] = num;
    return result;
  }
  
  /** Returns true if this pair represents one valid gap. */
  private static boolean isStandard(int[] sn, int[] en, int[] maxBoundary)
  {
    // A pair is a single gap when the start's lower positions are all 1 and the end's lower
    // positions are all at their boundary; with only one position, any pair qualifies.
    boolean result = true;
    for(int i = 1; i < sn.length; i++)
    {
      if(sn[i] != 1)
      {
        result = false;
        break;
      }
      if(en[i] != maxBoundary[i])
      {
        result = false;
        break;
      }
    }
    return result;
  }
  
  /** Returns a gap list from the input lists. */
  private static List createGap(int[] sn, int[] en, int[] topNums)
  {
    // Only the top position needs checking, because in a standard pair the lower positions are
    // fixed at 1 and at the boundary.
    if(sn[0] > en[0])
      throw new IllegalArgumentException("The starting number is larger " + 
        "than the ending number!");
    List result = new ArrayList();
    // Each output array is topNums followed by the current positions, which puts the peeled top
    // numbers back in front; for example, topNums {2} and sn {3} give {2,3}.
    int[] nums1 = new int[topNums.length + sn.length];
    int[] nums2 = new int[topNums.length + en.length];
    result.add(nums1);
    result.add(nums2);
    
    // copy the topNums
    for(int i = 0; i < topNums.length; i++)
    {
      nums1[i] = topNums[i];
      nums2[i] = topNums[i];
    }
    
    // copy the start/end lists
    for(int i = topNums.length; i < nums1.length; i++)
      nums1[i] = sn[i - topNums.length];
    for(int i = topNums.length; i < nums2.length; i++)
      nums2[i] = en[i - topNums.length];
    
    return result;
  }
  
  /** For unit testing only. */
  public static void main(String[] args)
  {
    // Because start and end are equal, all three top numbers are peeled, giving one gap that
    // prints as [3 4 6 7 ,3 4 6 7 ].
    int[] startNums = {3, 4, 6, 7};
    int[] endNums = {3, 4, 6, 7};
    int[] maxBoundaryNums = {10, 10, 10, 10};
    List result = splitGap(startNums, endNums, maxBoundaryNums);
    for(int i = 0; i < result.size(); i++)
    {
      List item = (List) result.get(i);
      System.out.print("[");
      int[] sl = (int[]) item.get(0);
      int[] el = (int[]) item.get(1);
      for(int k = 0; k < sl.length; k++)
        System.out.print(sl[k] + " ");
      System.out.print(",");
      for(int k = 0; k < el.length; k++)
        System.out.print(el[k] + " ");
      System.out.println("]");
    }
  }
  
  private static final SDebug db = new SDebug("GapSplitter");
}
