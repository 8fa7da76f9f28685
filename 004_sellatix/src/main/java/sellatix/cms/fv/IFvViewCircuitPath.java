/*
 * Collects circuit paths to draw, each with a path number, a lambda index and a select flag, then
 * paints them; dispose releases the object.
 */
package sellatix.cms.fv;

import sellatix.cms.model.ISOchPath;
import sellatix.util.view.fv.ViewCircuitPathElement;

import java.util.HashMap;

public interface IFvViewCircuitPath {
	void addCircuitPath(ISOchPath aPath, int aPathNum, int aLambdaIndex, boolean aSelect);
	void paint();
	HashMap<Integer, ViewCircuitPathElement> getCopyCircuitPathElement();
	int getUsedLambda();
	/**
	 * Overload that takes a boxed path number plus an array of extra circuit info objects.
	 */
	void addCircuitPath(ISOchPath aPath, Integer aPathNum, int aLambdaIndex, boolean aSelect, Object[] aCircuitInfo);

	public void dispose();

	

}
