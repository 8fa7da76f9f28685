/*
 * Describes a change to one value, maximum, colour or visibility, named by id, and holds its
 * source and new value through weak references.
 */
package de.javasoft.synthetica.addons.systemmonitor;

import java.lang.ref.WeakReference;

public class ModelChangedEvent {

    private static final long serialVersionUID = -1695902021025142141L;

    public static final int VALUE_TYPE = 0;
    public static final int MAX_VALUE_TYPE = 1;
    public static final int COLOR_TYPE = 2;
    public static final int VISIBILITY_TYPE = 3;

    /**
     * Weak references let the source and the value be garbage-collected; after that, getSource or
     * getValue returns null.
     */
    protected WeakReference weakSource;
    private int type;
    private String id;
    private WeakReference weakValue;

    public ModelChangedEvent(Object source, int type, String id, Object newValue) {
        this.weakSource = new WeakReference(source);
        this.type  = type;
        this.id = id;
        this.weakValue = new WeakReference(newValue);
    }

    public Object getSource(){ return weakSource.get(); }

    public int getType(){ return type; }

    public String getId(){ return id; }

    public Object getValue(){ return weakValue.get(); }

}
