/*
 * Builds the toolbar for one data view and hands its components out as three lists (left, right
 * and plugin-supplied) instead of adding them to this panel. The left list holds a layout selector
 * combo box with add, remove and save buttons. Picking a layout there switches the layout; a
 * double click instead turns the combo into a rename editor whose keys are routed through
 * AppKeyManager until stopEditing removes them again. The right list holds linked and filter
 * buttons, the focus-time lock spinners, the search field with its buttons, and a settings button;
 * in viewer mode some of these buttons are left out. Every element sends its commands to the one
 * AppActionListenerToolBar that the constructor creates first, before either side is built.
 */
package com.ralnoto.pa3.application.pa3guiapplication.core;

import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3guiapplication.components.AppFocusTimeComponent;
import com.ralnoto.pa3.application.pa3guiapplication.components.AppFocusTimeLockComponent;
import com.ralnoto.pa3.application.pa3guiapplication.components.AppLimitedPlainDocumentComponent;
import com.ralnoto.pa3.application.pa3guiapplication.components.searchPanel.SearchComboBox;
import com.ralnoto.pa3.application.pa3guiapplication.components.searchPanel.SearchableModel;
import com.ralnoto.pa3.application.pa3guiapplication.listeners.AppActionListenerToolBar;
import com.ralnoto.pa3.application.pa3guiapplication.listeners.AppTypeListener;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppKeyManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppLayoutManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppToolBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.dialogs.Pa3ToolTipDialog;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3DataViewInterface;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;
import com.ralnoto.pa3.frm.resources.Pa3ImageFactory;
import com.ralnoto.pa3.frm.resources.Pa3ToolBarResources;
import com.ralnoto.pa3.frm.utils.Pa3Utils;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideLabel;
import com.jidesoft.swing.JideToggleButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Class: AppToolBar. Gathers all the toolbar Pa3Elements. Updates the toolbar elements of the DataView.
 *
 */
public final class AppToolBar extends JPanel
{
    private static final long serialVersionUID = 7020402090602070112L;

    /**
     * JComboBox for selecting Layouts.
     */
    private JComboBox<Object> m_LayoutComboBox = null;
    /**
     * Switches layouts when the user picks a combo entry. It is kept in a field so the same
     * instance can be removed while renaming or refilling the model and then added back by
     * identity.
     */
    private transient ItemListener m_ComboBoxItemListener;

    /**
     * Search field component.
     */
    private SearchComboBox m_SearchField = null;

    /**
     * Reference to ActionListener defined in the class and assigned to toolbar buttons.
     */
    private transient AppActionListenerToolBar m_ToolBarActionListener;

    /**
     * Handles Enter and Escape during a layout rename. It is registered with AppKeyManager on a
     * double click and removed in stopEditing, and renameLayout also removes it. It is created at
     * most once.
     */
    private transient KeyAdapter m_CbKeyAdapter = null;
    /**
     * AppTypeListener bound to the layout combo. It gets Ctrl+V, Shift+Insert and all typed keys
     * while the combo is editable, and stopEditing unregisters it.
     */
    private transient KeyAdapter m_TypeAdapter = null;
    /**
     * Plain Escape and Enter with no modifiers. The same fields are passed when adding and
     * removing listeners on AppKeyManager.
     */
    private KeyStroke m_Escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    private KeyStroke m_Enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

    /**
     * Created lazily by createLinkedButton and reused on every later call to createRightToolBar,
     * like the other cached right-side buttons.
     */
    private JideButton m_RightLinkedButton;
    /**
     * Toolbar Search button.
     */
    private JideButton m_RightTBSearchBtn;
    /**
     * Toolbar search prev button.
     */
    private JideButton m_RightTBPrevBtn;
    /**
     * Toolbar search next button.
     */
    private JideButton m_RightTBNextBtn;
    /**
     * Toolbar settings button.
     */
    private JideButton m_RightSettingsBtn;
    /**
     * Toggle button which opens filter dialog.
     */
    private JideToggleButton m_RightFilterBtn;

