/*
 * Wraps an existing IElementModels collection model. Sets of elements and entities returned by the
 * underlying model are rebuilt as new sets of adapters made by the element and entity adapter
 * factories, all sharing this node adapter. BLSR and 1+1 creation requests pass straight through
 * with their arguments unchanged. Equality and hash code defer to the underlying model, and the L2
 * 1+1, compatibility, limits and element lookup queries throw FeatureNotSupported.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IBlsrLimits;
import sellatix.cms.model.IBlsrProvision;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IElementModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.ProvisionError;

import java.util.HashSet;
import java.util.Set;

public class OldElementModelsDelegateAdapter extends DelegatingModel implements
        IElementModels {

    public OldElementModelsDelegateAdapter(IElementModels oldModel,
            OldNodeModelDelegateAdapter oldModelDelegateAdapter) {
        super(oldModel, oldModelDelegateAdapter);
    }
    
    IElementModels getOldModel() {
        return (IElementModels)getOldIModel();
    }
    
    @Override
    public boolean equals(Object o) {
        // True if the underlying model considers o equal, otherwise the inherited equals decides.
        return getOldModel().equals(o) || super.equals(o);
    }
    
    @Override
    public int hashCode() {
        // Based only on the underlying model, matching the first branch of equals.
        return getOldModel().hashCode();
    }

    @Override
    public void dispose() {
        getOldModel().dispose();
    }

    @Override
    public Set getBlsrElements() {
        // Builds a fresh HashSet on every call; each element of the raw set is cast to
        // IElementModel and wrapped, so if two adapters compare equal the result holds fewer
        // entries than the source set.
        Set s = new HashSet();
        for(IElementModel oldElemModel:(Set<IElementModel>)getOldModel().getBlsrElements())
            s.add(ElementModelAdapterFactory.createAdapter(oldElemModel, getNodeModelAdapter()));
        return s;
    }

    @Override
    public Set getBlsrAvailableEntities(int type) {
        // Same rebuild as getBlsrElements, but the entities are wrapped by
        // EntityModelAdapterFactory; type is passed unchanged to the underlying query.
        Set s=new HashSet();
        for(IEntityModel oldEntityModel:(Set<IEntityModel>)getOldModel().getBlsrAvailableEntities(type))
            s.add(EntityModelAdapterFactory.createAdapter(oldEntityModel, getNodeModelAdapter()));
        return s;
    }

    @Override
    public IBlsrLimits getBlsrLimits() {
        throw new FeatureNotSupported("ElementModels.getBlsrLimits not supported");
    }

    @Override
    public void createBlsr(IBlsrProvision blsr, int cardEqType,
            String defaultPortLinkSettings) throws Busy, ProvisionError {
        // Provisioning data is forwarded unwrapped; Busy and ProvisionError come from the
        // underlying model.
        getOldModel().createBlsr(blsr, cardEqType, defaultPortLinkSettings);
    }

    @Override
    public boolean createOnePlusOne(int entityEqType, int slots,
            IRevertiveBehavior revertiveBehavior, boolean enableSrob,
            String entityAdminState) {
        // Both the creation and its boolean result are those of the underlying model.
        return getOldModel().createOnePlusOne(entityEqType, slots, revertiveBehavior, enableSrob, entityAdminState);
    }

    @Override
    public Set getOnePlusOneElements() {
        Set s = new HashSet();
        // As in getBlsrElements, each element is wrapped with the same node adapter.
        for(IElementModel oldElemModel:(Set<IElementModel>)getOldModel().getOnePlusOneElements())
            s.add(ElementModelAdapterFactory.createAdapter(oldElemModel, getNodeModelAdapter()));
        return s;
    }

    @Override
    public Set getL2OnePlusOneElements() {
        // This and the compatibility and element lookup queries below are not provided through
        // this adapter.
        throw new FeatureNotSupported("getL2OnePlusOneElements()");
    }

    @Override
    public Set getOnePlusOneCompatibleEntities(IElementModel protect) {
        throw new FeatureNotSupported("getOnePlusOneCompatibleEntities(IElementModel)");
    }

    @Override
    public IElementModel getIElementModel(IEntityModel entityModel)
            throws AbstractCmsNoSuchElementException {
        throw new FeatureNotSupported("getIElementModel(IEntityModel)");
    }

}
