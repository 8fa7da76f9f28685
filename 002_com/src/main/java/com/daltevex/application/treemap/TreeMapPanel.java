package com.daltevex.application.treemap;

import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.application.treemap.controls.TreeMapControlPanel;
import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.application.treemap.presentation.implementation.BreadcrumbPanel;
import com.daltevex.settings.Settings;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.swing.RenderHintsSplitPane;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * One opened tree map: the control panel on the left, the breadcrumbs over the tree map on the
 * right. Building it hands the model to the registry's actions and the view to the copy, print and
 * export actions.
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
        view.setColorScheme(model);

        // The path of the item under the pointer.
        BreadcrumbPanel breadcrumbs = new BreadcrumbPanel();
        breadcrumbs.setSelection(model.getLayout());

        JPanel viewPanel = new JPanel(new BorderLayout());
        viewPanel.add(breadcrumbs, BorderLayout.NORTH);
        viewPanel.add(view, BorderLayout.CENTER);

        // The controls of the tree map (display choices, filters, details, variables, layout); its
        // logo opens the about box.
        TreeMapControlPanel controlPanel = new TreeMapControlPanel(registry.getAboutAction(), settings.getStore(), renderHints);
        controlPanel.bindModel(model);

        setLeftComponent(controlPanel);
        setRightComponent(viewPanel);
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
