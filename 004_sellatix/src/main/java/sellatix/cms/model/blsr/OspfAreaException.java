package sellatix.cms.model.blsr;

/**
 * Class of BlsrSanityCheckException thrown when
 * the spans in a blsr at the nodes as constituted would 
 * change its OSPF area membership. 
 * 
 */

public class OspfAreaException extends BlsrSanityCheckException
{
    /**
     * The first form reports the whole ring; the second names the span that was rejected.
     */
    public OspfAreaException(String blsrTerm) {
	super("All spans in the "+blsrTerm+" must be in the same OSPF area, but they are not.");
    }

    public OspfAreaException(BlsrSpan badSpan) {
	super("The span "+badSpan+" is not in the same OSPF area as previously added spans.");
    }
	
}
