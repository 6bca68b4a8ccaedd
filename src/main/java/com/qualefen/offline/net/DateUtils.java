/*
 * Supplies a calendar and formatter set to the Asia/Tokyo zone; the zone changes field values and
 * text, not getTimeInMillis, which stays epoch milliseconds.
 */
package com.qualefen.offline.net;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class DateUtils
{
  public static Calendar getTokyoCalendar()
  {
    Calendar c = Calendar.getInstance();
    c.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
    return c;
  }

  public static SimpleDateFormat getTokyoDateFormat() {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S Z");
    f.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
    return f;
  }
}
