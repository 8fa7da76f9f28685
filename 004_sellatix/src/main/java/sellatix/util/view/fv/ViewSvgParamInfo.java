/*
 * Carries the decoded element type, port type, direction and number of an SVG element, together
 * with its center and size. The constructor starts every part at UNK or -1. The decoder overwrites
 * only the parts it finds, so those defaults mark values absent from the source string.
 */
package sellatix.util.view.fv;

import sellatix.util.view.fv.ViewSvgDecoderHelper.SvgTypeDirEnum;
import sellatix.util.view.fv.ViewSvgDecoderHelper.SvgTypeEnum;
import sellatix.util.view.fv.ViewSvgDecoderHelper.SvgTypePortEnum;

import java.awt.geom.Rectangle2D;

public class ViewSvgParamInfo implements IViewSvgParamInfo, IViewSvg {

	ViewSvgDecoderHelper.SvgTypeEnum svgTypEnum;
	SvgTypePortEnum svgPortTypEnum;
	SvgTypeDirEnum svgDirEnum;
	int svgNumberId;

	public void setPos(Rectangle2D box) {
		// Takes the center and size of the rectangle, not its corner: a box at 10,20 with width 4
		// and height 6 stores center 12,23.
		this.setCenter(box.getCenterX(), box.getCenterY());
		this.setDimension(box.getHeight(), box.getWidth());
	}

	private double[] objCenter = new double[] { 0.0, 0.0 };

	/**
	 * Index 0 holds height and index 1 holds width, matching the argument order of setDimension.
	 */
	private double[] objDim = new double[] { 0.0, 0.0 };

	public double getCenterX() {
		return objCenter[0];
	}

	public double getCenterY() {
		return objCenter[1];
	}

	public double getHeight() {
		return objDim[0];
	}

	public double getWidth() {
		return objDim[1];
	}

	public void setCenter(double x, double y) {
		objCenter[0] = x;
		objCenter[1] = y;
	}

	public void setDimension(double h, double w) {
		objDim[0] = h;
		objDim[1] = w;
	}

	public ViewSvgParamInfo() {
		this.svgTypEnum = SvgTypeEnum.UNK;
		this.svgPortTypEnum = SvgTypePortEnum.UNK;
		this.svgDirEnum = SvgTypeDirEnum.UNK;
		this.svgNumberId = -1;
	}

	public SvgTypeDirEnum getSvgDir() {
		return svgDirEnum;
	}

	public void setSvgDir(SvgTypeDirEnum svgDir) {
		this.svgDirEnum = svgDir;
	}

	public SvgTypePortEnum getSvgPortTyp() {
		return svgPortTypEnum;
	}

	public void setSvgPortTyp(SvgTypePortEnum svgPortTyp) {
		this.svgPortTypEnum = svgPortTyp;
	}

	public SvgTypeEnum getSvgTyp() {
		return svgTypEnum;
	}

	public void setSvgTyp(SvgTypeEnum svgTyp) {
		this.svgTypEnum = svgTyp;
	}

	public int getSvgNumId() {
		return svgNumberId;
	}

	public void setSvgNumId(int svgNumId) {
		this.svgNumberId = svgNumId;
	}
}
