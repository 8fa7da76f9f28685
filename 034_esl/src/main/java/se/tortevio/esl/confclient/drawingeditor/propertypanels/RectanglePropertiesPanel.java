/*
 * Shows and edits one rectangle's line width, rounded corners and corner radius, fill, and
 * foreground and background colors. setSubject loads a rectangle's values into the controls while
 * the inSetter flag holds back the listeners. After that, every edit to a field or checkbox goes
 * through updateSubject, which validates the numbers and writes all values back in one
 * setRectangleProperties call. The radius field is enabled only while rounded corners is checked.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import java.awt.Color;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentRectangle;

public class RectanglePropertiesPanel extends AbstractShapePropertyPanel<DrawComponentRectangle> {

	/**
	 * Upper bounds passed to getIntegerValue; both fields use 1 as the lower bound.
	 */
	private static final int MAX_LINE_WIDTH = 99;
	private static final int MAX_CORNER_RADIUS = 999;
	private JTextField lineWidthTextField = new JTextField(2);
	private JCheckBox roundedCornersCheckBox;
	private JTextField cornerRadiusTextField;
	private JCheckBox fillCheckBox;
	private JColorChooser fgColorChooser;
	private JColorChooser bgColorChooser;
	/**
	 * True while setSubject fills the controls, so document and action events caused by that
	 * filling do not write half-loaded values back to the rectangle.
	 */
	private boolean inSetter;

	RectanglePropertiesPanel(DrawComponentRectangle rect) {

		super(new MigLayout());
		lineWidthTextField.setToolTipText("Line width in pixels");
		lineWidthTextField.getDocument().addDocumentListener(updateTextFieldListener);

		roundedCornersCheckBox = new JCheckBox("Rounded corners");
		roundedCornersCheckBox.setToolTipText("Selects rounded corners");
		// The enable state is updated first so the radius field matches the checkbox, then the
		// change is written. updateSubject reads the checkbox itself, so this order does not
		// change what is stored.
		roundedCornersCheckBox.addActionListener(e -> {
			updateEnableState();
			updateSubject(subject);
			});

		cornerRadiusTextField = new JTextField(3);
		cornerRadiusTextField.setToolTipText("Corner radius in pixels");
		cornerRadiusTextField.getDocument().addDocumentListener(updateTextFieldListener);

		fillCheckBox = new JCheckBox("Fill");
		fillCheckBox.setToolTipText("Fill rectangle");
		fillCheckBox.addActionListener(updateActionListener);

		fgColorChooser = new JColorChooser();
		JPanel fgColorPanel = createColorChooser(fgColorChooser, "Foreground Color");
		bgColorChooser = new JColorChooser();
		JPanel bgColorPanel = createColorChooser(bgColorChooser, "Background Color");

		add(new JLabel("Line weight:"));
		add(lineWidthTextField, "wrap");

		add(roundedCornersCheckBox);
		JPanel cornerRadiusPanel = new JPanel();
		cornerRadiusPanel.add(new JLabel("Corner radius:"));
		cornerRadiusPanel.add(cornerRadiusTextField);
		add(cornerRadiusPanel, "wrap");

		add(fillCheckBox, "wrap");

		add(fgColorPanel);
		add(bgColorPanel);

		// Runs after the listeners are attached; the inSetter flag keeps this first load from
		// writing back.
		setSubject(rect);
	}

	private void updateEnableState() {
		cornerRadiusTextField.setEnabled(roundedCornersCheckBox.isSelected());
	}

	@Override
	protected void updateSubject(DrawComponentRectangle rect) {
		if (inSetter) {
			return;
		}
		// Integer.MIN_VALUE marks a rejected field. In that case nothing is written, so one bad
		// field blocks the whole update.
		int lineWidth = getIntegerValue(lineWidthTextField, 1, MAX_LINE_WIDTH);
		if (lineWidth == Integer.MIN_VALUE) {
			return;
		}
		// The radius is validated only when rounded corners are on; otherwise the stored radius
		// is kept so the disabled field cannot block other rectangle changes.
		int cornerRadius = rect.getDrawShape().getCornerRadius();
		if (roundedCornersCheckBox.isSelected()) {
			cornerRadius = getIntegerValue(cornerRadiusTextField, 1, MAX_CORNER_RADIUS);
			if (cornerRadius == Integer.MIN_VALUE) {
				return;
			}
		}
		// Example: a width field of 5, rounded corners off and a stored radius of 10 give
		// setRectangleProperties(5, false, 10, fill, fg, bg), whatever the disabled radius field
		// holds.
		rect.setRectangleProperties(lineWidth, roundedCornersCheckBox.isSelected(), cornerRadius, fillCheckBox.isSelected(),
				fgColorChooser.getColor(), bgColorChooser.getColor());
	}

	final void setSubject(DrawComponentRectangle rect) {
		// Selecting the same rectangle again returns early, so the controls are not reloaded from
		// it.
		if (subject == rect) {
			return;
		}
		inSetter = true;
		subject = rect;
		lineWidthTextField.setText("" + rect.getDrawShape().getLineWidth());
		roundedCornersCheckBox.setSelected(rect.getDrawShape().isRoundedCorners());
		cornerRadiusTextField.setText("" + rect.getDrawShape().getCornerRadius());
		fillCheckBox.setSelected(rect.getDrawShape().isFilled());

		// When the shape has no color of its own, the drawing's palette supplies it: entry 0 for
		// foreground and entry 1 for background, so the palette then needs at least two entries.
		List<Color> palette = rect.getDrawShape().getDrawing().getPalette();
		Color fgColor = rect.getDrawShape().getFgColor();
		if (fgColor == null) {
			fgColor = palette.get(0);
		}
		setColorChooserPalette(fgColorChooser, palette);
		fgColorChooser.setColor(fgColor);
		Color bgColor = rect.getDrawShape().getBgColor();
		if (bgColor == null) {
			bgColor = palette.get(1);
		}
		setColorChooserPalette(bgColorChooser, palette);
		bgColorChooser.setColor(bgColor);
		// Matches the radius field's enabled state to the loaded rounded-corners value before the
		// listeners are released.
		updateEnableState();
		inSetter = false;
	}
}
