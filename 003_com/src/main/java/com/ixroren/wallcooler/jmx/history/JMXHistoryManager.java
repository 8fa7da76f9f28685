package com.ixroren.wallcooler.jmx.history;

import com.obmevel.util.task.Task;
import com.obmevel.util.task.TaskListener;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.wallcooler.jmx.JMXBase;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;
import com.ixroren.wallcooler.rpc.util.RPCInfoConvertUtil;
import com.ixroren.wallcooler.core.task.TaskManager;

import java.util.Vector;

import javax.management.Notification;

/**
 * JMX view of the task manager: lists tasks and forwards task creation and completion as
 * notifications.
 */
public class JMXHistoryManager extends JMXBase implements JMXHistoryManagerMXBean {
	/**
	 * One watcher instance is registered, on initialize(); calling initialize() again adds the
	 * same watcher again.
	 */
	private HistoryManagerWatcher watcher = new HistoryManagerWatcher();
	
	class HistoryManagerWatcher implements TaskListener {
		
		public void onTaskComplete(com.obmevel.util.task.TaskManager tm, Task task) {
			Notification n = new Notification("TaskUpdated", "HistoryManager", 0);
			// The task id travels as user data; the console fetches the task by it.
			n.setUserData(task.getId());
			sendNotification(n);
		}
		
		public void onTaskStart(com.obmevel.util.task.TaskManager tm, Task task) {
			Notification n = new Notification("TaskCreated", "HistoryManager", 0);
			n.setUserData(task.getId());
			sendNotification(n);
		}
		
	}

	public JMXHistoryManager() {
		super();
	}

	@Override
	public void initialize() {
		TaskManager.getInstance().addListener(watcher);
	}
	
	public RPCGenericProtocolInfo[] getCachedTaskList() {
		Vector<RPCGenericProtocolInfo> tasks = new Vector<RPCGenericProtocolInfo>();
		for (Task task:TaskManager.getInstance().getTasks()) {
			tasks.addElement(RPCInfoConvertUtil.fromTask(task));
		}
		// A snapshot copied into an array; later task changes show up only through notifications.
		return tasks.toArray(new RPCGenericProtocolInfo[0]);
	}

	public RPCGenericProtocolInfo getTaskById(String oid) {
		return RPCInfoConvertUtil.fromTask(TaskManager.getInstance().findTask(oid));
	}

	/**
	 * No settings exist here, so an empty map is returned.
	 */
	public RPCGenericProtocolInfo load() {
		GenericInfo res = new GenericInfo();
		return RPCGenericProtocolInfo.toRPCGenericInfo(res);
	}

	public void save(RPCGenericProtocolInfo config) {
		RPCGenericProtocolInfo.toGenericInfo(config);
	}
	
}
