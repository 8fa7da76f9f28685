package sellatix.cms.model.ucp;

/**
 * An NSAP address of a transport network assigned address; callers only pass it on.
 */
public interface INsapAddr {
}
