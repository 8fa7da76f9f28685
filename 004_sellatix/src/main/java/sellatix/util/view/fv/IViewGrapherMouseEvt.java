package sellatix.util.view.fv;

/**
 * Mouse commands a functional-view object handles: click, double click, popup, drag and update.
 */
public interface IViewGrapherMouseEvt {

	public void doMouseClick(MouseViewCommand command);

	public void doMouseDoubleClick(MouseViewCommand command);

	public void doMousePopup(MouseViewCommand command);

	public void doMouseDrag(MouseViewCommand command);

	public void doMouseUpdate(MouseViewCommand command);
}
