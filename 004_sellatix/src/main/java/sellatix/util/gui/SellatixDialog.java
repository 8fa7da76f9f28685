/*
 * Static helpers that show Swing question, warning, error, info, input and password dialogs and
 * return the pressed button's index, the entered value or a yes/no answer. Each request builds a
 * BaseDialog subclass around a JOptionPane, and show runs it on the event dispatch thread,
 * blocking a caller on another thread until it finishes. While a dialog is open it is listed in
 * the shared _visibleDialogs, which every access synchronizes on; opening any listed dialog
 * schedules toFront, which raises all of them. Option, input and detailed-log messages are passed
 * through IPAddressTranslator before display. The IFunctDialog methods delegate to the static
 * ones.
 */
package sellatix.util.gui;

import sellatix.util.AnnotatedException;
import sellatix.util.DetailedLog;
import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;
import sellatix.util.view.fv.IFunctDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class SellatixDialog implements IFunctDialog {
   /**
    * Open dialogs, each stored as a BaseDialog (toFront casts every entry to it); entries are
    * added when a dialog is shown or registered and removed in windowClosed.
    */
   private final static LinkedList _visibleDialogs = new LinkedList();

   private final static String INFO_ICON_STR = "/images/icons/informational32.gif";
   private final static String QUESTION_ICON_STR = "/images/icons/question32.gif";
   private final static String WARNING_ICON_STR = "/images/icons/warning32.gif";
   private final static String FATAL_ICON_STR = "/images/icons/fatal_error32.gif";

   /**
    * Loaded during class initialization from resources found relative to this class.
    */
   public static ImageIcon INFO_ICON = new ImageIcon(SellatixDialog.class.getResource(INFO_ICON_STR));
   public static ImageIcon QUESTION_ICON = new ImageIcon(SellatixDialog.class.getResource(QUESTION_ICON_STR));
   public static ImageIcon WARNING_ICON = new ImageIcon(SellatixDialog.class.getResource(WARNING_ICON_STR));
   public static ImageIcon FATAL_ICON = new ImageIcon(SellatixDialog.class.getResource(FATAL_ICON_STR));

   /**
    * Positions in yesNoOptions and yesNoCancelOptions; OptionDialog returns the index of the
    * pressed label, so these constants only hold while those arrays keep Yes, No, Cancel order.
    */
   public final static int YES_OPTION = 0;
   public final static int NO_OPTION = 1;
   public final static int CANCEL_OPTION = 2;

   private final static String YES = "Yes";
   private final static String NO = "No";
   private final static String CANCEL = "Cancel";

   /**
    * Button labels; the pane reports the pressed label, and OptionDialog maps it back to its index
    * here.
    */
   private static Object[] yesNoOptions = new Object[] { YES, NO };
   private static Object[] yesNoCancelOptions = new Object[] { YES, NO, CANCEL };

   /**
    * Calling this forces class initialization, which loads the icons above before any dialog is
    * needed.
    */
   public static final void init() { }

   /**
    * Lists a dialog built outside this class; the PanelessDialog wrapper also becomes its window
    * listener, so opening it raises the listed dialogs and closing it removes the entry.
    */
   public static void addVisibleDialog(JDialog dialog) {
      synchronized(_visibleDialogs) {
         PanelessDialog panelessDialog = new PanelessDialog(dialog);
         _visibleDialogs.addLast(panelessDialog);
         dialog.addWindowListener(panelessDialog);
      }
   }

   /**
    * After a short delay, brings every visible dialog to the front on the EDT.
    */
   public static void toFront() {
      // The wait runs on a new thread so the caller, often the event thread inside windowOpened,
      // is not blocked; the raising itself is posted back to the event thread.
      new Thread(
         new Runnable() {
            public void run() {
               try {
                  // If interrupted, this is only logged and the raise still happens.
                  Thread.sleep(500);
               }
               catch(InterruptedException ie) {
                  if (db.on()) db.println("toFront interrupted");
               }
               SwingUtilities.invokeLater(
                  new Runnable() {
                     public void run() {
                        // Iterating under the list lock keeps other threads from adding or
                        // removing entries mid-loop.
                        synchronized(_visibleDialogs) {
                           for (Iterator iterator = _visibleDialogs.iterator(); iterator.hasNext();) {
                              BaseDialog dialog = (BaseDialog)iterator.next();
                              dialog.toFront();
                           }
                        }
                     }
                  }
               );
            }
         }
      ).start();
   }

   /**
    * True only for index 0 (Yes); No gives 1 and closing the window gives -1, both false.
    */
   public static boolean yesNoDialog(Component parent, String message, String title) {
      return questionDialog(parent, message, title) == YES_OPTION;
   }

   public static boolean yesNoDialog(Component parent, String message, String title, int defaultOption) {
      return questionDialog(parent, message, title, defaultOption) == YES_OPTION;
   }

   public static boolean yesNoDialog(String message, String title) { return yesNoDialog(null, message, title); }

   /**
    * Default index 1 preselects No, so pressing Enter declines the warning.
    */
   public static boolean yesNoWarningDialog(Component parent, String message, String title) {
      return showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                               WARNING_ICON, yesNoOptions, 1) == YES_OPTION;
   }

   public static boolean yesNoWarningDialog(Component parent, String message, String title, int defaultOption) {
      return showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                               WARNING_ICON, yesNoOptions, defaultOption) == YES_OPTION;
   }

   public static boolean yesNoWarningDialog(String message, String title) { return yesNoWarningDialog(null, message, title); }

   /**
    * Index 2 is past the two-entry yesNoOptions, so showConfirmDialog falls back to the last entry
    * and No is preselected.
    */
   public static int questionDialog(Component parent, String message, String title) {
      return showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                               QUESTION_ICON, yesNoOptions, 2);
   }

   public static int questionDialog(Component parent, String message, String title, int defaultOption) {
      return showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                               QUESTION_ICON, yesNoOptions, defaultOption);
   }

   /**
    * With three entries, index 2 is in range and Cancel is preselected.
    */
   public static int cancelableQuestionDialog(Component parent, String message, String title) {
      return showConfirmDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                               QUESTION_ICON, yesNoCancelOptions, 2);
   }

   public static int cancelableQuestionDialog(Component parent, String message, String title, int defaultOption) {
      return showConfirmDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                               QUESTION_ICON, yesNoCancelOptions, defaultOption);
   }

   /**
    * Returns the index of the pressed option in options, or -1 when the dialog is closed without a
    * choice.
    */
   public static int optionDialog(Component parent, String message, String title, Object[] options,
                                  Object initialOption) {
      // The buttons come from the caller's options.
      return showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, QUESTION_ICON,
                              options, initialOption);
   }

   /**
    * Returns the pane's input value, or null when the pane reports UNINITIALIZED_VALUE.
    */
   public static Object inputDialog(Component parent, String message, String title, Object[] options,
                                    Object initialSelection) {
      return showInputDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE, QUESTION_ICON, options,
                             initialSelection);
   }

   /**
    * Returns whatever PasswordDialog.getPassword gives when ok() holds, otherwise null.
    */
   public static Object inputPasswordDialog(Component parent, String message, String title) {
      return showInputPasswordDialog(parent, message, title);
   }

   public static void errorDialog(Component parent, String message) { errorDialog(parent, message, "Error"); }

   public static void errorDialog(String message) { errorDialog(null, message, "Error"); }

   public static void errorDialog(Component parent, String message, String title) {
      showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, FATAL_ICON, true);
   }

   /**
    * The stack trace is printed only at fine debug level; the dialog text comes from
    * AnnotatedException.getString.
    */
   public static void errorDialog(Component parent, Exception e, String title) {
      if (db.isFineEnabled()) KDebug.printStackTrace(e);
      errorDialog(parent, AnnotatedException.getString(e), title);
   }

   /**
    * Same index result as optionDialog, shown with the error icon.
    */
   public static int errorDialog(Component parent, String message, String title, Object[] options,
                                 Object initialSelection) {
      return showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, FATAL_ICON, options,
                              initialSelection);
   }

   /**
    * Picks the DetailedLogDialog constructor matching the parent's type; any other parent,
    * including null, is replaced by the frame JOptionPane.getFrameForComponent finds for it.
    */
   public static void errorDialog(Component parent, String message, String title, DetailedLog log, boolean modal) {
      message = IPAddressTranslator.instance().translateIPsVirtualToActual(message);
      if (parent instanceof Frame)
         new DetailedLogDialog((Frame)parent, title, FATAL_ICON, message, log, modal).show();
      else if (parent instanceof Dialog)
         new DetailedLogDialog((Dialog)parent, title, FATAL_ICON, message, log, modal).show();
      else
         new DetailedLogDialog(JOptionPane.getFrameForComponent(parent), title, FATAL_ICON, message, log, modal).show();
   }

   public static void warningDialog(Component parent, String message) { warningDialog(parent, message, "Warning"); }

   public static void warningDialog(String message) { warningDialog(null, message, "Warning"); }

   public static void warningDialog(Component parent, String message, String title) {
      warningDialog(parent, message, title, true);
   }

   /**
    * With modal false the call returns right after the dialog appears, through
    * MsgDialog.displayDialog.
    */
   public static void warningDialog(Component parent, String message, String title, boolean modal) {
      showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE, WARNING_ICON, modal);
   }

   /**
    * True when the user presses OK, false on Cancel or close.
    */
   public static boolean warningDialog(Component parent, JLabel label, String title, boolean modal) {
      return showMessageDialog(parent, label, title, JOptionPane.WARNING_MESSAGE, WARNING_ICON, modal);
   }

   /**
    * The pane has OK/Cancel buttons and no options array, so OptionDialog takes its Integer value
    * directly: OK gives 0, Cancel 2, and a close leaves -1. A non-modal dialog returns before any
    * choice, with the result still -1, so false is returned.
    */
   private static boolean showMessageDialog(Component parent, JLabel label, String title, int messageType, ImageIcon icon, boolean modal) {
      MsgDialog msgDialog = new MsgDialog(parent, label, title, JOptionPane.WARNING_MESSAGE, WARNING_ICON, modal);
      msgDialog.show();

      int choice = msgDialog.getResult();
      if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) return false;
      return true;
   }

   public static void infoDialog(Component parent, String message, String title) {
      showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE, INFO_ICON, true);
   }

   /**
    * Falls back to the last option as default when the index is out of range.
    */
   private static int showConfirmDialog(Component parent, String message, String title,
                                                     int optionType, int messageType, Icon icon, Object[] options,
                                                     int defaultOptionIndex) {
      // The options array must not be empty. Example: questionDialog passes 2 with two options, 2
      // >= 2, so options[1] ("No") becomes the initial value.
      if (defaultOptionIndex < 0 || defaultOptionIndex >= options.length)
         return showOptionDialog(parent, message, title, optionType, messageType, icon, options, options[options.length-1]);
      else return showOptionDialog(parent, message, title, optionType, messageType, icon, options, options[defaultOptionIndex]);
   }

   /**
    * We return an int here which is a mapping to the choice array.
    */
   private static int showOptionDialog(Component parent, String message, String title, int optionType,
                                                    int messageType, Icon icon, Object[] choices, Object initialValue) {
      // The modal show blocks, so this method returns only after the open dialog is closed.
      message = IPAddressTranslator.instance().translateIPsVirtualToActual(message);
      // show blocks until the modal dialog closes, after which getResult holds the mapped index.
      OptionDialog optionDialog = new OptionDialog(parent, message, title, optionType, messageType, icon, choices,
                                                   initialValue);
      optionDialog.show();
      return optionDialog.getResult();
   }

   private static Object showInputDialog(Component parent, String message, String title, int messageType,
                                                      Icon icon, Object[] options, Object initialValue) {
      // The message is translated before the pane is built, so the dialog shows the translated
      // text.
      message = IPAddressTranslator.instance().translateIPsVirtualToActual(message);
      InputDialog inputDialog = new InputDialog(parent, message, title, messageType, icon, options, initialValue);
      inputDialog.show();
      return inputDialog.getResult();
   }

   /**
    * Result-free variant: nothing is read back after show.
    */
   private static void showMessageDialog(Component parent, String message, String title, int messageType,
                                         Icon icon, boolean modal) {
      MsgDialog msgDialog = new MsgDialog(parent, message, title, messageType, icon, modal);
      msgDialog.show();
   }

   public static String showFileDialog(Component parent, String message, String directory, boolean chooseDirectoriesOnly,
                                       boolean saveDialog, String fileName, String initialDirectory,
                                       int dialogType) {
      return null;
   }

   /**
    * Shared debug logger, also used by the nested dialog classes.
    */
   private final static KDebug db = new KDebug("SellatixDialog");

   /**
    * Wraps a JOptionPane dialog and keeps it in the visible-dialog list
    * while it is open.
    */
   static class BaseDialog extends WindowAdapter {
      private JOptionPane _pane;
      protected JDialog _dialog;

      BaseDialog() { }

      /**
       * Counts the newlines in message to choose between a plain message and a scrolling text
       * area. A null message fails at the first indexOf.
       */
      BaseDialog(Component parent, String message, String title, int optionType,
                 int messageType, Icon icon, Object[] options, Object initialOption) {
         // Messages with more than 10 lines, or a single line of 80 chars or more,
         // are shown in a scrollable text area.
         int n = 0;
         // Each match moves n past the newline, so the next search starts after it; "a\nb\nc"
         // counts 2.
         int numNewlines = 0;
         for (;;) {
            n = message.indexOf('\n', n);
            if (n == -1) break;
            n++;
            numNewlines++;
         }
         int sz = message.length();

         JComponent messageComponent;
         // && binds tighter than ||. Examples: 12 newlines gives a scroll area; one 85-character
         // line gives a scroll area; a 200-character message with one newline stays a plain
         // message.
         if (numNewlines > 10 || numNewlines == 0 && sz >= 80) {
            JTextArea textArea = new JTextArea(message);
            textArea.setEditable(false);
            textArea.setText(message);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            JScrollPane scroller = new JScrollPane(textArea);
            scroller.setVerticalScrollBarPolicy(
                  JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            // Fixed 200x150 viewport; wrapping by word inside it keeps long text readable with the
            // always-shown vertical bar.
            scroller.setPreferredSize(new Dimension(200, 150));
            messageComponent = scroller;
         } else {
            messageComponent = null;
         }
         if (messageComponent == null) {
            _pane = new JOptionPane(message, messageType, optionType, icon, options, initialOption);
         } else {
            _pane = new JOptionPane(messageComponent, messageType, optionType, icon, options, initialOption);
         }
         _pane.setInitialValue(initialOption);
         // createDialog builds the JDialog around the pane; the same _dialog is later shown,
         // listed and disposed.
         _dialog = _pane.createDialog(parent, title);
         _pane.selectInitialValue();
      }

      /**
       * Input dialog with a list of selection values.
       */
      BaseDialog(Component parent, String message, String title, int messageType,
                 Icon icon, Object[] options, Object initialOption) {
         // OK/Cancel with no custom buttons; the result is read from the input value, not from the
         // pressed button.
         _pane = new JOptionPane(message, messageType, JOptionPane.OK_CANCEL_OPTION, icon, null, null);
         _pane.setWantsInput(true);
         // The selection values become the choices offered, with initialOption preselected.
         _pane.setSelectionValues(options);
         _pane.setInitialSelectionValue(initialOption);
         _dialog = _pane.createDialog(parent, title);
         _pane.selectInitialValue();
      }

      /**
       * Dialog showing a label as its message. Currently,
       * it is only used for the message dialog.
       */
      public BaseDialog(Component parent, JLabel label, String title, int optionType, int messageType,
                        ImageIcon icon, Object[] options, Object initialOption) {
         _pane = new JOptionPane(label, messageType, optionType, icon, options, initialOption);
         _pane.setInitialValue(initialOption);
         _dialog = _pane.createDialog(parent, title);
         _pane.selectInitialValue();
      }

      /**
       * Routes doShow through execute so Swing runs on the event thread; callers on other threads
       * wait until doShow has finished.
       */
      void show() {
         execute(
            new Runnable() {
               public void run() { doShow(); }
            }
         );
      }

      /**
       * A modal dialog. This method does not return until the dialog
       * is closed.
       */
      protected void showDialog() {
         // Adding to the list, the blocking modal show and dispose all happen under the list lock;
         // windowClosed, reached after dispose, removes this entry again.
         synchronized(_visibleDialogs) {
            if (db.on()) db.println("showDialog(" + _dialog.getTitle() + ")");
            _visibleDialogs.addLast(this);
            _dialog.addWindowListener(this);
            _dialog.show();
            // Releases the window once the modal show returns, so each BaseDialog is shown once.
            _dialog.dispose();
         }
      }
      /**
       * Non-modal variant: returns right after the dialog becomes visible, and the entry stays
       * listed until the window is closed.
       */
      protected void displayDialog() {
         synchronized(_visibleDialogs) {
            if (db.on()) db.println("displayDialog(" + _dialog.getTitle() + ")");
            _visibleDialogs.addLast(this);
            _dialog.addWindowListener(this);
            _dialog.pack();
            // Forced non-modal, whatever the pane's createDialog set, so the caller is not
            // blocked.
            _dialog.setModal(false);
            _dialog.setVisible(true);
         }
      }

      /**
       * The pressed option or Integer value; null after a close without choosing.
       */
      protected Object getPaneValue() { return _pane.getValue(); }
      protected Object getPaneInputValue() { return _pane.getInputValue(); }
      protected void doShow() { showDialog(); }
      protected void toFront() {
         if (db.on()) db.println("toFront(" + _dialog.getTitle() + ")");
         _dialog.toFront();
      }
      /**
       * Every opened dialog triggers the delayed raise of all listed dialogs, so an earlier dialog
       * stays in front as well.
       */
      public void windowOpened(WindowEvent event) { SellatixDialog.toFront(); }
      /**
       * Drops both the listener and the list entry; registered PanelessDialog entries are removed
       * the same way.
       */
      public void windowClosed(WindowEvent event) {
         synchronized(_visibleDialogs) {
            _dialog.removeWindowListener(this);
            _visibleDialogs.remove(this);
         }
      }
   }

   /**
    * Wraps a dialog built elsewhere so it can be listed and raised; it has no pane.
    */
   static class PanelessDialog extends BaseDialog {
      PanelessDialog(JDialog dialog) { _dialog = dialog; }
      /**
       * Both pane accessors return null because _pane is never set in this subclass.
       */
      protected Object getPaneValue() { return null; }
      protected Object getPaneInputValue() { return null; }
   }

   static class OptionDialog extends BaseDialog {
      /**
       * -1 means no choice was mapped.
       */
      private int _result = -1;
      private Object[] _options;

      OptionDialog(Component parent, String message, String title, int optionType,
                   int messageType, Icon icon, Object[] options, Object initialOption) {
         super(parent, message, title, optionType, messageType, icon, options, initialOption);
         _options = options;
      }
      public OptionDialog(Component parent, JLabel label, String title, int optionType, int messageType,
                        ImageIcon icon, Object[] options, Object initialOption) {
         super(parent, label, title, optionType, messageType, icon, options, initialOption);
         _options = options;
      }

      /**
       * Maps the pane's value to an int after the modal show. With options, it is the index of the
       * equal entry ("No" gives 1); without options, an Integer value is used as is; a null or
       * unmatched value leaves -1.
       */
      protected void doShow() {
         showDialog();
         Object value = getPaneValue();
         // Reset before reading, so a repeated show never keeps an older answer.
         _result = -1;
         if (value == null) return;
         if (_options != null) {
            for (int i = 0; i < _options.length; i++) {
               if (_options[i].equals(value)) {
                  _result = i;
                  return;
               }
            }
         } else if (value instanceof Integer) _result = ((Integer)value).intValue();
      }

      int getResult() { return _result; }
   }

   /**
    * Message dialog built on OptionDialog with no options array, so any result is the pane's own
    * Integer value.
    */
   static class MsgDialog extends OptionDialog {
      private boolean _modal = true;

      MsgDialog(Component parent, String message, String title, int messageType, Icon icon, boolean modal) {
         super(parent, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null);
         _modal = modal;
      }

      public MsgDialog(Component parent, JLabel label, String message, int messageType, ImageIcon icon, boolean modal) {
         super(parent, label, message, JOptionPane.OK_CANCEL_OPTION, messageType, icon, null, null);
         _modal = modal;
      }

      /**
       * Non-modal dialogs skip the result mapping, leaving the result at -1.
       */
      protected void doShow() {
         if (_modal) super.doShow();
         else {
            displayDialog();
         }
      }
   }

   /**
    * Input dialog whose result is the selected or typed value instead of a button index.
    */
   static class InputDialog extends BaseDialog {
      private Object _result = null;

      InputDialog(Component parent, String message, String title, int messageType,
                  Icon icon, Object[] options, Object initialOption) {
         super(parent, message, title, messageType, icon, options, initialOption);
      }

      protected void doShow() {
         showDialog();
         Object value = getPaneInputValue();
         // UNINITIALIZED_VALUE means no input was accepted, reported to callers as null.
         if (value == JOptionPane.UNINITIALIZED_VALUE) _result = null;
         else _result = value;
      }

      Object getResult() { return _result; }
   }

   /**
    * The password dialog needs a Frame owner, so the parent's frame is looked up first.
    */
   private static Object showInputPasswordDialog(Component parent, String message, String title) {
      Frame frame = JOptionPane.getFrameForComponent(parent);
      PasswordDialog passwordDialog = new PasswordDialog(frame, message, title);
      passwordDialog.show();
      if (passwordDialog.ok()) return passwordDialog.getPassword();
      else return null;
   }

   /**
    * On the event thread the runnable runs directly, since invokeAndWait cannot be called from it;
    * elsewhere the caller waits for it to finish.
    */
   private static void execute(Runnable runnable) {
      if (SwingUtilities.isEventDispatchThread()) runnable.run();
      else {
         try {
            SwingUtilities.invokeAndWait(runnable);
         } catch(InterruptedException ie) {
            if (db.on()) {
               db.println("NOTE: This InterruptedException is expected " +
                          "due to the the implementation of Sun's JOptionPane.");
               KDebug.printStackTrace(ie);
            }
         } catch(InvocationTargetException e) {
            db.finest("SellatixDialog: " + e);
         }
      }
   }

   ///////////// IFUNCT DIALOG METHODS
   public int questionFvDialog(Component parentComp, String message, String title) {
      // The IFunctDialog methods call the static helpers with the same arguments and defaults.
      return questionDialog(parentComp, message, title);
   }
   public void warningFvDialog(Component parentComp, String message, String title) {
      warningDialog(parentComp, message, title);
   }
   public boolean yesNoFvDialog(Component parentComp, String message, String title) {
      return yesNoDialog(parentComp, message, title);
   }
}
