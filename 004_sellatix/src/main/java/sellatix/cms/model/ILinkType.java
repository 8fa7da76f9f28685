/*
 * Integer link-type codes from 0 to 13; interface fields are implicitly public static final.
 */
package sellatix.cms.model;

import java.io.Serializable;

public interface ILinkType extends Serializable {
	int LINK_TYPE_UNKNOWN = 0;
	int LINK_TYPE_SONET = 1;
	int LINK_TYPE_SDH = 2;
	int LINK_TYPE_OPTICAL_CHANNEL = 3;
	int LINK_TYPE_OSC = 4;
	int LINK_TYPE_OTS = 5;
	int LINK_TYPE_VIRTUAL = 6;
	/**
	 * ETHOSC and OC_3 share 7, so a switch can label 7 only once.
	 */
	int LINK_TYPE_ETHOSC = 7;
	int LINK_TYPE_OC_3 = 7;
	int LINK_TYPE_OC_12 = 8;
	int LINK_TYPE_OC_48 = 9;
	int LINK_TYPE_OC_192 = 10;
	int LINK_TYPE_OC_768 = 11;
	int LINK_TYPE_SERVER_TRAIL = 12;
	int LINK_TYPE_LMP_DATA_LINK = 13;
}
