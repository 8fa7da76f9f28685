/*
 * Metrics panel for rectangle components, built on the rectangle base; field refreshes are guarded
 * by ignoreEvents so they do not write back into the shape.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import com.jidesoft.swing.JideTitledBorder;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentRectangle;

public class AdvancedRectanglePropertiesPanel extends AbstractRectanglePropertiesPanel {

	AdvancedRectanglePropertiesPanel(DrawComponentRectangle drawComponent) {
		super(new MigLayout());
		init(drawComponent);
	}

	private void init(DrawComponentRectangle drawComponent) {
		add(getMetricsPanel());
		setBorder(new JideTitledBorder(""));
		setDrawComponent(drawComponent);

	}

	void setDrawComponent(DrawComponentRectangle drawComponent) {
		this.drawComponent = drawComponent;
		updateProperties();
	}

	@Override
	public void updateProperties() {
		ignoreEvents = true;
		super.updateProperties();
		ignoreEvents = false;
	}

}
