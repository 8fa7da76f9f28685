/*
 * Edits the value range of whichever variable is currently the color variable of a TreeDataModel.
 * setDataSource must run before refresh can work: it binds the scheme combo box to the colormap
 * model, creates new start and end spinner models, and subscribes to color-variable changes. Each
 * change reaches refresh through FilterPanelListener. refresh hides the panel for unsuitable
 * variables; otherwise it points both spinners at the variable's range model and applies the
 * variable's number format. A popup menu offers reset and equalize actions, which read the panel's
 * dataSource and selectedColumn.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.treemap.render.scheme.ColorSchemes;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.render.TreeDataModel;
import com.daltevex.render.Variable;
import com.daltevex.selection.swing.ListComboBoxModel;
import com.daltevex.slider.model.RangeSpinnerNumberModel;
import com.daltevex.slider.model.SpinnerValueType;

import java.text.Format;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

class RangeFilterPanel extends JPanel {


    public RangeFilterPanel() {
        super();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        minSpinner = new JSpinner();
        JSpinner.NumberEditor start = new JSpinner.NumberEditor(minSpinner);
        start.getTextField().setColumns(7);
        // On focus loss, valid text is committed and invalid text is reverted, so unparsed input
        // is not left in the editor.
        start.getTextField().setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        minSpinner.setEditor(start);

        maxSpinner = new JSpinner();
        JSpinner.NumberEditor end = new JSpinner.NumberEditor(maxSpinner);
        end.getTextField().setColumns(7);
        end.getTextField().setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        maxSpinner.setEditor(end);

        final Box box = new Box(BoxLayout.X_AXIS);
        box.add(minSpinner);
        box.add(Box.createHorizontalGlue());
        box.add(maxSpinner);
        add(box);

        valueCombo = new JComboBox();
        final ListCellRenderer renderer = new ColumnListRenderer(this);
        valueCombo.setRenderer(renderer);
        add(valueCombo);
        validate();

        final JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new ResetAction(this, "Reset"));
        popupMenu.add(new AdjustAction(this, "Equalize"));

        setComponentPopupMenu(popupMenu);
        // Each child has to opt in to inherit the panel's popup menu; otherwise a right-click on
        // the spinners, their editors or the box would show no menu.
        minSpinner.setInheritsPopupMenu(true);
        start.setInheritsPopupMenu(true);
        maxSpinner.setInheritsPopupMenu(true);
        end.setInheritsPopupMenu(true);
        box.setInheritsPopupMenu(true);
    }


    public void setDataSource(final TreeDataModel dataSource) {
        // Detaches from the old data source's color variable, so that source no longer drives
        // refresh on this panel.
        if (this.dataSource != null) {
            this.dataSource.getSettings().getColorVariable().removeListener(selectionListener);
        }
        this.dataSource = dataSource;
        valueCombo.setModel(new ListComboBoxModel(dataSource.getSettings().getColormapModel(), (List) ColorSchemes.getAll()));
        startModel = new RangeSpinnerNumberModel(1.0, SpinnerValueType.StartValue);
        minSpinner.setModel(startModel);
        endModel = new RangeSpinnerNumberModel(1.0, SpinnerValueType.EndValue);
        maxSpinner.setModel(endModel);
        if (this.dataSource != null) {
            this.dataSource.getSettings().getColorVariable().addListener(selectionListener);
        }
        // Clearing the cached variable makes refresh treat the current color variable as new, even
        // when it is the same object as before.
        selectedColumn = null;
        refresh();
    }

    void refresh() {
        Object selection = dataSource.getSettings().getColorVariable().getSelectedItem();
        if (selectedColumn != selection) {
            selectedColumn = (Variable) selection;
            // Only groupable variables that are colorable or sizable get a range editor; a null
            // variable or any other kind hides the whole panel.
            if (selectedColumn == null || !selectedColumn.isGroupable() || (!selectedColumn.isColorable() && !selectedColumn.isSizable())) {
                setVisible(false);
                return;
            } else {
                // Both spinner models wrap the same range model, one editing its start and the
                // other its end.
                startModel.setRangeModel(dataSource.getRange(selectedColumn.getIndexInTable()));
                endModel.setRangeModel(dataSource.getRange(selectedColumn.getIndexInTable()));
                setVisible(true);
                minSpinner.setVisible(!selectedColumn.isSizable());
                maxSpinner.setVisible(!selectedColumn.isSizable());
                final Format format = dataSource.getFormat(selectedColumn.getIndexInTable());

                // When the column has no format, the default-locale number format is used.
                Format formatToUse = format == null ? NumberFormat.getInstance() : format;

                if (formatToUse != null && formatToUse instanceof NumberFormat) {
                    final NumberFormatter start = new NumberFormatter((NumberFormat) formatToUse);
                    // One formatter serves as the default, display and edit formatter, so the text
                    // reads the same while editing as while idle.
                    final DefaultFormatterFactory factory = new DefaultFormatterFactory(start, start, start);
                    ((JSpinner.NumberEditor) minSpinner.getEditor()).getTextField().setFormatterFactory(factory);
                    ((JSpinner.NumberEditor) maxSpinner.getEditor()).getTextField().setFormatterFactory(factory);
                }
            }
        }
    }


    TreeDataModel dataSource;

    private final JSpinner minSpinner;
    private final JSpinner maxSpinner;

    private final JComboBox valueCombo;
    private RangeSpinnerNumberModel startModel;
    private RangeSpinnerNumberModel endModel;


    /**
     * The last variable handled by refresh, compared by identity; ResetAction also reads it.
     */
    Variable selectedColumn;
    private final SingleSelectionListener selectionListener = new FilterPanelListener(this);
}
