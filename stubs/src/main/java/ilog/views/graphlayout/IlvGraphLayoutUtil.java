// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): replaces links
// and link connectors a layout cannot reshape. Every IlvLinkImage of this stand-in can be
// reshaped and every connector moves its pins, so nothing needs replacing here.
package ilog.views.graphlayout;

public final class IlvGraphLayoutUtil {
    private IlvGraphLayoutUtil() {
    }

    public static void EnsureAppropriateLinks(IlvInappropriateLinkException e) {
    }

    public static void EnsureAppropriateLinks(IlvGraphLayout layout, boolean redraw) {
    }

    public static void EnsureAppropriateLinkConnectors(IlvGraphLayout layout, boolean redraw) {
    }
}
