/*
 * Supplies system-level diagnostic commands for the debugger: listing the system class loader's
 * class path, reporting heap use after repeated garbage collection, and listing threads or dumping
 * one thread's stack. The thread commands start from the top-level thread group, so they cover
 * threads outside the caller's group, and both number threads by their position in the same
 * enumeration. dumpDiag combines JVM, OS and user properties with the memory and thread reports.
 */
package sellatix.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * It provides low level system debugging function.
 */
public class DebugSys extends KDebug implements IDebugDiag {

    public static final String Hmem = "Show memory usage and run GC";
    public static final String HlsThreads = "List all threads";
    public static final String HdumpThread = "Dump the stack of the specified thread";

    public DebugSys() {
        super("Sys");
    }

    /**
     * When the system loader is not a URLClassLoader, the class path is taken from java.class.path
     * split at the platform path separator instead of from the loader's URLs.
     */
    final public void dumpScl() {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        println("SCL: " + loader);
        if (!(loader instanceof URLClassLoader)) {
            for (String entry : System.getProperty("java.class.path", "").split(System.getProperty("path.separator")))
                println("  " + entry);
            return;
        }
        URLClassLoader scl = (URLClassLoader) loader;
        URL cp[] = scl.getURLs();
        for (int i = 0; i < cp.length; i++)
            println("  " + cp[i]);
    }

    /**
     * mem command.
     * Dump System memory information and run GC.
     */
    final public void mem() {
        // Calls gc until free memory stops growing, then reports used as total minus the last free
        // value; total is read once, before collecting. Example: free readings of 100 MB at the
        // start, then 140, 145 and 145 after each gc, stop after the third call and report Free=
        // 145 MB.
        Runtime runtime = Runtime.getRuntime();
        long total, free, newFree, oldFree;
        int count = 0;
        total = runtime.totalMemory();
        oldFree = free = runtime.freeMemory();
        do {
            oldFree = free;
            runtime.gc();
            newFree = runtime.freeMemory();
            count++;
            free = newFree;
        } while (free > oldFree);
        println("Used= " + (total - free) + ". Free= " + free + ". Total= " + total);
    }

    final public void lsThreads() {
        ThreadGroup curTG = Thread.currentThread().getThreadGroup();
        ThreadGroup rootTG = curTG;
        // Climbing to the group without a parent makes the listing cover every thread, not just
        // the caller's group.
        while (rootTG.getParent() != null)
            rootTG = rootTG.getParent();

        printThreads(rootTG);
    }

    final public void dumpThread(int threadNum) {
        ThreadGroup curTG = Thread.currentThread().getThreadGroup();
        ThreadGroup rootTG = curTG;
        // Uses the same root group as lsThreads, so a number shown there selects the same thread
        // as long as the set of threads has not changed.
        while (rootTG.getParent() != null)
            rootTG = rootTG.getParent();

        dumpThreadStack(rootTG, threadNum);
    }

    /**
     * Prints the threads in the threadGroup.
     * Recursive.
     */
    final private void printThreads(ThreadGroup threadGroup) {

        String newline = System.getProperty("line.separator");
        Thread[] activeThreads;

        // activeCount is an estimate; enumerate includes subgroup threads, fills at most the
        // array's length and leaves unused slots null, which the loop skips.
        if (threadGroup != null && threadGroup.activeCount() > 0) {
            activeThreads = new Thread[threadGroup.activeCount()];
            threadGroup.enumerate(activeThreads);

            println("Num  Thread                                   Priority    " + newline +
                    "----------------------------------------------------------");

            for (int t = 0; t < activeThreads.length; t++) {

                if (activeThreads[t] != null) {
                    // use unknown if name is null
                    String thName = "Unknown";
                    if (activeThreads[t].getName() != null)
                        thName = activeThreads[t].getName();
                    String pad = (t < 10) ? " " : "";
                    // t is the array index, and pad lines up [ 9] with [10]. The spaces that
                    // follow put the priority at a fixed column: a 10-character name gets 34
                    // spaces, and a name of 44 or more characters gets none.
                    print("[" + pad + t + "] " + thName);

                    // right pad the name to 45
                    for (int p = 0; p < 45 - 1 - thName.length(); p++)
                        print(" ");

                    // print the priority
                    println("" + activeThreads[t].getPriority());
                }
            }

            // Recurse!
            ThreadGroup[] activeThreadGroups;
            activeThreadGroups = new ThreadGroup[threadGroup.activeGroupCount()];
            for (int t = 0; t < activeThreadGroups.length; t++)
                printThreads(activeThreadGroups[t]);
        }
    }

    /**
     * Dumps the stack of one thread
     */
    final private void dumpThreadStack(ThreadGroup threadGroup, int threadNum) {
        Thread[] activeThreads;

        if (threadGroup != null && threadGroup.activeCount() > 0) {
            activeThreads = new Thread[threadGroup.activeCount()];
            threadGroup.enumerate(activeThreads);

            // threadNum indexes a freshly enumerated array; a number out of range gets a hint to
            // run lsThreads, and an empty group prints nothing.
            if (threadNum >= 0 && threadNum < activeThreads.length) {
                println("Dumping Stack for " + activeThreads[threadNum].getName());
                Thread thread = activeThreads[threadNum];
                for (StackTraceElement element : thread.getStackTrace())
                    println("\tat " + element);
            } else
                println("There is no thread number " + threadNum + ", use lsThreads.");
        }
    }

    /**
     * os.name and os.version are printed back to back; mem then runs garbage collection before the
     * thread list is printed.
     */
    final public void dumpDiag() {
        display("JVM Version:" + System.getProperty("java.version"));
        display("JVM Vendor:" + System.getProperty("java.vendor"));
        display("OS:" + System.getProperty("os.name") + System.getProperty("os.version"));
        display("User:" + System.getProperty("user.name"));
        mem();
        lsThreads();
    }
}
