package de.ixsavio.tools.gui.treenode;

/**
 * A node is drawn disabled when getWeight() returns 0 or less; isArchived() only picks between the
 * two enabled icons.
 */
public interface ConditioncyCheckerIf {
    /**
     *
     * @return a int value, greater than 0 means it's enabled, anything else implies it's disabled
     */
    public int getWeight();
    /**
     * Allows to check if the object is archived
     * @return true if archived
     */
    public boolean isArchived();

}
