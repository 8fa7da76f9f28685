package com.ralnoto.pa3.frm.dialogs;

import com.ralnoto.pa3.frm.utils.Pa3I18nBundle;

import javax.swing.*;
import java.awt.*;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

/**
 * Modal message dialog of the host and the plug-ins.
 * Buttons are a bit set: 1 = OK, 2 = Cancel, 4 = Yes, 8 = No.
 * {@link #showMsgDialog()} answers 4 for OK or Yes, 8 for No and 2 for Cancel or a closed window.
 */
public class Pa3PopupDialog extends JDialog
{
    public enum DIALOG_TYPE
    {
        SIMPLE_ERROR_DIALOG,
        SIMPLE_QUESTION_DIALOG,
        SIMPLE_NOTIFY_DIALOG,
        MV_UNABLE_TO_CONNECT,
        MV_SAVE_LAYOUT,
        MV_DELETE_LAYOUT,
        US_SAVE_LAYOUT,
        US_SAVE_LAYOUT_UNDO,
        US_INSTALLATION_ERROR,
        ILF_IMPORT_PROBLEMS,
        FEATURE_NOT_AVAILABLE,
        RUNTIME_ERROR,
        OPEN_IMPORT_OR_DECODER_ERROR,
        OLD_NON_HERCULES,
        OLD_IMPORT_FAILED,
        ODV_INVALID_KEY,
        ODV_DECODER_UNAVAILABLE,
        DECODER_UNAVAILABLE
    }

    public enum ICON_TYPE
    {
        PA3_MSG_ICON_WARNING,
        PA3_MSG_ICON_QUESTION,
        PA3_MSG_ICON_ERROR
    }

    public static final int BUTTON_OK = 1;
    public static final int BUTTON_CANCEL = 2;
    public static final int BUTTON_YES = 4;
    public static final int BUTTON_NO = 8;

    private static final ResourceBundle TEXTS = new Pa3I18nBundle("frm_resources").getMsgs();

    private int m_Result = BUTTON_CANCEL;

    private final JTextArea m_Text;

