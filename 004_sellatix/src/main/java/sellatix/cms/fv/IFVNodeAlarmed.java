package sellatix.cms.fv;

/**
 * The alarms of a node's components by component index: count, most severe cause and severity. A
 * component's alarm counts for its parent too.
 */
public interface IFVNodeAlarmed {

	public void addAlarm(int componentIdx, int parentIdx, String pCause, int severity);

	/** @return the highest severity of the component's alarms, or null when it has none */
	public Integer getSeverity(Integer index);
}
