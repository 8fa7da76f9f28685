/*
 * Holds a framing type and a circuit size, set once through the protected constructor for
 * subclasses in this package.
 */
package sellatix.cms.model.ftg;

public class CircuitEndState {
    protected int framingType;
    protected int cktSize;

    protected CircuitEndState( int framingType, int cktSize) {
	super();
	this.framingType = framingType;
	this.cktSize = cktSize;
    }
}
