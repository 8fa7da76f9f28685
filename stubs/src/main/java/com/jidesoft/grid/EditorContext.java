// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.EditorContext: a named context
// under which renderers and editors are registered for a cell class.
package com.jidesoft.grid;

import java.io.Serializable;

public class EditorContext implements Serializable {
    public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    private String name;
    private Object userObject;

    public EditorContext(String name) {
        this.name = name;
    }

    public EditorContext(String name, Object userObject) {
        this.name = name;
        this.userObject = userObject;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Object getUserObject() { return userObject; }
    public void setUserObject(Object userObject) { this.userObject = userObject; }

    @Override
    public boolean equals(Object o) {
        return o instanceof EditorContext && name.equals(((EditorContext) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
