/*
 * Creates the application's Swing actions once, in the constructor, and exposes them through
 * getters so that menus and toolbars share the same instances. Actions that need the root pane or
 * the main frame are built only when that argument is non-null; otherwise their fields stay null,
 * so callers of those getters, and updateTreeMap, must allow for null. Each choice-action array
 * holds one action per entry of a registry list, at the same index. updateTreeMap points each
 * view-dependent action at a given view. When a main frame is given, a background thread starts an
 * update check that reads updateReporter through this registry.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.application.Module;
import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;
import com.daltevex.aggregation.functions.ExtendedAggregatorRegistry;
import com.daltevex.label.LabelRenderer;
import com.daltevex.label.LabelRenderers;
import com.daltevex.layout2.LayoutAlgorithm;
import com.daltevex.treemap.aggregation.layout.LayoutAlgorithmRegistry;
import com.daltevex.treemap.render.inset.InsetStrategies;
import com.daltevex.treemap.render.inset.InsetStrategy;
import com.daltevex.render.style.StyleRegistry;
import com.daltevex.render.transform.TransformRegistry;
import com.daltevex.treemap.render.order.OrderStrategies;
import com.daltevex.treemap.render.order.OrderStrategy;
import com.daltevex.depth.DepthLimit;
import com.daltevex.depth.DepthLimits;
import com.daltevex.aggregation.functions.Aggregator;
import com.daltevex.render.style.CellStyle;
import com.daltevex.render.transform.ValueTransform;
import com.daltevex.ui.help.HelpAction;
import com.daltevex.ui.rendering.AntialiasAction;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.license2.RegisterAction;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.AboutAction;
import com.daltevex.ui.swing.action.ExitAction;
import com.daltevex.ui.swing.action.LanguageAction;
import com.daltevex.update.AlreadyLatestAction;
import com.daltevex.update.LaunchUpdateAction;
import com.daltevex.update.NewVersionAction;

import java.util.Locale;

import javax.swing.Action;
import javax.swing.RootPaneContainer;

/**
 * Container for actions. Simplifies their instantiation and updating of properties.
 */
public class ActionRegistry {

    /**
     * Passed in by the caller; it decides whether logoPanel is created and is also forwarded to
     * TreeMapExportAction.
     */
    private final boolean logoEnabled;

    private final AboutAction aboutAction;

    private final AntialiasAction preferences;

    private final CopyImageAction viewOptions;

    /**
     * The exit action is supplied by the caller rather than built here.
     */
    private final ExitAction actionFactory;

    /**
     * Null when no root pane was given; it is also handed to OpenDirectoryAction and TreeMapFrame,
     * which then receive null in that case.
     */
    private final OpenFileAction toolbarActions;

    private final ReloadAction panelOptions;

    /**
     * Null without a main frame; SaveAsAction holds this same instance and delegates its writes to
     * it, so both work on one file and one view.
     */
    private final SaveAction saveAction;

    private final SaveAsAction saveAsAction;

    private final TreeMapExportAction exportAction;

    /**
     * Like viewActions, zoomActions, colorActions and the save and export actions, null when no
     * main frame was given.
     */
    private final OpenDirectoryAction printAction;

    private final TreeMapFrame viewActions;

    private final ExportSettingsAction zoomActions;

    private final ImportSettingsAction colorActions;

    /**
     * Seven language actions in a fixed order; the constructor marks exactly one of them selected.
     */
    private final LanguageAction[] languageActions;

    /**
     * Unlike most fields it is not final and is typed only as Action.
     */
    private Action helpAction;

    private final RegisterAction settingsDialog;

    /**
     * This array and the other choice arrays below get one element per registry entry present at
     * construction; an entry added to a registry later gets no action.
     */
    private final ValueAction[] fontActions;

    private final ColorChoiceAction[] schemeActions;

    private final NestingOption[] sizeActions;

    private final LabelingOption[] frameActions;

    private final StyleChoiceAction[] styleActions;

    private final ViewChoiceAction[] borderActions;

    private final ViewModeAction[] markerActions;

    private final LayoutChoiceAction[] layoutActions;

    /**
     * Stays null when mainFrame is null or when the update classes fail to load before it is
     * assigned.
     */
    private com.daltevex.update.UpdateAction updateChecker;

    /**
     * Built like updateChecker but with the third constructor argument true; UpdateCheckTask runs
     * this one at startup. It stays null without a main frame or when loading fails before it is
     * assigned.
     */
    private com.daltevex.update.UpdateAction updateReporter;

    private final CushionAction themeActions;

    private final ShowLogoAction showLogoAction;

    private final PrintDelegateAction exportActions;

    private final PrintComponentAction recentActions;

    private final PrintTreeTableAction toolActions;

