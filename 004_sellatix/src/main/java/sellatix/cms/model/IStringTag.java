package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IStringTag {

    public String getFirst();

    public String getSecond();
}
