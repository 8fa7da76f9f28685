/*
 * Common type for shared risk groups; it only requires a printable description.
 */
package sellatix.cms.route;

public interface ISrg {

	public String prettyString();

}
