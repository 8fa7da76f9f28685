/*
 * Declares integer codes for service states and the calls an implementation offers to compare a
 * state, read its code, and render it with a TDMTerminology. Concrete states run from 0 to 30, two
 * negative codes sit below them, and pseudo states start at 100. A single comparison against
 * PSEUDO_SERVICE_STATE_START therefore tells a pseudo code from a concrete one.
 */
package sellatix.cms.model;

import sellatix.cms.fv.IFvServiceState;
import sellatix.util.TDMTerminology;

import java.io.Serializable;

public interface IServiceState extends IFvServiceState, Serializable {

	/**
	 * The two negative codes lie outside both the concrete range 0 to 30 and the pseudo range from
	 * 100.
	 */
	int UNKNOWN_STATE_TYPE                  = -1;
	int NULL_STATE_TYPE                     = -2;
	int IS_NR_TYPE                          =  0;
	int OOS_AU_AINS_TYPE                    =  1;
	int OOS_MA_DSBLD_TYPE                   =  2;
	int OOS_MA_MT_TYPE                      =  3;
	int OOS_MA_LPBK_MT_TYPE                 =  4;

	int OOS_AU_AINS_MEA_TYPE                =  5;
	int OOS_AU_AINS_SWDL_TYPE               =  6;
	int OOS_AU_AINS_UEQ_TYPE                =  7;
	int OOS_AU_MEA_TYPE                     =  8;
	int OOS_AU_SWDL_TYPE                    =  9;
	int OOS_AU_UEQ_TYPE                     =  10;
	int OOS_AUMA_MEA_MT_TYPE                =  11;
	int OOS_AUMA_MEA_UAS_TYPE               =  12;
	int OOS_AUMA_MT_UEQ_TYPE                =  13;
	int OOS_AUMA_MT_SWDL_TYPE               =  14;
	int OOS_AUMA_UAS_TYPE                   =  15;
	int OOS_AUMA_UAS_UEQ_TYPE               =  16;
	
	int OOS_MA_DSBLD_OOG_TYPE           = 17;
	int OOS_MA_MT_OOG_TYPE              = 18;
	int OOS_MA_LPBK_MT_OOG_TYPE         = 19;
	
	int OOS_MA_FLT_MT_TYPE                  = 20;
	
	int OOS_MA_FLT_LPBK_MT_TYPE             = 21;
	int OOS_AU_FLT_TYPE                     = 22;
	int OOS_AU_AINS_FLT_TYPE                = 23;
	int OOS_AU_FLT_OOG_TYPE                 = 24;
	int OOS_AUMA_FLT_MT_TYPE                = 25;
	int OOS_AUMA_FLT_LPBK_MT_TYPE           = 26;
	int OOS_AUMA_FLT_MT_OOG_TYPE            = 27;
	int OOS_AUMA_FLT_LPBK_MT_OOG_TYPE       = 28;
	int OOS_AU_AINS_FLT_OOG_TYPE            = 29;
	int OOS_MA_FLT_MT_OOG_TYPE              = 30;


	// Pseudo service states start here
	int PSEUDO_SERVICE_STATE_START          =  100;
	/**
	 * UP has the same value as PSEUDO_SERVICE_STATE_START, so a test of type >=
	 * PSEUDO_SERVICE_STATE_START includes it. Codes 100 to 105 are all taken.
	 */
	int UP                                  =  100;
	int DOWN                                =  101;
	int IS                                  =  102;
	int OOS                                 =  103;
	int OOS_DSBLD                           =  104;
	int OOS_AU_TYPE                         =  105;

	/**
	 * These values 0 to 3 overlap the state codes 0 to 3, so a bare int does not show which set it
	 * belongs to.
	 */
	int PST_IS_NR = 0;
	int PST_OOS_MA = 1;
	int PST_OOS_AU = 2;
	int PST_OOS_AUMA = 3;

	/**
	 * This overload takes IServiceState, not Object, so it does not override Object.equals. A call
	 * through an Object reference never reaches it.
	 */
	boolean equals(IServiceState state);
	boolean equals(int type);
	int getType();
	String toString(TDMTerminology t);
	int getPSTValue();
}
