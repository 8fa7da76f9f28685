/*
 * Shows a modal dialog that lists the Java version requirements above a directory-only file
 * chooser, and turns the chosen directory into a Java runtime directory and version. Each approve
 * action resolves the directory with getJreDir, probes the version by running that runtime's java
 * command with -version in getRtJarVer, and checks it against the requirements; any failure shows
 * an error and leaves the dialog open. An accepted choice is stored in pickedJreDir and
 * pickedJreVersion before dispose sets done under lock, which wakes any thread blocked in
 * getJavaDirectory or getJavaVersion. The static helpers also work on their own, with no dialog.
 */
package com.cisco.ctc.core.launcher;

import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;

import com.cisco.ctc.core.IJreReqs;
import com.cisco.ctc.core.JreVersion;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class JreChooser extends JDialog implements ActionListener {
   private JFileChooser fileChooser;
   private static String lastDir = null;

   /**
    * Guards done; the getters wait on this monitor until dispose marks the dialog finished.
    */
   private Object lock = new Object();
   private boolean done = false;
   /**
    * Both stay null unless a selection is accepted, so a cancelled or closed dialog makes the
    * getters return null.
    */
   private JreVersion pickedJreVersion = null;
   private File pickedJreDir = null;
   private IJreReqs reqs;
      
   public JreChooser(Frame frame, IJreReqs reqs, String ctcVersion) {
      this(frame, reqs, ctcVersion, null);
   }
   
   public JreChooser(Frame frame, IJreReqs reqs, String ctcVersion, String initialDir) {
      // The dialog is modal, so setVisible(true) blocks its caller until the dialog is hidden.
      super(frame, "Java Directory Selection", true);

      getContentPane().setLayout(new BorderLayout());
      JPanel message = new JPanel(new BorderLayout());
      message.setBorder(BorderFactory.createTitledBorder("Java Version Requirements for CTC R"+ctcVersion));
      
      JPanel reqStrs = new JPanel(new GridLayout(2, 2));
      reqStrs.add(new JLabel("Minimum Java Version:  ", SwingConstants.RIGHT));
      reqStrs.add(new JLabel(reqs.getMinimum().toString()));
      reqStrs.add(new JLabel("Recommended Java Version:  ", SwingConstants.RIGHT));
      reqStrs.add(new JLabel(reqs.getRecommended().toString()));
      JTextArea comment = new JTextArea();
      comment.append("\nSelecting a Java version greater or equal to " + reqs.getMaximum().toString() + " will be allowed but may cause unexpected issues using the software");
      comment.setWrapStyleWord(true);
      comment.setLineWrap(true);
      // Giving the text area the dialog's background makes it read like a label rather than an
      // input field.
      comment.setBackground(this.getBackground());
      message.add(reqStrs, BorderLayout.NORTH);
      message.add(comment);

      // A null initialDir, as passed by the three-argument constructor, leaves the chooser at its
      // default starting directory.
      fileChooser = new JFileChooser(initialDir);
      fileChooser.setBorder(BorderFactory.createEmptyBorder(20, 5, 10, 5));
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      fileChooser.setApproveButtonText("Select Directory");

      getContentPane().add(message, BorderLayout.NORTH);
      getContentPane().add(fileChooser, BorderLayout.CENTER);

      fileChooser.addActionListener(this);

      // Closing the window goes through the overridden dispose, so waiters are released even when
      // nothing was selected.
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      this.reqs = reqs;
      pack();
      // Centres the packed dialog: on a 1920x1080 screen a 600x400 dialog is placed at (660, 340).
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = getSize();
      setLocation((d.width - size.width)/2, (d.height - size.height)/2);
   }

   /**
    * Runs on cancel, on window close and after an accepted selection; setting done and calling
    * notifyAll under lock releases every thread waiting in the getters.
    */
   public void dispose() {
      super.dispose();
      synchronized (lock) {
         done = true;
         lock.notifyAll();
      }
   }

   /**
    * Blocks until dispose has run, then returns the accepted runtime directory, or null if none
    * was accepted or the wait was interrupted.
    */
   public File getJavaDirectory() {
      synchronized (lock) {
         while (!done) {
            try {
               lock.wait();
            }
            catch (InterruptedException e) {
               return null;
            }
         } 
      }
      return pickedJreDir;
   }

   public JreVersion getJavaVersion() {
      synchronized (lock) {
         while (!done) {
            try {
               lock.wait();
            }
            catch (InterruptedException e) {
               return null;
            }
         }
      }
      return pickedJreVersion;
   }
   
   /**
    * Handles both chooser buttons. Every error path returns without disposing so the user can pick
    * again; only cancel or an accepted version closes the dialog.
    */
   public void actionPerformed(ActionEvent evt) {
      if (evt.getActionCommand() == JFileChooser.CANCEL_SELECTION) {
         dispose();
      } else {
         File selectedDir = fileChooser.getSelectedFile();
         lastDir = selectedDir.getAbsolutePath();         
         
         File jreDir;
         try {
            jreDir = getJreDir(selectedDir);
         }
         catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Invalid Java Directory:" + e.toString(), "Invalid Java Directory",
                  JOptionPane.ERROR_MESSAGE);
            return;
         }
         JreVersion selectedVersion;
         try {
            selectedVersion = getRtJarVer(jreDir);
         }
         catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Cannot get Java version:"+e.getMessage(), "Invalid Java Runtime",
                  JOptionPane.ERROR_MESSAGE);
            return;
         }
         if (reqs.meetsReqs(selectedVersion)) {
            // A version that meets the requirements but is untested needs confirmation; choosing
            // Cancel keeps the dialog open for another pick.
            if (reqs.isUntested(selectedVersion)) {
               if (JOptionPane.showConfirmDialog(this, KErrorMsg.getString(KEMC.WID_JRE_VERSION_NOT_RECOMMENDED_P1,
                     selectedVersion), "Select JRE", JOptionPane.OK_CANCEL_OPTION, 
                     JOptionPane.OK_CANCEL_OPTION)
                   == JOptionPane.CANCEL_OPTION) {
                  return;
               }
            }
            // The picks are assigned before dispose, so a thread woken by its notifyAll finds them
            // already set.
            pickedJreDir = jreDir;
            pickedJreVersion = selectedVersion;
            done = true;
            dispose();
         }
         else {
            JOptionPane.showMessageDialog(null, "Selected Java version "+selectedVersion+" does not meet requirements", 
                  "Invalid Java Version", JOptionPane.ERROR_MESSAGE);
         }
      }            
   }

   /**
    * Accepts a runtime root, its bin or lib directory, or a JDK root that holds a jre
    * subdirectory. For example, /opt/jdk/bin becomes /opt/jdk; if /opt/jdk/jre is a directory it
    * is used, otherwise /opt/jdk itself. IOException follows unless bin/java exists under the
    * result.
    */
   public static File getJreDir(File dir) throws IOException  {
      if (dir.getName().equalsIgnoreCase("bin") || dir.getName().equalsIgnoreCase("lib")) {
         dir = dir.getParentFile();
      }
      File jreDir = new File(dir, "jre");
      if (!jreDir.isDirectory()) {
         jreDir = dir;
      }
      File javaCmd = getJavaCmd(jreDir);
      if (!javaCmd.exists()) {
         throw new IOException("Cannot find:" + javaCmd);
      }
      return jreDir;
   }
   
   /**
    * Reads one output stream of the child java process on its own thread, which the constructor
    * starts. It keeps the version captured from the last line that fully matches the pattern.
    */
   private static class JavaVersionMatcher implements Runnable {
      private Pattern versionPattern;
      private InputStream source;
      private IOException exception;
      private JreVersion jreVersion;
      private Thread thread;
      JavaVersionMatcher(String threadName, Pattern versionPattern, InputStream source) {
         this.versionPattern = versionPattern;
         this.source = source;
         this.exception = null;
         this.jreVersion = null;
         this.thread = new Thread(this, threadName);
         this.thread.start();
      }
      
      public void run() {
         BufferedReader reader = null;
         try {
            reader = new BufferedReader(new InputStreamReader(source));
            String line = reader.readLine();
            while(line != null) {
               Matcher m = versionPattern.matcher(line);
               if (m.matches()) {
                  jreVersion = new JreVersion(m.group(1));
               }
               line = reader.readLine();
            }
         } 
         catch (IOException e) {
            exception = e;
         }
         finally {
            if (reader != null) {
               try {
                  reader.close();
               }
               catch (IOException e) {
                  exception = e;
               }
            }            
         }
      }
      
      /**
       * Joins the reader thread and retries the join if interrupted, so the result is read only
       * after run has ended. A stored IOException is rethrown, and no match gives null.
       */
      private JreVersion getVersion() throws IOException {
         boolean retry;
         do {
            retry = false;
            try {
               thread.join();
            }
            catch (InterruptedException e) {
               retry = true;
            }
         } while (retry);
         if (exception != null) {
            throw exception;
         }
         return jreVersion;
      }
      
   }
   
   private static JavaVersionMatcher makeMatcher(String threadName, Pattern versionPattern, 
         InputStream source) { 
      return new JavaVersionMatcher(threadName, versionPattern, source);
   }
   
   /**
    * Runs <dir>/bin/java -version and reads stdout and stderr at the same time, so neither pipe
    * can fill up and stall the process. A line such as java version "1.8.0_202" yields 1.8.0_202.
    * A later non-null result overwrites an earlier one, so a stderr match wins over stdout; if
    * neither stream matches, the result is null.
    */
   public static JreVersion getRtJarVer(File dir) throws IOException {
      JreVersion version = null;
      File jCmd = getJavaCmd(dir);
      String jc = jCmd.getAbsolutePath();
      Process pid = Runtime.getRuntime().exec(new String[] {jc, "-version"});
      Pattern versionPattern = Pattern.compile("\\S+ version \"([^\"]*)\".*");
      JavaVersionMatcher[] matchers = new JavaVersionMatcher[] {
         makeMatcher(jc+"-input", versionPattern, pid.getInputStream()),
         makeMatcher(jc+"-error", versionPattern, pid.getErrorStream()),
      };
      for (int i=0; i<matchers.length; i++) {
         JreVersion v = matchers[i].getVersion();
         if (v != null) {
            version = v;
         }
      }
      return version;
   }

   /**
    * Picks java when the separator is '/' and java.exe for any other separator; this only builds
    * the path, and getJreDir checks that it exists.
    */
   private static File getJavaCmd(File basedir) {
      File binDir = new File(basedir, "bin");
      return new File(binDir, File.separator.equals("/") ? "java" : "java.exe");

   }
   
   /**
    * Prints each argument followed by its probed version, or the exception text, so directories
    * can be checked from the command line.
    */
   public static void main(String[] argv) {
      for (int i=0; i<argv.length; i++) {
         System.out.print(argv[i]);
         try {
            System.out.println(" -> "+getRtJarVer(new File(argv[i])));   
         } catch (IOException e) {
            System.out.println(": "+e.toString());
         }
         
      }
   }
}
