/*
 * Metrics panel for barcode components; it reuses the rectangle base and sets ignoreEvents around
 * the field refresh so updateProperties does not write back into the shape.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import com.jidesoft.swing.JideTitledBorder;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentBarcode;

public class AdvancedBarcodePropertiesPanel extends AbstractRectanglePropertiesPanel {

	AdvancedBarcodePropertiesPanel(DrawComponentBarcode drawComponent) {
		super(new MigLayout());
		init(drawComponent);
	}

	private void init(DrawComponentBarcode drawComponent) {
		add(getMetricsPanel());
		setBorder(new JideTitledBorder(""));
		setDrawComponent(drawComponent);

	}

	void setDrawComponent(DrawComponentBarcode drawComponent) {
		this.drawComponent = drawComponent;
		updateProperties();
	}

	/**
	 * The guard flag makes setText calls on the fields skip action, so refreshing the fields marks
	 * no data as modified.
	 */
	@Override
	public void updateProperties() {
		ignoreEvents = true;
		super.updateProperties();
		ignoreEvents = false;
	}

}
