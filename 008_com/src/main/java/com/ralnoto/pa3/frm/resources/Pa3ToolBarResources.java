package com.ralnoto.pa3.frm.resources;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideLabel;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeListener;

/**
 * Factory of components used in tool bars.
 */
public class Pa3ToolBarResources {

    /**
     * Create a Time Editor Spinner
     *
     * @param aChangeListener
     * @return
     */
    public static JSpinner getSpinnerTimeEditor(ChangeListener aChangeListener) {

        // Create Date Model
        SpinnerDateModel lModel = new SpinnerDateModel();
        // The default SpinnerDateModel starts at the current date and time, and it has no bounds.
        JSpinner lTimeSpinner = new JSpinner(lModel);

        // Editor style
        lTimeSpinner.setEditor(new JSpinner.DateEditor(lTimeSpinner, "HH:mm:ss.SSS")); //$NON-NLS-1$

        // Add Listener if not null
        if (aChangeListener != null) {
            // A null listener is skipped, so the spinner can be built first and wired up later.
            lTimeSpinner.addChangeListener(aChangeListener);
        }

        return lTimeSpinner;

    }

    /**
     * Creates a ComboBox with values
     *
     * @param aValues
     * @return
     */
    public static JComboBox<String> getComboBox(String[] aValues) {

        // The combo box model is built from the entries of aValues, in order.
        JComboBox<String> lCombo = new JComboBox<String>(aValues);
        lCombo.setName("Custom_ComboBox");
        // Not focusable, so clicking it does not take keyboard focus away from other components.
        lCombo.setFocusable(false);

        return lCombo;

    }

    /**
     * Create a text Label
     *
     * @param aText
     * @return
     */
    public static JideLabel getTextLabel(final String aText) {

        JideLabel lText = new JideLabel();

        // The component name is derived from the text, for example "Zoom" gives
        // "Custom_Label_Zoom", so two labels with the same text share a name.
        lText.setName("Custom_Label_" + aText); //$NON-NLS-1$
        lText.setText(aText);
        // Removes any border the label would otherwise draw.
        lText.setBorder(null);

        return lText;

    }

    /**
     * Create a Expand Functions Button
     *
     * @param aActionListener
     * @param aToolTip
     * @return
     */
    public static JideButton getExpandFunctionsButton(ActionListener aActionListener, String aToolTip) {
        JideButton bt = new JideButton(Pa3ImageFactory.getImageIcon(
            "/com/ralnoto/pa3/frm/resources/images/toolbar/expandFunc.png"));
        bt.setName("CustomButton_ExpandFunctions");
        // A null tooltip falls back to the localized default; an empty string is kept as it is.
        bt.setToolTipText(aToolTip != null ? aToolTip : Pa3StringFactory.ToolBar.EXPAND_ALL_FUNCTIONS);
        bt.addActionListener(aActionListener);
        // The button starts disabled, and the caller must enable it when functions can be
        // expanded.
        bt.setEnabled(false);
        return bt;
    }

    /**
     * Create a Collapse Functions Button
     *
     * @param aActionListener
     * @param aToolTip
     * @return
     */
    public static JideButton getCollapseFunctionsButton(ActionListener aActionListener, String aToolTip) {
        JideButton bt = new JideButton(Pa3ImageFactory.getImageIcon(
            "/com/ralnoto/pa3/frm/resources/images/toolbar/collapseFunc.png"));
        bt.setName("CustomButton_CollapseFunctions");
        bt.setToolTipText(aToolTip != null ? aToolTip : Pa3StringFactory.ToolBar.COLLAPSE_ALL_FUNCTIONS);
        bt.addActionListener(aActionListener);
        // The button starts disabled, like the expand button.
        bt.setEnabled(false);
        return bt;
    }

    /**
     * Create a Plus Button
     *
     * @param aActionListener
     * @param aToolTip
     * @return
     */
    public static JideButton getPlusButton(ActionListener aActionListener, String aToolTip) {

        JideButton lButton = new JideButton(Pa3ImageFactory.getImageIcon(
            "/com/ralnoto/pa3/frm/resources/images/toolbar/expand.png")); //$NON-NLS-1$
        lButton.setName("CustomButton_OpenContext"); //$NON-NLS-1$
        // Unlike the expand and collapse buttons, this button starts enabled.
        lButton.setToolTipText((aToolTip != null) ? aToolTip : Pa3StringFactory.ToolBar.OPEN_CONTEXT);
        lButton.addActionListener(aActionListener);
        return lButton;
    }

    /**
     * Create a Minus Button
     *
     * @param aActionListener
     * @param aToolTip
     * @return
     */
    public static JideButton getMinusButton(ActionListener aActionListener, String aToolTip) {

        JideButton lButton = new JideButton(Pa3ImageFactory.getImageIcon(
            "/com/ralnoto/pa3/frm/resources/images/toolbar/collaps.png"));
        lButton.setName("CustomButton_CloseContext");
        lButton.setToolTipText((aToolTip != null) ? aToolTip : Pa3StringFactory.ToolBar.CLOSE_CONTEXT);
        lButton.addActionListener(aActionListener);
        return lButton;

    }

    /**
     * Create a Linked Button
     *
     * @param aActionListener
     * @return
     */
    public static JideButton getLinkedButton(ActionListener aActionListener) {

        JideButton lButton = new JideButton(Pa3ImageFactory.getImageIcon(
            "/com/ralnoto/pa3/frm/resources/images/toolbar/linked_app.png"));

        // The name has no suffix, and no tooltip is set.
        lButton.setName("CustomButton_");
        lButton.addActionListener(aActionListener);

        return lButton;

    }

    /**
     * Create a Filter Button
     *
     * @param aActionListener
     * @return
     */
    public static JideButton getFilterButton(ActionListener aActionListener) {

        JideButton lButton = new JideButton(Pa3ImageFactory.getImageIcon(
            "/com/ralnoto/pa3/frm/resources/images/toolbar/filter.png"));

        // The tooltip is always the localized default, and no component name is set.
        lButton.setToolTipText(Pa3StringFactory.ToolBar.FILTER_MENU);
        lButton.addActionListener(aActionListener);

        return lButton;

    }

    /**
     * Create a separator.
     *
     * @param aReference
     *            that will be used to set separator size
     * @return a new {@link Pa3ToolBarSeparator}
     */
    public static Pa3ToolBarSeparator getSeparator(Component aReference) {
        // A null reference gives the default height of 24.
        return new Pa3ToolBarSeparator(aReference);
    }

}
