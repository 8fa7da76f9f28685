/*
 * Filter control for one numeric column. It shows a row with start spinner, column name and end
 * spinner above a range slider that paints the column's histogram. The spinners and the slider
 * share one DefaultRangeModel. Every slider model change makes the FilterPanel reapply its
 * filters. evaluate then reports for each value whether it lies outside the selected range, and
 * returns null for non-numeric values.
 */
package com.daltevex.application.treemap.controls;

import com.jidesoft.swing.JideBoxLayout;
import com.daltevex.render.TreeDataModel;
import com.daltevex.render.Variable;
import com.daltevex.histogram.Histogram;
import com.daltevex.range.DefaultRangeModel;
import com.daltevex.layout.RowLayout;
import com.daltevex.slider.model.RangeSliderModel;
import com.daltevex.slider.model.RangeSpinnerNumberModel;
import com.daltevex.slider.model.SpinnerValueType;
import com.daltevex.slider.view.RangeSlider;
import com.daltevex.slider.view.ThumbDragController;

import java.awt.Dimension;
import java.awt.Font;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

class RangeSliderPanel extends ValueFilterPanel {

    public RangeSliderPanel(final FilterPanel listener, final TreeDataModel dataSource, final Variable column, final int columnIndex) {
        final Double maximum = dataSource.getMaxValue(column);
        final Double minimum = dataSource.getMinValue(column);
        // The extent is the maximum minus the minimum, and the model starts at the minimum, so it
        // begins by covering the whole data span; for example, min 2 and max 10 give an extent of
        // 8.
        final double extent = maximum - minimum;
        double stepSize = Math.max(Math.abs(minimum), Math.abs(maximum)) == 0.0 ? 1 : 1.0;

        final DefaultRangeModel rangeModel = new DefaultRangeModel(minimum, extent, minimum, maximum);
        model = new RangeSliderModel(rangeModel);


        // Count rows with valid values
        int nonNullCount = 0;
        // This first pass sizes the array exactly. Nulls, non-numbers, NaN and infinities are
        // skipped so they never reach the histogram.
        for (int i = 0; i < dataSource.getTableModel().getRowCount(); i++) {
            final Object value = column.getValueAt(i);
            if (value != null && value instanceof Number) {
                final double dValue = ((Number) value).doubleValue();
                if (!Double.isNaN(dValue) && !Double.isInfinite(dValue)) {
                    nonNullCount++;
                }
            }
        }

        final double values[] = new double[nonNullCount];
        int valueIndex = 0;
        // The same test is applied again; the valueIndex bound keeps writes inside the array even
        // if this pass finds more valid values than the first did.
        for (int i = 0; i < dataSource.getTableModel().getRowCount() && valueIndex < values.length; i++) {
            final Object value = column.getValueAt(i);
            if (value != null && value instanceof Number) {
                final double dValue = ((Number) value).doubleValue();
                if (!Double.isNaN(dValue) && !Double.isInfinite(dValue)) {
                    values[valueIndex++] = dValue;
                }
            }
        }

        final Histogram histogram = new Histogram(values);

        model.setColorMapping(histogram);

        // The start and end spinners edit the same rangeModel as the slider, so a change made in
        // any of the three is seen by the others.
        final RangeSpinnerNumberModel startSpinnerModel = new RangeSpinnerNumberModel(rangeModel, stepSize, SpinnerValueType.StartValue);
        final JSpinner startSpinner = new StartSpinner(this, startSpinnerModel);
        final JSpinner.NumberEditor startEditorSpinner = new JSpinner.NumberEditor(startSpinner);
        startEditorSpinner.getTextField().setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);


        final Format format = dataSource.getFormat(columnIndex);
        // When the column has a numeric format, it drives both display and editing; otherwise the
        // editor keeps its default formatter.
        if (format != null && format instanceof NumberFormat) {
            NumberFormatter start = new NumberFormatter((NumberFormat) format);
            final DefaultFormatterFactory factory = new DefaultFormatterFactory(start, start, start);
            startEditorSpinner.getTextField().setFormatterFactory(factory);
        }
        startEditorSpinner.getTextField().setFont(startEditorSpinner.getTextField().getFont().deriveFont(Font.PLAIN, 10f));


        // This must follow the formatter and font setup, because the width is measured from
        // strings produced by that formatter in that font.
        fitEditorWidth(startSpinnerModel, startEditorSpinner);