    /**
     * Paste shortcuts that are registered for m_TypeAdapter during a rename and unregistered in
     * stopEditing.
     */
    private final KeyStroke m_CtrlV = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK);
    private final KeyStroke m_ShiftInsert = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.SHIFT_DOWN_MASK);

    /**
     * Components for left part of toolbar.
     */
    private List<Component> m_LeftToolBar = new ArrayList<Component>();

    /**
     * Components for right part of toolbar.
     */
    private List<Component> m_RightToolBar = new ArrayList<Component>();

    /**
     * Custom plugin elements.
     */
    private List<Component> m_CustomToolBar = new ArrayList<Component>();

    /**
     * Only stored here and returned by getToolBarOwner; nothing else in this class reads it.
     */
    private transient Pa3DataViewInterface m_DataViewOwner = null;

    /**
     * Creates the toolbar for the given DataView.
     *
     * @param aDataView the DataView
     */
    public AppToolBar(Pa3DataViewInterface aDataView)
    {
        m_DataViewOwner = aDataView;
        // BorderLayout is set, but the constructor adds no child components; the element lists are
        // read through the getters.
        setLayout(new BorderLayout());

        //Create action listener for the toolbar buttons and components.
        m_ToolBarActionListener = new AppActionListenerToolBar()
        {
            // Reads m_SearchField when called, not when created. The field is only assigned later
            // in this constructor by createRightToolBar, and each rebuild of the right side
            // replaces it.
            @Override
            public String getSearchText()
            {
                return m_SearchField.getText();
            }

            @Override
            public Object getSearchFieldComponent()
            {
                return m_SearchField;
            }
        };

        //create left side of toolbar.
        createLeftToolBar();

        // Reuses a search history model stored in the shared settings. If the entry is missing or
        // is not a SearchableModel, null is passed on and createSearchField makes a new empty
        // model.
        SearchableModel searchModel = null;
        final Object abstractModel = AppConfigurationManager.getInstance().getSharedAppSettings(Pa3AppDataViewManagerInterface.SHARED_SETTINGS_KEY.KEY_APP_SEARCH_RESULTS_HISTORY);
        if (null != abstractModel && (abstractModel instanceof SearchableModel))
        {
            searchModel = (SearchableModel) abstractModel;
        }
        // Built after the action listener exists because every right-side button and the time-lock
        // component receive that listener.
        createRightToolBar(searchModel);
    }

    /**
     * Releases the toolbar action listener.
     */
    public void release()
    {
        // Clears only this field. Components that already had the listener added through
        // addActionListener keep that registration.
        m_ToolBarActionListener = null;
    }

    /**
     * Returns owner DataView object for toolbar.
     */
    public Pa3DataViewInterface getToolBarOwner()
    {
        return m_DataViewOwner;
    }

    /**
     * Get list of components for left side of toolbar.
     */
    public List<Component> getLeftToolBar()
    {
        // Returns the live list, not a copy, so createLeftToolBar's clear and refill are visible
        // to any holder.
        return m_LeftToolBar;
    }

    /**
     * Creates left side of toolbar.
     */
    private List<Component> createLeftToolBar()
    {
        // Singleton captured by the item listener and key adapter below, so they use it long after
        // this method returns.
        final AppLayoutManager layoutManager = AppLayoutManager.getInstance();
        // Initial entries; updateComboBoxModel later clears and refills the same model.
        m_LayoutComboBox = new JComboBox<Object>(layoutManager.getLayoutNames().toArray());
        m_LayoutComboBox.setName("ComboBox_Layout");
        m_LayoutComboBox.setSelectedItem(layoutManager.getDefaultLayoutName());
        // Width comes from this 19-character prototype string, not from the longest layout name,
        // so long names are clipped rather than widening the toolbar.
        m_LayoutComboBox.setPrototypeDisplayValue("*******************");
        // Selecting an entry also fires an ActionEvent with this command to the shared listener,
        // separately from the item listener below.
        m_LayoutComboBox.setActionCommand(AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_LAYOUT_TYPE.name());
        m_LayoutComboBox.addActionListener(m_ToolBarActionListener);

        // Custom editor whose text field ends a rename when focus leaves for a component other
        // than this combo.
        m_LayoutComboBox.setEditor(new LayoutComboBoxEditor());
        m_LayoutComboBox.addPopupMenuListener(createPopupMenuListener());
        m_LayoutComboBox.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.SYSTEM_LEFT, true);
        // Swing's basic combo UI reads this property to change key navigation so that arrowing
        // through the list does not select each entry right away. Here that keeps arrow keys from
        // loading a layout at every step.
        m_LayoutComboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);

        // Adding itemListeners for the ComboBox
        m_ComboBoxItemListener = new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent aEvent)
            {
                // While editable, typing into the editor can change the selected item. Those
                // changes must not load layouts, so they are ignored here as well as by removing
                // this listener on a double click.
                if (m_LayoutComboBox.isEditable())
                {
                    return;
                }

                // A change fires DESELECTED for the old item and SELECTED for the new one, and
                // only the second is acted on. That way the save prompt and the switch run once
                // per change.
                if (aEvent.getStateChange() == ItemEvent.SELECTED)
                {
                    // save current layout
                    layoutManager.saveLayoutWithConfirmation();
                    // Index -1 means the selected item is not in the model, for example typed
                    // text. In that case the layout is saved but nothing is loaded.
                    final int selectedIndex = m_LayoutComboBox.getSelectedIndex();
                    if (selectedIndex != -1)
                    {
                        final Object selectedItem = m_LayoutComboBox.getSelectedItem();
                        // Picking the layout that is already current only triggers the save
                        // prompt; views are not closed and nothing is reloaded.
                        if (!selectedItem.equals(layoutManager.getCurrentLayout()))
                        {
                            // close current views
                            layoutManager.closeAllViews();

                            // load selected layout
                            layoutManager.loadLayout((String) selectedItem);
                            // Refreshes the names after loading. Passing false makes
                            // updateComboBoxModel re-add this listener only after it has set the
                            // selection, so the refill cannot re-enter this handler.
                            layoutManager.updateAvailability();
                            updateComboBoxModel((DefaultComboBoxModel<Object>) m_LayoutComboBox.getModel(), false);
                        }
                    }
                }
            }
        };
        m_LayoutComboBox.addItemListener(m_ComboBoxItemListener);

        // Guard so a repeated call to createLeftToolBar keeps the existing adapter instead of
        // creating a new one that AppKeyManager would not know to remove.
        if (m_TypeAdapter == null)
        {
            // The position provider reports the combo's horizontal centre and bottom edge; for a
            // 180x24 combo that is x=90, y=24. getX and getY fall back to 0 when the combo is
            // null, but getWidth and getHeight have no such check.
            m_TypeAdapter = new AppTypeListener(m_LayoutComboBox, new AppTypeListener.PositionProvider()
            {
                @Override
                public int getX()
                {
                    return m_LayoutComboBox != null ? m_LayoutComboBox.getWidth() / 2 : 0;
                }

                @Override
                public int getY()
                {
                    return m_LayoutComboBox != null ? m_LayoutComboBox.getHeight() : 0;
                }

                @Override
                public int getHeight()
                {
                    return m_LayoutComboBox.getHeight();
                }

                @Override
                public int getWidth()
                {
                    return m_LayoutComboBox.getWidth();
                }
            });
        }

        if (m_CbKeyAdapter == null)
        {
            m_CbKeyAdapter = new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent aEvent)
                {
                    // Moving focus to the combo fires the editor's focusLost. That handler returns
                    // early because the opposite component is the combo itself, so the rename is
                    // done here explicitly, only once.
                    if (aEvent.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        // grab focus to force focusLost on the text editor.
                        m_LayoutComboBox.grabFocus();
                        renameLayout();
                    }
                    else if (aEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        // reset the combo box
                        m_LayoutComboBox.setSelectedItem(layoutManager.getCurrentLayout());
                    }
                    // Reached for both Enter and Escape, because the adapter is registered only
                    // for those two keys, so either key ends editing. The item listener is
                    // re-added after editing ends.
                    stopEditing();

                    // Adding item listener for the ComboBox
                    m_LayoutComboBox.addItemListener(m_ComboBoxItemListener);
                }
            };
        }

        // Mouse Listener for Layout combo box
        m_LayoutComboBox.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent aEvent)
            {
                // Rename mode needs a double click on an enabled combo. The combo is created
                // disabled just below.
                if (aEvent.getClickCount() == 2 && m_LayoutComboBox.isEnabled())
                {
                    // Removed before the combo becomes editable so that typed text changing the
                    // selection cannot load a layout. Each exit path from editing adds it back.
                    m_LayoutComboBox.removeItemListener(m_ComboBoxItemListener);
                    m_LayoutComboBox.setEditable(true);
                    final AppKeyManager keyManager = AppKeyManager.getInstance();
                    keyManager.addListener(m_Escape, m_CbKeyAdapter);
                    keyManager.addListener(m_Enter, m_CbKeyAdapter);
                    keyManager.addListener(m_CtrlV, m_TypeAdapter);
                    keyManager.addListener(m_ShiftInsert, m_TypeAdapter);
                    // Typed keys go through AppKeyManager's typed-key hook to the type adapter
                    // instead of a listener on the combo itself.
                    keyManager.addTypedKeyListener(m_TypeAdapter);
                }
            }
        });

        // The label, the combo and the three layout buttons are all created disabled here.
        m_LayoutComboBox.setEnabled(false);

        //Create Label
        final JideLabel label = new JideLabel(AppStringFactory.LayoutManager.LAYOUT + ":");
        label.setName("Label_Layout");
        label.setEnabled(false);
        label.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.SYSTEM_LEFT, true);

        // Cleared first so repeated calls do not append duplicates.
        m_LeftToolBar.clear();
        m_LeftToolBar.add(label);
        m_LeftToolBar.add(m_LayoutComboBox);
        // Viewer mode shows only the label and the combo. Otherwise the buttons follow in the
        // order add, remove, save.
        if (!Pa3Utils.isModeViewer())
        {
            m_LeftToolBar.add(createLayoutAddBtn());
            m_LeftToolBar.add(createLayoutRemBtn());
            m_LeftToolBar.add(createLayoutSaveBtn());
        }

        return m_LeftToolBar;
    }

    /**
     * Get list of custom toolbar elements (defined by plugin).
     */
    public List<Component> getCustomToolBar()
    {
        return m_CustomToolBar;
    }

    /**
     * Create list of custom toolbar elements (defined by plugin).
     *
     * @param aCustomToolBar Components for custom toolbar (defined by plugin)
     */
    public List<Component> createCustomToolBar(List<Component> aCustomToolBar)
    {
        // Null input leaves the list empty with no separator. Otherwise a separator goes first, so
        // two plugin components give a three-element list.
        m_CustomToolBar.clear();
        if (aCustomToolBar != null)
        {
            m_CustomToolBar.add(Pa3ToolBarResources.getSeparator(null));
            for (Component component : aCustomToolBar)
            {
                m_CustomToolBar.add(component);
            }
        }

        return m_CustomToolBar;
    }

    /**
     * Get list of toolbar elements (the right side of toolbar).
     */
    public List<Component> getRightToolBar()
    {
        return m_RightToolBar;
    }

    /**
     * Creates right side of toolbar.
     *
     * @param aModel Data model for search history list.
     */
    public List<Component> createRightToolBar(SearchableModel aModel)
    {
        // Cleared on each call. The cached buttons are reused and re-disabled, except the linked
        // button, which is enabled; the time-lock component and the search field are built anew
        // every time.
        m_RightToolBar.clear();
        // The linked and filter buttons, and the settings button below, are left out in viewer
        // mode. The time lock and the search controls are always present.
        if (!Pa3Utils.isModeViewer())
        {
            m_RightToolBar.add(createLinkedButton(m_ToolBarActionListener, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_EXT_COMMAND.toString()));
            m_RightToolBar.add(createFilter(m_ToolBarActionListener, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_VIEW_FILTER.toString()));
        }
        m_RightToolBar.add(createTimeLockComponent());

        // Replaces m_SearchField, which the anonymous action listener and the search Enter handler
        // read.
        m_SearchField = createSearchField(m_ToolBarActionListener, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_SEARCH.toString(), AppStringFactory.ToolBar.SEARCH_TEXT, aModel);
        m_RightToolBar.add(m_SearchField);
        m_RightToolBar.add(createSearchButton(m_ToolBarActionListener, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_SEARCH.toString()));
        m_RightToolBar.add(createPrevButton(m_ToolBarActionListener, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_SEARCH_PREV.toString()));
        m_RightToolBar.add(createNextButton(m_ToolBarActionListener, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_SEARCH_NEXT.toString()));

        if (!Pa3Utils.isModeViewer())
        {
            m_RightToolBar.add(createSettingsButton(m_ToolBarActionListener, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_PLUGIN_SETTINGS.toString()));
        }

        return m_RightToolBar;
    }

    /**
     * Creates 'add' button for layout manager.
     */
    private JideButton createLayoutAddBtn()
    {
        JideButton layoutAdd = new JideButton(Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/toolbar/add_layout.png"));
        layoutAdd.setName("Button_AddLayout");
        // This command only labels the button. Its own ActionListener is the anonymous one below,
        // which builds a fresh event carrying the combo as source.
        layoutAdd.setActionCommand(AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_LAYOUT_ADD.name());
        layoutAdd.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.SYSTEM_LEFT, true);
        layoutAdd.setToolTipText(AppStringFactory.LayoutManager.LAYOUT_NEW);
        layoutAdd.setEnabled(false);

        // Add an actionListener for the Add Layout Button
        layoutAdd.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent aEvent)
            {
                // first, save layout
                AppLayoutManager.getInstance().saveLayoutWithConfirmation();

                // grab focus to force focusLost on the text editor.
                m_LayoutComboBox.grabFocus();
                // Dispatched directly to the shared listener with the combo as source, after the
                // save prompt. The rename editor is not closed here.
                m_ToolBarActionListener.actionPerformed(new ActionEvent(m_LayoutComboBox, ActionEvent.ACTION_PERFORMED, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_LAYOUT_ADD.name()));
            }
        });

        return layoutAdd;
    }

    /**
     * Creates 'save' button for layout manager.
     */
    private JideButton createLayoutSaveBtn()
    {
        JideButton layoutSave = new JideButton(Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/toolbar/save_layout.png"));
        layoutSave.setName("Button_SaveLayout");
        layoutSave.setActionCommand(AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_LAYOUT_SAVE.name());
        layoutSave.setToolTipText(AppStringFactory.LayoutManager.LAYOUT_SAVE);
        layoutSave.setEnabled(false);
        // Tagged SAVE_LAYOUT instead of the SYSTEM_LEFT key used by the other left-side elements.
        layoutSave.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.SAVE_LAYOUT, true);

        // Add an actionListener for the Save Layout Button
        layoutSave.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent aEvent)
            {
                // A pending rename is sent before the save command, so the listener sees the
                // rename first. Edit mode itself stays on.
                if (m_LayoutComboBox.isEditable())
                {
                    renameLayout();
                }
                // grab focus to force focusLost on the text editor.
                m_LayoutComboBox.grabFocus();
                m_ToolBarActionListener.actionPerformed(new ActionEvent(m_LayoutComboBox, ActionEvent.ACTION_PERFORMED, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_LAYOUT_SAVE.name()));
            }
        });

        return layoutSave;
    }

    /**
     * Creates 'remove' button for layout manager.
     */
    private JideButton createLayoutRemBtn()
    {
        JideButton layoutRem = new JideButton(Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/toolbar/remove_layout.png"));
        layoutRem.setName("Button_RemoveLayout");
        layoutRem.setActionCommand(AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_LAYOUT_REM.name());
        layoutRem.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.SYSTEM_LEFT, true);
        layoutRem.setToolTipText(AppStringFactory.LayoutManager.LAYOUT_REMOVE);
        layoutRem.setEnabled(false);

        // Add an actionListener for the Remove Layout Button
        layoutRem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent aEvent)
            {
                // grab focus to force focusLost on the text editor.
                m_LayoutComboBox.grabFocus();
                // Same pattern as the add button, but without the save prompt first.
                m_ToolBarActionListener.actionPerformed(new ActionEvent(m_LayoutComboBox, ActionEvent.ACTION_PERFORMED, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_LAYOUT_REM.name()));
            }
        });

        return layoutRem;
    }

    /**
     * Sends a rename only when the layout is dirty or the edited text differs from the current
     * name. For example, with current layout "Main", unchanged text and no changes, nothing is
     * sent and the Enter/Escape registrations stay until stopEditing removes them. The cast
     * assumes the editor returns a String, which holds because the model holds only layout names.
     */
    private void renameLayout()
    {
        final String newName = (String) m_LayoutComboBox.getEditor().getItem();
        if (AppLayoutManager.getInstance().isLayoutDirty() || !newName.equals(AppLayoutManager.getInstance().getCurrentLayout()))
        {
            // The Enter and Escape registrations are removed before the rename command is
            // dispatched.
            AppKeyManager.getInstance().removeListener(m_Enter, m_CbKeyAdapter);
            AppKeyManager.getInstance().removeListener(m_Escape, m_CbKeyAdapter);
            m_ToolBarActionListener.actionPerformed(new ActionEvent(m_LayoutComboBox, ActionEvent.ACTION_PERFORMED, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_LAYOUT_RENAME.name()));
        }
    }

    /**
     * Undoes all five AppKeyManager registrations made on the double click, then leaves edit mode.
     * It does not re-add the item listener; each caller does that after calling it.
     */
    private void stopEditing()
    {
        final AppKeyManager keyManager = AppKeyManager.getInstance();
        keyManager.removeListener(m_Escape, m_CbKeyAdapter);
        keyManager.removeListener(m_Enter, m_CbKeyAdapter);
        keyManager.removeListener(m_CtrlV, m_TypeAdapter);
        keyManager.removeListener(m_ShiftInsert, m_TypeAdapter);
        keyManager.removeTypedKeyListener(m_TypeAdapter);

        m_LayoutComboBox.setEditable(false);
        // grab focus to force focusLost on the text editor.
        m_LayoutComboBox.grabFocus();

        // Hides the shared tooltip dialog instance as part of leaving edit mode.
        Pa3ToolTipDialog.getInstance().hide();
    }

    public ItemListener getComboBoxItemListener()
    {
        return m_ComboBoxItemListener;
    }

    /**
     * Compares by identity and removes every registered copy. getItemListeners returns an array,
     * so removing during the loop is allowed.
     */
    public void removeComboBoxItemListener()
    {
        for (ItemListener l : m_LayoutComboBox.getItemListeners())
        {
            if (l == getComboBoxItemListener())
            {
                m_LayoutComboBox.removeItemListener(l);
            }
        }
    }

    public void addComboBoxItemListener()
    {
        // Adds unconditionally. Callers pair it with removeComboBoxItemListener so that only one
        // copy stays registered.
        m_LayoutComboBox.addItemListener(getComboBoxItemListener());
    }

    /**
     * Create the "OpenLinked" button in the toolbar
     *
     * @param aActionListener Action listener (will be added to the button)
     * @param aActionCmd      Associated action command
     */
    private JideButton createLinkedButton(ActionListener aActionListener, String aActionCmd)
    {
        // The arguments are used only when the button is first built; later calls ignore them and
        // only set the enabled state.
        if (m_RightLinkedButton == null)
        {
            m_RightLinkedButton = Pa3ToolBarResources.getLinkedButton(null);
            // Appends to the name already set by Pa3ToolBarResources instead of replacing it.
            m_RightLinkedButton.setName(m_RightLinkedButton.getName() + "OpenLinkedData");
            m_RightLinkedButton.setToolTipText(AppStringFactory.ToolBar.OPEN_LINKED_TOOLTIP);
            m_RightLinkedButton.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.LINKED_COMMAND, true);
            if (aActionCmd != null)
            {
                m_RightLinkedButton.setActionCommand(aActionCmd);
            }
            // Add an actionListener
            m_RightLinkedButton.addActionListener(aActionListener);
        }
        // Unlike the other right-side buttons, this one is enabled on every build.
        m_RightLinkedButton.setEnabled(true);
        return m_RightLinkedButton;
    }

    private JideToggleButton createFilter(ActionListener aActionListener, String aActionCmd)
    {
        if (m_RightFilterBtn == null)
        {
            m_RightFilterBtn = new JideToggleButton(Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/toolbar/filter.png"));
            m_RightFilterBtn.setName("JideToggleButton_Filter");
            m_RightFilterBtn.setToolTipText(AppStringFactory.ToolBar.FILTER_TOOLTIP);
            m_RightFilterBtn.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.FILTER, true);
            if (aActionCmd != null)
            {
                m_RightFilterBtn.setActionCommand(aActionCmd);
            }
            //Add an actionListener
            m_RightFilterBtn.addActionListener(aActionListener);
        }
        // Re-disabled on every createRightToolBar call, even if it was enabled before.
        m_RightFilterBtn.setEnabled(false);
        return m_RightFilterBtn;
    }

    /**
     * Not cached: every call creates a new combo with new key and focus listeners, bound to the
     * given or newly made model.
     */
    private SearchComboBox createSearchField(ActionListener aActionListener, String aActionCmd, String aText, SearchableModel aModel)
    {
        if (aModel == null)
        {
            aModel = new SearchableModel();
        }
        final SearchComboBox searchField = new SearchComboBox(aModel);
        searchField.setName("TextField_Search");
        searchField.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.SEARCH, true);
        // Preferred size is 200 by 24 pixels.
        searchField.setPreferredSize(new Dimension(200, 24));
        // Grey marks placeholder text; focusGained turns it black when it clears the placeholder.
        searchField.setForeground(new Color(127, 127, 127));

        if (aActionCmd != null)
        {
            searchField.setActionCommand(aActionCmd);
        }

        searchField.getEditor().getEditorComponent().addKeyListener(new KeyListener()
        {
            @Override
            public void keyTyped(KeyEvent aKeyEvent)
            {
            }

            @Override
            public void keyPressed(KeyEvent aKeyEvent)
            {
                // if 'enter' pressed search
                if (aKeyEvent.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    // Reads m_SearchField, the most recently built field, rather than the local
                    // searchField. The text is stored in AppToolBarManager before the search
                    // command is sent.
                    AppToolBarManager.getInstance().setSearchText(m_SearchField.getText());
                    // The event id passed here is 1, not ActionEvent.ACTION_PERFORMED as in the
                    // other dispatches in this class.
                    aActionListener.actionPerformed(
                            new ActionEvent(m_SearchField, 1, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_SEARCH.name()));
                }
            }

            @Override
            public void keyReleased(KeyEvent aKeyEvent)
            {
            }
        });

        searchField.getEditor().getEditorComponent().addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent aEvent)
            {
                // An empty field gets the grey placeholder back when focus leaves, so an empty
                // search text is never shown.
                if (searchField.getText().isEmpty())
                {
                    searchField.setForeground(new Color(127, 127, 127));
                    if (searchField.getText().equals(""))
                    {
                        searchField.setText(AppStringFactory.ToolBar.SEARCH_TEXT);
                    }
                }
            }

            @Override
            public void focusGained(FocusEvent aEvent)
            {
                // Text equal to the placeholder is treated as the placeholder, even if the user
                // typed it, and is cleared. Any other text is selected so that typing replaces it.
                if (searchField.getText().equals(AppStringFactory.ToolBar.SEARCH_TEXT))
                {
                    searchField.setForeground(new Color(0, 0, 0));
                    searchField.setText("");
                }
                else
                {
                    searchField.selectAll();
                }
            }
        });
        // Starts out showing the placeholder passed by createRightToolBar, in the grey set above.
        searchField.setText(aText);
        // Starts disabled like the search buttons.
        searchField.setEnabled(false);
        return searchField;
    }

    private JideButton createSettingsButton(ActionListener aActionListener, String aActionCmd)
    {
        if (m_RightSettingsBtn == null)
        {
            m_RightSettingsBtn = new JideButton(Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/toolbar/settings.png"));
            m_RightSettingsBtn.setName("Button_Settings");
            m_RightSettingsBtn.setToolTipText(AppStringFactory.ToolBar.PLUGIN_PREF_TOOLTIP);
            m_RightSettingsBtn.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.SETTINGS, true);
            if (aActionCmd != null)
            {
                m_RightSettingsBtn.setActionCommand(aActionCmd);
            }
            // Add an actionListener
            m_RightSettingsBtn.addActionListener(aActionListener);
        }
        // Re-disabled on each build, as are the search, prev and next buttons below.
        m_RightSettingsBtn.setEnabled(false);
        return m_RightSettingsBtn;
    }

    private JideButton createSearchButton(ActionListener aActionListener, String aActionCmd)
    {
        if (m_RightTBSearchBtn == null)
        {
            m_RightTBSearchBtn = new JideButton(Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/toolbar/search.png"));
            m_RightTBSearchBtn.setName("Button_Search");
            m_RightTBSearchBtn.setToolTipText(AppStringFactory.ToolBar.SEARCH_TOOLTIP);
            m_RightTBSearchBtn.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.SEARCH, true);
            if (aActionCmd != null)
            {
                m_RightTBSearchBtn.setActionCommand(aActionCmd);
            }
            //Add an actionListener
            m_RightTBSearchBtn.addActionListener(aActionListener);
        }
        // Shares the SEARCH element key with the search field, so both carry the same
        // client-property tag.
        m_RightTBSearchBtn.setEnabled(false);
        return m_RightTBSearchBtn;
    }

    private JideButton createPrevButton(ActionListener aActionListener, String aActionCmd)
    {
        if (m_RightTBPrevBtn == null)
        {
            m_RightTBPrevBtn = new JideButton(Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/toolbar/search_prev.png"));
            m_RightTBPrevBtn.setName("Button_PrevSearch");
            m_RightTBPrevBtn.setToolTipText(AppStringFactory.ToolBar.FIND_PREV_TOOLTIP);
            // Sends SEARCH_PREV through the shared listener once an outside caller enables it.
            m_RightTBPrevBtn.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.SEARCH_PREV, true);
            if (aActionCmd != null)
            {
                m_RightTBPrevBtn.setActionCommand(aActionCmd);
            }
            //Add an actionListener
            m_RightTBPrevBtn.addActionListener(aActionListener);
        }
        m_RightTBPrevBtn.setEnabled(false);
        return m_RightTBPrevBtn;
    }

    private JideButton createNextButton(ActionListener aActionListener, String aActionCmd)
    {
        if (m_RightTBNextBtn == null)
        {
            m_RightTBNextBtn = new JideButton(Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/toolbar/search_next.png"));
            m_RightTBNextBtn.setName("Button_NextSearch");
            m_RightTBNextBtn.setToolTipText(AppStringFactory.ToolBar.FIND_NEXT_TOOLTIP);
            // Sends SEARCH_NEXT through the shared listener once an outside caller enables it.
            m_RightTBNextBtn.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.SEARCH_NEXT, true);
            if (aActionCmd != null)
            {
                m_RightTBNextBtn.setActionCommand(aActionCmd);
            }
            //Add an actionListener
            m_RightTBNextBtn.addActionListener(aActionListener);
        }
        m_RightTBNextBtn.setEnabled(false);
        return m_RightTBNextBtn;
    }

    /**
     * Returns PopupMenuListener for the Layout ComboBox
     */
    private PopupMenuListener createPopupMenuListener()
    {
        return new PopupMenuListener()
        {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent aEvent)
            {
                // Opening the dropdown while renaming first commits the rename and leaves edit
                // mode, so the list always opens in selection mode with the item listener active.
                if (m_LayoutComboBox.isEditable())
                {
                    renameLayout();
                    stopEditing();

                    // Adding item listener for the ComboBox
                    m_LayoutComboBox.addItemListener(m_ComboBoxItemListener);
                }
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent aEvent)
            {; // Do Nothing.
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent aEvent)
            {; // Do Nothing.
            }
        };
    }

    /**
     * Editor used only by the layout combo. Its text field ends a rename when focus moves away
     * from the combo.
     */
    private class LayoutComboBoxEditor extends BasicComboBoxEditor
    {
        @Override
        protected JTextField createEditorComponent()
        {
            final JTextField editor = super.createEditorComponent();

            editor.setName("TextField_ComboBox_Layout");

            // Uses an AppLimitedPlainDocumentComponent built with 200 in place of the default
            // document.
            editor.setDocument(new AppLimitedPlainDocumentComponent(200));

            editor.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent aEvent)
                {
                    try
                    {
                        // Focus moving to the combo itself, as with the grabFocus calls, is
                        // ignored. If the opposite component is null, for example when focus
                        // leaves the window, equals throws, the catch returns, and editing
                        // continues.
                        if (aEvent.getOppositeComponent().equals(m_LayoutComboBox))
                        {
                            return;
                        }
                    }
                    catch (Throwable t)
                    {
                        return;
                    }

                    super.focusLost(aEvent);
                    // Only commits if still editable, since another path such as the popup
                    // listener may already have ended editing.
                    if (m_LayoutComboBox.isEditable())
                    {
                        renameLayout();
                        stopEditing();

                        // Adding item listener for the ComboBox
                        m_LayoutComboBox.addItemListener(m_ComboBoxItemListener);
                    }
                }
            });

            return editor;
        }
    }

    /**
     * Set focus time for the {@link AppFocusTimeLockComponent}.
     *
     * @param aTimeStamp TimeStamp to be set into the {@code AppFocusTimeLockComponent}
     */
    public void setFocusTime(Pa3TimeStamp aTimeStamp)
    {
        // Finds the component through AppToolBarManager instead of using one created here, and
        // does nothing if none is registered or it has another type.
        Component component = AppToolBarManager.getInstance().getToolbarElement(AppToolBarManager.TOOLBAR_ELEMENT.FOCUS_TIME_LOCK);
        if (null != component && component instanceof AppFocusTimeLockComponent)
        {
            ((AppFocusTimeLockComponent) component).setFocusTime(aTimeStamp);
        }
    }

    /**
     * Returns Pa3TimeStamp object for current {@link com.ralnoto.pa3.application.pa3guiapplication.components.AppFocusTimeLockComponent}.
     *
     * @return Pa3TimeStamp TimeStamp value of the fields
     */
    public Pa3TimeStamp getFocusTime()
    {
        Component component = AppToolBarManager.getInstance().getToolbarElement(AppToolBarManager.TOOLBAR_ELEMENT.FOCUS_TIME_LOCK);
        if (null != component && component instanceof AppFocusTimeLockComponent)
        {
            return ((AppFocusTimeLockComponent) component).getFocusTime();
        }
        return null;
    }

    /**
     * Set visibility for days field in the {@code AppFocusTimeComponent}.
     *
     * @param aDaysVisible Specify if the "days" component of the {@code AppFocusTimeLockComponent} will be visible or not
     */
    public void setDaysVisible(boolean aDaysVisible)
    {
        Component component = AppToolBarManager.getInstance().getToolbarElement(AppToolBarManager.TOOLBAR_ELEMENT.FOCUS_TIME_LOCK);
        if (null != component && component instanceof AppFocusTimeLockComponent)
        {
            // Calls a static method, so the setting applies to the class as a whole. The lookup
            // only decides whether the call is made.
            AppFocusTimeLockComponent.setDaysVisible(aDaysVisible);
        }
    }

    /**
     * Lock/Unlock the {@link AppFocusTimeLockComponent}.
     *
     * @param aLocked Specify if the {@code AppFocusTimeLockComponent} will be locked/unlocked
     */
    public void setLocked(boolean aLocked)
    {
        Component component = AppToolBarManager.getInstance().getToolbarElement(AppToolBarManager.TOOLBAR_ELEMENT.FOCUS_TIME_LOCK);
        if (null != component && component instanceof AppFocusTimeLockComponent)
        {
            ((AppFocusTimeLockComponent) component).setLocked(aLocked);
        }
    }

    private AppFocusTimeLockComponent createTimeLockComponent()
    {
        // Created fresh on each createRightToolBar call. It receives the shared action listener,
        // and each of its five spinners gets an Enter handler.
        AppFocusTimeLockComponent timeLockComponent = new AppFocusTimeLockComponent(m_ToolBarActionListener);

        setKeyListenerFT(timeLockComponent.getDaysComponent());
        setKeyListenerFT(timeLockComponent.getHoursComponent());
        setKeyListenerFT(timeLockComponent.getMinutesComponent());
        setKeyListenerFT(timeLockComponent.getSecondsComponent());
        setKeyListenerFT(timeLockComponent.getMillisComponent());

        return timeLockComponent;
    }

    /**
     * Casts the spinner editor to JSpinner.NumberEditor, so a spinner with any other editor type
     * would throw ClassCastException here.
     */
    private void setKeyListenerFT(AppFocusTimeComponent aAppFocusTimeComponent)
    {
        ((JSpinner.NumberEditor) aAppFocusTimeComponent.getEditor()).getTextField().addKeyListener(new KeyListener()
        {
            @Override
            public void keyPressed(KeyEvent aEvent)
            {
                //do nothing
            }

            @Override
            public void keyReleased(KeyEvent aEvent)
            {
                // Uses keyReleased, so the command fires after the Enter key comes up. The event
                // source is the component AppToolBarManager returns, which need not be the one
                // whose spinner got the key.
                if (aEvent.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    Component component = AppToolBarManager.getInstance().getToolbarElement(AppToolBarManager.TOOLBAR_ELEMENT.FOCUS_TIME_LOCK);
                    if (null != component && component instanceof AppFocusTimeLockComponent)
                    {
                        m_ToolBarActionListener.actionPerformed(
                                new ActionEvent(component, ActionEvent.ACTION_PERFORMED, AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_FOCUS_TIME.name()));
                    }
                }
            }

            @Override
            public void keyTyped(KeyEvent aEvent)
            {
                //do nothing
            }
        });
    }

    /**
     * Refills the layout combo box model with the layout names of {@code AppLayoutManager}.
     */
    public void updateComboBoxModel()
    {
        // Passes false, so the refill selects the current layout without running the item
        // listener.
        updateComboBoxModel((DefaultComboBoxModel<Object>) m_LayoutComboBox.getModel(), false);
    }

    /**
     * Refills the given combo box model with the layout names of {@code AppLayoutManager} and selects the current layout.
     */
    public void updateComboBoxModel(DefaultComboBoxModel<Object> aModel, boolean aEnableListeners)
    {
        final AppLayoutManager layoutManager = AppLayoutManager.getInstance();
        // Captured before the refill, because clearing and adding elements changes the model's
        // selection.
        final String selectedItem = layoutManager.getCurrentLayout();
        // Removed first: removeAllElements and the first addElement change the selection and would
        // otherwise fire the listener and load layouts.
        removeComboBoxItemListener();
        aModel.removeAllElements();
        for (String name : layoutManager.getLayoutNames())
        {
            aModel.addElement(name);
        }

        // With true the listener is back before the selection below, so setting the selection
        // fires it. With false it is re-added afterwards, so the selection is silent.
        if (aEnableListeners)
        {
            addComboBoxItemListener();
        }
        // If the current layout is missing, getIndexOf gives -1 and getElementAt(-1) returns null.
        // For example, when "Old" has been removed, the default layout name is selected instead.
        final String itemToSelect = (String) aModel.getElementAt(aModel.getIndexOf(selectedItem));
        if (null != itemToSelect)
        {
            aModel.setSelectedItem(itemToSelect);
        }
        else
        {
            aModel.setSelectedItem(layoutManager.getDefaultLayoutName());
        }
        if (!aEnableListeners)
        {
            addComboBoxItemListener();
        }
    }
}
