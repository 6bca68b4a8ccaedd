package com.qualefen.analytics.tracker.core.log;

import com.qualefen.tracker.exception.ParamException;
import com.qualefen.tracker.exception.TrackerException;

/**
 * Logging contract used by the tracker: debug and error return an int, while fail and failConfig
 * declare TrackerException and ParamException.
 */
public interface Logger {
  int debug(String paramString);

  int error(String paramString);

  void fail(String paramString)
    throws TrackerException;

  void failConfig(String paramString)
    throws ParamException;
}
