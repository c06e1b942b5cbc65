/*
 * Runs repeating, id-keyed tasks on one shared java.util.Timer and delivers each firing to a
 * TaskListener on the thread that built the scheduler. The path is: a DelayedTask fires on the
 * Timer thread and calls notifyTask, TaskHandler receives the message and calls onTaskFired, and
 * onTaskFired checks that the id is still registered before calling the listener. The Timer is
 * created when needed and cancelled once no tasks remain.
 */
package com.telralor.freelol.util;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TaskScheduler {

	  public interface TaskListener {

	      void onTask(int taskId);
	  }

	  private TaskListener listener = null;

	  private Timer timer = null;

	  private Handler handler = null;

	  /**
	   * This map is created on the first schedule call and stays null until then. A task is
	   * removed from it when cancelled.
	   */
	  HashMap<Integer, TimerTask> tasks = null;

	  public TaskScheduler(TaskListener listener) {
	      this.listener = listener;
	      // The no-argument Handler constructor binds to the current thread's Looper, so the
	      // scheduler must be built on a thread that has one.
	      this.handler = new TaskHandler(this);
	  }

	  public void schedule(final int taskId, int delay,
	          final int interval) {
	      scheduleInternal(taskId, delay, interval);
	  }


	  /**
	   * With create false this only looks up a task and returns null if none exists. With create
	   * true it adds a new DelayedTask for the id when one is missing.
	   */
	  TimerTask getOrCreateTask(int taskId, boolean create) {
	      if (tasks == null) {
	          if (create) {
	              tasks = new HashMap<Integer, TimerTask>();
	          } else {
	              return null;
	          }
	      }

	      TimerTask task = tasks.get(taskId);
	      if (task == null && create) {
	          task = new DelayedTask(this, taskId);
	          tasks.put(taskId, task);
	      }

	      return task;
	  }

	  private void removeTask(int taskId) {
	      if (tasks != null) {
	          tasks.remove(taskId);
	      }
	  }

	  private void scheduleInternal(int taskId, int delay, int interval) {
	      if (timer == null) {
	          timer = new Timer();
	      }

	      // Rescheduling an id cancels its old task first, because a Timer does not accept a
	      // TimerTask that has already been scheduled.
	      TimerTask task = getOrCreateTask(taskId, false);
	      // 如果任务之前已经被创建，那么先将它清除
	      if (task != null) {
	          cancelTask(taskId);
	          // 清除后计时器可能已被取消
	          if (timer == null) {
	              timer = new Timer();
	          }
	      }

	      task = getOrCreateTask(taskId, true);

	      if (timer != null && task != null) {
	          // This is fixed-delay repetition, and interval must be greater than 0 or Timer
	          // throws.
	          timer.schedule(task, delay, interval);
	      }
	  }

	  /**
	   * Messages already queued for a task that has since been cancelled find no map entry here,
	   * so they are dropped.
	   */
	  final void onTaskFired(int taskId) {
	      // 检查该任务,是否在任务列表中
	      TimerTask task = getOrCreateTask(taskId, false);

	      if (task != null && listener != null) {
	          listener.onTask(taskId);
	      }
	  } 

	  public void cancelTask(int taskId) {
	      TimerTask task = getOrCreateTask(taskId, false);
	      if (task != null) {
	          task.cancel();
	          removeTask(taskId);
	      }
	      // After the last task is removed the Timer thread is stopped. The next schedule call
	      // creates a new Timer.
	      if ((tasks == null || tasks.size() == 0) && timer != null) {
	          timer.cancel();
	          timer = null;
	      }
	  }

	  // 把Timer和handler连接起来, 通知到handler所在的线程
	  public void notifyTask(int taskId) {
	      if (handler != null) {
	          // The task id is carried in the message's what field, which TaskHandler hands back
	          // to onTaskFired.
	          Message msg = Message.obtain(handler, taskId);
	          handler.sendMessage(msg);
	      }
	  }
	}
