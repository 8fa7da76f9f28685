/*
 * Receives toolbar action events, turns each action command string into a constant of the nested
 * command enum and hands it to one private handler per command. Layout handlers change the current
 * layout through the layout manager and then refresh the toolbar combo box model or the views
 * submenu. View handlers forward the click to the active data view. The search handlers read the
 * search text and the search combo box through two public accessors, keep at most ten history
 * entries, and persist that history through the configuration manager. Several handlers cast the
 * event source to a specific component type, so each of those commands must come from the matching
 * component.
 */
package com.ralnoto.pa3.application.pa3guiapplication.listeners;

import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3guiapplication.components.AppFocusTimeLockComponent;
import com.ralnoto.pa3.application.pa3guiapplication.components.searchPanel.SearchableModel;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppLayoutManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppMenuBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppRelatedDataViewManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppToolBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.dialogs.Pa3PopupDialog;
import com.ralnoto.pa3.frm.interfaces.views.Pa3DataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3FilterDataViewInterface;
import com.jidesoft.combobox.FilterableComboBoxModel;
import com.jidesoft.swing.JideToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.apache.log4j.Logger;

public class AppActionListenerToolBar implements ActionListener {

    /**
     * Maximum number of entries kept in the search combo box history. When a new search makes the
     * list eleven entries long, the last entry is dropped.
     */
    public static final int SEARCH_HISTORY_LIST_LIMIT = 10;

    /**
     * Each constant name is also the action command string a toolbar component must carry. The
     * listener maps commands with valueOf, which matches names exactly and is case-sensitive.
     */
    public enum APP_MENU_BAR_CMD {
        APP_TOOL_BAR_CMD_NONE,
        APP_TOOL_BAR_CMD_LAYOUT_TYPE,
        APP_TOOL_BAR_CMD_LAYOUT_ADD,
        APP_TOOL_BAR_CMD_LAYOUT_REM,
        APP_TOOL_BAR_CMD_LAYOUT_SAVE,
        APP_TOOL_BAR_CMD_LAYOUT_RENAME,
        APP_TOOL_BAR_CMD_VIEW_LOCK,
        APP_TOOL_BAR_CMD_VIEW_FILTER,
        APP_TOOL_BAR_CMD_SEARCH,
        APP_TOOL_BAR_CMD_SEARCH_PREV,
        APP_TOOL_BAR_CMD_SEARCH_NEXT,
        APP_TOOL_BAR_CMD_PLUGIN_SETTINGS,
        APP_TOOL_BAR_CMD_FOCUS_TIME,
        APP_TOOL_BAR_CMD_EXT_COMMAND
    }

//--------------------------------------------------------
// Link to the other layout components
//--------------------------------------------------------

    /*
    Search history support
     */
    public String getSearchText() {
        // Returning null makes the previous and next search handlers do nothing. The main search
        // handler depends on the companion component accessor instead.
        return null;
    }

    /*
    Search history support
     */
    public Object getSearchFieldComponent() {
        // Expected to return the search JComboBox, since the search handler casts the result to
        // one. A null return makes that handler skip all of its work, including the search itself.
        return null;
    }

//--------------------------------------------------------
// Events handling
//--------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent aEvent) {
        APP_MENU_BAR_CMD cmd = APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_NONE;

        // Convert action command
        try {
            cmd = APP_MENU_BAR_CMD.valueOf(aEvent.getActionCommand());
        } catch (IllegalArgumentException ex) {
            // Commands that match no constant name are ignored silently rather than logged.
            return;
        }

