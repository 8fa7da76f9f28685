/*
 * Labelled slider panel whose bold value label shows the current integer value divided by a power
 * of ten, with a prefix, sign and suffix. The integer value lives in the JSlider; stateChanged and
 * setValue both route through setLabelValue, so the label follows user drags and programmatic
 * changes alike. When decimals is positive, a custom label table shows the scaled value at each
 * major tick. resizeSlider reapplies the same settings to an existing instance.
 */
package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Slider extends JPanel
        implements ChangeListener {
    private JSlider slider;
    private JLabel titleLabel;
    private JLabel valueLabel;
    private String prefix;
    private String suffix;
    /**
     * Ten raised to the decimals count; every displayed value is the slider integer divided by
     * this.
     */
    private int divider;
    private JPanel labelPanel;

    public Slider(String title, String prefix, String suffix,
                  String tooltip, int orientation,
                  int value, int min, int max,
                  int minorTick, int majorTick, int decimals) {
        super(new BorderLayout());

        this.prefix = prefix;
        this.suffix = suffix;
        if (this.prefix == null) this.prefix = "";
        if (this.suffix == null) this.suffix = "";

        // For example, decimals 2 gives divider 100, so slider value 150 is shown as 1.5; zero or
        // negative decimals leave divider at 1.
        divider = 1;
        while (decimals > 0) {
            divider *= 10;
            --decimals;
        }

        valueLabel = new JLabel("", SwingConstants.CENTER);
        valueLabel.setFont(valueLabel.getFont().deriveFont(Font.BOLD));
        valueLabel.setToolTipText(tooltip);
        slider = new JSlider(orientation, min, max, value);
        // The label is filled with the min text and then the max text to measure both, and the
        // larger width and height become its fixed preferred and minimum size, so the panel does
        // not resize as the value changes. This runs before the change listener is attached, so
        // these calls update the label only directly.
        setValue(min);
        Dimension smallestSize = valueLabel.getPreferredSize();
        setValue(max);
        Dimension largestSize = valueLabel.getPreferredSize();
        Dimension avgSize = new Dimension(
                Math.max(smallestSize.width, largestSize.width),
                Math.max(smallestSize.height, largestSize.height));
        valueLabel.setPreferredSize(avgSize);
        valueLabel.setMinimumSize(avgSize);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        slider.setSnapToTicks(true);
        slider.setMajorTickSpacing(majorTick);
        slider.setMinorTickSpacing(minorTick);
        slider.setToolTipText(tooltip); // Add tooltip for the slider
        slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        slider.addChangeListener(this);

        if (title != null) {
            labelPanel = new JPanel(new GridLayout(2, 1));
            titleLabel = new JLabel(title, SwingConstants.CENTER);
            labelPanel.add(titleLabel);
        } else {
            labelPanel = new JPanel(new GridLayout(1, 1));
        }

        labelPanel.add(valueLabel);
        add(labelPanel, BorderLayout.NORTH);
        add(slider);
        // Sets the requested value, since the measurement above left the slider at max.
        setValue(value);

        // Update the labels if decimal scale involved
        if (divider > 1) {
            Hashtable labels = new Hashtable();

            // Ticks are counted from min, so with min -50, max 50 and majorTick 25, labels go on
            // -50, -25, 0, 25 and 50.
            for (int i = min; i <= max; ++i) {
                // put a label on each major tick
                if ((i - min) % majorTick == 0) {
                    labels.put(new Integer(i), new JLabel(getDisplay(i)));
                }
            }

            slider.setLabelTable(labels);
        }
    }

    private String getDisplay(int value) {
        // Zero and positive values get a leading space that negative values, which start with a
        // minus sign, do not.
        if (value == 0) return " 0";
        double v = (double) value / (double) divider;
        if (value > 0) {
            return " " + Double.toString(v);
        } else {
            return Double.toString(v);
        }
    }

    public void setLabelsBackground(Color c) {
        if (c != null) {
            labelPanel.setOpaque(true);
            labelPanel.setBackground(c);
        } else {
            labelPanel.setOpaque(false);
        }
        labelPanel.revalidate();
    }

    public void stateChanged(ChangeEvent e) {
        setLabelValue(slider.getValue());
    }

    public void setOrientation(int orientation) {
        slider.setOrientation(orientation);
    }

    public int getValue() {
        return slider.getValue();
    }

    private void setLabelValue(int value) {
        // Zero and positive values show an explicit plus, so value 150 with divider 100, prefix
        // Gain and suffix dB reads Gain+ 1.5dB.
        if (value >= 0) {
            valueLabel.setText(prefix + "+" + getDisplay(value) + suffix);
        } else {
            valueLabel.setText(prefix + getDisplay(value) + suffix);
        }
        valueLabel.revalidate();
        repaint();
    }

    public void setValue(int value) {
        slider.setValue(value);
        setLabelValue(value);
    }

    public void addChangeListener(ChangeListener l) {
        slider.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        slider.removeChangeListener(l);
    }

    public void setEnabled(boolean b) {
        // The slider and labels are enabled or disabled directly, because Swing does not pass
        // setEnabled on to a panel's children.
        super.setEnabled(b);
        slider.setEnabled(b);
        valueLabel.setEnabled(b);
        if (titleLabel != null) {
            titleLabel.setEnabled(b);
        }
    }

    public void setSnapToTicks(boolean b) {
        slider.setSnapToTicks(b);
    }

    /**
     * Reapplies the constructor settings without rebuilding components: the title text changes
     * only if the slider was built with a title, and the value label keeps the size measured at
     * construction.
     */
    public void resizeSlider(String title, String prefix, String suffix,
                             String tooltip, int orientation,
                             int value, int min, int max,
                             int minorTick, int majorTick, int decimals) {
        this.prefix = prefix;
        this.suffix = suffix;
        if (this.prefix == null) this.prefix = "";
        if (this.suffix == null) this.suffix = "";

        valueLabel.setToolTipText(tooltip);
        slider.setOrientation(orientation);
        slider.setMinimum(min);
        slider.setMaximum(max);
        slider.setValue(value);
        slider.setMajorTickSpacing(majorTick);
        slider.setMinorTickSpacing(minorTick);

        if (titleLabel != null) {
            titleLabel.setText(title);
        }
        setValue(value);

        divider = 1;
        while (decimals > 0) {
            divider *= 10;
            --decimals;
        }
        // With divider 1, the existing label table is left in place.
        if (divider > 1) {
            Hashtable labels = new Hashtable();
            for (int i = min; i <= max; ++i) {
                // put a label on each major tick
                if ((i - min) % majorTick == 0) {
                    labels.put(new Integer(i), new JLabel(getDisplay(i)));
                }
            }

            slider.setLabelTable(labels);
        }
    }
}
