/*
 * Shows an ExComboBox's popup panel either as a drop-down JidePopup placed below or above the
 * combo box, or as a modal StandardDialog, depending on the combo box's popup type. Both paths
 * build a PopupPanel through exComboBox.createPopupComponent and cache it in the panel field until
 * resetPopup tears it down, which also runs whenever the combo box model is replaced. Selections
 * reach the combo box through item listeners on the panel (panelListener for the drop-down,
 * dialogListener for dialogs without buttons), and these are detached while the panel is primed
 * with the current value. Popup menu events from the JidePopup are relayed to the combo box's
 * listeners. On hide, the popup's horizontal offset and size can be saved so the next show reuses
 * them.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ComboBoxModelWrapperUtils;
import com.jidesoft.combobox.DefaultButtonProvider;
import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.FilterableComboBoxModel;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.combobox.TableExComboBox;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.popup.JidePopupFactory;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.ResizableWindow;
import com.jidesoft.utils.PortingUtils;
import com.jidesoft.utils.SystemInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * ExComboBoxPopup is customized popup for ExComboBox. It uses JidePopup instead of JPopupMenu.
 */
public class ExComboBoxPopup extends BasicComboPopup implements PopupMenuListener, PropertyChangeListener {
    /**
     * The dialog shown for non-zero popup types; created in showDialog, disposed and set back to
     * null once the modal dialog returns, and checked for null by the OK, cancel and dialog
     * listeners before they hide it.
     */
    protected StandardDialog dialog;

    /**
     * Drop-down window; it is null whenever the drop-down is hidden, because
     * setPopupVisible(false) and resetPopup discard it and preparePopup creates a new one on the
     * next show.
     */
    protected JidePopup popup;
    /**
     * Shared by the drop-down and dialog paths and kept across shows unless the combo box reports
     * the popup as volatile or resetPopup clears it.
     */
    protected PopupPanel panel;

    /**
     * Created by a dialog's createButtonPanel when the panel needs no buttons; it closes the
     * dialog on selection and is detached from the panel in resetPopup.
     */
    private ItemListener dialogListener;
    /**
     * Built once on first request by getCancelAction.
     */
    private Action cancelAction;
    /**
     * Built once on first request by getOKAction; later calls return the same instance.
     */
    private Action okAction;
    protected ExComboBox exComboBox;
    /**
     * Integer.MIN_VALUE means no offset has been recorded; otherwise it holds the distance from
     * the combo box's left edge to the popup window's left edge, saved on hide when the popup size
     * is kept and reused by computePopupLocation.
     */
    private int horizontalOffset = Integer.MIN_VALUE;
    /**
     * One-pixel black border that setPopupPanelBorder puts on each newly created drop-down panel.
     */
    public LineBorder LINE_BORDER = new LineBorder(Color.BLACK, 1);
    /**
     * Copies the panel's selection to the combo box and hides the drop-down; set to null when
     * resetPopup detaches it.
     */
    private ItemListener panelListener;

