// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): the look of the
// handles drawn on selected objects (colours, shape, size), set once for all views.
package ilog.views;

import java.awt.Color;

public class IlvHandlesSelection {
    public static Color defaultHandleColor = Color.black;
    public static Color defaultHandleBackgroundColor = Color.white;
    public static int defaultHandleShape;
    public static float defaultHandleSize = 5;
}
