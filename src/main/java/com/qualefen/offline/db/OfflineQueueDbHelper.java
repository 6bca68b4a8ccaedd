/*
 * Opens the SQLite file holding the offline queue and creates its single four-column table on
 * first use; creation errors are logged, not thrown.
 */
package com.qualefen.offline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class OfflineQueueDbHelper extends SQLiteOpenHelper
{
  public OfflineQueueDbHelper(Context context)
  {
    super(context, "mobylog.db", null, 20110426);
  }

  @Override
  public final void onCreate(SQLiteDatabase db)
  {
    try {
      db.execSQL(
                 "CREATE TABLE offline_queue (url VARCHAR(128) NOT NULL,data TEXT NOT NULL,user_agent VARCHAR(256) NOT NULL,add_date NUMBER(13) NOT NULL);");
      Log.i("SDK4A", "queue table was created");
    }
    catch (Exception e) {
      Log.e("SDK4A", "beacon failed : " + e.getMessage());
    }
  }

  /**
   * Empty, so a version change leaves the existing table and rows as they are.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }
}
