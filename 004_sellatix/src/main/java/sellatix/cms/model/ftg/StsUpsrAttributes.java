/*
 * Plain mutable holder for STS UPSR settings: signal-fail and signal-degrade BER levels, a
 * revertive behavior, and the switch-on-PDI-P flag. It does no validation; values are stored
 * exactly as given.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.IStsUpsrAttributes;

public class StsUpsrAttributes implements IStsUpsrAttributes {

	// Instance Vars
	protected short upsrSfBerLevel;
	/**
	 * No range is enforced on either BER level; any short is accepted and returned unchanged.
	 */
	protected short upsrSdBerLevel;
	/**
	 * The reference is kept as given, so changes made through it by others are visible here.
	 */
	protected IRevertiveBehavior upsrReversion;
	protected boolean upsrSwitchOnPdiP;

	/**
	 * This leaves both levels at 0, the reversion null and the PDI-P flag false until the setters
	 * are called.
	 */
	public StsUpsrAttributes() {
	}

	/**
	 * The signal-fail level comes before the signal-degrade level here, which is the reverse of
	 * the field declarations, so check the order at call sites.
	 */
	public StsUpsrAttributes( short sf, short sd, IRevertiveBehavior reversion, boolean pdi ) {
		this.upsrSfBerLevel = sf;
		this.upsrSdBerLevel = sd;
		this.upsrReversion = reversion;
		this.upsrSwitchOnPdiP = pdi;
	}


	public short getUpsrSfBerLevel() {
		return upsrSfBerLevel;
	}

	/**
	 * @param upsrSfBerLevel The upsrSfBerLevel to set.
	 */
	public void setUpsrSfBerLevel(short upsrSfBerLevel) {
		this.upsrSfBerLevel = upsrSfBerLevel;
	}

	public short getUpsrSdBerLevel() {
		return upsrSdBerLevel;
	}

	/**
	 * @param upsrSdBerLevel The upsrSdBerLevel to set.
	 */
	public void setUpsrSdBerLevel(short upsrSdBerLevel) {
		this.upsrSdBerLevel = upsrSdBerLevel;
	}

	/**
	 * This returns the stored reference itself, which may be null after the no-argument
	 * constructor.
	 */
	public IRevertiveBehavior getUpsrReversion() {
		return upsrReversion;
	}

	/**
	 * @param upsrReversion The upsrReversion to set.
	 */
	public void setUpsrReversion(IRevertiveBehavior upsrReversion) {
		this.upsrReversion = upsrReversion;
	}

	public boolean getUpsrSwitchOnPdiP() {
		return upsrSwitchOnPdiP;
	}

	/**
	 * @param upsrSwitchOnPdiP The upsrSwitchOnPdiP to set.
	 */
	public void setUpsrSwitchOnPdiP(boolean upsrSwitchOnPdiP) {
		this.upsrSwitchOnPdiP = upsrSwitchOnPdiP;
	}

}
