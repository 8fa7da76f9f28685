/*
 * Wraps a single IHoUpsrAttributes reference, which can be passed at construction or set later,
 * and duplicate returns a new SelectorAttrsOpt holding that same reference.
 */
package sellatix.cms.model;

/**
 * An implementation of the ISelectorAttrsOpt interface.
 */

public class SelectorAttrsOpt implements ISelectorAttrsOpt {
        
    public SelectorAttrsOpt() {
    }

    public SelectorAttrsOpt(IHoUpsrAttributes hoUpsrAttributes) {

	this.hoUpsrAttributes = hoUpsrAttributes;        
    }


    public ISelectorAttrsOpt duplicate() {
	
	// The copy is shallow: both objects point at one IHoUpsrAttributes instance, so a change made
	// to that instance through one object shows through the other.
	ISelectorAttrsOpt selectorAttrs = new SelectorAttrsOpt(getHoUpsrAttributes());
	return selectorAttrs;
    }


    /**
     * {@inheritDoc}
     */
    public IHoUpsrAttributes getHoUpsrAttributes() {
        return hoUpsrAttributes;
    }


    /**
     * {@inheritDoc}
     */
    public void setHoUpsrAttributes(IHoUpsrAttributes hoUpsrAttributes) {
        this.hoUpsrAttributes = hoUpsrAttributes;
    }


    protected IHoUpsrAttributes hoUpsrAttributes;
}
