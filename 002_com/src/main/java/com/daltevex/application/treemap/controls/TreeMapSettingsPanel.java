/*
 * Builds a Swing settings form for a tree map and connects it to a TreeDataModel. The constructor
 * lays out every widget in buildPanel, then creates one binder per font or color chooser and hooks
 * up the reset button and the size spinners. setController detaches four listeners from any
 * previous controller and points every chooser, slider and binder at the new controller's
 * settings. It then registers those listeners again. They call back into the update methods, which
 * show or hide the lighting and border sections, enable the height slider and copy the
 * controller's size into the spinners.
 */
package com.daltevex.application.treemap.controls;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.daltevex.render.StateChangeListener;
import com.daltevex.render.TreeDataModel;
import com.daltevex.render.Variable;
import com.daltevex.render.style.StyleRegistry;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.jide.ComboBoxPanel;
import com.daltevex.jide.EditableComboPanel;
import com.daltevex.jide.ListComboPanel;

public class TreeMapSettingsPanel {
    private JPanel mainPanel;
    private JSlider lightHeightSlider;
    private JSlider ambientLightSlider;
    private JSlider lightSourceXSlider;
    private JSlider lightSourceYSlider;
    private JSlider lightSourceZSlider;
    private ListComboPanel algorithmChooser;
    private ListComboPanel renderingChooser;
    private ListComboPanel aggregationChooser;
    private ListComboPanel nestingChooser;
    private ListComboPanel labelingChooser;
    private ListComboPanel scalingChooser;
    private ListComboPanel orderingChooser;
    private ListComboPanel depthChooser;
    private JPanel lightingPanel;
    private JPanel labelPanel;
    private ComboBoxPanel headerForegroundChooser;
    private EditableComboPanel headerFontChooser;
    private ComboBoxPanel headerBackgroundChooser;
    private EditableComboPanel labelFontChooser;
    private ComboBoxPanel labelForegroundChooser;
    private ComboBoxPanel labelBackgroundChooser;
    private JSlider maxHeightSlider;
    private JButton resetButton;
    /**
     * Package-private, unlike the other widgets, so classes in this package can reach the two size
     * spinners directly.
     */
    JSpinner sizeWidthSpinner;
    JSpinner sizeHeightSpinner;
    private JPanel borderPanel;
    private JSlider borderThicknessSlider;
    private ComboBoxPanel borderColorChooser;
    /**
     * One binder for each font or color chooser; the binders are created once in the constructor
     * and re-pointed at the new controller's models by each setController call.
     */
    private ModelBinder headerForegroundBinding;
    private ModelBinder headerFontBinding;
    private ModelBinder headerBackgroundBinding;
    private ModelBinder labelFontBinding;
    private ModelBinder labelForegroundBinding;
    private ModelBinder labelBackgroundBinding;
    private ModelBinder borderColorBinding;

    /**
     * Null until setController runs. The update methods and ResetDefaultsListener dereference it,
     * and the reset listener is attached in the constructor, so setController is expected before
     * the panel is used.
     */
    TreeDataModel controller;

    // Set while the spinners are being filled from the controller's size
    boolean updatingSize = false;

    /**
     * The four listeners are kept in final fields so that setController can pass these same
     * instances to removeListener when it swaps controllers.
     */
    final SingleSelectionListener modeListener = new ModeChangeListener(this);

    final SingleSelectionListener heightListener = new HeightEnableListener(this);

    final SingleSelectionListener borderListener = new BorderVisibilityListener(this);

    final StateChangeListener sizeListener = new SizeUpdateListener(this);

    /**
     * Shows the lighting sliders only when the selected rendering equals StyleRegistry.DEFAULT;
     * equals is called on the constant, so a null selection hides them.
     */
    final void updateLightingVisibility() {
        boolean equals = StyleRegistry.DEFAULT.equals(controller.getSettings().getSelectedRendering());

        lightingPanel.setVisible(equals);
    }

    /**
     * Enables the maximum-height slider only when a height variable is selected and that Variable
     * reports isColorable; an empty selection yields null and disables it. The selected item is
     * cast to Variable, so the height model must hold Variable items.
     */
    final void updateMaxHeightEnabled() {
        Variable variable = (Variable) controller.getSettings().getHeightVariable().getSelectedItem();
        boolean enabled = variable != null && variable.isColorable();

        maxHeightSlider.setEnabled(enabled);
    }

