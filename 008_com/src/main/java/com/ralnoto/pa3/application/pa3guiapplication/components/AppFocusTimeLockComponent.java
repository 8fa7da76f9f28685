/*
 * Builds a toolbar panel of five number spinners (days, hours, minutes, seconds, milliseconds), a
 * day separator label and a toggle lock button, and converts between the spinner texts and a
 * Pa3TimeStamp. The constructor builds each spinner with createFocusTime and the button with
 * createMasterLockButton, adds them in display order, then disables everything through
 * setEnabled(false). setEnabled(element, flag) can switch the time spinners and the lock button
 * separately. toggleLocked restyles from the button's selected state, but restyles spinners only
 * while the panel itself is enabled. The static days flag is read only in the constructor, so
 * setDaysVisible affects only panels created after the call.
 */
package com.ralnoto.pa3.application.pa3guiapplication.components;

import com.ralnoto.pa3.application.pa3guiapplication.listeners.AppActionListenerToolBar;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppToolBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppImageFactory;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;
import com.ralnoto.pa3.frm.resources.Pa3ImageFactory;
import com.jidesoft.swing.JideToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

/**
 * Component with 7 elements:
 * <ul>
 *   <li>a spinner for days followed by a "d" separator label (hidden unless days are visible)</li>
 *   <li>4 spinners for hours, minutes, seconds and milliseconds</li>
 *   <li>last element: a lock button (unlocked-locked)</li>
 * </ul>
 */
public class AppFocusTimeLockComponent extends JPanel {
    private static final long serialVersionUID = -4517935818380381870L;

    /**
     * <b>FOCUS_TIME_LOCK_ELEMENT</b> :
     * <ul>
     *  <li>{@link #TIME}  : define FOCUS TIME element </li>
     *  <li>{@link #LOCK}  : define LOCK element </li>
     *  <li>{@link #ALL}   : define ALL elements </li>
     * </ul>
     *
     */
    public enum FOCUS_TIME_LOCK_ELEMENT {
        TIME,
        LOCK,
        ALL
    }

    /**
     * Its selected state is the lock state: isLocked reads it, and toggleLocked styles everything
     * from it.
     */
    private JideToggleButton m_LockButton;

    private AppFocusTimeComponent m_Days;
    /**
     * Shown or hidden together with the days spinner, once, in the constructor.
     */
    private JLabel m_LabelDay = new JLabel("d ");
    private AppFocusTimeComponent m_Hours;
    private AppFocusTimeComponent m_Minutes;
    private AppFocusTimeComponent m_Seconds;
    private AppFocusTimeComponent m_Millis;

    /**
     * Shared height in pixels for every spinner and for the square 24x24 lock button.
     */
    private static final int HEIGHT_MFT = 24;
    /**
     * Static, so it is shared by all instances; it is read only when a panel is constructed.
     */
    private static boolean m_DaysVisible = false;

    private static Logger m_Logger = Logger.getLogger(AppFocusTimeLockComponent.class);

    /**
     * The listener receives the lock button's action events; createMasterLockButton skips a null
     * listener.
     */
    public AppFocusTimeLockComponent(AppActionListenerToolBar aAppActionListenerToolbar) {

        // Zero horizontal and vertical gaps keep the elements directly next to each other.
        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.FOCUS_TIME_LOCK, true);

        m_LockButton = createMasterLockButton(aAppActionListenerToolbar,
                AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_VIEW_LOCK.toString());

        // Ranges, all with step 1: days 0-9, hours 0-23, minutes and seconds 0-59, millis 0-999.
        // The mask is the display pattern and also picks the spinner width in createFocusTime.
        m_Days = createFocusTime(AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_FOCUS_TIME.toString(),
                new SpinnerNumberModel(0, 0, 9, 1), "0", "Days");
        m_Days.setToolTipText(AppStringFactory.ToolBar.DAYS_TOOLTIP);

        m_Hours = createFocusTime(AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_FOCUS_TIME.toString(),
                new SpinnerNumberModel(0, 0, 23, 1), "00", "Hours");
        m_Hours.setToolTipText(AppStringFactory.ToolBar.HOURS_TOOLTIP);

