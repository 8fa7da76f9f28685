/*
 * Builds modal JOptionPane dialogs, shows them on the Swing event dispatch thread and blocks the
 * caller until the user answers. A question goes from yesNoDialog or questionDialog through
 * showConfirmDialog and showOptionDialog into an OptionDialog. Its show runs doShow through
 * execute and then maps the pane's chosen value back to an option index. Each dialog shown through
 * showDialog registers in the shared _visibleDialogs list and as its own window listener. Opening
 * any dialog later raises all listed dialogs, and closing one removes it from the list.
 */
package sellatix.util.view.fv.helper;

import sellatix.util.IFvDebug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A dialog that is opened on a Swing thread. Thread-safe version of
 * javax.swing.JOptionPane.
 */
public class PopupDialog {

    // list of visible dialogs
    private static final LinkedList _visibleDialogs = new LinkedList();
    /**
     * Fetching the FunctDebug singleton here creates it at class load if nothing else has;
     * messages go to standard output until a root is installed.
     */
    private static IFvDebug db = FunctDebug.instance();

    private static final String QUESTION_ICON_STR =
            "/images/icons/question32.gif";
    /**
     * Loaded from the classpath when the class initialises.
     */
    public static ImageIcon QUESTION_ICON =
            new ImageIcon(PopupDialog.class.getResource(QUESTION_ICON_STR));

    public static final int CANCEL_OPTION = JOptionPane.CANCEL_OPTION;

    private static final String YES = "Yes";
    private static final String NO = "No";

    /**
     * javax.swing.JOptionPane versions with additional thread safety.
     *
     * @see javax.swing.JOptionPane#showConfirmDialog
     */
    // returns true if "Yes" and false for any other value (no, dismissed)
    private static Object[] yesNoOptions = { YES, NO };

    public static boolean yesNoDialog(Component parentComponent, String message,
            String title) {
        // questionDialog returns the index of the clicked option, and index 0 is "Yes", which
        // matches JOptionPane.YES_OPTION (0).
        return (questionDialog(parentComponent, message, title) == JOptionPane.YES_OPTION);
    }

    public static int questionDialog(Component parentComponent, String message,
            String title) {
        // CANCEL_OPTION (2) lies outside the two yes/no options, so showConfirmDialog clamps it to
        // the last index and "No" becomes the initial value. The result is 0, 1, or -1 when the
        // dialog closes without a choice.
        return showConfirmDialog(parentComponent, message, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                QUESTION_ICON, yesNoOptions, CANCEL_OPTION);
    }

    /**
     * @see javax.swing.JOptionPane#showConfirmDialog
     *
     * @param message -- a Component or String
     */
    private static synchronized int showConfirmDialog(
            Component parentComponent, Object message, String title,
            int optionType, int messageType, Icon icon, Object options[],
            int defaultOptionIdx) {
        // An out-of-range default falls back to the last option; for example, 2 with two options
        // becomes 1.
        if (defaultOptionIdx < 0 || defaultOptionIdx >= options.length) {
            defaultOptionIdx = options.length - 1;
        }
        return showOptionDialog(parentComponent, message, title,
                optionType, messageType, icon, options,
                options[defaultOptionIdx]);
    }

    /**
     * Both entry methods are synchronized on the class. While one thread waits for its dialog to
     * close, another thread calling in waits for the lock.
     */
    private static synchronized int showOptionDialog(Component parentComponent,
            Object message, String title, int optionType, int messageType,
            Icon icon, Object options[], Object initialValue) {

        // String.valueOf turns any message, null included, into text, so this path always uses the
        // string constructor of BaseDialog.
        OptionDialog dialog =
                new OptionDialog(parentComponent, String.valueOf(message),
                        title, optionType, messageType, icon, options,
                        initialValue);
        // Blocks until the dialog closes, either by running on the event dispatch thread or by
        // waiting for it.
        dialog.show();
        return dialog.getResult();
    }

    static class OptionDialog extends BaseDialog {
        /**
         * -1 means no option was chosen; doShow resets it before each evaluation.
         */
        private int _result = -1;
        private Object[] _options;

