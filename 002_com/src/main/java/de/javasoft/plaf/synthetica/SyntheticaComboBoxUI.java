/*
 * Draws a combo box by borrowing the look of a hidden JComboBox that is created with the current
 * look and feel's default UI. That delegate supplies the arrow button, the renderer, the default
 * border and the Synth style used for the background. On each update the real combo box's opacity,
 * enabled and editable state is copied to the delegate, and its border is taken over. The
 * background is then painted with the delegate's style painter, followed by the current value.
 */
package de.javasoft.plaf.synthetica;

import java.awt.Graphics;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthConstants;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthStyle;

public class SyntheticaComboBoxUI extends BasicComboBoxUI {

    protected JComboBox delegate = new JComboBox();
    /**
     * Field initializers run in order, so the delegate exists before its UI is read here.
     */
    private BasicComboBoxUI ui = (BasicComboBoxUI)delegate.getUI();

	public static ComponentUI createUI(JComponent c) {
		return new SyntheticaComboBoxUI();
    }

    @Override
    public void installUI(JComponent c) {
        SyntheticaLookAndFeel.getStyleFactory().getStyle(c, Region.COMBO_BOX);

        super.installUI(c);

        // overwrite default synth border
        Border border = c.getBorder();
        // Only null or look-and-feel borders are replaced, so a border the application set is
        // kept.
        if(border == null || border instanceof javax.swing.plaf.UIResource)
            c.setBorder(delegate.getBorder());
    }

    @Override
    protected JButton createArrowButton() {
        JButton b = null;
        try {
            // The delegate's UI is the platform combo UI, so its protected createArrowButton is
            // reached by reflection; where the JDK's modules refuse that, the basic arrow is used.
            Method m = ui.getClass().getDeclaredMethod("createArrowButton");
            m.setAccessible(true);
            b = (JButton)m.invoke(ui);
        } catch (Exception e) {b = super.createArrowButton();}
        return b;
    }

    @Override
    public void update(Graphics g, JComponent c) {
		super.update(g, c);

        // The style comes from the delegate, not from c, so painting follows the delegate's look.
        final SynthStyle style = SynthLookAndFeel.getStyle(delegate, Region.COMBO_BOX);

        // The delegate mirrors c before its border and editor border are copied below.
        delegate.setOpaque(c.isOpaque());
        delegate.putClientProperty("Synthetica.opaque", SyntheticaLookAndFeel.isOpaque(c));
        delegate.setEnabled(c.isEnabled());
        delegate.setEditable(((JComboBox) c).isEditable());

        Border border = c.getBorder();
        if (border == null || border instanceof javax.swing.plaf.UIResource) {
            c.setBorder(delegate.getBorder());
        }

        if(((JComboBox)c).isEditable()) {
            ((JComponent)editor).setOpaque(c.isOpaque());
            ((JComponent)editor).putClientProperty("Synthetica.opaque", c.getClientProperty("Synthetica.opaque"));
            ((JComponent)editor).setBorder(((JComponent)delegate.getEditor().getEditorComponent()).getBorder());
        }

        // For example, an enabled combo box with focus gets ENABLED | FOCUSED.
        int state = 0;
        if (c.isEnabled())
            state |= SynthConstants.ENABLED;
        else if (!c.isEnabled())
            state |= SynthConstants.DISABLED;

        if (c.hasFocus())
            state |= SynthConstants.FOCUSED;

        SynthContext context = new SynthContext(c, Region.COMBO_BOX, style, state);
		// A non-opaque combo box gets neither this background nor a second value paint.
		if (SyntheticaLookAndFeel.isOpaque(c)) {
			style.getPainter(context).paintComboBoxBackground(context, g, 0, 0, c.getWidth(), c.getHeight());
			paint(g, c);
		}
	}

    @Override
    protected ListCellRenderer createRenderer() {
        return delegate.getRenderer();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
		hasFocus = comboBox.hasFocus();
		// Editable combo boxes show their value in the editor, so only non-editable ones paint it
		// here; a foreground the application set is kept.
		if (!comboBox.isEditable()) {
			if (c.getForeground() instanceof ColorUIResource)
				c.setForeground(listBox.getForeground());
			paintCurrentValue(g, rectangleForCurrentValue(), hasFocus);
		}
	}
}
