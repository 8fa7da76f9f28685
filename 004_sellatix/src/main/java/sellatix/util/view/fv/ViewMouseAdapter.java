package sellatix.util.view.fv;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;

/**
 * Turns mouse events on a view manager's view into mouse commands for the object under the mouse:
 * 3 click, 4 double click, 5 popup, 6 drag.
 */
public class ViewMouseAdapter extends MouseAdapter {
	private final ViewManager viewManager;

	public ViewMouseAdapter(ViewManager viewManager) {
		this.viewManager = viewManager;
	}

	private void send(int key, MouseEvent e) {
		ViewManagerToolKit view = viewManager.getViewTk();
		if (view == null || view.getManager() == null)
			return;
		IlvGraphic g = view.getManager().getObject(new IlvPoint(e.getX(), e.getY()), view);
		if (g instanceof IViewGrapherMouseEvt)
			viewManager.doCommand(new MouseViewCommand(key, (IViewGrapherMouseEvt) g, e, viewManager));
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		send(e.getClickCount() > 1 ? 4 : 3, e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			send(5, e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			send(5, e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		send(6, e);
	}
}
