/*
 * Background job that flushes the offline queue: it loads beacons newer than the timeout cutoff,
 * sends them batch by batch, deletes each batch that was accepted, then trims the table by count
 * and age and vacuums when any row was removed. Failed batches stay queued for a later run unless
 * the trim removes them.
 */
package com.qualefen.offline.job;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.qualefen.analytics.tracker.core.config.SdkSettings;
import com.qualefen.offline.db.BeaconBatch;
import com.qualefen.offline.db.OfflineBeacon;
import com.qualefen.offline.db.OfflineQueueDbHelper;
import com.qualefen.analytics.tracker.core.log.Logger;
import com.qualefen.offline.net.BeaconSender;
import com.qualefen.offline.net.DateUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class FlushOfflineJob
  implements OfflineJob
{
  private SdkSettings config;

  public FlushOfflineJob(SdkSettings config)
  {
    this.config = config;
  }

  @Override
  public final Void call() {
    Calendar calendar = DateUtils.getTokyoCalendar();
    // Goes back getOfflineLogTimeout days.
    calendar.add(Calendar.DATE, -this.config.getOfflineLogTimeout());
    this.config.getLogger().debug("start_time : " + calendar.getTimeInMillis() + " " + DateUtils.getTokyoDateFormat().format(calendar.getTime()));

    // Rows at or before the cutoff are not loaded here; the trim below removes them.
    List batches = BeaconBatch.groupIntoBatches(OfflineBeacon.loadBeaconsSince(this.config.getStore().getQueueHelper(), calendar.getTimeInMillis(), this.config.getLogger()), this.config.getOfflineLogPerRequest());

    Iterator i = batches.iterator();
    boolean cleanup = false;
    while (i.hasNext()) {
      BeaconBatch b = (BeaconBatch)i.next();
      if (BeaconSender.send(b, this.config.getSendTimeout(), this.config.getLogger())) {
        b.deleteAll(this.config.getStore().getQueueHelper());
        cleanup = true;
      }
      // The pause also follows the last batch; an interrupt is ignored and the loop goes on.
      try {
        Thread.sleep(this.config.getOfflineBeaconInterval());
      } catch (InterruptedException e) {
      }
    }
    // The cutoff is passed as keep, so trimming removes every expired row as well as any beyond
    // the count limit.
    if (OfflineBeacon.trimQueue(this.config.getStore().getQueueHelper(), this.config.getOfflineLogLimit(), Double.toString(calendar.getTimeInMillis()), this.config.getLogger()) > 0)
    {
      cleanup = true;
    }
    if (cleanup) {
      // reclaim the space of the removed rows
      OfflineQueueDbHelper helper = this.config.getStore().getQueueHelper();
      Logger logger = this.config.getLogger();
      SQLiteDatabase db = helper.getReadableDatabase();
      try {
        db.execSQL("VACUUM;");
      } catch (SQLiteException e) {
        logger.error("vacuum failed : " + e.getMessage());
      } finally {
        db.close();
      }
    }
    // Lets SQLite free memory it can spare now that the work is done.
    SQLiteDatabase.releaseMemory();
    return null;
  }

  @Override
  public final void onFinished()
  {
  }
}
