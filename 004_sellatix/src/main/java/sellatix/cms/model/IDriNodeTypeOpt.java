package sellatix.cms.model;

/**
 * The optional DRI node type of a connection to create, on the pattern of IAdminStateOpt
 * (DriNodeTypeOpt implements it).
 */
public interface IDriNodeTypeOpt {
    IDriNodeTypeOpt duplicate();
    int getDriNodeType();
    void setDriNodeType(int driNodeType);
}