    /**
     * Uses the same test as updateLightingVisibility but against StyleRegistry.FLAT. Both
     * listeners watch the same rendering model, so one rendering change refreshes both sections.
     */
    final void updateBorderVisibility() {
        boolean equals = StyleRegistry.FLAT.equals(controller.getSettings().getSelectedRendering());

        borderPanel.setVisible(equals);
    }

    /**
     * Copies the controller's size into the spinners; for example, a size of 800 by 600 sets width
     * 800 and height 600. A null size leaves both spinners untouched. Setting a spinner's value
     * fires its change listeners synchronously, so code that reads updatingSize during those
     * callbacks sees true.
     */
    final void updateSizeFields() {
        Dimension dimension = controller.getSize();

        if (dimension != null) {
            updatingSize = true;
            sizeWidthSpinner.setValue(dimension.width);
            sizeHeightSpinner.setValue(dimension.height);
            updatingSize = false;
        }
    }

    public TreeMapSettingsPanel() {
        // buildPanel must run first, because it creates every chooser, slider, spinner and the
        // button used below, and they are null until then.
        buildPanel();

        // Every list, font and color chooser except the border color chooser gets setValue(false)
        // as soon as it exists, before any model is attached.
        algorithmChooser.setValue(false);
        renderingChooser.setValue(false);
        aggregationChooser.setValue(false);
        nestingChooser.setValue(false);
        labelingChooser.setValue(false);
        scalingChooser.setValue(false);
        orderingChooser.setValue(false);
        depthChooser.setValue(false);
        headerForegroundChooser.setValue(false);
        headerFontChooser.setValue(false);
        headerBackgroundChooser.setValue(false);
        labelFontChooser.setValue(false);
        labelForegroundChooser.setValue(false);
        labelBackgroundChooser.setValue(false);

        headerForegroundBinding = new ModelBinder(this);
        headerFontBinding = new ModelBinder(this);
        headerBackgroundBinding = new ModelBinder(this);

        labelFontBinding = new ModelBinder(this);
        labelForegroundBinding = new ModelBinder(this);
        labelBackgroundBinding = new ModelBinder(this);

        borderColorBinding = new ModelBinder(this);

        // The reset action reads panel.controller at click time, so it acts on whichever
        // controller is current, not the one present at construction.
        resetButton.addActionListener(new ResetDefaultsListener(this));

        // Both spinners are disabled in buildPanel, but their change listeners still receive the
        // events fired when updateSizeFields sets their values.
        sizeWidthSpinner.addChangeListener(new WidthChangeListener(this));
        sizeHeightSpinner.addChangeListener(new HeightChangeListener(this));

    }

