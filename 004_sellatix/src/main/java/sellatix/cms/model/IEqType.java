/*
 * Defines integer codes for kinds of equipment, named as chassis, backplanes, slots, cards, ports
 * and other units; code that records an equipment kind stores and compares one of these plain
 * ints. The values run without gaps from 0 to 359, and 62 is the only value given to two names.
 * Codes of one kind are spread across the whole range rather than grouped, so a kind can be tested
 * only against a set of values, never a numeric range. Being compile-time constants, the values
 * are copied into every class that uses them, so a changed number takes effect there only after
 * that class is recompiled.
 */
package sellatix.cms.model;

import java.io.Serializable;

/**
 * Extending Serializable adds no methods here, but any class that implements this interface to
 * reach the constants becomes serializable too, and its non-transient fields then belong to its
 * serialized form.
 */
public interface IEqType extends Serializable {
	/**
	 * Zero is the default value of an int field or array element in Java, so a code that was never
	 * assigned reads as INVALID rather than as a real kind.
	 */
	public static final int INVALID = 0;
	public static final int UNPROVISIONED = 1;
	/**
	 * A card and its slot are not a fixed distance apart: TCC_CARD is 2 and TCC_SLOT 22, XTC_CARD
	 * 47 and XTC_SLOT 50, while CTX_CARD 157 sits just below CTX_SLOT 158 and BBE_SLOT 159 just
	 * below BBE_LINE_CARD 160, so no slot code can be computed from a card code.
	 */
	public static final int TCC_CARD = 2;
	public static final int XC_CARD = 3;
	public static final int DS1_LINE_CARD = 4;
	public static final int DS1N_LINE_CARD = 5;
	public static final int DS3_LINE_CARD = 6;
	public static final int DS3N_LINE_CARD = 7;
	public static final int DS3XM_LINE_CARD = 8;
	public static final int OC3_LINE_CARD = 9;
	public static final int OC12_LINE_CARD = 10;
	public static final int OC48_LINE_CARD = 11;
	public static final int EC1_LINE_CARD = 12;
	/**
	 * Chassis codes are 20, 45, 71, 92, 154 to 156, 199, 288 and 333 to 338; a test for any
	 * chassis has to list all of them.
	 */
	public static final int EC1N_LINE_CARD = 13;
	/**
	 * Slot codes are 21 to 25, 50, 51, 78 to 80, 88, 90, 147, 149, 158, 159, 161, 193, 289, 332
	 * and 354, scattered among card and port codes.
	 */
	public static final int EPOS_100_LINE_CARD = 14;
	public static final int EPOS_1000_LINE_CARD = 15;
	public static final int AIP = 16;
	public static final int BIC_SMB = 17;
	public static final int BIC_BNC = 18;
	/**
	 * Backplane codes are 26, 46, 72, 93, 151 to 153, 195, 200 and 339 to 341, and their distance
	 * from the chassis code of the same name varies: BACKPLANE_454 26 is six above CHASSIS_454 20,
	 * BACKPLANE_15327 46 is one above CHASSIS_15327 45, and the 15310 backplanes 151 to 153 come
	 * three below their chassis 154 to 156.
	 */
	public static final int FCB = 19;
	public static final int CHASSIS_454 = 20;
	/**
	 * Port codes begin here with 28 to 31 and recur at 54 to 56, 61, 68 to 70, 98, 99, 104, 105,
	 * 114, 122, 123, 139 to 142 and many later values up to 355, so ports also form no single
	 * range.
	 */
	public static final int IO_SLOT = 21;
	public static final int TCC_SLOT = 22;
	public static final int XC_SLOT = 23;
	public static final int AIC_SLOT = 24;
	public static final int FAN_TRAY_SLOT = 25;
	public static final int BACKPLANE_454 = 26;
	public static final int FAN_TRAY = 27;
	public static final int OC3_PORT = 28;
	public static final int OC12_PORT = 29;
	public static final int OC48_PORT = 30;
	public static final int EC1_PORT = 31;
	public static final int DS3 = 32;
	public static final int DS3_TRANS_MUX = 33;
	public static final int DS1_VT_MAPPED = 34;
	public static final int ETHER_10_100_T = 35;
	public static final int ETHER_1000_F = 36;
	public static final int AIC_CARD = 37;
	public static final int ENVIRONMENT_ALARM = 38;
	public static final int ENVIRONMENT_CONTROL = 39;
	public static final int TEMPERATURE_SENSOR = 40;
	public static final int LED_INDICATOR = 41;
	public static final int AUDIBLE_ALARM = 42;
	public static final int XCVT_CARD = 43;
	public static final int ORDER_WIRE = 44;
	public static final int CHASSIS_15327 = 45;
	public static final int BACKPLANE_15327 = 46;
	public static final int XTC_CARD = 47;
	public static final int MIC_CARD = 48;
	public static final int MIC_EXT_CARD = 49;
	public static final int XTC_SLOT = 50;
	public static final int MIC_SLOT = 51;
	public static final int VIC_ENCODER_LINE_CARD = 52;
	public static final int VIC_DECODER_LINE_CARD = 53;
	public static final int VIC_ENCODER_PORT = 54;
	public static final int VIC_DECODER_PORT = 55;
	public static final int VIC_TEST_PORT = 56;
	public static final int DS3E_LINE_CARD = 57;
	public static final int DS3NE_LINE_CARD = 58;
	public static final int XC192_CARD = 59;
	public static final int OC192_LINE_CARD = 60;
	public static final int OC192_PORT = 61;
	public static final int G1000_LINE_CARD = 62;
	/**
	 * G1000_4_LINE_CARD repeats the value 62 of G1000_LINE_CARD, so a stored 62 cannot tell the
	 * two names apart, a switch may carry only one case label for 62 since duplicate labels do not
	 * compile, and a value-to-name map can hold only one name for 62.
	 */
	public static final int G1000_4_LINE_CARD = 62;
	/**
	 * Numbering resumes at 63 straight after the shared 62, so the list has 361 names over 360
	 * distinct values.
	 */
	public static final int ETHER_1000_HDGE = 63;
	public static final int E1N_LINE_CARD = 64;
	public static final int E3_LINE_CARD = 65;
	public static final int DS3I_LINE_CARD = 66;
	public static final int DS3IN_LINE_CARD = 67;
	public static final int E1_PORT = 68;
	public static final int E3_PORT = 69;
	public static final int DS3I_PORT = 70;
	public static final int CHASSIS_454SDH = 71;
	public static final int BACKPLANE_454SDH = 72;
	public static final int EFCA_454SDH = 73;
	public static final int FMEC_SMZ_E1_CARD = 74;
	public static final int FMEC_SMZ_E3_CARD = 75;
	public static final int FMEC_DB_CARD = 76;
	public static final int FMEC_BLANK_CARD = 77;
	public static final int FMEC_SLOT = 78;
	public static final int ALM_PWR_SLOT = 79;
	public static final int CRFT_TMG_SLOT = 80;
	public static final int ALM_PWR_CARD = 81;
	public static final int CRFT_TMG_CARD = 82;
	public static final int E1_LINE_CARD = 83;
	public static final int XCVXL_CARD = 84;
	public static final int OC12_4_LINE_CARD = 85;
	public static final int OC192_4_LINE_CARD = 86;
	public static final int OC48_16_LINE_CARD = 87;
	public static final int CONTROLLER_SLOT = 88;
	public static final int TSC_CARD = 89;
	public static final int CXC_SLOT = 90;
	public static final int CXC_CARD = 91;
	public static final int CHASSIS_600 = 92;
	public static final int BACKPLANE_600 = 93;
	public static final int CAP = 94;
	/**
	 * UNKNOWN_CARD 95 is a different code from BIC_UNKNOWN 190 and UNKNOWN 359, so a test for an
	 * unknown kind has to name whichever of the three it means.
	 */
	public static final int UNKNOWN_CARD = 95;
	public static final int APE = 96;
	public static final int AICI_CARD = 97;
	public static final int F_UDC_PORT = 98;
	public static final int MS_UDC_PORT = 99;
	public static final int ALM_EXP_PANEL = 100;
	public static final int ALM_IF_EXTNSN = 101;
	public static final int L2SC_100_LINE_CARD = 102;
	public static final int L2SC_GIG_LINE_CARD = 103;
	public static final int L2SC_ETHER_PORT = 104;
	public static final int L2SC_POS_PORT = 105;
	public static final int OC3_8_LINE_CARD = 106;
	public static final int XCVXL25G_CARD = 107;
	public static final int E1_42_LINE_CARD = 108;
	public static final int E1N_42_LINE_CARD = 109;
	public static final int FMEC_E1_42_UNPROT_120_CARD = 110;
	public static final int FMEC_E1_42_1TO3_120A_CARD = 111;
	public static final int FMEC_E1_42_1TO3_120B_CARD = 112;
	public static final int STM1E_12_LINE_CARD = 113;
	public static final int STM1E_PORT = 114;
	public static final int FMEC_155E_CARD_UNPROT = 115;
	public static final int FMEC_155E_CARD_1TO1 = 116;
	public static final int FMEC_155E_CARD_1TO3 = 117;
	public static final int TXP_MR_10G_LINE_CARD = 118;
	public static final int MXP_2_5G_10G_LINE_CARD = 119;
	public static final int TXP_MR_2_5G_LINE_CARD = 120;
	public static final int TXPP_MR_2_5G_LINE_CARD = 121;
	public static final int DWDM_CLIENT_PORT = 122;
	public static final int DWDM_TRUNK_PORT = 123;
	public static final int OC3_1_LINE_CARD = 124;
	public static final int FILLER_CARD = 125;
	public static final int OC48_8_LINE_CARD = 126;
	public static final int OSCM_CARD = 127;
	public static final int OSC_CSM_CARD = 128;
	public static final int OPT_PRE = 129;
	public static final int OPT_BST = 130;
	public static final int MUX32_O_CARD = 131;
	public static final int DMX32_O_CARD = 132;
	public static final int MUX_DMX4_CARD = 133;
	public static final int AD_1C_CARD = 134;
	public static final int AD_2C_CARD = 135;
	public static final int AD_4C_CARD = 136;
	public static final int AD_1B_CARD = 137;
	public static final int AD_4B_CARD = 138;
	/**
	 * The UNUSED_ port codes 139 to 142 are ordinary nonzero values and are unrelated to INVALID
	 * 0.
	 */
	public static final int UNUSED_MUX_DMX_PORT = 139;
	public static final int UNUSED_AMP_PORT = 140;
	public static final int UNUSED_OADM_PORT = 141;
	public static final int UNUSED_OSCM_PORT = 142;
	public static final int FCMR_LINE_CARD = 143;
	public static final int FCMR_PORT = 144;
	public static final int DS3XM12_LINE_CARD = 145;
	public static final int ASAP_4_LINE_CARD = 146;
	public static final int PIM_SLOT = 147;
	/**
	 * PIM_4_PPM is 148 while PIM_1_PPM is 250, so similar names give no hint of nearby values.
	 */
	public static final int PIM_4_PPM = 148;
	public static final int PPM_SLOT = 149;
	public static final int PPM_1_PORT = 150;
	/**
	 * The three 15310 backplane codes 151 to 153 precede the three 15310 chassis codes 154 to 156
	 * with the suffixes in the same order, so within this block each chassis code is its backplane
	 * code plus 3, for example 152 and 155 for MA_ANSI.
	 */
	public static final int BACKPLANE_15310_CL = 151;
	public static final int BACKPLANE_15310_MA_ANSI = 152;
	public static final int BACKPLANE_15310_MA_ETSI = 153;
	public static final int CHASSIS_15310_CL = 154;
	public static final int CHASSIS_15310_MA_ANSI = 155;
	public static final int CHASSIS_15310_MA_ETSI = 156;
	public static final int CTX_CARD = 157;
	public static final int CTX_SLOT = 158;
	public static final int BBE_SLOT = 159;
	public static final int BBE_LINE_CARD = 160;
	public static final int WBE_SLOT = 161;
	public static final int WBE_LINE_CARD = 162;
	public static final int ML2_MAPPER_LINE_CARD = 163;
	public static final int ML2_L2L3_LINE_CARD = 164;
	public static final int L1P_POS_PORT = 165;
	public static final int L1P_ETHER_PORT = 166;
	public static final int ONE_GE_PORT = 167;
	public static final int TEN_GE_PORT = 168;
	public static final int ESCON_PORT = 169;
	public static final int DV6000_PORT = 170;
	public static final int SDI_D1_VIDEO_PORT = 171;
	public static final int HDTV_PORT = 172;
	public static final int PASS_THRU_PORT = 173;
	public static final int ETR_CLO_PORT = 174;
	public static final int ISC_PORT = 175;
	public static final int FC1G_PORT = 176;
	public static final int FC2G_PORT = 177;
	public static final int FC10G_PORT = 178;
	public static final int FICON1G_PORT = 179;
	public static final int FICON2G_PORT = 180;
	public static final int TXP_MR_10E_LINE_CARD = 181;
	public static final int MXP_2_5G_10E_LINE_CARD = 182;
	public static final int MXP_MR_2_5G_LINE_CARD = 183;
	public static final int MXPP_MR_2_5G_LINE_CARD = 184;
	public static final int DS3_EC1_48_LINE_CARD = 185;
	public static final int GFP_PORT = 186;
	public static final int ML2_EXIGE_MAPPER_CARD = 187;
	public static final int PWR = 188;
	public static final int BIC_UNIV = 189;
	public static final int BIC_UNKNOWN = 190;
	public static final int WSS_32_CARD = 191;
	public static final int DMX32_R_CARD = 192;
	public static final int MR_SLOT = 193;
	public static final int ISC3_PORT = 194;
	public static final int BACKPLANE_454_HD = 195;
	public static final int OPT_BST_E = 196;
	public static final int DS1I_LINE_CARD = 197;
	public static final int FMEC_DB_DS1I_CARD = 198;
	/**
	 * CHASSIS_305 199 and BACKPLANE_305 200 are adjacent with the backplane one above, as with 45
	 * and 46, 71 and 72, and 92 and 93.
	 */
	public static final int CHASSIS_305 = 199;
	public static final int BACKPLANE_305 = 200;
	public static final int STM1_2_CARD = 201;
	public static final int STM4_2_CARD = 202;
	public static final int STM16_1_CARD = 203;
	public static final int GE_2_CARD = 204;
	public static final int E100_8_CARD = 205;
	public static final int E3T3_6_CARD = 206;
	public static final int E1_8_CARD = 207;
	public static final int E1_63_CARD = 208;
	public static final int STM1_2_E1_21_CARD = 209;
	public static final int NxFE_MAP_CARD = 210;
	public static final int NxGE_MAP_CARD = 211;
	public static final int WAN_PORT = 212;
	public static final int ETH_MAP_PORT = 213;
	public static final int WAN_MAP_PORT = 214;
	public static final int STM1_WAN_8_CARD = 215;
	public static final int XCVXC_CARD = 216;
	public static final int XCVXC25G_CARD = 217;
	public static final int DS1_E1_56_LINE_CARD = 218;
	public static final int MRC_12_LINE_CARD = 219;
	public static final int OC192_XFP_LINE_CARD = 220;
	public static final int ML_FX_100_LINE_CARD = 221;
	public static final int ETH_MAP_1000_PORT = 222;
	public static final int WAN_MAP_1000_PORT = 223;
	public static final int MGMT_PORT = 224;
	public static final int AUX_PORT = 225;
	public static final int SYNC_PORT = 226;
	public static final int MM_850_PORT = 227;
	public static final int SM_1310_PORT = 228;
	public static final int CE1000_4_CARD = 229;
	public static final int CE_1000_ETHER_PORT = 230;
	public static final int CE_1000_POS_PORT = 231;
	public static final int CTX_2500_CARD = 232;
	public static final int DS1_28_DS3_EC1_3_LINE_CARD = 233;
	public static final int DS1_84_DS3_EC1_3_LINE_CARD = 234;
	public static final int DS3_EC1_6_LINE_CARD = 235;
	public static final int BIC_TELCO = 236;
	public static final int BIC_CMN = 237;
	public static final int MS_ISC_100T_CARD = 238;
	public static final int OPT_BST_L = 239;
	public static final int OPT_AMP_L = 240;
	public static final int DMX32_L_CARD = 241;
	public static final int WSS32_L_CARD = 242;
	public static final int MXP_MR_10DME_LINE_CARD = 243;
	public static final int FC4G_PORT = 244;
	public static final int FICON4G_PORT = 245;
	public static final int ISC3_1G_PORT = 246;
	public static final int ISC3_2G_PORT = 247;
	public static final int RAN_SVC_LINE_CARD = 248;
	public static final int MMU_CARD = 249;
	public static final int PIM_1_PPM = 250;
	public static final int OC192_4_DWDM_LINE_CARD = 251;
	public static final int STM4E_4_LINE_CARD = 252;
	public static final int MRC25G_12_LINE_CARD = 253;
	public static final int MRC25G_4_LINE_CARD = 254;
	public static final int FEX0_16XMAP_CARD = 255;
	public static final int FEX2_14XMAP_CARD = 256;
	public static final int FEX8_8XMAP_CARD = 257;
	public static final int FEX8_L1_CARD = 258;
	public static final int GEX0_2XMAP_CARD = 259;
	public static final int GEX2_1XMAP_CARD = 260;
	public static final int GEX2_L1_CARD = 261;
	public static final int GEX2_L2_CARD = 262;
	public static final int WSS40_LINE_CARD = 263;
	public static final int DMX40_LINE_CARD = 264;
	public static final int MUX40_LINE_CARD = 265;
	public static final int WXC40_LINE_CARD = 266;
	public static final int WSS40_L_LINE_CARD = 267;
	public static final int DMX40_L_LINE_CARD = 268;
	public static final int MUX40_L_LINE_CARD = 269;
	public static final int WXC40_L_LINE_CARD = 270;
	public static final int XP_10GE_LINE_CARD = 271;
	public static final int XP_GE_LINE_CARD = 272;
	public static final int ADM_10G_LINE_CARD = 273;
	public static final int TXP_MR_10EX_LINE_CARD = 274;
	public static final int TXPP_MR_10EX_LINE_CARD = 275;
	public static final int MXP_2_5G_10X_LINE_CARD = 276;
	public static final int OPT_AMP_17_C_LINE_CARD = 277;
	public static final int OPT_AMP_23_C_LINE_CARD = 278;
	public static final int OTU2_PORT = 279;
	public static final int INTERLINK_TRUNK_PORT = 280;
	public static final int OPT_AMP_C = 281;
	public static final int MXP_MR_10DMEX_LINE_CARD = 282;
	public static final int CEMR_454_CARD = 283;
	public static final int CEMR_310_CARD = 284;
	public static final int MLMR_454_CARD = 285;
	public static final int PSM_LINE_CARD = 286;
	public static final int OPT_RAMP_CARD = 287;
	public static final int CHASSIS_CRS = 288;
	public static final int CRS_SLOT = 289;
	public static final int FOUR_10GE_PLIM = 290;
	/**
	 * This mixed-case name is the one callers must write, since Java names are case-sensitive and
	 * no upper-case alias is declared.
	 */
	public static final int PLIM_Optic_Port = 291;
	public static final int OC768_PLIM = 292;
	public static final int XP_4_10G_LINE_CARD = 293;
	public static final int SMR1_40_C_LINE_CARD = 294;
	public static final int SMR2_40_C_LINE_CARD = 295;
	public static final int SMR1_80_C_LINE_CARD = 296;
	public static final int WXC80_C_LINE_CARD = 297;
	public static final int FTDCU_CARD = 298;
	public static final int CTDCU_CARD = 299;
	public static final int XT_40G_LINE_CARD = 300;
	public static final int XM_40G_LINE_CARD = 301;
	public static final int OC768_PORT = 302;
	public static final int FORTY_GE_PORT = 303;
	public static final int OTS_PORT = 304;
	public static final int AOTS_PORT = 305;
	public static final int OCH_PORT = 306;
	public static final int OMS_PORT = 307;
	public static final int PASSIVE_MD_40_ODD = 308;
	public static final int PASSIVE_MD_40_EVEN = 309;
	public static final int PASSIVE_MD_ID_50 = 310;
	public static final int PASSIVE_PP_4_SMR = 311;
	public static final int PASSIVE_DCU = 312;
	public static final int PASSIVE_PP_MESH_4 = 313;
	public static final int PASSIVE_PP_MESH_8 = 314;
	public static final int IB_PORT = 315;
	public static final int FE_PORT = 316;
	public static final int E1_T1_PORT = 317;
	public static final int E3_T3_PORT = 318;
	public static final int OC3_GE_PORT = 319;
	public static final int OC768DPSK_PLIM = 320;
	public static final int OPT_RAMP_CARD_E = 321;	
	public static final int DVB_ASI_PORT = 322;
	public static final int ISC1_PORT = 323;
	public static final int PASSIVE_CHASSIS = 324;
	public static final int IB_5G_PORT = 325;
	public static final int OTU3_PORT = 326;
	public static final int FC8G_PORT = 327;
	public static final int MECH_UNIT = 328;
	public static final int CHGRP_PORT = 329;

