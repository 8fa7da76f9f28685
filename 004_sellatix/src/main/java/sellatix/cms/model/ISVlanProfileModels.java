package sellatix.cms.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import sellatix.util.DetailedLog;

/**
 * Read off its callers.
 */
public interface ISVlanProfileModels {

    public List getSVlanProfileModels(ArrayList sourceProfiles) throws CTCUserException;

    /** The node's profile with the given index, or null if it has none. */
    public ISVlanProfileModel getSVlanProfileModel(int index);

    public void apply(Collection profiles, DetailedLog log);

    public void delete(Collection profiles);
}