    /**
     * Exists only when logoEnabled is true.
     */
    private final ClipboardAccess logoPanel;

    /**
     * rootPane and mainFrame are checked separately, so either may be null; settings is
     * dereferenced at once and must be non-null.
     */
    public ActionRegistry(final String approximateSize, final MainFrame mainFrame, RootPaneContainer rootPane, Module handler, ExitAction exitAction, RegisterAction registerAction, Settings settings, RenderHintsProvider renderHintsFactory, boolean logoEnabled) {
        super();

        this.logoEnabled = logoEnabled;

        aboutAction = new AboutAction(settings, "about.jpg", handler, rootPane);

      // The single store from settings is passed to most actions, so they read their labels from,
      // and listen to, the same store.
      final Store store = settings.getStore();
        preferences = new AntialiasAction(renderHintsFactory, store);
        // Antialiasing starts switched on.
        preferences.setAntialiasing(true);
        viewOptions = new CopyImageAction(store);
        this.actionFactory = exitAction;

        if (rootPane != null) {
            // OpenFileAction receives this registry while it is still being built, so any field
            // assigned later in this constructor is still null if it is read during
            // OpenFileAction's own construction.
            toolbarActions = new OpenFileAction(approximateSize, mainFrame, rootPane.getContentPane(), this, renderHintsFactory, settings);
            panelOptions = new ReloadAction(rootPane.getContentPane(), store, settings);
        }
        else {
            toolbarActions = null;
            panelOptions = null;
        }

        if (mainFrame != null) {
            printAction = new OpenDirectoryAction(toolbarActions, mainFrame, mainFrame.getContentPane(), this, renderHintsFactory, settings);
            viewActions = new TreeMapFrame(toolbarActions, mainFrame, mainFrame.getContentPane(), this, renderHintsFactory, settings);
            // saveAction must be built before saveAsAction, which takes it as an argument.
            saveAction = new SaveAction(mainFrame, handler, store, settings);
            saveAsAction = new SaveAsAction(mainFrame, saveAction, store, settings);
            exportAction = new TreeMapExportAction(mainFrame, store, settings, logoEnabled);
            zoomActions = new ExportSettingsAction(mainFrame, mainFrame.getContentPane(), handler, settings);
            colorActions = new ImportSettingsAction(mainFrame.getContentPane(), settings);
        }
        else {
            printAction = null;
            viewActions = null;
            saveAction = null;
            saveAsAction = null;
            exportAction = null;
            zoomActions = null;
            colorActions = null;
        }
        if (logoEnabled) {
            logoPanel = new ClipboardAccess();
        }
        else {
            logoPanel = null;
        }

        helpAction = new HelpAction("http://www.vendor.example/public/products/treemap/documentation/", "action.help.label", store);

        settingsDialog = new RegisterAction(handler);
        // setFrame is called even without a main frame, so the frame passed here may be null.
        settingsDialog.setFrame(mainFrame);
        settingsDialog.setModel(settings);

        // Language actions are built in every configuration; their display names are fixed
        // strings, not read from the store.
        LanguageAction German = new LanguageAction("Deutsch", Locale.GERMAN, settings, store);
        LanguageAction English = new LanguageAction("English", Locale.ENGLISH, settings, store);
        LanguageAction French = new LanguageAction("Français", Locale.FRENCH, settings, store);
        LanguageAction Spanish = new LanguageAction("Español", new Locale("es", "ES"), settings, store);
        LanguageAction ChineseSimplified = new LanguageAction("Chinese (Simplified)", Locale.SIMPLIFIED_CHINESE, settings, store);
        LanguageAction ChineseTraditional = new LanguageAction("Chinese (Traditional)", Locale.TRADITIONAL_CHINESE, settings, store);
        LanguageAction PortugueseBrazil = new LanguageAction("Portuguese (Brazil)", new Locale("pt", "BR"), settings, store);

        languageActions = new LanguageAction[]{German, English, French, Spanish, ChineseSimplified, ChineseTraditional, PortugueseBrazil};

        // The settings locale's language code is compared with getIsoCode of each action in array
        // order and the first equal one wins, so if two actions report the same code the earlier
        // one is chosen; with no match English is marked.
        Locale locale = settings.getLocale();
        String iso639 = locale.getLanguage();

        LanguageAction selected = English;
        for (int i = 0; i < languageActions.length; i++) {
            LanguageAction languageAction = languageActions[i];
            if (iso639.equals(languageAction.getIsoCode())) {
                selected = languageAction;
                break;
            }
        }
        selected.setSelected(true);

        // The list size is read once and the list is fetched again for every index, so the
        // registry list must keep its size and order during the loop; element i must be a
        // LayoutAlgorithm or the cast throws ClassCastException.
        fontActions = new ValueAction[LayoutAlgorithmRegistry.getInstance().getAlgorithms().size()];
        for (int i = 0; i < fontActions.length; i++) {
            fontActions[i] = new ValueAction((LayoutAlgorithm) LayoutAlgorithmRegistry.getInstance().getAlgorithms().get(i));
        }

        // Same pattern: one ColorChoiceAction per aggregator, at that aggregator's index in the
        // registry list.
        schemeActions = new ColorChoiceAction[ExtendedAggregatorRegistry.getDefault().getAggregators().size()];

        for (int i = 0; i < schemeActions.length; i++) {
            schemeActions[i] = new ColorChoiceAction((Aggregator) ExtendedAggregatorRegistry.getDefault().getAggregators().get(i));
        }

        sizeActions = new NestingOption[InsetStrategies.getInstance().getInsets().size()];
        for (int i = 0; i < sizeActions.length; i++) {
            sizeActions[i] = new NestingOption((InsetStrategy) InsetStrategies.getInstance().getInsets().get(i));
        }

        frameActions = new LabelingOption[LabelRenderers.getInstance().getRenderers().size()];
        for (int i = 0; i < frameActions.length; i++) {
            frameActions[i] = new LabelingOption((LabelRenderer) LabelRenderers.getInstance().getRenderers().get(i));
        }

        styleActions = new StyleChoiceAction[TransformRegistry.getInstance().getTransforms().size()];
        for (int i = 0; i < styleActions.length; i++) {
            styleActions[i] = new StyleChoiceAction((ValueTransform) TransformRegistry.getInstance().getTransforms().get(i));
        }

        borderActions = new ViewChoiceAction[OrderStrategies.getInstance().getOrders().size()];
        for (int i = 0; i < borderActions.length; i++) {
            borderActions[i] = new ViewChoiceAction((OrderStrategy) OrderStrategies.getInstance().getOrders().get(i));
        }

        // Uses the static DepthLimits.getAll() instead of a getInstance accessor but follows the
        // same one-action-per-entry rule.
        markerActions = new ViewModeAction[DepthLimits.getAll().getLimits().size()];
        for (int i = 0; i < markerActions.length; i++) {
            markerActions[i] = new ViewModeAction((DepthLimit) DepthLimits.getAll().getLimits().get(i));
        }

        layoutActions = new LayoutChoiceAction[StyleRegistry.getInstance().getStyles().size()];
        for (int i = 0; i < layoutActions.length; i++) {
            layoutActions[i] = new LayoutChoiceAction((CellStyle) StyleRegistry.getInstance().getStyles().get(i));
        }

        // Built in every configuration, since they need only the store.
        themeActions = new CushionAction(store);
        showLogoAction = new ShowLogoAction(store);

        // Do not report error if add on is not present
        if (mainFrame != null) {
            // Only NoClassDefFoundError is caught, so fields assigned before the failing line keep
            // their values and the rest stay null; for example, a failure while building
            // updateReporter leaves updateChecker set and updateReporter null.
            try {
                updateChecker = new com.daltevex.update.UpdateAction("http://download.vendor.example/installers/treemap/updates.xml", handler.getVersion(), false, store);
                // The checker gets separate actions for the update-available and no-update
                // outcomes; the reporter below sets only the update-available one.
                updateChecker.setUpdateAvailableAction(new LaunchUpdateAction("699"));
                updateChecker.setNoUpdateAction(new AlreadyLatestAction(mainFrame));

                updateReporter = new com.daltevex.update.UpdateAction("http://download.vendor.example/installers/treemap/updates.xml", handler.getVersion(), true, store);
                updateReporter.setUpdateAvailableAction(new NewVersionAction(mainFrame, handler));
            } catch (NoClassDefFoundError ignore) {
                // ignore error if update module is not available
            }

            // The thread starts after the try block, so updateReporter already holds its final
            // value, null or not, when UpdateCheckTask reads it; the task skips a null reporter.
            // Fields assigned after this point may still be unset while the thread runs.
            if (mainFrame != null) {
                // Perform update check in the background
                new Thread(new UpdateCheckTask(this)).start();
            }
        }
        else {
            // updateReporter is not assigned in this branch either and keeps its default null.
            updateChecker = null;
        }

        // These three are built from settings alone in every configuration, so their getters never
        // return null.
        exportActions = new PrintDelegateAction(settings);

        recentActions = new PrintComponentAction(settings);

        toolActions = new PrintTreeTableAction(settings);
    }

