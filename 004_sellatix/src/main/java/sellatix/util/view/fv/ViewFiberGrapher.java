package sellatix.util.view.fv;

/**
 * The graphic of a fiber card (a node of a domain grapher that is not an ordinary card); its port
 * labels are flipped with the domain.
 */
public abstract class ViewFiberGrapher extends ViewCompositeGraphic {
	public ViewFiberGrapher(ISvgParams params, ViewGraphicSet viewSet) {
		super(params, viewSet);
	}
}