    /**
     * Expects a non-null controller, since its settings are read at once. Unregistering from the
     * previous controller first stops the old models from calling back into this panel after the
     * switch.
     */
    public void setController(TreeDataModel controller) {
        if (this.controller != null) {
            this.controller.getSettings().getRenderingModel().removeListener(modeListener);
            this.controller.getSettings().getRenderingModel().removeListener(borderListener);
            this.controller.getSettings().getHeightVariable().removeListener(heightListener);
            this.controller.removeListener(sizeListener);
        }

        this.controller = controller;

        algorithmChooser.setModel(controller.getSettings().getAlgorithmComboModel());
        renderingChooser.setModel(controller.getSettings().getRenderingComboModel());
        aggregationChooser.setModel(controller.getSettings().getAggregationComboModel());
        nestingChooser.setModel(controller.getSettings().getNestingComboModel());
        labelingChooser.setModel(controller.getSettings().getLabelingComboModel());
        scalingChooser.setModel(controller.getSettings().getScaleComboModel());
        orderingChooser.setModel(controller.getSettings().getOrderingComboModel());
        depthChooser.setModel(controller.getSettings().getDepthComboModel());

        // Each listener is added before its matching update call. The update then syncs the widget
        // with the current state, so the view is right immediately and also tracks later changes.
        controller.getSettings().getRenderingModel().addListener(modeListener);
        updateLightingVisibility();

        controller.getSettings().getHeightVariable().addListener(heightListener);
        updateMaxHeightEnabled();

        controller.addListener(sizeListener);
        updateSizeFields();

        // The border listener joins the mode listener on the same rendering model.
        controller.getSettings().getRenderingModel().addListener(borderListener);
        updateBorderVisibility();

        // Each bind pairs a settings model with the chooser built for it in buildPanel; for
        // example, the header font model goes to headerFontChooser.
        headerFontBinding.bind(controller.getSettings().getHeaderFontModel(), headerFontChooser);
        headerForegroundBinding.bind(controller.getSettings().getHeaderForegroundModel(), headerForegroundChooser);
        headerBackgroundBinding.bind(controller.getSettings().getHeaderBackgroundModel(), headerBackgroundChooser);

        labelFontBinding.bind(controller.getSettings().getLabelingFontModel(), labelFontChooser);
        labelForegroundBinding.bind(controller.getSettings().getLabelingForegroundModel(), labelForegroundChooser);
        labelBackgroundBinding.bind(controller.getSettings().getLabelingBackgroundModel(), labelBackgroundChooser);

        // Every slider gets a fresh SliderRangeModel wrapping the matching settings model, which
        // replaces whatever model a previous controller left on it.
        maxHeightSlider.setModel(new SliderRangeModel(controller.getSettings().getMaxHeight()));

        lightHeightSlider.setModel(new SliderRangeModel(controller.getSettings().getLightSourceHeightModel()));
        ambientLightSlider.setModel(new SliderRangeModel(controller.getSettings().getLightSourceAmbientModel()));
        lightSourceXSlider.setModel(new SliderRangeModel(controller.getSettings().getLightSourceXModel()));
        lightSourceYSlider.setModel(new SliderRangeModel(controller.getSettings().getLightSourceYModel()));
        lightSourceZSlider.setModel(new SliderRangeModel(controller.getSettings().getLightSourceZModel()));

        borderColorBinding.bind(controller.getSettings().getBorderColorModel(), borderColorChooser);

        borderThicknessSlider.setModel(new SliderRangeModel(controller.getSettings().getBorderThicknessModel()));

    }

    /**
     * Returns the root panel built by buildPanel. It is non-null once the constructor has run, and
     * it is the component to place in a window.
     */
    public JPanel getPanel() {
        return mainPanel;
    }

