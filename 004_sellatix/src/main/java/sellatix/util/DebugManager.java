/*
 * Holds the single debugger instance, which turns text command lines into word arrays for
 * RootDebug and sends all output to a shared list of registered print streams. The console, telnet
 * sessions and a boot command file all feed lines to exec, which is synchronized so they run one
 * at a time. init must run before instance() returns anything; depending on preferences it starts
 * a telnet server, a console or the debug window, and can block the boot thread until a BootDebug
 * resume. exit can likewise hold back System.exit until an ExitDebug resume. A nested History
 * keeps recent command lines, supports "!" recall and can persist them in Preferences.
 */
package sellatix.util;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class DebugManager {

    private static final String PREF_EXC_SYSOUT = "debug.excsysout";
    private static final String PREF_PATH = "ctc";

    // Boot preferences
    public static final String BOOT_DEBUG = "boot.debug";
    public static final String DEBUG_HISTORY = "debug.history";
    public static final String DEBUG_HISTORY_LINE = "debug.history.line";
    private static final String BOOT_CONSOLE_DEBUG = "boot.console.debug";
    private static final String TELNET_PSWD = "<telnet-password>";
    private static final String DEBUG_PORT = "telnet.port";
    private static final String COPYRIGHT = "Copyright (c) 2000-2006 Example Corp.";
    private static final int MAX_HISTORY = 30;

    private static final String prompt = "> ";
    private static DebugManager _instance = null; // make singleton
    /**
     * Streams that receive all debugger output; every method that reads or changes the list holds
     * its monitor first.
     */
    private static LinkedList<PrintStream> printList = new LinkedList<PrintStream>();
    private History history = new History();
    /**
     * When true, printStackTrace also writes to System.out; sysOutInList records whether
     * System.out is already registered so that it does not get the trace twice.
     */
    private static boolean excToSysOut = true;
    private static boolean sysOutInList = false;
    private RootDebug root;
    /**
     * Becomes true only after a boot pause has been released; exit pauses only in that case.
     */
    private static boolean bootDbgResumed = false;
    private static KDebug bootDbg;
    private static KDebug exitDbg;

    /**
     * _instance is set before RootDebug is built, so instance() already returns this object while
     * that constructor runs; a second construction throws.
     */
    private DebugManager() {
        if (_instance != null)
            throw new RuntimeException(
                    "A fatal error occurred. Multiple DebugManager instances are present!");
        _instance = this;
        root = new RootDebug(this);
        excToSysOut = Preferences.instance().getBoolean(PREF_PATH, PREF_EXC_SYSOUT, false);
    }

    /**
     * Builds the singleton once, and later calls return at once. The telnet server starts only
     * when the telnet.port preference is positive, and it serves sessions one after another. When
     * boot.debug or boot.console.debug is set, the calling thread prints instructions and then
     * blocks until BootDebug is resumed.
     */
    public static void init(boolean forceDebug) {
        if (_instance != null)
            return;
        DebugManager dbm = new DebugManager();
        Preferences.setAllParentIfNeeded(dbm.root);
        bootDbg = new BootDebug();
        int port = Preferences.instance().getInt(PREF_PATH, DEBUG_PORT, -1);
        if (port > 0) {
            new DebugTelnetd(DebugManager.instance().getRoot(), port, TELNET_PSWD, false).start();
        }

        String bootDebugStr = Preferences.instance().getProperty(PREF_PATH, BOOT_DEBUG, "false");
        // compareTo is exact and case-sensitive, so any value other than "false", such as "FALSE"
        // or a file path, enables boot debugging.
        boolean bootDebug = bootDebugStr.compareTo("false") != 0;
        boolean bootConsoleDebug = Preferences.instance().getBoolean(PREF_PATH, BOOT_CONSOLE_DEBUG,
                false);
        // bootDbgResumed keeps the pause from happening again once it has been released.
        if ((!bootDbgResumed) && (bootDebug || bootConsoleDebug)) {
            if (bootConsoleDebug)
                DebugConsole.startInstance();
            // The window is shown only when a display is available; in headless mode the pause
            // still happens and must be released from the console or telnet.
            if (bootDebug && (!GraphicsEnvironment.isHeadless())) {
                DebugWindow.instance().display();
            }
            try {
                Thread.sleep(300);
            } catch (java.lang.InterruptedException xc) {
            }
            bootDbg.println("Bootstrap paused, type \"BootDebug resume\" to resume.");
            bootDbg.println("To avoid modal dialog blocking, it is recommended to");
            bootDbg.println("start telnetd \"telnetd <password> [<port>]\" before resuming");

            // When boot.debug names an existing file, its commands are read on a separate thread,
            // because this thread is about to block in wait and could not run them itself.
            if (bootDebug)
                if (new File(bootDebugStr).exists()) {
                    new Thread(new Runnable() {
                        public void run() {
                            // Read the boot debug file in its own thread
                            DebugManager.instance().getRoot().read(bootDebugStr);
                        }
                    }, "Boot Debug File Reader").start();
                }

            // wait needs bootDbg's monitor; AbstractDebug.resume calls notifyAll on the same
            // object under the same lock, which wakes this thread.
            synchronized (bootDbg) {
                try {
                    // This blocks this bootstrap thread until somebody types
                    // <"BootDebug resume">
                    bootDbg.wait();
                } catch (Exception xc) { // last chance exception handler
                    bootDbg.finest("Exception in bootstrapDebug/db.wait() " + xc);
                }
            }
            bootDbgResumed = true;
            bootDbg.println("BootDebug resumed");
        }
    }

    /**
     * Reads boot.debug as a boolean, unlike init, which tests the raw string value.
     */
    public static void displayDebugWindow() {
        if (Preferences.instance().getBoolean(PREF_PATH, BOOT_DEBUG, false))
            DebugWindow.instance().display();
    }

    /**
     * Pauses before terminating only if a boot pause took place and was resumed; the finally block
     * ends the JVM with code e even if the wait or a println throws.
     */
    public static void exit(int e) {
        exitDbg = new ExitDebug();
        if (bootDbgResumed) {
            exitDbg.println("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***");
            exitDbg.println("System.exit(" + e + ") paused, type \"XitDebug resume\" to resume.");
            try {
                synchronized (exitDbg) {
                    try {
                        exitDbg.wait();
                    } catch (Exception xc) { // last chance exception handler
                        exitDbg.finest("Exception in exitDebug/db.wait() " + xc);
                    }
                }
                exitDbg.println("ExitDebug resumed");
            } finally {
                System.exit(e);
            }
        } else {
            System.exit(e);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static DebugManager instance() {
        return _instance;
    }

    public void addPrintStream(PrintStream printstream) {
        addPrintStream(printstream, true);
    }

    /**
     * A stream that is already in the list is ignored, so adding it twice prints no second banner;
     * with displayPrompt, a new stream gets the banner and a prompt right away.
     */
    public void addPrintStream(PrintStream printstream, boolean displayPrompt) {
        synchronized (printList) {
            if (!printList.contains(printstream)) {
                printList.add(printstream);
                if (displayPrompt) {
                    printstream.println("CTC debugger");
                    printstream.println(COPYRIGHT);
                    printstream.print(prompt);
                }
                if (printstream == System.out)
                    sysOutInList = true;
            }
        }
    }

    public void removePrintStream(PrintStream printstream) {
        synchronized (printList) {
            printList.remove(printstream);
            if (printstream == System.out)
                sysOutInList = false;
        }
    }

    /**
     * Returns true only for quit, bye or exit, so the caller can end its session; every other
     * outcome, errors included, returns false. The finally block prints the prompt to all streams
     * on every path, including the early returns.
     */
    public synchronized boolean exec(String s) {
        String commandLine;
        // A null line, as a console passes at end of input, is handled as an empty one.
        if (s == null)
            commandLine = "";
        else
            commandLine = s.trim();

        try {
            // A history reference is replaced by the stored command before parsing; when it
            // resolves to nothing, as "!?" does, the history list is printed instead.
            if (commandLine.startsWith("!")) {
                commandLine = history.load(commandLine);
                if (commandLine == null) {
                    history.print();
                    return false;
                }
            }

            StringTokenizer tokenizer = new StringTokenizer(commandLine);

            // The first word is the command, may contain "."
            int cmdCount = 1;
            ArrayList list = new ArrayList();
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();

                // Only the first word is split on dots: "Sys.dumpThread 3" becomes Sys,
                // dumpThread, 3. For that word the split takes precedence over quote handling.
                if (cmdCount == 1 && token.indexOf(".") != -1) {
                    StringTokenizer cmdTokenizer = new StringTokenizer(token, ".");
                    while (cmdTokenizer.hasMoreTokens())
                        list.add(cmdTokenizer.nextToken());
                } else if (token.startsWith("\"")) {
                    // StringTokenizer splits on whitespace only, so quoted text arrives in pieces:
                    // "a b" gives the tokens "a and b", which the else branch joins back into a b.
                    // Joining also stops at the end of the line when no closing quote appears.
                    if (token.endsWith("\"") && (token.length() > 2)) {
                        // Quoted single word => strip the " characters
                        list.add(token.substring(1, token.length() - 1));
                    } else if (token.endsWith("\"") && (token.length() == 2)) {
                        // empty quoted string, kept as is
                        list.add(token);
                    } else {
                        // Quoted string spanning several tokens
                        String string = (token.length() > 1) ? token.substring(1) : "";
                        String nextToken = "";
                        // until the next token ends with ",
                        while (tokenizer.hasMoreTokens() && !nextToken.endsWith("\"")) {
                            // Get next token
                            nextToken = tokenizer.nextToken();
                            // Add little space
                            string += " ";
                            // Append token to string
                            string += nextToken;
                        } // end while
                        if (string.endsWith("\""))
                            string = string.substring(0, string.length() - 1); // get rid of trailing '"'
                        list.add(string);
                    } // end else
                } // end if() for token starting with '"'
                else
                    list.add(token);
                // After the first token, dots in later words are kept as typed.
                cmdCount = 0;
            } // end while() for all tokens
            String arrayOfWords[] = new String[list.size()];
            list.toArray(arrayOfWords);
            if (arrayOfWords.length == 0)
                return false;

            // Locale.ENGLISH makes the upper-casing independent of the default locale, so quit
            // matches QUIT on any system.
            String cmd = arrayOfWords[0].toUpperCase(Locale.ENGLISH);
            if (cmd.equals("QUIT") || cmd.equals("BYE") || cmd.equals("EXIT")) {
                println("Goodbye");
                return true;
            }

            // Only lines that root.apply accepts enter the history, and the saved text is the
            // expanded command line, not the "!" reference that produced it.
            if (root.apply(arrayOfWords, 0))
                history.save(commandLine);
            else
                println("Syntax error");
        } catch (NoSuchElementException nse) {
            printStackTrace(nse);
        } catch (Exception e) {
            printStackTrace(e);
        } finally {
            print(prompt);
        }
        return false;
    }

    public synchronized void disposeClassLoader(ClassLoader classloader) {
        root.disposeClassLoader(classloader);
    }

    /**
     * Traces go to every registered stream, then also to System.out when excToSysOut is set and
     * System.out is not already registered, so System.out never receives the same trace twice.
     */
    public static void printStackTrace(Throwable throwable) {
        synchronized (printList) {
            for (Iterator iter = printList.iterator(); iter.hasNext(); )
                throwable.printStackTrace((PrintStream) iter.next());
        }

        if (excToSysOut && !sysOutInList)
            throwable.printStackTrace(System.out);
    }

    /**
     * Command and description pairs for the manager-level commands; getHelpMatrix returns this
     * same array, not a copy.
     */
    private static final String helpMatrix[][] = {
            {"?", "Print this help message"},
            {"quit, exit, bye", "Terminate debug session"},
            {"!!", "Execute last command"},
            {"!?", "Print command history"},
            {"!<number>", "Execute command at rank <number>"},
            {"!<text>", "Execute previous command matching <text>"}};

    String[][] getHelpMatrix() {
        return helpMatrix;
    }

    public void println(String string) {
        synchronized (printList) {
            for (Iterator iter = printList.iterator(); iter.hasNext(); )
                ((PrintStream) iter.next()).println(string);
        }
    }

    private void print(String string) {
        synchronized (printList) {
            for (Iterator iter = printList.iterator(); iter.hasNext(); )
                ((PrintStream) iter.next()).print(string);
        }
    }

    /**
     * Accepted command lines, newest first at index 0; the ranks that print shows are the numbers
     * that "!<number>" accepts.
     */
    class History {

        private LinkedList<String> _history = new LinkedList<String>();

        /**
         * Moves a repeated line to the front instead of duplicating it, then trims the oldest. The
         * trim runs when the size reaches MAX_HISTORY, so with 29 stored, a new line makes 30 and
         * the last one is dropped, leaving 29.
         */
        void save(String commandLine) {
            // Remove history entry equals to commandLine
            for (ListIterator iter = _history.listIterator(); iter.hasNext(); ) {
                if (commandLine.equals((String)iter.next())) {
                    iter.remove();
                    break;
                }
            }
            _history.addFirst(commandLine);
            if (_history.size() >= MAX_HISTORY) {
                _history.removeLast();
            }
            // Each save rewrites the persisted copy when persistence is enabled.
            DebugManager.instance().history.saveHistory();
        }

        void print() {
            for (int i = 0; i < _history.size(); i++) {
                // Pads one-digit ranks so that [ 9] and [10] line up.
                String pad = (i < 10) ? " " : "";
                DebugManager.instance().println("[" + pad + i + "] " + _history.get(i));
            }
        }

        /**
         * Writes only when debug.history is true. Empty lines are skipped and the rest are
         * numbered 0, 1, 2 with no gaps, newest first, before the preferences are stored.
         */
        void saveHistory() {
            Preferences p = Preferences.instance();
            if (p.getBoolean(PREF_PATH, DEBUG_HISTORY, false)) {
                int i = 0;
                for (ListIterator iter = _history.listIterator(); iter.hasNext(); ) {
                    String command = (String)iter.next();
                    if (command.length() > 0)
                        p.setProperty(DEBUG_HISTORY_LINE, String.valueOf(i++), command);
                }
                try {
                    p.store();
                } catch (FileNotFoundException e) {
                    KDebug.printStackTrace(e);
                } catch (IOException e) {
                    KDebug.printStackTrace(e);
                }
            }
        }

        @SuppressWarnings("unchecked")
        public LinkedList loadHistory() {
            // clear runs even when persistence is off, which leaves the list empty in that case.
            _history.clear();
            Preferences p = Preferences.instance();
            if (p.getBoolean(PREF_PATH, DEBUG_HISTORY, false)) {
                // Reads keys 0 to 29 in order and appends them, which keeps the newest-first
                // order; missing or empty keys are skipped.
                for (int i = 0; i < MAX_HISTORY; i++) {
                    String pathStr = p.getProperty(DEBUG_HISTORY_LINE, String.valueOf(i), "");
                    if (pathStr.length() > 0)
                        _history.addLast(pathStr);
                }
            }
            return _history;
        }

        /**
         * "!!" and "!0" give the newest line, "!3" the entry at rank 3, and non-numeric text such
         * as "!mem" the newest line containing it. Words after the reference are appended, so "!2
         * 5" runs entry 2 with " 5" added. A null result, for "!?", a bare "!" or no match, makes
         * exec print the history.
         */
        String load(String str) {
            String command = null;
            String arg = str.substring(1);
            if (arg.startsWith("?"))
                return null;
            StringTokenizer tokenizer = new StringTokenizer(arg);
            if (!tokenizer.hasMoreTokens())
                return null;
            String key = tokenizer.nextToken();
            if (key.equals("!"))
                key = "0";
            try {
                int id = Integer.parseInt(key);
                if (id < _history.size())
                    command = _history.get(id);
            } catch (NumberFormatException nfe) {
                for (ListIterator iter = _history.listIterator(); iter.hasNext(); ) {
                    String string = (String)iter.next();
                    if (string.indexOf(key) != -1) {
                        command = string;
                        break;
                    }
                }
            }
            if (command != null) {
                while (tokenizer.hasMoreTokens())
                    command = command + " " + tokenizer.nextToken();
            }
            // The expanded line is echoed to every stream before it runs.
            DebugManager.instance().println("->" + command);
            return command;
        }
    }

    @SuppressWarnings("unchecked")
    public LinkedList loadHistory() {
        return history.loadHistory();
    }

    public boolean getExcToSysOut() {
        return excToSysOut;
    }

    /**
     * The new value applies to all later traces and is saved under debug.excsysout for the next
     * start.
     */
    public void setExcToSysOut(boolean excToSysOut) {
        this.excToSysOut = excToSysOut;
        Preferences.instance().setBoolean(PREF_PATH, PREF_EXC_SYSOUT, this.excToSysOut);
    }

    public RootDebug getRoot() {
        return root;
    }

    /**
     * Debug object whose resume method wakes every thread waiting on it; init and exit block on
     * BootDebug and ExitDebug instances in this way.
     */
    static class AbstractDebug extends KDebug {
        protected AbstractDebug(String name) {
            super(name, true);
        }

        public final synchronized void resume() {
            this.notifyAll();
        }
    }

    public static class BootDebug extends AbstractDebug {
        public BootDebug() {
            super("BootDebug");
        }

        /**
         * Only stores boot.debug as a boolean; the pause follows the next time init runs.
         */
        public final void debugAtBoot(boolean on) {
            if (on)
                display("Bootstrap will pause and display the debug window at next start");
            else
                display("Bootstrap debug at boot reset (normal setting)");
            Preferences.instance().setBoolean(PREF_PATH, BOOT_DEBUG, on);
        }
    }

    /**
     * Its name matches the "XitDebug resume" command that the exit prompt asks for.
     */
    public static class ExitDebug extends AbstractDebug {
        public ExitDebug() {
            super("XitDebug");
        }
    }
}
