/*
 * Equipment type codes for entities, the values IEntityModel.getEqType points to and that
 * getDescendantsOfEqType and getAncestorOfEqType take. Each name has its own value, but the values
 * are sparse between 0 and 141, with gaps such as 9, 16 and 104 to 118, so they suit comparison
 * and lookup by value rather than dense array indexing or range loops. The interface holds only
 * constants, and extending Serializable adds no members.
 */
package sellatix.cms.model;

import java.io.Serializable;

public interface IEntityType extends Serializable {

	/**
	 * Zero is taken by NE, so an unassigned int field, which Java sets to 0, cannot be told apart
	 * from NE.
	 */
	public static final int NE            = 0;
	public static final int OCHNC_CONN    = 1;
	public static final int BACKPLANE     = 2;
	public static final int OSC_RING      = 3;
	public static final int EQPT          = 4;
	/**
	 * Some names match IClass but their values differ: PORT is 5 here and 7 there, BACKPLANE is 2
	 * here and 1 there, and ECU is 139 here and 10 there, so a generic class code and an equipment
	 * type must never be compared or passed in place of one another.
	 */
	public static final int PORT          = 5;
	public static final int OCN           = 6;	// proprietary optical line traffic card (ONS 15216)
	public static final int AIP           = 7;
	public static final int FAN_TRAY      = 8;
	/**
	 * Numbering skips 9 between FAN_TRAY and DS3; later gaps at 24, 26, 29, 30 and 45 are taken by
	 * the constants declared at the end.
	 */
	public static final int DS3           = 10;
	public static final int ALM_EXP_PANEL = 11;
	public static final int ALM_IF_EXTNSN = 12;
	public static final int STS_MON       = 13;
	public static final int DWDM_OPTICS   = 14;
	public static final int STS_TERM      = 15;
	public static final int DWDM_FEC      = 17;
	public static final int PS_STS        = 18;
	public static final int DWDM_8B10B    = 19;
	public static final int XC_STS        = 20;
	public static final int BITS          = 21;
	public static final int DWDM_OTN      = 22;
	public static final int NE_SYNCHREF   = 23;
	public static final int EXT_SYNCHREF  = 25;
	public static final int ENVALRM       = 27;
	public static final int ENVCTRL       = 28;
	public static final int DWDM_CLIENT   = 32;
	public static final int DWDM_TRUNK    = 33;
	public static final int OCH_TERM      = 34;
	public static final int NE_RING       = 35;
	public static final int AOTS          = 36;
	public static final int DS1           = 38;
	public static final int VT_MON        = 40;
	public static final int VT_TERM       = 41;
	public static final int F_UDC         = 42;
	public static final int MS_UDC        = 43;
	public static final int UCP_CIRCUIT   = 47;
	public static final int UCP_IPCC      = 48;
	public static final int UCP_NEIGHBOR  = 49;
	public static final int EC1_12        = 50;
	public static final int PS_VT         = 52;
	public static final int E100T         = 53;
	public static final int E1000F        = 54;
	public static final int ETHER_BRIDGE  = 55;
	public static final int L2SC_100      = 56;
	public static final int L2SC_GIG      = 57;
	public static final int OTS           = 58;
	public static final int E1            = 59;
	public static final int OMS           = 60;
	public static final int OCH           = 61;
	public static final int E3            = 62;
	public static final int E4            = 63;
	public static final int STM1E         = 64;
	public static final int DS3I          = 65;
	public static final int G1000         = 66;
	public static final int PWR           = 67;
	public static final int STS_TERM_VCAT = 68;
	public static final int VT_TERM_VCAT  = 69;
	public static final int VCAT_GROUP    = 70;
	public static final int FCMR          = 71;
	public static final int ML2           = 73;
	public static final int PPM           = 74;
	public static final int GE            = 75;
	public static final int FC            = 76;
	public static final int TWOR          = 77;
	public static final int ISC           = 78;
	public static final int ESCON         = 79;
	public static final int BIC           = 80;
	public static final int GFP           = 82;
	public static final int GIGE          = 83;
	public static final int POS           = 84;
	public static final int CAP           = 85;
	public static final int ML_FX_100     = 88;
	public static final int CE1000        = 90;
	public static final int SHELF         = 92;
	public static final int LMP           = 93;
	/**
	 * LMP and its three sub-types take the consecutive values 93 to 96.
	 */
	public static final int LMP_CONTROL_CHANNEL = 94;
	public static final int LMP_TE_LINK         = 95;
	public static final int LMP_DATA_LINK       = 96;
	public static final int ETHER         = 97;
	public static final int CEMR          = 99;
	public static final int MLMR          = 100;
	public static final int PASSIVE_EQPT  = 101;
	public static final int PASSIVE_OTS   = 102;
	public static final int PASSIVE_OCH   = 103;
	/**
	 * Optical line rates jump to 119 through 124, leaving 104 to 118 unused, and EC1 sits at 130
	 * after a further gap.
	 */
	public static final int OC3           = 119;
	public static final int OC12          = 120;
	public static final int OC48          = 121;
	public static final int OC192         = 122;
	public static final int OC768         = 123;
	public static final int FORTY_GE      = 124;
	public static final int EC1           = 130;
	public static final int RPR           = 131;
	public static final int OTU           = 132;
	public static final int FE            = 133;
	public static final int E_T           = 134;
	public static final int IB            = 135;
	public static final int LEX           = 136;
	public static final int CHANNEL_GROUP = 137;
	public static final int MS_ETHER      = 138;
	public static final int ECU	          = 139;
	public static final int LCD_FLASH	  = 140;
	public static final int USB_FLASH	  = 141;
	/**
	 * These five are declared out of numeric order and fill values 24, 26, 29, 30 and 45 left open
	 * above, so any scan for the highest or next free code must include them.
	 */
	public static final int DWDM_SFP      = 24;
	public static final int DWDM_SCL      = 26;    
	public static final int DWDM_TCM1     = 29;   
	public static final int DWDM_TCM2     = 30;   
	public static final int DWDM_PM       = 45;

}
