/*
 * Supplies the drawing editor with one reusable properties panel per draw component kind, with a
 * basic and an advanced variant for barcodes, images, lines, rectangles and text boxes. All
 * callers share the single instance from getSingleton, which is created lazily on first use. Each
 * getter builds its panel on the first call with the given component. On later calls it points the
 * same panel at the new component, through setSubject for basic panels and setDrawComponent for
 * advanced ones. A caller that keeps an earlier panel therefore sees it switch to whichever
 * component was requested last.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentBarcode;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentImage;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentLine;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentRectangle;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentTextBox;
import se.tortevio.esl.confclient.serverconn.StorageFactory;

public class PropertyPanelFactory {

	/**
	 * Created on the first getSingleton call and kept from then on.
	 */
	private static PropertyPanelFactory singleton;

	/**
	 * Each panel field stays null until its getter first runs, and is then reused and never
	 * replaced.
	 */
	private BarcodePropertiesPanel barcodePropertiesPanel;
	private ImagePropertiesPanel imagePropertiesPanel;
	private LinePropertiesPanel linePropertiesPanel;
	private RectanglePropertiesPanel rectanglePropertiesPanel;
	private TextBoxPropertiesPanel textBoxPropertiesPanel;

	/**
	 * The advanced panels are reused the same lazy way, but they are retargeted with
	 * setDrawComponent instead of setSubject.
	 */
	private AdvancedBarcodePropertiesPanel advancedBarcodePropertiesPanel;
	private AdvancedImagePropertiesPanel advancedImagePropertiesPanel;
	private AdvancedRectanglePropertiesPanel advancedRectanglePropertiesPanel;
	private AdvancedTextBoxPropertiesPanel advancedTextBoxPropertiesPanel;
	private AdvancedLinePropertiesPanel advancedLinePropertiesPanel;

	/**
	 * Private, so getSingleton is the only way to obtain the factory.
	 */
	private PropertyPanelFactory() {}

	/**
	 * Lazily creates the shared factory, and every later call returns that same object.
	 */
	public static PropertyPanelFactory getSingleton() {
		if (singleton == null) {
			singleton = new PropertyPanelFactory();
		}
		return singleton;
	}

	public BarcodePropertiesPanel getBarcodePropertiesPanel(DrawComponentBarcode barcode) {
		if (barcodePropertiesPanel == null) {
			barcodePropertiesPanel = new BarcodePropertiesPanel(barcode);
		} else {
			barcodePropertiesPanel.setSubject(barcode);
		}
		return barcodePropertiesPanel;
	}

	/**
	 * The storage factory is used only when the panel is first built. On later calls the argument
	 * is ignored and the panel keeps the one it was created with.
	 */
	public ImagePropertiesPanel getImagePropertiesPanel(DrawComponentImage image, StorageFactory storageFactory) {

		if (imagePropertiesPanel == null) {
			imagePropertiesPanel = new ImagePropertiesPanel(image, storageFactory);
		} else {
			imagePropertiesPanel.setSubject(image);
		}

		return imagePropertiesPanel;
	}

	public LinePropertiesPanel getLinePropertiesPanel(DrawComponentLine line) {
		if (linePropertiesPanel == null) {
			linePropertiesPanel = new LinePropertiesPanel(line);
		} else {
			linePropertiesPanel.setSubject(line);
		}
		return linePropertiesPanel;
	}

	public RectanglePropertiesPanel getRectanglePropertiesPanel(DrawComponentRectangle rect) {
		if (rectanglePropertiesPanel == null) {
			rectanglePropertiesPanel = new RectanglePropertiesPanel(rect);
		} else {
			rectanglePropertiesPanel.setSubject(rect);
		}
		return rectanglePropertiesPanel;
	}

	public TextBoxPropertiesPanel getTextBoxPropertiesPanel(DrawComponentTextBox textBox) {
		if (textBoxPropertiesPanel == null) {
			textBoxPropertiesPanel = new TextBoxPropertiesPanel(textBox);
		} else {
			textBoxPropertiesPanel.setSubject(textBox);
		}
		return textBoxPropertiesPanel;
	}

	/**
	 * As with the basic getters, a second call with another barcode returns the same panel after
	 * moving it to that barcode.
	 */
	public AdvancedBarcodePropertiesPanel getAdvancedBarcodePropertiesPanel(DrawComponentBarcode drawComponent) {
		if (advancedBarcodePropertiesPanel == null) {
			advancedBarcodePropertiesPanel = new AdvancedBarcodePropertiesPanel(drawComponent);
		} else {
			advancedBarcodePropertiesPanel.setDrawComponent(drawComponent);
		}
		return advancedBarcodePropertiesPanel;
	}

	public AdvancedImagePropertiesPanel getAdvancedImagePropertiesPanel(DrawComponentImage drawComponent) {
		if (advancedImagePropertiesPanel == null) {
			advancedImagePropertiesPanel = new AdvancedImagePropertiesPanel(drawComponent);
		} else {
			advancedImagePropertiesPanel.setDrawComponent(drawComponent);
		}
		return advancedImagePropertiesPanel;
	}

	public AdvancedLinePropertiesPanel getAdvancedLinePropertiesPanel(DrawComponentLine drawComponent) {
		if (advancedLinePropertiesPanel == null) {
			advancedLinePropertiesPanel = new AdvancedLinePropertiesPanel(drawComponent);
		} else {
			advancedLinePropertiesPanel.setDrawComponent(drawComponent);
		}
		return advancedLinePropertiesPanel;
	}

	public AdvancedRectanglePropertiesPanel getAdvancedRectanglePropertiesPanel(DrawComponentRectangle drawComponent) {
		if (advancedRectanglePropertiesPanel == null) {
			advancedRectanglePropertiesPanel = new AdvancedRectanglePropertiesPanel(drawComponent);
		} else {
			advancedRectanglePropertiesPanel.setDrawComponent(drawComponent);
		}
		return advancedRectanglePropertiesPanel;
	}

	public AdvancedTextBoxPropertiesPanel getAdvancedTextBoxPropertiesPanel(DrawComponentTextBox drawComponent) {
		if (advancedTextBoxPropertiesPanel == null) {
			advancedTextBoxPropertiesPanel = new AdvancedTextBoxPropertiesPanel(drawComponent);
		} else {
			advancedTextBoxPropertiesPanel.setDrawComponent(drawComponent);
		}
		return advancedTextBoxPropertiesPanel;
	}
}
