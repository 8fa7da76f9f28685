package com.daltevex.render;

import java.util.Vector;

/**
 * A two-dimensional vertex in cartesian coordinates with immutable coordinates.
 *
 */
public final class Vertex {
	public final double x;
	public final double y;

	private Vertex lowerChild;
	private Vertex upperChild;
	private Vertex parent;

	public Vertex hullPrev;
	public Vertex hullNext;
	public Vertex previous;
	public Vertex next;

	private Vector edges;

	private Vector points;

	private long edgeCount;

	private long pointCount;

	private Vertex link;

	public Vertex(double x, double y) {
		this.x = x;
		this.y = y;

		hullPrev = null;
		hullNext = null;
		parent = null;
		upperChild = null;
		lowerChild = null;
		previous = null;
		next = null;
		edges = null;
		points = null;
		edgeCount = 0;
		pointCount = 0;
		link = null;
	}

	/** Recursively inserts a leaf into the proper leaf. */

	public boolean insert(Vertex leaf) {
		boolean res = true;

		if (leaf.x < x) {
			if (lowerChild == null) {
				lowerChild = leaf;
				leaf.parent = this;

				// A new lower child is placed directly before this vertex in the chain.
				leaf.previous = previous;

				leaf.next = this;
				previous = leaf;

				if (leaf.previous != null) {
					leaf.previous.next = leaf;
				}
			} else {
				res = lowerChild.insert(leaf);
			}
		} else {
			if (upperChild == null) {
				upperChild = leaf;
				leaf.parent = this;

				// A new upper child is placed directly after this vertex in the chain.
				leaf.previous = this;

				leaf.next = next;
				next = leaf;

				if (leaf.next != null) {
					leaf.next.previous = leaf;
				}
			} else {
				res = upperChild.insert(leaf);
			}
		}

		return res;
	}

	/**
	 * Computes the squared Cartesian distance.
	 *
	 * @param other vertex to which the square must be computed.
	 *
	 * @return squared distance from <code> this </code> vertex to
	 *         <code> other </code> vertex.
	 */
	double squaredDistance(Vertex other) {
		return ((other.x - x) * (other.x - x)) + ((other.y - y) * (other.y - y));
	}

	/**
	 * Computes the Cartesian distance.
	 *
	 * @param other vertex to which the dinstance must be computed.
	 *
	 * @return distance from <code> this </code> vertex to
	 *         <code> other </code> vertex.
	 */
	public double distance(Vertex other) {
		return Math.sqrt(squaredDistance(other));
	}

	/**
	 * Computes a new vertex located at addition of <code> this </code>
	 * vertex and another.
	 *
	 * @param other vertex with which the addition has to be executed.
	 *
	 * @return new vertex located at addition of <code> this </code> vertex
	 *         and <code> other </code> vertex.
	 */
	public Vertex add(Vertex other) {
		return new Vertex(x + other.x, y + other.y);
	}

	/**
	 * Computes a new vertex located at subtraction of <code> this </code>
	 * vertex and another.
	 *
	 * @param other vertex with which the subtraction has to be executed.
	 *
	 * @return new vertex located at subtraction of <code> this </code>
	 *         vertex and <code> other </code> vertex.
	 */
	public Vertex subtract(Vertex other) {
		return new Vertex(x - other.x, y - other.y);
	}

	/**
	 * Provides a <code> String </code> representation of the x and y
	 * values with a comma as a separator.
	 *
	 * @return <code> String </code> representation of the x and y values.
	 */
	@Override
	public String toString() {
		return (Double.toString(x) + "," + Double.toString(y));
	}

	/**
	 * Multiplies each of the coordinate values by a common factor
	 *
	 * @param scale the multiplication factor
	 *
	 * @return scaled vertex
	 */
	public Vertex scale(double scale) {
		return new Vertex(scale * x, scale * y);
	}

	/**
	 * Returns a new vertex which is perpendicular to this one, i.e. this vector
	 * rotated by 90° clockwise.
	 *
	 * @return the perpendicular vertex.
	 **/
	public Vertex perpendicular() {
		// Example: (1,0) becomes (0,-1).
		return new Vertex(y, -x);
	}

	/**
	 * Computes the intersection point between two lines, each one composed
	 * by a <I>location vector</I> and a <I>direction vector</I>.
	 *
	 * @param location1 location vector of the first line.
	 * @param direction1 direction vector of the first line.
	 * @param location2 location vector of the second line.
	 * @param direction2 direction vector of the second line.
	 *
	 * @return intersection point between two lines, or <code>null</code> if they are parallel.
	 */
	public static Vertex intersect(Vertex location1, Vertex direction1, Vertex location2, Vertex direction2) {
		final double m1;
		final double m2;
		final double b1;
		final double b2;
		final double x;
		final double y;

		if ((direction1.x == 0) && (direction2.y == 0)) {
			// the first is vertical, the second horizontal
			return new Vertex(location1.x, location2.y);

		} else if ((direction1.y == 0) && (direction2.x == 0)) {
			// the first is horizontal, the second vertical
			return new Vertex(location2.x, location1.y);

		} else {
			// A vertical direction is given slope 0 as a placeholder; the vertical cases below
			// then replace the computed x.
			m1 = (direction1.x != 0) ? direction1.y / direction1.x : 0;
			m2 = (direction2.x != 0) ? direction2.y / direction2.x : 0;

			// Exact equality only, so nearly parallel lines give very large coordinates.
			if (m1 == m2) {
				// nunca se interceptan
				return null;
			} else {
				b1 = location1.y - (m1 * location1.x);
				b2 = location2.y - (m2 * location2.x);

				x = (b2 - b1) / (m1 - m2);
				y = (m1 * x) + b1;

				// For a vertical line, x is fixed to its location and y is taken from the other
				// line.
				if (direction1.x == 0) {
					// el primero es vertical
					return new Vertex(location1.x, (location1.x * m2) + b2);

				} else if (direction2.x == 0) {
					// el segundo es verticals
					return new Vertex(location2.x, (location2.x * m1) + b1);

				} else {
					return new Vertex(x, y);
				}
			}
		}
	}

	/**
	 * Angle of the vector in degrees, in [0,360). The zero vector gives 0.
	 */
	private static double angleOf(Vertex vertex) {
		double ang;

		if (vertex.x == 0) {
			if (vertex.y > 0) {
				ang = 90.0;
			} else if (vertex.y < 0) {
				ang = 270.0;
			} else {
				ang = 0.0;
			}
		} else {
			// atan covers only (-90,90), so vectors with negative x are shifted by 180. Example:
			// (-1,1) gives -45+180=135.
			ang = toDegrees(Math.atan(vertex.y / vertex.x));
			if (vertex.x < 0) {
				ang += 180.0;
			}
			if (ang < 0) {
				ang += 360;
			}
		}

		return ang;
	}

	/**
	 * Unsigned angle at origen between the two vectors, in [0,180]. Example: 350 degrees folds to
	 * 10.
	 */
	public static double angle(Vertex vertexA, Vertex origen, Vertex vertexB) {

		final Vertex vA = vertexA.subtract(origen);
		final Vertex vB = vertexB.subtract(origen);

		double ang = angleOf(vA) - angleOf(vB);

		if (ang < 0) {
			ang += 360;
		}

		if (ang > 180) {
			ang = 360 - ang;
		}

		return ang;
	}

	/**
	 * Converts radians to degrees.
	 *
	 * @param value the radian value to be converted.
	 * @return the degrees representation of the radian value.
	 */
	private static double toDegrees(double value) {
		return value * 180.0 / Math.PI;
	}
}
