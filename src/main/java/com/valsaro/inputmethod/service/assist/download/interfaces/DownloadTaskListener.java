package com.valsaro.inputmethod.service.assist.download.interfaces;

import app.download.ui.TaskInfo;

/**
 * Plain listener with the same four events as DownloadTaskObserver (added, updated, started, paused). It has no Binder plumbing.
 */
public interface DownloadTaskListener
{
  public void onProgress(TaskInfo ti);

  public void onRemoved(TaskInfo ti);

  public void onStatusChanged(TaskInfo ti);

  public void onAdded(TaskInfo ti);
}
