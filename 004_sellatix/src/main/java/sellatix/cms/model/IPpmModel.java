package sellatix.cms.model;

import java.util.List;

/**
 * Read off its callers.
 */
public interface IPpmModel extends IEntityModel {

    public List getContainedPorts();

    public void changePortType(IPortModel port, int portType);

    public boolean supportPortType(int position, int portType);
}
