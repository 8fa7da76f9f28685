/*
 * Contract for a sheet that holds property panes and tracks and performs applying changes.
 */
package sellatix.util.gui;

public interface PropertySheet {
    public void addPane(AbstractPropertyPane pane);

    public void setApply();

    public void resetApply();

    public void onApply();
}
