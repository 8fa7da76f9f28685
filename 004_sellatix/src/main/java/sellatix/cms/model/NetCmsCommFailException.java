package sellatix.cms.model;

/**
 * indication that communication to the host CMS server failed.
 */
public class NetCmsCommFailException extends AbstractCmsCommFailException
{
    /**
     * Carries only a message; there is no cause constructor.
     */
    public NetCmsCommFailException(String message)
    {
        super(message);
    }
}
