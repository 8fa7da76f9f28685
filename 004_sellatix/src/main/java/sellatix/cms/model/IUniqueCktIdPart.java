package sellatix.cms.model;

/**
 * The node-unique part of a circuit id.
 */
public interface IUniqueCktIdPart {
    int getUniqueId();
    void setUniqueId(int value);
}
