/*
 * Adapts an existing IElementModel to the node adapter layer by forwarding name, type, index and
 * entity-index queries. getEntityModel instead returns an entity model wrapped by
 * EntityModelAdapterFactory with the same node adapter, so navigation from an element stays inside
 * the adapted model.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IEntityModel;

public class OldElementModelAdapter extends DelegatingModel implements
        IElementModel {
    
    public OldElementModelAdapter(IElementModel oldModel,
            OldNodeModelDelegateAdapter oldModelDelegateAdapter) {
        super(oldModel, oldModelDelegateAdapter);
    }
    
    IElementModel getOldElementModel() {
        return (IElementModel)getOldIModel();
    }

    @Override
    public String getName() {
        return getOldElementModel().getName();
    }

    @Override
    public void setName(String name) {
        getOldElementModel().setName(name);
    }

    @Override
    public int getType() {
        return getOldElementModel().getType();
    }

    @Override
    public int getIndex() {
        return getOldElementModel().getIndex();
    }

    @Override
    public IEntityModel getEntityModel() throws AbstractCmsNoSuchEntityException {
        // The underlying entity model is fetched first, and any AbstractCmsNoSuchEntityException
        // it raises propagates before the factory is called.
        return EntityModelAdapterFactory.createAdapter(getOldElementModel().getEntityModel(), getNodeModelAdapter());
    }

    @Override
    public int getEntityEqType() throws AbstractCmsNoSuchEntityException {
        return getOldElementModel().getEntityEqType();
    }

    @Override
    public int getProtectEntityIndex() throws AbstractCmsIOException {
        return getOldElementModel().getProtectEntityIndex();
    }

    @Override
    public int getMainEntityIndex() throws AbstractCmsIOException {
        return getOldElementModel().getMainEntityIndex();
    }

}
