/*
 * Pairs a display name with an Integer id; toString shows only the name, and compareTo orders by
 * name alone, ignoring the id.
 */
package de.ixsavio.tools.gui.comboboxmodel;

import java.io.Serializable;

public class NameWrapper implements Serializable, Comparable {
    String name = "";
    Integer id = null;
    
    public NameWrapper(String name, Integer id) {
        this.name = name;
        this.id = id;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    
    public String getName() {
        return this.name;
    }
    
    public Integer getId() {
        return this.id;
    }
    
    public String toString() {
        return this.name;
    }
    
    /**
     * Throws ClassCastException for other types and NullPointerException when either name is null.
     */
    public int compareTo(Object o) {
        NameWrapper nameWrapper = (NameWrapper)o;
        return this.name.compareTo(nameWrapper.name);
    }
}
