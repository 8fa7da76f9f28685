package sellatix.cms.model;

import java.util.List;

/**
 * Read off its callers.
 */
public interface INodeAdapter {

    public void removePersistedNodeId(int nodeId) throws CTCUserException;

    public String xmlCommand(String xml);

    public List getAssociation(String xmlDefnPath, int gui, String policyName);

    public Object getModel(String name, int index);
}
