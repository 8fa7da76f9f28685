// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): makes a view show
// the tooltip text of the graphic object under the mouse.
package ilog.views.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ToolTipManager;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;

public final class IlvToolTipManager {
    private IlvToolTipManager() {
    }

    public static void registerView(final IlvManagerView view) {
        ToolTipManager.sharedInstance().registerComponent(view);
        view.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                IlvGraphic g = view.getManager() == null ? null
                        : view.getManager().getObject(new IlvPoint(e.getX(), e.getY()), view);
                view.setToolTipText(g == null ? null : g.getToolTipText());
            }
        });
    }
}
