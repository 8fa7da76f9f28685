/*
 * Shared index constants; SOURCE_IDX and DESTINATION_IDX hold the same value.
 */
package sellatix.util.view.fv.helper;

public interface FunctViewIndexesHelper {

    public static final int POWER_IDX = 1;
    public static final int SOURCE_IDX = 5;
    public static final int DESTINATION_IDX = 5;

}