    /**
     * Lays out the form on a 14-row, 2-column grid. Row 0 is algorithm, 1 rendering, 2 the
     * Parameters box, 3 to 5 aggregation, nesting and labeling, 6 and 7 the Header and Label
     * boxes, 8 to 10 scaling, ordering and depth, 11 size, 12 the reset button and 13 a spacer.
     * Gaps of -1 ask the layout for its default spacing.
     */
    private void buildPanel() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(14, 2, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.setMinimumSize(new Dimension(0, 0));
        algorithmChooser = new ListComboPanel();
        // GridConstraints arguments are row, column, row span, column span, anchor, fill,
        // horizontal and vertical size policy, minimum, preferred and maximum size, indent, and
        // whether to use the parent's grid. This chooser fills its cell horizontally and may
        // shrink or grow.
        mainPanel.add(algorithmChooser, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, new Dimension(0, 0), null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Algorithm:");
        // Labels use anchor 8 (west), no fill and fixed size policies, so they keep their natural
        // width at the left of their row. They are created out of row order, and only the row in
        // each GridConstraints decides placement.
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("Aggregation:");
        mainPanel.add(label2, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        label3.setText("Rendering:");
        mainPanel.add(label3, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel label4 = new JLabel();
        label4.setText("Nesting:");
        mainPanel.add(label4, new GridConstraints(4, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel label5 = new JLabel();
        label5.setText("Labeling:");
        mainPanel.add(label5, new GridConstraints(5, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel label6 = new JLabel();
        label6.setText("Scaling:");
        mainPanel.add(label6, new GridConstraints(8, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel label7 = new JLabel();
        label7.setText("Ordering:");
        mainPanel.add(label7, new GridConstraints(9, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel label8 = new JLabel();
        label8.setText("Depth:");
        mainPanel.add(label8, new GridConstraints(10, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        aggregationChooser = new ListComboPanel();
        mainPanel.add(aggregationChooser, new GridConstraints(3, 1, 1, 1, 0, 1, 3, 3, new Dimension(0, 0), null, null, 0, false));
        renderingChooser = new ListComboPanel();
        mainPanel.add(renderingChooser, new GridConstraints(1, 1, 1, 1, 0, 1, 3, 3, new Dimension(0, 0), null, null, 0, false));
        nestingChooser = new ListComboPanel();
        mainPanel.add(nestingChooser, new GridConstraints(4, 1, 1, 1, 0, 1, 3, 3, new Dimension(0, 0), null, null, 0, false));
        labelingChooser = new ListComboPanel();
        mainPanel.add(labelingChooser, new GridConstraints(5, 1, 1, 1, 0, 1, 3, 3, new Dimension(0, 0), null, null, 0, false));
        scalingChooser = new ListComboPanel();
        mainPanel.add(scalingChooser, new GridConstraints(8, 1, 1, 1, 0, 1, 3, 3, new Dimension(0, 0), null, null, 0, false));
        orderingChooser = new ListComboPanel();
        mainPanel.add(orderingChooser, new GridConstraints(9, 1, 1, 1, 0, 1, 3, 3, new Dimension(0, 0), null, null, 0, false));
        depthChooser = new ListComboPanel();
        mainPanel.add(depthChooser, new GridConstraints(10, 1, 1, 1, 0, 1, 3, 3, new Dimension(0, 0), null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        // This spacer fills vertically and wants to grow, so spare height collects below the last
        // row and the controls stay packed at the top.
        mainPanel.add(spacer1, new GridConstraints(13, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel1.setVisible(true);
        // Titled boxes span both columns with an indent of 1, and their zero minimum and preferred
        // widths let them shrink with the window; -1 leaves the height unset.
        mainPanel.add(panel1, new GridConstraints(2, 0, 1, 2, 0, 3, 3, 3, new Dimension(0, -1), new Dimension(0, -1), null, 1, false));
        panel1.setBorder(BorderFactory.createTitledBorder("Parameters"));
        final JLabel label9 = new JLabel();
        label9.setText("Maximum Height:");
        panel1.add(label9, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        maxHeightSlider = new JSlider();
        // Sliders anchor west, fill horizontally and want to grow, so they take the spare width of
        // their row.
        panel1.add(maxHeightSlider, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, new Dimension(0, 0), new Dimension(0, -1), null, 0, false));
        lightingPanel = new JPanel();
        lightingPanel.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1));
        // The lighting and border sub-panels pass true as the last constraint, sharing the
        // Parameters box's column grid so their labels and sliders line up with Maximum Height.
        // Border sits in row 1 and lighting in row 2, and their visibility is toggled later by the
        // update methods.
        panel1.add(lightingPanel, new GridConstraints(2, 0, 1, 2, 0, 3, 3, 3, null, null, null, 0, true));
        final JLabel label10 = new JLabel();
        label10.setText("Light Height:");
        lightingPanel.add(label10, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        lightHeightSlider = new JSlider();
        lightingPanel.add(lightHeightSlider, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, new Dimension(0, 0), new Dimension(0, -1), null, 0, false));
        final JLabel label11 = new JLabel();
        label11.setText("Ambient Light:");
        lightingPanel.add(label11, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        ambientLightSlider = new JSlider();
        lightingPanel.add(ambientLightSlider, new GridConstraints(1, 1, 1, 1, 8, 1, 4, 0, new Dimension(0, 0), new Dimension(0, -1), null, 0, false));
        final JLabel label12 = new JLabel();
        label12.setText("Light Source X:");
        lightingPanel.add(label12, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        lightSourceXSlider = new JSlider();
        lightingPanel.add(lightSourceXSlider, new GridConstraints(2, 1, 1, 1, 8, 1, 4, 0, new Dimension(0, 0), new Dimension(0, -1), null, 0, false));
        final JLabel label13 = new JLabel();
        label13.setText("Light Source Y: ");
        lightingPanel.add(label13, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        lightSourceYSlider = new JSlider();
        lightingPanel.add(lightSourceYSlider, new GridConstraints(3, 1, 1, 1, 8, 1, 4, 0, new Dimension(0, 0), new Dimension(0, -1), null, 0, false));
        final JLabel label14 = new JLabel();
        label14.setText("Light Source Z:");
        lightingPanel.add(label14, new GridConstraints(4, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        lightSourceZSlider = new JSlider();
        lightingPanel.add(lightSourceZSlider, new GridConstraints(4, 1, 1, 1, 8, 1, 4, 0, new Dimension(0, 0), new Dimension(0, -1), null, 0, false));
        borderPanel = new JPanel();
        borderPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(borderPanel, new GridConstraints(1, 0, 1, 2, 0, 3, 3, 3, null, null, null, 0, true));
        final JLabel label15 = new JLabel();
        label15.setText("Border Color:");
        borderPanel.add(label15, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel label16 = new JLabel();
        label16.setText("Border Thickness");
        borderPanel.add(label16, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        borderThicknessSlider = new JSlider();
        borderPanel.add(borderThicknessSlider, new GridConstraints(1, 1, 1, 1, 8, 1, 4, 0, new Dimension(0, 0), new Dimension(0, -1), null, 0, false));
        borderColorChooser = new ComboBoxPanel();
        borderPanel.add(borderColorChooser, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, new Dimension(0, 0), null, null, 0, false));
        labelPanel = new JPanel();
        labelPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        labelPanel.setVisible(true);
        mainPanel.add(labelPanel, new GridConstraints(7, 0, 1, 2, 0, 3, 3, 3, new Dimension(0, -1), new Dimension(0, -1), null, 1, false));
        labelPanel.setBorder(BorderFactory.createTitledBorder("Label"));
        final JLabel label17 = new JLabel();
        label17.setText("Font:");
        labelPanel.add(label17, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel label18 = new JLabel();
        label18.setText("Background:");
        labelPanel.add(label18, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        labelFontChooser = new EditableComboPanel();
        labelPanel.add(labelFontChooser, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        labelForegroundChooser = new ComboBoxPanel();
        labelPanel.add(labelForegroundChooser, new GridConstraints(1, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        labelBackgroundChooser = new ComboBoxPanel();
        labelPanel.add(labelBackgroundChooser, new GridConstraints(2, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        final JLabel label19 = new JLabel();
        label19.setText("Foreground:");
        labelPanel.add(label19, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        // The Header box sits in row 6, above the Label box in row 7, even though it is built
        // afterwards.
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel2.setVisible(true);
        mainPanel.add(panel2, new GridConstraints(6, 0, 1, 2, 0, 3, 3, 3, new Dimension(0, -1), new Dimension(0, -1), null, 1, false));
        panel2.setBorder(BorderFactory.createTitledBorder("Header"));
        final JLabel label20 = new JLabel();
        label20.setText("Font:");
        panel2.add(label20, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel label21 = new JLabel();
        label21.setText("Foreground:");
        panel2.add(label21, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel label22 = new JLabel();
        label22.setText("Background:");
        panel2.add(label22, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        headerForegroundChooser = new ComboBoxPanel();
        panel2.add(headerForegroundChooser, new GridConstraints(1, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        headerFontChooser = new EditableComboPanel();
        panel2.add(headerFontChooser, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        headerBackgroundChooser = new ComboBoxPanel();
        panel2.add(headerBackgroundChooser, new GridConstraints(2, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        // A growing spacer to the left of the reset button pushes the button to the right edge of
        // the second column.
        mainPanel.add(panel3, new GridConstraints(12, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        panel3.add(spacer2, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        resetButton = new JButton();
        resetButton.setText("Reset to Defaults");
        panel3.add(resetButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        final JLabel label23 = new JLabel();
        label23.setText("Size:");
        mainPanel.add(label23, new GridConstraints(11, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        // Width goes in column 0 and height in column 1 of this inner grid, with a growing spacer
        // in column 2 that keeps both spinners at the left.
        mainPanel.add(panel4, new GridConstraints(11, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        sizeWidthSpinner = new JSpinner();
        // Both spinners start disabled, so they show the controller's size but cannot be edited by
        // the user.
        sizeWidthSpinner.setEnabled(false);
        panel4.add(sizeWidthSpinner, new GridConstraints(0, 0, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
        final Spacer spacer3 = new Spacer();
        panel4.add(spacer3, new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        sizeHeightSpinner = new JSpinner();
        sizeHeightSpinner.setEnabled(false);
        panel4.add(sizeHeightSpinner, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
    }
}