        startSpinner.setEditor(startEditorSpinner);


        final RangeSpinnerNumberModel endSpinnerModel = new RangeSpinnerNumberModel(rangeModel, stepSize, SpinnerValueType.EndValue);
        final JSpinner endSpinner = new EndSpinner(this, endSpinnerModel);
        final JSpinner.NumberEditor endEditorSpinner = new JSpinner.NumberEditor(endSpinner);
        if (format != null && format instanceof NumberFormat) {
            NumberFormatter start = new NumberFormatter((NumberFormat) format);
            final DefaultFormatterFactory factory = new DefaultFormatterFactory(start, start, start);
            endEditorSpinner.getTextField().setFormatterFactory(factory);
        }
        endEditorSpinner.getTextField().setFont(endEditorSpinner.getTextField().getFont().deriveFont(Font.PLAIN, 10f));

        fitEditorWidth(endSpinnerModel, endEditorSpinner);

        endEditorSpinner.getTextField().setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        endSpinner.setEditor(endEditorSpinner);

        final String variableName = column.getName();
        final JLabel columnName = new CompactLabel(this, variableName);
        columnName.setToolTipText(variableName);
        columnName.setHorizontalAlignment(JLabel.CENTER);

        final JPanel panelBottom = new JPanel(new RowLayout());
        panelBottom.setLayout(new JideBoxLayout(panelBottom, JideBoxLayout.X_AXIS, 2));
        panelBottom.add(startSpinner, "flexible");
        panelBottom.add(columnName, "vary");
        panelBottom.add(endSpinner, "flexible");

        final RangeSlider slider = new RangeSlider(model, 1);

        slider.setOpaque(true);
        slider.setPainter(new HistogramFactory(this, rangeModel));
        new ThumbDragController(slider);
        // From here on, every slider model change reruns the panel-wide filtering.
        model.addListener(new RangeChangeListener(this, listener));

        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
        add(panelBottom, "fix");
        add(slider, "flexible");

    }

    /**
     * Returns true when the number lies outside the selected range and false when it lies inside
     * or the full span is selected. NaN values never count as outside. The end test adds a
     * tolerance of a millionth of the span: with span 100 and end 50, the value 50.00005 is
     * inside, while 50.0002 is outside.
     */
    @Override
    public Boolean evaluate(final Object value) {
        if (value != null && value instanceof Number) {
            final double dValue = ((Number) value).doubleValue();
            return !model.isFullSpan() && (
                    (!Double.isNaN(dValue) && dValue < model.getStart())
                            || (!Double.isNaN(dValue) && dValue > model.getEnd() + model.getSpan() * 1e-6)
            );

        } else {
            return null;
        }
    }

    private final RangeSliderModel model;


    /**
     * Sizes a spinner's text field to fit the longest of the formatted minimum, maximum and
     * current value. It measures a throwaway FixedWidthTextField with that many columns and takes
     * that field's preferred size; if the editor was wider before, its old width becomes the
     * maximum. For example, "0", "12,500" and "300" give 6 columns.
     */
    private static void fitEditorWidth(final SpinnerNumberModel model, final JSpinner.NumberEditor endEditorSpinner) {
        try {
            final String minString = endEditorSpinner.getTextField().getFormatter().valueToString(model.getMinimum());
            final String maxString = endEditorSpinner.getTextField().getFormatter().valueToString(model.getMaximum());
            final String value = endEditorSpinner.getTextField().getFormatter().valueToString(model.getValue());
            final JFormattedTextField textField = new FixedWidthTextField();
            textField.setName("Spinner.formattedTextField");
            textField.setFont(endEditorSpinner.getTextField().getFont());
            textField.setColumns(Math.max(minString.length(), Math.max(maxString.length(), value.length())));
            final Dimension preferredSize = textField.getPreferredSize();
            final Dimension editorPreferredSize = endEditorSpinner.getTextField().getPreferredSize();
            endEditorSpinner.getTextField().setPreferredSize(preferredSize);
            if (editorPreferredSize.width > preferredSize.width) {
                endEditorSpinner.getTextField().setMaximumSize(editorPreferredSize);
            }
        } catch (ParseException e) {
            // If valueToString fails, the error is only printed, and the editor keeps its default
            // size.
            e.printStackTrace();
        }
    }


}
