package com.ixroren.wallcooler.task;

import com.obmevel.util.task.Task;
import com.ixroren.wallcooler.agent.JmxBean;
import com.ixroren.wallcooler.jmx.history.JMXHistoryManagerMXBean;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;
import com.ixroren.wallcooler.rpc.util.RPCInfoConvertUtil;

import java.util.Vector;

import javax.management.Notification;

/**
 * Relays task notifications to local listeners, fetching the full task by id before firing.
 */
public class TaskHistory extends JmxBean {

	public static final String KEY_TASK_CREATED = "TaskCreated";
	public static final String KEY_TASK_UPDATED = "TaskUpdated";

	private final Vector<TaskListener> listeners;

	public TaskHistory() {
		super();

		listeners = new Vector<TaskListener>();
	}
	
	/**
	 * Returns null, not an empty vector, when no bean exists, the remote list is null, or the call
	 * fails.
	 */
	public Vector<Task> getTasks() {
		Vector<Task> result = null;

		JMXHistoryManagerMXBean rpcObject = (JMXHistoryManagerMXBean) getMxBean();
		if (rpcObject != null) {
			try {
				RPCGenericProtocolInfo[] res = rpcObject.getCachedTaskList();
				if (res != null) {
					result = new Vector<Task>();
					for (RPCGenericProtocolInfo info : res) {
						result.addElement(RPCInfoConvertUtil.toTask(info));
					}
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}
	
	public Task getTaskById(String taskId) {
		Task result = null;

		JMXHistoryManagerMXBean rpcObject = (JMXHistoryManagerMXBean) getMxBean();
		if (rpcObject != null) {
			try {
				RPCGenericProtocolInfo res = rpcObject.getTaskById(taskId);
				result = RPCInfoConvertUtil.toTask(res);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	@Override
	protected void onNotification(Notification notif, Object handback) {
		String type = notif.getType();
		Object data = notif.getUserData();
		// Notifications whose user data is not a task id string, or whose task cannot be fetched,
		// are ignored.
		if (data instanceof String) {
			String taskId = (String) data;
			Task task = getTaskById(taskId);
			if (task != null) {
				if (KEY_TASK_CREATED.equals(type)) {
					fireTaskCreated(task);
				} else if (KEY_TASK_UPDATED.equals(type)) {
					fireTaskUpdated(task);
				}
			}
		}
	}

	public void addListener(TaskListener l) {
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.addElement(l);
			}
		}
	}

	public void removeListener(TaskListener l) {
		synchronized (listeners) {
			if (listeners.contains(l)) {
				listeners.removeElement(l);
			}
		}
	}

	/**
	 * The loop reads the vector without holding its lock, so a listener added or removed
	 * concurrently may be skipped or called twice.
	 */
	public void fireTaskCreated(Task task) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i).onTaskCreated(this, task);
		}
	}

	public void fireTaskUpdated(Task task) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i).onTaskUpdated(this, task);
		}
	}

}
