/*
 * Registers a fixed set of key strokes with the shared AppKeyManager dispatcher and answers them
 * in keyPressed, so the shortcuts work whatever component holds focus. setGlobalHotKeys has to run
 * before any shortcut can fire, because AppKeyManager calls keyPressed only for strokes registered
 * with it. keyPressed first checks that the core or some frame is active, then switches on the key
 * code. Depending on the key it cycles frames, clears search and selection, selects all, copies,
 * opens the linked application or shows the view manager frame. Events it handles are marked
 * consumed for later handlers to see.
 */
package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3guiapplication.components.searchPanel.SearchComboBox;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.core.Pa3PrimeDataViewModuleAbstract;
import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3RelatedDataViewInterface;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.KeyStroke;

/**
 * Set all the global HotKeys.
 * <p>
 */
public class AppHotKeyManager implements KeyListener {


    /**
     * Set all global key events which should should trigger the an action no matter what control is focused.
     * All the implemented hotkeys are mouse independent.
     */
    public void setGlobalHotKeys() {

        // Each stroke is matched on key code and modifiers together, so this listener is called
        // only for these exact combinations, for example Tab only while Ctrl is held.
        AppKeyManager keyListener = AppKeyManager.getInstance();
        keyListener.addListener(KeyStroke.getKeyStroke(KeyEvent.VK_L, 0), this);
        keyListener.addListener(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK), this);
        keyListener.addListener(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_DOWN_MASK), this);
        keyListener.addListener(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK), this);
        keyListener.addListener(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK), this);
        keyListener.addListener(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK), this);
        keyListener.addListener(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), this);
    }

    /**
     * No implementation.
     */
    @Override
    public void keyTyped(KeyEvent aEvent) {

    }

    /**
     * Key pressed event.
     */
    @Override
    public void keyPressed(KeyEvent aEvent) {

        // Shortcuts are dropped only when the core is not active and no frame is active either;
        // either one being active is enough to go on.
        if (!AppCore.getInstance().isActive()) {
            if (!AppCore.getInstance().isAnyFrameActive()) {
                return;
            }
        }

        // Only the key code is examined here because AppKeyManager has already matched the
        // modifiers, so Tab here means Ctrl+Tab and Escape means Escape without modifiers.
        switch (aEvent.getKeyCode()) {

            case KeyEvent.VK_TAB:
                AppCore.getInstance().activateNextFrame();
                aEvent.consume();
                break;

            case KeyEvent.VK_ESCAPE:

                // Escape does its work only when a filter component exists and reports itself not
                // active; otherwise nothing is reset.
                if (AppModuleManager.getInstance().getActiveFilterInterface() != null &&
                    !AppModuleManager.getInstance().getActiveFilterInterface().isActive()) {

                    Pa3RelatedDataViewInterface relatedDataView = AppRelatedDataViewManager.getInstance().getActiveView();
                    if (relatedDataView != null) {
                        relatedDataView.getDataViewSearchInterface().onToolBarSearchClick(null);
                    }

                    Pa3PrimeDataViewInterface activeView = AppLayoutManager.getInstance().getActiveView();
                    // The cast requires the active prime view to extend
                    // Pa3PrimeDataViewModuleAbstract; any other implementation would throw
                    // ClassCastException here.
                    if (activeView != null) {
                        ((Pa3PrimeDataViewModuleAbstract) activeView).resetSelection(null);
                    }

                    SearchComboBox searchComponent = AppToolBarManager.getInstance().getSearchComponent();

                    // Clearing and refiltering are skipped while the field text equals SEARCH_TEXT
                    // exactly; a null text from getText would throw here.
                    if (!searchComponent.getText().equals(AppStringFactory.ToolBar.SEARCH_TEXT)) {

                        // Both the editor text and the manager's stored search text are emptied so
                        // the two agree before the listeners run.
                        searchComponent.setText("");
                        AppToolBarManager.getInstance().setSearchText("");

                        /**
                         * trigger the global filter
                         */
                        for (FocusListener focusListener : searchComponent.getEditor().getEditorComponent().getFocusListeners()) {

                            // The editor component's focus-lost listeners are called directly with
                            // a made-up FOCUS_LOST event whose source is the combo box, so they
                            // see the emptied text without focus actually moving.
                            focusListener.focusLost(new FocusEvent(searchComponent,FocusEvent.FOCUS_LOST));
                        }
                    }
                }

                break;

            case KeyEvent.VK_A: {

                // Both views are asked to select all. Because |= on booleans evaluates its right
                // side, the related view also selects when the prime view has already returned
                // true. The event is consumed if either view reports it handled.
                boolean isSelectAllHandled = false;
                Pa3PrimeDataViewInterface primeDataView = AppLayoutManager.getInstance().getActiveView();
                Pa3RelatedDataViewInterface relatedDataView = AppRelatedDataViewManager.getInstance().getActiveView();

                if (primeDataView != null) {
                    isSelectAllHandled = primeDataView.selectAll();
                }

                if (relatedDataView != null) {
                    isSelectAllHandled |= relatedDataView.selectAll();
                }

                if (isSelectAllHandled) {
                    aEvent.consume();
                }
                break;
            }
            case KeyEvent.VK_C: {

                Pa3RelatedDataViewInterface relatedDataView = AppRelatedDataViewManager.getInstance().getActiveView();

                // Ctrl+C is consumed only when a related view exists to copy from; otherwise the
                // event passes on unconsumed.
                if (relatedDataView != null) {
                    relatedDataView.copyContent();
                    aEvent.consume();
                }
                break;
            }
            case KeyEvent.VK_I:
                if (!Pa3Utils.isModeViewer()) {
                    Pa3PrimeDataViewInterface primeDataView = AppLayoutManager.getInstance().getActiveView();

                    if (primeDataView != null) {
                        primeDataView.onLinkedApplicationButtonClick();
                    }

                    aEvent.consume();
                }
                break;

            case KeyEvent.VK_M:

                // The view manager frame is found by its title string.
                AppCore.getInstance().showFrame(AppStringFactory.Common.FRAME_VIEW_MANAGER_TITLE);
                aEvent.consume();
                break;

        }
    }

    /**
     * No implementation.
     */
    @Override
    public void keyReleased(KeyEvent aEvent) {

    }
}
