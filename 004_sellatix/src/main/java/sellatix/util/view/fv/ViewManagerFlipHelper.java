/*
 * Static helpers that adjust a domain view after it is flipped. They rescale zoom labels in place,
 * set link and port power-balloon constraints to 180 degrees, and forward node name, side name,
 * patch panel, alarm, source/destination and card-port label flips to ViewDomainGrapher. Label and
 * link work goes through two private walkers that pair a type test with an action object, and the
 * port-balloon walker does the same over a plain list. The label and link-balloon actions change
 * something only when the view is a ViewDomainGrapher whose isLabelflipped() is true. The
 * forwarding methods do nothing for any other view type.
 */
package sellatix.util.view.fv;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;

import java.util.ArrayList;

public class ViewManagerFlipHelper {

	// view constant
	public static final int POWER_BALLOON = 1;

	public ViewManagerFlipHelper() {
	}

	// rescale the zoom labels of a flipped domain view and keep their position
	public static void flipLabels(final IViewGraph view, final int scalex,
			final int scaley) {
		//
		// Labels
		//
		ApplyToAllViewGraph(view, new ViewManager.IGraphOfType() {
			// Selects only ViewZoomLabel children; other children of the view are walked but left
			// untouched.
			public boolean isOfType(IViewGraph dess) {
				if (dess instanceof ViewZoomLabel) {
					return true;
				}
				return false;
			}
		}, new IViewApplytoGraph() {
			public void applyTo(IlvGraphic dess) {

				// The flipped test runs per label inside the action, so a view that is not a
				// flipped ViewDomainGrapher still walks its children but changes none of them.
				if (view instanceof ViewDomainGrapher && ((ViewDomainGrapher)view).isLabelflipped()) {

					// The top-left corner is read before safeScale so that safeMove can put the
					// rescaled label back at that same corner.
					float incrx = (float)((ViewZoomLabel)dess).boundingBox().getMinX();
					float incry = (float)((ViewZoomLabel)dess).boundingBox().getMinY();

					((ViewZoomLabel)dess).safeScale(scalex, scaley);
					((ViewZoomLabel)dess).safeMove(new IlvPoint(incrx, incry));
					// A zoom label that is also a card grapher additionally gets its CARD_LABEL_HF
					// label made visible.
					if(dess instanceof ViewCardGrapher)
					{
						((ViewCardGrapher)dess).setLabelVisible(ViewSvgDecoderHelper.SvgTypeEnum.CARD_LABEL_HF);
					}
			  }
			}
		});
		}


	// flip balloons links
	public static void flipBalloons(final ViewGrapher view) {

		ApplyToAllViewLink(view, new ILinkOfType() {
			public boolean isOfType(IViewLink dess) {
				// Only AbstractViewLink instances pass; links of other types in either map are
				// skipped.
				if (dess instanceof AbstractViewLink) {
					return true;
				}
				return false;
			}
		}, new IViewApplytoLink() {
			public void applyTo(IViewLink dess) {
				if (view instanceof ViewDomainGrapher && ((ViewDomainGrapher)view).isLabelflipped()) {
					// Each of the link's BALLOONS_NUMBER power-balloon constraints is set to 180
					// degrees rather than turned by 180, so repeating the call leaves them at 180.
					for (int i = 0; i < AbstractViewLink.BALLOONS_NUMBER; i++) {
						((AbstractViewLink)dess).getPowerBalloonConstraint(i).setRotationAngle(
								180);
					}
				}
			}
		});

	}

    // flip Alarm Graph

	public static void flipAlarms(IViewGraph view) {
		if (view instanceof ViewDomainGrapher) {
			((ViewDomainGrapher)view).flipAlarms();
		}
	   }

	// flip case Node name (domain)

	public static void flipNodeName(IViewGraph view) {
		if (view instanceof ViewDomainGrapher) {
			((ViewDomainGrapher)view).flipNodeName(ViewDomainHelper.getNodeName((ViewDomainGrapher)view));
		}
	}

	// flip case Side name (domain)

	public static void flipSideName(IViewGraph view) {
		if (view instanceof ViewDomainGrapher) {
			((ViewDomainGrapher)view).flipSideName(ViewDomainHelper.getSideName((ViewDomainGrapher)view));
		}
	}

	// flip PatchPanel links (domain)

	public static void flipPatchPanel(IViewGraph view) {
		if (view instanceof ViewDomainGrapher) {
			((ViewDomainGrapher)view).flipPatchPanel(ViewDomainHelper.getPatchPanel((ViewDomainGrapher)view));
		}
	}

