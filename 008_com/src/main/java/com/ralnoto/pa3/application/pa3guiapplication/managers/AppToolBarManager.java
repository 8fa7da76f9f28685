/*
 * Builds and keeps one shared Swing toolbar made of a left, a custom and a right panel, and
 * refills and re-enables those panels for whichever data view is active. A lazily created
 * singleton subscribes to system events in its constructor. createDataViewToolbar caches one
 * AppToolBar per view id, refills the three panels, then updateToolBar lays them out and runs
 * configure to enable or disable elements for the active view. Single elements are found through a
 * client property keyed by their TOOLBAR_ELEMENT constant. A resize listener moves the right panel
 * between the east edge and a second row depending on available width, and a VIEW_REMOVED event
 * drops the cached toolbar and restores the default.
 */
package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3guiapplication.components.AppFocusTimeLockComponent;
import com.ralnoto.pa3.application.pa3guiapplication.components.searchPanel.SearchComboBox;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppToolBar;
import com.ralnoto.pa3.application.pa3guiapplication.events.AppSystemEvent;
import com.ralnoto.pa3.application.pa3guiapplication.interfaces.AppSystemEventListenerInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3DataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3RelatedDataViewInterface;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;
import com.jidesoft.swing.JideToggleButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public final class AppToolBarManager implements AppSystemEventListenerInterface
{
    // visual element of toolbar
    public enum TOOLBAR_ELEMENT
    {
        /**
         * ALL, CUSTOM, SYSTEM_LEFT and SYSTEM_RIGHT address whole groups in setElementEnabled;
         * every other constant names one element, matched by a non-null client property stored
         * under that constant.
         */
        ALL, CUSTOM, SYSTEM_LEFT, SYSTEM_RIGHT,

        // begin left
        SAVE_LAYOUT,
        // end left

        // begin right
        FOCUS_TIME, MASTER_LOCK, SEARCH, SEARCH_PREV, SEARCH_NEXT,
        SETTINGS, FILTER, FOCUS_TIME_LOCK, LINKED_COMMAND
        // end right
    }

    // singleton instance
    private static AppToolBarManager                     m_Instance            = null;

    /**
     * Extra pixels the toolbar must have beyond the summed requested panel widths before the right
     * panel shares the first row; a width within 20 px of the sum keeps it on its own row.
     */
    private static final int                             HYSTERESIS            = 20;

    /**
     * The one toolbar returned by createDefault and reused for every view; switching views
     * replaces its contents instead of building a new toolbar.
     */
    private JToolBar                                     m_ToolBar             = new JToolBar("Pa3 Toolbar");
    // default toolbar
    private AppToolBar                                   m_DefaultToolBar      = new AppToolBar(null);
    // default configuration
    private List<Component>                              m_CurItemsLeft        = m_DefaultToolBar.getLeftToolBar();
    /**
     * Reassigned by createRight to the active toolbar's right list, so getToolbarElement and the
     * single-element branch of setElementEnabled always act on the most recently built right
     * panel. The left list, by contrast, is taken once from the default toolbar and never
     * reassigned.
     */
    private List<Component>                              m_CurItemsRight       = new ArrayList<>();
    private List<Component>                              m_CurItemsCustom      = new ArrayList<>();

    // tool bars data views data
    private Map<String, AppToolBar>                      m_ViewToolBarMap      = new HashMap<String, AppToolBar>();

    /**
     * Holds a separate Pa3TimeStamp built by setMasterFocusTime, not the caller's object.
     */
    private Pa3TimeStamp                                 m_MasterFocusTime;
    private String                                       m_SearchText;

    // panels holding the left, custom and right toolbar elements
    private JPanel                                       m_LeftPanel           = new JPanel(new FlowLayout(
                                                                                       FlowLayout.LEFT, 7, 5));
    /**
     * Placed at BorderLayout.CENTER, so it takes whatever width the left and right panels leave;
     * relayoutToolbar compares that actual width with what its children request.
     */
    private JPanel                                       m_CustomPanel         = new JPanel(new FlowLayout(
                                                                                       FlowLayout.LEFT, 3, 5));
    /**
     * Placed either at EAST or at PAGE_END; only this panel is ever moved between positions.
     */
    private JPanel                                       m_RightPanel          = new JPanel(new FlowLayout(
                                                                                       FlowLayout.RIGHT, 3, 5));

    //
    // methods
    //

    private AppToolBarManager()
    {
        // Registering here means every VIEW_REMOVED event reaches onSystemEvent from the moment
        // the singleton exists.
        AppSystemEventManager.getInstance().addSystemEventListener(this);
        // BorderLayout lets the three panels sit at WEST, CENTER and EAST on one row, or drop the
        // right panel to PAGE_END as a second row.
        m_ToolBar.setLayout(new BorderLayout());
        m_ToolBar.addComponentListener(new ComponentListener()
        {
            @Override
            public void componentResized(ComponentEvent aE)
            {
                // Only resizing matters; every size change re-evaluates where the right panel
                // belongs.
                relayoutToolbar();
            }

            @Override
            public void componentMoved(ComponentEvent aE)
            {
            }

            @Override
            public void componentShown(ComponentEvent aE)
            {
            }

            @Override
            public void componentHidden(ComponentEvent aE)
            {
            }
        });
    }

    private void relayoutToolbar()
    {
        // A toolbar shorter than 50 px is treated as a single row, a taller one as already showing
        // the right panel on a second row.
        final int heightLimit = 50;
        String layout = null;

        // Single row and the custom panel narrower than its content, e.g. actual width 200 against
        // a request of 260 gives -60, so the right panel moves to a second row.
        if (m_ToolBar.getHeight() < heightLimit && m_CustomPanel.getWidth() - getRequestedWidth(m_CustomPanel) < 0)
        {
            layout = BorderLayout.PAGE_END;
        }
        else if (m_ToolBar.getHeight() > heightLimit
                && m_ToolBar.getWidth() > getRequestedWidth(m_LeftPanel) + getRequestedWidth(m_CustomPanel)
                        + getRequestedWidth(m_RightPanel) + HYSTERESIS)
        {

            // Two rows but enough room for all three panels plus HYSTERESIS, e.g. width 900
            // against 150 + 300 + 400 + 20 = 870, so the right panel returns to the east edge.
            layout = BorderLayout.EAST;
        }

        // When neither case applies, the layout is left untouched, which avoids rebuilding on
        // every resize event.
        if (layout != null)
        {
            // The panel is taken out and put back with the new BorderLayout constraint, then
            // updateUI refreshes the toolbar.
            m_ToolBar.remove(m_RightPanel);
            m_ToolBar.add(m_RightPanel, layout);
            m_ToolBar.updateUI();
        }
    }

    /**
     * Sums the preferred widths of visible children, skipping non-positive widths, then adds
     * FlowLayout gaps for every child including hidden ones, plus one. Example: visible widths 40
     * and 60, one hidden child, hgap 3 gives 100 + 3 * 4 = 112.
     */
    int getRequestedWidth(Container aToolPanel)
    {
        int x = 0;
        int count = aToolPanel.getComponentCount();
        for (int i = 0; i < count; i++)
        {
            Component c = aToolPanel.getComponent(i);
            if (c.isVisible())
            {
                Dimension d = c.getPreferredSize();
                if (d.width > 0)
                {
                    x += d.width;
                }
            }
        }

        LayoutManager layout = aToolPanel.getLayout();
        if (layout instanceof FlowLayout)
        {
            int hgap = ((FlowLayout) layout).getHgap();
            x += hgap * (count + 1);
        }
        return x;
    }

    public AppToolBar getDataViewToolBar(Pa3DataViewInterface aDataView)
    {
        // A null view yields the default toolbar; an unknown view id yields null, since nothing is
        // created here.
        return aDataView == null ? m_DefaultToolBar : m_ViewToolBarMap.get(aDataView.getId());
    }

    /**
     * Calls release on the cached toolbar before dropping it from the map; aDataView must not be
     * null because its id is read first.
     */
    public void releaseToolBar(Pa3DataViewInterface aDataView)
    {
        AppToolBar dataViewToolBar = m_ViewToolBarMap.get(aDataView.getId());
        if (dataViewToolBar != null)
        {
            dataViewToolBar.release();
            m_ViewToolBarMap.remove(aDataView.getId());
        }
    }

    /**
     * Rebuilds only the custom panel from the view's current custom elements, passing them through
     * the cached toolbar's createCustomToolBar. Nothing happens for a null view or a view without
     * a cached toolbar.
     */
    public void setDataViewCustomToolBar(Pa3DataViewInterface aDataView)
    {
        if (aDataView != null)
        {
            AppToolBar dataViewToolbar = m_ViewToolBarMap.get(aDataView.getId());
            if (dataViewToolbar != null)
            {
                List<Component> dataViewCustomElements = aDataView.getCustomToolBar();
                m_CustomPanel.removeAll();
                if (dataViewCustomElements != null && !dataViewCustomElements.isEmpty())
                {
                    for (Component customElement : dataViewToolbar.createCustomToolBar(dataViewCustomElements))
                    {
                        m_CustomPanel.add(customElement);
                    }
                }
                else
                {
                    // With no custom elements the cached toolbar is still told, and the panel
                    // stays empty after removeAll.
                    dataViewToolbar.createCustomToolBar(null);
                }

                m_ToolBar.updateUI();
            }
        }
    }

    /**
     * Gets or creates the view's toolbar by id, refills the left, right and custom panels, then
     * lays out and configures the shared toolbar. Repeated calls for the same id reuse the cached
     * AppToolBar.
     */
    public AppToolBar createDataViewToolbar(Pa3DataViewInterface aDataView)
    {
        AppToolBar dataViewToolBar = m_ViewToolBarMap.get(aDataView.getId());
        if (dataViewToolBar == null)
        {
            dataViewToolBar = new AppToolBar(aDataView);
            m_ViewToolBarMap.put(aDataView.getId(), dataViewToolBar);
        }

        // create left panel
        createLeft();
        // create right panel
        createRight(dataViewToolBar);
        // create custom panel
        List<Component> customDataViewToolBar = aDataView.getCustomToolBar();
        // Only when the view supplies a list is the custom panel cleared and refilled; with null
        // the panel keeps whatever it held before.
        if (customDataViewToolBar != null)
        {
            dataViewToolBar.createCustomToolBar(customDataViewToolBar);
            m_CustomPanel.removeAll();
            for (Component component : dataViewToolBar.getCustomToolBar())
            {
                m_CustomPanel.add(component);
            }
        }

        // update
        updateToolBar(dataViewToolBar);
        return dataViewToolBar;
    }

    /**
     * Shows the default toolbar: the shared left items, an empty custom panel and the default
     * right items.
     */
    public JToolBar createDefault()
    {
        // create left panel
        createLeft();
        // create custom panel
        m_CustomPanel.removeAll();
        // create right panel
        createRight(m_DefaultToolBar);

        // update
        updateToolBar(m_DefaultToolBar);
        return m_ToolBar;
    }

    /**
     * configure runs after removeAll but before the panels are re-added; it works on the item
     * lists and panel children, not on the toolbar itself. While the toolbar still has zero width,
     * for example before its first layout, the width test fails and the right panel goes to
     * PAGE_END.
     */
    private void updateToolBar(AppToolBar aAppToolBar)
    {
        // reset
        m_ToolBar.removeAll();
        // configure
        configure(aAppToolBar);
        // update
        m_ToolBar.add(m_LeftPanel, BorderLayout.WEST);
        m_ToolBar.add(m_CustomPanel, BorderLayout.CENTER);
        // Same width rule as relayoutToolbar, so the initial placement agrees with later resizes.
        if (m_ToolBar.getWidth() > getRequestedWidth(m_LeftPanel) + getRequestedWidth(m_CustomPanel)
                + getRequestedWidth(m_RightPanel) + HYSTERESIS)
        {
            m_ToolBar.add(m_RightPanel, BorderLayout.EAST);
        }
        else
        {
            m_ToolBar.add(m_RightPanel, BorderLayout.PAGE_END);
        }

        m_ToolBar.updateUI();
    }

    /**
     * Empties all three panels first, then rebuilds them through createDefault.
     */
    public void setDefault()
    {
        m_LeftPanel.removeAll();
        m_CustomPanel.removeAll();
        m_RightPanel.removeAll();
        createDefault();
    }

    /**
     * Refills the left panel with the same components every time, since the left item list always
     * comes from the default toolbar.
     */
    private void createLeft()
    {
        // configure left side
        m_LeftPanel.removeAll();
        // fill toolbar with the system left elements
        for (Component component : m_CurItemsLeft)
        {
            m_LeftPanel.add(component);
        }
    }

    /**
     * Switching the right item list here also redirects every later element lookup to this
     * toolbar's components.
     */
    private void createRight(AppToolBar aAppToolBar)
    {
        // configure right side
        m_RightPanel.removeAll();
        // fill toolbar system manage
        m_CurItemsRight = aAppToolBar.getRightToolBar();
        for (Component component : m_CurItemsRight)
        {
            m_RightPanel.add(component);
        }
    }

    /**
     * Enables or disables elements depending on which kind of view owns the toolbar. Nothing
     * active disables custom and right; a disabled module disables all three groups; a prime view
     * sets single elements from the interfaces it offers; a related view sets only search,
     * settings and linked command.
     */
    private void configure(AppToolBar aAppToolBar)
    {
        //
        // no board(prime) selected and no related data view selected
        //
        String currentActivePrimeViewId = AppLayoutManager.getInstance().getActiveViewId();
        Pa3RelatedDataViewInterface currentActiveRelatedDataView = AppRelatedDataViewManager.getInstance()
                .getActiveView();
        // The active prime view id must not be null, since isEmpty is called on it; an empty id
        // together with no related view means nothing is selected.
        if (currentActivePrimeViewId.isEmpty() && currentActiveRelatedDataView == null)
        {
            setElementEnabled(TOOLBAR_ELEMENT.CUSTOM, false);
            setElementEnabled(TOOLBAR_ELEMENT.SYSTEM_RIGHT, false);
            return;
        }

        //
        // prime data view active
        //
        if (aAppToolBar.getToolBarOwner() instanceof Pa3PrimeDataViewInterface)
        {
            // check module
            Pa3PrimeDataViewInterface dataView = (Pa3PrimeDataViewInterface) aAppToolBar.getToolBarOwner();
            // A disabled module disables every group and skips the rest, so no single element is
            // re-enabled afterwards.
            if (!AppModuleManager.getInstance().getDataViewModule(dataView.getModuleName()).isEnabled())
            {
                setElementEnabled(TOOLBAR_ELEMENT.SYSTEM_LEFT, false);
                setElementEnabled(TOOLBAR_ELEMENT.CUSTOM, false);
                setElementEnabled(TOOLBAR_ELEMENT.SYSTEM_RIGHT, false);
                return;
            }

            // configure focus time
            final AppFocusTimeLockComponent focusTimeComponent = (AppFocusTimeLockComponent) getToolbarElement(TOOLBAR_ELEMENT.FOCUS_TIME_LOCK);
            if (dataView.getFocusTimeInterface() != null)
            {
                focusTimeComponent.setEnabled(AppFocusTimeLockComponent.FOCUS_TIME_LOCK_ELEMENT.TIME, true);
            }
            else
            {
                // focus time not handled by the data view
                focusTimeComponent.setEnabled(AppFocusTimeLockComponent.FOCUS_TIME_LOCK_ELEMENT.TIME, false);
            }
            // configure master lock focus time
            if (dataView.getMasterLockInterface() != null)
            {
                focusTimeComponent.setEnabled(AppFocusTimeLockComponent.FOCUS_TIME_LOCK_ELEMENT.LOCK, true);
            }
            else
            {
                // master lock not handled by the data view
                focusTimeComponent.setEnabled(AppFocusTimeLockComponent.FOCUS_TIME_LOCK_ELEMENT.LOCK, false);
            }
            // configure filter
            if (dataView.getFilterDataViewInterface() != null)
            {
                // Filter, settings and focus time are only ever switched on in this branch, never
                // off, so their previous state carries over when the interface is absent.
                setElementEnabled(TOOLBAR_ELEMENT.FILTER, true);
            }
            // configure settings
            if (dataView.getDataViewSettingsInterface() != null
                    && dataView.getDataViewSettingsInterface().hasUISettings())
            {
                setElementEnabled(TOOLBAR_ELEMENT.SETTINGS, true);
            }
            // configure focus time
            if (dataView.getFocusTimeInterface() != null)
            {
                setElementEnabled(TOOLBAR_ELEMENT.FOCUS_TIME, true);
            }
            // configure search
            boolean isSearchDataViewInterfaceSupported = dataView.getDataViewSearchInterface() != null;
            // The three search elements always share one state, driven by whether the view offers
            // a search interface.
            setElementEnabled(TOOLBAR_ELEMENT.SEARCH, isSearchDataViewInterfaceSupported);
            setElementEnabled(TOOLBAR_ELEMENT.SEARCH_PREV, isSearchDataViewInterfaceSupported);
            setElementEnabled(TOOLBAR_ELEMENT.SEARCH_NEXT, isSearchDataViewInterfaceSupported);
            // enable linked commands component for prime data view
            setElementEnabled(TOOLBAR_ELEMENT.LINKED_COMMAND, true);
        }
        //
        // related data view active
        //
        else if (aAppToolBar.getToolBarOwner() instanceof Pa3RelatedDataViewInterface)
        {
            // configure search component for related data view
            boolean isSearchRelatedDataViewSupported = aAppToolBar.getToolBarOwner().getDataViewSearchInterface() != null;
            // Unlike the prime branch, settings here depend only on the interface being present,
            // without the hasUISettings check.
            setElementEnabled(TOOLBAR_ELEMENT.SEARCH, isSearchRelatedDataViewSupported);
            setElementEnabled(TOOLBAR_ELEMENT.SEARCH_PREV, isSearchRelatedDataViewSupported);
            setElementEnabled(TOOLBAR_ELEMENT.SEARCH_NEXT, isSearchRelatedDataViewSupported);

            // configure settings component for related data view
            boolean isSettingsRelatedDataViewSupported = aAppToolBar.getToolBarOwner().getDataViewSettingsInterface() != null;
            setElementEnabled(TOOLBAR_ELEMENT.SETTINGS, isSettingsRelatedDataViewSupported);


            // disable linked commands component for related data view
            setElementEnabled(TOOLBAR_ELEMENT.LINKED_COMMAND, false);
        }

    }

    /**
     * Depth-first: each child is set before its own children, so the whole subtree ends up with
     * the same state.
     */
    public void setEnabled(Container aComponent, boolean aEnable)
    {
        Component[] components = aComponent.getComponents();
        for (Component component : components)
        {
            component.setEnabled(aEnable);
            if (component instanceof Container)
            {
                setEnabled((Container) component, aEnable);
            }
        }
    }

    /**
     * Group cases walk a whole list: left and right use the cached item lists, while CUSTOM uses
     * the panel's current children. The default case matches single elements by client property in
     * both lists, but only right-side matches also have their descendants updated.
     */
    public void setElementEnabled(TOOLBAR_ELEMENT aElement, boolean aEnabled)
    {
        switch (aElement)
        {
        // ALL fans out to the three group cases, leaving single-element matching unused.
        case ALL:
            // configure all
            setElementEnabled(TOOLBAR_ELEMENT.SYSTEM_LEFT, aEnabled);
            setElementEnabled(TOOLBAR_ELEMENT.CUSTOM, aEnabled);
            setElementEnabled(TOOLBAR_ELEMENT.SYSTEM_RIGHT, aEnabled);
            break;
        case SYSTEM_LEFT:
            // configure system left panel
            for (Component component : m_CurItemsLeft)
            {
                if (component instanceof Container)
                {
                    setEnabled((Container) component, aEnabled);
                }
                component.setEnabled(aEnabled);
            }
            break;
        case CUSTOM:
            // configure custom panel
            for (Component component : m_CustomPanel.getComponents())
            {
                if (component instanceof Container)
                {
                    setEnabled((Container) component, aEnabled);
                }
                component.setEnabled(aEnabled);
            }
            break;
        case SYSTEM_RIGHT:
            // configure system right panel
            for (Component component : m_CurItemsRight)
            {
                if (component instanceof Container)
                {
                    setEnabled((Container) component, aEnabled);
                }
                component.setEnabled(aEnabled);
            }
            break;
        //
        // single elements
        //
        default:
            // For left items only the matched component itself changes; its children keep their
            // state.
            if (m_CurItemsLeft.size() > 0)
            {
                for (Component toolbarElement : m_CurItemsLeft)
                {
                    if (toolbarElement instanceof JComponent
                            && ((JComponent) toolbarElement).getClientProperty(aElement) != null)
                    {
                        toolbarElement.setEnabled(aEnabled);
                    }
                }
            }
            if (m_CurItemsRight.size() > 0)
            {
                for (Component toolbarElement : m_CurItemsRight)
                {
                    if (toolbarElement instanceof JComponent
                            && ((JComponent) toolbarElement).getClientProperty(aElement) != null)
                    {
                        // A JComponent is always a Container, so matched right elements can have
                        // their descendants updated before the component itself.
                        setEnabled((Container) toolbarElement, aEnabled);
                        toolbarElement.setEnabled(aEnabled);
                    }
                }
            }
            break;
        }
    }

    public Pa3TimeStamp getMasterFocusTime()
    {
        // Returns the stored copy itself, or null if none was set.
        return m_MasterFocusTime != null ? m_MasterFocusTime : null;
    }

    public void setMasterFocusTime(Pa3TimeStamp aMasterFocusTime)
    {
        // Stores a new Pa3TimeStamp built from the argument's days, hours, minutes, seconds and
        // millis rather than the argument itself; null clears it.
        m_MasterFocusTime = aMasterFocusTime != null ? new Pa3TimeStamp(aMasterFocusTime.getDays(),
                aMasterFocusTime.getHours(), aMasterFocusTime.getMinutes(), aMasterFocusTime.getSeconds(),
                aMasterFocusTime.getMillis()) : null;

        AppFocusTimeLockComponent focusTime = (AppFocusTimeLockComponent) getToolbarElement(TOOLBAR_ELEMENT.FOCUS_TIME_LOCK);
        if (focusTime != null)
        {
            // The component receives the caller's original object, not the stored copy.
            focusTime.setFocusTime(aMasterFocusTime);
        }
    }

    @Override
    public void onSystemEvent(AppSystemEvent aEvent)
    {
        // Assumes every event id delivered here is a SYSTEM_EVENT constant.
        AppSystemEvent.SYSTEM_EVENT eventId = (AppSystemEvent.SYSTEM_EVENT) aEvent.getEventId();
        switch (eventId)
        {
        case VIEW_REMOVED:
            // The event's string data is used as the view id key. The entry is removed without
            // calling release, unlike releaseToolBar, and the toolbar then falls back to the
            // default.
            m_ViewToolBarMap.remove(aEvent.getStringData());
            setDefault();
            break;
        default:
            break;
        }
    }

    /**
     * Searches only the current right items and returns the first element whose client property
     * for aType is set, or null; left items are never matched.
     */
    public Component getToolbarElement(TOOLBAR_ELEMENT aType)
    {
        if (m_CurItemsRight.size() > 0)
        {
            for (Component toolbarElement : m_CurItemsRight)
            {
                if (toolbarElement instanceof JComponent
                        && ((JComponent) toolbarElement).getClientProperty(aType) != null)
                {
                    return toolbarElement;
                }
            }
        }
        return null;
    }

    public JideToggleButton getFilterButton()
    {
        // Relies on the element tagged FILTER being a JideToggleButton; a missing element returns
        // null.
        return (JideToggleButton) getToolbarElement(TOOLBAR_ELEMENT.FILTER);
    }

    public void setFilterButton(boolean aPressed)
    {
        // Does nothing when the current right items have no filter element.
        JideToggleButton filterButton = (JideToggleButton) getToolbarElement(TOOLBAR_ELEMENT.FILTER);
        if (filterButton != null)
        {
            filterButton.setSelected(aPressed);
        }
    }

    public SearchComboBox getSearchComponent()
    {
        // Relies on the element tagged SEARCH being a SearchComboBox; null when absent.
        return (SearchComboBox) getToolbarElement(TOOLBAR_ELEMENT.SEARCH);
    }

    public String getSearchText()
    {
        // Text is only stored here; it is not pushed to the search component.
        return m_SearchText;
    }

    public void setSearchText(String aText)
    {
        m_SearchText = aText;
    }

    //
    // singleton
    //

    public static AppToolBarManager getInstance()
    {
        // Created lazily on the first call; because the constructor subscribes to system events,
        // obtaining the instance is also what starts event handling.
        if (m_Instance == null)
        {
            m_Instance = new AppToolBarManager();
        }

        return m_Instance;
    }

}
