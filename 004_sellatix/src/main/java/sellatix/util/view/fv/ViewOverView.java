package sellatix.util.view.fv;

import ilog.views.IlvManagerView;
import ilog.views.interactor.IlvManagerMagViewInteractor;

import java.awt.Component;

/**
 * ViewOverView makes use of IlvManagerView and an Interactor to handle resizing
 * and to send changes of the viewDesktop.
 * 
 * The OverView role is setting a Rectangle as the current extraction size of
 * the viewDesktop that is also resizable to increase the extraction area.
 */
public abstract class ViewOverView extends IlvManagerView implements
		IViewManagerView {

	private IlvManagerMagViewInteractor inter;


	public ViewOverView(Component desktop) {
		// desktop
		super(((IlvManagerView)desktop).getManager(),
											null);
	
		// The interactor drives the desktop view passed in, while this view shares the desktop's
		// manager and shows the same contents.
		inter = new IlvManagerMagViewInteractor((IlvManagerView)desktop, true);
		inter.setDrawingStyle(0);

		inter.setResizingAllowed(true);
		// The rectangle can be resized through 7-pixel handles, which widens the area extracted
		// from the desktop.
		inter.setResizeHandleSize(7);
		setInteractor(inter);

	}

	public boolean isZoomLevelVisible() {
		return true;
	}



	protected abstract void removeObjects(boolean isLocation);



	public void destroy() {

		// Only the interactor reference is dropped; it is not removed from the view here.
		inter = null;

	}

}