        m_Minutes = createFocusTime(AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_FOCUS_TIME.toString(),
                new SpinnerNumberModel(0, 0, 59, 1), "00", "Minutes");
        m_Minutes.setToolTipText(AppStringFactory.ToolBar.MINUTES_TOOLTIP);

        m_Seconds = createFocusTime(AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_FOCUS_TIME.toString(),
                new SpinnerNumberModel(0, 0, 59, 1), "00", "Seconds");
        m_Seconds.setToolTipText(AppStringFactory.ToolBar.SECONDS_TOOLTIP);

        m_Millis = createFocusTime(AppActionListenerToolBar.APP_MENU_BAR_CMD.APP_TOOL_BAR_CMD_FOCUS_TIME.toString(),
                new SpinnerNumberModel(0, 0, 999, 1), "000", "Millis");
        m_Millis.setToolTipText(AppStringFactory.ToolBar.MILLIS_TOOLTIP);


        // The add order is the left-to-right order. Days and the separator are always added, and
        // only their visibility depends on the static flag.
        add(m_Days);
        m_Days.setVisible(m_DaysVisible);
        m_LabelDay.setName("Label_DaySeparator");
        add(m_LabelDay);
        m_LabelDay.setVisible(m_DaysVisible);
        add(m_Hours);
        add(m_Minutes);
        add(m_Seconds);
        add(m_Millis);
        add(m_LockButton);

