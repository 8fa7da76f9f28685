package com.cisco.fv.gui;

import sellatix.util.view.fv.ViewOverView;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.event.ManagerContentChangedEvent;
import ilog.views.event.ManagerContentChangedListener;
import ilog.views.graphic.IlvRectangle;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Subclass of ViewOverView to set to custom size
 */
public class FunctionalOverView extends ViewOverView {

	/**
	 * Constructor for the overview component from the graph view.
	 *
	 * @param vue the managed view
	 */
	public FunctionalOverView(Component vue) {
		super(vue);
		// Sizing is recalculated only once an edit finishes, so a burst of adjusting changes does
		// not refit on every step.
		setKeepingAspectRatio(true);
		getManager().addManagerContentChangedListener(new ManagerContentChangedListener() {

			@Override
			public void contentsChanged(ManagerContentChangedEvent mce) {
				if(!mce.isAdjusting()){
					fitTransformerToContent();
					// This hook is empty, so the overview keeps its objects.
					removeObjects(false);
					repaint();
				}
			}
		});
		initfitTransformerToContent();
		fitToFrame();
	}

	/**
	 * Intentionally does nothing.
	 */
	protected void removeObjects(boolean erase) {

	}

	/**
	 * Remove rectangle graphics from all layers of the manager
	 */
	public void initfitTransformerToContent() {

		int nbLayers = getManager().getLayersCount();
		for(int i=0;i<nbLayers;i++){
			// Graphics are removed while the same layer is being enumerated; the enumeration is
			// assumed to tolerate this.
			for(IlvGraphicEnumeration enu = getManager().getObjects(i);enu.hasMoreElements();){
				IlvGraphic g = enu.nextElement();
				if(g instanceof IlvRectangle){
					getManager().removeObject	(g, false);
				}

			}

		}

	}

	/**
	 * fit to view
	 */
	public void fitToFrame(){
		// Deferred to the Swing event thread so the fit uses the component's final size once it is
		// laid out.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fitTransformerToContent();
				repaint();
			}
		});
	}

	@Override
	public void destroy() {
		super.destroy();
	}
}
