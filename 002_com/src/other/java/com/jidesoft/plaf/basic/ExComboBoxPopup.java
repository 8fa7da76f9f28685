/*
 * Replaces the standard combo list with a ComboPopupPanel supplied by an EditorComboBox and shows
 * it either in a popup window next to the combo box or in a dialog, depending on the combo box's
 * popup type. The panel is built lazily and reused until the combo box asks for a new one;
 * resetPopup tears down the window, the panel and their listeners together. In window mode, an
 * item listener copies the panel's selection into the combo box and hides the window, and the
 * window's popup-menu events come back through this class to its listeners and the combo box. In
 * dialog mode, setVisible(true) returns only after the OK or cancel action hides the dialog; the
 * events are then fired and the dialog is disposed.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ComboPopupPanel;
import com.jidesoft.combobox.DefaultButtonPanel;
import com.jidesoft.combobox.EditorComboBox;
import com.jidesoft.dialog.ResultDialog;
import com.jidesoft.popup.PopupWindow;
import com.jidesoft.popup.PopupWindowFactory;
import com.jidesoft.swing.CellValues;
import com.jidesoft.utils.Platform;
import com.jidesoft.utils.ScreenUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

public class ExComboBoxPopup extends BasicComboPopup implements PopupMenuListener {

    /**
     * Panel shared by both display modes; null until the first show and again after resetPopup.
     */
    protected ComboPopupPanel _popupPanel;

    /**
     * Exists only while the window-mode popup is shown; it is set back to null on hide, and
     * isPopupVisible treats null as hidden.
     */
    protected PopupWindow _popup;

    /**
     * Exists only while showPopupDialog runs; the OK and cancel actions and the dialog's item
     * listener reach it here to hide it.
     */
    protected ResultDialog _dialog;

    /**
     * Same object as the inherited comboBox, cast once; a combo box that is not an EditorComboBox
     * makes the constructor throw ClassCastException.
     */
    protected EditorComboBox _comboBox;

    /**
     * Window-mode selection listener; it is detached while the editor value is copied into the
     * panel so that copy is not taken as a user choice.
     */
    private ItemListener panelItemListener;

    public ExComboBoxPopup(JComboBox comboBox) {
        super(comboBox);
        _comboBox = (EditorComboBox) comboBox;
    }

    @Override
    public void show() {
        // The combo box fires the will-become-visible event itself only where Platform asks for it
        // early; otherwise the event arrives later through the popup window's listener.
        if (Platform.shouldFirePopupEventOnShow()) {
            _comboBox.firePopupMenuWillBecomeVisible();
        }
        showPopupPanel();
    }

    protected void showPopupPanel() {
        // Type 0 selects the popup window; any other value, including the 1 checked in
        // togglePopup, opens the dialog.
        if (_comboBox.getPopupType() == 0) {
            showAsPopup();
        }
        else {
            showPopupDialog();
        }
    }

    /**
     * Displays the popup.
     */
    private void showAsPopup() {
        showPopupPanelAsPopup(true);
    }

    /**
     * Builds the panel if needed and, when the argument is true, shows it in a new popup window;
     * with false it only prepares the panel.
     */
    protected void showPopupPanelAsPopup(boolean showPopupPanelAsPopup) {
        // A new panel is made when none exists or the combo box requests one; resetPopup runs
        // first so the old window and listeners are dropped.
        if (_popupPanel == null || _comboBox.shouldRecreatePopupPanel()) {
            resetPopup();
            _popupPanel = _comboBox.createPopupPanel();
            _popupPanel.setLocale(_comboBox.getLocale());

            CellValues.putClientProperty(_popupPanel, "doNotCancelPopup", comboBox.getClientProperty("doNotCancelPopup"));

            if (_comboBox.hasPopupResizableCorner()) {
                _popupPanel.setResizableCorner(_comboBox.getPopupResizableCorner());
            }

            panelItemListener = new ItemListener() {
                // When the panel selects an item, the value is applied unless the combo box defers
                // selection; the window is hidden even in the deferred case.
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        if (!_comboBox.isSelectionDeferred()) {
                            if (_popupPanel != null) {
                                _comboBox.setSelectedItem(_popupPanel.getSelectedValue());
                            }
                        }
                        if (isPopupVisible()) {
                            hide();
                        }
                    }
                }
            };
            _popupPanel.moveItemListener(panelItemListener, 0);

            customizePopupPanel(_popupPanel);
        }

        if (!showPopupPanelAsPopup) {
            return;
        }

        // A fresh window is made on every show because hiding releases and discards the previous
        // one.
        _popup = createPopupWindow();
        customizePopup(_popup);
        _popup.applyComponentOrientation(comboBox.getComponentOrientation());

        // Widens the panel to at least the combo width minus the border; e.g. panel 80, combo 120,
        // insets 1+1 gives max(80, 118) = 118, while a 200-wide panel stays 200.
        if (_popupPanel.isSelectionEnabled()){
            int width = _popupPanel.getEffectivePreferredSize().width;
            if (width != getPreferredWidth()) {
                Border border = _popup.getPopupBorder();
                int borderWidth = 0;
                if (border != null) {
                    Insets insets = border.getBorderInsets(_popupPanel);
                    borderWidth = insets.left + insets.right;
                }
                int warpWidth = Math.max(_popupPanel.getEffectivePreferredSize().width, getPreferredWidth() - borderWidth);
                _popupPanel.setPreferredSize(new Dimension(warpWidth, _popupPanel.getPreferredSize().height));
            }
        }

        // If the window is already showing, this call closes it, so repeated calls toggle.
        if (!_popup.isPopupVisible()) {
            Point location = calculatePopupLocation();

            if (_popupPanel.getFocusComponent() != null) {
                _popup.setInitialFocusComponent(_popupPanel.getFocusComponent());
            }

            // the popup only takes focus when it can hold it or has a component to focus
            if (_popup.isFocusable() || _popup.getInitialFocusComponent() != null) {
                _popup.setPopupFocusable(true);
            }
            else {
                _popup.setPopupFocusable(false);
            }
            _popup.setResizable(_popupPanel.isResizable());
            _popup.showPopup(location.x, location.y, comboBox);

            if (_popupPanel.isResizable()) {
                _popup.setResizableCorner(_popupPanel.getResizableCorner());
            }

            // The listener is removed while the editor's current item is put into the panel;
            // otherwise that setup would write back to the combo box and hide the popup at once.
            // The finally block re-attaches it even if setting the value throws.
            _popupPanel.removeItemListener(panelItemListener);

            try {
                _popupPanel.setSelectedValue(comboBox.getEditor().getItem());
            }
            finally {
                _popupPanel.moveItemListener(panelItemListener, 0);
            }

            // Making the panel's OK button the root pane's default button lets Enter activate it.
            if (_popupPanel instanceof DefaultButtonPanel) {
                JButton okButton = ((DefaultButtonPanel) _popupPanel).getDefaultButton();
                if (okButton != null)
                    _popupPanel.getRootPane().setDefaultButton(okButton);
            }
        }
        else {
            hide();
            _popup = null;
        }
    }

    /**
     * Hook called only when a panel is created; by default it gives the panel the one-pixel black
     * line border.
     */
    protected void customizePopupPanel(ComboPopupPanel panel) {
        panel.setBorder(LINE_BORDER);
    }

    /**
     * Public, mutable and per instance, so a caller can swap the border before the panel is built.
     */
    public LineBorder LINE_BORDER = new LineBorder(Color.BLACK, 1);

    /**
     * Panel size remembered at the last hide when the combo box saves popup sizes; customizePopup
     * applies it to the next window.
     */
    private Dimension savedPopupSize = null;

    /**
     * Combo box width, used both to widen the panel and to right-align the popup with the combo
     * box.
     */
    protected int getPreferredWidth() {
        return comboBox.getWidth();
    }

    /**
     * Wires a new window: focus falls back to the editor component, and this object is added as
     * its popup-menu listener so the window's events reach the combo box.
     */
    protected void customizePopup(PopupWindow popup) {
        popup.setDefaultFocusComponent(comboBox.getEditor().getEditorComponent());
        popup.setOwner(comboBox);
        popup.add(_popupPanel);
        popup.addPopupMenuListener(this);
        if (savedPopupSize != null) {
            popup.setPreferredPopupSize(savedPopupSize);
        }
        popup.setBorder(BorderFactory.createEmptyBorder());
        if (Platform.needsTransparentPopupWindow()) {
            popup.putClientProperty("windowOpaque", false);
        }
    }

    /**
     * Hides and releases the window, detaches both item listeners and empties the panel, so the
     * next show builds everything again; each step is guarded by a null check, so repeated calls
     * do nothing more.
     */
    public void resetPopup() {
        if (isPopupVisible())
            hide();

        if (_popup != null) {
            _popup.removePopupMenuListener(this);
            _popup.release();
            _popup = null;
        }

        if (_popupPanel != null) {
            if (panelItemListener != null) {
                _popupPanel.removeItemListener(panelItemListener);
                panelItemListener = null;
            }

            if (editorItemListener != null) {
                _popupPanel.removeItemListener(editorItemListener);
                editorItemListener = null;
            }
            _popupPanel.removeAll();
            _popupPanel = null;
        }
    }

    /**
     * Windows start fixed in place and not resizable; showPopupPanelAsPopup later sets resizing
     * from the panel.
     */
    protected PopupWindow createPopupWindow() {
        PopupWindow popup = PopupWindowFactory.getInstance().createPopup();
        popup.setMovable(false);
        popup.setResizable(false);
        popup.putClientProperty("popupType", "comboBox");
        popup.setPopupBorder(BorderFactory.createEmptyBorder());
        return popup;
    }

    /**
     * Right-aligns the popup under the combo box, flipping above it if it would pass the screen
     * bottom. E.g. combo at (100, 200), 120x20, panel 200x150, no border: y = 220, x = 100 - (200
     * - 120) = 20, so both right edges sit at 220; the bottom is 370, and if that is past the
     * screen the popup moves to y = 220 - 150 - 20 = 50.
     */
    protected Point calculatePopupLocation() {
        // calculate the preferred popup position

        Border border = _popup.getPopupBorder();
        int horizontalAdjustments = 0;
        int verticalAdjustments = 0;
        if (border != null) {
            Insets insets = border.getBorderInsets(_popupPanel);
            horizontalAdjustments = insets.left + insets.right;
            verticalAdjustments = insets.top + insets.bottom;
        }

        Point location;
        try {
            // getLocationOnScreen throws IllegalComponentStateException when the combo box is not
            // showing; the parent-relative location is used instead.
            location = comboBox.getLocationOnScreen();
        }
        catch (IllegalArgumentException e) {
            location = comboBox.getLocation();
        }
        catch (IllegalComponentStateException e) {
            location = comboBox.getLocation();
        }
        location.y += comboBox.getHeight();
        Dimension popupSize = _popupPanel.getPreferredSize();
        location.x -= popupSize.width - getPreferredWidth() + horizontalAdjustments;
        int popupBottom = location.y + popupSize.height;

        Rectangle r = ScreenUtils.getScreenBounds(new Rectangle(location, popupSize), true);
        if (popupBottom <= r.y + r.height) {
            // good popup position - downwards, right-aligned
            _comboBox.setPopupDirection(3);
        }
        else {
            // alternate popup position - upwards, right-aligned
            location.y = location.y - popupSize.height - comboBox.getHeight() - verticalAdjustments;
            _comboBox.setPopupDirection(1);
        }

        // check if out of screen

        Rectangle r1 = ScreenUtils.ensureOnScreen(this, new Rectangle(location, popupSize));
        // ensureOnScreen may shift the position further so the whole popup rectangle stays
        // visible.
        location.x = r1.x;
        location.y = r1.y;

        return location;
    }

    /**
     * Dialog-mode selection listener; it is detached while the editor value is copied into the
     * panel and cleared by resetPopup.
     */
    ItemListener editorItemListener;

    /**
     * Displays the popup dialog.
     */
    private void showPopupDialog() {
        // Uses the same panel rule as window mode, so the panel survives between the two modes
        // until the combo box asks for a new one.
        if (_popupPanel == null || _comboBox.shouldRecreatePopupPanel()) {
            resetPopup();
            _popupPanel = _comboBox.createPopupPanel();
            _popupPanel.setLocale(_comboBox.getLocale());
        }

        if (editorItemListener != null) {
            _popupPanel.removeItemListener(editorItemListener);
        }
        _popupPanel.setSelectedValue(comboBox.getEditor().getItem());
        if (editorItemListener != null) {
            _popupPanel.moveItemListener(editorItemListener, 0);
        }

        if (_dialog == null) {
            Window owner = CellValues.getWindowForComponent(this);
            if (owner instanceof Frame) {
                // The panel's title becomes the dialog title, or an empty string when it has none.
                _dialog = new ExComboBoxPopup$PopupDialog(this, (Frame) owner, _popupPanel.getTitle() == null ? "" : _popupPanel.getTitle(), true, _popupPanel, getDialogOKAction(), getDialogCancelAction());
            }
            else {
                _dialog = new ExComboBoxPopup$PopupDialog(this, (Dialog) owner, _popupPanel.getTitle() == null ? "" : _popupPanel.getTitle(), true, _popupPanel, getDialogOKAction(), getDialogCancelAction());
            }
            _dialog.applyComponentOrientation(getComponentOrientation());
        }
        // Listeners hear will-become-visible before the dialog is packed and shown.
        firePopupMenuWillBecomeVisible();

        _dialog.setInitFocusedComponent(_popupPanel.getFocusComponent());
        _dialog.setResizable(_popupPanel.isResizable());
        customizeDialog(_dialog);
        _dialog.pack();

        // position the dialog
        customizeDialogLocation(_dialog);

        // The next lines run only after the dialog has been hidden. A result of -1 fires canceled
        // (the OK action sets 0), will-become-invisible always fires, and the dialog is disposed
        // and cleared so the next show builds a new one.
        _dialog.setVisible(true);
        if (_dialog.getDialogResult() == -1) {
            firePopupMenuCanceled();
        }
        firePopupMenuWillBecomeInvisible();
        _dialog.dispose();
        _dialog = null;
    }

    /**
     * Marks the dialog result as 0 and hides it, which lets showPopupDialog go on, then applies
     * the panel's value to the combo box and repaints the editor.
     */
    protected Action getDialogOKAction() {
        return new AbstractAction() {
            private static final long serialVersionUID = -7149449840313602840L;

            public void actionPerformed(ActionEvent e) {
                if (_dialog != null) {
                    _dialog.setDialogResult(0);
                    _dialog.setVisible(false);
                }
                if (comboBox.getEditor() != null) {
                    comboBox.setSelectedItem(_popupPanel.getSelectedValue());
                    comboBox.getEditor().getEditorComponent().repaint();
                }
            }
        };
    }

    /**
     * Only hides the dialog without setting a result, so showPopupDialog reads whatever result the
     * dialog already holds.
     */
    protected Action getDialogCancelAction() {
        return new AbstractAction() {
            private static final long serialVersionUID = -5653555874369511434L;

            public void actionPerformed(ActionEvent e) {
                if (_dialog != null) {
                    _dialog.setVisible(false);
                }
            }
        };
    }

    /**
     * Hook called after pack, so the dialog's final size is known when it is positioned.
     */
    protected void customizeDialogLocation(JDialog dialog) {
        // put dialog in the center of the screen
        dialog.setLocationRelativeTo(null);
    }

    /**
     * Empty hook called before pack, so changes made here count toward the packed size.
     */
    protected void customizeDialog(JDialog dialog) {
    }

    /**
     * Gets the popup panel.
     *
     * @return the popup panel.
     */
    public ComboPopupPanel getPopupPanel() {
        return _popupPanel;
    }

    /**
     * Shows the popup.
     */
    public void showPopup() {
        showPopupPanel();
    }

    @Override
    public void hide() {
        setPopupVisible(false);
    }

    @Override
    protected void togglePopup() {
        // Visibility reflects only the popup window, so in dialog mode this always opens the
        // dialog.
        if (!isPopupVisible()) {
            if (_comboBox.getPopupType() == 1) {
                // release any pressed buttons of the combo box before the dialog opens
                for (Component component : _comboBox.getComponents()) {
                    if (component instanceof AbstractButton) {
                        AbstractButton c = (AbstractButton) component;
                        c.getModel().setPressed(false);
                    }
                }
            }
            show();
        }
        else {
            hide();
        }
    }

    /**
     * Sets the visibility of the popup.
     *
     * @param popupVisible true to set the popup visible, otherwise, false.
     */
    public void setPopupVisible(boolean popupVisible) {
        // True always opens the window mode, whatever the popup type; false tears down a visible
        // window.
        if (popupVisible) {
            showAsPopup();
        }
        else if (isPopupVisible()) {
            _popup.hidePopup();
            // The popup direction returns to 3, the downward value set in calculatePopupLocation.
            _comboBox.setPopupDirection(3);
            repaint();

            if (_popup != null) {
                if (_comboBox.isPopupSizeSaved()) {
                    // The panel's size at hide time is kept for the next window when the combo box
                    // saves popup sizes.
                    savedPopupSize = _popupPanel.getSize();
                }
                _popup.removePopupMenuListener(this);
                _popup.release();
                _popup.getRootPane().removeAll();
                _popup = null;
            }
        }
    }

    /**
     * Determines whether the popup is visible.
     *
     * @return true if the popup is visible, otherwise false.
     */
    public boolean isPopupVisible() {
        // Only the popup window counts; an open dialog does not make this true.
        return _popup != null && _popup.isPopupVisible();
    }

    /**
     * Is the popup visible?
     */
    @Override
    public boolean isVisible() {
        return isPopupVisible();
    }

    /**
     * This method is public as an implementation side effect.
     * do not call or override.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Events from the popup window go first to this popup's own listeners, then to the combo
        // box.
        firePopupMenuWillBecomeVisible();
        _comboBox.popupWillBecomeVisible();
    }

    /**
     * This method is public as an implementation side effect.
     * do not call or override.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        firePopupMenuWillBecomeInvisible();
        _comboBox.popupWillBecomeInvisible();
    }

    /**
     * This method is public as an implementation side effect.
     * do not call or override.
     */
    public void popupMenuCanceled(PopupMenuEvent e) {
        // Unlike the other two callbacks, the combo box is told before this popup's own listeners.
        _comboBox.popupCanceled(e);
        firePopupMenuCanceled();
    }

    /**
     * Static, so one value applies to every instance; when true, choosing an item leaves the
     * dialog open.
     */
    public static boolean legacyMode;
}
