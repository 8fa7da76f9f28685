package sellatix.cms.model;

import sellatix.util.IObserver;

import java.io.Serializable;
import java.util.Observer;

/**
 * Interface defining the characteristics of ConnectionModels dealing with termination
 * 
 */
public interface ITermConnectionModel extends IModel {

    /**
     * Add an observer to the obhterminations. Will be notified when the operational state of the terminations change, etc
     * @param termType
     * @param observer
     * @throws NoSuchTerm
     */
    public void addTermObserver(int termType, Observer observer) throws NoSuchTerm;

    /**
     * Same as the Observer overload, for the project's own observer type.
     */
    public void addTermObserver(int termType, IObserver observer) throws NoSuchTerm;

    public void deleteTermObserver(int termType, Observer observer);

    /**
     * Removal takes no exception, unlike adding, so an unknown termType is not reported here.
     */
    public void deleteTermObserver(int termType, IObserver observer);

    /**
     * termInfo format depends on the termination type; the array overload takes several items at
     * once.
     */
    public void createTermination(IEntityModel entity, Object termInfo) throws InvalidOhTerm, Busy, ResourceInUse, OhMaxConnections, ProvisionError, DuplicateDccNum;

    public void createTermination(IEntityModel entity, Serializable[] termInfo) throws InvalidOhTerm, Busy, ResourceInUse, OhMaxConnections, ProvisionError, DuplicateDccNum;

    /**
     * Check if exists entity and its terminations
     * @param entity
     * @return true if exists a termination with this entity else false
     */
    public boolean entityExistsInTerminations(IEntityModel entity);

    /**
     * Can fail with NoLanAccess when deleting the termination would cut LAN access.
     */
    public void deleteTermination(IOhTermModel termination) throws Busy, NoLanAccess, ProvisionError;

    /**
     * i is an index into the terminations returned by getTermModels.
     */
    public IOhTermModel getTermModel(int i);

    public IConnectionModel[] getTermModels();

    public IEntityModel[] getTermCandidates();

    public String getTitle();
}
