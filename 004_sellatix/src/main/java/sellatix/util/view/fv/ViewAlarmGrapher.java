/*
 * Draws a side's name label and, outside NFV mode, three alarm counter labels for critical, major
 * and minor alarms. The constructor builds the graph key from the parameters' svgKey, observes the
 * side model when that model is observable, builds the graphic, moves it to its default position,
 * and last calls prepareAlarm, which reads the labels from cardlabels by name. update relabels the
 * side when the model notifies, and dispose destroys the counter and stops observing.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvSideModel;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.gui.UPopupMenu;
import sellatix.util.view.fv.helper.SvgParams;

import ilog.views.graphic.IlvZoomableLabel;

// Graphic showing the side name and the alarm counters of a side model.

public class ViewAlarmGrapher extends ViewGeneralGrapher implements IObserver {

	// this enum starts from 0
	public enum AlarmEnum {
		/**
		 * These values serve as indexes into the alarm array, so they must stay 0 to 2.
		 */
		CR(0), MJ(1), MN(2);
		private int value;

		private AlarmEnum(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	};

	private ViewZoomLabel alarm[];
	private String key = null;
	private AlarmCounterGraphic aCg;

	public ViewAlarmGrapher(SvgParams params, ViewGraphicSet set) {
		super(params);
		key = createKey((String) params.svgKey);
		aCg = new AlarmCounterGraphic(this);
		if (sideModel instanceof IObservable) {
			IObservable oSide = (IObservable) sideModel;
			oSide.addObserver(this);
		}

		initViewGraphic(set);
		initDefaultPos();
		prepareAlarm();
	}

	/**
	 * "Omnidirectional" is shown unchanged and any other label gets a "SIDE " prefix, so "3"
	 * becomes "SIDE 3". The alarm array is created only outside NFV mode, and setAlarmLabel relies
	 * on it.
	 */
	private void prepareAlarm() {
		String name = null;
		if (!"Omnidirectional".equals(sideModel.getNameLabel()))
			name = "SIDE " + sideModel.getNameLabel();
		else
			name = "Omnidirectional";
		if (!getViewManager().isFromNfv()) {
			alarm = new ViewZoomLabel[3];
			alarm[AlarmEnum.CR.getValue()] = cardlabels.get("ALARM_LABEL-1");
			alarm[AlarmEnum.MJ.getValue()] = cardlabels.get("ALARM_LABEL-2");
			alarm[AlarmEnum.MN.getValue()] = cardlabels.get("ALARM_LABEL-3");
		}
		sideLabel = cardlabels.get("SIDE_LABEL");
		sideLabel.safeSetLabel(name);
	}

	/*
	 * @see sellatix.util.view.fv.IViewGraph#getShortName()
	 */
	public String getShortName() {
		return "ALARM " + sideModel.getName();
	}

	/**
	 * Sets default coordinates, then updateCoordinates moves the graphic to the position held in
	 * info.
	 */
	public void initDefaultPos() {
		setCoordinates(IViewSvg.SVG_DOMAIN_X_DEFAULT, IViewSvg.SVG_DOMAIN_Y_DEFAULT, IViewSvg.SVG_DOMAIN_X_DEFAULT,
				true);
		updateCoordinates();
	}

	@Override
	protected IViewSvg.IViewSvgEnum getGeneralType() {
		return IViewSvg.SvgGenericShape.FIBER_SIDE;
	}

	/**
	 * Builds the shape info from the background attribute and the side model.
	 *
	 * @param attribute
	 */
	protected void updateCardBckgInfo(ViewAttribute<IViewSvgParamInfo, Object, Object> attribute) throws Exception {

		// Without a side model, info is not replaced.
		if (sideModel != null) {
			info = new ViewShapeInfo(attribute.getValue(), sideModel.getId());
			info.setSide(sideModel.getNameLabel());
		}
	}

	/**
	 * No popup menu entries for alarm graphics.
	 *
	 * @param menu
	 */
	protected void onInitPopupMenu(UPopupMenu menu) {
	}

	/**
	 * Alarm graphics are not dragged.
	 *
	 * @param e
	 */
	public void doMouseDrag(MouseViewCommand e) {
	}

	public String getGraphKey() {
		return key;
	}

	/**
	 * Keys the label by its own name, which is how prepareAlarm later finds "SIDE_LABEL".
	 */
	protected void createSideLabel(ViewAttribute<IViewSvgParamInfo, Object, Object> attribute) throws Exception {
		if (attribute.getValue() instanceof IlvZoomableLabel) {
			ViewZoomLabel sideLabel = new ViewZoomLabel((IlvZoomableLabel) attribute.getValue());
			cardlabels.put(sideLabel.getName(), sideLabel);
		}
	}

	/**
	 * In NFV mode alarm labels are never stored, which matches prepareAlarm leaving the alarm
	 * array unset there.
	 */
	protected void createAlarmLabel(ViewAttribute<IViewSvgParamInfo, Object, Object> attribute) throws Exception {
		if (!getViewManager().isFromNfv()) {
			if (attribute.getValue() instanceof IlvZoomableLabel) {
				ViewZoomLabel alarmLabel = new ViewZoomLabel((IlvZoomableLabel) attribute.getValue());
				cardlabels.put(alarmLabel.getName(), alarmLabel);
			}
		}
	}

	public void doFlipH() {
		doFlipH(true);
	}

	/**
	 * Toggles the flag in info, then scales by (1, -1). The bounding box is invalidated both
	 * before and after the scale so the old and new areas are repainted; redraw false skips all
	 * repainting.
	 */
	public void doFlipH(boolean redraw) {
		IViewShapeInfo info = getInfo();
		info.setFlipH(!info.getFlipH());

		if (redraw) {
			initReDraws();
			invalidateRegion(this.boundingBox());
		}

		safeScale(1, -1);

		if (redraw) {
			invalidateRegion(this.boundingBox());
			reDrawViews();
		}
	}

	public void doFlipV() {
		doFlipV(true);
	}

	/**
	 * Same as doFlipH, but toggles the vertical flag and scales by (-1, 1).
	 */
	public void doFlipV(boolean redraw) {
		IViewShapeInfo info = getInfo();

		info.setFlipV(!info.getFlipV());

		if (redraw) {
			initReDraws();
			invalidateRegion(this.boundingBox());
		}

		safeScale(-1, 1);

		if (redraw) {
			invalidateRegion(this.boundingBox());
			reDrawViews();
		}
	}

	@Override
	public void update(IObservable o, Object arg) {
		// Reacts only when the notifier is a side model, and reads the name from the sideModel
		// field rather than from o.
		if (o instanceof IFvSideModel) {
			// Compares getNameLabel here, as prepareAlarm does.
			if (!"Omnidirectional".equals(sideModel.getNameLabel()))
				sideLabel.safeSetLabel("SIDE " + sideModel.getNameLabel());
			else
				sideLabel.safeSetLabel("Omnidirectional");
		}

	}

	/**
	 * The severity's value passes through a string and back, so MJ gives "1", then alarm[1]
	 * receives the text.
	 */
	public void setAlarmLabel(String alarmSeverity, AlarmEnum severity) {
		String[] s = new String[2];
		s[0] = String.valueOf(severity.getValue());
		s[1] = alarmSeverity;
		alarm[Integer.parseInt(s[0])].safeSetLabel(s[1]);

	}

	public String getSideNameAssociated() {
		return sideModel.getNameLabel();
	}

	/**
	 * "abc" becomes "FunctDomainGrapher.abc".
	 */
	public static String createKey(String key) {
		return IViewSvg.FUNCTION_DOMAIN_NAME + "." + key;
	}

	public AlarmCounterGraphic getCounter() {
		return aCg;
	}

	/**
	 * Invalidates the bounding box before and after the move so both the old and new positions are
	 * repainted.
	 */
	public void updateCoordinates() {
		initReDraws();
		invalidateRegion(this.boundingBox());
		safeMove((float) info.getX(), (float) info.getY());
		invalidateRegion(this.boundingBox());
		reDrawViews();
	}

	/**
	 * Destroys the alarm counter and stops observing the side model.
	 */
	public void dispose() {
		if (aCg != null) {
			aCg.destroy();
			aCg = null;
		}
		if (sideModel != null) {
			if (sideModel instanceof IObservable) {
				((IObservable) sideModel).deleteObserver(this);
			}
		}
		super.dispose();
	}
}
