package com.ixroren.wallcooler.task;

import com.obmevel.util.task.Task;

/**
 * Called on the notification thread for each created or updated task.
 */
public interface TaskListener {

	void onTaskCreated(TaskHistory source, Task task);

	void onTaskUpdated(TaskHistory source, Task task);

}
