// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): small helpers.
package ilog.views;

public final class IlvUtil {
    private IlvUtil() {
    }

    public static double degreesToRadians(double degrees) {
        return Math.toRadians(degrees);
    }
}
