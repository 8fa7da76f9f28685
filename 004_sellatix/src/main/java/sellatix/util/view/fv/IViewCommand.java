package sellatix.util.view.fv;

/**
 * A functional-view object that view commands can be aimed at (the view manager hands out the one
 * under the mouse).
 */
public interface IViewCommand {
}
