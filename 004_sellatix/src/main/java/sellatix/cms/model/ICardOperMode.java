/*
 * Integer operating-mode codes for the ethermap and packetmap units that take one, so a unit's
 * mode is held as one of these ints. Values run from 0 to 36 with no gaps or repeats, grouped in
 * consecutive runs that share a unit prefix, so one range check against the lowest and highest
 * constants accepts exactly the defined modes.
 */
package sellatix.cms.model;

import java.io.Serializable;

/**
 * ICardOperMode is the interface that defines the possible oper modes that
 * can be assigned to certain ethermap and packetmap units
 */

public interface ICardOperMode extends Serializable {
	/**
	 * Zero, so an int field that was never assigned reads as undefined through Java's default
	 * initialisation.
	 */
	public static final int OPER_MODE_UNDEFINED = 0;

	public static final int OPER_MODE_MXPMR25G_FCGE = 1;
	public static final int OPER_MODE_MXPMR25G_MIXED = 2;
	public static final int OPER_MODE_MXPMR25G_ESCON = 3;
	
	public static final int OPER_MODE_FCMR_NO_DIST_EXTN = 4;
	public static final int OPER_MODE_FCMR_DIST_EXTN = 5;
	public static final int OPER_MODE_FCMR_ESCON = 6;

	public static final int OPER_MODE_ML_HDLC = 7;
	public static final int OPER_MODE_ML_GFP_F = 8;

	public static final int OPER_MODE_ML2_MAPPER = 9;
	public static final int OPER_MODE_ML2_L2L3 = 10;

	public static final int OPER_MODE_DS1E1_DS1_ONLY = 11;
	public static final int OPER_MODE_DS1E1_E1_ONLY = 12;

	/**
	 * These four values give every pairing of the FCGEISC and 4GFC settings across PG1 and PG2,
	 * with PG2 varying fastest.
	 */
	public static final int OPER_MODE_MXPMR10DME_PG1_FCGEISC_PG2_FCGEISC = 13;
	public static final int OPER_MODE_MXPMR10DME_PG1_FCGEISC_PG2_4GFC = 14;
	public static final int OPER_MODE_MXPMR10DME_PG1_4GFC_PG2_FCGEISC = 15;
	public static final int OPER_MODE_MXPMR10DME_PG1_4GFC_PG2_4GFC = 16;

	public static final int OPER_MODE_ML_802_17_RPR = 17;

	/**
	 * GEXP modes 18 to 20 and 10GEXP modes 21 to 22 each end with an L2 switch variant.
	 */
	public static final int OPER_MODE_GEXP_MXP = 18;
	public static final int OPER_MODE_GEXP_2MXP = 19;

	public static final int OPER_MODE_GEXP_MXP_L2_SWITCH = 20;
	public static final int OPER_MODE_10GEXP_TXP = 21;
	public static final int OPER_MODE_10GEXP_TXP_L2_SWITCH = 22;

	public static final int OPER_MODE_CEMR_AUTO_PROVISION = 23;
	public static final int OPER_MODE_CEMR_MANUAL_PROVISION = 24;
	
	public static final int OPER_MODE_OTU2XP_2XP = 25;
	public static final int OPER_MODE_OTU2XP_EFEC_REG = 26;
	public static final int OPER_MODE_OTU2XP_SPLITTER = 27;
	
	public static final int OPER_MODE_OTU2XP_LANWAN = 28;
	public static final int OPER_MODE_OTU2XP_LANWAN_SPLITTER = 29;

	public static final int OPER_MODE_WXC80_BIDI = 30;
	public static final int OPER_MODE_WXC80_MUX = 31;
	public static final int OPER_MODE_WXC80_DMX = 32;

	public static final int OPER_MODE_PSM_NORMAL = 33;
	public static final int OPER_MODE_PSM_STANDALONE = 34;

	public static final int OPER_MODE_XM_40G = 35;
	public static final int OPER_MODE_XM_40G_UNIDIR_REGEN = 36;

	}
