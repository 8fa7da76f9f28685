/*
 * Shows the views of the current ESL model as tabs and lets the user add, delete, rename and
 * re-assign them. Tabs are built in this order: one tab per price view, an "add price page" dummy
 * tab, one tab per info view, an "add info page" dummy tab, and, for segment displays, an Overlay
 * tab. Selecting a real tab publishes its view to ClientState, clears field selections and
 * refreshes the preview. Selecting a dummy tab adds a view to the model and rebuilds all tabs on a
 * later Swing event. Every rebuild runs with suppressChangeEvents set, so removing and re-adding
 * tabs never reaches the selection logic.
 */
package se.tortevio.esl.confclient.modelpanels;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.TabEditingEvent;
import com.jidesoft.swing.TabEditingListener;
import com.jidesoft.swing.TabEditingValidator;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener.Scope;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.base.ESLDataUtil;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.esl.confclient.commons.MnemonicSelector;
import se.tortevio.esl.confclient.consistency.ESLModelConsistencyCheck;
import se.tortevio.esl.confclient.modelpanels.ViewDummyPanel.AddFor;
import se.tortevio.esl.confclient.modelpanels.fieldstable.EslFieldsTable;
import se.tortevio.esl.confclient.modelpanels.fieldstable.EslFieldsTablePanel;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.image.boxing.SegmentBoxingCachingFactory;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLType;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.enums.ViewType;

public class EslPreviewImageTabPanel extends JideTabbedPane {

    private static final Logger log = LogManager.getLogger(EslPreviewImageTabPanel.class);

    /**
     * Used both as the name of the overlay view created in the model and as the title of the
     * Overlay tab.
     */
    private static final String OVERLAY_VIEW_NAME = "Overlay";

    /**
     * Existing price and info views get the plain icons; the dummy tabs that create a new view get
     * the "add" variants.
     */
    private final Icon priceViewIcon = new ImageIcon(getClass().getResource("/images/price_page_up.png"));
    private final Icon priceViewAddIcon = new ImageIcon(getClass().getResource("/images/add_price_page_up.png"));

    private final Icon infoViewIcon = new ImageIcon(getClass().getResource("/images/info_page_up.png"));
    private final Icon infoViewAddIcon = new ImageIcon(getClass().getResource("/images/add_info_page_up.png"));

    private final Icon overlayViewIcon = new ImageIcon(getClass().getResource("/images/overlay_sticker_up.png"));

    private EslModelConfiguration modelConf;
    /**
     * Supplies the storage that getAvailableIpfs queries afresh on each call; the model itself is
     * edited through modelConf.
     */
    private StorageFactory storageFactory;
    private SegmentFieldSelectionListener fieldsSelectionListener;
    private OverlayFieldSelectionListener overlayFieldSelectionListener;
    private DataModificationListener dataModificationListener;

    // if true, any change events in the UI should be silently ignored.
    private boolean suppressChangeEvents;

    /**
     * Passed unchanged to every segment tab panel built in addViewTabs.
     */
    private SegmentBoxingCachingFactory segmentBoxingFactory;

