package sellatix.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class holds an array of all ILoNums for several things.  The aim is to
 * make sure that there are no mistakes with the number (has to be legal values).
 *
 */
public class LoNumCache {

  /**
   * Class to hold information about each number structure.
   */
  public static class LoStructure implements Comparable {
    /**
     * One grooming layout: cktSize and sizeType, plus the VC3, group and number bounds used to
     * size the cache arrays.
     */
    public final int cktSize;
    public final int sizeType;
    public final int maxVc3;
    public final int maxGroupInVc3;
    public final int maxNumInGroup;

    public LoStructure(int cktSize, int sizeType, int maxVc3, int maxGroupInVc3,
        int maxNumInGroup) {
      this.cktSize = cktSize;
      this.sizeType = sizeType;
      this.maxGroupInVc3 = maxGroupInVc3;
      this.maxNumInGroup = maxNumInGroup;
      this.maxVc3 = maxVc3;
    }

    /**
     * Compare using the sizeTypes. We need the array to be sorted
     * to make searching easier.
     * @param o
     * @return
     */
    public int compareTo(Object o) {
      int result = 0;
      if (o instanceof LoStructure) {
        // Orders only by sizeType; subtraction is fine while the values stay small.
        result = this.sizeType - ((LoStructure)o).sizeType;
      }
      return result;
    }
  }

  protected int framingType_;

  protected int[] sizeTypeEnums_;
  protected ArrayList sizeTypes_;

  public LoNumCache(int framingType, LoStructure[] structs, boolean defaultType) {

    // Sort the structures according to their sizeTypes.
    Arrays.sort(structs);

    framingType_ = framingType;
    sizeTypeEnums_ = new int[structs.length]; // Holds all the type enums.
    sizeTypes_ = new ArrayList(structs.length); // Holds all the number lists
                               // corresponding to enums.

    for (int k = 0; k < structs.length; k++) {
      LoStructure struct = structs[k];

      int cktSize = struct.cktSize;
      int maxGroupInVc3 = struct.maxGroupInVc3;
      int maxNumInGroup = struct.maxNumInGroup;
      int maxVc3 = struct.maxVc3;
      int sizeType = struct.sizeType;

      // Create a list and add to list of sizeTypes.
      sizeTypeEnums_[k] = sizeType;
      // Indexed [vc3][num][group in vc3], all 0-based; slots for groups not valid for sizeType
      // stay null.
      ILoNum[][][] list = new ILoNum[maxVc3][maxNumInGroup][maxGroupInVc3];
      sizeTypes_.add(list);

      for (int i = 1; i <= maxVc3; i++) {
        for (int j = 1; j <= maxNumInGroup; j++) {
          for (int m = 1; m <= maxGroupInVc3; m++) {
            // Calculate group num using group in vc3 and vc3 we are looking at.
            int actualGroup = ((i-1) * maxGroupInVc3) + m;

            // Check to see if valid structure.
            if (!AbstractLoNum.IsValidGroup(sizeType, actualGroup)) {
              // Add null to array.
              list[i-1][j-1][m-1] = null;
            } else {
              list[i-1][j-1][m-1] = HoLoFactory._idlVtStruct2LoNum(framingType_,
                  defaultType, cktSize, actualGroup, j , false);
            }
        }
      }
    }
    }
  }

  public int getFramingType() {
    return framingType_;
  }

  /**
   * Get the corresponding sizeType grooming for the sizeType enum.
   *
   * @param sizeType
   * @return
   */
  protected ILoNum[][][] getSizeTypeList(int sizeType) {

    ILoNum[][][] result = null;
    for (int i = 0; i < sizeTypeEnums_.length; i++) {
      int sizeTypeEnum = sizeTypeEnums_[i];
      if (sizeTypeEnum == sizeType) {
        result = (ILoNum[][][])sizeTypes_.get(i);
        break;
      }
      // Stops early because the enums are ascending.
      if (sizeTypeEnum > sizeType) {
        // Pre-sorted enums, so if current enum is greater than variant, the
        // variant is not in array.
        break;
      }
    }
    return result;
  }
  /**
   * Retrieves the numbers of the given VC3 that are allowed by the
   * given structure.
   *
   * @param groupInVc3 The VC3. (1-based)
   * @param sizeType
   */
  protected ILoNum[][] getGrpList(int groupInVc3, int sizeType) {
    ILoNum[][] result = null;
    ILoNum[][][] list = getSizeTypeList(sizeType);
    if (list != null) {
      // Throws ArrayIndexOutOfBoundsException for a VC3 out of range; getNumber turns that into
      // null.
      result = list[groupInVc3 - 1];
    }
    return result;
  }

  /**
   * Get the LO number with a specific position and corresponding structure.
   *
   * @param groupInVc3 The VC3. (1-based)
   * @param group The group in the VC3. (1-based)
   * @param num The number in the group. (1-based)
   * @param sizeType The structure.
   *
   * @return The ILoNum for this grooming, or null if there is none.
   */
  public ILoNum getNumber(int groupInVc3, int group, int num,
      int sizeType) {
    ILoNum loNum;
    try {
      ILoNum[][] grpList = getGrpList(groupInVc3, sizeType);
      if (grpList == null) {
        loNum = null;
      } else {
        // The array is stored num first, then group, so the indices come in that order.
        loNum = grpList[num - 1][group - 1];
      }
    } catch (ArrayIndexOutOfBoundsException x) {
      loNum = null;
    }
    return loNum;
  }

  /**
   * Return all of the LO Nums for a given size type.
   * @param sizeType
   * @return
   */
  public List getAllLoNums(int sizeType) {
    // An unknown sizeType gives null here, and the loop below then throws NullPointerException.
    ILoNum[][][] list = this.getSizeTypeList(sizeType);

    // Create a ArrayList to hold the nums
    ArrayList result = new ArrayList();

    for (int i = 0; i < list.length; i++) {
      ILoNum[][] grpList = list[i];

      for (int j = 0; j < grpList.length; j++) {
        for (int m = 0; m < grpList[j].length; m++) {
          ILoNum loNum = grpList[j][m];
          if (loNum != null) {
            result.add(loNum);
          }
        }
      }
    }

    return result;
  }
}
