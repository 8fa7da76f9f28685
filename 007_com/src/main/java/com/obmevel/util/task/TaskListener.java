/*
 * Callbacks that TaskManager fires when a task is recorded at start and when it completes.
 */
package com.obmevel.util.task;

public interface TaskListener
{

	public abstract void onTaskStart(TaskManager manager, Task task);
	public abstract void onTaskComplete(TaskManager manager, Task task);

}
