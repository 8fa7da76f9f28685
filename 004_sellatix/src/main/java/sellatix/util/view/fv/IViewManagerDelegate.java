package sellatix.util.view.fv;

/**
 * A functional-view manager as handed to the open actions.
 */
public interface IViewManagerDelegate {
}
