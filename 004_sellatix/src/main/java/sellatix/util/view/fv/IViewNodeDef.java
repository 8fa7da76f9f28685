package sellatix.util.view.fv;

/**
 * A factory of functional-view node shapes (implemented by AbstractSvgFactory); the callers reach
 * the shapes through the factory itself.
 */
public interface IViewNodeDef {
}
