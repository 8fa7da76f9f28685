/*
 * Prints a dump of every live thread, sorted by name, to a given stream, and can bind a Swing key
 * stroke that triggers such a dump. The binding puts an input-map entry and an action-map entry
 * under the same action key, and the action defers the dump to the event dispatch thread.
 */
package sellatix.util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.PrintStream;
import java.util.Comparator;
import java.util.Formatter;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class StackTraceUtil
{   
    public static final String DUMP_THREADS_ACTION = "dumpthreads";
    
    private StackTraceUtil() {}
    
    public static int getDefaultThreadDumpKeyCode()
    {
        // Together with getDefaultThreadDumpModifiers this gives Ctrl+Backslash.
        return KeyEvent.VK_BACK_SLASH;
    }
    
    public static int getDefaultThreadDumpModifiers()
    {
        return KeyEvent.CTRL_MASK;
    }
    
    public static AbstractAction bindKeyToDumpThreads(JComponent component, int keyCode,
            int modifiers, final PrintStream stream)
    {
        // WHEN_IN_FOCUSED_WINDOW makes the key work anywhere in the component's window, not only
        // when the component has focus.
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
           KeyStroke.getKeyStroke(keyCode, modifiers), DUMP_THREADS_ACTION);
        final AbstractAction action;        
        component.getActionMap().put(DUMP_THREADS_ACTION, action = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The dump runs after pending events are processed rather than inside this
                // handler.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        dumpThreads(stream);
                    }
                });
            }
        });
        return action;
    }
    
    public static AbstractAction bindKeyToDumpThreads(JComponent component, PrintStream stream)
    {
        return bindKeyToDumpThreads(component, getDefaultThreadDumpKeyCode(), 
                getDefaultThreadDumpModifiers(), stream);
    }

    public static void dumpThreads(PrintStream stream)
    {
        // Threads and their traces come from one snapshot, but states and other fields are read
        // afterwards, so a thread may have moved on by then.
        Map<Thread, StackTraceElement[]> threadStackTraces = Thread.getAllStackTraces();
        Set<Thread> threads = threadStackTraces.keySet();
        // order the threads
        SortedSet<Thread> threadSet = new TreeSet<Thread>(new Comparator<Thread>()
        {
            public int compare(Thread t1, Thread t2)
            {
                return t1.getName().compareTo(t2.getName());
            }
        });
        threadSet.addAll(threads);
        
        for (Thread thread : threadSet)
        {
            Thread.State state = thread.getState();
            // State names are lowercased with underscores turned to hyphens, e.g. TIMED_WAITING
            // prints as "timed-waiting".
            stream.print("\"" + thread.getName() + ": " +
                state.toString().toLowerCase().replace('_', '-') + "\"");
            if (thread.isDaemon())
            {
                stream.print(" daemon");
            }
            stream.print(" prio=" + thread.getPriority());
            // tid shows the hash code padded to eight hex digits and nid the thread id in hex,
            // e.g. id 26 prints nid=0x1a.
            stream.print(" tid=0x" + new Formatter().format("%08x", thread.hashCode()));
            stream.print(" nid=0x" + Long.toHexString(thread.getId()));
            StackTraceElement[] stackTrace = threadStackTraces.get(thread);
            if (stackTrace != null && stackTrace.length > 0)
            {
                // For a waiting or blocked thread the header names the top frame's class, with its
                // package stripped, and its method.
                if (state == Thread.State.BLOCKED || state == Thread.State.WAITING ||
                        state == Thread.State.TIMED_WAITING)
                {
                    StackTraceElement ste = stackTrace[0];
                    String className = ste.getClassName();
                    int index = className.lastIndexOf(".");
                    if (index >= 0)
                    {
                        className = className.substring(index+1);
                    }
                    stream.print(" in " + className + "." + ste.getMethodName() + "()");
                }
            }
            stream.println("");
            
            // Holding the stream's lock keeps one thread's frames together when other code prints
            // to the same stream while synchronizing on it.
            synchronized (stream)
            {
                for (StackTraceElement ste : stackTrace)
                {
                    stream.println("\tat " + ste);
                }
            }
            
            stream.println("");
        }
    }
    
}
