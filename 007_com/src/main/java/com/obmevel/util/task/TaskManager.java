/*
 * Creates tasks bound to itself, keeps a bounded history of started tasks and forwards start and
 * completion events to registered listeners. Task.start calls recordTask, which appends to the
 * history and then fires onTaskStart; Task.complete calls taskCompleted, which fires
 * onTaskComplete. The history is guarded by its own lock, while listener registration locks the
 * manager.
 */
package com.obmevel.util.task;

import com.obmevel.util.AddressUtil;

import java.util.Iterator;
import java.util.Vector;

public class TaskManager
{

	public static final int DEFAULT_HISTORY_SIZE = 100;
	
	private int historySize = DEFAULT_HISTORY_SIZE;
	/**
	 * getKeys returns this vector itself, and setKeys refills it in place, so anyone holding the
	 * reference sees the new contents.
	 */
	private Vector<String> keys = new Vector<String>();
	private final Vector<Task> history = new Vector<Task>();
	private Vector<TaskListener> listeners = new Vector<TaskListener>();

	
	public Vector<String> getKeys() 
	{
		return keys;
	}
	
	public void setKeys(Vector<String> keys)
	{
		this.keys.clear();
		this.keys.addAll(keys);
	}
	
	
	public void setHistorySize(int historySize)
	{
		this.historySize = historySize;
	}
	
	public int getHistorySize()
	{
		return this.historySize;
	}
	
	public Task createTask(String taskType, String statusKey, String groupId, long timeout)
	{
		Task task = new Task(taskType, statusKey);
		task.setGroup(groupId);
		task.setTimeout(timeout);
		task.setManager(this);
		return task;
	}
	
	public void recordTask(Task task)
	{
		synchronized(history)
		{
			history.addElement(task);
			// Each call drops only the oldest entry: with the default of 100, the 101st task
			// evicts the first. After historySize is lowered, the list shrinks by one entry per
			// recorded task.
			if (history.size() > getHistorySize())
			{
				Task oldTask = history.elementAt(0);
				history.removeElementAt(0);
			}
		}
		// Listeners run outside the history lock, on the thread that started the task.
		notifyStart(task);
	}
	
	private boolean isKeyListed(Task task)
	{
		boolean listed = false;
		String taskKey = task.getStatus().getKey();
		Vector<String> keys = getKeys();
		for (String key : keys)
		{
			if (key.equals(taskKey))
			{
				listed = true;
				break;
			}
		}
		return listed;
	}
	
	void taskCompleted(Task task)
	{
		notifyComplete(task);
	}
	
	/**
	 * This is the history vector itself; iterate it inside synchronized(history) to match
	 * recordTask.
	 */
	public Vector<Task> getHistory()
	{
		return history;
	}
	
	public Task findTask(String id)
	{
		Vector<Task> history = getHistory();
		// Any Throwable raised during the scan is swallowed and treated as not found.
		try
		{
			Iterator<Task> iterator = history.iterator();
			while (iterator.hasNext())
			{
				Task task = iterator.next();
				if (AddressUtil.areEqual(id, task.getId()))
				{
					return task;
				}
			}
		}
		catch (Throwable e)
		{
		}
		return null;
	}
	
	public synchronized void addListener(TaskListener listener)
	{
		if (!this.listeners.contains(listener))
		{
			listeners.addElement(listener);
		}
	}
	
	public synchronized void removeListener(TaskListener listener)
	{
		listeners.removeElement(listener);
	}
	
	
	private void notifyStart(Task task)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			listeners.elementAt(i).onTaskStart(this, task);
		}
	}	
	
	private void notifyComplete(Task task)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			listeners.elementAt(i).onTaskComplete(this, task);
		}
	}

	// ------------------------------------------------------------------ the service's forms

	public int getCapacity() {
		return getHistorySize();
	}

	public void setNames(Vector<String> names) {
		setKeys(names);
	}

	public Vector<Task> getTasks() {
		return getHistory();
	}
}
