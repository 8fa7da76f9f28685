package sellatix.cms.model.blsr;

/**
 * Exception thrown when overheads are requested at a 
 * a section layer but the KBytes are at the High Order level.
 */

public class OnlyK3Exception extends RuntimeException 
{
}
