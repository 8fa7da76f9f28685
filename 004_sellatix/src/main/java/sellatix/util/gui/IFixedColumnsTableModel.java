package sellatix.util.gui;

/**
 * A table model whose first columns stay fixed (shown outside the scrolling columns).
 */
public interface IFixedColumnsTableModel {

    /** How many of the first model columns are fixed. */
    public int getFixedColumnCount();
}
