package sellatix.cms.model;

/**
 * An older SONET card model whose equipment type can be changed.
 */
public interface ISonetModuleModel {

    public void changeEqType(int equipType) throws ProvisionError, ResourceInUse;
}
