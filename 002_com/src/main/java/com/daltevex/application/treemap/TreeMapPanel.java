package com.daltevex.application.treemap;

import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.application.treemap.controls.TreeMapControlPanel;
import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.application.treemap.presentation.implementation.BreadcrumbPanel;
import com.daltevex.render.StateChangeListener;
import com.daltevex.render.TreeMapEvent;
import com.daltevex.settings.Settings;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.swing.RenderHintsSplitPane;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * One opened tree map: the control panel on the left, the breadcrumbs over the tree map on the
 * right. Building it hands the model to the registry's actions and the view to the copy and print
 * actions.
 */
public class TreeMapPanel extends RenderHintsSplitPane {

    private final TreeMapControlPanel controlPanel;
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

        controlPanel = new TreeMapControlPanel(registry.getAboutAction(), settings.getStore(), renderHints);
        controlPanel.bindModel(model);

        view = new com.daltevex.treemap.TreeMapView();
        view.applyTheme(renderHints);
        view.setColorScheme(model);

        // The path of the item under the pointer.
        BreadcrumbPanel breadcrumbs = new BreadcrumbPanel();
        breadcrumbs.setSelection(model.getLayout());

        JPanel viewPanel = new JPanel(new BorderLayout());
        viewPanel.add(breadcrumbs, BorderLayout.NORTH);
        viewPanel.add(view, BorderLayout.CENTER);

        setLeftComponent(controlPanel);
        setRightComponent(viewPanel);
        setResizeWeight(0);
        setOneTouchExpandable(true);

        registry.updateTreeMap(model);
        registry.getThemeActions().setContext(model);
        registry.getShowLogoAction().setTreeMap(model);
        registry.getViewOptions().setComponent(view);
        registry.getRecentActions().setComponent(view.getMapComponent());
        registry.getExportActions().setDelegate(registry.getRecentActions());

        // The logo in the control panel follows the model; model events may come from its worker.
        model.addListener(new StateChangeListener() {
            public void stateChanged(TreeMapEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        controlPanel.setToolbarVisible(model.isLogoVisible());
                    }
                });
            }
        });
    }
}
