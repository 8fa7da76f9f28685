/*
 * Shades rectangles by treating each one as a curved surface and lighting it. The constructors
 * build four coefficients of c0·x² + c1·y² + c2·x + c3·y, scaled by the light-source height, and a
 * nested shader adds its terms to an enclosing one. shadeRaster fills an RGB buffer pixel by
 * pixel, and shadeColor returns one color sampled at the rectangle's centre. Both read the ambient
 * share and the terms l1, l2 and l3 from the model on every call.
 */
package com.daltevex.render;

import java.awt.Color;
import java.awt.image.WritableRaster;

public class LightingShader {

	private final double[] coefficients = new double[4];

	public LightingShader(TreeMapModel treeMapModel, int paintX, int xTranslate, int width, int paintY, int yTranslate, int height) {
		final double AmbientNormal = 4 * treeMapModel.getTreeModel().getLightSourceHeight();

		// A width or height of zero makes these divisions infinite or NaN, so the checks below
		// reset them to 0 and that axis stays flat.
		double Rx = AmbientNormal / (double) width;
		double Ry = AmbientNormal / (double) height;

		if (width <= 0) {
			Rx = 0;
		}

		if (height <= 0) {
			Ry = 0;
		}

		// Example: light height 0.5, width 100 and paintX+xTranslate 100 give Rx 0.02, c0 −0.02
		// and c2 2, a parabola peaking at x = 50.
		coefficients[2]  = Rx * (paintX + xTranslate);
		coefficients[0] = -Rx;
		coefficients[3] = Ry * (paintY + yTranslate);
		coefficients[1] = -Ry;
	}

	public LightingShader(LightingShader other, TreeMapModel treeMapModel, int paintX, int xTranslate, int width, int paintY, int yTranslate, int height) {
		if (other != null) {
			final double AmbientNormal = 4 * treeMapModel.getTreeModel().getLightSourceHeight();

			double Rx = AmbientNormal / (double) width;
			double Ry = AmbientNormal / (double) height;

			if (width <= 0) {
				Rx = 0;
			}

			if (height <= 0) {
				Ry = 0;
			}

			// Terms accumulate onto the enclosing shader's coefficients; with a null other nothing
			// is set and all four stay zero.
			coefficients[2] = other.coefficients[2] + Rx * (paintX + xTranslate);
			coefficients[0] = other.coefficients[0] - Rx;

			coefficients[3] = other.coefficients[3] + Ry * (paintY + yTranslate);
			coefficients[1] = other.coefficients[1] - Ry;
		}
	}

	public void shadeRaster(TreeMapModel treeMapModel, Color color, int paintX, int paintY, int width, int height, WritableRaster raster, int[] rgb) {
		if (color != null) {
			final int yMax = paintY + height;
			final int xMax = paintX + width;
			final double red = color.getRed();
			final double green = color.getGreen();
			final double blue = color.getBlue();
			final double lightAmbient = treeMapModel.getTreeModel().getLightSourceAmbient();
			final double lightDiffuse = 1 - treeMapModel.getTreeModel().getLightSourceAmbient();
			final double l1 = treeMapModel.getColorMin();
			final double l2 = treeMapModel.getColorRange();
			final double l3 = treeMapModel.getMaximumHeight();

			final double C1 = 2 * coefficients[0];
			final double C2 = 2 * coefficients[1];
			final double C3 = coefficients[2];
			final double C4 = coefficients[3];

			assert !Double.isInfinite(C1): C1;
			assert !Double.isInfinite(C2): C2;
			assert !Double.isInfinite(C3): C3;
			assert !Double.isInfinite(C4): C4;
			
			int index = 0;
			for (int y = paintY; y < yMax; y++) {
				for (int x = paintX; x < xMax; x++) {

					// n1 and n2 are the negated slopes of the surface at the pixel centre; with
					// the example above, x = 0 gives n1 = −(−0.04·0.5 + 2) = −1.98.
					final double n1 = -(C1 * (x + 0.5) + C3);
					final double n2 = -(C2 * (y + 0.5) + C4);

					// The dot product of (n1, n2, 1) with (l1, l2, l3), divided by the normal's
					// length and capped at 1, is scaled by the diffuse share, offset by the
					// ambient share, then clamped to [0, 1].
					final double shade = Math.min(1, Math.max(0, lightDiffuse * Math.min(1, (l1*n1+l2*n2+l3) / Math.sqrt(n1*n1+n2*n2+1)) + lightAmbient));
					assert shade <= 1: shade + ", " + n1 + ", " + n2 + ", " + C2 + ", " + C3 + ", " + color;

					final int redInt = (int) (red * shade);
					final int greenInt = (int) (green * shade);
					final int blueInt = (int) (blue * shade);
					
					// Pixels go row by row as consecutive red, green and blue ints from the start
					// of rgb, so rgb needs at least 3·width·height entries.
					rgb[0 + index] = redInt;
					rgb[0 + index + 1] = greenInt;
					rgb[0 + index + 2] = blueInt;

					index += 3;
				}
			}

			// The buffer is written at the raster's origin, so the raster covers just this
			// rectangle while paintX and paintY only place it on the surface.
			raster.setPixels(0, 0, width, height, rgb);
		}
	}

	public Color shadeColor(TreeMapModel treeMapModel, Color color, int paintX, int paintY, int width, int height) {
		if (color != null) {
			final int xMax = paintX + width;
			final int yMax = paintY + height;
			final double red = color.getRed();
			final double green = color.getGreen();
			final double blue = color.getBlue();

			final double lightAmbient = treeMapModel.getTreeModel().getLightSourceAmbient();
			final double lightDiffuse = 1 - treeMapModel.getTreeModel().getLightSourceAmbient();
			final double l1 = treeMapModel.getColorMin();
			final double l2 = treeMapModel.getColorRange();
			final double l3 = treeMapModel.getMaximumHeight();

			final double C1 = 2 * coefficients[0];
			final double C2 = 2 * coefficients[1];
			final double C3 = coefficients[2];
			final double C4 = coefficients[3];

			assert !Double.isInfinite(C1): C1;
			assert !Double.isInfinite(C2): C2;
			assert !Double.isInfinite(C3): C3;
			assert !Double.isInfinite(C4): C4;

			// Integer midpoint: paintX 10 with width 5 gives x = 12.
			final int x = (paintX + xMax) / 2;
			final int y = (paintY + yMax) / 2;
			final double n1 = -(C1 * (x + 0.5) + C3);
			final double n2 = -(C2 * (y + 0.5) + C4);

			final double shade = Math.min(1, Math.max(0, lightDiffuse * Math.min(1, (l1*n1+l2*n2+l3) / Math.sqrt(n1*n1+n2*n2+1)) + lightAmbient));

			final int redInt = (int) (red * shade);
			final int greenInt = (int) (green * shade);
			final int blueInt = (int) (blue * shade);

			return new Color(redInt, greenInt, blueInt);
		} else {
			return null;
		}
	}
}
