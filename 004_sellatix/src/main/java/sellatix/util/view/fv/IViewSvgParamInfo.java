package sellatix.util.view.fv;

import sellatix.util.view.fv.ViewSvgDecoderHelper.SvgTypeDirEnum;
import sellatix.util.view.fv.ViewSvgDecoderHelper.SvgTypeEnum;
import sellatix.util.view.fv.ViewSvgDecoderHelper.SvgTypePortEnum;

import java.awt.geom.Rectangle2D;

/**
 * What an SVG element's name says about it (type, port type, number, direction), and where it
 * lies.
 */
public interface IViewSvgParamInfo {

	public void setPos(Rectangle2D box);

	public SvgTypeEnum getSvgTyp();

	public SvgTypePortEnum getSvgPortTyp();

	public int getSvgNumId();

	public SvgTypeDirEnum getSvgDir();
	public double getCenterX();
	public double getCenterY();
	public double getWidth();
	public double getHeight();
}