    public AboutAction getAboutAction() {
        return aboutAction;
    }

    public AntialiasAction getPreferences() {
        return preferences;
    }

    public CopyImageAction getViewOptions() {
        return viewOptions;
    }


    public ExitAction getActionFactory() {
        return actionFactory;
    }

    /**
     * Returns null when the registry was built without a root pane.
     */
    public OpenFileAction getToolbarActions() {
        return toolbarActions;
    }

    public ReloadAction getPanelOptions() {
        return panelOptions;
    }

    /**
     * Returns null without a main frame, as do the getters of the other actions built in the
     * main-frame branch.
     */
    public SaveAction getSaveAction() {
        return saveAction;
    }

    public SaveAsAction getSaveAsAction() {
        return saveAsAction;
    }

    public TreeMapExportAction getExportAction() {
        return exportAction;
    }

    public OpenDirectoryAction getPrintAction() {
        return printAction;
    }

    public TreeMapFrame getViewActions() {
        return viewActions;
    }

    public ExportSettingsAction getZoomActions() {
        return zoomActions;
    }

    public ImportSettingsAction getColorActions() {
        return colorActions;
    }

    /**
     * Returns the internal array rather than a copy, so changes to its elements are seen by the
     * registry.
     */
    public LanguageAction[] getLanguageActions() {
        return languageActions;
    }

