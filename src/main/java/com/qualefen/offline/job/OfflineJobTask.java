package com.qualefen.offline.job;

import android.os.AsyncTask;

/**
 * Runs an OfflineJob on AsyncTask: call on a worker thread, then onFinished on the main thread
 * with the result ignored.
 */
public class OfflineJobTask extends AsyncTask
{
  private OfflineJob job;

  public OfflineJobTask(OfflineJob job)
  {
    this.job = job;
  }

  @Override
  public void onPreExecute() {
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return this.job.call();
  }

  @Override
  public void onPostExecute(Object result) {
    this.job.onFinished();
  }
}
