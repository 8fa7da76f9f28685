/*
 * A modal Swing dialog that shows an unexpected throwable's full stack trace in a scrollable text
 * area, under a warning icon and a short message, with a Close button. showUnexpectedException
 * creates it, centres it on the parent and shows it. The constructor builds the north, center and
 * south panels into a border layout and packs the window to their preferred sizes.
 */
package se.tortevio.esl.confclient.base;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class ErrorDialog extends JDialog {
    private ErrorDialog(JFrame parent, Throwable throwable) {
        // APPLICATION_MODAL means that setVisible(true) in showUnexpectedException blocks the
        // caller until the dialog is hidden or disposed.
        super(parent, "ESL confclient program error", Dialog.ModalityType.APPLICATION_MODAL);
        JPanel dialogPanel = new JPanel(new BorderLayout());
        dialogPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        dialogPanel.add(createShortMessagePanel("Caught unexpected exception."), BorderLayout.NORTH);
        dialogPanel.add(createCenterMessagePanel(throwable), BorderLayout.CENTER);
        dialogPanel.add(createBottomPanel(), BorderLayout.SOUTH);
        this.setContentPane(dialogPanel);
        // Closing the window from its frame disposes the dialog, while the Close button only hides
        // it.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        pack();
    }

    public static void showUnexpectedException(JFrame parent, Throwable throwable) {
        ErrorDialog d = new ErrorDialog(parent, throwable);
        d.setLocationRelativeTo(parent);
        d.setVisible(true);
    }

    private JPanel createShortMessagePanel(String msg) {
        JPanel p = new JPanel();
        // The warning icon is loaded from the classpath resource /images/warning.png.
        p.add(new JLabel(new ImageIcon(getClass().getResource("/images/warning.png"))));
        p.add(new JLabel(msg));
        JPanel pp = new JPanel(new BorderLayout());
        pp.add(p, BorderLayout.WEST);
        return pp;
    }

    private JComponent createCenterMessagePanel(Throwable throwable) {
        StringWriter sw = new StringWriter();
        // printStackTrace writes the trace, including any chain of causes, into the StringWriter
        // so that it can be shown as plain text.
        throwable.printStackTrace(new PrintWriter(sw));
        String stacktrace = sw.toString();
        JTextArea textArea = new JTextArea();
        textArea.setText(stacktrace);
        JScrollPane scrollPane = new JScrollPane(textArea);
        // A fixed preferred size of 700 by 100 pixels makes long traces scroll instead of growing
        // the dialog.
        scrollPane.setPreferredSize(new Dimension(700, 100));
        return scrollPane;
    }

    private JPanel createBottomPanel() {
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(new EmptyBorder(10, 0, 0, 0));
        JButton closeButton = new JButton("Close");
        // Hiding the dialog ends the modal wait in showUnexpectedException.
        closeButton.addActionListener(e -> setVisible(false));
        p.add(closeButton, BorderLayout.EAST);
        return p;
    }
}
