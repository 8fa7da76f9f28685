package sellatix.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** Management of a debug data model
 * */
public class KDebug extends Observable implements Comparable, IFvDebug
{

    private static HashMap primitiveClasses;
    private static HashMap unprimitiveClasses;

    static
    {
        primitiveClasses = new HashMap();
        primitiveClasses.put("byte", "B");
        primitiveClasses.put("char", "C");
        primitiveClasses.put("double", "D");
        primitiveClasses.put("float", "F");
        primitiveClasses.put("int", "I");
        primitiveClasses.put("long", "J");
        primitiveClasses.put("short", "S");
        primitiveClasses.put("boolean", "Z");

        unprimitiveClasses = new HashMap();

        // This builds the reverse map from JVM type letter to keyword, for example "I" to "int".
        // fromJvmClassname uses it for primitive array elements.
        Set keys = primitiveClasses.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); )
        {
            String name = (String) iterator.next();
            String value = (String) primitiveClasses.get(name);
            unprimitiveClasses.put(value, name);
        }

    }

    /** Used when creating a new debug object using a string array for the name of the object.
     * @param parent Parent of this debug object. Passing in null will cause the root
     * object to become the parent.
     * @param name Name of the object. In the arry, successive elements are concatonated
     * with a colon.
     * @param param Sets the state of tracing.
     */
    public KDebug(KDebug parent, String[] name, boolean param)
    {
        // A one-element array is passed through unchanged; longer arrays are colon-joined, for
        // example {"a","b"} gives "a:b".
        if (name.length == 1)
            init(parent, name[0], param);
        else
            init(parent, getCompoundName(name), param);
    }

    /** Used when creating a new KDebug using a string array for the name of the object.
     * <P>The debug object is turned off by default. */
    public KDebug(KDebug parent, String[] name)
    {
        this(parent, name, false);
    }

    private static String getCompoundName(String[] name)
    {
        if (name == null)
            return null;
        // A non-null array must have at least one element, or this indexing throws.
        StringBuilder compound = new StringBuilder(name[0]);
        for (int i = 1; i < name.length; i++)
        {
            compound.append(":");
            compound.append(name[i]);
        }
        return compound.toString();
    }

    /** Creates a new KDebug. */
    public KDebug(KDebug parent, String name, boolean param)
    {
        this(parent, new String[]{name}, param);
    }

    /** Creates a new KDebug. <P>The debug object is turned off by default. */
    public KDebug(KDebug parent, String name)
    {
        this(parent, name, false);
    }

    /** Creates a new KDebug using a string array as the name for the debug object. */
    public KDebug(String[] name, boolean param)
    {
        this(root, name, param);
    }

    /** Creates a new KDebug using a string array as the name for the debug object.
     * <P>The debug object is turned off by default. */
    public KDebug(String[] name)
    {
        this(root, name, false);
    }

    /** Creates a new KDebug. */
    public KDebug(String name, boolean param)
    {
        this(new String[]{name}, param);
    }

    /** Creates a new KDebug. <P>The debug object is turned off by default. */
    public KDebug(String name)
    {
        this(name, false);
    }

    private void init(KDebug parent, String name, boolean param)
    {

        // Spaces are stripped from the name, and a null name becomes "NULL", so nameHeader is
        // never null.
        String friendlyName = getDebugFriendlyName(ALL_BUT_SPACES, name);

        on = param;

        if (on)
            setLogLevel(DefaultLogLevel);
        else
            setLogLevel(LogLevel.OFF);

        nameHeader = friendlyName;

        // A null parent falls back to the static root. If root is not yet set either, the object
        // stays parentless until setParentIfNeeded is called.
        if (parent == null)
            parent = root;

        if (parent != null)
        {
            this.parent = parent;
            this.parent.addChild(this);
        }
    }

    /** Used in the startup sequence, etc.. when a debug object gets created before it
     * has a chance to set its tree-based parent.
     * Ignores the parameter if the tentative parent is null, or if the object already
     * has a parent. */
    public void setParentIfNeeded(KDebug tentativeParent)
    {
        if (parent == null && tentativeParent != null)
        {
            this.parent = tentativeParent;
            this.parent.addChild(this);
        }
    }

    /** Sets the name of the debug object. The string array is treated as
     * a colon-seperated list of names indicating a hierarchy */
    public void setName(String[] name)
    {
        setName(getCompoundName(name));
    }

    /** Sets the name of the debug object. Can be a colon-seperated list of names indicating a hierarchy */
    public void setName(String name)
    {
        String friendlyName = getDebugFriendlyName(ALL_BUT_SPACES, name);

        // Renaming to the same stripped name is a no-op. Otherwise the child is removed and
        // re-added, because the parent's TreeSet orders children by name, and a stale position
        // would break lookup and removal.
        if (nameHeader.equals(friendlyName))
            return;

        // Removal must happen before nameHeader changes, because TreeSet.remove locates the entry
        // through compareTo, which uses the old name.
        if (parent != null)
            parent.removeChild(this);

        nameHeader = friendlyName;

        if (parent == null)
            parent = root;

        if (parent != null)
        {
            this.parent = parent;
            this.parent.addChild(this);
        }
    }

    /** Removes this debug entry from the debug tree, its parent, and all descendants. */
    public void dispose()
    {
        if (parent != null)
            parent.removeChild(this);
        if (children == null)
            return;

        // Only the children of this node are dropped. The node itself remains in its parent only
        // if it had no parent.
        synchronized (children)
        {
            children.clear();
        }
    }

    /** Removes any objects which match the ClassLoader of the passed-in parameter. Can be used to
     * get rid of any objects in the debug structure which prevent garbage collection of a ClassLoader
     * which is being disposed. */
    public void disposeClassLoader(ClassLoader cl)
    {
        if (children == null)
            return;

        // Recursion goes first, so grandchildren loaded by the class loader are pruned even when
        // their parent survives.
        synchronized (children)
        {
            Iterator it = children.iterator();
            while (it.hasNext())
            {
                KDebug child = (KDebug) it.next();
                child.disposeClassLoader(cl);

                // Only a child whose own class was loaded by the class loader is removed. Subtrees
                // of removed children go with them.
                if (child.getClass().getClassLoader() == cl)
                    it.remove();
            }

        }

    }

    /** Removes debug leaves of any object which matches the class-loader of this
     * object. Convenience command for use at the end of a plugin's stop method. */
    public synchronized void disposeSameClassLoaderObjects()
    {
        root.disposeClassLoader(getClass().getClassLoader());
    }

    /** Returns the state of debug tracing. */
    public boolean on()
    {
        return on;
    }

    /** Compares to another KDebug object. Usually has no meaning--sometimes helpful to enable
     * proper sorting of collections, though. */
    public int compareTo(Object obj)
    {
        // Any non-KDebug object sorts before every KDebug, whichever side it is on.
        if (!(obj instanceof KDebug))
            return -1;

        return getKeyValue().compareTo(((KDebug) obj).getKeyValue());
    }

    /** Returns the debug name of this object */
    protected String getName()
    {
        return nameHeader;
    }

    /** Returns the full name of this object, dot-seperated.  May be used to
     * perform a sort. */
    protected String getFullName()
    {
        // The root itself, or any node without a parent, yields "". Direct children of root yield
        // their bare name, and deeper nodes are dot-joined, for example "A.B.C".
        if (parent != null)
        {
            if (parent == root)
                return nameHeader;
            return new StringBuffer().append(parent.getFullName()).append(".").append(nameHeader).toString();
        }
        else
            return "";
    }

    static protected String toUpperCase(String param)
    {
        return param.toUpperCase(Locale.ENGLISH);
    }

    public static final int ALL_BUT_SPACES = 0;
    public static final int ALPHANUMERIC_ONLY = 1;

    /** Static method to help get a decent debug name for a name
     * string. Trims out spaces, and illegal type characters if specified.
     * @param param ALL_BUT_SPACES: Only spaces are removed
     * from the debug name; ALPHANUMERIC_ONLY: Only
     * alphanumeric characters are left in the debug name.
     */
    public static String getDebugFriendlyName(int type, String param)
    {
        StringBuilder result = new StringBuilder();

        if (param != null)
        {
            for (int i = 0; i < param.length(); i++)
            {
                char c = param.charAt(i);
                if ((type == ALPHANUMERIC_ONLY) &&
                        !Character.isLetterOrDigit(c))
                    continue;
                if (c == ' ')
                    continue;
                result.append(c);
            }
        }
        else
            result.append("NULL");

        return result.toString();
    }

    /** Used internally for sorting purposes. Returns a String which
     * is a concatenation of the debug name and hash code.
     */
    protected String getKeyValue()
    {
        // The hash code suffix keeps the sort key distinct for nodes that share a name. Without
        // it, the TreeSet of children would silently drop a second "Foo".
        return new StringBuffer().append(nameHeader).append(Integer.toHexString(hashCode())).toString();
    }

    /** Compares the parameter to the debug name of objects, and
     * returns true if they match.
     */
    public boolean matches(String param)
    {
        String base = null;
        int maxLen = 0;

        if (param.endsWith("*"))
        {
            base = param.substring(0, param.length() - 1);
            // A trailing '*' makes the match a prefix match. maxLen is capped at the name length,
            // so a long pattern like "ABCDEF*" against the name "AB" compares "AB" with "ABCDEF"
            // and fails instead of throwing.
            maxLen = base.length() > getName().length() ?
                    getName().length() : base.length();
        }

        return ((getName().equals(param)) ||
                (base != null && getName().substring(0, maxLen).equals(base)));
    }

    private final static int HELP_COL_OFFSET = 30;

    /** Prints out methods that are called directly on
     * the Kdebug object on which this method is invoked.
     */
    protected void printLocalMethods()
    {
        scanMethods();
        Iterator it = methods.values().iterator();
        while (it.hasNext())
        {
            DebugCmd cmd = (DebugCmd) it.next();
            cmd.printHelpString();
        }
    }

    /** Prints out help info such as the name of a command
     * local to this objects and ancestors.
     * Invoked by printLocalMethods()
     * @param fullName  Command description to print.
     * @param helpKey   Help text for the command.
     * Prints out this information in an aligned format.
     */
    protected void printHelp(String fullName, String helpKey)
    {
        // A command description longer than 30 characters is shown on its own line, and the help
        // text is then padded to column 30 on the next line.
        StringBuilder content = new StringBuilder(new StringBuffer().append("  ").append(fullName).toString());

        if (content.length() > HELP_COL_OFFSET)
        {
            root.display(content.toString());
            content.setLength(0);
        }

        if (helpKey != null && helpKey.length() > 0)
        {

            while (content.length() < HELP_COL_OFFSET)
                content.append(' ');
            content.append("(");
            content.append(helpKey);
            content.append(")");
        }
        root.display(content.toString());
    }

    /** Temporarily stores output for this object, for a
     * subsequent println() call. Allows a caller to pass multiple
     * output calls which ultimately get consolidated into
     * a single pringln() call.
     * */
    public void print(String param)
    {
        printBuffer.append(param);
    }

    /** Outputs the text together with anything stored by print().
     * If trace is disabled the text is displayed directly, otherwise it is
     * logged at FINE level.
     * <P>It is especially recommended to pass multiple output
     * calls as parameterized in a single String rather than passing
     * them to multiple calls to print(). This will enhance
     * performance.
     */
    public void println(String param)
    {
        Object objFullName = null;

        String text = param;
        // Text buffered by print() is prepended, and the buffer is always cleared at the end,
        // whichever branch ran.
        if (printBuffer.length() > 0)
        {
            printBuffer.append(param);
            text = printBuffer.toString();
        }

        // The logic is inverted relative to the flag: a node with tracing off prints directly,
        // while a node with tracing on routes through logMessage at FINE. That path is subject to
        // the node's log level.
        if (!on())
        {
            String fullName = getFullName();

            if (root != null)
            {
                root.display(fullName, text);
            }
            else
            {
                // Without a root, output falls back to standard output, prefixed with the full
                // name when there is one.
                if (fullName != null && fullName.length() > 0)
                    System.out.println(new StringBuffer().append(fullName).append(" - ").append(text).toString());
                else
                    System.out.println(text);
            }
        }
        else
        {
            logMessage(text, LogLevel.FINE);
        }

        printBuffer.setLength(0);
    }

    /** Prints a stack trace of an exception
     *  which has been caught. Uses the application's
     *  already-configured outputter such that output
     *  shows up as-expected.
     */
    public static void printStackTrace(Throwable exception)
    {
        if (root != null)
            root.rootPrintStackTrace(exception);

        else
            System.out.println(exception);
    }

    /** Same as <code>printStackTrace</code>
     * except it is invoked on the root node.
     *
     */
    public void rootPrintStackTrace(Throwable exception)
    {
    }

    /** Sends the String to the output mechanism.
     *<P> It is especially recommended to pass
     * multiple output calls in a single String. See
     * the documentation for println().
     */
    public void display(String param)
    {
        root.display(param);
    }

    /** Sends the String to the output mechanism, using a debug object
     * name to scope it.
     *<P> It is especially recommended to pass
     * multiple output calls in a single String. See
     * the documentation for println().
     */
    public void display(String fullName, String param)
    {
        root.display(fullName, param);
    }

    /** Neatly prints a table of the String representations of objects in the Iterator */
    void printTable(Iterator it)
    {
        root.printTable(it);
    }

    /** Called when a new child KDebug object is added to the tree.
     * Does nothing by default.
     */
    protected void newInstanceAdded(KDebug child)
    {
    }

    /** Passes in the command to this kdebug object as well as every child
     * whose debug object matches the command beginning (following zero or
     * more specifiers)
     * @Return true if matching debug objects and/or this is executed
     */
    boolean apply(String[] cmdTokens, int currentIndex)
    {
        // No token left, or a "?", shows help for this node instead of running anything.
        if (cmdTokens.length == currentIndex || cmdTokens[currentIndex].equals("?"))
        {
            help();
            return true;
        }

        String cmdToken = toUpperCase(cmdTokens[currentIndex]);
        boolean appliedCommand = false;

        // Search for exact matches first
        Collection children = getChildrenExactMatch(cmdToken);

        // If no exact matches, go and search for partial ones
        if (children.size() == 0)
            children = getChildren(cmdToken, true);

        Iterator it = children.iterator();

        while (it.hasNext())
        {
            KDebug child = (KDebug) it.next();

            // The command is tried on every matching child, and this node counts as handled if any
            // one child handles it. Only after that are this node's own methods tried.
            if (child.apply(cmdTokens, currentIndex + 1))
                appliedCommand = true;
        }

        if (appliedCommand)
            return true;

        // Typed argument parsing is tried on all methods first. Only if none accepts the tokens is
        // the String[] fallback tried, so a typed overload wins over a String[] variant.
        scanMethods();
        it = methods.values().iterator();
        while (it.hasNext())
        {
            DebugCmd cmd = (DebugCmd) it.next();
            try
            {
                if (!cmd.exec(cmdTokens, currentIndex))
                    continue;
                appliedCommand = true;
                break;
            }
            catch (Exception e)
            {
                // A failing command is reported and dispatch moves on to the next candidate method
                // rather than aborting.
                printStackTrace(e);
            }
        }

        if (appliedCommand)
            return true;

        // Now try to execute the command remainder as a string array
        it = methods.values().iterator();
        while (it.hasNext())
        {
            DebugCmd cmd = (DebugCmd) it.next();
            try
            {
                if (cmd.execAsArray(cmdTokens, currentIndex))
                {
                    appliedCommand = true;
                    break;
                }
            }
            catch (Exception e)
            {
                printStackTrace(e);
            }
        }

        if (appliedCommand)
            return true;

        return false;
    }

    protected static boolean listDup = true;

    private void scanMethods()
    {
        // Reflection over this object's own methods runs once per instance. Commands added later
        // through addCommands go straight into the same map.
        if (localScanned)
            return;

        addCommands(this);

        localScanned = true;
    }

    public void addCommands(Object proxy)
    {
        Method[] ms = proxy.getClass().getMethods();

        for (int i = 0; i < ms.length; i++)
        {
            if (!isEligible(ms[i]))
                continue;

            String methodName = ms[i].getName();

            String helpKey = new StringBuffer().append("H").append(methodName).toString();
            Field help = null;
            String helpText = null;

            try
            {
                // Help text comes from an optional public static String field named "H" plus the
                // method name, such as Hset for set. A missing or non-String field is ignored and
                // leaves the help text null.
                help = proxy.getClass().getField(helpKey);
                if (help != null)
                {
                    if (help.getType() == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))
                        helpText = (String) help.get(this);
                }
            }
            catch (Exception e)
            {
            }

            addCommand(proxy, ms[i], helpText);
        }
    }

    public void addCommand(Object proxy, String methodName, String help)
    {
        Method[] ms = proxy.getClass().getMethods();

        for (int i = 0; i < ms.length; i++)
        {
            if (!ms[i].getName().equals(methodName))
                continue;

            addCommand(proxy, ms[i], help);

            return;
        }

        severe("addCommand cannot find method " + methodName +
                " in proxy " + proxy);
    }

    public synchronized void removeCommands(Object proxy)
    {
        if (methods == null)
            return;

        Iterator it = methods.keySet().iterator();

        Object key;

        while (it.hasNext())
        {
            key = it.next();
            DebugCmd debugCmd = (DebugCmd) methods.get(key);
            if (debugCmd.getProxy() == proxy)
                it.remove();
        }
    }

    public synchronized void removeCommand(Object proxy, String name)
    {
        if (methods == null)
            return;

        Iterator it = methods.keySet().iterator();

        Object key;

        while (it.hasNext())
        {
            key = it.next();
            DebugCmd debugCmd = (DebugCmd) methods.get(key);
            if (debugCmd.getProxy() == proxy && debugCmd.getName().equals(name))
            {
                it.remove();
                break;
            }
        }
    }

    public synchronized void addCommand(Object proxy, Method m, String helpText)
    {
        if (methods == null)
            methods = new TreeMap();

        String name = m.getName();
        int count = 0;

        // Names in methods tree must be unique
        while (methods.containsKey(name))
        {
            name = new StringBuffer().append(m.getName()).append(count).toString();
            count++;
        }

        methods.put(name, new DebugCmd(proxy, m, helpText));
    }

    /**
     * Only public final void methods become debug commands. That is why the built-in commands
     * below are declared final.
     */
    private boolean isEligible(Method m)
    {
        // Only public final void methods, and not a method of Object
        int modifiers = m.getModifiers();
        if (!Modifier.isPublic(modifiers) || !Modifier.isFinal(modifiers))
            return false;

        if (m.getDeclaringClass() == (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass))
            return false;

        if (m.getReturnType() != void.class)
            return false;

        return true;
    }

    private TreeMap methods;

    static Class stringClass, objectClass, stringArrayClass;

    private Object[] parseArgs(Method m, String[] args, int currentIndex)
    {
        Class params[] = m.getParameterTypes();

        // Only an exact arity match is accepted; surplus or missing tokens make the method a
        // non-match, signalled by null.
        if (args.length - currentIndex != params.length)
            return null;

        Object result[] = null;

        try
        {
            result = new Object[params.length];

            for (int i = 0; i < params.length; i++)
            {
                String arg = args[i + currentIndex];

                // Supported parameter types are int, boolean (ON/TRUE/OFF/FALSE, case-insensitive)
                // and String. Any other type makes the method ineligible for this invocation.
                if (params[i] == int.class)
                    result[i] = Integer.valueOf(arg);
                else if (params[i] == boolean.class)
                {
                    if (isTrue(arg))
                        result[i] = new Boolean(true);

                    else if (isFalse(arg))
                        result[i] = new Boolean(false);
                    else
                        return null;
                }
                else if (params[i] == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))
                    result[i] = arg;
                else
                    return null;
            }
        }
        catch (Exception e)
        {
            // Any conversion failure results in a given type
            // mismatch and therefore a "no match" result
            result = null;
        }

        return result;
    }

    /** Enable/disable tracing enabled depending on the parameter's value. */
    public void set(boolean param)
    {
        // Turning tracing on resets the level to DefaultLogLevel, losing any finer level set
        // earlier. Turning it off sets OFF.
        on = param;
        if (on)
            myLogLevel = DefaultLogLevel;
        else
            myLogLevel = LogLevel.OFF;
    }

    public String toString()
    {
        return new StringBuffer().append(status()).append(getName()).toString();
    }

    private boolean isTrue(String param)
    {
        return param.equalsIgnoreCase("ON") || param.equalsIgnoreCase("TRUE");
    }

    private boolean isFalse(String param)
    {
        return param.equalsIgnoreCase("OFF") || param.equalsIgnoreCase("FALSE");
    }

    /** Adds a child KDebug object to a debug node */
    public void addChild(KDebug child)
    {
        // Lazily creating the set under the node's own lock ensures two concurrent first children
        // do not each allocate a separate set.
        synchronized (this)
        {
            if (children == null)
                children = new TreeSet();
        }

        synchronized (children)
        {
            children.add(child);
        }

        // Root is notified of every node added anywhere in the tree, not only of its own children.
        if (root != null)
            root.newInstanceAdded(child);
    }

    public void removeChild(KDebug child)
    {
        if (children == null)
            return;

        synchronized (children)
        {
            children.remove(child);
        }
    }

    /** Returns null if the debug object has no children, otherwise
     * returns any child debug object which matches the name, else null
     */
    public KDebug getChild(String cName)
    {
        if (children == null)
            return null;

        synchronized (children)
        {
            Iterator it = children.iterator();
            while (it.hasNext())
            {
                KDebug child = (KDebug) it.next();
                if (child.getName().equals(cName))
                {
                    return child;
                }
            }
            return null;
        }
    }

    /** Returns a Collection of children of this node.
     * <P>If this node has no children, an empty Collection is returned
     */
    public Collection getChildren(boolean param)
    {
        if (children == null)
            return new LinkedList();

        // The true path hands back the live internal TreeSet. Iterating it without synchronizing
        // on it can race with addChild and removeChild.
        if (param)
            return children;

        return filterOutDup(children);
    }

    /** Returns a Collection of children whose debug object name match the parameter
     * explicitly, not as a "wildcard".
     */
    public Collection getChildrenExactMatch(String param)
    {
        List exactChildren = new LinkedList();

        if (children == null)
            return exactChildren;

        synchronized (children)
        {
            Iterator it = children.iterator();
            while (it.hasNext())
            {
                KDebug child = (KDebug) it.next();
                if (child.getName().equalsIgnoreCase(param))
                    exactChildren.add(child);
            }
        }
        return exactChildren;
    }

    /** Returns a Collection of descendants (children, grandchildren, etc.) whose debug object name match the parameter
     * explicitly, not as a "wildcard".
     */
    public Collection getChildrenExactMatchRecursive(String param)
    {
        List exactChildren = new LinkedList();

        if (children == null)
            return exactChildren;

        synchronized (children)
        {
            Iterator it = children.iterator();
            while (it.hasNext())
            {
                KDebug child = (KDebug) it.next();
                if (child.getName().equalsIgnoreCase(param))
                    exactChildren.add(child);
                exactChildren.addAll(child.getChildrenExactMatchRecursive(param));
            }
        }
        return exactChildren;
    }


    /** Returns a Collection of children whose debug object name match the parameter.
     */
    public Collection getChildren(String param, boolean all)
    {
        List matchingChildren = new LinkedList();
        param = toUpperCase(param);

        if (children != null)
        {
            synchronized (children)
            {
                Iterator it = children.iterator();
                while (it.hasNext())
                {
                    KDebug child = (KDebug) it.next();
                    // A case-insensitive prefix match; an empty filter matches every child.
                    if (toUpperCase(child.getName()).startsWith(param))
                        matchingChildren.add(child);
                }
            }
        }

        return all ? matchingChildren : filterOutDup(matchingChildren);
    }

    private Collection filterOutDup(Collection param)
    {
        TreeMap map = new TreeMap();
        Iterator it = param.iterator();

        while (it.hasNext())
        {
            KDebug node = (KDebug) it.next();
            // Names are compared upper-cased, so when names collide ignoring case, only the last
            // node seen in sort order survives.
            map.put(toUpperCase(node.getName()), node);
        }
        // The result comes out ordered by upper-cased name.
        return map.values();
    }

    /** Traverses the debug-tree, adding debug objects to the Set argument. Passing
     * <code>true</code> for the <code>showAll</code> parameter causes all objects
     * in the tree to be added. Otherwise, only those KDebug objects currently (but
     * recursively) set -on- are added to the Set.
     */
    public void addAllDebugObjects(Set set, boolean showAll)
    {
        if (children != null)
        {
            synchronized (children)
            {
                Iterator it = children.iterator();
                while (it.hasNext())
                {
                    KDebug child = (KDebug) it.next();
                    // The walk is depth-first. With showAll false, a node that is off is skipped,
                    // but its descendants are still visited and may be added.
                    child.addAllDebugObjects(set, showAll);
                    if (showAll)
                        set.add(child);
                    else
                    {
                        if (child.on())
                            set.add(child);
                    }
                }
            }
        }
    }

    protected static final KDebug[] KDebugArrayTemplate = new KDebug[0];


    /** If this node or any descendant node uses the DebugDiag interface, then the
     * descendant node is commanded to dump its diagnostic state.
     */
    public void execDebugDiag()
    {
        if (this instanceof IDebugDiag)
        {
            println("Diagnostic Dump==========================================");
            ((IDebugDiag) this).dumpDiag();
        }

        if (children != null)
        {
            // Children are snapshotted into an array so that diagnostic dumps can add or remove
            // nodes without breaking the iteration.
            KDebug[] debugInfoRayT = (KDebug[]) children.toArray(KDebugArrayTemplate);
            synchronized (children)
            {
                KDebug node;
                for (int i = 0; i < debugInfoRayT.length; i++)
                {
                    node = debugInfoRayT[i];
                    node.execDebugDiag();
                }
            }
        }
    }

    // ========================== HELP CONSTANTS ===================

    public static final String Hset =
            "Set (enable) trace";
    public final void set()
    {
        set(true);
        println(new StringBuffer().append("trace=").append(on).toString());
    }

    public static final String HsetLogLevel =
            "Set logging level (OFF, SEVERE, WARNING, INFO, CONFIG, FINE, FINER, FINEST) and enable tracing";

    public final void setLogLevel(String level)
    {
        try
        {
            // An unknown level name is reported through display rather than thrown, and so is a
            // null name.
            setLogLevel(LogLevel.parse(level));
        }
        catch (IllegalArgumentException e)
        {
            display(e.getMessage());
        }
        catch (NullPointerException npe)
        {
            display("No logging level specified");
        }
    }


    public static final String HsetLogLevelChildren =
            "Set logging level for descendants";

    public final void setLogLevelChildren(String level)
    {
        try
        {
            setLogLevelChildren(LogLevel.parse(level));
        }
        catch (IllegalArgumentException e)
        {
            display(e.getMessage());
        }
        catch (NullPointerException npe)
        {
            display("No logging level specified");
        }
    }

    public static final String HshowLogLevel =
            "Display the current logging level";

    public final void showLogLevel()
    {
        StringBuilder message = new StringBuilder(getFullName());
        message.append("-->");
        message.append(getLogLevel().toString());
        display(message.toString());
    }

    public static final String Hunset
            = "Unset (disable) trace";
    public final void unset()
    {
        set(false);
        println(new StringBuffer().append("trace=").append(on).toString());
    }

    public static final String HunsetChildren
            = "Unset (disable) trace for all descendants";
    public final void unsetChildren()
    {
        setAll(false);
    }

    public static final String HsetChildren
            = "Set (enable) trace for all descendants";
    public final void setChildren()
    {
        setAll(true);
    }

    public static final String Hlist
            = "List all child debug keys";
    public final void list()
    {
        list("");
    }

    public final void list(String param)
    {
        listInstances(param);
    }

    public static final String HlistSetKeys
            = "List all descendant debug keys that are set";

    public final void listSetKeys()
    {
        display(new StringBuffer().append("  ----------------------- ").append(getFullName()).append(" Set Keys  -----------------------  ").toString());
        if (children == null)
            display("(empty)");
        else
        {
            Set set = new HashSet();
            addAllDebugObjects(set, false);
            printTable(set.iterator());
        }
    }

    public static final String Hhelp
            = "This help message";
    public final void help()
    {
        root.display(new StringBuffer().append("-------------- Available commands for \"").append(getFullName()).append("\":").toString());
        printLocalMethods();
    }

    public static final String HtreeList = "Display descendants in a tree format";

    public final void treeList()
    {
        treeList("");
    }

    public final void treeList(String param)
    {
        treeList(" ", param);
    }

    public static final String Hgrep = "Display all descendants containing a string";
    public final void grep(String param)
    {
        String caseNormal = toUpperCase(param);

        HashSet set = new HashSet();
        addAllDebugObjects(set, true);
        Iterator it = set.iterator();

        TreeMap map = new TreeMap();

        while (it.hasNext())
        {
            KDebug kdc = (KDebug) it.next();
            // A case-insensitive substring match on the short name. Results are ordered by name
            // plus hash code through getKeyValue.
            boolean match = (toUpperCase(kdc.getName())).indexOf(caseNormal) != -1;
            if (match)
                map.put(kdc.getKeyValue(), kdc);
        }

        Collection mapC = map.values();
        it = mapC.iterator();

        while (it.hasNext())
        {
            KDebug node = (KDebug) it.next();
            root.display(new StringBuffer().append("   ").append(node.status()).append(node.getFullName()).toString());
        }
    }

    private void setAll(boolean param)
    {
        set(param);
        if (children != null)
        {
            synchronized (children)
            {
                Iterator it = children.iterator();
                while (it.hasNext())
                {
                    KDebug child = (KDebug) it.next();
                    child.setAll(param);
                }
            }
        }
    }

    private void listInstances(String param)
    {
        // The filter is trimmed and upper-cased before it is used as a case-insensitive prefix.
        String filter = toUpperCase(param.trim());

        if (children == null)
        {
            display(new StringBuffer().append("  ----------------------- ").append(getFullName()).append(" ").append(filter).append(" (empty) --------------------  ").toString());
        }
        else
        {
            LinkedList list = new LinkedList();
            synchronized (children)
            {
                Iterator it = getChildren(filter, listDup).iterator();
                while (it.hasNext())
                {
                    KDebug child = (KDebug) it.next();
                    list.add(child);
                }
                display(new StringBuffer().append("  ----------------------- ").append(getFullName()).append(" ").append(filter).append(" (").append(list.size()).append(") --------------------  ").toString());
            }
            printTable(list.iterator());
        }
    }

    private void treeList(String indent, String param)
    {
        // Only the top level is filtered. Deeper levels are listed in full, each indented four
        // more spaces.
        Iterator it = getChildren(param, listDup).iterator();
        while (it.hasNext())
        {
            KDebug child = (KDebug) it.next();
            root.display(new StringBuffer().append(indent).append(child.toString()).toString());
            child.treeList(new StringBuffer().append(indent).append("    ").toString(), "");
        }
    }

    /** Returns "*" if tracing is enabled, otherwise an empty string. */
    private String status()
    {
        return on() ? "*" : "";
    }

    /* ----------------------------------------------- */
    public boolean on;
    protected String nameHeader;
    private TreeSet children;

    private StringBuilder printBuffer = new StringBuilder();
    private boolean localScanned = false;

    private KDebug parent;

    public class DebugCmd
    {
        private String help;
        private Method method;
        private boolean isStringArray;
        private WeakReference proxy;

        public boolean isLocal()
        {
            // For a plain KDebug instance, a command counts as local when it is declared outside
            // KDebug itself. For a subclass, it counts as local only when the proxy's own class
            // declares it.
            if (KDebug.this.getClass() == (kDebugClass == null ? (kDebugClass = classForName("sellatix.util.KDebug")) : kDebugClass))
                return method.getDeclaringClass() != (kDebugClass == null ? (kDebugClass = classForName("sellatix.util.KDebug")) : kDebugClass);
            else
                return method.getDeclaringClass() == getProxy().getClass();
        }

        public void printHelpString()
        {
            Object proxy = getProxy();

            if (proxy == null)
                return;

            StringBuilder help = new StringBuilder();
            help.setLength(0);

            boolean local = isLocal();

            if (local)
                help.append("+");
            else
                help.append(" ");

            help.append(getName());
            help.append(" ");

            Class params[] = method.getParameterTypes();

            for (int i = 0; i < params.length; i++)
            {
                if (i > 0)
                    help.append(" ");
                Class currentClass = params[i];
                if (currentClass == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))
                    help.append("String");
                else
                {
                    String className = currentClass.getName();

                    if (currentClass.isArray())
                        className = fromJvmClassname(className);

                    help.append(className);
                }
            }

            printHelp(help.toString(), this.help);
        }

        // Converts a JVM class name into a user-readable format
        private String fromJvmClassname(String name)
        {
            String className = name;
            if ((className == null) || (className.length() == 0))
                return className;

            // Handle common prefixes
            int arrayDepth = 0;
            // Each leading '[' adds one array dimension. For example, "[[Ljava.lang.String;" gives
            // arrayDepth 2 and leaves "Ljava.lang.String;".
            while (className.startsWith("["))
            {
                className = className.substring(1);
                arrayDepth++;
            }
            // Strips the 'L' and ';' that wrap object element types, so "Ljava.lang.String;"
            // becomes "java.lang.String".
            if (className.startsWith("L") && className.endsWith(";"))
            {
                className = className.substring(1, className.length() - 1);
            }

            // Convert to primitive if applicable
            String primitive = (String) unprimitiveClasses.get(className);
            boolean isPrimitive = primitive != null;
            if (isPrimitive)
            {
                className = primitive;
            }
            else
            {
                String value = (String) primitiveClasses.get(className);
                isPrimitive = value != null;
            }

            // Remove package
            int index = className.lastIndexOf(".");
            if (index >= 0)
            {
                className = className.substring(index + 1);
            }

            // Handle arrays
            if (arrayDepth > 0)
            {
                StringBuffer buf = new StringBuffer();
                buf.append(className);
                for (int i = 0; i < arrayDepth; i++)
                {
                    buf.append("[]");
                }
                className = buf.toString();
            }
            return className;
        }

        public DebugCmd(Object proxy, Method m, String help)
        {
            // The weak reference lets a registered proxy be garbage-collected even while its
            // commands are still listed. printHelpString skips commands whose proxy is gone.
            this.proxy = new WeakReference(proxy);
            this.help = help;
            this.method = m;

            Class params[] = method.getParameterTypes();

            // Marks a method that takes the whole remaining token list, so execAsArray can hand it
            // the tokens that follow the command name.
            isStringArray = (params != null) && (params.length == 1) &&
                    params[0].equals(stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass);
        }

        public String getName()
        {
            return method.getName();
        }

        public Object getProxy()
        {
            return proxy.get();
        }

        public boolean exec(String[] cmdTokens, int currentIndex) throws Exception
        {
            String methodName = method.getName().toLowerCase(Locale.ENGLISH);
            // Prefix match on the method name, ignoring case, so an abbreviated command such as
            // "setl" can select setLogLevel. It takes the first match in the method map's key
            // order.
            boolean ready = methodName.startsWith(cmdTokens[currentIndex].toLowerCase(Locale.ENGLISH));

            if (!ready)
                return false;

            Object[] invokeArgs = parseArgs(method, cmdTokens, currentIndex + 1);

            if (invokeArgs == null)
                return false;

            // The proxy is held only through a WeakReference, so it may already have been
            // collected by the time the command is invoked.
            method.invoke(getProxy(), invokeArgs);

            return true;
        }

        public boolean execAsArray(String[] cmdTokens, int currentIndex) throws Exception
        {
            // This path needs at least one token after the command name and a method whose only
            // parameter is String[].
            if (cmdTokens == null || cmdTokens.length <= currentIndex + 1 || !isStringArray)
                return false;
            String methodName = method.getName().toLowerCase(Locale.ENGLISH);

            boolean ready =
                    methodName.startsWith(cmdTokens[currentIndex].toLowerCase(Locale.ENGLISH));

            if (!ready)
                return false;


            // Reparse the array from this point
            currentIndex++;
            int newLen = cmdTokens.length - currentIndex;
            String[] newA = new String[newLen];
            System.arraycopy(cmdTokens, currentIndex, newA, 0, newLen);


            // Execute!
            Object[] invokeArgs = {newA};
            Object proxy = getProxy();

            method.invoke(proxy, invokeArgs);

            return true;
        }

    }

    public static KDebug root;
    protected static LogLevel DefaultLogLevel = LogLevel.FINE;
    /**
     * New instances start at SEVERE, but init immediately replaces it with DefaultLogLevel or OFF.
     */
    protected LogLevel myLogLevel = LogLevel.SEVERE;

    /**
     * Observer registration is deliberately disabled: both methods are no-ops, so Observable
     * notifications never reach anyone.
     */
    public void deleteObserver(Observer o)
    {
    }

    public void addObserver(Observer o)
    {
    }

    /**
     * Log a CONFIG message.
     * <p>
     * @param msg The string message
     */
    public void config(String msg)
    {
        logMessage(msg, LogLevel.CONFIG);
    }

    /**
     * Log a FINE message.
     * <p>
     * @param msg The string message
     */
    public void fine(String msg)
    {
        logMessage(msg, LogLevel.FINE);
    }

    /**
     * Log a FINER message.
     * <p>
     * @param msg The string message
     */
    public void finer(String msg)
    {
        logMessage(msg, LogLevel.FINER);
    }

    /**
     * Log a FINEST message.
     * <p>
     * @param msg The string message
     */
    public void finest(String msg)
    {
        logMessage(msg, LogLevel.FINEST);
    }

    /**
     * Log a SEVERE message.
     * <p>
     * @param msg The string message
     */
    public void severe(String msg)
    {
        logMessage(msg, LogLevel.SEVERE);
    }

    /**
     * Log a WARNING message.
     * <p>
     * @param msg The string message
     */
    public void warning(String msg)
    {
        logMessage(msg, LogLevel.WARNING);
    }

    /**
     * Log a INFO message.
     * <p>
     * @param msg The string message
     */
    public void info(String msg)
    {
        logMessage(msg, LogLevel.INFO);
    }

    /**
     * Determine if logging of CONFIG messages is enabled or disabled.
     *
     * @return true if CONFIG logging is turned on
     */
    public final boolean isConfigEnabled()
    {
        // These checks follow java.util.logging-style ordering, where a lower intValue means more
        // verbose. So a node at FINE reports INFO, CONFIG and FINE as enabled.
        return getLogLevel().intValue() <= LogLevel.CONFIG.intValue();
    }

    /**
     * Determine if logging of FINE messages is enabled or disabled.
     *
     * @return true if FINE logging is turned on
     */
    public final boolean isFineEnabled()
    {
        return getLogLevel().intValue() <= LogLevel.FINE.intValue();
    }

    /**
     * Determine if logging of FINER messages is enabled or disabled.
     *
     * @return true if FINER logging is turned on
     */
    public final boolean isFinerEnabled()
    {
        return getLogLevel().intValue() <= LogLevel.FINER.intValue();
    }

    /**
     * Determine if logging of FINEST messages is enabled or disabled.
     *
     * @return true if FINEST logging is turned on
     */
    public final boolean isFinestEnabled()
    {
        return getLogLevel().intValue() <= LogLevel.FINEST.intValue();
    }

    /**
     * Determine if logging of INFO messages is enabled or disabled.
     *
     * @return true if INFO logging is turned on
     */
    public final boolean isInfoEnabled()
    {
        return getLogLevel().intValue() <= LogLevel.INFO.intValue();
    }

    /**
     * Determine if logging of SEVERE messages is enabled or disabled.
     *
     * @return true if SEVERE logging is turned on
     */
    public final boolean isSevereEnabled()
    {
        return getLogLevel().intValue() <= LogLevel.SEVERE.intValue();
    }

    /**
     * Determine if logging of WARNINGS messages is enabled or disabled.
     *
     * @return true if WARNING logging is turned on
     */
    public final boolean isWarningEnabled()
    {
        return getLogLevel().intValue() <= LogLevel.WARNING.intValue();
    }

    /**
     * Set the logging level for this object. Tracing is enabled unless
     * the level is OFF.
     *
     * @param level one of the levels as defined in the LogLevel class
     */
    public void setLogLevel(LogLevel level)
    {
        set(level != LogLevel.OFF);
        myLogLevel = level;
    }

    /**
     * This method sets the logging level for objects which are
     * descendants of this one recursively. This is really a convenience
     * method to ease the duty of setting all of the appropriate
     * children to the same level.
     */
    public void setLogLevelChildren(LogLevel level)
    {
        setLogLevel(level);
        if (children != null)
        {
            synchronized (children)
            {
                Iterator it = children.iterator();
                while (it.hasNext())
                {
                    KDebug child = (KDebug) it.next();
                    child.setLogLevelChildren(level);
                }
            }

        }
    }

    /**
     * Get the logging level which this object is set to.
     */
    public LogLevel getLogLevel()
    {
        return myLogLevel;
    }

    /**
     * Log a message. The message is displayed only if this object's
     * logging level permits it.
     * <P>
     * Logged messages are potentially sent to multiple receivers of messages.
     *
     * @param message the message to be logged.
     * @param level the level at which that the message will be logged.
     */
    public void logMessage(String message, LogLevel level)
    {
        // Nothing is logged, not even the pre-log hook, until a root exists.
        if (root == null)
            return;

        // The hook sees every message before level filtering, including ones this node will
        // suppress.
        root.preLogMessage(this, level, message);

        // The message is shown only when the node's level is at or below the message level. For
        // example, a node at INFO shows WARNING but drops FINE.
        if (getLogLevel().intValue() <= level.intValue())
            root.display(getFullName(), message);

    }

    /**
     * Pre-log notification for messages being logged. Root can use this to take extra action on
     * messages which are about to be logged.
     * @param source The debug from which the message originated.
     * @param level The level at which that message will be logged.
     * @param message The text of the message.
     */
    protected void preLogMessage(KDebug source, LogLevel level, String message)
    {
    }

    /** Empty implementation which returns a simple KDebug object. */
    public IFvDebug addChild(String category, String child)
    {
        // The returned object is parented to root, named by the category only, and ignores the
        // child argument.
        return (new KDebug(category));
    }

    static Class classForName(String param)
    {
        try
        {
            try
            {
                return Class.forName(param);
            }
            catch (ClassNotFoundException e)
            {
                // A missing class becomes a NoClassDefFoundError that keeps the original exception
                // as its cause. It is then rethrown unchecked, so callers never have to handle
                // ClassNotFoundException.
                throw new NoClassDefFoundError().initCause(e);
            }
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }

    /**
     * Sneaky-throw helper: the unchecked cast lets any Throwable, checked or not, escape through a
     * method that declares only RuntimeException. Callers write "throw rethrow(e)" so the compiler
     * sees the statement ends the method, although this method never actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }

    static Class kDebugClass;
}
