package sellatix.cms.fv;

/**
 * The functional-view window a node's view is opened in (handed to the node model and kept by the
 * view manager).
 */
public interface IFvEditDialog {
}
