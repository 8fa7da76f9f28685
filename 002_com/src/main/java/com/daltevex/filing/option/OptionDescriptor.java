package com.daltevex.filing.option;

/**
 * Describes an option with its name, flags, index and description.
 */

public final class OptionDescriptor {

    /**
     * The option index
     */
    private final int index;
    /**
     * The option flags
     */
    private final int flags;

    /**
     * The option name
     */
    private final String name;

    /**
     * The description
     */
    private final String description;
    /**
     * The indices of arguments that are stored along with this option
     */
    @SuppressWarnings("unused")
    private final int[] indices;
    
    public OptionDescriptor(String name, int flags, int index, String description) {
        // Flag bit 0x20 means no argument indices are stored; otherwise the option's own index is
        // the single stored index.
        this(name, flags, index, description, (flags & 0x20) > 0 ? new int[0] : new int[]{index});
    }

    /**
     * The indices array is kept as passed, not copied.
     */
    public OptionDescriptor(String name, int flags, int index, String description, int[] indices) {
        this.index = index;
        this.name = name;
        this.flags = flags;
        this.description = description;
        this.indices = indices;
    }

    public String getName() {
        return name;
    }

    public int getFlags() {
        return flags;
    }

    public int getIndex() {
        return index;
    }

    public final String toString() {
        return "[OptionDescriptor " + name + ", " + index + ", " + flags  + ", " + description + " ]";
    }
}