    public Action getHelpAction() {
        return helpAction;
    }

    public RegisterAction getSettingsDialog() {
        return settingsDialog;
    }

    public ValueAction[] getFontActions() {
        return fontActions;
    }

    public ColorChoiceAction[] getSchemeActions() {
        return schemeActions;
    }

    public NestingOption[] getSizeActions() {
        return sizeActions;
    }

    public LabelingOption[] getFrameActions() {
        return frameActions;
    }

    public StyleChoiceAction[] getStyleActions() {
        return styleActions;
    }

    public ViewChoiceAction[] getBorderActions() {
        return borderActions;
    }

    public ViewModeAction[] getMarkerActions() {
        return markerActions;
    }

    LayoutChoiceAction[] getLayoutActions() {
        return layoutActions;
    }

    /**
     * May be null; see the update block in the constructor.
     */
    public com.daltevex.update.UpdateAction getUpdateChecker() {
        return updateChecker;
    }

    /**
     * Package-private; UpdateCheckTask calls it from its background thread.
     */
    com.daltevex.update.UpdateAction getUpdateReporter() {
        return updateReporter;
    }

    public CushionAction getThemeActions() {
        return themeActions;
    }

    public ShowLogoAction getShowLogoAction() {
        return showLogoAction;
    }

    public boolean isLogoEnabled() {
        return logoEnabled;
    }

    public PrintDelegateAction getExportActions() {
        return exportActions;
    }

    public PrintComponentAction getRecentActions() {
        return recentActions;
    }

    public PrintTreeTableAction getToolActions() {
        return toolActions;
    }

    /**
     * Passes treeMap to every choice action and to each file and settings action that exists. For
     * ColorChoiceAction, StyleChoiceAction and LayoutChoiceAction, a non-null view enables the
     * action, syncs its selected state and adds a new selection listener on every call, so
     * repeated calls add further listeners; a null view disables them. SaveAction and SaveAsAction
     * also become disabled on null.
     */
    public void updateTreeMap(TreeMapView treeMap) {
        for (ValueAction action : getFontActions()) {
            action.setContext(treeMap);
        }

        for (ColorChoiceAction colorChoiceAction : getSchemeActions()) {
            colorChoiceAction.setContext(treeMap);
        }

        for (NestingOption nestingOption : getSizeActions()) {
            nestingOption.setProject(treeMap);
        }

        for (LabelingOption labelingOption : getFrameActions()) {
            labelingOption.setProject(treeMap);
        }

        for (StyleChoiceAction styleChoiceAction : getStyleActions()) {
            styleChoiceAction.setContext(treeMap);
        }

        for (ViewChoiceAction viewChoiceAction : getBorderActions()) {
            viewChoiceAction.setProject(treeMap);
        }

        for (ViewModeAction viewModeAction : getMarkerActions()) {
            viewModeAction.setContext(treeMap);
        }

        for (LayoutChoiceAction styleAction : getLayoutActions()) {
            styleAction.setContext(treeMap);
        }

        // These six fields are null when the registry has no root pane or main frame, hence the
        // checks; the choice arrays above are always built and need none.
        if (panelOptions != null) {
            panelOptions.setTreeMap(treeMap);
        }
        if (saveAction != null) {
            saveAction.setTreeMap(treeMap);
        }
        if (saveAsAction != null) {
            saveAsAction.setTreeMap(treeMap);
        }
        if (exportAction != null) {
            exportAction.setTreeMap(treeMap);
        }
        if (zoomActions != null) {
            zoomActions.setProject(treeMap);
        }
        if (colorActions != null) {
            colorActions.setProject(treeMap);
        }
    }
}
