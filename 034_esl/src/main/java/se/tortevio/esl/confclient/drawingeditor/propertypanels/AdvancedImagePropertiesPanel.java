/*
 * Metrics panel for image components, built on the rectangle base; field refreshes run with
 * ignoreEvents set so they do not feed back into the shape.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import com.jidesoft.swing.JideTitledBorder;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentImage;

public class AdvancedImagePropertiesPanel extends AbstractRectanglePropertiesPanel {

	AdvancedImagePropertiesPanel(DrawComponentImage drawComponent) {
		super(new MigLayout());
		init(drawComponent);
	}

	private void init(DrawComponentImage drawComponent) {
		add(getMetricsPanel());
		setBorder(new JideTitledBorder(""));
		setDrawComponent(drawComponent);

	}

	void setDrawComponent(DrawComponentImage drawComponent) {
		this.drawComponent = drawComponent;
		updateProperties();
	}

	/**
	 * The fields are filled with ignoreEvents true, so the document listeners' calls to action
	 * return immediately.
	 */
	@Override
	public void updateProperties() {
		ignoreEvents = true;
		super.updateProperties();
		ignoreEvents = false;
	}

}
