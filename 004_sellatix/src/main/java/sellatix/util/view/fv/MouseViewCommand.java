package sellatix.util.view.fv;

import java.awt.event.MouseEvent;

/**
 * A mouse command on a functional-view object: the key (3 click, 4 double click, 5 or 8 popup,
 * 6 drag, 7 update), the object it is for and the mouse event.
 */
public class MouseViewCommand extends ViewCommand {

	private final IViewGrapherMouseEvt destGrapher;
	private final MouseEvent event;

	public MouseViewCommand(int keyIntValue, IViewGrapherMouseEvt destGrapher, MouseEvent event) {
		super(keyIntValue);
		this.destGrapher = destGrapher;
		this.event = event;
	}

	public IViewGrapherMouseEvt getDestGrapher() {
		return destGrapher;
	}

	public MouseEvent getEvent() {
		return event;
	}
}