    /**
     * Rejects any combo box that is not an ExComboBox, because every later step calls ExComboBox
     * methods through exComboBox.
     */
    public ExComboBoxPopup(JComboBox comboBox) {
        super(comboBox);
        if (!(this.comboBox instanceof ExComboBox)) {
            throw new IllegalArgumentException("The comboBox passed to ExComboBoxPopup must be an instance of ExComboBox");
        }

        exComboBox = (ExComboBox) this.comboBox;
        // A model swap discards the cached panel and popup, so the next show builds a panel for
        // the new model instead of showing stale data.
        exComboBox.addPropertyChangeListener("model", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                resetPopup();
            }
        });
    }

    @Override
    public void show() {
        // Open menus are closed first unless the combo box's client property "doNotHidePopupMenu"
        // is Boolean.TRUE.
        boolean doNotHidePopupMenu = Boolean.TRUE.equals(exComboBox.getClientProperty("doNotHidePopupMenu"));
        if (!doNotHidePopupMenu) {
            // close any menu that is still open
            MenuSelectionManager.defaultManager().clearSelectedPath();
        }
        if (SystemInfo.isJdk6u25Above()) {
            // Fires the combo box's own will-become-visible notification before the popup or
            // dialog is built, only when the SystemInfo check passes.
            exComboBox.firePopupMenuWillBecomeVisible();
        }
        // Both show and showPopup end here, but only show clears menus and fires the extra
        // notification.
        updatePopup();
    }

    protected void updatePopup() {
        // popup type 0 shows a drop-down popup, any other type a dialog
        if (exComboBox.getPopupType() == 0) {
            refreshPopupPanel();
        }
        else {
            showDialog();
        }
    }

    /**
     * Drop-down path only: preparePopup(true) builds or reuses the panel and then shows it.
     */
    private void refreshPopupPanel() {
        preparePopup(true);
    }

    /**
     * Ensures a panel exists and, when isPopup is true, creates or reuses the JidePopup, sizes the
     * panel, configures focus and resizing, lets the combo box customize it, computes the location
     * and shows it. Callers passing false get only the panel.
     */
    protected void preparePopup(boolean isPopup) {
        if (panel == null || this.exComboBox.isPopupVolatile()) {
            // resetPopup runs before the new panel is created so the old panel's listeners and the
            // old popup are released first.
            resetPopup();
            panel = exComboBox.createPopupComponent();
            // Lets other code look up the current panel from the combo box; resetPopup clears this
            // property again.
            exComboBox.putClientProperty("ExComboBox.popupPanel", panel);
            panel.setLocale(exComboBox.getLocale());
            // Copied onto the panel and all of its nested children, so each component inside
            // carries the same value as the combo box.
            JideSwingUtilities.putClientPropertyRecursively(panel, "doNotCancelPopup", comboBox.getClientProperty("doNotCancelPopup"));
            // The stretch flag is copied only when it was explicitly set on the combo box;
            // otherwise the panel keeps its own setting.
            if (exComboBox.isStretchToFitSet()) {
                panel.setStretchToFit(exComboBox.isStretchToFit());
            }
            // moves a selection made in the popup panel to the combo box
            panelListener = new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        comboBox.setSelectedItem(panel.getSelectedObject());
                        hide();
                    }
                }
            };
            panel.addItemListener(panelListener, 0);
            setPopupPanelBorder(panel);
        }

        if (!isPopup) {
            return;
        }

        // A popup is created on the first show after each hide, since hiding discards it;
        // configurePopup adds the cached panel to it.
        if (popup == null) {
            popup = createPopup2();
            configurePopup(popup);
            popup.applyComponentOrientation(getComponentOrientation());
        }
        else {
            // On reuse, the remembered preferred size is dropped when filters are active on the
            // unwrapped list model or on a TableExComboBox's filterable table model, so the popup
            // size follows the filtered row count.
            ComboBoxModel actualModel = ComboBoxModelWrapperUtils.getActualComboBoxModel(exComboBox.getModel(), FilterableComboBoxModel.class);
            boolean resetSize = actualModel instanceof FilterableComboBoxModel && ((FilterableComboBoxModel) actualModel).isFiltersApplied() && ((FilterableComboBoxModel) actualModel).getFilters().length > 0;
            if (!resetSize) {
                resetSize = exComboBox instanceof TableExComboBox && ((TableExComboBox) exComboBox).getTableModel() instanceof FilterableTableModel && ((FilterableTableModel) ((TableExComboBox) exComboBox).getTableModel()).isFiltersApplied() && ((FilterableTableModel) ((TableExComboBox) exComboBox).getTableModel()).hasFilter();
            }
            if (resetSize) {
                popup.setPreferredSize(null); // reset the popup size
            }
        }

        // With stretch-to-fit the panel width becomes the larger of its own preferred width and
        // the combo width minus the popup border's left and right insets; e.g. combo 200, insets
        // 1+1: a panel preferring 150 becomes 198 wide, one preferring 300 stays 300, and the
        // height is unchanged.
        boolean needAdjustment = panel.isStretchToFit();
        if (needAdjustment) {
            int panelPreferredWidth = panel.getActualPreferredSize().width;
            if (panelPreferredWidth != getComboBoxWidth()) {
                Border border = popup.getPopupBorder();
                Insets insets = border != null ? border.getBorderInsets(panel) : new Insets(0, 0, 0, 0);
                int width = Math.max(panel.getActualPreferredSize().width, getComboBoxWidth() - (insets.left + insets.right));
                panel.setPreferredSize(new Dimension(width, panel.getPreferredSize().height));
            }
        }

        // Focus, resizing and initial value are set up only when the popup is not already showing,
        // so re-showing a visible popup leaves them alone.
        if (!popup.isPopupVisible()) {
            if (panel.getDefaultFocusComponent() != null) {
                popup.setDefaultFocusComponent(panel.getDefaultFocusComponent());
            }

            // Focus returns to the owner on hide when the popup itself can take focus or has a
            // default focus component; otherwise it does not.
            if (popup.isFocusable()) {
                popup.setReturnFocusToOwner(true);
            }
            else if (popup.getDefaultFocusComponent() != null) {
                popup.setReturnFocusToOwner(true);
            }
            else {
                popup.setReturnFocusToOwner(false);
            }
            popup.setResizable(panel.isResizable());

            if (comboBox instanceof ExComboBox && ((ExComboBox) comboBox).isSettingPopupInitialValue()) {
                // move the selection to the current value without notifying the panel listener
                panel.removeItemListener(panelListener);
                try {
                    // The finally block re-attaches the listener even if setSelectedObject throws;
                    // without it later user selections would no longer reach the combo box.
                    panel.setSelectedObject(comboBox.getEditor().getItem());
                }
                finally {
                    panel.addItemListener(panelListener, 0);
                }
            }
        }

        if (comboBox instanceof ExComboBox) {
            ((ExComboBox) comboBox).customizePopup(popup, panel);
        }

        Point p = computePopupLocation();
        // Only an editable, enabled combo box uses the editor component as owner (set if none yet)
        // and shows without an anchor argument; a non-editable or disabled one passes the combo
        // box itself to showPopup.
        if (this.comboBox.isEditable()) {
            if (this.comboBox.isEnabled()) {
                if (popup.getOwner() == null) {
                    ComboBoxEditor editor = comboBox.getEditor();
                    popup.setOwner(editor.getEditorComponent());
                }
                popup.showPopup(p.x, p.y);
            }
            else {
                popup.showPopup(p.x, p.y, comboBox);
            }
        }
        else {
            popup.showPopup(p.x, p.y, comboBox);
        }

        // a popup menu listener may have hidden the popup while it was being shown
        if (popup == null) {
            // A listener that calls hide() while the popup opens sets popup to null through
            // setPopupVisible(false).
            System.err.println("Please check your popup menu listener. You code causes the popup be hidden immediately. Most likely you are trying to reset the model of ExComboBox.");
            return;
        }
        if (panel == null) {
            // A listener that replaces the model runs resetPopup through the constructor's model
            // listener, which also sets panel to null; the rest of this method needs both fields.
            System.err.println("Please check your popup menu listener. You code causes the popup be hidden immediately. Most likely you are trying to reset the model of ExComboBox.");
            return;
        }
        if (panel.isResizable()) {
            // Resize corners are set up only after showPopup, when the popup window exists.
            popup.setupResizeCorner(panel.getResizableCorners());
        }

        if (panel instanceof DefaultButtonProvider) {
            JButton defaultButton = ((DefaultButtonProvider) panel).getDefaultButton();
            if (defaultButton != null) {
                // The panel's root pane is the popup's root pane here because configurePopup added
                // the panel to the popup, so the panel's default button becomes the popup's
                // default button.
                panel.getRootPane().setDefaultButton(defaultButton);
            }
        }
    }

    /**
     * Called once for each newly created drop-down panel; override it to give the panel another
     * border than LINE_BORDER.
     */
    protected void setPopupPanelBorder(PopupPanel panel) {
        panel.setBorder(LINE_BORDER);
    }

    /**
     * Width used both for stretch-to-fit sizing and for aligning the popup's right edge with the
     * combo box in computePopupLocation.
     */
    protected int getComboBoxWidth() {
        return this.comboBox.getWidth();
    }

    /**
     * Wires a newly created popup: the editor component is the owner, the combo box is registered
     * as an excluded component, the panel becomes the content, and this object listens to its
     * popup menu events. The preferred size comes from the combo box, which setPopupVisible(false)
     * may have updated when the size is kept.
     */
    protected void configurePopup(JidePopup popup) {
        popup.setOwner(comboBox.getEditor().getEditorComponent());

        popup.addExcludedComponent(comboBox);
        popup.add(panel);
        popup.addPopupMenuListener(this);
        if (comboBox instanceof ExComboBox) {
            popup.setPreferredPopupSize(((ExComboBox) comboBox).getPreferredPopupSize());
            popup.setKeepPreviousSize(((ExComboBox) comboBox).isKeepPopupSize());
        }
        popup.setBorder(BorderFactory.createEmptyBorder());
        if (SystemInfo.isMacOSX()) {
            // On macOS the popup window is marked non-opaque through a client property.
            popup.putClientProperty("windowOpaque", false);
        }
    }

    /**
     * Tears down the popup and the panel so the next show builds both again. The order matters:
     * hide runs while popup still exists, because hiding does nothing once popup is null; then the
     * popup is detached, then the specific listeners, and finally the panel itself.
     */
    public void resetPopup() {
        if (isPopupVisible()) {
            hide();
        }

        if (popup != null) {
            popup.removePopupMenuListener(this);
            popup.removeAllExcludedComponents();
            popup = null;
        }

        // Without a cached panel there are no listeners to detach and no client property to clear.
        if (panel == null) {
            return;
        }

        if (panelListener != null) {
            panel.removeItemListener(panelListener);
            panelListener = null;
        }

        if (dialogListener != null) {
            panel.removeItemListener(dialogListener);
            dialogListener = null;
        }

        // The specific listeners are removed first so their fields can be cleared;
        // removeAllListeners then drops any others still on the panel.
        panel.removeAllListeners();
        panel.removeAll();
        panel = null;
        exComboBox.putClientProperty("ExComboBox.popupPanel", null);
    }

    /**
     * Creates an attached, non-resizable popup from the shared factory; preparePopup later applies
     * the panel's resizable setting, and the popupType client property "comboBox" marks its role.
     */
    protected JidePopup createPopup2() {
        JidePopup popup = JidePopupFactory.getSharedInstance().createPopup();
        popup.setDetached(false);
        popup.setResizable(false);
        popup.putClientProperty("popupType", "comboBox");
        popup.setPopupBorder(BorderFactory.createEmptyBorder());
        return popup;
    }

    /**
     * Computes the popup location.
     *
     * @return the location of popup window.
     */
    protected Point computePopupLocation() {
        // Starts just below the combo box on screen, shifts horizontally, flips the popup above
        // the combo box when it would pass the screen bottom, records that choice with
        // setPopupLocation, and finally clamps the rectangle into the screen bounds.
        Border border = popup.getPopupBorder();
        Insets insets = border != null ? border.getBorderInsets(panel) : new Insets(0, 0, 0, 0);
        int insetWidth = insets.left + insets.right;
        int insetHeight = insets.top + insets.bottom;
        Point p;
        try {
            p = comboBox.getLocationOnScreen();
        }
        catch (IllegalArgumentException | IllegalComponentStateException e) {
            // getLocationOnScreen throws IllegalComponentStateException when the combo box is not
            // showing; the parent-relative location is used instead.
            p = comboBox.getLocation();
        }
        p.y += comboBox.getHeight();

        Dimension panelSize;
        try {
            panelSize = panel.getPreferredSize();
        }
        catch (IllegalArgumentException e) {
            // Fallback size used when the panel's preferred size cannot be computed.
            panelSize = new Dimension(240, 240);
        }

        if (horizontalOffset != Integer.MIN_VALUE) {
            // A saved offset keeps a kept-size popup where the user left it relative to the combo
            // box.
            p.x += horizontalOffset;
        }
        else {
            // Without an offset the right edges line up: combo at x 100 and width 200, panel 300
            // wide, insets 1+1 gives x = 100 - (300 - 200 + 2) = -2, so the 302-pixel popup ends
            // at 300 like the combo box.
            p.x -= panelSize.width - getComboBoxWidth() + insetWidth;
        }

        int popupHeight = panelSize.height;
        int y = p.y + popupHeight;
        Rectangle screenBounds = PortingUtils.getContainingScreenBounds(new Rectangle(p, panelSize), true);

        // Example: combo at y 700 and 20 high puts p.y at 720; a 200-high popup ends at 920,
        // beyond a screen bottom of 768, so p.y becomes 720 - (200 + 20 + 2) = 498 with 2 pixels
        // of vertical insets.
        if (y > screenBounds.y + screenBounds.height) {
            //noinspection SuspiciousNameCombination
            p.y = p.y - (popupHeight + exComboBox.getHeight() + insetHeight);
            exComboBox.setPopupLocation(SwingConstants.TOP);
        }
        else {
            exComboBox.setPopupLocation(SwingConstants.BOTTOM);
        }

        Rectangle rect = new Rectangle(p, panelSize);
        // Final clamp into the screen; the last argument tells the helper whether to use the combo
        // box's own screen only.
        rect = PortingUtils.containsInScreenBounds(exComboBox, rect, exComboBox.isPopupInLocalScreen());
        p.x = rect.x;
        p.y = rect.y;

        return p;
    }

    /**
     * Dialog path: ensures a panel, primes it with the editor's current item, builds a modal
     * ComboPopupDialog, fires will-become-visible, customizes, packs, positions and shows it.
     * setVisible(true) blocks until the dialog is hidden; afterwards cancel and
     * will-become-invisible are fired, and the dialog is disposed and dropped so the next show
     * builds a new one.
     */
    private void showDialog() {
        if (panel == null || this.exComboBox.isPopupVolatile()) {
            resetPopup();
            panel = exComboBox.createPopupComponent();
            exComboBox.putClientProperty("ExComboBox.popupPanel", panel);
            panel.setLocale(exComboBox.getLocale());
        }

        // select the current value without notifying the dialog listener
        if (dialogListener != null) {
            panel.removeItemListener(dialogListener);
        }
        panel.setSelectedObject(comboBox.getEditor().getItem());
        if (dialogListener != null) {
            panel.addItemListener(dialogListener, 0);
        }
        if (dialog == null) {
            Window window = JideSwingUtilities.getWindowForComponent(comboBox);
            // The window is cast to Dialog whenever it is not a Frame; a null panel title becomes
            // an empty title.
            if (window instanceof Frame) {
                dialog = new ComboPopupDialog((Frame) window, panel.getTitle() == null ? "" : panel.getTitle(), true, panel, getOKAction(), getCancelAction());
            }
            else {
                dialog = new ComboPopupDialog((Dialog) window, panel.getTitle() == null ? "" : panel.getTitle(), true, panel, getOKAction(), getCancelAction());
            }
            dialog.applyComponentOrientation(getComponentOrientation());
        }
        firePopupMenuWillBecomeVisible();

        dialog.setInitFocusedComponent(panel.getDefaultFocusComponent());
        dialog.setResizable(panel.isResizable());

        // Customization runs before pack so size changes made by the combo box are included in the
        // packed size.
        this.setupDialog(dialog);
        dialog.pack();

        this.positionDialog(dialog);
        dialog.setVisible(true);
        // Only the cancel action sets the result to -1; the OK action and a selection without
        // buttons just hide the dialog.
        if (dialog.getDialogResult() == -1) { // cancelled
            firePopupMenuCanceled();
        }
        firePopupMenuWillBecomeInvisible();
        dialog.dispose();
        dialog = null;
    }

    /**
     * Lazily creates an OK action that hides the dialog, named with the localized OK string. If
     * the combo box supplies its own dialog OK action, its properties are copied once and this
     * object listens for later changes; removing before adding keeps a single registration.
     */
    protected Action getOKAction() {
        if (okAction == null) {
            okAction = new AbstractAction(JideSwingUtilities.getOKString(comboBox.getLocale())) {
                public void actionPerformed(ActionEvent e) {
                    if (dialog != null) {
                        dialog.setVisible(false);
                    }
                }
            };

            if (comboBox instanceof ExComboBox) {
                Action action = ((ExComboBox) comboBox).getDialogOKAction();
                if (action != null) {
                    copyActionProperties(action, okAction);
                    action.removePropertyChangeListener(this);
                    action.addPropertyChangeListener(this);
                }
            }
        }
        return okAction;
    }

    /**
     * The cancel action sets the dialog result to -1 before hiding it, which showDialog reports as
     * canceled. Unlike getOKAction, the combo box's cancel action is copied and re-registered on
     * every call, not only when the action is first created.
     */
    protected Action getCancelAction() {
        if (cancelAction == null) {
            cancelAction = new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
                public void actionPerformed(ActionEvent e) {
                    if (dialog != null) {
                        dialog.setDialogResult(-1);
                        dialog.setVisible(false);
                    }
                }
            };
        }
        if (comboBox instanceof ExComboBox) {
            Action action = ((ExComboBox) comboBox).getDialogCancelAction();
            if (action != null) {
                copyActionProperties(action, cancelAction);
                action.removePropertyChangeListener(this);
                action.addPropertyChangeListener(this);
            }
        }
        return cancelAction;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object source = evt.getSource();
        if (!(comboBox instanceof ExComboBox)) {
            return;
        }
        if (source == ((ExComboBox) comboBox).getDialogOKAction()) {
            copyActionProperties((Action) source, okAction);
        }
        else if (source == ((ExComboBox) comboBox).getDialogCancelAction()) {
            copyActionProperties((Action) source, cancelAction);
        }
    }

    /**
     * Copies enabled state and the standard keys from one action to another; either being null
     * makes this a no-op.
     */
    private void copyActionProperties(Action sourceAction, Action targetAction) {
        if (sourceAction == null || targetAction == null) {
            return;
        }

        targetAction.setEnabled(sourceAction.isEnabled());
        targetAction.putValue(Action.ACCELERATOR_KEY, sourceAction.getValue(Action.ACCELERATOR_KEY));
        targetAction.putValue(Action.ACTION_COMMAND_KEY, sourceAction.getValue(Action.ACTION_COMMAND_KEY));
        targetAction.putValue(Action.SHORT_DESCRIPTION, sourceAction.getValue(Action.SHORT_DESCRIPTION));
        targetAction.putValue(Action.LONG_DESCRIPTION, sourceAction.getValue(Action.LONG_DESCRIPTION));
        targetAction.putValue(Action.SMALL_ICON, sourceAction.getValue(Action.SMALL_ICON));
        targetAction.putValue(Action.MNEMONIC_KEY, sourceAction.getValue(Action.MNEMONIC_KEY));

        if (SystemInfo.isJdk6Above()) {
            // SELECTED_KEY and DISPLAYED_MNEMONIC_INDEX_KEY are copied only when the SystemInfo
            // check passes.
            targetAction.putValue(Action.SELECTED_KEY, sourceAction.getValue(Action.SELECTED_KEY));
            targetAction.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, sourceAction.getValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY));
        }
        // Copied regardless of the SystemInfo check above.
        targetAction.putValue(Action.LARGE_ICON_KEY, sourceAction.getValue(Action.LARGE_ICON_KEY));

        Object name = sourceAction.getValue(Action.NAME);
        if (name != null && !"".equals(name)) { // only copy when name is not empty, otherwise copy would override the default
            targetAction.putValue(Action.NAME, name);
        }
    }

    protected void positionDialog(JDialog dialog) {
        // A null argument centers the dialog on the screen; the combo box may then move it through
        // its hook.
        dialog.setLocationRelativeTo(null);
        if (exComboBox != null) {
            exComboBox.customizeDialogLocation(dialog);
        }
    }

    /**
     * Hook that lets the combo box customize the dialog; it runs before pack.
     */
    protected void setupDialog(JDialog dialog) {
        if (exComboBox != null) {
            exComboBox.customizeDialog(dialog);
        }
    }

    /**
     * Returns null while no panel is cached, e.g. before the first show or after resetPopup.
     */
    public PopupPanel getPopupPanel() {
        return panel;
    }

    /**
     * Same as show without clearing open menus or firing the combo box's own visibility event.
     */
    public void showPopup() {
        updatePopup();
    }

    @Override
    public void hide() {
        // Hides only the drop-down; a showing dialog is not affected.
        setPopupVisible(false);
    }

    @Override
    protected void togglePopup() {
        // Hides when the popup is showing or the combo box has no visible button. Otherwise, for
        // popup type 1, every AbstractButton child is released before show, which on the dialog
        // path blocks until the modal dialog closes.
        if (isPopupVisible() || !exComboBox.isButtonVisible()) {
            hide();
        }
        else {
            if (exComboBox.getPopupType() == 1) {
                for (Component component : exComboBox.getComponents()) {
                    if (component instanceof AbstractButton) {
                        ((AbstractButton) component).getModel().setPressed(false);
                    }
                }
            }
            show();
        }
    }

    /**
     * True shows the drop-down through refreshPopupPanel whatever the popup type. False, when the
     * drop-down is showing, records its offset and size if the size is kept, hides it and discards
     * the popup while keeping the panel.
     */
    public void setPopupVisible(boolean v) {
        if (v) {
            refreshPopupPanel();
            return;
        }
        if (!isPopupVisible()) {
            return;
        }

        if (popup != null) {
            if (exComboBox.isKeepPopupSize()) {
                // Example: combo box at screen x 100 and the enclosing ResizableWindow at x 80
                // give an offset of -20, which computePopupLocation adds back to 100 on the next
                // show.
                Point p = exComboBox.getLocation();
                SwingUtilities.convertPointToScreen(p, exComboBox.getParent());
                Container container = popup.getParent();
                while (container != null && !(container instanceof ResizableWindow)) {
                    container = container.getParent();
                }
                if (container != null) {
                    horizontalOffset = container.getLocation().x - p.x;
                }
            }
        }
        if (popup != null) {
            boolean keepSize = exComboBox.isKeepPopupSize();
            if (keepSize) {
                // The panel's current size is stored on the combo box, and configurePopup hands it
                // to the next popup; a height of -1 is stored instead when filters are active, so
                // the next height follows the filtered rows.
                Dimension dim = panel.getSize();
                ComboBoxModel actualModel = ComboBoxModelWrapperUtils.getActualComboBoxModel(exComboBox.getModel(), FilterableComboBoxModel.class);
                boolean resetHeight = actualModel instanceof FilterableComboBoxModel && ((FilterableComboBoxModel) actualModel).isFiltersApplied() && ((FilterableComboBoxModel) actualModel).getFilters().length > 0;
                if (!resetHeight) {
                    resetHeight = exComboBox instanceof TableExComboBox && ((TableExComboBox) exComboBox).getTableModel() instanceof FilterableTableModel && ((FilterableTableModel) ((TableExComboBox) exComboBox).getTableModel()).isFiltersApplied() && ((FilterableTableModel) ((TableExComboBox) exComboBox).getTableModel()).hasFilter();
                }
                if (resetHeight) {
                    dim.height = -1;
                }
                exComboBox.setPreferredPopupSize(dim);
            }
            popup.hidePopup();
        }

        repaint();

        // popup.hidePopup may fire listeners that already discarded the popup.
        if (popup == null) {
            return;
        }

        popup.removePopupMenuListener(this);
        popup.removeAllExcludedComponents();
        // Clearing the root pane detaches the cached panel from this window so configurePopup can
        // add it to the next popup.
        popup.getRootPane().removeAll();
        popup = null;
    }

    /**
     * Reports only the drop-down; an open dialog counts as not visible.
     */
    public boolean isPopupVisible() {
        if (popup == null) {
            return false;
        }
        return popup.isPopupVisible();
    }

    @Override
    public boolean isVisible() {
        // Makes BasicComboPopup's visibility queries reflect the JidePopup rather than the base
        // popup menu.
        return isPopupVisible();
    }

    /**
     * Dialog that wraps a popup panel with OK, Cancel and optional Reset buttons, or closes on
     * selection when the panel needs no buttons; strings come from the combo box's locale.
     */
    class PopupPanelDialog extends StandardDialog {
        private PopupPanel _popupPanel;
        private Object _initialValue;

        private Action _okAction;
        private Action _cancelAction;

        public PopupPanelDialog(Frame owner, String title, boolean modal, PopupPanel chooserPane, Action okAction, Action cancelAction) throws HeadlessException {
            super(owner, title, modal);
            initDialog(chooserPane, okAction, cancelAction);
        }

        public PopupPanelDialog(Dialog owner, String title, boolean modal, PopupPanel chooserPane, Action okAction, Action cancelAction) throws HeadlessException {
            super(owner, title, modal);
            initDialog(chooserPane, okAction, cancelAction);
        }

        /**
         * Only stores the panel and actions; the content and buttons are built later in
         * createContentPanel and createButtonPanel.
         */
        private void initDialog(PopupPanel chooserPane, Action okAction, Action cancelAction) {
            _popupPanel = chooserPane;
            _okAction = okAction;
            _cancelAction = cancelAction;
        }

        /**
         * No banner area above the panel.
         */
        public JComponent createBannerPanel() {
            return null;
        }

        public JComponent createContentPanel() {
            // The panel is padded by 5 pixels on the top, left and right and not at the bottom,
            // where the button panel follows.
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(_popupPanel);
            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
            return panel;
        }

        @Override
        public ButtonPanel createButtonPanel() {
            // Button path: OK, Cancel and an optional Reset button whose label and mnemonic come
            // from the color chooser UI defaults.
            if (_popupPanel.needsButtons()) {
                final String okString = JideSwingUtilities.getOKString(comboBox.getLocale());
                final String cancelString = JideSwingUtilities.getCancelString(comboBox.getLocale());
                String resetString = UIDefaultsLookup.getString("ColorChooser.resetText");

                ButtonPanel buttons = new ButtonPanel();
                buttons.setBackground(_popupPanel.getBackground());
                final JButton okButton = new JButton(okString);
                okButton.setName("OK");
                getRootPane().setDefaultButton(okButton);
                okButton.setActionCommand("OK");
                // A supplied action without a name is given the localized OK text, then replaces
                // the button's own text and behavior through setAction.
                if (_okAction != null) {
                    Object name = _okAction.getValue(Action.NAME);
                    if (name == null || "".equals(name)) {
                        _okAction.putValue(Action.NAME, okString);
                    }
                    okButton.setAction(_okAction);
                }
                buttons.addButton(okButton, "AFFIRMATIVE");

                final JButton cancelButton = new JButton(cancelString);
                cancelButton.setName("CANCEL");
                cancelButton.setActionCommand("cancel");
                if (_cancelAction != null) {
                    Object name = _cancelAction.getValue(Action.NAME);
                    if (name == null || "".equals(name)) {
                        _cancelAction.putValue(Action.NAME, cancelString);
                    }
                    cancelButton.setAction(_cancelAction);
                }
                buttons.addButton(cancelButton, "CANCEL");

                if (_popupPanel.isResetButtonVisible()) {
                    JButton button = new JButton(resetString);
                    button.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent actionEvent) {
                            reset();
                        }
                    });
                    int mnemonic = UIDefaultsLookup.getInt("ColorChooser.resetMnemonic");
                    // The mnemonic is applied only when the lookup returns something other than
                    // -1.
                    if (mnemonic != -1) {
                        button.setMnemonic(mnemonic);
                    }
                    buttons.addButton(button, "ALTERNATIVE");
                }

                buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

                getRootPane().setDefaultButton(okButton);
                // The dialog's default and cancel actions click the OK and Cancel buttons, so they
                // run the same actions as a mouse click.
                setDefaultAction(new AbstractAction() {
                    private static final long serialVersionUID = 5859027103318009991L;

                    public void actionPerformed(ActionEvent e) {
                        okButton.doClick();
                    }
                });
                setDefaultCancelAction(new AbstractAction() {
                    private static final long serialVersionUID = -1270197865080144061L;

                    public void actionPerformed(ActionEvent e) {
                        cancelButton.doClick();
                    }
                });
                return buttons;
            }
            else {
                // No-button path: the shared dialogListener hides the dialog and then copies the
                // panel selection to the combo box; it is created once and kept in the outer field
                // so showDialog and resetPopup can detach it.
                if (dialogListener == null) {
                    dialogListener = new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            if (e.getStateChange() == ItemEvent.SELECTED) {
                                if (dialog != null) {
                                    dialog.setVisible(false);
                                }
                                comboBox.setSelectedItem(_popupPanel.getSelectedObject());
                            }
                        }
                    };
                }
                if (_cancelAction != null) {
                    // The dialog's cancel action delegates to the supplied cancel action, which
                    // sets the result to -1.
                    setDefaultCancelAction(new AbstractAction("Cancel") {
                        private static final long serialVersionUID = 4329589269827615427L;

                        public void actionPerformed(ActionEvent e) {
                            _cancelAction.actionPerformed(e);
                        }
                    });
                }
                _popupPanel.addItemListener(dialogListener, 0);
                // Returning null leaves the dialog without a button area.
                return null;
            }
        }

        @Override
        public void setVisible(boolean b) {
            if (b) {
                // Captures the selection at open time so reset can restore it.
                _initialValue = _popupPanel.getSelectedObject();
            }
            super.setVisible(b);
        }

        /**
         * Restores the selection captured when the dialog was last shown.
         */
        public void reset() {
            _popupPanel.setSelectedObject(_initialValue);
        }

    }

    /**
     * Dialog built by showDialog around the popup panel with the lazily created OK and cancel
     * actions; it behaves like PopupPanelDialog but reads its strings from exComboBox's locale.
     */
    class ComboPopupDialog extends StandardDialog {
        private PopupPanel popupPanel;
        private Object initialValue;
        private Action okAction;
        private Action cancelAction;

        public ComboPopupDialog(Frame owner, String title, boolean modal, PopupPanel chooserPane, Action okAction, Action cancelAction) throws HeadlessException {
            super(owner, title, modal);
            initDialog2(chooserPane, okAction, cancelAction);
        }

        public ComboPopupDialog(Dialog owner, String title, boolean modal, PopupPanel chooserPane, Action okAction, Action cancelAction) throws HeadlessException {
            super(owner, title, modal);
            initDialog2(chooserPane, okAction, cancelAction);
        }

        private void initDialog2(PopupPanel chooserPane, Action okAction, Action cancelAction) {
            popupPanel = chooserPane;
            this.okAction = okAction;
            this.cancelAction = cancelAction;
        }

        @Override
        public JComponent createBannerPanel() {
            return null;
        }

        public JComponent createContentPanel() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(popupPanel);
            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
            return panel;
        }

        @Override
        public ButtonPanel createButtonPanel() {
            // With buttons, OK and Cancel run the supplied actions and Reset restores the value
            // captured in setVisible(true).
            if (popupPanel.needsButtons()) {
                final String okString = JideSwingUtilities.getOKString(exComboBox.getLocale());
                final String cancelString = JideSwingUtilities.getCancelString(exComboBox.getLocale());
                final String resetString = UIDefaultsLookup.getString("ColorChooser.resetText");

                ButtonPanel buttons = new ButtonPanel();
                buttons.setBackground(popupPanel.getBackground());
                final JButton okButton = new JButton(okString);
                okButton.setName("OK");
                getRootPane().setDefaultButton(okButton);
                okButton.setActionCommand("OK");
                if (okAction != null) {
                    Object name = okAction.getValue(Action.NAME);
                    if (name == null || "".equals(name)) {
                        okAction.putValue(Action.NAME, okString);
                    }
                    okButton.setAction(okAction);
                }
                buttons.addButton(okButton, "AFFIRMATIVE");

                final JButton cancelButton = new JButton(cancelString);
                cancelButton.setName("CANCEL");
                cancelButton.setActionCommand("cancel");
                if (cancelAction != null) {
                    Object name = cancelAction.getValue(Action.NAME);
                    if (name == null || "".equals(name)) {
                        cancelAction.putValue(Action.NAME, cancelString);
                    }
                    cancelButton.setAction(cancelAction);
                }
                buttons.addButton(cancelButton, "CANCEL");

                if (popupPanel.isResetButtonVisible()) {
                    JButton button = new JButton(resetString);
                    button.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent actionEvent) {
                            reset();
                        }
                    });
                    int mnemonic = UIDefaultsLookup.getInt("ColorChooser.resetMnemonic");
                    if (mnemonic != -1) {
                        button.setMnemonic(mnemonic);
                    }
                    buttons.addButton(button, "ALTERNATIVE");
                }

                buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

                getRootPane().setDefaultButton(okButton);
                setDefaultAction(new AbstractAction() {
                    private static final long serialVersionUID = 5859027103318009991L;

                    public void actionPerformed(ActionEvent e) {
                        okButton.doClick();
                    }
                });
                setDefaultCancelAction(new AbstractAction() {
                    private static final long serialVersionUID = -1270197865080144061L;

                    public void actionPerformed(ActionEvent e) {
                        cancelButton.doClick();
                    }
                });

                return buttons;
            }
            else {
                // Without buttons, a selection in the panel closes the dialog and becomes the
                // combo box's value, so showDialog returns without firing cancel.
                if (dialogListener == null) {
                    dialogListener = new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            if (e.getStateChange() == ItemEvent.SELECTED) {
                                if (dialog != null) {
                                    dialog.setVisible(false);
                                }
                                comboBox.setSelectedItem(popupPanel.getSelectedObject());
                            }
                        }
                    };
                }
                if (cancelAction != null) {
                    setDefaultCancelAction(new AbstractAction("Cancel") {
                        private static final long serialVersionUID = 4329589269827615427L;

                        public void actionPerformed(ActionEvent e) {
                            cancelAction.actionPerformed(e);
                        }
                    });
                }
                // Attached after showDialog primed the panel, so priming does not close the
                // dialog.
                popupPanel.addItemListener(dialogListener, 0);
                return null;
            }
        }

        @Override
        public void setVisible(boolean b) {
            if (b) {
                // Captured on every show so reset returns to the value the dialog opened with.
                initialValue = popupPanel.getSelectedObject();
            }
            super.setVisible(b);
        }

        /**
         * Restores the captured value in the panel only; the combo box changes only through a
         * selection or the OK action.
         */
        public void reset() {
            popupPanel.setSelectedObject(initialValue);
        }

    }

    /**
     * Relays the popup's event to the combo box listeners and delegates key strokes while the
     * drop-down is open; popupMenuWillBecomeInvisible undoes the delegation.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        firePopupMenuWillBecomeVisible();
        exComboBox.delegateKeyStrokes();
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        firePopupMenuWillBecomeInvisible();
        exComboBox.undelegateKeyStrokes();
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        // The combo box's own handler runs before the listeners registered on this popup.
        exComboBox.popupMenuCanceled(e);
        firePopupMenuCanceled();
    }

    @Override
    protected void startAutoScrolling(int direction) {
        // Skips auto scrolling when there is no combo box.
        if (exComboBox == null || exComboBox.getModel().getSize() < 0) {
            return;
        }

        super.startAutoScrolling(direction);
    }

    // the size of the JidePopup when there is one
    @Override
    public Dimension getPreferredSize() {
        return popup == null ? super.getPreferredSize() : popup.getPreferredSize();
    }
}
