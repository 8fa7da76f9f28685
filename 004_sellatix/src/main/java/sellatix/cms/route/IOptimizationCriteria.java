/*
 * Integer codes naming what a route search optimizes: path metric, protection or congestion.
 */
package sellatix.cms.route;

public interface IOptimizationCriteria {

	public static final int optPathMetric = 1;

	public static final int optProtection = 2;

	public static final int optCongestion = 3;

}
