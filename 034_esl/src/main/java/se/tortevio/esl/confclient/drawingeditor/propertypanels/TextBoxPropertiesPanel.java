/*
 * Shows and edits one text box's font, size, styles, fill, wrap and shrink modes, anchoring,
 * rotation and colors. setSubject loads a text box into the controls under the inSetter flag.
 * Every later edit calls updateSubject, which validates the font size and passes all control
 * values to setProperties in one call. Wrap, shrink to fit and shrink to fit horizontally work as
 * a group: selecting one clears the other two. Any rotation that is not a multiple of 90 degrees
 * disables the wrap, shrink and anchor controls.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentTextBox;

public class TextBoxPropertiesPanel extends AbstractShapePropertyPanel<DrawComponentTextBox> {

	private static final int MAX_FONT_SIZE = 360;
	private static final int MIN_FONT_SIZE = 1;
	private static final String PANEL_TITLE = "Alignment";
	/**
	 * Lists the font families installed where the editor runs, read once when the panel is built.
	 */
	private JComboBox<String> fontComboBox = new JComboBox<>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	private JTextField fontSizeField;
	private JCheckBox boldCheckBox;
	private JCheckBox italicsCheckBox;
	private JCheckBox underlineCheckBox;
	private JCheckBox strikeThroughCheckBox;
	private JCheckBox fillCheckBox;
	private JCheckBox wrapTextCheckBox;
	private JCheckBox shrinkToFitBox;
	private JCheckBox shrinkToFitHorizontallyBox;
	private AnchorSelectionPanel anchorPanel;

	private JComboBox<String> angleComboBox;
	private JColorChooser fgColorChooser;
	private JColorChooser bgColorChooser;
	/**
	 * Set while setSubject copies the model into the controls, so listeners that fire during that
	 * copy leave the text box unchanged.
	 */
	private boolean inSetter;

	TextBoxPropertiesPanel(DrawComponentTextBox textBox) {

		super(new MigLayout());
		// Added before the first setSubject, so only inSetter keeps the initial font selection
		// from writing back. With no state check, it runs updateSubject for both the deselect and
		// the select event of a single change.
		fontComboBox.addItemListener(e -> updateSubject(subject));
		fontSizeField = new JTextField(2);
		boldCheckBox = new JCheckBox("Bold");
		italicsCheckBox = new JCheckBox("Italics");
		underlineCheckBox = new JCheckBox("Underline");
		strikeThroughCheckBox = new JCheckBox("Strike through");
		fillCheckBox = new JCheckBox("Fill");
		wrapTextCheckBox = new JCheckBox("Wrap");
		shrinkToFitBox = new JCheckBox("Shrink to fit");
		shrinkToFitHorizontallyBox = new JCheckBox("Shrink to fit horizontally");
		anchorPanel = new AnchorSelectionPanel(PANEL_TITLE);
		angleComboBox = new JComboBox<String>(new String[] {"0", "45", "90", "135", "180", "225", "270", "315"});

		String title = "Text Color";
		fgColorChooser = new JColorChooser();
		JPanel fgcolorPanel = createColorChooser(fgColorChooser, title);
		title = "Fill Color";
		bgColorChooser = new JColorChooser();
		JPanel bgColorPanel = createColorChooser(bgColorChooser, title);

		// Called before the remaining listeners are attached, so the first load fires none of
		// them.
		setSubject(textBox);

		// Listeners
		fontSizeField.getDocument().addDocumentListener(updateTextFieldListener);
		boldCheckBox.addActionListener(updateActionListener);
		italicsCheckBox.addActionListener(updateActionListener);
		underlineCheckBox.addActionListener(updateActionListener);
		strikeThroughCheckBox.addActionListener(updateActionListener);
		fillCheckBox.addActionListener(updateActionListener);
		wrapTextCheckBox.addActionListener(updateActionListener);
		// Item listeners also fire on setSelected calls made by code, so these clearings also
		// happen when setSubject loads a text box. When the user clicks a box, its item event
		// comes before its action event, so the other boxes are already cleared when updateSubject
		// reads them. Clearing a box with setSelected fires no action event of its own.
		wrapTextCheckBox.addItemListener(e -> {
			if (((JCheckBox) e.getItem()).isSelected()) {
				shrinkToFitBox.setSelected(false);
				shrinkToFitHorizontallyBox.setSelected(false);
			}
		});

		shrinkToFitBox.addActionListener(updateActionListener);
		shrinkToFitBox.addItemListener(e -> {
			if (((JCheckBox) e.getItem()).isSelected()) {
				wrapTextCheckBox.setSelected(false);
				shrinkToFitHorizontallyBox.setSelected(false);
			}
		});

		shrinkToFitHorizontallyBox.addActionListener(updateActionListener);
		shrinkToFitHorizontallyBox.addItemListener(e -> {
			if (((JCheckBox) e.getItem()).isSelected()) {
				wrapTextCheckBox.setSelected(false);
				shrinkToFitBox.setSelected(false);
			}
		});

		anchorPanel.setListener((verticalAnchor, horizontalAnchor) -> updateSubject(subject));

		// JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new
		// one, so this check handles each change once.
		angleComboBox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				/*
				 * Wrapping, shrink to fit and anchoring are only enabled for 0, 90, 180 and 270 degrees angles.
				 */
				int angle = Integer.valueOf(angleComboBox.getSelectedItem() == null ? "0" : (String) angleComboBox.getSelectedItem());
				// Example: 45 gives 45 % 90 = 45, which disables wrap, shrink and anchoring; 270
				// gives 0 and enables them.
				boolean rightAngle = angle % 90 == 0;
				wrapTextCheckBox.setEnabled(rightAngle);
				shrinkToFitBox.setEnabled(rightAngle);
				shrinkToFitHorizontallyBox.setEnabled(rightAngle);
				anchorPanel.setEnabled(rightAngle);
				// During setSubject this call returns at once because inSetter is set, while the
				// enable states above still follow the loaded angle.
				updateSubject(subject);
			}
		});

		add(new JLabel("Font:"));
		add(fontComboBox, "span 3, wrap");

		add(new JLabel("Font size:"));
		add(fontSizeField, "wrap");

		add(boldCheckBox);
		add(italicsCheckBox);
		// The anchor panel spans one column and three rows beside the style checkboxes.
		add(anchorPanel, "span 1 3, wrap");

		add(underlineCheckBox);
		add(strikeThroughCheckBox, "wrap");

		add(wrapTextCheckBox);
		add(shrinkToFitBox, "wrap");

		add(fillCheckBox);
		add(shrinkToFitHorizontallyBox, "span 2 1, wrap");

		add(new JLabel("Rotate:"));
		add(angleComboBox, "wrap");

		add(fgcolorPanel);
		add(bgColorPanel);

	}

	final void setSubject(DrawComponentTextBox textBox) {
		// Selecting the same text box again returns early and leaves the controls unchanged.
		if (subject == textBox) {
			return;
		}
		inSetter = true;
		subject = textBox;
		fontSizeField.setText("" + subject.getDrawShape().getFontSize());
		boldCheckBox.setSelected(subject.getDrawShape().isBold());
		italicsCheckBox.setSelected(subject.getDrawShape().isItalic());
		underlineCheckBox.setSelected(subject.getDrawShape().isUnderline());
		strikeThroughCheckBox.setSelected(subject.getDrawShape().isStrikeThrough());
		fillCheckBox.setSelected(subject.getDrawShape().isFill());
		wrapTextCheckBox.setSelected(subject.getDrawShape().isWrap());
		shrinkToFitBox.setSelected(subject.getDrawShape().isShrinkToFit());
		shrinkToFitHorizontallyBox.setSelected(subject.getDrawShape().isShrinkToFitHorizontally());
		anchorPanel.setSelected(subject.getDrawShape().getHorizontalAnchor(), subject.getDrawShape().getVerticalAnchor());
		// The angle is matched as a string. Because the combo box isn't editable, a value missing
		// from the list, such as 30, leaves the previous selection in place; the same holds for a
		// font name that is not installed.
		angleComboBox.setSelectedItem(String.valueOf(subject.getDrawShape().getRotate()));
		fontComboBox.setSelectedItem(subject.getDrawShape().getFontName());

		// Colors missing from the shape fall back to palette entries 0 and 1, so the palette must
		// hold at least two colors when either color is null.
		List<Color> palette = subject.getDrawShape().getDrawing().getPalette();

		Color fgColor = subject.getDrawShape().getFgColor();
		if (fgColor == null) {
			fgColor = palette.get(0);
		}

		Color bgColor = subject.getDrawShape().getBgColor();
		if (bgColor == null) {
			bgColor = palette.get(1);
		}

		setColorChooserPalette(fgColorChooser, palette);
		fgColorChooser.setColor(fgColor);
		setColorChooserPalette(bgColorChooser, palette);
		bgColorChooser.setColor(bgColor);
		inSetter = false;
	}

	@Override
	protected void updateSubject(DrawComponentTextBox textBox) {

		if (inSetter) {
			return;
		}

		// Integer.MIN_VALUE means the size field was rejected, and the method stops without
		// writing anything.
		int fontSize = getIntegerValue(fontSizeField, MIN_FONT_SIZE, MAX_FONT_SIZE);
		if (fontSize == Integer.MIN_VALUE) {
			return;
		}

		String fontName = (String) fontComboBox.getSelectedItem();
		// An empty angle selection is read as 0 degrees.
		int angle = Integer.valueOf(angleComboBox.getSelectedItem() == null ? "0" : (String) angleComboBox.getSelectedItem());

		// Every value comes from the controls rather than the model, so the written state is
		// exactly what the panel shows, including the palette fallback colors loaded by
		// setSubject.
		textBox.setProperties(anchorPanel.getHorizontalAnchor(), anchorPanel.getVerticalAnchor(), fontName, fontSize, boldCheckBox.isSelected(),
				italicsCheckBox.isSelected(), underlineCheckBox.isSelected(), strikeThroughCheckBox.isSelected(), fillCheckBox.isSelected(),
				angle, wrapTextCheckBox.isSelected(), shrinkToFitBox.isSelected(), shrinkToFitHorizontallyBox.isSelected(), fgColorChooser.getColor(),
				bgColorChooser.getColor());
	}
}
