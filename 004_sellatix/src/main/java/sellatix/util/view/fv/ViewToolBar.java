/*
 * A view control bar whose select interactor moves and resizes objects opaquely and replaces the
 * move-selection step. The custom mover groups the selected objects by the manager that holds
 * them. It then translates each group with that manager's own drawing transformer for the view, so
 * every group is moved in its own manager's coordinates.
 */
package sellatix.util.view.fv;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvGraphicVector;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.interactor.IlvSelectInteractorMoveSelection;
import ilog.views.swing.IlvJManagerViewControlBar;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

public abstract class ViewToolBar extends IlvJManagerViewControlBar {

	public ViewToolBar() {
		super();

		IlvSelectInteractor inter = new IlvSelectInteractor() {
			protected void processMouseEvent(MouseEvent e) {
				super.processMouseEvent(e);

			}

			protected IlvManagerViewInteractor getMoveSelectionInteractor() {
				// A new mover is built on every call and bound to this select interactor.
				CustomSelectInteractorMoveSelection mvSel = new CustomSelectInteractorMoveSelection(this);

				return mvSel;
			}
		};

		inter.setOpaqueMove(true);
		inter.setOpaqueResize(true);

		this.setSelectInteractor(inter);
	}

	public static class CustomSelectInteractorMoveSelection extends IlvSelectInteractorMoveSelection {

		IlvGraphic _obj;
		IlvSelectInteractor _selectInter;

		public CustomSelectInteractorMoveSelection(IlvSelectInteractor sel) {
			super(sel);
		}

		protected void translateSelections(float dx, float dy) {
			IlvManager _manager = getManager();

			IlvManagerView mangView = getManagerView();
			// Objects whose bag is not an IlvManager are skipped by the grouping below and so are
			// not moved.
			IlvGraphicEnumeration e = _manager.getSelectedObjects(true);
			// group the selected objects by the manager that contains them
			Map<IlvManager, IlvGraphicVector> separated = new HashMap<>();

			while (e.hasMoreElements()) {
				IlvGraphic obj = e.nextElement();

				IlvGraphicBag bag = obj.getGraphicBag();
				if (bag instanceof IlvManager) {
					IlvManager mgr = (IlvManager) bag;
					IlvGraphicVector v = separated.get(mgr);
					if (v == null) {
						v = new IlvGraphicVector();
						separated.put(mgr, v);
					}
					v.addElement(obj);
				}
			}

			// HashMap order is unspecified, so the groups are moved in no fixed order.
			for (Map.Entry<IlvManager, IlvGraphicVector> entry : separated.entrySet()) {
				IlvManager mgr = entry.getKey();
				IlvGraphicVector objs = entry.getValue();
				translateSelections(_manager, mgr, mangView, objs, dx, dy);
			}
		}

		private void translateSelections(IlvManager top, IlvManager mgr, IlvManagerView mangView, IlvGraphicVector objs,
				float dx, float dy) {
			// Only nested managers are put in adjusting mode. The finally block turns it off again
			// even when translateObjects throws, so a failure cannot leave the manager stuck
			// adjusting.
			if (top != mgr) {
				mgr.setContentsAdjusting(true, true);

			}
			try {
				mgr.translateObjects(objs.elements(), dx, dy, mgr.getDrawingTransformer(mangView));
			} finally {
				if (top != mgr) {
					mgr.setContentsAdjusting(false, true);
				}
			}

		}

	}

	public void setView(IlvManagerView view) {

		super.setView(view);
	}

}
