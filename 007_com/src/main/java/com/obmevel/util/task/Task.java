/*
 * Tracks one unit of work: its type, a Status that describes the action, start and end times, and
 * a list of result statuses from which the overall code and the main status are derived. When a
 * TaskManager is set, start adds the task to the manager's history and complete makes the manager
 * notify its listeners. getResultCode and getMainStatus scan the results in insertion order, skip
 * pending entries and stop at the first OK one. execute combines start, complete and copying the
 * outcome to a callback.
 */
package com.obmevel.util.task;

import com.obmevel.util.AddressUtil;
import com.obmevel.util.log.ServiceLogger;

import java.util.Vector;

public class Task
{
	private static final ServiceLogger LOG = new ServiceLogger("ixroren.system.util.Task");
	private static final String TASK_BUNDLE = "res.locale.task";

	private String type = null;
	/**
	 * Results added through addStatus. The status field is separate and holds the action key and
	 * its parameters.
	 */
	private Vector<Status> statuses = new Vector<Status>();
	private long startTime = 0l;
	private long endTime = 0l;
	private long timeout = -1;
	private String group = null;
	private Status status = new Status();
	private TaskManager manager = null;
	private String id = "";
	
	public Task()
	{
		// The default id is the text of Object's hashCode; equals compares ids only.
		setId("" + hashCode());
	}

	
	public Task(String type, String statusKey)
	{
		this();
		this.type = type;
		// The key and bundle are set on the existing status object, so getMessage looks them up in
		// TASK_BUNDLE.
		status.setKey(statusKey);
		status.setBundleName(TASK_BUNDLE);
	}


	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getId() 
	{
		return id;
	}

	public void setManager(TaskManager manager)
	{
		this.manager = manager;
	}
	
	public TaskManager getManager()
	{
		return this.manager;
	}
	
	
	public void setGroup(String id)
	{
		this.group = id;
	}
	
	public String getGroup()
	{
		return this.group;
	}
	
	public void setTimeout(long duration)
	{
		this.timeout = duration;
	}
	
	public long getTimeout()
	{
		return this.timeout;
	}
	
	public void addParameter(String name, Object value)
	{
		this.status.addParameter(name, value);
	}
	
	public void setStartTime(long startTime) 
	{
		this.startTime = startTime;
	}

	public long getStartTime() 
	{
		return startTime;
	}

	public void setEndTime(long endTime) 
	{
		this.endTime = endTime;
	}

	public long getEndTime() 
	{
		return endTime;
	}
	

	/**
	 * Copies the state of the specified task.
	 * 
	 * @param task
	 */
	public void copyFrom(Task task)
	{
		// Takes over the other task's status object itself and only its main result. addStatus
		// then points that result's task at this task.
		setId(task.getId());
		setType(task.getType());
		setStartTime(task.getStartTime());
		setEndTime(task.getEndTime());
		setStatus(task.getStatus());
		setTimeout(task.getTimeout());
		setGroup(task.getGroup());
		this.statuses.clear();
		Status status = task.getMainStatus();
		if (status != null)
		{
			addStatus(status);
		}
	}
	
	
	public boolean isCompleted()
	{
		// endTime stays 0 until complete or setEndTime runs.
		boolean completed = endTime != 0;
		return completed;
	}
	
	public int getResultCode()
	{
		// Starts at PENDING (-2) once completed and at WARNING (1) before that. Each non-pending
		// status overwrites the value, and an OK (0) stops the scan: codes 2, -1 give -1, while
		// codes 2, 0, 1 give 0.
		int result = isCompleted() ? Status.PENDING : Status.WARNING;
		for (Status status : statuses)
		{
			if (!status.isPending())
			{
				result = status.getCode(); 
				if (result == Status.OK)
				{
					break;
				}
			}
		}
		return result;
	}
	
