package sellatix.util.id;

import java.util.Collection;

/**
 * The key names of a composite identity.
 */
public interface IKeyNames {

    public int size();

    public boolean contains(String name);

    /** Adds the names to the collection given (a new list when null) and returns it. */
    public Collection getNames(Collection populateMe);
}
