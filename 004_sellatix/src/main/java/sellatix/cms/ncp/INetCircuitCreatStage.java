package sellatix.cms.ncp;

/**
 * 
 * Stages of circuit creation
 *
 */
public interface INetCircuitCreatStage
{
	/**
	 * Creation stages in numeric order; HoCircuitEnd uses only INACTIVE and ACTIVE.
	 */
	int INACTIVE = 0;
	int STRANDED = 1;
	int ROUTED = 2;
	int TENTATIVE = 3;
	int ACTIVE = 4;
}
