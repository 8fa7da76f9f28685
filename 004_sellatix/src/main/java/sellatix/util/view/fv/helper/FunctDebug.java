/*
 * A process-wide debug facade that forwards output, the on switch and child creation to a root
 * IFvDebug installed by init. While no root is set, it falls back to standard output and reports
 * off. instance() creates the singleton lazily without locking, and disposeInstance drops it so
 * the next call builds a fresh one with no root.
 */
package sellatix.util.view.fv.helper;

import sellatix.util.IFvDebug;

import java.util.HashMap;

public class FunctDebug implements IFvDebug {

    private IFvDebug static_root = null;
    private static FunctDebug _instance;
    private HashMap<String, IFvDebug> debugList = new HashMap<>();

    private FunctDebug() {} // singleton

    /**
     * instance()
     * @return FunctDebug
     */
    public static FunctDebug instance() {
        if (_instance == null)
            _instance = new FunctDebug();
        return _instance;
    }

    public void init(IFvDebug rootDbg) {
        static_root = rootDbg;
    }

    /**
     * printStackTrace method comment.
     * 
     * @param e
     *            java.lang.Throwable
     */
    public static void printStackTrace(Throwable e) {
        // Before instance() has ever been called, only the throwable's string form is printed,
        // with no stack trace.
        if (_instance != null) {
            _instance.printStack(e);
        } else {
            System.out.println(e);
        }
    }

    private void printStack(Throwable e) {
        static_root.rootPrintStackTrace(e);
    }

    public void rootPrintStackTrace(Throwable e) {
        e.printStackTrace();
    }

    public void println(String s) {
        if (static_root != null) {
            static_root.println(s);
        } else {
            System.out.println(s);
        }
    }

    public boolean on() {
        if (static_root != null) {
            return static_root.on();
        }
        return false;
    }

    public IFvDebug addChild(String key, String displayName) {
        // Only non-null children are cached, so a key whose child came back null is asked of the
        // root again on the next call.
        if (!debugList.containsKey(key)) {
            IFvDebug child = static_root.addChild(key, displayName);
            if (child != null) debugList.put(key, child);
            return child;
        }
        return debugList.get(key);
    }

    public void dispose() {
        // Nothing happens when the root is itself a FunctDebug; otherwise the root is disposed and
        // the child cache emptied.
        if (!(static_root instanceof FunctDebug)) {
            static_root.dispose();
            debugList.clear();
        }
    }

    public void disposeInstance() {
        _instance = null;

    }
}
