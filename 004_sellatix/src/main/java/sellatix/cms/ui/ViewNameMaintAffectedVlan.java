package sellatix.cms.ui;

/**
 * The view an SVLAN AIS condition jumps to: the card's Maintenance tab with the SVLAN AIS
 * sub-tab, where the affected VLANs are listed.
 */
public class ViewNameMaintAffectedVlan extends ViewName {

	public ViewNameMaintAffectedVlan(int[] indexes, String[] tabSpecs) {
		super(indexes, tabSpecs);
	}
}
