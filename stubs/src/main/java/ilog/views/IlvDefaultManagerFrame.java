// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a rectangular
// frame around a nested manager, optionally filled, with its title above the contents.
package ilog.views;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class IlvDefaultManagerFrame implements IlvManagerFrame {
    private String title;
    private boolean showingTitle;
    private boolean opaque;
    private double maxTitleZoomFactor = Double.MAX_VALUE;
    private Font font = new Font("Dialog", Font.PLAIN, 12);
    private Color titleColor = Color.black;
    private Color foreground = Color.gray;
    private Color background = Color.white;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public void setShowingTitle(boolean b) { showingTitle = b; }

    public void setOpaque(boolean b) { opaque = b; }

    public void setMaxTitleZoomFactor(double z) { maxTitleZoomFactor = z; }

    public void setFont(Font f) { font = f; }

    public void setTitleColor(Color c) { titleColor = c; }

    public void setForeground(Color c) { foreground = c; }

    public void setBackground(Color c) { background = c; }

    public void draw(Graphics dst, IlvManager manager, IlvTransformer t) {
        IlvRect r = manager.computeBBox(t);
        int x = (int) r.x, y = (int) r.y, w = (int) r.width, h = (int) r.height;
        if (opaque) {
            dst.setColor(background);
            dst.fillRect(x, y, w, h);
        }
        dst.setColor(foreground);
        dst.drawRect(x, y, w, h);
        if (showingTitle && title != null) {
            double z = t == null ? 1 : Math.min(t.zoomFactor(), maxTitleZoomFactor);
            dst.setFont(font.deriveFont((float) (font.getSize2D() * z)));
            dst.setColor(titleColor);
            dst.drawString(title, x, y - 2);
        }
    }

    public boolean contains(IlvManager m, IlvPoint ptView, IlvPoint ptModel, IlvTransformer t) {
        IlvRect r = m.computeBBox(t);
        return r.contains(ptView);
    }
}
