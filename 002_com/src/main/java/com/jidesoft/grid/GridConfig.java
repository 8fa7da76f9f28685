/*
 * Abstract cell editor base that adds a click-count gate for starting edits, an enabled flag, and
 * a value-change veto through ValueListeners held in the inherited listener list.
 */
package com.jidesoft.grid;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;

import com.jidesoft.event.Result;
import com.jidesoft.event.ValueChangeEvent;
import com.jidesoft.event.ValueListener;

public abstract class GridConfig extends AbstractCellEditor implements ValueCellEditor {
    // Opaque-predicate flags of the obfuscated build; never set.
    public static boolean disabledChecks;
    public static boolean flag;

    /**
     * Number of clicks to start editing
     */
    protected int clickCountToStart = 1;

    private int editorFlags = 0;

    private boolean enabled = true;

    private boolean editing = false;

    /**
     * Mouse events start editing only after clickCountToStart clicks, so with 2 a single click
     * returns false; any other event, including null, is accepted.
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
    	boolean result;
        if (anEvent instanceof MouseEvent) {
            if (((MouseEvent) anEvent).getClickCount() < getClickCountToStart()) {
                result = false;
            }
            else
            	result = true;
        }
        else{
        	result = true;
        }
        return result;
    }

    public int getClickCountToStart() {
        return clickCountToStart;
    }

    /**
     * Notifies the value listeners of a value change.
     *
     * @return the first unsuccessful result, or null
     */
    public Result getEditorValue(Object oldValue, Object newValue) {
        // generates the ValueChangeEvent event and fires it...
        Object[] l = this.listenerList.getListenerList();
        // The inherited listener list stores class and listener in pairs, so stepping back by two
        // visits the most recently added listener first.
        for (int i = l.length - 2; i >= 0; i -= 2) {
            if (l[i] == ValueListener.class) {
                ValueChangeEvent event = new ValueChangeEvent(this, oldValue, newValue);
                Result result = ((ValueListener) l[i + 1]).onValueChange(event);
                // A null or successful result lets the next listener run; the first failed result
                // stops the loop and is returned as a veto, and null means none refused.
                if(result != null){
                	if(result.isSuccess()){
                    	continue;
    				}else{
    	    			return result;
    				}
                }
            }
        }
        return null;
    }

    public int getEditorFlags() {
        return editorFlags;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean e) {
        this.enabled = e;
    }

    public boolean isEditing() {
        return editing;
    }
}