	public Status getMainStatus()
	{
		Status result = null;
		Status pending = null;
		// The last non-pending status wins unless an OK one comes first. Only when every entry is
		// pending is the last pending one returned, and an empty list gives null.
		for (Status status : statuses)
		{
			if (status.isPending())
			{
				pending = status;
				continue;
			}			
			result = status; 
			if (result.getCode() == Status.OK)
			{
				break;
			}
		}
		if (result == null)
		{
			result = pending;
		}
		return result;
	}
	
	public boolean isFailed()
	{
		// True for every code except OK, including a completed task with no results, whose code is
		// PENDING.
		boolean failed = getResultCode() != Status.OK;
		return failed;
	}

	public boolean isIncomplete()
	{
		boolean failed = getResultCode() == Status.PENDING || getResultCode() == Status.WARNING;
		return failed;
	}	
	
	public String getType()
	{
		return this.type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public void setStatus(Status status)
	{
		this.status = status;
	}
	
	public Status getStatus()
	{
		return this.status;
	}
	
	public String getMessage()
	{
		String message = status.getMessage(TASK_BUNDLE);
		return message;
	}
	
	
	public String getLocalizedType()
	{
		Object[] noArgs = null;
		String typeLabel = Status.formatMessage(TASK_BUNDLE, getType(), noArgs);
		return typeLabel;
	}
	
	public void addStatus(Status status)
	{
		// Adding the same Status to two tasks leaves it pointing at the later one.
		status.setTask(this);
		this.statuses.addElement(status);
	}
	
	public void start() 
	{
		// A manager must be set first, because recordTask is called on it directly; complete and
		// execute check for null.
		this.startTime = System.currentTimeMillis();
		getManager().recordTask(this);
		LOG.finer("Task", "Start", new String[] {"Type", "Action"}, new Object[] {getType(), getStatus().getKey()});
	}
	
	public void complete() 
	{
		this.endTime = System.currentTimeMillis();
		TaskManager manager = getManager();
		if (manager != null)
		{
			manager.taskCompleted(this);
		}
		LOG.finer("Task", "Complete", new String[] {"Type", "Action", "Status"}, new Object[] {getType(), getStatus().getDetailMessage(), getResultCode()});
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean equals = false;
		if (obj != null && obj instanceof Task)
		{
			equals = AddressUtil.areEqual(((Task)obj).getId(), getId());
		}
		return equals;
	}

	// ------------------------------------------------------------------ the service's forms

	public void finish() {
		complete();
	}

	public void setParameter(String name, Object value) {
		addParameter(name, value);
	}

	public void setProperty(String name, Object value) {
		addParameter(name, value);
	}

	/** Records the task's outcome. */
	public void setResult(Status status) {
		addStatus(status);
	}

	/**
	 * Each call appends a new Status, so repeated calls add results rather than replace them.
	 */
	public void setResult(String key, int code, Throwable cause) {
		addStatus(new Status(key, code, cause));
	}

	public void setFailure(String key, int code, Throwable cause) {
		addStatus(new Status(key, code, cause));
	}

	/** Successful: completed with the success code -2 (see Status). */
	public boolean isSuccessful() {
		return getResultCode() == Status.PENDING;
	}

	private Status callback = null;

	/** A status that receives this task's outcome when it has run. */
	public void setCallback(Status callback) {
		this.callback = callback;
	}

	/** Runs the task now: it is recorded as started and completed, its outcome goes to the callback. */
	public void execute() {
		// Without a manager the task is completed but never recorded in history or announced as
		// started.
		if (getManager() != null) {
			start();
		}
		complete();
		Status main = getMainStatus();
		// A main status that is still pending is not copied, so the callback keeps its previous
		// state. Only key, code and cause are copied.
		if (callback != null && main != null && !main.isPending()) {
			callback.copyFrom(main);
		}
	}

	public void execute(Status callback) {
		setCallback(callback);
		execute();
	}

	public boolean isDone() {
		return isCompleted();
	}

	public boolean isOk() {
		return isSuccessful();
	}
}
