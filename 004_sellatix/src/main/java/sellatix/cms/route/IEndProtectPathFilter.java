package sellatix.cms.route;

import java.util.LinkedList;

/**
 * This interface describes the Dg based tail end protection filter
 */
public interface IEndProtectPathFilter {
    /**
     * Returns whether alternate paths for cp were found and fills retVal; throws when none exist.
     */
    public boolean alternatePaths(CircuitPath cp, LinkedList retVal) throws xNoAlternatePath;
    public LinkedList computeCircuitPathSegments(LinkedList retVal, int index);
    public void cleanup();
}
