package sellatix.cms.model;

import java.util.Map;

/**
 * Read off its callers.
 */
public interface IInterfaceModels {

    public Map getIfModels();
}
