/*
 * A modal dialog blocks the CTC frames until the stored password is typed again. One shared dialog
 * is built on first use, and each full instance(...) call loads the user, password, attempt limit
 * and timeout through setLogin, then minimizes (Windows) or hides every frame. Pressing Enter in
 * the field or clicking Unlock runs tryUnlock, which restores the frames on a match, beeps on a
 * miss and exits the application once the limit is passed. Closing the window or clicking Exit
 * goes through exitCtc.
 */
package com.cisco.ctc;

import sellatix.cms.ui.AbstractPane;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.StackTraceUtil;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UFrame;
import sellatix.util.job.JobControllerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * CTC Lock Dialog prevents further access to the CTC UI.
 */
public class CtcLockDialog extends JDialog implements ActionListener
{
   private static final int MARGIN = 5;

   private static final String TITLE = "CTC Locked";
   private static final String LOCK_1 = "This session has been locked";
   private static final String LOCK_2 = "due to lack of activity";
   private static final String LOCK_3_PREFIX = "over ";
   private static final String LOCK_3_SUFFIX = " minutes";
   private static final String LOCK_4 = "by user";
   private static final String PASSWORD = "Password: ";
   private static final String UNLOCK = "Unlock";
   private static final String EXIT = "Exit...";

   private static final int tdKeyCode = StackTraceUtil.getDefaultThreadDumpKeyCode();
   private static final int tdModifiers = StackTraceUtil.getDefaultThreadDumpModifiers();

   private JButton unlockButton;
   private JButton exitButton;

   private JLabel userNameLB;
   private JPasswordField passwordTF;
   private String password;

   private int _failedUnlockAttempts = 0;
   /**
    * A correct password resets the failure count to 0. Each lock replaces the limit through
    * setLogin.
    */
   private int _allowedUnlockAttempts = DEFAULT_ALLOWED_UNLOCK_ATTEMPTS;

   private int timeoutPeriod;
   /**
    * Replaced on every full instance(...) call. tryUnlock restores the window state of whichever
    * frame was stored last.
    */
   private static UFrame _frame;

   private static CtcLockDialog instance_ = null;
   private static final int DEFAULT_ALLOWED_UNLOCK_ATTEMPTS = 5;

   public static synchronized CtcLockDialog instance(
      UFrame frame,
      String userName,
      String password,
      int allowedAttempts,
      int timeout)
   {
      // The dialog is built only once, owned by the first frame passed. Later calls only update
      // _frame and the login data.
      if (instance_ == null)
         instance_ = new CtcLockDialog(frame);

      instance_.setLogin(
         userName,
         password,
         allowedAttempts,
         timeout);

      _frame = frame;
      // tryUnlock takes the same platform branch to undo this, restoring normal state on Windows
      // and visibility elsewhere.
      if(UFrame.isWindowsPlatform())
        _frame.setMinimizeStateForAll();
      else
        _frame.setVisibleStateForAll(false);

      return instance_;
   }

   public static CtcLockDialog instance(
      UFrame frame,
      String userName,
      String password)
   {
      // Uses the default limit of 5 failed attempts and a zero timeout.
      return instance(frame, userName, password, DEFAULT_ALLOWED_UNLOCK_ATTEMPTS, 0);
   }

   /**
    * Returns null until one of the full instance(...) calls has built the dialog.
    */
   public static CtcLockDialog instance()
   {
      return instance_;
   }


   public static void exitCtc(JDialog dialog)
   {
      CtcApplication app = CtcApplication.instance();
      // When jobs are not disposable, the application exits at once with true and no prompt.
      // Otherwise the user is asked, and it exits with false only on a yes.
      if(!JobControllerFactory.isDisposable())
      {
         app.exitCtc(true);
      }
      else if(SellatixDialog.yesNoDialog(dialog,
           "Do you really want to exit CTC?",
           "Confirm Exit"))
      {
         app.exitCtc(false);
      }
   }


