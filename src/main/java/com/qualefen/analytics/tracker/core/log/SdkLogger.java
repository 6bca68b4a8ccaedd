/*
 * Writes tracker messages to Android's Log under the tag "SDK4A". error always logs at error
 * level, and debug logs at verbose level only when that is enabled. fail and failConfig log an
 * error and then throw, so a call to either never returns normally.
 */
package com.qualefen.analytics.tracker.core.log;

import android.util.Log;

import com.qualefen.tracker.exception.ParamException;
import com.qualefen.tracker.exception.TrackerException;

public final class SdkLogger
  implements Logger
{
  private boolean debugEnabled;
  private boolean verboseEnabled;

  public SdkLogger(boolean debugEnabled, boolean verboseEnabled)
  {
    this.debugEnabled = debugEnabled;
    this.verboseEnabled = verboseEnabled;
  }

  public final int debug(String message)
  {
    // Needs both the verbose flag and Log.isLoggable at VERBOSE; otherwise nothing is written and
    // 0 is returned.
    return (this.verboseEnabled) && (Log.isLoggable("SDK4A", Log.VERBOSE)) ? Log.v("SDK4A", message) : 0;
  }

  public final int error(String message)
  {
    return Log.e("SDK4A", message);
  }

  public final void fail(String message)
    throws TrackerException
  {
    Log.e("SDK4A", message);
    // Because it throws after logging, a caller stops at the first failure it reports.
    throw new TrackerException(message);
  }

  public final void failConfig(String message)
    throws ParamException
  {
    Log.e("SDK4A", message);
    // DefaultSdkSettings relies on this throw to stop at the first invalid setting.
    throw new ParamException(message);
  }
}
