package sellatix.util.view.fv;

/**
 * The graphic of a protection switching module on a line or path: it tells whether the working
 * side is the active one.
 */
public interface IViewPSMCardGrapher {
	boolean isWorkingActive();
}