    /**
     * The steps run in a set order: install the listeners, register the save check, build the
     * tabs, then restore the selection from ClientState. The tabs must exist before
     * setSelectedView runs, because it reads getComponentAt(0).
     */
    EslPreviewImageTabPanel(SegmentBoxingCachingFactory boxingFactory,
                            EslModelConfiguration modelConf,
                            final StorageFactory storageFactory,
                            SegmentFieldSelectionListener segmentFieldSelectionListener,
                            OverlayFieldSelectionListener overlayFieldSelectionListener,
                            DataModificationListener dataModificationListener) {
        super(JTabbedPane.TOP);
        this.segmentBoxingFactory = boxingFactory;
        this.modelConf = modelConf;
        this.storageFactory = storageFactory;
        this.fieldsSelectionListener = segmentFieldSelectionListener;
        this.overlayFieldSelectionListener = overlayFieldSelectionListener;
        this.dataModificationListener = dataModificationListener;

        // Titles can be edited in place; the validator below checks new titles, and
        // ViewTabEditingListener writes accepted names back into the model.
        setTabEditingAllowed(true);
        addTabEditingListener(new ViewTabEditingListener());

        ChangeListener changeListener = e -> {
            // During setupTabPanes, the selection changes caused by removing and adding tabs are
            // not user choices, so they are dropped here.
            if (suppressChangeEvents) {
                return;
            }

            ClientState clientState = ClientState.getSingleton();
            // Every tab switch resets the scroll page to 0.
            clientState.setScrollPage(0);

            // The cast depends on every tab component being a ViewPanel; dummy and drawing tabs
            // are both read through this type.
            ViewPanel selected = (ViewPanel) getSelectedComponent();

            // Selecting a dummy panel means a new view of that type should be added.
            AddFor viewTypeToAdd = selected instanceof ViewDummyPanel ? ((ViewDummyPanel) selected).getAddfor() : null;
            // A real view was selected, so make it current, drop the old field selection (it
            // belongs to the previous tab) and redraw.
            if (viewTypeToAdd == null) {
                clientState.setView(selected.getIpfView());
                if (segmentFieldSelectionListener != null) {
                    segmentFieldSelectionListener.fieldSelectionChanged(Collections.<SegmentFieldName> emptyList());
                }
                if (overlayFieldSelectionListener != null) {
                    overlayFieldSelectionListener.fieldSelectionChanged(Collections.<ESLField> emptyList());
                }

                refreshImage();
                // Listeners are told that the view changed, with Scope.VIEW.
                ClientState.getSingleton().getDataModificationListener().stateChange(Scope.VIEW);
                return;
            }

            // A dummy tab was selected. addPriceView returns null when no IPF is free; the
            // deferred rebuild then gets a null name and selects the first tab.
            if (viewTypeToAdd == AddFor.PRICE) {
                String newViewName = addPriceView();
                log.info("L65101 : Created an price view");
                invokeLaterSetupTabPanes(newViewName);
            } else if (clientState.getModelConf().getEslModel().canAddMoreInfoPages()) {
                String newViewName = addInfoView();
                log.info("L65102 : Created an info view");
                invokeLaterSetupTabPanes(newViewName);
            } else {
                // User added too many info views!
                JOptionPane.showMessageDialog(EslPreviewImageTabPanel.this, "No more info pages allowed.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                // Moves the selection off the dummy tab. This fires this listener again, now for
                // tab 0.
                setSelectedIndex(0);
            }
        };

        addChangeListener(changeListener);

        // Called on demand, so the checks always run against the current model and the current IPF
        // list. The messages collected are duplicate price or info view names and a missing
        // default IPF.
        dataModificationListener.addSaveImpedimentsSource(() -> {
            List<String> result = new ArrayList<>();

            ESLModelConsistencyCheck checker = new ESLModelConsistencyCheck(getAvailableIpfs());
            checker.checkDuplicateViewNames(modelConf.getEslModel(), ViewType.PRICE, "", result);
            checker.checkDuplicateViewNames(modelConf.getEslModel(), ViewType.INFO, "", result);

            checker.checkMissingDefaultIpf(modelConf.getEslModel(), "", result);

            return result;
        });

        // When ClientState has no view yet, null is passed; setSelectedView treats null as "select
        // the first tab".
        setupTabPanes();
        setSelectedView(ClientState.getSingleton().getView() == null ?
            null : ClientState.getSingleton().getView().getView().getName());

        // Rejects blank titles and titles equal, ignoring case and surrounding spaces, to any
        // other tab's title, including the dummy and Overlay tabs. The selected tab (the one being
        // edited) is skipped, so re-entering the same name or changing only its case is accepted.
        setTabEditingValidator(new TabEditingValidator() {
            @Override
            public boolean alertIfInvalid(int tabIndex, String newTitle) {
                // alertIfInvalid shows an error dialog for each rejection; isValid below applies
                // the same rules silently.
                if (newTitle.trim().length() == 0) {
                    JideOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(EslPreviewImageTabPanel.this),
                            "'" + newTitle + "' is an invalid View name.", "Invalid View name",
                            JideOptionPane.ERROR_MESSAGE, null);
                    return false;
                }
                for (int i = 0; i < getTabCount(); i++) {
                    // Only the new title is trimmed; existing tab titles are compared as they
                    // stand.
                    if (newTitle.trim().equalsIgnoreCase(getDisplayTitleAt(i))) {
                        if (i != getSelectedIndex()) {
                            JideOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(
                                    EslPreviewImageTabPanel.this), "There is already a View  named '" + newTitle + "'.",
                                    "Invalid View name", JideOptionPane.ERROR_MESSAGE, null);
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean isValid(int tabIndex, String newTitle) {
                if (newTitle.trim().length() == 0) {
                    return false;
                }
                for (int i = 0; i < getTabCount(); i++) {
                    if (newTitle.trim().equalsIgnoreCase(getDisplayTitleAt(i))) {
                        if (i != getSelectedIndex()) {
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean shouldStartEdit(int tabIndex, MouseEvent e) {
                // Editing can start on any tab from any mouse event; editingStopped ignores tabs
                // whose panel has no view entry.
                return true;
            }
        });
    }

    /**
     * Adds the overlay view only when the model has no overlay view, so repeated rebuilds never
     * create a second one.
     */
    private void makeSureOverlayViewExist() {
        if (!modelConf.getEslModel().containsViewForIPF(ViewType.OVERLAY, null)) {
            addOverlayView();
            log.info("L65103 : Created an overlay view");
        }
    }

    /**
     * Price views are keyed by IPF, so a new one needs an IPF name from ESLDataUtil. The view is
     * named after that IPF and added under it. Returns null, leaving the model unchanged, when no
     * name is available.
     */
    private String addPriceView() {
        ESLModel m = modelConf.getEslModel();

        String ipfName = ESLDataUtil.getDefaultNewIpfName(m, getAvailableIpfs());

        if (ipfName != null) {
            ESLView view = ESLDataUtil.createView(ipfName, ViewType.PRICE, null);
            m.addView(ipfName, view);
            return view.getName();
        }

        return null;
    }

    /**
     * An info view gets a unique "Info" name and the lowest free configuration register, and is
     * added with a null IPF key.
     */
    private String addInfoView() {
        int registerId = getRegisterId();

        ESLView view = ESLDataUtil.createView(getNewInfoViewName(), ViewType.INFO, registerId);
        modelConf.getEslModel().addView(null, view);
        return view.getName();
    }

    /**
     * The overlay view is attached to whichever IPF the set iterator returns first. If storage
     * returns no IPFs, which includes a storage error, next() throws NoSuchElementException.
     */
    private void addOverlayView() {
        ESLView view = ESLDataUtil.createView(OVERLAY_VIEW_NAME, ViewType.OVERLAY, null);

        modelConf.getEslModel().addView(getAvailableIpfs().iterator().next().getName(), view);
    }

    /**
     * Counts upward from the type's first info page and returns the first register that no info
     * view uses. Example: first page 2, with info views on registers 2 and 3, gives 2 (taken), 3
     * (taken), 4 (free), so 4 is returned. It throws once the candidate goes past firstInfoPage +
     * noOfInfoPages.
     */
    private int getRegisterId() {
        ESLType type = modelConf.getEslModel().getEslTypeForModel();

        // Find lowest available register ID that is not in use. All info views should be on some configuration
        // register.

        int registerId = type.getFirstInfoPage();

        while (true) {
            boolean free = true;

            for (ESLView view : modelConf.getEslModel().getAllViews()) {
                if (view.getType() == ViewType.INFO && view.getConfigRegister().intValue() == registerId) {
                    free = false;
                    break;
                }
            }

            if (free) {
                return registerId;
            }

            registerId++;

            if (registerId > type.getFirstInfoPage() + type.getNoOfInfoPages()) {
                throw new IllegalStateException(
                        "Illegal state, we cannot create new view register number when for more than maximum number of"
                                + " info views (" + type.getNoOfInfoPages() + ")!");
            }
        }
    }

    /**
     * Only info view names count, and the match is exact and case-sensitive. Example: with "Info"
     * and "Info1" in use, the loop tries "Info1" and then returns "Info2". Price views named
     * "Info" do not block the name.
     */
    private String getNewInfoViewName() {
        Set<String> viewSet = new HashSet<>();

        for (ESLView view : modelConf.getEslModel().getAllViews()) {
            if (view.getType() == ViewType.INFO) {
                viewSet.add(view.getName());
            }
        }

        if (!viewSet.contains("Info")) {
            return "Info";
        }

        int i = 1;
        while (true) {
            String candidate = "Info" + i;

            if (!viewSet.contains(candidate)) {
                return candidate;
            }

            i++;
        }
    }

    /**
     * The rebuild runs after the current event handler (tab change, popup action, rename or combo
     * change) returns. It then selects the named view or the first tab, publishes that tab's view
     * to ClientState and fires dataModified with Scope.VIEW.
     */
    private void invokeLaterSetupTabPanes(String selectView) {
        SwingUtilities.invokeLater(() -> {
            setupTabPanes();
            setSelectedView(selectView);

            ClientState.getSingleton().setView(((ViewPanel) getSelectedComponent()).getIpfView());

            dataModificationListener.dataModified(Scope.VIEW);
        });
    }

    /**
     * The finally block clears the flag even if building fails, so later user selections are still
     * handled. updateEnableState runs after the flag is cleared; it only changes enabled state and
     * tooltips, not the selection.
     */
    private void setupTabPanes() {
        suppressChangeEvents = true;
        try {
            // first remove all tabs
            removeAllTabs();

            setupTabs();
        } finally {
            suppressChangeEvents = false;
        }

        updateEnableState();
    }

    /**
     * The overlay view has no IPF of its own, so it is paired with a default IPF to fit
     * EslIpfView. Shapes selected on the drawing panel are turned into their ESLFields and sent to
     * the overlay listener.
     */
    private void addOverlayViewTab() {
        makeSureOverlayViewExist();

        // We need to pick an arbitrary IPF
        IPFEntry defaultIpf = ESLDataUtil.getDefaultIpfName(getAvailableIpfs());

        // There is only one for Overlay, but create EslIpfView for completeness
        EslIpfView ipfView = new EslIpfView(defaultIpf, modelConf.getEslModel().getOverlayView());

        DrawingViewPanel overlayViewPanel = new DrawingViewPanel(storageFactory, modelConf, ipfView, this,
                fieldPanelPairs -> {
            List<ESLField> fields = new ArrayList<>();
            for (FieldPropertyPanelPair fp : fieldPanelPairs) {
                fields.add(fp.getEslField());
            }

            overlayFieldSelectionListener.fieldSelectionChanged(fields);
        });
        addTab(OVERLAY_VIEW_NAME, overlayViewIcon, overlayViewPanel);
    }

    private void setupTabs() {
        // Mnemonics are chosen over all view names at once, so price and info tabs get distinct
        // keys.
        MnemonicSelector selector = createViewTabMnemonicSelector();

        // The price pass returns the index after its dummy tab, and the info tabs start there, so
        // the indices used for mnemonics and tooltips match the actual tab positions.
        int tabCount = addViewTabs(0, ViewType.PRICE, selector, fieldsSelectionListener, "New price page");
        addViewTabs(tabCount, ViewType.INFO, selector, fieldsSelectionListener, "New info page");

        // The Overlay view is only added for segment displays.
        if (modelConf.getDeviceCapabilities().getDefaultDriver().getDisplayType() == EslDisplayType.SEGMENT) {
            addOverlayViewTab();
        }
    }

    /**
     * The count is read once and index 0 is removed each time, because removing a tab shifts the
     * remaining tabs down.
     */
    private void removeAllTabs() {
        int nrTabs = getTabCount();
        for (int i = 0; i < nrTabs; i++) {
            // remove the first tab until no more tabs left.
            removeTabAt(0);
        }
    }

    /**
     * Releases the preview image of every tab, dummy tabs included, through the ViewPanel
     * interface.
     */
    public void destroyAllImages() {
        for (int i = 0; i < getTabCount(); i++) {
            ViewPanel vp = (ViewPanel) getComponentAt(i);
            vp.destroyImage();
        }
    }

    void articleSelected() {
        refreshImage();
    }

    /**
     * All images are dropped first, so only the selected tab rebuilds its preview. The selected
     * panel is then refreshed, its field table reloads item data, and it is reselected and
     * revalidated. A tab must be selected, or vp is null.
     */
    private void refreshImage() {

        destroyAllImages();

        Component selectedComponent = getSelectedComponent();
        ViewPanel vp = (ViewPanel) selectedComponent;
        vp.refresh();

        // call reloadItemData
        vp.getEslFieldsTable().reloadItemData();
        setSelectedComponent(selectedComponent);
        selectedComponent.revalidate();
    }

    /**
     * Adds one tab per view of the given type, then the matching dummy tab, and returns the index
     * after the dummy. Example: two price views go to tabs 0 and 1, the dummy to 2, and 3 is
     * returned, so info tabs start at 3. Only PRICE and INFO are accepted.
     */
    private int addViewTabs(int firstTabIndex, ViewType viewType, MnemonicSelector selector,
            SegmentFieldSelectionListener fieldsSelectionListener, String addViewCaption) {

        List<EslIpfView> views;
        if (viewType == ViewType.PRICE) {
            views = createPriceIpfViews();
        } else if (viewType == ViewType.INFO) {
            views = createInfoIpfViews();
        } else {
            log.error("E80050 : Invalid view Type!");
            throw new IllegalArgumentException("Invalid view type: " + viewType.name());
        }

        int tabIndex = firstTabIndex;

        for (EslIpfView ipfView : views) {
            JPanel tabPanel = null;
            // Segment displays get segment tab panels (always the scrolling kind, since only PRICE
            // and INFO get this far). DM displays get a drawing panel whose shape selection goes
            // to the overlay listener as ESLFields.
            if (modelConf.getDisplayType() == EslDisplayType.SEGMENT) {
                if (viewType == ViewType.PRICE || viewType == ViewType.INFO) {
                    tabPanel = new ScrollingEslSegmentViewTabPanel(ipfView, tabIndex, this, segmentBoxingFactory,
                            storageFactory, fieldsSelectionListener);
                } else {
                    tabPanel = new EslSegmentViewTabPanel(ipfView, tabIndex, this,
                        segmentBoxingFactory, storageFactory, fieldsSelectionListener);
                }
            } else if (modelConf.getDisplayType() == EslDisplayType.DM) {
                tabPanel = new DrawingViewPanel(storageFactory, modelConf, ipfView, this, fieldPanelPairs -> {
                    List<ESLField> fields = new ArrayList<>();
                    for (FieldPropertyPanelPair fp : fieldPanelPairs) {
                        fields.add(fp.getEslField());
                    }

                    overlayFieldSelectionListener.fieldSelectionChanged(fields);
                });
            }

            Icon icon = getTabIcon(ipfView);
            if (icon != null) {
                addTab(ipfView.getView().getName(), icon, tabPanel);
            } else {
                addTab(ipfView.getView().getName(), tabPanel);
            }

            // A code of 0 means the selector assigned no mnemonic to this name.
            int charCode = selector.getMnemonic(ipfView.getView().getName());
            if (charCode != 0) {
                setMnemonicAt(tabIndex, charCode);
            }

            // Price tooltips show the page name, its IPF and whether that IPF is the default; info
            // tooltips show only the name.
            if (ipfView.getView().getType() == ViewType.PRICE) {
                setToolTipTextAt(tabIndex, "<html>Price page name: " + ipfView.getView().getName() + "<br>IPF: "
                        + ipfView.getIpf().getName() + "<br>Default IPF: "
                        + (ipfView.getIpf().isDefault() ? "yes" : "no") + "</html>");
            } else {
                setToolTipTextAt(tabIndex, "<html>Info page name: " + ipfView.getView().getName() + "</html>");
            }

            tabIndex++;
        }

        // Add a dummy tab for adding a new view of this type
        if (viewType.equals(ViewType.PRICE)) {
            // The price dummy starts disabled when ESLDataUtil reports no free IPF names;
            // updateEnableState sets its final state after the build.
            addTab(addViewCaption, priceViewAddIcon, new ViewDummyPanel(AddFor.PRICE));

            if (ESLDataUtil.getFreeIpfNames(modelConf.getEslModel(), getAvailableIpfs()) == null) {
                setEnabledAt(getTabCount() - 1, false);
            }
        } else if (viewType.equals(ViewType.INFO)) {
            addTab(addViewCaption, infoViewAddIcon, new ViewDummyPanel(AddFor.INFO));
        }

        // Counts the dummy tab so the caller's next index follows it.
        tabIndex++;

        // Each call creates its own menu items and popup and adds a mouse listener for them.
        JMenuItem deleteViewItem = new JMenuItem("Delete page");
        JMenuItem renameViewItem = new JMenuItem("Rename page");

        final JPopupMenu popup = createTabPopupMenu(deleteViewItem, renameViewItem);

        // The popup opens only on a right-click over the tab that is already selected. The Delete
        // item is enabled according to that tab's view type before the popup is shown.
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int tabno = EslPreviewImageTabPanel.this.getTabAtLocation(e.getX(), e.getY());
                if (e.getButton() == MouseEvent.BUTTON3 && tabno == EslPreviewImageTabPanel.this.getSelectedIndex()) {
                    EslIpfView ipfView = getSelectedIpfView().getIpfView();

                    if (ipfView == null) {
                        return;
                    }

                    // Price pages can be deleted unless default or the only one.
                    if (ipfView.getView().getType() == ViewType.PRICE) {
                        // A price page can be deleted only if its IPF is not the default and the
                        // model has more than one price view. Example: with two price views, the
                        // non-default one can be deleted and the default one cannot.
                        deleteViewItem.setEnabled(!ipfView.getIpf().isDefault()
                                && EslPreviewImageTabPanel.this.modelConf.getEslModel().getNumberOfViews(ViewType.PRICE)
                                        > 1);
                    } else if (ipfView.getView().getType() == ViewType.INFO) {
                        // All info pages can be deleted.
                        deleteViewItem.setEnabled(true);
                    } else {
                        deleteViewItem.setEnabled(false);
                    }

                    popup.show(EslPreviewImageTabPanel.this, e.getX(), e.getY());
                }
            }
        });

        // The first sorted view becomes ClientState's view only when none is set. Because price
        // tabs are built first, a price view wins whenever one exists.
        if (views.size() > 0 && ClientState.getSingleton().getView() == null) {
            // Picks first view/IPF to set the ClientState's EslIpfView
            ClientState.getSingleton().setView(views.get(0));
        }

        return tabIndex;
    }

    /**
     * One EslIpfView is made per entry of the model's price-view-per-IPF map. An IPF name missing
     * from storage's available set gives a null IPF entry. The list is sorted by EslIpfView's
     * natural order.
     */
    private List<EslIpfView> createPriceIpfViews() {
        List<EslIpfView> views = new ArrayList<>();

        for (Entry<String, ESLView> e : modelConf.getEslModel().getViewsInfo().getPriceViewsPerIpf().entrySet()) {
            String ipf = e.getKey();
            views.add(new EslIpfView(findIpfEntry(ipf, getAvailableIpfs()), e.getValue()));
        }
        Collections.sort(views);
        return views;
    }

    /**
     * Every info view is paired with the same IPF, the first one the set iterator returns; this
     * throws NoSuchElementException when the set is empty.
     */
    private List<EslIpfView> createInfoIpfViews() {
        List<EslIpfView> views = new ArrayList<>();

        // Info views need some IPF assigned; use any of the available ones.
        Set<IPFEntry> availableIpfs = getAvailableIpfs();
        String anyIpfName = availableIpfs.iterator().next().getName();

        for (ESLView view : modelConf.getEslModel().getInfoViews()) {
            views.add(new EslIpfView(findIpfEntry(anyIpfName, availableIpfs), view));
        }
        Collections.sort(views);
        return views;
    }

    private MnemonicSelector createViewTabMnemonicSelector() {
        Set<String> strings = new HashSet<>();
        for (ESLView view : modelConf.getEslModel().getAllViews()) {
            strings.add(view.getName());
        }
        return new MnemonicSelector(strings);
    }

    /**
     * Both actions act on whichever tab is selected when the item is clicked. Rename starts
     * in-place editing, which goes through the validator and ViewTabEditingListener.
     */
    private JPopupMenu createTabPopupMenu(JMenuItem deleteViewItem, JMenuItem renameViewItem) {
        final JPopupMenu popup = new JPopupMenu();

        deleteViewItem.addActionListener(e -> {
            EslIpfView ipfView = getSelectedIpfView().getIpfView();

            // The assert is only checked when assertions are enabled; otherwise a null view
            // reaches deleteView.
            assert ipfView != null;

            deleteView(ipfView);
        });
        popup.add(deleteViewItem);

        renameViewItem.addActionListener(e -> editTabAt(getSelectedIndex()));
        popup.add(renameViewItem);

        return popup;
    }

    /**
     * Removes the view under the name of the IPF it is paired with, notifies with
     * Scope.SCROLL_PAGE, then rebuilds the tabs with a null name, so the first tab is selected.
     */
    private void deleteView(EslIpfView ipfView) {
        ESLModel m = modelConf.getEslModel();

        m.removeView(ipfView.getIpf().getName(), ipfView.getView());

        dataModificationListener.dataModified(Scope.SCROLL_PAGE);

        invokeLaterSetupTabPanes(null);
    }

    /**
     * Linear scan with an exact, case-sensitive name match; returns null when no entry matches.
     */
    private IPFEntry findIpfEntry(String ipfName, Set<IPFEntry> ipfs) {
        for (IPFEntry e : ipfs) {
            if (e.getName().equals(ipfName)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Entries are sorted by name, ignoring case. The current IPF is selected before the listener
     * is attached, so that first selection does not move the view. A later choice moves the view
     * in the model from its old IPF key to the new one and rebuilds the tabs with that view
     * selected.
     */
    JComboBox<IPFEntry> createIpfComboBox(Set<IPFEntry> availableIpfs, final EslIpfView ipfView) {
        List<IPFEntry> sortedIpfs = new ArrayList<>(availableIpfs);

        // List Ipfs in alphabetical order.
        sortedIpfs.sort((first, second) -> first.getName().compareToIgnoreCase(second.getName()));

        JComboBox<IPFEntry> ipfComboBox = new IpfComboBox(sortedIpfs.toArray(new IPFEntry[] {}));

        ipfComboBox.setSelectedItem(findIpfEntry(ipfView.getIpf().getName(), availableIpfs));
        ipfComboBox.addItemListener(e -> {
            String newIpf = ((IPFEntry) e.getItem()).getName();
            ESLModel eslModel = modelConf.getEslModel();
            String oldIpf = ipfView.getIpf().getName();
            eslModel.removeView(oldIpf, ipfView.getView());
            eslModel.addView(newIpf, ipfView.getView());

            dataModificationListener.dataModified(Scope.SCROLL_PAGE);
            invokeLaterSetupTabPanes(ipfView.getView().getName());
        });
        return ipfComboBox;
    }

    /**
     * Wraps the IPF combo box with a label in a titled panel that view panels can embed.
     */
    JPanel createIpfPanel(Set<IPFEntry> availableIpfs, EslIpfView ipfView) {
        JComboBox<IPFEntry> ipfComboBox = createIpfComboBox(availableIpfs, ipfView);

        JPanel ipfPanel = new JPanel(new MigLayout());
        JLabel label = new JLabel("IPF:");
        label.setToolTipText("Price layout type (IPF)");
        ipfPanel.add(label);
        ipfPanel.add(ipfComboBox);

        ipfPanel.setBorder(new JideTitledBorder("Page condition"));

        return ipfPanel;
    }

    /**
     * Returns null for types other than PRICE and INFO; addViewTabs then adds the tab without an
     * icon.
     */
    private Icon getTabIcon(EslIpfView view) {
        if (view.getView().getType() == ViewType.PRICE) {
            return priceViewIcon;
        } else if (view.getView().getType() == ViewType.INFO) {
            return infoViewIcon;
        }
        return null;
    }

    /**
     * Valid only while a DrawingViewPanel is selected; any other selected tab makes the cast throw
     * ClassCastException.
     */
    JPanel getShapePropertiesPanel(ESLField f) {
        return ((DrawingViewPanel) getSelectedComponent()).getShapePropertiesPanel(f);
    }

    JPanel getAdvancedPropertiesPanel(ESLField f) {
        return ((DrawingViewPanel) getSelectedComponent()).getAdvancedPropertiesPanel(f);
    }

    /**
     * The field change goes to the selected tab's fields table. For Scope.VIEW on a scrolling
     * segment tab it goes to that tab's table panel; otherwise it goes to the tab's table when
     * that is an EslFieldsTablePanel. If the view entry has no preview component yet, refreshImage
     * builds one before the repaint.
     */
    void notifyFieldModified(SegmentFieldName field, Scope scope) {
        ViewPanel vp = (ViewPanel) getSelectedComponent();
        if (field != null) {
            if (scope == Scope.VIEW && vp instanceof ScrollingEslSegmentViewTabPanel) {
                EslFieldsTablePanel p =
                        ((ScrollingEslSegmentViewTabPanel) vp).getEslFieldsTablePanel();
                if (p != null) {
                    p.notifyFieldModified(field);
                }
            } else {
                EslFieldsTable p = vp.getEslFieldsTable();
                if (p instanceof EslFieldsTablePanel) {
                    ((EslFieldsTablePanel) p).notifyFieldModified(field);
                }
            }
        }
        if (vp.getViewEntry() != null) {
            if (vp.getViewEntry().getPreviewComponent() == null) {
                refreshImage();
            }
            vp.getViewEntry().getPreviewComponent().repaint();
        }
    }

    /**
     * Only drawing panels handle overlay fields; for any other selected tab the call does nothing.
     */
    void notifyOverlayFieldModified(ESLField field) {
        Component comp = getSelectedComponent();
        if (comp instanceof DrawingViewPanel) {
            ((DrawingViewPanel) comp).notifyFieldModified(field);
        }
    }

    /**
     * Returns null if no tab is selected.
     */
    ViewEntry getSelectedIpfView() {
        ViewPanel vp = (ViewPanel) getSelectedComponent();
        if (vp == null) {
            return null;
        }

        return vp.getViewEntry();
    }

    /**
     * Will be null if no such view exists!
     */
    ESLView getSelectedView() {
        ViewEntry viewEntry = getSelectedIpfView();

        if (viewEntry == null) {
            return null;
        }

        return viewEntry.getIpfView().getView();
    }

    /**
     * Selects the first tab whose view has the given name, exact and case-sensitive; a null name
     * matches the first tab. If nothing matches, tab 0 is used. The chosen panel's image is
     * rebuilt and its item data reloaded before it is selected.
     */
    void setSelectedView(String name) {

        boolean found = false;

        for (int i = 0; i < getTabCount(); i++) {
            Component component = getComponentAt(i);
            ViewPanel vp = (ViewPanel) component;
            // A tab is skipped when a name is given and the tab has no view entry or its view has
            // a different name.
            if (name != null && !(vp.getViewEntry() != null && vp.getViewEntry().getIpfView().getView().getName().equals(name))) {
                continue;
            }

            vp.destroyImage();

            vp.refresh();

            found = true;

            // call reloadItemData
            vp.getEslFieldsTable().reloadItemData();
            setSelectedComponent(component);

            break;
        }

        if (!found) {
            Component component = getComponentAt(0);
            ViewPanel vp = (ViewPanel) component;
            vp.destroyImage();

            vp.refresh();

            // call reloadItemData
            vp.getEslFieldsTable().reloadItemData();
            setSelectedComponent(component);
        }
    }

    /**
     * Returns -1 when no price dummy tab exists.
     */
    private int getTabIndexOfNewPriceTab() {
        for (int i = 0; i < getTabCount(); i++) {
            ViewPanel vp = (ViewPanel) getComponentAt(i);

            if (vp instanceof ViewDummyPanel && ((ViewDummyPanel) vp).getAddfor() == AddFor.PRICE) {
                return i;
            }
        }
        return -1;
    }

    private int getTabIndexOfNewInfoTab() {
        for (int i = 0; i < getTabCount(); i++) {
            ViewPanel vp = (ViewPanel) getComponentAt(i);

            if (vp instanceof ViewDummyPanel && ((ViewDummyPanel) vp).getAddfor() == AddFor.INFO) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The price dummy is enabled only while ESLDataUtil can name a new IPF for a price page, and
     * its tooltip explains why when it is disabled. The info dummy always gets the same tooltip.
     */
    private void updateEnableState() {
        boolean addPricePageEnabled =
                ESLDataUtil.getDefaultNewIpfName(modelConf.getEslModel(), getAvailableIpfs()) != null;

        int i = getTabIndexOfNewPriceTab();

        setEnabledAt(i, addPricePageEnabled);

        String tooltip;
        if (addPricePageEnabled) {
            tooltip = "Create a new price page";
            setToolTipTextAt(i, tooltip);
        } else {
            tooltip = "<html>Cannot create price page because all IPFs<br>are used up by price pages on this model"
                    + "</html>";
        }
        setToolTipTextAt(i, tooltip);

        i = getTabIndexOfNewInfoTab();
        tooltip = "Create a new info page";
        setToolTipTextAt(i, tooltip);
    }

    /**
     * Queried from storage on every call; a storage error gives an empty set rather than an
     * exception.
     */
    Set<IPFEntry> getAvailableIpfs() {
        Set<IPFEntry> availableIpfs;
        try {
            availableIpfs = storageFactory.getStorage().getAvailableIpfs();
        } catch (EslStorageException ex) {
            availableIpfs = new HashSet<>();
        }

        return availableIpfs;
    }

    /**
     * The rebuild and selection are deferred to a later Swing event, as for any other model
     * change.
     */
    public void redrawAndSelectTab(String view) {
        invokeLaterSetupTabPanes(view);
    }

    /**
     * Forwards to the selected tab; a tab must be selected, or currentView is null.
     */
    public void selectAll(boolean select) {
        ViewPanel currentView = (ViewPanel) getSelectedComponent();
        currentView.selectAll(select);
    }

    public StorageFactory getStorageFactory() {
        return storageFactory;

    }

    /**
     * Writes accepted tab titles back to the model; start and cancel events are only logged.
     */
    private class ViewTabEditingListener implements TabEditingListener {

        @Override
        public void editingStarted(TabEditingEvent tabEditingEvent) {
            log.trace("L45007 : event=" + tabEditingEvent);
        }

        @Override
        public void editingStopped(TabEditingEvent tabEditingEvent) {
            log.trace("L45008 : event=" + tabEditingEvent);
            String newName = tabEditingEvent.getNewTitle();

            // The index comes from the event, so the tab that was edited is renamed even if the
            // selection has since changed.
            ViewEntry view = ((ViewPanel) getComponentAt(tabEditingEvent.getTabIndex())).getViewEntry();

            if (view != null) {
                String oldName = view.getIpfView().getView().getName();
                // The name comparison is case-sensitive, so a change of case alone is a rename:
                // the model is updated, listeners get Scope.SCROLL_PAGE, and the tabs are rebuilt
                // with the first tab selected.
                if (!newName.equals(oldName)) {
                    view.getIpfView().getView().setName(newName);

                    dataModificationListener.dataModified(Scope.SCROLL_PAGE);
                    invokeLaterSetupTabPanes(null);

                    log.trace("L45009 : changed view name from " + oldName + " to " + newName);
                }
            }
        }

        @Override
        public void editingCanceled(TabEditingEvent tabEditingEvent) {
            log.trace("L45010 : event=" + tabEditingEvent);
        }

    }

}