        //
        // Constructs the OptionDialog object using the message string for
        // the content.
        //
        OptionDialog(Component parentComponent, String message, String title,
                int optionType, int messageType, Icon icon, Object options[],
                Object initialValue) {

            super(parentComponent, message, title, optionType, messageType,
                    icon, options, initialValue);

            _options = options;
        }

        //
        // Constructs the OptionDialog object using a JLabel for the content.
        //
        public OptionDialog(Component parentComponent, JLabel label,
                String title, int optionType, int messageType, ImageIcon icon,
                Object options[], Object initialValue) {

            super(parentComponent, label, title, optionType, messageType, icon,
                    options, initialValue);

            _options = options;
        }

        protected void doShow() {
            showDialog(); // blocks until user clicks on it

            // get the dialog result
            Object val = getPaneValue();

            // reset dialog return val
            _result = -1;
            // A null pane value, as when the window is closed without pressing a button, leaves
            // the result at -1.
            if (val != null) {
                // options = yes, no, etc.
                if (_options != null) {
                    for (int i = 0; i < _options.length; i++) {
                        // Matched by equals against the options, so with the yes/no strings,
                        // clicking "No" gives index 1; a value that matches none keeps -1.
                        if (_options[i].equals(val)) {
                            _result = i;
                            break;
                        }
                    }
                }
                // no options: the pane value is the chosen option index
                else if (val instanceof Integer) {
                    // Without options, the pane reports the standard JOptionPane result codes as
                    // Integers, which are taken here unchanged.
                    _result = ((Integer) val).intValue();
                }
            }
        }

        int getResult() {
            return _result;
        }
    }

    /**
     * Dialog base class.
     */
    static class BaseDialog extends WindowAdapter {
        /**
         * Holds the pane whose value and input value are read after the dialog closes.
         */
        private JOptionPane _pane;
        protected JDialog _dialog;

        BaseDialog() {
        }

        //
        // Constructs the BaseDialog object using the message string for
        // the content.
        //
        BaseDialog(Component parentComponent, String message, String title,
                int optionType, int messageType, Icon icon, Object options[],
                Object initialValue) {
            //
            // Does this message contain line breaks? If so, we'll
            // wrap it in a JScrollPane because large messages
            // make dialogs too large.
            //
            int maxLineBreaks = 10;
            int breakIdx = 0;
            int lineBreaks = 0;

            // Counts newlines: each found index is stepped past before the next search, so a
            // message with two newlines gives lineBreaks 2.
            do {
                breakIdx = message.indexOf('\n', breakIdx);
                if (breakIdx == -1)
                    break;

                breakIdx++;
                lineBreaks++;

            } while (true);

            int msgLen = message.length();

            // More than 10 line breaks, or one unbroken line of 80 or more characters, goes into a
            // scrolling text area. For example, a 120-character single line scrolls, while 500
            // characters with three newlines stay a plain message.
            if (lineBreaks > maxLineBreaks ||
                    lineBreaks == 0 && msgLen >= 80) {

                // Read-only and word-wrapped in a 200 by 150 pixel view with a vertical bar always
                // shown, so long text cannot stretch the dialog.
                JTextArea textArea = new JTextArea(message);
                textArea.setEditable(false);
                textArea.setText(message);
                textArea.setLineWrap(true);
                textArea.setWrapStyleWord(true);

                JScrollPane scrollPane = new JScrollPane(textArea);
                scrollPane
                        .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

                scrollPane.setPreferredSize(new Dimension(200, 150));

                _pane =
                        new JOptionPane(scrollPane, messageType, optionType,
                                icon, options, initialValue);
            } else {
                _pane =
                        new JOptionPane(message, messageType, optionType, icon,
                                options, initialValue);
            }

            // The initial value is set before the dialog is built, and selectInitialValue
            // afterwards asks Swing to focus the matching button.
            _pane.setInitialValue(initialValue);
            _dialog = _pane.createDialog(parentComponent, title);
            _pane.selectInitialValue();
        }

        //
        // Constructs the BaseDialog object using a JLabel for the content.
        //
        public BaseDialog(Component parentComponent, JLabel label, String title,
                int optionType, int messageType, ImageIcon icon, Object options[],
                Object initialValue) {

            // Same as the string constructor, but it always puts the JLabel in directly, with no
            // length or line check.
            _pane =
                    new JOptionPane(label, messageType, optionType, icon,
                            options, initialValue);

            _pane.setInitialValue(initialValue);
            _dialog = _pane.createDialog(parentComponent, title);
            _pane.selectInitialValue();
        }