    public Pa3PopupDialog(String aTitle, String aMessage, Component aParent, int aButtons, ICON_TYPE aIcon)
    {
        super(aParent == null ? null : SwingUtilities.getWindowAncestor(aParent), aTitle, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(12, 12));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JLabel icon = new JLabel(UIManager.getIcon(iconKey(aIcon)));
        icon.setVerticalAlignment(SwingConstants.TOP);
        content.add(icon, BorderLayout.WEST);
        JTextArea text = m_Text = new JTextArea(aMessage == null ? "" : aMessage);
        text.setName("Pa3PopupDialog_Message");
        text.setEditable(false);
        text.setOpaque(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setColumns(36);
        content.add(text, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        addButton(buttons, aButtons, BUTTON_YES, "POPUP_BTN_YES", BUTTON_YES);
        addButton(buttons, aButtons, BUTTON_NO, "POPUP_BTN_NO", BUTTON_NO);
        addButton(buttons, aButtons, BUTTON_OK, "POPUP_BTN_OK", BUTTON_YES);
        addButton(buttons, aButtons, BUTTON_CANCEL, "POPUP_BTN_CANCEL", BUTTON_CANCEL);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent aEvent)
            {
                m_Result = BUTTON_CANCEL;
            }
        });
        setResizable(false);
    }

    private void addButton(JPanel aPanel, int aButtons, int aButton, String aTextKey, final int aResult)
    {
        if ((aButtons & aButton) == 0) {
            return;
        }
        JButton button = new JButton(TEXTS.getString(aTextKey));
        button.setName("Pa3PopupDialog_" + aTextKey.substring("POPUP_BTN_".length()));
        button.addActionListener(e -> {
            m_Result = aResult;
            dispose();
        });
        aPanel.add(button);
        if (getRootPane().getDefaultButton() == null) {
            getRootPane().setDefaultButton(button);
        }
    }

    private static String iconKey(ICON_TYPE aIcon)
    {
        if (aIcon == ICON_TYPE.PA3_MSG_ICON_ERROR) {
            return "OptionPane.errorIcon";
        }
        if (aIcon == ICON_TYPE.PA3_MSG_ICON_QUESTION) {
            return "OptionPane.questionIcon";
        }
        if (aIcon == ICON_TYPE.PA3_MSG_ICON_WARNING) {
            return "OptionPane.warningIcon";
        }
        return "OptionPane.informationIcon";
    }

    public void setMessage(String aMessage)
    {
        m_Text.setText(aMessage == null ? "" : aMessage);
    }

    /**
     * Shows the dialog modally and answers the button the user chose.
     */
    public int showMsgDialog()
    {
        m_Result = BUTTON_CANCEL;
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return m_Result;
    }

    public static Pa3PopupDialog createMsgDialog(String aTitle, String aMessage, int aButtons, ICON_TYPE aIcon)
    {
        return new Pa3PopupDialog(aTitle, aMessage, null, aButtons, aIcon);
    }

    public static Pa3PopupDialog createMsgDialog(DIALOG_TYPE aType)
    {
        return createMsgDialog(null, aType, (String[]) null);
    }

    private static Pa3PopupDialog createMsgDialog(Component aParent, DIALOG_TYPE aType, String... aArgs)
    {
        String arg = aArgs != null && aArgs.length > 0 ? aArgs[0] : null;
        switch (aType) {
            case SIMPLE_ERROR_DIALOG:
                return new Pa3PopupDialog(TEXTS.getString("POPUP_TITLE_ERROR"), arg, aParent, BUTTON_OK, ICON_TYPE.PA3_MSG_ICON_ERROR);
            case SIMPLE_QUESTION_DIALOG:
                return new Pa3PopupDialog(TEXTS.getString("POPUP_TITLE_QUESTION"), arg, aParent, BUTTON_YES | BUTTON_NO, ICON_TYPE.PA3_MSG_ICON_QUESTION);
            case SIMPLE_NOTIFY_DIALOG:
                return new Pa3PopupDialog(TEXTS.getString("POPUP_TITLE_INFORMATION"), arg, aParent, BUTTON_OK, null);
            case MV_SAVE_LAYOUT:
            case MV_DELETE_LAYOUT:
            case US_SAVE_LAYOUT:
                return predefined(aParent, aType, arg, BUTTON_YES | BUTTON_NO, ICON_TYPE.PA3_MSG_ICON_QUESTION);
            case US_SAVE_LAYOUT_UNDO:
                return predefined(aParent, aType, arg, BUTTON_YES | BUTTON_NO | BUTTON_CANCEL, ICON_TYPE.PA3_MSG_ICON_QUESTION);
            case FEATURE_NOT_AVAILABLE:
            case ILF_IMPORT_PROBLEMS:
            case ODV_INVALID_KEY:
                return predefined(aParent, aType, arg, BUTTON_OK, ICON_TYPE.PA3_MSG_ICON_WARNING);
            default:
                return predefined(aParent, aType, arg, BUTTON_OK, ICON_TYPE.PA3_MSG_ICON_ERROR);
        }
    }

    private static Pa3PopupDialog predefined(Component aParent, DIALOG_TYPE aType, String aArg, int aButtons, ICON_TYPE aIcon)
    {
        String title = TEXTS.getString(aIcon == ICON_TYPE.PA3_MSG_ICON_QUESTION ? "POPUP_TITLE_QUESTION"
                : aIcon == ICON_TYPE.PA3_MSG_ICON_WARNING ? "POPUP_TITLE_WARNING" : "POPUP_TITLE_ERROR");
        String text = TEXTS.getString("POPUP_" + aType.name());
        return new Pa3PopupDialog(title, String.format(text, aArg == null ? "" : aArg), aParent, aButtons, aIcon);
    }

    public static int showMsgDialogPredefined(DIALOG_TYPE aType, String... aArgs)
    {
        return createMsgDialog(null, aType, aArgs).showMsgDialog();
    }

    public static int showMsgDialogPredefined(Component aParent, DIALOG_TYPE aType, String aArg)
    {
        return createMsgDialog(aParent, aType, aArg).showMsgDialog();
    }
}
