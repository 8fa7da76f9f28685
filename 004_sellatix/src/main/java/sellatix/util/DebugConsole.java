/*
 * Runs a debug command loop on its own thread. It reads lines from an input stream, standard input
 * by default, and hands each one to the shared DebugManager, whose output reaches the paired print
 * stream while the loop runs. The static startInstance keeps at most one such thread alive. When
 * its loop ends, the thread clears the static reference so that a later call can start another.
 */
package sellatix.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintStream;

public class DebugConsole implements Runnable {
    private BufferedReader reader;
    private PrintStream writer;
    private DebugManager dbm;
    private long startTime;

    public DebugConsole() {
        this(System.in, System.out);
    }

    public DebugConsole(InputStream in, PrintStream out) {
        reader = new BufferedReader(new InputStreamReader(in));
        writer = out;
        // Input arriving during the first half second is ignored
        startTime = System.currentTimeMillis() + 500;
        dbm = DebugManager.instance();
    }

    private static Thread debugConsoleThread;

    public static void startInstance() {
        synchronized (DebugConsole.class) {
            if (debugConsoleThread == null) {
                debugConsoleThread = new Thread(new DebugConsole(), "Debug Console");
                debugConsoleThread.start();
            }
        }
    }

    public void run() {
        // Registering the writer makes every DebugManager output reach this console, starting with
        // the banner and prompt that addPrintStream prints.
        dbm.addPrintStream(writer);
        String str = "";
        boolean done = false;
        // The loop stops when exec reports a quit command or readLine returns null at end of
        // input; a null line read after the delay is still passed to exec, which treats it as
        // empty.
        while (!done && (str != null)) {
            try {
                str = reader.readLine();
                // A line read before startTime is dropped, not kept for later; once one line is
                // accepted, startTime becomes zero and the clock is no longer read.
                if ((startTime == 0) || (startTime < System.currentTimeMillis())) {
                    done = dbm.exec(str);
                    startTime = 0; // Prevent next presence of "startTime < " to be evaluated
                }
            } catch (InterruptedIOException xc) {

            } catch (Exception e) {
                writer.println("Exception occurred: " + e);
            }

        }
        // Unregistering the writer and clearing the static thread reference let startInstance
        // launch a fresh console later.
        dbm.removePrintStream(writer);
        synchronized (DebugConsole.class) {
            debugConsoleThread = null;
        }
    }
}
