package sellatix.util.view.fv;

/**
 * A command on a grapher: the key (1 add, 2 delete, 3 change) and the grapher it is for.
 */
public class GrapherViewCommand extends ViewCommand {

	private final IViewGrapherCmd destGrapher;

	public GrapherViewCommand(int keyIntValue, IViewGrapherCmd destGrapher) {
		super(keyIntValue);
		this.destGrapher = destGrapher;
	}

	public IViewGrapherCmd getDestGrapher() {
		return destGrapher;
	}
}
