package com.qualefen.offline.job;

import android.os.AsyncTask;

/**
 * Shares one task: getInstance keeps returning the current task, ignoring the job passed, until it
 * reaches FINISHED, then wraps the new job.
 */
public final class SharedOfflineJobTask extends OfflineJobTask
{
  private static OfflineJobTask instance;

  private SharedOfflineJobTask(OfflineJob job)
  {
    super(job);
  }

  public static OfflineJobTask getInstance(OfflineJob job) {
    if ((instance == null) || (instance.getStatus().equals(AsyncTask.Status.FINISHED)))
      instance = new SharedOfflineJobTask(job);
    return instance;
  }
}
