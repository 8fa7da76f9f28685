/*
 * Stage codes for the UPSR to BLSR in-service upgrade, 0 for INIT through 5 for CANCEL. The
 * interface is package-private, so it is visible only inside this package.
 */
package sellatix.cms.ncp;

interface IUpsr2BlsrInServiceUpgradeStage {
    public static final int					INIT						= 0;
    public static final int					SWITCH					= 1;
    public static final int					CREATE					= 2;
    public static final int					CONVERT					= 3;
    public static final int					COMPLETE					= 4;
    public static final int					CANCEL					= 5;

}