        //
        // This constructor is for showing input popups
        //
        BaseDialog(Component parentComponent, String text, String title,
                int messageType, Icon icon, Object options[],
                Object initialValue) {

            // Input variant: OK/Cancel buttons, with options as the selectable values and
            // initialValue as the preselected one; the entry is read through getPaneInputValue.
            _pane =
                    new JOptionPane(text, messageType, JOptionPane.OK_CANCEL_OPTION,
                            icon, null, null);

            _pane.setWantsInput(true);
            _pane.setSelectionValues(options);
            _pane.setInitialSelectionValue(initialValue);
            _dialog = _pane.createDialog(parentComponent, title);
            _pane.selectInitialValue();
        }

        void show() {
            // Routes doShow through execute, so a subclass override such as the one in
            // OptionDialog runs on the event dispatch thread.
            final BaseDialog t = this;
            execute(new Runnable() {
                public void run() {
                    t.doShow();
                }
            });
        }

        //
        // Blocks until the dialog is closed. Used for displaying
        // modal dialogs.
        //
        protected void showDialog() {
            // The dialog is listed and listened to before it is shown, so windowOpened already
            // finds it in the list. The lock is held through the blocking show, and callbacks on
            // the same thread re-enter it.
            synchronized (_visibleDialogs) {
                _visibleDialogs.addLast(this);
                _dialog.addWindowListener(this);

                // blocks until dialog is closed
                _dialog.show();
            }
        }

        //
        // Displays the dialog but does not block. Used for displaying
        // modeless dialogs.
        //
        protected void displayDialog() {
            // Non-blocking counterpart of showDialog: the dialog is packed, made modeless and
            // shown, and stays listed until windowClosed.
            synchronized (_visibleDialogs) {
                _visibleDialogs.addLast(this);
                _dialog.addWindowListener(this);

                _dialog.pack();
                _dialog.setModal(false);
                _dialog.setVisible(true);
            }
        }

        protected Object getPaneValue() {
            return _pane.getValue();
        }

        protected Object getPaneInputValue() {
            return _pane.getInputValue();
        }

        protected void doShow() {
            showDialog();
        }

        protected void toFront() {
            _dialog.toFront();
        }

        // --------------------------------------------------------------
        // WindowListener interface
        // --------------------------------------------------------------
        // brings other dialogs to front
        public void windowOpened(WindowEvent e) {
            // Each dialog that opens raises every listed dialog, including ones from earlier
            // calls.
            PopupDialog.toFront();
        }

        public void windowClosed(WindowEvent e) {
            // Undoes the listing and the listener added by showDialog or displayDialog.
            synchronized (_visibleDialogs) {
                _dialog.removeWindowListener(this);
                _visibleDialogs.remove(this);
            }
        }

    }

    /**
     * Helper method.
     *
     * @param task
     *            java.lang.Runnable
     */
    private static void execute(Runnable task) {

        // On the event dispatch thread, the task runs inline, since invokeAndWait may not be
        // called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }

        // Any other caller waits for the task. Interruption or an exception from the task is only
        // logged, so a result read afterwards can still be -1.
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            db.println(e.getMessage());
        } catch (InvocationTargetException e) {
            db.println(e.getMessage());
        }

    }

    /**
     * Brings all visible dialogs to front.
     */
    public static void toFront() {

        // bring other dialogs to front in another thread,
        // then on the event dispatch thread
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The raise happens 500 ms after windowOpened on a separate thread, so the
                    // event thread is not held up; an interruption only logs and continues.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    db.println("Error" + e.getMessage());
                }

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The list is walked on the event dispatch thread under its lock, in the
                        // order the dialogs were shown, so the most recent one is raised last.
                        synchronized (_visibleDialogs) {
                            for (Iterator e =
                                    _visibleDialogs.iterator(); e.hasNext();) {
                                BaseDialog dialog = (BaseDialog) e.next();
                                dialog.toFront();
                            }
                        }
                    }
                });
            }
        }).start();

    }

}
