/*
 * Builds the scale settings view: a form grid holding a Y row with its attribute combo and a
 * layout-mode combo, the range slider plot in the middle, and an X row with its attribute combo,
 * with a breadcrumb status bar along the bottom. The InteractionPanel passed in supplies the
 * canvas and the current ColumnSettingsModel. setModel pushes that model's two combo models into
 * the X and Y boxes and its data selection into the status bar. Several controls are created but
 * kept hidden.
 */
package com.daltevex.application.treemap.presentation.implementation.controls;

import com.jidesoft.combobox.MultiSelectListComboBox;
import com.daltevex.application.treemap.presentation.implementation.BreadcrumbPanel;
import com.daltevex.application.treemap.presentation.implementation.controls.model.ColumnSettingsModel;
import com.daltevex.application.treemap.presentation.implementation.plot.LayoutMode;
import com.daltevex.selection.swing.ListComboBoxModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**
 * Scale Settings Panel
 *
 */
public class ScaleSettingsPanel extends JPanel {
    private final BreadcrumbPanel statusBar;
    /**
     * Owns the canvas and tool; setModel also writes each new model back into it.
     */
    private final InteractionPanel settings;
    private JPanel mainPanel;
    private JPanel topPanel;
    private JPanel axesPanel;
    private JPanel sliderPanel;
    private MultiSelectListComboBox yBox;
    private MultiSelectListComboBox hiddenYBox;
    private JCheckBox relativeSizeCheckBox;
    private MultiSelectListComboBox xBox;
    private JCheckBox lockScalesCheckBox;
    private JComboBox levelComboBox;

    public ScaleSettingsPanel(InteractionPanel settings) {
        this.settings = settings;

        // Must run before setModel, which dereferences xBox and yBox; statusBar must likewise
        // exist before setModel calls setSelection on it.
        initComponents();
        statusBar = new BreadcrumbPanel();
        setLayout(new BorderLayout());
        // If the InteractionPanel has no tool yet, setModel ignores the null and the boxes keep
        // the model they were built with.
        setModel(settings.getTool());

        // Set model on level combobox
        levelComboBox.setModel(new ListComboBoxModel(settings.getCanvas().getMode(), Arrays.asList(LayoutMode.values())));

        RangeSliderPanel panel = new RangeSliderPanel(settings);
        // OverlayLayout lets the single RangeSliderPanel fill sliderPanel, replacing the grid
        // layout set in initComponents.
        sliderPanel.setLayout(new OverlayLayout(sliderPanel));
        sliderPanel.add(panel);

        add(mainPanel, BorderLayout.CENTER);

        // Two pixels of padding on the top, left and bottom, none on the right.
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));
        add(statusBar, BorderLayout.SOUTH);

        // Lays out the grid now that the slider panel has been added.
        mainPanel.validate();
    }

    public void setModel(ColumnSettingsModel model) {
        // A null model leaves every box and the status bar unchanged.
        if (model != null) {
            settings.setTool(model);
            statusBar.setSelection(model.getDataSelection());
            xBox.setModel(model.getFirstComboModel());
            yBox.setModel(model.getSecondComboModel());
        }
    }

    /**
     * The boxes are created first because initComponents places them into the grid.
     */
    private void createComboBoxes() {
        xBox = new AttributeComboBox();
        yBox = new AttributeComboBox();
        hiddenYBox = new AttributeComboBox();
    }

    /**
     * Builds the grid of panels, axis selectors and check boxes.
     */
    private void initComponents() {
        createComboBoxes();
        mainPanel = new JPanel();
        // panel1 has three rows; topPanel and axesPanel fill rows 0 and 1.
        mainPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        topPanel = new JPanel();
        topPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        // topPanel has no children and a minimum and preferred width of 1, so it takes almost no
        // space.
        panel1.add(topPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 5, 0, new Dimension(1, -1), new Dimension(1, -1), null, 0, false));
        axesPanel = new JPanel();
        // axesPanel stacks the Y row, the slider area and the X row in rows 0 to 2.
        axesPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(axesPanel, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        // The Y row has six columns: the label, yBox, a spacer that takes up spare width, the
        // hidden relative-size check box, the hidden second Y box, and the level combo at the far
        // right.
        panel2.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 6, new Insets(0, 0, 0, 0), -1, -1));
        axesPanel.add(panel2, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
        panel2.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Y: ");
        panel2.add(label1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        yBox.setFocusable(true);
        panel2.add(yBox, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
        hiddenYBox.setFocusable(true);
        hiddenYBox.setVisible(false);
        panel2.add(hiddenYBox, new com.intellij.uiDesigner.core.GridConstraints(0, 4, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
        relativeSizeCheckBox = new JCheckBox();
        relativeSizeCheckBox.setText("RELATIVE SIZE: ");
        relativeSizeCheckBox.setVisible(false);
        panel2.add(relativeSizeCheckBox, new com.intellij.uiDesigner.core.GridConstraints(0, 3, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        levelComboBox = new JComboBox();
        panel2.add(levelComboBox, new com.intellij.uiDesigner.core.GridConstraints(0, 5, 1, 1, 8, 1, 0, 0, null, null, null, 0, false));
        sliderPanel = new JPanel();
        sliderPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        axesPanel.add(sliderPanel, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        // The X row has four columns: the hidden lock-scales check box, a spacer, the label and
        // xBox, so the X selector sits at the right edge.
        panel3.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
        axesPanel.add(panel3, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        final com.intellij.uiDesigner.core.Spacer spacer2 = new com.intellij.uiDesigner.core.Spacer();
        panel3.add(spacer2, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("X: ");
        panel3.add(label2, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        xBox.setFocusable(true);
        panel3.add(xBox, new com.intellij.uiDesigner.core.GridConstraints(0, 3, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
        lockScalesCheckBox = new JCheckBox();
        lockScalesCheckBox.setText("LOCK SCALES");
        lockScalesCheckBox.setVisible(false);
        panel3.add(lockScalesCheckBox, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
    }

}