        // Must come after all spinners and the button exist, because the overridden setEnabled
        // dereferences each of them.
        setEnabled(false);
    }

    /**
     * The mask sets the preferred width: "000" gives 50 px, "0" gives 35 px, any other mask (the
     * "00" fields) gives 40 px, all at HEIGHT_MFT. The spinner is returned disabled.
     */
    private static AppFocusTimeComponent createFocusTime(String aActionCmd,
                                                         SpinnerNumberModel aModel, String aMask, String aName) {
        final AppFocusTimeComponent timeSpinner = new AppFocusTimeComponent(aModel);

        if (aMask.equals("000")) {
            timeSpinner.setPreferredSize(new Dimension(50, HEIGHT_MFT));
        } else if (aMask.equals("0")) {
            timeSpinner.setPreferredSize(new Dimension(35, HEIGHT_MFT));
        } else {
            timeSpinner.setPreferredSize(new Dimension(40, HEIGHT_MFT));
        }

        timeSpinner.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        // The pattern pads with zeros, so hours 5 shows as "05" and millis 7 as "007".
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(timeSpinner, aMask);
        timeSpinner.setEditor(editor);

        JFormattedTextField textField = editor.getTextField();
        // For example, the name "Hours" gives the component name "TextField_Hours".
        textField.setName("TextField_" + aName);
        ((NumberFormatter) textField.getFormatter()).setOverwriteMode(true);

        timeSpinner.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.FOCUS_TIME, true);
        // This is the same editor text field as textField above, fetched again through
        // DefaultEditor.
        final JTextField spinnerTextField = ((JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField();
        spinnerTextField.setBorder(BorderFactory.createEmptyBorder(6, 4, 6, 4));
        // On focus the text is set to itself and then fully selected, so typed digits replace the
        // whole shown value.
        spinnerTextField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent aFocusEvent) {
                spinnerTextField.setText(spinnerTextField.getText());
                spinnerTextField.selectAll();
            }
        });
        // Each spinner starts disabled; setEnabledFocusTime enables it later.
        timeSpinner.setEnabled(false);
        return timeSpinner;
    }

    /**
     * A null command or a null listener is skipped. The button starts unselected (unlocked icon)
     * and disabled.
     */
    private JideToggleButton createMasterLockButton(ActionListener aActionListener, String aActionCmd) {
        JideToggleButton lockBtn = new JideToggleButton(Pa3ImageFactory.getImageIcon(
                "/com/ralnoto/pa3/frm/resources/images/toolbar/unlocked.png"));
        lockBtn.setName("Button_MasterLockUnlock");
        lockBtn.setPreferredSize(new Dimension(HEIGHT_MFT, HEIGHT_MFT));
        lockBtn.setToolTipText(AppStringFactory.ToolBar.MASTER_LOCK_TOOLTIP);
        lockBtn.putClientProperty(AppToolBarManager.TOOLBAR_ELEMENT.MASTER_LOCK, true);
        if (aActionCmd != null) {
            lockBtn.setActionCommand(aActionCmd);
        }
        if (aActionListener != null) {
            lockBtn.addActionListener(aActionListener);
        }
        lockBtn.setEnabled(false);
        return lockBtn;
    }

    /**
     * This does not flip the lock state. It applies the styling for the current isLocked value to
     * all five spinners, including a hidden days spinner, and then sets the button icon and
     * border. setLocked selects the button first and then calls this.
     */
    public void toggleLocked() {
        toggleLockedComponent(m_Days);
        toggleLockedComponent(m_Hours);
        toggleLockedComponent(m_Minutes);
        toggleLockedComponent(m_Seconds);
        toggleLockedComponent(m_Millis);
        if (isLocked()) {
            m_LockButton.setIcon(Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/toolbar/locked.png"));
            m_LockButton.setBackgroundOfState(3, Pa3Constants.Colors.COLOR_SPINNER_EDIT_BACKGROUND);
            m_LockButton.setBorder(BorderFactory.createLineBorder(Pa3Constants.Colors.COLOR_SPINNER_BORDER));
        } else {
            m_LockButton.setIcon(Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/toolbar/unlocked.png"));
            // A null border removes the border added in the locked branch.
            m_LockButton.setBorder(null);
        }
    }

    /**
     * Assumes the spinner's children 0 and 1 are its up and down arrow JButtons; the casts fail
     * otherwise. Nothing changes while the panel is disabled. Locked: shaded text background, zero
     * margin, locked arrow icons and a colored border. Unlocked: white text, default arrow
     * backgrounds, unlocked icons and a light gray border.
     */
    private void toggleLockedComponent(AppFocusTimeComponent aAppFocusTimeComponent) {
        JTextField spinnerTextField = ((JSpinner.DefaultEditor) aAppFocusTimeComponent.getEditor()).getTextField();
        JButton upArrow = (JButton) aAppFocusTimeComponent.getComponent(0);
        JButton downArrow = (JButton) aAppFocusTimeComponent.getComponent(1);

        if (isEnabled()) {
            if (isLocked()) {
                spinnerTextField.setBackground(Pa3Constants.Colors.COLOR_SPINNER_EDIT_BACKGROUND);
                spinnerTextField.setMargin(new Insets(0, 0, 0, 0));
                // This sets the background of the whole panel, not of the spinner; the unlocked
                // branch resets it to null.
                setBackground(Pa3Constants.Colors.COLOR_SPINNER_BACKGROUND);
                aAppFocusTimeComponent.setBorder(BorderFactory.createLineBorder(Pa3Constants.Colors.COLOR_SPINNER_BORDER));
                upArrow.setBackground(Pa3Constants.Colors.COLOR_SPINNER_BACKGROUND);
                upArrow.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_up_locked.png"));
                downArrow.setBackground(Pa3Constants.Colors.COLOR_SPINNER_BACKGROUND);
                downArrow.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_down_locked.png"));
            } else {
                spinnerTextField.setBackground(Color.WHITE);
                upArrow.setBackground(null);
                upArrow.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_up_unlocked.png"));
                downArrow.setBackground(null);
                downArrow.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_down_unlocked.png"));
                setBackground(null);
                aAppFocusTimeComponent.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
            }
        }

    }

    /**
     * Reflects only the button's selection, even while the button is disabled.
     */
    public boolean isLocked() {
        return m_LockButton.isSelected();
    }

    /**
     * Selecting alone would not update icons or colors, so toggleLocked must follow.
     */
    public void setLocked(boolean aLocked) {
        m_LockButton.setSelected(aLocked);
        toggleLocked();
    }

    /**
     * Reads the displayed editor texts, not the spinner model values, so typed digits not yet
     * committed are included. The days text is read even when that spinner is hidden. Example:
     * texts "0","01","30","05","250" give Pa3TimeStamp(0, 1, 30, 5, 250). Any exception, whether
     * non-numeric text or one thrown by the Pa3TimeStamp constructor, is logged with all five
     * texts, and null is returned.
     */
    public Pa3TimeStamp getFocusTime() {
        Pa3TimeStamp timeStamp = null;

        String days = ((JSpinner.NumberEditor) m_Days.getEditor()).getTextField().getText();
        String hours = ((JSpinner.NumberEditor) m_Hours.getEditor()).getTextField().getText();
        String minutes = ((JSpinner.NumberEditor) m_Minutes.getEditor()).getTextField().getText();
        String seconds = ((JSpinner.NumberEditor) m_Seconds.getEditor()).getTextField().getText();
        String millis = ((JSpinner.NumberEditor) m_Millis.getEditor()).getTextField().getText();
        try {
            int dayNum = Integer.parseInt(days);
            int hourNum = Integer.parseInt(hours);
            int minuteNum = Integer.parseInt(minutes);
            int secondNum = Integer.parseInt(seconds);
            int milliNum = Integer.parseInt(millis);
            timeStamp = new Pa3TimeStamp(dayNum, hourNum, minuteNum, secondNum, milliNum);
        } catch (Exception e) {
            m_Logger.error("Illegal arguments for Pa3TimeStamp: d=" + days
                    + " h=" + hours
                    + " min=" + minutes
                    + " s=" + seconds
                    + " ms=" + millis
            );
        }

        return timeStamp;
    }

    /**
     * A null timestamp leaves every field unchanged. Both the spinner models and the editor text
     * fields are set, so the text that getFocusTime reads matches the new values.
     */
    public void setFocusTime(Pa3TimeStamp aTimeStamp) {
        if (aTimeStamp != null) {
            m_Days.setValue(aTimeStamp.getDays());
            m_Hours.setValue(aTimeStamp.getHours());
            m_Minutes.setValue(aTimeStamp.getMinutes());
            m_Seconds.setValue(aTimeStamp.getSeconds());
            m_Millis.setValue(aTimeStamp.getMillis());

            ((JSpinner.NumberEditor) m_Days.getEditor()).getTextField().setValue(aTimeStamp.getDays());
            ((JSpinner.NumberEditor) m_Hours.getEditor()).getTextField().setValue(aTimeStamp.getHours());
            ((JSpinner.NumberEditor) m_Minutes.getEditor()).getTextField().setValue(aTimeStamp.getMinutes());
            ((JSpinner.NumberEditor) m_Seconds.getEditor()).getTextField().setValue(aTimeStamp.getSeconds());
            ((JSpinner.NumberEditor) m_Millis.getEditor()).getTextField().setValue(aTimeStamp.getMillis());
        }
    }

    /**
     * Overrides the JComponent method, so any enable or disable of the panel applies to all
     * elements; the constructor relies on this to start fully disabled.
     */
    public void setEnabled(boolean aEnabled) {
        setEnabled(FOCUS_TIME_LOCK_ELEMENT.ALL, aEnabled);
    }

    /**
     * TIME and LOCK always enable the panel itself, even when aEnabled is false; only ALL can
     * disable it. toggleLockedComponent checks that panel flag before restyling. A null element
     * throws NullPointerException at the switch.
     */
    public void setEnabled(FOCUS_TIME_LOCK_ELEMENT aElement, boolean aEnabled) {

        switch (aElement) {
            case ALL:
                super.setEnabled(aEnabled);
                setEnabledFocusTime(aEnabled);
                setEnabledFocusLock(aEnabled);
                break;
            case TIME:
                super.setEnabled(true);
                setEnabledFocusTime(aEnabled);
                break;
            case LOCK:
                super.setEnabled(true);
                setEnabledFocusLock(aEnabled);
                break;
            default:
                break;

        }
    }

    /**
     * The same steps run for each of the five spinners: set the arrows' enabled state, clear their
     * backgrounds and give them unlocked icons whatever the lock state is. The panel background is
     * cleared first. After enabling while locked, the arrows show unlocked icons until
     * toggleLocked or setLocked runs again.
     */
    private void setEnabledFocusTime(boolean aEnabled) {
        setBackground(null);

        JButton upBtn = (JButton) m_Days.getComponent(0);
        JButton downBtn = (JButton) m_Days.getComponent(1);
        upBtn.setEnabled(aEnabled);
        downBtn.setEnabled(aEnabled);
        upBtn.setBackground(null);
        upBtn.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_up_unlocked.png"));
        downBtn.setBackground(null);
        downBtn.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_down_unlocked.png"));

        upBtn = (JButton) m_Hours.getComponent(0);
        downBtn = (JButton) m_Hours.getComponent(1);
        upBtn.setEnabled(aEnabled);
        downBtn.setEnabled(aEnabled);
        upBtn.setBackground(null);
        upBtn.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_up_unlocked.png"));
        downBtn.setBackground(null);
        downBtn.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_down_unlocked.png"));

        upBtn = (JButton) m_Minutes.getComponent(0);
        downBtn = (JButton) m_Minutes.getComponent(1);
        upBtn.setEnabled(aEnabled);
        downBtn.setEnabled(aEnabled);
        upBtn.setBackground(null);
        upBtn.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_up_unlocked.png"));
        downBtn.setBackground(null);
        downBtn.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_down_unlocked.png"));

        upBtn = (JButton) m_Seconds.getComponent(0);
        downBtn = (JButton) m_Seconds.getComponent(1);
        upBtn.setEnabled(aEnabled);
        downBtn.setEnabled(aEnabled);
        upBtn.setBackground(null);
        upBtn.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_up_unlocked.png"));
        downBtn.setBackground(null);
        downBtn.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_down_unlocked.png"));

        upBtn = (JButton) m_Millis.getComponent(0);
        downBtn = (JButton) m_Millis.getComponent(1);
        upBtn.setEnabled(aEnabled);
        downBtn.setEnabled(aEnabled);
        upBtn.setBackground(null);
        upBtn.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_up_unlocked.png"));
        downBtn.setBackground(null);
        downBtn.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_down_unlocked.png"));

        // The separator follows the spinners' enabled state, whether it is visible or not.
        m_LabelDay.setEnabled(aEnabled);

        // Enabled fields are white. Disabled fields take the look-and-feel's
        // "TextField.disabledBackground" color.
        Color bgColor = aEnabled ? Color.WHITE : UIManager.getColor("TextField.disabledBackground");

        ((JSpinner.NumberEditor) m_Days.getEditor()).getTextField().setBackground(bgColor);
        ((JSpinner.NumberEditor) m_Days.getEditor()).getTextField().setEnabled(aEnabled);

        ((JSpinner.NumberEditor) m_Hours.getEditor()).getTextField().setBackground(bgColor);
        ((JSpinner.NumberEditor) m_Hours.getEditor()).getTextField().setEnabled(aEnabled);

        ((JSpinner.NumberEditor) m_Minutes.getEditor()).getTextField().setBackground(bgColor);
        ((JSpinner.NumberEditor) m_Minutes.getEditor()).getTextField().setEnabled(aEnabled);

        ((JSpinner.NumberEditor) m_Seconds.getEditor()).getTextField().setBackground(bgColor);
        ((JSpinner.NumberEditor) m_Seconds.getEditor()).getTextField().setEnabled(aEnabled);

        ((JSpinner.NumberEditor) m_Millis.getEditor()).getTextField().setBackground(bgColor);
        ((JSpinner.NumberEditor) m_Millis.getEditor()).getTextField().setEnabled(aEnabled);
    }

    /**
     * Touches only the button; the spinners and the panel flag are unchanged.
     */
    private void setEnabledFocusLock(boolean aEnabled) {
        m_LockButton.setEnabled(aEnabled);
    }

    /**
     * Returns the panel's own spinner instance, so changes made through it show in this panel and
     * in getFocusTime.
     */
    public AppFocusTimeComponent getDaysComponent() {
        return m_Days;
    }


    public AppFocusTimeComponent getHoursComponent() {
        return m_Hours;
    }

    public AppFocusTimeComponent getMinutesComponent() {
        return m_Minutes;
    }


    public AppFocusTimeComponent getSecondsComponent() {
        return m_Seconds;
    }


    public AppFocusTimeComponent getMillisComponent() {
        return m_Millis;
    }

    /**
     * Must be called before construction: existing panels keep the visibility set when they were
     * built.
     */
    public static void setDaysVisible(boolean aDaysVisible) {
        m_DaysVisible = aDaysVisible;
    }
}
