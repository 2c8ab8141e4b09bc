package com.valsaro.inputmethod.service.assist.download.interfaces;

import app.download.ui.TaskInfo;

/**
 * Plain listener with the same four events as DownloadTaskObserver. It has no Binder plumbing.
 */
public interface DownloadTaskListener
{
  public void onTaskStarted(TaskInfo ti);

  public void onTaskPaused(TaskInfo ti);

  public void onTaskUpdated(TaskInfo ti);

  public void onTaskAdded(TaskInfo ti);
}
