package sellatix.cms.ui;

/**
 * Type of the panes of a tabbed view (implemented by {@link AbstractPane}).
 */
public interface IAbstractPane {
}
