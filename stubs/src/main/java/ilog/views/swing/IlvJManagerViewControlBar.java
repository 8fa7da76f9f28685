// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a tool bar that
// controls a manager view: select, zoom in, zoom out and fit to contents.
package ilog.views.swing;

import javax.swing.JButton;
import javax.swing.JToolBar;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.interactor.IlvSelectInteractor;

public class IlvJManagerViewControlBar extends JToolBar {
    private IlvManagerView view;
    private IlvSelectInteractor selectInteractor;
    private JButton fitButton;

    public IlvJManagerViewControlBar() {
        addButton("Select", () -> {
            if (view != null && selectInteractor != null)
                view.setInteractor(selectInteractor);
        });
        addButton("Zoom In", () -> zoom(2));
        addButton("Zoom Out", () -> zoom(0.5));
        fitButton = addButton("Fit", () -> {
            if (view != null)
                view.fitTransformerToContent();
        });
    }

    private JButton addButton(String text, Runnable action) {
        JButton b = new JButton(text);
        b.setToolTipText(text);
        b.addActionListener(e -> action.run());
        add(b);
        return b;
    }

    /** Shows or hides the fit-to-contents button. */
    public void setFitToContentsButtonAvailable(boolean available) {
        fitButton.setVisible(available);
    }

    private void zoom(double f) {
        if (view != null)
            view.zoom(new IlvPoint(view.getWidth() / 2f, view.getHeight() / 2f), f, f, true);
    }

    public IlvManagerView getView() {
        return view;
    }

    /** Controls the view from now on; the select interactor becomes its interactor. */
    public void setView(IlvManagerView view) {
        this.view = view;
        if (view != null && selectInteractor != null)
            view.setInteractor(selectInteractor);
    }

    public IlvSelectInteractor getSelectInteractor() {
        return selectInteractor;
    }

    public void setSelectInteractor(IlvSelectInteractor inter) {
        selectInteractor = inter;
        if (view != null && inter != null)
            view.setInteractor(inter);
    }
}
