/*
 * Opens a SQLite database through SQLiteOpenHelper; when the file is first created, it makes a
 * table test with a text primary key id and a required text name.
 */
package jp.co.taldelix.igp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * @param context	データベースを開くコンテキスト
	 * @param name	データベースファイル名
	 * @param version	スキーマのバージョン(1以上)
	 */
	protected DatabaseHelper (Context context, String name, int version){
		// Passing null uses the default cursor factory.
		super(context, name, null, version);
	}

	@Override
	public void onCreate (SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS test (id text primary key, name text not null);");
	}

	@Override
	public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion){
	}

}
