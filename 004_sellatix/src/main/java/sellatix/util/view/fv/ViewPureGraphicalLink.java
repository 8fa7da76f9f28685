/*
 * Draws a link between two graphics that keeps no link model of its own and uses its balloon to
 * show optical power for both ends. setPowerInformation builds an HTML tooltip and, as a side
 * effect, the two-part balloon label, and balloons follow the link's visibility.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvDwdmTrkLineModel;
import sellatix.cms.fv.IFvInterfaceModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.util.IFvDebug;
import sellatix.util.view.fv.helper.FunctDebug;

import ilog.views.IlvGraphic;

public abstract class ViewPureGraphicalLink extends AbstractViewLink {

	protected IFvDebug db = FunctDebug.instance().addChild("FunctViewMPOLink", "Dump the info related to FunctView");

	public int getIndexMask() {
		return 0;
	}

	public ViewPureGraphicalLink(IlvGraphic ilvSrc, IlvGraphic ilvDest, boolean isValid, IFvNodeModel lnkModel,
			ViewManagerToolKit mngrToolKit) {
		super(ilvSrc, ilvDest, isValid, lnkModel, mngrToolKit);
		// Cleared right after the superclass constructor runs, so the link ends up with no model
		// whatever lnkModel was.
		setLinkModel(null);
		placeBalloons();
	}

	@Override
	public String setPowerInformation(IFvInterfaceModel srcV, IFvInterfaceModel destV, IFvInterfaceModel rdmV,
			int phaseSiteMask) {
		// Returns null only when both ends are null. An IFvDwdmTrkLineModel end adds nothing to
		// the HTML and gets an empty balloon part. Any other end has its power text appended to
		// buf by getPowerTooltipStr, and that call's return value, or empty if it returns null,
		// becomes the end's balloon part. An end passed as null leaves its slot null.
		StringBuffer buf = new StringBuffer("<html>");
		String[] balloonPower = new String[2];
		if (srcV == null && destV == null)
			return null;

		if (srcV != null) {
			if (srcV instanceof IFvDwdmTrkLineModel) {
				balloonPower[0] = "";
			} else {
				balloonPower[0] = ViewCircuitPathElement.getPowerTooltipStr(srcV, buf, phaseSiteMask);
				buf.append("<BR>");
				if (balloonPower[0] == null) {
					balloonPower[0] = "";
				}
			}
		}

		if (destV != null) {
			if (destV instanceof IFvDwdmTrkLineModel) {
				balloonPower[1] = "";
			} else {
				balloonPower[1] = ViewCircuitPathElement.getPowerTooltipStr(destV, buf, phaseSiteMask);
				if (balloonPower[1] == null) {
					balloonPower[1] = "";
				}
			}
		}

		String ret = buf.toString();
		if (ret == null)
			ret = "";
		setBalloonLabel(balloonPower);
		return ret;
	}

	protected void setBalloonLabel(String[] label) {
		// Destination text comes first, then a carriage return, then source; a slot left null
		// prints as the text null.
		String balloonLabel = label[1] + "\r" + label[0];
		setBalloonLabel(balloonLabel);
	}

	public void setLinkVisible(boolean visibility) {
		super.setVisible(visibility);
		// Brings the balloons in line with the new visibility: shown when visible, hidden
		// otherwise.
		showBalloons();
	}

	@Override
	public void showBalloons() {
		if (isVisible()) {
			super.showBalloons();
		} else {
			super.hideBalloons();
		}
	}

	@Override
	public void placeBalloons() {
		super.placeBalloons();
	}

	public void setIndexMask(int indexMask) {
	}

}
