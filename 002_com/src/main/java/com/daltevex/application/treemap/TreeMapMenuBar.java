package com.daltevex.application.treemap;

import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;
import com.daltevex.ui.menu.action.ActionCheckBoxMenuItem;
import com.daltevex.ui.menu.action.ActionRadioButtonMenuItem;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.rendering.RenderingHintsMenu;
import com.daltevex.ui.swing.RenderHintsMenuBar;
import com.daltevex.ui.swing.action.ToggleAction;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;

/**
 * The tree map's menu bar: File, Language, Options, Layout and Help, built from the actions of the
 * registry. Actions the registry left null (no frame or no root pane) get no item. Menu titles come
 * from the store and follow its changes.
 */
public class TreeMapMenuBar extends RenderHintsMenuBar {

    private final JMenu fileMenu = new JMenu("File");
    private final JMenu languageMenu = new JMenu("Language");
    private final JMenu optionsMenu = new JMenu("Options");
    private final JMenu layoutMenu = new JMenu("Layout");
    private final JMenu algorithmMenu = new JMenu("Algorithm");
    private final JMenu aggregationMenu = new JMenu("Aggregation");
    private final JMenu nestingMenu = new JMenu("Nesting");
    private final JMenu labelingMenu = new JMenu("Labeling");
    private final JMenu scaleMenu = new JMenu("Scale");
    private final JMenu orderingMenu = new JMenu("Ordering");
    private final JMenu depthMenu = new JMenu("Depth");
    private final JMenu helpMenu = new JMenu("Help");

    /**
     * @param applet true inside an applet page, which has no Exit item
     * @param registry the actions
     * @param target the component the menus act on
     * @param settings the localized settings holding the store
     * @param expert true to add the rendering hints menu
     * @param renderHints the hints used to paint the bar
     */
    public TreeMapMenuBar(boolean applet, ActionRegistry registry, Component target, Settings settings, boolean expert, RenderHintsProvider renderHints) {
        super(renderHints);

        // File
        addItem(fileMenu, registry.getToolbarActions());
        addItem(fileMenu, registry.getPrintAction());
        addItem(fileMenu, registry.getViewActions());
        addItem(fileMenu, registry.getPanelOptions());
        fileMenu.addSeparator();
        addItem(fileMenu, registry.getSaveAction());
        addItem(fileMenu, registry.getSaveAsAction());
        addItem(fileMenu, registry.getExportAction());
        addItem(fileMenu, registry.getColorActions());
        addItem(fileMenu, registry.getZoomActions());
        fileMenu.addSeparator();
        addItem(fileMenu, registry.getViewOptions());
        addItem(fileMenu, registry.getExportActions());
        if (!applet) {
            fileMenu.addSeparator();
            addItem(fileMenu, registry.getActionFactory());
        }
        add(fileMenu);

        // Language: one choice among the locales
        addChoices(languageMenu, registry.getLanguageActions());
        add(languageMenu);

        // Options
        addItem(optionsMenu, registry.getPreferences());
        addItem(optionsMenu, registry.getThemeActions());
        if (registry.isLogoEnabled()) {
            addItem(optionsMenu, registry.getShowLogoAction());
        }
        add(optionsMenu);

        // Layout: one submenu per option, one choice per registry value
        addChoices(algorithmMenu, registry.getFontActions());
        addChoices(aggregationMenu, registry.getSchemeActions());
        addChoices(nestingMenu, registry.getSizeActions());
        addChoices(labelingMenu, registry.getFrameActions());
        addChoices(scaleMenu, registry.getStyleActions());
        addChoices(orderingMenu, registry.getBorderActions());
        addChoices(depthMenu, registry.getMarkerActions());
        layoutMenu.add(algorithmMenu);
        layoutMenu.add(aggregationMenu);
        layoutMenu.add(nestingMenu);
        layoutMenu.add(labelingMenu);
        layoutMenu.add(scaleMenu);
        layoutMenu.add(orderingMenu);
        layoutMenu.add(depthMenu);
        add(layoutMenu);

        if (expert) {
            add(new RenderingHintsMenu(renderHints));
        }

        // Help
        addItem(helpMenu, registry.getHelpAction());
        addItem(helpMenu, registry.getUpdateChecker());
        addItem(helpMenu, registry.getSettingsDialog());
        helpMenu.addSeparator();
        addItem(helpMenu, registry.getAboutAction());
        add(helpMenu);

        final Store store = settings.getStore();
        if (store != null) {
            store.addListener(new StoreListener() {
                public void onEvent(StoreEvent event) {
                    applyTexts(store);
                }
            });
            applyTexts(store);
        }
    }

    /**
     * Toggle actions become check box items, the others plain items; null actions are skipped.
     */
    private static void addItem(JMenu menu, Action action) {
        if (action instanceof ToggleAction) {
            menu.add(new ActionCheckBoxMenuItem(action));
        } else if (action != null) {
            menu.add(action);
        }
    }

    /**
     * Radio items in one group, so exactly one of the choices shows as selected.
     */
    private static void addChoices(JMenu menu, ToggleAction[] actions) {
        ButtonGroup group = new ButtonGroup();
        for (ToggleAction action : actions) {
            ActionRadioButtonMenuItem item = new ActionRadioButtonMenuItem(action);
            group.add(item);
            menu.add(item);
        }
    }

    private void applyTexts(Store store) {
        setText(fileMenu, store, "menu.file.label");
        setText(languageMenu, store, "menu.language.label");
        setText(optionsMenu, store, "menu.options.label");
        setText(layoutMenu, store, "menu.layout.label");
        setText(algorithmMenu, store, "menu.algorithm.label");
        setText(aggregationMenu, store, "menu.aggregation.label");
        setText(nestingMenu, store, "menu.nesting.label");
        setText(labelingMenu, store, "menu.labeling.label");
        setText(scaleMenu, store, "menu.scale.label");
        setText(orderingMenu, store, "menu.ordering.label");
        setText(depthMenu, store, "menu.depth.label");
        setText(helpMenu, store, "menu.help.label");
    }

    private static void setText(JMenu menu, Store store, String key) {
        if (store.contains(key)) {
            menu.setText((String) store.get(key));
        }
    }
}
