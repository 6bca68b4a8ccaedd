package jp.co.taldelix.igp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Passes a null context and name with version 0; SQLiteOpenHelper requires a version of at
	 * least 1.
	 */
	protected DatabaseHelper (){
		super((Context)null, (String)null, 0, (SQLiteDatabase.OpenParams)null);
	}

	@Override
	public void onCreate (SQLiteDatabase db){
		// IF NOT EXISTS keeps a repeated call from failing on an existing table.
		db.execSQL("CREATE TABLE IF NOT EXISTS test (id text primary key, name text not null);");
	}

	@Override
	public void onUpgrade (SQLiteDatabase db, int arg1, int arg2){
	}

}
