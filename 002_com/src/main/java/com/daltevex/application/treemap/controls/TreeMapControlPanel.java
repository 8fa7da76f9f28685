/*
 * Builds the tree map's control panel and forwards user choices to the bound TreeMapView's
 * settings. The panel holds the display combo boxes, a legend, tabs for filters, details,
 * variables and layout, and a logo toolbar. The constructor lays out the components, applies texts
 * from the store and attaches listeners. bindModel then plugs in the view's combo models, tables,
 * variable actions and sub-panels. Every combo and check box listener dereferences the model
 * field, so bindModel has to run before the user can use those controls.
 */
package com.daltevex.application.treemap.controls;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.CornerScroller;
import com.daltevex.application.treemap.controls.variable.AddAction;
import com.daltevex.application.treemap.controls.variable.EditAction;
import com.daltevex.application.treemap.controls.variable.RemoveAction;
import com.daltevex.application.treemap.model.ColumnTableModel;
import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.application.treemap.presentation.implementation.AttributeCellRenderer;
import com.daltevex.layout.ColumnLayout;
import com.daltevex.layout.WeightConstraint;
import com.daltevex.render.DummyColumn;
import com.daltevex.render.Variable;
import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.swing.AlphaPanel;
import com.daltevex.logo.MacroLogo;
import com.daltevex.jide.ListComboPanel;
import com.daltevex.jide.MultiSelectComboPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;

public class TreeMapControlPanel extends AlphaPanel implements FilterController {
    /**
     * Null until bindModel runs; the listeners wired in the constructor read this field when they
     * fire, so they follow whichever view was bound last.
     */
    TreeMapView model;
    private JPanel mainPanel;
    private JPanel searchPanel;
    private JPanel displayPanel;
    private JPanel filterPanel;
    MultiSelectComboPanel groupByCombo;
    ListComboPanel sizeCombo;
    ListComboPanel colorCombo;
    JCheckBox searchHideCheckBox;
    JCheckBox filterHideCheckBox;
    private JPanel legendPanel;
    private JPanel sliderListPanel;
    private JPanel toolbarPanel;
    private JLabel colorLabel;
    private JLabel sizeLabel;
    private JLabel labelLabel;
    private JPanel sliderPanel;
    private JLabel groupByLabel;
    private JPanel groupByPanel;
    private SortableTable detailsTable;
    private JScrollPane detailsScrollPane;
    SearchFieldPanel searchField;
    private JTabbedPane tabbedPane;
    private JLabel backgroundLabel;
    ListComboPanel backgroundCombo;
    private JButton addButton;
    private JButton editButton;
    private JButton removeButton;
    private SortableTable variablesTable;
    private JScrollPane variablesScrollPane;
    private JScrollPane layoutScrollPane;
    private JLabel heightLabel;
    ListComboPanel heightCombo;

    /**
     * These four sub-views are created once in the constructor; bindModel only feeds them the
     * model.
     */
    private final AttributeListPanel groupByView;
    private final RangeFilterPanel legendView;
    private final FilterPanel filterSliders;
    private final TreeMapSettingsPanel layoutView;
    /**
     * Passed to the Add, Edit and Remove variable actions in bindModel; the constructor allows it
     * to be null.
     */
    private final Store dataSource;

