package sellatix.util;

/**
 * Which part of a geographic coordinate a value is (the latOrLong argument of CoordinateElement).
 */
public interface ICoordinateElement {

    public static final int LATITUDE = 0;
    public static final int LONGITUDE = 1;
}
