/*
 * A Swing component that hosts one licensed tree map in an OverlayLayout and wires its mark
 * layers, annotations and a PlotNavigator when constructed. The static license state is set by
 * loadTheme and read only in the constructor. loadTheme must therefore run before a view is built
 * for its result to reach that view; earlier views keep the earlier value, null at first.
 * setColorScheme forwards a data model to the map, and applyTheme forwards render hints.
 */
package com.daltevex.treemap;

import com.daltevex.application.Module;
import com.daltevex.application.ModuleInfo;
import com.daltevex.license.License;
import com.daltevex.license2.RegisterAction;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.q.interaction.Interaction;
import com.daltevex.q.interaction.PlotNavigator;
import com.daltevex.ui.label.StyledLabelFactory;
import com.daltevex.render.TreeDataModel;
import com.daltevex.treemap.ui.ConfigurableTreeMap;
import com.daltevex.treemap.ui.LicensedTreeMap;
import com.daltevex.treemap.ui.layer.ItemMarkPainter;
import com.daltevex.treemap.ui.layer.TooltipPainter;
import com.daltevex.treemap.ui.layer.mark.ClippedMarkRenderer;
import com.daltevex.treemap.ui.layer.mark.ItemMarkRenderer;
import com.daltevex.treemap.ui.layer.mark.SelectedItemRenderer;

import javax.swing.JComponent;
import javax.swing.OverlayLayout;

public class TreeMapView extends JComponent {
    public static final Module INFO = new ModuleInfo("TreeMap API", "Example Vendor", "1.9.22", TreeMapView.class, "2005-2011");
    private ConfigurableTreeMap mapComponent;
    private TreeDataModel colorScheme;
    private Interaction interactionController;

    /**
     * Shared by every view and null until loadTheme runs.
     */
    private static License theme;

    static {
        // Runs once when the class loads, before any view or license check.
        StyledLabelFactory.install();
    }

    public TreeMapView() {
        this.setLayout(new OverlayLayout(this));

        mapComponent = new LicensedTreeMap();
        mapComponent.showLicenseStatus(theme);
        // Adds a plain and a clipped mark painter for argument 0, then the same pair for argument
        // 1.
        mapComponent.addLayer(new ItemMarkPainter(new ItemMarkRenderer(), 0));
        mapComponent.addLayer(new ItemMarkPainter(new ClippedMarkRenderer(), 0));
        mapComponent.addLayer(new ItemMarkPainter(new ItemMarkRenderer(), 1));
        mapComponent.addLayer(new ItemMarkPainter(new ClippedMarkRenderer(), 1));
        mapComponent.addAnnotation(new ItemMarkPainter(new SelectedItemRenderer()));
        mapComponent.addAnnotation(new TooltipPainter());
        interactionController = new PlotNavigator(mapComponent);
        this.add(mapComponent);

        // Lays out the newly added map child right away.
        this.validate();
    }

    public void setColorScheme(TreeDataModel colorScheme) {
        // Compares by identity, so passing the same model again does nothing even if its contents
        // have changed.
        if (this.colorScheme != colorScheme) {
            this.colorScheme = colorScheme;
            if (mapComponent != null) {
                mapComponent.setTreeModel(colorScheme);
            }
        }
    }

    public ConfigurableTreeMap getMapComponent() {
        return mapComponent;
    }

    public static void loadTheme(String user, String license) {
        theme = new RegisterAction(INFO).checkLicense(user, license);
    }

    public void applyTheme(RenderHintsProvider renderHints) {
        // The assertion only checks when assertions are enabled with -ea.
        assert mapComponent != null;
        mapComponent.setStyle(renderHints);
    }

}