    /**
     * When store is null, no listener is attached, applyTexts does nothing and the default texts
     * written by buildUi stay.
     */
    public TreeMapControlPanel(Action aboutAction, final Store store, RenderHintsProvider renderHintsProvider) {
        super(renderHintsProvider);

        dataSource = store;

        // create UI components
        buildUi();

        // Each store event re-applies every text, so the listener needs no knowledge of which key
        // changed.
        if (store != null) {
            store.addListener(new StoreListener() {
                public void onEvent(StoreEvent event) {
                    applyTexts(store);
                }
            });
        }
        // Applied once right away, because the listener above only reacts to later events.
        applyTexts(store);

        // toolbar
        toolbarPanel.setLayout(new OverlayLayout(toolbarPanel));
        // A 5-pixel empty border on each side keeps the logo off the toolbar's edges.
        toolbarPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        final MacroLogo logo = new MacroLogo(aboutAction, renderHintsProvider, store);
        logo.setHorizontalAlignment(SwingConstants.CENTER);
        toolbarPanel.add(logo);

        // Display
        groupByCombo.setPrototypeDisplayValue(new DummyColumn());
        // All five combos share AttributeCellRenderer, have popups on and are non-editable, so
        // their entries come only from the models set in bindModel; the group-by combo also shows
        // check boxes for picking several variables.
        groupByCombo.setEditable(false);
        groupByCombo.setSelectedIndex(0);
        groupByCombo.setPopupEnabled(true);
        groupByCombo.setCheckBoxesVisible(true);
        groupByCombo.setRenderer(new AttributeCellRenderer());

        backgroundCombo.setRenderer(new AttributeCellRenderer());
        backgroundCombo.setPopupEnabled(true);
        backgroundCombo.setEditable(false);

        sizeCombo.setRenderer(new AttributeCellRenderer());
        sizeCombo.setPopupEnabled(true);
        sizeCombo.setEditable(false);

        heightCombo.setRenderer(new AttributeCellRenderer());
        heightCombo.setPopupEnabled(true);
        heightCombo.setEditable(false);

        colorCombo.setRenderer(new AttributeCellRenderer());
        colorCombo.setPopupEnabled(true);
        colorCombo.setEditable(false);

        // group by selected
        groupByCombo.addActionListener(new ActionListener() {
            // Selected values are flattened into one variable list, and an entry that is itself an
            // Object[] contributes each of its elements. For example, a selection of {a, [b, c]}
            // yields [a, b, c], which goes to toggleAll. Every element must be a Variable, or the
            // cast throws ClassCastException.
            public void actionPerformed(final ActionEvent e) {
                Object[] values = groupByCombo.getSelectedValues();
                if (values.length > 0) {
                    List<Variable> variables = new ArrayList<Variable>();
                    for (Object obj : values) {
                        if (obj instanceof Object[]) {
                            Object[] objList = (Object[]) obj;
                            for (Object subobj : objList) {
                                variables.add((Variable) subobj);
                            }
                        } else {
                            variables.add((Variable) obj);
                        }
                    }

                    // call event
                    model.getSettings().getGroupByVariables().toggleAll(variables);
                } else {
                    // With nothing selected, the group-by variables are cleared instead of being
                    // toggled with an empty list.
                    model.getSettings().getGroupByVariables().clear();
                }
            }
        });

        // background selected
        backgroundCombo.addItemListener(new ItemListener() {
            // The listener ignores the event's item and whether it was a select or deselect; on
            // each item event it reads the combo's current value and passes that to toggle. The
            // size, height and color combos below follow the same pattern with their own settings
            // variables.
            public void itemStateChanged(ItemEvent e) {
                final Variable column = (Variable) backgroundCombo.getValue();

                // call event
                model.getSettings().getBackgroundVariable().toggle(column);
            }
        });

        // size selected
        sizeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                final Variable column = (Variable) sizeCombo.getValue();

                // call event
                model.getSettings().getSizeVariable().toggle(column);
            }
        });

        // height selected
        heightCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                final Variable column = (Variable) heightCombo.getValue();

                // call event
                model.getSettings().getHeightVariable().toggle(column);
            }
        });

        // color selected
        colorCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                final Variable column = (Variable) colorCombo.getValue();

                // call event
                model.getSettings().getColorVariable().toggle(column);
            }
        });

        // groupByPanel's one-cell grid layout from buildUi is replaced with an OverlayLayout
        // before the attribute list is added as its only child.
        groupByPanel.setLayout(new OverlayLayout(groupByPanel));
        groupByView = new AttributeListPanel();
        groupByPanel.add(groupByView);

        // Sliders
        sliderListPanel.setLayout(new ColumnLayout());
        // The filter panel goes into the ColumnLayout with a WeightConstraint; bindModel later
        // rebuilds this same FilterPanel from the model.
        filterSliders = new FilterPanel();
        sliderListPanel.add(filterSliders, new WeightConstraint());

        // Hide
        searchHideCheckBox.addActionListener(new ActionListener() {
            // Each hide check box passes its new selected state to toggle on a settings property:
            // search hide goes to the sort-filter property and filter hide to the column-filter
            // property.
            public void actionPerformed(ActionEvent e) {
                // call event
                model.getSettings().getSortFilterProperty().toggle(searchHideCheckBox.isSelected());
            }
        });
        filterHideCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // call event
                model.getSettings().getColumnFilterProperty().toggle(filterHideCheckBox.isSelected());
            }
        });

        // Details tab
        detailsTable.setShowHorizontalLines(false);
        // Both tables turn grid lines off and use zero intercell spacing, so no gaps or lines
        // separate the cells.
        detailsTable.setAutoscrolls(true);
        detailsTable.setShowGrid(false);
        detailsTable.setIntercellSpacing(new Dimension(0, 0));
        // The corner beside the header opens the column chooser; the one between the scroll bars
        // shows an overview of the table to scroll by, with a grey selection border.
        detailsScrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, TableColumnChooser.getTableColumnChooserButton(detailsTable));
        // The upper-right column chooser is set before this try, so it stays in place even when
        // the block is skipped.
        try {
            CornerScroller corner = new CornerScroller(detailsScrollPane);
            corner.setSelectionBorderColor(Color.GRAY);
            detailsScrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, corner);
        } catch (NoClassDefFoundError ex) {
            // As where the program installs the JIDE extension, a missing class skips the block:
            // JIDE's buttons install that extension, which needs the Windows look and feel's class
            // under a look and feel other than Metal; without it the corner stays empty.
        }
        // A non-opaque table does not fill its own background, which lets the parent show through.
        detailsTable.setOpaque(false);

        // Variables tab
        variablesTable.setShowHorizontalLines(false);
        variablesTable.setAutoscrolls(true);
        variablesTable.setShowGrid(false);
        variablesTable.setIntercellSpacing(new Dimension(0, 0));
        variablesScrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, TableColumnChooser.getTableColumnChooserButton(variablesTable));
        try {
            CornerScroller corner2 = new CornerScroller(variablesScrollPane);
            corner2.setSelectionBorderColor(Color.GRAY);
            variablesScrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, corner2);
        } catch (NoClassDefFoundError ex) {
            // skipped as above
        }
        variablesTable.setOpaque(false);

        // Layout tab
        layoutView = new TreeMapSettingsPanel();
        // Only the settings panel's inner component goes into the scroll pane; layoutView itself
        // is kept so that bindModel can give it the model.
        layoutScrollPane.setViewportView(layoutView.getPanel());

        // Legend
        legendPanel.setLayout(new BoxLayout(legendPanel, BoxLayout.Y_AXIS));
        // The legend is stacked vertically in legendPanel and gets the model as its data source in
        // bindModel.
        legendView = new RangeFilterPanel();
        legendPanel.add(legendView);

        // main panel
        setLayout(new OverlayLayout(this));
        // The finished mainPanel becomes this panel's only child.
        add(mainPanel);
    }

    /**
     * Binds a view to every control. The field is assigned first so that any listener fired by the
     * setModel calls below already reads this model. Calling it again with another view replaces
     * the combo models, table models and actions, and rebinds or rebuilds the sub-panels.
     */
    public void bindModel(TreeMapView model) {
        this.model = model;

        // comboboxes
        groupByCombo.setModel(model.getGroupByModel());
        // Each combo gets its own list model from the view; the combos' listeners then push
        // selections back into the view's settings.
        backgroundCombo.setModel(model.getBackgroundModel());
        sizeCombo.setModel(model.getSizeModel());
        heightCombo.setModel(model.getHeightModel());
        colorCombo.setModel(model.getColorModel());

        // view
        groupByView.bind(model, this);
        legendView.setDataSource(model);
        // Both tables get fresh models wrapping the view, and after each swap the leading columns
        // are auto-resized: columns 0 and 1 in details, column 0 in variables.
        detailsTable.setModel(new AttributeTableModel(model));
        TableUtils.autoResizeColumn(detailsTable, 0, false);
        TableUtils.autoResizeColumn(detailsTable, 1, false);
        variablesTable.setModel(new VariableTableModel(model));
        TableUtils.autoResizeColumn(variablesTable, 0, false);
        // The three variable actions require the view's table model to be a ColumnTableModel, and
        // any other type makes the cast throw ClassCastException. They share variablesTable's
        // selection model, so all three see the same row selection; Add and Edit also get this
        // panel, Remove does not.
        addButton.setAction(new AddAction((ColumnTableModel) model.getTableModel(), variablesTable.getSelectionModel(), this, dataSource));
        editButton.setAction(new EditAction((ColumnTableModel) model.getTableModel(), variablesTable.getSelectionModel(), this, dataSource));
        removeButton.setAction(new RemoveAction((ColumnTableModel) model.getTableModel(), variablesTable.getSelectionModel(), dataSource));
        layoutView.setController(model);

        // slider view
        filterSliders.rebuild(model);

        // hide background combo
        if (backgroundCombo.getModel().getSize() <= 1) {
            // The background label and combo are hidden when the combo's model holds at most one
            // entry; with two or more entries they are left unchanged.
            backgroundLabel.setVisible(false);
            backgroundCombo.setVisible(false);
        }

        // The logo toolbar row follows the view's isLogoVisible flag on each bind.
        setToolbarVisible(model.isLogoVisible());
    }

    /**
     * Does nothing when store is null. Each value is cast to String, so a store entry of another
     * type throws ClassCastException. Tab titles are set by index, 0 to 3, matching the order in
     * which buildUi adds the Filters, Details, Variables and Layout tabs; reordering those addTab
     * calls would put the titles on the wrong tabs.
     */
    private void applyTexts(Store store) {
        // set the localized texts
        if (store != null) {
            searchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), (String) store.get("control.search.title")));
            displayPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), (String) store.get("control.display.title")));
            groupByLabel.setText((String) store.get("control.groupby.label"));
            labelLabel.setText((String) store.get("control.label.label"));
            backgroundLabel.setText((String) store.get("control.background.label"));
            sizeLabel.setText((String) store.get("control.size.label"));
            heightLabel.setText((String) store.get("control.height.label"));
            colorLabel.setText((String) store.get("control.color.label"));
            sliderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), (String) store.get("control.filter.title")));
            searchHideCheckBox.setText((String) store.get("control.search.hide.label"));
            filterHideCheckBox.setText((String) store.get("control.filter.hide.label"));
            searchHideCheckBox.setToolTipText((String) store.get("control.search.hide.label"));
            filterHideCheckBox.setToolTipText((String) store.get("control.filter.hide.label"));
            tabbedPane.setTitleAt(0, (String) store.get("tab.filters.label"));
            tabbedPane.setTitleAt(1, (String) store.get("tab.details.label"));
            tabbedPane.setTitleAt(2, (String) store.get("tab.variables.label"));
            tabbedPane.setTitleAt(3, (String) store.get("tab.layout.label"));
        }
    }

    public void refreshFilters() {
        filterSliders.applyFilters();
    }

    /**
     * Runs first in buildUi, because the layout code there adds these components to panels. The
     * two tables are StripedTable instances stored in SortableTable fields, and searchField gets a
     * reference to this panel.
     */
    private void createComponents() {
        groupByCombo = new MultiSelectComboPanel();
        sizeCombo = new ListComboPanel();
        colorCombo = new ListComboPanel();
        backgroundCombo = new ListComboPanel();
        heightCombo = new ListComboPanel();
        searchField = new SearchFieldPanel(this);
        // custom components created here
        detailsTable = new StripedTable();
        variablesTable = new StripedTable();
        tabbedPane = new JTabbedPane();
    }

    public void setToolbarVisible(boolean visible) {
        toolbarPanel.setVisible(visible);
    }

    /**
     * Builds the static layout with GridLayoutManager, where each GridConstraints begins with row
     * and column. mainPanel has five rows: spacers in rows 0 and 2, the display section in row 1,
     * the tabs in row 3 and the logo toolbar in row 4. When a store is present, applyTexts
     * overwrites the default texts set here.
     */
    private void buildUi() {
        createComponents();
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.setMinimumSize(new Dimension(0, 0));
        displayPanel = new JPanel();
        // In displayPanel, column 0 holds only a 5-pixel-wide spacer, column 1 the labels and
        // column 2 the controls. Rows 0 to 5 each pair a label with a control, and row 6 gives the
        // legend both columns 1 and 2.
        displayPanel.setLayout(new GridLayoutManager(7, 3, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(displayPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        displayPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Die Darstellung der Rechtecke anpassen"));
        labelLabel = new JLabel();
        labelLabel.setText("Die Beschriftung zeigt:");
        displayPanel.add(labelLabel, new GridConstraints(1, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        sizeLabel = new JLabel();
        sizeLabel.setText("Die Gr\u00f6sse stellt dar:");
        displayPanel.add(sizeLabel, new GridConstraints(3, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        colorLabel = new JLabel();
        colorLabel.setText("Die Farbe stellt dar:");
        displayPanel.add(colorLabel, new GridConstraints(5, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        legendPanel = new JPanel();
        displayPanel.add(legendPanel, new GridConstraints(6, 1, 1, 2, 0, 3, 3, 3, null, null, null, 0, false));
        final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
        displayPanel.add(spacer1, new GridConstraints(1, 0, 1, 1, 0, 1, 0, 1, new Dimension(5, -1), new Dimension(5, -1), new Dimension(5, -1), 0, false));
        groupByLabel = new JLabel();
        groupByLabel.setText("Gruppieren nach:");
        displayPanel.add(groupByLabel, new GridConstraints(0, 1, 1, 1, 9, 0, 0, 0, null, null, null, 0, false));
        groupByPanel = new JPanel();
        groupByPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0));
        displayPanel.add(groupByPanel, new GridConstraints(0, 2, 1, 1, 0, 3, 3, 3, new Dimension(0, -1), new Dimension(20, -1), null, 0, false));
        backgroundLabel = new JLabel();
        backgroundLabel.setText("Der Hintergrund zeigt:");
        backgroundLabel.setVisible(true);
        displayPanel.add(backgroundLabel, new GridConstraints(2, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        displayPanel.add(groupByCombo, new GridConstraints(1, 2, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        displayPanel.add(backgroundCombo, new GridConstraints(2, 2, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        displayPanel.add(sizeCombo, new GridConstraints(3, 2, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        displayPanel.add(colorCombo, new GridConstraints(5, 2, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        heightLabel = new JLabel();
        heightLabel.setText("Die H\u00f6he stellt dar:");
        displayPanel.add(heightLabel, new GridConstraints(4, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        displayPanel.add(heightCombo, new GridConstraints(4, 2, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        final com.intellij.uiDesigner.core.Spacer spacer2 = new com.intellij.uiDesigner.core.Spacer();
        mainPanel.add(spacer2, new GridConstraints(2, 0, 1, 1, 0, 2, 1, 3, null, new Dimension(-1, 5), null, 0, false));
        final com.intellij.uiDesigner.core.Spacer spacer3 = new com.intellij.uiDesigner.core.Spacer();
        mainPanel.add(spacer3, new GridConstraints(0, 0, 1, 1, 0, 2, 1, 3, null, new Dimension(-1, 5), null, 0, false));
        toolbarPanel = new JPanel();
        // The toolbar row gets a preferred height of 35 pixels.
        mainPanel.add(toolbarPanel, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 0, null, new Dimension(-1, 35), null, 0, false));
        mainPanel.add(tabbedPane, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 5, null, null, null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        // The Filters tab stacks the search field in row 0, the slider list in row 1 and the two
        // hide check boxes in row 2.
        tabbedPane.addTab("Filters", panel1);
        filterPanel = new JPanel();
        filterPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(filterPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, new Dimension(0, -1), null, null, 0, false));
        // An empty title leaves only the etched frame around the two check boxes, and applyTexts
        // never sets a title for this panel.
        filterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));
        filterHideCheckBox = new JCheckBox();
        // Neither check box takes focus, so clicking one leaves keyboard focus where it was.
        filterHideCheckBox.setFocusable(false);
        filterHideCheckBox.setText("Durch Suche gefilterte Werte ausblenden");
        filterPanel.add(filterHideCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, new Dimension(0, -1), null, null, 0, false));
        searchHideCheckBox = new JCheckBox();
        searchHideCheckBox.setFocusable(false);
        searchHideCheckBox.setText("Durch Slider gefilterte Werte ausblenden");
        filterPanel.add(searchHideCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, new Dimension(0, -1), null, null, 0, false));
        searchPanel = new JPanel();
        searchPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(searchPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        searchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Durch Suche gefilterte Werte ausblenden"));
        searchPanel.add(searchField, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        sliderPanel = new JPanel();
        sliderPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(sliderPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 5, null, null, null, 0, false));
        sliderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Mit den Slidern Werte herausfiltern"));
        final JScrollPane scrollPane1 = new JScrollPane();
        // Slider rows must fit the panel width.
        scrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sliderPanel.add(scrollPane1, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        // sliderListPanel is the scrolled view; the constructor later gives it a ColumnLayout and
        // the filter sliders.
        sliderListPanel = new JPanel();
        scrollPane1.setViewportView(sliderListPanel);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        tabbedPane.addTab("Details", panel2);
        detailsScrollPane = new JScrollPane();
        panel2.add(detailsScrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        detailsScrollPane.setViewportView(detailsTable);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        tabbedPane.addTab("Variables", panel3);
        // The Variables tab puts the table in row 0 and a button bar in row 1, with a spacer in
        // column 0 ahead of Add, Edit and Remove in columns 1 to 3.
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
        panel3.add(panel4, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        panel4.add(new com.intellij.uiDesigner.core.Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        addButton = new JButton();
        // These button texts only last until bindModel's setAction calls replace them with the
        // actions' own names.
        addButton.setText("Add...");
        panel4.add(addButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        editButton = new JButton();
        editButton.setText("Edit...");
        panel4.add(editButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        removeButton = new JButton();
        removeButton.setText("Remove");
        panel4.add(removeButton, new GridConstraints(0, 3, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        variablesScrollPane = new JScrollPane();
        panel3.add(variablesScrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        variablesScrollPane.setViewportView(variablesTable);
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        tabbedPane.addTab("Layout", panel5);
        layoutScrollPane = new JScrollPane();
        // The constructor gives this scroll pane its view, the settings panel; like the slider
        // list, it never shows a horizontal scroll bar.
        layoutScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        panel5.add(layoutScrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
    }
}
