package sellatix.util.view.fv;

import java.awt.event.MouseEvent;

/**
 * A mouse command on a functional-view object: the key (3 click, 4 double click, 5 or 8 popup,
 * 6 drag, 7 update), the object it is for and the mouse event.
 */
public class MouseViewCommand extends ViewCommand {

	private final IViewGrapherMouseEvt destGrapher;
	private final MouseEvent event;
	private final ViewManager viewManager;

	public MouseViewCommand(int keyIntValue, IViewGrapherMouseEvt destGrapher, MouseEvent event) {
		this(keyIntValue, destGrapher, event, null);
	}

	public MouseViewCommand(int keyIntValue, IViewGrapherMouseEvt destGrapher, MouseEvent event, ViewManager viewManager) {
		super(keyIntValue);
		this.destGrapher = destGrapher;
		this.event = event;
		this.viewManager = viewManager;
	}

	/** The manager of the view the mouse event happened in (popups are shown on its view). */
	public ViewManager getViewManager() {
		return viewManager;
	}

	public IViewGrapherMouseEvt getDestGrapher() {
		return destGrapher;
	}

	public MouseEvent getEvent() {
		return event;
	}
}
