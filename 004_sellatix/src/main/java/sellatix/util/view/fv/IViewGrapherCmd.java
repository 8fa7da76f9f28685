package sellatix.util.view.fv;

/**
 * Grapher commands a functional-view grapher handles: add, delete and change.
 */
public interface IViewGrapherCmd {

	public void doAdd(GrapherViewCommand command);

	public void doDelete(GrapherViewCommand command);

	public void doChange(GrapherViewCommand command);
}
