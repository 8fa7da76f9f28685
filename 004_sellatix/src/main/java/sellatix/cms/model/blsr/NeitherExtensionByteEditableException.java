package sellatix.cms.model.blsr;

/**
 * Exception thrown when it turns out that neither of the extension bytes
 * is editable when creating the access to them.
 *
 */

public class NeitherExtensionByteEditableException extends RuntimeException 
{
}
