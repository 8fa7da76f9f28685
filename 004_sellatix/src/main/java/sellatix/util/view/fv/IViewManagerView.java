package sellatix.util.view.fv;

/**
 * A view showing functional-view graphics; balloons and power labels are shown only when the
 * view's zoom level lets them be read.
 */
public interface IViewManagerView {

	boolean isZoomLevelVisible();
}
