/*
 * Represents one row of the offline_queue table and does all reads and writes of that table.
 * loadBeaconsSince reads rows into beacons, save inserts one, deleteFromQueue removes one by
 * matching every column, and trimQueue caps the table by age and by count. Each database method
 * opens the helper's database and closes it before returning, so calls never share a connection.
 */
package com.qualefen.offline.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.qualefen.analytics.tracker.core.log.Logger;
import com.qualefen.offline.net.DateUtils;

import java.util.ArrayList;
import java.util.List;

public final class OfflineBeacon
{
  private String url;
  private String userAgent;
  private String data;
  /**
   * Kept as text; for loaded rows it is the cursor's own string, which deleteFromQueue binds to
   * find the stored row.
   */
  private String addDate;
  private Logger logger;

  public OfflineBeacon(String url, String data, String userAgent, double addDate, Logger logger)
  {
    this(url, data, userAgent, Double.toString(addDate), logger);
  }

  private OfflineBeacon(String url, String data, String userAgent, String addDate, Logger logger) {
    this.url = url;
    this.userAgent = userAgent;
    this.data = data;
    this.addDate = addDate;
    this.logger = logger;
  }

  /**
   * Deletes every row with add_date at or before a cutoff and returns how many went. The cutoff is
   * keep ("0" when null), raised to the add_date of the row just past the newest limit rows when
   * that is later. E.g. limit 3, dates 10 to 50 in steps of 10, keep 25: that row is 20, not
   * later, so 10 and 20 go; with keep 5 the cutoff becomes 20. Rows tied with the cutoff all go,
   * so fewer than limit may remain.
   */
  public static int trimQueue(OfflineQueueDbHelper helper, int limit, String keep, Logger logger)
  {
    SQLiteDatabase db = helper.getReadableDatabase();
    if (keep == null)
      keep = "0";
    Cursor c = null;
    try
    {
      String[] columns = { "add_date" };
      String orderby = "add_date DESC ";
      // skip the newest "limit" rows and read the one right after them
      String limitclause = limit + ",1 ";
      String selection = null;
      String[] selectionArgs = null;
      String groupby = null;
      String having = null;
      c = db.query("offline_queue", columns, selection, selectionArgs, groupby, having, orderby, limitclause);

      logger.debug("keep_count : " + limit);
      logger.debug("oldest time : " + keep);
      // With limit rows or fewer there is no such row, and only the age cutoff applies.
      if (c.moveToNext()) {
        String addDate = c.getString(0);
        if (Double.parseDouble(addDate) > Double.parseDouble(keep)) {
          keep = c.getString(0);
          logger.debug("replaced oldest time : " + keep);
        }
      }
    } catch (SQLiteException e) {
      logger.error("query failed:" + e.getMessage());
    } catch (Exception e) {
      logger.error("query failed:" + e.getMessage());
    }
    finally {
      if ((c != null) && (!c.isClosed()))
        c.close();
    }
    int ret = 0;

    db.beginTransaction();
    try
    {
      logger.debug("add_date : " + keep);
      ret = db.delete("offline_queue", "add_date <= ? ", new String[] { keep });
      db.setTransactionSuccessful();
    }
    catch (SQLiteException e) {
      logger.error("delete from queue failed : " + e.getMessage());
    } finally {
      db.endTransaction();
      db.close();
    }
    // Stays zero when the delete failed.
    return ret;
  }

  /**
   * Returns rows newer than timestamp, oldest first, and batching keeps that order; a failed query
   * returns whatever rows were read before it.
   */
  public static List<OfflineBeacon> loadBeaconsSince(OfflineQueueDbHelper helper, double timestamp, Logger logger)
  {
    List beacons = new ArrayList();
    SQLiteDatabase db = helper.getReadableDatabase();
    Cursor c = null;
    try {
      String table = "offline_queue";
      String[] columns = { "url", "data", "user_agent", "add_date" };
      String WHERE = "add_date > ? ";
      String[] WHEREARG = { Double.toString(timestamp) };
      String orderby = "add_date ASC ";
      String groupby = null;
      String having = null;
      c = db.query(table, columns, WHERE, WHEREARG, groupby, having, orderby);

      while (c.moveToNext())
        beacons.add(new OfflineBeacon(c.getString(0), c.getString(1), c.getString(2), c.getString(3), logger));
    }
    catch (SQLiteException e) {
      logger.error("query failed : " + e.getMessage());
    }
    finally {
      if ((c != null) && (!c.isClosed()))
        c.close();
      if ((db != null) && (db.isOpen())) {
        db.close();
      }
    }
    return beacons;
  }

  public final String getUserAgent()
  {
    return this.userAgent;
  }

  /**
   * Stamps add_date with the current epoch milliseconds rather than this object's addDate; an
   * insert failure is logged, not thrown.
   */
  public final void save(OfflineQueueDbHelper helper)
  {
    SQLiteDatabase db = helper.getReadableDatabase();
    db.beginTransaction();
    try {
      ContentValues values = new ContentValues();
      values.put("url", this.url);
      values.put("data", this.data);
      values.put("user_agent", this.userAgent);
      values.put("add_date", Long.valueOf(DateUtils.getTokyoCalendar().getTimeInMillis()));
      this.logger.debug("insert to queue : " + toString());
      String table = "offline_queue";
      db.insertOrThrow(table, null, values);
      db.setTransactionSuccessful();
    } catch (SQLiteException e) {
      this.logger.error("insert to queue failed : " + e.getMessage());
    } finally {
      db.endTransaction();
      db.close();
    }
  }

  public final String getData() {
    return this.data;
  }

  public final void deleteFromQueue(OfflineQueueDbHelper helper) {
    SQLiteDatabase db = helper.getReadableDatabase();
    db.beginTransaction();
    try {
      String[] WHEREARG = { this.url, this.data, this.userAgent, this.addDate };
      this.logger.debug("url : " + this.url);
      this.logger.debug("data : " + this.data);
      this.logger.debug("user_agent : " + this.userAgent);
      this.logger.debug("add_date : " + this.addDate);
      // All four columns must match, so identical duplicate rows are removed together.
      db.delete("offline_queue", "url = ? AND data = ? AND user_agent = ? AND add_date = ? ", WHEREARG);
      db.setTransactionSuccessful();
    } catch (SQLiteException e) {
      this.logger.error("delete from queue failed : " + e.getMessage());
    } finally {
      db.endTransaction();
      db.close();
    }
  }

  public final String getUrl() {
    return this.url;
  }

  @Override
  public final String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("url : " + this.url);
    buf.append(", data : " + this.data);
    buf.append(", user_agent : " + this.userAgent);
    buf.append(", add_date : " + this.addDate);
    return buf.toString();
  }
}