	public static void flipSourceDestinationLabel(IViewGraph view) {
		if (view instanceof ViewDomainGrapher) {
			((ViewDomainGrapher)view).flipSourceDestinationLabel();
		}
	}

	// flip the card port labels when the domain view needs it

	public static void flipCardPortsLabel(IViewGraph view, int scalex, int scaley) {
		if (view instanceof ViewDomainGrapher) {
			ViewDomainGrapher flippedView = (ViewDomainGrapher)view;
			// The view itself decides through isCardPortsLabelFlipNeeded whether the scale is
			// applied; otherwise the call has no effect.
			if (flippedView.isCardPortsLabelFlipNeeded())
				flippedView.flipCardPortsLabel(scalex, scaley);
		}
	}

	/**
	 * The key is the ZOOMLABEL prefix followed by the view name; for example, a view named "C1"
	 * gives ZOOMLABEL + "C1".
	 */
	public static String getCardLabelKey(ViewGrapher view) {
		return ViewZoomLabel.ZOOMLABEL + view.getName();
	}

	// --------Interface for the keyword
	// --------
	// --------
	public interface ILinkOfType {
		/**
		 * Predicate choosing which links a walk acts on; the walkers treat a null predicate as
		 * selecting nothing.
		 */
		public abstract boolean isOfType(IViewLink dess);
	}

	// --------interface for the apply
	// --------
	// --------
	private interface IViewApplytoGraph {
		/**
		 * Action run on each element that passed the type test; graph children are handed over
		 * cast to IlvGraphic.
		 */
		public abstract void applyTo(IlvGraphic dess);
	}

	private interface IViewApplytoLink {
		public abstract void applyTo(IViewLink dess);
	}

	// -------- method for the apply
	// --------
	// --------
	private static void ApplyToAllViewGraph(IViewGraph view, ViewManager.IGraphOfType check,
			IViewApplytoGraph method) {
		// A null view or a view with no child map ends the walk with no effect, and a null check
		// means method is never called.
		if (view != null && view.getGraphChildren() != null) {
			for (final IViewGraph dess : view.getGraphChildren().values()) {
				if (check != null && check.isOfType(dess)) {
					method.applyTo((IlvGraphic)dess);
				}
			}
		} else {
			return;
		}
	}

	private static void ApplyToAllViewLink(ViewGrapher view, ILinkOfType checkLink,
			IViewApplytoLink method) {
		if (view == null || view.getGraphLinks() == null)
			return;
		//
		// Links
		//
		for (final IViewLink dess : view.getGraphLinks().values()) {
			if (checkLink != null && checkLink.isOfType(dess)) {
				method.applyTo(dess);
			}
		}
		//
		// MpoLinks
		//
		for (final IViewLink dess : view.getMpoLinks().values()) {
			if (checkLink != null && checkLink.isOfType(dess)) {
				method.applyTo(dess);
			}
		}
	}

	// Flip the balloons for portgraphic link
	public static void flipLinePortBalloons(ArrayList<IlvGraphic> list) {
		// check if array not empty
		if (list.size() == 0)
			return;

		// Every IlvCompositeGraphic in the list qualifies, and the IViewGraph overload always
		// answers false because this walk only hands over IlvGraphic elements.
		ApplyToAllPortBalloon(list, new ViewManager.IGraphicOfType() {
			public boolean isOfType(IlvGraphic g) {
				if (g instanceof IlvCompositeGraphic) {
					return true;
				}
				return false;
			}

			public boolean isOfType(IViewGraph vg) {
				return false;
			}
		}, new IViewApplytoGraph() {
			// The composite's constraint at index POWER_BALLOON (1) is cast to an attachment
			// constraint and set to 180 degrees.
			public void applyTo(IlvGraphic g) {
				((IlvAttachmentConstraint)((IlvCompositeGraphic)g).getConstraints(POWER_BALLOON))
						.setRotationAngle(180);
			}
		});
	}

	// -------- method for the apply flip
	// --------
	// --------

	// Apply the method to each graphic of the list that passes the test
	private static void ApplyToAllPortBalloon(ArrayList<IlvGraphic> list,
			ViewManager.IGraphicOfType test, IViewApplytoGraph method) {
		// check if array not empty
		if (list == null || list.size() == 0)
			return;

		// The list is walked by index in order, and the action receives the same element that
		// passed the test.
		for (int it_obj = 0; it_obj < list.size(); it_obj++) {
			IlvGraphic g = list.get(it_obj);
			if (test != null && test.isOfType(g)) {
				method.applyTo(list.get(it_obj));
			}
		}

	}

}
