/*
 * Extends KDebug with constructors that default the initial state to false and wrap a single name
 * in a one-element array, plus a child lookup that creates a missing child.
 */
package sellatix.util;

/**
 * An SDebug object adds some support for SNE-specific semantics
 * to KDebug.
 */
public class SDebug extends KDebug {
    public SDebug(String[] path, boolean initialState){
        super(path, initialState);
    }

    public SDebug(String path, boolean initialState){
        this(new String[]{path}, initialState);
    }

    public SDebug(String path){
        this(path,false);
    }
                   
    public SDebug(KDebug parent, String name, boolean initialState){
        this(parent, new String[]{name}, initialState);
    }

    public SDebug(KDebug parent, String name){
        this(parent, new String[]{name}, false);
    }

    public SDebug(KDebug parent, String[] suffix){
        this(parent,suffix,false);
    }

    public SDebug(KDebug parent, String[] suffix, boolean initialState){
        super(parent, suffix, initialState);
    }

    public synchronized SDebug getChildDebug(String name){
        // Reuses an existing child of that name; the cast assumes such children are SDebug
        // instances. A missing child is created with its state off.
        SDebug child = (SDebug) getChild(name);
        if(child == null)
            child = new SDebug(this, name);
        return child;
    }
}
