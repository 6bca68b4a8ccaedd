package com.qualefen.offline.job;

/**
 * Work for OfflineJobTask: call runs in background, then onFinished.
 */
public abstract interface OfflineJob
{
  public abstract Void call();

  public abstract void onFinished();
}
