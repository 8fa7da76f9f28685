package com.daltevex.application.treemap;

import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.application.treemap.controls.TreeMapControlPanel;
import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.application.treemap.presentation.implementation.SliderPanel;
import com.daltevex.application.treemap.presentation.implementation.cartogram.CartogramPanel;
import com.daltevex.application.treemap.presentation.implementation.controls.InteractionPanel;
import com.daltevex.application.treemap.presentation.implementation.controls.ScaleSettingsPanel;
import com.daltevex.application.treemap.presentation.implementation.controls.model.ColumnSettingsModel;
import com.daltevex.application.treemap.presentation.implementation.treetable.TreeTablePanel;
import com.daltevex.settings.Settings;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.swing.RenderHintsSplitPane;

import java.awt.Container;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One opened tree map: the control panel on the left, the tree map with its range sliders and
 * breadcrumbs on the right. Building it hands the model to the registry's actions and the view to
 * the copy, print and export actions; the tree table tab shows the model as a tree table, and while
 * it is shown the print action prints that.
 */
public class TreeMapPanel extends RenderHintsSplitPane {

    private final com.daltevex.treemap.TreeMapView view;

    /**
     * @param container the container the panel is shown in
     * @param registry the application's actions
     * @param model the tree map to show
     * @param settings the localized settings holding the store
     * @param renderHints the hints used to paint
     */
    public TreeMapPanel(Container container, ActionRegistry registry, final TreeMapView model, Settings settings, RenderHintsProvider renderHints) {
        super(renderHints);

        view = new com.daltevex.treemap.TreeMapView();
        view.applyTheme(renderHints);

        // The tree map with range sliders along its sides and the path of the item under the
        // pointer below.
        SliderPanel viewPanel = new SliderPanel(view);
        viewPanel.update(model);

        // The same tree map as a tree table, in a tab beside the map; the print action prints the
        // view that is shown.
        final TreeTablePanel treeTablePanel = new TreeTablePanel();
        treeTablePanel.setPresenter(model);
        registry.getToolActions().setTreeTable(treeTablePanel.getTreeTable());

        // The scatter plot of the rows beside it, framed by its settings: the X/Y columns, the
        // group drawing mode, range sliders along its axes and the breadcrumbs below.
        InteractionPanel plot = new InteractionPanel(renderHints);
        plot.setTool(new ColumnSettingsModel(model));
        ScaleSettingsPanel plotSettings = new ScaleSettingsPanel(plot);

        // The cartogram view beside it; its tab is enabled for tables with a geometry column.
        CartogramPanel cartogram = new CartogramPanel(renderHints);
        cartogram.bindTable(model);
        final JTabbedPane views = new JTabbedPane();
        views.addTab("Tree Map", viewPanel);
        views.addTab("Tree Table", treeTablePanel);
        views.addTab("Plot", plotSettings);
        views.addTab("Cartogram", cartogram);
        views.setEnabledAt(3, cartogram.isEnabled());
        views.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (views.getSelectedComponent() == treeTablePanel) {
                    registry.getExportActions().setDelegate(registry.getToolActions());
                } else {
                    registry.getExportActions().setDelegate(registry.getRecentActions());
                }
            }
        });

        // The controls of the tree map (display choices, filters, details, variables, layout); its
        // logo opens the about box.
        TreeMapControlPanel controlPanel = new TreeMapControlPanel(registry.getAboutAction(), settings.getStore(), renderHints);
        controlPanel.bindModel(model);

        setLeftComponent(controlPanel);
        setRightComponent(views);
        setResizeWeight(0);
        setOneTouchExpandable(true);

        registry.updateTreeMap(model);
        registry.getThemeActions().setContext(model);
        registry.getShowLogoAction().setTreeMap(model);
        registry.getViewOptions().setComponent(view);
        registry.getRecentActions().setComponent(view.getMapComponent());
        if (registry.getExportAction() != null) {
            registry.getExportAction().setComponent(view.getMapComponent());
        }
        registry.getExportActions().setDelegate(registry.getRecentActions());

    }
}
