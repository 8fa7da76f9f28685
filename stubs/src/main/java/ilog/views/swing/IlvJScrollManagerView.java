// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a scroll pane
// around a manager view.
package ilog.views.swing;

import javax.swing.JScrollPane;

import ilog.views.IlvManagerView;

public class IlvJScrollManagerView extends JScrollPane {
    private final IlvManagerView view;

    public IlvJScrollManagerView(IlvManagerView view) {
        super(view);
        this.view = view;
    }

    public IlvManagerView getView() {
        return view;
    }
}