        // Call the right method according to the received command
        switch (cmd) {

            case APP_TOOL_BAR_CMD_NONE:
                break;

            case APP_TOOL_BAR_CMD_LAYOUT_TYPE: {
                doActionAppLayoutTypeChanged();
                break;
            }

            case APP_TOOL_BAR_CMD_LAYOUT_ADD: {
                doActionAppLayoutAdd(aEvent);
                break;
            }

            case APP_TOOL_BAR_CMD_LAYOUT_REM: {
                doActionAppLayoutRemove(aEvent);
                break;
            }

            case APP_TOOL_BAR_CMD_LAYOUT_SAVE: {
                doActionAppLayoutSave(aEvent);
                break;
            }

            case APP_TOOL_BAR_CMD_LAYOUT_RENAME: {
                doActionAppLayoutRename(aEvent);
                break;
            }

            case APP_TOOL_BAR_CMD_VIEW_LOCK: {
                doActionAppViewLock(aEvent);
                break;
            }

            case APP_TOOL_BAR_CMD_VIEW_FILTER: {
                doActionFilter(aEvent);
                break;
            }

            case APP_TOOL_BAR_CMD_PLUGIN_SETTINGS: {
                doActionDataViewSettings();
                break;
            }

            case APP_TOOL_BAR_CMD_SEARCH: {
                doActionDataViewSearch();
                break;
            }

            case APP_TOOL_BAR_CMD_SEARCH_PREV: {
                doActionDataViewSearchPrev();
                break;
            }

            case APP_TOOL_BAR_CMD_SEARCH_NEXT: {
                doActionDataViewSearchNext();
                break;
            }

            case APP_TOOL_BAR_CMD_FOCUS_TIME: {
                doActionFocusTime(aEvent);
                break;
            }

            case APP_TOOL_BAR_CMD_EXT_COMMAND: {
                doActionExtCommand(aEvent);
                break;
            }

            default:
                Logger.getLogger(AppActionListenerToolBar.class).info("AppActionListenerToolBar: Unknown Menu Bar action!");
        }
    }

    /**
     * Rebuilds the search history with the new text at the front, runs the search on the active
     * view, trims the history and saves it. Example: with ten stored entries and a new text of
     * abc, the rebuilt list has eleven items with abc at index 0. Trimming keeps indices 0 to 9,
     * which drops the oldest entry. A text already in the history is not moved to the front, so
     * the order stays unchanged.
     */
    private void doActionDataViewSearch() {

        String searchText = getSearchText();
        JComboBox<String> searchField = (JComboBox<String>) getSearchFieldComponent();

        if (searchField != null) {

            // get the combobox filterable model
            FilterableComboBoxModel filterableComboBoxModel = (FilterableComboBoxModel) searchField.getModel();
            // get the underlying combo box model
            SearchableModel model = (SearchableModel) filterableComboBoxModel.getActualModel();

            // create new empty model
            SearchableModel newModel = new SearchableModel();

            // if model does not contain current item, add it to model
            if (searchText != null && !model.contains(searchText) && !searchText.equals("") && !searchText.equals(AppStringFactory.ToolBar.SEARCH_TEXT)) {
                // Null, empty and placeholder prompt texts are not added, and neither is text
                // already present, which keeps the history free of duplicates.
                newModel.addElement(searchText);
            }

            // add to the new list all items from the old model
            newModel.addAllElements(model);

            Pa3DataViewInterface dataView = AppLayoutManager.getInstance().getActiveView();
            // The active view in the layout takes precedence. A related data view is used only
            // when no layout view is active.
            dataView = (dataView == null) ? AppRelatedDataViewManager.getInstance().getActiveView() : dataView;
            if (dataView != null) {
                // attempt to perform search if search text is not empty
                if (searchText != null && searchText.length() > 0 && !searchText.equals(AppStringFactory.ToolBar.SEARCH_TEXT)) {
                    // The search itself runs only for non-empty text that differs from the
                    // placeholder. The history is still rebuilt and set on the combo box when it
                    // does not run.
                    dataView.getDataViewSearchInterface().onToolBarSearchClick(getSearchText());
                }
            }

            // create a model with limited size - max 10 items
            SearchableModel limitedModel = new SearchableModel();
            // Copies only the first ten entries. The loop still walks the whole list but adds
            // nothing past the limit.
            for (int i = 0; i < newModel.getSize(); i++) {
                if (i < SEARCH_HISTORY_LIST_LIMIT) {
                    limitedModel.addElement(newModel.getElementAt(i));
                }
            }
            searchField.setModel(limitedModel);
            // set the currently search item as selected
            if(limitedModel.contains(searchText)) {
                // Selection is restored after the model swap only if the searched text survived
                // trimming.
                searchField.setSelectedItem(searchText);
            }

            // persist the model
            if (dataView != null) {
                // History is persisted only when a data view was found, and only if the
                // configuration manager instance exists.
                AppConfigurationManager configurationManager = AppConfigurationManager.getInstance();
                if (configurationManager != null) {
                    AppConfigurationManager.getInstance().saveSearchHistory(limitedModel);
                }
            }
        }
    }

    /**
     * Moves to the next match in the active layout view, or in the active related view when no
     * layout view is active. This happens only when the search text is non-null, non-empty and not
     * the placeholder prompt.
     */
    private void doActionDataViewSearchNext() {
        String searchText = getSearchText();
        if (searchText != null) {
            if (!searchText.equals("") && !searchText.equals(AppStringFactory.ToolBar.SEARCH_TEXT)) {
                Pa3DataViewInterface iface = AppLayoutManager.getInstance().getActiveView();
                iface = (iface == null) ? AppRelatedDataViewManager.getInstance().getActiveView() : iface;
                if (iface != null) {
                    iface.getDataViewSearchInterface().onToolBarSearchNextClick();
                }
            }
        }
    }

    /**
     * Same checks and view fallback as the next-match handler, but asks the view for the previous
     * match instead.
     */
    private void doActionDataViewSearchPrev() {
        String searchText = getSearchText();
        if (searchText != null) {
            if (!searchText.equals("") && !searchText.equals(AppStringFactory.ToolBar.SEARCH_TEXT)) {
                Pa3DataViewInterface iface = AppLayoutManager.getInstance().getActiveView();
                iface = (iface == null) ? AppRelatedDataViewManager.getInstance().getActiveView() : iface;
                if (iface != null) {
                    iface.getDataViewSearchInterface().onToolBarSearchPrevClick();
                }
            }
        }
    }

    /**
     * Unlike the search handlers, this uses only the layout's active view, with no fallback to a
     * related data view.
     */
    private void doActionDataViewSettings() {
        AppLayoutManager.getInstance().getActiveView().getDataViewSettingsInterface().onToolBarSettingsClick();
    }

    /**
     * The event source must be the layout JComboBox. The toolbar combo model is refreshed, passing
     * true, whether or not the copy returns a name. The views submenu is refreshed only when the
     * copy returns a non-empty layout name.
     */
    private void doAddNewLayout(ActionEvent aEvent) {
        // Variables
        JComboBox comboBox = (JComboBox) aEvent.getSource();
        AppLayoutManager layoutManager = AppLayoutManager.getInstance();

        // Duplicate current layout
        String oldLayout = layoutManager.getCurrentLayout();
        String newLayout = layoutManager.createLayoutCopy(oldLayout);

        // Update tool bar
        AppToolBarManager.getInstance().getDataViewToolBar(null).updateComboBoxModel((DefaultComboBoxModel) comboBox.getModel(), true);

        // Update views menu when layout added successfully
        if (!newLayout.isEmpty()) {
            AppMenuBarManager.getInstance().updateViewsSubMenu();
        }
    }

    private void doActionAppLayoutAdd(ActionEvent aEvent) {
        doAddNewLayout(aEvent);
    }

    /**
     * The layout is removed and the views submenu refreshed only when the delete-layout
     * confirmation dialog returns 4. Any other result leaves everything unchanged, and no event
     * data is used.
     */
    private void doActionAppLayoutRemove(ActionEvent aEvent) {
        // Ask to delete the layout
        if (4 == Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.MV_DELETE_LAYOUT)) {
            // Delete the layout
            AppLayoutManager.getInstance().removeLayout();

            // Update views menu when layout removed
            AppMenuBarManager.getInstance().updateViewsSubMenu();
        }
    }

    /**
     * Saves the current layout, then refreshes the toolbar combo model from the JComboBox that
     * fired the event, passing false.
     */
    private void doActionAppLayoutSave(ActionEvent aEvent) {
        // Variables
        JComboBox comboBox = (JComboBox) aEvent.getSource();
        AppLayoutManager layoutManager = AppLayoutManager.getInstance();

        // Save layout
        layoutManager.saveLayout();

        // Update tool bar
        AppToolBarManager.getInstance().getDataViewToolBar(null).updateComboBoxModel((DefaultComboBoxModel) comboBox.getModel(), false);
    }

    /**
     * Renames the current layout to the text typed in the combo box editor, puts the combo box
     * back into its non-editable state, and reports failure with an error dialog. Returns whether
     * the rename succeeded, though the dispatcher does not use the value.
     */
    private boolean doActionAppLayoutRename(ActionEvent aEvent) {
        // Variables
        boolean renamed;
        JComboBox comboBox = (JComboBox) aEvent.getSource();
        AppLayoutManager layoutManager = AppLayoutManager.getInstance();

        // Rename layout
        renamed = layoutManager.renameLayout((String) comboBox.getEditor().getItem());

        // Restore editing state
        if (comboBox.isEditable()) {
            // Show the current layout without triggering the item listener
            comboBox.getEditor().setItem(layoutManager.getCurrentLayout());
            // The editor text has already been read for the rename before editing is switched off
            // and the editor is reset to the current layout name.
            comboBox.setEditable(false);
            // The toolbar's item listener is detached while the selection is set and reattached
            // afterwards, so this programmatic selection does not reach that listener.
            comboBox.removeItemListener(AppToolBarManager.getInstance().getDataViewToolBar(null).getComboBoxItemListener());
            comboBox.setSelectedItem(layoutManager.getCurrentLayout());
            comboBox.addItemListener(AppToolBarManager.getInstance().getDataViewToolBar(null).getComboBoxItemListener());
        }

        // Update tool bar or show error message
        if (!renamed) {
            // On failure the combo model is left as it was. On success it is refreshed with false,
            // as after a save.
            Pa3PopupDialog.showMsgDialogPredefined(
                    Pa3PopupDialog.DIALOG_TYPE.SIMPLE_ERROR_DIALOG, AppStringFactory.LayoutManager.LAYOUT_UNABLE_SAVE);
        } else {
            AppToolBarManager.getInstance().getDataViewToolBar(null).updateComboBoxModel((DefaultComboBoxModel) comboBox.getModel(), false);
        }

        return renamed;
    }

    /**
     * The event source must be the filter JideToggleButton, and its selected state decides whether
     * the filter editor is shown or hidden. Nothing happens when the active layout view offers no
     * filter interface.
     */
    private void doActionFilter(ActionEvent aEvent) {
        Logger.getLogger(AppActionListenerToolBar.class).info("AppActionListenerToolBar: Clicked Filter!");

        // Get toggle button
        JideToggleButton filterButton = (JideToggleButton) aEvent.getSource();
        AppLayoutManager layoutManager = AppLayoutManager.getInstance();

        // See if view supports filters
        Pa3FilterDataViewInterface dataViewFilter = layoutManager.getActiveView().getFilterDataViewInterface();
        if (dataViewFilter != null) {
            // Show editor
            layoutManager.showDataViewFilterEditor(filterButton.isSelected());
        }
    }

    /**
     * The lock button sits directly inside an AppFocusTimeLockComponent, which holds the lock
     * state. The state is toggled first so that the value passed on to the layout manager is the
     * new one.
     */
    private void doActionAppViewLock(ActionEvent aEvent) {

        // Get button
        JButton lockButton = (JButton) aEvent.getSource();
        AppFocusTimeLockComponent focusTimeLockComponent = (AppFocusTimeLockComponent) lockButton.getParent();

        // Toggle lock state and update tool bar state
        focusTimeLockComponent.toggleLocked();

        // Update view state
        AppLayoutManager.getInstance().updateActiveViewLock(focusTimeLockComponent.isLocked());
    }

    /**
     * Only the views submenu is refreshed, so the event itself is not needed.
     */
    private void doActionAppLayoutTypeChanged() {

        // Update views menu when layout changed successfully
        AppMenuBarManager.getInstance().updateViewsSubMenu();
    }

    /**
     * Here the event source is the AppFocusTimeLockComponent itself, not a button inside it. Its
     * focus time is passed on with null as the second argument.
     */
    private void doActionFocusTime(ActionEvent aEvent) {

        // Get button
        AppFocusTimeLockComponent component = (AppFocusTimeLockComponent) aEvent.getSource();

        // Update focus time
        AppLayoutManager.getInstance().updateDataViewFocusTime(component.getFocusTime(), null);
    }

    /*
     * This call back is used for any plug-in specific commands
     */
    private void doActionExtCommand(ActionEvent aEvent) {
        // Get current data view
        AppLayoutManager layoutManager = AppLayoutManager.getInstance();

        // Send notification to the active view
        layoutManager.getActiveView().onLinkedApplicationButtonClick();
    }
}
