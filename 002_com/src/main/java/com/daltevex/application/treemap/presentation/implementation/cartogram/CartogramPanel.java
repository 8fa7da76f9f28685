/*
 * Builds a panel with a Generate button above a map area and feeds a table's geometry column into
 * a cartogram map. The map area holds a GeoSliderPanel around an MGeo whose view is a
 * CartogramView. bindTable loads the table and registers three listeners that call syncColumn,
 * syncColorColumn and syncColormap whenever the table's size variable, color variable or colormap
 * selection changes. The Generate button hands control to GenerateListener, which, like
 * EngineWorker, reads and writes this panel's package-visible fields directly.
 */
package com.daltevex.application.treemap.presentation.implementation.cartogram;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.daltevex.treemap.render.scheme.ColorSchemeItem;
import com.daltevex.render.TreeDataModel;
import com.daltevex.render.Variable;
import com.daltevex.geo.MGeo;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.geo.model.SimpleGeoModel;
import com.daltevex.selection.MutableSingleSelectionModel;
import com.daltevex.selection.impl.DefaultSingleSelectionModel;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.swing.AlphaPanel;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;

import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.table.TableModel;

public class CartogramPanel extends AlphaPanel {

    /**
     * Map view shown in mapPanel; it is taken out while the engine runs and added back with the
     * output map.
     */
    final GeoSliderPanel geo;
    private JPanel mainPanel;
    JPanel mapPanel;
    JButton generateButton;
    /**
     * Set by bindTable; the output map is later shown with this table's layout as the legend
     * selection.
     */
    TreeDataModel table;
    /**
     * Holds the size column chosen by syncColumn and is handed to the Engine.
     */
    final MutableSingleSelectionModel selection;
    boolean runInBackground = true;

    public CartogramPanel(RenderHintsProvider renderHintsProvider) {
        super(renderHintsProvider);

        // Must run first: it creates mainPanel, mapPanel and generateButton, which the lines below
        // use.
        ensureUserInterfaceCreation();

        selection = new DefaultSingleSelectionModel();

        // The provider must really be a DefaultRenderingHintsModel, or this cast throws
        // ClassCastException.
        MGeo geo = new MGeo((DefaultRenderingHintsModel) renderHintsProvider);
        // The view is set before GeoSliderPanel is built, because that constructor reads the
        // view's range models.
        geo.setView(new CartogramView(this, renderHintsProvider));

        this.geo = new GeoSliderPanel(geo, renderHintsProvider);

        // OverlayLayout replaces mapPanel's grid layout, so whichever child is present, the map or
        // the engine log, fills the whole area.
        mapPanel.setLayout(new OverlayLayout(mapPanel));
        mapPanel.add(this.geo);
        mapPanel.validate();

        setLayout(new OverlayLayout(this));
        add(mainPanel);
        validate();

        generateButton.addActionListener(new GenerateListener(this));
    }


    /**
     * Only the first column holding geometries is bound.
     */
    public void bindTable(final TreeDataModel table) {
        this.table = table;
        TableModel model = table.getTableModel();
        // Scans the columns from left to right and binds only the first geometry column. With
        // column classes String, Polygon, Point only index 1 is used. With no geometry column,
        // only the table reference is stored.
        for (int columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++) {
            Class columnClass = model.getColumnClass(columnIndex);
            if (com.vividsolutions.jts.geom.Geometry.class.isAssignableFrom(columnClass)) {
                SimpleGeoModel geoModel = new SimpleGeoModel(model);
                geo.showModel(geoModel, table.getLayout());

                table.getSettings().getSizeVariable().addListener(new ColumnSyncListener(this, table));
                // Each sync also runs once right away, so the current settings apply before any
                // change event arrives.
                syncColumn(table);


                table.getSettings().getColorVariable().addListener(new ColorColumnSyncListener(this, table));
                syncColorColumn(table);

                table.getSettings().getColormapModel().addListener(new ColormapSyncListener(this, table));
                syncColormap(table);

                break;
            }
        }
    }


    /**
     * Enabled only when a table is bound and has a column whose class is a JTS Geometry.
     * super.isEnabled is never consulted, so setEnabled has no effect on this result.
     */
    @Override
    public boolean isEnabled() {
        if (table != null) {
            TableModel model = table.getTableModel();
            for (int columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++) {
                Class columnClass = model.getColumnClass(columnIndex);
                if (com.vividsolutions.jts.geom.Geometry.class.isAssignableFrom(columnClass)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Maps the selected size Variable's table index to the interactive model's column and toggles
     * the shared selection with it. The selected item must be a non-null Variable.
     */
    final void syncColumn(TreeDataModel model) {
        Variable column = (Variable) model.getSettings().getSizeVariable().getSelectedItem();
        GeoModel interactiveModel = geo.getGeo().getView().getInteractiveModel();

        selection.toggle(interactiveModel.getColumn(column.getIndexInTable()));
    }


    /**
     * Same lookup for the color variable, but the toggle goes to the interactive model's color
     * column selection, which must be a MutableSingleSelectionModel.
     */
    final void syncColorColumn(TreeDataModel model) {
        Variable column = (Variable) model.getSettings().getColorVariable().getSelectedItem();
        GeoModel interactiveModel = geo.getGeo().getView().getInteractiveModel();

        ((MutableSingleSelectionModel) interactiveModel.getColorColumn()).toggle(interactiveModel.getColumn(column.getIndexInTable()));
    }


    final void syncColormap(TreeDataModel model) {
        ColorSchemeItem colorscheme = (ColorSchemeItem) model.getSettings().getColormapModel().getSelectedItem();
        ((MutableSingleSelectionModel) geo.getGeo().getView().getInteractiveModel().getColormap()).toggle(colorscheme.getColorScheme());
    }

    /**
     * Builds the form: a button row on top of the map area.
     */
    private void ensureUserInterfaceCreation() {
        mainPanel = new JPanel();
        // Two rows in one column: the button row at row 0 and mapPanel at row 1.
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        mapPanel = new JPanel();
        mapPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(mapPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel1, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        generateButton = new JButton();
        generateButton.setText("Generate");
        panel1.add(generateButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
    }
}