   private CtcLockDialog(UFrame frame)
   {
      super(frame, TITLE, true); // make this modal
      // The window is not closed by the system. Instead the windowClosing listener below routes
      // the close request to exitCtc, so closing cannot bypass the lock.
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

      JPanel panel = (JPanel)getContentPane();
      panel.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
      panel.setLayout(new BorderLayout(MARGIN, MARGIN));
      panel.add(getMainPanel(), BorderLayout.CENTER);
      panel.add(getButtonPanel(), BorderLayout.SOUTH);
      pack();
      setLocationRelativeTo(frame);

      addWindowListener(
         new WindowAdapter()
         {
            public void windowClosing(WindowEvent e)
            {
               exitCtc(CtcLockDialog.this);
            }
         });
   }


   private JPanel getMainPanel()
   {
      // Runs inside the constructor, when timeoutPeriod still holds its field default.
      JPanel p1 = AbstractPane.createVerticalPanel(null);
      JPanel p2 = AbstractPane.createHorizontalPanel(null);

      addLabel(p1, LOCK_1);
      addLabel(p1, LOCK_2);
      if (timeoutPeriod > 0)
         addLabel(p1, LOCK_3_PREFIX + timeoutPeriod + LOCK_3_SUFFIX);
      addLabel(p1, LOCK_4);
      // A placeholder label with no text. setLogin fills in the user name on each lock.
      userNameLB = addLabel(p1, null);
      addLabel(p1, " ");
      p2.add(new JLabel(PASSWORD));
      passwordTF = new JPasswordField(20);
      passwordTF.addKeyListener(
         new KeyAdapter()
         {
            public void keyPressed(KeyEvent e)
            {
               if (e.getKeyCode() == KeyEvent.VK_ENTER)
               {
                  tryUnlock();
               }
               else if ( (e.getKeyCode() == tdKeyCode) &&
                         (e.getModifiers() == tdModifiers) )
               {
                  StackTraceUtil.dumpThreads(System.out);
               }
            }
         });
      passwordTF.requestFocus();
      p2.add(passwordTF);
      p1.add(p2);
      return p1;
   }


   private JLabel addLabel(JPanel panel, String text)
   {
      JLabel lb = new JLabel(text);
      panel.add(lb);
      lb.setAlignmentX(Component.CENTER_ALIGNMENT);
      return lb;
   }


   private JPanel getButtonPanel()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));

      panel.add(unlockButton = makeActionButton(UNLOCK));
      panel.add(exitButton = makeActionButton(EXIT));

      return panel;
   }


   private JButton makeActionButton(String name)
   {
      JButton button = new JButton(name);
      button.addActionListener(this);
      return button;
   }


   private void setLogin(String user, String password, int allowed_attempts, int timeout)
   {
      // The name is shown in quotes, so admin appears as "admin". pack() refits the dialog to the
      // new text width.
      userNameLB.setText("\"" + user + "\"");
      this.password = password;
      this._allowedUnlockAttempts = allowed_attempts;
      this.timeoutPeriod = timeout;
      pack();
   }


   public void actionPerformed(ActionEvent e)
   {
      Object o = e.getSource();
      if (o == unlockButton)
      {
         tryUnlock();
      }
      else if (o == exitButton)
      {
         exitCtc(this);
      }
   }


   private void tryUnlock()
   {
      // dispose() closes the modal dialog, which lets the caller's show() return.
      if (new String(passwordTF.getPassword()).equals(password))
      {
         _failedUnlockAttempts = 0;
         dispose();
         if(UFrame.isWindowsPlatform())
           _frame.setNormalStateForAll();
         else
           _frame.setVisibleStateForAll(true);
      }
      else if(++_failedUnlockAttempts > _allowedUnlockAttempts)
      {
         // Pre-increment makes the limit count misses that are allowed. With a limit of 5, misses
         // one to five only beep, and the sixth raises the count to 6 > 5, shows the error and
         // exits.
         ErrorMsg.displayError(this,
            NEMC.EID_ALLOWED_UNLOCK_ATTEMPTS_REACHED,
            new Integer(_allowedUnlockAttempts));
         CtcApplication.instance().exitCtc(false);
      }
      else
      {
         Toolkit.getDefaultToolkit().beep();
      }
      // The field is cleared after every attempt, including a successful one, so the next lock
      // starts with an empty field.
      passwordTF.setText("");
   }

}
