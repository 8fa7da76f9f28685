package sellatix.util.id;

/**
 * An identity part: a simple value (int or string) or a composite of named parts.
 * <ul>
 * <li>type: 0 = int, 1 = string, 2 = composite
 * <li>visibility: 0 = public, 1 = controlled, 2 = private
 * <li>uniqueness: 0 = names a class of assets, 1 = names one asset
 * <li>primaryness and scope as the implementations give them
 * </ul>
 */
public interface IIdentity {

    public int getType();

    public int getVisibility();

    public int getUniqueness();

    public int getPrimaryness();

    public int getScope();

    public String prettyString();
}