	/**
	 * After CHGRP_PORT 329 the values continue at 330; the blank line above starts no new range.
	 */
	public static final int TNC_UTS_CARD = 330;
	public static final int TSC_UTS_CARD = 331;
	public static final int TNC_TSC_UTS_SLOT = 332;
	/**
	 * The M2, M6 and M15 chassis each have an ANSI and an ETSI code, 333 to 338, but only one
	 * backplane code each, 339 to 341, so two chassis codes correspond by name to one backplane:
	 * CHASSIS_M6_ANSI 335 and CHASSIS_M6_ETSI 336 both pair with BACKPLANE_M6 340.
	 */
	public static final int CHASSIS_M2_ANSI = 333;
	public static final int CHASSIS_M2_ETSI = 334;
	public static final int CHASSIS_M6_ANSI = 335;
	public static final int CHASSIS_M6_ETSI = 336;
	public static final int CHASSIS_M15_ANSI = 337;
	public static final int CHASSIS_M15_ETSI = 338;
	public static final int BACKPLANE_M2 = 339;
	public static final int BACKPLANE_M6 = 340;
	public static final int BACKPLANE_M15 = 341;
	public static final int MS_ISC_UTS_PORT = 342;
	public static final int FAN_TRAY_UTS = 343;
	public static final int ALARM_DRYCONTACT_UTS = 344;
	public static final int USB_UTS = 345;
	public static final int USB_UTS_PORT = 346;
	public static final int ISC_EQPT_UTS = 347;
	public static final int BITS_UTS = 348;
	public static final int UDC_VOIP_UTS = 349;
	public static final int IO_UTS = 350;
	public static final int POWERSUPPLY_UTS = 351;
	public static final int LCD_FLASH_UTS = 352;
  /**
   * From ECU_TRAY 353 on the declarations are indented differently, but they are the same public
   * static final int fields and the numbering still rises by one.
   */
  public static final int ECU_TRAY = 353;
  public static final int ECU_SLOT = 354;
  public static final int LEX_PORT = 355;
  public static final int XM_40G_CE_LINE_CARD=356;
  public static final int PASSIVE_15216_ID_50 = 357;
  public static final int XT_40E_LINE_CARD = 358;
  /**
   * UNKNOWN 359 is the highest value, so adding a new kind as 360 after it leaves every existing
   * number as it is, whereas renumbering any code changes what earlier-compiled classes and any
   * stored or serialized ints mean.
   */
  public static final int UNKNOWN = 359;
}
