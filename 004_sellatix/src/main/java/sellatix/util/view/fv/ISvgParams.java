/*
 * Describes an SVG view item: its key, type, value, layer, and disposal.
 */
package sellatix.util.view.fv;

public interface ISvgParams extends IViewParams {

    public Object getSvgKey();

    public int getSvgType();

    public Object getSvgValue();

    public IViewGraph.Layers getLayer();

	public void dispose();
}
