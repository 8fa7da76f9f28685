package sellatix.cms.ui.event;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.event.EventInfo;

/**
 * Read off its implementations (NetworkAlarmDecoder) and its callers.
 */
public interface IAlarmDecoder {

    public String getCondCode(INodeModel nodeModel, EventInfo event);

    public String getCondDesc(INodeModel nodeModel, EventInfo event);

    public String getConditionCode(int condition);
}
