// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): Swing helpers for
// tooltips.
package ilog.views.util.swing;

public final class IlvSwingUtil {
    private IlvSwingUtil() {
    }

    /** Swing renders tooltips starting with <html> as HTML. */
    public static boolean isHTMLToolTipsSupported() {
        return true;
    }

    /** An HTML tooltip showing the lines; alignment 0 left, 1 centre, 2 right. */
    public static String createMultiLineToolTipText(String[] lines, int alignment) {
        String align = alignment == 1 ? "center" : alignment == 2 ? "right" : "left";
        StringBuilder sb = new StringBuilder("<html><div align=\"").append(align).append("\">");
        for (int i = 0; i < lines.length; i++) {
            if (i > 0)
                sb.append("<br>");
            sb.append(lines[i] == null ? "" : lines[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        return sb.append("</div></html>").toString();
    }
}
