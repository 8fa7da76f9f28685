package sellatix.cms.model.event;

public class SimpleAlarmCorrelator implements AlarmCorrelator
{
    public boolean areCorrelated(EventInfo event1, EventInfo event2)
    {
        // Node id  vs host name.
        int nodeId1 = event1.getNodeId();
        int nodeId2 = event2.getNodeId();
        // Same rule as NodeKey: known ids decide alone, otherwise host names must match; a null
        // host name on event1 would throw.
        boolean nodesCorrelated = (nodeId1 != -1 && nodeId2 != -1)?
            nodeId1 == nodeId2: // when both node ids are known, uniqueness is based on nodeId only 
            event1.getNodeHostName().equals(event2.getNodeHostName());
            
        return nodesCorrelated
            && event1.getCondition() == event2.getCondition()
            && event1.getEntityType() == event2.getEntityType()
            && event1.getIndex() == event2.getIndex();
    }

}
