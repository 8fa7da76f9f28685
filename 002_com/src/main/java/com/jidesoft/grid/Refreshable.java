package com.jidesoft.grid;

/**
 * A component whose value can be read, set and refreshed.
 */
public interface Refreshable {
    /**
     * NO_VALUE is null, so it cannot be told apart from a value that is really null.
     */
    public static final Object NO_VALUE = null;

    /**
     * Gets the value.
     *
     * @return the value.
     */
    public Object getValue();

    /**
     * Sets the value.
     *
     * @param value the value.
     */
    public void setValue(Object value);

    public boolean isEditable();

    /**
     * Sets the edited value.
     *
     * @param value the edited value.
     */
    void setEditedValue(Object value);

    /**
     * Commits the edit.
     */
    void commitEdit();
}
